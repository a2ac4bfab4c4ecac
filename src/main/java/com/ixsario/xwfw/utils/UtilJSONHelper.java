/*
 * Parses a JSON string into an instance of the given class with Gson.
 */
package com.ixsario.xwfw.utils;

import com.google.gson.Gson;

public class UtilJSONHelper {
    public static <T> T getSingleBean(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
