/*
 * Lets the user pick or type the API and web server hosts before logging in, then switches the app
 * over to them. The edit box holds a JSON text, pre-filled from a string resource and replaced
 * whenever an entry in the title's popup menu is chosen. The save button parses that text, passes
 * both hosts to SPUtil and URLS, clears WebView cookies and returns to LoginActivity. The back
 * label and the hardware back key also return to LoginActivity without saving.
 */
package com.NorreVel;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.NorreVel.appcontext.MyApplication;
import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.utils.StringUtils;

import org.json.JSONObject;

/**
 * 登录设置端口
 *
 */
public class SeleterActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText edit;
	private Button btn;
	private TextView tvBack, title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seleter);
        initViews();
    }

	private void initViews() {
		edit = (EditText) findViewById(R.id.power_edit);
		// Starts with the same preset as the fuzai_10001 menu entry, so saving without touching
		// the menu uses that one.
		edit.setText(getResources().getString(R.string.login_sethostandport3));
		btn = (Button) findViewById(R.id.power_btn);
		tvBack = (TextView) findViewById(R.id.seleter_back);
		title = (TextView) findViewById(R.id.seleter_title);
		tvBack.setOnClickListener(this);
		title.setOnClickListener(this);
		btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seleter_title:
			
			// The menu is anchored to the title, and each item overwrites both the title text and
			// the whole edit box, discarding any manual edits.
			PopupMenu pop = new PopupMenu(SeleterActivity.this, title);
			pop.getMenuInflater().inflate(R.menu.login_menu, pop.getMenu());
			pop.show();
			pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					switch (item.getItemId()) {
					case R.id.name_10000:
						pop.dismiss();
						 title.setText("演示生产10000");
						 edit.setText(getResources().getString(
						 R.string.login_sethostandport1));
						break;
					case R.id.ip_9001:
						pop.dismiss();
						 title.setText("ip_演示试生产9001");
						 edit.setText(getResources().getString(
						 R.string.login_sethostandport5));
						break;
					case R.id.ip_9002:
						pop.dismiss();
						 title.setText("ip_演示试生产9002");
						 edit.setText(getResources().getString(
						 R.string.login_sethostandport6));
						break;
					case R.id.ip_81:
						pop.dismiss();
						 title.setText("青春");
						 edit.setText(getResources().getString(
						 R.string.login_sethostandport7));
						break;
					case R.id.name_9000:
						pop.dismiss();
						 title.setText("演示生产9000");
						 edit.setText(getResources().getString(
						 R.string.login_sethostandport2));
						break;
					case R.id.fuzai_10001:
						pop.dismiss();
						 title.setText("负载均衡_演示生产10001");
						 edit.setText(getResources().getString(
						 R.string.login_sethostandport3));
						break;
					case R.id.fuzai_10002:
						pop.dismiss();
						 title.setText("负载均衡_演示生产10002");
						 edit.setText(getResources().getString(
						 R.string.login_sethostandport4));
						break;
					case R.id.name_80:
						pop.dismiss();
						 title.setText("演示生产80");
						 edit.setText(getResources().getString(
						 R.string.login_sethostandport));
						break;
					default:
						break;
					}
					// Returning false leaves the click unconsumed; each matched case has already
					// dismissed the popup itself.
					return false;
				}
			});
			break;
		case R.id.power_btn:// 保存
			String hostandport = edit.getText().toString();
			try {
				// The expected shape is an object with "api" and "web" objects, each holding
				// "domain" and "port". A missing "api" or "web" throws and lands in the catch
				// before any host is stored.
				JSONObject json = new JSONObject(hostandport);
				JSONObject apiJson = json.getJSONObject("api");
				JSONObject webJson = json.getJSONObject("web");
				// optString returns "" rather than null for a missing key, so the emptiness checks
				// below decide whether a port is appended.
				String apiDomain = apiJson.optString("domain");
				String apiPort = apiJson.optString("port");
				String webDomain = webJson.optString("domain");
				String webPort = webJson.optString("port");

				// Ports are appended only when both are non-empty. For example, domain "h" with
				// port "9000" becomes "h:9000", but if either port is blank both domains stay
				// bare.
				if (apiPort != null && !apiPort.equals("")
						&& !webPort.equals("") && webPort != null) {//端口不为空时拼接端口
					apiDomain = apiDomain + ":" + apiPort;
					webDomain = webDomain + ":" + webPort;
				}

                SPUtil.getInstance().setApiHost(this, apiDomain);
                SPUtil.getInstance().setWebHost(this, webDomain);
                // The scheme is reset to plain http here. HOST and WEBHOST must be assigned before
                // URLS.setAddress runs below.
                URLS.HTTP = "http://";
                URLS.WEBHTTP = "http://";
                URLS.HOST = apiDomain;
                URLS.WEBHOST = webDomain;
				// 地址相关
				URLS.setAddress();
				// 清除Cookie
				if (Build.VERSION.SDK_INT < 21) {
					CookieSyncManager.createInstance(MyApplication.getContext());
				}

				// Session and persistent cookies are both removed and then synced, so the WebView
				// starts with no cookies for the new hosts.
				CookieSyncManager.createInstance(this);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);
				cookieManager.removeSessionCookie();
				cookieManager.removeAllCookie();
				CookieSyncManager.getInstance().sync();
                SPUtil.getInstance().setDebug(this, true);
				StringUtils.showDialog("设置成功", this);
				startActivity(new Intent(SeleterActivity.this,
						LoginActivity.class));
				finish();

			} catch (Exception e) {
				// Any failure is appended to URLS.ERROR with "<;;>" as separator, and the screen
				// stays open for another try.
				e.printStackTrace();
				// 异常处理
				URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
			}

			break;
		case R.id.seleter_back:
			startActivity(new Intent(SeleterActivity.this, LoginActivity.class));
			finish();
			break;

		default:
			break;
		}

	}

	
    /**
     * 重写该方法，监听物理按键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to LoginActivity without saving and skips super.onKeyDown.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(SeleterActivity.this, LoginActivity.class));
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
