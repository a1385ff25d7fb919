/*
 * Lets the user set up a meeting invitation or send meeting minutes, with the mode chosen by the
 * launching intent's action ("targ", "amend" or "back"). onCreate binds the views and fills the
 * fields, either from intent extras (showList) or from a server fetch (showActivity), and builds
 * the date picker, while initPopup loads the meeting types that showPopup lists in a drop-down.
 * Target and plan text come back from SummaryActivity as request 200 and are kept in tar and pla.
 * Submitting runs getjson, which validates and builds the JSON, then putin, which posts it with
 * Volley to an endpoint chosen by the same "amend" test.
 */
package com.NorreVel;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.NorreVel.adapter.StartMettAdapter;
import com.NorreVel.appcontext.MyApplication;
import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.common.AddString;
import com.NorreVel.common.AndUtils;
import com.NorreVel.net.OkgoUtils;
import com.NorreVel.net.OnRequsetCallBack;
import com.NorreVel.timer.CustomDatePicker;
import com.NorreVel.utils.Metting;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartMettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    /**
     * Built in initPiter and opened from the time button at the time timeTv shows; its handler
     * writes the picked time back into timeTv.
     */
    private CustomDatePicker picker;
    // 设置日期的按钮
    private Button btntime;
    // 会议主题
    private EditText mettingStyleEt;
    private ImageView backTv;
    private TextView timeTv;
    private ImageView swipleImg;
    private ImageView addImg;
    private RelativeLayout relativeLayout;
    // 会议类型列表
    private ArrayList<Metting> mlist = new ArrayList<>();
    // 会议目标和计划
    private ArrayList<Metting> mettings = new ArrayList<Metting>();
    //定义显示样式的弹出窗口
    private PopupWindow mPopup;
    //标记是否构造PopupWindow对象
    private boolean mInitPopup;
    /**
     * True while the type drop-down is open: showPopup's click sets it and onDismiss clears it, so
     * the arrow button toggles between opening and dismissing.
     */
    private boolean mShowing;
    private TextView styleTv;
    private ListView startList;
    //会议类型ID
    private String sid;
    //会议类型名称
    private String stylesname;
    /**
     * Holds a different id depending on the path: the meeting id from showActivity or from
     * SummaryActivity's extras, or the type id picked in onItemClick. getjson sends it as "mid" in
     * amend mode and as "tempid" otherwise, and a null value blocks submission.
     */
    private String tid = null;
    /**
     * Recreated each time mettings is refilled; the list then shows one Metting that carries the
     * target and the plan.
     */
    private StartMettAdapter staAdapter;
    /**
     * Rebuilt over mlist every time showPopup runs.
     */
    private MettAdapter adapter;
    //引用Application
    private MyApplication application;
    private TextView tvputIn;
    /**
     * Target and plan texts, set only by showList and showActivity; getjson refuses to submit
     * while either is null.
     */
    private String tar = null,pla=null;
    /**
     * Anchor of the type drop-down and the source of its width; the popup's height comes from
     * relativeLayout.
     */
    private RelativeLayout reLayout;
    /**
     * Button that sends minutes; it is visible only when the fields are locked for amending, while
     * tvputIn sends invitations in the other modes.
     */
    private TextView tvjiyao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_metting);

        //把activity逐个添加到Activity到List集合中
        application = (MyApplication) getApplication();
        application.addActivity(this);

        //添加控件
        initViews();

        //获取传过来的值
        Intent intent = this.getIntent();
        // The action is compared with equals, so the launching intent must carry an action; any
        // other value skips all three branches and leaves only the default time and the picker.
        String action = intent.getAction();
        // "targ" fills the screen synchronously from the intent's extras.
        if (action.equals("targ")) {
            //添加或修改内容
            showList(intent);
        } else if (action.equals("amend")) {
            //获取会议ID
            String tid = intent.getStringExtra("tid");
            //显示界面
            showActivity(tid);
            //取消日期控件
            btntime.setOnClickListener(null);
            mettingStyleEt.setOnClickListener(null);
            swipleImg.setOnClickListener(null);
            // Amend mode locks what the server loaded: the time button lost its listener above,
            // the type arrow is disabled, the title can't take focus, and the minutes button
            // replaces the invitation button.
            mettingStyleEt.setFocusable(false);
            mettingStyleEt.setFocusableInTouchMode(false);
            tvputIn.setVisibility(View.GONE);
            tvjiyao.setVisibility(View.VISIBLE);
        } else if (action.equals("back")) {
            //隐藏软键盘
            View view = getWindow().peekDecorView();
            // peekDecorView returns null until the window's decor exists, so the keyboard is
            // hidden only when there is a view to take the token from.
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            //获取会议ID
            String tid = intent.getStringExtra("tid");
            //取消日期控件
            btntime.setOnClickListener(null);
            mettingStyleEt.setOnClickListener(null);
            swipleImg.setOnClickListener(null);
            mettingStyleEt.setFocusable(false);
            mettingStyleEt.setFocusableInTouchMode(false);
            //显示界面
            tvputIn.setVisibility(View.VISIBLE);
            tvjiyao.setVisibility(View.GONE);
            // "back" comes from SummaryActivity's back key; fields are locked as in amend mode but
            // the invitation button stays, and the screen is reloaded from the server by the
            // returned id.
            showActivity(tid);
        }
        // Runs after the branch above, so it replaces any time showList set synchronously with the
        // current time; showActivity's response arrives later and sets the fetched time.
        initPiter();

        hideLoading();
    }

    /**
     * 使字体不随手机大小改变而改变
     */
    @Override
    public Resources getResources() {
        // Each call resets a fresh Configuration to defaults and applies it, which keeps the font
        // scale at 1.0 so the system text-size setting has no effect; every other configuration
        // field is reset to its default as well.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * 获取服务器的数据
     * 更新界面
     * @param tid 会议ID
     */
    private void showActivity(String tid) {
        // Query carries the user id and team id from SPUtil plus mid, the meeting id; AddString
        // then combines the URL with the stored auth id.
        String urls = URLS.GETMETTINGINFO + "?uid=" + SPUtil.getInstance().getUid(StartMettingActivity.this) +
                "&tid=" + SPUtil.getInstance().getTid(StartMettingActivity.this) + "&mid=" + tid;
        urls = AddString.AddString(urls, SPUtil.getInstance().getAuthId(StartMettingActivity.this));
        // Captured for the callback, so the tid field changes only once the server has answered.
        final String finalTid = tid;
        OkgoUtils.postService(urls, null, new OnRequsetCallBack() {
            @Override
            public void onError(String errorMessage) {
                Toast.makeText(StartMettingActivity.this, errorMessage, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    int errcode = jsonObject.getInt("errcode");
                    // errcode 1 means the server handled the request; any other code only shows a
                    // generic retry toast and leaves the fields as they were.
                    if (errcode == 1) {
                        //请求成功
                        boolean success = jsonObject.getBoolean("success");
                        JSONObject object = jsonObject.getJSONObject("obj");
                        //启动时间
                        long stime = object.getLong("stime");
                        Date date = new Date(stime);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                        String time = sdf.format(date);
                        timeTv.setText(time);
                        //主题
                        String title = object.getString("title");
                        mettingStyleEt.setText(title);
                        //任务类型名称
                        String tname = object.getString("tname");
                        styleTv.setText(tname);
                        stylesname = tname;
                        //任务类型ID
                        String tempid = object.getString("tempid");
                        // sid and stylesname remember the server's type so getjson can tell
                        // whether the user kept it: if styleTv still shows stylesname, sid is sent
                        // instead of tid.
                        sid = tempid;
                        // In this path tid becomes the meeting id, which getjson sends as "mid"
                        // when amending.
                        StartMettingActivity.this.tid = finalTid;
                        // Clearing before the single add keeps the list at exactly one target/plan
                        // entry.
                        if (mettings.size() != 0) {
                            mettings.clear();
                        }
                        Metting m = new Metting();
                        //会议目标
                        String mb = object.getString("mb");
                        //会议计划
                        String jh = object.getString("jh");
                        tar = mb;
                        pla = jh;
                        m.setMettTarget(mb);
                        m.setMettPlan(jh);
                        mettings.add(m);
                        staAdapter = new StartMettAdapter(mettings, StartMettingActivity.this);
                        startList.setAdapter(staAdapter);
                    } else {
                        //出现异常
                        Toast.makeText(StartMettingActivity.this,"出现异常，请稍后重试",Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse errors are appended to the shared URLS.ERROR string, separated by
                    // "<;;>".
                    URLS.ERROR = URLS.ERROR+"<;;>"+e.toString();
                }

            }
        });

    }

    /**
     * 显示会议信息
     *
     * @param data 传来的参数，修改或添加
     */
    private void showList(Intent data) {
        // Keys match those SummaryActivity writes into its result: target, plan, action, tid,
        // time, mettingstyle and styles.
        String ms = data.getStringExtra("target");
        String ps = data.getStringExtra("plan");
        int action = data.getIntExtra("action", 0);
        // action 1 means the summary was opened from amend mode, so the lock applied in onCreate
        // is applied again.
        if (action==1){
            //取消日期控件
            btntime.setOnClickListener(null);
            mettingStyleEt.setOnClickListener(null);
            swipleImg.setOnClickListener(null);
            mettingStyleEt.setFocusable(false);
            mettingStyleEt.setFocusableInTouchMode(false);
            tvputIn.setVisibility(View.GONE);
            tvjiyao.setVisibility(View.VISIBLE);
        }
        if (mettings.size() != 0) {
            mettings.clear();
        }
        //更新mettings
        tar = ms;
        pla = ps;
        // tid comes back from the extras, so the id handed to SummaryActivity, whether a meeting
        // id or a picked type id, survives the round trip.
        tid = data.getStringExtra("tid");
        timeTv.setText(data.getStringExtra("time"));
        mettingStyleEt.setText(data.getStringExtra("mettingstyle"));
        styleTv.setText(data.getStringExtra("styles"));
        Metting m = new Metting();
        m.setMettTarget(ms);
        m.setMettPlan(ps);
        mettings.add(m);
        //更新界面
        staAdapter = new StartMettAdapter(mettings, StartMettingActivity.this);
        startList.setAdapter(staAdapter);

    }

    /**
     * 添加控件
     */
    private void initViews() {
        addImg = (ImageView) findViewById(R.id.startmetting_addimg);
        backTv = (ImageView) findViewById(R.id.startmetting_back);
        relativeLayout = (RelativeLayout) findViewById(R.id.startmetting_activity);
        //启动时间
        timeTv = (TextView) findViewById(R.id.startmetting_showtime);

        tvjiyao = (TextView) findViewById(R.id.startmetting_putinjiyao);
        btntime = (Button) findViewById(R.id.startmetting_installtimebtn);
        //任务主题
        mettingStyleEt = (EditText) findViewById(R.id.startmetting_themeedit);
        styleTv = (TextView) findViewById(R.id.startmetting_mettingsyle);
        //弹出会议类型
        swipleImg = (ImageView) findViewById(R.id.startmetting_xiala);
        reLayout = (RelativeLayout) findViewById(R.id.startmetting_relativelayout);
        //显示界面
        startList = (ListView) findViewById(R.id.startmetting_list);

        //发送会议邀请
        tvputIn = (TextView) findViewById(R.id.startmetting_putin);

        // Every clickable view goes through onClick, which switches on the view id.
        btntime.setOnClickListener(this);
        addImg.setOnClickListener(this);
        backTv.setOnClickListener(this);
        swipleImg.setOnClickListener(this);
        tvputIn.setOnClickListener(this);
        tvjiyao.setOnClickListener(this);
        // Starts the type request as soon as the views exist, so mlist is usually filled before
        // the drop-down opens; while it is empty the popup shows no rows.
        initPopup();
    }

    /**
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回会议
            case R.id.startmetting_back:
                // The caller gets result 1 whenever this screen is left through the back icon.
                setResult(1);
                finish();
                break;
            //设置会议时间
            case R.id.startmetting_installtimebtn:
                // The picker opens at the time currently shown, so it starts from the last choice
                // or the current time.
                String now = timeTv.getText().toString();
                picker.show(now);
                break;
            //添加按钮
            case R.id.startmetting_addimg:
                //跳转到会议目标和会议计划界面
                Intent intent = new Intent(StartMettingActivity.this, SummaryActivity.class);
                // The title goes out as "target" and comes back as "mettingstyle"; the type label
                // goes as "style" and comes back as "styles".
                String target = mettingStyleEt.getText().toString();
                intent.putExtra("target", target);
                String time = timeTv.getText().toString();
                intent.putExtra("time", time);
                Intent data = this.getIntent();
                String action = data.getAction();
                // The action flag is sent only in amend mode, so showList can lock the fields
                // again after the round trip.
                if (action.equals("amend")) {
                    intent.putExtra("action", 1);
                }
                String style = styleTv.getText().toString();
                intent.putExtra("style", style);
                intent.putExtra("tid", tid);
                // Request code 200 is matched in onActivityResult, which acts only on result 1.
                startActivityForResult(intent, 200);
                break;
            //发送会议邀请
            case R.id.startmetting_putin:
                //阻止重复点击
                tvputIn.setClickable(false);
                // getjson makes the button clickable again on a validation failure or any server
                // or network outcome.
                getjson();
                break;
            //发送会议纪要
            case R.id.startmetting_putinjiyao:
                //阻止重复点击
                tvjiyao.setClickable(false);
                getjson();
                break;
            //下拉选择会议类型
            case R.id.startmetting_xiala:
                // A second tap closes the open drop-down; onDismiss then clears mShowing.
                if (mShowing) {
                    mPopup.dismiss();
                } else {
                    // 显示下拉框
                    showPopup();
                    mShowing = true;
                }
                break;
        }
    }

    //邀请发送成功，返回会议列表，刷新数据，回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SummaryActivity sets result 1 with extras only when both target and plan are filled; its
        // back paths set no result, so nothing is updated.
        if (requestCode == 200 && resultCode == 1) {
            showList(data);
        }
        // Any return from WorksecActivity, whatever its result code, ends this screen with result
        // 1.
        if (requestCode == 100) {
            setResult(1);
            finish();
        }

    }

    /**
     * 获取json
     */
    private void getjson() {

        // Loading is shown before validation, so each early exit below has to hide it again.
        showLoading();

        String time = timeTv.getText().toString();
        String title = mettingStyleEt.getText().toString();
        String xia = styleTv.getText().toString();
        // Empty time, title or type text, or a null tid, tar or pla, rejects the submit; tar and
        // pla stay null until showList or showActivity has run.
        if ((time.equals(""))|| title.equals("") || xia.equals("")||tid ==null||tar==null||pla==null) {
            tvputIn.setClickable(true);
            tvjiyao.setClickable(true);

            Toast.makeText(StartMettingActivity.this, "请检查，您输入的信息不完整", Toast.LENGTH_SHORT).show();

            hideLoading();
            return;
        }

        JSONObject jsons = new JSONObject();
        Intent data = this.getIntent();
        String action = data.getAction();
        // Minutes need only target, plan and the meeting id; time, title and type are sent only
        // for a new invitation.
        if (action.equals("amend")) {

            try {
                jsons.put("mb", tar);
                jsons.put("jh", pla);
                jsons.put("mid", tid);
            } catch (JSONException e) {
                e.printStackTrace();
                URLS.ERROR = URLS.ERROR+"<;;>"+e.toString();
            }
        } else {
            //转时间戳
            String data1 = AndUtils.dataOne(time);

            try {
                //启动时间
                jsons.put("stime", data1);
                //会议标题
                jsons.put("title", title);
                //会议类型
                if (styleTv.getText().toString().equals(stylesname)) {
                    // When the label still matches the type loaded by showActivity, that type's id
                    // sid replaces tid, which in that path holds the meeting id; after a drop-down
                    // pick of a different type, onItemClick has already stored that type's id in
                    // tid.
                    tid = sid;
                }

                jsons.put("tempid", tid);
                jsons.put("mb", tar);
                jsons.put("jh", pla);
            } catch (JSONException e) {
                e.printStackTrace();
                URLS.ERROR = URLS.ERROR+"<;;>"+e.toString();
            }
        }

        // A put that threw still lets the partly filled object be sent.
        String str = jsons.toString();
        putin(str);
    }

    /**
     * 提交会议数据
     * @param str json
     */
    private void putin(String str) {
        try {
            // The JSON travels as a query parameter, so it is URL-encoded; UTF-8 is a charset
            // every Java platform must support.
            String json = URLEncoder.encode(str, "utf-8");

            RequestQueue mRequestQueue = MyApplication.getRequestQueue();
            String url;
            Intent intent = getIntent();
            // The endpoint is chosen by the same action test as in getjson, so each endpoint gets
            // the payload shape built for it.
            if (intent.getAction().equals("amend")) {
                //发送会议纪要
                url = URLS.SAVEMETTINGJY +
                        "?uid=" + SPUtil.getInstance().getUid(StartMettingActivity.this) +
                        "&tid=" + SPUtil.getInstance().getTid(StartMettingActivity.this) +
                        "&json=" + json;
            } else {
                //发送会议邀请
                url = URLS.SETUPMETT +
                        "?uid=" + SPUtil.getInstance().getUid(StartMettingActivity.this) +
                        "&tid=" + SPUtil.getInstance().getTid(StartMettingActivity.this) +
                        "&json=" + json;
            }
            url = AddString.AddString(url,SPUtil.getInstance().getAuthId(StartMettingActivity.this));

            // A StringRequest built with just a URL and two listeners is sent as a GET, so all
            // data is in the query string.
            StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.e("团队会议", "putin: " + response);
                        // Loading is hidden before parsing, so it also clears when the body is not
                        // valid JSON.
                        hideLoading();

                        JSONObject jsonObject = new JSONObject(response);
                        int errcode = jsonObject.getInt("errcode");
                        if (errcode == 1) {
                            boolean success = jsonObject.getBoolean("success");
                            // On success both buttons become clickable again; minutes close this
                            // screen with result 1, while an invitation opens WorksecActivity with
                            // obj as its URL under request 100, whose return closes this screen.
                            if (success) {
                                //提交成功
                                //解决连续点击问题
                                tvputIn.setClickable(true);
                                tvjiyao.setClickable(true);
                                if (intent.getAction().equals("amend")) {
                                    Toast.makeText(StartMettingActivity.this, "发送纪要成功", Toast.LENGTH_SHORT).show();
                                    setResult(1);
                                    finish();
                                } else {
                                    String obj = jsonObject.getString("obj");
                                    Intent intentWorksec = new Intent(StartMettingActivity.this, WorksecActivity.class);
                                    intentWorksec.putExtra("url", obj);
                                    intentWorksec.putExtra("metting", 1);
                                    StartMettingActivity.this.startActivityForResult(intentWorksec, 100);
                                }
                            } else {
                                //提交失败出现异常
                                hideLoading();
                                tvputIn.setClickable(true);
                                tvjiyao.setClickable(true);
                                String msg = jsonObject.getString("msg");
                                Toast.makeText(StartMettingActivity.this, msg, Toast.LENGTH_SHORT).show();

                            }

                        } else {
                            //获取失败
                            hideLoading();

                            // A code other than 1 is handled by opening the returned obj URL in
                            // WorksecActivity and closing this screen.
                            String obj = jsonObject.getString("obj");
                            Intent intentGogs = new Intent(StartMettingActivity.this, WorksecActivity.class);
                            intentGogs.putExtra("url", obj);
                            startActivity(intentGogs);
                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        URLS.ERROR = URLS.ERROR+"<;;>"+e.toString();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error both buttons become clickable again so the user
                    // can retry.
                    hideLoading();

                    tvputIn.setClickable(true);
                    tvjiyao.setClickable(true);

                    Toast.makeText(StartMettingActivity.this, getResources().getString(R.string.service_error), Toast.LENGTH_SHORT).show();
                }
            });

            //设置超时
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
            // DefaultRetryPolicy(30000, 0, 1.0f) gives a 30-second timeout and zero retries, so a
            // timed-out submission is never resent automatically.
            mRequestQueue.add(stringRequest);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取会议类型列表
     */
    private void initPopup() {
        // The query carries only the user id and team id.
        String url = URLS.GETMETTSTYLE +
                "?uid=" + SPUtil.getInstance().getUid(StartMettingActivity.this) +
                "&tid=" + SPUtil.getInstance().getTid(StartMettingActivity.this);
        OkgoUtils.postService(url, null, new OnRequsetCallBack() {
            @Override
            public void onError(String errorMessage) {
                Toast.makeText(StartMettingActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    int type = jsonObject.getInt("errcode");
                    if (type == 1) {
                        boolean sucess = jsonObject.getBoolean("success");

                        if (sucess) {
                            // mlist is refilled in server order, name into mettingstyle and id
                            // into mettingId; onItemClick indexes it by position, so rows and
                            // entries line up.
                            if (mlist != null) {
                                mlist.clear();
                            }
                            JSONArray arr = jsonObject.getJSONArray("obj");
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject o = arr.getJSONObject(i);
                                Metting metting = new Metting();
                                metting.setMettingstyle(o.getString("name"));
                                metting.setMettingId(o.getString("id"));
                                mlist.add(metting);
                            }
                        } else {
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(StartMettingActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A code other than 1 opens the returned obj URL in WorksecActivity and
                        // closes this screen, as putin does.
                        String obj = jsonObject.getString("obj");
                        Intent intent = new Intent(StartMettingActivity.this, WorksecActivity.class);
                        intent.putExtra("url", obj);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    URLS.ERROR = URLS.ERROR+"<;;>"+e.toString();
                }

            }
        });

    }

    /**
     * Caches a row's text view in the row's tag so recycled rows skip findViewById.
     */
    class MettingViewHolder {
        TextView txView;
    }
    /**
     * 会议类型列表的适配器
     */
    public class MettAdapter extends BaseAdapter {
        ArrayList<Metting> arrayList;
        MettingViewHolder viewHolder;
        Context context;

        public MettAdapter(ArrayList<Metting> arrayList, Context context) {
            this.arrayList = arrayList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            // A row is inflated only when there is no recycled view to reuse.
            if (convertView == null) {
                viewHolder = new MettingViewHolder();
                v = View.inflate(StartMettingActivity.this, R.layout.listitem, null);
                viewHolder.txView = (TextView) v.findViewById(R.id.listitem_text);
                v.setTag(viewHolder);
            } else {
                v = convertView;
                viewHolder = (MettingViewHolder) v.getTag();
            }
            //获取需要绑定到字段中的数据
            Metting metting = arrayList.get(position);

            //绑定数据到字段中
            viewHolder.txView.setText(metting.getMettingstyle());

            return v;
        }
    }

    /**
     * Builds a new PopupWindow on every open, sized to reLayout's width and half of
     * relativeLayout's height; for example, a 1600-pixel-tall layout gives an 800-pixel popup.
     */
    protected void showPopup() {

        View contentView = View.inflate(this, R.layout.listview, null);
        //遍历contentView,找到listview
        ListView listView = (ListView) contentView.findViewById(R.id.listview_list);
        //将adapter配置到listview
        adapter = new MettAdapter(mlist, this);
        listView.setAdapter(adapter);
        //监听item点击事件
        listView.setOnItemClickListener(this);
        // Both sizes are 0 before layout; by the time a click reaches here the views have been
        // laid out.
        int width = reLayout.getWidth();
        int height = relativeLayout.getHeight() / 2;
        mPopup = new PopupWindow(this);
        //设置内容视图
        mPopup.setContentView(contentView);
        //设置弹出窗口的宽度和高度
        mPopup.setWidth(width);
        mPopup.setHeight(height);
        //触摸弹出窗口以外位置就销毁弹出窗口
        mPopup.setOutsideTouchable(true);
        //设置窗口背景，透明背景
        mPopup.setBackgroundDrawable(new BitmapDrawable());
        mPopup.setOnDismissListener(this);
        // -10 pixels pulls the popup up to overlap the anchor's bottom edge slightly.
        int offset = -10;
        mPopup.showAsDropDown(reLayout, 0, offset);
    }

    /**
     * 设置时间的初始化
     */
    private void initPiter() {
        // 获取当前时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // No locale is given here, so the default locale is used, unlike showActivity, which
        // passes it explicitly.
        String date = sdf.format(new Date());
        timeTv.setText(date);
        // The latest selectable time is midnight at the start of the year four years past the
        // current one: in year Y the end string is "(Y+4)-01-01 00:00".
        picker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                timeTv.setText(time);
            }
        }, "2016-01-01 00:00", (Calendar.getInstance().get(Calendar.YEAR) + 4) + "-01-01 00:00");
        picker.setIsLoop(true);
        //显示时和分
        picker.showSpecificTime(true);
    }

    //会议类型选择的点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mlist directly, which matches MettAdapter's row order.
        Metting metting = mlist.get(position);
        String stys = metting.getMettingstyle();
        styleTv.setText(stys);
        // The picked type's id goes into tid, which getjson sends as tempid unless the label
        // equals stylesname.
        tid = metting.getMettingId();
        // Dismissing fires onDismiss, which clears mShowing so the next arrow tap opens the popup
        // again.
        mPopup.dismiss();

    }

    @Override
    public void onDismiss() {
        //关闭下拉框
        mShowing = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with result 1 before the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1);
            finish();
        }
        // Other keys pass straight through, and super still runs after a back press.
        return super.onKeyDown(keyCode, event);
    }
}
