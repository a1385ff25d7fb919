/*
 * Shows the signed-in user's name and photo with a list of teams stored in SPUtil, and switches
 * the session to the team the user taps. A tap sends the team's tid and the current auth to the
 * server; on success the new auth, auth id, team name, tid and mini id are saved, and obj1's
 * status picks the next screen. The back arrow returns to login, while the back key needs two
 * presses within two seconds to exit.
 */
package com.NorreVel;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NorreVel.adapter.TeamsAdapter;
import com.NorreVel.appcontext.MyApplication;
import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.model.Teams;
import com.NorreVel.view.CricleImageView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;

import java.util.List;

import org.json.JSONObject;

public class SelectTeamActivity extends BaseActivity {

    private CricleImageView selcetTeamPhoto;
    private TextView selcetTeamName;
    private ImageView back;

    private RecyclerView selectTeamRv;
    private List<Teams> mTeams;
    private TeamsAdapter mAdapter;
    private MyApplication context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selcet_team);
        // Read before the adapter is built; click positions index this same list in goagin.
        mTeams= SPUtil.getInstance().getTeams(this);
        context= (MyApplication) this.getApplication();
        context.addActivity(this);
        initView();
        initData() ;
    }

    private void initData() {
        mAdapter=new TeamsAdapter(mTeams);
        selectTeamRv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            goagin(position);
        });
    }

    private void initView() {
        back=findViewById(R.id.back);
        selcetTeamPhoto=findViewById(R.id.selcet_team_photo);
        selcetTeamName=findViewById(R.id.selcet_team_name);
        selectTeamRv=findViewById(R.id.select_team_rv);
        selcetTeamName.setText(SPUtil.getInstance().getUname(this));
        selectTeamRv.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        selectTeamRv.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
        String icon = SPUtil.getInstance().getIcon(this);
        Glide.with(this).load(icon).into(selcetTeamPhoto);
        // The back arrow opens LoginActivity and closes this screen.
        back.setOnClickListener(v->{
            startActivity(new Intent(this,LoginActivity.class));
            finish();
        });
    }
    /**
     * Time of the last back press; starting at 0 means the first press always shows the hint.
     */
    private long exitTime = 0;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 拦截返回键：两秒内连按两次退出程序
        System.out.println("点击了");
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            System.out.println("点击了1");
            // Example: presses 1500 ms apart exit through stopActivity; a second press after 2500
            // ms only shows the hint again and restarts the two-second window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                context.stopActivity();
            }
            // Returning without calling super keeps the back key from its default handling, so
            // this screen does not finish on the first press.
            return false;
        }
        return super.dispatchKeyEvent(event);
    }
    protected void goagin(int position) {
        RequestQueue queue = MyApplication.getRequestQueue();
        // The request carries the chosen team's tid and the current auth.
        String path=URLS.GOARGIN+"?tid="+mTeams.get(position).getTid();

        path=path+"&auth="+ SPUtil.getInstance().getAuth(SelectTeamActivity.this);
        StringRequest stringRequest = new StringRequest(path, response -> {
            try {
                JSONObject jsonObject=new JSONObject(response);
                boolean success=jsonObject.getBoolean("success");
                String msg=jsonObject.getString("msg");
                // On success the new credentials and team are saved before any navigation, so the
                // next screen reads the switched team.
                if(success){
                    String auth=jsonObject.getString("auth");
                    String authid=jsonObject.getString("authid");
                    SPUtil.getInstance().setAuth(this,auth);
                    SPUtil.getInstance().setAuthId(this,authid);
                    SPUtil.getInstance().setTname(this, mTeams.get(position).getTname());
                    SPUtil.getInstance().setTid(this, mTeams.get(position).getTid());
                    String miniId = jsonObject.getString("obj2");
                    SPUtil.getInstance().setMiniId(MyApplication.getContext(), miniId);

                    JSONObject pay=jsonObject.getJSONObject("obj1");
                    int status=pay.getInt("status");
                    String payPath=pay.getString("payPath");
                    // Status 1 opens MainActivity; 202 opens payPath in WorksecActivity with frist
                    // set to 1; any other status leaves this screen open.
                    switch (status){
                        case 1:
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                            break;
                        case 202:
                            Intent intent = new Intent(SelectTeamActivity.this, WorksecActivity.class);
                            intent.putExtra("url", payPath);
                            intent.putExtra("frist", 1);
                            startActivity(intent);
                            finish();
                            break;
                    }
                }else{
                    // On failure the server's msg is shown as a toast.
                    Toast.makeText(this,""+msg,Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                URLS.ERROR =URLS.ERROR+"<;;>"+ e.toString();
            }
        }, volleyError -> Toast.makeText(SelectTeamActivity.this, "网络出现异常，请重试", Toast.LENGTH_LONG).show());
        // 30000 ms timeout with no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(stringRequest);
    }
}
