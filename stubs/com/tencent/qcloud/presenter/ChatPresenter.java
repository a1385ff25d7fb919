// Stand-in for the Tencent IM demo layer (com.tencent.qcloud), written for this app from its
// callers. Not the real SDK.
package com.tencent.qcloud.presenter;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.qcloud.viefeatures.ChatView;

import java.util.List;

/**
 * Drives a ChatView for one conversation: start() shows what the conversation keeps locally,
 * sendMessage() sends and reports the result, stop() detaches the view so that results arriving
 * later are not reported to it.
 */
public class ChatPresenter {
    private final ChatView view;
    private final TIMConversation conversation;
    private boolean started;

    public ChatPresenter(ChatView view, String identify, TIMConversationType type) {
        this.view = view;
        this.conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    public void start() {
        started = true;
        List<TIMMessage> stored = new TIMConversationExt(conversation).getLocalMessages();
        if (!stored.isEmpty()) {
            view.showMessage(stored);
        }
    }

    public void stop() {
        started = false;
    }

    public void sendMessage(final TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                if (started) {
                    view.onSendMessageFail(code, desc, message);
                }
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                if (started) {
                    view.onSendMessageSuccess(sent);
                }
            }
        });
    }
}
