// Stand-in for the Tencent IM SDK (com.tencent.imsdk), relaying through the backend stand-in.
// Not the real SDK.
package com.tencent.imsdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A text element.
 */
public class TIMTextElem extends TIMElem {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Text;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("type", getType().name()).put("text", text);
    }
}
