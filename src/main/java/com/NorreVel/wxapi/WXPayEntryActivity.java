package com.NorreVel.wxapi;

import com.NorreVel.WorksecActivity;
import com.telmetec.net.common.MessageEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付回调。结果以 MessageEvent 发出：type 0 支付成功，1 支付失败，extdata 为下单时的 extData
 * （"app_pk"、"app_pk_append"、"app_reward"）。WorksecActivity 自己发起的支付（extData "app_data"）
 * 还把微信的 errCode 交给 WorksecActivity.errCode，由它在 onResume 里打开结果页。
 * 接收方只在 onStart 与 onStop 之间注册，所以事件在本页关闭、下面的页面重新显示之后（onDestroy）才发出。
 * 把 intent 交给 SDK 的部分与 WXEntryActivity 相同，由它继承。
 */
public class WXPayEntryActivity extends WXEntryActivity {

    private MessageEvent mPayEvent;

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int type = resp.errCode == BaseResp.ErrCode.ERR_OK ? 0 : 1;
            String extData = ((PayResp) resp).extData;
            if ("app_data".equals(extData)) {
                WorksecActivity.errCode = resp.errCode;
            }
            mPayEvent = new MessageEvent(type, extData);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPayEvent != null) {
            EventBus.getDefault().post(mPayEvent);
            mPayEvent = null;
        }
    }
}
