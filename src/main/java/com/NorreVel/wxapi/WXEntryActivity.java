/*
 * Receives each intent that WeChat sends back and passes it to the app's shared WeChat API object.
 * The activity closes itself once the SDK has called back, or at once if the SDK could not handle
 * the intent. A first start and a later intent both go through the same handler.
 */
package com.NorreVel.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.NorreVel.appcontext.MyApplication;
import com.telmetec.net.common.MessageEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调（登录、分享）。授权登录成功时把 code 以粘性 MessageEvent(type 3) 发出，
 * WorkFragment 读取后换取 openid 并回传给网页。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that a later getIntent returns it instead of the one the
        // activity started with.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // handleIntent returns false when the intent is not a WeChat callback; then no onReq or
        // onResp follows, so the activity must finish here.
        if (!MyApplication.getIWXAPI().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful login is passed on; the cast is valid because the type is
        // COMMAND_SENDAUTH. Being sticky, the event still reaches a subscriber that registers
        // after it was posted.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().postSticky(new MessageEvent(3, ((SendAuth.Resp) resp).code));
        }
        finish();
    }
}
