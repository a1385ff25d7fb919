// Stand-in for the Tencent IM SDK (com.tencent.imsdk), relaying through the backend stand-in.
// Not the real SDK.
package com.tencent.imsdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * A voice element. A sent one names a local file, uploaded to the relay when the message is
 * sent; a received one names the URL the relay serves it from.
 */
public class TIMSoundElem extends TIMElem {
    private String path = "";
    private String url = "";
    private long duration;

    public void setPath(String path) {
        this.path = path;
    }

    /** Length in seconds. */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    void setUrl(String url) {
        this.url = url;
    }

    /** Fetches the sound from the relay into the file at path. */
    public void getSoundToFile(final String path, final TIMCallBack cb) {
        IMRelay.IO.execute(() -> {
            try {
                IMRelay.download(url, new File(path));
                IMRelay.success(cb);
            } catch (IMRelay.RelayException e) {
                IMRelay.error(cb, e.code, e.getMessage());
            }
        });
    }

    /** Uploads the local file unless the relay already has it. Runs on the relay worker. */
    void upload() throws IMRelay.RelayException {
        if (url.isEmpty()) {
            url = IMRelay.upload(new File(path));
        }
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("type", getType().name()).put("url", url).put("duration", duration);
    }
}
