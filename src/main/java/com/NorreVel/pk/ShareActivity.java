/*
 * Shows the image named by the "iamgePath" intent extra and shares it as an image message to a
 * WeChat chat. onCreate sets the layout, binds the views with ButterKnife and loads the image into
 * mImageView with Glide. Tapping share runs ImageDown on a new thread; when the bitmap arrives,
 * the callback builds the message with a 100 by 100 thumbnail and sends it through the
 * application-wide IWXAPI.
 */
package com.NorreVel.pk;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.NorreVel.BaseActivity;
import com.NorreVel.R;
import com.NorreVel.appcontext.MyApplication;
import com.NorreVel.utils.ImageDown;
import com.NorreVel.utils.StringUtils;
import com.NorreVel.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.File;

public class ShareActivity extends BaseActivity {


    @BindView(R.id.back)
    AppCompatImageView mBack;
    @BindView(R.id.title)
    AppCompatTextView mTitle;
    @BindView(R.id.share)
    AppCompatTextView mShare;
    @BindView(R.id.share_image)
    AppCompatImageView mImageView;
    private String iamgePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);
        // Binding must follow setContentView, because the bound views are looked up in the layout
        // that was just set.
        ButterKnife.bind(this);
        iamgePath = getIntent().getStringExtra("iamgePath");
        Glide.with(this).load(iamgePath).into(mImageView);
    }


    /**
     * One handler for both bound buttons, told apart by view id.
     */
    @OnClick({R.id.back, R.id.share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share:
                share();
                break;
        }
    }

    /**
     * Downloads iamgePath in the background and shares the result; if the download fails, only a
     * toast is shown.
     */
    private void share() {
        ImageDown.ImageDownLoadCallBack callBack = new ImageDown.ImageDownLoadCallBack() {

            // Builds an image message with a 100 by 100 scaled thumbnail and sends it to a chat
            // (WXSceneSession), unlike the timeline share in PkActivity.
            @Override
            public void onDownLoadSuccess(Bitmap bitmap) {
                // 初始化 WXImageObject 和 WXMediaMessage 对象
                WXImageObject imgObj = new WXImageObject(bitmap);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                // 设置缩略图
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                msg.thumbData = StringUtils.bmpToByteArray(thumbBmp);

                // 构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;

                // 调用api接口，发送数据到微信
                MyApplication.getIWXAPI().sendReq(req);
            }

            // The file form of the callback is not used by this share.
            @Override
            public void onDownLoadSuccess(File file) {

            }

            @Override
            public void onDownLoadFailed() {
                ToastUtils.showToast(mContext, "图片下载失败");
            }
        };
        // ImageDown is a Runnable, so the download runs on its own thread instead of the UI
        // thread.
        ImageDown down = new ImageDown(mContext, iamgePath, callBack);
        Thread thread = new Thread(down);
        thread.start();
    }

    /**
     * Request id formed as in PkActivity: the type followed by the current milliseconds, e.g.
     * "img12345".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
