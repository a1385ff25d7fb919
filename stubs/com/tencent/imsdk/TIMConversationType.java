// Stand-in for the Tencent IM SDK (com.tencent.imsdk), relaying through the backend stand-in.
// Not the real SDK.
package com.tencent.imsdk;

/**
 * Kind of conversation. The relay knows group conversations only: the peer is the group id.
 */
public enum TIMConversationType {
    Group
}
