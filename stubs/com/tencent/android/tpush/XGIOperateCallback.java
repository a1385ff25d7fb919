// Stand-in for the XG push callback (com.tencent.android.tpush.XGIOperateCallback). Not the real SDK.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
