/*
 * Shows the members tied to an id passed in the intent, either as an icon grid or as a detail
 * list, and loads them from the server page by page with Volley. initViews reads the intent, picks
 * which view is shown and calls getData. The getData response parses the page into the matching
 * Person list and hands it to initAdapter. When either view is scrolled to its last item and
 * stops, onScrollStateChanged either briefly shows an end-of-data footer or runs onLoad to fetch
 * the next page. The lastPage flag from each response, kept in loading, decides which of those two
 * paths is taken.
 */
package com.NorreVel;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.NorreVel.adapter.GrideAdapter;
import com.NorreVel.adapter.PartAdapter;
import com.NorreVel.appcontext.MyApplication;
import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.common.AddString;
import com.NorreVel.utils.Person;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

	private ImageView tvBack;
	private ListView list;
	private TextView tv;
	private GridView gridView;
	private GrideAdapter grideAdapter;
	private PartAdapter partAdapter;
	/**
	 * Rows for list mode (tid other than 1). Each page is appended and the list is never cleared,
	 * so it grows across loads.
	 */
	private ArrayList<Person> arrayList = new ArrayList<Person>();
	/**
	 * Rows for grid mode (tid == 1), appended page by page in the same way.
	 */
	private ArrayList<Person> persons = new ArrayList<Person>();
	/**
	 * One-based page index, sent as the num parameter. onLoad raises it before each later request,
	 * and the error listener lowers it again.
	 */
	private int pageNum = 1;
	private int visibleItemCount; // 第一个可见项位置加上可见项数
	/**
	 * Set from the response's lastPage flag. While it is true, reaching the bottom only shows the
	 * end-of-data footer instead of requesting more.
	 */
	private boolean loading;// 是否已是最后一页
	public LayoutInflater inflater;
	public View loadmoreView;
	private MyApplication application;
	private String sid;
	private int tid; // tid==1：网格显示，否则列表显示
	/**
	 * Created on the main thread with the activity, and used to hide the end-of-data footer after
	 * a delay.
	 */
	Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member);
		application = (MyApplication) this.getApplication();
		application.addActivity(this);
	
		initViews();
	}
	/**
	 * Every resource lookup passes through here and updates the shared Resources with a fresh
	 * default Configuration. Strings and dimensions therefore resolve against default settings
	 * rather than the device's own, such as its font scale.
	 */
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
	private void initViews() {
		tvBack = (ImageView) findViewById(R.id.member_back);
		gridView = (GridView) findViewById(R.id.member_grid);
		list = (ListView) findViewById(R.id.member_list);
		inflater = LayoutInflater.from(MemberActivity.this);
		// Inflated without a parent and attached only to the list as its footer, so grid mode
		// never shows it.
		loadmoreView = inflater.inflate(R.layout.match, null);
		tv = (TextView) loadmoreView.findViewById(R.id.match_tv);
		loadmoreView.setVisibility(View.GONE);
		gridView.setOnScrollListener(this);
		list.addFooterView(loadmoreView);
		list.setOnScrollListener(this);
		tvBack.setOnClickListener(this);
		Intent intent = getIntent();
		// A missing ismatch extra defaults to 0, which selects list mode.
		int tm = intent.getIntExtra("ismatch", 0);
		sid = intent.getStringExtra("tis");
		tid = tm;
		if (tm == 1) {
			gridView.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
		} else {
			gridView.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
		}
		getData();
	}

	/**
	 * Builds the request URL from the stored uid, tid and auth id plus the current page, passes it
	 * through AddString, and queues it. Results arrive later on the listeners, not when this
	 * method returns.
	 */
	private void getData() {
		RequestQueue requestQueue = MyApplication.getRequestQueue();
		String url = "";
		// Grid mode asks for 40 members per page with type=1, and list mode asks for 10 with
		// type=2.
		if (tid == 1) {
	    url =  AddString.AddString(URLS.GETMETTPEOPLE+"?uid="+SPUtil.getInstance().getUid(MemberActivity.this)+"&tid="+SPUtil.getInstance().getTid(MemberActivity.this)+"&pagenum="+40+"&num="+pageNum+"&mid="+sid+"&type=1", SPUtil.getInstance().getAuthId(MemberActivity.this));
		} else {
	    url =   AddString.AddString(URLS.GETMETTPEOPLE+"?uid="+SPUtil.getInstance().getUid(MemberActivity.this)+"&tid="+SPUtil.getInstance().getTid(MemberActivity.this)+"&pagenum="+10+"&num="+pageNum+"&mid="+sid+"&type=2", SPUtil.getInstance().getAuthId(MemberActivity.this));	
		}
		StringRequest stringRequest2 = new StringRequest(url,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// errcode 1 is the normal path. Any other value treats obj as a URL
							// and opens WorksecActivity with it. If success is false, the server's
							// msg is shown as a toast.
							if (jsonObject.getInt("errcode")==1) {
							if(jsonObject.getBoolean("success")) {
							JSONObject resultJson = jsonObject.getJSONObject("obj");
							if (resultJson.getBoolean("lastPage")) {
								loading = true;
							} else {
								loading = false;
							}
							// Grid cells need only the icon and name. List rows also read the
							// integer fields cd, zt and lx.
							if (tid == 1) {
								int per = 0;
								JSONArray array = resultJson
										.getJSONArray("list");
								while (per < array.length()) {
									JSONObject objectobj = array
											.getJSONObject(per);
									Person person = new Person();
									person.setPath(objectobj
											.getString("uimgicon"));
									person.setName(objectobj
											.getString("uname"));
									persons.add(person);
									per++;
								}
							} else {
								int i = 0;
								JSONArray arrayJosns = resultJson
										.getJSONArray("list");
								while (i < arrayJosns.length()) {
									JSONObject objectobj = arrayJosns
											.getJSONObject(i);
									Person person = new Person();
									person.setPath(objectobj
											.getString("uimgicon"));
									person.setName(objectobj
											.getString("uname"));
									person.setLate(objectobj.getInt("cd"));
									person.setLeave(objectobj.getInt("zt"));
									person.setGoout(objectobj.getInt("lx"));
									arrayList.add(person);
									i++;
								}
							}
							// Runs after the new rows are appended, so the adapter always receives
							// the whole accumulated list.
							initAdapter();
							}else {
							String msg =jsonObject.getString("msg");
							Toast.makeText(MemberActivity.this,msg,Toast.LENGTH_SHORT).show();
						}
						} else{
						String url = jsonObject.getString("obj");
						Intent intent = new Intent(MemberActivity.this,WorksecActivity.class);
						intent.putExtra("url",url);
						startActivity(intent);
						}
						} catch (JSONException e1) {
							e1.printStackTrace();
							URLS.ERROR = URLS.ERROR+"<;;>"+e1.toString();
						}
					}
				}, new Response.ErrorListener() {

					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(MemberActivity.this,getResources().getString(R.string.service_error),Toast.LENGTH_SHORT).show();
						// The failed page is asked for again on the next scroll to the bottom.
						pageNum--;
					}
				});
		// Uses a 30-second timeout with zero retries, so a failed request reaches onErrorResponse
		// once.
		stringRequest2.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
		requestQueue.add(stringRequest2);
	}

	/**
	 * The first call creates the adapter and attaches it to the visible view. Later calls hand the
	 * same list to updateView.
	 */
	protected void initAdapter() {
		if (tid == 1) {
			if (grideAdapter == null) {
				grideAdapter = new GrideAdapter(persons, this);
				gridView.setAdapter(grideAdapter);
			} else {
				grideAdapter.updateView(persons);
			}
		} else {
			if (partAdapter == null) {
				partAdapter = new PartAdapter(arrayList, this);
				list.setAdapter(partAdapter);
			} else {
				partAdapter.updateView(arrayList);
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.member_back:
			finish();
			break;
		}
	}

	/**
	 * Records the index just past the last visible item. For example, if item 20 is first visible
	 * and 8 items are visible, this stores 28, and onLoad later selects position 27.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemcount, int totalItemCount) {
		 visibleItemCount = firstVisibleItem + visibleItemcount;
			}

	public void onScrollStateChanged(AbsListView arg0, int scrollState) {
		 // Fires only when the last adapter position is visible and scrolling has stopped. In list
		 // mode that last position is the footer.
		 if (arg0.getLastVisiblePosition() == arg0.getCount() - 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { 
		 	if(loading) {
				loadmoreView.setVisibility(View.VISIBLE);
				tv.setText("没有更多数据了...");
				// The end-of-data message stays up for 500 ms.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						loadmoreView.setVisibility(View.GONE);
					}
				}, 500);

			} else {
				loadmoreView.setVisibility(View.VISIBLE);
				tv.setText("正在加载...");
				onLoad();
			}
		 }

		}
	//加载下一页
	public void onLoad() {
		// After 500 ms, a missing adapter means nothing has loaded yet, so page 1 is fetched and a
		// new adapter is attached. Otherwise the page is advanced, getData is queued, and the
		// adapter is reattached with the selection restored to the last visible item. The new rows
		// reach the view when the response calls initAdapter.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (tid ==1 ) {
				if (grideAdapter == null) {
					pageNum = 1;
					getData();
					grideAdapter = new GrideAdapter(persons,MemberActivity.this);
					gridView.setAdapter(grideAdapter);
					
				} else {
					pageNum++;
					getData();
		    		grideAdapter.updateView(persons);
					gridView.setAdapter(grideAdapter);
					gridView.setSelection(visibleItemCount-1);
				}
			}else {
				if (partAdapter == null) {
					pageNum = 1;
					getData();
					partAdapter = new PartAdapter(arrayList,MemberActivity.this);
					list.setAdapter(partAdapter);
					
				} else {
					pageNum++;
					getData();
		    		partAdapter.updateView(arrayList);
					list.setAdapter(partAdapter);
					list.setSelection(visibleItemCount-1);
				}
			}
				// Hides the loading footer once the request has been queued.
				loadmoreView.setVisibility(View.GONE);
			}
		}, 500);
	} 
	//加载结束
	public void loadComplete() {
		// Clears the end-of-data state and detaches the footer from the list, so later visits to
		// the bottom no longer show it.
		loadmoreView.setVisibility(View.GONE);
		loading = false;
		list.removeFooterView(loadmoreView);
	}
}
