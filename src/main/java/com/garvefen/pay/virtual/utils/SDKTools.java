/*
 * Reads a file from the app's assets into one UTF-8 string, for the plugin config loader.
 */
package com.garvefen.pay.virtual.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SDKTools {

    private static final String TAG = SDKTools.class.getSimpleName();

    /**
     * 读取 assets 下的配置文件
     *
     * @return the whole text of the file, or null when it cannot be read
     */
    public static String getAssetConfigs(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4 KB chunks and decodes once at the end, so multibyte characters split
            // across chunks stay intact; an empty file returns an empty string, not null.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            LOG.d(TAG, "getAssetConfigs " + fileName + " : " + e);
            // A missing asset ends here as well, so callers see null for a file that is missing
            // and for one that cannot be read.
            return null;
        } finally {
            if (in != null) {
                try {
                    // A failure while closing is ignored so that it cannot replace the text
                    // already returned.
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
