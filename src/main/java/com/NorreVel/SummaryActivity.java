/*
 * Collects a meeting target and plan and returns them to StartMettingActivity. The submit button
 * sends back result 1 with both texts plus the time, title, type label, id and action flag it
 * received, so showList can rebuild that screen. The back icon just finishes, while the system
 * back key starts a new StartMettingActivity with action "back" and the id.
 */
package com.NorreVel;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.NorreVel.appcontext.MyApplication;

public class SummaryActivity extends BaseActivity implements View.OnClickListener {
    private MyApplication application;
    /**
     * 控件
     */
    private ImageView tvBack;
    private EditText targetEdit;
    private EditText planEdit;
    private Button putinBtn;
    /**
     * 传来的会议ID
     */
    private String tid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);

        //获取Application
        application = (MyApplication) getApplication();
        //把activity逐个添加到Activity到List集合中
        application.addActivity(this);

        initViews();
        // The id is echoed unchanged in both the result and the back-key intent.
        tid = getIntent().getStringExtra("tid");
    }

    /**
     * 使字体不随手机大小改变而改变
     */
    @Override
    public Resources getResources() {
        // Resetting to a default Configuration keeps the font scale at 1.0 regardless of system
        // settings.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * 添加控件
     */
    private void initViews() {
        tvBack = (ImageView) findViewById(R.id.summary_back);
        targetEdit = (EditText) findViewById(R.id.summary_targetedit);
        planEdit = (EditText) findViewById(R.id.summary_edit2);
        putinBtn = (Button) findViewById(R.id.summary_btn);
        tvBack.setOnClickListener(this);
        putinBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.summary_back:
                finish();
                break;
            //提交内容
            case R.id.summary_btn:
                String targets = targetEdit.getText().toString();
                String plans = planEdit.getText().toString();
                // Both fields must be non-empty; otherwise a toast appears and the screen stays
                // open.
                if (targets.length() == 0 || plans.length() == 0) {
                    Toast.makeText(SummaryActivity.this, "请填写目标或计划", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    Intent data = getIntent();
                    intent.putExtra("time", data.getStringExtra("time"));
                    // Keys are renamed on the way back: the incoming "target" (the title) returns
                    // as "mettingstyle" and "style" as "styles", because "target" now carries the
                    // target text.
                    intent.putExtra("mettingstyle", data.getStringExtra("target"));
                    intent.putExtra("styles", data.getStringExtra("style"));
                    intent.putExtra("tid", tid);
                    // Defaults to 0 when the caller was not in amend mode, so showList won't lock
                    // the fields.
                    intent.putExtra("action", data.getIntExtra("action", 0));
                    intent.putExtra("target", targets);
                    intent.putExtra("plan", plans);
                    // Result code 1 is the value StartMettingActivity checks before reading the
                    // extras.
                    setResult(1, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * @param keyCode 系统返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Finishing here sets no result, so the caller's request-200 handler does nothing; the
            // new "back" screen instead reloads from the server by id.
            Intent intent = new Intent(SummaryActivity.this, StartMettingActivity.class);
            intent.setAction("back");
            intent.putExtra("tid", tid);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
