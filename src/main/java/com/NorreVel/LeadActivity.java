/*
 * Landing screen for a user who is not logged in, offering log-in or registration, with a
 * two-press back to leave the app.
 */
package com.NorreVel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * 引导页：未登录时的落地页（"/pay/pseudo/index" 退出后来到这里），去登录或注册。
 */
public class LeadActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Time of the last back press that showed the warning toast; 0 means none yet.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead);
        mContext.addActivity(this);
        findViewById(R.id.lead_login).setOnClickListener(this);
        findViewById(R.id.lead_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lead_login:
                // Going to log in closes this screen; registering keeps it beneath the form.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case R.id.lead_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }

    /** Back twice within 2 s leaves the app. */
    @Override
    public void onBackPressed() {
        // A press at t shows the toast; a second press at t+1500 ms calls stopActivity, while one
        // at t+2500 ms only shows the toast again and restarts the window.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            mContext.stopActivity();
        }
    }
}
