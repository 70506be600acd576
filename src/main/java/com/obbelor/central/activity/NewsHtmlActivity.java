/*
 * Shows a web page in a WebView and lets the user share the page currently open to QQ, Qzone,
 * WeChat friends or WeChat Moments. The start URL is a stored base URL with the stored user id
 * appended as a uid query parameter. Three fields carry page state into the share buttons: the
 * WebViewClient keeps loadUrl current, the chrome client copies each page title into
 * originalTitle, and the JavaScript bridge stores a thumbnail URL in shareImgUrl. The Back key and
 * the toolbar back button share one rule: on the start page or any "newslist" page the activity
 * closes, otherwise the WebView steps back in its history.
 */
package com.obbelor.central.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.shareDailogUtils.ShareQQUitls;
import com.obbelor.central.shareDailogUtils.ShareWxUitls;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.StatusBarCompat;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

public class NewsHtmlActivity extends Activity implements View.OnClickListener {
    private WebView mWebView;
    private LinearLayout img_recommendation_back;
    private RelativeLayout rel_goback;
    private ImageView btn_share, img_cr_share, img_err_404;
    /**
     * loadUrl is compared with hongLingjin in every back and share-visibility check, so both must
     * be set before the first comparison; originalTitle is sent as both title and description in
     * every share.
     */
    private String loadUrl = "", hongLingjin, originalTitle = "";//网页标题
    private Tencent mTencent;
    private IWXAPI wxApi;
    private Button bt_wechat, bt_friends, bt_qq, bt_space;
    private LinearLayout lin_link, lin_code;
    private TextView textView_cancel;
    private Dialog dialog;
    TextView textTitle;
    ShareQQUitls shareQQUitls;
    ShareWxUitls shareWxUitls;
    AlertDialog myDialog = null;
    /**
     * Filled by the page through JsToJava and cleared after each share, so a later share does not
     * reuse the old thumbnail unless the page sends it again.
     */
    String shareImgUrl = "";//分享页的缩略图
    /**
     * Set true by the first onPageFinished and never reset; until then, Back closes the activity
     * instead of navigating.
     */
    boolean isLoadFinish = false; //页面是否加载完



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_scarf_fragment_layout);
        // The share helpers are built before initView so they already exist when any click
        // arrives.
        shareWxUitls = new ShareWxUitls(this, this);
        shareQQUitls = new ShareQQUitls(this, this, new ShareListener());
        initView();
        StatusBarCompat.setTopViewLayout(this);
        StatusBarCompat.setStatusBarColor(this);
    }

    @SuppressLint("JavascriptInterface")
    private void initView() {
        img_recommendation_back = (LinearLayout) findViewById(R.id.img_recommendation_back);
        img_recommendation_back.setOnClickListener(this);
        btn_share = (ImageView) findViewById(R.id.btn_share);
        btn_share.setOnClickListener(this);
        textTitle = (TextView) findViewById(R.id.textTitle);
        img_err_404 = (ImageView) findViewById(R.id.img_err_404);
        mWebView = (WebView) findViewById(R.id.webView);
        String uid = PrefUtils.getString(Constants.USER_ID, "", NewsHtmlActivity.this);
        hongLingjin = PrefUtils.getString(Constants.RED_URL, "", NewsHtmlActivity.this) + "?uid=" + uid;
        mWebView.loadUrl(hongLingjin);
        mWebView.setWebChromeClient(new HarlanWebChromeClient());
        mWebView.addJavascriptInterface(new JsToJava(), "JsToJava");
        // Every link is loaded inside this WebView, and returning true stops the system from
        // opening it elsewhere. The share button is hidden on the start page and on any URL
        // containing "newslist".
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                loadUrl = url;
                if (loadUrl.equals(hongLingjin) || loadUrl.contains("newslist")) {
                    btn_share.setVisibility(View.GONE);
                } else {
                    btn_share.setVisibility(View.VISIBLE);
                }
                Log.e("跳转页面url==", url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Repeats the share-button check after loading finishes, so redirects are also
                // covered, and resets the toolbar title to the fixed string on list pages.
                loadUrl = url;
                isLoadFinish = true;
                if (loadUrl.equals(hongLingjin) || loadUrl.contains("newslist")) {
                    textTitle.setText(R.string.zixun);
                    btn_share.setVisibility(View.GONE);
                } else {
                    btn_share.setVisibility(View.VISIBLE);
                }
            }

        });

        mWebView.getSettings().setAppCacheEnabled (true);
        mWebView.getSettings().setAppCachePath(hongLingjin);
        // LOAD_NO_CACHE makes each load fetch from the network.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // JavaScript must be enabled for the page to call the JsToJava bridge; a wide viewport
        // with overview mode scales the page to the screen width.
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); //适应屏幕
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on ACTION_DOWN, so one press is not handled twice on key up.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {//判断返回键
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        if (isLoadFinish) {
                            if (loadUrl.equals(hongLingjin) || loadUrl.contains("newslist")) {
                                btn_share.setVisibility(View.GONE);
                                finish();
                            } else {
                                btn_share.setVisibility(View.VISIBLE);
                            }
                            mWebView.goBack();
                        } else {
                            finish();
                        }
                    }
                }
                // Only Back key events are marked as handled; other keys reach the page.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

    }

    /**
     * Receives clicks from the toolbar and from the share dialog's buttons, because shareDialog
     * registers this activity as their listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_recommendation_back:
                // Same back rule as the Back key listener in initView.
                if (isLoadFinish) {
                    if (loadUrl.equals(hongLingjin) || loadUrl.contains("newslist")) {
                        btn_share.setVisibility(View.GONE);
                        finish();
                    } else {
                        btn_share.setVisibility(View.VISIBLE);
                    }
                    mWebView.goBack();
                } else {
                    finish();
                }

                break;

            case R.id.btn_share:
                // Stores share type 104 in preferences before the dialog opens.
                PrefUtils.putInt(Constants.ShareType, 104, NewsHtmlActivity.this);
                shareDialog();
                break;
            // The share cases run only from buttons inside the dialog, so dialog is always set by
            // shareDialog when they are reached.
            case R.id.bt_space://qq空间
                shareQQUitls.shareToQzone(loadUrl, shareImgUrl, originalTitle, originalTitle);
                shareImgUrl = "";
                dialog.dismiss();
                break;
            case R.id.bt_qq://qq好友
                shareQQUitls.shareToQQ(loadUrl, shareImgUrl, originalTitle, originalTitle);
                shareImgUrl = "";
                dialog.dismiss();
                break;
            case R.id.bt_wechat://微信好友
                // First argument 0 here and 1 in the next case select between the two WeChat
                // targets named in the case comments.
                shareWxUitls.wechatShare(0, shareImgUrl, loadUrl, originalTitle, originalTitle);
                shareImgUrl = "";
                dialog.dismiss();
                break;
            case R.id.bt_friends://微信朋友圈
                shareWxUitls.wechatShare(1, shareImgUrl, loadUrl, originalTitle, originalTitle);
                shareImgUrl = "";
                dialog.dismiss();
                break;
            case R.id.textView_cancel:
                // cancel() rather than dismiss() also fires any cancel listener on the dialog.
                dialog.cancel();
                break;

        }
    }


    /**
     * 弹出分享弹框
     */
    public void shareDialog() {
        dialog = new Dialog(this, R.style.dialog);
        View dialogView = getLayoutInflater().inflate(R.layout.share_popuwindow_layout, null);
        dialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);

        dialog.onWindowAttributesChanged(lp);
        // 设置点击外围可解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The views can be looked up after show() because dialogView was inflated and attached
        // earlier.
        bt_friends = (Button) dialogView.findViewById(R.id.bt_friends);
        bt_friends.setOnClickListener(this);
        bt_wechat = (Button) dialogView.findViewById(R.id.bt_wechat);
        bt_wechat.setOnClickListener(this);
        bt_qq = (Button) dialogView.findViewById(R.id.bt_qq);
        bt_qq.setOnClickListener(this);
        bt_space = (Button) dialogView.findViewById(R.id.bt_space);
        bt_space.setOnClickListener(this);
        lin_link = (LinearLayout) dialogView.findViewById(R.id.lin_link);
        lin_link.setOnClickListener(this);
        lin_code = (LinearLayout) dialogView.findViewById(R.id.lin_code);
        lin_code.setOnClickListener(this);
        textView_cancel = (TextView) dialogView.findViewById(R.id.textView_cancel);
        textView_cancel.setOnClickListener(this);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results back from the QQ app to the Tencent SDK so the share outcome reaches a
        // ShareListener and its toast.
        Tencent.onActivityResultData(requestCode, resultCode, data, new ShareListener());
    }

    /**
     * Shows a toast for a cancelled, successful or failed QQ share.
     */
    private class ShareListener implements IUiListener {
        @Override
        public void onCancel() {
            CommonTools.showToast(NewsHtmlActivity.this, "分享取消");
        }

        @Override
        public void onComplete(Object response) {
            CommonTools.showToast(NewsHtmlActivity.this, "分享成功");
        }

        @Override
        public void onError(UiError e) {
            CommonTools.showToast(NewsHtmlActivity.this, "分享出错");
        }

    }

    /**
     * Shows a page alert message in a custom layout with one button that closes it.
     */
    public void alterDialog(String message) {
        myDialog = new AlertDialog.Builder(this).create();
        myDialog.show();
        // The content view is replaced after show() so the layout AlertDialog builds during show()
        // does not overwrite it; the transparent background lets the custom layout's own shape
        // show.
        myDialog.getWindow().setContentView(R.layout.my_dailog);
        myDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_message = (TextView) myDialog.getWindow().findViewById(R.id.tv_message);
        tv_message.setText(message);
        LinearLayout btn_conform = (LinearLayout) myDialog.getWindow().findViewById(R.id.btn_conform);

        btn_conform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
    }

    /**
     * Handles page titles and all JavaScript dialogs, so none of the WebView's built-in dialogs
     * ever appear.
     */
    class HarlanWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            originalTitle = title;
            // A title containing the fixed error phrase hides the WebView and shows the error
            // image; any other title restores the WebView.
            if (title.contains("系统发生错误")) {
                img_err_404.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            } else {
                img_err_404.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
            }
            // These two exact titles are replaced by the fixed resource string; every other title
            // is shown as is.
            if (title.equals("红领巾") || title.equals("活动")) {

                textTitle.setText(R.string.zixun);
            } else {
                textTitle.setText(title);
            }

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.e("", "弹出了提示框");
            // Confirming at once lets the page script continue; the message is then shown
            // natively, and returning true stops the default dialog.
            result.confirm();
            alterDialog(message);
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            Log.e("", "弹出了确认框");
            // Nothing is shown, so every confirm() on the page gets a positive answer.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Answers every prompt without showing any UI.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            Log.e("", "弹出了离开确认框");
            // Confirming allows the page to be left without asking the user.
            result.confirm();
            return true;
        }
    }

    private class JsToJava {
        @JavascriptInterface
        public void jsMethod(String shareImgUrl) {
            Log.e("js返回结果", shareImgUrl);
            NewsHtmlActivity.this.shareImgUrl = shareImgUrl;

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause to be called as a pair in every
        // activity.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
