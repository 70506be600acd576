/*
 * Displays a web page in a WebView, titled from the intent's "name" extra, and lets the user share
 * it through a dialog of share buttons. The intent extras slideUrl, name and imgUrl supply the
 * page address, the title and the share image. Script on the page can replace imgUrl through the
 * JsToJava bridge. Every view click, including the dialog's buttons, goes through the single
 * onClick, which hands off to ShareWxUitls or ShareQQUitls. onActivityResult then passes the share
 * outcome to Tencent, and a ShareListener shows a toast with the result.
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

/**
 * @类描述:显示web页作品详情类
 */
@SuppressWarnings("ALL")
public class SlidesDetailHtmlActivity extends Activity implements View.OnClickListener {

	/**
	 * Holds the most recently built alert so that the button listener created in alterDialog can
	 * dismiss it.
	 */
	AlertDialog myDialog = null;
	/**
	 * Rebuilt on every share tap, so the cancel and share cases in onClick act on whichever dialog
	 * was shown last; those views exist only inside it, so they can only be clicked after
	 * shareDialog has run.
	 */
	private Dialog dialog;
	private WebView mWebView;
	private String url;
	/**
	 * Updated with each page that finishes loading, but every share call still sends url, the
	 * address the activity was started with.
	 */
	private String loadUrl = "";
	private TextView textTitle;
	private RelativeLayout btn_share;
	/**
	 * Copied from name and passed as both the title and the description in every share call.
	 */
	private String originalTitle = "";
	private Button bt_friends, bt_wechat, bt_qq, bt_space;
	private LinearLayout lin_link, lin_code;
	private TextView textView_cancel;
	private IWXAPI wxApi;
	private ShareWxUitls shareWxUitls;
	private ShareQQUitls shareQQUitls;
	private Tencent mTencent;
	/**
	 * Starts as the intent extra and is overwritten whenever the page calls jsMethod, so shares
	 * use the last value received.
	 */
	String imgUrl = "";
	String name ="";

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slide);
		Intent intent = getIntent();
		url = intent.getStringExtra("slideUrl");
		name =intent.getStringExtra("name");
		imgUrl = intent.getStringExtra("imgUrl");
		// The image extra may be absent, so it is logged only when present.
		if (imgUrl != null) {
			Log.e("imgUrl==", imgUrl);
		}
		Log.e("url==", url);
		shareWxUitls = new ShareWxUitls(this, SlidesDetailHtmlActivity.this);
		shareQQUitls = new ShareQQUitls(this, SlidesDetailHtmlActivity.this,
				new ShareListener());
		originalTitle = name;
		initView();

	}

	@SuppressLint("JavascriptInterface")
	private void initView() {
		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText(name);
		btn_share = (RelativeLayout) findViewById(R.id.btn_share);
		LinearLayout l_back = (LinearLayout) findViewById(R.id.l_back);
		l_back.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.web_dynamic);
		mWebView.loadUrl(url);
		// 改写web页事件
		mWebView.setWebChromeClient(new HarlanWebChromeClient());
		// Exposed to page script as the global JsToJava object; it only takes effect because
		// JavaScript is enabled further down.
		mWebView.addJavascriptInterface(new JsToJava(), "JsToJava");
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Loading the link here and returning true keeps every navigation inside this
				// WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadUrl = url;
				Log.e("跳转页面url==", url);

			}

		});

		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setAppCachePath(url);
		// With LOAD_CACHE_ELSE_NETWORK, a cached copy is used whenever one exists, even an expired
		// one, and the network is used only on a cache miss.
		mWebView.getSettings().setCacheMode(
				WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true);

		// 系统返回键监听
		mWebView.setOnKeyListener(new View.OnKeyListener() {// webview can go back
			// 表示按返回键
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						// Only a key-down with history is consumed, to step back one page;
						// otherwise false lets the activity's normal back handling close the
						// screen.
						if (event.getAction() == KeyEvent.ACTION_DOWN
								&& mWebView.canGoBack()) {
							mWebView.goBack();
							return true;
						}
						break;
				}
				return false;
			}
		});
		StatusBarCompat.setTopViewLayout(this);
		StatusBarCompat.setStatusBarColor(this);
	}

	private class JsToJava {
		@JavascriptInterface
		public void jsMethod(String url) {
			Log.e("js返回结果", url);
			imgUrl = url;
		}
	}

	// 处理网页中的JS对话框
	class HarlanWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
								 final JsResult result) {
			Log.e("", "弹出了提示框");
			// The JsResult is confirmed at once so the page script continues, and the message is
			// then shown in the app's own dialog; returning true suppresses WebView's default
			// alert.
			result.confirm();
			alterDialog(message);
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
								   JsResult result) {
			Log.e("", "弹出了确认框");
			// Confirm boxes are answered as accepted without asking the user.
			result.confirm();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
								  String defaultValue, JsPromptResult result) {
			// Prompts are confirmed without showing anything to the user.
			result.confirm();
			return true;
		}

		@Override
		public boolean onJsBeforeUnload(WebView view, String url,
										String message, JsResult result) {
			Log.e("", "弹出了离开确认框");
			// Leaving the page is always allowed.
			result.confirm();
			return true;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.l_back:
				finish();
				break;

			case R.id.btn_share:
				// Stores 106 under Constants.ShareType in preferences before the dialog opens.
				PrefUtils.putInt(Constants.ShareType,
						106, SlidesDetailHtmlActivity.this);
				shareDialog();
				break;

			case R.id.textView_cancel:
				dialog.cancel();
				break;

			case R.id.bt_friends:
				// The first argument tells the two WeChat buttons apart: 1 here, 0 for bt_wechat.
				shareWxUitls.wechatShare(1, imgUrl,
						url, originalTitle, originalTitle);
				dialog.dismiss();
				break;
			case R.id.bt_wechat:
				shareWxUitls.wechatShare(0, imgUrl,
						url, originalTitle, originalTitle);
				dialog.dismiss();
				break;
			case R.id.bt_qq:
				shareQQUitls.shareToQQ(url, imgUrl, originalTitle,
						originalTitle);
				dialog.dismiss();
				break;
			case R.id.bt_space:
				shareQQUitls.shareToQzone(url, imgUrl, originalTitle,
						originalTitle);
				dialog.dismiss();
				break;
			default:
				break;
		}
	}

	public void shareDialog() {
		dialog = new Dialog(SlidesDetailHtmlActivity.this, R.style.dialog);
		View view = getLayoutInflater()
				.inflate(R.layout.share_popuwindow_layout, null);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// Re-applies the window attributes after setGravity so the centring takes effect.
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true); // Sets whether this dialog is
		// canceled when touched outside
		// the window's bounds. If setting
		// to true, the dialog is set to be
		// cancelable if not already set.

		dialog.show();
		// These views belong to the newly inflated dialog layout, so the listeners are attached
		// again each time, all pointing at this activity's onClick.
		bt_friends = (Button) view.findViewById(R.id.bt_friends);
		bt_friends.setOnClickListener(this);
		bt_wechat = (Button) view.findViewById(R.id.bt_wechat);
		bt_wechat.setOnClickListener(this);
		bt_qq = (Button) view.findViewById(R.id.bt_qq);
		bt_qq.setOnClickListener(this);
		bt_space = (Button) view.findViewById(R.id.bt_space);
		bt_space.setOnClickListener(this);
		lin_link = (LinearLayout) view.findViewById(R.id.lin_link);
		lin_link.setOnClickListener(this);
		lin_code = (LinearLayout) view.findViewById(R.id.lin_code);
		lin_code.setOnClickListener(this);
		textView_cancel = (TextView) view.findViewById(R.id.textView_cancel);
		textView_cancel.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands the result to the Tencent SDK, which reports the QQ share outcome to a new
		// ShareListener.
		Tencent.onActivityResultData(requestCode, resultCode, data,
				new ShareListener());
	}

	/**
	 * Turns the share outcome into a toast: cancelled, succeeded or failed.
	 */
	private class ShareListener implements IUiListener {

		@Override
		public void onCancel() {
			CommonTools.showShortToast(SlidesDetailHtmlActivity.this, "分享取消");
		}

		@Override
		public void onComplete(Object response) {
			CommonTools.showShortToast(SlidesDetailHtmlActivity.this, "分享成功");
		}

		@Override
		public void onError(UiError e) {
			CommonTools.showShortToast(SlidesDetailHtmlActivity.this, "分享出错");
		}
		
	}

	public void alterDialog( String message) {

		myDialog = new AlertDialog.Builder(this).create();
		// The custom layout is set after show() so that it replaces the content AlertDialog
		// installs when it is shown.
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.my_dailog);
		// A transparent window background leaves only the layout's own shape visible.
		myDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		TextView tv_message = (TextView) myDialog.getWindow()
				.findViewById(R.id.tv_message);
		tv_message.setText(message);
		// The layout's only button, btn_conform, just closes the dialog.
		LinearLayout btn_cancle = (LinearLayout) myDialog.getWindow().findViewById(R.id.btn_conform);

		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				myDialog.dismiss();


			}
		});
	}

	/**
	 * 友盟统计页面相关代码
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Umeng page statistics need onResume and onPause to be reported as a pair.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
