// Stand-in for the Tencent IM SDK's message extension (com.tencent.imsdk.ext.message).
// Not the real SDK.
package com.tencent.imsdk.ext.message;

/**
 * An unsent draft of a conversation. The app only names the type (ChatView.showDraft); the relay
 * keeps no drafts, so nothing hands one out and it carries nothing.
 */
public class TIMMessageDraft {
}
