/*
 * Boots MainActivity under Robolectric, then creates and starts, as a LocationService, the first
 * service that MainActivity asked to start. It prints that service's class name and the URL the
 * main WebView last loaded.
 */
package com.ixsario.xwfw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.ixsario.xwfw.gaode.LocationService;
import com.ixsario.xwfw.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app in its host: mvn -q test -Dtest=AppStart */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        // Takes the first service start the app recorded during setup; the test depends on setup
        // having started one.
        Intent service = shadowOf(app).getNextStartedService();
        // startCommand runs onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        WebView webView = activity.findViewById(R.id.wv_base);
        System.out.println("Started " + service.getComponent().getShortClassName() + "; the WebView loaded "
                + shadowOf(webView).getLastLoadedUrl());
    }
}
