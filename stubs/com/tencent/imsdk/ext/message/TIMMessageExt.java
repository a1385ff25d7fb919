// Stand-in for the Tencent IM SDK's message extension (com.tencent.imsdk.ext.message).
// Not the real SDK.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {
    private final TIMMessage message;

    public TIMMessageExt(TIMMessage message) {
        this.message = message;
    }

    /** Whether the locator names this message: same group and same relay id. */
    public boolean checkEquals(TIMMessageLocator locator) {
        return locator != null && message.getConversation() != null && !message.getMsgId().isEmpty()
                && message.getMsgId().equals(locator.msgId)
                && message.getConversation().getPeer().equals(locator.peer);
    }
}
