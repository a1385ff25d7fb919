// Stand-in for the Tencent IM SDK (com.tencent.imsdk): log-in, group conversations and message
// listeners over the IM relay of the backend stand-in. While a user is logged in and a listener is
// registered, a background thread polls every open group conversation about once a second and
// hands the other members' messages to the listeners on the main thread. Not the real SDK.
package com.tencent.imsdk;

import android.util.Log;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final long POLL_INTERVAL_MS = 1000;
    private static final TIMManager INSTANCE = new TIMManager();

    private final Map<String, TIMConversation> conversations = new ConcurrentHashMap<>();
    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private volatile String identifier;
    private volatile String userSig;
    private volatile TIMUserProfile selfProfile = new TIMUserProfile("", "");
    private Thread poller;

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** Logs in with the relay: userSig must be the sig the server handed to this identifier. */
    public void login(final String identifier, final String userSig, final TIMCallBack cb) {
        IMRelay.IO.execute(() -> {
            Map<String, String> form = new HashMap<>();
            form.put("identifier", identifier);
            form.put("userSig", userSig);
            try {
                Object obj = IMRelay.post("/im/login", form);
                if (obj instanceof JSONObject) {
                    selfProfile = TIMUserProfile.fromJson((JSONObject) obj);
                }
                this.userSig = userSig;
                this.identifier = identifier;
                startPolling();
                IMRelay.success(cb);
            } catch (IMRelay.RelayException e) {
                IMRelay.error(cb, e.code, e.getMessage());
            }
        });
    }

    /** The open conversation with the group peer, opened now if it is not. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        TIMConversation conversation = conversations.get(peer);
        if (conversation == null) {
            conversation = new TIMConversation(peer);
            TIMConversation earlier = conversations.putIfAbsent(peer, conversation);
            if (earlier != null) {
                conversation = earlier;
            }
        }
        return conversation;
    }

    /** Closes the conversation with peer and empties its local store; false if it was not open. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        TIMConversation conversation = conversations.remove(peer);
        if (conversation == null) {
            return false;
        }
        conversation.deleteLocalMessages();
        return true;
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
        startPolling();
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    String identifier() {
        return identifier;
    }

    String userSig() {
        return userSig;
    }

    TIMUserProfile getSelfProfile() {
        return selfProfile;
    }

    void setSelfProfile(TIMUserProfile profile) {
        selfProfile = profile;
    }

    private synchronized void startPolling() {
        if (identifier == null || listeners.isEmpty() || (poller != null && poller.isAlive())) {
            return;
        }
        poller = new Thread(this::pollLoop, "im-poll");
        poller.setDaemon(true);
        poller.start();
    }

    private void pollLoop() {
        while (identifier != null && !listeners.isEmpty()) {
            for (TIMConversation conversation : conversations.values()) {
                try {
                    for (final TIMMessage message : conversation.poll(identifier, userSig)) {
                        IMRelay.MAIN.post(() -> dispatch(message));
                    }
                } catch (IMRelay.RelayException e) {
                    Log.w("TIMManager", "poll " + conversation.getPeer() + " failed: " + e.code + " " + e.getMessage());
                }
            }
            try {
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Hands one message to the listeners in the order they were added, on the main thread. */
    private void dispatch(TIMMessage message) {
        TIMConversation conversation = message.getConversation();
        if (conversations.get(conversation.getPeer()) != conversation) {
            return; // closed since it was fetched
        }
        List<TIMMessage> msgs = Collections.singletonList(message);
        for (TIMMessageListener listener : listeners) {
            if (listener.onNewMessages(msgs)) {
                return;
            }
        }
    }
}
