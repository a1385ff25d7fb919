/*
 * Polls a server in the background and turns its answer into system notifications. onCreate
 * prepares a one-thread scheduler, a notification channel and builder, and a params map holding
 * the stored uid and tid. onStartCommand schedules the poll, which posts those params to
 * URLS.GETINFO. Each item in the response arrays "obj" and "obj1" becomes a notification, with its
 * caption as the title and its msg as the text. Tapping the notification opens WorksecActivity on
 * a URLS.HOUSEKEEPER address tagged type=shore or type=test. onDestroy shuts the scheduler down.
 */
package com.NorreVel.pk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.NorreVel.R;
import com.NorreVel.WorksecActivity;
import com.NorreVel.appcontext.MyApplication;
import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.net.OkgoUtils;
import com.NorreVel.net.OnRequsetCallBack;

import java.util.HashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetInfoService extends Service {
	private static final String TAG = "GetInfoService";

	/**
	 * One worker thread, so polls never overlap: a poll that outlasts the period delays the next
	 * run instead of running alongside it.
	 */
	private ScheduledExecutorService executorService;
	private String mUid;
	private String mTid;
	private NotificationManager mNotificationManager;
	private NotificationCompat.Builder mBuilder;
	/**
	 * Filled once in onCreate and sent unchanged with every poll, so a uid or tid stored later is
	 * not picked up until the service is created again.
	 */
	private HashMap<String, String> params = new HashMap<>();

	public GetInfoService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		executorService = new ScheduledThreadPoolExecutor(1);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		String appname = MyApplication.getContext().getString(R.string.app_name);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android O on, notifications need a channel. "app" is created with high
			// importance and the builder is bound to it, while older versions use the channel-less
			// builder.
			NotificationChannel notificationChannel = new NotificationChannel(
					"app", appname, NotificationManager.IMPORTANCE_HIGH
			);
			mNotificationManager.createNotificationChannel(notificationChannel);
			mBuilder = new NotificationCompat.Builder(this, "app");
		} else {
			mBuilder = new NotificationCompat.Builder(this);
		}
		mUid = String.valueOf(SPUtil.getInstance().getUid(this));
		params.put("uid", mUid);
		mTid = String.valueOf(SPUtil.getInstance().getTid(this));
		params.put("tid", mTid);
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each call to onStartCommand schedules another periodic task on the same executor. With
		// these delays, the polls run at 5 s, 15 s, 25 s and so on after scheduling.
		executorService.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				OkgoUtils.postService(URLS.GETINFO, params, new OnRequsetCallBack() {
					@Override
					public void onSuccess(JSONObject datas) {
						JSONArray obj = datas.optJSONArray("obj");
						JSONArray obj1 = datas.optJSONArray("obj1");
						if (obj != null) {
							for (int i = 0; i < obj.length(); i++) {
								Intent intent = new Intent(GetInfoService.this, WorksecActivity.class);
								// The auth id is read again for every item, unlike uid and tid,
								// which were fixed in onCreate.
								String url = URLS.HOUSEKEEPER + "?uid=" + mUid + "&tid=" + mTid + "&authid=" + SPUtil.getInstance().getAuthId(MyApplication.getContext()) + "&type=shore";
								intent.putExtra("url", url);
								PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 1, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
								Notification noti = mBuilder
										.setContentTitle(obj.optJSONObject(i).optString("caption"))
										.setContentText(obj.optJSONObject(i).optString("msg"))
										.setWhen(System.currentTimeMillis())
										.setSmallIcon(R.mipmap.logo)
										.setContentIntent(pIntent)
										.setAutoCancel(true)
										.build();
								noti.flags |= Notification.FLAG_AUTO_CANCEL;
								// Every item of "obj" is posted under id 1, so each one replaces
								// the one before and only the last item stays visible. The "obj1"
								// items share id 2 in the same way.
								mNotificationManager.notify(1, noti);
							}
						}
						if (obj1 != null) {
							for (int i = 0; i < obj1.length(); i++) {
								Intent intent = new Intent(GetInfoService.this, WorksecActivity.class);
								String url = URLS.HOUSEKEEPER + "?uid=" + mUid + "&tid=" + mTid + "&authid=" + SPUtil.getInstance().getAuthId(MyApplication.getContext()) + "&type=test";
								intent.putExtra("url", url);
								PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 2, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
								Notification noti = mBuilder
										.setContentTitle(obj1.optJSONObject(i).optString("caption"))
										.setContentText(obj1.optJSONObject(i).optString("msg"))
										.setWhen(System.currentTimeMillis())
										.setSmallIcon(R.mipmap.logo)
										.setContentIntent(pIntent)
										.setAutoCancel(true)
										.build();
								noti.flags |= Notification.FLAG_AUTO_CANCEL;
								mNotificationManager.notify(2, noti);
							}
						}
					}

					@Override
					public void onError(String msg) {

					}
				});
			}
		}, 5000, 10000, TimeUnit.MILLISECONDS);

		// The base Service returns START_STICKY here, so if the system kills the process it may
		// restart the service and call onStartCommand again.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// shutdown cancels the periodic poll, and a run already in progress is allowed to finish.
		executorService.shutdown();
	}
}
