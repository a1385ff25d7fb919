// Stand-in for the Tencent IM SDK (com.tencent.imsdk), relaying through the backend stand-in.
// Not the real SDK.
package com.tencent.imsdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One part of a message. Each kind turns itself into the relay's element JSON and back.
 */
public abstract class TIMElem {

    public abstract TIMElemType getType();

    /** The element as the relay's /im/send carries it. Upload of files happens before this. */
    abstract JSONObject toJson() throws JSONException;

    /** Builds an element from one entry of a relayed message's "elems"; null for unknown kinds. */
    static TIMElem fromJson(JSONObject json) {
        String type = json.optString("type");
        if (TIMElemType.Text.name().equals(type)) {
            TIMTextElem elem = new TIMTextElem();
            elem.setText(json.optString("text"));
            return elem;
        } else if (TIMElemType.Custom.name().equals(type)) {
            return TIMCustomElem.fromJson(json);
        } else if (TIMElemType.Sound.name().equals(type)) {
            TIMSoundElem elem = new TIMSoundElem();
            elem.setUrl(json.optString("url"));
            elem.setDuration(json.optLong("duration"));
            return elem;
        } else if (TIMElemType.Image.name().equals(type)) {
            TIMImageElem elem = new TIMImageElem();
            elem.setUrl(json.optString("url"));
            return elem;
        }
        return null;
    }
}
