/* Stand-in for AMap's location SDK (com.amap.api.location, not served here): a GPS fix; there is no
 * geocoding server, so its address is empty. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(Location location) {
        super(location);
    }

    public String getAddress() {
        return "";
    }
}
