/*
 * Uploads local image or video files to one OSS bucket and reports everything through EventBus.
 * Progress goes out as JSON with currentSize and totalSize on SUBSCRIBERCONFIG_SHOWDIALOG.
 * Completion goes out as true or false on SUBSCRIBERCONFIG_CLOSEDIALOG, and on success the
 * object's public URL follows on the image or video success tag. The client and bucket come from
 * string resources and are built once per instance.
 */
package com.ixsario.xwfw.aliyun;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ixsario.xwfw.R;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

//阿里云OSS上传：进度、结束与文件地址都通过EventBus发出
public class ALiYunUtils {
    private final OSS oss;
    private final String bucket;

    public ALiYunUtils(Context context) {
        bucket = context.getString(R.string.oss_bucket);
        oss = new OSSClient(context.getApplicationContext(), context.getString(R.string.oss_endpoint),
                new OSSPlainTextAKSKCredentialProvider(context.getString(R.string.oss_access_key_id), context.getString(R.string.oss_access_key_secret)));
    }

    //上传图片
    public void putObjectRequest(int type, String path) {
        upload("image/", path, "SUBSCRIBERCONFIG_IMAGEACTY_SUCCESS");
    }

    //上传视频
    public void uploadVideo(int type, String path) {
        upload("video/", path, "SUBSCRIBERCONFIG_VIDEO_SUCCESS");
    }

    private void upload(String dir, String path, final String successTag) {
        // The key is the prefix, the current milliseconds and the file extension, so
        // /sdcard/a/b.jpg gives image/<millis>.jpg; with no dot, lastIndexOf is -1, Math.max turns
        // it into 0 and the whole path is appended.
        final String objectKey = dir + System.currentTimeMillis() + path.substring(Math.max(0, path.lastIndexOf('.')));
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, path);
        // Runs repeatedly while bytes are sent; an error while building the JSON is swallowed, so
        // progress reporting cannot stop the upload.
        put.setProgressCallback((request, currentSize, totalSize) -> {
            try {
                JSONObject json = new JSONObject();
                json.put("currentSize", currentSize);
                json.put("totalSize", totalSize);
                EventBus.getDefault().post(json, "SUBSCRIBERCONFIG_SHOWDIALOG");
            } catch (Exception e) {
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // CLOSEDIALOG true is posted before the URL, and objectKey is captured from upload
                // so the URL names the object just written.
                EventBus.getDefault().post(true, "SUBSCRIBERCONFIG_CLOSEDIALOG");
                EventBus.getDefault().post(oss.presignPublicObjectURL(bucket, objectKey), successTag);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // A failed upload posts only CLOSEDIALOG false; nothing is sent on the success
                // tag.
                EventBus.getDefault().post(false, "SUBSCRIBERCONFIG_CLOSEDIALOG");
            }
        });
    }
}
