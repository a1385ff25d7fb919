// Stand-in for the Tencent IM demo layer (com.tencent.qcloud), written for this app from its
// callers. Not the real SDK.
package com.tencent.qcloud.business;

import android.content.Context;

import com.NorreVel.appcontext.SPUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

public class LoginBusiness {

    private LoginBusiness() {
    }

    /** Logs in to IM as the stored uid with the tickSign that api/im_login handed out. */
    public static void loginIm(Context context, TIMCallBack callBack) {
        String identifier = String.valueOf(SPUtil.getInstance().getUid(context));
        String userSig = SPUtil.getInstance().getTicksign(context);
        TIMManager.getInstance().login(identifier, userSig, callBack);
    }
}
