/*
 * Converts between JSON text and Java objects through one shared static Gson instance. The parsing
 * methods catch any exception, print its stack trace and return null instead of throwing, so
 * callers must check for null.
 */
package com.common.util;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonUtils {
    public static Gson gson = new Gson();
    public static <T> T toClass(String json , Class<T>clazz) {
        T ret = null;
        try {
            ret = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    public static  <T> String toJson(T clazz){
        return gson.toJson(clazz);
    }

    public static <T> List<T> toList(String json , Class<T>clazz){
        List<T> ret = null;
        try {
            // TypeToken.getParameterized builds the type List<clazz>, so each element is parsed as
            // a clazz instance rather than as a generic map.
            ret = gson.fromJson(json, TypeToken.getParameterized(List.class, clazz)
            .getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    public static String toJson(List<?> objs){
        return gson.toJson(objs);
    }
}
