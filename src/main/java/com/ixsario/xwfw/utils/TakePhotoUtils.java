/*
 * Starts the gallery picker or the camera for a result; the REQUEST_ALBUM and REQUEST_CAMERA codes
 * let the activity's onActivityResult tell the two apart.
 */
package com.ixsario.xwfw.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

//从相册选图或拍照
public class TakePhotoUtils {
    public static final int REQUEST_ALBUM = 1001;
    public static final int REQUEST_CAMERA = 1002;
    private final Activity activity;
    private final String path;

    public TakePhotoUtils(Activity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    public void fromLocalGetImage() {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
    }

    //照片存到图片目录，经FileProvider交给相机
    public void takePhoto() {
        // The camera writes into a new file under the constructor's path, named by the current
        // milliseconds.
        File file = new File(path, System.currentTimeMillis() + ".jpg");
        // The authority is the package name plus .fileprovider and must match a FileProvider
        // declared for that package; the write grant lets the camera app write through the uri.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }
}
