/*
 * Dialog with a single button that asks the WeChat app for user-info authorisation through the
 * SDK's API object, then closes itself.
 */
package com.NorreVel.pk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.NorreVel.R;
import com.NorreVel.appcontext.MyApplication;
import com.NorreVel.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 微信授权登录弹窗：点击后向微信发起 SendAuth 授权请求。
 * 授权结果由 wxapi.WXEntryActivity 以 MessageEvent(type 3, code) 粘性事件发出。
 */
public class WxLoginDialog extends DialogFragment {

    private Unbinder mUnbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_wx_login, container, false);
        // The binder is kept so onDestroyView can release the bound views.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.sumit)
    public void onViewClicked() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state string comes back with the authorisation answer, so the answer can be matched
        // to this request.
        req.state = "wx_login";
        // sendReq returns false when the request can't be handed to WeChat; only then is the
        // failure toast shown.
        if (!MyApplication.getIWXAPI().sendReq(req)) {
            ToastUtils.showToast(getContext(), "微信登录失败");
        }
        // The dialog closes whether or not the request went out.
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }
}
