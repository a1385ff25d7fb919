/*
 * Shows one meeting's summary. On creation it reads the meeting id from the "tid" extra, builds a
 * GETMETTTARGET request from the stored uid, tid and auth id, and sends it through the shared
 * Volley queue. A successful reply fills the time and title views and a single Metting holding the
 * target and plan texts, which setadaper binds to the list through StartMettAdapter. An errcode
 * other than 1 opens WorksecActivity with the URL from "obj". The activity registers itself with
 * MyApplication, and its getResources resets the configuration to defaults on every call.
 */
package com.NorreVel;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.NorreVel.adapter.StartMettAdapter;
import com.NorreVel.appcontext.MyApplication;
import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.common.AddString;
import com.NorreVel.utils.Metting;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SummaryedActivity extends BaseActivity implements View.OnClickListener {
    private MyApplication application;
    private StartMettAdapter adapter;
    private ImageView teViewBack;
    private TextView teViewTime;
    private TextView teViewTheme;
    private String sid;
    private ListView list;
    private ArrayList<Metting> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summaryed);
        application = (MyApplication) getApplication();
        application.addActivity(SummaryedActivity.this);

        initViews();
    }


    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    private void initViews() {
        teViewBack=(ImageView)findViewById(R.id.summaryed_back);
        teViewTime=(TextView)findViewById(R.id.summaryed_show1);
        teViewTheme=(TextView)findViewById(R.id.summaryed_show2);
        list=(ListView)findViewById(R.id.summaryed_list);
        teViewBack.setOnClickListener(this);
        Intent intent=getIntent();
        // The meeting id arrives in the "tid" extra but is sent as the mid parameter; the
        // request's own tid parameter comes from SPUtil instead.
        sid=intent.getStringExtra("tid");
        getmess();
    }

    private void getmess() {
        RequestQueue requestQueue= MyApplication.getRequestQueue();
        // For example, uid 5, stored tid 7 and sid 42 give GETMETTTARGET?uid=5&tid=7&mid=42, which
        // is then passed through AddString with the auth id.
        String getmettargetUrl= URLS.GETMETTTARGET+"?uid="+ SPUtil.getInstance().getUid(this)+"&tid="+SPUtil.getInstance().getTid(SummaryedActivity.this)+"&mid="+sid;
        getmettargetUrl= AddString.AddString(getmettargetUrl,SPUtil.getInstance().getAuthId(this));
        StringRequest stringRequest=new StringRequest(getmettargetUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    // errcode 1 leads to the data branch, where success decides between filling
                    // the views and showing the server's msg as a toast.
                    if (jsonObject.getInt("errcode")==1){
                        if (jsonObject.getBoolean("success")){
                            // Clearing first keeps the list at one row if a reply is handled
                            // again.
                            if (arrayList.size()!=0){
                                arrayList.clear();
                            }
                            JSONObject object=jsonObject.getJSONObject("obj");
                            teViewTime.setText(object.getString("stime"));
                            teViewTheme.setText(object.getString("title"));
                            // The reply carries one target and plan pair, so the adapter gets
                            // exactly one row.
                            Metting metting=new Metting();
                            metting.setMettTarget(object.getString("mb"));
                            metting.setMettPlan(object.getString("jh"));
                            arrayList.add(metting);
                            setadaper();
                        }else {
                            String msg=jsonObject.getString("msg");
                            Toast.makeText(SummaryedActivity.this,msg,Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        // Any other errcode carries a URL in obj, and WorksecActivity is started
                        // with it.
                        String url=jsonObject.getString("obj");
                        Intent intent=new Intent(SummaryedActivity.this,WorksecActivity.class);
                        intent.putExtra("url",url);
                        startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures are appended to the shared URLS.ERROR string after a <;;>
                    // separator, and nothing is shown to the user.
                    URLS.ERROR=URLS.ERROR+"<;;>"+e.toString();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        // Timeout is 5000 ms with zero retries, so a slow reply fails after one attempt and
        // reaches the error listener, which shows nothing.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,0,1.0f));
        requestQueue.add(stringRequest);
    }
    /**
     * Builds a new adapter over the same arrayList on every call, replacing the earlier one.
     */
    protected void  setadaper(){
        adapter=new StartMettAdapter(arrayList,this);
        list.setAdapter(adapter);
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.summaryed_back://返回键
                finish();
                break;
        }
    }
}
