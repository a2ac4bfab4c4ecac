/* Stand-in for Alipay's sign-in SDK (com.alipay.sdk.app, not served here): it always answers not
 * authorised (resultStatus 6001) unless a test's own call to answerWith sets another answer. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

public class AuthTask {
    private static Map<String, String> answer;

    public AuthTask(Activity activity) {
    }

    public static void answerWith(Map<String, String> result) {
        answer = result;
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        return answer != null ? answer : PayTask.cancelled();
    }
}
