/*
 * First step of resetting a password by email: the user enters an address, requests a code, then
 * types the code and moves on. onCreate builds a timestamp, nonce and signature once. getEmailCode
 * validates the address and posts it with phase "1". onCompleted disables the code button on
 * success or toasts the server's message otherwise. checkEmailResetInfo forwards the address kept
 * from the last code request and the typed code to PasswordResetActivity, and an inner TextWatcher
 * enables the next button only while both fields have text.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obbelor.central.R;
import com.obbelor.central.entity.EmaliRegisterBean;
import com.obbelor.central.net.NetUtil;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.NetWorkHelper;
import com.obbelor.central.utils.ProgressHUD;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.entity.StringEntity;

/**
 * 描述：     邮箱找回密码
 */
public class ForgetEmailActivity extends Activity implements View.OnClickListener {
	private Button bt_forget_email_next;
	private Button button_email_code;
	private LinearLayout lin_forget_email_back;
	private EditText et_forget_email,et_forget_code;
	private InputMethodManager mInputMethodManager;
	private RelativeLayout rel_forget_email;
	private Intent intent;
	/**
	 * Overwritten on every tap of the code button, valid or not, and forwarded by
	 * checkEmailResetInfo; it is null if that button was never tapped, and later edits to the
	 * field are not seen until the next tap.
	 */
	private String email;
	EmaliRegisterBean eBean;
	private ProgressHUD mProgressHUD;
	String errorText = "你输入的邮箱格式不正确";
	String errorText1 = "您输入的验证码错误";
	private String nonce;
	/**
	 * hasKey keys the HMAC-SHA1 and aesKey encrypts its result to form the request signature.
	 */
	private String hasKey = "YOUR_HASH_KEY";
	private String aesKey = "YOUR_AES_KEY_16B";
	private String sign,sign1;
	private String pw1;
	/**
	 * time and nonce are fixed in onCreate and reused for every code request from this instance.
	 */
	String time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forget_email_layout);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		
		//time
		long timestamp = System.currentTimeMillis()/1000; 
		// Seconds, since the milliseconds are divided by 1000.
		time = String.valueOf(timestamp);
		//nonce
		Random randomno = new Random();
		int num =randomno.nextInt(10000);
		String num1 = String.valueOf(num);
		StringBuffer s1 = new StringBuffer(num1);
		s1.append(time);
		// Random 0 to 9999 followed by the seconds, unpadded: 42 with time 1700 gives "421700".
		nonce = String.valueOf(s1);
		//算法
		//userid
		String userid = "NULL";
		//pw
		String pw = "NULL";
		try {
			// If MD5 throws, pw1 stays null and "null" is appended below.
			pw1 = EncryptUtils.MD5(pw);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The signed text is "NULL", the MD5 of "NULL" and the timestamp, with no separators.
		StringBuffer sb1 = new StringBuffer(userid);
		sb1.append(pw1);
		sb1.append(time);
		try {
			//hmacsha1加密  然后aes加密  再urlencoder加密
			byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(), hasKey);
			sign = EncryptUtils.AES_CBC_P5_Encrypt(en, aesKey);
			// URL-encoded for the query string; if any step throws, sign1 stays null and the URL
			// carries "Signature=null".
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after signing here; none of the views depend on those values.
		initView();
	}

	private void initView() {
		lin_forget_email_back = (LinearLayout) this.findViewById(R.id.lin_forget_email_back);
		lin_forget_email_back.setOnClickListener(this);
		et_forget_email = (EditText) this.findViewById(R.id.et_forget_email);
		et_forget_code = (EditText) this.findViewById(R.id.et_forget_code);
		EditChange ec = new EditChange();
		et_forget_email.addTextChangedListener(ec);
		et_forget_code.addTextChangedListener(ec);
		bt_forget_email_next = (Button) this.findViewById(R.id.bt_forget_email_next);
		bt_forget_email_next.setOnClickListener(this);
		// Starts disabled until EditChange sees text in both fields.
		bt_forget_email_next.setEnabled(false);
		button_email_code = (Button) this.findViewById(R.id.button_email_code);
		button_email_code.setOnClickListener(this);
		rel_forget_email = (RelativeLayout) this.findViewById(R.id.rel_forget_email);
		// Moves focus from the fields to the background on touch; returning false lets the touch
		// continue.
		rel_forget_email.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						rel_forget_email.setFocusable(true);	
						rel_forget_email.setFocusableInTouchMode(true);
						rel_forget_email.requestFocus();
						return false;
					}
				});

	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.lin_forget_email_back:
			finish();
			break;
		case R.id.button_email_code:
			getEmailCode();
			break;
		case R.id.bt_forget_email_next:
			checkEmailResetInfo();
			break;
		}
		
	}
	private void getEmailCode() {
		// 设置 REMIND 图标
		Drawable errorIcon = getResources().getDrawable(R.drawable.jinggao); 
		errorIcon.setBounds(new Rect(0, 0, errorIcon.getIntrinsicWidth(), errorIcon.getIntrinsicHeight()));		//getIntrinsicWidth()获取drawable原图的宽   
		ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.WHITE); 
		email = et_forget_email.getText().toString().trim();
		// An address that fails CommonTools.isEmail gets a white error message with the warning
		// icon, and no request is sent.
		if(!CommonTools.isEmail(email)){
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder(errorText); 	
			ssbuilder.setSpan(fgcspan, 0, errorText.length(), 0); 
			et_forget_email.setError(ssbuilder, errorIcon); 
			et_forget_email.requestFocus();
		}else{
			if(!NetWorkHelper.isNetworkConnected(this)){
				CommonTools.showToast(this, "没有网络！");
			}else{
				mProgressHUD = ProgressHUD.show(this, "正在加载……", false, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						mProgressHUD.dismiss();
						
					}
				});
				
				// Same fixed query layout as the later reset step: Region "sh", "NULL" token and
				// user, with this screen's time, nonce and signature.
				String Region = "sh";
				String Timestamp = time;
				String Nonce = nonce;
				String AccessToken = "NULL";
				String UserID = "NULL";
				String Signature = sign1;
				String mUrl = "/user/rsetPwdEmail";
				StringBuilder sb = new StringBuilder(mUrl);
				sb.append("?Region=").append(Region);
				sb.append("&Timestamp=").append(Timestamp);
				sb.append("&Nonce=").append(Nonce);
				sb.append("&AccessToken=").append(AccessToken);
				sb.append("&UserID=").append(UserID);
				sb.append("&Signature=").append(Signature);
				String url = sb.toString();
				// phase "1" carries only the address; no code or password goes in this request.
				Map<String,Object> parameters = new HashMap<String,Object>();
				parameters.put("email", email);
				parameters.put("phase", "1");
				try {
					StringEntity entity = new StringEntity(GsonUtil.convertObject2Json(parameters), "utf-8");
					// Tagged with Constants.API_EMAIl_RESET; an encoding exception is only printed
					// and leaves the HUD up.
					new NetUtil().sendPost_PutToServer(entity, url, Constants.API_EMAIl_RESET, this);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	/**
	 * Makes no checks of its own; it is reachable only while the next button is enabled, that is,
	 * when both fields are non-empty.
	 */
	private void checkEmailResetInfo(){
		String code = et_forget_code.getText().toString().trim();
		intent = new Intent(this,PasswordResetActivity.class);
		intent.putExtra("email", email);
		intent.putExtra("code", code);
		startActivity(intent);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hides the keyboard of the focused view on a press, if that view has a window.
		if(event.getAction() == MotionEvent.ACTION_DOWN){  
			if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)  
				mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  
		}  
		return super.onTouchEvent(event);  
	}
	
	 public void onCompleted(String result, boolean isServerHaveResponseResult, String api) {
			if (!isServerHaveResponseResult) {
				CommonTools.showShortToast(this, "无法连接服务器");
				mProgressHUD.dismiss();
			} else {
				mProgressHUD.dismiss();
				Log.e("result", result);
				
				eBean = (EmaliRegisterBean) GsonUtil.convertJson2Object(result, EmaliRegisterBean.class, 65537);
				
				// On success the code button is disabled and this class has no code that enables
				// it again, so another code needs a new screen.
				if(eBean.getCode()==0){
					button_email_code.setEnabled(false);
					mProgressHUD.dismiss();
					CommonTools.showShortToast(this, "获取验证码成功");
				}else{
					String msg = eBean.getMessage();
					mProgressHUD.dismiss();
					CommonTools.showShortToast(this, msg);
				}
			}
		
		}
	
	class EditChange implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
			// `&` evaluates both tests; the next button is enabled only when both fields hold at
			// least one character.
			boolean Sign1 = et_forget_email.getText().length()>0;
			boolean Sign2 = et_forget_code.getText().length()>0;
			
			if(Sign1 & Sign2){//状态为正常时
				bt_forget_email_next.setBackgroundResource(R.drawable.shape_bt_selector);
				bt_forget_email_next.setEnabled(true);
			}else{
				bt_forget_email_next.setBackgroundResource(R.drawable.shape_btn_normal);
				bt_forget_email_next.setEnabled(false);
			}
			
		}
		
	}

	
}
