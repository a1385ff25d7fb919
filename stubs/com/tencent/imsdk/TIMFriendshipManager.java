// Stand-in for the Tencent IM SDK (com.tencent.imsdk): profiles, fetched from the IM relay of the
// backend stand-in. Not the real SDK.
package com.tencent.imsdk;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /** The logged-in user's nick name and face, as the relay has them (POST /im/profile). */
    public void getSelfProfile(final TIMValueCallBack<TIMUserProfile> cb) {
        IMRelay.IO.execute(() -> {
            TIMManager manager = TIMManager.getInstance();
            if (manager.identifier() == null) {
                IMRelay.error(cb, IMRelay.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            Map<String, String> form = new HashMap<>();
            form.put("identifier", manager.identifier());
            form.put("userSig", manager.userSig());
            try {
                Object obj = IMRelay.post("/im/profile", form);
                TIMUserProfile profile = TIMUserProfile.fromJson(obj instanceof JSONObject ? (JSONObject) obj : new JSONObject());
                manager.setSelfProfile(profile);
                IMRelay.success(cb, profile);
            } catch (IMRelay.RelayException e) {
                IMRelay.error(cb, e.code, e.getMessage());
            }
        });
    }
}
