/*
 * Lets the user pick one image, preview it, add a description and upload it, then acts on the
 * server's reply. The pick button asks the system for an openable image, and onActivityResult
 * turns the returned Uri into a file path that the upload button needs. upload posts on a worker
 * thread and reports back through handler by message code; the worker fills msgs or msger before
 * sending the code, so handler reads the values that go with it. The upload button stays disabled
 * from the start of an upload until handler runs, so only one upload runs at a time.
 */
package com.NorreVel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.NorreVel.appcontext.MyApplication;
import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.utils.FileHttpUtils;
import com.NorreVel.utils.UriToPath;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uploads a picture to the team's resource library, opened from DataActivity's upload popup. The
 * user picks an image, may add a description, and sends both to files/fileLoad the way
 * DataActivity sends a video.
 */
public class ImageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that matches the picker's answer in onActivityResult to the pick button.
     */
    private static final int PICK_IMAGE = 101;
    private ImageView ivBack, ivPick;
    private TextView tvUpload, tvPick;
    private EditText etContent;
    private MyApplication application;
    /**
     * Stays null until a picture has been picked; the upload button refuses to send while it is
     * null.
     */
    private String path;
    /**
     * Server message for codes 1 and 2, written on the upload thread before the code is sent.
     */
    private String msgs;
    /**
     * Value of "obj" for code 3, opened in WorksecActivity as its "url" extra.
     */
    private String msger;

    /**
     * 1: uploaded, 2: refused with a message, 3: the server answered a URL to open, 4: the upload
     * failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every outcome ends the upload, so the circle and the button that upload disabled are
            // restored before the code is handled.
            ImageActivity.this.hideLoading();
            tvUpload.setEnabled(true);
            switch (msg.what) {
                case 1:
                    Toast.makeText(ImageActivity.this, msgs, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 2:
                    Toast.makeText(ImageActivity.this, msgs, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // Code 3 is any reply whose errcode is not 1, including a reply with no
                    // errcode at all, because optInt gives 0.
                    Intent intent = new Intent(ImageActivity.this, WorksecActivity.class);
                    intent.putExtra("url", msger);
                    startActivity(intent);
                    finish();
                    break;
                case 4:
                    Toast.makeText(ImageActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        application = (MyApplication) getApplication();
        application.addActivity(this);
        ivBack = findViewById(R.id.image_back);
        ivPick = findViewById(R.id.image_pick);
        tvPick = findViewById(R.id.image_pick_text);
        tvUpload = findViewById(R.id.image_upload);
        etContent = findViewById(R.id.image_content);
        ivBack.setOnClickListener(this);
        ivPick.setOnClickListener(this);
        tvUpload.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.image_pick:
                // GET_CONTENT with an image type and the openable category lets any picker app
                // answer, with a Uri rather than a path.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, PICK_IMAGE);
                break;
            case R.id.image_upload:
                if (path == null) {
                    Toast.makeText(this, "请先选择图片", Toast.LENGTH_SHORT).show();
                } else {
                    // The description is read at tap time, so text typed after picking is still
                    // sent.
                    upload(new File(path), etContent.getText().toString());
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and a missing intent leave the previous choice as
        // it was.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            String picked = UriToPath.getFilePathByUri(this, data.getData());
            // A Uri that cannot be resolved to a file keeps the earlier path, so an earlier pick
            // can still be uploaded.
            if (picked == null) {
                Toast.makeText(this, "无法读取该图片", Toast.LENGTH_SHORT).show();
                return;
            }
            path = picked;
            // The prompt text is hidden once a preview fills the pick image.
            tvPick.setVisibility(View.GONE);
            Glide.with(this).load(new File(path)).into(ivPick);
        }
    }

    /**
     * Like DataActivity's video upload: uid, tid, content and authid travel in the query string,
     * the form carries an empty id and the file, and the reply is decoded as UTF-8.
     */
    private void upload(final File file, final String content) {
        showLoading();
        // Blocks repeat taps until handler re-enables the button.
        tvUpload.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> paramMap = new HashMap<>();
                // The form sends an empty id beside the file.
                paramMap.put("id", "");
                Map<String, File> fileMap = new HashMap<>();
                fileMap.put("file", file);
                // Only the description is escaped; for example "a b&c" becomes "a%20b%26c", so it
                // cannot end the query parameter early.
                String httpUrl = URLS.DATACUN + "?uid=" + SPUtil.getInstance().getUid(ImageActivity.this) + "&tid=" + SPUtil.getInstance().getTid(ImageActivity.this)
                        + "&content=" + Uri.encode(content) + "&authid=" + SPUtil.getInstance().getAuthId(ImageActivity.this);
                try {
                    String reply = FileHttpUtils.post(httpUrl, paramMap, fileMap);
                    // The reply's characters are turned back into bytes as ISO-8859-1 and decoded
                    // as UTF-8 before parsing.
                    JSONObject obj = new JSONObject(new String(reply.getBytes("ISO8859-1"), "utf-8"));
                    if (obj.optInt("errcode") == 1) {
                        msgs = obj.optString("msg");
                        // With errcode 1, the success flag alone chooses between finishing (1) and
                        // only showing the message (2).
                        handler.sendEmptyMessage(obj.optBoolean("success") ? 1 : 2);
                    } else {
                        msger = obj.optString("obj");
                        handler.sendEmptyMessage(3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // URLS.ERROR keeps every error text, joined by "<;;>".
                    URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
                    handler.sendEmptyMessage(4);
                }
            }
        }).start();
    }
}
