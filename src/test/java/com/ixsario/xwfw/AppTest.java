package com.ixsario.xwfw;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import com.ixsario.xwfw.js.JavaScriptClass;
import com.ixsario.xwfw.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts MainActivity as the app does; the page's part is played through the WebView's bridge. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected JavaScriptClass page;

    @Before
    public void startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        page = (JavaScriptClass) shadowOf(webView()).getJavascriptInterface("WebViewIxsario");
    }

    @After
    public void stopApp() {
        controller.destroy();
    }

    protected WebView webView() {
        return activity.findViewById(R.id.wv_base);
    }

    protected String lastUrl() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView()).getLastLoadedUrl();
    }

    /** Runs the main looper until the page is sent a URL that starts with prefix (10 s at most). */
    protected String awaitUrl(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            String url = lastUrl();
            if (url != null && url.startsWith(prefix)) return url;
            Thread.sleep(20);
            SystemClock.sleep(20);
        }
        throw new AssertionError("page never got " + prefix + ", last was " + lastUrl());
    }

    /** WeChat is not installed here: the SDK takes its not-installed path for each request. */
    protected static boolean weChatRefusedRequest() {
        return org.robolectric.shadows.ShadowLog.getLogs().stream()
                .anyMatch(log -> log.msg.equals("sendReq failed for wechat app signature check failed"));
    }

    protected static String callback(String job) {
        return "javascript:window.IxsaRioAppCallback." + job;
    }
}
