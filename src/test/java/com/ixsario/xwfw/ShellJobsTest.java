/*
 * Checks, one job at a time, what the main activity's web page bridge does when the page calls it:
 * the splash, leaving the app, opening links, cache size, device data, stored settings,
 * permissions, the back key, link handling and full-screen video. Each test starts from the
 * activity, bridge object page and web view that AppTest prepares and calls a bridge method. It
 * then reads the outcome from the web view's last loaded URL, from the intents and services the
 * activity started, or from views or stored preferences. Answers to the page are compared with
 * callback(...) built from the expected script text.
 */
package com.ixsario.xwfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.ixsario.xwfw.gaode.LocationService;
import com.ixsario.xwfw.ui.OtherActivity;
import com.ixsario.xwfw.utils.MD5Utils;
import com.ixsario.xwfw.utils.SharedPreferencesUtils;
import com.ixsario.xwfw.utils.Utils;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class ShellJobsTest extends AppTest {

    @Test
    public void startShowsSplashAddsBridgeLoadsPageAndStartsLocation() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash).getVisibility());
        assertTrue(page != null);
        assertEquals("https://app.example/app/?v=1.0.0", lastUrl());
        // The first service started by a fresh activity is the location service, before any page
        // call has been made.
        assertEquals(LocationService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void hideBootPageHidesSplash() {
        page.hideBootPage("");
        assertEquals(callback("hideBootPage.success()"), lastUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());
    }

    @Test
    public void exitAppFinishesAllActivitiesAndEndsProcess() {
        // The running manager is kept so it can be put back in finally, so that later tests do not
        // run under the exit-blocking one.
        SecurityManager old = System.getSecurityManager();
        // This is a one-element array because the anonymous manager can only capture effectively
        // final locals, yet it must hand the exit status back.
        final int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            // Left empty so every other permission check passes, including the call in finally
            // that puts the old manager back.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                // System.exit passes through here first. Throwing keeps the JVM that runs the
                // tests from quitting, and the status is already recorded.
                throw new SecurityException("exit");
            }
        });
        try {
            page.exitApp("");
            lastUrl();
        } finally {
            System.setSecurityManager(old);
        }
        // Status 0 shows that a normal exit was asked for, and the activity is finishing as well.
        assertEquals(0, exitStatus[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void browsers() {
        // jumpBrowser hands the link to another app with an ACTION_VIEW intent. insideBrowser
        // starts OtherActivity, which is built here from that intent to check that it loads the
        // link into its own web view.
        page.jumpBrowser("https://example.org/a");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/a", view.getDataString());

        page.insideBrowser("https://example.org/b");
        Intent inside = shadowOf(activity).getNextStartedActivity();
        OtherActivity other = Robolectric.buildActivity(OtherActivity.class, inside).setup().get();
        assertEquals("https://example.org/b", shadowOf((android.webkit.WebView) other.findViewById(R.id.wv_base)).getLastLoadedUrl());
    }

    @Test
    public void cacheSizeAndClear() throws Exception {
        // 2048 bytes in the cache folder are reported as 2048 / 1024 = 2.00KB. After clearing, the
        // size is 0B and the file is gone.
        File cached = new File(activity.getCacheDir(), "page.bin");
        Files.write(cached.toPath(), new byte[2048]);
        page.getCacheInfo("");
        assertEquals(callback("getCacheInfo.success('2.00KB')"), lastUrl());
        page.clearCache("");
        assertEquals(callback("clearCache.success('0B')"), lastUrl());
        assertFalse(cached.exists());
    }

    @Test
    public void systemInfo() throws Exception {
        // ANDROID_ID is set first so the reported ANDROIDID can be compared with a known value.
        android.provider.Settings.Secure.putString(activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3");
        page.getSystemInfo("");
        String url = lastUrl();
        String prefix = callback("getSystemInfo.success('");
        assertTrue(url, url.startsWith(prefix));
        // The answer has the form success('<json>'). The JSON starts after the prefix, and the
        // last two characters, the closing quote and parenthesis, are cut off.
        JSONObject info = new JSONObject(url.substring(prefix.length(), url.length() - 2));
        assertEquals(1, info.getInt("version"));
        // IMEI and MAC are compared with the app's own helpers, the MAC as the lower-case MD5 of
        // the local address.
        assertEquals(Utils.getMyUUID(activity), info.getString("IMEI"));
        assertEquals("", info.getString("IDFA"));
        assertEquals("a1b2c3", info.getString("ANDROIDID"));
        assertEquals(MD5Utils.MD5(Utils.getLocalMacAddressFromIp()).toLowerCase(), info.getString("MAC"));
        assertTrue(info.has("cacheInfo") && info.has("OAID"));
    }

    @Test
    public void memberTypeStartLocationAndPermissions() {
        // getMemberType stores its argument under MEMBER_TYPE, and startLocation sets
        // START_LOCATION to 1. TrackTest shows that flag going back to 0 once a position answers
        // the page.
        page.getMemberType(3);
        page.startLocation("");
        assertEquals(3, SharedPreferencesUtils.getIntSharedPreferences(activity, "MEMBER_TYPE"));
        assertEquals(1, SharedPreferencesUtils.getIntSharedPreferences(activity, "START_LOCATION"));

        // With CAMERA already granted, getPermission asks with request code 0 for five permissions
        // and leaves CAMERA out, so only missing ones are requested.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page.getPermission("");
        lastUrl();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertEquals(5, request.requestedPermissions.length);
        assertFalse(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));

        // Once all are granted, a second getPermission makes no new request: the last recorded
        // request is still the same object.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        page.getPermission("");
        lastUrl();
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void backKeyLinksAndFullScreenVideo() {
        // With the loading view shown, the activity consumes the back key: it calls the page's
        // backPage() and hides the loading view.
        activity.findViewById(R.id.rlLoad).setVisibility(View.VISIBLE);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("javascript:backPage()", lastUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.rlLoad).getVisibility());

        WebViewClient client = shadowOf(webView()).getWebViewClient();
        // tel: links are taken over (true) and become an ACTION_DIAL intent instead of being
        // loaded. An https link is loaded into the web view as it is.
        assertTrue(client.shouldOverrideUrlLoading(webView(), "tel:10086"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        client.shouldOverrideUrlLoading(webView(), "https://app.example/app/#/news");
        assertEquals("https://app.example/app/#/news", lastUrl());

        WebChromeClient chrome = shadowOf(webView()).getWebChromeClient();
        // Showing a custom view, as for full-screen video, turns the screen to landscape, and
        // hiding it goes back to portrait.
        chrome.onShowCustomView(new View(activity), () -> { });
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        chrome.onHideCustomView();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void pageFinishedResendsSavedTrackState() {
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        // A finished page with no saved track state loads nothing new, so the last URL is still
        // the start URL.
        client.onPageFinished(webView(), "https://app.example/app/");
        assertEquals("https://app.example/app/?v=1.0.0", lastUrl());

        // After pauseTrack has saved state, finishing a track page loads the pauseTrack success
        // callback again.
        page.pauseTrack("{\"key\":\"k\",\"sid\":\"1\",\"tid\":\"2\",\"trid\":\"3\"}");
        webView().loadUrl("https://app.example/app/#/track");
        client.onPageFinished(webView(), "https://app.example/app/#/track");
        assertEquals(callback("pauseTrack.success()"), lastUrl());
    }
}
