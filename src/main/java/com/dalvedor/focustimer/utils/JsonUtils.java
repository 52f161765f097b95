package com.dalvedor.focustimer.utils;

import com.google.gson.Gson;

/**
 * Converts the backup forms to JSON and back.
 */
public class JsonUtils {

    public static String objectToJson(Object object) {
        return new Gson().toJson(object);
    }

    public static <T> T jsonToObject(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
