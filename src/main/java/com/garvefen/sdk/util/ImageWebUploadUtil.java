/*
 * Serves a web page's file-upload request with an image picked from the device.
 * openImageChooserActivity starts the system picker under request code 107, and the host must
 * forward its activity results to onActivityResult. That method reads the picked Uri, decodes the
 * image, writes it to a file in ImageCompressor's folder and compresses it. The finished file's
 * Uri goes to whichever of the two static pending callbacks is set, and each is cleared after it
 * is answered. Error paths show a toast and answer the callbacks with null.
 */
package com.garvefen.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.garvefen.sdk.framework.compress.CompressCallback;
import com.garvefen.sdk.framework.compress.ImageCompressor;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * webView的上传图片工具类
 */
public class ImageWebUploadUtil {

    private static final String TAG = "ImageWebUploadUtil";

    private static final int REQUEST_CODE_FILE_CHOOSER = 107;

    /**
     * Pending answers for the page, one taking a single Uri and one an array; each holds one
     * callback, so setting it again replaces the earlier one.
     */
    public static ValueCallback<Uri> uploadMessage;
    public static ValueCallback<Uri[]> uploadMessageAboveL;

    public static void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent intent) {

        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Results for other request codes are ignored, so every activity result can be passed in.
        if (REQUEST_CODE_FILE_CHOOSER != requestCode) {
            return;
        }
        // A cancelled pick or a missing intent answers the page with null.
        if (Activity.RESULT_OK != resultCode || null == intent) {
            onResultError(activity, "图片回调获取失败，请重试~~");
            return;
        }

        Uri uri;
        // Above KitKat the Uri is parsed from the data string; otherwise getData is used. Either
        // may be null, which handlePickedImage reports.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            uri = intent.getDataString() == null ? null : Uri.parse(intent.getDataString());
        } else {
            uri = intent.getData();
        }

        handlePickedImage(activity, uri);
    }

    /**
     * Shows the toast first, then sends null to each set callback and clears it, so a later result
     * is not sent to a stale callback.
     */
    private static void onResultError(Activity activity, String desc) {

        ToastUtil.show(activity, desc);
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }

        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
    }

    private static void openImageChooser(final Activity activity) {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE_FILE_CHOOSER);

    }

    public static void openImageChooserActivity(Activity activity) {
        openImageChooser(activity);
    }

    private static void handlePickedImage(final Activity activity, Uri uri) {

        if (null == uri) {
            onResultError(activity, "图片Uri地址获取失败，请重试~~");
            return;
        }

        try {
            // Opens the picked content read-only through the content resolver; a null descriptor
            // ends the call here.
            ParcelFileDescriptor parcelFileDescriptor = activity.getContentResolver().openFileDescriptor(uri, "r");
            if (parcelFileDescriptor == null) {
                return;
            }

            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            // Decodes the whole image at full size. An undecodable image gives a null bitmap, and
            // the compress call below then throws into the catch at the end.
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);

            parcelFileDescriptor.close();

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
            // The file name is Image plus the current local time down to seconds.
            String imageName = String.format("Image%s.jpg", dateFormat.format(new Date()));

            File image = new File(ImageCompressor.getImageDir(activity), imageName);
            try (FileOutputStream out = new FileOutputStream(image)) {
                // The bitmap is written as PNG data, and try-with-resources closes the stream.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
            }

            //进行 图片处理
            ImageCompressor.compress(activity, image.getPath(), new CompressCallback() {

                @Override
                public void onError() {

                    onResultError(activity, "图片压缩失败，请重试~~");
                }

                @Override
                public void onSuccess(File file) {
                    LogUtil.error(TAG, "回调：" + file.getPath());

                    // Both callbacks are answered if both are set, and each is cleared after use.
                    if (uploadMessageAboveL != null) {
                        uploadMessageAboveL.onReceiveValue(new Uri[]{Uri.fromFile(file)});
                        uploadMessageAboveL = null;
                    }

                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(Uri.fromFile(file));
                        uploadMessage = null;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure from opening to saving the image ends in an error toast and null
            // answers.
            onResultError(activity, "图片处理异常，请重试~~");
        }

    }
}
