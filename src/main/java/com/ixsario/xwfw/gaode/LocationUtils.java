/*
 * Holds the static flag that LocationService checks before posting points for upload, and lets
 * callers set it from a track list or clear it.
 */
package com.ixsario.xwfw.gaode;

import android.content.Context;

import com.ixsario.xwfw.model.TrackModel;

import java.util.List;

//轨迹采集的开关
public class LocationUtils {
    //为true时每个定位点都会上传到已开启的轨迹
    public static boolean isStartGather = false;

    public LocationUtils(Context context) {
    }

    //有一条轨迹在开启状态就继续采集
    public void updateIsStartGather(List<TrackModel> models) {
        boolean start = false;
        for (TrackModel model : models) {
            // ORs every isStart together, so an empty list gives false.
            start |= model.isStart;
        }
        isStartGather = start;
    }

    public void stopLocation() {
        isStartGather = false;
        LocationService.stopLocation();
    }
}
