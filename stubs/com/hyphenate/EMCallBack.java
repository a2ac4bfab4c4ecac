/* Stand-in for the Hyphenate (easemob) chat SDK, whose native code and cloud server are not here. */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
