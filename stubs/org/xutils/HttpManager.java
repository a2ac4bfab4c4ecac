/* Stand-in for xUtils3's HttpManager (not served here): real HTTP through OkHttp, a form body (multipart
 * when a File is given) for POST, query parameters for GET; callbacks on the main thread. */
package org.xutils;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpManager {
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Returns nothing where xUtils3 returns a Cancelable, so a request here cannot be cancelled.
     */
    public void get(RequestParams params, Callback.CommonCallback<String> callback) {
        HttpUrl.Builder url = HttpUrl.parse(params.getUri()).newBuilder();
        for (Map.Entry<String, Object> p : params.getParams()) {
            url.addQueryParameter(p.getKey(), String.valueOf(p.getValue()));
        }
        send(new Request.Builder().url(url.build()).build(), callback);
    }

    public void post(RequestParams params, Callback.CommonCallback<String> callback) {
        boolean multipart = false;
        for (Map.Entry<String, Object> p : params.getParams()) {
            multipart |= p.getValue() instanceof File;
        }
        RequestBody body;
        if (multipart) {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> p : params.getParams()) {
                if (p.getValue() instanceof File) {
                    File file = (File) p.getValue();
                    form.addFormDataPart(p.getKey(), file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else {
                    form.addFormDataPart(p.getKey(), String.valueOf(p.getValue()));
                }
            }
            body = form.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> p : params.getParams()) {
                form.add(p.getKey(), String.valueOf(p.getValue()));
            }
            body = form.build();
        }
        send(new Request.Builder().url(params.getUri()).post(body).build(), callback);
    }

    private void send(Request request, final Callback.CommonCallback<String> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(() -> {
                    // isOnCallback is always false here, and an exception thrown from onSuccess is
                    // not routed back to onError as xUtils3 does.
                    callback.onError(e, false);
                    callback.onFinished();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final String text = response.body().string();
                    if (!response.isSuccessful()) {
                        // A non-2xx status reaches onError as a plain IOException with the code
                        // and body, not as xUtils3's HttpException.
                        throw new IOException("HTTP " + response.code() + " " + text);
                    }
                    main.post(() -> {
                        callback.onSuccess(text);
                        callback.onFinished();
                    });
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
