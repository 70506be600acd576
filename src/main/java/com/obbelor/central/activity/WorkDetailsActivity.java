/*
 * Shows one work's page in a WebView and lets the user collect it, uncollect it or share it.
 * onCreate reads the work id, URLs and description from the launching intent and checks LocalCache
 * for the starting collect state; initView then wires the toolbar, the WebView and its clients.
 * The collect button and each share button call addCollecttionOrShare, which first records the
 * action in actType. When the server replies, onCompleted reads actType to choose the toast, cache
 * change and icon. The page can also report back through the JsToJava bridge, and the back
 * handlers turn actType and isCollectOrCancel into the result returned to the caller.
 */
package com.obbelor.central.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelor.central.R;
import com.obbelor.central.entity.CommonHttpRequest;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.shareDailogUtils.ShareQQUitls;
import com.obbelor.central.shareDailogUtils.ShareWxUitls;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ScannerUtils;
import com.obbelor.central.utils.StatusBarCompat;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

@SuppressLint("SetJavaScriptEnabled")
public class WorkDetailsActivity extends Activity implements View.OnClickListener {

	private WebView mWebView;
	private Dialog dialog;
	private Button bt_friends, bt_qq, bt_wechat, bt_space;
	private LinearLayout lin_link, lin_code;
	private TextView textView_cancel, tv_collection;
	private ImageView img_collect, img_share, img_erweima;
	private RelativeLayout rel_goback;
	private String title = "课后三点半作品秀";
	private String content = "";
	private String imageUrl = "";
	private String workUrl;
	ShareQQUitls shareQQUitls;
	ShareWxUitls shareWxUitls;
	boolean conncetState = true;

	RelativeLayout rel_tiezi_share;
	RelativeLayout rel_tiezi_collect;
	private String workId = "";
	/**
	 * Holds the last action sent: -1 before any action, 0 collect, 1 uncollect, 2 share.
	 * onCompleted reads it when the reply arrives, so a reply is handled as whichever action was
	 * set most recently.
	 */
	private int actType = -1;
	/**
	 * Seeded from LocalCache in onCreate. After that it changes only in onCompleted, on a success
	 * reply or a deleted (5411) reply, so the icon never flips before the server answers.
	 */
	private boolean isCollect = false;
	/**
	 * Set by a 5411 reply or by the page through JsToJava. The rel_goback handler reads it to
	 * decide whether to send the refresh result.
	 */
	boolean isCollectOrCancel = false;// 是否收藏或取消收藏标志位
	private Bitmap bitmap;
	/**
	 * Updated by onPageFinished. rel_goback checks it for "studentShow" or "studentDetails" to
	 * decide which toolbar items to show and whether to finish.
	 */
	String loadUrl = "";// webview当前页面加载完成的url
	RelativeLayout rel_layout_1;
	String isFromCode = "";// 标志是否是通过代码启动页面
	/**
	 * Used as the link in all four share calls, while workUrl is only the page loaded into the
	 * WebView.
	 */
	private String shareWorkUrl="";//分享的url

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_details);
		shareWxUitls = new ShareWxUitls(this, this);
		shareQQUitls = new ShareQQUitls(this, this, new ShareListener());
		Intent intent = getIntent();
		workId = intent.getStringExtra(Constants.WORK_ID);
		// The starting collected state comes from the local cache of work ids, not from the
		// server.
		if (LocalCache.getInstance().inWorkId(workId)) {
			isCollect = true;
		}
		workUrl = intent.getStringExtra(Constants.WORK_URL);
		imageUrl = intent.getStringExtra(Constants.IMG_URL);
		
		content = intent.getStringExtra(Constants.WORKS_DES);
		shareWorkUrl=intent.getStringExtra(Constants.SHARE_WORKS_URL);
	
		
		
		
		isFromCode = intent.getStringExtra("isFromCode");
		initView();
	}

	@SuppressLint("JavascriptInterface")
	private void initView() {
		tv_collection = ((TextView) findViewById(R.id.tv_collection));
		tv_collection.setText("作品详情");
		rel_goback = (RelativeLayout) findViewById(R.id.rel_goback);
		rel_goback.setOnClickListener(this);
		rel_tiezi_share = (RelativeLayout) findViewById(R.id.rel_tiezi_share);
		rel_tiezi_share.setOnClickListener(this);
		rel_tiezi_collect = (RelativeLayout) findViewById(R.id.rel_tiezi_collect);
		rel_tiezi_collect.setOnClickListener(this);
		rel_layout_1 = (RelativeLayout) findViewById(R.id.rel_layout_1);
		img_share = ((ImageView) findViewById(R.id.image_work_share));
		img_collect = ((ImageView) findViewById(R.id.image_work_collect));

		if (isCollect) {
			img_collect.setImageDrawable(getResources().getDrawable(
					R.drawable.shoucang_work));
		} else {
			img_collect.setImageDrawable(getResources().getDrawable(
					R.drawable.un_shoucang_work));
		}
		findViewById(R.id.img_collection_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mWebView = (WebView) findViewById(R.id.web_work_detail);
		mWebView.loadUrl(workUrl);
		mWebView.setWebChromeClient(new HarlanWebChromeClient());
		mWebView.addJavascriptInterface(new JsToJava(), "JsToJava");// 把JsToJava的一个实例添加到js的全局对象window中，
																	// 这样就可以使用window.JsToJava了
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				super.onLoadResource(view, url);
				view.loadUrl(url);
				return true;
			}

			// Only URLs containing "studentShow" or "studentDetails" change the toolbar. Any other
			// page keeps whatever visibility was last set, including what JsToJava set.
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.e("urlsss------", url);
				loadUrl = url;
				// 判断是否隐藏收藏图标、分享图标和作品详情文字
				if (url.contains("studentShow")) {// 学生作品集体进入需要隐藏分享图标，收藏图标和作品详情文字图标
					img_collect.setVisibility(View.GONE);
					img_share.setVisibility(View.GONE);
					tv_collection.setVisibility(View.GONE);
				} else if (url.contains("studentDetails")) {// 正常显示
					img_collect.setVisibility(View.VISIBLE);
					img_share.setVisibility(View.VISIBLE);
					tv_collection.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onLoadResource(WebView view, String url) {
				// While conncetState is false, each resource request stops the whole page load.
				if (!conncetState) {
					view.stopLoading();
				} else {
					super.onLoadResource(view, url);
				}
			}

		});

		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// On back key-down it finishes the activity instead of stepping back in WebView history.
		// Result 1112 is set first if the last action was collect or uncollect. Returning false
		// lets the event continue to other handlers.
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (actType == 0 || actType == 1) {
							setResult(1112);
						}
						finish();
					}
				}
				return false;
			}
		});
		StatusBarCompat.setTopViewLayout(this);
		StatusBarCompat.setStatusBarColor(this);
	}

	class HarlanWebChromeClient extends WebChromeClient {

	}

	@Override
	public void onClick(View v) {
		// One handler serves the toolbar and the share dialog. The dialog cases use the dialog
		// field, which exists only after shareDialog has run.
		switch (v.getId()) {
		case R.id.textView_cancel:
			dialog.cancel();
			break;
		case R.id.lin_code:
			codeDialog();
			break;
		case R.id.bt_friends:
			// The share is posted to the server as soon as the share utility is called, before the
			// share target reports anything. The QQ outcome only produces toasts in ShareListener.
			shareWxUitls.wechatShare(1, imageUrl, shareWorkUrl, title, content);
			actType = 2;
			addCollecttionOrShare(actType);
			dialog.cancel();
			break;
		case R.id.bt_wechat:
			shareWxUitls.wechatShare(0, imageUrl, shareWorkUrl, title, content);
			actType = 2;
			addCollecttionOrShare(actType);
			dialog.cancel();
			break;
		case R.id.bt_qq:
			shareQQUitls.shareToQQ(shareWorkUrl, imageUrl, title, content);
			actType = 2;
			addCollecttionOrShare(actType);
			dialog.cancel();
			break;
		case R.id.bt_space:
			shareQQUitls.shareToQzone(shareWorkUrl, imageUrl, title, content);
			actType = 2;
			addCollecttionOrShare(actType);
			dialog.cancel();
			break;
		case R.id.rel_tiezi_share:
			// 设置为作品分享
			PrefUtils.putInt(Constants.ShareType, 108,
					this);
			// The work share type is written to preferences before the dialog opens, so later
			// readers of Constants.ShareType see it when a share target returns.
			shareDialog();
			break;
		case R.id.rel_tiezi_collect:
			// Only the request type is chosen here. isCollect and the icon wait for onCompleted.
			if (isCollect) {// 已收藏
				actType = 1;
			} else {// 未收藏
				actType = 0;
			}
			addCollecttionOrShare(actType);
			break;
		case R.id.rel_goback:
			// 返回上一级网页
			if (actType == 0 || actType == 1) {
				// 收藏或取消收藏后返回结果码1112
				setResult(1112);
			}
			// 判断是否显示收藏图标,正常显示收藏图标和分享图标或者隐藏收藏图标和分享图标
			if (loadUrl.contains("studentShow")) {// 学生作品集体进入需要隐藏（取消掉）收藏图标和分享图标
				img_collect.setVisibility(View.GONE);
				img_share.setVisibility(View.GONE);
				tv_collection.setVisibility(View.GONE);
			} else if (loadUrl.contains("studentDetails")) {// 正常显示
				img_collect.setVisibility(View.VISIBLE);
				img_share.setVisibility(View.VISIBLE);
				tv_collection.setVisibility(View.VISIBLE);
				// 判断是否需要刷新数据，若有删除或者收藏操作需要刷新
				if (isCollectOrCancel) {
					// 若不是“我的收藏”通过代码启动过来页面finish后需要刷新
					if (!isFromCode.equals("myCollectFrgment")) {
						Intent intent = new Intent();
						// 作品有变化，刷新数据
						intent.putExtra("upState", "0");
						setResult(Constants.REQUEST_CODE_STUDENT, intent);
					}
				}
				// Example: the page sends "0" (actType 0, isCollectOrCancel true), and the user
				// taps back on a studentDetails page. setResult(1112) runs first, then
				// setResult(REQUEST_CODE_STUDENT, upState "0"), and the later call wins unless
				// isFromCode is "myCollectFrgment".
				finish();
			}
			// finish() does not return, so on studentDetails pages the WebView also steps back
			// while the activity closes. On other pages the step back is all that happens besides
			// any result set above.
			mWebView.goBack();
			break;
		default:
			break;
		}
	}

	/***
	 * 收藏或分享请求
	 * 
	 * @param type
	 */
	private void addCollecttionOrShare(int type) {
		// Builds a JSON body holding WORK_ID and TYPE, encodes it as UTF-8 and posts it through
		// CommonSend under ADD_WORK_COLLECT_SHARE. The reply comes back to onCompleted on this
		// activity. If encoding fails, only a stack trace is printed and nothing is sent.
		Map<String, Object> map = new HashMap<>();
		System.out.println("addCollecttionOrShare workId = " + workId
				+ " type = " + type);
		map.put(Constants.WORK_ID, workId);
		map.put(Constants.TYPE, type);
		try {
			StringEntity mStringEntity = new StringEntity(
					GsonUtil.convertObject2Json(map), "utf-8");
			CommonSend
					.getInstance(this)
					.CommonHttpRequest(mStringEntity,
							UrlType.API_WORK_COLLECT_SHARE, null, null, this,
							ActionType.ADD_WORK_COLLECT_SHARE);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Receives every CommonSend reply for this screen. A false status is dropped silently. After
	 * parsing, code 0 applies the recorded action, 4201 and 4105 ask the user to log in again
	 * unless the activity is finishing, 5411 means the work was deleted, and all other codes are
	 * ignored.
	 */
	public void onCompleted(String data, boolean status, ActionType actionType) {
		if (!status)
		{
			return;
		}
		System.out.println("WorkDetailsActivity onCompleted = " + data);
		CommonHttpRequest mCommonHttpRequest = (CommonHttpRequest) GsonUtil
				.convertJson2Object(data, CommonHttpRequest.class,
						65537);
		if (mCommonHttpRequest.getCode() == 0)// 成功
		{
			switch (actionType) {
			case ADD_WORK_COLLECT_SHARE:
				// The reply does not carry the action type, so the action is taken from actType as
				// it stands when the reply arrives.
				switch (actType) {
				case 0:
					CommonTools.showShortToast(this, "收藏成功");
					LocalCache.getInstance().addWorkId(workId);
					img_collect.setImageDrawable(getResources().getDrawable(
							R.drawable.shoucang_work));
					isCollect = true;
					break;
				case 1:
					CommonTools.showShortToast(this, "取消收藏");
					LocalCache.getInstance().removeWorkId(workId);
					img_collect.setImageDrawable(getResources().getDrawable(
							R.drawable.un_shoucang_work));
					isCollect = false;
					break;
				case 2:
					CommonTools.showShortToast(this, "分享成功");
					break;
				}
				break;
			}
		} else if (mCommonHttpRequest.getCode() == 4201) {// 异地登录账号失效
			String logoutString = this.getResources().getString(
					R.string.login_in_another);
			if (isFinishing()) {
				return;
			}
			alterDialog(logoutString);
		} else if (mCommonHttpRequest.getCode() == 4105) {// token 失效
			String logoutString = this.getResources().getString(
					R.string.no_login);
			if (isFinishing()) {
				return;
			}
			alterDialog(logoutString);

		} else if (mCommonHttpRequest.getCode() == 5411) {// 已删除
			// 分别执行不同的操作

			switch (actType) {
			// For a deleted work, collect only resets isCollect, uncollect also clears the cache
			// entry and the icon, and share hides both toolbar icons.
			case 0:
				isCollect = false;
				break;
			case 1:
				LocalCache.getInstance().removeWorkId(workId);
				img_collect.setImageDrawable(getResources().getDrawable(
						R.drawable.un_shoucang_work));
				isCollect = false;
				break;
			case 2:
				// 分享时隐藏收藏图标
				img_collect.setVisibility(View.GONE);
				// 设置分享图标不可见
				img_share.setVisibility(View.GONE);
				break;
			default:
				break;
			}

			// 提示作品已被删除
			CommonTools.showShortToast(this,
					getResources().getString(R.string.works_delete));
			// Marks a change so the rel_goback handler sends the refresh result on the way out.
			isCollectOrCancel = true;// 删除或收藏成功返回该值

		}
	}

	/**
	 * The dialog cannot be cancelled, so the user must pick a button. Confirming broadcasts the
	 * "MainActivity" action, opens LoginActivity and finishes this screen. Cancelling leaves the
	 * user here.
	 */
	private void alterDialog(String content) {

		AlertDialog.Builder show = new AlertDialog.Builder(this);
		show.setTitle("提示");
		show.setMessage(content);
		show.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface mDialogInterface, int which) {
				Intent mIntent = new Intent();
				mIntent.setAction("MainActivity");
				sendBroadcast(mIntent);
				Intent intent = new Intent(WorkDetailsActivity.this,
						LoginActivity.class);
				startActivity(intent);
				mDialogInterface.dismiss();
				finish();
			}
		});
		show.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface mDialogInterface, int which) {
				mDialogInterface.dismiss();
			}
		});
		show.setCancelable(false);
		show.create().show();
	}

	/**
	 * Creates a new dialog on each call and replaces the dialog field. Every button in it routes
	 * to onClick, which cancels this instance after a share.
	 */
	private void shareDialog() {
		dialog = new Dialog(this, R.style.dialog);
		View dialogview = getLayoutInflater().inflate(
				R.layout.share_popuwindow_layout, null);
		dialog.setContentView(dialogview, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// 获得dialog的window窗口
		Window window = dialog.getWindow();
		// 获得窗口属性
		WindowManager.LayoutParams lp = window.getAttributes();
		// 窗口居中显示
		window.setGravity(Gravity.CENTER);
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
		dialog.show();
		bt_friends = (Button) dialogview.findViewById(R.id.bt_friends);
		bt_friends.setOnClickListener(this);
		bt_wechat = (Button) dialogview.findViewById(R.id.bt_wechat);
		bt_wechat.setOnClickListener(this);
		bt_qq = (Button) dialogview.findViewById(R.id.bt_qq);
		bt_qq.setOnClickListener(this);
		bt_space = (Button) dialogview.findViewById(R.id.bt_space);
		bt_space.setOnClickListener(this);
		// 复制链接
		lin_link = (LinearLayout) dialogview.findViewById(R.id.lin_link);
		lin_link.setOnClickListener(this);
		lin_code = (LinearLayout) dialogview.findViewById(R.id.lin_code);
		lin_code.setOnClickListener(this);
		textView_cancel = (TextView) dialogview
				.findViewById(R.id.textView_cancel);
		textView_cancel.setOnClickListener(this);
	}

	/***
	 * 二维码弹窗
	 */
	private void codeDialog() {
		// The code dialog is kept only in a local variable, so it closes by an outside touch or
		// the back key. The saved image is the bundled erweima drawable, decoded when the dialog
		// opens.
		Dialog dialog_code = new Dialog(this, R.style.dialog);
		View dialogview = getLayoutInflater().inflate(
				R.layout.code_diglog_layout, null);
		dialog_code.setContentView(dialogview, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 获得dialog的window窗口
		Window window = dialog_code.getWindow();
		// 获得窗口属性
		WindowManager.LayoutParams lp = window.getAttributes();
		// 窗口居中显示
		window.setGravity(Gravity.CENTER);
		dialog_code.onWindowAttributesChanged(lp);
		dialog_code.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
		dialog_code.show();
		Button save = (Button) dialogview.findViewById(R.id.btn_save);
		img_erweima = (ImageView) dialogview.findViewById(R.id.img_erweima);
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.erweima);
		// 二维码
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 保存二维码到相册
				ScannerUtils.saveImageToGallery(WorkDetailsActivity.this,
						bitmap, ScannerUtils.ScannerType.RECEIVER);
				Toast.makeText(WorkDetailsActivity.this, "图片已保存至相册中", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * QQ and Qzone results only show toasts here. The server record was already posted in onClick.
	 */
	private class ShareListener implements IUiListener {
		@Override
		public void onCancel() {
			Toast.makeText(WorkDetailsActivity.this, "分享取消",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Object response) {
			Toast.makeText(WorkDetailsActivity.this, "分享成功",
					Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(WorkDetailsActivity.this, "分享出错",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Starts the analytics session for this screen and is paired with the call in onPause.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// Js向Java传输数据
	private class JsToJava {
		@JavascriptInterface
		public void jsMethod(final String result) {

			// 传输过来一个参数 result
			Log.e("js返回结果", result);
			// The page calls this on the bridge thread; views and dialogs are touched on the main thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// "0" hides both icons and sets actType 0 with isCollectOrCancel, so the back
					// handlers report a change. "1" shows the deleted notice. Any other string
					// does nothing.
					if (result.equals("0")) {// 隐藏收藏和分享图标
						isCollectOrCancel = true;
						actType = 0;
						((ImageView) findViewById(R.id.image_work_collect))
								.setVisibility(View.GONE);
						((ImageView) findViewById(R.id.image_work_share))
								.setVisibility(View.GONE);
					} else if (result.equals("1")) {// 作品已删除,提示作品已删除
						CommonTools.showDeleteWorks(WorkDetailsActivity.this, "作品已被删除");
						isCollectOrCancel = true;
					}
				}
			});
		}
	}

}
