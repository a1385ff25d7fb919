/*
 * Runs one group voice meeting room: it opens the TIM group conversation named by the "room"
 * extra, shows text and image messages in a list, queues voice messages from others and plays them
 * one at a time, and records the local user's speech in 30-second chunks that go out as voice
 * messages. Control messages are custom elements whose desc string selects speak-grant, speak-end,
 * kick or disperse handling in getcustom. getcustom runs for messages received by the listener
 * and, through showMessage, for ones this client sends with Getmess and goOutMetting. Participant
 * and audio lists come from Volley GET requests whose query carries the SPUtil uid and tid plus
 * the meeting id, passed through AddString. A pop-up panel offers speak, kick and audio-play
 * actions through the Speak, GoOut and MusicView callbacks. Leaving needs a confirmation dialog
 * and a successful server call before the local conversation is deleted and the activity finishes.
 */
package com.NorreVel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.NorreVel.adapter.MatchPeopleAdapter;
import com.NorreVel.adapter.MusicAdapter;
import com.NorreVel.appcontext.MyApplication;
import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.common.AddString;
import com.NorreVel.common.Constant;
import com.NorreVel.model.ImageMessage;
import com.NorreVel.model.Message;
import com.NorreVel.model.MessageFactory;
import com.NorreVel.model.VideoMessage;
import com.NorreVel.model.VoiceMessage;
import com.NorreVel.utils.Metting;
import com.NorreVel.utils.Mp3Clip;
import com.NorreVel.utils.Person;
import com.NorreVel.view.GoOut;
import com.NorreVel.view.MusicView;
import com.NorreVel.view.Speak;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.qcloud.adapter.ChatAdapter;
import com.tencent.qcloud.presenter.ChatPresenter;
import com.tencent.qcloud.ui.CircleImageView;
import com.tencent.qcloud.ui.VoiceSendingView;
import com.tencent.qcloud.util.FileUtil;
import com.tencent.qcloud.util.MediaUtil;
import com.tencent.qcloud.util.RecorderUtil;
import com.tencent.qcloud.viefeatures.ChatView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the chat view callbacks for ChatPresenter, the pop-up dismiss listener and the
 * adapter callbacks: out for kick, speak for grant or revoke, and play for meeting audio.
 */
public class BoardRoomActivity extends BaseActivity implements View.OnClickListener,ChatView,PopupWindow.OnDismissListener,GoOut, Speak, MusicView {
	private ImageView backTv, imageplay, backgroundImg, gooutImg;
	private VoiceSendingView voiceSendingView;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on for as long as this window is shown, so recording and playback are
		// not cut off by the screen timeout.
		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_board_room);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		context = this;
		// The screen size is kept in fields because showWindows sizes and places the pop-up from
		// it.
		DisplayMetrics dm =getResources().getDisplayMetrics();
		 width = dm.widthPixels;
		 height = dm.heightPixels;
		Intent intent = getIntent();
		// room is the group id used for the conversation and the presenter, and sid is the meeting
		// id sent as "mid" in every server request; isme and num default to 0 when absent.
		room = intent.getStringExtra("room");
		sid = intent.getStringExtra("id");
		isme = intent.getIntExtra("isme", 0);
		title = intent.getStringExtra("title");
		num = intent.getIntExtra("num", 0);
		mettview = intent.getIntExtra("metting", 0);
		initViews();
		// Both calls only queue network requests, so persons and arrayList stay empty until their
		// responses arrive.
		getmatch();
		getmusic();
		checkpermision();
		hideLoading();
		// Built here, before any click can happen, because getmatchswipe shows and dismisses this
		// HUD.
		mKProgressHUD = KProgressHUD.create(this)
			.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
			.setDimAmount(0.5f);
	}
	//适配字体大小
	@Override
	public Resources getResources() {
		// Each call resets the configuration to defaults and applies it, so a font scale chosen in
		// system settings is dropped; onCreate's display-metrics lookup goes through here too.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config,res.getDisplayMetrics() );
		return res;
	}

	//确定是否有录音权限权限
	@SuppressLint("NewApi")
	private void checkpermision() {
		// Records in the "video" preferences whether the package named by Constant.PAGE holds
		// RECORD_AUDIO (1) or not (0), then asks at runtime on API 23 and up.
		SharedPreferences prefs = getSharedPreferences("video", MODE_PRIVATE);
		PackageManager pm=getPackageManager();
		boolean permission = (pm.checkPermission(Manifest.permission.RECORD_AUDIO,Constant.PAGE)==
			PackageManager.PERMISSION_GRANTED);
		if(permission) {
			prefs.edit().putInt("videos", 1).commit();
		}else {
			prefs.edit().putInt("videos", 0).commit();
		}
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			String[] mPermissionList =new String[]{
				Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE
			};
			for(int i=0;i<mPermissionList.length;i++){
				// The request uses code 101, which onRequestPermissionsResult matches.
				if (checkSelfPermission(mPermissionList[i])!= PackageManager.PERMISSION_GRANTED) {
					requestPermissions(mPermissionList,101);
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode==101){
			// Only the first result, RECORD_AUDIO because it is first in the requested array,
			// decides the stored play-media flag; the storage result is ignored here.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				SPUtil.getInstance().setPlayMedia(context,1);
			} else {
				SPUtil.getInstance().setPlayMedia(context,0);
			}
		}
	}

	//对所有控制进行赋值
	private void initViews() {
		boardlayout = (RelativeLayout) findViewById(R.id.boardroom);
		layout = (LinearLayout) findViewById(R.id.boardroom_noplayer);
		lanchLayout = (LinearLayout) findViewById(R.id.boardroom_launch);
		reLayout = (RelativeLayout) findViewById(R.id.boardroom_player);
		image = (ImageView) findViewById(R.id.boardroom_onplayer);
		titletv = (TextView) findViewById(R.id.boardroom_titletv);
		flowerTv = (TextView) findViewById(R.id.boardroom_flower);
		smileTv = (TextView) findViewById(R.id.boardroom_smile);
		matchtv = (TextView) findViewById(R.id.boardroom_matchnum);
		backTv = (ImageView) findViewById(R.id.boardroom_back);
		applauseTv = (TextView) findViewById(R.id.boardroom_applause);
		thumbsupTv = (TextView) findViewById(R.id.boardroom_thumbsup);
		imageplay = (ImageView) findViewById(R.id.boardroom_imageplay);
		backgroundImg = (ImageView) findViewById(R.id.boardroom_image1);
		upImageTv = (TextView) findViewById(R.id.boardroom_upimage);
		listView = (ListView) findViewById(R.id.boardroom_list);
		spotTv = (TextView)findViewById(R.id.boardroom_spot);
		controlTv = (TextView)findViewById(R.id.boardroom_control);
		tvname = (TextView)findViewById(R.id.boardroom_name);
		cricleImageView = (CircleImageView) findViewById(R.id.boardroom_circle);
		voiceSendingView = (VoiceSendingView) findViewById(R.id.boardroomvoice_sending);
		smileTv.setOnClickListener(this);
		// The running state of this animation doubles as the "audio is playing" flag read by
		// sendsound and play.
		imageplay.setBackgroundResource(R.drawable.animation);
		drawable = (AnimationDrawable) imageplay.getBackground();
		flowerTv.setOnClickListener(this);
		backTv.setOnClickListener(this);
		applauseTv.setOnClickListener(this);
		thumbsupTv.setOnClickListener(this);
		imageplay.setOnClickListener(this);
		spotTv.setOnClickListener(this);
		controlTv.setOnClickListener(this);
		// Starts with the listener layout shown and the microphone button hidden; it becomes
		// visible only when a speak grant or the server's speakuser "1" names this user.
		layout.setVisibility(View.VISIBLE);
		image.setVisibility(View.GONE);
		// isme equal to 1 shows the launch layout and the image-upload button; any other value
		// hides both.
		if (isme == 1) {
			lanchLayout.setVisibility(View.VISIBLE);
			upImageTv.setVisibility(View.VISIBLE);
		} else {
			lanchLayout.setVisibility(View.GONE);
			upImageTv.setVisibility(View.GONE);
		}
		upImageTv.setOnClickListener(this);
		image.setOnClickListener(this);
		boardlayout.setOnClickListener(this);
		titletv.setText(title);
		matchtv.setText(num + "人");
		// The adapter shares messageList by reference, so showMessage changes the list and then
		// calls notifyDataSetChanged.
		adapter = new ChatAdapter(context, R.layout.item_message, messageList);
		listView.setAdapter(adapter);
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		// Conversation and presenter use the same group id; conversation is set to null on
		// leaving, which the listener and sendClip check.
		conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, room);
		presenter = new ChatPresenter(this, room, TIMConversationType.Group);
		registerForContextMenu(listView);
		presenter.start();
		//清除上次对话
		final TIMConversationExt ext = new TIMConversationExt(conversation);
		ext.deleteLocalMessage(new TIMCallBack() {
			@Override
			public void onSuccess() {
				ext.disableStorage();
			}

			@Override
			public void onError(int code, String desc) {
				Log.e("TAG", desc);
			}
		});
		getSelf();
		// Registered on the global TIMManager and kept in messageListener so onDestroy can remove
		// it; without that removal this finished activity would keep receiving messages.
		TIMManager.getInstance().addMessageListener(messageListener = new TIMMessageListener() {
			@Override
			public boolean onNewMessages(List<TIMMessage> msgs) {
				Log.e("onNewMessages", "SendMsg ok");
				// Only the first message of the batch decides the conversation and element types,
				// while showMessage is handed the whole batch.
				TIMMessage messages=msgs.get(0);
				TIMConversation conversation1 = messages.getConversation();
				// conversation is null after a kick, disperse or leave, so late messages are
				// ignored.
				if(conversation==null){
					return false;
				}else{
					// Messages from any other conversation are only logged.
					if(conversation1.getPeer().equals(conversation.getPeer())){
						for(int i=0;i<messages.getElementCount();i++){
							TIMElemType timg = messages.getElement(i).getType();
							if(timg== TIMElemType.Text){
								showMessage(msgs);
							}else if(timg==TIMElemType.Image){
								showMessage(msgs);
							}else if(timg==TIMElemType.Sound){
								// Own voice messages are not replayed; they only hide the speaker
								// banner.
								if(messages.isSelf()){
									reLayout.setVisibility(View.GONE);
									showMessage(msgs);
								}else{
									// Voice from others is appended to the play queue and
									// sendsound starts it unless something is already playing.
									list.add(messages);
									Log.e("boardRoomActivity", "onNewMessages: "+messages.toString());
									sendsound(list);
									showMessage(msgs);
								}

							}else if(timg==TIMElemType.Custom){
								if(messages.isSelf()){
									getcustom(messages,i);
								}else {
									getcustom(messages,i);
								}
							}
						}
					}else{
						Log.i("TAG",conversation1.getPeer());
						Log.i("TAG",conversation.getPeer());
					}
				}
				return false;
			}
		});
	}
	//传入声音事件队列
	protected void sendsound(ArrayList<TIMMessage> list) {
		Log.e("list", "sendsound: "+list.size() );
		if(list.size()==0){
			reLayout.setVisibility(View.GONE);
		}else {
			// A running animation means a clip is still playing; the new entry stays queued and
			// the stop handler of the current clip picks it up.
			if(drawable.isRunning()){
				Log.i("TAG", "等待");
			}else {
				reLayout.setVisibility(View.VISIBLE);
				TIMMessage message = list.get(0);
				TIMUserProfile senderProfile = message.getSenderProfile();
				String faceUrl = senderProfile.getFaceUrl();
				String nickName = senderProfile.getNickName();
				Glide.with(this).load(faceUrl).into(cricleImageView);
				tvname.setText(nickName + "正在发言...");
				// Assumes element 0 of a queued message is the sound element, which holds for
				// messages added by the listener's Sound branch.
				final TIMSoundElem timSoundElem = (TIMSoundElem) message.getElement(0);
				final File tempAudio = FileUtil.getTempFile(FileUtil.FileType.AUDIO);
				// The sound is downloaded into a temp audio file before playing; a failed download
				// shows a service-error toast and leaves the queue as it was.
				timSoundElem.getSoundToFile(tempAudio.getAbsolutePath(), new TIMCallBack() {
					@Override
					public void onSuccess() {
						try {
							FileInputStream fis = new FileInputStream(tempAudio);
							MediaUtil.getInstance().play(fis);
							if (drawable != null && !drawable.isRunning())
								drawable.start();
							// Setting a new listener replaces the previous one, so only the stop
							// of the current clip advances the queue.
							MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
								@Override
								public void onStop() {
									if (drawable != null && drawable.isRunning()) {
										drawable.stop();
										// Removal happens only while the animation was still
										// running, which ties one stop event to one dequeue.
										if (list.size() != 0) {
											list.remove(0);
										} else {
											list.removeAll(list);
										}
										sendsound(list);
									}
								}
							});
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
						}
					}

					@Override
					public void onError(int i, String s) {
						Toast.makeText(BoardRoomActivity.this, getResources().getString(R.string.service_error), Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

	//得到用户信息
	public void getSelf(){
		// Fetches the signed-in user's profile and stores its face URL in SPUtil; failures are
		// only logged.
		TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
			@Override
			public void onError(int code, String desc) {
				Log.e("TAG", "getSelfProfile failed: " + code + " desc");
			}
			@Override
			public void onSuccess(TIMUserProfile result) {
				String faceUrl = result.getFaceUrl();
				SPUtil.getInstance().setFaceUrl(BoardRoomActivity.this, faceUrl);
			}
		});
	}

	//确定是不是自己的发言
	protected boolean cose(long ho,TIMCustomElem timCustomElem) {
		// The custom element's ext bytes hold JSON with at least "uid", as built by Getmess.
		byte[] ext =timCustomElem.getExt();
		String text=new String(ext);
		try {
			JSONObject jsonObject =new JSONObject(text);
			int uid = jsonObject.getInt("uid");
			// The int uid widens to long for the comparison; ext {"uid":42} with ho 42 returns
			// true, while bad JSON or a missing uid returns false.
			if(uid==ho){
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
		}
		return false;
	}

	//处理自定义消息
	protected void getcustom(TIMMessage messages, int i) {
		// Casts without a type check, so callers must pass the index of a custom element.
		TIMElem timElem = messages.getElement(i);
		TIMCustomElem t= (TIMCustomElem) timElem;
		String desc =t.getDesc();
		long uid = SPUtil.getInstance().getUid(this);
		// Speak grant: when it names this user the microphone button replaces the listener layout;
		// everyone else gets a waiting toast.
		if(desc.equals("TelmeTecTongChi_Speak")){
			boolean cose = cose(uid,t);
			if(cose){
				dia=1;
				image.setVisibility(View.VISIBLE);
				layout.setVisibility(View.GONE);
			}else{
				image.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				Timer timer =new Timer();
				Toast.makeText(context, "亲，发言嘉宾正在准备，预计1分钟后就能听到精彩发言啦，" +
					"让我们一起静心期待一次收获之旅……", Toast.LENGTH_LONG).show();
			}
		}else if(desc.equals("TelmeTecTongChi_Receive")) {
			boolean cose = cose(uid,t);
			// Speak end: if this user is recording, endSendVoice sends what was recorded and the
			// button returns to its idle image, whoever the message names.
			if(isspeak){
				endSendVoice();
				flog = 0;
				image.setImageResource(R.drawable.player);
			}
			// When the end names this user the microphone button is hidden again; others get a
			// toast after the JSON parses.
			if(cose){
				dia=2;
				image.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
			}else{
				byte[] ext =t.getExt();
				String text=new String(ext);
				try {
					JSONObject jsonObject=new JSONObject(text);
					String nickname = jsonObject.getString("nickname");
					Toast.makeText(context, "亲，精彩的发言已结束，感谢TA的大爱付出！请耐心等待，后续更精彩，" +
						"别着急哦～", Toast.LENGTH_LONG)
						.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if(desc.equals("TelmeTecTongChi_KIick")){
			// Kick: the named user goes back to MeetingActivity with CLEAR_TOP, the local
			// conversation is deleted and conversation is cleared before finish so the listener
			// ignores further messages.
			boolean cose = cose(uid,t);
			if(cose){
				Intent intent =new Intent(this, MeetingActivity.class);
				intent.putExtra("hasCreate", SPUtil.getInstance().getHas(this));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, room);
				conversation=null;
				finish();
			}else{
				// For everyone else the banner shows the kicked user's icon and nickname and is
				// hidden again after 2000 ms.
				reLayout.setVisibility(View.VISIBLE);
				byte[] ext =t.getExt();
				String text=new String(ext);
				try {
					JSONObject jsonObject=new JSONObject(text);
					String nickname = jsonObject.getString("nickname");
					String icon = jsonObject.getString("icon");
					Glide.with(this).load(icon).into(cricleImageView);
					tvname.setText(nickname+"被主持人踢出会议室!");
					reLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							reLayout.setVisibility(View.GONE);
						}
					}, 2000);
				} catch (JSONException e) {
					e.printStackTrace();
					URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
				}
			}
		}else if(desc.equals("TelmeTecTongChi_Disperse")){
			// Disperse: every member, the sender included through showMessage, sets result 1,
			// deletes the conversation and finishes.
			setResult(1);
			TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, room);
			conversation=null;
			finish();
		}
	}

	private AnimationDrawable drawable;
	private LinearLayout layout,lanchLayout;
	private RelativeLayout reLayout,boardlayout;
	private ImageView image;
	private AlertDialog.Builder dialog;
	private TextView titletv, flowerTv, smileTv, matchtv, applauseTv,
		thumbsupTv, upImageTv, swipeTv,controlTv,spotTv,tvname;
	private ListView listView;
	/**
	 * Text and image messages shown in the list; voice and custom messages are never added.
	 */
	private List<Message> messageList = new ArrayList<Message>();
	private ChatAdapter adapter;
	private Context context;
	private String room, title, sid;
	private int isme, num,mettview;
	private MyApplication application;
	private ChatPresenter presenter;
	private TIMConversation conversation;
	private TIMMessageListener messageListener;
	private CircleImageView cricleImageView;
	private int width,height;
	private KProgressHUD mKProgressHUD;
	/**
	 * Queue of voice messages from other users; index 0 is the one playing or about to play, added
	 * by the listener and removed by sendsound's stop handler.
	 */
	private ArrayList<TIMMessage> list= new ArrayList<>();
	@Override
	public void onClick(View v) {
		// The four reaction views map to codes 0 to 3 in sendtext; the controlfield ids belong to
		// views inside the pop-up, which uses this class as their listener.
		switch (v.getId()) {
			case R.id.boardroom_smile:
				sendtext(0);
				break;
			case R.id.boardroom_flower:
				sendtext(3);
				break;
			case R.id.boardroom_thumbsup:
				sendtext(2);
				break;
			case R.id.boardroom_applause:
				sendtext(1);
				break;
			case R.id.controlfield_loosemetting:
				goOut();
				break;
			case R.id.controlfield_swipe:
				getmatchswipe();
				break;
			case R.id.boardroom_back:
				// Leaving always goes through this confirmation; the positive button refuses while
				// the recording view is visible, so an open recording is not dropped.
				dialog = new AlertDialog.Builder(this);
				dialog.setTitle("温馨提示！");
				dialog.setMessage("是否要离开会议室？");
				dialog.setNegativeButton("取消", null);
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						if (voiceSendingView.getVisibility() == View.VISIBLE) {
							Toast.makeText(BoardRoomActivity.this, "您正在录音，请发送后再退出",
								Toast.LENGTH_SHORT).show();
						} else {
							outGroup();
						}
					}
				});
				dialog.create().show();
				break;
			case R.id.boardroom_onplayer:
				// On API 23 and up the microphone toggle needs RECORD_AUDIO granted at the moment
				// of the click; below that it toggles directly.
				if (Build.VERSION.SDK_INT>=23){
					int permition = checkSelfPermission(android.Manifest.permission.RECORD_AUDIO);
					if(permition== PackageManager.PERMISSION_GRANTED){
						// flog 0 starts recording and switches to the stop image; flog 1 ends and
						// sends the recording.
						if (flog == 0) {
							startSendVoice();
							flog = 1;
							image.setImageResource(R.drawable.stopplay);
						} else {
							endSendVoice();
							flog = 0;
							image.setImageResource(R.drawable.player);
						}
					}else{
						Toast.makeText(context,"请开启录音权限",Toast.LENGTH_SHORT).show();
					}
				}else{
					if (flog == 0) {
						startSendVoice();
						flog = 1;
						image.setImageResource(R.drawable.stopplay);
					} else {
						endSendVoice();
						flog = 0;
						image.setImageResource(R.drawable.player);
					}
				}
				break;
			case R.id.boardroom_upimage:
				sendImage();
				break;
			// spot only dismisses and control only opens, both keyed on isShow, so repeated taps
			// do not stack pop-ups.
			case R.id.boardroom_spot:
				if(isShow){
					windows.dismiss();
				}
				break;
			case R.id.boardroom_control:
				if(!isShow){
					showWindows();
				}
				break;
		}
	}
	//获取用户重新站麦的数据
	private void getmatchswipe() {
		// Refreshes the pop-up's participant list; the HUD is dismissed on every parsed response
		// and on JSON errors, but not after startActivity in the non-1 errcode branch before the
		// shared dismiss line runs.
		mKProgressHUD.show();
		RequestQueue queue = MyApplication.getRequestQueue();
		StringBuilder sb = new StringBuilder();
		sb.append(URLS.GETMATCHPEOPLE);
		sb.append("?uid=" + SPUtil.getInstance().getUid(this)
			+ "&tid=" + SPUtil.getInstance().getTid(this) + "&mid=" + sid);
		// The query carries uid, tid and mid, and AddString combines it with the auth id from
		// SPUtil, as in every request in this class.
		String url = AddString.AddString(sb.toString(), SPUtil.getInstance().getAuthId(this));
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 1) {
						boolean suc = jsonObject.getBoolean("success");
						if (suc) {
							// persons is cleared only after a successful response, so a failed
							// request keeps the old list.
							if (persons.size() != 0) {
								persons.clear();
							}
							JSONArray jsonArray = jsonObject.getJSONArray("obj");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								Person person = new Person();
								person.setId(jsonObject2.getInt("uid"));
								// If the server marks this user as speaking ("speakuser" "1"), the
								// microphone button is shown even without a speak message.
								if(jsonObject2.getInt("uid")==SPUtil.getInstance().getUid(BoardRoomActivity.this)){
									if(jsonObject2.getString("speakuser").equals("1")){
										image.setVisibility(View.VISIBLE);
										layout.setVisibility(View.GONE);
									}
								}
								person.setPath(jsonObject2.getString("uimgicon"));
								person.setStatus(jsonObject2.getString("speakuser"));
								person.setName(jsonObject2.getString("uname"));
								persons.add(person);
							}
							// The old adapter is notified and then replaced by a new one over the
							// same list; matchList comes from showWindows, which has run because
							// this is reached from a pop-up view.
							perPeopleAdapter.notifyDataSetChanged();
							perPeopleAdapter=new MatchPeopleAdapter(persons, BoardRoomActivity.this,BoardRoomActivity.this,BoardRoomActivity.this);
							matchList.setAdapter(perPeopleAdapter);
						} else {
							String msg =jsonObject.getString("msg");
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
					}else{
						String obj=jsonObject.getString("obj");
						Intent intent =new Intent(BoardRoomActivity.this,WorksecActivity.class);
						intent.putExtra("url",obj);
						startActivity(intent);
					}
					mKProgressHUD.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
					mKProgressHUD.dismiss();
					URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(BoardRoomActivity.this, getResources().getString(R.string.service_error), Toast.LENGTH_SHORT).show();
				mKProgressHUD.dismiss();
			}
		});
		// 30000 ms timeout, no retries, backoff multiplier 1.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
			0, 1.0f));
		queue.add(stringRequest);
	}
	//给主持人发送用户退会记录
	private void outGroup() {
		// Logs the leave with type 3; only a successful response sets result 1, deletes the
		// conversation, stops playback and finishes, otherwise the user stays in the room.
		RequestQueue queue = MyApplication.getRequestQueue();
		StringBuilder sb = new StringBuilder();
		sb.append(URLS.GETUSERLOG);
		sb.append("?uid=" + SPUtil.getInstance().getUid(this)
			+ "&tid=" + SPUtil.getInstance().getTid(context) + "&mid=" + sid +
			"&type=" + 3);
		String url = AddString.AddString(sb.toString(), SPUtil.getInstance().getAuthId(this));
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 1) {
						boolean suc = jsonObject.getBoolean("success");
						if (suc) {
							setResult(1);
							TIMManagerExt.getInstance().deleteConversationAndLocalMsgs
								(TIMConversationType.Group, room);
							conversation=null;
							MediaUtil.getInstance().stop();
							finish();
						}else{
							String msg = jsonObject.getString("msg");
							Toast.makeText(context, msg,Toast.LENGTH_SHORT).show();
						}
					}else{
						// A non-1 errcode also deletes the local conversation but leaves
						// conversation set and the activity open while WorksecActivity shows the
						// returned URL.
						TIMManagerExt.getInstance().deleteConversationAndLocalMsgs
							(TIMConversationType.Group, room);
						String obj=jsonObject.getString("obj");
						Intent intent =new Intent(BoardRoomActivity.this,WorksecActivity.class);
						intent.putExtra("url",obj);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(BoardRoomActivity.this, getResources().getString(R.string.service_error), Toast.LENGTH_SHORT).show();
			}
		});
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
			0, 1.0f));
		queue.add(stringRequest);
	}
	//手动退出
	private void goOut() {
		// Ends the meeting on the server; the activity closes only after errcode 1 and success
		// true.
		RequestQueue queue = MyApplication.getRequestQueue();
		StringBuilder sb = new StringBuilder();
		sb.append(URLS.GETGOOUT);
		sb.append("?uid=" + SPUtil.getInstance().getUid(this)
			+ "&tid=" + SPUtil.getInstance().getTid(context) + "&mid=" + sid);
		String url = AddString.AddString(sb.toString(), SPUtil.getInstance().getAuthId(this));
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 1) {
						boolean suc = jsonObject.getBoolean("success");
						if (suc) {
							// goOutMetting sends through conversation, so it has to run before
							// conversation is set to null a few lines below.
							goOutMetting();
							setResult(1);
							TIMManagerExt.getInstance().deleteConversationAndLocalMsgs
								(TIMConversationType.Group, room);
							conversation=null;
							MediaUtil.getInstance().stop();
							finish();
						}else{
							String msg = jsonObject.getString("msg");
							Toast.makeText(context, msg,Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(BoardRoomActivity.this,"系统出现异常，请稍后重试",Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(BoardRoomActivity.this, getResources().getString(R.string.service_error), Toast.LENGTH_SHORT).show();
			}
		});
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
			0, 1.0f));
		queue.add(stringRequest);
	}

	//点击控制显示下方控制控件
	private PopupWindow windows;
	private boolean isShow;
	private void showWindows() {
		// A new content view and new adapters are built on every open, so the panel reflects the
		// current persons and arrayList.
		View view = View.inflate(context, R.layout.controlfield, null);
		matchList = (ListView)view.findViewById(R.id.controlfield_list1);
		swipeTv = (TextView) view.findViewById(R.id.controlfield_swipe);
		musicList = (ListView) view.findViewById(R.id.controlfield_list2);
		gooutImg = (ImageView) view.findViewById(R.id.controlfield_loosemetting);
		perPeopleAdapter = new MatchPeopleAdapter(persons, context,this,this);
		matchList.setAdapter(perPeopleAdapter);
		musicAdapter = new MusicAdapter(arrayList, context, this);
		musicList.setAdapter(musicAdapter);
		swipeTv.setOnClickListener(this);
		gooutImg.setOnClickListener(this);
		// The window object is made once and reused; the background drawable is what lets an
		// outside touch dismiss a PopupWindow on older platform versions.
		if (windows == null) {
			windows = new PopupWindow(this);
			windows.setBackgroundDrawable(new BitmapDrawable());
			windows.setFocusable(true);
			windows.setTouchable(true);
			windows.setOutsideTouchable(true);
			windows.setOnDismissListener(this);
			windows.setWidth(width);
			// Five sixths of the screen height; with a 1920-pixel screen the window is 1600 pixels
			// tall.
			windows.setHeight(height*5/6);
			windows.setAnimationStyle(R.style.popuStyle);
		}
		windows.setContentView(view);
		// A y offset of one sixth puts the window's bottom at the screen's bottom: 320 + 1600 =
		// 1920 for a 1920-pixel screen.
		windows.showAtLocation(boardlayout, Gravity.NO_GRAVITY, width, height*1/6);
		isShow=true;
	}
	private MatchPeopleAdapter perPeopleAdapter;
	private ArrayList<Metting> arrayList=new ArrayList<>();
	private ArrayList<Person> persons = new ArrayList<>();
	private MusicAdapter musicAdapter;
	private ListView matchList,musicList;
	//得到本会议音频数据
	private void getmusic() {
		// Cleared before the request, so the audio list is empty until the response arrives; items
		// keep the server order.
		arrayList.clear();
		RequestQueue queue = MyApplication.getRequestQueue();
		StringBuilder sb = new StringBuilder();
		sb.append(URLS.GETMUSIC);
		sb.append("?uid=" + SPUtil.getInstance().getUid(this)
			+ "&tid=" + SPUtil.getInstance().getTid(context) + "&mid=" + sid);
		String url = AddString.AddString(sb.toString(), SPUtil.getInstance().getAuthId(this));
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
								JSONArray jsonArray = jsonObject.getJSONArray("obj");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject1 = jsonArray.getJSONObject(i);
									Metting metting = new Metting();
									// "id", "longtime", "path" and "name" map to the Metting
									// fields; play and playMusic use path, time and theme.
									metting.setMettingId(jsonObject1.getString("id"));
									metting.setMettingTime(jsonObject1.getString("longtime"));
									metting.setMettingImagepath(jsonObject1.getString("path"));
									metting.setMettingTheme(jsonObject1.getString("name"));
									arrayList.add(metting);
								}
							} else {
								String msg = jsonObject.getString("msg");
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							}
						}else{
							String obj=jsonObject.getString("obj");
							Intent intent =new Intent(BoardRoomActivity.this,WorksecActivity.class);
							intent.putExtra("url",obj);
							startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
					}
				}
			}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(BoardRoomActivity.this, getResources().getString(R.string.service_error), Toast.LENGTH_SHORT).show();
			}
		});
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
			0, 1.0f));
		queue.add(stringRequest);
	}
	//获得站麦人员信息
	private void getmatch() {
		// Initial participant load; unlike getmatchswipe it clears before the request and binds no
		// adapter, since showWindows does that later.
		persons.clear();
		RequestQueue queue = MyApplication.getRequestQueue();
		StringBuilder sb = new StringBuilder();
		sb.append(URLS.GETMATCHPEOPLE);
		sb.append("?uid=" + SPUtil.getInstance().getUid(this)
			+ "&tid=" + SPUtil.getInstance().getTid(this) + "&mid=" + sid);
		String url = AddString.AddString(sb.toString(), SPUtil.getInstance().getAuthId(this));
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					int errcode =jsonObject.getInt("errcode");
					if(errcode==1){
						boolean success = jsonObject.getBoolean("success");
						if (success) {
							JSONArray jsonArray = jsonObject.getJSONArray("obj");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								Person person = new Person();
								person.setId(jsonObject2.getInt("uid"));
								// Restores the microphone button when this user already holds the
								// floor, for example after re-entering the room.
								if(jsonObject2.getInt("uid")==SPUtil.getInstance().getUid(BoardRoomActivity.this)){
									if(jsonObject2.getString("speakuser").equals("1")){
										image.setVisibility(View.VISIBLE);
										layout.setVisibility(View.GONE);
									}
								}
								person.setPath(jsonObject2.getString("uimgicon"));
								person.setStatus(jsonObject2.getString("speakuser"));
								person.setName(jsonObject2.getString("uname"));
								persons.add(person);
							}
						} else {
							String msg = jsonObject.getString("msg");
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
					}else{
						String obj =jsonObject.getString("obj");
						Intent intent =new Intent(BoardRoomActivity.this,WorksecActivity.class);
						intent.putExtra("url",obj);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(BoardRoomActivity.this, getResources().getString(R.string.service_error), Toast.LENGTH_SHORT).show();
			}
		});
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
			0, 1.0f));
		queue.add(stringRequest);
	}
	//发送表情
	private void sendtext(int i) {
		// Sends one of four fixed texts chosen by the reaction code; any other code leaves the
		// text element empty.
		TIMMessage timMessage = new TIMMessage();
		TIMTextElem timTextElem = new TIMTextElem();
		switch (i) {
			case 3:
				timTextElem.setText("\uD83C\uDF39");
				break;
			case 2:
				timTextElem.setText("\uD83D\uDC4D");
				break;
			case 1:
				timTextElem.setText("\uD83D\uDC4F");
				break;
			case 0:
				timTextElem.setText("\uD83D\uDE0A");
				break;
		}
		// A non-zero result from addElement means the element was not added, so nothing is sent.
		if (timMessage.addElement(timTextElem) != 0) {
			Log.d("TAG", "addElement failed");
			return;
		}
		conversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
			@Override
			public void onError(int i, String s) {
				Log.d("TAG", "send message failed. code: " + i + " errmsg: " + s);
			}

			@Override
			public void onSuccess(TIMMessage timMessage) {
				Log.e("conversation", "SendMsg ok");
				// The sent message is added to the local list from the send callback.
				showMessage(timMessage);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The presenter is stopped first, then playback, the pop-up, pending handler work and the
		// global listener.
		presenter.stop();
		if (MediaUtil.getInstance().isPlaying()) {
			MediaUtil.getInstance().stop();
		}
		if(windows!=null&&windows.isShowing()){
			windows.dismiss();
		}
		// Clearing every handler message and callback ends the 30-second recording loop and any
		// delayed clip sends from playMusic.
		handler.removeCallbacksAndMessages(null);
		TIMManager.getInstance().removeMessageListener(messageListener);
	}

	@Override
	public void showMessage(TIMMessage timMessage) {
		// A null message only refreshes the list.
		if (timMessage == null) {
			adapter.notifyDataSetChanged();
			return;
		} else {
			Message message = MessageFactory.getMessage(timMessage);
			TIMElem timElem = timMessage.getElement(0);
			// Custom control messages are acted on through getcustom and not shown as chat items.
			if (timElem.getType() == TIMElemType.Custom) {
				if (message.isSelf()) {
					getcustom(timMessage, 0);
				} else {
					getcustom(timMessage, 0);
				}
			} else if (message != null) {
				// setHasTime receives the previous item's TIMMessage, or null for the first item
				// in the list.
				if (messageList.size() == 0) {
					message.setHasTime(null);
				} else {
					Message message1 = messageList.get(messageList.size() - 1);
					message.setHasTime(message1.getMessage());
				}
				messageList.add(message);
				adapter.notifyDataSetChanged();
				listView.setSelection(adapter.getCount() - 1);
			}
		}
	}

	@Override
	public void showMessage(List<TIMMessage> msgs) {
		// k counts messages that were not skipped and is used as the scroll position at the end.
		int k=0;
		for (int i = 0; i < msgs.size(); i++) {
			Message message = MessageFactory.getMessage(msgs.get(i));
			if (message != null && msgs.get(i).status() != TIMMessageStatus.HasDeleted) {
				// Voice and video messages are skipped entirely; voices are played through the
				// queue instead of being listed.
				if(message instanceof VoiceMessage){
					continue;
				}else if(message instanceof VideoMessage){
					continue;
				}
				k++;
				TIMMessage timMessage = msgs.get(i);
				TIMElem timElem = timMessage.getElement(0);
				TIMElemType timg = timElem.getType();
				if(timg==TIMElemType.Sound){
					adapter.notifyDataSetChanged();
				}else if(timg==TIMElemType.Custom){
					if(message.isSelf()){
						getcustom(timMessage,0);
					}else{
						getcustom(timMessage,0);
					}
				}else if(timg==TIMElemType.Image){
					// Images from others are downloaded into a cache path keyed by image uuid and
					// set as the room background; each image in the element's list is fetched, so
					// whichever finishes last is shown.
					if(!message.isSelf()){
						TIMImageElem timImageElem = (TIMImageElem) timElem;
						for(final TIMImage timImage:timImageElem.getImageList()){
							timImage.getImage(FileUtil.getCacheFilePath(timImage.getUuid()), new TIMCallBack() {
								@Override
								public void onError(int i, String s) {

								}

								@Override
								public void onSuccess() {
									backgroundImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
									backgroundImg.setImageBitmap(BitmapFactory.decodeFile(FileUtil.getCacheFilePath(timImage.getUuid())));
								}
							});
						}
					}
				}else{
					// Other items get the next message of the batch as their time reference, and
					// the last one gets null.
					if (i != msgs.size() - 1) {
						message.setHasTime(msgs.get(i + 1));
						messageList.add(message);
					} else {
						message.setHasTime(null);
						messageList.add(message);
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
		listView.setSelection(k);
	}

	@Override
	public void showRevokeMessage(TIMMessageLocator locator) {
		// A matching revoked message only refreshes the list; the item itself is left in
		// messageList.
		for (Message message : messageList) {
			TIMMessageExt messageExt = new TIMMessageExt(message.getMessage());
			if (messageExt.checkEquals(locator)) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void clearAllMessage() {
		// The list is cleared without notifying the adapter.
		messageList.clear();
	}

	@Override
	public void onSendMessageSuccess(TIMMessage message) {
		Toast.makeText(this, "消息发送成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSendMessageFail(int code, String desc, TIMMessage message) {
		// Matches failed sends by unique id; only code 80001 changes the item's description to the
		// bad-content text.
		long msgId = message.getMsgUniqueId();
		for (Message message1 : messageList) {
			if (message1.getMessage().getMsgUniqueId() == msgId) {
				if (code == 80001) {
					message1.setDesc(getString(R.string.chat_content_bad));
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void sendText() {

	}

	@Override
	public void videoAction() {

	}

	@Override
	public void sendImage() {
		Log.i("TAG", "");
		// Opens an image picker with request code 100, which onActivityResult handles.
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		startActivityForResult(intent, 100);
	}

	@Override
	public void sendFile() {

	}

	/**
	 * One recorder is shared by startSendVoice, the handler's chunk loop and endSendVoice.
	 */
	private RecorderUtil recorder = new RecorderUtil();
	private int p = 0;

	@Override
	public void sending() {

	}
	/**
	 * True between startSendVoice and endSendVoice; getcustom reads it to close an open recording
	 * on a speak-end message.
	 */
	private boolean isspeak;
	@Override
	public void startSendVoice() {
		// Shows the recording view and starts recording, then schedules the first 30-second chunk
		// cut as handler message 0.
		voiceSendingView.setVisibility(View.VISIBLE);
		voiceSendingView.showRecording();
		// 开始录音
		recorder.startRecording();
		isspeak=true;
		Log.e("time", System.currentTimeMillis()+"");
		handler.sendEmptyMessageDelayed(0, 30000);
		Log.e("time2", System.currentTimeMillis()+"");
	}
	@Override
	public void cancelSendVoice() {

	}
	/**
	 * Message 0 cuts a chunk: it stops the recorder, sends the file if the interval is at least 1,
	 * then restarts after 50 ms and schedules the next cut, so speech goes out in 30-second
	 * pieces. Example: 75 s of speech sends chunks at 30 s and 60 s, then endSendVoice sends the
	 * remainder.
	 */
	Handler handler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					recorder.stopRecording();
					// A chunk shorter than 1 is reported as too short and is not sent, but the
					// loop still restarts.
					if (recorder.getTimeInterval() < 1) {
						Toast.makeText(BoardRoomActivity.this,
							getResources().getString(R.string.chat_audio_too_short),
							Toast.LENGTH_SHORT).show();
					} else {
						Message message = new VoiceMessage(recorder.getTimeInterval(),
							recorder.getFilePath());
						presenter.sendMessage(message.getMessage());
					}
					handler.postDelayed(new  Runnable() {
						@Override
						public void run() {
							recorder.startRecording();
							handler.sendEmptyMessageDelayed(0, 30000);
						}
					}, 50);
					Log.e("time5", recorder.getFilePath()+recorder.getTimeInterval());
					break;
				// Message 1 removes the pending cut, which stops further chunks from being
				// scheduled by message 0.
				case 1:
					Log.e("time4", System.currentTimeMillis()+"");
					handler.removeMessages(0);
					break;
			}

		};
	};
	/**
	 * Chosen when the activity is constructed: the app's files directory when external storage is
	 * not writable, otherwise the external cache directory.
	 */
	private File chat;
	{
		if (!FileUtil.isExternalStorageWritable()) {
			chat = MyApplication.getContext().getFilesDir();
		} else {
			chat = MyApplication.getContext().getExternalCacheDir();
		}
	}

	@Override
	public void endSendVoice() {
		// Clears the recording flag and hides the recording view before the recorder is stopped.
		isspeak=false;
		voiceSendingView.release();
		voiceSendingView.setVisibility(View.GONE);
		recorder.stopRecording();
		if (recorder.getTimeInterval() < 1) {
			Toast.makeText(this, getResources().getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();
			// An uptime of 0 is already in the past, so message 1 is handled as soon as the looper
			// runs and cancels the pending 30-second cut.
			handler.sendEmptyMessageAtTime(1, 0);
		} else {
			Message message = new VoiceMessage(recorder.getTimeInterval(), recorder.getFilePath());
			presenter.sendMessage(message.getMessage());
			reLayout.setVisibility(View.GONE);
			handler.sendEmptyMessageAtTime(1, 0);
		}
	}

	@Override
	public void sendPhoto() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 100 with RESULT_OK and data is handled; any exception on the way is logged
		// and appended to URLS.ERROR.
		if (requestCode == 100 && resultCode == RESULT_OK && null != data) {
			try {
				Uri selectedImage = data.getData();
				// The picked URI is turned into a file path through the MediaStore DATA column.
				String[] filePathColumn = {MediaStore.Images.Media.DATA};
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				// The picked image is shown locally as the background before any checks.
				backgroundImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
				backgroundImg.setImageBitmap(BitmapFactory.decodeFile(picturePath));
				boolean isOri = data.getBooleanExtra("isOri", false);
				File file = new File(picturePath);
				if (file.exists()) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(picturePath, options);
					// An empty file whose bounds decode to width 0 is reported missing; more than
					// 10 * 1024 * 1024 = 10485760 bytes is reported too large; only the remaining
					// case is sent.
					if (file.length() == 0 && options.outWidth == 0) {
						Toast.makeText(this, getString(R.string.chat_file_not_exist),
							Toast.LENGTH_SHORT).show();
					} else if (file.length() > 10 * 1024 * 1024) {
						Toast.makeText(this, getString(R.string.chat_file_too_large),
							Toast.LENGTH_SHORT).show();
					} else {
						// "isOri" comes from the result intent and defaults to false.
						Message message = new ImageMessage(picturePath, isOri);
						presenter.sendMessage(message.getMessage());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void sendVideo(String filePath) {

	}

	@Override
	public void showToast(String msg) {

	}

	@Override
	public void showDraft(TIMMessageDraft draft) {

	}

	@Override
	public void onDismiss() {
		// Resets isShow so the control view can open the pop-up again.
		isShow=false;
		windows.dismiss();
	}

	//判定移除发言人员
	@Override
	public void out(int positon) {
		// Kicking is refused for a participant who is speaking (status "1") and for this user;
		// otherwise a confirmation dialog leads to saveuserout.
		final Person person = persons.get(positon);
		String status = person.getStatus();
		final int id = person.getId();
		long uid1 = SPUtil.getInstance().getUid(this);
		if(status.equals("1")){
			Toast.makeText(this,"对方正在发言，请将麦收回后再踢出!",Toast.LENGTH_SHORT).show();
		}else if(id==uid1){
			Toast.makeText(this,"您打算把自己踢出去吗？",Toast.LENGTH_SHORT).show();
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("确认将"+person.getName()+"踢出吗?");
			builder.setMessage("请注意:一旦踢出,他就不能再进入会议室了，想清楚哟");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
					saveuserout(id,person);
				}
			});
			builder.setNegativeButton("取消",null);
			builder.create().show();
		}
	}

	//踢出会议室
	protected void saveuserout(int id1, final Person person) {
		// Sends the kicked user's id as uid, not this user's id.
		RequestQueue requestQueue =MyApplication.getRequestQueue();
		StringBuilder sb = new StringBuilder();
		sb.append(URLS.SAVEGOOUT);
		sb.append("?uid=" + id1 + "&tid=" + SPUtil.getInstance().getTid(this) + "&mid=" + sid);
		String url = AddString.AddString(sb.toString(), SPUtil.getInstance().getAuthId(this));
		StringRequest stringRequest =new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					JSONObject jsonObject =new JSONObject(s);
					int errcode = jsonObject.getInt("errcode");
					if(errcode==1){
						boolean success = jsonObject.getBoolean("success");
						if(success){
							// On success the kick is broadcast as custom type 3 and the
							// participant list is reloaded.
							Getmess(3,person);
							getpeople();
						}
					}else{
						String obj = jsonObject.getString("obj");
						Intent intent =new Intent(BoardRoomActivity.this,WorksecActivity.class);
						intent.putExtra("url",obj);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(BoardRoomActivity.this, getResources().getString(R.string.service_error), Toast.LENGTH_SHORT).show();
			}
		});
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
			0, 1.0f));
		requestQueue.add(stringRequest);
	}

	//同意本人发言后确定按钮的数据请求处理
	@Override
	public void speak(View view, final int position) {
		// The button label flips before the request is sent, so it changes even if the server call
		// fails.
		Button tvstatus = (Button)view.findViewById(R.id.speakitem_speak);
		if(tvstatus.getText().equals("发言")){
			tvstatus.setText("收麦");
		}else{
			tvstatus.setText("发言");
		}
		final Person person = persons.get(position);
		String speakStatus = person.getStatus();
		int id=person.getId();
		final int type;
		// Status "1" means the person is speaking, so type 2 revokes the floor; any other status
		// makes type 1, a grant.
		if(speakStatus.equals("1")){
			type=2;
		}else{
			type=1;
		}
		RequestQueue requestQueue = MyApplication.getRequestQueue();
		StringBuilder sb = new StringBuilder();
		sb.append(URLS.SAVETHISSPEAK);
		sb.append("?uid=" + id + "&tid=" + SPUtil.getInstance().getTid(this) + "&mid=" + sid + "&type=" + type);
		String url = AddString.AddString(sb.toString(), SPUtil.getInstance().getAuthId(this));
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					int errcode = jsonObject.getInt("errcode");
					if(errcode==1){
						boolean success = jsonObject.getBoolean("success");
						if(success){
							// After success the list is reloaded and the matching speak or end
							// message is broadcast.
							getpeople();
							sendMess(type,person);
						}
					}else{
						String obj = jsonObject.getString("obj");
						Intent intent =new Intent(BoardRoomActivity.this,WorksecActivity.class);
						intent.putExtra("url",obj);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(BoardRoomActivity.this, getResources().getString(R.string.service_error), Toast.LENGTH_SHORT).show();
			}
		});
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
			0, 1.0f));
		requestQueue.add(stringRequest);
	}

	//重新获得会议人员数据刷新
	protected void getpeople() {
		// Same request as getmatchswipe without the HUD or the own-status check; it binds a fresh
		// adapter to matchList, which showWindows has set since the callers are pop-up actions.
		RequestQueue queue = MyApplication.getRequestQueue();
		StringBuilder sb = new StringBuilder();
		sb.append(URLS.GETMATCHPEOPLE);
		sb.append("?uid=" + SPUtil.getInstance().getUid(this)
			+ "&tid=" + SPUtil.getInstance().getTid(this) + "&mid=" + sid);
		String url = AddString.AddString(sb.toString(), SPUtil.getInstance().getAuthId(this));
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 1) {
						boolean suc = jsonObject.getBoolean("success");
						if (suc) {
							if (persons.size() != 0) {
								persons.clear();
							}
							JSONArray jsonArray = jsonObject.getJSONArray("obj");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								Person person = new Person();
								person.setId(jsonObject2.getInt("uid"));
								person.setPath(jsonObject2.getString("uimgicon"));
								person.setStatus(jsonObject2.getString("speakuser"));
								person.setName(jsonObject2.getString("uname"));
								persons.add(person);
							}
							perPeopleAdapter = new MatchPeopleAdapter(persons, context,BoardRoomActivity.this,BoardRoomActivity.this);
							matchList.setAdapter(perPeopleAdapter);
						} else {
							String msg = jsonObject.getString("msg");
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
					} else {
						String obj = jsonObject.getString("obj");
						Intent intent = new Intent(BoardRoomActivity.this, WorksecActivity.class);
						intent.putExtra("url", obj);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(BoardRoomActivity.this, getResources().getString(R.string.service_error), Toast.LENGTH_SHORT).show();
			}
		});
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
			0, 1.0f));
		queue.add(stringRequest);
	}

	//判定发送消息类型
	protected void sendMess(int type,final Person person) {
		// Type 1 sends a speak message; any other type sends a speak-end message.
		if(type==1){
			Getmess(1,person);
		}else{
			Getmess(2,person);
		}
	}

	/**
	 * 0 when idle and 1 while recording; the microphone click toggles it and a speak-end message
	 * resets it to 0.
	 */
	private int flog=0;
	//播放会议音频
	@Override
	public void play(int positon) {
		// Nothing plays while the animation runs, that is while a voice or clip is playing.
		Metting metting = arrayList.get(positon);
		// A path or time of "null", which is what org.json's getString returns for a JSON null,
		// means no resource.
		if(drawable.isRunning()){
			Toast.makeText(this, "有人发言或上一条没有播放完，请稍候", Toast.LENGTH_SHORT).show();
		}else if(metting.getMettingImagepath().equals("null")||metting.getMettingTime().equals("null")){
			Toast.makeText(this, "请您确认有资源存在", Toast.LENGTH_SHORT).show();
		}else{
			// On API 23 and up, write access to external storage must be granted, since downloaded
			// clips are written there.
			if(Build.VERSION.SDK_INT>=23){
				SharedPreferences reads = getSharedPreferences("reads", MODE_PRIVATE);
				SharedPreferences writes = getSharedPreferences("writes", MODE_PRIVATE);
				int read = reads.getInt("read", 0);
				int write = writes.getInt("write", 0);
				SPUtil.getInstance().getBendi(this);
				boolean permission = (ActivityCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)==
					PackageManager.PERMISSION_GRANTED);
				if (!permission){
					Toast.makeText(context,"您没有开启本地存储权限",Toast.LENGTH_SHORT).show();
				}else{
					playMusic(metting);
				}
			}else{
				playMusic(metting);
			}
		}
	}

	private void playMusic(final Metting metting) {
		// The file is downloaded under its theme name and the callback gets its path and duration
		// in milliseconds.
		Mp3Clip.downfile(metting.getMettingTheme(),metting.getMettingImagepath(), new Mp3Clip.OnDownMP3CallBack() {
			@Override
			public void onSuccess(String mp3Path, final double duration) {
				// Duration is truncated to whole seconds; a file of 15 s or less is sent as a
				// single clip.
				int d = (int) (duration/1000);
				if(d>15){
					// Rounds up to whole 15-second clips: d = 40 gives (40 + 14) / 15 = 3, and d =
					// 30 gives 44 / 15 = 2.
					int num = (d+14)/15;
					String music = Environment.getExternalStorageDirectory() + "/MyDownLoad/";
					for(int i=0;i<num;i++){
						final String out=music+metting.getMettingTheme()+i+".mp3";
						// Only a clip that would pass the end is shortened: for d = 40, clip 2 has
						// (2 + 1) * 15 = 45 > 40, so it runs from 30000 to 40000 ms and is sent as
						// 40 - 30 = 10 s.
						if(((i+1)*15)>d){
							int start=i*15*1000;
							int finalI = i;
							final int finalD = d;
							if(Mp3Clip.clip(mp3Path,out,start,d*1000)){
								// Each clip is sent after a delay equal to its start, 0, 15 s, 30
								// s and so on, so clips go out about as fast as they play.
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										sendClip(out, finalD - 15 * finalI);
									}
								},start);
							}else{
								Toast.makeText(BoardRoomActivity.this,"音频文件剪切失败",Toast.LENGTH_LONG).show();
							}
						}else{
							int start=i*15*1000;
							int end=(i+1)*15*1000;
							if(Mp3Clip.clip(mp3Path,out,start,end)){
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										sendClip(out, 15);
									}
								},start);
							}else{
								Toast.makeText(BoardRoomActivity.this,"音频文件剪切失败",Toast.LENGTH_LONG).show();
							}
						}
					}
				}else{
					// Short files are sent as they are, without cutting.
					sendClip(mp3Path, d);
				}
			}

			@Override
			public void onError(String s) {
				// The toast is posted to the UI thread because this error callback may run on
				// another thread.
				BoardRoomActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(BoardRoomActivity.this, "文件下载失败,请重试", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}
	private void sendClip(final String path,long duration) {
		// Builds one sound message from a local file path and a duration in seconds; nothing is
		// sent once conversation is null.
		TIMMessage message = new TIMMessage();
		TIMSoundElem timSoundElem = new TIMSoundElem();
		timSoundElem.setPath(path);
		timSoundElem.setDuration(duration);
		message.addElement(timSoundElem);
		if(conversation!=null){
			conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
				@Override
				public void onSuccess(TIMMessage timMessage) {
					try {
						hideLoading();
						FileInputStream fis = new FileInputStream(path);
						MediaUtil.getInstance().play(fis);
						if (drawable != null && !drawable.isRunning())
							drawable.start();
						// The sender plays its own clip after a successful send; the stop handler
						// only stops the animation and leaves the voice queue alone.
						MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
							@Override
							public void onStop() {
								if(drawable!=null&&drawable.isRunning()){
									drawable.stop();
								}
							}
						});
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
					}
				}

				@Override
				public void onError(int i, String s) {
					Log.d("TAG", "addElement failed");
					hideLoading();
				}
			});
		}
	}

	private int dia;
	//得到主持人消息模型
	public void Getmess(int type,final Person person){
		// Builds a control message whose JSON ext carries icon, uid, nickname and description; the
		// uid is what cose compares on every receiver.
		TIMMessage timMessage = new TIMMessage();
		TIMCustomElem timCustomElem = new TIMCustomElem();
		JSONObject jsonObject = new JSONObject();
		String path1 = person.getPath();
		int id1 = person.getId();
		String name1 = person.getName();
		try {
			// Types 1, 2 and 3 select the speak, speak-end and kick desc; any other type sends an
			// element with no ext or desc.
			switch (type){
				case 1:
					jsonObject.put("icon", path1);
					jsonObject.put("uid", id1);
					jsonObject.put("nickname", name1);
					jsonObject.put("description", "正在发言...");
					timCustomElem.setExt(jsonObject.toString().getBytes());
					timCustomElem.setDesc("TelmeTecTongChi_Speak");
					break;
				case 2:
					jsonObject.put("icon", path1);
					jsonObject.put("uid", id1);
					jsonObject.put("nickname", name1);
					jsonObject.put("description", "发言结束");
					timCustomElem.setExt(jsonObject.toString().getBytes());
					timCustomElem.setDesc("TelmeTecTongChi_Receive");
					break;
				case 3:
					jsonObject.put("icon", path1);
					jsonObject.put("uid", id1);
					jsonObject.put("nickname", name1);
					jsonObject.put("description", "踢出");
					timCustomElem.setExt(jsonObject.toString().getBytes());
					timCustomElem.setDesc("TelmeTecTongChi_KIick");
					break;
			}
			timMessage.addElement(timCustomElem);
			conversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
				@Override
				public void onError(int i, String s) {
					Log.i("TAG", "消息发送失败"+i);
				}
				@Override
				public void onSuccess(TIMMessage timMessage) {
					Log.i("TAG", "消息发送成功");
					// Routing the sent message through showMessage and getcustom lets the sender's
					// own screen react the same way as the receivers'.
					showMessage(timMessage);
				}
			});
		} catch (Exception e) {
			Log.e("TAG", "generate json error");
			URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
		}
	}
	//主持人散会
	public void goOutMetting(){
		// Broadcasts the disperse message; once the send succeeds, getcustom on this client sets
		// the result and finishes as well.
		TIMMessage timMessage = new TIMMessage();
		TIMCustomElem timCustomElem = new TIMCustomElem();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("description", "散会");
			timCustomElem.setExt(jsonObject.toString().getBytes());
			timCustomElem.setDesc("TelmeTecTongChi_Disperse");
		} catch (JSONException e) {
			e.printStackTrace();
			URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
		}
		timMessage.addElement(timCustomElem);
		// Uses conversation directly, so it has to run while conversation is still set.
		conversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
			@Override
			public void onError(int i, String s) {
				Log.i("TAG", "消息发送失败"+i);
			}
			@Override
			public void onSuccess(TIMMessage timMessage) {
				Log.i("TAG", "消息发送成功");
				showMessage(timMessage);
			}
		});
	}
	/**
	 * 重写 返回按钮的点击事件
	 */
	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key shows the same leave confirmation as the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog = new AlertDialog.Builder(this);
			dialog.setTitle("温馨提示！");
			dialog.setMessage("是否要离开会议室？");
			dialog.setNegativeButton("取消", null);
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
					if (voiceSendingView.getVisibility() == View.VISIBLE) {
						Toast.makeText(BoardRoomActivity.this, "您正在录音，请发送后再退出",
							Toast.LENGTH_SHORT).show();
					} else {
						outGroup();
					}
				}
			});
			dialog.create().show();
			// Returning true consumes the key, so the activity is not finished by default back
			// handling and leaves only through outGroup.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
