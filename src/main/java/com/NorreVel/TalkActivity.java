/*
 * Shows statistics for one meeting: start time, duration, headcounts, a grid of "qc" attendees and
 * a list of "bf" attendees with their cd, zt and lx values. initViews reads the meeting id from
 * the "tid" extra and calls getGride. getGride sends a GETMETTBG request over the shared Volley
 * queue, and its response handler refills both person lists, then rebinds the GridView through
 * initGlide and the ListView through initList. An errcode other than 1 opens WorksecActivity with
 * the returned URL, and network errors show the service_error toast. The two text links open
 * MemberActivity with ismatch 1 or 2 and the same meeting id under "tis".
 */
package com.NorreVel;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.NorreVel.adapter.GrideAdapter;
import com.NorreVel.adapter.PartAdapter;
import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.common.AddString;
import com.NorreVel.utils.Person;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.NorreVel.appcontext.MyApplication;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tvBack;
    private TextView tvStartTime;
    private TextView tvTimelong;
    private TextView tvmettingPeople;
    private TextView matchtv;
    private TextView partTv;
    private GridView gridView;
    private TextView matchever;
    private TextView matchpart;
    private ListView listview;
    /**
     * Filled from the qc array of the reply; backs the GridView.
     */
    private ArrayList<Person> persons = new ArrayList<>();
    /**
     * Filled from the bf array of the reply; backs the ListView.
     */
    private ArrayList<Person> perArrayList = new ArrayList<>();
    private PartAdapter partAdapter;
    private GrideAdapter grideAdapter;
    /**
     * Meeting id from the "tid" extra. It is sent as mid and passed on to MemberActivity under
     * "tis".
     */
    private String sid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk);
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
        tvBack = (ImageView) findViewById(R.id.talk_back);
        tvStartTime = (TextView) findViewById(R.id.talk_starttime);
        tvTimelong = (TextView) findViewById(R.id.talk_timelong);
        tvmettingPeople = (TextView) findViewById(R.id.talk_joinmatchpeople);
        matchtv = (TextView) findViewById(R.id.talk_matchpeople);
        partTv = (TextView) findViewById(R.id.talk_partpeople);
        gridView = (GridView) findViewById(R.id.talk_gridview);
        matchever = (TextView) findViewById(R.id.talk_matchpeopletv);
        matchpart = (TextView) findViewById(R.id.talk_partpeopletv);
        listview=(ListView)findViewById(R.id.talk_list);
        Intent intent=getIntent();
        sid=intent.getStringExtra("tid");
        getGride(sid);

        tvBack.setOnClickListener(this);
        matchever.setOnClickListener(this);
        matchpart.setOnClickListener(this);
    }

    /**
     * 得到GridView人数图片即评委信息
     */
    private void getGride(String tid) {
        RequestQueue requestQueue= MyApplication.getRequestQueue();
        // mid carries the passed meeting id while tid comes from SPUtil; AddString then adds the
        // auth id to the finished URL.
        String getmettbgUrl= URLS.GETMETTBG+"?uid="+ SPUtil.getInstance().getUid(this)+"&tid="+SPUtil.getInstance().getTid(TalkActivity.this)+"&mid="+tid;
        getmettbgUrl=AddString.AddString(getmettbgUrl,SPUtil.getInstance().getAuthId(this));
        StringRequest stringRequest=new StringRequest(getmettbgUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    if (jsonObject.getInt("errcode")==1){
                        if (jsonObject.getBoolean("success")){
                            JSONObject object=jsonObject.getJSONObject("obj");
                            // Both lists are cleared before parsing, so a repeated reply replaces
                            // rows instead of adding duplicates.
                            if (perArrayList.size()!=0){
                                perArrayList.clear();
                            }
                            if (persons.size()!=0){
                                persons.clear();
                            }
                            String stime=object.getString("stime");
                            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            // stime is read as epoch milliseconds held in a string. For example,
                            // "0" formats as 1970-01-01 00:00 in UTC, shifted by the device time
                            // zone.
                            String starttime=simpleDateFormat.format(new Date(Long.valueOf(stime)));
                            tvStartTime.setText(starttime);
                            // Counts are shown as returned, with minute and person suffixes;
                            // usetime 45 becomes 45分钟.
                            tvTimelong.setText(object.getString("usetime")+"分钟");
                            tvmettingPeople.setText(object.getString("num")+"人");
                            matchtv.setText(object.getString("qcnum")+"人");
                            partTv.setText(object.getString("bunum")+"人");
                            JSONArray array=object.getJSONArray("qc");
                    /*评委数据*/
                            for (int i=0;i<array.length();i++){
                                JSONObject object1=array.getJSONObject(i);
                                Person person=new Person();
                                person.setPath(object1.getString("uimgicon"));
                                person.setName(object1.getString("uname"));
                                persons.add(person);
                            }
                            // The grid is bound before the bf array is read, so a reply without a
                            // bf key still fills the grid but leaves the list as it was.
                            initGlide();
                            JSONArray array2=object.getJSONArray("bf");
                    /*部分与会数据*/
                            for(int i=0;i<array2.length();i++){
                                JSONObject object2=array2.getJSONObject(i);
                                Person person=new Person();
                                person.setPath(object2.getString("uimgicon"));
                                person.setName(object2.getString("uname"));
                                // cd, zt and lx are read as ints and stored as the late, leave and
                                // go-out values that PartAdapter receives.
                                person.setLate(object2.getInt("cd"));
                                person.setLeave(object2.getInt("zt"));
                                person.setGoout(object2.getInt("lx"));
                                perArrayList.add(person);
                            }
                            // The list is bound only after every bf entry has parsed; a bad entry
                            // skips this step and drops into the catch.
                            initList();

                        }else {
                            String str=jsonObject.getString("msg");
                            Toast.makeText(TalkActivity.this,str,Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        String url=jsonObject.getString("obj");
                        Intent intent=new Intent(TalkActivity.this,WorksecActivity.class);
                        intent.putExtra("url",url);
                        startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    URLS.ERROR=URLS.ERROR+"<;;>"+e.toString();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any Volley failure, including the timeout set below, shows the service_error
                // string.
                Toast.makeText(TalkActivity.this,getResources().getString(R.string.service_error),Toast.LENGTH_SHORT).show();
            }
        });
        // Timeout is 30000 ms with no retries, so the request is attempted only once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,0,1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Each call replaces the adapter while reusing the same perArrayList.
     */
    protected void initList(){
        partAdapter=new PartAdapter(perArrayList,this);
        listview.setAdapter(partAdapter);
    }

    /**
     * Same pattern for the grid: a new GrideAdapter over persons on every call.
     */
    protected void initGlide() {
        grideAdapter=new GrideAdapter(persons,this);
        gridView.setAdapter(grideAdapter);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.talk_back:
                finish();
                break;
            // ismatch tells MemberActivity which link was tapped: 1 for talk_matchpeopletv, 2 for
            // talk_partpeopletv. The meeting id goes under the key "tis", not "tid".
            case R.id.talk_matchpeopletv:
                Intent intent=new Intent(TalkActivity.this,MemberActivity.class);
                intent.putExtra("ismatch",1);
                intent.putExtra("tis",sid);
                startActivity(intent);
                break;
            case R.id.talk_partpeopletv:
                Intent intent2=new Intent(TalkActivity.this,MemberActivity.class);
                intent2.putExtra("ismatch",2);
                intent2.putExtra("tis",sid);
                startActivity(intent2);
                break;
        }
    }
}
