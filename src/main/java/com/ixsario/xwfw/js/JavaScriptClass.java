/*
 * Exposes methods to JavaScript in a WebView so the page can drive native features. Most calls
 * only post an EventBus event under a fixed tag for a subscriber elsewhere to act on, carrying
 * either the page's string or an empty object. The rest act directly on the stored activity:
 * payments, third-party login, opening URLs, chat login and calls, sharing and chat room member
 * lookup. Chat credentials are saved to shared preferences on register or login and cleared on
 * exit, and the isLogin flag with a ten-second timer keeps retrying login while the page treats
 * the user as logged in. Structured input arrives as JSON text, and the try blocks swallow parse
 * errors, so the page gets no error back.
 */
package com.ixsario.xwfw.js;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.webkit.JavascriptInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.ixsario.xwfw.alipay.AliapyLogin;
import com.ixsario.xwfw.alipay.MyAlipay;
import com.ixsario.xwfw.command.MyApplication;
import com.ixsario.xwfw.easeui.utils.PreferenceManager;
import com.ixsario.xwfw.hx.HuanXinUtils;
import com.ixsario.xwfw.ui.OtherActivity;
import com.ixsario.xwfw.utils.SharedPreferencesUtils;
import com.ixsario.xwfw.utils.StringUtils;
import com.ixsario.xwfw.utils.UtilJSONHelper;
import com.ixsario.xwfw.utils.Utils;
import com.ixsario.xwfw.wxapi.ShareUtils;
import com.ixsario.xwfw.wxapi.WXPay;
import com.ixsario.xwfw.wxapi.WxPayModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

//功能描述：js调用的类
public class JavaScriptClass {
	
	//隐藏引导页
	@JavascriptInterface
	public void hideBootPage(String string){
		EventBus.getDefault().post(new Object(), "SUBSCRIBERCONFIG_SPLASH");
	}
	//退出app
	@JavascriptInterface
	public void exitApp(String string){
		EventBus.getDefault().post(new Object(), "SUBSCRIBERCONFIG_EXIT");
	}
	//上传图片
	@JavascriptInterface
	public void uploadImage(String string){
		// The page's argument is forwarded unchanged as the event payload.
		EventBus.getDefault().post(string, "SUBSCRIBERCONFIG_IMAGEACTY");
		
	}
	//上传视频
	@JavascriptInterface
	public void uploadVideo(String string){
		// The argument is ignored, and the constant 1 is posted instead.
		EventBus.getDefault().post(1, "SUBSCRIBERCONFIG_VIDEO");
		
	}
	//支付
	@JavascriptInterface
	public void payAction(String content){
		try {
			JSONObject jsonObject = new JSONObject(content);
			// type selects the payment route: 0 parses the payload into a WxPayModel for WXPay, 1
			// hands the raw payload string to MyAlipay, and other values do nothing.
			switch (jsonObject.getInt("type")) {
			case 0:
				// The payload is read from the key "conent" exactly as written; if that key is
				// absent, getString throws and the call silently does nothing.
				WxPayModel wxPayModel = UtilJSONHelper.getSingleBean(jsonObject.getString("conent"), WxPayModel.class);
				new WXPay().myWxPay(activity, wxPayModel);
				break;
			case 1:
				new MyAlipay(activity).payAction(jsonObject.getString("conent"));
			default:
				break;
			}
		} catch (Exception e) {

		}
	}
	//登录
	@JavascriptInterface
	public void loginAPP(String content){
		try {
			JSONObject jsonObject = new JSONObject(content);
			// type 0 starts ShareUtils.wechatLogin, type 3 runs authV2 on the AliapyLogin
			// (creating one first if none exists), and other values do nothing.
			switch (jsonObject.getInt("type")) {
			case 0:
				ShareUtils.wechatLogin(activity);
				break;
			case 3:
				if(login == null){
					login = new AliapyLogin(activity);
				}
				login.authV2();
			default:
				break;
			}
		} catch (Exception e) {

		}
	}
	//使用手机浏览器
	@JavascriptInterface
	public void jumpBrowser(String url){
		Utils.openLiuLanQi(activity, url);
	}
	
	//使用内部浏览器
	@JavascriptInterface
	public void insideBrowser(String url){
		Intent intent = new Intent(activity, OtherActivity.class);
		intent.putExtra("strUrl", url);
		// Opens OtherActivity with the URL under the extra strUrl.
		activity.startActivity(intent);
	}
	
	//获取缓存大小
	@JavascriptInterface
	public void getCacheInfo(String string){
		EventBus.getDefault().post(new Object(), "SUBSCRIBERCONFIG_GET_CACHE_SIZE");
	}
	
	//清除缓存
	@JavascriptInterface
	public void clearCache(String string){
		EventBus.getDefault().post(new Object(), "SUBSCRIBERCONFIG_CLEAN_CACHE");
	}
	
	//开启持续定位
	@JavascriptInterface
	public void openTrack(String string){
		EventBus.getDefault().post(string, "SUBSCRIBERCONFIG_OPENTRACK");
	}
	//暂停持续定位
	@JavascriptInterface
	public void pauseTrack(String string){
		EventBus.getDefault().post(string, "SUBSCRIBERCONFIG_PAUSETRACK");
	}
	//继续持续定位
	@JavascriptInterface
	public void continueTrack(String string){
		EventBus.getDefault().post(string, "SUBSCRIBERCONFIG_CONTINUETRACK");
	}
	//关闭持续定位
	@JavascriptInterface
	public void closeTrack(String string){
		EventBus.getDefault().post(string, "SUBSCRIBERCONFIG_CLOSETRACK");
	}
	//重新开启轨迹服务
	@JavascriptInterface
	public void restartAllTrack(String string){
		EventBus.getDefault().post(string, "SUBSCRIBERCONFIG_RESTARTALLTRACK");
	}
	
	//环信注册
	@JavascriptInterface
	public void huanXinRegister(String strName, String passWord){
		// Set so that a later timer run keeps retrying login with these credentials.
		isLogin = true;
		// Credentials are stored so the retry timer can read them back.
		SharedPreferencesUtils.saveStringSharedPreferences(activity, "strName", strName);
		SharedPreferencesUtils.saveStringSharedPreferences(activity, "strPassWord", passWord);
		HuanXinUtils.registerAction(strName, passWord);
	}
	
	
	/**
	 * Context used for preferences and for starting screens, payment and login flows.
	 */
	public Activity activity;
	
	public JavaScriptClass(Activity activity) {
		this.activity = activity;
		
		// login is created eagerly, so loginAPP normally reuses this instance.
		login = new AliapyLogin(activity);
    }
	
	//环信登录
	@JavascriptInterface
	public void huanXinLogin(String strContent){
		try {
			isLogin = true;
        	JSONObject jsonObject = new JSONObject(strContent);
        	SharedPreferencesUtils.saveStringSharedPreferences(activity, "strName", jsonObject.getString("strName"));
        	SharedPreferencesUtils.saveStringSharedPreferences(activity, "strPassWord", jsonObject.getString("strPassWord"));
			// strName and strPassWord are both required; a missing key throws before login, and
			// the timer is not started.
			HuanXinUtils.loginAction(jsonObject.getString("strName"), jsonObject.getString("strPassWord"));
			
			//环信登录监听
			startTime();
			
		} catch (Exception e) {

		}
	}
	
	//环信退出
	@JavascriptInterface
	public void huanXinExit(String strContent){
		// Clearing the flag and the stored credentials makes the next timer finish skip the retry
		// and stop.
		HuanXinUtils.exitAction(true);
		isLogin = false;
		SharedPreferencesUtils.saveStringSharedPreferences(activity, "strName", "");
    	SharedPreferencesUtils.saveStringSharedPreferences(activity, "strPassWord", "");
	}
	
	//环信拨打语音电话
	@JavascriptInterface
	public void huanXinMakeVoiceCall(String content){
		try {
			JSONObject jsonObject = new JSONObject(content);
			// recordOnServer and mergeStream must be booleans; if either is missing, no call is
			// placed.
			PreferenceManager.getInstance().setRecordOnServer(jsonObject.getBoolean("recordOnServer"));
			PreferenceManager.getInstance().setMergeStream(jsonObject.getBoolean("mergeStream"));
			// ext is read with getString, so the call screen gets the ext object as JSON text;
			// afterwards the dialing nickname is read from the same object and saved, and a
			// missing nickname only skips that save.
			HuanXinUtils.startVoiceCall(activity, jsonObject.getString("username"), jsonObject.getString("ext"));
			//存储主叫昵称
			SharedPreferencesUtils.saveStringSharedPreferences(MyApplication.applicationContext,"dialingNickname",jsonObject.getJSONObject("ext").getString("dialingNickname"));
		}catch (Exception e){
		}
	}
	
	//环信拨打视频电话
	@JavascriptInterface
	public void huanXinMakeVideoCall(String content){
		try {
			JSONObject jsonObject = new JSONObject(content);
			PreferenceManager.getInstance().setRecordOnServer(jsonObject.getBoolean("recordOnServer"));
			PreferenceManager.getInstance().setMergeStream(jsonObject.getBoolean("mergeStream"));
			HuanXinUtils.startVideoCall(activity, jsonObject.getString("username"), jsonObject.getString("ext"));
		}catch (Exception e){
		}
	}
	
	/**
	 * True between a register or login call and an exit, and read by the timer to decide whether
	 * to retry.
	 */
	private boolean isLogin = false;
	
	private CountDownTimer timer;
	
	/**
	 * Runs a 10000 ms countdown with 1000 ms ticks that do nothing. On finish, if the stored name
	 * and password are both non-empty and isLogin is still true, it calls loginAction and restarts
	 * itself, so login is re-attempted every 10 seconds; loginAction returns at once when a
	 * session is already active.
	 */
	void startTime(){
		// The first call builds and starts the timer, and later calls restart the same instance.
		if(timer == null){
			timer = new CountDownTimer(10000, 1000) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					
				}
				
				@Override
				public void onFinish() {
					String strName = SharedPreferencesUtils.getStringSharedPreferences(activity, "strName");
		        	String strPassword = SharedPreferencesUtils.getStringSharedPreferences(activity, "strPassWord");
		        	if(!StringUtils.isEmpty(strName) && !StringUtils.isEmpty(strPassword)){
		        		if(isLogin){
		        			HuanXinUtils.loginAction(strName, strPassword);
							startTime();
		        		}
		        	}
					
				}
			}.start();
		}else{
			timer.start();
		}
	}
	
	//获取系统信息
	@JavascriptInterface
	public void getSystemInfo(String str){
		EventBus.getDefault().post(new Object(), "SUBSCRIBERCONFIG_APP_INFO");
	}
	
	//开始定位
	@JavascriptInterface
	public void startLocation(String string){
		// Only records a flag value of 1, and nothing is started here.
		SharedPreferencesUtils.saveIntegerSharedPreferences(MyApplication.applicationContext, "START_LOCATION", 1);
	}
	
	//获取会员类型
	@JavascriptInterface
	public void getMemberType(int memberType){
		// Unlike the other bridge methods this one takes an int, so the page must pass a number.
		SharedPreferencesUtils.saveIntegerSharedPreferences(MyApplication.applicationContext, "MEMBER_TYPE", memberType);
	}
	
	//微信分享
	private Bitmap bitmap;
	
	private FutureTarget<Bitmap> futureTarget;
	
	public AliapyLogin login;
	
	@JavascriptInterface
	public void shareAction(String content){
		try {
			// The wechatAuthLogin flag is set to 1 before anything else, even if sharing fails
			// later.
			SharedPreferencesUtils.saveIntegerSharedPreferences(activity, "wechatAuthLogin", 1);
			JSONObject jsonObject = new JSONObject(content);
			futureTarget = Glide.with(activity)
					.asBitmap()
					.load(jsonObject.getString("imageurl"))
					.submit();
			// get() blocks this call until Glide has loaded the image at imageurl; the bitmap is
			// then shared using type, linkurl, title and content from the same JSON.
			bitmap = futureTarget.get();
			ShareUtils.wechatShare(jsonObject.getInt("type"), activity, jsonObject.getString("linkurl"), jsonObject.getString("title"), jsonObject.getString("content"), bitmap);
		} catch (Exception e) {

		}
	}
	
	//获取聊天室成员信息
	@JavascriptInterface
	public void fetchChatRoomMembers(String roomId){
		try {
			// Members are posted as a JSON array of strings; an error inside getData gives an
			// empty array rather than no event.
			List<String> list = HuanXinUtils.getData(roomId);
			JSONArray jsonArray = new JSONArray();
			for (String string : list) {
				jsonArray.put(string);
			}
			EventBus.getDefault().post(jsonArray, "SUBSCRIBERCONFIG_FETCHCHATROOMMEMBERS");
		} catch (Exception e) {
		}
	}
	
	//查看权限
	@JavascriptInterface
	public void getPermission(String string){
		// The argument is ignored, and an empty string is posted.
		EventBus.getDefault().post("", "SUBSCRIBERCONFIG_GETPERMISSION");
	}
	
	//图片保存
	@JavascriptInterface
	public void saveImage(String string){
		// The page's argument is forwarded unchanged.
		EventBus.getDefault().post(string, "SUBSCRIBERCONFIG_SAVE_IMAGE");
	}
}
