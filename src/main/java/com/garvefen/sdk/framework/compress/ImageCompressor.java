/*
 * Shrinks an image file and rewrites it as a JPEG on the calling thread. compress first reads only
 * the image size, then decodes with power-of-two subsampling. If the result is still too large, it
 * scales it so the longer side is exactly MAX_SIDE. It then writes the file into getImageDir and
 * reports through the callback once.
 */
package com.garvefen.sdk.framework.compress;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garvefen.sdk.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shrinks a picture the player picked for a web page upload: the longer side is cut down to
 * MAX_SIDE pixels and the result is saved as a JPEG in getImageDir(activity).
 */
public class ImageCompressor {

    private static final String TAG = "ImageCompressor";
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * A writable folder for picked and compressed pictures, inside the app's cache.
     */
    public static File getImageDir(Activity activity) {
        // The external cache can be null when shared storage is unavailable; the internal cache is
        // the fallback.
        File base = activity.getExternalCacheDir();
        if (base == null) {
            base = activity.getCacheDir();
        }
        File dir = new File(base, "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static void compress(Activity activity, String path, CompressCallback callback) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        // A missing or undecodable file leaves the sizes non-positive and is reported before any
        // pixels are read.
        if (longer <= 0) {
            callback.onError();
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Picks the largest power of two that keeps the halved side at or above MAX_SIDE. For
        // example, 4000x3000 gives a sample size of 2, which decodes to 2000x1500 because 4000/4 =
        // 1000 is below 1280.
        while (longer / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            callback.onError();
            return;
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Continuing the example, 2000x1500 is scaled by 0.64 to 1280x960. Images already at or
        // below MAX_SIDE keep their size and are only re-encoded.
        if (side > MAX_SIDE) {
            float scale = (float) MAX_SIDE / side;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            // The source is recycled only when a separate bitmap came back, so the bitmap still in
            // use is never freed.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }

        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // For example, "IMG_1.png" becomes "IMG_1_compressed.jpg". A name starting with its only
        // dot, such as ".jpg", is kept whole.
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        // A second picture with the same base name overwrites the earlier output.
        File out = new File(getImageDir(activity), name + "_compressed.jpg");
        try {
            FileOutputStream stream = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "compress " + path + ": " + e);
            callback.onError();
            return;
        } finally {
            // Freed on success and failure alike; the caller gets only the file.
            bitmap.recycle();
        }
        callback.onSuccess(out);
    }
}
