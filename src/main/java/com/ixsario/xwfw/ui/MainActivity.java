/*
 * Hosts the web app in an inherited WebView and acts as the native end of its bridge: each
 * @Subscriber method takes a tagged event from a native feature and answers by loading a
 * javascript: call on window.IxsaRioAppCallback. onCreate starts the location service and loads
 * the page. Media picking runs from uploadImg or uploadVideo, through the uploadType field, into
 * openPicture and then onActivityResult, where the picked file is handed to the upload helper.
 * Track events edit the shared models list and save a state flag under LIEYING_TYPE, which
 * refreshWebButton replays to the page later. uploadSub sends location points for every started
 * track in that list.
 */
package com.ixsario.xwfw.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixsario.xwfw.R;
import com.ixsario.xwfw.command.MyApplication;
import com.ixsario.xwfw.easeui.DemoHelper;
import com.ixsario.xwfw.easeui.HMSPushHelper;
import com.ixsario.xwfw.gaode.LocationService;
import com.ixsario.xwfw.http.OkHttpUtils;
import com.ixsario.xwfw.hx.HuanXinUtils;
import com.ixsario.xwfw.model.TrackModel;
import com.ixsario.xwfw.utils.DataCleanManager;
import com.ixsario.xwfw.utils.MD5Utils;
import com.ixsario.xwfw.utils.SaveImageUtils;
import com.ixsario.xwfw.utils.SharedPreferencesUtils;
import com.ixsario.xwfw.utils.StringUtils;
import com.ixsario.xwfw.utils.ToastUtil;
import com.ixsario.xwfw.utils.Utils;
import com.ixsario.xwfw.weight.AlertDialog;
import com.ixsario.xwfw.weight.OnItemClickListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * Uses inherited members such as myWebView, locationUtils, aLiYunUtils, takePhotoUtils, alertView
 * and rlLoad. It also acts as the listener for its own OkHttpUtils and as the item-click listener
 * for the photo-source choice.
 */
public class MainActivity extends BaseActivity implements OkHttpUtils.OkHttpListener, OnItemClickListener {
    /**
     * Request code passed with the single batched permission request made in initPermission.
     */
    private static final int REQUEST_CODE = 0;
    private OkHttpUtils okHttpUtils;
    /**
     * 警告框的选项
     */
    private int alertPosition;
    //图片或视频
    private int uploadType = 0;
    private int w;
    private int h;
    //存储轨迹状态的键：0开启轨迹、1暂停轨迹、2继续轨迹
    private static final String LIEYING_TYPE = "LIEYING_TYPE";
    //启动轨迹的数据
    private List<TrackModel> models = new ArrayList<>();

    /**
     * Sent to the page as the OAID field by getAppInfo.
     */
    private String strOAID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        okHttpUtils = new OkHttpUtils(this, this);
        startService(new Intent(this, LocationService.class));
        strUrl = "https://app.example/app/?v=" + Utils.getAppVersionName(this);
        myWebView.loadUrl(strUrl);
        if (DemoHelper.getInstance().isLoggedIn()) {
            HMSPushHelper.getInstance().getHMSToken(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The "conflict" extra is checked first, so if both extras are set, only the conflict
        // branch runs. Both branches clear the saved name and password and stop location. Only the
        // conflict branch passes false to exitAction and shows a dialog.
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("conflict", false)) {
            HuanXinUtils.exitAction(false);
            SharedPreferencesUtils.saveStringSharedPreferences(this, "strName", "");
            SharedPreferencesUtils.saveStringSharedPreferences(this, "strPassWord", "");
            //停止定位
            LocationService.stopLocation();
            // The dialog cannot be cancelled, so the user must press the button, which tells the
            // page to run its logout handler.
            new AlertDialog(this).builder().setCancelable(false).setTitle("温馨提示").setMsg("\n您的账号在其它地方登陆了！\n").
                    setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myWebView.loadUrl("javascript:window.IxsaRioAppCallback.huanXinLogin.logout()");
                        }
                    }).show();
        } else if (intent.getBooleanExtra("account_removed", false)) {
            HuanXinUtils.exitAction(true);
            SharedPreferencesUtils.saveStringSharedPreferences(this, "strName", "");
            SharedPreferencesUtils.saveStringSharedPreferences(this, "strPassWord", "");
            //停止定位
            LocationService.stopLocation();
        }
    }

    @Override
    protected void overrideUrlLoading(WebView view, String url) {
        // Loads every link the page navigates to inside the same WebView, so navigation stays in
        // this activity.
        myWebView.loadUrl(url);
    }

    /**
     * 将字符串转为可嵌入javascript:地址的JS字符串字面量
     */
    private static String jsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    //请求权限
    private void initPermission() {
        try {
            // Below API 23, permissions are granted at install time, so nothing is requested. From
            // API 23 on, only the permissions not yet granted are collected and sent in one
            // request. If all six are already granted, no request is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> permissions = new ArrayList<String>();

                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.CAMERA);
                }
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
                        PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.RECORD_AUDIO);
                }
                if (permissions.size() > 0) {
                    ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), REQUEST_CODE);
                }
            }
        } catch (Exception e) {

        }
    }

    @Subscriber(tag = "SUBSCRIBERCONFIG_GETPERMISSION")
    void getPermission(String permission) {
        initPermission();
    }

    //获取定位信息
    @Subscriber(tag = "SUBSCRIBERCONFIG_GET_ADDRESS")
    void startLocation(String address) {
        // The saved "START_LOCATION" flag is reset to 0 before the page is told the address.
        SharedPreferencesUtils.saveIntegerSharedPreferences(MyApplication.applicationContext, "START_LOCATION", 0);
        // The address is inserted without quotes, so the page receives it as a JavaScript
        // expression, such as an object literal, rather than as a string.
        myWebView.loadUrl("javascript:window.IxsaRioAppCallback.startLocation.success(" + address + ")");
    }

    //微信登录
    @Subscriber(tag = "SUBSCRIBER_WECHAT_LOGIN")
    void weiXinLogin(String code) {
        // An empty code reports failure. Any other code goes to the page as a quoted string.
        if (StringUtils.isEmpty(code)) {
            myWebView.loadUrl("javascript:window.IxsaRioAppCallback.loginAPP.fail()");
        } else {
            myWebView.loadUrl("javascript:window.IxsaRioAppCallback.loginAPP.success(" + jsString(code) + ")");
        }
    }

    //支付宝登录
    @Subscriber(tag = "SUBSCRIBERCONFIG_ALIPAY_AUTH")
    void alipayAuth(String code) {
        // Feeds the same loginAPP callbacks as weiXinLogin, so the page cannot tell which login
        // source the code came from.
        if (StringUtils.isEmpty(code)) {
            myWebView.loadUrl("javascript:window.IxsaRioAppCallback.loginAPP.fail()");
        } else {
            myWebView.loadUrl("javascript:window.IxsaRioAppCallback.loginAPP.success(" + jsString(code) + ")");
        }
    }

    //选择图片
    @Subscriber(tag = "SUBSCRIBERCONFIG_IMAGEACTY")
    void uploadImg(String str) {
        try {
            // The permission request is asynchronous, so the picker opens right away without
            // waiting for the user's answer.
            initPermission();
            uploadType = 0;
            openPicture();
        } catch (Exception e) {

        }
    }

    //选择视频
    @Subscriber(tag = "SUBSCRIBERCONFIG_VIDEO")
    void uploadVideo(int type) {
        initPermission();
        // The type is kept for openPicture and onActivityResult. Any nonzero value opens the video
        // picker and takes the video upload path, but a type of 0 opens the image picker instead.
        uploadType = type;
        w = 0;
        h = 0;
        openPicture();
    }

    //上传图片成功后的回调
    @Subscriber(tag = "SUBSCRIBERCONFIG_IMAGEACTY_SUCCESS")
    void uploadImgSuccess(String imgUrl) {
        // The uploaded address is passed as a quoted string, so quotes or percent signs in it
        // cannot break the script.
        myWebView.loadUrl("javascript:window.IxsaRioAppCallback.uploadImage.success(" + jsString(imgUrl) + ")");
    }

    //上传视频成功后的回调
    @Subscriber(tag = "SUBSCRIBERCONFIG_VIDEO_SUCCESS")
    void uploadVideoSuccess(String videoUrl) {
        myWebView.loadUrl("javascript:window.IxsaRioAppCallback.uploadVideo.success(" + jsString(videoUrl) + ")");
    }

    /**
     * 支付结果的回调
     */
    @Subscriber(tag = "SUBSCRIBERCONFIG_PAY_SUCCESSS")
    void payResult(boolean isSuccess) {
        // The flag maps directly to the page's success or fail callback; no details of the payment
        // are passed on.
        if (isSuccess) {
            myWebView.loadUrl("javascript:window.IxsaRioAppCallback.payAction.success()");
        } else {
            myWebView.loadUrl("javascript:window.IxsaRioAppCallback.payAction.fail()");
        }
    }

    @Subscriber(tag = "SUBSCRIBERCONFIG_EXIT")
    void exit(Object obj) {
        // Finishes the tracked activities and this one, then ends the process with System.exit(0).
        MyApplication.finishAllActivity();
        finish();
        System.exit(0);
        locationUtils.stopLocation();
    }

    //重新启动轨迹
    @Subscriber(tag = "SUBSCRIBERCONFIG_RESTARTALLTRACK")
    void restartAllTrack(String json) {
        try {
            // The list is cleared first, so the array replaces the tracked set instead of adding
            // to it. Gathering is switched on before parsing begins.
            models.clear();
            locationUtils.isStartGather = true;
            JSONArray array = new JSONArray(json);
            // Each array element needs key, sid, tid, trid and node. If one is missing, getString
            // throws and the catch is reached. The list then holds only the elements parsed before
            // that one, and LocationService.startLocation is not called.
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                String key = jsonObject.getString("key");
                String sid = jsonObject.getString("sid");
                String tid = jsonObject.getString("tid");
                String trid = jsonObject.getString("trid");
                String node = jsonObject.getString("node");
                TrackModel model = new TrackModel(this, key, sid, tid, trid, node, true);
                models.add(model);
            }
            LocationService.startLocation();
        } catch (Exception e) {

        }
    }


    //开启轨迹
    @Subscriber(tag = "SUBSCRIBERCONFIG_OPENTRACK")
    void openTrack(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String key = jsonObject.getString("key");
            String sid = jsonObject.getString("sid");
            String tid = jsonObject.getString("tid");
            String trid = jsonObject.getString("trid");
            // A new track starts with node "0" and started set to true. addTrack registers it
            // before it joins the list that uploadSub walks. If parsing fails, nothing is added
            // and the saved flag stays as it was.
            TrackModel model = new TrackModel(this, key, sid, tid, trid, "0", true);
            //添加轨迹
            model.addTrack(key, sid, tid);
            models.add(model);
            SharedPreferencesUtils.saveIntegerSharedPreferences(this, LIEYING_TYPE, 0);
        } catch (Exception e) {

        }
    }

    //暂停轨迹
    @Subscriber(tag = "SUBSCRIBERCONFIG_PAUSETRACK")
    void pauseTrack(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String key = jsonObject.getString("key");
            String sid = jsonObject.getString("sid");
            String tid = jsonObject.getString("tid");
            String trid = jsonObject.getString("trid");
            // This model only serves as the match for removeTrackModel. The returned list replaces
            // models, and updateIsStartGather then recomputes gathering from what is left. The
            // saved flag 1 lets refreshWebButton report the pause again later.
            TrackModel model = new TrackModel(this, key, sid, tid, trid, "0", false);
            models = Utils.removeTrackModel(model, models);
            locationUtils.updateIsStartGather(models);
            SharedPreferencesUtils.saveIntegerSharedPreferences(this, LIEYING_TYPE, 1);
            myWebView.loadUrl("javascript:window.IxsaRioAppCallback.pauseTrack.success()");
        } catch (Exception e) {
        }
    }

    //关闭轨迹
    @Subscriber(tag = "SUBSCRIBERCONFIG_CLOSETRACK")
    void closeTrack(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Removes the track the same way pauseTrack does, but does not write LIEYING_TYPE, so
            // the saved flag keeps its last value.
            TrackModel model = new TrackModel(this, jsonObject.getString("key"), jsonObject.getString("sid"),
                    jsonObject.getString("tid"), jsonObject.getString("trid"), "0", false);
            models = Utils.removeTrackModel(model, models);
            locationUtils.updateIsStartGather(models);
            myWebView.loadUrl("javascript:window.IxsaRioAppCallback.closeTrack.success()");
        } catch (Exception e) {
        }
    }

    //继续轨迹
    @Subscriber(tag = "SUBSCRIBERCONFIG_CONTINUETRACK")
    void continueTrack(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String key = jsonObject.getString("key");
            String sid = jsonObject.getString("sid");
            String tid = jsonObject.getString("tid");
            String trid = jsonObject.getString("trid");
            String node = jsonObject.getString("node");
            // The node from the page is kept, so the track resumes from where it was paused. A
            // track already in the list is updated in place, not added a second time.
            TrackModel model = new TrackModel(this, key, sid, tid, trid, node, true);
            //判断当前是否有，没有的话添加，否则跟新数据
            if (!Utils.isHasTrackModel(model, models)) {
                models.add(model);
            } else {
                models = Utils.updateTrackModel(model, models);
            }
            //启动采集
            locationUtils.isStartGather = true;
            SharedPreferencesUtils.saveIntegerSharedPreferences(this, LIEYING_TYPE, 2);
            myWebView.loadUrl("javascript:window.IxsaRioAppCallback.continueTrack.success()");
        } catch (Exception e) {
        }
    }

    @Subscriber(tag = "SUBSCRIBERCONFIG_RETURN_TRACKID")
    void returnTrack(String trackId) {
        // An empty id reports failure; otherwise the id goes to the page as a quoted string.
        if (StringUtils.isEmpty(trackId)) {
            myWebView.loadUrl("javascript:window.IxsaRioAppCallback.openTrack.fail()");
        } else {
            myWebView.loadUrl("javascript:window.IxsaRioAppCallback.openTrack.success(" + jsString(trackId) + ")");
        }
    }

    @Subscriber(tag = "SUBSCRIBERCONFIG_REFRESH_WEB_BTN")
    void refreshWebButton(Object obj) {
        dismissLoading();
        // A stored trackId above zero is sent once and then reset to 0, so a later refresh does
        // not send it again. For example, with trackId 57 and flag 1, the page gets
        // openTrack.success('57') and then pauseTrack.success(), and the stored id becomes 0.
        if (SharedPreferencesUtils.getLongSharedPreferences(this, "trackId") > 0) {
            myWebView.loadUrl("javascript:window.IxsaRioAppCallback.openTrack.success('" + SharedPreferencesUtils.getLongSharedPreferences(this, "trackId") + "')");
            SharedPreferencesUtils.saveLongSharedPreferences(this, "trackId", 0);
        }
        int flag = SharedPreferencesUtils.getIntSharedPreferences(this, LIEYING_TYPE);
        // Replays the last saved track state; a flag other than 0, 1 or 2 sends nothing.
        switch (flag) {
            case 0:
                myWebView.loadUrl("javascript:window.IxsaRioAppCallback.openTrack.success()");
                break;
            case 1:
                myWebView.loadUrl("javascript:window.IxsaRioAppCallback.pauseTrack.success()");
                break;
            case 2:
                myWebView.loadUrl("javascript:window.IxsaRioAppCallback.continueTrack.success()");
                break;
        }
    }

    //视频通话成功
    @Subscriber(tag = "SUBSCRIBERCONFIG_MAKEVIDEOCALL_SUCCESS")
    void makeVideoCallSuccess(String call) {
        try {
            // The payload is split on hyphens: the first piece is the start time and the second is
            // the conference id. For example, "120-room7" gives
            // {"startTime":"120","confrId":"room7","endTime":0}. The page receives this JSON as a
            // quoted string, not as an object. With no hyphen, s[1] throws, the catch takes it,
            // and the page is not told.
            String s[] = call.split("-");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("startTime", s[0]);
            jsonObject.put("confrId", s[1]);
            jsonObject.put("endTime", 0);
            myWebView.loadUrl("javascript:window.IxsaRioAppCallback.huanXinMakeVideoCall.success(" + jsString(jsonObject.toString()) + ")");
        } catch (Exception e) {

        }
    }

    //环信视频通话被挂断
    @Subscriber(tag = "SUBSCRIBERCONFIG_MAKEVIDEOCALL_ENDCALL")
    void makeVideoCallEndCall(String time) {
        // The time text goes to the page as a quoted string.
        myWebView.loadUrl("javascript:window.IxsaRioAppCallback.huanXinMakeVideoCall.endCall(" + jsString(time) + ")");
    }

    //环信视频通话无法接通
    @Subscriber(tag = "SUBSCRIBERCONFIG_MAKEVIDEOCALL_LINE")
    void makeVideoCallLine(Object object) {
        myWebView.loadUrl("javascript:window.IxsaRioAppCallback.huanXinMakeVideoCall.line()");
    }

    //语音通话成功
    @Subscriber(tag = "SUBSCRIBERCONFIG_MAKEVOICCALL_SUCCESS")
    void makeVoiceCallSuccess(String call) {
        try {
            // Same split and JSON shape as makeVideoCallSuccess, sent to the voice-call callback;
            // a payload without a hyphen is dropped in the same way.
            String s[] = call.split("-");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("startTime", s[0]);
            jsonObject.put("confrId", s[1]);
            jsonObject.put("endTime", 0);
            myWebView.loadUrl("javascript:window.IxsaRioAppCallback.huanXinMakeVoiceCall.success(" + jsString(jsonObject.toString()) + ")");
        } catch (Exception e) {

        }
    }

    //环信语音通话被挂断
    @Subscriber(tag = "SUBSCRIBERCONFIG_MAKEVOICCALL_ENDCALL")
    void makeVoiceCallEndCall(String time) {
        myWebView.loadUrl("javascript:window.IxsaRioAppCallback.huanXinMakeVoiceCall.endCall(" + jsString(time) + ")");
    }

    //环信语音通话无法接通
    @Subscriber(tag = "SUBSCRIBERCONFIG_MAKEVOICCALL_LINE")
    void makeVoiceCallLine(Object object) {
        myWebView.loadUrl("javascript:window.IxsaRioAppCallback.huanXinMakeVoiceCall.line()");
    }

    //环信接通电话
    @Subscriber(tag = "SUBSCRIBERCONFIG_CALLANSWER")
    void callAnswer(String call) {
        // Forwards the call text as a quoted string to the page's answer handler.
        myWebView.loadUrl("javascript:window.IxsaRioAppCallback.huanXinLogin.answer(" + jsString(call) + ")");
    }

    //环信被呼叫
    @Subscriber(tag = "SUBSCRIBERCONFIG_WASCALLED")
    void wasCalled(String call) {
        myWebView.loadUrl("javascript:window.IxsaRioAppCallback.huanXinLogin.wasCalled(" + jsString(call) + ")");
    }

    //环信被打开
    @Subscriber(tag = "SUBSCRIBERCONFIG_ONOPENED")
    void onOpened(Object object) {
        myWebView.loadUrl("javascript:window.IxsaRioAppCallback.huanXinLogin.onOpened()");
        // After telling the page, a push token is requested again, as in onCreate for a logged-in
        // user.
        HMSPushHelper.getInstance().getHMSToken(this);
    }

    //环信被关闭
    @Subscriber(tag = "SUBSCRIBERCONFIG_ONCLOSED")
    void onClosed(Object object) {
        myWebView.loadUrl("javascript:window.IxsaRioAppCallback.huanXinLogin.onClosed()");
    }

    //环信加入聊天室
    @Subscriber(tag = "SUBSCRIBERCONFIG_ONMEMBERJOINED")
    void onMemberJoined(JSONObject object) {
        try {
            // The member data goes to the page as JSON text inside a quoted string. The whole
            // script is also written to the error log before it is loaded.
            String info = "javascript:window.IxsaRioAppCallback.huanXinLogin.onMemberJoined(" + jsString(object.toString()) + ")";
            Log.e("WebApp", "加入聊天室=========>" + info);
            myWebView.loadUrl(info);
        } catch (Exception e) {

        }

    }

    //环信退出聊天室
    @Subscriber(tag = "SUBSCRIBERCONFIG_ONMEMBEREXITED")
    void onMemberExited(JSONObject object) {
        try {
            myWebView.loadUrl("javascript:window.IxsaRioAppCallback.huanXinLogin.onMemberExited(" + jsString(object.toString()) + ")");
        } catch (Exception e) {

        }
    }

    //环信被移出聊天室
    @Subscriber(tag = "SUBSCRIBERCONFIG_ONREMOVEDFROMCHATROOM")
    void onRemovedFromChatRoom(JSONObject object) {
        try {
            // String.valueOf turns a null object into the text "null", so a null event still
            // reaches the page instead of failing in toString.
            myWebView.loadUrl("javascript:window.IxsaRioAppCallback.huanXinLogin.onRemovedFromChatRoom(" + jsString(String.valueOf(object)) + ")");
        } catch (Exception e) {

        }
    }

    //环信获取聊天室成员
    @Subscriber(tag = "SUBSCRIBERCONFIG_FETCHCHATROOMMEMBERS")
    void fetchChatRoomMembers(JSONArray array) {
        // The member array goes to the page as JSON text inside a quoted string.
        myWebView.loadUrl("javascript:window.IxsaRioAppCallback.fetchChatRoomMembers(" + jsString(array.toString()) + ")");
    }

    //充值
    @Subscriber(tag = "SUBSCRIBERCONFIG_RECHARGE")
    void rechargeAction(Object object) {
        // Navigates the WebView to the balance screen of the web app.
        myWebView.loadUrl("https://app.example/app/#/myBalance");
    }

    /**
     * 获取App的缓存数据
     */
    @Subscriber(tag = "SUBSCRIBERCONFIG_GET_CACHE_SIZE")
    void getCacheSize(Object object) {
        try {
            String sizes = DataCleanManager.getTotalCacheSize(this);
            // The size text from DataCleanManager is placed inside single quotes. Any exception
            // while measuring reports failure to the page with a fixed message.
            myWebView.loadUrl("javascript:window.IxsaRioAppCallback.getCacheInfo.success('" + sizes + "')");
        } catch (Exception e) {
            myWebView.loadUrl("javascript:window.IxsaRioAppCallback.getCacheInfo.fail('获取缓存失败')");
        }
    }

    /**
     * 清除缓存
     */
    @Subscriber(tag = "SUBSCRIBERCONFIG_CLEAN_CACHE")
    void cleanCache(Object object) {
        try {
            // Clears the WebView cache, including disk files, and then the app's own caches. It
            // then measures again, so the page shows the size that remains.
            myWebView.clearCache(true);
            DataCleanManager.clearAllCache(this);
            String sizes = DataCleanManager.getTotalCacheSize(this);
            myWebView.loadUrl("javascript:window.IxsaRioAppCallback.clearCache.success('" + sizes + "')");
        } catch (Exception e) {
            myWebView.loadUrl("javascript:window.IxsaRioAppCallback.clearCache.fail('清除缓存失败')");
        }
    }

    /**
     * 获取系统信息
     */
    @Subscriber(tag = "SUBSCRIBERCONFIG_APP_INFO")
    void getAppInfo(Object object) {
        try {
            try {
                // Waits one second before collecting; if the sleep is interrupted, collection goes
                // ahead at once.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            int appVersioncode = Utils.getAppVersionCode(this);
            String cache = DataCleanManager.getTotalCacheSize(this);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("version", appVersioncode);
            jsonObject.put("cacheInfo", cache);
            jsonObject.put("IMEI", Utils.getMyUUID(this));
            jsonObject.put("IDFA", "");
            jsonObject.put("ANDROIDID", Utils.getAndroidId(this));
            // The MAC address is sent only as its lowercase MD5 hex digest.
            jsonObject.put("MAC", MD5Utils.MD5(Utils.getLocalMacAddressFromIp()).toLowerCase());
            jsonObject.put("OAID", strOAID);
            // The JSON text is placed inside single quotes. Any exception while building it sends
            // the fail callback with no details.
            myWebView.loadUrl("javascript:window.IxsaRioAppCallback.getSystemInfo.success('" + jsonObject.toString() + "')");
        } catch (Exception e) {
            myWebView.loadUrl("javascript:window.IxsaRioAppCallback.getSystemInfo.fail()");
        }
    }

    //上传已开启轨迹的定位点
    @Subscriber(tag = "SUBSCRIBERCONFIG_UPLOAD_LOCATION")
    void uploadSub(String address) {
        try {
            // Only started tracks upload; each one gets points built from its own model and the
            // shared address. An exception from one model skips all the models after it.
            for (TrackModel model : models) {
                if (model.isStart) {
                    model.uploadTrack(model.key, model.sid, model.tid, model.trid, Utils.getPoints(model, address));
                }
            }
        } catch (Exception e) {

        }
    }

    @Subscriber(tag = "SUBSCRIBERCONFIG_SAVE_IMAGE")
    void saveImage(String imageUrl) {
        // The permission request runs alongside the download; it does not wait for the result.
        initPermission();
        try {
            // Glide loads the bitmap asynchronously, and the save and the page callback happen in
            // onResourceReady. If the load fails, that method is not called and the page gets no
            // callback. The catch only covers errors raised while the request is being set up.
            Glide.with(this)
                    .asBitmap()
                    .load(imageUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            if (SaveImageUtils.saveImageToGallery(MainActivity.this, bitmap)) {
                                myWebView.loadUrl("javascript:window.IxsaRioAppCallback.saveImage.success()");
                            } else {
                                myWebView.loadUrl("javascript:window.IxsaRioAppCallback.saveImage.fail()");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShortToast(this, "图片保存失败了");
        }
    }


    /**
     * Opens the media picker with the type selected by uploadType and returns the picked item to
     * onActivityResult under request code 188.
     */
    protected void openPicture() {
        // uploadType 0 opens images, any other value opens videos. The camera option is shown too.
        PictureSelector.create(this)
                .openGallery(uploadType == 0 ? PictureMimeType.ofImage() : PictureMimeType.ofVideo())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_default_style)
                .isCamera(true)
                .minimumCompressSize(100)
                .forResult(188);
    }

    /**
     * 根据选项从相册选择或拍照
     */
    private void choicePhoto() {
        // Position 0 picks from the local gallery and 1 opens the camera; any other position does
        // nothing.
        switch (alertPosition) {
            case 0:
                takePhotoUtils.fromLocalGetImage();
                break;
            case 1:
                takePhotoUtils.takePhoto();
                break;
        }
    }

    @Override
    public void success(int requestCode, String msg) {
        // Any finished HTTP request hides the loading view whatever its request code, and errors
        // from hiding are ignored.
        try {
            dismissLoading();
        } catch (Exception e) {
        }
    }

    @Override
    public void error(int requestCode, String msg) {
        try {
            // Failure handling matches success: the loading view is hidden and the message is not
            // shown.
            dismissLoading();
        } catch (Exception e) {

        }
    }

    @Override
    public void onItemClick(Object flag, int position) {
        // A position of -1 is ignored and keeps the previous alertPosition.
        if (position == -1) return;
        alertPosition = position;
        choicePhoto();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 188 must match the request code passed to forResult in openPicture.
        if (requestCode == 188) {
            // A null or empty selection does nothing and shows no loading view. Otherwise only the
            // last selected item is uploaded.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && selectList.size() > 0) {
                showLoading();
                String path = selectList.get(selectList.size() - 1).getPath();
                // uploadType picks the upload path: 0 sends an image, any other value sends a
                // video.
                if (uploadType == 0) {
                    // uploadType is passed along with the path, so the upload helper receives the
                    // same value that chose the picker.
                    aLiYunUtils.putObjectRequest(uploadType, path);
                } else {
                    aLiYunUtils.uploadVideo(uploadType, path);
                }
            }
        }
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down action is handled here. An open alert is closed first;
        // otherwise the page's own backPage() handles going back. The loading view is hidden in
        // both cases, and returning true stops the activity from closing on back.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (alertView != null && alertView.isShowing()) {
                alertView.dismiss();
            } else {
                myWebView.loadUrl("javascript:backPage()");
            }
            if (rlLoad != null) {
                rlLoad.setVisibility(View.GONE);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
