/*
 * One shared Gson instance for parsing. fromJson returns null for null or empty input and throws
 * JsonSyntaxException on malformed JSON.
 */
package com.quamedex.dofunassistant.main.utils;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
