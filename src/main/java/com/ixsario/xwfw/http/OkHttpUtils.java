/*
 * Wraps xUtils HTTP calls so that callers get plain string results through one OkHttpListener.
 * Each call carries an int tag that is handed back unchanged, so a single listener can tell its
 * requests apart. Every public method starts an asynchronous request and returns at once, and the
 * outcome arrives later through success or error. Cancellation and completion callbacks are left
 * empty, so a cancelled request reports nothing. Failures are turned into short user-facing
 * messages by handleFailException.
 */
package com.ixsario.xwfw.http;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class OkHttpUtils {

    private Context context;

    /**
     * Receives every result and error; the callbacks call it without a null check, so it must be
     * set.
     */
    private OkHttpListener okHttpListener;

    public OkHttpUtils(OkHttpListener okHttpListener, Context context) {
        this.okHttpListener = okHttpListener;
        this.context = context;
    }

    //上传定位点
    public void uploadPoints(final int tag, RequestParams requestParams) {
        // Sends the params as a POST; the URL and body come entirely from the caller's
        // RequestParams.
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // If the listener itself throws while handling the result, that exception is
                    // caught here and reported as an error with the same tag, so the listener may
                    // see both calls for one request.
                    okHttpListener.success(tag, result);
                } catch (Exception e) {
                    okHttpListener.error(tag, "服务请求异常，请稍后再试！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Maps the failure type to a message shown to the user.
                String strErrorMessage = handleFailException(ex);
                if (strErrorMessage == null) {
                    strErrorMessage = "服务请求异常，请稍后再试！";
                }
                okHttpListener.error(tag, strErrorMessage);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //在手机上快捷显示错误信息
    private String handleFailException(Throwable ex) {
        // Timeouts get their own message, connection failures and other socket errors share one,
        // and any other throwable gets a generic server-busy message.
        if (ex instanceof SocketTimeoutException) {
            return "网络连接超时";
        } else if (ex instanceof ConnectException) {
            return "网络异常";
        } else if (ex instanceof SocketException) {
            return "网络异常";
        } else {
            return "服务器打盹了，请稍后再试！";
        }
    }

    public void okHttpGetAction1(final int tag, RequestParams params) {
        // Same flow as uploadPoints, and despite the name it issues a POST, not a GET.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    okHttpListener.success(tag, result);
                } catch (Exception e) {
                    okHttpListener.error(tag, "服务请求异常，请稍后再试！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                String strErrorMessage = handleFailException(ex);
                if (strErrorMessage == null) {
                    strErrorMessage = "服务请求异常，请稍后再试！";
                }
                okHttpListener.error(tag, strErrorMessage);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    //get请求
    public void httpGet(final int tag, String url) {
        try {
            // The whole URL, including any query string, is used as given, and no parameters are
            // added.
            RequestParams requestParams = new RequestParams(url);
            x.http().get(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    // The raw response body is logged at error level before it is delivered.
                    Log.e("TAG",s);
                    // Unlike the POST helpers, an exception thrown by the listener here is not
                    // turned into an error callback.
                    okHttpListener.success(tag, s);
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    okHttpListener.error(tag, handleFailException(throwable));
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        } catch (Exception e) {

        }
    }

    //上传图片
    public void loadImage(final int tag, String strPath) {
        try {
            // The upload target is fixed, and only the local file path varies.
            RequestParams params = new RequestParams("http://app.upload-host.example/Common/controller.ashx?action=uploadimage");
            // The file is sent as a multipart body part named upfile.
            params.addBodyParameter("upfile", new File(strPath));
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Log.e("TAG",s);
                    okHttpListener.success(tag, s);
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    okHttpListener.error(tag, handleFailException(throwable));
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        } catch (Exception e) {
            // Failures while building the request are only printed, so the listener gets no
            // callback in that case.
            e.printStackTrace();
        }
    }





    /**
     * Callback contract for every request; tag is the value the caller passed in.
     */
    public interface OkHttpListener {

        void success(int tag, String result);

        void error(int tag, String error);
    }

}
