/*
 * Interceptor that, when its builder enables it, writes one log entry for the outgoing request and
 * one for the response, in the detail the Level asks for. It keeps the Builder itself and reads
 * its fields on every call, so settings changed on the builder after build() still take effect.
 * Response bodies are read through peekBody, which leaves the original body for the caller.
 */
package com.garvefen.sdk.framework.okhttp.log;

import android.util.Log;

import com.garvefen.okhttp3.Interceptor;
import com.garvefen.okhttp3.Request;
import com.garvefen.okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okio.Buffer;

/**
 * Prints each request and its response to the Android log when loggable.
 */
public class LoggingInterceptor implements Interceptor {

    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!builder.loggable) {
            // When logging is off, the request passes through with no text built and no timing.
            return chain.proceed(request);
        }
        Log.println(builder.priority, builder.requestTag, requestText(request));
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // The timing spans only chain.proceed, so the request log and the response formatting
        // below are not counted.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        Log.println(builder.priority, builder.responseTag, responseText(response, tookMs));
        return response;
    }

    private String requestText(Request request) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append(request.method()).append(' ').append(request.url());
        if (builder.level != Level.BASIC) {
            sb.append('\n').append(request.headers());
        }
        if (builder.level == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            // The request body is copied into a local buffer to get its text, which is decoded as
            // UTF-8.
            request.body().writeTo(buffer);
            sb.append('\n').append(buffer.readUtf8());
        }
        return sb.toString();
    }

    private String responseText(Response response, long tookMs) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append(response.code()).append(' ').append(response.message()).append(' ')
                .append(response.request().url()).append(" (").append(tookMs).append("ms)");
        if (builder.level != Level.BASIC) {
            sb.append('\n').append(response.headers());
        }
        if (builder.level == Level.BODY) {
            // peekBody with Long.MAX_VALUE copies the whole body into memory, and the returned
            // response keeps an unread body for the caller.
            sb.append('\n').append(response.peekBody(Long.MAX_VALUE).string());
        }
        return sb.toString();
    }

    public static class Builder {
        /**
         * This is false by default, so a Builder used without loggable(true) builds an interceptor
         * that logs nothing.
         */
        private boolean loggable;
        private Level level = Level.BASIC;
        private int priority = Log.INFO;
        private String requestTag = "Request";
        private String responseTag = "Response";

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        /**
         * Android log priority, e.g. 4 for Log.INFO.
         */
        public Builder log(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
