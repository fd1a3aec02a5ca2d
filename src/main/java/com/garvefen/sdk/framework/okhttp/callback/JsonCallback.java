/*
 * Turns one OkHttp reply into a typed result: parseNetworkResponse either throws ServerException
 * or returns the data converted to the subclass's type argument. The overrides of onResponse(T,
 * int) and onError(Call, Exception, int) then fan out to the simpler onResponse and onError(int,
 * String) that subclasses implement. The data text is stored on the instance during parsing and
 * read back at delivery. onBefore and onAfter show and hide the shared loading dialog around the
 * call.
 */
package com.garvefen.sdk.framework.okhttp.callback;

import com.garvefen.gson.Gson;
import com.garvefen.gson.JsonElement;
import com.garvefen.gson.JsonObject;
import com.garvefen.gson.JsonParser;
import com.garvefen.okhttp3.Call;
import com.garvefen.okhttp3.Response;
import com.garvefen.sdk.dialog.LoadingDialog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads a server reply of the form {"code":0,"msg":"...","data":...}. Code 0 delivers data,
 * parsed into T (the type argument of the subclass), to onResponse; any other code reaches
 * onError(code, msg). A failed transfer reaches onError(-1, exception message).
 */
public abstract class JsonCallback<T> extends Callback<T> {

    /**
     * One Gson instance is shared by every JsonCallback for the data conversion.
     */
    private static final Gson gson = new Gson();

    /**
     * Set only when this callback showed the loading dialog, so onAfter never dismisses one it did
     * not open.
     */
    private boolean loadingShown;
    // Text of the reply's data, handed over as the second argument of onResponse(T, String).
    private String dataText = "";

    /**
     * While true, the loading dialog is shown from the start of the call until its result.
     */
    protected boolean needShowLoading() {
        return true;
    }

    public abstract void onError(int code, String msg);

    /**
     * Receives the parsed data and the data's own text. Passes the data on to onResponse(T).
     */
    public void onResponse(T data, String dataText) {
        onResponse(data);
    }

    /**
     * Subclasses that override onResponse(T, String) do not need this one.
     */
    public void onResponse(T data) {
    }

    @Override
    public void onBefore(int id) {
        if (needShowLoading()) {
            LoadingDialog.showLoading();
            loadingShown = true;
        }
    }

    @Override
    public void onAfter(int id) {
        if (loadingShown) {
            LoadingDialog.dismissLoading();
            loadingShown = false;
        }
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        JsonObject root = new JsonParser().parse(response.body().string()).getAsJsonObject();
        int code = root.get("code").getAsInt();
        JsonElement msg = root.get("msg");
        if (code != 0) {
            // A missing or JSON-null msg becomes an empty message; the code travels inside the
            // exception to onError(Call, Exception, int).
            throw new ServerException(code, msg == null || msg.isJsonNull() ? "" : msg.getAsString());
        }
        JsonElement data = root.get("data");
        // Null or absent data gives "", a primitive gives its plain value (the string "ok" becomes
        // ok without quotes, 12 becomes 12), and an object or array gives its JSON, e.g. {"id":5}.
        if (data == null || data.isJsonNull()) {
            dataText = "";
        } else if (data.isJsonPrimitive()) {
            dataText = data.getAsString();
        } else {
            dataText = data.toString();
        }
        Type type = dataType();
        // When T is String the text is returned as is rather than parsed, which is how
        // StringCallback receives objects as JSON text.
        if (type == String.class) {
            @SuppressWarnings("unchecked")
            T text = (T) dataText;
            return text;
        }
        return gson.fromJson(data, type);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        if (e instanceof ServerException) {
            onError(((ServerException) e).code, e.getMessage());
        } else {
            // An exception without a message falls back to toString(), which at least names the
            // exception class.
            onError(-1, e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }

    @Override
    public void onResponse(T response, int id) {
        // dataText still holds what parseNetworkResponse stored for this reply.
        onResponse(response, dataText);
    }

    /**
     * The T given where the class hierarchy of this callback extends JsonCallback.
     */
    private Type dataType() {
        // Walks up from the runtime class until it meets the parameterized JsonCallback; for a
        // subclass of StringCallback it passes StringCallback and stops at JsonCallback<String>,
        // giving String.
        Type type = getClass().getGenericSuperclass();
        while (!(type instanceof ParameterizedType
                && ((ParameterizedType) type).getRawType() == JsonCallback.class)) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        return ((ParameterizedType) type).getActualTypeArguments()[0];
    }

    /**
     * A reply whose code is not 0.
     */
    public static class ServerException extends Exception {
        private final int code;

        public ServerException(int code, String msg) {
            super(msg);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
