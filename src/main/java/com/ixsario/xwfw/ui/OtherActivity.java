/*
 * In-app browser on top of BaseActivity: hides the splash view, loads the strUrl intent extra into
 * myWebView and loads each link the page follows into the same view.
 */
package com.ixsario.xwfw.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

//内部浏览器：打开strUrl，页面内的链接仍在此打开
public class OtherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splash.setVisibility(View.GONE);
        strUrl = getIntent().getStringExtra("strUrl");
        myWebView.loadUrl(strUrl);
    }

    @Override
    protected void overrideUrlLoading(WebView view, String url) {
        myWebView.loadUrl(url);
    }
}
