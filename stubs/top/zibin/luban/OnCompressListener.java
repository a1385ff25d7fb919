// Stand-in for the Luban library (top.zibin.luban): callbacks of the small JPEG recompressor. Not the real SDK.
package top.zibin.luban;

import java.io.File;

/** All three are called on the main thread. */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
