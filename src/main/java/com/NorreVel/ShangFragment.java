/*
 * Shows a helper web page inside a fragment and reloads it with user details whenever a
 * "com.NorreVel.shangdata" broadcast arrives. initView sets up the WebView and loads URLS.CEWEB
 * with uid and tid. initData registers the receiver on the host activity, and onDestroy
 * unregisters it through the same stored context. The WebViewClient routes links: web pages stay
 * in the view, one payment prompt opens MainActivity, and other schemes go to the system.
 */
package com.NorreVel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;

public class ShangFragment extends BaseFragment implements View.OnClickListener {
	private WebView wv_me;
	private Context context;
	private TextView tvback, tvtitle;
	private UpdateDataReceiver upDataReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initData() {
		// The activity context is kept for both registering and unregistering the receiver, so
		// onDestroy relies on initData having run.
		context = getActivity();
		initReceiver();

	}

	private void initReceiver() {
		// 广播
		upDataReceiver = new UpdateDataReceiver();
		IntentFilter intentFilter = new IntentFilter("com.NorreVel.shangdata");
		context.registerReceiver(upDataReceiver, intentFilter);

	}

	/**
	 * Loads the SPUtil play address with cname, tid and phone as query parameters, joined as-is.
	 * For example, base "p", uid "7", tid "3" and phone "5" give "p?cname=7&tid=3&phone=5". It
	 * uses wv_me, so initView must have run before a broadcast arrives.
	 */
	class UpdateDataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			wv_me.loadUrl(SPUtil.getInstance().getPlay(ShangFragment.this.context)
					+ "?cname="
					+ SPUtil.getInstance().getUid(ShangFragment.this.context)
					+ "&tid="
					+ SPUtil.getInstance().getTid(ShangFragment.this.context)
					+ "&phone="
					+ SPUtil.getInstance().getPhone(ShangFragment.this.context));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This pairs with the registration in initReceiver, so the receiver is not left registered
		// after the fragment is destroyed.
		context.unregisterReceiver(upDataReceiver);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void initView(View view) {
		wv_me = (WebView) view.findViewById(R.id.web_shang);
		tvback = (TextView) view.findViewById(R.id.shang_back);
		tvtitle = (TextView) view.findViewById(R.id.shang_tv);
		// 设置WebView属性，能够执行Javascript脚本
		WebSettings webSettings = wv_me.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		webSettings.setJavaScriptEnabled(true);
		// 设置缩放工具
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		 webSettings.setAppCacheEnabled(true);

		tvback.setOnClickListener(this);
		tvtitle.setText("小助手");


        webSettings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);

        // Focus is requested on both down and up so the WebView holds focus for keyboard input in
        // the page. Returning false lets the WebView still handle the touch itself.
        wv_me.setOnTouchListener(new View.OnTouchListener() {
                                           @Override
                                           public boolean onTouch(View v, MotionEvent event) {
                                               switch(event.getAction()) {
                                                   case MotionEvent.ACTION_DOWN:
                                                   case MotionEvent.ACTION_UP:
                                                       v.requestFocusFromTouch();
                                                       break;
                                               }
                                               return false;
                                           }
                                       }
        );

        wv_me.requestFocusFromTouch();
		// The first load sends only uid and tid, while the broadcast reload also sends cname and
		// phone.
		wv_me.loadUrl(URLS.CEWEB + "?uid="
                + com.NorreVel.appcontext.SPUtil.getInstance().getUid(context) + "&tid="
                + com.NorreVel.appcontext.SPUtil.getInstance().getTid(context));
        wv_me.setWebViewClient(new WebViewClient(){
            // 对网页中超链接按钮的响应。当按下某个连接时WebViewClient会调用这个方法，并传递参数：按下的url
            @Override
            public boolean shouldOverrideUrlLoading( WebView view, String url) {
                try {
                    // http/https链接在当前webview中加载，其他协议交给系统处理
                    if(url.startsWith("http:")|| url.startsWith("https:") ) {
                        // This prompt URL opens MainActivity instead of loading, and the WebView
                        // stays on its current page.
                        if (url.trim().contains("/pay/prompt?type=3&uid=0")) {
                            Intent i=new Intent(context,MainActivity.class);
                            startActivity(i);
                        }else{ view.loadUrl(url);
                        }
                        return true;
                    }
                    else {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Component and selector are cleared, so resolution relies only on the
                        // action, data and BROWSABLE category.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }

            }
        });

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.shang_back:
			// 有上一页时返回WebView的上一页面
			if (wv_me != null && wv_me.canGoBack()) {
				wv_me.goBack();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_zhao;
	}
}
