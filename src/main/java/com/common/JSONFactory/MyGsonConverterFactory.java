/*
 * Keeps one Gson for building Retrofit converter factories. setGson must run before create, since
 * each factory keeps the Gson that was current when it was created.
 */
package com.common.JSONFactory;

import com.google.gson.Gson;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The APIs' converter: Gson, as the app sets it up at start.
 */
public final class MyGsonConverterFactory {
    private static Gson gson = new Gson();

    public static void setGson(Gson gson) {
        MyGsonConverterFactory.gson = gson;
    }

    public static Converter.Factory create() {
        return GsonConverterFactory.create(gson);
    }
}
