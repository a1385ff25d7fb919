/*
 * A bottom sheet that offers three choices: pick an image from the system gallery, take a photo
 * with the camera, or cancel. Both image choices start an activity for result on the hosting
 * activity, tagged ALBUM_CODE or CAMERA_CODE, so the result arrives in that activity's
 * onActivityResult. For the camera, the photo is written to a file that getFile returns once
 * CAMERA_CODE comes back.
 */
package com.telmetec.trtc.widget.upload;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.telmetec.trtc.R;

import java.io.File;
import java.io.IOException;

public class BottomDialog extends BottomSheetDialog implements View.OnClickListener {

    public static final int ALBUM_CODE = 100;
    public static final int CAMERA_CODE = 200;
    private Context context;
    private AppCompatActivity mActivty;
    public File getFile() {
        return mFile;
    }

    private Uri mImageUri;
    private File mFile;

    public BottomDialog(Context context) {
        super(context);
        this.context = context;
        // The context must be an AppCompatActivity, or this cast throws during construction.
        mActivty = (AppCompatActivity)context;
        setCancelable(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_bottom_camera_need, null, false);
        view.findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_dialog_album).setOnClickListener(this);
        view.findViewById(R.id.btn_dialog_camera).setOnClickListener(this);
        setContentView(view);
    }

    /**
     * 弹窗置于底部，背景透明
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        // This is the Material bottom sheet's container frame; making it transparent lets the
        // inflated layout's own background show.
        FrameLayout sheet = (FrameLayout)getDelegate().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        sheet.setBackgroundColor(context.getResources().getColor(R.color.transparent));//设置全透明
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point.y;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_dialog_album) {
            openAlbum();
        } else if (id == R.id.btn_dialog_camera) {
            openCamera();
        } else if (id == R.id.btn_dialog_cancel) {
            dismiss();
        }

        // Every click closes the sheet, including after the gallery or camera has been launched.
        dismiss();
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");//调用系统相册的代码
        mActivty.startActivityForResult(intent,ALBUM_CODE);
    }


    /**
     * 打开相机
     */
    private void openCamera() {
        // The name comes from the current time in milliseconds. Each camera launch replaces mFile,
        // so getFile refers only to the latest capture.
        mFile = new File(context.getExternalCacheDir(),System.currentTimeMillis()+".jpg");//存在本应用的外部缓存文件夹
        if (!mFile.exists()) {
            try {
                mFile.createNewFile();
            } catch (IOException e) {
                // A failure is only logged, and the camera is still launched with this file's URI.
                e.printStackTrace();
            }
        }

        if (Build.VERSION.SDK_INT < 24) {
            mImageUri = Uri.fromFile(mFile);
        } else {
            String pkgName = context.getPackageName();
            mImageUri = FileProvider.getUriForFile(context, pkgName + ".fileprovider",mFile);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT, the camera writes the full image to this URI instead of returning a
        // thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        mActivty.startActivityForResult(intent,CAMERA_CODE);
    }
}
