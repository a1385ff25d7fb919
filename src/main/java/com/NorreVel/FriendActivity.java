/*
 * Shows a tabbed, paged screen whose tabs come from a server response. initViews finds the views
 * and calls getNum, which requests the type list with the stored uid, tid and auth id. On success
 * it builds one FriendFragment per type entry, reveals and labels that many tab buttons and
 * underlines, and gives the fragments to the ViewPager through FriendAdapter. An authorization
 * response sends the user to LoginActivity or runs Getistrue, which posts app and error details,
 * stores the new auth values and posts message 1 so the handler calls getNum again. Parse errors
 * are appended to the shared URLS.ERROR log, which Getistrue uploads and trims.
 */
package com.NorreVel;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.NorreVel.adapter.FriendAdapter;
import com.NorreVel.adapter.FriendTitleAdapter;
import com.NorreVel.appcontext.MyApplication;
import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.common.AddString;
import com.NorreVel.common.Constant;
import com.NorreVel.common.UpdateManager;
import com.NorreVel.utils.AdTool;
import com.NorreVel.utils.DataBean;
import com.NorreVel.utils.HttpUtils;
import com.NorreVel.utils.StringUtils;
import com.NorreVel.view.FriendFragment;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FriendActivity extends BaseActivity implements View.OnClickListener{
	private ViewPager pager;
	private List<View> lists = new ArrayList<View>();
	private ImageView textBack;
	private TextView textColse;
	private TextView textToast;
	private RadioGroup group;
	private RadioButton button1;
	private RadioButton button2;
	private RadioButton button3;
	private RadioButton button4;
	private RadioButton button5;
	private RadioButton button6;
	private RadioButton button7;
	/**
	 * Number of type entries in the latest successful response; it sets both the fragment count
	 * and how many tabs are shown.
	 */
	int typeCount;
	private View line1;
	private View line2;
	private View line3;
	private View line4;
	private View line5;
	private View line6;
	private View line7;
	private ListView lifeList1;
	private ListView lifeList2;
	private FriendAdapter mpAdapter;
	private SwipeRefreshLayout swipeLayout;
	FriendTitleAdapter titleAdapter;
	/**
	 * Holds the success flag from the most recent Getistrue response.
	 */
	private boolean istrue;
	/**
	 * The whole parsed response; every fragment gets this same object under the "data" argument.
	 */
	private DataBean bean;
	/**
	 * One fragment per type entry, in response order, so array index i is pager page i and tab
	 * button i+1.
	 */
	private FriendFragment[] fragments;
	/**
	 * Message 1 is posted by Getistrue after a successful automatic login, so getNum runs again on
	 * this thread with the newly stored auth values.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getNum();
				break;
			}
		}
	};
	boolean success = false;
	private List<DataBean.ObjBean.FtypeBean> ftypeBeans;
	private MyApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend);
		application = (MyApplication) this.getApplication();
		application.addActivity(this);
		// initViews must run first because initevents attaches listeners to the buttons and pager
		// that initViews assigns.
		initViews();
		initevents();

	}

	/**
	 * On each call the resource configuration is replaced with Configuration defaults, such as a
	 * font scale of 1.0, so scaled text ignores the system font-size setting; resetImg calls this
	 * many times per tab change.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	private void initViews() {
		pager = (ViewPager) findViewById(R.id.friend_viewpager);
		textBack = (ImageView) findViewById(R.id.friend_back);
		textColse = (TextView) findViewById(R.id.friend_close);
		textToast = (TextView) findViewById(R.id.friend_toast);
		group = (RadioGroup) findViewById(R.id.friend_radiogroup);
		button1 = (RadioButton) findViewById(R.id.friend_radio1);
		button2 = (RadioButton) findViewById(R.id.friend_radio2);
		button3 = (RadioButton) findViewById(R.id.friend_radio3);
		button4 = (RadioButton) findViewById(R.id.friend_radio4);
		button5 = (RadioButton) findViewById(R.id.friend_radio5);
		button6 = (RadioButton) findViewById(R.id.friend_radio6);
		button7 = (RadioButton) findViewById(R.id.friend_radio7);
		line1 = (View) findViewById(R.id.line1);
		line2 = (View) findViewById(R.id.line2);
		line3 = (View) findViewById(R.id.line3);
		line4 = (View) findViewById(R.id.line4);
		line5 = (View) findViewById(R.id.line5);
		line6 = (View) findViewById(R.id.line6);
		line7 = (View) findViewById(R.id.line7);
		// The pager opens on page 0 and no page-selected event fires for that first page, so the
		// first underline is set red here.
		line1.setBackgroundColor(Color.RED);
		textBack.setOnClickListener(this);
		textColse.setOnClickListener(this);
		// The request starts only after every view is found, because its response callback writes
		// to textToast, the tab buttons and the pager.
		getNum();
	}
	private void getNum() {
		 // Every call, including each repeat the handler triggers, uses the app's one request
		 // queue.
		 final RequestQueue requestQueue = MyApplication.getRequestQueue();
		 // The GETNUM URL carries uid and tid as query parameters and is passed through
		 // AddString.AddString together with the stored auth id; after Getistrue stores a new auth
		 // id, the next call uses it.
		 String url = AddString
			.AddString(URLS.GETNUM + "?uid=" + SPUtil.getInstance().getUid(this)+"&tid="+SPUtil.getInstance().getTid(this),
					SPUtil.getInstance().getAuthId(this));
         StringRequest  stringRequest = new StringRequest(url,  
                 new Response.Listener<String>()  
                 {  
                     @Override  
                     public void onResponse(String s)   {
                             // A body of "err" or an empty body shows the connection-failed dialog
                             // and changes nothing else.
                             if (s.equals("err") || s == null || s.equals("")) {
                        		 StringUtils.showDialog("连接服务器失败",FriendActivity.this);
                        	 } else {
             					try {
             						// A body containing the authorization marker is not JSON; it
             						// is handled as a login state instead of data.
             						if (s.indexOf("---------authoritative----------") > 1) {
             							// IsLogin reduces the body to a message; "relogin" (any
             							// letter case) forces a manual login, any other message
             							// tries an automatic login.
             							String message = AddString.IsLogin(s);
             							if (message
             									.equalsIgnoreCase("relogin")) {
             								Toast.makeText(
             										FriendActivity.this,
             										"您的账号安全签名已过期，请重新登录！",
             										Toast.LENGTH_SHORT).show();
             								Intent intent = new Intent(
             										FriendActivity.this,
             										LoginActivity.class);
             								// The stored uid is reset to 0 before LoginActivity
             								// opens, and finish() removes this screen from the
             								// back stack.
             								SPUtil.getInstance().setUid(
             		        						FriendActivity.this, 0L);
             								startActivity(intent);
             								finish();
             							} else {
             								// Getistrue posts to the automatic-login URL in the
             								// background; on success its handler message calls
             								// getNum again.
             								Getistrue getIstrue=new Getistrue();
             								String  []url1={URLS.AUTOMATICLOGIN};
             								getIstrue.execute(url1);
             							}
             						}else{
             							JSONObject json = new JSONObject(s);
             							// errcode 1 means data is present; any other code means
             							// "obj" holds a URL string that is opened in
             							// WorksecActivity.
             							int errCode = json.getInt("errcode");
             							if (errCode == 1) {
             								JSONObject object = json.getJSONObject("obj");
             								String wxts = object.getString("wxts");
             								textToast.setText(wxts);
             								Gson gson = new Gson();
             								// The same body is parsed a second time with Gson so
             								// the fragments receive a typed DataBean rather than
             								// the JSONObject.
             								bean = gson.fromJson(s, DataBean.class);
             								 ftypeBeans=bean.getObj().getFtype();
             								 typeCount=ftypeBeans.size();
             								 fragments=new FriendFragment[typeCount];
             								 // Each fragment gets the full bean plus its own index
             								 // under "id". Example: three type entries give
             								 // fragments with ids 0, 1 and 2.
             								 for(int i=0;i<typeCount;i++){
             									 final DataBean.ObjBean.FtypeBean ftypeBean=ftypeBeans.get(i);
             									 fragments[i]=new FriendFragment();
             									 Bundle args = new Bundle();   
             									 args.putParcelable("data", bean); 
             									 args.putInt("id", i);
             									 fragments[i].setArguments(args);
             									
             								 }
             								 // The first typeCount buttons and underlines are made
             								 // visible and labelled with each entry's tname.
             								 // Example: typeCount 4 shows button1 to button4
             								 // labelled with entries 0 to 3. A count outside 1 to
             								 // 6 leaves the tabs unchanged.
             								 if (typeCount==1) {
             									 button1.setVisibility(View.VISIBLE);
                 								 line1.setVisibility(View.VISIBLE);
                 								 button1.setText(ftypeBeans.get(0).getTname());
             								}else if (typeCount==2) {
             									 button1.setVisibility(View.VISIBLE);
                 								 line1.setVisibility(View.VISIBLE);
                 								 button2.setVisibility(View.VISIBLE);
                 								 line2.setVisibility(View.VISIBLE);
                 								 button1.setText(ftypeBeans.get(0).getTname());
                 								 button2.setText(ftypeBeans.get(1).getTname());
             								}else if (typeCount==3) {
                 								 button1.setVisibility(View.VISIBLE);
                 								 line1.setVisibility(View.VISIBLE);
                 								 button2.setVisibility(View.VISIBLE);
                 								 line2.setVisibility(View.VISIBLE);
                 								 button3.setVisibility(View.VISIBLE);
                 								 line3.setVisibility(View.VISIBLE);
                 								 button1.setText(ftypeBeans.get(0).getTname());
                 								 button2.setText(ftypeBeans.get(1).getTname());
                 								 button3.setText(ftypeBeans.get(2).getTname());
             								}else if (typeCount==4) {
							   				    button1.setVisibility(View.VISIBLE);
                								line1.setVisibility(View.VISIBLE);
                								button2.setVisibility(View.VISIBLE);
                								line2.setVisibility(View.VISIBLE);
                								button3.setVisibility(View.VISIBLE);
                								line3.setVisibility(View.VISIBLE);
                								button4.setVisibility(View.VISIBLE);
                								line4.setVisibility(View.VISIBLE);
                                                button1.setText(ftypeBeans.get(0).getTname());
                                                button2.setText(ftypeBeans.get(1).getTname());
                                                button3.setText(ftypeBeans.get(2).getTname());
                                                button4.setText(ftypeBeans.get(3).getTname());

             								}else if (typeCount==5) {
                 								 button1.setVisibility(View.VISIBLE);
                 								 line1.setVisibility(View.VISIBLE);
                 								 button2.setVisibility(View.VISIBLE);
                 								 line2.setVisibility(View.VISIBLE);
                 								 button3.setVisibility(View.VISIBLE);
                 								 line3.setVisibility(View.VISIBLE);
                 								 button4.setVisibility(View.VISIBLE);
                 								 line4.setVisibility(View.VISIBLE);
                 								 button5.setVisibility(View.VISIBLE);
                 								 line5.setVisibility(View.VISIBLE);
                                                 button1.setText(ftypeBeans.get(0).getTname());
                                                 button2.setText(ftypeBeans.get(1).getTname());
                                                 button3.setText(ftypeBeans.get(2).getTname());
                                                 button4.setText(ftypeBeans.get(3).getTname());
                                                 button5.setText(ftypeBeans.get(4).getTname());
             								}else if (typeCount==6) {
                 								 button1.setVisibility(View.VISIBLE);
                 								 line1.setVisibility(View.VISIBLE);
                 								 button2.setVisibility(View.VISIBLE);
                 								 line2.setVisibility(View.VISIBLE);
                 								 button3.setVisibility(View.VISIBLE);
                 								 line3.setVisibility(View.VISIBLE);
                 								 button4.setVisibility(View.VISIBLE);
                 								 line4.setVisibility(View.VISIBLE);
                 								 button5.setVisibility(View.VISIBLE);
                 								 line5.setVisibility(View.VISIBLE);
                 								 button6.setVisibility(View.VISIBLE);
                 								 line6.setVisibility(View.VISIBLE);
                                                 button1.setText(ftypeBeans.get(0).getTname());
                                                 button2.setText(ftypeBeans.get(1).getTname());
                                                 button3.setText(ftypeBeans.get(2).getTname());
                                                 button4.setText(ftypeBeans.get(3).getTname());
                                                 button5.setText(ftypeBeans.get(4).getTname());
                                                 button6.setText(ftypeBeans.get(5).getTname());
             								}
             								
             								// The adapter is built only after the fragment array
             								// is filled, and each successful response installs a
             								// new adapter that replaces the previous pages.
             								mpAdapter = new FriendAdapter(getSupportFragmentManager(), fragments);
             								pager.setAdapter(mpAdapter);
             							}else{
             								String url = json.getString("obj");
             								Intent intent = new Intent(FriendActivity.this,
             										WorksecActivity.class);
             								intent.putExtra("url", url);
             								startActivity(intent);
             							}
             						}
             						
             					} catch (Exception e) {
             						e.printStackTrace();
             						// The exception text is appended with a "<;;>" separator;
             						// Getistrue later uploads this log. If URLS.ERROR was null,
             						// string concatenation makes the result start with "null<;;>".
             						URLS.ERROR = URLS.ERROR+"<;;>"+e.toString();
             					

                    	 }
             			}
         			

                     }  
                 },  
                 new Response.ErrorListener()  
                 {  
                     @Override  
                     public void onErrorResponse(VolleyError arg0)   
                     {  
                    	 // Any Volley failure, including the timeout below, is passed to
                    	 // catchNet(0, null) instead of the response handling.
                    	 catchNet(0, null);
                     }  
          }  
       );  
         // 30000 ms timeout, 0 retries and a backoff multiplier of 1.0: one attempt that fails
         // after 30 seconds without a reply.
         stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,//设置超时信息
                 0,   //设置重连次数
                 1.0f));   
         requestQueue.add(stringRequest); 
	}

	private void initevents() {
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);
		button6.setOnClickListener(this);

		// Keeps the tab highlight in step with swipes, and with setCurrentItem calls from onClick
		// whenever the page changes.
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// Reads the pager's current item rather than the index argument; both hold the
				// newly selected page here.
				int pag_index = pager.getCurrentItem();

				resetImg();
				// Pages 0 to 5 map to button1 to button6 and line1 to line6; other pages leave
				// every tab reset.
				switch (pag_index) {
				case 0:
					button1.setTextColor(Color.RED);
					line1.setBackgroundColor(Color.RED);
					break;
				case 1:
					button2.setTextColor(Color.RED);
					line2.setBackgroundColor(Color.RED);
					break;
				case 2:
					button3.setTextColor(Color.RED);
					line3.setBackgroundColor(Color.RED);
					break;
				case 3:
					button4.setTextColor(Color.RED);
					line4.setBackgroundColor(Color.RED);
					break;
				case 4:
					button5.setTextColor(Color.RED);
					line5.setBackgroundColor(Color.RED);
					break;
				case 5:
					button6.setTextColor(Color.RED);
					line6.setBackgroundColor(Color.RED);
					break;

				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		// Resetting first leaves only the clicked tab's underline red. The new tab's red text
		// comes from onPageSelected, which setCurrentItem triggers when the page changes.
		resetImg();
		switch (v.getId()) {
		case R.id.friend_back:

			this.finish();
			break;
		case R.id.friend_close:
			this.finish();
			break;
		case R.id.friend_radio1:
			pager.setCurrentItem(0);

			line1.setBackgroundColor(Color.RED);
			break;
		case R.id.friend_radio2:
			pager.setCurrentItem(1);
		
			line2.setBackgroundColor(Color.RED);
			break;
		case R.id.friend_radio3:
			pager.setCurrentItem(2);
			line3.setBackgroundColor(Color.RED);
			break;
		case R.id.friend_radio4:
			pager.setCurrentItem(3);
			line4.setBackgroundColor(Color.RED);
			break;
		case R.id.friend_radio5:
			pager.setCurrentItem(4);
			line5.setBackgroundColor(Color.RED);
			break;
		case R.id.friend_radio6:
			pager.setCurrentItem(5);
			line6.setBackgroundColor(Color.RED);
			break;
		case R.id.friend_radio7:
			pager.setCurrentItem(6);
			line7.setBackgroundColor(Color.RED);
			break;

		}
	}

	/**
	 * Returns button1 to button6 to the black_need text colour and line1 to line6 to the xian
	 * colour; each getColor call goes through the overridden getResources.
	 */
	private void resetImg() {
		button1.setTextColor(getResources().getColor(R.color.black_need));
		button2.setTextColor(getResources().getColor(R.color.black_need));
		button3.setTextColor(getResources().getColor(R.color.black_need));
		button4.setTextColor(getResources().getColor(R.color.black_need));
		button5.setTextColor(getResources().getColor(R.color.black_need));
		button6.setTextColor(getResources().getColor(R.color.black_need));
		
		line1.setBackgroundColor(getResources().getColor(R.color.xian));
		line2.setBackgroundColor(getResources().getColor(R.color.xian));
		line3.setBackgroundColor(getResources().getColor(R.color.xian));
		line4.setBackgroundColor(getResources().getColor(R.color.xian));
		line5.setBackgroundColor(getResources().getColor(R.color.xian));
		line6.setBackgroundColor(getResources().getColor(R.color.xian));
	}
	
	
	/**
	 * Automatic login. doInBackground runs on a worker thread and posts form data to the URL in
	 * params[0]. onPostExecute runs on the main thread, updates views and stored credentials, and
	 * on success restarts getNum through the handler.
	 */
	class Getistrue extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... params) {
			String appid =Constant.APPID;
			String versionName = null;
			try {
				PackageInfo pi = getPackageManager().getPackageInfo(
						getPackageName(), 0);
				versionName = pi.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			String host = URLS.HOST;

			Map<String, String> rawParams = new HashMap<String, String>();
			// Stored auth value, which a successful response replaces together with the auth id.
			rawParams.put("auth",SPUtil.getInstance().getAuth(FriendActivity.this));

			// Caps the uploaded error log at its first 1000 characters; onPostExecute removes the
			// uploaded part after a successful response.
			if (URLS.ERROR != null) {
				if (URLS.ERROR.toString().length() > 1000) {
					rawParams.put("telmetec_err_msg",
							URLS.ERROR.substring(0, 1000));
				} else {
					rawParams.put("telmetec_err_msg", URLS.ERROR);
				}
			} else {
				// With no log at all, the parameter is still present but mapped to null.
				rawParams.put("telmetec_err_msg", null);
			}

			String deviceId = "";
			rawParams.put("mobile_phone_deviceID", deviceId);
			rawParams.put("telmetec_apptype", appid);

			// versionName stays null if the package lookup fails.
			rawParams.put("telmetec_version", versionName);
			rawParams.put("telmetec_server_url", host);

			final String charset = "utf-8";
			// The posted body is sent as utf-8; the returned string is read by onPostExecute,
			// which treats "error" as a network failure.
			return HttpUtils.submitPostData(FriendActivity.this, rawParams,
					charset, params[0]);
		}

		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			// "error" goes to catchNet(0, null), and an empty string shows the connection-failed
			// dialog.
			if (json.equals("error")) {
				catchNet(0, null);
			} else {
				if (json == null || json.equals("")) {
					StringUtils.showDialog("连接服务器失败", FriendActivity.this);
				} else {
					// AdTool.setNet receives the raw response before any JSON parsing.
					AdTool.setNet(json);
					try {
						JSONObject object = new JSONObject(json);
						// getBoolean and getString throw if "success" or "msg" is missing, which
						// skips the rest and lands in the catch below.
						boolean suc = object.getBoolean("success");
						String msg = object.getString("msg");
						istrue = suc;
						if (suc) {
							if (URLS.ERROR != null) {
								if (URLS.ERROR.length() > 1000) {
									// Only the first 1000 characters were sent as telmetec_err_msg,
									// so only those are dropped after a successful call. Example:
									// a 2500-character log sends characters 0 to 999 and keeps the
									// other 1500 for the next call; a log of 1000 or fewer
									// characters is cleared to "".
									URLS.ERROR = URLS.ERROR.substring(1000,
											URLS.ERROR.length());
								} else {
									URLS.ERROR = "";
								}
							}

							// The new auth and auth id overwrite the stored ones, so the getNum
							// call that follows builds its URL with the new auth id.
							String auth = object.getString("auth");
							String authid = object.getString("authid");
							SPUtil.getInstance().setAuth(FriendActivity.this, auth);
							SPUtil.getInstance().setAuthId(FriendActivity.this, authid);

							// "obj" is optional. For a JSON null value optString returns the text
							// "null", so the comparison below treats null fields as absent; a
							// missing key gives an empty string, which passes that check.
							JSONObject obj = object.optJSONObject("obj");
							if (obj != null) {
								String installmsg = obj.optString("install_msg");
								String installurl = obj.optString("install_package_url");
								if(!installmsg.equals("null")&&!installurl.equals("null")){
									Toast.makeText(FriendActivity.this,installmsg, Toast.LENGTH_SHORT).show();
									// The UpdateManager is created with the package URL, the app
									// name and the message, and is not kept in a field.
									UpdateManager updateManager = new UpdateManager(
											FriendActivity.this,
											installurl,
											getResources().getString(
													R.string.app_name),
											installmsg, 0);
								}else{
									String alertmsg = obj.optString("alert_msg");
									Toast.makeText(FriendActivity.this,alertmsg, Toast.LENGTH_SHORT).show();
								}
								
								
							}
							// Posts message 1 so the handler calls getNum on the main thread after
							// the new credentials are stored.
							handler.sendEmptyMessage(1);
						} else {
							// A false success flag takes the same path as a "relogin" reply in
							// getNum: clear the uid, open LoginActivity and finish.
							Toast.makeText(FriendActivity.this,"您的账号安全签名已过期，请重新登录！", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(FriendActivity.this,LoginActivity.class);
							SPUtil.getInstance().setUid(FriendActivity.this, 0L);
							startActivity(intent);
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Same error logging as in getNum, so a failed parse here is also uploaded
						// by the next Getistrue request.
						URLS.ERROR = URLS.ERROR+"<;;>"+e.toString();
					}
				}
			}
		}
	}

}
