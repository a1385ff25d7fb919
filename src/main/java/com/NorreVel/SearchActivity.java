/*
 * Lets the user search items by name, shows the results page by page in a list, opens an item's
 * detail page, and shares an item to WeChat or QQ. A search from the keyboard resets the page
 * counter and the shared ftypeBeans list, queues a Volley request and rebinds the adapter; the
 * response later appends the parsed rows and notifies that adapter. Scrolling to the footer while
 * idle either reports the last page or, after a 500 ms delay, requests the next page. Tapping an
 * item's more action stores its image, name and share link in fields that the popup's share
 * buttons read later.
 */
package com.NorreVel;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.NorreVel.adapter.ChildAdapter;
import com.NorreVel.appcontext.MyApplication;
import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.common.AddString;
import com.NorreVel.common.Constant;
import com.NorreVel.utils.DataUtils.ObjBean.FtypeBean;
import com.NorreVel.utils.ShareImage;
import com.NorreVel.utils.StringUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, ChildAdapter.ToMore {
    private RelativeLayout reLayout;
    private EditText searchEdit;
    private TextView searchTv;
    private ListView searchList;
    /**
     * Single backing list for every adapter this screen creates; each response appends to it, and
     * only a new keyboard search clears it.
     */
    private List<FtypeBean> ftypeBeans = new ArrayList<>();
    private ChildAdapter childAdapter;
    public LayoutInflater inflater;
    private TextView tv;
    public View loadmoreView;
    private ProgressBar progressBar;
    private int visibleLastIndex = 0;// 最后的可视项索引
    private int visibleItemCount;// 当前窗口可见项总数
    /**
     * One-based page number sent as num; each keyboard search resets it to 1 and onload increments
     * it.
     */
    private int page = 1;
    private String searchName;
    /**
     * True means the page last returned equals totalPage, so scrolling to the bottom shows the
     * no-more-data text instead of requesting another page.
     */
    private boolean loading;
    private int width;
    private int height;
    /**
     * Created on the first showWindows call and reused afterwards; each share button dismisses it
     * after starting its share.
     */
    private PopupWindow popupWindow;
    // 1：微信好友，2：朋友圈，其他：收藏
    private static int SCENETYPE = 1;
    private MyApplication application;
    /**
     * imagepath, pathname and morepath are set together by tothemore and read later by DownImages
     * and the QQ branches of onClick, so a share uses the item most recently passed to tothemore.
     */
    private String imagepath;
    private String pathname;
    private String morepath;
    private IWXAPI api;
    private Tencent mTencent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        application = (MyApplication) this.getApplication();
        application.addActivity(this);
        initViews();
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        // The WeChat API object is registered with the app id here, before DownImages can call
        // sendReq on it.
        api = WXAPIFactory.createWXAPI(this, Constant.WXAPPID, false);
        api.registerApp(Constant.WXAPPID);
        // Tencent类是SDK的主要实现类，开发者可通过Tencent类访问腾讯开放的OpenAPI。
        // 其中APP_ID是分配给第三方应用的appid，类型为String。
        mTencent = Tencent.createInstance(Constant.QQAPPID, this.getApplicationContext());
    }

    @Override
    public Resources getResources() {
        // Each call resets the configuration to defaults before returning, so a font scale chosen
        // in system settings is not applied to this screen's resources.
        Resources res = super.getResources();
        //禁止因系统字体变化，导致应用字体变化
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    private void initViews() {
        reLayout = (RelativeLayout) findViewById(R.id.search);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchTv = (TextView) findViewById(R.id.search_text);
        searchList = (ListView) findViewById(R.id.search_list);
        inflater = LayoutInflater.from(this);
        // The footer is added before any adapter is set and starts hidden; it still counts in
        // getCount, which onScrollStateChanged relies on to detect the bottom.
        loadmoreView = inflater.inflate(R.layout.match, null);
        tv = (TextView) loadmoreView.findViewById(R.id.match_tv);
        progressBar = (ProgressBar) loadmoreView.findViewById(R.id.progress);
        loadmoreView.setVisibility(View.GONE);
        searchList.addFooterView(loadmoreView);
        searchList.setOnScrollListener(this);
        searchTv.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action starts a search; other editor actions fall through and
                // return false as well.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String name = searchEdit.getText().toString();
                    searchName = name;
                    page = 1;
                    if (ftypeBeans.size() != 0) {
                        ftypeBeans.clear();
                    }
                    // getsearch only queues the request, so itis runs first and binds a fresh
                    // adapter to the now empty list; Volley delivers the response on the main
                    // thread afterwards, when childAdapter is set and can be notified.
                    getsearch(name);
                    itis();
                }
                return false;
            }
        });

        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header view, so a row position is also its index in ftypeBeans.
                // The footer comes after the last row and opens nothing.
                if (position >= ftypeBeans.size()) {
                    return;
                }
                FtypeBean ftypeBean = ftypeBeans.get(position);
                int id1 = ftypeBean.getId();
                int pid = ftypeBean.getPid();
                // Appending an empty string turns the stored ids into strings for the query.
                String tid = SPUtil.getInstance().getTid(SearchActivity.this) + "";
                String uid = SPUtil.getInstance().getUid(SearchActivity.this) + "";
                // AddString combines the detail URL with the auth id, and the result is handed to
                // WorksecActivity under the url extra.
                String path = AddString.AddString(URLS.DATAXIANG + "?id=" + id1 + "&tp=" + pid + "&uid=" + uid + "&tid=" + tid
                        , SPUtil.getInstance().getAuthId(SearchActivity.this));
                Intent intent = new Intent(SearchActivity.this, WorksecActivity.class);
                intent.putExtra("url", path);
                startActivity(intent);
            }
        });
        searchTv.setOnClickListener(this);
    }

    protected void itis() {
        // A new adapter per search, wrapping the same ftypeBeans list that later responses append
        // to.
        childAdapter = new ChildAdapter(ftypeBeans, SearchActivity.this, this);
        searchList.setAdapter(childAdapter);
    }

    protected void getsearch(String name) {
        RequestQueue queue = MyApplication.getRequestQueue();
        // The page goes in num and the name is percent-encoded with Uri.encode, so spaces and
        // non-ASCII characters stay intact in the query string.
        String path = URLS.DATASOU + "?uid=" + SPUtil.getInstance().getUid(this) + "&tid=" + SPUtil.getInstance().getTid(this)
                + "&num=" + page + "&name=" + Uri.encode(name) + "&authid=" + SPUtil.getInstance().getAuthId(this);
        StringRequest stringRequest = new StringRequest(path, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Log.e("search", "onResponse: " + s);
                    JSONObject jsonObject = new JSONObject(s);
                    int errcode = jsonObject.getInt("errcode");
                    // errcode 1 carries a page object; any other code treats obj as a URL string
                    // and opens it in WorksecActivity instead of filling the list.
                    if (errcode == 1) {
                        JSONObject obj = jsonObject.getJSONObject("obj");
                        int totalPage = obj.getInt("totalPage");
                        int pageNumber = obj.getInt("pageNumber");
                        // Example: totalPage 3 and pageNumber 3 set loading to true, so the next
                        // idle scroll to the bottom only shows the end text; pageNumber 2 leaves
                        // it false and the next page is fetched.
                        if (pageNumber == totalPage) {
                            loading = true;
                        } else {
                            loading = false;
                        }
                        JSONArray list = obj.getJSONArray("list");
                        // Each row maps showImg to img and tp to pid; rows are appended, so
                        // earlier pages stay in the list.
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject json = list.getJSONObject(i);
                            FtypeBean ftypeBean = new FtypeBean();
                            ftypeBean.setIcon(json.getString("icon"));
                            ftypeBean.setImg(json.getString("showImg"));
                            ftypeBean.setName(json.getString("name"));
                            ftypeBean.setId(json.getInt("id"));
                            ftypeBean.setPid(json.getInt("tp"));
                            ftypeBean.setType(json.getString("type"));
                            ftypeBeans.add(ftypeBean);
                        }
                        childAdapter.notifyDataSetChanged();
                    } else {
                        String url = jsonObject.getString("obj");
                        Intent intent = new Intent(SearchActivity.this, WorksecActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure is printed and appended to the shared URLS.ERROR string
                    // after a "<;;>" separator; rows added before the failure stay in the list.
                    URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures are handed to catchNet from the base activity.
                catchNet(0, null);
            }
        });
        // 50000 ms timeout with zero retries, so a slow search is sent only once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Downloads the share image on a background thread, then builds and sends a WeChat webpage
     * message on the main thread.
     */
    class DownImages extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            // The URL comes from the imagepath field, not from execute's arguments; onClick calls
            // execute with none.
            String path = imagepath;
            Bitmap image = null;
            try {
                // Any download or decode failure leaves image null, which onPostExecute reports
                // with a toast instead of sharing.
                image = BitmapFactory.decodeStream(new URL(path).openStream());
            } catch (Exception ex) {
                ex.printStackTrace();
                URLS.ERROR = URLS.ERROR + "<;;>" + ex.toString();
            }
            return image;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                WXWebpageObject entry = new WXWebpageObject();
                //url 一个页面的路径
                entry.webpageUrl = morepath;
                WXMediaMessage msg = new WXMediaMessage(entry);
                msg.title = pathname;
                msg.description = pathname;

                //调用工具类的方法，把Bitmap转换成byte[]
                msg.thumbData = StringUtils.bmpToByteArray(bitmap);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // The scene is read from SCENETYPE when the download finishes, not when it starts.
                req.scene = getReq();
                // sendReq returning false shows the failure toast.
                if (!api.sendReq(req)) {
                    Toast.makeText(SearchActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SearchActivity.this, "分享图标不能为空", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * SCENETYPE 1 maps to a friend chat, 2 to Moments, and any other value to Favorites.
     */
    private int getReq() {
        if (SCENETYPE == 1) {
            return SendMessageToWX.Req.WXSceneSession;
        } else if (SCENETYPE == 2) {
            return SendMessageToWX.Req.WXSceneTimeline;
        } else return SendMessageToWX.Req.WXSceneFavorite;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_py:
                // SCENETYPE is set before execute because getReq reads it later, in onPostExecute.
                SCENETYPE = 1;
                new DownImages().execute();
                popupWindow.dismiss();
                break;
            case R.id.ll_pyq:
                SCENETYPE = 2;
                new DownImages().execute();
                popupWindow.dismiss();
                break;
            // The search_text view closes this screen.
            case R.id.search_text:
                finish();
                break;
            case R.id.ll_qq:
                // Both QQ branches check for the QQ package first and return early, leaving the
                // popup open, when it is not installed.
                if (!ShareImage.isAppInstall(this, "com.tencent.mobileqq")) {
                    Toast.makeText(this, "您还没有安装QQ", Toast.LENGTH_LONG).show();
                    return;
                }
                final Bundle params = new Bundle();
                params.putInt("req_type", 1);
                //分享类型
                params.putString("title", pathname);
                params.putString("summary", pathname);
                params.putString("targetUrl", morepath);
                params.putInt("cflag", 2);
                params.putString("imageUrl", imagepath);
                params.putString("appName", getResources().getString(R.string.app_name));
                mTencent.shareToQQ(this, params, mIUiListener);
                popupWindow.dismiss();
                break;
            case R.id.ll_qqzone:
                if (!ShareImage.isAppInstall(this, "com.tencent.mobileqq")) {
                    Toast.makeText(this, "您还没有安装QQ", Toast.LENGTH_LONG).show();
                    return;
                }
                final Bundle params1 = new Bundle();
                params1.putInt("req_type", 1);
                //分享类型
                params1.putString("title", pathname);
                params1.putString("summary", pathname);
                params1.putString("targetUrl", morepath);
                ArrayList<String> lists = new ArrayList<>();
                lists.add(imagepath);
                // Qzone takes a list of image URLs rather than one string, so the single share
                // image is wrapped in a list.
                params1.putStringArrayList("imageUrl", lists);
                mTencent.shareToQzone(this, params1, mIUiListener);
                popupWindow.dismiss();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stores the position just past the last visible row, e.g. first 5 with 8 visible gives
        // 13; onload later scrolls to 12 after rebinding.
        this.visibleItemCount = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // getCount includes the footer, so with 10 rows it returns 11 and the bottom is reached
        // when position 10, the footer, is visible.
        if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {//滚动到底部
            if (scrollState == SCROLL_STATE_IDLE) {//空闲时
                // Acts only once scrolling has stopped; loading true means the last page is
                // already shown, so the progress bar is hidden and the end text shown.
                if (loading) {
                    loadmoreView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tv.setText("没有更多数据了...");
                } else {
                    loadmoreView.setVisibility(View.VISIBLE);
                    tv.setText("正在加载...");
                    onload();
                }
            }
        }
    }

    protected void onload() {
        // The Handler is created on the main thread, so the delayed run also happens there, 500 ms
        // after the footer appears.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // With no adapter yet, page 1 is fetched and a new adapter bound; otherwise the
                // page is advanced, the next request queued, the adapter rebound and the list
                // scrolled back to the row before the saved visible end.
                if (childAdapter == null) {
                    page = 1;
                    getChild();
                    childAdapter = new ChildAdapter(ftypeBeans, SearchActivity.this, SearchActivity.this);
                    searchList.setAdapter(childAdapter);
                } else {
                    page++;
                    getChild();
                    // The request is only queued at this point, so this page's rows arrive later
                    // through notifyDataSetChanged in getsearch.
                    childAdapter.updateView(ftypeBeans);
                    searchList.setAdapter(childAdapter);
                    searchList.setSelection(visibleItemCount - 1);
                }
                loadmoreView.setVisibility(View.GONE);
            }

            private void getChild() {
                getsearch(searchName);
            }
        }, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
    }

    /**
     * 自定义监听器实现IUiListener接口后，需要实现的3个方法
     * onComplete 完成 onError 错误 onCancel 取消
     */
    private IUiListener mIUiListener = new IUiListener() {
        // Each callback only shows a toast for its outcome.
        @Override
        public void onComplete(Object response) {
            Toast.makeText(SearchActivity.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(SearchActivity.this, "分享出现错误", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(SearchActivity.this, "取消分享", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void tothemore(int position) {
        FtypeBean ftypeBean = ftypeBeans.get(position);
        int id = ftypeBean.getId();
        int pid = ftypeBean.getPid();
        String img = ftypeBean.getImg();//showImg
        String name = ftypeBean.getName();
        imagepath = img;
        pathname = name;
        String tid = SPUtil.getInstance().getTid(SearchActivity.this) + "";
        String uid = SPUtil.getInstance().getUid(SearchActivity.this) + "";
        // The share target is the DATAMORE URL with id, tp, uid and tid, combined with the auth id
        // by AddString.
        morepath = AddString.AddString(URLS.DATAMORE + "?id=" + id + "&tp=" + pid + "&uid=" + uid + "&tid=" + tid
                , SPUtil.getInstance().getAuthId(SearchActivity.this));
        showWindows();
    }

    private void showWindows() {
        // A fresh content view with its click listeners is built on each call, while the popup
        // itself is configured only the first time.
        LinearLayout contentview = (LinearLayout) LayoutInflater.from(SearchActivity.this).inflate(
                R.layout.popmenu, null);
        LinearLayout ll_py = (LinearLayout) contentview.findViewById(R.id.ll_py);
        LinearLayout ll_pyq = (LinearLayout) contentview.findViewById(R.id.ll_pyq);
        LinearLayout qq = (LinearLayout) contentview.findViewById(R.id.ll_qq);
        View qqzone = contentview.findViewById(R.id.ll_qqzone);
        qqzone.setOnClickListener(this);
        ll_py.setOnClickListener(this);
        ll_pyq.setOnClickListener(this);
        qq.setOnClickListener(this);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(SearchActivity.this);
            // A background drawable is set so touches outside the popup can dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setContentView(contentview);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(R.style.popuStyle);
        }
        // Shown at the bottom of the root layout, at full width.
        popupWindow.showAtLocation(reLayout, Gravity.BOTTOM, 0, 0);
        popupWindow.update();
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to type, e.g. "webpage" followed by the millis,
        // giving each WeChat request its own transaction id; a null type yields the millis alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
