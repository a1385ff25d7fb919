/*
 * Shows the user's meetings as a paged list, fetched 15 rows at a time from the server, where each
 * row has a swipe menu and the menu's actions depend on the row's view type. Scrolling to the
 * bottom and stopping asks for the next page through onLoad and getIntnet. Each response is
 * appended to arrayList and shown through setadapter. The field t holds the page number. The field
 * loading turns true once the server reports the last page, and from then on scrolling shows "no
 * more data" instead of sending a request. Any response whose errcode is not 1 opens
 * WorksecActivity with the URL taken from "obj".
 */
package com.NorreVel;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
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

public class MatchMettingActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener{

	private TextView tvBack;
	private SwipeMenuListView matchmettList;
	private ArrayList<Metting> arrayList = new ArrayList<Metting>();
	private MettingAdapter adapter;
	private MyApplication application;
	/**
	 * Page number sent as "num". It starts at 1, rises by one before each further page is
	 * requested, and drops by one when a page request fails.
	 */
	private int t = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_metting);

		application = (MyApplication)getApplication();
		application.addActivity(this);

		initViews();
	}

	/**
	 * Resets the configuration to its defaults on every call, so resources, text sizes and dp2px
	 * are resolved as if no custom settings such as font scale were active.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config,res.getDisplayMetrics());
		return res;
	}

	private void initViews(){
		tvBack = (TextView)findViewById(R.id.matchmetting_back);
		matchmettList = (SwipeMenuListView)findViewById(R.id.matchmetting_list);

		getIntnet();
		inflater = LayoutInflater.from(this);
		loadmoreView = inflater.inflate(R.layout.match, null);
		tv = (TextView) loadmoreView.findViewById(R.id.match_tv);
		loadmoreView.setVisibility(View.GONE);
		// The footer is added before any adapter is set. Volley delivers the first response on the
		// main thread, so it can only arrive after initViews returns.
		matchmettList.addFooterView(loadmoreView);

		tvBack.setOnClickListener(this);
		matchmettList.setOnScrollListener(this);
	}

	/**
	 * Each call uses the app's one RequestQueue. The page size 15 is fixed; only "num" changes, taking
	 * the value of t at the time of the call.
	 */
	private void getIntnet(){
		RequestQueue requestQueue = MyApplication.getRequestQueue();
		String url = URLS.GETMETTLIST+"?uid="+SPUtil.getInstance().getUid(this)+"&tid="+SPUtil.getInstance().getTid(this)+"&pagenum="+15+
				"&num="+t;
		// The auth id is attached to the URL by AddString before the request is queued.
		url = AddString.AddString(url, SPUtil.getInstance().getAuthId(this));
		StringRequest stringRequest = new StringRequest(url,  
				new Response.Listener<String>() {  
			@Override  
			public void onResponse(String s) {  
				try {
					Log.e("matchMettingActivity","onResponse: "+s);
					JSONObject jsonObject = new JSONObject(s);
					// An errcode other than 1 means "obj" holds a URL, which is opened in
					// WorksecActivity instead of the list.
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 1) {
						boolean success = jsonObject.getBoolean("success");
						if (success) {
							JSONObject obj = jsonObject.getJSONObject("obj");
							boolean last = obj.getBoolean("lastPage");
							// Once loading is true, onScrollStateChanged only shows the "no more
							// data" footer and never calls onLoad again.
							if (last) {
								loading=true;
							}
							JSONArray array = obj.getJSONArray("list");
							for(int i=0;i<array.length();i++){
								JSONObject object = array.getJSONObject(i);
								Metting metting = new Metting();
								metting.setMettingId(object.getString("id"));
								String status = object.getString("status");
								String type = object.getString("type");
								String ispro = object.getString("ispro");
								metting.setMettingState(status);
								metting.setMettingstyle(ispro);
								metting.setTargetStyle(type);
								metting.setMettingTheme(object.getString("title"));
								metting.setMettingRoom(object.getString("roomnum"));
								metting.setMettingImagepath(object.getString("imgpath"));
								
								// Rows are only appended and never cleared, so arrayList holds
								// every page loaded so far in server order.
								arrayList.add(metting);
							}
							// Builds the adapter on the first page and refreshes it on later ones,
							// keeping the scroll position; the list listeners are set each time.
							setadapter();
						}else {
							String msg = jsonObject.getString("msg");
							Toast.makeText(MatchMettingActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					}else {
						String url = jsonObject.getString("obj");
						Intent intent = new Intent(MatchMettingActivity.this,WorksecActivity.class);
						intent.putExtra("url", url);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Parse errors are added to the shared static URLS.ERROR string, separated by
					// "<;;>".
					URLS.ERROR = URLS.ERROR+"<;;>"+e.toString();
				}
			}  
		}, new Response.ErrorListener() {  
			@Override  
			public void onErrorResponse(VolleyError volleyError) {  
				Toast.makeText(MatchMettingActivity.this, getResources().getString(R.string.service_error), Toast.LENGTH_SHORT).show();
				// The failed page is asked for again on the next scroll to the bottom.
				t--;
			}  
		});

		// A 30-second timeout with 0 retries, so the backoff multiplier never takes effect.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(30*1000, 0, 1.0f));
		requestQueue.add(stringRequest);  
	}

	protected void setadapter() {
		if (adapter == null) {
			adapter = new MettingAdapter(arrayList, this);
			matchmettList.setAdapter(adapter);
		} else {
			adapter.updateView(arrayList);
		}

		// The four items are built fresh on each create call, and each row's view type picks a
		// subset of them. A view type outside 0 to 3 gets an empty menu.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "report" item
				SwipeMenuItem reportItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				reportItem.setBackground(new ColorDrawable(Color.rgb(0xC9,
						0xC9, 0xCE)));
				// set item width
				reportItem.setWidth(dp2px(90));
				// set item title
				reportItem.setTitle("报告");
				// set item title fontsize
				reportItem.setTitleSize(18);
				// set item title font color
				reportItem.setTitleColor(Color.WHITE);

				// create "forward" item
				SwipeMenuItem forwardItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				forwardItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				forwardItem.setWidth(dp2px(90));
				// set item title
				forwardItem.setTitle("转发");
				// set item title fontsize
				forwardItem.setTitleSize(18);
				// set item title font color
				forwardItem.setTitleColor(Color.WHITE);

				// create "restore" item
				SwipeMenuItem restoreItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				restoreItem.setBackground(new ColorDrawable(Color.rgb(0xC9,
						0xC9, 0xCE)));
				// set item width
				restoreItem.setWidth(dp2px(90));
				// set item title
				restoreItem.setTitle("修改");
				// set item title fontsize
				restoreItem.setTitleSize(18);
				// set item title font color
				restoreItem.setTitleColor(Color.WHITE);

				// create "removeall" item
				SwipeMenuItem removeallItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background

				removeallItem.setBackground(new ColorDrawable(Color.rgb(0xC9,
						0xC9, 0xCE)));
				// set item width
				removeallItem.setWidth(dp2px(90));
				// set item title
				removeallItem.setTitle("纪要");
				// set item title fontsize
				removeallItem.setTitleSize(18);
				// set item title font color
				removeallItem.setTitleColor(Color.WHITE);

				// The order of the addMenuItem calls sets the index handled in onMenuItemClick
				// below. For type 0, the report item is index 0 and the summary item is index 1.
				switch (menu.getViewType()) {
				// 未开会
				case 0:
					menu.addMenuItem(reportItem);
					menu.addMenuItem(removeallItem);

					break;
				// 已开会
				case 1:
					menu.addMenuItem(removeallItem);
					break;
				// 已计划 主管
				case 2:
					menu.addMenuItem(restoreItem);
					menu.addMenuItem(forwardItem);
					break;
				// 已计划
				case 3:
					menu.addMenuItem(forwardItem);
					break;
				}

			}
		};

		matchmettList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The loading footer sits after the rows and opens nothing.
				if (position >= arrayList.size()) {
					return;
				}
				Metting metting = arrayList.get(position);
				
				String state = metting.getMettingState();
				// Only meetings with state "2" open the whiteboard. savelog first logs the entry,
				// then launches the board room.
				if (state.equals("2")) {//已开会可进入白板
					savelog(metting.getMettingRoom(),metting.getMettingId());
				}
			}
		});
		// set creator
		matchmettList.setMenuCreator(creator);

		// listener item click event
		matchmettList
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						Metting metting = arrayList.get(position);
						String tid = metting.getMettingId();
						String imgpath = metting.getMettingImagepath();
						// These cases mirror the view types used by the creator, so each index
						// maps to the item added at that position there.
						switch (menu.getViewType()) {
						// metting 未开会
						case 0:
							if (index == 0 ) {//计划查看
								String ispro = metting.getMettingstyle();
								// The "ispro" value from the server is stored as mettingstyle.
								// Only "1" opens TalkActivity; any other value shows a "not ready"
								// toast.
								if (ispro.equals("1")) {//准备开会
									Intent intent = new Intent(MatchMettingActivity.this,TalkActivity.class);
									intent.putExtra("tid", tid);
									startActivity(intent);
								}else {
									Toast.makeText(MatchMettingActivity.this, "报告暂未生成，请稍候", Toast.LENGTH_SHORT).show();
								}
							} else if (index == 1) {//纪要查看
								Intent intent = new Intent(
										MatchMettingActivity.this,
										StartMettingActivity.class);
								intent.setAction("amend");
								intent.putExtra("tid",tid);
								startActivity(intent);
								// This list activity is closed after StartMettingActivity is
								// launched.
								finish();

							}
							break;
							// metting 已开会
						case 1:
							if(index == 0){
								getjy(tid);
							}
							break;
							// metting 已计划 主管
						case 2:
							// For type 2 rows, both menu actions work only when the row's "type"
							// field, stored as targetStyle, equals "1". Otherwise a tap does
							// nothing.
							if (metting.getTargetStyle().equals("1")) {
							if (index == 0 ) {//计划查看
								Intent intent = new Intent(
										MatchMettingActivity.this,
										StartMettingActivity.class);
								intent.putExtra("tid",tid);
								intent.setAction("amend");
								startActivity(intent);
								finish();
							} else if (index == 1) {//转发
								if (imgpath != null) {
									Intent intent = new Intent(MatchMettingActivity.this,WorksecActivity.class);
									intent.putExtra("url", imgpath);
									intent.putExtra("metting", 1);
									startActivity(intent);
									finish();
								}
							}

							}
						
							break;
							// metting 已计划
						case 3:
							if (index == 0 ) {//转发
								if (imgpath != null) {
									Intent intent = new Intent(MatchMettingActivity.this,WorksecActivity.class);
									intent.putExtra("url", imgpath);
									intent.putExtra("metting", 1);
									startActivity(intent);
									finish();
								}
							}
							break;
						}

					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the request code used by savelog when it opens BoardRoomActivity. Returning from
		// the board room closes this list with result 1.
		if (requestCode == 100) {
			setResult(1);
			finish();
		}
	}
	
	protected void savelog(final String room,final String id) {
		RequestQueue requestQueue = MyApplication.getRequestQueue();
		String url = URLS.GETUSERLOG+"?uid="+SPUtil.getInstance().getUid(this)+"&tid="+SPUtil.getInstance().getTid(this)
				+"&mid="+id+"&type=2";
		url = AddString.AddString(url, SPUtil.getInstance().getAuthId(this));
		StringRequest stringRequest = new StringRequest(url,  
				new Response.Listener<String>() {  
			@Override  
			public void onResponse(String s) {  
				try {
					JSONObject jsonObject = new JSONObject(s);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 1) {
						boolean success = jsonObject.getBoolean("success");
						if (success) {
							JSONObject obj = jsonObject.getJSONObject("obj");
							
							// The server's "uid" is compared with the stored uid below to fill the
							// "isme" extra.
							int targetId = obj.getInt("uid");
							
							Intent intent = new Intent(MatchMettingActivity.this, BoardRoomActivity.class);
							intent.putExtra("room", room);
							intent.putExtra("title", obj.getString("title"));
							intent.putExtra("num", obj.getInt("num"));
							intent.putExtra("id", id);
							intent.putExtra("metting", 1);
							
							// 1 when the current user is the one returned by the server, 2 otherwise
							if (targetId == SPUtil.getInstance().getUid(MatchMettingActivity.this)) {
								intent.putExtra("isme", 1);
							}else {
								intent.putExtra("isme", 2);
							}
							
							// Started for a result so that onActivityResult can close this screen
							// when the board room returns.
							startActivityForResult(intent , 100);

						}else {
							String msg = jsonObject.getString("msg");
							Toast.makeText(MatchMettingActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					}else {
						String url = jsonObject.getString("obj");
						Intent intent = new Intent(MatchMettingActivity.this,WorksecActivity.class);
						intent.putExtra("url", url);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					URLS.ERROR = URLS.ERROR+"<;;>"+e.toString();
				}
			}  
		}, new Response.ErrorListener() {  
			@Override  
			public void onErrorResponse(VolleyError volleyError) {  
				Toast.makeText(MatchMettingActivity.this, getResources().getString(R.string.service_error), Toast.LENGTH_SHORT).show();

			}  
		});

		stringRequest.setRetryPolicy(new DefaultRetryPolicy(30*1000, 0, 1.0f));
		requestQueue.add(stringRequest);  
	}
	
	protected void getjy(final String id) {
		RequestQueue requestQueue = MyApplication.getRequestQueue();
		String url = URLS.GETMETTINGINFO+"?uid="+SPUtil.getInstance().getUid(this)+"&tid="+SPUtil.getInstance().getTid(this)
				+"&mid="+id;
		url = AddString.AddString(url, SPUtil.getInstance().getAuthId(this));
		StringRequest stringRequest = new StringRequest(url,  
				new Response.Listener<String>() {  
			@Override  
			public void onResponse(String s) {  
				try {
					JSONObject jsonObject = new JSONObject(s);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 1) {
						boolean success = jsonObject.getBoolean("success");
						if (success) {
							Intent intent = new Intent(MatchMettingActivity.this, SummaryedActivity.class);
							intent.putExtra("tid", id);
							startActivity(intent);

						}else {
							String msg = jsonObject.getString("msg");
							Toast.makeText(MatchMettingActivity.this, msg, Toast.LENGTH_SHORT).show();
							// When no summary is available, the message is shown and the next page
							// is requested, by raising t before getIntnet reads it.
							t++;
							getIntnet();
						}
					}else {
						String url = jsonObject.getString("obj");
						Intent intent = new Intent(MatchMettingActivity.this,WorksecActivity.class);
						intent.putExtra("url", url);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					URLS.ERROR = URLS.ERROR+"<;;>"+e.toString();
				}
			}  
		}, new Response.ErrorListener() {  
			@Override  
			public void onErrorResponse(VolleyError volleyError) {  
				Toast.makeText(MatchMettingActivity.this, getResources().getString(R.string.service_error), Toast.LENGTH_SHORT).show();

			}  
		});

		// A shorter 5-second timeout with no retries, unlike the 30 seconds used by the list and
		// log requests.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(5*1000, 0, 1.0f));
		requestQueue.add(stringRequest);  
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.matchmetting_back) {
			finish();
		}
	}

	/**
	 * Converts dp to pixels using the display metrics of the overridden getResources. For example,
	 * 90 dp at density 2.0 gives 180 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	///////////////////////////////////////

	public View loadmoreView;
	public LayoutInflater inflater;
	/**
	 * Position just past the last visible row, as firstVisibleItem plus visibleItemCount from
	 * onScroll. onLoad uses it to restore the scroll position.
	 */
	private int visibleItemCount;
	/**
	 * True once the server has reported lastPage. It starts false and is reset only by
	 * loadComplete.
	 */
	private boolean loading;
	private TextView tv;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, if row 10 is the first shown and 6 rows are visible, this stores 16.
		this.visibleItemCount = firstVisibleItem+visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//判断是否到了最后一条纪录
		if(view.getLastVisiblePosition() == (view.getCount() - 1) && scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			// The check above only passes when the view is idle and its last item is visible.
			// getCount includes the footer view, so the footer's position counts as the last item.
			if (loading ) {

				loadmoreView.setVisibility(View.VISIBLE);
				tv.setText("没有更多数据了...");
				// Hides the "no more data" footer again 500 ms after it is shown.
				handler.postDelayed(new Runnable() {
					public void run() {
						loadmoreView.setVisibility(View.GONE);
					}
				}, 500);
			}else {
				loadmoreView.setVisibility(View.VISIBLE);
				tv.setText("正在加载...");
				onLoad();
			}


		}
	}

	/**
	 * Created when the activity is constructed, so it posts to the main thread, where the footer
	 * views may be changed.
	 */
	Handler handler=new Handler();
	/**
	 * Waits 500 ms, then picks the page. If no adapter exists yet, for example because the first
	 * request failed, it restarts at page 1. Otherwise it moves t to the next page.
	 */
	public void onLoad() {
		new Handler().postDelayed(new Runnable() { 
			public void run() {
				if (adapter==null) {
					t=1;
					// getIntnet only queues the request, so the adapter work that follows uses the
					// rows already held. New rows appear when the response calls setadapter.
					getIntnet();
					adapter = new MettingAdapter(arrayList, MatchMettingActivity.this);
					matchmettList.setAdapter(adapter);
				}else {
					t++;
					getIntnet();
					adapter.updateView(arrayList);
					matchmettList.setAdapter(adapter);
					// Reapplying the adapter resets the scroll position. Selecting
					// visibleItemCount - 1 returns to the last row that was visible; with the
					// stored 16, row 15 is selected.
					matchmettList.setSelection(visibleItemCount-1);
				}
				loadmoreView.setVisibility(View.GONE);
			} 
		}, 500); 
	}

	/**
	 * Hides and removes the footer and clears loading. After this, bottom-of-list scrolls load
	 * pages again but have no footer to show.
	 */
	public void loadComplete(){
		loadmoreView.setVisibility(View.GONE);
		loading = false;
		matchmettList.removeFooterView(loadmoreView);
	}
}
