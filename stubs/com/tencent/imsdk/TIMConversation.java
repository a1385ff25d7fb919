// Stand-in for the Tencent IM SDK (com.tencent.imsdk), relaying through the backend stand-in.
// Not the real SDK.
package com.tencent.imsdk;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A group conversation: sends to the group through the relay, fetches what the other members
 * sent since it was opened, and keeps the messages in a local (in-memory) store until that is
 * deleted or disabled.
 */
public class TIMConversation {
    private final String peer;
    /** Server time (s) when the conversation was opened; older group messages are not fetched. */
    private final long openedAt = System.currentTimeMillis() / 1000;
    /** Highest relay sequence number fetched so far; touched by the polling thread only. */
    private long lastSeq;
    private final List<TIMMessage> localMessages = new ArrayList<>();
    private volatile boolean storageEnabled = true;

    TIMConversation(String peer) {
        this.peer = peer;
    }

    /** The group id. */
    public String getPeer() {
        return peer;
    }

    /** Sends msg as the logged-in user; cb hears the result on the main thread. */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        msg.setConversation(this);
        msg.setStatus(TIMMessageStatus.Sending);
        IMRelay.IO.execute(() -> {
            TIMManager manager = TIMManager.getInstance();
            String identifier = manager.identifier();
            try {
                if (identifier == null) {
                    throw new IMRelay.RelayException(IMRelay.ERR_NOT_LOGGED_IN, "not logged in");
                }
                if (msg.getElementCount() == 0) {
                    throw new IMRelay.RelayException(IMRelay.ERR_BAD_MESSAGE, "message has no elements");
                }
                Map<String, String> form = new HashMap<>();
                form.put("identifier", identifier);
                form.put("userSig", manager.userSig());
                form.put("peer", peer);
                form.put("elems", msg.toRelay().toString());
                Object obj = IMRelay.post("/im/send", form);
                msg.sent(obj instanceof JSONObject ? (JSONObject) obj : new JSONObject());
                store(msg);
                IMRelay.success(cb, msg);
            } catch (IMRelay.RelayException e) {
                msg.setStatus(TIMMessageStatus.SendFail);
                IMRelay.error(cb, e.code, e.getMessage());
            } catch (JSONException e) {
                msg.setStatus(TIMMessageStatus.SendFail);
                IMRelay.error(cb, IMRelay.ERR_BAD_MESSAGE, e.toString());
            }
        });
    }

    /**
     * Fetches the group's messages newer than the last fetch, leaving out the user's own. Runs on
     * the polling thread.
     */
    List<TIMMessage> poll(String identifier, String userSig) throws IMRelay.RelayException {
        Map<String, String> form = new HashMap<>();
        form.put("identifier", identifier);
        form.put("userSig", userSig);
        form.put("peer", peer);
        form.put("since", String.valueOf(lastSeq));
        Object obj = IMRelay.post("/im/poll", form);
        List<TIMMessage> received = new ArrayList<>();
        if (!(obj instanceof JSONArray)) {
            return received;
        }
        JSONArray items = (JSONArray) obj;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null || item.optLong("seq") <= lastSeq) {
                continue;
            }
            lastSeq = item.optLong("seq");
            if (item.optLong("time") < openedAt || identifier.equals(item.optString("sender"))) {
                continue;
            }
            try {
                TIMMessage message = TIMMessage.fromRelay(this, item);
                store(message);
                received.add(message);
            } catch (JSONException e) {
                Log.w("TIMConversation", "unreadable message in " + peer + ": " + item, e);
            }
        }
        return received;
    }

    private void store(TIMMessage message) {
        if (storageEnabled) {
            synchronized (localMessages) {
                localMessages.add(message);
            }
        }
    }

    /** The messages in the local store, oldest first (used by TIMConversationExt). */
    public List<TIMMessage> getLocalMessages() {
        synchronized (localMessages) {
            return new ArrayList<>(localMessages);
        }
    }

    /** Empties the local store; the removed messages read as HasDeleted (used by TIMConversationExt). */
    public void deleteLocalMessages() {
        synchronized (localMessages) {
            for (TIMMessage message : localMessages) {
                message.setStatus(TIMMessageStatus.HasDeleted);
            }
            localMessages.clear();
        }
    }

    /** Stops keeping messages in the local store (used by TIMConversationExt). */
    public void disableStorage() {
        storageEnabled = false;
    }
}
