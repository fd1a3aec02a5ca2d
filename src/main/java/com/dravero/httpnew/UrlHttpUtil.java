/*
 * Runs plain HTTP GET and form-encoded POST requests off the main thread and reports the outcome
 * on it. Both get and post end in request, which queues a task on a shared thread pool. That task
 * opens the connection, writes the body if there is one, reads the status and text, and passes
 * them to deliverResponse or deliverFailure. Those two methods repost onto the main looper's
 * handler, so each request ends in one callback on the UI thread.
 */
package com.dravero.httpnew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Small HTTP helper over HttpURLConnection. Requests run on a background thread; the body of a 2xx
 * answer goes to onResponse, anything else to onFailure, both on the main thread.
 */
public class UrlHttpUtil {
    /**
     * Applied separately as the connect timeout and the read timeout, in milliseconds (15,000 = 15
     * s); hitting either ends in onFailure with code -1.
     */
    private static final int TIMEOUT = 15 * 1000;

    /**
     * A cached pool gives each request an idle thread or a new one, so requests run in parallel
     * and their callbacks may arrive in any order.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper so callbacks run on the UI thread, whichever worker finished the
     * request.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A null body tells request not to set doOutput or a content type.
     */
    public static void get(Context context, String url, CallBackString callBack) {
        request(url, "GET", null, callBack);
    }

    /**
     * Sends params as an application/x-www-form-urlencoded body.
     */
    public static void post(Context context, String url, HashMap<String, String> params, CallBackString callBack) {
        // Builds key=value pairs joined by '&', with both sides URL-encoded as UTF-8; e.g. {a="1
        // 2"} becomes a=1+2. Pair order follows the HashMap's iteration, which is unspecified.
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // A null value is sent as an empty string (key=) rather than as the text null.
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            // Any failure while building the body, including a null params map, is reported as
            // code -1 on the main thread and no request is made.
            deliverFailure(callBack, -1, e.toString());
            return;
        }
        // An empty map still sends a POST, with an empty body.
        request(url, "POST", body.toString(), callBack);
    }

    private static void request(final String url, final String method, final String body, final CallBackString callBack) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Declared outside the try so finally can disconnect even when a later step
                // throws.
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method);
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    // Only POST passes a body; it has to be written before getResponseCode, which
                    // completes the request.
                    if (body != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    // getResponseCode connects if needed (for GET it is what sends the request)
                    // and blocks until the status arrives or a timeout fires.
                    int code = conn.getResponseCode();
                    // For 4xx and 5xx codes getInputStream throws, so the error stream is read
                    // instead; that stream can be null when no body came, which gives an empty
                    // text.
                    InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    String text = in == null ? "" : readAll(in);
                    // Only 2xx counts as success; any other status goes to onFailure with the body
                    // as message, e.g. a 304 reaches onFailure(304, text).
                    if (code >= 200 && code < 300) {
                        deliverResponse(callBack, text);
                    } else {
                        deliverFailure(callBack, code, text);
                    }
                } catch (Exception e) {
                    // A malformed URL, a timeout or an I/O error lands here with code -1 and the
                    // exception's text as message.
                    deliverFailure(callBack, -1, e.toString());
                } finally {
                    if (conn != null) {
                        // Releases the connection whether the request succeeded or failed.
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Copies in 4 KB chunks and decodes the whole buffer as UTF-8 only at the end, so a multibyte
     * character split across two chunks is still decoded correctly.
     */
    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static void deliverResponse(final CallBackString callBack, final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The null check runs on the main thread, so a null callback makes the request
                // fire-and-forget.
                if (callBack != null) {
                    callBack.onResponse(text);
                }
            }
        });
    }

    private static void deliverFailure(final CallBackString callBack, final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onFailure(code, message);
                }
            }
        });
    }
}
