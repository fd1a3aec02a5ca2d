package com.garvefen.sdk.util;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Looks resources up by name in the host application's package, so the SDK needs no R class of
 * its own.
 */
public class MResource {

    private static final String TAG = "MResource";

    private static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdByName(context, "layout", name);
    }

    public static int getId(Context context, String name) {
        return getIdByName(context, "id", name);
    }

    public static int getStyleId(Context context, String name) {
        return getIdByName(context, "style", name);
    }

    public static int getDrawableId(Context context, String name) {
        return getIdByName(context, "drawable", name);
    }

    /**
     * Styleables are not resources, so they are read from the host's generated
     * {@code <package>.R$styleable} class. Returns null when the field is missing.
     */
    public static int[] getStyleableIntArray(Context context, String name) {
        try {
            Field field = getStyleableField(context, name);
            return (int[]) field.get(null);
        } catch (Exception e) {
            LogUtil.error(TAG, "getStyleableIntArray " + name + ": " + e);
            return null;
        }
    }

    /**
     * Index of one attribute inside its styleable array, e.g. "YiLePercentLayout_ylhd_layout_widthPercent".
     * Returns 0 when the field is missing.
     */
    public static int getStyleableIntArrayIndex(Context context, String name) {
        try {
            Field field = getStyleableField(context, name);
            return field.getInt(null);
        } catch (Exception e) {
            LogUtil.error(TAG, "getStyleableIntArrayIndex " + name + ": " + e);
            return 0;
        }
    }

    private static Field getStyleableField(Context context, String name) throws Exception {
        Class<?> styleable = Class.forName(context.getPackageName() + ".R$styleable");
        return styleable.getField(name);
    }
}
