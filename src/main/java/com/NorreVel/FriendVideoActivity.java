/*
 * Plays one video with its author's avatar, nickname and description, taken from a serialized
 * extra in the launching intent, and lets the user share it after downloading it. onCreate binds
 * the views, then initView fills the screen and the imageUrl and videoUrl fields, which
 * getGSYVideoOptionBuilder reads when the base class sets up the player. The share button
 * downloads the video to the camera folder and registers it with the media scanner. It then copies
 * the description to the clipboard and launches another app's launcher activity. The download is
 * tagged with this activity so that onDestroy can cancel it.
 */
package com.NorreVel;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.NorreVel.entity.FriendBean;
import com.NorreVel.utils.Data2Bean;
import com.NorreVel.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;

public class FriendVideoActivity extends GSYBaseActivityDetail<StandardGSYVideoPlayer> {
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.more)
    TextView mMore;
    @BindView(R.id.friend_more)
    TextView mFriednMore;
    @BindView(R.id.head_image)
    AppCompatImageView mHeadImage;
    @BindView(R.id.nickname)
    AppCompatTextView mNickname;
    @BindView(R.id.description)
    AppCompatTextView mDesc;

    private BottomSheetDialog mBottomSheetDialog;
    private StandardGSYVideoPlayer videoPlayer;
    private FriendBean mFriendBean;
    private Data2Bean.ObjBean.ListBean mListBean;
    /**
     * videoUrl and imageUrl start empty and stay empty when the intent carries neither extra;
     * getGSYVideoOptionBuilder and share read them as they are.
     */
    private String videoUrl = "";
    private String imageUrl = "";
    private String shareImage;
    private BottomSheetBehavior mBottomSheetBehavior;
    /**
     * Spinner HUD shown while a share download runs. It is created after initView, and share only
     * uses it from a click, so it always exists by then.
     */
    private KProgressHUD mIMprogress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_video);
        ButterKnife.bind(this);
        // The player must be assigned before initView. initView ends in initVideoBuilderMode,
        // which gets the player through getGSYVideoPlayer and would receive null otherwise.
        videoPlayer = findViewById(R.id.video_player);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);  //隐藏全屏时候的标题
        videoPlayer.getBackButton().setVisibility(View.GONE);

        initView();

        mIMprogress = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("正在下载视频...")
                .setDimAmount(0.5f);
    }

    private void initView() {
        Intent intent = getIntent();
        // The two extras are checked independently: "date" carries a FriendBean whose obj1 holds
        // the author and obj the video, while "fragment" carries a list item with both kinds of
        // field together. When both are present the list-item block runs second and overwrites the
        // title, nickname, avatar, URLs and description.
        mFriendBean = (FriendBean) intent.getSerializableExtra("date");
        mListBean = (Data2Bean.ObjBean.ListBean)intent.getSerializableExtra("fragment");

        if (mFriendBean != null) {
            // The FriendBean path shows both links to FriendActivity; the list-item path below
            // hides them.
            mMore.setVisibility(View.VISIBLE);
            mTitle.setText("当前时段推荐");
            mFriednMore.setVisibility(View.VISIBLE);
            mNickname.setText(mFriendBean.getObj1().getEname());
            Glide.with(this)
                    .load(mFriendBean.getObj1().getUimgicon())
                    .into(mHeadImage);
            imageUrl = mFriendBean.getObj().getMp4icon();
            videoUrl = mFriendBean.getObj().getMp4url();
            mDesc.setText(mFriendBean.getObj().getProfiles());
            shareImage = mFriendBean.getObj().getIcon();
        }

        if (mListBean != null) {
            mFriednMore.setVisibility(View.GONE);
            mMore.setVisibility(View.GONE);
            mTitle.setText(mListBean.getPname());
            mNickname.setText(mListBean.getEname());
            Glide.with(this)
                    .load(mListBean.getUimgicon())
                    .into(mHeadImage);
            imageUrl = mListBean.getMp4icon();
            videoUrl = mListBean.getMp4url();
            mDesc.setText(mListBean.getProfiles());
            shareImage = mListBean.getIcon();
        }

        // Runs last so the option builder sees the URLs filled in above.
        initVideoBuilderMode();
    }


    @Override
    public StandardGSYVideoPlayer getGSYVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
        // A new thumbnail view is built on every call. loadCover starts an asynchronous image load
        // into it, so the view can be handed to the player before the cover arrives.
        ImageView imageView = new ImageView(this);
        loadCover(imageView, imageUrl);
        return new GSYVideoOptionBuilder()
                .setThumbImageView(imageView)
                .setUrl(videoUrl)
                .setCacheWithPlay(true)
                .setVideoTitle(" ")
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setAutoFullWithSize(true)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(false)
                .setSeekRatio(1);
    }

    @Override
    public boolean getDetailOrientationRotateAuto() {
        return true;
    }


    @Override
    @SuppressWarnings("all")
    public void clickForFullScreen() {

    }

    private void loadCover(ImageView imageView, String url) {
        // CENTER_CROP fills the thumbnail area and crops the cover instead of letterboxing it.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(this)
                .load(url)
                .into(imageView);
    }

    @OnClick({R.id.back, R.id.more,R.id.friend_more,R.id.share})
    public void onViewClicked(View view) {
        // Both "more" links open the same FriendActivity. Share starts a download, and the other
        // app is opened only after that download succeeds.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.more:
                startActivity(new Intent(this, FriendActivity.class));
                break;
            case R.id.friend_more:
                startActivity(new Intent(this, FriendActivity.class));
                break;
            case R.id.share:
                share();
                break;
        }
    }


    private void share() {
        // The HUD stays up until one of the download callbacks below dismisses it.
        mIMprogress.show();
        // The video goes to DCIM/Camera under external storage and is named by the current time in
        // milliseconds plus ".mp4". The request is tagged with this activity so that onDestroy can
        // cancel it.
        File fileFolder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DCIM + "/" + "Camera");
        ((GetRequest) OkGo.get(videoUrl).tag(this)).execute(new FileCallback(fileFolder.getPath(), System.currentTimeMillis() + ".mp4") {

            @Override
            public void onError(Response<File> response) {
                // On failure the HUD is hidden and a dialog asks the user to retry; nothing is
                // copied to the clipboard and no app is launched.
                super.onError(response);
                mIMprogress.dismiss();
                StringUtils.showDialog("下载视频，出现问题，请重试",FriendVideoActivity.this);
            }

            @Override
            public void onSuccess(Response<File> response) {
                // body() is the downloaded file inside the camera folder.
                File file = response.body();
                String shareContent = mDesc.getText().toString();
                // The clipboard first gets an empty clip, then one labelled "copy" holding the
                // description text, so the text is ready to paste in the app launched below.
                ClipboardManager cmb1 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb1.setPrimaryClip(ClipData.newPlainText("", ""));
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("copy", shareContent));
                // The media scanner registers the saved file, so it shows up as a video in gallery
                // apps (apps targeting Android 11+ may not write MediaStore's _data path column).
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()},
                        new String[]{"video/mp4"}, null);

                mIMprogress.dismiss();

                // Launched only after the file has been saved and handed to the scanner.
                getWechatApi();
            }
        });
    }

    // A download still running when the screen closes is cancelled, so its callback never
    // reaches the closed screen.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Starts the launcher activity of the fixed package and component in a new task. If that
     * package is not installed, startActivity throws ActivityNotFoundException and a dialog asks
     * the user to install it.
     */
    private void getWechatApi() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(comp);
            startActivity(intent);
        }catch (ActivityNotFoundException e){
            StringUtils.showDialog("检查到您手机没有安装微信，请安装后使用该功能",this);
        }

    }

    private String buildTransaction(final String type) {
        // Returns the type followed by the current time in milliseconds, or only the time when
        // type is null.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private int getReq(int type) {
        // Maps type 1 to 0 and every other value to 1.
        int req = 0;
        if (type==1){
            req = 0;
        }else {
            req = 1;
        }
        return req;
    }
}
