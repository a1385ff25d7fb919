/*
 * Shows a two-level category tree in an expandable list and a paged list of items for the selected
 * child category, both fetched with Volley and signed through AddString. Picking a group or child
 * sets tid, clears ftBeans, resets page to 1 and calls getChild, which appends parsed items;
 * stopping a scroll at the list end pages forward through onLoad. An auth marker in a reply either
 * sends the user to LoginActivity or runs Getistrue to log in again silently, which then reloads
 * the tree through handler2. Items open in a viewer or WorksecActivity or are shared to WeChat or
 * QQ, and a picked mp4 is uploaded on a worker thread that reports back through handler.
 */
package com.NorreVel;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.NorreVel.adapter.ChildAdapter;
import com.NorreVel.adapter.ExpandAdapter;
import com.NorreVel.appcontext.MyApplication;
import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.common.AddString;
import com.NorreVel.common.Constant;
import com.NorreVel.common.UpdateManager;
import com.NorreVel.entity.ShareType;
import com.NorreVel.net.OkgoUtils;
import com.NorreVel.net.OnRequsetCallBack;
import com.NorreVel.utils.AdTool;
import com.NorreVel.utils.DataUtils;
import com.NorreVel.utils.FileHttpUtils;
import com.NorreVel.utils.HttpUtils;
import com.NorreVel.utils.ShareImage;
import com.NorreVel.utils.StringUtils;
import com.NorreVel.utils.UriToPath;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.tencent.connect.common.Constants;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the header and both popups, as the ChildAdapter.ToMore
 * callback that opens the share menu for a row, and as the scroll listener that drives paging of
 * listView.
 */
public class DataActivity extends BaseActivity implements View.OnClickListener, ChildAdapter.ToMore, AbsListView.OnScrollListener {
    private Context context;
    private ImageView TvBack, imgAdd;
    private ExpandableListView exListView;
    private ListView listView, searchList;
    private EditText searchEdit;
    private TextView searchtv;
    private ChildAdapter childAdapter;
    private LinearLayout imgLayout, VideoLayout;
    private RelativeLayout searchLayout, reLayout;
    private ExpandAdapter adapter;
    /**
     * Child category id sent as pid by getChild; set from a group's first child, a clicked child,
     * or the first child of a default group.
     */
    private int tid;
    /**
     * pathname, imgpath and content are filled by tothemore and read by every share path; fileUrl
     * is set by getTopId and becomes the WeChat page link.
     */
    private String pathname, imgpath, content, fileUrl;
    /**
     * width is the screen width in pixels and sizes the share popup.
     */
    private int width, height;
    /**
     * path is the file path of the picked video; morepath is the item page URL built in tothemore,
     * used as the QQ target and as the title query in getTopId.
     */
    private String path, morepath;
    /**
     * 1 selects the chat scene, 2 the timeline and any other value favourites in getReq; being
     * static, the last choice is kept across instances of this activity.
     */
    private static int SCENETYPE = 1;
    public LayoutInflater inflater;
    private IWXAPI api;
    private MyApplication application;
    private Tencent mTencent;//qq
    /**
     * Index of the group last clicked or expanded by default; a group click reloads items only
     * when it differs from this. It starts at 0.
     */
    private int lastseleteGroup;
    private int visibleItemCount; // 当前窗口可见项总数
    private int visibleLastIndex = 0;

    /**
     * Footer row appended to listView that shows either a loading spinner or an end-of-data text;
     * hidden whenever a category changes.
     */
    public View loadmoreView;
    private TextView tv;
    private ProgressBar progressBar;

    /**
     * True once a page reply reports pageNumber equal to totalPage; onScrollStateChanged then
     * shows the end text instead of requesting another page.
     */
    private boolean isLoading; //是否已到最后一页
    private boolean loading;
    private PopupWindow windows, searchWindows, popupWindow;
    private DataUtils utils;
    /**
     * Groups from the tree reply, indexed by group position in the click listeners; replaced on
     * every tree reload.
     */
    private List<DataUtils.ObjBean.FtypeBean> bean = new ArrayList<>();
    /**
     * Rows shown by childAdapter, filled by getChild and indexed by list position in the item
     * click listener and tothemore.
     */
    private List<DataUtils.ObjBean.FtypeBean> ftBeans = new ArrayList<>();
    private List<DataUtils.ObjBean.FtypeBean> ftypeBeans = new ArrayList<>();
    /**
     * 1-based page number sent as num by getChild; onLoad increments it and a refused page reply
     * decrements it.
     */
    int page = 1;
    private int t = 1;
    /**
     * Set to true on a group change and to the success flag of the last silent re-login.
     */
    private boolean istrue = true;
    /**
     * successMsg, failMsg and redirectUrl are written by the upload thread and read by handler on
     * the main thread.
     */
    private String successMsg;
    private String redirectUrl;
    private String failMsg;


    /**
     * Created during construction on the main thread, so handleMessage runs there. what 1 toasts
     * successMsg, 2 toasts failMsg and 3 opens WorksecActivity with redirectUrl; each hides the
     * loading view and dismisses the add popup.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    DataActivity.this.hideLoading();
                    Toast.makeText(DataActivity.this, successMsg, Toast.LENGTH_SHORT).show();
                    windows.dismiss();
                    break;
                case 2:
                    DataActivity.this.hideLoading();
                    windows.dismiss();
                    Toast.makeText(DataActivity.this, failMsg, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    DataActivity.this.hideLoading();
                    windows.dismiss();
                    Intent intent = new Intent(DataActivity.this, WorksecActivity.class);
                    intent.putExtra("url", redirectUrl);
                    startActivity(intent);
                    break;

            }
        }
    };
    /**
     * Receives what 1 from Getistrue after a successful re-login and reloads the tree from page 1;
     * the tree reply then reloads the default group's items.
     */
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                page = 1;
                addExListdata();
            }
        }
    };

    protected void init() {

    }

    /**
     * Registers the WeChat API and creates the Tencent instance before initViews, because
     * initViews starts requests and wires share buttons that use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);
        context = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        api = WXAPIFactory.createWXAPI(this, Constant.WXAPPID, false);
        api.registerApp(Constant.WXAPPID);//微信
        application = (MyApplication) getApplication();
        application.addActivity(this);
        mTencent = Tencent.createInstance(Constant.QQAPPID, this.getApplicationContext());//qq
        initViews();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    //重置为默认配置，使页面字体大小不随系统设置变化
    @Override
    public Resources getResources() {
        // Runs on every resource lookup, including the display metrics read in onCreate; applying
        // a default Configuration resets the font scale so text size ignores the system setting.
        Resources res = super.getResources();
        Configuration con = new Configuration();
        con.setToDefaults();//设置默认
        res.updateConfiguration(con, res.getDisplayMetrics());
        return res;
    }

    /**
     * Finds the views, adds the footer, starts the tree request and wires the tree, item and
     * scroll listeners.
     */
    private void initViews() {
        reLayout = findViewById(R.id.data_activity);
        TvBack = findViewById(R.id.data_back);
        imgAdd = findViewById(R.id.data_imageadd);
        exListView = findViewById(R.id.data_exlistview);
        listView = findViewById(R.id.data_listview);
        searchLayout = findViewById(R.id.data_search);
//第一步 加载底部布局
        inflater = LayoutInflater.from(this);
        loadmoreView = inflater.inflate(R.layout.match, null);
//第2步 获取底部布局中的控件
        tv = (TextView) loadmoreView.findViewById(R.id.match_tv);
        progressBar = (ProgressBar) loadmoreView.findViewById(R.id.progress);
//第3步 先将其隐藏掉
        loadmoreView.setVisibility(View.GONE);
//第4步 加载到listview 底部(注意 一定要在设置adapter之前加入)
        listView.addFooterView(loadmoreView);

        // The request is asynchronous, so its reply, which may call getChild and notify
        // childAdapter, arrives only after childAdapter is set below.
        addExListdata();

        TvBack.setOnClickListener(this);
        imgAdd.setOnClickListener(this);
        searchLayout.setOnClickListener(this);

        // Expanding any group collapses every other one, so at most one group stays open; this
        // also runs for expandGroup calls made in code.
        exListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                int count = exListView.getExpandableListAdapter().getGroupCount();
                for (int j = 0; j < count; j++) {
                    if (j != i) {
                        exListView.collapseGroup(j);
                    }
                }

            }
        });
        // Reloads items only when the clicked group differs from the last one. Example: last group
        // 1, click group 2 whose children have ids 15 and 16, so tid becomes 15, page 1 and
        // ftBeans is cleared. Returning false lets the list toggle expansion itself.
        exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                adapter.setDefSelect(groupPosition);
                if (lastseleteGroup != groupPosition) {

                    istrue = true;
                    adapter.setSelect(0);
                    DataUtils.ObjBean.FtypeBean groups = bean.get(groupPosition);//第一级
                    List<DataUtils.ObjBean.FtypeBean.BlistBean> blist = groups.getBlist();
                    // Stays 0 when the group has no children, so getChild is then sent pid 0.
                    int id3 = 0;
                    if (blist.size() != 0) {
                        id3 = blist.get(0).getId();

                    }
                    tid = id3;
                    loadmoreView.setVisibility(View.GONE);
                    page = 1;
                    ftBeans.clear();
                    getChild();

                }
                lastseleteGroup = groupPosition;
                return false;
            }
        });
        // Unlike a group click, a child click always reloads, even when the same child is clicked
        // again.
        exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                adapter.setSelect(childPosition);
                DataUtils.ObjBean.FtypeBean groups = bean.get(groupPosition);//第一级
                List<DataUtils.ObjBean.FtypeBean.BlistBean> blist = groups.getBlist();
                DataUtils.ObjBean.FtypeBean.BlistBean blistBean = blist.get(childPosition);
                tid = blistBean.getId();
                loadmoreView.setVisibility(View.GONE);
                page = 1;
                ftBeans.clear();
                getChild();
                return false;
            }
        });
        // Copies the item's description to the clipboard through getDesc, then opens the item.
        // Clicking the footer gives a position equal to ftBeans.size(), whose lookup throws and is
        // caught below.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    DataUtils.ObjBean.FtypeBean objBean = ftBeans.get(position);
                    int id1 = objBean.getId();
                    int pid = objBean.getPid();
                    String title = objBean.getName();
                    String img = objBean.getImg();
                    String content = objBean.getContent();
                    getDesc(id1);
                    Intent intent;
                    String path;
                    // Items with tp 4 use their own path; all others get a content URL built from
                    // the item id and tp plus the stored uid and tid.
                    if (pid == 4) {
                        path = objBean.getPath();
                    } else {
                        String tids = SPUtil.getInstance().getTid(DataActivity.this) + "";
                        String uids = SPUtil.getInstance().getUid(DataActivity.this) + "";
                        path = "https://v.content-server.example/jinrubao/content" + "?id=" + id1 + "&tp=" + pid + "&uid=" + uids + "&tid=" + tids + "";
                    }
                    // When AdTool.hasCream is true for the path it opens with ACTION_VIEW;
                    // otherwise WorksecActivity gets the URL plus title, image and content extras.
                    if (AdTool.hasCream(DataActivity.this, path)) {
                        Uri uri = Uri.parse(path);
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else {
                        intent = new Intent(DataActivity.this, WorksecActivity.class);
                        Log.e("url", "onItemClick: " + path);
                        intent.putExtra("url", path);
                        intent.putExtra("data", 1);
                        intent.putExtra("dataname", title);
                        intent.putExtra("dataicon", img);
                        intent.putExtra("datacontent", content);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        });
        listView.setOnScrollListener(this);

        childAdapter = new ChildAdapter(ftBeans, context, this);

        listView.setAdapter(childAdapter);
    }

    /**
     * Posts the id with the FILE share type; on success the reply's obj string replaces the
     * clipboard text. Errors are ignored, and nothing waits for this before the caller moves on.
     */
    private void getDesc(int id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id + "");
        map.put("type", ShareType.FILE.name());
        OkgoUtils.postService(URLS.GETDESC, map, new OnRequsetCallBack() {
            @Override
            public void onSuccess(JSONObject jsonobj) {
                String descContent = jsonobj.optString("obj");
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip is first set to an empty text and then to the description, so the
                // clipboard always ends with the description.
                clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
                clipboard.setPrimaryClip(ClipData.newPlainText("copy", descContent));
            }

            @Override
            public void onError(String error) {

            }
        });
    }


    /**
     * Requests one page of items for tid and appends them to ftBeans. The loading view is shown
     * here and hidden on any reply or network error.
     */
    private void getChild() {
        showLoading();
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        String urlStr = URLS.DATALIST + "?uid=" + SPUtil.getInstance().getUid(this) + "&tid=" + SPUtil.getInstance().getTid(this) + "";
        // page is the 1-based page number and the field tid is the selected child category, sent as
        // pid. The uid and tid in the base URL are the stored login values, not the field tid.
        String string = urlStr + "&num=" + page + "&pid=" + tid ;
        // The final URL is the query string passed through AddString.AddString with the stored
        // auth id.
        final String newStr = AddString.AddString(string, SPUtil.getInstance().getAuthId(this));
        StringRequest stringRequest = new StringRequest(newStr, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DataActivity.this.hideLoading();
                int pd = response.indexOf("---------authoritative----------");
                // Only a marker found past the first two characters counts; such a reply is an
                // auth reply, not page data.
                if (pd > 1) {
                    String relogin = AddString.IsLogin(response);
                    // A relogin answer from AddString.IsLogin clears the stored uid, opens
                    // LoginActivity and closes this screen; any other answer tries a silent
                    // re-login.
                    if (relogin.equalsIgnoreCase("relogin")) {
                        Toast.makeText(DataActivity.this, "您的账号安全签名已过期，请重新登录！", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(DataActivity.this, LoginActivity.class);
                        SPUtil.getInstance().setUid(DataActivity.this, 0);
                        startActivity(intent);
                        finish();
                    } else {
                        Getistrue hisTire = new Getistrue();
                        // After a successful silent re-login, Getistrue posts to handler2. That
                        // resets page to 1 and reloads the group list from scratch, so this page
                        // request is never retried on its own.
                        hisTire.execute(URLS.AUTOMATICLOGIN);
                    }

                } else {
                    // A throttled response is ignored: ftBeans, page and isLoading are all left as
                    // they are.
                    if (!response.contains("too_many_requests")) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            int errcode = obj.optInt("errcode");
                            if (errcode == 1) {
                                JSONObject data = obj.optJSONObject("obj");
                                int totalPage = data.optInt("totalPage");
                                int pageNumber = data.optInt("pageNumber");
                                // Example: pageNumber 3 of totalPage 3 sets it true, 2 of 3 sets
                                // it false. If both fields are missing, optInt gives 0 for each
                                // and the flag becomes true.
                                if (pageNumber == totalPage) {
                                    isLoading = true;
                                } else {
                                    isLoading = false;
                                }
                                // A reply without a list gives null here; the loop then throws and
                                // the catch below records it, leaving the earlier rows as they
                                // were.
                                JSONArray array = data.optJSONArray("list");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject objjsonwxp = array.getJSONObject(i);
                                    DataUtils.ObjBean.FtypeBean wxpBean = new DataUtils.ObjBean.FtypeBean();
                                    String icon = objjsonwxp.optString("icon");
                                    String img = objjsonwxp.optString("showImg");
                                    String name = objjsonwxp.optString("name");
                                    int id = objjsonwxp.optInt("id");
                                    // The server's tp goes into pid, which the item click checks
                                    // for 4 and both URL builders send as tp.
                                    int pid = objjsonwxp.optInt("tp");
                                    String path = objjsonwxp.optString("path");
                                    String type = objjsonwxp.optString("type");
                                    String content = objjsonwxp.optString("content");
                                    wxpBean.setIcon(icon);
                                    wxpBean.setImg(img);
                                    wxpBean.setName(name);
                                    wxpBean.setId(id);
                                    wxpBean.setPid(pid);
                                    wxpBean.setPath(path);
                                    wxpBean.setType(type);
                                    wxpBean.setContent(content);
                                    // Items are only appended, so anything that starts a new
                                    // category must clear ftBeans and set page to 1 before calling
                                    // getChild.
                                    ftBeans.add(wxpBean);
                                }
                                childAdapter.notifyDataSetChanged();
                            } else if (errcode == 1000) {
                                String ObjOpId = obj.getString("obj");
                                Intent intet = new Intent(DataActivity.this, WorksecActivity.class);
                                intet.putExtra("url", ObjOpId);
                                startActivity(intet);
                                finish();
                            } else {
                                // Undoes onLoad's increment so the next scroll to the end asks for
                                // the same page again. Example: page 3 refused, page becomes 2,
                                // the next onLoad sends 3.
                                page--;
                                String msg = obj.optString("msg");
                                Toast.makeText(DataActivity.this, msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // URLS.ERROR gathers exception text joined by "<;;>"; Getistrue sends
                            // up to 1000 characters of it and trims it after a successful login.
                            URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
                        }
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DataActivity.this.hideLoading();
            }
        });
        // 50-second timeout with no retries, so a slow or failed request reaches the error
        // listener once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Maps SCENETYPE to a WeChat scene at send time, so it must already be set when DownImages
     * finishes.
     */
    private int getReq() {
        int s;
        if (SCENETYPE == 1) {
            s = SendMessageToWX.Req.WXSceneSession;
        } else if (SCENETYPE == 2) {
            s = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            s = SendMessageToWX.Req.WXSceneFavorite;
        }
        return s;
    }

    /**
     * Loads the category tree, builds a fresh ExpandAdapter over it and selects the default
     * groups. Every errcode other than 1 redirects to WorksecActivity, unlike getChild, which only
     * does this for 1000.
     */
    private void addExListdata() {
        showLoading();
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        String urlStr = URLS.DATATYPE + "?uid=" + SPUtil.getInstance().getUid(this) + "&tid=" + SPUtil.getInstance().getTid(this) + "";
        final String newStr = AddString.AddString(urlStr, SPUtil.getInstance().getAuthId(this));
        StringRequest stringRequest = new StringRequest(newStr, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("aa", "onResponse: " + response);
                try {
                    int pd = response.indexOf("---------authoritative----------");
                    if (pd > 1) {
                        String relogin = AddString.IsLogin(response);
                        if (relogin.equalsIgnoreCase("relogin")) {
                            Toast.makeText(DataActivity.this, "您的账号安全签名已过期，请重新登录！", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(DataActivity.this, LoginActivity.class);
                            SPUtil.getInstance().setUid(DataActivity.this, 0);
                            startActivity(intent);
                            finish();
                        } else {
                            Getistrue getistrue = new Getistrue();
                            getistrue.execute(URLS.AUTOMATICLOGIN);
                        }

                    } else {
                        JSONObject jsonObject = new JSONObject(response);
                        int errcode = jsonObject.optInt("errcode");
                        if (errcode == 1) {
                            DataActivity.this.hideLoading();

                            Gson gson = new Gson();
                            // Gson maps the whole reply onto DataUtils, and the groups come from
                            // obj.ftype.
                            utils = gson.fromJson(response, DataUtils.class);
                            bean = utils.getObj().getFtype();
                            adapter = new ExpandAdapter(bean, context);
                            exListView.setAdapter(adapter);
                            //展开默认分组并加载其数据
                            for (int i = 0; i < bean.size(); i++) {
                                DataUtils.ObjBean.FtypeBean groups = bean.get(i);//第一级
                                int ismr = groups.getIsmr();
                                if (ismr == 1) {
                                    List<DataUtils.ObjBean.FtypeBean.BlistBean> blist = groups.getBlist();
                                    int id = blist.get(0).getId();
                                    exListView.expandGroup(i);
                                    adapter.setDefSelect(i);
                                    lastseleteGroup = i;
                                    tid = id;
                                    // Clearing before getChild keeps rows from an earlier tree
                                    // load from mixing with the new category.
                                    if (ftBeans.size() != 0) {
                                        ftBeans.clear();
                                    }
                                    getChild();
                                }

                            }
                        } else {
                            DataActivity.this.hideLoading();
                            String ObjOpId = jsonObject.getString("obj");
                            Intent intet = new Intent(DataActivity.this, WorksecActivity.class);
                            intet.putExtra("url", ObjOpId);
                            startActivity(intet);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DataActivity.this.hideLoading();
                // A network failure of the tree request goes to the inherited catchNet handler.
                DataActivity.this.catchNet(0, null);
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * One handler serves the header buttons, the add popup and the share popup, told apart by view
     * id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.data_back:
                finish();
                break;
            case R.id.data_imageadd:
                showdialog();
                break;
            case R.id.search_text:
                searchWindows.dismiss();
                break;
            case R.id.data_search:
                startActivity(new Intent(DataActivity.this, SearchActivity.class));
                break;


            // Opens the system picker for openable videos under request code 102, which
            // onActivityResult checks as mp4, at most 40 MB and at most 30 seconds.
            case R.id.xuanfu_video:

                Intent intent = new Intent();
                intent.setType("video/*"); //选择视频 （mp4 3gp 是android支持的视频格式）
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 102);
                break;
            case R.id.xuanfu_image:
                Intent inten = new Intent(DataActivity.this, ImageActivity.class);
                startActivity(inten);
                windows.dismiss();
                break;
            // SCENETYPE is set before getTopId because the WeChat request built after the cover
            // download reads it through getReq.
            case R.id.ll_pyq:
                SCENETYPE = 2;
                getTopId();
                popupWindow.dismiss();
                break;
            case R.id.ll_py:
                SCENETYPE = 1;
                getTopId();
                popupWindow.dismiss();
                break;
            // Shares the item chosen in tothemore as a link with title, summary, target URL and
            // cover; the result comes back through onActivityResult to mIUiListener.
            case R.id.ll_qq:
                if (!ShareImage.isAppInstall(DataActivity.this, "com.tencent.mobileqq")) {
                    Toast.makeText(DataActivity.this, "您还没有安装QQ", Toast.LENGTH_LONG).show();
                } else {
                    Bundle params = new Bundle();
                    params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);// 分享类型
                    params.putString(QQShare.SHARE_TO_QQ_TITLE, pathname);// 分享的标题
                    params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);// 分享的摘要
                    params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, morepath);// 触发URL
                    params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
                    params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgpath);// 分享的封面图
                    params.putString(QQShare.SHARE_TO_QQ_APP_NAME, getResources().getString(R.string.app_name));// 应用的名称
                    mTencent.shareToQQ(DataActivity.this, params, mIUiListener);//分享内容
                    popupWindow.dismiss();
                }

                break;

            // Same fields as the QQ share, but the cover goes in a one-element list and the
            // image-and-text type is used.
            case R.id.ll_qqzone:
                if (!ShareImage.isAppInstall(DataActivity.this, "com.tencent.mobileqq")) {
                    Toast.makeText(DataActivity.this, "您还没有安装QQ", Toast.LENGTH_LONG).show();
                } else {
                    //分享到QQ空间
                    Bundle params = new Bundle();
                    params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
                    params.putString(QzoneShare.SHARE_TO_QQ_TITLE, pathname);//标题
                    params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, content);//摘要
                    params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, morepath);//跳转链接
                    ArrayList<String> son = new ArrayList<String>();
                    son.add(imgpath);//缩略图
                    params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, son);
                    mTencent.shareToQzone(DataActivity.this, params, mIUiListener);//分享内容
                    popupWindow.dismiss();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Asks the server for the link to share, sending morepath as the title query. On success it
     * stores fileUrl and starts DownImages; a success value of false does nothing and shows
     * nothing.
     */
    private void getTopId() {
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        String urlStr = URLS.GETTOPIDNEW + "?title=" + morepath;
        StringRequest stringRequest = new StringRequest(urlStr, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        boolean success = obj.getBoolean("success");
                        if (success) {
                            fileUrl = obj.getString("obj");
                            DownImages has = new DownImages();
                            has.execute();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
                        Toast.makeText(DataActivity.this, "分享出现错误", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(DataActivity.this, "分享出现错误", Toast.LENGTH_LONG).show();
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }


    /**
     * Downloads the cover at imgpath off the main thread, then sends a WeChat webpage message
     * linking fileUrl with pathname, content and the cover as thumbnail. A failed download yields
     * null and only a toast.
     */
    class DownImages extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap bm = null;
            try {
                URL aURL = new URL(imgpath);
                bm = BitmapFactory.decodeStream(aURL.openStream());
            } catch (Exception e) {
                e.printStackTrace();
                URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
            }
            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = fileUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = pathname;
                msg.description = content;
                msg.thumbData = StringUtils.bmpToByteArray(bitmap);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction id is "webpage" followed by the current time in milliseconds.
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = getReq();
                // sendReq returns false when the request could not be handed to WeChat; that case
                // gets a failure toast.
                boolean b = api.sendReq(req);
                if (!b) {
                    Toast.makeText(DataActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(DataActivity.this, "分享图标不能为空", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Binds searchList to a new ChildAdapter over ftypeBeans and stores it in childAdapter,
     * replacing the main list's adapter reference.
     */
    protected void itis() {
        childAdapter = new ChildAdapter(ftypeBeans, this, this);
        searchList.setAdapter(childAdapter);
    }

    /**
     * QQ and Qzone results go to the Tencent SDK and return early whatever the result code; every
     * other request is handled only with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constants.REQUEST_QQ_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
            return;
        }
        if (requestCode == Constants.REQUEST_QZONE_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 102:
                    showLoading();
                    try {
                        // The extension is taken from the last dot and lower-cased, so "clip.MP4"
                        // passes. A name without a dot makes substring start at -1 and throw,
                        // which the outer catch reports as an upload failure.
                        path = UriToPath.getFilePathByUri(this, data.getData());
                        final File file = new File(path);
                        String fileName = file.getName();
                        String lastFileName = fileName.substring(fileName.lastIndexOf("."), fileName.length()).toLowerCase();
                        if (!lastFileName.equals(".mp4")) {
                            DataActivity.this.hideLoading();
                            Toast.makeText(DataActivity.this, "很抱歉，您只能上传mp4格式的视频", Toast.LENGTH_LONG).show();
                        } else if (file.length() > 40 * 1024 * 1024) {
                            DataActivity.this.hideLoading();
                            Toast.makeText(DataActivity.this, "文件不能大于40M", Toast.LENGTH_LONG).show();
                        } else {
                            // prepare runs synchronously on the main thread to read the duration;
                            // 30000 ms is the limit, so 30,500 ms is refused and exactly 30,000 ms
                            // passes.
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            mediaPlayer.setDataSource(file.getPath());
                            mediaPlayer.prepare();
                            if (mediaPlayer.getDuration() > 30000) {
                                DataActivity.this.hideLoading();
                                Toast.makeText(DataActivity.this, "您上传的视频超过30秒", Toast.LENGTH_SHORT).show();
                            } else {
                                // The upload runs on its own thread. Its outcome reaches the UI
                                // only through handler, so successMsg, failMsg and redirectUrl are written just
                                // before the matching sendEmptyMessage.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Map<String, String> paramMap = new HashMap<String, String>();
                                        paramMap.put("id", "");
                                        // The upload sends the stored uid, tid and auth id in the
                                        // query, with an empty content and an empty id form field.
                                        String httpUrl = URLS.DATACUN + "?uid=" + SPUtil.getInstance().getUid(DataActivity.this) + "&tid=" + SPUtil.getInstance().getTid(DataActivity.this) + "&content=&authid=" + SPUtil.getInstance().getAuthId(DataActivity.this);
                                        Map<String, File> fileMap = new HashMap<>();
                                        fileMap.put("file", file);
                                        try {
                                            String resultVideo;
                                            resultVideo = FileHttpUtils.post(httpUrl, paramMap, fileMap);
                                            String result;
                                            // Turns the reply back into ISO-8859-1 bytes and
                                            // decodes them as UTF-8, which gives correct text only
                                            // when FileHttpUtils.post read UTF-8 bytes as
                                            // ISO-8859-1.
                                            result = new String(resultVideo.getBytes("ISO8859-1"), "utf-8");
                                            JSONObject obj = new JSONObject(result);
                                            int errcode = obj.optInt("errcode");
                                            // With errcode 1 the success flag picks message 1 or
                                            // 2; any other errcode sends the obj URL as a
                                            // redirect.
                                            if ((errcode) == 1) {
                                                boolean success = obj.optBoolean("success");
                                                if (success) {
                                                    String msg = obj.optString("msg");

                                                    successMsg = msg;
                                                    handler.sendEmptyMessage(1);
                                                } else {
                                                    String msg = obj.optString("msg");
                                                    failMsg = msg;
                                                    handler.sendEmptyMessage(2);
                                                }

                                            } else {
                                                String ObjOpId = obj.optString("obj");
                                                redirectUrl = ObjOpId;
                                                handler.sendEmptyMessage(3);

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
                                            // A failed request or an unreadable reply is
                                            // reported like a refused upload.
                                            failMsg = "上传失败";
                                            handler.sendEmptyMessage(2);
                                        }
                                    }
                                }).start();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DataActivity.this.hideLoading();
                        Toast.makeText(DataActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shared by the QQ and Qzone shares; each outcome only shows a toast.
     */
    private IUiListener mIUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Toast.makeText(DataActivity.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(DataActivity.this, "分享出现错误", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(DataActivity.this, "取消分享", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * A null type gives just the milliseconds; otherwise the type is prefixed, as in "webpage"
     * plus the millisecond count.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Shows the image and video choices under the add icon and dims the screen to half alpha. The
     * popup is created once, and its dismiss listener restores full alpha.
     */
    private void showdialog() {
        View view = View.inflate(this, R.layout.xuanfu, null);
        imgLayout = (LinearLayout) view.findViewById(R.id.xuanfu_image);
        VideoLayout = (LinearLayout) view.findViewById(R.id.xuanfu_video);
        int[] ints = new int[2];
        imgAdd.getLocationOnScreen(ints);
        if (windows == null) {
            windows = new PopupWindow(DataActivity.this);
            windows.setBackgroundDrawable(new BitmapDrawable());
            windows.setFocusable(true);
            windows.setTouchable(true);
            windows.setOnDismissListener(new poponDismissListener());
            windows.setContentView(view);
            windows.setWidth((int) context.getResources().getDimension(R.dimen.x100));
            windows.setHeight((int) context.getResources().getDimension(R.dimen.y60));
            windows.setAnimationStyle(R.style.popuStyle);
        }
        backgroundAlpha(0.5f);
        // x is the icon's left edge minus the popup width; y is the icon top plus the popup height
        // plus one and a half icon heights. Example: icon at (900, 100), 60 px high, popup 300 by
        // 180 gives (600, 370).
        windows.showAtLocation(imgAdd, Gravity.NO_GRAVITY, ints[0] - windows.getWidth(), ints[1] + windows.getHeight() + imgAdd.getHeight() * 3 / 2);
        imgLayout.setOnClickListener(this);
        VideoLayout.setOnClickListener(this);
    }

    /**
     * Back finishes the activity and still passes the key to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            finish();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets the whole window's alpha, so 0.5 dims the activity behind a popup and 1 restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Called by ChildAdapter with a row position. It stores title, cover and content for sharing,
     * builds morepath for that item, copies its description and opens the share menu.
     */
    @Override
    public void tothemore(int position) {
        DataUtils.ObjBean.FtypeBean objBean = ftBeans.get(position);
        int id = objBean.getId();
        int pid = objBean.getPid();
        String img = objBean.getImg();
        String name = objBean.getName();
        content = objBean.getContent();
        imgpath = img;
        pathname = name;
        String tids = SPUtil.getInstance().getTid(DataActivity.this) + "";
        String uids = SPUtil.getInstance().getUid(DataActivity.this) + "";
        String path = "https://v.content-server.example/jinrubao/content" + "?id=" + id + "&tp=" + pid + "&uid=" + uids + "&tid=" + tids + "&";
        morepath = path;
        getDesc(id);
        showWindows();

    }

    /**
     * Shows the four share choices full width at the bottom of the root layout. The window is
     * built once; a click on any choice dismisses it after starting its share.
     */
    private void showWindows() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popmenu, null);
        LinearLayout py, pyq, qq, qqzone;
        py = view.findViewById(R.id.ll_py);
        pyq = view.findViewById(R.id.ll_pyq);
        qq = view.findViewById(R.id.ll_qq);
        qqzone = view.findViewById(R.id.ll_qqzone);
        qqzone.setOnClickListener(this);
        py.setOnClickListener(this);
        pyq.setOnClickListener(this);
        qq.setOnClickListener(this);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);     //PopupWindow的背景ResourcesDrawable需要设置OutsideTouchable
            popupWindow.setOutsideTouchable(true);
            popupWindow.setContentView(view);
            popupWindow.setWidth(width);
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.popuStyle);//设置弹出和撤销的动画
        }
        //设置显示popupwindow的activity中的布局位置
        popupWindow.showAtLocation(reLayout, Gravity.BOTTOM, 0, 0);

    }

    //默认关闭PopupWindow后原来的界面透明度和背景都不能改变,所以要设定一个监听器来改变以上的两个属性
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Stores the index one past the last visible row; example: first row 5 with 8 rows visible
     * gives 13.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {


        // getCount includes the footer, so this fires only when the footer row is visible and the
        // list has stopped scrolling.
        if (view.getLastVisiblePosition() == view.getCount() - 1 && scrollState == SCROLL_STATE_IDLE) {
            if (isLoading) {
                loadmoreView.setVisibility(View.VISIBLE);//已到最后一页，只显示提示文字
                progressBar.setVisibility(View.GONE);
                tv.setText("没有更多数据了...");
            } else {
                loadmoreView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                tv.setText("正在加载...");
                onLoad();
            }

        }
    }

    /**
     * Waits 500 ms on the main thread, then asks for the next page, or for page 1 of a cleared
     * list when no adapter exists yet. The footer is hidden as soon as the request is queued,
     * before any reply.
     */
    public void onLoad() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (childAdapter == null) {
                    page = 1;
                    ftBeans.clear();
                    getChild();
                } else {
                    page++;
                    getChild();
                }
                loadmoreView.setVisibility(View.GONE);
            }
        }, 500);
    }

    /**
     * Logs in again silently: it posts the stored auth, app type, version, server host and recent
     * error text to the URL given to execute, then acts on the reply on the main thread.
     */
    class Getistrue extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... str) {
            String appType = Constant.APPID;
            String apiUrl = str[0];
            String appVersion = null;
            try {
                appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String appUrl = URLS.HOST;
            Map<String, String> mParam = new HashMap<>();
            mParam.put("auth", SPUtil.getInstance().getAuth(DataActivity.this));
            if (URLS.ERROR != null) {
                // Sends at most the first 1000 characters; example: 1500 characters of errors
                // sends the first 1000, and a successful login keeps only the last 500.
                if ((URLS.ERROR.toString()).length() > 1000) {
                    mParam.put("telmetec_err_msg", URLS.ERROR.substring(0, 1000));
                } else {
                    mParam.put("telmetec_err_msg", URLS.ERROR);
                }
            } else {
                mParam.put("telmetec_err_msg", null);
            }
            mParam.put("mobile_phone_deviceID", "");
            mParam.put("telmetec_apptype", appType);
            mParam.put("telmetec_version", appVersion);
            mParam.put("telmetec_server_url", appUrl);
            return HttpUtils.submitPostData(context, mParam, "utf-8", apiUrl);
        }

        @Override
        protected void onPostExecute(String gsonData) {
            super.onPostExecute(gsonData);
            Log.e("dataActivity", "onPostExecute");
            // HttpUtils returns "error" for a network failure, handled by catchNet; a null or
            // empty reply shows a connection-failure dialog instead.
            if ("error".equals(gsonData)) {//网络错误
                DataActivity.this.catchNet(0, null);

            } else {
                if ((gsonData == null) || (gsonData.equals(""))) {
                    StringUtils.showDialog("连接服务器失败", DataActivity.this);
                } else {
                    AdTool.setNet(gsonData);
                    try {
                        JSONObject jsonObject = new JSONObject(gsonData);
                        boolean succ = jsonObject.getBoolean("success");
                        String msg = jsonObject.getString("msg");
                        // The success flag decides the path: true stores the new auth and auth id
                        // and reloads; false clears the uid and sends the user to login.
                        istrue = succ;
                        if (succ) {
                            if (URLS.ERROR != null) {
                                if (URLS.ERROR.length() > 1000) {
                                    URLS.ERROR = URLS.ERROR.substring(1000, URLS.ERROR.length());
                                } else {
                                    URLS.ERROR = "";
                                }
                            }
                            String auth = jsonObject.getString("auth");
                            String authid = jsonObject.getString("authid");
                            SPUtil.getInstance().setAuth(DataActivity.this, auth);
                            SPUtil.getInstance().setAuthId(DataActivity.this, authid);
                            JSONObject objData = jsonObject.optJSONObject("obj");
                            if (objData != null) {
                                String install_msg = objData.optString("install_msg");
                                String install_packages_url = objData.optString("install_package_url");
                                // optString gives the text "null" for a JSON null, and both fields
                                // must differ from it to start UpdateManager; otherwise the alert
                                // message is shown.
                                if (!install_msg.equals("null") && !install_packages_url.equals("null")) {
                                    Toast.makeText(DataActivity.this, install_msg, Toast.LENGTH_SHORT).show();
                                    new UpdateManager(DataActivity.this, install_packages_url, getResources().getString(R.string.app_name), install_msg, 0);
                                } else {
                                    String alert_msg = objData.optString("alert_msg");
                                    Toast.makeText(DataActivity.this, alert_msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Posting to handler2 reloads the tree and the default items with the
                            // new credentials, replacing the request that triggered the re-login.
                            handler2.sendEmptyMessage(1);
                        } else {
                            Toast.makeText(DataActivity.this, "您的账号安全签名已过期，请重新登录！", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(DataActivity.this, LoginActivity.class);
                            SPUtil.getInstance().setUid(DataActivity.this, 0);
                            startActivity(intent);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
                    }
                }
            }
        }
    }
}
