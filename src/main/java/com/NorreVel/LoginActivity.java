/*
 * Logs a user in by phone plus a texted code, or by phone plus password, and stores the session
 * the answer carries. A code log-in posts straight to LOGIN; a password log-in first asks
 * ISACTIVED and either posts PASSWORDLOGIN or sends the user to RegisterActivity to set a
 * password. Every log-in answer goes through loginBack into save, whose team count decides in
 * enter where to go next. post wraps each request with a shared counter so nested requests keep
 * one loading circle. save and sendCode are static and are also used by RegisterActivity.
 */
package com.NorreVel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.model.Teams;
import com.NorreVel.net.OkgoUtils;
import com.NorreVel.net.OnRequsetCallBack;
import com.NorreVel.pk.GetInfoService;
import com.NorreVel.utils.AdTool;
import com.NorreVel.utils.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页：验证码登录或密码登录。Started for a result by WelcomActivity (which goes on to the main
 * screen on RESULT_OK) or directly when the session is gone; a user with several teams picks one
 * in SelectTeamActivity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for RegisterActivity, whose result carries the "teams" count after a
     * registration.
     */
    private static final int REGISTER_CODE = 1;
    private EditText etPhone, etPass;
    private Button btnCode;
    private TextView tvMode;
    /**
     * True for code log-in; showMode and the log-in button both read it.
     */
    private boolean byCode = true;
    private long exitTime = 0;
    /**
     * Number of requests started through post and not yet finished.
     */
    private int running = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext.addActivity(this);
        etPhone = (EditText) findViewById(R.id.login_phone);
        etPass = (EditText) findViewById(R.id.login_password);
        btnCode = (Button) findViewById(R.id.login_getcode);
        tvMode = (TextView) findViewById(R.id.login_mode);
        // The last stored phone number is filled in for the user.
        etPhone.setText(SPUtil.getInstance().getPhone(this));
        btnCode.setOnClickListener(this);
        tvMode.setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
        findViewById(R.id.login_setting).setOnClickListener(this);
        showMode();
    }

    private void showMode() {
        // The field is cleared on each switch, so a code is never sent as a password or the other
        // way round.
        etPass.setText("");
        etPass.setHint(byCode ? "请输入验证码" : "请输入密码");
        etPass.setInputType(byCode ? InputType.TYPE_CLASS_NUMBER
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        btnCode.setVisibility(byCode ? View.VISIBLE : View.GONE);
        tvMode.setText(byCode ? "密码登录" : "验证码登录");
    }

    @Override
    public void onClick(View v) {
        // Both fields are read on every click because several branches pass them on.
        String phone = etPhone.getText().toString().trim();
        String pass = etPass.getText().toString().trim();
        switch (v.getId()) {
            case R.id.login_getcode:
                sendCode(this, phone, btnCode);
                break;
            case R.id.login_mode:
                byCode = !byCode;
                showMode();
                break;
            case R.id.login_register:
                // The typed number is handed over so the form starts with it.
                startActivityForResult(new Intent(this, RegisterActivity.class).putExtra("phone", phone), REGISTER_CODE);
                break;
            case R.id.login_setting:
                // SeleterActivity opens a new log-in page when it is left.
                startActivity(new Intent(this, SeleterActivity.class));
                finish();
                break;
            case R.id.login_btn:
                // The same field holds the code or the password, so one emptiness check covers
                // both modes.
                if (phone.isEmpty() || pass.isEmpty()) {
                    Toast.makeText(this, byCode ? "请输入手机号和验证码" : "请输入手机号和密码", Toast.LENGTH_SHORT).show();
                } else if (byCode) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("phone", phone);
                    map.put("code", pass);
                    post(URLS.LOGIN, map, loginBack);
                } else {
                    // A password log-in must first learn whether the account already has a
                    // password.
                    checkActived(phone, pass);
                }
                break;
        }
    }

    /**
     * 首次登录的账号还没有密码：先去设置密码。
     */
    private void checkActived(final String phone, final String pass) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        post(URLS.ISACTIVED, map, new OnRequsetCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject obj = jsonObject.optJSONObject("obj");
                // A missing obj or a false "actived" means the account has no password yet: the
                // server's message is shown and the form that sets one opens.
                if (obj != null && obj.optBoolean("actived")) {
                    HashMap<String, String> login = new HashMap<>();
                    login.put("username", phone);
                    login.put("password", pass);
                    post(URLS.PASSWORDLOGIN, login, loginBack);
                } else {
                    Toast.makeText(LoginActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class)
                            .putExtra("phone", phone), REGISTER_CODE);
                }
            }

            @Override
            public void onError(String error) {
                Toast.makeText(LoginActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private final OnRequsetCallBack loginBack = new OnRequsetCallBack() {
        @Override
        public void onSuccess(JSONObject jsonObject) {
            try {
                // save throws when a required field is missing; then nothing is entered and a
                // failure toast appears.
                enter(save(LoginActivity.this, jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
                URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
                Toast.makeText(LoginActivity.this, "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(String error) {
            Toast.makeText(LoginActivity.this, error, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Several teams: pick one. Else the main screen, which WelcomActivity opens itself (with the
     * message service) when it asked for this log-in; otherwise the service starts here.
     */
    private void enter(int teams) {
        // With 0 or 1 team and a caller waiting for a result, the caller goes on alone; with 3
        // teams, even with a caller, the service starts and SelectTeamActivity opens.
        if (teams <= 1 && getCallingActivity() != null) {
            setResult(RESULT_OK);
        } else {
            startService(new Intent(this, GetInfoService.class));
            startActivity(new Intent(this, teams > 1 ? SelectTeamActivity.class : MainActivity.class));
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a registration returns RESULT_OK with data; setting a password only finishes the
        // form, so nothing happens here.
        if (requestCode == REGISTER_CODE && resultCode == RESULT_OK && data != null) {
            enter(data.getIntExtra("teams", 0));
        }
    }

    /** Posts with the loading circle shown until the answers (they nest) are in. */
    private void post(String url, HashMap<String, String> map, final OnRequsetCallBack back) {
        OkgoUtils.postService(url, map, new OnRequsetCallBack() {
            @Override
            public void onStart() {
                // Counting up from 0 shows the circle once; a second post made from onSuccess
                // raises the count to 2 if it starts before the first one finishes, so the circle
                // stays up until both have finished.
                if (running++ == 0) {
                    showLoading();
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                back.onSuccess(jsonObject);
            }

            @Override
            public void onError(String error) {
                back.onError(error);
            }

            @Override
            public void onFinish() {
                // The circle hides only when the last running request finishes.
                if (--running == 0) {
                    hideLoading();
                }
            }
        });
    }

    /**
     * Stores what a log-in answer carries: uid, auth, authid, the user (obj), the teams (obj1,
     * also into teaminfo) and the mini program id (obj2). Returns the number of teams.
     */
    static int save(Context ctx, JSONObject json) throws JSONException {
        // Any answer holding a "map" key is passed whole to AdTool.setNet.
        if (json.has("map")) {
            AdTool.setNet(json.toString());
        }
        SPUtil sp = SPUtil.getInstance();
        // uid, obj, auth and authid are required and throw if absent; the other user fields fall
        // back through opt*, with tid becoming 0.
        long uid = json.getLong("uid");
        JSONObject obj = json.getJSONObject("obj");
        sp.setUid(ctx, uid);
        sp.setAuth(ctx, json.getString("auth"));
        sp.setAuthId(ctx, json.getString("authid"));
        sp.setUname(ctx, obj.optString("uname"));
        sp.setIcon(ctx, obj.optString("icon"));
        sp.setPhone(ctx, obj.optString("phone"));
        sp.setTid(ctx, obj.optInt("tid"));
        sp.setTname(ctx, obj.optString("tname"));
        sp.setMiniId(ctx, json.optString("obj2"));
        List<Teams> teams = new ArrayList<>();
        JSONArray array = json.optJSONArray("obj1");
        DBHelper db = new DBHelper(ctx);
        // A missing obj1 skips the loop and gives a count of 0.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            Teams t = new Teams();
            t.setUid(uid);
            t.setTid(o.getInt("tid"));
            t.setTname(o.getString("tname"));
            t.setWorkurl(o.optString("workurl"));
            teams.add(t);
            // Each team goes both into the list stored in SPUtil and into the database, tagged
            // with the user's uid.
            db.insertTeam(o.getString("tname"), o.optString("workurl"), o.getInt("tid"), uid);
        }
        sp.setTeams(ctx, teams);
        // The count drives enter and RegisterActivity's choice between SelectTeamActivity and
        // MainActivity.
        return teams.size();
    }

    /** 获取验证码, then the button counts down 60 s before it can ask again. */
    static void sendCode(final Activity activity, String phone, final Button button) {
        // An empty number is refused before any request, and the button stays enabled.
        if (phone.isEmpty()) {
            Toast.makeText(activity, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        // Disabled before the request so repeated taps send no second code; an error enables it
        // again.
        button.setEnabled(false);
        OkgoUtils.postService(URLS.GETCODE, map, new OnRequsetCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Toast.makeText(activity, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long left) {
                        // Integer division truncates, so 59999 ms left shows "59s".
                        button.setText(left / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        button.setText("获取验证码");
                        button.setEnabled(true);
                    }
                }.start();
            }

            @Override
            public void onError(String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                button.setEnabled(true);
            }
        });
    }

    /** Back twice within 2 s leaves the app. */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            mContext.stopActivity();
        }
    }
}
