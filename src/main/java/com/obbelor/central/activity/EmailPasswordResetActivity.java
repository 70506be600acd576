/*
 * Lets the user set a new password after an emailed code, taking the address and code from the
 * launching intent. onCreate fixes one timestamp, nonce and request signature for the whole life
 * of the screen. getPassWord validates the two entries, encrypts the chosen password and posts it
 * with those values. onCompleted_e takes the reply: on success it shows a dialog that can open a
 * browser, and otherwise it toasts the server's message. An inner TextWatcher rates password
 * strength and enables the submit button.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.entity.LoginBean;
import com.obbelor.central.net.NetUtil_e;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.NetWorkHelper;
import com.obbelor.central.utils.PrefUtils;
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
public class EmailPasswordResetActivity extends Activity implements View.OnClickListener{
	
	private LinearLayout lin_reset_back;
	private EditText ed_reset_password,ed_confirm_password;
	private Button bt_reset_next;
	private TextView tv_strength,tv_user_name;
	private ImageView imageView_head;
	private InputMethodManager mInputMethodManager;
	/**
	 * Read from the intent extras "email" and "code"; either is null if the launcher left it out,
	 * and both are sent unchanged as the email and checkmask fields.
	 */
	private String email,email_code;
	String reset_password;
	String confirm_password;
	String errorText = "密码不能少于8位";
	String errorText1 = "两次输入的密码不一致";
	private RelativeLayout rel_reset;
	private Intent intent;
	private String encrypt_password;//md5后再aes加密成的字符串
	LoginBean lBean;
	private String nick;
	private ProgressHUD mProgressHUD;
	/**
	 * hasKey keys the HMAC-SHA1 of the request signature and aesKey then encrypts that HMAC;
	 * AesKey is a separate key used only for the new password.
	 */
	private String hasKey = "YOUR_HASH_KEY";
	private String aesKey = "YOUR_AES_KEY_16B";
	private String AesKey = "YOUR_PWD_KEY_16B";
	/**
	 * sign is the AES output and sign1 its URL-encoded form, which is the one placed in the query
	 * string.
	 */
	private String sign,sign1;
	private String pw1;
	private String nonce;
	/**
	 * time and nonce are built once in onCreate and reused by every submit from this instance of
	 * the screen.
	 */
	String time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.password_reset_layout);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		 
		Intent intent = getIntent();
		email = intent.getStringExtra("email");
		email_code = intent.getStringExtra("code");
		// The nickname stored in preferences, or empty when none is stored, fills the user name
		// label, so it must be read before initView runs.
		nick = PrefUtils.getString("nick", "", this);
		
		initView();
		
		//time
		long timestamp = System.currentTimeMillis()/1000; 
		time = String.valueOf(timestamp);
		//nonce
		Random randomno = new Random();
		int num =randomno.nextInt(10000);
		String num1 = String.valueOf(num);
		StringBuffer s1 = new StringBuffer(num1);
		s1.append(time);
		// Random 0 to 9999 with the seconds appended, unpadded: a draw of 42 with time 1700 gives
		// "421700", while a draw of 7 gives "71700", so the length varies.
		nonce = String.valueOf(s1);
		
		//算法
		//userid
		String userid = "NULL";
		//pw
		String pw = "NULL";
		try {
			// If MD5 throws, pw1 stays null and the append below adds the text "null".
			pw1 = EncryptUtils.MD5(pw);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// The signed text is "NULL", the MD5 of "NULL" and the timestamp, joined with no
		// separator.
		StringBuffer sb1 = new StringBuffer(userid);
		sb1.append(pw1);
		sb1.append(time);
		try {
			//hmacsha1加密  然后aes加密  再urlencoder加密
			byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(), hasKey);
			sign = EncryptUtils.AES_CBC_P5_Encrypt(en, aesKey);
			// If any signing step throws, sign1 stays null and the URL later carries
			// "Signature=null".
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
	}

	private void initView(){
		lin_reset_back = (LinearLayout) this.findViewById(R.id.lin_reset_back);
		lin_reset_back.setOnClickListener(this);
		ed_reset_password = (EditText) this.findViewById(R.id.ed_reset_password);
		ed_confirm_password = (EditText) this.findViewById(R.id.ed_confirm_password);
		EditChange ec = new EditChange();
		ed_reset_password.addTextChangedListener(ec);
		ed_confirm_password.addTextChangedListener(ec);
		bt_reset_next = (Button) this.findViewById(R.id.bt_reset_next);
		bt_reset_next.setOnClickListener(this);
		// Starts disabled; EditChange.afterTextChanged enables it once both fields hold text.
		bt_reset_next.setEnabled(false);
		
		tv_strength = (TextView) this.findViewById(R.id.tv_strength);
		tv_user_name = (TextView) this.findViewById(R.id.tv_user_name);
		tv_user_name.setText(nick);
		imageView_head = (ImageView) this.findViewById(R.id.imageView_head);
		
		rel_reset = (RelativeLayout) this.findViewById(R.id.rel_reset);
		// Touching the background makes the layout focusable and gives it focus, which pulls focus
		// off the text fields; returning false lets the touch carry on.
		rel_reset.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				rel_reset.setFocusable(true);	
				rel_reset.setFocusableInTouchMode(true);
				rel_reset.requestFocus();
				return false;
			}
		});
		
		
		
	
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.lin_reset_back:
			finish();
			break;
		case R.id.bt_reset_next:
			getPassWord();
			break;
		}
	}
	
	/**
	 * Checks run in order and stop at the first failure: length, then match, then network; the
	 * request is built only when all three pass.
	 */
	private void getPassWord(){
		// 设置 REMIND 图标
		Drawable errorIcon = getResources().getDrawable(R.drawable.jinggao); 
		// setError draws the icon with the bounds already on it, so they are set to the image's
		// own size.
		errorIcon.setBounds(new Rect(0, 0, errorIcon.getIntrinsicWidth(), errorIcon.getIntrinsicHeight()));		//getIntrinsicWidth()获取drawable原图的宽   
		ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.WHITE); 
		
		reset_password = ed_reset_password.getText().toString().trim();
		confirm_password = ed_confirm_password.getText().toString().trim();
		
		// Length is counted on the untrimmed field while the match test uses trimmed text, so "
		// abcdef  " (ten characters) passes here.
		if(ed_reset_password.length()<8){
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder(errorText); 	
			ssbuilder.setSpan(fgcspan, 0, errorText.length(), 0); 
			ed_reset_password.setError(ssbuilder, errorIcon); 
			ed_reset_password.requestFocus();
		}else if(!reset_password.equals(confirm_password)){
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder(errorText1); 	
			ssbuilder.setSpan(fgcspan, 0, errorText1.length(), 0); 
			ed_confirm_password.setError(ssbuilder, errorIcon); 
			ed_confirm_password.requestFocus();
		}else{
			if(!NetWorkHelper.isNetworkConnected(this)){
				CommonTools.showToast(this, "没有网络！");
			}else{
				// The HUD stays up until onCompleted_e or its cancel listener dismisses it.
				mProgressHUD = ProgressHUD.show(this, "正在加载……", false, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						mProgressHUD.dismiss();
						
					}
				});
				
				try {
					//先 md5加密 再aes加密
					byte[] mybyte = EncryptUtils.MD5(confirm_password).getBytes();
					encrypt_password = EncryptUtils.AES_CBC_P5_Encrypt(mybyte, AesKey);
					Log.e("email", email);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Fixed Region "sh" and "NULL" for AccessToken and UserID, with the time, nonce
				// and signature from onCreate; only Signature was URL-encoded.
				String Region = "sh";
				String Timestamp = time;
				String Nonce = nonce;
				String AccessToken = "NULL";
				String UserID = "NULL";
				String Signature = sign1;
				String mUrl = "/user/resetPwdSMS";
				StringBuilder sb = new StringBuilder(mUrl);
				sb.append("?Region=").append(Region);
				sb.append("&Timestamp=").append(Timestamp);
				sb.append("&Nonce=").append(Nonce);
				sb.append("&AccessToken=").append(AccessToken);
				sb.append("&UserID=").append(UserID);
				sb.append("&Signature=").append(Signature);

				String url = sb.toString();
				
				// JSON body with phase "2", checkmask holding the emailed code and pwd the
				// encrypted password.
				Map<String,Object> parameters = new HashMap<String,Object>();
				parameters.put("email", email);
				parameters.put("phase", "2");
				parameters.put("checkmask", email_code);
				parameters.put("pwd", encrypt_password);
				try {
					StringEntity entity = new StringEntity(GsonUtil.convertObject2Json(parameters), "utf-8");
					// Tagged with Constants.API_PHONE_RESET_PASS; an encoding exception is only
					// printed and leaves the HUD showing.
					new NetUtil_e().sendPost_PutToServer(entity, url, Constants.API_PHONE_RESET_PASS, this);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
		}
		
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On a press that reaches the activity, hide the keyboard of the focused view; the checks
		// skip the case where nothing has focus or it has no window.
		if(event.getAction() == MotionEvent.ACTION_DOWN){  
			if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)  
				mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  
		}  
		return super.onTouchEvent(event);  
	}
	
	
	public void onCompleted_e(String result, boolean isServerHaveResponseResult,
			String api) {
		// false means no reply arrived, so a toast is shown and nothing is parsed.
		if (!isServerHaveResponseResult) {
			CommonTools.showShortToast(this, "无法连接服务器");
			mProgressHUD.dismiss();
		} else {
			mProgressHUD.dismiss();
			Log.e("result", result);
			// Code 0 opens the dialog; any other code toasts the server's message.
			lBean = (LoginBean) GsonUtil.convertJson2Object(result, LoginBean.class, 65537);
			if(lBean.getCode() == 0){
				toEmailDialog(); 
			}else{
				String message = lBean.getMessage();
				Log.e("message", message);
				mProgressHUD.dismiss();
				CommonTools.showShortToast(this, message);
			}
		}
	
	}
	private void toEmailDialog() {
		// Full-width dialog, centred, closed by a touch outside it or by either button.
		final Dialog dialog = new Dialog(this,R.style.dialog);
		View view = getLayoutInflater().inflate(R.layout.to_email_dialog, null);
		dialog.setContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lParams = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialog.onWindowAttributesChanged(lParams);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Button button1 = (Button) view.findViewById(R.id.button_qx);
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();		
			}
		});
		Button button = (Button) view.findViewById(R.id.button_qd);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://" + CommonTools.emailStr(email)));
				EmailPasswordResetActivity.this.startActivity(intent);
				
				dialog.dismiss();
			}
		});
		
	}
	/**
	 * One instance serves both fields, so an edit in either reruns the strength rating and the
	 * button check.
	 */
	class EditChange implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Rules are tried weak, medium, strong and the first match wins; an empty field clears
			// the text but leaves the label visible, and text matching none keeps the previous
			// label.
			if(CommonTools.RegexMatches(ed_reset_password.getText().toString())){
				tv_strength.setVisibility(View.VISIBLE);
				tv_strength.setText("弱");
			}else if(CommonTools.RegexMatches1(ed_reset_password.getText().toString())){
				tv_strength.setVisibility(View.VISIBLE);
				tv_strength.setText("中");
			}else if(CommonTools.RegexMatches2(ed_reset_password.getText().toString())){
				tv_strength.setVisibility(View.VISIBLE);
				tv_strength.setText("强");
			}else if(ed_reset_password.length() == 0){
				tv_strength.setText("");
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			
			// `&` evaluates both tests; the button is enabled and styled as active only when both
			// fields hold at least one character.
			boolean Sign1 = ed_reset_password.getText().length()>0;
			boolean Sign2 = ed_confirm_password.getText().length()>0;
			
			if(Sign1 & Sign2){//状态为正常时
				bt_reset_next.setBackgroundResource(R.drawable.shape_bt_selector);
				bt_reset_next.setEnabled(true);
			}else{
				bt_reset_next.setBackgroundResource(R.drawable.shape_btn_normal);
				bt_reset_next.setEnabled(false);
			}
		}
		
	}


}
