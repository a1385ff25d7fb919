/*
 * Shows the user's meetings from the server in a swipeable list and sends taps, swipe-menu choices
 * and an invite code to server calls that open other screens. onCreate reads the hasCreate extra,
 * and initViews binds the views and calls getData. getData parses the list response into meList
 * and calls setadapter, which rebuilds the adapter, the swipe menus and both list listeners.
 * Tapping a meeting whose status is "2", or entering an accepted invite code in validate, goes
 * through savelog, which fetches room data and opens BoardRoomActivity. Every screen launched for
 * a result uses request code 100, so returning from it reloads the list. All four network calls
 * handle replies the same way: errcode must be 1 and success must be true, otherwise a toast is
 * shown.
 */
package com.NorreVel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.NorreVel.adapter.MettingAdapter;
import com.NorreVel.appcontext.MyApplication;
import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.common.AddString;
import com.NorreVel.swipemenuListView.SwipeMenu;
import com.NorreVel.swipemenuListView.SwipeMenuCreator;
import com.NorreVel.swipemenuListView.SwipeMenuItem;
import com.NorreVel.swipemenuListView.SwipeMenuListView;
import com.NorreVel.utils.Metting;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for its own four views in one onClick, switching on the view id.
 */
public class MeetingActivity extends BaseActivity implements View.OnClickListener {

    private Button mettingBtn, joinBtn;
    private ImageView backTv;
    private LinearLayout matchLayout;
    private Context context;
    private MyApplication application;
    private SwipeMenuListView listView;
    /**
     * The last tapped row, set in onItemClick and read only inside that handler.
     */
    private Metting metting;
    /**
     * Replaced by a new instance on every setadapter call.
     */
    private MettingAdapter adapter;
    private String imagepath, sid;
    private int t = 1;
    /**
     * Set to 1 when the latest list response reports lastPage true, otherwise 0. The same flag
     * hides or shows matchLayout.
     */
    private int lastPage = 0;
    /**
     * Decides whether the launch button is visible and which background the join button gets.
     */
    private boolean mHasCreate;

    /**
     * Backing data for the adapter and for both click listeners, which use the list position
     * directly as an index here. Each successful list reply clears and refills this same list.
     */
    private ArrayList<Metting> meList = new ArrayList<Metting>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        application = (MyApplication) getApplication();
        application.addActivity(this);
        context = this;

        // If the extra is absent, the default false hides the launch button.
        mHasCreate = getIntent().getBooleanExtra("hasCreate", false);

        initViews();
    }

    @Override
    public Resources getResources() {// 保证应用字体大小不受手机字体大小影响
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    private void initViews() {
        mettingBtn = (Button) findViewById(R.id.metting_launch);
        joinBtn = (Button) findViewById(R.id.metting_join);
        backTv = (ImageView) findViewById(R.id.metting_back);
        matchLayout = (LinearLayout) findViewById(R.id.demo_seematch);
        listView = (SwipeMenuListView) findViewById(R.id.metting_list);

        // The request is asynchronous. The buttons are wired below before any data arrives, and
        // setadapter runs later from the response.
        getData();
        if (mHasCreate) {
            mettingBtn.setVisibility(View.VISIBLE);
            joinBtn.setBackgroundResource(R.drawable.join);
        } else {
            mettingBtn.setVisibility(View.GONE);
            joinBtn.setBackgroundResource(R.mipmap.ic_join);
        }

        mettingBtn.setOnClickListener(this);
        joinBtn.setOnClickListener(this);
        backTv.setOnClickListener(this);
        // getData later hides or shows this layout according to the lastPage flag.
        matchLayout.setOnClickListener(this);

    }
    //获取会议列表

    private void getData() {

        // All four requests in this activity share the application-wide Volley queue.
        RequestQueue queue = MyApplication.getRequestQueue();
        // t is sent as num and stays at 1: a rejected invite code in validate only reloads the
        // list. pagenum is fixed at 5.
        String url = URLS.GETMETTLIST + "?uid=" + (SPUtil.getInstance().getUid(this) + "&tid=" + SPUtil.getInstance().getTid(this) + "&pagenum=5&num=" + t);
        // Every request here passes its URL through AddString with the stored auth id before
        // sending it.
        url = AddString.AddString(url, SPUtil.getInstance().getAuthId(this));
        // A StringRequest built with only a URL is a GET. Volley delivers both callbacks on the
        // main thread, so the toasts and view changes run there.
        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            Log.e("meeting", "onResponse: " + s);
                            JSONObject object = new JSONObject(s);
                            // getInt and the later getters throw JSONException on a missing key.
                            // The catch below then records the error and shows no toast.
                            int errcode = object.getInt("errcode");
                            if (errcode != 1) {
                                Toast.makeText(MeetingActivity.this, "系统出现异常，请重试", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            boolean isSuccess = object.getBoolean("success");
                            if (!isSuccess) {
                                String errmsg = object.getString("msg");
                                Toast.makeText(MeetingActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                                return;
                            }

                            JSONObject json = object.getJSONObject("obj");
                            // The list is cleared only after both checks pass, so a failed reply
                            // keeps the rows already shown. Clearing before the refill keeps
                            // repeated reloads from duplicating rows.
                            if (meList.size() != 0)
                                meList.clear();

                            // A last page means there are no further meetings to browse, so the
                            // link to MatchMettingActivity is hidden.
                            if (json.getBoolean("lastPage")) {
                                lastPage = 1;
                                matchLayout.setVisibility(View.GONE);
                            } else {
                                lastPage = 0;
                                matchLayout.setVisibility(View.VISIBLE);
                            }
                            // Each element must have all seven keys read below. One missing key
                            // throws, which skips the remaining elements and the setadapter call.
                            JSONArray jsonArray = json.getJSONArray("list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                //获取会议
                                JSONObject indexJsonObject = jsonArray.getJSONObject(i);
                                Metting metting = new Metting();
                                metting.setMettingId(indexJsonObject.getString("id"));
                                // status drives onItemClick. type is stored as TargetStyle and is
                                // checked for swipe view type 2. ispro is stored as Mettingstyle
                                // and decides whether the report opens.
                                String state = indexJsonObject.getString("status");
                                String type = indexJsonObject.getString("type");
                                String style = indexJsonObject.getString("ispro");
                                metting.setMettingState(state);
                                metting.setMettingstyle(style);
                                metting.setTargetStyle(type);
                                metting.setMettingTheme(indexJsonObject.getString("title"));
                                metting.setMettingRoom(indexJsonObject.getString("roomnum"));
                                Log.e("roomid", "onResponse: "+indexJsonObject.getString("roomnum") );
                                metting.setMettingImagepath(indexJsonObject.getString("imgpath"));
                                meList.add(metting);
                            }

                            // Rebuilds the adapter and listeners from the refilled meList.
                            setadapter();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The error is appended to the static URLS.ERROR, with "<;;>"
                            // separating entries. The user sees nothing.
                            URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(MeetingActivity.this, getResources().getString(R.string.service_error), Toast.LENGTH_SHORT).show();
            }
        });
        // 5000 ms timeout, 0 retries and backoff 1.0 give a single attempt. After 5 seconds with
        // no reply, onErrorResponse shows the service error toast.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        queue.add(request);

    }
    //设置adapter

    protected void setadapter() {
        // A new adapter is built on each reload. The item listener, menu creator and menu listener
        // set below replace the previous ones.
        adapter = new MettingAdapter(meList, this.context);
        listView.setAdapter(adapter);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // All four items are built each time, but only those added in the switch below
                // appear.
                SwipeMenuItem jubao = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                jubao.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                // set item width
                jubao.setWidth(dp2px(90));
                // set item title
                jubao.setTitle("报告");
                // set item title fontsize
                jubao.setTitleSize(18);
                // set item title font color
                jubao.setTitleColor(Color.WHITE);

                SwipeMenuItem share = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                share.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                share.setWidth(dp2px(90));
                // set item title
                share.setTitle("转发");
                // set item title fontsize
                share.setTitleSize(18);
                // set item title font color
                share.setTitleColor(Color.WHITE);

                SwipeMenuItem back = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                back.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                // set item width
                back.setWidth(dp2px(90));
                // set item title
                back.setTitle("修改");
                // set item title fontsize
                back.setTitleSize(18);
                // set item title font color
                back.setTitleColor(Color.WHITE);
                SwipeMenuItem look = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                look.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                // set item width
                look.setWidth(dp2px(90));
                // set item title
                look.setTitle("纪要");
                // set item title fontsize
                look.setTitleSize(18);
                // set item title font color
                look.setTitleColor(Color.WHITE);
// add to menu
                switch (menu.getViewType()) {
                    case 0:
                        menu.addMenuItem(jubao);
                        menu.addMenuItem(look);
                        break;
                    case 1:

                        menu.addMenuItem(look);
                        break;
                    case 2:
                        menu.addMenuItem(back);
                        menu.addMenuItem(share);
                        break;
                    case 3:
                        menu.addMenuItem(share);
                        break;
                }

            }
        };
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes meList directly, which matches the adapter because both use the
                // same list.
                metting = meList.get(position);
                // Nothing happens when isFastDoubleClick reports a repeated tap.
                if (!isFastDoubleClick()) {
                    // The status comes from getString, so it is not null. "2" enters the room
                    // through savelog.
                    if (metting.getMettingState().equals("2"))
                    {
                        savelog(metting.getMettingRoom(),metting.getMettingId());
                    }
                    else if (metting.getMettingState().equals("1")) {
                        Toast.makeText(MeetingActivity.this, "会议未开始，请确认会议时间", Toast.LENGTH_SHORT).show();
                        // Status "1" shows a toast and reloads the list so that statuses are
                        // current. Any other status does the same further down.
                        getData();
                    } else {
                        Toast.makeText(MeetingActivity.this, "会议已结束，请左滑查看或发送纪要", Toast.LENGTH_SHORT).show();
                        getData();
                    }
                }
            }
        });
        listView.setMenuCreator(creator);
        // step 2. listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // index is the item's position within the menu built for this view type. The same
                // index therefore means a different action in each case.
                Metting itemMetting = meList.get(position);
                String id = itemMetting.getMettingId();
                String path = itemMetting.getMettingImagepath();
                switch (menu.getViewType()) {
                    case 0:
                        // For type 0, index 0 opens TalkActivity only when Mettingstyle is "1",
                        // otherwise it shows a toast. Index 1 opens StartMettingActivity in
                        // "amend" mode with the meeting id.
                        if (index == 0) {
                            if (itemMetting.getMettingstyle().equals("1")) {
                                Intent intent = new Intent(MeetingActivity.this, TalkActivity.class);
                                intent.putExtra("tid", id);
                                startActivity(intent);
                            } else {
                                Toast.makeText(MeetingActivity.this, "报告暂未生成，请稍候", Toast.LENGTH_SHORT).show();
                            }
                        } else if (index == 1) {
                            Intent intent = new Intent(MeetingActivity.this, StartMettingActivity.class);
                            intent.setAction("amend");
                            intent.putExtra("tid", id);
                            startActivityForResult(intent, 100);
                        }
                        break;
                    case 1:
                        // For type 1, the only item calls getjy, which opens the next screen only
                        // after the server confirms.
                        if (index == 0) {
                            getjy(id);
                        }

                        break;
                    case 2:

                        // For type 2, both items act only when TargetStyle (the "type" field) is
                        // "1". Otherwise a tap does nothing.
                        if(itemMetting.getTargetStyle().equals("1"))
                        {
                            if (index == 0) {
                                Intent intent = new Intent(MeetingActivity.this, StartMettingActivity.class);
                                intent.putExtra("tid", id);
                                intent.setAction("amend");
                                startActivityForResult(intent, 100);
                            } else if (index == 1) {
                                // The image path is passed as "url" with metting set to 1. Request
                                // code 100 makes the list reload on return.
                                if (path != null) {
                                    Intent intent = new Intent(MeetingActivity.this, WorksecActivity.class);
                                    intent.putExtra("url", path);
                                    intent.putExtra("metting", 1);
                                    startActivityForResult(intent, 100);
                                }
                            }
                        }
                        break;
                    case 3:
                        if (index == 0) {
                            if (path != null) {
                                Intent intent = new Intent(MeetingActivity.this, WorksecActivity.class);
                                intent.putExtra("url", path);
                                intent.putExtra("metting", 1);
                                startActivityForResult(intent, 100);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Sends the meeting id as mid. Only the errcode and success checks decide the outcome. When
     * both pass, SummaryedActivity opens with the id as tid. It is started without a request code,
     * so returning from it does not reload the list.
     */
    protected void getjy(final String id) {
        RequestQueue queue = MyApplication.getRequestQueue();
        String url = URLS.GETMETTINGINFO + "?uid=" + (SPUtil.getInstance().getUid(this) + "&tid=" + SPUtil.getInstance().getTid(this) + "&mid=" + id);
        url = AddString.AddString(url, SPUtil.getInstance().getAuthId(this));
        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            int errcode = object.getInt("errcode");
                            if (errcode != 1) {
                                Toast.makeText(MeetingActivity.this, "系统出现异常，请重试", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            boolean isSuccess = object.getBoolean("success");
                            if (!isSuccess) {
                                String errmsg = object.getString("msg");
                                Toast.makeText(MeetingActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                                return;
                            }else{
                                Intent intent = new Intent(MeetingActivity.this, SummaryedActivity.class);
                                intent.putExtra("tid", id);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(MeetingActivity.this, getResources().getString(R.string.service_error), Toast.LENGTH_SHORT).show();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        queue.add(request);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.metting_launch:// 发起会议
                intent = new Intent(this, StartMettingActivity.class);
                // The action string "null" marks a new meeting. The edit paths pass "amend" with a
                // tid.
                intent.setAction("null");
                startActivityForResult(intent, 100);
                break;
            case R.id.metting_join: {
                // A fresh EditText is created for each dialog. Its text is read only when the
                // positive button is pressed.
                final EditText edit = new EditText(this);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("请输入邀请码");
                builder.setView(edit);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        String  num = edit.getText().toString();
                        // Empty text is still sent to validate, and the server decides.
                        validate(num);
                    }
                });
                // A null listener means cancel only dismisses the dialog.
                builder.setNegativeButton("取消",null);
                builder.create().show();
                break;
            }
            case R.id.metting_back:// 返回
                finish();
                break;
            case R.id.demo_seematch:// 查看更多约会议
                // Uses request code 100 like every other launch, so returning here reloads the
                // list.
                intent = new Intent(MeetingActivity.this, MatchMettingActivity.class);
                startActivityForResult(intent, 100);
                break;
            default:
                break;
        }

    }
    //查询邀请码是否正确
    protected void validate(final String num) {

        // Sends the entered code as num. On success, the obj id and roomnum go to savelog, the
        // same path as tapping a meeting with status "2".
        RequestQueue queue = MyApplication.getRequestQueue();
        String url = URLS.GETVALNUM + "?uid=" + (SPUtil.getInstance().getUid(this) + "&tid=" + SPUtil.getInstance().getTid(this) + "&num=" + num);
        url = AddString.AddString(url, SPUtil.getInstance().getAuthId(this));
        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            int errcode = object.getInt("errcode");
                            if (errcode != 1) {
                                Toast.makeText(MeetingActivity.this, "系统出现异常，请重试", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            boolean isSuccess = object.getBoolean("success");
                            if (!isSuccess) {
                                String errmsg = object.getString("msg");
                                Toast.makeText(MeetingActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                                // A rejected code also reloads the list.
                                getData();
                                return;
                            }
                            JSONObject json = object.getJSONObject("obj");
                            String id = json.getString("id");
                            String roomnum = json.getString("roomnum");
                            savelog(roomnum,id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(MeetingActivity.this, getResources().getString(R.string.service_error), Toast.LENGTH_SHORT).show();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        queue.add(request);
    }
    //保存操作

    protected void savelog(final String roomNum,final String id) {
        // Logs entry with a fixed type=2 and the meeting id as mid. The room number, title and
        // count come from the response rather than from the arguments.
        RequestQueue queue = MyApplication.getRequestQueue();
        String url = URLS.GETUSERLOG + "?uid=" + (SPUtil.getInstance().getUid(this) + "&tid=" + SPUtil.getInstance().getTid(this) + "&mid=" + id + "&type=2");
        url = AddString.AddString(url, SPUtil.getInstance().getAuthId(this));
        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            int errcode = object.getInt("errcode");
                            if (errcode != 1) {
                                Toast.makeText(MeetingActivity.this, "系统出现异常，请重试", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            boolean isSuccess = object.getBoolean("success");
                            if (!isSuccess) {
                                String errmsg = object.getString("msg");
                                Toast.makeText(MeetingActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                                return;
                            }else{
                                JSONObject json = object.getJSONObject("obj");
                                // The meeting's uid is compared with the stored one. For example,
                                // if both are 42, isme is 1, and any other uid gives 2.
                                int uid = json.getInt("uid");
                                Intent intent = new Intent(MeetingActivity.this, BoardRoomActivity.class);
                                intent.putExtra("room", json.getString("roomnum"));
                                intent.putExtra("title", json.getString("title"));
                                // num is read with getInt, so a non-numeric value throws and the
                                // room is not opened.
                                intent.putExtra("num", json.getInt("num"));
                                intent.putExtra("id", id);
                                intent.putExtra("metting",1);
                            if (uid==SPUtil.getInstance().getUid(MeetingActivity.this)){
                                intent.putExtra("isme",1);
                            }else{
                                intent.putExtra("isme",2);
                            }
                                // Request code 100 makes the list reload when the room screen
                                // returns.
                                startActivityForResult(intent,100);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(MeetingActivity.this, getResources().getString(R.string.service_error), Toast.LENGTH_SHORT).show();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        queue.add(request);
    }
    //获取从修改或查看界面返回的数据

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every launch for a result here uses 100, so any return, whatever the resultCode
        // (including a cancel), reloads the list.
        if (requestCode == 100) {
            getData();
        }
    }

    //方法重写
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly. super.onKeyDown is never called, and false is
        // returned for every key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return false;
    }

    private int dp2px(int dp) {
        // With DIP the result is dp times the display density, truncated by the int cast. For
        // example, 90 dp at density 2.75 gives 247.5, which becomes 247.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                        .getDisplayMetrics());
    }

}
