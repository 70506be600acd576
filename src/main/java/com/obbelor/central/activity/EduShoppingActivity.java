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
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

/**
 * 教育商城：带上登录时签好的商城令牌打开系统参数给的商城地址
 */
public class EduShoppingActivity extends Activity {
    private WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.screen_web_page);
        ((TextView) findViewById(R.id.screen_title)).setText("教育商城");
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
        String shopUrl = PrefUtils.getString(Constants.VIShOW_URL, "", this);
        String token = PrefUtils.getString(Constants.SHOP_TOCKEN, "", this);
        mWebView.loadUrl(shopUrl + (shopUrl.contains("?") ? "&" : "?") + "token=" + token);
        StatusBarCompat.setTopViewLayout(this);
        StatusBarCompat.setStatusBarColor(this);
    }

    private void goBack() {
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
