/*
 * Shows the signed-in user's customer list from the server a page at a time, with search, four
 * two-way sort buttons, swipe actions to edit or delete a row, taps on a row or a phone number,
 * and a contacts-import entry. Every load goes through getInternet. It builds its URL from the
 * mode in flog and the page counter, and its Volley answer appends rows to arrayList or replaces
 * them; the adapter and the row callbacks index into that same list. When an answer carries the
 * authorization marker, the activity either sends the user to log in or runs Getistrue in the
 * background. Getistrue renews the stored auth values and then reloads through handler2. Scrolling
 * to the bottom in mode 0 fetches the next page after a short delay until the server reports the
 * last page, while a delete or a return from the contacts page restarts at page 1.
 */
package com.NorreVel;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.NorreVel.adapter.NameAdapter;
import com.NorreVel.appcontext.MyApplication;
import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.common.AddString;
import com.NorreVel.common.Constant;
import com.NorreVel.common.OnClick;
import com.NorreVel.common.UpdateManager;
import com.NorreVel.swipemenuListView.SwipeMenu;
import com.NorreVel.swipemenuListView.SwipeMenuCreator;
import com.NorreVel.swipemenuListView.SwipeMenuItem;
import com.NorreVel.swipemenuListView.SwipeMenuListView;
import com.NorreVel.utils.AdTool;
import com.NorreVel.utils.Friends;
import com.NorreVel.utils.HttpUtils;
import com.NorreVel.utils.StringUtils;
import com.NorreVel.view.Spview;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Passed to NameAdapter in three roles and also registered as its own click and scroll listener,
 * so one instance handles every event on this screen.
 */
public class NameListActivity extends BaseActivity implements Spview, View.OnClickListener,OnClick,
        AbsListView.OnScrollListener {

    private MyApplication application ;
    private SwipeMenuListView list;
    private ImageView Tvback;
    private TextView addresslist;
    private EditText edit;
    /**
     * Rows behind the list. Swipe-menu, row-tap and phone-tap positions index straight into it, so
     * it must stay in the same order as the adapter's rows. It is cleared and refilled on search,
     * sort, delete and contacts return, and appended to on load-more.
     */
    private ArrayList<Friends> arrayList = new ArrayList<Friends>();
    private LinearLayout scoreLayout;
    private LinearLayout nameLayout;
    private LinearLayout timeLayout;
    private LinearLayout linkupLayout;
    private TextView tv;
    /**
     * 1-based page number sent as num. Incremented by onLoad; set back to 1 after a delete and for
     * search or sort requests.
     */
    private int page = 1;
    /**
     * Despite the name, holds firstVisibleItem plus the visible count from the last onScroll,
     * which is one past the last visible position; onLoad uses it to scroll back to that row.
     */
    private int visibleItemCount;
    /**
     * Footer row under the list used as the loading or no-more-data indicator. It is GONE except
     * while a bottom scroll is handled, and loadComplete detaches it.
     */
    public View loadmoreView;
    public LayoutInflater inflater;
    /**
     * Read by onScrollStateChanged as "the last page has already arrived". It is set true when a
     * mode-0 answer has pageNumber equal to totalPage; the bottom scroll then only shows the
     * no-more-data text instead of fetching. loadComplete sets it back to false.
     */
    public boolean isLoading = false;
    /**
     * Request mode for getInternet: 0 is the full paged list, 1 a search with the edit text, and 2
     * to 5 the four sort buttons. Only mode 0 pages and appends; every other mode replaces the
     * rows with page 1.
     */
    private int flog = 0;
    /**
     * Replaced by new instances after a search, after a delete, and in onLoad when null. The
     * Volley callbacks read this field when the answer arrives, so they notify whichever adapter
     * is current at that moment.
     */
    private NameAdapter adapter;
    /**
     * Direction flags, one per sort button: true sends the positive ordernum (1 to 4), false the
     * negative one. Each click sends the current value and then flips it.
     */
    private boolean isone = true;
    private boolean istwo = true;
    private boolean isthree = true;
    private boolean isfour = true;
    private ImageView addImg;
    /**
     * Created on the main thread, so the delayed footer hide posted through it runs on the UI
     * thread.
     */
    Handler handler = new Handler();
    /**
     * Kept as a field and rebuilt each time the delete action is chosen.
     */
    AlertDialog.Builder dialog;

    private TextView Tvsousuo;
    private TextView titleTv;
    private TextView textAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_list);

        application = (MyApplication) getApplication();
        application.addActivity(this);

        initViews();
    }
    /**
     * Called for every resource lookup. Resetting to a default Configuration, with font scale 1,
     * each time keeps text at standard size whatever the system font setting; it costs a
     * configuration update per call.
     */
    @Override
    public Resources getResources() {//还原字体大小
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
    /**
     * Finds the views, attaches the load-more footer and starts the first page request. It then
     * wires the swipe menu, search box, sort buttons and the other click targets to this activity.
     */
    private void initViews() {
        Tvback = (ImageView) findViewById(R.id.name_back);
        addresslist = (TextView) findViewById(R.id.name_friends);
        Tvsousuo = (TextView) findViewById(R.id.name_sousuo);
        titleTv = (TextView) findViewById(R.id.name_toast);
        edit = (EditText) findViewById(R.id.name_edit);
        addImg = (ImageView) findViewById(R.id.name_add);
        textAdd = (TextView) findViewById(R.id.namelist_add);
        scoreLayout = (LinearLayout) findViewById(R.id.name_paixu1);
        nameLayout = (LinearLayout) findViewById(R.id.name_paixu2);
        timeLayout = (LinearLayout) findViewById(R.id.name_paixu3);
        linkupLayout = (LinearLayout) findViewById(R.id.name_paixu4);

        list = (SwipeMenuListView) findViewById(R.id.name_list);

        inflater = LayoutInflater.from(this);
        // Inflated without a parent because the ListView takes it as a footer.
        loadmoreView = inflater.inflate(R.layout.match, null);
        tv = (TextView) loadmoreView.findViewById(R.id.match_tv);
        loadmoreView.setVisibility(View.GONE);

        list.setOnScrollListener(this);
        // The footer is added before setAdapter; on platform versions before 4.4 a ListView
        // rejects footers added after an adapter is set.
        list.addFooterView(loadmoreView);
        // Sent before the adapter exists. Volley delivers the answer later on the main thread,
        // after this method has returned and adapter is set, so the response handler can notify
        // it.
        getInternet();
        adapter = new NameAdapter(arrayList, this,this,this);
        list.setAdapter(adapter);
        addresslist.setOnClickListener(this);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Builds the same two actions for every row; their order defines the index passed to
            // onMenuItemClick, 0 for edit and 1 for delete.
            @Override
            public void create(SwipeMenu menu) {
                // create "edit" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(201, 201,
                        206)));
                // set item width
                openItem.setWidth(dp2px(90));
                // set item title
                openItem.setTitle("编辑");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
                        37)));
                // set item width
                deleteItem.setWidth(dp2px(90));

                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);

                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // set creator
        list.setMenuCreator(creator);


        // step 2. listener item click event
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            // position is the row index in arrayList; index is the action within the swipe menu,
            // in the order create added them.
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Read before the switch and kept final so the dialog's button listener can still
                // use the id after the user confirms.
                final String id = arrayList.get(position).getId();
                switch (index) {
                    case 0:
                        // Edit opens the customer information page with this row's id appended;
                        // the same page without an id is the add form used by name_add.
                        String str=URLS.URL_WEB + "information/index?tid="
                                + SPUtil.getInstance().getTid(NameListActivity.this) + "&uid="
                                + SPUtil.getInstance().getUid(NameListActivity.this) + "&id="
                                + id;
                        Intent intent = new Intent(NameListActivity.this,
                                WorksecActivity.class);
                        intent.putExtra("url", str);
                        intent.putExtra("action", 1);
                        startActivity(intent);
                        // Finishes this screen, so it is not left on the back stack behind the web
                        // page; opening it again runs onCreate and loads the list anew.
                        NameListActivity.this.finish();
                        break;
                    case 1:
                        //删除客户
                        dialog = new AlertDialog.Builder(NameListActivity.this);
                        dialog.setTitle("温馨提示");
                        dialog.setMessage("确定要删除吗？");
                        dialog.setNegativeButton("取消", null);

                        // Deletion runs only from the positive button; Cancel has no listener and
                        // just closes the dialog.
                        dialog.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        getDelete(id);
                                    }
                                });
                        dialog.create().show();
                        break;
                }
            }
        });

        //点击事件

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
        Tvback.setOnClickListener(this);
        addImg.setOnClickListener(this);
        Tvsousuo.setOnClickListener(this);

        //键盘搜索事件
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Only the DONE key runs a search. Returning true for every action consumes all editor
            // actions, so other IME actions do nothing here.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    // Mode 1 makes getInternet send the edit text as the search from page 1, and
                    // makes the answer replace the rows. The new adapter is attached before the
                    // answer arrives and is the one that gets notified.
                    flog = 1;
                    getInternet();
                    adapter = new NameAdapter(arrayList, NameListActivity.this,NameListActivity.this,NameListActivity.this);
                    list.setAdapter(adapter);
                }
                return true;
            }
        });
        scoreLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        linkupLayout.setOnClickListener(this);
    }

    /**
     * 删除
     */
    private void getDelete(String iid) {
        // Asks the server to delete one customer by id for the stored uid and tid, then reloads
        // from page 1 on success. A non-success errcode opens the returned URL in WorksecActivity,
        // and network errors go to catchNet.
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        // AddString combines the finished query URL with the stored auth id, the same way
        // getInternet does.
        String mUrl = AddString.AddString(URLS.GETDELTE + "?" + "id=" + iid +"&uid="+SPUtil.getInstance().getUid(NameListActivity.this)+"&tid="+SPUtil.getInstance().getTid(NameListActivity.this), SPUtil.getInstance().getAuthId(this));
        StringRequest request = new StringRequest(mUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String str) {
                JSONObject object;

                try {
                    // A body that carries the authorization marker (found past index 1) is not
                    // parsed as JSON. IsLogin decides whether the user must log in again or
                    // whether automatic re-authentication may run.
                    if (str.indexOf("---------authoritative----------") > 1) {
                        String islogin = AddString.IsLogin(str);
                        if (islogin.equalsIgnoreCase("relogin")) {
                            Toast.makeText(NameListActivity.this, "您的账号安全签名已过期，请重新登录！", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(NameListActivity.this, LoginActivity.class);
                            NameListActivity.this.startActivity(intent);
                            NameListActivity.this.finish();
                        } else {
                            // Re-authenticates in the background. On success Getistrue reloads the
                            // list through handler2, but this delete itself is not sent again.
                            new Getistrue().execute(URLS.AUTOMATICLOGIN);
                        }
                    } else {
                        object = new JSONObject(str);
                        // errcode 1 means success; any other code puts a URL in obj, which is
                        // opened in WorksecActivity.
                        if (object.getInt("errcode") == 1) {
                            Toast.makeText(NameListActivity.this, "删除成功", Toast.LENGTH_LONG).show();
                            // Resets to page 1 and empties the rows before reloading, so the
                            // deleted row does not remain and no page is appended twice. flog is
                            // left unchanged, so a search or sort view is reloaded in that same
                            // mode.
                            page = 1;
                            if (arrayList != null) {
                                arrayList.clear();
                            }
                            getInternet();
                            adapter = new NameAdapter(arrayList, NameListActivity.this,NameListActivity.this,NameListActivity.this);
                            list.setAdapter(adapter);
                        } else {
                            String msg = object.getString("obj");
                            Intent intentAlertMsg = new Intent(
                                    NameListActivity.this, WorksecActivity.class);
                            intentAlertMsg.putExtra("url", msg);

                            startActivity(intentAlertMsg);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions are appended to the shared error text with the "<;;>" separator;
                    // Getistrue later sends up to 1000 characters of it to the server.
                    URLS.ERROR += "<;;>" + e.toString();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {

                // Network failures go to catchNet with code 0 and no data.
                NameListActivity.this.catchNet(0, null);

            }
        });
        // 30 second timeout, no retries and backoff multiplier 1, so a slow answer fails once and
        // the request is not sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(30000,
                0, 1.0f));
        requestQueue.add(request);
    }


    /**
     * 请求数据
     */
    private void getInternet() {
        /**
         * 显示动画
         */
        showLoading();
        // Every call goes through the app's one Volley request queue.
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        // Reads uid and tid, builds the URL from them, the page and the mode in flog, and sends
        // it. On success the rows are appended in mode 0 or replaced in any other mode, and the
        // current adapter is notified.
        long uid = SPUtil.getInstance().getUid(this);
        int tid = SPUtil.getInstance().getTid(this);
        String mUrl = null;
        // Search and sort answers replace the list with one page, so they ask for the first.
        if (flog != 0) {
            page = 1;
        }
        // Each sort mode picks its ordernum from its direction flag. For example, flog 3 with
        // istwo true gives "&num=1&ordernum=2", and with istwo false "&ordernum=-2".
        switch (flog) {
            case 0:
                //获取所有数据
                mUrl = URLS.GETADDRESSLIST + "?" + "uid=" + uid + "&tid=" + tid + "&num=" + page;
                break;
            case 1:
                //搜索框搜索
                String key = edit.getText().toString();
                // The typed text is URL-encoded so that spaces and non-ASCII characters survive in
                // the query; an empty box sends an empty search value.
                mUrl = URLS.GETADDRESSLIST + "?" + "uid=" + uid + "&tid=" + tid + "&num=" + page + "&search=" + URLEncoder.encode(key);
                break;
            case 2:
                //分数排序
                if (isone) {
                    mUrl = URLS.GETADDRESSLIST + "?" + "uid=" + uid + "&tid=" + tid + "&num=" + page + "&ordernum=1";
                } else {
                    mUrl = URLS.GETADDRESSLIST + "?" + "uid=" + uid + "&tid=" + tid + "&num=" + page + "&ordernum=-1";
                }
                break;
            case 3:
                //姓名排序
                if (istwo) {
                    mUrl = URLS.GETADDRESSLIST + "?" + "uid=" + uid + "&tid=" + tid + "&num=" + page + "&ordernum=2";
                } else {
                    mUrl = URLS.GETADDRESSLIST + "?" + "uid=" + uid + "&tid=" + tid + "&num=" + page + "&ordernum=-2";
                }
                break;
            case 4:
                //按时间排序
                if (isthree) {
                    mUrl = URLS.GETADDRESSLIST + "?" + "uid=" + uid + "&tid=" + tid + "&num=" + page + "&ordernum=3";
                } else {
                    mUrl = URLS.GETADDRESSLIST + "?" + "uid=" + uid + "&tid=" + tid + "&num=" + page + "&ordernum=-3";
                }
                break;
            case 5:
                //第四个排序按钮
                if (isfour) {
                    mUrl = URLS.GETADDRESSLIST + "?" + "uid=" + uid + "&tid=" + tid + "&num=" + page + "&ordernum=4";
                } else {
                    mUrl = URLS.GETADDRESSLIST + "?" + "uid=" + uid + "&tid=" + tid + "&num=" + page + "&ordernum=-4";
                }
                break;
        }


        mUrl = AddString.AddString(mUrl, SPUtil.getInstance().getAuthId(this));
        StringRequest request = new StringRequest(mUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String str) {

                JSONObject object;
                // Logs every raw body at error level under the tag nameList.
                Log.e("nameList", "onResponse: " + str);
                try {
                    // Same marker handling as in getDelete; after a successful automatic login,
                    // handler2 repeats this load in mode 0.
                    if (str.indexOf("---------authoritative----------") > 1) {
                        String islogin = AddString.IsLogin(str);
                        if (islogin.equalsIgnoreCase("relogin")) {
                            Toast.makeText(NameListActivity.this, "您的账号安全签名已过期，请重新登录！", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(NameListActivity.this, LoginActivity.class);
                            NameListActivity.this.startActivity(intent);
                            NameListActivity.this.finish();
                        } else {
                            new Getistrue().execute(URLS.AUTOMATICLOGIN);
                        }
                    } else {
                        object = new JSONObject(str);
                        // For errcode 1, obj holds the isnull flag and the title text, and obj1
                        // holds the page of rows with its paging numbers.
                        if (object.getInt("errcode") == 1) {
                            hideLoading();
                            JSONObject obj = object.getJSONObject("obj");
                            // Shows the textAdd prompt when the server sets isnull and hides it
                            // otherwise.
                            Boolean isnull = obj.getBoolean("isnull");
                            if (isnull){
                                textAdd.setVisibility(View.VISIBLE);
                            }else {
                                textAdd.setVisibility(View.GONE);
                            }
                            // The wxts title text is taken only from first-page answers, so
                            // load-more pages leave it unchanged.
                            if (page==1){

                                titleTv.setText(obj.getString("wxts"));
                            }

                            JSONObject obj1 = object.getJSONObject("obj1");
                            JSONArray jsonArray = obj1.optJSONArray("list");
                            int totalPage = obj1.getInt("totalPage");
                            int pageNumber = obj1.getInt("pageNumber");
                            //判断是否是二次加载数据

                            if (flog!=0){

                                //不是加载更多, 清除原有数据
                                if (arrayList != null) {
                                    // Any mode other than 0 replaces the list: it is cleared here
                                    // and then refilled with this answer's rows.
                                    arrayList.clear();
                                }
                            }else {
                                // In mode 0, reaching the last page (for example pageNumber 3 of
                                // totalPage 3) sets isLoading. The next bottom scroll then shows
                                // "no more data" instead of requesting page 4.
                                if (pageNumber == totalPage){
                                    isLoading = true;
                                }
                            }
                            //判断是否加载完成
                            if (jsonArray.length() == 0){
                                // An empty page detaches the footer and clears isLoading through
                                // loadComplete.
                                loadComplete();
                            }

                            // Each JSON row becomes a Friends. getString and getInt throw if a
                            // field is missing, which jumps to the catch block: rows added so far
                            // stay in the list, but notifyDataSetChanged is not reached.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                Friends friends = new Friends();
                                friends.setId(json.getString("id"));
                                // sumscore becomes the row's number, change its path and changenum
                                // its style; check later treats style 0 differently from every
                                // other value.
                                friends.setNumber(json.getInt("sumscore"));
                                friends.setName(json.getString("name"));
                                friends.setTime(json.getString("ctime"));
                                friends.setPath(json.getString("change"));
                                friends.setPhone(json.getString("phone"));
                                friends.setStyle(json.getInt("changenum"));
                                arrayList.add(friends);

                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            hideLoading();
                            // Same error-code handling as in getDelete: obj holds a URL that opens
                            // in WorksecActivity.
                            String msg = object.getString("obj");
                            Intent intent = new Intent(NameListActivity.this, WorksecActivity.class);
                            intent.putExtra("url", msg);
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    URLS.ERROR += "<;;>" + e.toString();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Hides the loading indicator before catchNet so a failed request does not leave
                // it showing.
                hideLoading();
                NameListActivity.this.catchNet(0, null);

            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(30000,
                0, 1.0f));
        requestQueue.add(request);
    }


    /***************************************************
     * 子线程运行自动认证
     *
     */
    class Getistrue extends AsyncTask<String, Void, String> {
        /**
         * Posts the stored auth and app details to the URL given as params[0], off the main
         * thread. onPostExecute then runs on the main thread and either stores the renewed auth
         * values or sends the user to log in.
         */
        @Override
        protected String doInBackground(String... params) {

            String appid = Constant.APPID;

            //获取程序versionname版本
            String version = null;
            try {
                // If the package lookup fails, version stays null and is posted that way.
                version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // 获取服务器url
            String url = URLS.HOST;
            Map<String, String> map = new HashMap<String, String>();
            map.put("auth", SPUtil.getInstance().getAuth(NameListActivity.this));
            // At most the first 1000 characters of the error log are sent, and onPostExecute
            // removes exactly that part once the server accepts it. For example, a 1500-character
            // log sends characters 0 to 999 and keeps the last 500.
            if (URLS.ERROR != null) {
                if (URLS.ERROR.toString().length() > 1000) {
                    map.put("telmetec_err_msg", URLS.ERROR.substring(0, 1000));
                } else {
                    map.put("telmetec_err_msg", URLS.ERROR);
                }
            } else {
                map.put("telmetec_err_msg", null);
            }
            // The device id is always sent empty.
            map.put("mobile_phone_deviceID", "");
            map.put("telmetec_apptype", appid);
            map.put("telmetec_version", version);
            map.put("telmetec_server_url", url);
            // Runs the blocking POST on this background thread; the returned string is handed to
            // onPostExecute.
            return HttpUtils.submitPostData(NameListActivity.this, map, "utf-8", params[0]);
        }

        /**
         * The result "error" means a network failure and an empty string a failed connection;
         * anything else is parsed as JSON.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("error")) {
                NameListActivity.this.catchNet(0, null);
            } else if (result.equals("")) {
                StringUtils.showDialog("连接服务器失败", NameListActivity.this);
            } else {
                AdTool.setNet(result);
                JSONObject json;
                try {
                    json = new JSONObject(result);
                    boolean success = json.getBoolean("success");
                    json.getString("msg");
                    if (success) {

                        // Drops the part of the log that doInBackground sent: a log over 1000
                        // characters keeps only what follows the first 1000, and a shorter one is
                        // emptied.
                        if (URLS.ERROR != null) {
                            if (URLS.ERROR.length() > 1000) {
                                URLS.ERROR = URLS.ERROR.substring(1000,
                                        URLS.ERROR.length());
                            } else {
                                URLS.ERROR = "";
                            }
                        }
                        // Stores the new auth and authid; later requests read the auth id from
                        // SPUtil, so the reload below already uses the new one.
                        String auth = json.getString("auth");
                        String authid = json.getString("authid");
                        SPUtil.getInstance().setAuth(NameListActivity.this, auth);
                        SPUtil.getInstance().setAuthId(NameListActivity.this, authid);
                        JSONObject obj = json.optJSONObject("obj");
                        if (obj != null) {
                            String install_msg = obj.optString("install_msg");
                            String package_url = obj.optString("install_package_url");
                            // The update is offered only when neither the message nor the package
                            // URL reads "null"; otherwise any alert message is shown as a toast.
                            if (!install_msg.equals("null")
                                    && !package_url.equals("null")) {
                                Toast.makeText(NameListActivity.this, install_msg, Toast.LENGTH_SHORT)
                                        .show();
                                new UpdateManager(NameListActivity.this,
                                        package_url, getResources().getString(
                                        R.string.app_name), install_msg,
                                        0);
                            } else {
                                String alert_msg = obj.optString("alert_msg");
                                Toast.makeText(NameListActivity.this, alert_msg, Toast.LENGTH_SHORT)
                                        .show();

                            }
                        }
                        // Asks handler2 to reload the list, which happens only after the new auth
                        // values are saved.
                        handler2.sendEmptyMessage(1);
                    } else {
                        Toast.makeText(NameListActivity.this, "您的账号安全签名已过期，请重新登录！", Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(NameListActivity.this, LoginActivity.class);
                        // A rejected re-authentication sets the stored uid to 0 before opening the
                        // login page and closing this one.
                        SPUtil.getInstance().setUid(NameListActivity.this, 0L);
                        NameListActivity.this.startActivity(intent);
                        NameListActivity.this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    URLS.ERROR += "<;;>" + e.toString();
                }
            }
        }
    }

    //开启自动认证后重新网络请求数据
    private Handler handler2 = new Handler() {
        // handler2 is created on the main thread, so this runs there. Message 1 switches to mode 0
        // and reloads using the current page value.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                flog = 0;
                getInternet();
            }
        }
    };

    //点击一级菜单里的列表跳转联系人查看页
    @Override
    public void check(int postion) {
        // Opens the customer detail web page for the tapped row and closes this screen. Style 0
        // sends status=0 and any other style status=1; the rest of the URL is the same.
        Friends item=arrayList.get(postion);
        String id=item.getId();
        if (item.getStyle()==0){
            String str=URLS.URL_WEB + "information/Situation?id="
                    + id +"&status=0&tid=" + SPUtil.getInstance().getTid(this) + "&uid="
                    + SPUtil.getInstance().getUid(this);
            Intent intent = new Intent(this, WorksecActivity.class);
            intent.putExtra("url", str);
            intent.putExtra("action", 1);
            startActivity(intent);
            finish();
        }else {
            String str=URLS.URL_WEB + "information/Situation?id="
                    + id +"&status=1&tid=" + SPUtil.getInstance().getTid(this) + "&uid="
                    + SPUtil.getInstance().getUid(this);
            Intent intent = new Intent(this, WorksecActivity.class);
            intent.putExtra("url", str);
            intent.putExtra("action", 1);
            startActivity(intent);
            finish();
        }


    }

    /**
     * 点击电话号码
     */
    @Override
    public void click(int position) {
        // Opens the dialer with the row's phone number filled in; ACTION_DIAL only shows the
        // number, and the user still places the call.
        String number=arrayList.get(position).getPhone();

        Intent phoneintent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + number));
        // NEW_TASK starts the dialer in its own task.
        phoneintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(phoneintent);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.name_back:
                finish();
                break;
            case R.id.name_friends:

                getSharedPreferences("phone", MODE_PRIVATE).getInt("phoneis",0);

                //判断手机版本, 检查通讯录权限
                if (Build.VERSION.SDK_INT >= 23) {
                    // On API 23 and above the contacts permission is checked at run time. If it is
                    // missing, the user is offered the app's settings page; no permission request
                    // is shown.
                    boolean hasContactsPermission=checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
                    if (hasContactsPermission) {

                        // Request code 1 is matched in onActivityResult together with result code
                        // 200 to reload the list.
                        startActivityForResult(new Intent(this, AddressListActivity.class), 1);

                    } else {
                        new AlertDialog.Builder(this).setMessage("需要开启通讯录权限才能使用此功能")
                                .setPositiveButton("设置", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // 跳转到系统设置权限页面
                                        Intent intent = new Intent();
                                        // The package URI opens this app's own details page in
                                        // system settings.
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package",getPackageName(), null));
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }
                } else {
                    // Below API 23 the permission is granted at install time, so the contacts page
                    // opens directly.
                    startActivityForResult(new Intent(this, AddressListActivity.class), 1);
                }

                break;
            case R.id.name_paixu1:
                // The request is sent with the current flag before it flips. The first click on
                // this button sends ordernum=1, the second ordernum=-1, and the third ordernum=1
                // again.
                flog = 2;
                if (isone) {
                    getInternet();
                    isone = false;
                } else {
                    getInternet();
                    isone = true;
                }
                break;

            case R.id.name_paixu2:
                flog = 3;
                if (istwo) {
                    getInternet();
                    istwo = false;
                } else {
                    getInternet();
                    istwo = true;
                }
                break;

            case R.id.name_paixu3:
                flog = 4;
                if (isthree) {
                    getInternet();
                    isthree = false;
                } else {
                    getInternet();
                    isthree = true;
                }
                break;

            case R.id.name_paixu4:
                flog = 5;
                if (isfour) {
                    getInternet();
                    isfour = false;
                } else {
                    getInternet();
                    isfour = true;
                }
                break;

            case R.id.name_sousuo:
                // Swaps the search label for the edit box, focuses it and asks for the soft
                // keyboard; the search itself runs from the editor action.
                Tvsousuo.setVisibility(View.GONE);
                edit.setVisibility(View.VISIBLE);
                edit.setFocusable(true);//获取焦点
                edit.setFocusableInTouchMode(true);
                edit.requestFocus();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);//打开软键盘
                break;

            case R.id.name_add:
                // Without an id, the information page acts as the form for a new customer.
                String str=URLS.URL_WEB + "information/index?tid="
                        + SPUtil.getInstance().getTid(NameListActivity.this) + "&uid="
                        + SPUtil.getInstance().getUid(NameListActivity.this);
                Intent intent = new Intent(NameListActivity.this,
                        WorksecActivity.class);
                intent.putExtra("url", str);
                intent.putExtra("action", 1);
                startActivity(intent);
                NameListActivity.this.finish();


                break;
        }

    }

    /**
     * 当listview滚动是调用此方法
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stores one past the last visible position; for example, first 12 with 8 visible gives
        // 20.
        this.visibleItemCount = firstVisibleItem + visibleItemCount;
    }

    /**
     * Loads more only when the last position is visible, scrolling has stopped, and the mode is 0;
     * search and sort results never page. getCount includes the footer while it is attached.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //判断是否拉到低,数据加载完成时呈现没有数据
        if (view.getLastVisiblePosition() == view.getCount() - 1
                && scrollState == SCROLL_STATE_IDLE && flog == 0) {
            // isLoading true means the last page is already in, so the footer shows the
            // no-more-data text for 1.5 seconds and then hides.
            if (isLoading) {
                loadmoreView.setVisibility(View.VISIBLE);
                tv.setText("没有更多数据了...");
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadmoreView.setVisibility(View.GONE);
                    }
                }, 1500);
            } else {
                loadmoreView.setVisibility(View.VISIBLE);
                // Otherwise the footer shows as a loading row and onLoad requests the next page.
                onLoad();
            }
        }
    }

    //加载更多
    public void onLoad() {
        // Waits 1.5 seconds before requesting, so the footer stays visible for at least that long.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null adapter restarts from page 1 with a new adapter; otherwise the next page
                // is requested.
                if (adapter == null) {
                    page = 1;

                    getInternet();
                    adapter = new NameAdapter(arrayList, NameListActivity.this,NameListActivity.this,NameListActivity.this);
                    list.setAdapter(adapter);
                } else {
                    // The only place that advances paging. getInternet keeps the incremented page
                    // only in mode 0, the only mode that reaches onLoad.
                    page++;
                    getInternet();
                    // getInternet is asynchronous, so these lines run before the new page arrives.
                    // They reattach the adapter with the current rows and scroll to the row that
                    // was last visible (for example 20 - 1 = 19); the new rows appear when the
                    // response calls notifyDataSetChanged.
                    adapter.updateView(arrayList);
                    list.setAdapter(adapter);
                    list.setSelection(visibleItemCount - 1);
                }
                loadmoreView.setVisibility(View.GONE);
            }
        }, 1500);
    }

    /**
     * Called when a page comes back empty: hides and detaches the footer and clears isLoading.
     */
    public void loadComplete() {
        loadmoreView.setVisibility(View.GONE);
        isLoading = false;
        // Asks the system to rebuild the options menu.
        invalidateOptionsMenu();
        list.removeFooterView(loadmoreView);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and returns false, so the key is not passed on to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Converts dp to pixels using the screen density. For example, 90 dp at density 2.0 gives 180
     * px, the width of each swipe action.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 200 from the contacts page, requested with code 1, reloads the full list
        // from page 1 in mode 0, so the imported customers show without repeating loaded rows.
        if (requestCode==1 && resultCode == 200){
            flog = 0;
            page = 1;
            arrayList.clear();
            adapter.notifyDataSetChanged();
            getInternet();
        }
    }

}
