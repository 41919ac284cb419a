/*
 * Converts JSON text to objects of a given class and back, using one Gson instance created once in
 * a static block.
 */
package com.evrabex.ysy_android.lib.network;

import com.google.gson.Gson;

/**
 * Json解析
 */
public class GsonUtils {

    private static Gson GsonUtilsGson;

    static {
        GsonUtilsGson = new Gson();
    }

    public static <T> T josnToModule(String json, Class<T> type) {
        return GsonUtilsGson.fromJson(json, type);
    }

    public static <T> String ModuleTojosn(T t) {
        return GsonUtilsGson.toJson(t);
    }

}
