/*
 * Wraps one shared OkHttpClient with builders for GET and JSON POST requests. Each builder
 * produces a RequestCall, and execute enqueues it on the client. Before the request is sent,
 * execute runs the callback's onBefore. Afterwards it parses the reply on OkHttp's thread and
 * posts onResponse or onError, then onAfter, to the main looper through mainHandler. Only the
 * callback's parse step runs off the main thread.
 */
package com.garvefen.sdk.framework.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.garvefen.okhttp3.Call;
import com.garvefen.okhttp3.MediaType;
import com.garvefen.okhttp3.OkHttpClient;
import com.garvefen.okhttp3.Request;
import com.garvefen.okhttp3.RequestBody;
import com.garvefen.okhttp3.Response;
import com.garvefen.sdk.framework.okhttp.callback.Callback;

import java.io.IOException;

/**
 * Small request helper over one shared OkHttpClient. Requests run asynchronously; every callback
 * method except parseNetworkResponse runs on the main thread.
 */
public class OkHttpUtils {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpUtils instance;

    private final OkHttpClient client;
    private final Handler mainHandler;

    private OkHttpUtils(OkHttpClient client) {
        this.client = client;
        // Every result is delivered through this handler, so callbacks run in the order they were
        // posted.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The first client given is kept; later calls return the existing instance.
     */
    public static synchronized OkHttpUtils initClient(OkHttpClient client) {
        // If getInstance has already made the default client, a later initClient is ignored, so it
        // must run before the first request for its client to take effect.
        if (instance == null) {
            instance = new OkHttpUtils(client);
        }
        return instance;
    }

    /**
     * Before initClient has run, a client with OkHttp's defaults is used.
     */
    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils(new OkHttpClient());
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostJsonBuilder postJson() {
        return new PostJsonBuilder();
    }

    /**
     * Runs the task at once when already on the main thread, otherwise posts it there.
     */
    public void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    private <T> void sendSuccess(final T result, final Callback<T> callback, final int id) {
        // Always posted, because this is only reached from OkHttp's callback thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result, id);
                callback.onAfter(id);
            }
        });
    }

    private <T> void sendFailure(final Call call, final Exception e, final Callback<T> callback, final int id) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }

    public static class GetBuilder {
        private String url;

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(url).get().build());
        }
    }

    /**
     * POST with a JSON text body.
     */
    public static class PostJsonBuilder {
        private String url;
        private String content;

        public PostJsonBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostJsonBuilder content(String content) {
            this.content = content;
            return this;
        }

        public RequestCall build() {
            // Sent with a UTF-8 JSON media type; the text itself is not checked to be JSON.
            RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
            return new RequestCall(new Request.Builder().url(url).post(body).build());
        }
    }

    public static class RequestCall {
        // No caller tags its requests, so every request carries id 0.
        private final int id = 0;
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /**
         * onBefore runs first on the main thread; then either onResponse or onError, each
         * followed by onAfter. A reply whose HTTP status is not 2xx counts as an error.
         */
        public <T> void execute(final Callback<T> callback) {
            // Uses the shared client, creating the default one if initClient never ran.
            final OkHttpUtils utils = getInstance();
            // When called on the main thread, onBefore runs before the request is enqueued.
            // Otherwise it is posted ahead of any result on the same handler, so it still comes
            // first.
            utils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onBefore(id);
                }
            });
            utils.getOkHttpClient().newCall(request).enqueue(new com.garvefen.okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    utils.sendFailure(call, e, callback, id);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // A non-2xx reply becomes an IOException such as "HTTP 404 Not Found", and
                        // parseNetworkResponse is never called for it.
                        if (!response.isSuccessful()) {
                            utils.sendFailure(call, new IOException("HTTP " + response.code() + " "
                                    + response.message()), callback, id);
                            return;
                        }
                        // Runs on OkHttp's thread, so heavy work such as writing a file stays off
                        // the main thread.
                        T result = callback.parseNetworkResponse(response, id);
                        utils.sendSuccess(result, callback, id);
                    } catch (Exception e) {
                        utils.sendFailure(call, e, callback, id);
                    } finally {
                        // The body is closed as soon as parsing returns, so parseNetworkResponse
                        // must read everything it needs before returning.
                        if (response.body() != null) {
                            response.body().close();
                        }
                    }
                }
            });
        }
    }
}
