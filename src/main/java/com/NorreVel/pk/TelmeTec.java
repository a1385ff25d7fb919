/*
 * Exposes native features to JavaScript running in a WebView: WeChat sharing, payment,
 * mini-program launch and login, clipboard copy, video download, raw SQLite writes, audio-only
 * push, and launching the camera, screen and TRTC room activities. Sharing is two-step: a share
 * overload stores the content in fields, then either shows a bottom-sheet menu whose buttons call
 * sharepy, or calls sharepy directly with a scene code. sharepy picks webpage or image sharing
 * from mShareType, and both may download an image on a new thread through ImageDown before sending
 * through the shared IWXAPI. The constructor needs a FragmentActivity, used for UI-thread posting
 * and dialog fragments.
 */
package com.NorreVel.pk;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.NorreVel.R;
import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.common.Constant;
import com.NorreVel.live.CameraActivity;
import com.NorreVel.live.screen.ScreenAnchorActivity;
import com.NorreVel.utils.ImageDown;
import com.NorreVel.utils.StringUtils;
import com.NorreVel.utils.ToastUtils;
import com.NorreVel.utils.Util;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.trtc.TRTCCloudDef;
import com.telmetec.trtc.TRTCVideoRoomActivity;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TelmeTec {
    private Context mContext;
    /**
     * Same object as mContext, cast once; needed for runOnUiThread and the support
     * FragmentManager, since bridge methods are called on a WebView background thread rather than
     * the main thread.
     */
    private FragmentActivity mActivity;
    /**
     * Supplied by the caller; every WeChat request (share, pay, mini program) is sent through this
     * one instance.
     */
    private IWXAPI mIWXAPI;
    /**
     * Mode values compared against mShareType: 0 shares a downloaded image, 1 shares a link card.
     */
    private final int WXSHAREBITMAP = 0;
    private final int WXSHAREWEBPAGE = 1;
    private BottomSheetDialog mBottomSheetDialog;
    private BottomSheetBehavior mBottomSheetBehavior;
    /**
     * Pending share content, written by the share overloads on the UI thread and read later by the
     * menu's click handlers, so the last call's values win.
     */
    private String shareUrl;
    private String imgUrl;
    private String title;
    private String description;
    /**
     * Starts in image mode; a type string other than "webpage" or "bitmap" leaves the mode from
     * the previous call in place.
     */
    private int mShareType = 0;
    /**
     * Created lazily on the first startRecording and reused by later calls.
     */
    private TXLivePushConfig mLivePushConfig;
    private TXLivePusher mLivePusher;

    /**
     * The context must be a FragmentActivity or the cast throws ClassCastException; the menu
     * dialog is built once here and reused for every share call.
     */
    public TelmeTec(Context context, IWXAPI iwxapi) {
        mContext = context;
        mIWXAPI = iwxapi;
        mActivity = (FragmentActivity) context;
        initDialog();
    }

    /**
     * Inflates the share menu, hides its two non-WeChat entries, and wires the remaining two
     * buttons to sharepy using whatever content the last share call stored.
     */
    private void initDialog() {
        mBottomSheetDialog = new BottomSheetDialog(mContext);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.popmenu, null);
        LinearLayout py = mView.findViewById(R.id.ll_py);
        LinearLayout pyq = mView.findViewById(R.id.ll_pyq);
        LinearLayout qq = mView.findViewById(R.id.ll_qq);
        LinearLayout qq_space = mView.findViewById(R.id.ll_qqzone);
        qq.setVisibility(View.GONE);
        qq_space.setVisibility(View.GONE);
        mBottomSheetDialog.setContentView(mView);
        // setContentView wraps the view in the dialog's bottom-sheet container, so the behavior is
        // looked up on that parent rather than on mView itself.
        mBottomSheetBehavior = BottomSheetBehavior.from((View) mView.getParent());
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // When the user swipes the sheet fully down the dialog is dismissed and the state
                // reset to collapsed, so the next show() opens visibly instead of staying hidden.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    mBottomSheetDialog.dismiss();
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
        // Scene code 1 maps through getReq to a chat session; the other button passes 0, which
        // maps to the timeline.
        py.setOnClickListener(v -> {
            sharepy(shareUrl, imgUrl, title, description, 1);
            mBottomSheetDialog.dismiss();
        });
        pyq.setOnClickListener(v -> {
            sharepy(shareUrl, imgUrl, title, description, 0);
            mBottomSheetDialog.dismiss();
        });
    }

    /**
     * The two checks exclude each other because mShareType holds one value. In image mode the
     * stored shareUrl is the image to download, and the image URL, title and description are
     * ignored.
     */
    private void sharepy(String shareUrl, String imgUrl, String title, String description, int type) {
        if (mShareType == WXSHAREWEBPAGE) {
            shareWebPage(shareUrl, imgUrl, title, description, type);
        }
        if (mShareType == WXSHAREBITMAP) {
            shareBitmap(shareUrl, type);
        }
    }

    /**
     * Downloads the image on a new thread; the request is built in the Bitmap callback, with the
     * full bitmap as content and a small thumbnail.
     */
    private void shareBitmap(String url, int type) {
        ImageDown imageDown = new ImageDown(mContext, url, new ImageDown.ImageDownLoadCallBack() {
            @Override
            public void onDownLoadSuccess(File file) {
                // A file delivered by this callback is deleted; the share uses only the Bitmap
                // variant.
                file.delete();

            }

            @Override
            public void onDownLoadSuccess(Bitmap bitmap) {
                WXImageObject imageObj = new WXImageObject(bitmap);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imageObj;
                // The thumbnail is forced to 100x100 without keeping the aspect ratio, so an
                // 800x600 image is squeezed; filtering smooths the scaling.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                msg.thumbData = StringUtils.bmpToByteArray(thumbBmp);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                req.scene = getReq(type);
                mIWXAPI.sendReq(req);

            }

            @Override
            public void onDownLoadFailed() {
                ToastUtils.showToast(mContext, "图片下载失败");
            }
        });
        new Thread(imageDown).start();
    }

    /**
     * With a null image URL the card uses the bundled logo as thumbnail and is sent at once on the
     * calling thread; any other value, even an empty string, goes through a download first. A
     * false return from sendReq shows a failure toast on both paths.
     */
    private void shareWebPage(String url, String imgUrlStr, String title, String description, int type) {
        if (imgUrlStr == null) {
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webPage);
            msg.title = title;
            msg.description = description;
            msg.thumbData = StringUtils.bmpToByteArray(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.logo));
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = getReq(type);
            if (!mIWXAPI.sendReq(req)) {
                Toast.makeText(mContext, "分享操作失败", Toast.LENGTH_SHORT).show();
            }

        } else {
            ImageDown imageDown = new ImageDown(mContext, imgUrlStr, new ImageDown.ImageDownLoadCallBack() {
                @Override
                public void onDownLoadSuccess(File file) {

                    file.delete();

                }

                @Override
                public void onDownLoadSuccess(Bitmap bitmap) {
                    //创建多媒体对象
                    WXWebpageObject webPage = new WXWebpageObject();
                    webPage.webpageUrl = url;
                    WXMediaMessage msg = new WXMediaMessage(webPage);
                    msg.title = title;
                    msg.description = description;
                    // Same forced 100x100 thumbnail as in image sharing.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                    msg.thumbData = StringUtils.bmpToByteArray(thumbBmp);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    req.scene = getReq(type);
                    if (!mIWXAPI.sendReq(req)) {
                        ToastUtils.showToast(mContext, "分享操作失败");

                    }

                }

                @Override
                public void onDownLoadFailed() {
                    ToastUtils.showToast(mContext, "图片下载失败");
                }
            });
            new Thread(imageDown).start();

        }
    }

    /**
     * 分享
     */
    private String buildTransaction(final String type) {
        // Joins the prefix and the millisecond clock, e.g. "webpage" at 1234 ms gives
        // "webpage1234", and null gives "1234"; two calls with the same prefix in one millisecond
        // produce equal IDs.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Stores the content and shows the menu; the scene is picked later by the button the user
     * taps. Work is posted to the UI thread because the dialog and the shared fields are used
     * there.
     */
    @JavascriptInterface
    public void share(String url, String title, String imgUrl, String sescription, String type) {
        mActivity.runOnUiThread(() -> {
            shareUrl = url;
            this.title = title;
            this.imgUrl = imgUrl;
            this.description = sescription;
            if (type.equals("webpage")) mShareType = WXSHAREWEBPAGE;
            if (type.equals("bitmap")) mShareType = WXSHAREBITMAP;
            mBottomSheetDialog.show();
        });
    }

    /**
     * Skips the menu and shares at once; sc goes through getReq, so 1 means chat session and any
     * other number the timeline.
     */
    @JavascriptInterface
    public void share(String url, String title, String imgUrl, String sescription, String type, int sc) {
        mActivity.runOnUiThread(() -> {
            shareUrl = url;
            this.title = title;
            this.imgUrl = imgUrl;
            this.description = sescription;
            if (type.equals("webpage")) mShareType = WXSHAREWEBPAGE;
            if (type.equals("bitmap")) mShareType = WXSHAREBITMAP;
            sharepy(shareUrl, imgUrl, title, description, sc);
        });
    }

    /**
     * Takes no image URL, so the field keeps the value from an earlier share call, or null if
     * there was none, in which case webpage mode falls back to the bundled logo thumbnail.
     */
    @JavascriptInterface
    public void share(String url, String title, String sescription, String type, int sc) {
        mActivity.runOnUiThread(() -> {
            shareUrl = url;
            this.title = title;
            this.description = sescription;
            if (type.equals("webpage")) mShareType = WXSHAREWEBPAGE;
            if (type.equals("bitmap")) mShareType = WXSHAREBITMAP;
            sharepy(shareUrl, imgUrl, title, description, sc);
        });
    }

    /**
     * Expects a JSON object with string-readable keys sign, partnerid, prepayid, noncestr,
     * timestamp, appid and package; a missing key throws JSONException and only a toast is shown.
     * appid is read only to require its presence, since the request uses Constant.WXAPPID. extData
     * is carried along with the request unchanged.
     */
    @JavascriptInterface
    public void wxpay(String pay, final String extData) {
        try {
            JSONObject obj = new JSONObject(pay);

            String sign = obj.getString("sign");
            String partnerid = obj.getString("partnerid");
            String prepayid = obj.getString("prepayid");
            String noncestr = obj.getString("noncestr");
            String timestamp = obj.getString("timestamp");
            obj.getString("appid");
            String packageValue = obj.getString("package");

            PayReq request = new PayReq();
            request.appId = Constant.WXAPPID;
            request.partnerId = partnerid;
            request.prepayId = prepayid;
            request.nonceStr = noncestr;
            request.timeStamp = timestamp;
            request.packageValue = packageValue;
            request.sign = sign;

            request.extData = extData;
            mIWXAPI.sendReq(request);
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(mContext, "支付参数出错，请稍后重试");
        }

    }

    /**
     * 视频下载保存到系统相册
     *
     * @param videoUrl
     */
    @JavascriptInterface
    public void downVideo(String videoUrl, String login_name1) {
        // Saves into DCIM/Camera under the external storage root, named from login_name1, e.g.
        // "alice" gives "alice.mp4".
        final String path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera";
        final String fileName = login_name1 + ".mp4";
        File files = new File(path, fileName);
        // An existing file with that name is reused without downloading, even if videoUrl differs
        // from the earlier call, and WeChat is opened straight away.
        if (files.exists()) {
            getWechatApi();
        } else {
            // Tagging the request with this object lets OkGo requests be matched or cancelled by
            // that tag.
            OkGo.<File>get(videoUrl)
                    .tag(this)
                    .execute(new FileCallback(path, fileName) {
                        @Override
                        public void onError(Response<File> response) {
                            super.onError(response);

                            StringUtils.showDialog("下载视频，出现问题，请重试", mContext);
                        }

                        @Override
                        public void onSuccess(Response<File> response) {
                            // Scanning the saved file makes it show in the gallery as video/mp4
                            // before WeChat is opened.
                            File file = response.body();
                            //第二步添加到系统相册中
                            MediaScannerConnection.scanFile(mContext.getApplicationContext(), new String[]{file.getAbsolutePath()},
                                    new String[]{"video/mp4"}, null);
                            getWechatApi();
                        }
                    });
        }
    }

    /**
     * Starts WeChat's launcher activity by explicit component in a new task; if WeChat is not
     * installed the ActivityNotFoundException is caught and a dialog shown instead.
     */
    private void getWechatApi() {
        try {
            //打开微信
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            StringUtils.showDialog("检查到您手机没有安装微信，请安装后使用该功能", mContext);
        }
    }

    /**
     * 复制文案到粘贴板
     *
     * @param desc
     */
    @JavascriptInterface
    public void copyDesc(String desc) {
        Log.e("tag", "copyDesc: " + desc);
        //获取剪贴板管理器
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

        // The clip is first replaced by an empty one, then by desc under the label "copy".
        cm.setPrimaryClip(ClipData.newPlainText("", ""));
        // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
        ClipData clipData = ClipData.newPlainText("copy", desc);
        // 把数据集设置（复制）到剪贴板
        cm.setPrimaryClip(clipData);
    }

    /**
     * Only "pk" and "share" open anything; any other page value does nothing. Extra keys,
     * including the spelling "iamgePath", must match what the target activities read.
     */
    @JavascriptInterface
    public void startActivity(String page, String img_path) {
        if (page.equals("pk")) {
            Intent intent = new Intent(mContext, PkActivity.class);
            intent.putExtra("webViewUrl", img_path);
            mContext.startActivity(intent);
        }
        if (page.equals("share")) {
            Intent intent = new Intent(mContext, ShareActivity.class);
            intent.putExtra("iamgePath", img_path);
            mContext.startActivity(intent);
        }
    }

    @JavascriptInterface
    public String getAuthId() {
        // Returns the stored value synchronously to the calling script.
        return SPUtil.getInstance().getAuthId(mContext);
    }

    /**
     * 返回应用版本及用户信息的JSON
     */
    @JavascriptInterface
    public String getAppVersion() {
        // Builds a JSON object string for the page. tid and uid are concatenated with "" so they
        // appear as JSON strings; key order follows the HashMap, not insertion.
        HashMap<String, Object> versionMap = new HashMap<>();
        String webUrl = URLS.WEBHOST;
        String appUrl = URLS.HOST;
        versionMap.put("versionName", "3.1.0");
        versionMap.put("appName", "\u793a\u4f8b\u5e94\u7528");
        versionMap.put("os_type", "2");
        versionMap.put("appType", "3");
        versionMap.put("tid", SPUtil.getInstance().getTid(mContext) + "");
        versionMap.put("uid", SPUtil.getInstance().getUid(mContext) + "");
        versionMap.put("phone", SPUtil.getInstance().getPhone(mContext));
        versionMap.put("webUrl", webUrl);
        versionMap.put("apiUrl", appUrl);

        return new JSONObject(versionMap).toString();
    }

    @JavascriptInterface
    public void openMiniProgram(String userName, int miniprogramType) {
        // Passes the id and type straight to the SDK request, with no check of either value.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.miniprogramType = miniprogramType;// 可选打开 开发版，体验版和正式版
        mIWXAPI.sendReq(req);
    }

    /**
     * The bitmap argument is the thumbnail's image URL; inside the Bitmap callback that name
     * refers to the downloaded image instead.
     */
    @JavascriptInterface
    public void shareMiniProgram(String userName, String title, String description, String path, String bitmap, int miniProgramType, String webpageUrl) {
        ImageDown imageDown = new ImageDown(mContext, bitmap, new ImageDown.ImageDownLoadCallBack() {
            @Override
            public void onDownLoadSuccess(File file) {
                // A file delivered by this callback is deleted; the message is built in the Bitmap
                // callback.
                file.delete();

            }

            @Override
            public void onDownLoadSuccess(Bitmap bitmap) {
                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                miniProgramObj.webpageUrl = webpageUrl; // 兼容低版本的网页链接
                miniProgramObj.miniprogramType = miniProgramType;// 正式版:0，测试版:1，体验版:2
                miniProgramObj.userName = userName;     // 小程序原始id
                miniProgramObj.path = path;            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
                WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                msg.title = title;
                msg.description = description;
                // Unlike the other share paths, the downloaded image is used unscaled as
                // thumbnail.
                msg.thumbData = StringUtils.bmpToByteArray(bitmap);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("miniProgram");
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前只支持会话
                mIWXAPI.sendReq(req);
            }

            @Override
            public void onDownLoadFailed() {

            }
        });
        new Thread(imageDown).start();

    }

    @JavascriptInterface
    public void stopVideoing() {
    }

    /**
     * Sent at once on the calling thread with the bundled app logo as thumbnail; shareType goes
     * through getReq, so 1 means chat session and anything else the timeline.
     */
    @JavascriptInterface
    public void shareVideo(String videoUrl, String title, String descripton, int shareType) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = title;
        msg.description = descripton;
        Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.apk_logo);
        msg.thumbData = Util.bmpToByteArray(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;
        req.scene = getReq(shareType);
        mIWXAPI.sendReq(req);
    }


    @JavascriptInterface
    public void wxLogin() {
        // Shown through the activity's support FragmentManager under the tag "login".
        WxLoginDialog wxLoginDialog = new WxLoginDialog();
        wxLoginDialog.show(mActivity.getSupportFragmentManager(), "login");
    }

    /**
     * Runs the given statement as-is with execSQL; an empty string means success and any other
     * value is the SQLException message.
     */
    @JavascriptInterface
    public String insert(String sql) {
        try {
            DatabaseManager.getInstance().openDatabase()
                    .execSQL(sql);
            DatabaseManager.getInstance().closeDatabase();
            return "";
        } catch (SQLException e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    /**
     * Works the same as insert and update; the statement kind is whatever the SQL string holds.
     */
    @JavascriptInterface
    public String delete(String sql) {
        try {
            DatabaseManager.getInstance().openDatabase()
                    .execSQL(sql);
            DatabaseManager.getInstance().closeDatabase();
            return "";
        } catch (SQLException e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    /**
     * Same body as insert and delete.
     */
    @JavascriptInterface
    public String update(String sql) {
        try {
            DatabaseManager.getInstance().openDatabase()
                    .execSQL(sql);
            DatabaseManager.getInstance().closeDatabase();
            return "";
        } catch (SQLException e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    /**
     * Takes a JSON array of row objects and upserts each into potential_user by id, returning true
     * once every element is done, or false on a JSONException.
     */
    @JavascriptInterface
    public boolean updateAndInsert(String data) {
        JSONArray mJSONArray;
        try {
            Log.e("telmetec", "updateAndInsert: " + data);
            mJSONArray = new JSONArray(data);
            for (int i = 0; i < mJSONArray.length(); i++) {
                JSONObject object = mJSONArray.getJSONObject(i);

                ContentValues values = new ContentValues();
                // Missing numeric keys become 0, or NaN for total_consume. For text columns,
                // optString gives "" for a missing key and "null" for JSON null, which the checks
                // also turn into "", so {"id":5,"name":null} stores name "" and phone "".
                values.put("id", object.optInt("id"));
                values.put("union_user_id", object.optInt("union_user_id"));
                values.put("tid", object.optInt("tid"));
                values.put("ruid", object.optLong("ruid"));
                values.put("runame", "null".equals(object.optString("runame")) ? "" : object.optString("runame"));
                values.put("phone", "null".equals(object.optString("phone")) ? "" : object.optString("phone"));
                values.put("name", "null".equals(object.optString("name")) ? "" : object.optString("name"));
                values.put("knowtime", "null".equals(object.optString("knowtime")) ? "" : object.optString("knowtime"));
                values.put("status", object.optInt("status"));
                values.put("ctime", object.optLong("ctime"));
                values.put("birthday", "null".equals(object.optString("birthday")) ? "" : object.optString("birthday"));
                values.put("type", object.optInt("type"));
                values.put("communication_type", "null".equals(object.optString("communication_type")) ? "" : object.optString("communication_type"));
                values.put("demand_id", object.optInt("demand_id"));
                values.put("source_type", "null".equals(object.optString("source_type")) ? "" : object.optString("source_type"));
                values.put("list_type", "null".equals(object.optString("list_type")) ? "" : object.optString("list_type"));
                values.put("xtype", "null".equals(object.optString("xtype")) ? "" : object.optString("xtype"));
                values.put("join_ue", "null".equals(object.optString("join_ue")) ? "" : object.optString("join_ue"));
                values.put("sex", object.optInt("sex"));
                values.put("total_consume", object.optDouble("total_consume"));
                values.put("address", "null".equals(object.optString("address")) ? "" : object.optString("address"));
                values.put("labels", "null".equals(object.optString("labels")) ? "" : object.optString("labels"));
                values.put("update_time", "null".equals(object.optString("update_time")) ? "" : object.optString("update_time"));
                values.put("wx_user_id", object.optInt("wx_user_id"));
                values.put("xversion", object.optLong("xversion"));
                values.put("remark", "null".equals(object.optString("remark")) ? "" : object.optString("remark"));

                SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
                // The where clause uses getInt, so an element without id throws and returns false,
                // while earlier elements stay written since no transaction wraps the loop.
                Cursor cursor = sqLiteDatabase.query("potential_user", new String[]{}, "id=?", new String[]{object.getInt("id") + ""}, null, null, null);
                // 判断cursor是否为空
                if (cursor != null && cursor.moveToFirst()) {
                    DatabaseManager.getInstance().openDatabase()
                            .update("potential_user", values, "id=?", new String[]{object.getInt("id") + ""});
                } else {
                    DatabaseManager.getInstance().openDatabase()
                            .insert("potential_user", null, values);
                }
                cursor.close();
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @JavascriptInterface
    public void startRecording(String url) {
        // The first call builds an audio-only pusher; later calls reuse it and its config.
        if (mLivePusher == null) {
            mLivePushConfig = new TXLivePushConfig();
            mLivePusher = new TXLivePusher(mContext);
            mLivePushConfig.enablePureAudioPush(true);     //开启纯音频推流
            mLivePusher.setConfig(mLivePushConfig);
        }
        // The URL is trimmed first; a result of -5 is only logged, and the method returns nothing
        // to JavaScript either way.
        int result = mLivePusher.startPusher(url.trim());
        if (result == -5) {
            Log.i("tencent", "startRTMPPush: license 校验失败");
        }

    }

    @JavascriptInterface
    public void stopRecording() {
        // mLivePusher is created only in startRecording, so this must come after at least one
        // startRecording call.
        mLivePusher.stopPusher();
    }

    @JavascriptInterface
    public void startVideoing(String url,
                              String headIcon,
                              String wx_user_id,
                              String channel_id,
                              String live_channel_play_id,
                              String postUrl,
                              String dateString) {
        // Forwards all seven strings unchanged as same-named extras to CameraActivity, logging
        // each one first.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(mActivity, CameraActivity.class));
        Log.e("startVideoing", "startVideoing:url " + url);
        Log.e("startVideoing", "startVideoing:urheadIconl " + headIcon);
        Log.e("startVideoing", "startVideoing:wx_user_id " + wx_user_id);
        Log.e("startVideoing", "startVideoing:channel_id " + channel_id);
        Log.e("startVideoing", "startVideoing:live_channel_play_id " + live_channel_play_id);
        Log.e("startVideoing", "startVideoing:postUrl " + postUrl);
        Log.e("startVideoing", "startVideoing:dateString " + dateString);
        intent.putExtra("url", url);
        intent.putExtra("headIcon", headIcon);
        intent.putExtra("wx_user_id", wx_user_id);
        intent.putExtra("channel_id", channel_id);
        intent.putExtra("live_channel_play_id", live_channel_play_id);
        intent.putExtra("postUrl", postUrl);
        intent.putExtra("dateString", dateString);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void startScreen(String wx_user_id,
                            String channel_id,
                            String live_channel_play_id,
                            String rtmpUrl) {
        // Passes the four values as same-named extras to ScreenAnchorActivity.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(mActivity, ScreenAnchorActivity.class));
        intent.putExtra("wx_user_id", wx_user_id);
        intent.putExtra("channel_id", channel_id);
        intent.putExtra("live_channel_play_id", live_channel_play_id);
        intent.putExtra("rtmpUrl", rtmpUrl);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void startTRTC(int roomId, String userId, String userSig, String headIcon, int role, String nickname) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(mActivity, TRTCVideoRoomActivity.class));
        intent.putExtra("sdk_app_id", 0); // TRTC SDKAppID
        intent.putExtra("user_sig", userSig);
        intent.putExtra("room_id", roomId);
        intent.putExtra("user_id", userId);
        // Any role other than anchor becomes audience, while the raw value still goes out under
        // "type".
        if (role == TRTCCloudDef.TRTCRoleAnchor) {
            intent.putExtra("role", TRTCCloudDef.TRTCRoleAnchor);
        } else {
            intent.putExtra("role", TRTCCloudDef.TRTCRoleAudience);
        }
        intent.putExtra("type", role);
        intent.putExtra("nickname", nickname);
        intent.putExtra("tid", SPUtil.getInstance().getTid(mActivity));
        // The room number is also sent as text, e.g. 1024 becomes "1024"; the "head_iocn" key must
        // match what the room activity reads.
        intent.putExtra("play_id", String.valueOf(roomId));
        intent.putExtra("head_iocn", headIcon);
        mActivity.startActivity(intent);
    }

    /**
     * Maps 1 to a chat session; any other value, including 0 and negatives, maps to the timeline.
     */
    private int getReq(int type) {
        if (type == 1) {
            return SendMessageToWX.Req.WXSceneSession;
        }
        return SendMessageToWX.Req.WXSceneTimeline;
    }
}
