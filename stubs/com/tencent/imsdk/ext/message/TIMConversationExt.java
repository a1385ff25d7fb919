// Stand-in for the Tencent IM SDK's message extension (com.tencent.imsdk.ext.message): the local
// message store of a conversation. Not the real SDK.
package com.tencent.imsdk.ext.message;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;

import java.util.List;

public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /** The messages the conversation keeps locally, oldest first. */
    public List<TIMMessage> getLocalMessages() {
        return conversation.getLocalMessages();
    }

    /** Empties the local store; cb hears it on the main thread. */
    public void deleteLocalMessage(final TIMCallBack cb) {
        conversation.deleteLocalMessages();
        new Handler(Looper.getMainLooper()).post(cb::onSuccess);
    }

    /** From now on, messages sent or received are not kept in the local store. */
    public void disableStorage() {
        conversation.disableStorage();
    }
}
