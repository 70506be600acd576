/*
 * Hosts a WebView that opens the URL passed in the MY_CARD_URL extra and keeps navigation inside
 * it. Both the on-screen back control and the hardware back key step back through the page history
 * first; when there is no history the control finishes the activity and the key passes on to
 * normal handling. Links load in the same view, JavaScript alerts are confirmed without a dialog,
 * and page scripts can call jsMethod on the object exposed as JsToJava.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.obbelor.central.R;
import com.obbelor.central.utils.Constants;
import com.umeng.analytics.MobclickAgent;

public class MyCardsActivity extends Activity {
    private String myCardUrl;
    private WebView mWebView;
    private RelativeLayout rel_goback;
    /**
     * Read by onLoadResource: while true, resources load normally; otherwise the view stops
     * loading.
     */
    boolean conncetState = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cards);
        myCardUrl = getIntent().getStringExtra(Constants.MY_CARD_URL);
        initView();
    }

    private void initView() {

        rel_goback = (RelativeLayout) findViewById(R.id.rel_goback);
        rel_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        mWebView = (WebView) findViewById(R.id.web_my_card);
        mWebView.loadUrl(myCardUrl);
        mWebView.setWebChromeClient(new HarlanWebChromeClient());
        mWebView.addJavascriptInterface(new JsToJava(), "JsToJava");
        mWebView.setWebViewClient(new WebViewClient() {
            // Loads every navigated URL in this same view and returns true, so the system does not
            // hand it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.onLoadResource(view, url);
                view.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            public void onLoadResource(WebView view, String url) {
                if (conncetState) {
                    super.onLoadResource(view, url);
                } else {
                    view.stopLoading();
                }
            }

        });
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                        mWebView.goBack();
                        return true;
                    }
                }
                // Returning false leaves the key unconsumed when there is no page to go back to,
                // so it continues to normal key handling.
                return false;
            }
        });
    }

    class HarlanWebChromeClient extends WebChromeClient {
        /**
         * Returning true after confirming tells WebView the alert was handled, so no dialog
         * appears and the script continues at once.
         */
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.e("", "弹出了提示框");
            result.confirm();
            return true;
        }
    }

    private class JsToJava {

        @JavascriptInterface
        public void jsMethod(int cid) {
            System.out.println("MyCardsActivity js返回结果" + cid);
        }
    }

    /**
     * Each onResume and onPause is forwarded to the Umeng analytics agent, which pairs them to
     * measure time spent on this screen.
     */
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
