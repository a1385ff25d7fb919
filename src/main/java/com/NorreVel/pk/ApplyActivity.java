/*
 * Shows a web page inside an X5WebView, under a title bar with a back icon; the page's address
 * comes in the launching intent's "url" extra. onCreate inflates activity_map and calls initView,
 * which binds the views and reads the address, then calls initWebView, which configures the
 * settings, loads the page and installs a client. The client sets the title to a loading text when
 * a page starts and to the page's own title when it finishes, cancels pages with certificate
 * errors and routes clicked links. Both the back icon and the back key close the activity.
 */
package com.NorreVel.pk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.NorreVel.BaseActivity;
import com.NorreVel.R;
import com.example.test_webview_demo.utils.X5WebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class ApplyActivity extends BaseActivity {

	private AppCompatImageView mPkBack;
	private AppCompatTextView mPkTitle;
	private X5WebView mPkWebview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		initView();
	}

	/**
	 * Set once in initView from the "url" extra, and null when the extra is missing.
	 */
	private String url;

	private void initView() {
		mPkBack = (AppCompatImageView) findViewById(R.id.pk_back);
		mPkTitle = (AppCompatTextView) findViewById(R.id.pk_title);
		mPkWebview = (X5WebView) findViewById(R.id.pk_webview);
		// Tapping the back icon closes the activity outright instead of stepping back through the
		// page history.
		mPkBack.setOnClickListener(v -> finish());
		url = getIntent().getStringExtra("url");
		initWebView();
	}

	private void initWebView() {
		WebSettings settings = mPkWebview.getSettings();
		// File URLs are refused, while JavaScript, DOM storage, the database and geolocation are
		// switched on below, so pages get scripting and storage but no local files.
		settings.setAllowFileAccess(false);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setSupportZoom(true); //支持缩放
		settings.setPluginsEnabled(true);
		settings.setBuiltInZoomControls(true); //设置内置的缩放控件。
// 若为false，则该WebView不可缩放
		settings.setDisplayZoomControls(false); //隐藏原生的缩放控件
		settings.setUseWideViewPort(true); //支持viewport
		settings.setLoadWithOverviewMode(true); //与上个属性结合适应屏幕
		settings.setSupportMultipleWindows(false);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);
		settings.setGeolocationEnabled(true);
// 不允许混合内容：HTTPS页面不加载HTTP资源
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			settings.setMixedContentMode(1);
		}
		settings.setPluginState(WebSettings.PluginState.ON_DEMAND); //按需加载插件
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH); //提高渲染的优先级
		settings.setCacheMode(WebSettings.LOAD_DEFAULT); //设置加载缓存模式
		settings.setDatabaseEnabled(true); //启用数据库
		settings.setBlockNetworkImage(false); //设置自动加载网络图片
		settings.setLoadsImagesAutomatically(true);
		// Long.MAX_VALUE leaves the app cache with no practical size limit. The cache, database
		// and geolocation stores each sit in a private app directory, which getDir creates if it
		// does not exist.
		settings.setAppCacheMaxSize(Long.MAX_VALUE);
		// 当前应用的缓存目录
		settings.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
		settings.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath()); //设置数据库缓存路径
		settings.setAppCacheEnabled(true); // 启用应用缓存
		settings.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());
		mPkWebview.loadUrl(url);

		mPkWebview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
				super.onPageStarted(webView, s, bitmap);
				// Paired with hideLoading in onPageFinished, and the title keeps the loading text
				// until then.
				showLoading();
				mPkTitle.setText("加载中...");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hideLoading();
				String title = view.getTitle();
				mPkTitle.setText(title);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslError) {
				handler.cancel();//证书错误时停止加载
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for every link means the WebView never navigates by itself.
				// Ordinary links are reloaded here through loadUrl. Route links open only when
				// PackageUtils finds the app installed, and are dropped otherwise. Links on the
				// ditu host are always dropped.
				if (url.startsWith("androidamap://route")) {
					if (PackageUtils.checkPackage("com.autonavi.minimap")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					}
				} else if (url.startsWith("http://ditu.amap.com") || url.startsWith("https://ditu.amap.com")) {
					// 不跳转高德网页地图
				} else if (url.contains("mapdownload.autonavi.com")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} else {
					mPkWebview.loadUrl(url);
				}
				return true;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen at once instead of going back through the web view's
		// history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
