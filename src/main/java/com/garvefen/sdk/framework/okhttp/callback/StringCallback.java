package com.garvefen.sdk.framework.okhttp.callback;

/**
 * A JsonCallback whose data is delivered as text: a JSON string as its value, anything else as
 * its JSON.
 */
public abstract class StringCallback extends JsonCallback<String> {
}
