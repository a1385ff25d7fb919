// Stand-in for the Tencent IM SDK (com.tencent.imsdk), relaying through the backend stand-in.
// Not the real SDK.
package com.tencent.imsdk;

/**
 * Kind of a message element; the name is the "type" the relay carries for it.
 */
public enum TIMElemType {
    Text, Image, Sound, Custom
}
