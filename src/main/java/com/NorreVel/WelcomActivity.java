/*
 * Runs the launch screen: it registers with the application and push statistics, then posts device
 * and account details to the version endpoint and rewrites the API and web hosts in URLS from the
 * reply. When that request finishes, init() creates the SplashPresenter with this activity as its
 * SplashView. It then checks runtime permissions and records which ones were granted before
 * starting the presenter. The navToHome, navToLogin and isUserLogin callbacks decide whether the
 * user goes to login, the main screen or a work page. The launch screen also handles the
 * double-press back exit.
 */
package com.NorreVel;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.NorreVel.appcontext.MyApplication;
import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.net.OkgoUtils;
import com.NorreVel.net.OnRequsetCallBack;
import com.NorreVel.pk.GetInfoService;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.qcloud.event.MessageEvent;
import com.tencent.qcloud.presenter.SplashPresenter;
import com.tencent.qcloud.util.PushUtil;
import com.tencent.qcloud.viefeatures.SplashView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页
 */
public class WelcomActivity extends BaseActivity implements SplashView {
    /**
     * Created in init() only after the version request finishes, so it can still be null if
     * permission results arrive earlier.
     */
    private SplashPresenter presenter;
    private boolean allGranted;
    /**
     * Request code that links the login launch in navToLogin to its result in onActivityResult.
     */
    private int LOGIN_RESULT_CODE = 100;
    private MyApplication app;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is brought to the front of an existing task, finishing here skips
        // registration and the version request, so startup does not run again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                != 0) {
            finish();
            return;
        }
        app = (MyApplication) getApplication();
        app.addActivity(this);
        //activity启动统计
        XGPushManager.onActivityStarted(this);
        // Request parameters: account values come from SPUtil and device values from Build; the
        // version string is fixed in the code.
        final HashMap<String, String> map = new HashMap<>();
        map.put("version", "3.1.0");
        map.put("uid", "" + SPUtil.getInstance().getUid(this));
        map.put("telmetec_apptype", "hygj");
        map.put("phone", SPUtil.getInstance().getPhone(this));
        map.put("tid", "" + SPUtil.getInstance().getTid(this));
        map.put("mobile_phone_style", android.os.Build.MODEL);
        map.put("mobile_phone_os", android.os.Build.VERSION.RELEASE);
        // Startup continues only from onFinish, so the presenter is created after any server
        // addresses from the reply have been applied.
        OkgoUtils.postService(URLS.GET_VERSION, map, new OnRequsetCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // getJSONArray throws if "obj" is missing; the catch below then leaves URLS
                    // unchanged.
                    JSONArray jsonArray = jsonObject.getJSONArray("obj");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            //网址
                            String server_url = obj.optString("url");
                            //端口号
                            String server_port = obj.optString("port");
                            //类型
                            String server_type = obj.optString("server_type");
                            // For example, an entry with url h, port 8080 and server_type "api"
                            // sets HOST to "h:8080" with an empty HTTP prefix. A later matching
                            // entry overwrites an earlier one. A type containing both "api" and
                            // "web" updates both hosts.
                            if (server_type.contains("api")) {
                                URLS.HTTP = "";
                                URLS.HOST = server_url + ":" + server_port;
                                URLS.setAddress();
                            }
                            if (server_type.contains("web")) {
                                URLS.WEBHTTP = "";
                                URLS.WEBHOST = server_url + ":" + server_port;
                                URLS.setAddress();
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                init();
            }

            @Override
            public void onError(String message) {
            }
        });

    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

    /**
     * Called from the version request's onFinish. Before Android M, permissions are granted at
     * install time, so the presenter starts at once.
     */
    public void init(){
        try {
            presenter = new SplashPresenter(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkpermision();
        }else{
            presenter.start();
        }
    }

    /**
     * One denied permission is enough to request the whole array again, already granted ones
     * included. The answers return in onRequestPermissionsResult under code 101.
     */
    private void checkpermision() {//权限管理
        allGranted = true;
        String[] permisions = new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.REQUEST_INSTALL_PACKAGES,
                Manifest.permission.CAMERA
        };

        for (int i = 0; i <permisions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permisions[i]) != PackageManager.PERMISSION_GRANTED){
                allGranted=false;
            }
        }
        if(allGranted) {
            presenter.start();
        }else {
            ActivityCompat.requestPermissions(WelcomActivity.this, permisions, 101);
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // "poweres" holds the location, phone-state and write-contacts flags; the other results go
        // through SPUtil.
        SharedPreferences sp = getSharedPreferences("poweres",
                Activity.MODE_PRIVATE);
        // An empty result array means the request was interrupted; the presenter starts without
        // recording anything.
        if (grantResults.length <= 0) {
            presenter.start();
        } else {
            switch (requestCode) {
                case 101:
                    // Indices 0, 1, 2, 5 and 6 map to RECORD_AUDIO, WRITE_EXTERNAL_STORAGE,
                    // WRITE_CONTACTS, ACCESS_FINE_LOCATION and READ_PHONE_STATE in the
                    // permission array. Each result is stored as 1 if granted and 0 otherwise.
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        SPUtil.getInstance().setPlayMedia(app,1);
                    } else {
                        SPUtil.getInstance().setPlayMedia(app,0);
                    }
                    if(grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        SPUtil.getInstance().setBendi(app,1);
                    } else {
                        SPUtil.getInstance().setBendi(app,0);
                    }
                    int writeContactsResult = grantResults[2];
                    if(writeContactsResult == PackageManager.PERMISSION_GRANTED) {
                        SPUtil.getInstance().setCall(app,1);
                        // commit() writes synchronously, so the flag is saved before the presenter
                        // starts navigating.
                        sp.edit().putInt("writephone", 1).commit();
                    } else {
                        SPUtil.getInstance().setCall(app,0);
                        sp.edit().putInt("writephone", 0).commit();
                    }
                    if(grantResults[5] == PackageManager.PERMISSION_GRANTED) {
                        sp.edit().putInt("location", 1).commit();
                    } else {
                        sp.edit().putInt("location", 0).commit();
                    }
                    if(grantResults[6] == PackageManager.PERMISSION_GRANTED) {
                        sp.edit().putInt("sim", 1).commit();
                    } else {
                        sp.edit().putInt("sim", 0).commit();
                    }
                    if(presenter!= null) {
                        presenter.start();
                    }
                    break;
                // Any other request code just continues startup without storing results.
                default:
                    if (presenter!=null){
                        presenter.start();
                    }
                    break;

            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void navToHome() {
        try {
            Intent intentService = new Intent(WelcomActivity.this, GetInfoService.class);
            startService(intentService);
            goin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goin() {
        try {
            PushUtil.getInstance();
            //设置app启动默认值为0
            SPUtil.getInstance().setapp(this,0);
            //开始监听
            MessageEvent.getInstance();
            int ismore = SPUtil.getInstance().getIsmore(WelcomActivity.this);
            int frist = SPUtil.getInstance().getFrist(WelcomActivity.this);
            // For APPTYPE "1", the route depends on the stored ismore value: -1 goes to login, and
            // 1 or more goes to the main screen. Other values, such as 0, start nothing, and the
            // launch screen stays open.
            if (URLS.APPTYPE.equals("1")) {
                if (ismore == -1) {
                    Intent intent = new Intent(WelcomActivity.this, LoginActivity.class);
                    startActivity(intent);
                    WelcomActivity.this.finish();
                }if (ismore == 1) {
                    Intent intent = new Intent(WelcomActivity.this, MainActivity.class);
                    startActivity(intent);
                    WelcomActivity.this.finish();
                }if (ismore > 1) {
                    Intent intent = new Intent(WelcomActivity.this, MainActivity.class);
                    startActivity(intent);
                    WelcomActivity.this.finish();
                }

            } else {
                // A stored value of 202 opens WorksecActivity with the saved path, or "" if none
                // was saved, and the extra frist set to 1.
                if (frist == 202) {
                    SharedPreferences sp = getSharedPreferences("path",
                            Activity.MODE_PRIVATE);
                    String path = sp.getString("stringpath", "");
                    Intent intent = new Intent(WelcomActivity.this, WorksecActivity.class);
                    intent.putExtra("frist", 1);
                    intent.putExtra("url", path);
                    startActivity(intent);
                    WelcomActivity.this.finish();
                } else {
                    // An IsListed value of 2 sends the user to login; every other value opens the
                    // main screen.
                    if (SPUtil.getInstance().getIsListed(this) == 2){
                        //无账号
                        Intent intent = new Intent(WelcomActivity.this, LoginActivity.class);
                        startActivity(intent);
                        WelcomActivity.this.finish();
                    }else{
                        PushUtil.getInstance();
                        MessageEvent.getInstance();
                        Intent intent = new Intent(WelcomActivity.this, MainActivity.class);
                        startActivity(intent);
                        WelcomActivity.this.finish();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void navToLogin() {
        try {
            Intent intent = new Intent(WelcomActivity.this, LoginActivity.class);
            // The login result is handled in onActivityResult: RESULT_OK continues to navToHome.
            startActivityForResult(intent, LOGIN_RESULT_CODE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean isUserLogin() {
        // A uid of 0 counts as not logged in.
        return SPUtil.getInstance().getUid(this) != 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for LOGIN_RESULT_CODE continues. Backing out of login leaves this screen
        // open.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only a completed login continues. Other results are ignored here.
            if (LOGIN_RESULT_CODE == requestCode && resultCode == RESULT_OK) {
                navToHome();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 双击退出
     */
    private long exitTime = 0;
    /**
     * Back-press timing: with exitTime starting at 0, the first press always shows the toast. For
     * example, a press at 10000 ms sets exitTime to 10000. A second press at 11500 ms is 1500 ms
     * later, which is within 2000 ms, so it calls app.stopActivity().
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        System.out.println("点击了");
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            System.out.println("点击了1");
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(WelcomActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                app.stopActivity();
            }
            // Returning without calling super keeps the default back handling from finishing only
            // this activity.
            return false;
        }
        return super.dispatchKeyEvent(event);
    }
}
