/*
 * Shows a PDF named by a share link and lets the user share that link. onCreate registers the WX
 * API and binds views, then init() parses the intent's url extra into title, shareurl, imgurl and
 * description. If the PDF is already under external storage it is displayed at once; otherwise the
 * downLoad task fetches it behind a progress dialog and displays it when done. DownImages fetches
 * the thumbnail into imgBmp and reveals the more button, whose popup rows either set the static
 * SCENETYPE before share() sends to WX or call shareToQQ, whose result reaches mIUiListener
 * through onActivityResult.
 */
package com.NorreVel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.NorreVel.appcontext.MyApplication;
import com.NorreVel.common.Constant;
import com.NorreVel.utils.StringUtils;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ShowfileActivity extends BaseActivity implements OnPageChangeListener {

    public static final String TEST_FILE = "383473b4-b5e0-4bdf-861f-d61534ea7eb3.pdf";
    /**
     * Page to open in PDFView; display(...,true) resets it to 1 and onPageChanged keeps it
     * current.
     */
    private Integer pageNumber = 1;
    private PDFView pdfView;
    private ProgressDialog pdialog;
    private ImageView iv_back;
    private String url;
    /**
     * Last path segment of the PDF URL. init() sets it, downLoad sets it again on its worker
     * thread, and onPostExecute reads it to locate the saved file.
     */
    private String filename;
    private PopupWindow window;
    private ImageView iv_more;
    private Tencent mTencent;
    private String title;
    private String description;
    private String imgurl;
    private String shareurl;
    private MyApplication application;
    private TextView tv_title;
    private LinearLayout ll_pb;
    private ProgressBar pb;
    private TextView tv_gname;
    private IWXAPI api;

    /**
     * Static, so the chosen scene is shared by all instances and kept between shares; the click
     * handler must set it before calling share().
     */
    private static int SCENETYPE = 1;
    private static int UPDATE = 0;
    /**
     * Thumbnail decoded by DownImages; share() turns it into the message thumbData.
     */
    private Bitmap imgBmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_showfile);
        application = (MyApplication) this.getApplication();
        application.addActivity(this);

        // The API is registered once here, and share() sends through this same instance.
        api = WXAPIFactory.createWXAPI(this, Constant.WXAPPID, false);
        api.registerApp(Constant.WXAPPID);

        initView();
        // url must be read before init(), which parses it; initView runs first because init()
        // writes into tv_title.
        url = getIntent().getStringExtra("url");

        mTencent = Tencent.createInstance(Constant.QQAPPID, getApplicationContext());
        init();
    }

    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        // setToDefaults gives a font scale of 1, and updateConfiguration applies it to the shared
        // Resources on every call, so system font scaling never takes effect.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration,resources.getDisplayMetrics());
        return resources;
    }

    private void init() {
        String[] split = url.split("lukun");
        for(int i=0;i<split.length;i++){
            if(split[i].split("=")[0].equals("title")){
                title = split[i].split("=")[1];
            }else if(split[i].split("=")[0].equals("shareurl")){
                shareurl = split[i].split("=")[1];
            }else if(split[i].split("=")[0].equals("imgurl")){
                // "imgurl=" splits to a single element because trailing empty strings are dropped,
                // so an empty value leaves imgurl null instead of failing.
                if(split[i].split("=").length>1){
                    imgurl = split[i].split("=")[1];
                }
            }else if(split[i].split("=")[0].equals("context")){
                description = split[i].split("=")[1];
            }
        }
        tv_title.setText(title);
        String[] pdfpath = shareurl.split("/");
        filename = pdfpath[pdfpath.length-1];
        File filepdf = new File(Environment.getExternalStorageDirectory() + "/yingjiapdf/"  + filename);
        // A cached file skips the download; the thumbnail is fetched only when imgurl was present.
        if(filepdf.exists()) {
            if(imgurl!=null){
                new DownImages().execute(imgurl);
            }
            display(filepdf,true);
        }else {
            new downLoad().execute(shareurl);
        }
    }


    private void initView() {

        // The dialog cannot be cancelled, so it stays up until downLoad.onPostExecute dismisses it
        // on either outcome.
        pdialog=new ProgressDialog(this);
        pdialog.setTitle("提示");
        pdialog.setCancelable(false);
        pdialog.setMessage("正在下载,请稍后...");
        tv_gname = findViewById(R.id.tv_gname);
        iv_more = findViewById(R.id.iv_more);
        pdfView = (PDFView)findViewById(R.id.pdfView);
        pb = findViewById(R.id.progressBar1);
        tv_title = findViewById(R.id.tv_title);
        ll_pb = findViewById(R.id.ll_pb);
        //页面交互点击事件
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(listener);
        iv_more.setOnClickListener(listener);
    }

    /**
     * Maps a 0–100 percentage to the label and bar: 0 and 100 get fixed texts, and e.g. 37 shows
     * "已下载37%" with the bar at 37 of 100.
     */
    private void initPb(int pr){
        if(pr==0){
            tv_gname.setText("正在下载中");
        }else if(pr==100){
            tv_gname.setText("已完成");
        }else {
            tv_gname.setText("已下载" + pr + "%");
        }
        pb.setMax(100);
        pb.setProgress(pr);
    }

    private void ShowPopupWindow() {

        // A new layout and listeners are made on each call, but the PopupWindow is created only
        // once and reused afterwards.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popmenu,null);

        LinearLayout ll_py = (LinearLayout)layout.findViewById(R.id.ll_py);
        LinearLayout ll_pyq = (LinearLayout)layout.findViewById(R.id.ll_pyq);
        LinearLayout ll_qq = (LinearLayout)layout.findViewById(R.id.ll_qq);
        View ll_qqzone = layout.findViewById(R.id.ll_qqzone);

        ll_qqzone.setOnClickListener(listener);
        ll_py.setOnClickListener(listener);
        ll_pyq.setOnClickListener(listener);
        ll_qq.setOnClickListener(listener);

        if(window==null){
            window = new PopupWindow(this);
            // A non-null background with focusable and outside-touchable set lets a tap outside
            // the popup close it.
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setFocusable(true);
            window.setTouchable(true);
            window.setOutsideTouchable(true);
            window.setContentView(layout);
            window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setAnimationStyle(R.style.popuStyle);
        }
        window.showAtLocation(iv_more, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        window.update();
    }

    private void share(){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareurl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        Bitmap thumb = imgBmp;
        // imgBmp is set only when DownImages decodes a bitmap, and that same step makes the more
        // button visible.
        msg.thumbData = StringUtils.bmpToByteArray(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = getReq();
        // sendReq returns false when the request is not handed to WX, which triggers the failure
        // toast.
        boolean send = api.sendReq(req);
        if(!send){
            Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
        }
    }

    private String buildTransaction(String type){
        // Makes a per-request id such as "webpage" followed by the current time in milliseconds; a
        // null type gives the digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private int getReq(){
        int req = 0;
        // 1 maps to a chat session, 2 to the timeline, and any other value to favorites.
        if (SCENETYPE ==1){
            req = SendMessageToWX.Req.WXSceneSession;
        }else if(SCENETYPE ==2){
            req = SendMessageToWX.Req.WXSceneTimeline;
        }else {
            req = SendMessageToWX.Req.WXSceneFavorite;
        }
        return req;
    }
    
    /**
     * Shared by the header buttons and the popup rows. The rows exist only after ShowPopupWindow
     * has created window, so window is non-null when they call dismiss().
     */
    View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

            switch (v.getId())
            {
                case R.id.iv_back://返回
                    finish();
                    break;
                case R.id.iv_more://显示菜单
                    ShowPopupWindow();
                    break;
                case R.id.ll_qq:
                    Bundle bundle=new Bundle();
                    bundle.putInt("req_type", 1);
                    bundle.putString("title", title);
                    bundle.putString("summary", description);
                    bundle.putString("targetUrl", shareurl);
                    bundle.putInt("cflag", 2);
                    bundle.putString("imageUrl", imgurl);
                    bundle.putString("appName", ShowfileActivity.this.getResources().getString(R.string.app_name));

                    // The outcome comes back through onActivityResult, which forwards it to
                    // mIUiListener.
                    mTencent.shareToQQ(ShowfileActivity.this, bundle, mIUiListener);
                    window.dismiss();
                    break;
                case R.id.ll_qqzone:
                    // This row also shares through WX; getReq maps 3 to WXSceneFavorite.
                    SCENETYPE = 3;
                    share();
                    window.dismiss();
                    break;
                case R.id.ll_py:
                    SCENETYPE = 1;
                    share();
                    window.dismiss();
                    break;
                case R.id.ll_pyq:
                    SCENETYPE = 2;
                    share();
                    window.dismiss();
                    break;
            }
		}
	};
    /**
     * Receives the QQ share outcome and reports it with a toast; errors are also logged with the
     * SDK's message.
     */
    private IUiListener mIUiListener=new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Toast.makeText(ShowfileActivity.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(UiError uiError) {
            Log.e("qq", "onError: "+uiError.errorMessage );
            Toast.makeText(ShowfileActivity.this, "分享出现错误", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(ShowfileActivity.this, "取消分享", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Runs with the PDF URL. It returns 0 on a non-200 reply or a malformed URL and 1 otherwise,
     * and leaves the PDF under the external-storage folder named after its last path segment.
     */
    class downLoad extends AsyncTask<String,Integer,Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the dialog is up before the worker starts.
            pdialog.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            InputStream in;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(6000);
                int responseCode = urlConnection.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    return  0;
                }
                in = urlConnection.getInputStream();

                // May be -1 when the server sends no length; progress is then never published.
                int length = urlConnection.getContentLength();

                byte b[] = new byte[1];
                int temp =0;
                int done = 0;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                BufferedOutputStream output = new BufferedOutputStream(out);
                // Reads one byte per loop and publishes only when the whole percentage changes.
                // With length 200, done 1 gives 0% (nothing sent) and done 2 gives 1% (published).
                // The long products keep done*100 from overflowing on large files.
                while ((temp = in.read(b)) > 0) {
                    output.write(b);
                    done += temp;
                    if (length > 0 && done * 100L / length != (done - temp) * 100L / length) {
                        publishProgress((int) (done * 100L / length));
                    }
                }
                // Closing the buffered stream flushes its buffer into out; without it toByteArray
                // could miss the tail of the file.
                output.close();
                in.close();

                File file = new File(Environment.getExternalStorageDirectory()+"/yingjiapdf/");
                if (!file.exists()) {
                    // mkdir creates only the last directory, under the external storage root.
                    file.mkdir();
                }
                String path = Environment.getExternalStorageDirectory() + "/yingjiapdf/";
                String[] split = params[0].split("/");
                // Overwrites the field from the worker thread; onPostExecute builds the path from
                // this value.
                filename = split[split.length-1];
                path = path+filename;
                System.out.println("name="+split);
                System.out.println("path="+path);
                File f = new File(path);
                try (FileOutputStream fos = new FileOutputStream(f)) {
                    fos.write(out.toByteArray());
                }
                urlConnection.disconnect();
                System.out.println("下载完成");
                if (f.exists()) {
                    System.out.println("打开");
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Released on every path, the non-200 return and exceptions included.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return 1;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread, so views can be updated here.
            initPb(values[0]);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Both branches dismiss the dialog, and a result of 1 still needs the file to exist
            // before display.
            if(integer==0){
                pdialog.dismiss();
                Toast.makeText(ShowfileActivity.this, "文件下载失败", Toast.LENGTH_SHORT).show();
            }else{
                pdialog.dismiss();
                File filepdf = new File(Environment.getExternalStorageDirectory() + "/yingjiapdf/"  + filename);
                if(filepdf.exists()) {
                    display(filepdf,true);
                    new DownImages().execute(imgurl);
                }else{
                    Toast.makeText(ShowfileActivity.this, "文件不存在", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    class DownImages extends AsyncTask<String,Void,Bitmap>{
        @Override
        protected Bitmap doInBackground(String... params) {
            String url =params[0];
            Bitmap bm = null;
            try {
                URL aU=new URL(url);
                java.net.URLConnection conn=aU.openConnection();
                InputStream stream=conn.getInputStream();
                bm= BitmapFactory.decodeStream(stream);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null result leaves imgBmp and the more button unchanged, so sharing is reached
            // only after a thumbnail loads.
            if(bitmap!=null){
                imgBmp =bitmap;
                iv_more.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * load true starts at page 1; false reopens at the last page recorded by onPageChanged.
     */
    private void display(File file,boolean load) {
        if (load) {
            pageNumber = 1;
        }

        pdfView.fromFile(file)
                .defaultPage(pageNumber)
                .onPageChange(this)
                .load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // PDFView calls this on each page change, keeping pageNumber ready for a later
        // display(...,false).
        pageNumber = page;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The QQ SDK delivers its share result through this call into mIUiListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
    }
}
