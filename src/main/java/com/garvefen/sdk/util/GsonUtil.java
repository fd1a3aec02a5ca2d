package com.garvefen.sdk.util;

import com.garvefen.gson.Gson;
import com.garvefen.gson.GsonBuilder;
import com.garvefen.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Converts between JSON and Java objects, lists and maps through one shared Gson built with
 * default settings. Only parseJsonToBean builds its own Gson, and it turns parse failures into
 * null instead of letting them propagate.
 */
public class GsonUtil {

    private static final GsonBuilder builder = new GsonBuilder();

    private static final Gson gson = builder.create();

    public static String bean2Json(Object object) {
        return gson.toJson(object);
    }

    /**
     * 把json字符串转换为单个实体类对象
     */
    public static <T> T json2Bean(String json, Class<T> tClass) {
        return gson.fromJson(json, tClass);
    }


    public static List<String> json2List(String json){
        // The anonymous TypeToken subclass keeps List<String> at run time, which a plain class
        // literal can't.
        return json2List(json, new TypeToken<List<String>>() {});
    }

    public static <K, V> Map<K, V> json2Map(String json, Class<K> keyType, Class<V> valueType){
        // Builds the Map<K,V> type at run time from the two classes, so entries come back as those
        // classes rather than as untyped values.
        return json2Map(json, (TypeToken<Map<K, V>>) TypeToken.getParameterized(Map.class, keyType, valueType));
    }

    public static <T> String list2Json(List<T> list){
        // T is a type variable here, so the token names no element class; Gson falls back on each
        // element's runtime type.
        Type objectType = new TypeToken<List<T>>() {}.getType();
        return gson.toJson(list, objectType);
    }


    public static <K, V> String map2Json(Map<K, V> map){
        Type objectType = new TypeToken<Map<K, V>>() {}.getType();
        return gson.toJson(map, objectType);
    }



    public static <T> T parseJsonToBean(String json, Class<T> beanClass) {
        Gson gson = new Gson();

        T bean =null;
        try {
            // Errors are printed and null is returned, unlike json2Bean, whose exceptions reach
            // the caller.
            bean = gson.fromJson(json, beanClass);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean;
    }

    /**
     *  将json字符串转换为List<Bean>对象
     */
    public static <T> List<T> json2List(String json, TypeToken<List<T>> token) {
        final Type objectType = token.getType();
        return gson.fromJson(json, objectType);
    }

    /**
     * json字符串转成map
     */
    private static <K, V> Map<K, V> json2Map(String json, TypeToken<Map<K, V>> token){
        final Type objectType = token.getType();
        return gson.fromJson(json, objectType);
    }

}
