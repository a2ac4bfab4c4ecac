/*
 * Checks how the page's track calls turn location updates into uploads to the track API. Before
 * each test a TestServer listens with HTTPS on port 443, location permission is granted and
 * LocationService is created. After each test these are torn down and LocationUtils.isStartGather
 * is reset. Tests feed GPS positions through Robolectric's location manager with fix, then read
 * the requests the server recorded and the callbacks loaded into the web view.
 */
package com.ixsario.xwfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;

import com.ixsario.xwfw.gaode.LocationService;
import com.ixsario.xwfw.gaode.LocationUtils;
import com.ixsario.xwfw.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** The track API (tsapi.amap.com, mapped to this machine by the tests' hosts file) is played here. */
public class TrackTest extends AppTest {
    /**
     * A and B share key and sid but differ in tid and trid (trid 3 for A, trid 6 for B), so the
     * trid in each upload shows which track it belongs to.
     */
    private static final String A = "{\"key\":\"k\",\"sid\":\"1\",\"tid\":\"2\",\"trid\":\"3\",\"node\":\"0\"}";
    private static final String B = "{\"key\":\"k\",\"sid\":\"1\",\"tid\":\"5\",\"trid\":\"6\",\"node\":\"0\"}";
    private TestServer api;
    private ServiceController<LocationService> service;

    @Before
    public void startServices() throws Exception {
        api = new TestServer(443, true);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        service = Robolectric.buildService(LocationService.class).create();
    }

    @After
    public void stopServices() {
        service.destroy();
        api.stop();
        // This flag is static, so it would carry into the next test in the same JVM if left set.
        LocationUtils.isStartGather = false;
    }

    private void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // A fixed time lets the uploaded locatetime be matched exactly.
        location.setTime(1700000000000L);
        // Moves the main looper's clock 3 s on before each position so successive ones are spaced
        // in time. The elapsed-realtime stamp is read after the move so that it matches the new
        // clock.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);
        lastUrl();
    }

    /** Feeds a fix and returns the trids (sorted) whose points were uploaded for it. */
    private String uploadsOfOneFix(int count) throws Exception {
        // Counting from the size before the position keeps earlier uploads out of the check.
        int before = api.requests.size();
        fix(30.5, 104.1);
        api.await(before + count);
        // The short wait after the expected count lets an extra upload arrive, so a track that
        // should be silent would show up as another trid.
        Thread.sleep(100);
        java.util.TreeSet<String> trids = new java.util.TreeSet<>();
        for (String r : api.requests.subList(before, api.requests.size())) {
            assertTrue(r, r.startsWith("POST /v1/track/point/upload key=k&sid=1&tid="));
            // The body is form-encoded. This is the start of the URL-encoded JSON points array:
            // location as longitude,latitude (104.1,30.5), then the fixed time.
            assertTrue(r, r.contains("points=%5B%7B%22location%22%3A%22104.1%2C30.5%22%2C%22locatetime%22%3A1700000000000"));
            // Keeps only the digits after trid=. The sorted set gives a stable order, so trids 6
            // and 3 become "36".
            trids.add(r.replaceAll(".*trid=(\\d+).*", "$1"));
        }
        return String.join("", trids);
    }

    @Test
    public void openTrackCreatesTrackOrFails() throws Exception {
        api.answer(200, "{\"errcode\":10000,\"data\":{\"trid\":\"77\"}}");
        page.openTrack(A);
        // Success returns the trid from data (77). The add request carries A's key, sid and tid,
        // but not its trid or node.
        assertEquals(callback("openTrack.success(\"77\")"), awaitUrl(callback("openTrack.")));
        assertEquals("POST /v1/track/trace/add key=k&sid=1&tid=2", api.requests.get(0));

        // Loading about:blank clears the last answer, so the next awaitUrl cannot be met by the
        // earlier openTrack callback.
        webView().loadUrl("about:blank");
        api.answer(500, "{}");
        page.openTrack(B);
        assertEquals(callback("openTrack.fail()"), awaitUrl(callback("openTrack.")));

        webView().loadUrl("about:blank");
        // A 200 reply whose errcode is not 10000 also counts as a failure, as the 500 did.
        api.answer(200, "{\"errcode\":20000}");
        page.openTrack(B);
        assertEquals(callback("openTrack.fail()"), awaitUrl(callback("openTrack.")));
    }

    @Test
    public void pauseContinueCloseDecideWhichTracksUpload() throws Exception {
        page.restartAllTrack("[" + A + "," + B + "]");
        // With both tracks restored, one position gives one upload per track.
        assertEquals("36", uploadsOfOneFix(2));
        page.pauseTrack(A);
        assertEquals(callback("pauseTrack.success()"), lastUrl());
        assertEquals("6", uploadsOfOneFix(1));
        page.continueTrack(A);
        assertEquals(callback("continueTrack.success()"), lastUrl());
        assertEquals("36", uploadsOfOneFix(2));
        page.closeTrack(B);
        assertEquals(callback("closeTrack.success()"), lastUrl());
        assertEquals("3", uploadsOfOneFix(1));
        page.closeTrack(A);
        fix(30.5, 104.1);
        Thread.sleep(300);
        // Uploads so far total 2 + 1 + 2 + 1 = 6. After both tracks are closed, a further position
        // adds none within 300 ms.
        assertEquals(6, api.requests.size());
    }

    @Test
    public void restartStopsAtEntryWithoutNode() throws Exception {
        // B without its node field is not restored, so only A's trid 3 uploads.
        page.restartAllTrack("[" + A + "," + B.replace(",\"node\":\"0\"", "") + "]");
        assertEquals("3", uploadsOfOneFix(1));
    }

    @Test
    public void pointsOfFailedUploadGoWithNextOne() throws Exception {
        page.restartAllTrack("[" + A + "]");
        api.answer(500, "{}");
        uploadsOfOneFix(1);
        api.answer(200, "{}");
        uploadsOfOneFix(1);
        // The second request carries both points: two locatetime fields split the text into three
        // parts, so the point from the refused upload was kept and sent again.
        assertEquals(3, api.requests.get(1).split("locatetime").length);
    }

    @Test
    public void startLocationAnswersNextFixOnce() throws Exception {
        page.startLocation("");
        fix(30.25, 104.5);
        String url = lastUrl();
        assertTrue(url, url.startsWith(callback("startLocation.success({")) && url.contains("\"latitude\":30.25,\"longitude\":104.5"));
        // The flag set by startLocation is back to 0 after the first position. A later position
        // sends no answer, so the last URL stays about:blank.
        assertEquals(0, SharedPreferencesUtils.getIntSharedPreferences(activity, "START_LOCATION"));
        webView().loadUrl("about:blank");
        fix(30.3, 104.6);
        assertEquals("about:blank", lastUrl());
    }
}
