/*
 * Opens a web view on a fixed address and closes itself, with no transition animation, as soon as
 * a page finishes loading. The "url" extra is only written to the log, and the view is bound
 * through ButterKnife before use.
 */
package com.NorreVel.pk;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.NorreVel.R;
import com.example.test_webview_demo.utils.X5WebView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class InfoActivity extends AppCompatActivity {
	private static final String TAG = "InfoActivity";
	@BindView(R.id.webview)
	X5WebView mWebview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		// Must run after setContentView so that mWebview can be found, and before this call the
		// field is null.
		ButterKnife.bind(this);
		Log.e(TAG, "onCreate: " + getIntent().getStringExtra("url"));
		mWebview.loadUrl("www.baidu.com");
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView webView, String s) {
				super.onPageFinished(webView, s);
				InfoActivity.this.finish();
				InfoActivity.this.overridePendingTransition(0, 0);
			}

			@Override
			public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
				super.onPageStarted(webView, s, bitmap);
				Log.e(TAG, "onPageStarted: ");
			}
		});
	}
}
