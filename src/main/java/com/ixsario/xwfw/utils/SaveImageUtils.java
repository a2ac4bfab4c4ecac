/*
 * Writes a bitmap as a quality-90 JPEG into an xwfw folder under the public Pictures directory,
 * names it by the current milliseconds and returns whether the write succeeded.
 */
package com.ixsario.xwfw.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

//图片保存到相册目录并通知图库
public class SaveImageUtils {
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "xwfw");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        // The media scan broadcast is sent only after the stream has closed and the write
        // succeeded, so the gallery indexes a complete file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }
}
