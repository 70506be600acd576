/*
 * Hosts a single web page under a title bar. onCreate sets the title from pageTitle, which
 * subclasses override along with pageUrl, and loads pageUrl's address in a WebView with JavaScript
 * and DOM storage on. Links stay in the same WebView. The title bar's back button and the Back key
 * both go through goBack, so both paths treat page history the same way.
 */
package com.obbelor.central.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

/**
 * 加入我们：服务器上的加入我们页面；其他只打开一页网页的页面继承它，改写标题和地址
 */
public class JionUslHtmlActivity extends Activity {
    protected WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.screen_web_page);
        ((TextView) findViewById(R.id.screen_title)).setText(pageTitle());
        findViewById(R.id.screen_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        mWebView = (WebView) findViewById(R.id.screen_web);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // pageUrl, like pageTitle, is called during onCreate, so an override can read the intent
        // but cannot use anything set later.
        mWebView.loadUrl(pageUrl());
        StatusBarCompat.setTopViewLayout(this);
        StatusBarCompat.setStatusBarColor(this);
    }

    /** 标题栏文字 */
    protected String pageTitle() {
        return "加入我们";
    }

    /** 要打开的网页地址 */
    protected String pageUrl() {
        return Constants.SERVER_UL + "/sys/joinUs";
    }

    /** 网页能后退就后退，否则关闭页面 */
    protected void goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            // Returning true consumes Back, so the default handling cannot close the activity
            // while pages remain in the history.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
