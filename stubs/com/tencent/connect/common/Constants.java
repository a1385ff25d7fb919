// Stand-in for the QQ open SDK's constants (com.tencent.connect.common.Constants): the request codes
// of QQ share results. Not the real SDK.
package com.tencent.connect.common;

public class Constants {
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
}
