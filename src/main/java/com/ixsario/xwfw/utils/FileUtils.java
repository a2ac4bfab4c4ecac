/*
 * Returns the absolute path of a subdirectory of the app's external files directory, ending in a
 * separator, and creates the subdirectory if it is absent.
 */
package com.ixsario.xwfw.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {
    //应用外部文件目录下的子目录，不存在时创建
    public static String getFilePath(Context context, String dir) {
        File file = new File(context.getExternalFilesDir(null), dir);
        file.mkdirs();
        return file.getAbsolutePath() + File.separator;
    }
}
