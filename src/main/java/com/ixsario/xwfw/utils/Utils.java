/*
 * Static helpers for browser and dialer intents, app version and device identifiers, and lists of
 * TrackModel tracks. A track is matched on key, sid, tid and trid. The list operations build new
 * lists rather than changing the one passed in. getPoints turns a LocationService location string
 * into the points JSON used for track upload.
 */
package com.ixsario.xwfw.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.ixsario.xwfw.model.TrackModel;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {

    //用手机浏览器打开
    public static void openLiuLanQi(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    //网页中的tel:链接交给拨号盘
    public static void callPhoneWebView(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url.substring(url.indexOf("tel:")))));
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any lookup failure returns an empty name, and getAppVersionCode returns 0.
            return "";
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    //同一条轨迹：key、sid、tid、trid都相同
    private static boolean isSameTrack(TrackModel a, TrackModel b) {
        // All four fields of a must be non-null, or equals throws NullPointerException.
        return a.key.equals(b.key) && a.sid.equals(b.sid) && a.tid.equals(b.tid) && a.trid.equals(b.trid);
    }

    public static boolean isHasTrackModel(TrackModel model, List<TrackModel> models) {
        for (TrackModel m : models) {
            if (isSameTrack(m, model)) return true;
        }
        return false;
    }

    //用新数据替换同一条轨迹
    public static List<TrackModel> updateTrackModel(TrackModel model, List<TrackModel> models) {
        // Keeps order and length and puts model in place of every matching entry; with no match
        // the copy equals the input.
        List<TrackModel> list = new ArrayList<>();
        for (TrackModel m : models) {
            list.add(isSameTrack(m, model) ? model : m);
        }
        return list;
    }

    public static List<TrackModel> removeTrackModel(TrackModel model, List<TrackModel> models) {
        // Drops every matching entry, not only the first.
        List<TrackModel> list = new ArrayList<>();
        for (TrackModel m : models) {
            if (!isSameTrack(m, model)) list.add(m);
        }
        return list;
    }

    //定位JSON转为轨迹上传接口的points数组
    public static String getPoints(TrackModel model, String address) throws Exception {
        JSONObject location = new JSONObject(address);
        JSONObject point = new JSONObject();
        // The location field is longitude then latitude, so latitude 30.5 and longitude 120.1 give
        // "120.1,30.5"; speed, bearing, altitude and accuracy become speed, direction, height and
        // accuracy.
        point.put("location", location.getDouble("longitude") + "," + location.getDouble("latitude"));
        point.put("locatetime", location.getLong("time"));
        point.put("speed", location.getDouble("speed"));
        point.put("direction", location.getDouble("bearing"));
        point.put("height", location.getDouble("altitude"));
        point.put("accuracy", location.getDouble("accuracy"));
        // Returns a one-element JSON array string.
        return new JSONArray().put(point).toString();
    }

    //本机的唯一标识，首次生成后保存
    public static String getMyUUID(Context context) {
        String uuid = SharedPreferencesUtils.getStringSharedPreferences(context, "myUUID");
        // A new id is generated only when none is saved, so it stays the same until the app's
        // preferences are cleared.
        if (StringUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharedPreferencesUtils.saveStringSharedPreferences(context, "myUUID", uuid);
        }
        return uuid;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    //本机IP所在网卡的MAC地址
    public static String getLocalMacAddressFromIp() {
        try {
            // Returns the first interface that has a non-empty hardware address and at least one
            // non-loopback address.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                for (InetAddress ip : Collections.list(ni.getInetAddresses())) {
                    if (mac != null && mac.length > 0 && !ip.isLoopbackAddress()) {
                        StringBuilder sb = new StringBuilder();
                        for (byte b : mac) {
                            // Each byte becomes two lowercase hex digits joined by colons, so
                            // bytes 10 and 255 give 0a:ff.
                            sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                        }
                        return sb.toString();
                    }
                }
            }
        } catch (Exception e) {
        }
        // No match or any exception, including a null interface enumeration, gives an empty
        // string.
        return "";
    }
}
