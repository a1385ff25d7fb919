// Stand-in for the Tencent IM SDK (com.tencent.imsdk), relaying through the backend stand-in.
// Not the real SDK.
package com.tencent.imsdk;

/**
 * Where a message stands: being sent, sent (or received), failed, or removed from local storage.
 */
public enum TIMMessageStatus {
    Sending, SendSucc, SendFail, HasDeleted
}
