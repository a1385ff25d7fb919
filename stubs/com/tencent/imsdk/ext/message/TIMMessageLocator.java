// Stand-in for the Tencent IM SDK's message extension (com.tencent.imsdk.ext.message).
// Not the real SDK.
package com.tencent.imsdk.ext.message;

/**
 * Names one relayed message: the group it went to and the relay's id of it.
 */
public class TIMMessageLocator {
    final String peer;
    final String msgId;

    public TIMMessageLocator(String peer, String msgId) {
        this.peer = peer;
        this.msgId = msgId;
    }
}
