package com.valnonix.lljz.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JSONUtils {

    private static final Gson gson = new Gson();

    /**
     * Returns null for a null json (a cache miss); malformed json throws JsonSyntaxException.
     */
    public static <T> T fromJson(String json, TypeToken<T> token) {
        return gson.fromJson(json, token.getType());
    }
}
