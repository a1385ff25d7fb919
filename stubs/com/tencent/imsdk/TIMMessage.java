// Stand-in for the Tencent IM SDK (com.tencent.imsdk), relaying through the backend stand-in.
// Not the real SDK.
package com.tencent.imsdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A message: its elements, who sent it, and where it stands. One made with new TIMMessage() is
 * the logged-in user's own; one built from the relay's poll answer is another member's.
 */
public class TIMMessage {
    private static final AtomicLong NEXT_UNIQUE_ID = new AtomicLong(1);

    private final List<TIMElem> elems = new ArrayList<>();
    private final long uniqueId = NEXT_UNIQUE_ID.getAndIncrement();
    private final boolean self;
    private TIMUserProfile senderProfile;
    private TIMConversation conversation;
    private volatile TIMMessageStatus status = TIMMessageStatus.Sending;
    private volatile long timestamp = System.currentTimeMillis() / 1000;
    private volatile String msgId = "";

    public TIMMessage() {
        self = true;
    }

    private TIMMessage(TIMConversation conversation, TIMUserProfile senderProfile) {
        self = false;
        this.conversation = conversation;
        this.senderProfile = senderProfile;
        this.status = TIMMessageStatus.SendSucc;
    }

    /** Adds an element; returns 0 on success, 1 for a null element. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    /** The element at index i, or null when there is none. */
    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public int getElementCount() {
        return elems.size();
    }

    /** The conversation it was sent to or received in; null for one not sent yet. */
    public TIMConversation getConversation() {
        return conversation;
    }

    public boolean isSelf() {
        return self;
    }

    /** The sender's nick name and face: the logged-in user's for an own message. */
    public TIMUserProfile getSenderProfile() {
        return self ? TIMManager.getInstance().getSelfProfile() : senderProfile;
    }

    public TIMMessageStatus status() {
        return status;
    }

    /** A number that tells this message object apart from every other one in this process. */
    public long getMsgUniqueId() {
        return uniqueId;
    }

    /** The relay's id of the message; empty until it is sent. */
    public String getMsgId() {
        return msgId;
    }

    /** Server time in seconds (for an unsent message, the time it was made). */
    public long timestamp() {
        return timestamp;
    }

    void setConversation(TIMConversation conversation) {
        this.conversation = conversation;
    }

    void setStatus(TIMMessageStatus status) {
        this.status = status;
    }

    /** Uploads files its elements name, then returns the "elems" array /im/send takes. */
    JSONArray toRelay() throws IMRelay.RelayException, JSONException {
        JSONArray array = new JSONArray();
        for (TIMElem elem : elems) {
            if (elem instanceof TIMSoundElem) {
                ((TIMSoundElem) elem).upload();
            } else if (elem instanceof TIMImageElem) {
                ((TIMImageElem) elem).upload();
            }
            array.put(elem.toJson());
        }
        return array;
    }

    /** Takes the relay's {seq, time, msgId} for a message it accepted. */
    void sent(JSONObject obj) {
        timestamp = obj.optLong("time", timestamp);
        msgId = obj.optString("msgId", msgId);
        status = TIMMessageStatus.SendSucc;
    }

    /** Builds another member's message from one entry of the relay's poll answer. */
    static TIMMessage fromRelay(TIMConversation conversation, JSONObject item) throws JSONException {
        TIMMessage message = new TIMMessage(conversation, TIMUserProfile.fromJson(item));
        message.timestamp = item.optLong("time", message.timestamp);
        message.msgId = item.optString("msgId");
        Object elems = item.opt("elems");
        JSONArray array = elems instanceof JSONArray ? (JSONArray) elems : new JSONArray(String.valueOf(elems));
        for (int i = 0; i < array.length(); i++) {
            TIMElem elem = TIMElem.fromJson(array.getJSONObject(i));
            if (elem != null) {
                message.elems.add(elem);
            }
        }
        return message;
    }
}
