/*
 * Streams a successful reply straight to disk on OkHttp's thread and returns the saved file as the
 * result. The file is at destFileDir/destFileName, and the folder is created if missing.
 */
package com.garvefen.sdk.framework.okhttp.callback;

import com.garvefen.okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves the reply body as destFileDir/destFileName and hands over that file.
 */
public abstract class FileCallBack extends Callback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        // Copied in 8 KB chunks, so large downloads are never held in memory whole; OkHttpUtils
        // closes the body again after this returns.
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            // An existing file with the same name is overwritten. If the copy fails, the partly
            // written file is left and the exception reaches onError.
            out.close();
            in.close();
        }
        return file;
    }
}
