/*
 * First checks that the target app is installed, then downloads each picture URL on a new thread
 * through ImageTools. A batch opens a named share screen of that app with a multi-file send
 * intent. A single Moments picture is decoded and sent as a WeChat SDK image message. Code on the
 * download thread must not touch views, so toasts and the intent launch go through runOnUiThread.
 */
package com.NorreVel.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.NorreVel.appcontext.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares pictures from the web to WeChat and QQ. The pictures are downloaded into the gallery
 * first; several pictures go to the other app's share screen in one intent, a single Moments
 * picture goes through the WeChat SDK.
 */
public class ShareImage {

    /**
     * Each package name serves both as the install check and as the package of the share screen
     * component.
     */
    private static final String WECHAT = "com.tencent.mm";
    private static final String QQ = "com.tencent.mobileqq";

    private final Activity activity;

    public ShareImage(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sends the pictures to a WeChat chat (scene 0) or to Moments (any other scene), with desc
     * as their text.
     */
    public void setShareImageList(int scene, List<String> urls, String desc) {
        if (!isAppInstall(activity, WECHAT)) {
            Toast.makeText(activity, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        // Scene 0 picks the chat share screen; every other value, such as 1, picks the Moments
        // screen.
        String screen = scene == 0 ? "com.tencent.mm.ui.tools.ShareImgUI"
                : "com.tencent.mm.ui.tools.ShareToTimeLineUI";
        // The list is copied, so later changes to the caller's list do not reach the worker
        // thread.
        sendFiles(activity, new ComponentName(WECHAT, screen), new ArrayList<String>(urls), desc);
    }

    /**
     * Sends one picture to WeChat Moments, titled title.
     */
    public static void sharePyq(final Activity activity, final String img, final String title) {
        if (!isAppInstall(activity, WECHAT)) {
            Toast.makeText(activity, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = ImageTools.saveImageToSdCard(activity, img);
                // Decoding the saved file checks that it can be read as a picture; a failed
                // download and a failed decode both leave bitmap null.
                Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
                boolean sent = false;
                if (bitmap != null) {
                    WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
                    msg.title = title;
                    // The thumbnail is a 100 by 100 scaled copy whatever the original's aspect
                    // ratio, passed through StringUtils.bmpToByteArray to become thumbData.
                    msg.thumbData = StringUtils.bmpToByteArray(Bitmap.createScaledBitmap(bitmap, 100, 100, true));
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // Prefixing the current milliseconds gives each request its own transaction
                    // id.
                    req.transaction = "img" + System.currentTimeMillis();
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    sent = MyApplication.getIWXAPI().sendReq(req);
                }
                // A null bitmap means the picture never arrived; otherwise sendReq returned false,
                // and the toast says sharing failed.
                if (!sent) {
                    toast(activity, bitmap == null ? "图片下载失败" : "分享失败");
                }
            }
        }).start();
    }

    /**
     * Sends one picture to WeChat Moments.
     */
    public static void share(Activity activity, String url) {
        // Passes a null title, so the message goes out untitled.
        sharePyq(activity, url, null);
    }

    /**
     * Sends the pictures to QQ's share screen.
     */
    public static void shareImageToQQ(Activity activity, ArrayList<String> urls) {
        if (!isAppInstall(activity, QQ)) {
            Toast.makeText(activity, "您还没有安装QQ", Toast.LENGTH_SHORT).show();
            return;
        }
        sendFiles(activity, new ComponentName(QQ, "com.tencent.mobileqq.activity.JumpActivity"), urls, null);
    }

    public static boolean isAppInstall(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not found, which
            // maps to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Downloads the pictures on a worker thread, then opens the share screen with all that
     * arrived, readable through the app's file provider.
     */
    private static void sendFiles(final Activity activity, final ComponentName screen,
                                  final ArrayList<String> urls, final String desc) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Uri> uris = new ArrayList<Uri>();
                for (String url : urls) {
                    File file = ImageTools.saveImageToSdCard(activity, url);
                    if (file != null) {
                        // The authority is the package name plus ".fileprovider" and must match
                        // the app's declared provider; otherwise getUriForFile throws, and nothing
                        // on this thread catches it.
                        uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
                    }
                }
                // Pictures that fail are skipped, so a partial batch is still shared; the user is
                // told only when none arrived.
                if (uris.isEmpty()) {
                    toast(activity, "图片下载失败");
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        intent.setComponent(screen);
                        intent.setType("image/*");
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        if (desc != null) {
                            intent.putExtra(Intent.EXTRA_TEXT, desc);
                            intent.putExtra("Kdescription", desc);
                        }
                        // Without this grant the target app could not open the content URIs in
                        // EXTRA_STREAM.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(intent);
                    }
                });
            }
        }).start();
    }

    /**
     * Posts the toast to the UI thread, so worker threads can call it.
     */
    private static void toast(final Activity activity, final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
