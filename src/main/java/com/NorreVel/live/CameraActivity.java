/*
 * Runs the anchor side of a live broadcast. onCreate reads the push URL, play id, user ids and
 * scheduled end time from the Intent, then builds the MLVBLiveRoomImpl, the views, the web overlay
 * and the dialogs, and starts the camera preview once record permission is held. The start button
 * pushes the stream, and the room answers through onSuccess or onError; success starts the timers,
 * the blinking indicator and the server start request. Two Timer threads then drive the screen:
 * one ticks the on-air clock every second and checks the end time, and the other polls the server
 * for viewers, orders, rewards and chat. Poll results go through runOnUiThread helpers that append
 * to the shared mMsgList, the danmaku layer, the reward names and the earnings labels, while
 * network observer callbacks stop and restart the push.
 */
package com.NorreVel.live;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.NorreVel.R;
import com.NorreVel.appcontext.MyApplication;
import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.live.beauty.TCBeautyControl;
import com.NorreVel.live.beauty.TCBeautyDialogFragment;
import com.NorreVel.net.NetStateChangeObserver;
import com.NorreVel.net.NetStateChangeReceiver;
import com.NorreVel.net.NetworkType;
import com.NorreVel.net.OkgoUtils;
import com.NorreVel.net.OnRequsetCallBack;
import com.NorreVel.pk.TelmeTec;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.telmetec.net.common.MessageEvent;
import com.telmetec.net.common.ToastUtil;
import com.telmetec.net.common.URLSAddress;
import com.telmetec.trtc.danmaku.DanmuMgr;
import com.telmetec.trtc.heart.HeartLayout;
import com.telmetec.trtc.utils.UpLoadFile;
import com.telmetec.trtc.utils.Utils;
import com.telmetec.trtc.widget.iconnumber.BaseModel;
import com.telmetec.trtc.widget.iconnumber.GoodsDialog;
import com.telmetec.trtc.widget.iconnumber.GoodsEntry;
import com.telmetec.trtc.widget.iconnumber.ShareDialog;
import com.telmetec.trtc.widget.image.CircleImageView;
import com.telmetec.trtc.widget.msg.ChatEntity;
import com.telmetec.trtc.widget.msg.MsgListAdapter;
import com.telmetec.trtc.widget.reward.RewardEntry;
import com.telmetec.trtc.widget.reward.RewardView;
import com.telmetec.trtc.widget.upload.BottomDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import master.flame.danmaku.controller.IDanmakuView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 主播推流界面：采集摄像头画面并推流，定时拉取消息、订单和打赏信息，在列表和弹幕上显示。
 */
@SuppressWarnings("ALL")
public class CameraActivity extends AppCompatActivity implements MLVBLiveRoomImpl.StandardCallback, NetStateChangeObserver {

    /**
     * Seconds on air. Only BroadcastTimerTask increments it, on the timer thread; each new value
     * is then handed to the UI thread through onBroadcasterTimeUpdate.
     */
    protected long mSecond = 0; //时长，秒为单位
    /**
     * Blocks a second start click while a push is pending or running. A click and onSuccess set it
     * true, and onError clears it so the start button works again.
     */
    private boolean isStarting = false;
    // 推流失败后连续自动重试的次数；点击开始或推流成功时清零
    private int mPushRetries = 0;
    /**
     * Torch state as last confirmed by enableTorch returning true; it is never flipped when the
     * call fails.
     */
    private boolean mFlashOn;
    /**
     * Created in onCreate before initView, because initView gives it a handler, wraps it in
     * TCBeautyControl and may start the preview through startPublish.
     */
    private MLVBLiveRoomImpl mMLVBLiveRoom;
    private ImageView mHeadIcon, mRecordBall;
    private Button mFlashView;
    private AppCompatButton mStart;

    //    弹幕消息线程
    private Timer mHeartTimer, mMsgTimer, mBroadcastTimer;
    private TCBeautyControl mBeautyControl;

    //    直播状态和计时标签
    private TextView mBroadcastTime, mMemberCount;
    //    动画
    private ObjectAnimator mObjAnim;
    //    聊天和弹幕
    private ListView mMsgListView;
    private TXCloudVideoView mTXCloudVideoView;
    private HeartLayout mHeartLayout;
    //    消息和弹幕
    private List<ChatEntity> mMsgList;
    private MsgListAdapter mMsgListAdapter;
    private DanmuMgr mDanmuMgr;
    /**
     * Kept so that stopTimer can cancel the clock task; the clock Timer itself is left running.
     */
    private BroadcastTimerTask mBroadcastTimerTask;
    //    推流参数
    private String rmptUrl;
    private String headIcon;
    private String live_channel_play_id;
    /**
     * Starts as the "postUrl" extra, but each MsgTimerTask run overwrites it with the sync
     * endpoint before posting.
     */
    private String postUrl;
    private String wx_user_id;
    private AppCompatTextView pay_people;
    private AppCompatTextView pay_number;
    private AppCompatTextView reward_money;
    private AppCompatTextView reward_people;
    private AppCompatTextView finish;
    private AppCompatTextView fans;
    /**
     * Top rewarders, rebuilt by MsgTimerTask whenever the reward array is present. Its elements
     * are RewardEntry objects, which notifyReward casts back from BaseModel before reading names.
     */
    private List<BaseModel> mRewardEntryList;
    private ShareDialog mShareDialog;
    private RewardView first, second, three;

    /**
     * The "dateString" extra, parsed with mDateFormat into mEndTime.
     */
    private String dateString;
    /**
     * Scheduled end of the broadcast. It stays null when parsing throws ParseException, and then
     * the end-time check in onBroadcasterTimeUpdate never fires.
     */
    private Date mEndTime;
    /**
     * Year-month-day and 24-hour time separated by a space, read in the device's default time
     * zone.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private CircleImageView mIconNmuberView;
    private GoodsDialog mGoodsDialog;
    //    商品列表数据
    private int goodsSize = 0;
    /**
     * Shared by postLiving and MsgTimerTask. Each of them clears it, refills it from its GOODS
     * array and passes it to mGoodsDialog.notifyData.
     */
    private List<GoodsEntry> mGoodsEntries = new ArrayList<>();
    private String channel_id;
    /**
     * Set once by postLiving when the presenter's extra_data carries the show-total flag, and
     * never cleared here. It makes notifyMsg show online and viewer counts together.
     */
    private boolean isShowOnLine = false;
    /**
     * Sender name of the newest entry in mMsgList. MsgTimerTask uses it to skip a join notice for
     * that same name; for example, with "A" last shown and logins [A, B], only B gets a notice.
     */
    private String lastNickname = "";
    private WebView mWebview;
    private FrameLayout mFrameLayout;
    private AppCompatImageView mUser_up_image;
    private ImageButton mClearImg;
    /**
     * Built on the first click and reused afterwards; startTrunTable dismisses it when its request
     * finishes.
     */
    private androidx.appcompat.app.AlertDialog mStartTurnTableDialog;
    private BottomDialog mCameraDialog;
    private AlertDialog bannedDialog;
    /**
     * Read by the dialog's confirm listener at click time. Because the listener is created only
     * once, this field is how a reused dialog mutes the most recently tapped sender.
     */
    private ChatEntity mBannedEntity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is shown, so the camera feed is not
        // interrupted by screen timeout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_camera);

        Intent intent = getIntent();

        rmptUrl = intent.getStringExtra("url");
        headIcon = intent.getStringExtra("headIcon");
        live_channel_play_id = intent.getStringExtra("live_channel_play_id");
        wx_user_id = intent.getStringExtra("wx_user_id");
        channel_id = intent.getStringExtra("channel_id");
        postUrl = intent.getStringExtra("postUrl");
        dateString = intent.getStringExtra("dateString");

        try {
            // SimpleDateFormat.parse is lenient by default, so out-of-range fields roll over
            // instead of failing.
            mEndTime = mDateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Must come before initView, which configures this room and may start its preview.
        mMLVBLiveRoom = new MLVBLiveRoomImpl(CameraActivity.this);

        initView();

        // Runs after initView so that the red-packet button's loadUrl finds mWebview ready by the
        // time any click can arrive.
        initWebView();

        // The dialogs take the play id and user id read above, so this runs after the extras are
        // stored.
        initDialog();

        // Only the broadcast receiver is registered here. The observer that receives
        // onNetConnected and onNetDisconnected is added in onResume and removed in onPause, so
        // those callbacks only arrive while the screen is in the foreground.
        NetStateChangeReceiver.registerReceiver(this);

        // Delivers MessageEvent to onMessage; it is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

    }

    @SuppressLint("AddJavascriptInterface")
    private void initWebView() {
        IWXAPI iwxapi = MyApplication.getIWXAPI();
        mFrameLayout = findViewById(R.id.trtc_webview_frame);
        // A tap on the overlay frame hides it; onPageFinished makes it visible again when the next
        // page loads.
        mFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFrameLayout.setVisibility(View.GONE);
            }
        });

        mWebview = findViewById(R.id.webView);
        ViewGroup.LayoutParams layoutParams = mWebview.getLayoutParams();
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        // Integer division runs first: a 1920-pixel screen gives 1920 / 3 = 640, times 2 = 1280. A
        // 1000-pixel screen gives 333 * 2 = 666.
        layoutParams.height = heightPixels / 3 * 2;
        mWebview.setLayoutParams(layoutParams);
        WebSettings webSettings = mWebview.getSettings();
        // Pages loaded here reach the app's bridge under the name "telmetec_app".
        mWebview.addJavascriptInterface(new TelmeTec(this, iwxapi), "telmetec_app");
        // 是否支持访问文件
        webSettings.setAllowFileAccess(true);
        //设置适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 是否支持缩放
        webSettings.setSupportZoom(true);


        // 是否显示缩放按钮
        webSettings.setBuiltInZoomControls(true);

        // 隐藏缩放按钮
        webSettings.setDisplayZoomControls(false);

        // 设置WebView的内容适应屏幕的大小
        webSettings.setUseWideViewPort(true);

        // mWebView适应屏幕大小
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setSupportMultipleWindows(false);

        //设置DOM Storage功能,localStorage的支持
        webSettings.setDomStorageEnabled(true);
        // JavaScript must be on for loaded pages to reach the bridge object registered above.
        webSettings.setJavaScriptEnabled(true);

        // 地理定位功能
        webSettings.setGeolocationEnabled(true);

        //不允许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //enable navigator.plugins
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);


        //LOAD_CACHE_ONLY: 只从缓存中加载页面
        //LOAD_DEFAULT: 根据cache-control决定是否从网络上取数据
        //LOAD_NO_CACHE:不读取缓存，只去网络上获取数据
        //LOAD_CACHE_ELSE_NETWORK: 只要本地有就读取缓存，没有则去网络上获取数据
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        //启用数据库存储
        webSettings.setDatabaseEnabled(true);

        //支持自动加载图片
        webSettings.setBlockNetworkImage(false);

        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // Pages appear in the overlay only after loading. Certificate errors abort the load, and
        // each finished page makes the frame visible.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses the page with the certificate error, so it is never shown and
                // onPageFinished does not reveal the overlay for it.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This fires for every finished page, redirects included, so any load into
                // mWebview brings the overlay up.
                mFrameLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initDialog() {
        // Filled later by MsgTimerTask; notifyReward reads it.
        mRewardEntryList = new ArrayList<>();

        mGoodsDialog = new GoodsDialog(CameraActivity.this, live_channel_play_id);

        mShareDialog = new ShareDialog(this, live_channel_play_id, wx_user_id,0);

        mCameraDialog = new BottomDialog(this);
    }

    /**
     * Four thirds of the screen height, with integer division first: 1920 / 3 = 640, times 4 =
     * 2560.
     */
    protected int getPeekHeight() {

        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        return (heightPixels / 3) * 4;
    }

    /**
     * 初始化UI内容
     */
    private void initView() {

        mUser_up_image = findViewById(R.id.user_up_image);
        mIconNmuberView = findViewById(R.id.shopcard);
        // Opens the goods list, whose contents postLiving and MsgTimerTask keep refreshed.
        mIconNmuberView.setOnClickListener(v -> {
            mGoodsDialog.show();
        });


        mMsgList = new ArrayList<>();
        mMsgListView = findViewById(R.id.im_msg_listview);
        // The adapter holds this same list object, so notifyMsg can mutate mMsgList and then call
        // notifyDataSetChanged.
        mMsgListAdapter = new MsgListAdapter(CameraActivity.this, mMsgListView, mMsgList);
        mMsgListView.setAdapter(mMsgListAdapter);

        mMsgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChatEntity chatEntity = mMsgList.get(position);
                // Only entries with a nonzero sender id open the mute dialog; entries whose id is
                // 0 are ignored.
                if (chatEntity.getWx_user_id()!=0){
                    banned_post(chatEntity);
                }
            }
        });

        mTXCloudVideoView = findViewById(R.id.anchor_video_view);
        mTXCloudVideoView.setLogMargin(10, 10, 45, 55);

        mFlashView = (Button) findViewById(R.id.anchor_btn_flash);
        mStart = findViewById(R.id.startlive);
        mBroadcastTime = (TextView) findViewById(R.id.anchor_tv_broadcasting_time);
        // Shown until the first clock tick replaces it through onBroadcasterTimeUpdate.
        mBroadcastTime.setText(String.format(Locale.US, "%s", "00:00:00"));

        mRecordBall = (ImageView) findViewById(R.id.anchor_iv_record_ball);
        mHeadIcon = (ImageView) findViewById(R.id.anchor_iv_head_icon);

        showHeadIcon(mHeadIcon, headIcon);

        mMemberCount = (TextView) findViewById(R.id.anchor_tv_member_counts);
        // Placeholder until the first sync response reports viewer counts.
        mMemberCount.setText("在看0");
        mHeartLayout = (HeartLayout) findViewById(R.id.heart_layout);
        IDanmakuView danmakuView = (IDanmakuView) findViewById(R.id.anchor_danmaku_view);
        mDanmuMgr = new DanmuMgr(this);
        mDanmuMgr.setDanmakuView(danmakuView);
        // Resumed at once so that danmaku added by MsgTimerTask can be drawn as soon as orders
        // arrive.
        mDanmuMgr.resume();


        // A Handler created here on the main thread is bound to the main looper.
        mMLVBLiveRoom.setListenerHandler(new Handler());
        // The beauty dialog drives this same room, and startPublish reads its current parameters.
        mBeautyControl = new TCBeautyControl(mMLVBLiveRoom);

        // When permission is not yet held, the preview starts later from
        // onRequestPermissionsResult once every requested permission is granted.
        if (TCUtils.checkRecordPermission(this)) {
            startPublish();
        }
        pay_people = findViewById(R.id.pay_people);
        pay_number = findViewById(R.id.pay_number);
        reward_money = findViewById(R.id.reward_money);
        reward_people = findViewById(R.id.reward_people);
        finish = findViewById(R.id.finish);
        fans = findViewById(R.id.fans);
        first = findViewById(R.id.first);
        second = findViewById(R.id.second);
        three = findViewById(R.id.three);

        // The bottom dialog starts the camera or the album; the chosen image comes back through
        // onActivityResult.
        findViewById(R.id.upImage).setOnClickListener(v -> mCameraDialog.show());
        mClearImg = findViewById(R.id.clear);
        mClearImg.setOnClickListener(v -> {
            // Disabled until clearImag's request finishes, so repeated taps cannot queue extra
            // clear requests; onFinish enables it again after both success and error.
            mClearImg.setEnabled(false);
            clearImag();
        });

        findViewById(R.id.startGame).setOnClickListener(v -> {
            if (mStartTurnTableDialog == null) {
                mStartTurnTableDialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("亲确定要发起转盘抽奖？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                startTrunTable();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
            }
            mStartTurnTableDialog.show();
        });

        findViewById(R.id.sendredpager).setOnClickListener(v -> {
            // Loads the red-packet page into the overlay, passing the user id, tid and play id as
            // query parameters; onPageFinished then shows the frame.
            mWebview.loadUrl("https://wxvip.example/live_red_paper?uid=" + wx_user_id + "&tid=" + SPUtil.getInstance().getTid(CameraActivity.this)+"&play_id="+live_channel_play_id);
        });
    }

    /**
     * Confirmation dialog for muting a chat sender. It is built on first use, and later calls
     * replace its message text and the sender it mutes.
     */
    private void banned_post(ChatEntity chatEntity) {
        // Stored in a field because the confirm listener is built only once and must act on
        // whichever sender was tapped last.
        mBannedEntity = chatEntity;
        if (bannedDialog==null){
            bannedDialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("需要将"+chatEntity.getSenderName()+"禁言吗")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Adds the sender to the blacklist with function_type live. Success
                            // shows a notice, and no callback reports a failure.
                            PostRequest<String> stringPostRequest = OkGo.<String>post(URLSAddress.live + "/sys/uums/wxUserBlacklist/addsave")
                                    .params("tid", SPUtil.getInstance().getTid(CameraActivity.this.getApplicationContext()))
                                    .params("wx_user_id", mBannedEntity.getWx_user_id())
                                    .params("function_type","live");
                            stringPostRequest.execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    ToastUtil.showLong(CameraActivity.this,"添加黑名单成功");
                                }
                            });

                        }
                    }).create();
        }else{
            // On reuse only the message text changes; the listeners keep reading mBannedEntity.
            bannedDialog.setMessage("需要将"+chatEntity.getSenderName()+"禁言吗");
        }
        bannedDialog.show();
    }

    final void startTrunTable() {
        // Requests one prize round of type goods, with a count of 1 and a limit_time of 0, for
        // this play.
        PostRequest<String> stringPostRequest = OkGo.<String>post(URLSAddress.live + "/red/front/red_Paper/create_red_paper")
                .params("play_id", live_channel_play_id)
                .params("uid", wx_user_id)
                .params("tid", SPUtil.getInstance().getTid(this))
                .params("num", 1)
                .params("limit_time", 0)
                .params("redType", "goods");

        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();

                try {
                    JSONObject jsonObject = new JSONObject(body);
                    JSONObject object_json = jsonObject.optJSONObject("object");
                    // A response without an "object" member makes optJSONObject return null, so
                    // this line throws and the catch below skips the notice.
                    String start_time = object_json.optString("start_time");
                    String end_time = object_json.optString("end_time");
                    ToastUtil.showLong(CameraActivity.this, "抽奖转盘将在" + start_time + "开始");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both success and error, so the confirmation dialog always closes once
                // the request is over.
                mStartTurnTableDialog.dismiss();

            }
        });
    }

    private void clearImag() {
        // Asks the server to clear the play's background image.
        PostRequest<String> stringPostRequest = OkGo.<String>post(URLSAddress.live + "/live/front/play/channelPlay/clearImg")
                .params("live_play_id", live_channel_play_id);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                mClearImg.setEnabled(true);
            }

            @Override
            public void onSuccess(Response<String> response) {
                // Success only shows a wait notice. The image view itself is hidden later, by
                // MsgTimerTask, when BACKGROUND_IMAGE carries the clear marker.
                ToastUtil.showLong(CameraActivity.this, "正在清屏，请等待...");
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Toast.makeText(CameraActivity.this, "清除图片失败,请稍后重试", Toast.LENGTH_SHORT).show();

            }
        });
    }


    /**
     * Activity 生命周期 onResume
     */
    @Override
    protected void onResume() {
        super.onResume();
        // While registered, this activity gets onNetConnected and onNetDisconnected; the pairing
        // with onPause means no push restart happens in the background.
        NetStateChangeReceiver.registerObserver(this);
    }

    /**
     * Activity 生命周期 onPause
     */
    @Override
    protected void onPause() {
        super.onPause();
        NetStateChangeReceiver.unRegisterObserver(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MessageEvent messageEvent) {
        String extData = messageEvent.getExtdata();
        if (extData != null && extData.equals("app_reward")) {
            int type = messageEvent.getType();
            mFrameLayout.setVisibility(View.GONE);
            if (type == 0) {
                ToastUtil.showLong(CameraActivity.this, "支付成功");
            }
            if (type == 1) {
                ToastUtil.showLong(CameraActivity.this, "支付失败");
            }
        }
    }

    /**
     * Activity 生命周期 onDestroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The network receiver and the EventBus subscription are released first, so no callback
        // reaches views that are being torn down.
        NetStateChangeReceiver.unRegisterReceiver(this);
        EventBus.getDefault().unregister(this);
        mMLVBLiveRoom.stopLocalPreview();
        stopRecordAnimation();
        // Cancels the clock task and the whole polling Timer, which stops both polling tasks.
        stopTimer();
        if (mDanmuMgr != null) {
            mDanmuMgr.destroy();
            // Nulling it makes handleDanmuMsg ignore order results that arrive after destruction.
            mDanmuMgr = null;
        }
    }

    /**
     * 按钮点击事件入口
     *
     * @param view
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                finish();
                break;
            case R.id.startlive:
                if (!isStarting) {
                    isStarting = true;
                    // A manual start restores the full budget of three automatic retries in
                    // onError.
                    mPushRetries = 0;
                    mMLVBLiveRoom.startPushStream(rmptUrl, CameraActivity.this);
                }
                break;
            case R.id.switch_cam:
                if (mMLVBLiveRoom != null) {
                    mMLVBLiveRoom.switchCamera();
                }
                break;
            case R.id.anchor_btn_flash:
                // The state flips only when enableTorch reports success; a null room or a false
                // result leaves mFlashOn as it was and shows the failure toast.
                if (mMLVBLiveRoom != null && mMLVBLiveRoom.enableTorch(!mFlashOn)) {
                    mFlashOn = !mFlashOn;
                    mFlashView.setBackgroundDrawable(mFlashOn ? getResources().getDrawable(R.drawable.flash_on)
                            : getResources().getDrawable(R.drawable.flash_off));
                } else {
                    Toast.makeText(getApplicationContext(), "打开闪光灯失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.beauty_btn:
                // Toggles the beauty panel: dismiss it if its fragment is attached, otherwise show
                // it.
                if (mBeautyControl.isAdded()) {
                    mBeautyControl.dismiss();
                } else {
                    mBeautyControl.show(getSupportFragmentManager(), "");
                }
                break;
            case R.id.finish:
                // False selects the branch that posts the over request and finishes only when the
                // server confirms.
                showExitInfoDialog("您需要提前结束当前直播吗", false);
                break;
            case R.id.reward_layout:
                mShareDialog.show();
                break;
        }
    }

    private void postLiving() {
        // Called from onSuccess, so it is posted again after every successful push, including
        // pushes restarted by onNetConnected. Errors are ignored.
        String url = URLS.LiveAddress + "/live/front/play/channelPlay/start";
        HashMap<String, String> params = new HashMap<>();
        params.put("live_channel_play_id", live_channel_play_id);
        params.put("field_name", "presenter");
        OkgoUtils.postService(url, params, new OnRequsetCallBack() {
            @Override
            public void onError(String error) {

            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONObject object_json = jsonObject.optJSONObject("object");
                    JSONObject presenter_json = object_json.optJSONObject("presenter");
                    if (presenter_json != null) {
                        // Falls back to 1 when the presenter has no fans field.
                        int fans = presenter_json.optInt("fans",1);
                        CameraActivity.this.fans.setText("粉丝" + fans);
                        String extra_data = presenter_json.optString("extra_data");
                        // A plain substring test on the extra_data text; once it matches,
                        // isShowOnLine stays true.
                        if (extra_data != null && extra_data.contains("show_total_live_users=true")) {
                            isShowOnLine = true;
                        }
                    }
                    JSONObject liveunits_json = object_json.optJSONObject("liveunits");
                    if (liveunits_json != null) {

                        JSONArray GOODS_array = liveunits_json.optJSONArray("GOODS");
                        if (GOODS_array != null) {
                            goodsSize = GOODS_array.length();
                            QBadgeView qBadgeView = new QBadgeView(CameraActivity.this);

                            // The badge shows the item count; for example, three goods give a
                            // badge of 3.
                            qBadgeView.setShowShadow(false).bindTarget(mIconNmuberView).setBadgeNumber(goodsSize);
                            mGoodsEntries.clear();
                            for (int i = 0; i < GOODS_array.length(); i++) {
                                JSONObject single_goods_json = GOODS_array.optJSONObject(i);
                                long goods_id = single_goods_json.optLong("id");
                                String caption = single_goods_json.optString("caption");
                                String goods_img = single_goods_json.optString("goods_img");
                                double goods_price = single_goods_json.optDouble("goods_price");
                                // Goods without an isshow field count as shown.
                                boolean isshow = single_goods_json.optBoolean("isshow", true);
                                mGoodsEntries.add(new GoodsEntry(goods_img, caption, goods_price, isshow, goods_id));
                            }
                            mGoodsDialog.notifyData(mGoodsEntries);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 显示主播头像
     */
    private void showHeadIcon(ImageView view, String url) {
        TCUtils.showPicWithUrl(CameraActivity.this, view, url, R.drawable.face);
    }

    /**
     * 直播结果回调
     *
     * @param errCode 错误码
     * @param errMsg  错误信息
     */
    @Override
    public void onError(int errCode, String errMsg) {
        isStarting = false;

        // The listed codes and the default case retry the push immediately with the same URL, at
        // most three times in a row. Only 1101 shows the message and stops. isStarting is reset
        // first, so the start button works again.
        switch (errCode) {
            case TXLiveConstants.PUSH_ERR_NET_DISCONNECT:
            case TXLiveConstants.PUSH_ERR_INVALID_ADDRESS:
                Toast.makeText(CameraActivity.this, errMsg, Toast.LENGTH_LONG).show();
                // The post-increment compares first: errors with the counter at 0, 1 and 2 retry,
                // so there are three retries. The fourth error sees 3, does not retry and leaves
                // the counter at 4 until a click or a success resets it.
                if (mPushRetries++ < 3) {
                    mMLVBLiveRoom.startPushStream(rmptUrl, CameraActivity.this);
                }
                break;
            case TXLiveConstants.PUSH_WARNING_NET_BUSY:
                Toast.makeText(CameraActivity.this, errMsg, Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(CameraActivity.this, "开始失败" + errMsg, Toast.LENGTH_LONG).show();
                // Shares mPushRetries with the network branch above, so a mix of error kinds draws
                // on the same budget of three.
                if (mPushRetries++ < 3) {
                    mMLVBLiveRoom.startPushStream(rmptUrl, CameraActivity.this);
                }
                break;
        }
    }

    /**
     * 直播结果回调
     */
    @Override
    public void onSuccess() {
        Toast.makeText(CameraActivity.this, "开始直播成功", Toast.LENGTH_SHORT).show();
        // Kept true so that the start button stays inert while the stream is live.
        isStarting = true;
        mPushRetries = 0;
        // Hides the start button. startTimer's null checks mean a later success, for example after
        // a reconnect, does not create second timers.
        mStart.setVisibility(View.GONE);
        startTimer();
        startRecordAnimation();
        postLiving();
    }

    @Override
    public void onNetDisconnected() {
        Toast.makeText(CameraActivity.this, "当前网络无连接，停止推流", Toast.LENGTH_LONG).show();
        // Only the pusher stops; the clock and the polling timers keep running.
        mMLVBLiveRoom.stopPusher();
    }

    @Override
    public void onNetConnected(NetworkType networkType) {
        // Pushes again with the same URL on every reconnection, whatever isStarting holds.
        // mPushRetries is not reset here.
        mMLVBLiveRoom.startPushStream(rmptUrl, CameraActivity.this);
    }

    private void notifyReward() {
        // Fills up to three rank labels from the head of the list. The three blocks overlap, so
        // with three or more entries all of them run and the last writes the same names again.
        // With two entries only first and second are set, and labels past the list size keep their
        // earlier text.
        runOnUiThread(() -> {
            int size = mRewardEntryList.size();
            if (size > 2) {
                RewardEntry rewardEntry = (RewardEntry) mRewardEntryList.get(0);
                if (rewardEntry != null) {
                    first.setText(rewardEntry.getName());
                }
                RewardEntry rewardEntry1 = (RewardEntry) mRewardEntryList.get(1);
                if (rewardEntry1 != null) {
                    second.setText(rewardEntry1.getName());
                }
                RewardEntry rewardEntry2 = (RewardEntry) mRewardEntryList.get(2);
                if (rewardEntry2 != null) {
                    three.setText(rewardEntry2.getName());
                }
            }
            if (size > 1) {
                RewardEntry rewardEntry = (RewardEntry) mRewardEntryList.get(0);
                if (rewardEntry != null) {
                    first.setText(rewardEntry.getName());
                }
                RewardEntry rewardEntry1 = (RewardEntry) mRewardEntryList.get(1);
                if (rewardEntry1 != null) {
                    second.setText(rewardEntry1.getName());
                }
            }
            if (size > 0) {
                RewardEntry rewardEntry = (RewardEntry) mRewardEntryList.get(0);
                if (rewardEntry != null) {
                    first.setText(rewardEntry.getName());
                }
            }

            // The share dialog receives the whole list, not just the top three.
            mShareDialog.setdata(mRewardEntryList);
        });

    }


    private void startTimer() {
        // Each null check makes repeated calls harmless. Daemon timers do not keep the process
        // alive; the clock's first tick comes after one second and then every second.
        if (mBroadcastTimer == null) {
            mBroadcastTimer = new Timer(true);
            mBroadcastTimerTask = new BroadcastTimerTask();
            mBroadcastTimer.schedule(mBroadcastTimerTask, 1000, 1000); //延迟1000ms,每隔1000ms执行一次task
        }
        if (mMsgTimer == null) {
            //定时从服务器获取观众、订单和消息
            mMsgTimer = new Timer(true);
            MsgTimerTask msgTask = new MsgTimerTask();
            MessageTimerTask messageTimerTask = new MessageTimerTask();
            // Both polling tasks share one Timer thread, the sync every 5 s and the chat refresh
            // every 2 s, each starting after 1 s. Their HTTP replies are asynchronous and can
            // arrive in any order.
            mMsgTimer.schedule(msgTask, 1000, 5 * 1000);
            mMsgTimer.schedule(messageTimerTask, 1000, 2 * 1000);
        }

    }

    private void stopTimer() {
        if (mBroadcastTimer != null) {
            // Only the clock task is cancelled here, while the message Timer is cancelled whole.
            // The fields stay non-null, so a later startTimer call schedules nothing in this
            // instance.
            mBroadcastTimerTask.cancel();
        }
        if (mMsgTimer != null) {
            mMsgTimer.cancel();
        }
    }

    private class BroadcastTimerTask extends TimerTask {

        @Override
        public void run() {
            // Incremented on the timer thread, then posted to the UI thread with the value current
            // when the runnable runs.
            mSecond++;
            runOnUiThread(() -> onBroadcasterTimeUpdate(mSecond));
        }
    }

    /**
     * 定时回调
     */
    protected void onBroadcasterTimeUpdate(long second) {

        // TCUtils turns the second count into the on-screen clock text.
        mBroadcastTime.setText(TCUtils.formattedTime(second));
        Date NewTime = new Date();
        // Checked on every tick. Once the end time has passed, stopTimer cancels the clock task so
        // no more ticks follow, and the dialog's confirm button finishes the activity.
        if (mEndTime != null && mEndTime.before(NewTime)) {
            stopTimer();
            AlertDialog.Builder builder = new AlertDialog.Builder(CameraActivity.this);
            builder.setMessage("当前直播到结束时间了。退出直播")
                    .setTitle("提示")
                    .setPositiveButton("确定", (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * 直播中指示灯闪烁动画
     */
    private void startRecordAnimation() {
        // Fades the recording dot from opaque to clear and back within one second, repeating until
        // stopRecordAnimation cancels it in onDestroy.
        mObjAnim = ObjectAnimator.ofFloat(mRecordBall, "alpha", 1f, 0f, 1f);
        mObjAnim.setDuration(1000);
        mObjAnim.setRepeatCount(ValueAnimator.INFINITE);
        mObjAnim.start();
    }

    /**
     * 插入弹幕
     *
     * @param headpic  发送弹幕用户头像
     * @param userName 发送弹幕用户名
     * @param content  弹幕内容
     */
    protected void handleDanmuMsg(String headpic, String userName, String content) {
        // The null check covers timer callbacks that arrive after onDestroy has released the
        // manager.
        if (mDanmuMgr != null) mDanmuMgr.addDanmu(headpic, userName, content);
    }

    //  观看的人数
    private void notifyMsg(List<ChatEntity> entity, int onLinePerson, int totalPerson) {
        // Trimming happens before the new entries are added. At 1001 entries the 101 oldest are
        // removed to leave 900, then the batch is appended, so the list can briefly exceed 1000
        // until the next call.
        runOnUiThread(() -> {
            if (mMsgList.size() > 1000) {
                while (mMsgList.size() > 900) mMsgList.remove(0);
            }
            mMsgList.addAll(entity);
            mMsgListAdapter.notifyDataSetChanged();
            if (isShowOnLine) {
                // MsgTimerTask passes total_live_users as onLinePerson and total_openers as
                // totalPerson, so viewers come first and online users second.
                mMemberCount.setText("在看" + totalPerson + " " + "在线" + onLinePerson);
            } else {
                mMemberCount.setText("在看" + totalPerson);
            }
            if (!mMsgList.isEmpty()) {
                // Records the newest sender so that the next sync can skip a repeated join notice.
                lastNickname = mMsgList.get(mMsgList.size() - 1).getSenderName();
            }

        });
    }

    private void notifyMsg(List<ChatEntity> entity) {
        // Same trimming and appending as the overload above, without touching the viewer counts;
        // MessageTimerTask uses this one.
        runOnUiThread(() -> {
            if (mMsgList.size() > 1000) {
                while (mMsgList.size() > 900) mMsgList.remove(0);
            }
            mMsgList.addAll(entity);
            mMsgListAdapter.notifyDataSetChanged();
            if (!mMsgList.isEmpty()) {
                lastNickname = mMsgList.get(mMsgList.size() - 1).getSenderName();
            }
        });
    }

    private void notifyEarnings(long zan, double reward_amount, long goods_people, long goods_number) {
        runOnUiThread(() -> {
            // Two decimals in the default locale: 12.5 becomes "12.50".
            String format = String.format("%.2f", reward_amount);
            reward_people.setText("打赏:" + zan + "人");
            reward_money.setText("赏金:" + format + "元");
            pay_number.setText("销量:" + goods_number + "件");
            pay_people.setText("下单:" + goods_people + "单");
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BottomDialog.CAMERA_CODE) {
            if (resultCode == RESULT_OK) {
                try {
                    // The capture was written to the file the bottom dialog prepared; any failure
                    // while reading it is only logged.
                    File file = mCameraDialog.getFile();
                    upImage(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == BottomDialog.ALBUM_CODE) {
            //相册选择返回的URI
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                // Converts the album URI to a file; a null or missing file shows a retry notice
                // instead of uploading.
                File imageFile = Utils.getFileFromUri(uri, CameraActivity.this);
                if (imageFile != null && imageFile.exists()) {
                    upImage(imageFile);
                } else {
                    ToastUtil.showLong(this, "选择图片失败，请换一张重试");
                }

            }
        }
    }

    private void upImage(File file) {
        // Compresses the image with Luban first, then uploads the compressed file to the upimg
        // endpoint under this play id. Compression failures and upload failures each show their
        // own toast.
        Luban.with(this).load(file).setCompressListener(new OnCompressListener() {


            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                UpLoadFile.upImage(URLSAddress.live + "/live/front/play/channelPlay/upimg", live_channel_play_id, file, new UpLoadFile.UpLoadCallback() {

                    @Override
                    public void onSuccess() {
                        Toast.makeText(CameraActivity.this, "上传图片成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        Toast.makeText(CameraActivity.this, "上传图片失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(CameraActivity.this, "图片压缩失败", Toast.LENGTH_SHORT).show();
            }
        }).launch();
    }

    private void stopRecordAnimation() {
        // Null when the stream never started, since only onSuccess creates the animator.
        if (mObjAnim != null) mObjAnim.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes directly, without the confirmation dialog or the over request; the
            // event is still passed on to super.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showExitInfoDialog(String content, Boolean isStart) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CameraActivity.this, R.style.ConfirmDialogStyle);
        builder.setCancelable(true);
        builder.setTitle(content);
        // Early end: confirming posts over for this play and finishes only after the server
        // accepts it, while an error shows a toast and keeps the broadcast running.
        if (!isStart) {
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                    String over_url = URLS.LiveAddress + "/live/front/play/channelPlay/over";
                    HashMap<String, String> params = new HashMap<>();
                    params.put("live_channel_play_id", live_channel_play_id);
                    OkgoUtils.postService(over_url, params, new OnRequsetCallBack() {
                        @Override
                        public void onError(String error) {
                            Toast.makeText(CameraActivity.this, error, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onSuccess(JSONObject result) {
                            finish();

                        }
                    });
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                }
            });
        } else {
            // The other mode has no cancel button; confirming stops the preview and finishes
            // without calling the server.
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    mMLVBLiveRoom.stopLocalPreview();
                    finish();
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        // Applied after show; back still closes the dialog because it was made cancelable.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == TCUtils.REQUEST_CODE_RECORD) {
            // Any denied entry stops here with a toast. An empty result array skips the loop, so
            // startPublish runs.
            for (int ret : grantResults) {
                if (ret != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(CameraActivity.this, "获取权限失败", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            startPublish();
        }
    }

    private void startPublish() {
        mTXCloudVideoView.setVisibility(View.VISIBLE);
        TCBeautyDialogFragment.BeautyParams params = mBeautyControl.getParams();
        // The preview starts first, then the stored beauty, face-slim and eye-scale values from
        // TCBeautyControl are applied to it.
        mMLVBLiveRoom.startLocalPreview(true, mTXCloudVideoView);
        mMLVBLiveRoom.setBeautyStyle(params.mBeautyStyle, params.mBeautyProgress, params.mWhiteProgress, params.mRuddyProgress);
        mMLVBLiveRoom.setFaceSlimLevel(params.mFaceLiftProgress);
        mMLVBLiveRoom.setEyeScaleLevel(params.mBigEyeProgress);
    }

    private class MsgTimerTask extends TimerTask {

        /**
         * Reused request map, cleared and refilled on every run.
         */
        private HashMap<String, String> params = new HashMap<>();
        private List<ChatEntity> mList = new ArrayList<>();
        /**
         * Cursor state kept between runs: the newest post id and order id seen, and the server's
         * last unit and login-user versions. Each run sends them back.
         */
        private long postTextId = 0;
        private long order_info_id = 0;
        private long unit_version = 0;
        private long loginuser_version = 0;

        //        帖子内容
        private long posts_list_index = 0;
        private long posts_list_version = 0;

        @Override
        public void run() {
            // First run sends "unit_version=0&loginuser_version=0"; later runs send whatever the
            // previous response returned.
            String combination = "unit_version=" + unit_version + "&loginuser_version=" + loginuser_version;
            params.clear();
            params.put("channel_id", channel_id);
            params.put("wx_user_id", wx_user_id);
            params.put("version", combination);
            params.put("order_info_id", String.valueOf(order_info_id));
            params.put("live_channel_play_id", live_channel_play_id);
            params.put("post_text_id", String.valueOf(postTextId));
            params.put("posts_list_index", String.valueOf(posts_list_index));
            params.put("posts_list_version", String.valueOf(posts_list_version));


            // Overwrites the activity's postUrl field with the sync endpoint on every run.
            postUrl = URLS.LiveAddress + "/live/front/play/channelPlay/sync";

            OkgoUtils.postService(postUrl, params, new OnRequsetCallBack() {
                @Override
                public void onError(String error) {
                    Toast.makeText(CameraActivity.this, error, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // One buffer is reused across responses and cleared before each batch is
                        // built.
                        mList.clear();
                        JSONObject object_json = jsonObject.optJSONObject("object");
                        // Saved for the next request's version parameter.
                        unit_version = object_json.optLong("unit_version");
                        loginuser_version = object_json.optLong("loginuser_version");
                        int total_openers = object_json.optInt("total_openers");
                        int total_live_users = object_json.optInt("total_live_users");
                        int nic_fans = object_json.optInt("live_channel_presenter_level_fans", 0);
                        // A missing or zero fan count leaves the label unchanged.
                        if (nic_fans != 0) {
                            fans.setText("粉丝" + nic_fans);
                        }
                        try {
                            // liveunits_json arrives as a string holding JSON, so it is parsed
                            // separately. A failure here only skips background and goods; the
                            // later blocks have their own try.
                            JSONObject units_json = new JSONObject(object_json.optString("liveunits_json"));
                            String headimg = units_json.optString("BACKGROUND_IMAGE");
                            if (headimg != null) {
                                // The clear marker hides the uploaded background; any other value
                                // is loaded with Glide and shown.
                                if (headimg.contains("claerImg@")) {
                                    mUser_up_image.setVisibility(View.GONE);
                                } else {
                                    Glide.with(CameraActivity.this).load(headimg).into(mUser_up_image);
                                    mUser_up_image.setVisibility(View.VISIBLE);
                                }
                            }
                            JSONArray GOODS_array = units_json.optJSONArray("GOODS");
                            if (GOODS_array != null) {
                                goodsSize = GOODS_array.length();

                                QBadgeView qBadgeView = new QBadgeView(CameraActivity.this);

                                qBadgeView.setBadgeBackgroundColor(R.color.white).bindTarget(mIconNmuberView).setBadgeNumber(goodsSize);
                                mGoodsEntries.clear();
                                for (int i = 0; i < GOODS_array.length(); i++) {
                                    JSONObject single_goods_json = GOODS_array.optJSONObject(i);
                                    String caption = single_goods_json.optString("caption");
                                    String goods_img = single_goods_json.optString("goods_img");
                                    double goods_price = single_goods_json.optDouble("goods_price");
                                    boolean isshow = single_goods_json.optBoolean("isshow", true);
                                    long goods_id = single_goods_json.optLong("id");
                                    mGoodsEntries.add(new GoodsEntry(goods_img, caption, goods_price, isshow, goods_id));
                                }
                                mGoodsDialog.notifyData(mGoodsEntries);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        try {
//                            奖励信息
                            JSONObject orderInfo_json = new JSONObject(object_json.optString("liveOrderInfo_json"));
                            // When the array is present, the list is replaced wholesale, then
                            // notifyReward refreshes the labels and the share dialog.
                            JSONArray reward_array = orderInfo_json.optJSONArray("order_info_list_top_reward");
                            if (reward_array != null) {
                                mRewardEntryList.clear();
                                for (int i = 0; i < reward_array.length(); i++) {
                                    JSONObject single_reward_json = reward_array.optJSONObject(i);
                                    String nickname = single_reward_json.optString("nickname");
                                    String headimgurl = single_reward_json.optString("headimgurl");
                                    Double total_tranamnt = single_reward_json.optDouble("total_tranamnt");
                                    RewardEntry rewardEntry = new RewardEntry();
                                    rewardEntry.setImgUrl(headimgurl);
                                    rewardEntry.setName(nickname);
                                    rewardEntry.setMoney(total_tranamnt);
                                    mRewardEntryList.add(rewardEntry);
                                }
                                notifyReward();
                            }
//                        订单信息
                            JSONArray orderInfo_array = orderInfo_json.optJSONArray("order_info_list");
                            if (orderInfo_array != null) {
                                for (int i = 0; i < orderInfo_array.length(); i++) {
                                    JSONObject single_orderInfo_json = orderInfo_array.optJSONObject(i);
                                    String nickname = single_orderInfo_json.optString("nickname");
                                    String caption = single_orderInfo_json.optString("caption");
                                    double total_tranamnt = single_orderInfo_json.optDouble("total_tranamnt");
                                    String goods_type = single_orderInfo_json.optString("goods_type");
                                    int goods_total = single_orderInfo_json.optInt("goods_total", 1);
                                    String headimgurl = single_orderInfo_json.optString("headimgurl");
                                    // Reward orders and goods orders become danmaku with different
                                    // texts. Other order types add nothing but still move the
                                    // order cursor below.
                                    if (goods_type.equalsIgnoreCase("LIVE_VIDEO_REWARD")) {
                                        handleDanmuMsg(headimgurl, nickname, "打赏了" + caption + " x " + goods_total);
                                    }
                                    if (goods_type.equalsIgnoreCase("LIVE_GOODS")) {
                                        handleDanmuMsg(headimgurl, nickname, "消费" + total_tranamnt + "元购买产品");
                                    }

                                    Long order_info_id_new = single_orderInfo_json.optLong("id");
                                    // Keeps the largest id seen: ids 5, 9 and 7 leave
                                    // order_info_id at 9 for the next request.
                                    if (order_info_id < order_info_id_new) {
                                        order_info_id = order_info_id_new;
                                    }
                                }
                            }
                            double total_reward_tranamnt = orderInfo_json.optDouble("total_reward_tranamnt");
                            long goods_num = orderInfo_json.optLong("goods_num");
                            long goods_people = orderInfo_json.optLong("goods_people");
                            long reward_num = orderInfo_json.optLong("reward_num");
                            // Totals from the same order block update the earnings labels.
                            notifyEarnings(reward_num, total_reward_tranamnt, goods_people, goods_num);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONArray login_users_array = new JSONArray(object_json.optString("list_login_users_json"));

                            for (int i = 0; i < login_users_array.length(); i++) {
                                JSONObject single_login_json = login_users_array.optJSONObject(i);
                                String nickname = single_login_json.optString("nickname");
                                // Compared only with the sender shown last before this batch, so
                                // two equal nicknames inside one batch both produce notices.
                                if (!lastNickname.equals(nickname)) {
                                    ChatEntity chatEntity = new ChatEntity();

                                    chatEntity.setSenderName(nickname);
                                    chatEntity.setType(0);
                                    chatEntity.setContent("进入房间");
                                    mList.add(chatEntity);
                                }

                            }
                            //                        观众发送的信息
                            JSONObject posts_json = object_json.optJSONObject("liveBbsPost");
                            // The post cursors are taken from the response before its list is
                            // parsed; a missing liveBbsPost throws and skips this block.
                            posts_list_index = posts_json.optLong("posts_list_index");
                            posts_list_version = posts_json.optLong("version");
                            String return_posts_list_json = posts_json.optString("return_posts_list_json");
                            // The block runs only when the list text is present and is not the
                            // literal text "null".
                            if (return_posts_list_json != null && !return_posts_list_json.equals("null")) {
                                JSONArray posts_array = new JSONArray(return_posts_list_json);
                                for (int i = 0; i < posts_array.length(); i++) {
                                    JSONObject single_posts_json = posts_array.optJSONObject(i);
                                    String post_text = single_posts_json.optString("post_text");
                                    String nickname = single_posts_json.optString("nickname");
                                    long wx_user_id = single_posts_json.optLong("wx_user_id");
                                    // A post carrying the "_collect" marker has the marker removed
                                    // from its text, and its nickname is wrapped in the same
                                    // symbol on both sides.
                                    if (post_text.contains("_collect")) {
                                        nickname = "\uD83D\uDC97" + nickname + "\uD83D\uDC97";
                                        post_text = post_text.replace("_collect", "");
                                    }
                                    Long id = single_posts_json.optLong("id");
                                    ChatEntity chatEntity = new ChatEntity();
                                    chatEntity.setSenderName(nickname);
                                    chatEntity.setType(0);
                                    chatEntity.setContent(post_text);
                                    chatEntity.setWx_user_id(wx_user_id);
                                    chatEntity.setId(id);
                                    // Whether a post already in mMsgList is recognised here
                                    // depends on how ChatEntity defines equals.
                                    if (!mMsgList.contains(chatEntity)) {
                                        mList.add(chatEntity);
                                    }
                                    // Tracks the newest post id, in the same way as order_info_id
                                    // above.
                                    if (postTextId < id) {
                                        postTextId = id;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Join notices come first, then posts, in one batch, together with the
                        // viewer counts.
                        notifyMsg(mList, total_live_users, total_openers);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Polls the chat refresh endpoint every 2 s and reads only the posts part of the reply. Its
     * cursors are its own, separate from MsgTimerTask's, so both tasks can return the same post;
     * the mMsgList check filters such repeats only as far as ChatEntity's equality allows.
     */
    private class MessageTimerTask extends TimerTask {

        private HashMap<String, String> params = new HashMap<>();
        private List<ChatEntity> mList = new ArrayList<>();
        private long postTextId = 0;
        private long order_info_id = 0;
        private long unit_version = 0;
        private long loginuser_version = 0;

        //        帖子内容
        private long posts_list_index = 0;
        private long posts_list_version = 0;

        @Override
        public void run() {
            String url = URLSAddress.live + "/live/front/play/channelPlay/presenter_refresh";
            String combination = "unit_version=" + unit_version + "&loginuser_version=" + loginuser_version;
            params.clear();
            params.put("channel_id", "1");
            params.put("wx_user_id", wx_user_id);
            params.put("version", combination);
            params.put("order_info_id", String.valueOf(order_info_id));
            params.put("live_channel_play_id", live_channel_play_id);
            params.put("post_text_id", String.valueOf(postTextId));
            params.put("posts_list_index", String.valueOf(posts_list_index));
            params.put("posts_list_version", String.valueOf(posts_list_version));
            // Tagged with the activity, so OkGo can cancel these requests by that tag.
            PostRequest<String> stringPostRequest = OkGo.<String>post(url).params(params).tag(CameraActivity.this);
            stringPostRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        // Buffer reused between replies and cleared before each batch.
                        mList.clear();
                        String body = response.body();
                        JSONObject jsonObject = new JSONObject(body);
                        JSONObject object_json = jsonObject.optJSONObject("object");


                        try {
                            //                        观众发送的信息
                            JSONObject posts_json = object_json.optJSONObject("liveBbsPost");
                            // Post cursors are stored before the list is parsed, exactly as in
                            // MsgTimerTask.
                            posts_list_index = posts_json.optLong("posts_list_index");
                            posts_list_version = posts_json.optLong("version");
                            String return_posts_list_json = posts_json.optString("return_posts_list_json");
                            if (return_posts_list_json != null && !return_posts_list_json.equals("null")) {
                                JSONArray posts_array = new JSONArray(return_posts_list_json);
                                for (int i = 0; i < posts_array.length(); i++) {
                                    JSONObject single_posts_json = posts_array.optJSONObject(i);
                                    String post_text = single_posts_json.optString("post_text");
                                    String nickname = single_posts_json.optString("nickname");
                                    long wx_user_id = single_posts_json.optLong("wx_user_id");
                                    if (post_text.contains("_collect")) {
                                            nickname = "\uD83D\uDC97" + nickname + "\uD83D\uDC97";
                                            post_text = post_text.replace("_collect", "");
                                    }
                                    Long id = single_posts_json.optLong("id");
                                    ChatEntity chatEntity = new ChatEntity();
                                    chatEntity.setSenderName(nickname);
                                    chatEntity.setType(0);
                                    chatEntity.setContent(post_text);
                                    chatEntity.setWx_user_id(wx_user_id);
                                    chatEntity.setId(id);
                                    if (!mMsgList.contains(chatEntity)) {
                                        mList.add(chatEntity);
                                    }
                                    if (postTextId < id) {
                                        postTextId = id;
                                    }
                                }
                                // Called only when the list text is present; an empty array still
                                // passes an empty batch.
                                notifyMsg(mList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

    }
}
