/*
 * Gathers file helpers: recursive deletion, folder size, the crash-log directory, plain-text read
 * and write under a garvefen folder on shared storage, and downloading images into the external
 * cache. The image download checks a name stored in DeviceCache under the image's key, so a file
 * already fetched for the same URL is reused. It records the name after a new download succeeds.
 * The name-based text read and write only act below Android 10 (Q); from Q on they return empty or
 * do nothing.
 */
package com.garvefen.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.garvefen.okhttp3.Call;
import com.garvefen.sdk.SDKController;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.framework.okhttp.OkHttpUtils;
import com.garvefen.sdk.framework.okhttp.callback.FileCallBack;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {

    private static final String TAG = "FileUtil";
    /**
     * Folder prefix under the storage root, so relative names end up in garvefen/.
     */
    private static final String BC = "garvefen/";

    /**
     * 删除文件或者文件夹
     */
    public static boolean delete(File file) {
        Log.d("", "删除文件-->" + file.getAbsolutePath());

        // Children are removed first, depth first, because a directory must be empty before it can
        // be deleted.
        if (file.isDirectory()) { // 如果是文件夹
            File[] files = file.listFiles();
            if (files != null && files.length != 0) { // 如果文件夹里面有文件
                for (File f : files) {
                    // 递归删除文件夹里面的所有文件
                    if (!delete(f)) {
                        // Stops at the first child that fails and returns false; children already
                        // removed stay removed.
                        return false;
                    }
                }
            }
        }

        return deleteFileSafely(file);
    }

    /**
     * 安全删除文件
     */
    private static boolean deleteFileSafely(File file) {

        if (file != null) {

            // 先重命名再删除
            String tmpPath = file.getParent() + File.separator + System.currentTimeMillis();

            File tmp = new File(tmpPath);

            boolean rename = file.renameTo(tmp);

            boolean delete = tmp.delete();

            // True only when both the rename and the delete succeed; a null file gives false.
            if (rename && delete) {
                return true;
            }
        }

        return false;
    }

    /**
     * Resolves an image to a value for callback.onSuccess: a cached local file, a fresh download,
     * or the URL itself when there is no external cache dir. imageName is the DeviceCache key, and
     * the URL's file name is both the stored value and the name on disk.
     */
    public static void downImageFile(final String imageUrl, final String imageName, final ResultCallback<String> callback) {

        // An empty or null URL fails at once; callback may be null at every exit.
        if (TextUtils.isEmpty(imageUrl)) {

            if (callback != null) {
                callback.onError("图片链接image_url：" + imageUrl);
            }
            return;
        }

        Activity activity = SDKController.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onError("Activity异常！！！");
            }
            return;
        }

        final String fileName = OfficialAccountHelper.getUrlFileName(imageUrl);
        LogUtil.debug(TAG, "urlFileName:" + fileName);

        File cacheDir = activity.getExternalCacheDir();
        // Without an external cache, the original URL is handed back as the success value, so
        // callers get a remote URL instead of a local path.
        if (cacheDir == null || !cacheDir.exists()) {
            if (callback != null) {
                callback.onSuccess(imageUrl);
            }
            return;
        }

        DeviceCache cache = DeviceCache.getInstance();
        final String cachedFileName = cache.get(imageName);
        // Cache hit needs the stored name for imageName to equal the URL's file name and the file
        // to still exist; a changed URL forces a new download.
        if (!TextUtils.isEmpty(cachedFileName)
                && cachedFileName.equals(fileName)) {
            File cachedFile = new File(cacheDir, cachedFileName);
            if (cachedFile.exists()) {
                if (callback != null) {
                    callback.onSuccess(cachedFile.getPath());
                }
                return;
            }
        }

        LogUtil.debug(TAG, "downImageFile() down:" + imageUrl);
        //down
        OkHttpUtils.get()
                .url(imageUrl)
                .build()
                .execute(new FileCallBack(cacheDir.getPath(), fileName) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (callback != null) {
                            callback.onError(imageName + "图片下载失败");
                        }
                    }

                    @Override
                    public void onResponse(File response, int id) {

                        //缓存图片名
                        DeviceCache cache = DeviceCache.getInstance();
                        // The name is recorded only after a successful download, so failures never
                        // update the cache entry and the next call tries again.
                        cache.put(imageName, fileName);

                        if (callback != null) {
                            callback.onSuccess(response.getPath());
                        }
                    }

                });

    }

    //文件夹大小(字节)
    public static long getFolderSize(File file) {

        long size = 0;
        try {
            File[] children = file.listFiles();

            // listFiles is null for a plain file or an unreadable folder, which gives size 0.
            if (children == null) {
                return 0;
            }

            for (File child : children) {
                // 如果下面还有文件
                if (child.isDirectory()) {
                    // Sums recursively: files of 10 and 20 bytes plus a subfolder holding 5 bytes
                    // gives 35.
                    size = size + getFolderSize(child);
                } else {
                    size = size + child.length();
                }
            }

        } catch (Exception e) {
            // On an exception, the total so far is returned.
            e.printStackTrace();
        }

        return size;
    }

    //日志存储的地址
    public static String getLogPath(Context context) {

        File file;
        // Below Android 10 the log folder is garvefen/log on the shared storage root; from 10 on
        // it is the app's own external files dir, which may be null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            file = new File(Environment.getExternalStorageDirectory(), BC + "log");
        else
            file = context.getExternalFilesDir(BC + "log");

        // mkdir creates only the last level, so on older versions "garvefen" must already exist.
        // Otherwise, or when no external dir is available, internal files dir is used.
        if(file == null || !(file.exists() || file.mkdir())){
            file = context.getFilesDir();
        }
        Log.d(TAG, "getLogPath:" + file.getPath());
        return file.getPath();
    }

    /**
     * 读取文本文件到字符串
     *
     * @param fileName (fileName:不包含根目录路径)
     * @return 文本文件内容
     */
    public static String readTextFile(String fileName) {

        // From Android 10 on, this returns an empty string without touching storage, the same
        // result as a missing file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            return "";

        // Reads storage root + garvefen/ + fileName.
        File file = new File(Environment.getExternalStorageDirectory(), BC + fileName);
        if (!file.exists())
            return "";
        return readTextFile(file);
    }

    /**
     * 写文本文件
     *
     * @param text     字符串
     * @param fileName (fileName:不包含根目录路径)
     */
    public static void writeTextFile(String text, String fileName) {
        // From Android 10 on, nothing is written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            return;
        DataOutputStream dos = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory(), BC + fileName);
            // Creates missing parent folders first; if that fails, nothing is written and nothing
            // is logged.
            if (file.getParentFile() != null && (file.getParentFile().exists() || file.getParentFile().mkdirs())) {
                dos = new DataOutputStream(new FileOutputStream(file));
                // Overwrites the whole file with the text's bytes in the platform default charset.
                dos.write(text.getBytes());
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception:" + e.getMessage());
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (Exception ex) {
                    Log.e(TAG, "Exception:" + ex.getMessage());
                }

            }

        }
    }


    /**
     * 读取文本文件到字符串
     *
     * @param file 文件
     * @return 文本文件内容
     */
    public static String readTextFile(File file) {
        String content = "";
        InputStream is = null;
        BufferedReader reader = null;
        try {

            is = new FileInputStream(file);
            StringBuilder sb = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(is));
            // Every line, the last included, gets \r\n appended, so a file holding lines a and b
            // returns "a\r\nb\r\n" even without a final newline.
            for (String line; (line = reader.readLine()) != null; ) {
                sb.append(line).append("\r\n");
            }
            // Any read error leaves content as the empty string, the same result as an empty file.
            content = sb.toString();
        } catch (Exception e) {

            Log.e(TAG, "Exception:" + e.getMessage());
        } finally {
            try {
                if (is != null)
                    is.close();
                if (reader != null)
                    reader.close();
            } catch (Exception e) {
                Log.e(TAG, "Exception:" + e.getMessage());
            }

        }
        return content;
    }
}
