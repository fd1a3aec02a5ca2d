/*
 * Loads images for an ImageView on two background threads and applies the results on the main
 * thread. loadImage records the requested source for the view in pending, queues decode on the
 * executor and posts the bitmap back through mainHandler. There the result is applied only if the
 * view's entry still holds that source, so when a view is reused quickly only its latest request
 * reaches it. The callback, when given, gets onError for an empty source, a failed download or an
 * undecodable image, and onSuccess after the bitmap is set.
 */
package com.garvefen.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.garvefen.sdk.callback.VoidCallback;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads an image from an http(s) URL or a local file path into an ImageView. Decoding runs on a
 * worker thread; the view and the callback are updated on the main thread.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    /**
     * Applied separately to connecting and to reading, 15 seconds each.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Two threads, so at most two images load at once and further requests wait in the queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Daemon threads, so pending loads never keep the process alive.
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Bound to the main looper, so view updates and callbacks run on the UI thread whatever thread
     * called loadImage.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The last source asked for each view. List rows reuse their views, so a late result for an
     * older source must not overwrite a newer one.
     */
    private static final Map<ImageView, String> pending = new WeakHashMap<>();

    public static void loadImage(ImageView imageView, String source) {
        loadImage(imageView, source, null);
    }

    public static void loadImage(final ImageView imageView, final String source, final VoidCallback callback) {
        if (TextUtils.isEmpty(source)) {
            if (callback != null) {
                callback.onError("图片地址为空");
            }
            return;
        }
        synchronized (pending) {
            // Overwrites any earlier source for this view, so the result of that earlier load will
            // be dropped.
            pending.put(imageView, source);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(source);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (pending) {
                            // A result whose source is no longer the view's latest is discarded
                            // without touching the view or calling its callback. The entry is
                            // removed once it is used, so a second identical request that finishes
                            // later is discarded too.
                            if (!source.equals(pending.get(imageView))) {
                                return;
                            }
                            pending.remove(imageView);
                        }
                        if (bitmap == null) {
                            if (callback != null) {
                                callback.onError("图片加载失败：" + source);
                            }
                            return;
                        }
                        imageView.setImageBitmap(bitmap);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String source) {
        // "https" also starts with "http", so both schemes take the network path; anything else is
        // read as a file path.
        if (!source.startsWith("http")) {
            return BitmapFactory.decodeFile(source);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(source).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            InputStream in = connection.getInputStream();
            try {
                // Bad image data gives a null bitmap here, which loadImage reports as an error,
                // the same as a failed connection.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any failure is logged and turned into null rather than thrown, so one bad source
            // does not break the worker's task.
            LogUtil.error(TAG, "loadImage " + source + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
