/*
 * Callbacks for one OkHttpUtils request, where subclasses turn the raw reply into T. Delivery
 * always follows the same order: onBefore, then either onResponse or onError, then onAfter.
 */
package com.garvefen.sdk.framework.okhttp.callback;

import com.garvefen.okhttp3.Call;
import com.garvefen.okhttp3.Response;

/**
 * Result of one OkHttpUtils request. parseNetworkResponse runs on the network thread; the other
 * methods run on the main thread.
 */
public abstract class Callback<T> {

    /**
     * Called before the request is sent. Nothing to do by default.
     */
    public void onBefore(int id) {
    }

    /**
     * Called after onResponse or onError. Nothing to do by default.
     */
    public void onAfter(int id) {
    }

    /**
     * What this returns reaches onResponse; what it throws reaches onError.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /**
     * Receives a network failure, a non-2xx status as IOException, or whatever
     * parseNetworkResponse threw.
     */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
