/*
 * Registers a new phone number or sets a password for a known one, using a texted code. The submit
 * button first asks ISACTIVED whether the number is registered, then posts the same phone, code
 * and password form to INSTALLPASS or REGISTER. A registration answer is a log-in answer and goes
 * through LoginActivity.save; a password change only finishes. Back keeps one loading circle over
 * both nested requests and shows their errors.
 */
package com.NorreVel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.net.OkgoUtils;
import com.NorreVel.net.OnRequsetCallBack;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册 / 设置密码：手机号 + 验证码 + 密码。A number the server doesn't know is registered (and
 * logged in); a known one gets the new password. Opened by LoginActivity (for a result: the
 * number of teams after a registration), LeadActivity and the "/updatepassword" link.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText etPhone, etCode, etPass;
    private Button btnCode;
    /**
     * Number of Back requests started and not yet finished, shared by the nested calls.
     */
    private int running = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mContext.addActivity(this);
        etPhone = (EditText) findViewById(R.id.register_phone);
        etCode = (EditText) findViewById(R.id.register_code);
        etPass = (EditText) findViewById(R.id.register_password);
        btnCode = (Button) findViewById(R.id.register_getcode);
        String phone = getIntent().getStringExtra("phone");
        // A number passed in the intent wins over the stored one.
        etPhone.setText(phone != null ? phone : SPUtil.getInstance().getPhone(this));
        btnCode.setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);
        findViewById(R.id.register_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String phone = etPhone.getText().toString().trim();
        final String code = etCode.getText().toString().trim();
        final String pass = etPass.getText().toString().trim();
        switch (v.getId()) {
            case R.id.register_getcode:
                // Shares LoginActivity's code request and its 60 s countdown on this screen's
                // button.
                LoginActivity.sendCode(this, phone, btnCode);
                break;
            case R.id.register_back:
                finish();
                break;
            case R.id.register_btn:
                if (phone.isEmpty() || code.isEmpty() || pass.isEmpty()) {
                    Toast.makeText(this, "请填写手机号、验证码和密码", Toast.LENGTH_SHORT).show();
                    // Stops before any request when a field is empty.
                    break;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("phone", phone);
                // The first request decides which endpoint the form goes to.
                OkgoUtils.postService(URLS.ISACTIVED, map, new Back() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        JSONObject obj = jsonObject.optJSONObject("obj");
                        // A missing obj counts as unregistered, so the form goes to REGISTER.
                        boolean registered = obj != null && obj.optBoolean("registered");
                        HashMap<String, String> form = new HashMap<>();
                        form.put("phone", phone);
                        form.put("code", code);
                        form.put("password", pass);
                        OkgoUtils.postService(registered ? URLS.INSTALLPASS : URLS.REGISTER, form, new Back() {
                            @Override
                            public void onSuccess(JSONObject answer) {
                                Toast.makeText(RegisterActivity.this, answer.optString("msg"), Toast.LENGTH_SHORT).show();
                                if (registered) {
                                    // Finishing without setResult gives the caller
                                    // RESULT_CANCELED, so LoginActivity's onActivityResult ignores
                                    // it.
                                    finish();
                                } else {
                                    signedUp(answer);
                                }
                            }
                        });
                    }
                });
                break;
        }
    }

    /** A registration logs in: store it, then back to LoginActivity or on to the main screen. */
    private void signedUp(JSONObject answer) {
        try {
            // Stores the session as a log-in would and returns the team count.
            int teams = LoginActivity.save(this, answer);
            // Non-null only when the screen was started for a result, as LoginActivity does; other
            // openers get the next screen started here.
            if (getCallingActivity() != null) {
                // LoginActivity.enter reads this "teams" extra to choose the next screen.
                setResult(RESULT_OK, new Intent().putExtra("teams", teams));
            } else {
                startActivity(new Intent(this, teams > 1 ? SelectTeamActivity.class : MainActivity.class));
            }
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
            URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
            Toast.makeText(this, "注册失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    /** Loading circle while requests run (they nest); errors are shown as they come. */
    private abstract class Back extends OnRequsetCallBack {
        /**
         * Subclasses supply only onSuccess; the counter shows the circle at 0 to 1 and hides it
         * when it falls back to 0.
         */
        @Override
        public void onStart() {
            if (running++ == 0) {
                showLoading();
            }
        }

        @Override
        public void onError(String error) {
            Toast.makeText(RegisterActivity.this, error, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            if (--running == 0) {
                hideLoading();
            }
        }
    }
}
