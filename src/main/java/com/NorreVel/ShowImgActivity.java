/*
 * Shows one image downloaded from the "url" intent extra and can save it to the gallery.
 * DownImages fetches and decodes it off the main thread while a progress dialog is shown. It then
 * stores the bitmap in imgbmp, which the save button hands to StringUtils.savePicture.
 */
package com.NorreVel;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.NorreVel.appcontext.MyApplication;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.utils.StringUtils;

import java.io.InputStream;
import java.net.URL;

public class ShowImgActivity extends BaseActivity {
	private MyApplication context;
	private MyApplication application;
	private ImageView iv_img, iv_more, iv_back;
	private ProgressDialog dialog;
	private String url;
	private Bitmap imgbmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showimg);
		application = (MyApplication) getApplication();
		application.addActivity(ShowImgActivity.this);
		url = getIntent().getStringExtra("url");
		initView();	
    }

	/**
	 * Each lookup resets the configuration to its defaults, including a font scale of 1, so the
	 * system font size setting does not change this screen's text.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	private void initView() {
		dialog = new ProgressDialog(ShowImgActivity.this);
		iv_img = (ImageView) this.findViewById(R.id.iv_img);
		iv_more = (ImageView) this.findViewById(R.id.iv_more);
		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		iv_more.setOnClickListener(listener);
		iv_back.setOnClickListener(listener);
		// Without a network no download starts, so imgbmp stays null.
		if(MyApplication.isNetworkConnected()){
		new DownImages().execute(url);
		}else{
			StringUtils.showDialog("无网络", ShowImgActivity.this);	
		}

	}
	View.OnClickListener listener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.iv_more:
				// A result of 0 counts as success, and any other value shows the failure message.
				// imgbmp is still null until a download succeeds.
				if(StringUtils.savePicture(ShowImgActivity.this, imgbmp)==0){
						StringUtils.showDialog("已保存到系统相册中", ShowImgActivity.this);
				}else{
					StringUtils.showDialog("保存失败", ShowImgActivity.this);
				}
				
				break;
			case R.id.iv_back:
				finish();
				break;
			}
		}
		
	};

	class DownImages extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();

		}

		@Override
		protected Bitmap doInBackground(String... params) {
			String url = params[0];
			Bitmap bitmap = null;
			// Try-with-resources closes the stream even if decoding fails. A failed fetch or
			// undecodable data yields null.
			try (InputStream in = new URL(url).openStream()) {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				e.printStackTrace();
				// 异常处理
				URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			dialog.dismiss();
			// On a null result the dialog still closes, but the view and imgbmp are left
			// unchanged.
			if (bitmap != null) {
				imgbmp=bitmap;
				 iv_img.setImageBitmap(bitmap);
			}
		}
	}
	
	
	
}
