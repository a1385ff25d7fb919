/*
 * Runs the app's main screen: a ViewPager with a work page and a me page, a bottom bar whose icons
 * and colours mark the active tab, a title showing the current team name, and a notice badge.
 * onCreate registers push, reloads the user's teams from the local database into SPUtil, records
 * permission states in shared preferences, then builds the views and asks the server for the
 * newest notice id. Tapping the title on the work tab opens a team popup; picking a team stores
 * it, asks the server to switch, and on success saves the new auth values and broadcasts refresh
 * intents to the pages. Network calls go through the shared Volley queue or AsyncTask posts via
 * HttpUtils, and SPUtil holds the uid, team and auth values that all of them read and write.
 */
package com.NorreVel;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.NorreVel.adapter.FragmentAdapter;
import com.NorreVel.appcontext.MyApplication;
import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.common.AddString;
import com.NorreVel.common.Constant;
import com.NorreVel.common.UpdateManager;
import com.NorreVel.model.PhoneNumber;
import com.NorreVel.model.Teams;
import com.NorreVel.utils.DBHelper;
import com.NorreVel.utils.HttpUtils;
import com.NorreVel.utils.PhoneInfoUtil;
import com.NorreVel.utils.StringUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private LinearLayout ll_work, ll_zhaoshang, ll_me, ll_vxin;
	private ImageView iv_work, iv_zhaoshang, iv_me, iv_vxin;
	private TextView tv_work, tv_zhaoshang, tv_me, tv_vxin, tv_gg, tv_unread,tv_title;
	private PopupWindow window;
	private PhoneInfoUtil pUtil;
	private DBHelper db;
	/**
	 * Teams of the current user, loaded in initTeam; the title tap checks its size, TeamAdapter
	 * lists it, and goagin reads it by the chosen position.
	 */
	private List<Teams> list;
	private ListView lv_team;
	/**
	 * Updated by the page change listener on each page selection, whether by swipe or by
	 * setCurrentItem.
	 */
	private int currentPageIndex;
	// 切换前的团队，切换请求失败时恢复
	private int oldTid;
	private String oldTname;
	/**
	 * Tab indexes for the ViewPager; TAB_WORK is compared with the current item before the team
	 * popup may open.
	 */
	public static final int TAB_WORK = 0;
	public static final int TAB_ZHAOSHANG = 1;
	public static final int TAB_ME = 2;
	private MyApplication context;
	private ArrayList<PhoneNumber> pList = new ArrayList<PhoneNumber>();
	private UpdateManager updateManger;
	private String json = "";
	private String downurl = "";
	private SendDataReceiver receiver;
	/**
	 * Newest notice id from the last getIsnow reply; tapping the badge stores it as the read mark.
	 */
	private int ggid = 0;
	private Boolean istrue = true;

	/**
	 * initTeam runs before initView so tv_title is filled with the team name it stores, and
	 * context is assigned before initNumber because initNumber queries contacts through it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		XGPushConfig.enableDebug(this, true);
		// The callback only logs whether push registration succeeded or failed.
		XGPushManager.registerPush(getApplicationContext(), callpack);

		pUtil = new PhoneInfoUtil(this);
		db = new DBHelper(this);
		initTeam();
		context = (MyApplication) getApplication();// 获取全局上下文
		context.addActivity(this);

		initNumber();
		initView();
	}
	
	

	/**
	 * Every call resets the configuration to defaults before returning, so system settings such as
	 * font scale are replaced by default values; this runs for every lookup, including the many in
	 * setWork, setZhao and setMe.
	 */
	@Override
	public Resources getResources() {
	    Resources res = super.getResources();    
	    Configuration config=new Configuration();    
	    config.setToDefaults();    
	    res.updateConfiguration(config,res.getDisplayMetrics() );
	    return res;
	}



	/**
	 * Asks the server about messaging setup for the stored uid, with the auth id appended by
	 * AddString; errcode 1 with success false offers a re-login, while any other errcode opens the
	 * URL in obj in WorksecActivity.
	 */
	private void initsaveIm() {
		RequestQueue queue = MyApplication.getRequestQueue();
		String url = URLS.SAVEMESSAGEIM + "?uid="
				+ SPUtil.getInstance().getUid(this);
		url = AddString.AddString(url, SPUtil.getInstance().getAuthId(this));
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int errcode = jsonObject.getInt("errcode");
							if (errcode == 1) {
								boolean success = jsonObject
										.getBoolean("success");
								if (!success) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											MainActivity.this);
									builder.setTitle("温馨提示!");
									builder.setMessage("您的通讯未能初始化成功，请重新登录以免影响使用");
									builder.setNegativeButton("取消", null);
									builder.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Zeroing the stored uid before going back to
													// WelcomActivity makes the next start treat the user
													// as logged out.
													SPUtil.getInstance()
															.setUid(
																	MainActivity.this,
																	0L);
													Intent intent = new Intent(
															MainActivity.this,
															WelcomActivity.class);
													startActivity(intent);
													finish();
												}
											});
									builder.create().show();
								}
							} else {
								String msg = jsonObject.getString("obj");
								Intent intent = new Intent(MainActivity.this,
										WorksecActivity.class);
								intent.putExtra("url", msg);
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Parse failures are appended to the shared URLS.ERROR string,
							// separated by <;;>.
							URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(MainActivity.this,
								getResources().getString(R.string.service_error),
								Toast.LENGTH_SHORT).show();
					}
				});
		// Timeout of 30 seconds and no retries, so a slow server gives exactly one error toast.
		request.setRetryPolicy(new DefaultRetryPolicy(30000,
        		0,//最大重连次数
        		1.0f));
		queue.add(request);

	}

	private void init() {
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/IMGPRO/" + "temp.jpg");
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setDataAndType(Uri.parse("file://" + file.getPath()), "image/*");
		startActivity(intent);
	}

	/**
	 * Writes 1 or 0 for each storage permission into its own preferences file; Constant.PAGE is
	 * passed as the package name to checkPermission.
	 */
	private void initNumber() {
		SharedPreferences readP = getSharedPreferences("reads", Context.MODE_PRIVATE);
		SharedPreferences writesP = getSharedPreferences("writes", Context.MODE_PRIVATE);
		SharedPreferences phoneP = getSharedPreferences("phone", Context.MODE_PRIVATE);
		boolean isr = false;
		PackageManager pmr = getPackageManager();
		isr = (PackageManager.PERMISSION_GRANTED == pmr.checkPermission(
				"android.permission.READ_EXTERNAL_STORAGE", Constant.PAGE));
		if (isr) {
			readP.edit().putInt("read", 1).commit();
		} else {
			readP.edit().putInt("read", 0).commit();
		}
		boolean isw = false;
		PackageManager pmw = getPackageManager();
		isw = (PackageManager.PERMISSION_GRANTED == pmw.checkPermission(
				"android.permission.WRITE_EXTERNAL_STORAGE", Constant.PAGE));
		if (isw) {
			writesP.edit().putInt("write", 1).commit();
		} else {
			writesP.edit().putInt("write", 0).commit();
		}
		boolean isc = false;
		PackageManager pmc = getPackageManager();
		isc = (PackageManager.PERMISSION_GRANTED == pmc.checkPermission(
				"android.permission.READ_CONTACTS", Constant.PAGE));
		// Contacts are only touched when the permission is granted; otherwise phoneis keeps
		// whatever value it had before.
		if (isc) {
			// 获取联系人信息的Uri
			Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			// 获取ContentResolver
			ContentResolver resolver = context.getContentResolver();
			// 查询联系人数据
			Cursor cursor = resolver.query(uri, null, null, null, null);
			// A null cursor is recorded as 2 and a usable one as 1; the cursor is closed without
			// reading any rows.
			if (cursor == null) {
				phoneP.edit().putInt("phoneis", 2).commit();
			} else {
				phoneP.edit().putInt("phoneis", 1).commit();
				pList.clear();
				cursor.close();
			}
		}
	}

	/**
	 * 初始化团队
	 */
	private void initTeam() {
		// With more than one team the name is looked up by the stored tid, with exactly one its
		// name is used directly, and with none the stored name is left as it was.
		list = db.getTeams(SPUtil.getInstance().getUid(this));
		if (list.size() > 1) {

			String tea_name = db
					.getTname(SPUtil.getInstance().getTid(MainActivity.this));
			SPUtil.getInstance().setTname(this, tea_name);

		} else if (list.size() == 1) {

			SPUtil.getInstance().setTname(this, list.get(0).getTname());
		}

	}

	/**
	 * 初始化广播接收器
	 */
	private void initReceiver() {
		// Each broadcast with this action starts a SendData upload of the user and channel ids.
		receiver = new SendDataReceiver();
		IntentFilter filter = new IntentFilter("com.NorreVel.senddata");
		registerReceiver(receiver, filter);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Every tab branch updates the bar highlight and title visibility; only the notice badge
		// stays visible on the work tab.
		switch (v.getId()) {
			case R.id.ll_work:
				viewPager.setCurrentItem(0);
				tv_gg.setVisibility(View.VISIBLE);
				tv_title.setVisibility(View.VISIBLE);
				setWork();
				tv_title.setText(SPUtil.getInstance().getTname(this));

				break;

			case R.id.ll_zhaoshang:
				tv_gg.setVisibility(View.GONE);
				setZhao();
				tv_title.setVisibility(View.GONE);
				// Builds the helper page URL from uid, tid and authid, opens it, and finishes this
				// activity, so coming back needs a new MainActivity.
				Intent wintent = new Intent(this, WorksecActivity.class);
				String webUrl = URLS.CEWEB + "?uid="
						+ SPUtil.getInstance().getUid(context) + "&tid="
						+ SPUtil.getInstance().getTid(context) + "&authid="
						+ SPUtil.getInstance().getAuthId(context);
				wintent.putExtra("title", "小助手");
				wintent.putExtra("url", webUrl);
				startActivity(wintent);
				finish();
				break;
			case R.id.ll_me:
				tv_title.setVisibility(View.VISIBLE);
				viewPager.setCurrentItem(2);
				tv_gg.setVisibility(View.GONE);
				setMe();
				tv_title.setText(SPUtil.getInstance().getTname(this));
				break;
			case R.id.tv_gg:
				// 清除消息需求把数字替换为已读
				SPUtil.getInstance().setGid(MainActivity.this, ggid);
				tv_gg.setBackgroundResource(R.drawable.ying_noshow);

				Intent intent = new Intent(this, NoticeActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_title:
				// The team popup opens only when there is more than one team and the work page is
				// showing.
				if (list.size() > 1 && viewPager.getCurrentItem() == TAB_WORK)
					showPopupWindow();
				break;
		}
	}

	public void setMsgUnread(boolean unread) {
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_gg = (TextView) findViewById(R.id.tv_gg);
		tv_title.setText(SPUtil.getInstance().getTname(this));
		tv_title.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		ll_work = (LinearLayout) findViewById(R.id.ll_work);
		ll_zhaoshang = (LinearLayout) findViewById(R.id.ll_zhaoshang);
		ll_me = (LinearLayout) findViewById(R.id.ll_me);
		iv_work = (ImageView) findViewById(R.id.iv_work);
		iv_zhaoshang = (ImageView) findViewById(R.id.iv_zhaoshang);
		iv_me = (ImageView) findViewById(R.id.iv_me);
		tv_work = (TextView) findViewById(R.id.tv_work);
		tv_me = (TextView) findViewById(R.id.tv_me);
		ll_work.setOnClickListener(this);
		ll_zhaoshang.setOnClickListener(this);
		ll_me.setOnClickListener(this);
		tv_gg.setOnClickListener(this);
		// A stored login value of 12 triggers the prompt in showmsg.
		int login = SPUtil.getInstance().getlogin(this);
		if (login == 12) {
			showmsg(login);
		}

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new WorkFragment());
		fragments.add(new MeFragment());

		FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(adapter);
		// An offscreen limit equal to the page count keeps both fragments alive instead of
		// rebuilding them when switching.
		viewPager.setOffscreenPageLimit(fragments.size());
		addListener();

		// The notice check runs only with a network connection; otherwise a dialog reports there
		// is none.
		if (MyApplication.isNetworkConnected()) {
			// 获取公告数量
			new getIsnow().execute(URLS.GETISNOW);
		} else {
			StringUtils.showDialog("无网络", this);
		}
	}

	/**
	 * The positive button resets the login flag to 0 so the prompt does not return, closes all
	 * activities through stopActivity and kills the process so the next launch starts fresh.
	 */
	private void showmsg(int isfrist) {
		if (isfrist == 12) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("温馨提示");
			builder.setMessage("好消息，我们又改进啦，快去体验吧?");
			builder.setNegativeButton("稍候", null);
			builder.setPositiveButton("马上", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					SPUtil.getInstance().setlogin(MainActivity.this, 0);
					context.stopActivity();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
			builder.create().show();

		}
	}

	/**
	 * Not cancellable; confirming opens normalPath in a viewer app and then exits the process.
	 */
	private void showDialog(final String normalPath) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("监测到新版本，请立即更新");
		builder.setCancelable(false).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(normalPath);
						intent.setData(content_url);
						startActivity(intent);
						System.exit(0);
					}
				});
		builder.create().show();
	}

	/**
	 * Each of setWork, setZhao and setMe highlights one tab icon and resets the others; setZhao
	 * sets both text labels to the normal colour.
	 */
	private void setWork() {
		iv_work.setImageDrawable(getResources().getDrawable(
				R.drawable.work_pressed));
		iv_zhaoshang.setImageDrawable(getResources().getDrawable(
				R.drawable.dahuixin));
		iv_me.setImageDrawable(getResources().getDrawable(
				R.drawable.me_normal));
		tv_work.setTextColor(getResources().getColor(
				R.color.main_display_color));
		tv_me.setTextColor(getResources().getColor(
				R.color.main_nomal_color));
	}

	private void setZhao() {
		iv_work.setImageDrawable(getResources().getDrawable(
				R.drawable.work_normal));
		iv_zhaoshang.setImageDrawable(getResources().getDrawable(
				R.drawable.dahongxin));
		iv_me.setImageDrawable(getResources().getDrawable(
				R.drawable.me_normal));
		tv_work.setTextColor(getResources().getColor(
				R.color.main_nomal_color));
		tv_me.setTextColor(getResources().getColor(
				R.color.main_nomal_color));
	}

	private void setMe() {
		iv_work.setImageDrawable(getResources().getDrawable(
				R.drawable.work_normal));
		iv_zhaoshang.setImageDrawable(getResources().getDrawable(
				R.drawable.dahuixin));
		iv_me.setImageDrawable(getResources().getDrawable(
				R.drawable.me_pressed));
		tv_work.setTextColor(getResources().getColor(
				R.color.main_nomal_color));
		tv_me.setTextColor(getResources().getColor(
				R.color.main_display_color));
	}

	private void addListener() {
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPageIndex = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	/**
	 * The popup is half the width of the title bar, and the window is created only on the first
	 * call, keeping that first width and content view.
	 */
	private void showPopupWindow() {
		View view = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.main_popmenu, null);
		int width = findViewById(R.id.tab_new_title).getWidth();
		width /= 2;
		lv_team = (ListView) view.findViewById(R.id.lv_team);
		if (window == null) {
			window = new PopupWindow(this);
			window.setBackgroundDrawable(new BitmapDrawable());
			window.setFocusable(true);
			window.setTouchable(true);
			window.setOutsideTouchable(true);
			window.setContentView(view);
			window.setWidth(width);
			window.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		// Centres the popup under the bar: with a 720 px bar, width is 360, so xoff is -180 + 360
		// = 180 and the popup spans 180 to 540, centred on 360.
		int xoff = -window.getWidth() / 2 + width;
		window.showAsDropDown(findViewById(R.id.tab_new_title), xoff, 4);
		window.update();
		TeamAdapter adapter = new TeamAdapter();
		lv_team.setAdapter(adapter);
		lv_team.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The old team is saved for restore, and the new one is written before goagin
				// because goagin builds its URL from the stored tid.
				oldTid = SPUtil.getInstance().getTid(MainActivity.this);
				oldTname = SPUtil.getInstance().getTname(MainActivity.this);
				String tea_name = db.getTname(list.get(position).getTid());
				SPUtil.getInstance().setTname(MainActivity.this, tea_name);
				SPUtil.getInstance().setTid(MainActivity.this, list.get(position).getTid());
				goagin(position);
				window.dismiss();
			}
		});
	}

	/**
	 * Asks the server to switch to the stored team using the stored auth; item is the index into
	 * list of the chosen team.
	 */
	protected void goagin(final int item) {
		RequestQueue queue = MyApplication.getRequestQueue();
		String url = URLS.GOARGIN + "?tid="
				+ SPUtil.getInstance().getTid(MainActivity.this);
		url = url + "&auth=" + SPUtil.getInstance().getAuth(MainActivity.this);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean issuccess = jsonObject
									.getBoolean("success");
							String msgsub = jsonObject.getString("msg");
							// On success the new auth, authid and team are stored, the read notice
							// mark is reset to 0 so any notice id counts as unread, and the title
							// and notice badge are refreshed.
							if (issuccess) {
								String auth = jsonObject.getString("auth");
								String authid = jsonObject.getString("authid");
								SPUtil.getInstance().setAuth(
										MainActivity.this, auth);
								SPUtil.getInstance().setAuthId(
										MainActivity.this, authid);
								SPUtil.getInstance().setTname(
										MainActivity.this,
										list.get(item).getTname());
								SPUtil.getInstance().setTid(
										MainActivity.this, list.get(item)
												.getTid());
								SPUtil.getInstance().setGid(
										MainActivity.this, 0);
								tv_title.setText(SPUtil.getInstance()
										.getTname(MainActivity.this));
								new getIsnow().execute(URLS.GETISNOW);
								// These reads come after the auth values are stored, so a missing
								// obj1 or obj2 leaves the new auth in place while the exception
								// goes to URLS.ERROR.
								JSONObject pay = jsonObject
										.getJSONObject("obj1");
								// 要把小程序的id存起来
								String smallid = jsonObject.getString("obj2");
								SPUtil.getInstance().setMiniId(
										MyApplication.getContext(), smallid);
								int status = pay.getInt("status");
								String path = pay.getString("payPath");
								// Status 1 tells the work and me pages by broadcast to reload;
								// status 202 opens payPath in WorksecActivity with frist set to 1
								// and closes this screen.
								if (status == 1) {
									Intent intent = new Intent(
											"com.NorreVel.workdata");
									Intent meintent = new Intent(
											"com.NorreVel.medata");
									MainActivity.this.sendBroadcast(intent);
									MainActivity.this.sendBroadcast(meintent);
								} else if (status == 202) {
									Intent intent = new Intent(
											MainActivity.this,
											WorksecActivity.class);
									intent.putExtra("url", path);
									intent.putExtra("frist", 1);
									startActivity(intent);
									finish();
								}
							} else {
								// A failed switch shows the server message, zeroes the uid and
								// sends the user to LoginActivity.
								Toast.makeText(MainActivity.this, "" + msgsub,
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(MainActivity.this,
										LoginActivity.class);
								SPUtil.getInstance().setUid(MainActivity.this,
										0L);
								startActivity(intent);
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
							URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the team saved in onItemClick is written back, so the
						// stored team matches the unchanged auth.
						SPUtil.getInstance().setTid(MainActivity.this, oldTid);
						SPUtil.getInstance().setTname(MainActivity.this, oldTname);
						Toast.makeText(MainActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				});
		request.setRetryPolicy(new DefaultRetryPolicy(30000,
        		0,//最大重连次数
        		1.0f));
		queue.add(request);
	}

	/**
	 * 上传数据到服务器
	 */
	class SendData extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Posts the uid, push channel id, type 2, app type and auth id as form data to the URL
			// in params[0].
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", SPUtil.getInstance().getUid(MainActivity.this) + "");
			map.put("channelId",
					SPUtil.getInstance().getChannelId(MainActivity.this));
			// type是2表示是用户id和渠道id的上传
			map.put("type", "2");
			map.put("apptype", URLS.APPTYPE);
			map.put("authid", SPUtil.getInstance().getAuthId(MainActivity.this));
			return HttpUtils.submitPostData(MainActivity.this, map, "utf-8",
					params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null, "error" or empty reply shows a connection failure dialog; any other reply is
			// only parsed for success and msg, and parse errors go to URLS.ERROR.
			if (result == null || result.equals("error") || result.equals("")) {
				StringUtils.showDialog(
						"连接服务器失败",
						MainActivity.this);
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					boolean issuccess = jsonObject.getBoolean("success");
					String msg = jsonObject.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
					URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
				}
			}
		}
	}

	class SendDataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			new SendData().execute(URLS.SENDCHANNELID);
		}

	}

	/**
	 * 获取是否有新的公告
	 */
	class getIsnow extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Posts the current tid and auth id; the reply's obj holds the newest notice id, or
			// "null" or empty when there is none.
			Map<String, String> map = new HashMap<String, String>();
			map.put("tid", SPUtil.getInstance().getTid(MainActivity.this) + "");
			map.put("authid", SPUtil.getInstance().getAuthId(MainActivity.this));
			return HttpUtils.submitPostData(MainActivity.this, map, "utf-8",
					params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null, "error" or empty reply is ignored, leaving the badge as it was.
			if (result == null || result.equals("error") || result.equals("")) {
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					boolean issuc = jsonObject.getBoolean("success");
					String msg = jsonObject.getString("msg");
					String obj = jsonObject.getString("obj");
					// Without a notice the badge is set to its no-show background; otherwise the
					// id is kept in ggid, and the show background is set only when it is larger
					// than the stored mark, so with mark 5 a reply of "7" shows it and "5" leaves
					// it unchanged.
					if (obj.equals("null") || obj.equals("")) {
						tv_gg.setBackgroundResource(R.drawable.ying_noshow);
					} else {
						ggid = Integer.parseInt(obj);
						if (Integer.parseInt(obj) > SPUtil.getInstance()
								.getGid(MainActivity.this)) {
							tv_gg.setBackgroundResource(R.drawable.ying_isshow);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
					StringUtils.showDialog(
							"获取公告：数据解析有误",
							MainActivity.this);
				}
			}
		}
	}

	XGIOperateCallback callpack = new XGIOperateCallback() {

		@Override
		public void onSuccess(Object data, int flag) {
			Log.e("TAG", "信鸽成功");
		}

		@Override
		public void onFail(Object data, int errCode, String msg) {
			Log.e("TAG", errCode + "信鸽失败");
		}
	};

	/**
	 * Lists one row per team in list, showing its name; getItem and getItemId both return the
	 * position itself.
	 */
	class TeamAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated only when no recycled view is given; a reused row gets its
			// TextView back from the ViewHolder tag instead of looking it up again.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) MainActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_team, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(list.get(position).getTname());
			return convertView;
		}
	}

	/**
	 * Time of the last back press that showed the exit toast; starting at 0 means the first press
	 * always shows it.
	 */
	private long exitTime = 0;

	class ViewHolder {
		TextView tv_name;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		System.out.println("点击了");
		// Only the back key's down event is handled here; it returns false without calling the
		// superclass, and every other event goes to the normal dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			System.out.println("点击了1");
			// A press at 10000 ms with exitTime 0 gives 10000 > 2000, so the toast shows and
			// exitTime becomes 10000; a press at 11500 gives 1500, so the app exits.
			if ((System.currentTimeMillis() - exitTime) > 2000) // System.currentTimeMillis()无论何时调用，肯定大于2000
			{
				Toast.makeText(this, "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				stopService();
				context.stopActivity();
			}
			return false;
		}
		return super.dispatchKeyEvent(event);
	}
}
