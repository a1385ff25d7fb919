// Stand-in for the Tencent IM SDK (com.tencent.imsdk), relaying through the backend stand-in.
// Not the real SDK.
package com.tencent.imsdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * An image element. A sent one names a local file, uploaded to the relay when the message is
 * sent; after that, and for a received one, it holds the picture the relay serves.
 */
public class TIMImageElem extends TIMElem {
    private String path = "";
    private String url = "";

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    void setUrl(String url) {
        this.url = url;
    }

    /** The pictures the relay serves for this element: none until a sent image is uploaded. */
    public ArrayList<TIMImage> getImageList() {
        ArrayList<TIMImage> images = new ArrayList<>();
        if (!url.isEmpty()) {
            images.add(new TIMImage(url));
        }
        return images;
    }

    /** Uploads the local file unless the relay already has it. Runs on the relay worker. */
    void upload() throws IMRelay.RelayException {
        if (url.isEmpty()) {
            url = IMRelay.upload(new File(path));
        }
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("type", getType().name()).put("url", url);
    }
}
