/*
 * Typed save and load helpers over one private preferences file named xwfw, which every caller in
 * the app shares.
 */
package com.ixsario.xwfw.utils;

import android.content.Context;
import android.content.SharedPreferences;

//本地存储
public class SharedPreferencesUtils {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("xwfw", Context.MODE_PRIVATE);
    }

    public static void saveStringSharedPreferences(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a save sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getStringSharedPreferences(Context context, String key) {
        // A missing key reads as an empty string here and as 0 in getLongSharedPreferences.
        return prefs(context).getString(key, "");
    }

    public static void saveIntegerSharedPreferences(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    //未保存过时为-1
    public static int getIntSharedPreferences(Context context, String key) {
        return prefs(context).getInt(key, -1);
    }

    public static void saveLongSharedPreferences(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long getLongSharedPreferences(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }
}
