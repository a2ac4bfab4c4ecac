/* Stand-in for xUtils3's entry point (org.xutils.x, not served here): its HTTP is handed on to OkHttp. */
package org.xutils;

import android.app.Application;

public final class x {
    private static final HttpManager HTTP = new HttpManager();

    public static HttpManager http() {
        return HTTP;
    }

    public static class Ext {
        public static Application app;

        public static void init(Application application) {
            app = application;
        }
    }
}
