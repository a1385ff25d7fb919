/*
 * Shows one person's profile (avatar, name, description and a grid of photos) and lets the user
 * share those photos to WeChat, Moments, QQ or Qzone, or save them to the album. Data comes from
 * the launching intent, either as a list item or as a FriendBean, or from the server through
 * GetImage. Each path fills list with image URLs and strings with grid items, then calls
 * initAdapter. The relay button opens a small popup. Its save entry downloads the images one at a
 * time through handler2 and getImage, and its share entry opens a second popup whose entries
 * onClick handles. Both popups dim the window, and a shared dismiss listener restores it.
 */
package com.NorreVel;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.NorreVel.adapter.GrideViewAdapter;
import com.NorreVel.appcontext.MyApplication;
import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.common.AddString;
import com.NorreVel.common.Constant;
import com.NorreVel.common.UpdateManager;
import com.NorreVel.entity.FriendBean;
import com.NorreVel.utils.AdTool;
import com.NorreVel.utils.Data2Bean;
import com.NorreVel.utils.HttpUtils;
import com.NorreVel.utils.ImageDown;
import com.NorreVel.utils.ImageTools;
import com.NorreVel.utils.ShareImage;
import com.NorreVel.utils.StringUtils;
import com.NorreVel.widget.MyGrideView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendDetailsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout layout;
    private ImageView TvBack;
    private TextView titleTv;
    private ImageView TvClose;
    private TextView Tvname;
    private TextView Tvabstract;
    private ImageView personImg;
    private MyGrideView myGrideView;
    private ImageView relayBtn;
    private TextView matchTv;
    private TextView buttomMatch;

    private Context context;
    private MyApplication application;
    private GrideViewAdapter viewAdapter;
    /**
     * Items backing the photo grid. Each one carries only an icon URL. Its order matches the order
     * in which URLs are appended to list.
     */
    private ArrayList<Data2Bean.ObjBean.ListBean> strings = new ArrayList<>();
    private FriendBean mFriendBean;
    private Data2Bean.ObjBean.ListBean mListBean;
    /**
     * Image URLs used for the full-screen pager, for sharing and for saving. The save sequence
     * indexes into it by downloadIndex.
     */
    private ArrayList<String> list = new ArrayList<>();
    private PopupWindow window;
    /**
     * pid selects which variant of the GETIMAGE URL is built. At 0, the pid parameter is left out
     * of the request.
     */
    private String pname;
    private String imgall = null;
    private String shareImageUrl;
    private int pid;
    private ProgressDialog proDialog;
    // 微信分享类
    private static final int THUMB_SIZE = 150;
    // 微信
    private static int SCENETYPE = 1;
    private IWXAPI api;
    private ProgressDialog randomDialog;
    private String kdescription;
    private ShareImage shareImage;
    private KProgressHUD progressDialog;
    private int width;
    private int height;
    private Tencent mTencent;
    /**
     * Message codes drive the save-to-album sequence. Code 1 runs GetImage, code 3 starts the
     * sequence or follows a finished download and moves to the next lower index, and code 4
     * follows a failed download.
     */
    private Handler handler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted from Getistrue after a successful auth refresh, so the profile request
                // runs with the new auth id.
                case 1:
                    GetImage();
                    break;

                // Downloads run from the last index down to 0; a failed image (code 4) is skipped.
                // Once downloadIndex drops below 0 every image has been handled, so the progress HUD is closed,
                // the user is told, and WeChat is opened.
                case 3:
                case 4:
                    downloadIndex--;
                    if (downloadIndex >= 0) {
                        getImage();
                    } else {
                        progressDialog.dismiss();
                        StringUtils.showDialog("图片已存入手机相册", FriendDetailsActivity.this);
                        getWechatApi();
                    }

                    break;
            }
        }
    };
    /**
     * Passed to the Tencent SDK both for Qzone publishing and for onActivityResult. All three
     * callbacks ignore the outcome.
     */
    private IUiListener mIUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {

        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    };
    /**
     * Collects each file reported by the download callback's File variant. Nothing in this class
     * reads it back.
     */
    private List<File> mFiles = new ArrayList<>();
    private PopupWindow shareWindow;
    /**
     * Only a starting value. The save entry resets it to list.size() before each run, and message
     * 3 then lowers it to the last valid index before the first download.
     */
    private int downloadIndex = 3;

    /**
     * Opens WeChat's launcher screen directly by package and class name, in a new task. If no such
     * activity exists, ActivityNotFoundException is caught and a dialog asks the user to install
     * WeChat.
     */
    private void getWechatApi() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            StringUtils.showDialog("检查到您手机没有安装微信，请安装后使用该功能", this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_details);
        application = ((MyApplication) getApplication());
        application.addActivity(this);
        context = this;
        // 获取用户设备的屏幕显示信息
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 获取宽度
        width = dm.widthPixels;
        // 获取高度
        height = dm.heightPixels;

        // The WeChat API object is registered with the app id once here. Sharing to WeChat itself
        // goes through ShareImage.
        api = WXAPIFactory.createWXAPI(this, Constant.WXAPPID, false);
        api.registerApp(Constant.WXAPPID);
        Intent intent = getIntent();
        // Two optional extras choose the content. "fragment" carries a list item, and "date"
        // carries a FriendBean. initViews handles either one, or both.
        mFriendBean = (FriendBean) intent.getSerializableExtra("date");
        mListBean = (Data2Bean.ObjBean.ListBean) intent.getSerializableExtra("fragment");
        // The Tencent instance serves both publishToQzone and the result forwarding in
        // onActivityResult.
        mTencent = Tencent.createInstance(Constant.QQAPPID, getApplicationContext());
        initViews();
    }

    /**
     * On every call, updates the shared Resources with a default Configuration (for example, font
     * scale 1), so views and strings read through this activity ignore the user's display
     * configuration such as enlarged fonts.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, displayMetrics);

        return resources;
    }

    /**
     * The KProgressHUD is built here but only shown when the save-to-album entry is tapped. It is
     * dismissed by handler2 once downloadIndex drops below 0.
     */
    private void initViews() {
        proDialog = new ProgressDialog(this);
        progressDialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("下载图片中……")
                .setDimAmount(0.5f);
        layout = (RelativeLayout) findViewById(R.id.frienddatils_activity);
        TvBack = (ImageView) findViewById(R.id.friendDetails_back);
        titleTv = (TextView) findViewById(R.id.friendDetails_tv_title);
        TvClose = (ImageView) findViewById(R.id.friendDetails_close);
        Tvname = (TextView) findViewById(R.id.friendDetails_name);
        matchTv = (TextView) findViewById(R.id.friendDetails_match);
        Tvabstract = (TextView) findViewById(R.id.friendDetails_abstance);
        personImg = (ImageView) findViewById(R.id.friendDetails_image);
        myGrideView = (MyGrideView) findViewById(R.id.friendDetails_grideview);
        relayBtn = (ImageView) findViewById(R.id.friendDetails_relay);
        buttomMatch = (TextView) findViewById(R.id.friendDetails_buttommatch);
        // With a list item, the match buttons are hidden and the title is set to the item's pname.
        // Without one, both match buttons stay visible and a fixed recommendation title is shown.
        if (mListBean != null) {
            matchTv.setVisibility(View.GONE);
            buttomMatch.setVisibility(View.GONE);
            titleTv.setText(mListBean.getPname());
            Tvname.setText(mListBean.getEname());
            shareImageUrl = mListBean.getImg_all();
            Tvabstract.setText(mListBean.getProfiles());
            // Each of the nine image fields is added only when it is non-null, non-empty and not
            // the literal text "null". For example, an item with img1 and img3 set and img2 empty
            // yields a list of two URLs, in field order.
            if (mListBean.getImg1() != null && !mListBean.getImg1().isEmpty() && !mListBean.getImg1().equals("null")) {
                list.add(mListBean.getImg1());
            }
            if (mListBean.getImg2() != null && !mListBean.getImg2().isEmpty() && !mListBean.getImg2().equals("null")) {
                list.add(mListBean.getImg2());
            }
            if (mListBean.getImg3() != null && !mListBean.getImg3().isEmpty() && !mListBean.getImg3().equals("null")) {
                list.add(mListBean.getImg3());
            }
            if (mListBean.getImg4() != null && !mListBean.getImg4().isEmpty() && !mListBean.getImg4().equals("null")) {
                list.add(mListBean.getImg4());
            }
            if (mListBean.getImg5() != null && !mListBean.getImg5().isEmpty() && !mListBean.getImg5().equals("null")) {
                list.add(mListBean.getImg5());
            }
            if (mListBean.getImg6() != null && !mListBean.getImg6().isEmpty() && !mListBean.getImg6().equals("null")) {
                list.add(mListBean.getImg6());
            }
            if (mListBean.getImg7() != null && !mListBean.getImg7().isEmpty() && !mListBean.getImg7().equals("null")) {
                list.add(mListBean.getImg7());
            }
            if (mListBean.getImg8() != null && !mListBean.getImg8().isEmpty() && !mListBean.getImg8().equals("null")) {
                list.add(mListBean.getImg8());
            }
            if (mListBean.getImg9() != null && !mListBean.getImg9().isEmpty() && !mListBean.getImg9().equals("null")) {
                list.add(mListBean.getImg9());
            }
            Glide.with(context).load(mListBean.getUimgicon()).into(personImg);


            // Grid items are built from list after the nine checks, so grid positions line up with
            // list indexes for the pager.
            for (int i = 0; i < list.size ( ); i++) {
                Data2Bean.ObjBean.ListBean listBean = new Data2Bean.ObjBean.ListBean ( );
                listBean.setIcon (list.get (i));
                strings.add (listBean);
            }
            initAdapter ( );
        } else {
            matchTv.setVisibility(View.VISIBLE);
            buttomMatch.setVisibility(View.VISIBLE);
            titleTv.setText("当前时段推荐");
        }
        // A FriendBean is handled after the list item, not instead of it. If both extras are
        // present, its images are appended to the same list and strings, it overwrites the name,
        // description and avatar, and initAdapter runs a second time.
        if (mFriendBean != null) {
            Glide.with(context).load(mFriendBean.getObj1().getUimgicon()).into(personImg);
            shareImageUrl = mFriendBean.getObj().getImg_all();
            Tvname.setText(mFriendBean.getObj1().getEname());
            Tvabstract.setText(mFriendBean.getObj().getProfiles());
            list.addAll(mFriendBean.getObj().getImgList());
            for (int i = 0; i < mFriendBean.getObj().getImgList().size(); i++) {
                Data2Bean.ObjBean.ListBean listBean = new Data2Bean.ObjBean.ListBean();
                listBean.setIcon(mFriendBean.getObj().getImgList().get(i));
                strings.add(listBean);
            }
            initAdapter();
        }

        TvBack.setOnClickListener(this);
        TvClose.setOnClickListener(this);
        relayBtn.setOnClickListener(this);
        matchTv.setOnClickListener(this);
        buttomMatch.setOnClickListener(this);

    }

    /**
     * Fetches a profile from the GETIMAGE endpoint using the stored uid, tid and auth id, plus pid
     * when it is non-zero. The URL is then passed through AddString.AddString with the auth id
     * before queuing. A successful reply replaces the grid contents and the share URL.
     */
    private void GetImage() {
        showLoading();
        RequestQueue queue = MyApplication.getRequestQueue();
        String url = "";
        if (pid != 0) {
            url = URLS.GETIMAGE + "?uid=" + SPUtil.getInstance().getUid(this) + "&tid=" + SPUtil.getInstance().getTid(this) + "&pid=" + pid + "&authid=" + SPUtil.getInstance().getAuthId(this);
        } else
            url = URLS.GETIMAGE + "?uid=" + SPUtil.getInstance().getUid(this) + "&tid=" + SPUtil.getInstance().getTid(this) + "&authid=" + SPUtil.getInstance().getAuthId(this);

        url = AddString.AddString(url, SPUtil.getInstance().getAuthId(this));
        StringRequest request = new StringRequest(url, (response) -> {

            // The literal "err" and an empty body are both treated as a failed connection.
            if (response.equals("err") || response.equals("")) {
                StringUtils.showDialog("连接服务器失败", FriendDetailsActivity.this);
            } else {
                try {
                    // A body containing the authoritative marker after index 1 is a login check
                    // rather than JSON. When AddString.IsLogin reports "relogin", the stored uid
                    // is reset to 0 and the user is sent to LoginActivity, and this activity
                    // finishes. Any other value just hides the loading view.
                    if (response.indexOf("---------authoritative----------") > 1) {
                        String isInstall = AddString.IsLogin(response);
                        if (isInstall.equalsIgnoreCase("relogin")) {
                            hideLoading();
                            //安全签名过期，重新登陆
                            Toast.makeText(FriendDetailsActivity.this, "您的账号安全签名已过期，请重新登录！", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(FriendDetailsActivity.this, LoginActivity.class);
                            SPUtil.getInstance().setUid(FriendDetailsActivity.this, 0);
                            startActivity(i);
                            finish();
                        } else {
                            hideLoading();
                        }
                    } else {
                        JSONObject jsonObject = new JSONObject(response);
                        // errcode 1 means success, with "obj1" holding the avatar and name and
                        // "obj" holding the description, the share URL and imgList. Any other
                        // errcode treats "obj" as a URL and opens it in WorksecActivity.
                        if (jsonObject.getInt("errcode") == 1) {
                            hideLoading();
                            JSONObject obj1 = jsonObject.getJSONObject("obj1");
                            JSONObject obj = jsonObject.getJSONObject("obj");
                            shareImageUrl = obj.optString("img_all");
                            Glide.with(context).load(obj1.getString("uimgicon")).into(personImg);
                            Tvname.setText(obj1.getString("ename"));
                            Tvabstract.setText(obj.getString("profiles"));
                            kdescription = obj.getString("profiles");

                            // strings is cleared before refilling, but list is not. New URLs are
                            // appended after whatever list already holds.
                            if (strings != null) {
                                strings.clear();
                            }
                            JSONArray jsonArray = obj.getJSONArray("imgList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String imgUrl = (String) jsonArray.get(i);
                                // imgall is set to the first array entry on every pass. For a
                                // three-image array it ends up as element 0.
                                imgall = (String) jsonArray.get(0);
                                Data2Bean.ObjBean.ListBean imgItem = new Data2Bean.ObjBean.ListBean();
                                imgItem.setIcon(imgUrl);
                                list.add(imgUrl);
                                strings.add(imgItem);

                            }

                        } else {
                            String url2 = jsonObject.getString("obj");
                            Intent spannerIntent = new Intent(FriendDetailsActivity.this, WorksecActivity.class);
                            spannerIntent.putExtra("url", url2);
                            startActivity(spannerIntent);
                        }
                        // Runs for both errcode branches, so the grid is rebuilt from strings even
                        // when the reply redirected to WorksecActivity.
                        initAdapter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    URLS.ERROR += "<;;>" + e.toString();
                }
            }
        }, (error) -> {
            // A Volley error (timeout, no network or an HTTP error) goes to catchNet with code 0.
            catchNet(0, null);

        });

        // 30000 ms timeout, zero retries and a backoff multiplier of 1.0, so a slow server
        // produces one error after 30 seconds rather than repeated attempts.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        queue.add(request);
    }


    /**
     * Replaces the grid adapter with a new one over strings. The click listener captures a
     * snapshot array of list at this moment, so URLs added later only reach the pager after
     * initAdapter runs again.
     */
    protected void initAdapter() {
        viewAdapter = new GrideViewAdapter(strings, this);
        myGrideView.setAdapter(viewAdapter);
        String[] imageurl = list.toArray(new String[0]);
        myGrideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FriendDetailsActivity.this, ImagePagerActivity.class);
                intent.putExtra("image_urls", imageurl);
                // The tapped grid position doubles as the start index in the pager. This relies on
                // strings and list sharing the same order.
                intent.putExtra("image_index", position);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.friendDetails_back:
                finish();
                break;
            case R.id.friendDetails_close:
                finish();
                break;
            case R.id.friendDetails_match:
                startActivity(new Intent(FriendDetailsActivity.this, FriendActivity.class));
                break;
            case R.id.friendDetails_relay:
                showShare();
                break;
            // Shares to a WeChat chat. The description is copied to the clipboard first, and then
            // ShareImage is given every URL in list with scene 0 and that description.
            case R.id.wx_friendlayout: {
                String saveImageDesc = Tvabstract.getText().toString();
                // 设置分享描述
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clipboard is first set to an empty clip and then to the description, so the
                // description ends up as the primary clip.
                cmb.setPrimaryClip(ClipData.newPlainText("", ""));
                cmb.setPrimaryClip(ClipData.newPlainText("copy", saveImageDesc));
                new ShareImage(this).setShareImageList(0, list, saveImageDesc);
                window.dismiss();

                break;
            }
            // Moments sharing sends only shareImageUrl (the img_all value) and the trimmed name,
            // after placing the description on the clipboard like the chat entry.
            case R.id.wx_friendslayout:
                String saveImageDesc2 = Tvabstract.getText().toString();
                // 设置分享描述
                ClipboardManager cmb2 = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb2.setPrimaryClip(ClipData.newPlainText("", ""));
                cmb2.setPrimaryClip(ClipData.newPlainText("copy", saveImageDesc2));
                ShareImage.sharePyq(FriendDetailsActivity.this, shareImageUrl, Tvname.getText().toString().trim());
                window.dismiss();

                break;
            case R.id.qq_friendslayout:
                // QQ sharing hands the whole URL list to ShareImage. Qzone goes through
                // publishToQzone, which downloads the images first.
                ShareImage.shareImageToQQ(FriendDetailsActivity.this, list);
                window.dismiss();
                break;
            case R.id.qqzone_friendslayout:
                publishToQzone(list);
                window.dismiss();
                break;
            case R.id.friendDetails_buttommatch:
                startActivity(new Intent(FriendDetailsActivity.this, FriendActivity.class));
                break;

            // Save-to-album entry, which runs the handler2 download sequence. When it ends, WeChat
            // is opened through getWechatApi with the description already on the clipboard.
            case R.id.hand: {
                String saveImageDesc = Tvabstract.getText().toString();
                // 设置分享描述
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("", ""));
                cmb.setPrimaryClip(ClipData.newPlainText("copy", saveImageDesc));
                // The HUD is shown before the downloads start. It is closed only from the handler
                // once downloadIndex drops below 0.
                progressDialog.show();
                shareWindow.dismiss();
                // Message 3 steps downloadIndex to the last image and counts it down toward 0; a post without
                // images goes straight to the end.
                downloadIndex = list.size();
                handler2.sendEmptyMessage(3);

                break;
            }
            // The share entry swaps the small relay popup for the bottom share sheet.
            case R.id.share:
                shareWindow.dismiss();
                showWindow();
                break;
        }
    }

    /**
     * Forwards activity results to the Tencent SDK so QQ and Qzone flows started from here can
     * complete. The listener ignores the outcome.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
    }

    //qq空间分享图片文字
    private void publishToQzone(ArrayList<String> imgUrlList) {

        if (!ShareImage.isAppInstall(context, "com.tencent.mobileqq")) {
            Toast.makeText(context, "您还没有安装QQ", Toast.LENGTH_LONG).show();
            return;
        }

        final ArrayList<String> appPath = new ArrayList<String>();

        // Saving images to storage happens on a plain worker thread. The Tencent call is posted
        // back with runOnUiThread once every path is collected.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String imgUrl : imgUrlList) {
                    // Images are saved one after another in list order, so appPath keeps the same
                    // order as imgUrlList.
                    File file = ImageTools.saveImageToSdCard(FriendDetailsActivity.this, imgUrl);
                    appPath.add(file.getAbsolutePath());
                }
                final Bundle params = new Bundle();
                // Request type 3 together with summary and imageUrl is handed to the SDK as a
                // bundle of local file paths, not remote URLs.
                params.putInt("req_type", 3);
                params.putString("summary", Tvabstract.getText().toString() );
                params.putStringArrayList("imageUrl", appPath);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTencent.publishToQzone(FriendDetailsActivity.this, params, mIUiListener);
                    }
                });
            }
        }).start();
    }

    /**
     * Posts the stored auth, the pending error log, the app type, the version name and the host to
     * the URL given as its first parameter. It then refreshes the stored auth and auth id from the
     * reply and, on success, triggers GetImage through handler2 message 1.
     */
    class Getistrue extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String Api_type = Constant.APPID;
            String url = params[0];
            String versionName = null;
            try {
                // If the package lookup fails, versionName stays null and is sent as a null value.
                versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String host = URLS.HOST;
            Map<String, String> kv = new HashMap<String, String>();
            kv.put("auth", SPUtil.getInstance().getAuth(FriendDetailsActivity.this));
            // The uploaded error log is capped at its first 1000 characters. For example, a
            // 1500-character log sends characters 0 to 999.
            if (URLS.ERROR != null) {
                if (URLS.ERROR.toString().length() > 1000) {
                    kv.put("telmetec_err_msg", URLS.ERROR.substring(0, 1000));
                } else {
                    kv.put("telmetec_err_msg", URLS.ERROR);
                }
            } else {
                kv.put("telmetec_err_msg", null);
            }
            kv.put("mobile_phone_deviceID", "");
            kv.put("telmetec_apptype", Api_type);
            kv.put("telmetec_version", versionName);
            kv.put("telmetec_server_url", host);
            return HttpUtils.submitPostData(FriendDetailsActivity.this, kv, "utf-8", url);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The literal "error" from submitPostData is treated as a network failure. A null or
            // empty result shows the connection-failure dialog.
            if ("error".equals(result)) {
                catchNet(0, null);
            } else {
                if (result != null && !result.equals("")) {
                    //保存上一次请求返回的json内容
                    AdTool.setNet(result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean success = jsonObject.getBoolean("success");
                        String msg = jsonObject.getString("msg");
                        if (success) {
                            // After a successful upload, the part that was sent is removed. A
                            // 1500-character log keeps its last 500 characters, and a log of 1000
                            // characters or fewer is emptied.
                            if (URLS.ERROR != null) {
                                if (URLS.ERROR.length() > 1000) {
                                    URLS.ERROR = URLS.ERROR.substring(1000, URLS.ERROR.length());
                                } else {
                                    URLS.ERROR = "";
                                }
                            }
                            String auth = jsonObject.getString("auth");
                            String authid = jsonObject.getString("authid");
                            SPUtil.getInstance().setAuth(FriendDetailsActivity.this, auth);
                            SPUtil.getInstance().setAuthId(FriendDetailsActivity.this, authid);
                            JSONObject obj = jsonObject.optJSONObject("obj");
                            if (obj != null) {
                                String install_msg = obj.optString("install_msg");
                                String install_package_url = obj.optString("install_package_url");
                                // optString returns "null" for a JSON null, so an install message
                                // and package URL must both be real strings before the
                                // UpdateManager is built. Otherwise alert_msg is shown as a toast.
                                if (!install_msg.equals("null") && !install_package_url.equals("null")) {
                                    Toast.makeText(FriendDetailsActivity.this, install_msg, Toast.LENGTH_SHORT).show();
                                    UpdateManager mUpdateManager = new UpdateManager(FriendDetailsActivity.this, install_package_url, getResources().getString(R.string.app_name), install_msg, 0);
                                } else {
                                    String alert_msg = obj.optString("alert_msg");
                                    Toast.makeText(FriendDetailsActivity.this, alert_msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                            handler2.sendEmptyMessage(1);

                        } else {

                            Toast.makeText(FriendDetailsActivity.this, "您的账号安全签名已过期，请重新登录！", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(FriendDetailsActivity.this, LoginActivity.class);
                            SPUtil.getInstance().setUid(FriendDetailsActivity.this, 0);
                            startActivity(i);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        URLS.ERROR += "<;;>" + e.toString();
                    }

                } else {
                    StringUtils.showDialog("连接服务器失败", FriendDetailsActivity.this);
                }
            }
        }
    }

    /**
     * Starts one background download for list.get(downloadIndex) and returns without doing anything
     * when downloadIndex is at or past list.size(). The Bitmap callback advances the sequence through handler2, and the
     * File callback collects the saved file in mFiles.
     */
    private void getImage() {
        // The bounds check stops a stale index from reading past the end of list. The Bitmap
        // success and failure callbacks each post one message, so only one download is in flight
        // at a time.
        if (downloadIndex < list.size()) {
            ImageDown down = new ImageDown(this, list.get(downloadIndex), new ImageDown.ImageDownLoadCallBack() {
                @Override
                public void onDownLoadSuccess(Bitmap bitmap) {
                    handler2.sendEmptyMessage(3);
                }

                @Override
                public void onDownLoadSuccess(File file) {
                    mFiles.add(file);
                }
                @Override
                public void onDownLoadFailed() {
                    handler2.sendEmptyMessage(4);
                }
            });
            new Thread(down).start();

        }
    }

    //显示微信分享方式
    private void showWindow() {

        View view = View.inflate(context, R.layout.wxfenxiang, null);
        RelativeLayout wxfriLayout = (RelativeLayout) view.findViewById(R.id.wx_friendlayout);
        RelativeLayout wxfris = (RelativeLayout) view.findViewById(R.id.wx_friendslayout);
        view.findViewById(R.id.qq_friendslayout).setOnClickListener(this);
        view.findViewById(R.id.qqzone_friendslayout).setOnClickListener(this);
        if (window == null) {
            window = new PopupWindow(FriendDetailsActivity.this);
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setFocusable(true);
            window.setTouchable(true);
            window.setContentView(view);
            window.setOnDismissListener(new poponDismissListener());
            // Full screen width, anchored to the bottom of the root layout.
            window.setWidth(width );
            window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setAnimationStyle(R.style.popuStyle);
        }
        backgroundAlpha(0.5f);
        window.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
        wxfriLayout.setOnClickListener(this);
        wxfris.setOnClickListener(this);

    }

    /**
     * Builds a new popup on every call, one third of the screen wide. It drops below the relay
     * button shifted left by a fifth of the width. For example, on a 1080-pixel-wide screen it is
     * 360 wide at an x offset of -216.
     */
    private void showShare() {
        View view = View.inflate(context, R.layout.share_wechat, null);
        view.findViewById(R.id.hand).setOnClickListener(this);
        view.findViewById(R.id.share).setOnClickListener(this);
        shareWindow = new PopupWindow(FriendDetailsActivity.this);
        shareWindow.setBackgroundDrawable(new ColorDrawable());
        shareWindow.setFocusable(true);
        shareWindow.setTouchable(true);
        // Outside touches dismiss it, which fires the dismiss listener and undims the window.
        shareWindow.setOutsideTouchable(true);

        shareWindow.setContentView(view);
        shareWindow.setOnDismissListener(new poponDismissListener());
        shareWindow.setWidth(width /3);
        shareWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        backgroundAlpha(0.5f);
        shareWindow.showAsDropDown(relayBtn,  -width/5,0);
    }
    /**
     * Shared by both popups. Any dismissal, whether from a tap, an outside touch or an explicit
     * dismiss call in onClick, restores full window opacity.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Sets the alpha of the activity's own window. 0.5 dims everything behind a popup, and 1
     * restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
}
