/*
 * Base screen that hosts a WebView. On creation it inflates a fixed layout, builds the photo,
 * upload and location helpers, and sets up the WebView with a JavaScript bridge. Link handling is
 * left to subclasses through overrideUrlLoading. EventBus subscribers hide the splash and drive a
 * circular upload-progress overlay, and isSetMax resets the ring at the start of each upload.
 * WebChromeClient full-screen video callbacks move the video view into a black holder on the
 * window's decor view and switch orientation; customView records whether one is showing. The class
 * also offers loading-dialog helpers and a double-press exit.
 */
package com.ixsario.xwfw.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.devil.library.media.MediaSelectorManager;
import com.devil.library.media.common.ImageLoader;
import com.ixsario.xwfw.R;
import com.ixsario.xwfw.aliyun.ALiYunUtils;
import com.ixsario.xwfw.command.MyApplication;
import com.ixsario.xwfw.gaode.LocationService;
import com.ixsario.xwfw.gaode.LocationUtils;
import com.ixsario.xwfw.js.JavaScriptClass;
import com.ixsario.xwfw.utils.FileUtils;
import com.ixsario.xwfw.utils.StringUtils;
import com.ixsario.xwfw.utils.TakePhotoUtils;
import com.ixsario.xwfw.utils.ToastUtil;
import com.ixsario.xwfw.utils.Utils;
import com.ixsario.xwfw.weight.AlertView;
import com.ixsario.xwfw.weight.LoadingDialog;
import com.ixsario.xwfw.weight.PercentCircleView;
import com.ixsario.xwfw.wxapi.ShareUtils;
import com.gyf.barlibrary.ImmersionBar;

import java.text.NumberFormat;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * One shared params instance, used both for the video view inside its holder and for the
     * holder inside the decor view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    protected WebView myWebView;
    private LoadingDialog loadingDialog;
    protected String strUrl;
    /**
     * True means the next progress event is the first of an upload and must show the overlay and
     * reset the ring; closeDialog sets it back to true.
     */
    protected boolean isSetMax = true;
    protected ShareUtils shareUtils;
    protected LocationService locationService;
    protected LocationUtils locationUtils;
    protected RelativeLayout rlLoad;
    protected PercentCircleView circle_percent;
    protected TakePhotoUtils takePhotoUtils;
    protected ALiYunUtils aLiYunUtils;
    protected AlertView alertView;

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up rlLoad,
        // circle_percent, splash and the WebView by id.
        setContentView(R.layout.wv_base);
        initView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape sets the full-screen flag and portrait forces it off; other orientation values
        // leave the window flags alone.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All teardown steps share one try, so an exception in an earlier step silently skips the
        // later ones, including the EventBus unregister.
        try {
            myWebView.stopLoading();
            myWebView.getSettings().setJavaScriptEnabled(false);
            myWebView.setWebChromeClient(null);
            myWebView.setWebViewClient(null);
            myWebView.destroy();
            EventBus.getDefault().unregister(this);
            ImmersionBar.with(this).destroy();
        } catch (Exception e) {
        }
    }

    private void initView() {
        MyApplication.addActivity(this);
        // Registration makes the @Subscriber methods below receive posts for their tags until
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        ImmersionBar.with(this).statusBarColor(R.color.color_top).keyboardEnable(true).init();
        rlLoad = findViewById(R.id.rlLoad);
        circle_percent = findViewById(R.id.circle_percent);
        splash = findViewById(R.id.splash);
        myWebView = findViewById(R.id.wv_base);
        loadingDialog = LoadingDialog.createDialog(this);
        String path = FileUtils.getFilePath(getApplicationContext(), "/com.ixsario.xwfw/image/");
        takePhotoUtils = new TakePhotoUtils(this, path);
        aLiYunUtils = new ALiYunUtils(this);
        locationUtils = new LocationUtils(this);
        locationService = new LocationService();
        // The media selector's image loader is a single shared instance, so each activity created
        // here replaces it with one that loads through Glide.
        MediaSelectorManager.getInstance().initImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, String url, ImageView imageView) {
                Glide.with(context).load(url).into(imageView);
            }
        });
        // An empty listener still makes the overlay clickable, so taps on it during an upload are
        // consumed instead of reaching the views underneath.
        rlLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Must run after myWebView has been found above, since every setting is applied to that
        // view.
        initWebView();
    }

    @Subscriber(tag = "SUBSCRIBERCONFIG_SPLASH")
    void splashAction(Object o) {
        splash.setVisibility(View.GONE);
        // Besides hiding the native splash, this tells the page through its own callback object
        // that the boot page is gone.
        myWebView.loadUrl("javascript:window.IxsaRioAppCallback.hideBootPage.success()");
    }

    @Subscriber(tag = "SUBSCRIBERCONFIG_CLOSEDIALOG")
    void closeDialog(boolean success) {
        try {
            // Resetting the flag first means the next upload's first progress event shows the
            // overlay again from zero.
            isSetMax = true;
            rlLoad.setVisibility(View.GONE);
            circle_percent.setProgress(0);
            dismissLoading();
            ToastUtil.showShortToast(BaseActivity.this, success ? "上传成功" : "上传失败");
        } catch (Exception e) {
            rlLoad.setVisibility(View.GONE);
            circle_percent.setProgress(0);
            ToastUtil.showShortToast(BaseActivity.this, success ? "上传成功" : "上传失败");
        }
    }

    @Subscriber(tag = "SUBSCRIBERCONFIG_SHOWDIALOG")
    void showDialog(JSONObject progress) {
        try {
            if (isSetMax) {
                rlLoad.setVisibility(View.VISIBLE);
                isSetMax = false;
                circle_percent.setProgress(0);
            }
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(0);
            // With zero fraction digits the percentage is rounded to a whole number; for example
            // currentSize 512 of totalSize 2048 gives 0.25 * 100 = 25.0, formatted as "25". A
            // totalSize of 0 gives a non-numeric result, so parseInt throws and the catch hides
            // the overlay and reports failure.
            String result = numberFormat.format((float) progress.getLong("currentSize") / progress.getLong("totalSize") * 100);
            if (!StringUtils.isEmpty(result)) {
                circle_percent.setProgress(Integer.parseInt(result));
            }
        } catch (Exception e) {
            rlLoad.setVisibility(View.GONE);
            circle_percent.setProgress(0);
            ToastUtil.showShortToast(BaseActivity.this, "上传失败");
        }
    }

    private void initWebView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setSavePassword(false);
        myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        myWebView.getSettings().setAllowFileAccess(true);
        myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        myWebView.getSettings().setSupportZoom(false);
        myWebView.getSettings().setBuiltInZoomControls(false);
        myWebView.getSettings().setUseWideViewPort(true);
        myWebView.getSettings().setSupportMultipleWindows(true);
        myWebView.getSettings().setAppCacheEnabled(true);
        myWebView.getSettings().setGeolocationEnabled(true);
        myWebView.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
        myWebView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        myWebView.getSettings().setDomStorageEnabled(true);
        myWebView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This setting exists only from Lollipop on; compatibility mode lets some insecure
            // content load inside secure pages.
            myWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        String ua = myWebView.getSettings().getUserAgentString();
        // The page can detect that it runs inside this app by the marker appended to the normal
        // user agent.
        myWebView.getSettings().setUserAgentString(ua + "EHECDANDROID");
        // Page scripts reach the native JavaScriptClass through the global name WebViewIxsario.
        myWebView.addJavascriptInterface(new JavaScriptClass(this), "WebViewIxsario");
        myWebView.setWebChromeClient(new MyWebChromeClient());
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Phone links go to the dialer helper, and every other URL is handed to the
                // subclass.
                if (url.startsWith("tel:")) {
                    Utils.callPhoneWebView(BaseActivity.this, url);
                } else {
                    overrideUrlLoading(view, url);
                }
                // Returning true for every URL means the WebView never navigates on its own, so a
                // subclass must load the URL itself if it wants the page to change.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Posted after each finished page load, so subscribers can refresh buttons that
                // depend on the current page.
                EventBus.getDefault().post(new Object(), "SUBSCRIBERCONFIG_REFRESH_WEB_BTN");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String
                    failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    /**
     * Called for every non-tel URL the page tries to open; the subclass decides whether to load it
     * or handle it natively.
     */
    protected abstract void overrideUrlLoading(WebView view, String url);

    /**
     * The dialog is shown at most once, so any count above zero has the same effect as one, and
     * zero or less does nothing.
     */
    protected void showLoading(int count) {
        for (int i = 0; i < count; i++) {
            showLoading();
        }
    }

    protected void showLoading() {
        // Resolves to showLoading(String), not the varargs overload, because a fixed-arity match
        // is chosen first.
        showLoading("");
    }

    protected void showLoading(String... message) {
        // Each element goes to showLoading(String); an empty array shows nothing.
        for (String s : message) {
            showLoading(s);
        }
    }

    public void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createDialog(this);
        }
        // The isShowing check makes repeated calls harmless, and the message argument does not
        // change the dialog.
        if (!loadingDialog.isShowing()) {
            loadingDialog.setCanceledOnTouchOutside(true);
            loadingDialog.show();
        }
    }
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    protected long exitTime;
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void exitApp() {
        // A second call within 1500 ms exits. For example, a press at t then another at t + 1000
        // ms gives 1000, which is not above 1500, so the app exits.
        if ((System.currentTimeMillis() - exitTime) > 1500) {
            Toast.makeText(this, "再点击一次退出", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            MyApplication.AppExit();
        }
    }

    /**
     * Non-null only while a full-screen video is showing; showCustomView and hideCustomView both
     * check it.
     */
    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    protected ImageView splash;

    private class MyWebChromeClient extends WebChromeClient {
        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;

        @Override
        public View getVideoLoadingProgressView() {
            FrameLayout frameLayout = new FrameLayout(BaseActivity.this);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // Full-screen video also locks the screen to landscape until onHideCustomView restores
            // portrait.
            showCustomView(view, callback);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 设置全屏的时候页面为横屏显示
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            hideCustomView();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置非全屏的时候页面为竖屏显示
        }
    }

    /**
     * 视频播放全屏
     **/
    static class FullscreenHolder extends FrameLayout {
        /**
         * Black backdrop for full-screen video, placed over the whole window.
         */
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

    //视频播放全屏
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            // The callback ends the new full-screen request at once, so only one video view is
            // ever attached.
            callback.onCustomViewHidden();
            return;
        }
        // Add the custom view to its container.
        FrameLayout decor = (FrameLayout) this.getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        // Adding to the decor view puts the video above the whole content layout, including the
        // WebView.
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        // The callback is kept so hideCustomView can tell the WebView that full-screen has ended.
        customViewCallback = callback;
    }

    // 视频播放退出全屏
    private void hideCustomView() {
        // Returns early when no video is full screen, so an extra hide request does nothing.
        if (customView == null) {
            return;
        }
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) this.getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // The holder is removed and the fields cleared before the WebView is notified, so a new
        // show request made after this passes the customView check.
        customViewCallback.onCustomViewHidden();
        // The WebView is made visible again in case it was hidden while the video was full screen.
        myWebView.setVisibility(View.VISIBLE);
    }

    private void setStatusBarVisibility(boolean visible) {
        // FLAG_FULLSCREEN is the mask, so visible clears the flag and not visible sets it, leaving
        // other window flags unchanged.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
