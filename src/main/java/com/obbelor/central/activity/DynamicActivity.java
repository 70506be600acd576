/*
 * Shows a web page in a WebView with a title bar, and lets the user comment on it and share it
 * through WeChat or QQ. onCreate copies the page URL, title, content, image URL, feedback flag and
 * activity id from the launching Intent into fields, and later code reads them from there. A
 * posted comment goes out through CommonSend, and the reply comes back through onCompleted. On
 * success onCompleted reruns onCreate; for the listed error codes it opens a login or account
 * dialog instead. shareDialog stores the dialog in a field that the share cases in onClick later
 * cancel, so those cases rely on shareDialog having run first.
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
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelor.centra.view.ClearEditText;
import com.obbelor.central.R;
import com.obbelor.central.entity.CommonHttpRequest;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.shareDailogUtils.ShareQQUitls;
import com.obbelor.central.shareDailogUtils.ShareWxUitls;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ScannerUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * Handles its own clicks: onClick serves the title bar, the comment bar and every button in the
 * share dialog, telling them apart by view id.
 */
public class DynamicActivity extends Activity implements View.OnClickListener{
	/**
	 * 显示动态详情
	 */
	private ImageView img_share;
	/**
	 * url is both the page loaded into the WebView and the link passed to every share call; title
	 * fills the title bar and, with content, the share text.
	 */
	private String url , title,content;
	private Dialog dialog;
	/**
	 * Comment entry is shown only when this is 0; the Intent default of 1 leaves the comment bar's
	 * visibility as the layout sets it.
	 */
	private int isFeedback ;
	private RelativeLayout rel_goback ;
	private TextView tv_collection;
	private WebView mWebView;
	private Button bt_friends, bt_qq, bt_wechat, bt_space;
	private LinearLayout  lin_code;
	
	/**
	 * rel_dynamic is the anchor the comment popup drops from; rel_add_comment opens that popup.
	 */
	private RelativeLayout rel_dynamic ,rel_add_comment;
	RelativeLayout rel_tiezi_share;
	private View dCommentView;
    private int actId ;
    private PopupWindow popupFind;
    private ClearEditText ev_content;
    private TextView tv_tishi;
    private ImageView img_erweima;
    private Bitmap bitmap;//二维码图片
    private LinearLayout lin_link;
    private TextView textView_cancel;
	/**
	 * Both helpers take this activity, and shareQQUitls also takes a ShareListener, whose toasts
	 * report the QQ share result.
	 */
	ShareWxUitls shareWxUitls ;
	ShareQQUitls shareQQUitls;
    private String imageUrl ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic);
		shareWxUitls = new ShareWxUitls(this,this);
		shareQQUitls = new ShareQQUitls(this, this, new ShareListener());
		Intent intent = getIntent();
		imageUrl = intent.getStringExtra(Constants.IMG_URL);
		url = intent.getStringExtra(Constants.DYNAMIC_URL);
		// Missing extras fall back to a feedback flag of 1 and an activity id of 0; missing string
		// extras stay null.
		isFeedback = intent.getIntExtra(Constants.IS_FEED_BACK, 1);
		actId = intent.getIntExtra(Constants.ACT_ID, 0);
		title = intent.getStringExtra(Constants.TITLE);
		content = intent.getStringExtra(Constants.CONTENT);
		initView();
	}
	/**
	 * Wires the title bar and comment bar to onClick and loads url into the WebView with
	 * JavaScript and DOM storage turned on.
	 */
	@SuppressLint("JavascriptInterface")
	private void initView() {
		tv_collection = (TextView) findViewById(R.id.tv_collection);
		tv_collection.setText(title);
		rel_goback = (RelativeLayout) findViewById(R.id.rel_goback);
		rel_goback.setOnClickListener(this);
		img_share = (ImageView) findViewById(R.id.image_tiezi_share);
		rel_tiezi_share = (RelativeLayout) findViewById(R.id.rel_tiezi_share);
		rel_tiezi_share.setOnClickListener(this);
		rel_dynamic = (RelativeLayout) findViewById(R.id.rel_layout_1);
		rel_add_comment= (RelativeLayout) findViewById(R.id.rel_layout_2);
		rel_add_comment.setOnClickListener(this);
		
		if(isFeedback == 0){
			rel_add_comment.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.img_collection_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//动态详情（详情和评论）加载webview
		mWebView = (WebView) findViewById(R.id.web_dynamic);
		mWebView.loadUrl(url);
		mWebView.setWebChromeClient(new HarlanWebChromeClient());
		// Loads each navigated URL in this same WebView and returns true, so links never open in
		// another app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				super.onLoadResource(view, url);
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// While conncetState is true, resources load normally; once it is false, the first
			// resource request stops the whole page load.
			@Override
			public void onLoadResource(WebView view, String url) {
				if (!conncetState) {
					view.stopLoading();
					return;
				}
				super.onLoadResource(view, url);
			}
		});
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The back key is consumed while the WebView has history, so one press steps the
				// page back; otherwise it goes on to the activity's own back handling.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
						mWebView.goBack(); // goBack()表示返回webView的上一页面
						return true; // return true 拦截系统回退键
					}
				}
				return false;
			}
		});
	}
	
	/**
	 * Cases from bt_friends down to textView_cancel use the dialog field set by shareDialog; the
	 * copy-link case does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Stores a share type value in preferences before opening the share dialog.
		case R.id.rel_tiezi_share://分享按钮
			PrefUtils.putInt(Constants.ShareType, 103, this);
			shareDialog();
			break;
		case R.id.rel_goback:
			finish();
			break;
		case R.id.rel_layout_2://评论
			dynamicComment();
			break;
			
		// The first argument of wechatShare picks the target: 1 for moments here, 0 for a single
		// friend below.
		case R.id.bt_friends:   // 微信朋友圈
			shareWxUitls.wechatShare(1, imageUrl, url, title, content);
			dialog.cancel();
			break;
		case R.id.bt_wechat:   // 微信好友
			shareWxUitls.wechatShare(0, imageUrl, url, title, content);
			dialog.cancel();
			break;
		case R.id.bt_qq:// QQ好友
			shareQQUitls.shareToQQ(url, imageUrl, title, content);
			dialog.cancel();
			break;
		case R.id.bt_space: // QQ 空间
			shareQQUitls.shareToQzone(url, imageUrl, title, content);
			dialog.cancel();
			break;
		case R.id.lin_link: // 复制链接
			break;
		// Opens the QR dialog on top of the share dialog, which stays open.
		case R.id.lin_code: // 二维码
			codeDialog();
			break;
		case R.id.textView_cancel: 
			dialog.cancel();
			break;
		}
	}
	/**
	 * 添加评论
	 */
	private void addDynamicComment(String content) {

		// Sends the comment as a JSON body holding the activity id and the text; the reply arrives
		// in onCompleted with ADD_ACTIVITY_COMMENT.
		Map<String,Object> paramsMap = new HashMap<String,Object>();
		paramsMap.put(Constants.ACT_ID_POST, actId);
		paramsMap.put(Constants.CONTENT, content);

		StringEntity entity = null;
		try {
			entity = new StringEntity(GsonUtil.convertObject2Json(paramsMap), "utf-8");
			CommonSend.getInstance(DynamicActivity.this).CommonHttpRequest(entity, UrlType.API_AddActivityComment, null, null, this, ActionType.ADD_ACTIVITY_COMMENT);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Http 请求返回
	 */
	public void onCompleted(String result, boolean isSuccess, ActionType action) {
		// Failed requests are only logged; on success any access token in the reply is saved
		// first, whatever the code, and then the code picks the action.
		if (isSuccess == false) {
			System.out.println("机构动态 isSuccess = false");
		} else {
			CommonHttpRequest comBean = (CommonHttpRequest) GsonUtil
					.convertJson2Object(result, CommonHttpRequest.class,
							65537);
			if (comBean.getAccessToken() != null) {
				String accessToken = comBean.getAccessToken();
				PrefUtils.putString(Constants.TOKEN, accessToken, DynamicActivity.this);
			}
			if (comBean.getCode() == 0) {
				switch (action) {
				case ADD_ACTIVITY_COMMENT:  //添加评论
						CommonTools.showShortToast(DynamicActivity.this, "评论成功");
						// Reruns the whole setup, so the Intent is read again and the WebView
						// reloads url, showing the new comment.
						this.onCreate(null);
					break;
				}
			} else if(comBean.getCode()==4201){//你的账户已经在其他设备登陆，请重新登陆
				String errmsg = getString(R.string.login_in_another);
				if (!isFinishing())
					alterDialog(errmsg);
			}else if (comBean.getCode() == 4105) {  //你还未登陆，请先登陆
				String errmsg = getString(R.string.no_login);
				if (!isFinishing())
					alterDialog(errmsg);
			}else if (comBean.getCode()==4041) {
				String errmsg = getString(R.string.err_4041);
				if (!isFinishing())
					CommonTools.accountNotAvaiableDialog(DynamicActivity.this, errmsg);
			}
			else if (comBean.getCode()==4040) {
				String errmsg = getString(R.string.err_4040);
				if (!isFinishing())
					CommonTools.accountNotAvaiableDialog(DynamicActivity.this, errmsg);
			}
		}
	

	}
	
    /***
     * 评论内容
     */
    private void dynamicComment(){
    	// Each call inflates a new popup and adds a new text watcher.
    	dCommentView = LayoutInflater.from(DynamicActivity.this).inflate(R.layout.pop_dynamic_comment, null); 
		RelativeLayout rel_background=(RelativeLayout) dCommentView.findViewById(R.id.rel_background);
		rel_background.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupFind.dismiss();
			}
		});
		tv_tishi = (TextView)dCommentView.findViewById(R.id.text_tishi);
		
		// The popup is as wide as the screen and as tall as its content; focusable with an input
		// method, so the keyboard opens and resizes the layout.
		int screenWidth  = DynamicActivity.this.getResources().getDisplayMetrics().widthPixels; 
        popupFind = new PopupWindow(dCommentView, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		popupFind.setBackgroundDrawable(new BitmapDrawable());
		popupFind.setFocusable(true);
		popupFind.setOutsideTouchable(true);
		popupFind.update();
		popupFind.setAnimationStyle(R.style.DailogAnimation);
		popupFind.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupFind.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The popup is shown only on API 19 and above, as this showAsDropDown overload with a
		// gravity argument needs that level; below that it is built but never shown.
		if (Build.VERSION.SDK_INT >= 19) {
			popupFind.showAsDropDown(rel_dynamic, 0, 0, -60);
        }
		ev_content = (ClearEditText) dCommentView.findViewById(R.id.edit_comment_info);//评论输入框
		
		final RelativeLayout rel_layout_comment_now = (RelativeLayout) dCommentView.findViewById(R.id.rel_layout_comment_now);
		rel_layout_comment_now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an exactly empty string counts as empty; text of only spaces is posted.
				String ed_content = ev_content.getText().toString();
				if(ed_content.equals("") ){
					noCommentDialog();
				}else{
					//根据id添加评论  发送到网络
					addDynamicComment(ed_content);
					popupFind.dismiss();
				}
			}
		});
		//限制评论字数
		TextWatcher textWatcher= new TextWatcher() {

			//输入之前 
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			//输入后
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// temp keeps the latest text for afterTextChanged to measure.
				temp = s;
				System.out.println("onTextChanged s = " + s);
				System.out.println("onTextChanged temp = " + temp);
			}
			private CharSequence temp;
			int nowNumber=0;
			int MaxNum = 300;
			private int selectionStart;
			private int selectionEnd;
			
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s==null){
					return;
				}
				// Updates the counter, then trims overflow. Example: 300 characters with the
				// cursor at the end, one more typed: the counter shows 301/300, then delete(300,
				// 301) removes the character just before the cursor. setText fires this watcher
				// again with 300 characters, so the counter ends at 300/300.
				nowNumber=s.length();
				
				tv_tishi.setText(nowNumber+"/"+MaxNum);
				selectionStart = ev_content.getSelectionStart();  
				selectionEnd = ev_content.getSelectionEnd();
				if(temp.length()>MaxNum){
					s.delete(selectionStart-1,selectionEnd);
					int tempSelection = selectionEnd;
					ev_content.setText(s);
					ev_content.setSelection(tempSelection);
				}
			}
		};
		
		// Keeps typed or pasted text within MaxNum, 300 characters, trimming from just before the
		// cursor.
		ev_content.addTextChangedListener(textWatcher);
    }
    
    
	/**
	 * 登录账户信息 （系统提示对话框）
	 */
	private void alterDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming broadcasts the action "MainActivity", starts LoginActivity and closes
				// this page; cancelling only closes the dialog.
				Intent intent = new Intent();
				intent.setAction("MainActivity");
				DynamicActivity.this.sendBroadcast(intent);
				Intent intente = new Intent(DynamicActivity.this, LoginActivity.class);
				DynamicActivity.this.startActivity(intente);
				dialog.dismiss();
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);// 不可以取消
		builder.create().show();
	}
	
	
	/**
	 * 内容为空 Dialog
	 */
	private void noCommentDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("请填写评论");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);// 不可以取消
		builder.create().show();
	}

	/**
	 * Keeps the dialog in the field so onClick can cancel it after a share; every button in it
	 * reports to this activity's onClick.
	 */
	private void shareDialog() {
		dialog = new Dialog(this, R.style.dialog);
		View shareLayout = this.getLayoutInflater().inflate(R.layout.share_popuwindow_layout, null);
		dialog.setContentView(shareLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// 获得dialog的window窗口
		Window window = dialog.getWindow();
		// 获得window窗口的属性
		WindowManager.LayoutParams lp = window.getAttributes();
		// 设置窗口的对齐的方式
		window.setGravity(Gravity.CENTER);
		// 将属性设置给window窗口
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		// The buttons are looked up only after the dialog's content is set and shown.
		bt_friends = (Button) shareLayout.findViewById(R.id.bt_friends);
		bt_friends.setOnClickListener(this);
		bt_wechat = (Button) shareLayout.findViewById(R.id.bt_wechat);
		bt_wechat.setOnClickListener(this);

		bt_qq = (Button) shareLayout.findViewById(R.id.bt_qq);
		bt_qq.setOnClickListener(this);
		bt_space = (Button) shareLayout.findViewById(R.id.bt_space);
		bt_space.setOnClickListener(this);
		
		lin_link = (LinearLayout) shareLayout.findViewById(R.id.lin_link);
	    lin_link.setOnClickListener(this);
	    
		lin_code = (LinearLayout) shareLayout.findViewById(R.id.lin_code);
		lin_code.setOnClickListener(this);
		
		textView_cancel = (TextView) shareLayout.findViewById(R.id.textView_cancel);
		textView_cancel.setOnClickListener(this);
		

	}
	/**
	 * Shows a QR code dialog whose save button writes the bitmap to the gallery.
	 */
	private void codeDialog() {
		// A local dialog that hides the field, so opening it leaves the share dialog reference
		// alone.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View dialogLiyout = this.getLayoutInflater().inflate(R.layout.code_diglog_layout, null);
		dialog.setContentView(dialogLiyout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Button code_diglog_sure = (Button) dialogLiyout.findViewById(R.id.btn_save);
		
		
		 img_erweima = (ImageView) dialogLiyout.findViewById(R.id.img_erweima);
		 // The saved image is the bundled erweima drawable, decoded once per dialog.
		 bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.erweima);
		 
		 code_diglog_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ScannerUtils.saveImageToGallery(DynamicActivity.this, bitmap,ScannerUtils.ScannerType.RECEIVER);
				Toast.makeText(DynamicActivity.this, "图片已保存至相册中", Toast.LENGTH_SHORT).show();
			}
		});

	}
	
	public void enrollDialog(String string) {
		final AlertDialog myDialog = new AlertDialog.Builder(this).create();
		// show() runs before the layout is set on the window, because AlertDialog installs its own
		// layout the first time it is shown and would replace one set earlier.
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.my_dailog);
		myDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView tv_message = (TextView) myDialog.getWindow().findViewById(R.id.tv_message);
		tv_message.setText(string);
		// 确定按钮关闭对话框
		LinearLayout btn_ok = (LinearLayout) myDialog.getWindow().findViewById(R.id.btn_conform);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}

			
		});
	}
	
	/**
	 * Replaces the page's JavaScript alerts with the app's own dialog.
	 */
	class HarlanWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			Log.e("", "弹出了提示框");
			// The alert is confirmed at once so the page's script carries on; the message is then
			// shown with enrollDialog. Returning true stops the WebView's own alert box.
			result.confirm();
			enrollDialog(message);
			return true;
		}
	}
	
    /**
     * Read by the WebView client's onLoadResource; starts true, so pages load.
     */
    boolean conncetState = true;

	/**
	 * Turns each QQ share outcome into a short toast: cancelled, succeeded or failed.
	 */
	private class ShareListener implements IUiListener {

		@Override
		public void onCancel() {
			Toast.makeText(DynamicActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Object arg0) {
			Toast.makeText(DynamicActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError arg0) {
			Toast.makeText(DynamicActivity.this, "分享出错", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Umeng session tracking: each onResume has a matching MobclickAgent.onPause in onPause.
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
