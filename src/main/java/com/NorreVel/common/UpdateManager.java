/*
 * Shows an update prompt, downloads the new APK and opens the system installer for it. The
 * constructor picks a screen to show over and calls showNoticeDialog, whose positive button runs
 * download. download shows a progress dialog and starts a worker thread running fetch. fetch
 * streams the file to disk and posts percentages to the main-thread handler. On success install
 * hands the file out through FileProvider; on IOException the partial file is deleted, and a
 * forced update shows its prompt again. mProgressDialog is created before the thread starts and is
 * only touched from posted runnables.
 */
package com.NorreVel.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.NorreVel.appcontext.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's update prompt. Creating it does the whole job: it shows the new version's message,
 * downloads the APK on "立即更新" with a progress dialog, and hands the file to the system
 * installer through the app's FileProvider. A forced update (isForce 1) offers no way to skip
 * the prompt, and comes back to it when the download fails.
 */
public class UpdateManager {

    /**
     * getUriForFile fails with IllegalArgumentException unless a FileProvider is declared with
     * exactly this authority.
     */
    private static final String AUTHORITY = "com.NorreVel.fileprovider";

    private final Context mContext;
    private final String mApkUrl;
    private final String mAppName;
    private final String mMessage;
    private final boolean mForce;
    /**
     * Bound to the main looper, so the worker thread's progress, success and failure steps all
     * touch the dialogs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog mProgressDialog;

    public UpdateManager(Context context, String apkUrl, String appName, String message, int isForce) {
        // The prompt needs a screen to show over; callers holding only the application context
        // get the screen the user is on.
        mContext = context instanceof Activity ? context : MyApplication.getTopActivity();
        mApkUrl = apkUrl;
        mAppName = appName;
        mMessage = message;
        // Only the value 1 forces the update; 0 or any other number gives an optional one.
        mForce = isForce == 1;
        // With no activity open, nothing is shown and this object does nothing further.
        if (mContext != null) {
            showNoticeDialog();
        }
    }

    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("发现新版本");
        builder.setMessage(mMessage);
        // A forced prompt cannot be dismissed by back or by an outside tap, and it has no negative
        // button, so the download is the only way out of it.
        builder.setCancelable(!mForce);
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                download();
            }
        });
        if (!mForce) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.create().show();
    }

    private void download() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setTitle("正在下载" + mAppName);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        // Prefers the app's external Downloads folder. It falls back to the internal cache when
        // getExternalFilesDir returns null, which it does when shared storage is unavailable.
        final File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) != null
                ? mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) : mContext.getCacheDir();
        // The file is named after the app, so each download overwrites the previous APK.
        final File apk = new File(dir, mAppName + ".apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(apk);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            install(apk);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    // Removes the truncated file so no partial APK is left in the folder.
                    apk.delete();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            Toast.makeText(mContext, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            // A forced update returns to its prompt after a failure, so retrying
                            // is the user's only option.
                            if (mForce) {
                                showNoticeDialog();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private void fetch(File apk) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(mApkUrl).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            // Any status other than 200 counts as a failure, redirects included. It takes the
            // IOException path in download.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + mApkUrl);
            }
            // getContentLength is -1 when the server sends no length. Progress then stays at 0
            // while the file still downloads.
            final long total = conn.getContentLength();
            apk.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0) {
                        // The percentage is computed in long before the cast, e.g. 4194304 of
                        // 8388608 bytes gives 50. A fresh final copy is made per chunk because the
                        // posted Runnable reads it later.
                        final int percent = (int) (done * 100 / total);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mProgressDialog.setProgress(percent);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private void install(File apk) {
        Uri uri = FileProvider.getUriForFile(mContext, AUTHORITY, apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI. NEW_TASK allows the start from a
        // context outside an activity task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
