/*
 * Android fragment that inflates the matchlist layout and can request data from URLS.GETNUM using
 * the uid, tid and auth id stored in SPUtil. The request goes through the shared Volley queue. Its
 * response either shows a connection-failure dialog, reads the obj object when errcode is 1, or,
 * for any other errcode, opens WorksecActivity with obj passed as the "url" extra. Parse failures
 * are appended to the shared URLS.ERROR log.
 */
package com.NorreVel.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.NorreVel.R;
import com.NorreVel.WorksecActivity;
import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.utils.DataBean;
import com.NorreVel.utils.StringUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.NorreVel.appcontext.MyApplication;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DataFragment extends Fragment {
    private List<DataBean.ObjBean.FtypeBean> ftyList=new ArrayList<>();
    private int flog=0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.matchlist, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {

    }

    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what){

            }
        }
    };

    /**
     * 获取文本
     */
    private void getNum(){
        RequestQueue queue = MyApplication.getRequestQueue();
        //发送请求
        String url = URLS.GETNUM+ "?uid="+ SPUtil.getInstance().getUid(getActivity())+"&tid="+SPUtil.getInstance().getTid(getActivity())+"&authid="+SPUtil.getInstance().getAuthId(getContext());
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A body of "err" or an empty body is treated as a failed connection; anything
                // else must be JSON with an int errcode, or the catch below logs it.
                if(response.equals("err") || response == null || response.equals("")){
                    StringUtils.showDialog("连接服务器失败",getContext());
                }else {

                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("errcode") == 1){
                            JSONObject obj = jsonObject.getJSONObject("obj");

                        }else{
                            // Any errcode other than 1 means obj is a string, used as the page
                            // address handed to WorksecActivity.
                            String url = jsonObject.getString("obj");
                            Intent intent = new Intent(getActivity(), WorksecActivity.class);
                            intent.putExtra("url",url);
                            startActivity(intent);
                        }
                      }catch (Exception e){
                        e.printStackTrace();
                        // Errors accumulate in URLS.ERROR separated by "<;;>", the same log that
                        // FriendFragment's Getistrue later sends to the server.
                        URLS.ERROR = URLS.ERROR+"<;;>"+e.toString();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              }
        });
        // 设置超时时间和重复请求次数
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The policy above allows 30 seconds and zero retries, so the request is sent once; a
        // network failure reaches the empty error listener and nothing is shown.
        queue.add(request);
    }


}
