/*
 * Service that owns the single AMap location client and turns each fix into a JSON string posted
 * on EventBus. The client sits in a static field so the static startLocation and stopLocation can
 * reach it from anywhere; before onCreate or after onDestroy both do nothing. A fix goes to
 * SUBSCRIBERCONFIG_GET_ADDRESS when the START_LOCATION preference is 1, and to
 * SUBSCRIBERCONFIG_UPLOAD_LOCATION while LocationUtils.isStartGather is true.
 */
package com.ixsario.xwfw.gaode;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ixsario.xwfw.command.MyApplication;
import com.ixsario.xwfw.utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

//定位服务：应用启动时开启，持有唯一的定位客户端
public class LocationService extends Service implements AMapLocationListener {
    private static AMapLocationClient locationClient;

    @Override
    public void onCreate() {
        super.onCreate();
        locationClient = new AMapLocationClient(getApplicationContext());
        // Requests a fix every 2000 ms.
        locationClient.setLocationOption(new AMapLocationClientOption().setInterval(2000));
        locationClient.setLocationListener(this);
        startLocation();
    }

    public static void startLocation() {
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    public static void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        try {
            JSONObject json = new JSONObject();
            json.put("latitude", location.getLatitude());
            json.put("longitude", location.getLongitude());
            json.put("address", location.getAddress());
            json.put("speed", location.getSpeed());
            json.put("bearing", location.getBearing());
            json.put("altitude", location.getAltitude());
            json.put("accuracy", location.getAccuracy());
            json.put("time", location.getTime());
            // Utils.getPoints later reads these same keys back out of this string.
            String address = json.toString();
            //页面调用了startLocation时回传本次定位
            if (SharedPreferencesUtils.getIntSharedPreferences(MyApplication.applicationContext, "START_LOCATION") == 1) {
                // An unset preference reads as -1, so nothing is posted here until some code saves
                // 1; one fix can go to both tags.
                EventBus.getDefault().post(address, "SUBSCRIBERCONFIG_GET_ADDRESS");
            }
            if (LocationUtils.isStartGather) {
                EventBus.getDefault().post(address, "SUBSCRIBERCONFIG_UPLOAD_LOCATION");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        stopLocation();
        // Nulling the client makes later static start and stop calls no-ops instead of reaching a
        // stopped client.
        locationClient = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
