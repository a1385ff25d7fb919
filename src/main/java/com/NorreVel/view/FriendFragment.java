/*
 * Two-pane list fragment: the left list shows category titles and the right list shows paged rows
 * for the selected category, with pull-to-refresh and loading at the bottom of the list. Titles
 * come from a DataBean passed as the "data" argument or fetched by GetNum; the entry with bsel 1
 * sets tid and pname, and then gotother fetches one page into the shared list that
 * FriendTotalAdapter displays. Refresh, scroll loading and title clicks all feed that one list, so
 * each path that restarts at page 1 clears it first. When a response carries the authoritative
 * marker, a relogin answer sends the user to LoginActivity, and any other answer runs Getistrue,
 * whose success reloads through handler2 and GetNum.
 */
package com.NorreVel.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.NorreVel.BaseLazyLoadFragment;
import com.NorreVel.FriendDetailsActivity;
import com.NorreVel.FriendVideoActivity;
import com.NorreVel.LoginActivity;
import com.NorreVel.R;
import com.NorreVel.adapter.FriendTitleAdapter;
import com.NorreVel.adapter.FriendTotalAdapter;
import com.NorreVel.appcontext.MyApplication;
import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.common.AddString;
import com.NorreVel.common.Constant;
import com.NorreVel.common.UpdateManager;
import com.NorreVel.utils.Data2Bean;
import com.NorreVel.utils.Data2Bean.ObjBean.ListBean;
import com.NorreVel.utils.DataBean;
import com.NorreVel.utils.HttpUtils;
import com.NorreVel.utils.StringUtils;
import com.NorreVel.utils.ToastUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendFragment extends BaseLazyLoadFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    /**
     * Index into the ftype list that picks which category's titles this fragment shows; initView
     * reads it from the "id" argument.
     */
    int id = 0;// 页卡内容
    private FriendTotalAdapter totalAdapter;
    private FriendTitleAdapter titleAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    ListView leftview;
    ListView rightView;
    private int visibleLastIndex = 0;   //最后的可视项索引
    /**
     * Holds firstVisibleItem + visibleItemCount from onScroll, the position just past the last
     * visible row; onLoad scrolls back to one before it.
     */
    private int visibleItemCount;       // 当前窗口可见项总数
    /**
     * Plain handler used only to hide the footer after the end-of-list message.
     */
    Handler handler = new Handler();
    /**
     * 1-based page number sent as num; reset to 1 whenever the list is cleared and incremented
     * only by onLoad.
     */
    int page = 1;//分页
    /**
     * True means the last page has been received: gotother clears it on each response and sets it
     * when pageNumber equals totalPage, and onScrollStateChanged then shows the end message
     * instead of loading.
     */
    public boolean isLoading = false;


    private TextView tv;
    private ProgressBar mProgressBar;
    public LayoutInflater inflater;
    public View loadmoreView;
    /**
     * Single row store shared by every adapter this fragment creates; gotother appends to it, so
     * callers clear it before a fresh page 1.
     */
    private List<Data2Bean.ObjBean.ListBean> list = new ArrayList<>();
    DataBean dataBean;
    Data2Bean data2Bean;
    DataBean.ObjBean.FtypeBean.BlistBean blistBean;
    List<DataBean.ObjBean.FtypeBean.BlistBean> blistBeens;
    /**
     * Category id sent as ptid; it and pname always come from the same selected title entry.
     */
    int tid;
    private String pname;
    private boolean istrue;
    private KProgressHUD prDialog;

    /**
     * Message 1 is sent only by Getistrue after a successful re-authentication, so the titles and
     * first page reload on the main thread.
     */
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                GetNum();
            }
        }
    };

    @Override
    public void onFragmentFirstVisible() {
        Log.e("friend", "onFragmentFirstVisible: ");
        Bundle arguments = getArguments();
        DataBean dataBean = arguments.getParcelable("data");
        if (dataBean != null) {
            blistBeens = dataBean.getObj().getFtype().get(id).getBlist();
            titleAdapter = new FriendTitleAdapter(getContext(), blistBeens);
            leftview.setAdapter(titleAdapter);
            // Every entry with bsel 1 is marked, and the loop doesn't stop, so the last such entry
            // supplies tid and pname; if none has bsel 1, tid and pname keep their earlier values.
            for (int i = 0; i < blistBeens.size(); i++) {
                blistBean = blistBeens.get(i);
                int bsel = blistBean.getBsel();
                if (bsel == 1) {
                    titleAdapter.setDefSelect(i);
                    tid = blistBean.getId();
                    pname = blistBean.getTname();
                }
            }
            if (list != null) {//清空ListView的所有数据，然后重新请求数据加载
                list.clear();
            }
            // gotother only queues the request; init then builds totalAdapter in the same
            // main-thread pass, before Volley delivers the response that calls
            // totalAdapter.notifyDataSetChanged.
            gotother(pname);
            init();
        } else {
            GetNum();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.friend1;
    }

    @Override
    protected void initView(View view) {
        Bundle arguments = getArguments();
        id = arguments.getInt("id");
        leftview = (ListView) view.findViewById(R.id.friend1_list1);
        rightView = (ListView) view.findViewById(R.id.friend1_list);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        inflater = LayoutInflater.from(getContext());
        // Footer row with a message and a progress bar, hidden until the user scrolls to the end;
        // once added, it counts in getCount, which onScrollStateChanged relies on.
        loadmoreView = inflater.inflate(R.layout.match, null);
        tv = loadmoreView.findViewById(R.id.match_tv);
        mProgressBar = loadmoreView.findViewById(R.id.progress);
        loadmoreView.setVisibility(View.GONE);
        rightView.setOnScrollListener(this);
        rightView.addFooterView(loadmoreView);
        leftview.setOnItemClickListener(this);
        // One progress HUD reused for every GetNum call; GetNum shows it and both of its listeners
        // dismiss it.
        prDialog = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("正在加载中。。。")
                .setDimAmount(0.5f);
    }

    private void GetNum() {
        prDialog.show();
        RequestQueue queue = MyApplication.getRequestQueue();
        //发送请求
        String url = URLS.GETNUM + "?uid=" + SPUtil.getInstance().getUid(getContext()) + "&tid=" + SPUtil.getInstance().getTid(getContext());
        // The stored auth id is combined into the URL by AddString.AddString, as gotother also
        // does.
        url = AddString.AddString(url, SPUtil.getInstance().getAuthId(getActivity()));
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (prDialog.isShowing()) {
                    prDialog.dismiss();
                }
                // The body "err" or an empty body shows the connection dialog; any other body is
                // then checked for the marker or parsed as JSON.
                if (response.equals("err") || response == null || response.equals("")) {
                    StringUtils.showDialog("连接服务器失败", getActivity());
                } else {
                    try {
                        // The authoritative marker counts only from index 2 onward; here a
                        // non-relogin answer does nothing further, unlike in gotother, which
                        // retries authentication.
                        int indexOf1 = response.indexOf("---------authoritative----------");
                        if (indexOf1 > 1) {
                            String s = AddString.IsLogin(response);
                            if (s.equalsIgnoreCase("relogin")) {
                                Toast.makeText(getActivity(), "您的账号安全签名已过期，请重新登录！", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        } else {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("errcode") == 1) {
                                //导航栏
                                Gson gson = new Gson();
                                dataBean = gson.fromJson(response, DataBean.class);
                                // Gson maps the full response; the ftype entry at index id
                                // supplies the titles, and the selection loop below matches the
                                // one in onFragmentFirstVisible.
                                blistBeens = dataBean.getObj().getFtype().get(id).getBlist();
                                titleAdapter = null;
                                titleAdapter = new FriendTitleAdapter(getContext(), blistBeens);
                                leftview.setAdapter(titleAdapter);

                                for (int i = 0; i < blistBeens.size(); i++) {
                                    blistBean = blistBeens.get(i);
                                    int bsel = blistBean.getBsel();
                                    if (bsel == 1) {
                                        titleAdapter.setDefSelect(i);
                                        tid = blistBean.getId();
                                        pname = blistBean.getTname();
                                    }
                                }
                                if (list != null) {//清空ListView的所有数据，然后重新请求数据加载
                                    list.clear();
                                }
                                gotother(pname);
                                // Requests the current page again; the list is cleared first so the
                                // rows are rebuilt from that page.
                                init();
                            }
                        }
                    } catch (Exception e) {
                        prDialog.dismiss();
                        e.printStackTrace();
                        URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                prDialog.dismiss();
            }
        });
        // 设置超时时间和重复请求次数
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * 获取更多数据
     */
    private void gotother(final String name) {
        RequestQueue queue = MyApplication.getRequestQueue();
        //发送请求
        String url = URLS.GETLIST + "?uid=" + SPUtil.getInstance().getUid(getContext()) + "&tid=" + SPUtil.getInstance().getTid(getContext()) + "&num=" + page + "&ptid=" + tid;
        // num carries the page and ptid the selected category id; uid and tid come from SPUtil as
        // in GetNum.
        url = AddString.AddString(url, SPUtil.getInstance().getAuthId(getActivity()));
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared before parsing, so only a last-page response below turns it back on.
                isLoading = false;
                Log.e("gotother", "onResponse: " + response);
                System.out.println(response);
                if (response.equals("err") || response.equals("")) {
                    StringUtils.showDialog("连接服务器失败", getActivity());
                } else {
                    try {
                        int indexOf1 = response.indexOf("---------authoritative----------");
                        if (indexOf1 > 1) {
                            String s = AddString.IsLogin(response);
                            if (s.equalsIgnoreCase("relogin")) {
                                Toast.makeText(getActivity(), "您的账号安全签名已过期，请重新登录！", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            } else {
                                // Any marker answer other than relogin starts Getistrue, which
                                // posts to the auto-login URL and, on success, reloads via
                                // handler2 and GetNum.
                                new Getistrue().execute(URLS.AUTOMATICLOGIN);
                            }
                        } else {
                            // A throttled response is shown as a toast and adds no rows.
                            if (response.contains("too_many_requests")) {
                                ToastUtils.showToast(getContext(), "亲，慢点儿点，我跟不上哦");
                            } else {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("errcode") == 1) {
                                    JSONObject pageInfo = jsonObject.getJSONObject("obj");
                                    int totalPage = pageInfo.getInt("totalPage");
                                    int pageNumber = pageInfo.getInt("pageNumber");
                                    // Example: with totalPage 3, a response for pageNumber 3 sets
                                    // the flag, so the next scroll to the bottom shows the end
                                    // message instead of requesting page 4.
                                    if (pageNumber == totalPage) {
                                        isLoading = true;
                                    }
                                    JSONArray jsonArray = pageInfo.getJSONArray("list");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject row = jsonArray.getJSONObject(i);
                                        ListBean listBean = new ListBean();
                                        listBean.setIcon(row.getString("icon"));
                                        listBean.setProfiles(row.getString("profiles"));
                                        listBean.setId(row.getInt("id"));
                                        // The category name is copied onto each row from the title
                                        // the caller passed in.
                                        listBean.setPname(name);
                                        // Any nonzero ismp4 marks a video row, which routes its
                                        // click to FriendVideoActivity.
                                        listBean.setIsmp4(row.getInt("ismp4") != 0);
                                        listBean.setImg1(row.getString("img1"));
                                        listBean.setImg2(row.getString("img2"));
                                        listBean.setImg3(row.getString("img3"));
                                        listBean.setImg4(row.getString("img4"));
                                        listBean.setImg5(row.getString("img5"));
                                        listBean.setImg6(row.getString("img6"));
                                        listBean.setImg7(row.getString("img7"));
                                        listBean.setImg8(row.getString("img8"));
                                        listBean.setImg9(row.getString("img9"));
                                        listBean.setImg_all(row.getString("img_all"));
                                        listBean.setMp4icon(row.getString("mp4icon"));
                                        listBean.setMp4url(row.getString("mp4url"));
                                        listBean.setEname(row.getString("ename"));
                                        listBean.setUimgicon(row.getString("uimgicon"));
                                        list.add(listBean);
                                    }
                                    // totalAdapter already exists when the response arrives,
                                    // because each caller sets it up through init or onLoad before
                                    // returning to the main loop.
                                    totalAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures only show a toast with the application context; the page and
                // the list are left as they are.
                Toast.makeText(MyApplication.getContext(), "网络异常获取数据失败", Toast.LENGTH_LONG).show();
            }
        });
        // 设置超时时间和重复请求次数
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Thirty-second timeout with no retries, as in GetNum.
        queue.add(request);
    }

    /**
     * 初始化总adapter
     */
    private void init() {
        totalAdapter = null;
        totalAdapter = new FriendTotalAdapter(getContext(), list);
        rightView.setAdapter(totalAdapter);
        todo();
    }

    public void todo() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reset runs 500 ms after the pull; the spinner stops right after the request
                // is queued, so the cleared list stays empty until the response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        /**初始化加载页码、totalAdapter、listView的Footer、是否正在刷新*/
                        page = 1;
                        if (list != null) {//清空ListView的所有数据，然后重新请求数据加载
                            list.clear();
                        }
                        isLoading = false;

                        gotother(pname);

                        totalAdapter.notifyDataSetChanged();
                        //设置完Adapter后再去关闭刷新
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });

        rightView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The footer sits after the data rows, so positions below list.size() map straight
                // onto list; the footer itself opens nothing.
                if (position >= list.size()) {
                    return;
                }
                // A video row and a picture row open different activities; each receives the whole
                // row under the "fragment" extra.
                ListBean lis = list.get(position);
                if (lis.isIsmp4()) {
                    Intent intent = new Intent(getActivity(), FriendVideoActivity.class);
                    int id2 = lis.getId();
                    intent.putExtra("fragment", lis);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), FriendDetailsActivity.class);
                    int id2 = lis.getId();
                    intent.putExtra("fragment", lis);
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer is the last item, so this fires when the footer comes into view and scrolling
        // stops; example: 10 rows plus the footer give getCount 11, and it fires at last visible
        // position 10.
        if (view.getLastVisiblePosition() == view.getCount() - 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Last page already reached: show the end text, then hide the footer after 2000 ms.
            if (isLoading) {
                loadmoreView.setVisibility(View.VISIBLE);
                tv.setText("新圈已出发，敬请期待……");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadmoreView.setVisibility(View.GONE);
                    }
                }, 2000);
            } else {
                loadmoreView.setVisibility(View.VISIBLE);
                tv.setText("正在加载...");
                onLoad();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible row 4 with 6 rows visible stores 10.
        this.visibleItemCount = firstVisibleItem + visibleItemCount;
    }

    /**
     * After 500 ms this either starts over at page 1 when no adapter exists or requests the next
     * page. Rows arrive later through gotother's notifyDataSetChanged.
     */
    public void onLoad() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // No adapter yet: restart at page 1 and build one over the shared list.
                if (totalAdapter == null) {
                    page = 1;
                    gotother(pname);
                    totalAdapter = new FriendTotalAdapter(getActivity(), list);
                    rightView.setAdapter(totalAdapter);

                } else {
                    page++;
                    gotother(pname);
                    // setAdapter resets the scroll position, so the setSelection below brings back
                    // the row that was last visible before loading.
                    totalAdapter.updateView(list);
                    rightView.setAdapter(totalAdapter);
                    //将当前可视页置底
                    rightView.setSelection(visibleItemCount - 1);
                }
                loadmoreView.setVisibility(View.GONE);
            }
        }, 500);

    }

    /**
     * Hides the footer, clears the flag and detaches the footer, after which getCount no longer
     * includes it.
     */
    public void loadComplete() {
        loadmoreView.setVisibility(View.GONE);
        isLoading = false;
        getActivity().invalidateOptionsMenu();
        rightView.removeFooterView(loadmoreView);
    }

    /**
     * Title clicks map positions directly onto blistBeens, since the left list has no header; the
     * chosen entry replaces tid and pname, and paging restarts from an empty list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //更改适配器
        titleAdapter.setDefSelect(position);

        //清空视频
        page = 1;
        DataBean.ObjBean.FtypeBean.BlistBean typeBeen = blistBeens.get(position);
        tid = typeBeen.getId();
        pname = typeBeen.getTname();
        if (list != null) {//清空ListView的所有数据，然后重新请求数据加载
            list.clear();
        }
        gotother(pname);
        init();
    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentPause() {

    }

    //请求网络安全
    class Getistrue extends AsyncTask<String, Void, String> {
        /**
         * Runs off the main thread, collecting the app id, version name, server host, stored auth
         * and error log into form fields and posting them as UTF-8 to the URL given to execute.
         */
        @Override
        protected String doInBackground(String... strings) {
            String appId = Constant.APPID;
            String version = null;
            try {

                // If the package lookup fails, version stays null and is sent that way.
                version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String ip = URLS.HOST;
            Map<String, String> params = new HashMap<>();
            params.put("auth", SPUtil.getInstance().getAuth(getActivity()));
            if (URLS.ERROR != null) {
                // At most 1000 characters of the log are sent; example: a 1500-character log sends
                // characters 0 to 999, and after a successful reply onPostExecute keeps characters
                // 1000 to 1499 for the next report.
                if (URLS.ERROR.toString().length() > 1000) {
                    params.put("telmetec_err_msg", URLS.ERROR.substring(0, 1000));
                } else {
                    params.put("telmetec_err_msg", URLS.ERROR);
                }
            } else {
                params.put("telmetec_err_msg", null);
            }
            params.put("mobile_phone_deviceID", "");
            params.put("telmetec_apptype", appId); // 平台类型
            params.put("telmetec_version", version); // APP版本
            params.put("telmetec_server_url", ip); // 服务器地址
            return HttpUtils.submitPostData(getContext(), params, "utf-8", strings[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread with the POST result; null, "error" or an empty string count
            // as a failed connection.
            if (result == null || result.equals("error") || result.equals("")) {
                StringUtils.showDialog("连接服务器失败", getActivity());
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("msg");
                    istrue = success;
                    if (istrue) {
                        // Once the server has accepted the report, the part that was sent is
                        // dropped from the log, and a log of 1000 characters or fewer is emptied.
                        if (URLS.ERROR != null) {
                            if (URLS.ERROR.length() > 1000) {
                                URLS.ERROR = URLS.ERROR.substring(1000, URLS.ERROR.length());
                            } else {
                                URLS.ERROR = "";
                            }
                        }
                        //连接成功
                        String auth = jsonObject.getString("auth");
                        // A successful reply carries a new auth and authid, stored so that later
                        // request URLs use them.
                        String authid = jsonObject.getString("authid");
                        SPUtil.getInstance().setAuth(getActivity(), auth);
                        SPUtil.getInstance().setAuthId(getActivity(), authid);
                        JSONObject obj = jsonObject.optJSONObject("obj");
                        if (obj != null) {
                            String upmessage = obj.optString("install_msg");
                            String url = obj.optString("install_package_url");
                            // Android's optString gives the text "null" for a JSON null, so the
                            // update branch runs unless either value is null in the reply;
                            // otherwise alert_msg is shown as a toast.
                            if (!upmessage.equals("null") && !url.equals("null")) {
                                Toast.makeText(getActivity(), upmessage, Toast.LENGTH_SHORT).show();
                                UpdateManager updateManager = new UpdateManager(getActivity(), url, getResources().getString(R.string.app_name), upmessage, 0);
                            } else {
                                String alert_msg = obj.optString("alert_msg");//本地弹窗提醒
                                Toast.makeText(getActivity(), alert_msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Reloads the titles and first page on the main thread through handler2,
                        // which calls GetNum.
                        handler2.sendEmptyMessage(1);
                    } else {
                        // A false success means the stored signature was rejected: the user is
                        // sent to LoginActivity and the host activity finishes.
                        Toast.makeText(getActivity(), "您的账号安全签名已过期，请重新登录！", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures while reading the reply are appended to the same log.
                    URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
                }

            }
        }
    }
}
