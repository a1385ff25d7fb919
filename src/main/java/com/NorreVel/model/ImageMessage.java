/*
 * Wraps an image element of an IM message, either received or built from a local file for sending.
 * The sending constructor runs the path through reduced, which decodes a large picture at a
 * power-of-two sample size and writes a JPEG copy to the cache. Whenever reading the bounds,
 * decoding or writing fails, reduced falls back to the given path. getImageFile and fetchImage
 * build the same cache path from the first image's UUID, so a fetched picture is found there
 * afterwards.
 */
package com.NorreVel.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.NorreVel.R;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * An image message. Unless the original is asked for, a picture larger than MAX_SIDE pixels is
 * sent as a smaller JPEG copy.
 */
public class ImageMessage extends Message {
    private static final int MAX_SIDE = 1280;

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    public ImageMessage(String path, boolean isOri) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        // With isOri true the file is sent untouched, whatever its size.
        elem.setPath(isOri ? path : reduced(path));
        message.addElement(elem);
    }

    /** The file the picture is in: the sent file of an own image, else the fetched copy. */
    public String getImageFile() {
        TIMImageElem elem = (TIMImageElem) message.getElement(0);
        if (isSelf()) {
            return elem.getPath();
        }
        List<TIMImage> images = elem.getImageList();
        // An element without image entries yields null rather than a path.
        return images.isEmpty() ? null : FileUtil.getCacheFilePath(images.get(0).getUuid());
    }

    /** Fetches a received picture into getImageFile(). */
    public void fetchImage(TIMCallBack callBack) {
        TIMImage image = ((TIMImageElem) message.getElement(0)).getImageList().get(0);
        image.getImage(FileUtil.getCacheFilePath(image.getUuid()), callBack);
    }

    @Override
    public String getSummary(Context context) {
        return context.getString(R.string.chat_image);
    }

    private static String reduced(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // When the file can't be read as an image the decoder reports -1 for both bounds, so side
        // is -1 and the original path is returned.
        int side = Math.max(options.outWidth, options.outHeight);
        if (side <= MAX_SIDE) {
            return path;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size until the longest side fits; e.g. for 4000 px, 4000/2 = 2000
        // still exceeds 1280 and 4000/4 = 1000 fits, so inSampleSize ends at 4.
        while (side / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        // The timestamp in the name keeps each reduced copy apart from earlier ones.
        File out = new File(FileUtil.getCacheFilePath("image" + System.currentTimeMillis() + ".jpg"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
            return out.getAbsolutePath();
        } catch (IOException e) {
            Log.w("ImageMessage", "cannot write " + out, e);
            // A failed write still sends the picture, at its original size.
            return path;
        } finally {
            bitmap.recycle();
        }
    }
}
