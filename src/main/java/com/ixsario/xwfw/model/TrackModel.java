/*
 * Creates a track on the AMap track service and uploads batches of location points to it through
 * OkHttpUtils, which calls back success or error with request code 0 for track creation or 1 for
 * point upload. A successful creation stores the returned trid, sets isStart and posts it on the
 * EventBus tag SUBSCRIBERCONFIG_RETURN_TRACKID; a failed creation posts an empty string on the
 * same tag. Points gather in the array field across calls and are dropped only after an upload
 * gets a response that parses as JSON. If an upload fails, its points are sent again with the next
 * batch. Uploads are skipped until a trid other than empty or "0" is passed in.
 */
package com.ixsario.xwfw.model;

import android.content.Context;
import android.util.Log;

import com.ixsario.xwfw.http.OkHttpUtils;
import com.ixsario.xwfw.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.xutils.http.RequestParams;

public class TrackModel implements OkHttpUtils.OkHttpListener {
    public boolean isStart;
    public String key;
    public String node;
    public String sid;
    public String tid;
    public String trid;
    private Context context;
    private OkHttpUtils okHttpUtils;
    /**
     * Buffer of points not yet confirmed as uploaded; created lazily by getPoints and reset to
     * null by a successful upload callback.
     */
    private JSONArray array;

    public TrackModel(Context context, String key, String sid, String tid, String trid, String node, boolean isStart) {
        this.context = context;
        this.key = key;
        this.sid = sid;
        this.tid = tid;
        this.trid = trid;
        this.node = node;
        this.isStart = isStart;
        // The helper reports back to this object through success and error, so the callbacks
        // update this instance's trid, isStart and array.
        okHttpUtils = new OkHttpUtils(this, context);
    }

    public void addTrack(String key, String sid, String tid) {
        RequestParams params = new RequestParams("https://tsapi.amap.com/v1/track/trace/add");
        params.addBodyParameter("key", key);
        params.addBodyParameter("sid", sid);
        params.addBodyParameter("tid", tid);
        okHttpUtils.uploadPoints(0, params);
    }

    public void uploadTrack(String key, String sid, String tid, String trid, String points) {
        // A trid of empty or "0" means no track exists yet, so no request is built and the points
        // are not buffered either.
        if (!StringUtils.isEmpty(trid) && !trid.equals("0")) {
            RequestParams params = new RequestParams("https://tsapi.amap.com/v1/track/point/upload");
            params.addBodyParameter("key", key);
            params.addBodyParameter("sid", sid);
            params.addBodyParameter("tid", tid);
            params.addBodyParameter("trid", trid);
            params.addBodyParameter("points", getPoints(points));
            okHttpUtils.uploadPoints(1, params);
        }
    }

    /**
     * Appends the new JSON array of points to the buffer and returns the whole buffer. For
     * example, a buffer holding [p1] and points "[p2,p3]" returns "[p1,p2,p3]". Empty input
     * returns the buffer unchanged.
     */
    private String getPoints(String points) {
        try {
            if (array == null) {
                array = new JSONArray();
            }
            if (StringUtils.isEmpty(points)) {
                return array.toString();
            }
            JSONArray array_all = new JSONArray(points);
            for (int i = 0; i < array_all.length(); i++) {
                this.array.put(array_all.get(i));
            }
            return array.toString();
        } catch (Exception e) {
            // On a parse error this returns "[]", but any items already put into the buffer before
            // the error stay there.
            return new JSONArray().toString();
        }
    }

    @Override
    public void success(int code, String response) {
        try {
            JSONObject json = new JSONObject(response);
            switch (code) {
                case 0:
                    // Only errcode 10000 is treated as success; any other value reports an empty
                    // trid to subscribers.
                    if (json.getInt("errcode") == 10000) {
                        trid = json.getJSONObject("data").getString("trid");
                        isStart = true;
                        EventBus.getDefault().post(trid, "SUBSCRIBERCONFIG_RETURN_TRACKID");
                        Log.e("ixsario", "创建轨迹成功--------------------------------》" + json.toString());
                    } else {
                        EventBus.getDefault().post("", "SUBSCRIBERCONFIG_RETURN_TRACKID");
                    }
                    break;
                case 1:
                    // Clearing the buffer here is what keeps confirmed points from being sent
                    // again in the next upload.
                    array = null;
                    Log.e("ixsario", response);
                    Log.e("ixsario", "上传成功了--------------------------------》" + trid);
                    break;
            }
        } catch (Exception e) {
            // A creation response that can't be parsed still tells subscribers with an empty trid,
            // so they are not left waiting. Upload responses that fail to parse leave the buffer
            // intact.
            if (code == 0) {
                EventBus.getDefault().post("", "SUBSCRIBERCONFIG_RETURN_TRACKID");
            }
        }
    }

    @Override
    public void error(int code, String response) {
        // Only creation errors are reported. An upload error leaves array untouched, so its points
        // go out again with the next upload.
        switch (code) {
            case 0:
                try {
                    EventBus.getDefault().post("", "SUBSCRIBERCONFIG_RETURN_TRACKID");
                } catch (Exception e) {
                }
                break;
        }
    }
}
