/*
 * Checks that payment and third-party login jobs from the page end in the right javascript
 * callback. The SDK refuses WeChat requests in the test host, so their responses are fed straight
 * into freshly built entry activities. Alipay tasks fail until answerWith supplies an answer, and
 * each test clears that answer afterwards.
 */
package com.ixsario.xwfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.ixsario.xwfw.wxapi.WXEntryActivity;
import com.ixsario.xwfw.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PayLoginTest extends AppTest {

    /**
     * Builds an Alipay answer; the resultStatus set here makes payAction and loginAPP report
     * success, and result carries any auth fields.
     */
    private static Map<String, String> alipayAnswer(String result) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "9000");
        answer.put("result", result);
        return answer;
    }

    @Test
    public void weChatPayAnswersByPayResp() throws Exception {
        // Type 0 selects WeChat; conent holds the payment JSON as an escaped string containing the
        // fields WxPayModel reads.
        page.payAction("{\"type\":0,\"conent\":\"{\\\"appid\\\":\\\"wx1\\\",\\\"partnerid\\\":\\\"p\\\",\\\"prepayid\\\":\\\"pp\\\",\\\"package\\\":\\\"Sign=WXPay\\\",\\\"noncestr\\\":\\\"n\\\",\\\"timestamp\\\":\\\"1\\\",\\\"sign\\\":\\\"s\\\"}\"}");
        assertTrue(weChatRefusedRequest());
        for (int errCode : new int[] {0, -2}) {
            PayResp resp = new PayResp();
            resp.errCode = errCode;
            // A PayResp passes the activity's payment-type check, so 0 yields success() and -2
            // yields fail().
            Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
            assertEquals(callback(errCode == 0 ? "payAction.success()" : "payAction.fail()"), lastUrl());
        }
    }

    @Test
    public void alipayIsUnpaidUnlessAnswered() throws Exception {
        page.payAction("{\"type\":1,\"conent\":\"order=1\"}");
        // Without an answer, the Alipay task fails, so the page gets fail().
        assertEquals(callback("payAction.fail()"), awaitUrl(callback("payAction.")));
        webView().loadUrl("about:blank");
        PayTask.answerWith(alipayAnswer(""));
        try {
            page.payAction("{\"type\":1,\"conent\":\"order=1\"}");
            assertEquals(callback("payAction.success()"), awaitUrl(callback("payAction.")));
        } finally {
            // Clearing the answer keeps later tests on the unanswered path.
            PayTask.answerWith(null);
        }
    }

    @Test
    public void weChatLoginAnswersWithCode() throws Exception {
        page.loginAPP("{\"type\":0}");
        assertTrue(weChatRefusedRequest());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "C0DE";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        assertEquals(callback("loginAPP.success(\"C0DE\")"), lastUrl());
        // The code stays C0DE, but the cancelled errCode makes WXEntryActivity drop it, so the
        // page gets fail().
        resp.errCode = SendAuth.Resp.ErrCode.ERR_USER_CANCEL;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        assertEquals(callback("loginAPP.fail()"), lastUrl());
    }

    @Test
    public void alipayLoginRefusedUnlessAnswered() throws Exception {
        page.loginAPP("{\"type\":3}");
        assertEquals(callback("loginAPP.fail()"), awaitUrl(callback("loginAPP.")));
        webView().loadUrl("about:blank");
        // The auth_code in the result string, A1, is what loginAPP.success receives.
        AuthTask.answerWith(alipayAnswer("success=true&result_code=200&auth_code=A1&user_id=2"));
        try {
            page.loginAPP("{\"type\":3}");
            assertEquals(callback("loginAPP.success(\"A1\")"), awaitUrl(callback("loginAPP.")));
        } finally {
            AuthTask.answerWith(null);
        }
    }
}
