/*
 * Home screen with a three-tab bar, a title showing the current team name, a notice button and a
 * team-switching popup. onCreate loads the user's teams from the local database first, because the
 * title and popup depend on that list and on the stored team name; it then wires the views and
 * tabs and asks the server for the latest notice id. Picking another team in the popup
 * re-authenticates for that team through goagin, stores the new credentials, and then either
 * refreshes the notice badge or moves to WorksecActivity. Pressing back twice within two seconds
 * calls mContext.stopActivity().
 */
package com.NorreVel;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.NorreVel.adapter.TeamAdapter;
import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.entity.TabEntity;
import com.NorreVel.model.Teams;
import com.NorreVel.net.OkgoUtils;
import com.NorreVel.net.OnRequsetCallBack;
import com.NorreVel.utils.DBHelper;
import com.NorreVel.view.DataFragment;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {
    private CommonTabLayout mainCtl;
    private RelativeLayout tabNewTitle;
    private TextView tvTitle,tvGg;
    /**
     * Latest notice id reported by the server; clicking the notice button stores it as seen.
     */
    private int ggid=0;
    private PopupWindow window;
    /**
     * Teams of the logged-in user, loaded once in initTeam; the popup rows and goagin index into
     * it by position.
     */
    private List<Teams> list;
    private ListView lv_team;
    private DBHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        db=new DBHelper(this);
        mContext.addActivity(this);
        // initTeam runs before initView because initView shows the stored team name and the title
        // click reads list.size().
        initTeam();
        initView();
        initData();
    }


    private void initView() {
        tabNewTitle = findViewById(R.id.tab_new_title);
        tvTitle = findViewById(R.id.tv_title);
        tvGg = findViewById(R.id.tv_gg);
        mainCtl = findViewById(R.id.main_ctl);
        tvTitle.setText(SPUtil.getInstance().getTname(this));
        tvTitle.setOnClickListener(view -> {
            // The popup opens only when the user has two or more teams and the first tab is
            // selected.
            if(list.size()>1){
                if(mainCtl.getCurrentTab()==0)
                    showPopupWindow();
            }
        });
        tvGg.setOnClickListener(view->{
            // Storing the current server id as seen brings the badge back only when getIsnow later
            // receives a larger id. With 7 saved, a reply of 7 sets no badge and a reply of 8
            // shows it.
            SPUtil.getInstance().setGid(this, ggid);
            tvGg.setBackgroundResource(R.drawable.ying_noshow);
            Intent ggIntent=new Intent(this,NoticeActivity.class);
            startActivity(ggIntent);
        });
    }

    private void initData() {
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        ArrayList<Fragment> mFragments = new ArrayList<>();
        // Each tab gets its own DataFragment instance; this class changes only the title bar per
        // tab.
        mFragments.add(new DataFragment());
        mFragments.add(new DataFragment());
        mFragments.add(new DataFragment());
        mTabEntities.add(new TabEntity("工作室", R.drawable.work_pressed, R.drawable.work_normal));
        mTabEntities.add(new TabEntity("签到", R.drawable.dahongxin, R.drawable.dahuixin));
        mTabEntities.add(new TabEntity("我的", R.drawable.me_pressed, R.drawable.me_normal));

        mainCtl.setTabData(mTabEntities,this,R.id.main_fl,mFragments);
        mainCtl.setOnTabSelectListener(new OnTabSelectListener() {
            // Tab 0 shows the team name and the notice button, tab 1 a fixed check-in title, and
            // tab 2 the team name without the notice button.
            @Override
            public void onTabSelect(int position) {
                Log.e("a", "onTabSelect: "+position );
                switch (position) {
                    case 0:
                        tvTitle.setText(SPUtil.getInstance().getTname(HomeActivity.this));
                        tvGg.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        tvGg.setVisibility(View.GONE);
                        tvTitle.setText("签到");
                        break;
                    case 2:
                        tvGg.setVisibility(View.GONE);
                        tvTitle.setText(SPUtil.getInstance().getTname(HomeActivity.this));
                        break;

                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        getIsnow();
    }

    private void initTeam() {
        // With several teams the name is looked up in the database by the stored team id; with one
        // team that team's name is stored; with none, the stored name is left as it was.
        list=db.getTeams(SPUtil.getInstance().getUid(this));
        if(list.size()>1){
            String tname=db.getTname(SPUtil.getInstance().getTid(this));
            SPUtil.getInstance().setTname(this,tname);
        }else if(list.size()==1){
            SPUtil.getInstance().setTname(this,list.get(0).getTname());
        }

    }


    private void getIsnow() {
        HashMap<String, String>  tidMap = new HashMap<>();
        // The team id is sent as a string form field; the reply's "obj" holds the newest notice id
        // as text.
        tidMap.put("tid", ""+SPUtil.getInstance().getTid(this));
        OkgoUtils.postService(URLS.GETISNOW, tidMap, new OnRequsetCallBack() {
            @Override
            public void onError(String msg) {
                Toast.makeText(HomeActivity.this,"获取公告信息失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String ggids=result.getString("obj");
                    // The literal text "null" or an empty value means there is no notice, so the
                    // badge is cleared.
                    if(ggids.equals("null")||ggids.equals("")){
                        tvGg.setBackgroundResource(R.drawable.ying_noshow);
                    }else{
                        ggid=Integer.parseInt(ggids);
                        //比本地新就提示有公告
                        if(Integer.parseInt(ggids)>SPUtil.getInstance().getGid(HomeActivity.this)){
                            tvGg.setBackgroundResource(R.drawable.ying_isshow);
                             }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
        /**
         * Time in milliseconds of the last back press that showed the exit hint. It starts at 0,
         * so the first press always shows the hint.
         */
        private long exitTime = 0;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        System.out.println("点击了");
        // 捕获返回事件
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            System.out.println("点击了1");
            // A press at 10000 ms with exitTime 0 shows the hint and records 10000; a second press
            // at 11500 is only 1500 ms later, so stopActivity is called. Returning false in both
            // branches keeps the back key from reaching the default handling.
            if((System.currentTimeMillis()-exitTime) > 2000){
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            }else{
                mContext.stopActivity();
            }
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    private void showPopupWindow() {
         LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.main_popmenu, null);
        // The popup is half as wide as the title bar.
        int titleWidth=findViewById(R.id.tab_new_title).getWidth();
        int popupWidth=titleWidth/2;
         lv_team=layout.findViewById(R.id.lv_team);

        // The window is created and configured only on the first call and reused afterwards. A
        // background is set together with outside-touchable so that a tap outside can dismiss it.
        if (null == window) {
            window = new PopupWindow(this);
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setFocusable(true);
            window.setTouchable(true);
            window.setOutsideTouchable(true);
            window.setContentView(layout);
            window.setWidth(popupWidth);
            window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // 设置位置相对标题居中
        int xPos = -window.getWidth() / 2 + popupWidth;
        window.showAsDropDown(findViewById(R.id.tab_new_title), xPos, 4);
        window.update();
        TeamAdapter teamAdapter=new TeamAdapter(list,this);
        // 设置选择监听
        lv_team.setAdapter(teamAdapter);
        lv_team.setOnItemClickListener((adapterView, view, i, l) -> {
            // The chosen team's name and id are stored before goagin, which builds its request
            // from the stored id.
            String tname=db.getTname(list.get(i).getTid());
            SPUtil.getInstance().setTname(this,tname);
            SPUtil.getInstance().setTid(this,list.get(i).getTid());
             goagin(i);
             window.dismiss();
        });

    }

    private void goagin(int position) {
        String url = URLS.GOARGIN + "?tid=" + SPUtil.getInstance().getTid(this);
        // The current auth token is read here, before the reply replaces it. On error the stored
        // uid is reset to 0, the user is sent to LoginActivity, and this screen finishes.
        OkgoUtils.postService(url+"&auth="+SPUtil.getInstance().getAuth(this), null, new OnRequsetCallBack() {
            @Override
            public void onError(String msg) {
                Toast.makeText(HomeActivity.this,""+msg,Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                SPUtil.getInstance().setUid(HomeActivity.this, 0L);
                startActivity(intent);
                finish();
            }

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // The new auth and authid are saved before obj1 is read, so a reply without
                    // obj1 still leaves the new credentials stored.
                    String auth = result.getString("auth");
                    String authid = result.getString("authid");
                    SPUtil.getInstance().setAuth(HomeActivity.this,auth);
                    SPUtil.getInstance().setAuthId(HomeActivity.this,authid);
                    SPUtil.getInstance().setTname(HomeActivity.this,list.get(position).getTname());
                    // Resetting the seen notice id to 0 means any positive notice id for the new
                    // team shows the badge.
                    SPUtil.getInstance().setGid(HomeActivity.this, 0);
                    tvTitle.setText(SPUtil.getInstance().getTname(HomeActivity.this));
                    JSONObject pay = result.getJSONObject("obj1");
                    int status = pay.getInt("status");
                    String payPath = pay.getString("payPath");
                    // Status 1 refreshes the notice badge for the new team. Status 202 opens
                    // WorksecActivity with the pay path as "url" and "frist" set to 1, then
                    // finishes this screen. Any other status does nothing more.
                    switch (status) {
                        case 1:
                            getIsnow();
                            break;
                        case 202:
                            Intent intent1 = new Intent(HomeActivity.this, WorksecActivity.class);
                            intent1.putExtra("url",payPath);
                            intent1.putExtra("frist", 1);
                            startActivity(intent1);
                            finish();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }




}
