// Stand-in for the Tencent IM SDK (com.tencent.imsdk), relaying through the backend stand-in.
// Not the real SDK.
package com.tencent.imsdk;

import java.io.File;

/**
 * One picture of an image element, as the relay serves it.
 */
public class TIMImage {
    private final String url;

    TIMImage(String url) {
        this.url = url;
    }

    /** The last part of the URL, which the relay makes unique per upload. */
    public String getUuid() {
        String uuid = url.substring(url.lastIndexOf('/') + 1);
        return uuid.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /** Fetches the picture into the file at path. */
    public void getImage(final String path, final TIMCallBack cb) {
        IMRelay.IO.execute(() -> {
            try {
                IMRelay.download(url, new File(path));
                IMRelay.success(cb);
            } catch (IMRelay.RelayException e) {
                IMRelay.error(cb, e.code, e.getMessage());
            }
        });
    }
}
