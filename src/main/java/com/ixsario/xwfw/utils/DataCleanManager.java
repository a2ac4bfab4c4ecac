/*
 * Measures and clears the app's internal and external cache directories, reporting their combined
 * size as a readable string.
 */
package com.ixsario.xwfw.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

//缓存大小与清除
public class DataCleanManager {
    public static String getTotalCacheSize(Context context) {
        return formatSize(getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir()));
    }

    public static void clearAllCache(Context context) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        // A null directory, such as an unavailable external cache, counts as 0 bytes.
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += getFolderSize(child);
        }
        return size;
    }

    private static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            // Contents go first because File.delete fails on a non-empty directory; the cache
            // directories themselves are kept.
            deleteChildren(child);
            child.delete();
        }
    }

    private static String formatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Divides by 1024 until the size is below 1024 or the unit is GB, so 1536 gives 1.50KB and
        // 500 gives 500B with no decimals.
        return unit == 0 ? (long) size + units[0] : String.format(Locale.US, "%.2f%s", size, units[unit]);
    }
}
