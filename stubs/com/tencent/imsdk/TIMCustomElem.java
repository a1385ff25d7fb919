// Stand-in for the Tencent IM SDK (com.tencent.imsdk), relaying through the backend stand-in.
// Not the real SDK.
package com.tencent.imsdk;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An application-defined element: a description and extra bytes, carried base64-encoded.
 */
public class TIMCustomElem extends TIMElem {
    private String desc = "";
    private byte[] ext = new byte[0];

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setExt(byte[] ext) {
        this.ext = ext;
    }

    public byte[] getExt() {
        return ext;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("type", getType().name()).put("desc", desc)
                .put("ext", Base64.encodeToString(ext, Base64.NO_WRAP)).put("data", "");
    }

    static TIMCustomElem fromJson(JSONObject json) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setDesc(json.optString("desc"));
        elem.setExt(Base64.decode(json.optString("ext"), Base64.DEFAULT));
        return elem;
    }
}
