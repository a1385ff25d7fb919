// Stand-in for the Tencent IM SDK (com.tencent.imsdk), relaying through the backend stand-in.
// Not the real SDK.
package com.tencent.imsdk;

import org.json.JSONObject;

/**
 * A member's IM profile as the relay reports it.
 */
public class TIMUserProfile {
    private final String nickName;
    private final String faceUrl;

    TIMUserProfile(String nickName, String faceUrl) {
        this.nickName = nickName;
        this.faceUrl = faceUrl;
    }

    /** From the relay's {identifier, nickName, faceUrl}. */
    static TIMUserProfile fromJson(JSONObject json) {
        return new TIMUserProfile(json.optString("nickName"), json.optString("faceUrl"));
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
