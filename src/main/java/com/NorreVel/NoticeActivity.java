/*
 * Shows the current team's latest notice from one GETISNOW request, with the stored team name in
 * the title. The request carries the stored tid and authid, the loading circle covers it from
 * start to finish, and an error text replaces the content.
 */
package com.NorreVel;

import android.os.Bundle;
import android.widget.TextView;

import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.net.OkgoUtils;
import com.NorreVel.net.OnRequsetCallBack;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 公告：the current team's latest notice, as GETISNOW reports it (the id the badge compares).
 */
public class NoticeActivity extends BaseActivity {
    private TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        ((TextView) findViewById(R.id.notice_title)).setText(SPUtil.getInstance().getTname(this) + " 公告");
        tvContent = (TextView) findViewById(R.id.notice_content);
        findViewById(R.id.notice_back).setOnClickListener(v -> finish());
        HashMap<String, String> map = new HashMap<>();
        // tid is sent as its decimal text.
        map.put("tid", SPUtil.getInstance().getTid(this) + "");
        map.put("authid", SPUtil.getInstance().getAuthId(this));
        OkgoUtils.postService(URLS.GETISNOW, map, new OnRequsetCallBack() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                String obj = jsonObject.optString("obj");
                String msg = jsonObject.optString("msg");
                // A JSON null reads as the text "null" and a missing key as "", so both show only
                // the message; obj 12 gives the message, a line break, the label and 12.
                tvContent.setText(obj.equals("null") || obj.equals("") ? msg : msg + "\n公告编号：" + obj);
            }

            @Override
            public void onError(String error) {
                tvContent.setText(error);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }
}
