/*
 * Lets a user who has a mobile number and SMS code from the previous screen choose a new password
 * and send it to the server's reset endpoint. onCreate reads the intent extras, builds the views,
 * starts loading the saved avatar through a signed URL, and works out in advance the timestamp,
 * nonce and request signature that getPassWord later reuses. EditChange rates password strength
 * and enables the next button once both fields have text. getPassWord checks the pair, encrypts
 * the password and posts it, and onCompleted_e parses the reply and either opens the success
 * screen or shows the server message. The fields time, nonce and sign1 carry state between these
 * steps.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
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
import com.obbelor.central.utils.GlobalContants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.NetWorkHelper;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.obbelor.central.utils.PublicParameter;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class PasswordResetActivity extends Activity implements OnClickListener {
	/**重置密码页面的后退按钮**/
	private LinearLayout lin_reset_back;
	private EditText ed_reset_password,ed_confirm_password;
	private Button bt_reset_next;
	
	String reset_password,confirm_password;
	String  errorText ="密码不能少于8位" ;
	String  errorText1 = "两次输入的密码不一致";
	//判断密码强度
	private TextView tv_strength,tv_user_name;
	/**昵称**/
	private String nick;
	/**输入法**/
	private InputMethodManager  mInputMethodManager;
	private ImageView imageView_head;
	
	private String pw,pw1;
	//接返回的数据用来解析
	LoginBean lBean;
	//用来跳转页面
	private Intent intent;
	private String passWord;
	private String resource_uri;
	/**时间戳**/
	private String Timestamp;
	/**随机数**/
	private String Nonce;
	/**访问token**/
	private String AccessToken;
	/**用户ID**/
	private String UserID;
	/**区域**/
	private String Region;
	/**从前一个页面传过来的 接收值手机号**/
	String  phonenum,phone_code;
	/**
	 * sign1 is written twice during onCreate: first with the avatar signature in getResourceImage,
	 * then with the reset signature. The second value is the one getPassWord sends.
	 */
	private String sign1,sign,Signature,nonce;
	private String time,encrypt_password;
	//进度条
	private ProgressHUD mProgressHUD;
	/**
	 * hasKey and aesKey sign the reset request in onCreate, and AesKey encrypts the MD5 of the new
	 * password in getPassWord. The avatar request uses the keys in GlobalContants instead.
	 */
	private String hasKey = "YOUR_HMAC_KEY";
	private String aesKey = "YOUR_AES_KEY";
	private String AesKey = "YOUR_PASSWORD_AES_KEY";
	
   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.password_reset_layout);
        
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Intent intent1 = getIntent();
		phonenum = intent1.getStringExtra("mobile");
		//验证码
		phone_code = intent1.getStringExtra("code");
		Log.e("code", phone_code);
		//昵称
		nick = PrefUtils.getString("nick", "",PasswordResetActivity.this);
		// initView must run before getResourceImage, which loads into imageView_head. The
		// signature block below must come after getResourceImage, because that method also writes
		// sign1.
		initView();
		//加载用户头像
		getResourceImage();
		 // Whole seconds since the epoch. It is kept in time, sent as the Timestamp of the reset
		 // request, and used as the last part of the signed string.
		 long now = System.currentTimeMillis()/1000;
		time = String.valueOf(now);
		// The nonce is a random value from 0 to 9999 followed by the seconds timestamp, with no
		// padding; for example 42 and time "1000" give "421000".
		SecureRandom ne=new SecureRandom();
		int i= ne.nextInt(10000);
		String nonce1 = String.valueOf(i);
		StringBuffer sb2 = new StringBuffer(nonce1);
		sb2.append(time);
		nonce = String.valueOf(sb2);
		//签名
		String secondkey="NULL";
		// There is no logged-in user here, so the signed string is the literal "NULL", then the
		// MD5 of the literal "NULL" (this local pw hides the field), then time. This matches the
		// AccessToken and UserID of "NULL" that getPassWord sends.
		String pw="NULL";
		try {
			pw1 = EncryptUtils.MD5(pw);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer sb1 = new StringBuffer(secondkey);
		sb1.append(pw1);
		sb1.append(time);
		try{
			// HMAC-SHA1 with hasKey, then AES-CBC with aesKey over the digest bytes, then
			// URL-encoded into sign1 for the query string. On any exception, sign1 keeps the value
			// getResourceImage left in it.
			byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(), hasKey);
			sign = EncryptUtils.AES_CBC_P5_Encrypt(en, aesKey);
			sign1 = URLEncoder.encode(sign);
		}catch(Exception e){
			e.printStackTrace();
		}
}

//获取用户头像
public void getResourceImage(){
	//读取保存的登录密码
	passWord = PrefUtils.getString("loginPwd", "",PasswordResetActivity.this);
	 /**机构**/
    Region = GlobalContants.Region;
   
    /**当前时间戳**/
     Timestamp = PublicParameter.getTimestamp();
   
    /**每次请求分配的随机数**/
     Nonce = PublicParameter.getNonce();
   
     /**访问token**/
     AccessToken = PrefUtils.getString("token",
				"", PasswordResetActivity.this);
   
     /*
      * 用户的密码md5,然后每次与随机生成的相关数字拼在一起，进行hmacsha1加密和aes加密
		 * 注册或登陆获得的用户ID
		 */
   
     UserID=PrefUtils.getString("uId", "", PasswordResetActivity.this);
   
     // The saved head value goes into the URL as resource_id without encoding.
     resource_uri = PrefUtils.getString("head", "", PasswordResetActivity.this);
     
     
     // Same scheme as the reset signature, but over UserID, the MD5 of the saved login password
     // and Timestamp, with the keys from GlobalContants. The result lands in the shared sign1
     // field before it is copied to Signature.
     try {
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer sb2 = new StringBuffer(UserID);
		sb2.append(pw);
		sb2.append(Timestamp);
		try {
			byte[] encrypt = EncryptUtils.HmacSHA1Encrypt(sb2.toString(),
					GlobalContants.hasKey);
			String sign = EncryptUtils.AES_CBC_P5_Encrypt(encrypt,
					GlobalContants.aesKey);
			sign1 = URLEncoder.encode(sign);

		} catch (Exception e) {
			e.printStackTrace();
		}
		Signature = sign1;

	// Every parameter is joined in raw except Signature, which was URL-encoded above.
	String aa = "/resource/getResource?Region="+Region+"&Timestamp="+Timestamp+"&Nonce="+Nonce+"&AccessToken="+AccessToken+"&UserID="+UserID+"&Signature="+Signature+"&resource_id="+resource_uri;
	String img1 = Constants.SERVER_UL;
	StringBuffer sbb = new StringBuffer(img1);
	sbb.append(aa);
	String imgs = sbb.toString();
	// Picasso loads the image asynchronously and shows the touxiang drawable both while loading
	// and on failure.
	Picasso.with(PasswordResetActivity.this)
	.load(imgs)
	.placeholder(R.drawable.touxiang)
	.error(R.drawable.touxiang)
	.into(imageView_head); 
}

	
	private void initView() {
		lin_reset_back = (LinearLayout) findViewById(R.id.lin_reset_back);
		lin_reset_back.setOnClickListener(this);
		//EditTextd的id
		ed_reset_password =  (EditText) findViewById(R.id.ed_reset_password);
		ed_confirm_password = (EditText) findViewById(R.id.ed_confirm_password);
		
		// One watcher serves both fields. Its callbacks read both EditTexts directly rather than
		// the CharSequence passed in, so it does not matter which field fired.
		EditChange ec = new EditChange();
		ed_reset_password.addTextChangedListener(ec);
		ed_confirm_password.addTextChangedListener(ec);
		
		//下一步按钮
		bt_reset_next = (Button) findViewById(R.id.bt_reset_next);
		bt_reset_next.setOnClickListener(this);
		// Starts disabled; EditChange.afterTextChanged turns it on only when both fields are
		// non-empty.
		bt_reset_next.setEnabled(false);
		
		tv_strength = (TextView) findViewById(R.id.tv_strength);
		//用户名和头像
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_name.setText(nick);
	
		imageView_head = (ImageView) findViewById(R.id.imageView_head);
		//存放控件的relativtLayout
		rel_reset = (RelativeLayout) findViewById(R.id.rel_reset);
		// Touching the container makes it focusable and gives it focus, which pulls focus away
		// from the password fields. Returning false leaves the event unconsumed by this listener,
		// so normal touch handling continues.
		rel_reset.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				rel_reset.setFocusable(true);
				rel_reset.setFocusableInTouchMode(true);
				rel_reset.requestFocus();
				return false;
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.lin_reset_back:
				finish();
			break;
			case R.id.bt_reset_next:
				//点击下一步按钮
				getPassWord();
				break;
			default:
				break;
			}
	}
	//获取输入的密码
	private void getPassWord() {
		//获取drawable
		Drawable errorIcon = getResources().getDrawable(R.drawable.jinggao);
        //对设置图标的大小
		errorIcon.setBounds(new Rect(0, 0, errorIcon.getIntrinsicWidth(), errorIcon.getIntrinsicHeight()));
		//错误文字的颜色
		 ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.WHITE);
		reset_password = ed_reset_password.getText().toString().trim();
		confirm_password = ed_confirm_password.getText().toString().trim();
		//如果输入的密码不足8位
		if (ed_reset_password.length()<8) {
			 //错误文字（SpannableStringBuilder，多种风格文字显示）
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder(errorText);
			ssbuilder.setSpan(fgcspan, 0, errorText.length(), 0);
			ed_reset_password.setError(ssbuilder, errorIcon);
			ed_reset_password.requestFocus();
			return;//不执行方法中后续的语句
		}else if(!reset_password.equals(confirm_password)){
			//两次输入密码不一致
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder(errorText1);
			ssbuilder.setSpan(fgcspan, 0, errorText1.length(), 0);
			ed_confirm_password.setError(ssbuilder, errorIcon);
			ed_confirm_password.requestFocus();
			return;//不执行方法中后续的语句
		}
		//先判断网络状态是否正常
		if (!NetWorkHelper.isNetworkConnected(PasswordResetActivity.this)) {
			CommonTools.showToast(PasswordResetActivity.this, "没有网络！");	
		}else{
			// 显示进度条
			mProgressHUD = ProgressHUD.show(PasswordResetActivity.this, "正在加载……",false,new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					mProgressHUD.dismiss();
				}
			});
		
		//请求URL参数
        try {
        // The password sent is the AES-CBC encryption, under AesKey, of the bytes of the MD5 of
        // the confirmed text, which equals the new password after the check above.
        byte[]	mybyte=EncryptUtils.MD5(confirm_password).getBytes();
        //用户输入的密码加密
		encrypt_password = EncryptUtils.AES_CBC_P5_Encrypt(mybyte,AesKey);
		Log.e("mobile",phonenum);
		}catch (Exception e) {
		 e.printStackTrace();
		}
	 //请求服务器的参数
	String Region = "sh";
	String Timestamp = time;
  String Nonce = nonce ;
  String AccessToken = "NULL";
  String UserID="NULL";
  String Signature=sign1;
	 String url = "/user/resetPwdSMS?Region="+Region+"&Timestamp="+Timestamp+"&Nonce="+Nonce+"&AccessToken="+AccessToken+"&UserID="+UserID+"&Signature="+Signature;
	  //put传递
	    Map<String, Object> parameters = new HashMap<String, Object>();
	  	// The JSON body holds phase "2", the mobile number and SMS checkmask from the intent, the
	  	// nickname from preferences, and the encrypted password.
	  	parameters.put("mobile", phonenum);
	  	parameters.put("phase", "2");
	  	parameters.put("nic_name", nick);
	  	parameters.put("checkmask", phone_code);
	  	parameters.put("pwd", encrypt_password);
		  StringEntity entity;
		try {
			entity = new StringEntity(
					GsonUtil.convertObject2Json(parameters),
					"utf-8");
			// The activity itself is passed along with API_PHONE_RESET_PASS; onCompleted_e takes a
			// result, a success flag and an api name for replies.
			NetUtil_e netUtil_e = new NetUtil_e();
			  netUtil_e.sendPost_PutToServer(entity, url, Constants.API_PHONE_RESET_PASS, this);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		}
	}
	
	// 点击空白处时隐藏输入法
	public boolean onTouchEvent(MotionEvent event) {
		// Hides the soft keyboard on the press of a touch that reaches the activity, provided some
		// view has focus and is attached to a window.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				mInputMethodManager
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	
	//字符串编辑的监听
	class EditChange implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			//正则表达式	
			if (CommonTools.RegexMatches(ed_reset_password.getText().toString())) {
				tv_strength.setVisibility(View.VISIBLE);
				tv_strength.setText("弱");
			} else if (CommonTools.RegexMatches1(ed_reset_password
					.getText().toString())) {
				tv_strength.setVisibility(View.VISIBLE);
				tv_strength.setText("中");
			} else if (CommonTools.RegexMatches2(ed_reset_password
					.getText().toString())) {
				tv_strength.setVisibility(View.VISIBLE);
				tv_strength.setText("强");
			} else if (ed_reset_password.length()==0) {
				tv_strength.setText("");
			}
	
		}
		@Override
		public void afterTextChanged(Editable s) {
			// The button follows whether both fields hold at least one character, spaces included.
			boolean Sign1 = ed_reset_password.getText().length() > 0;
			boolean Sign2 = ed_confirm_password.getText().length() > 0;
			if (Sign1 & Sign2) {
				bt_reset_next.setBackgroundResource(R.drawable.shape_bt_selector);
				bt_reset_next.setEnabled(true);
			} else {
				bt_reset_next.setBackgroundResource(R.drawable.shape_btn_normal);
				bt_reset_next.setEnabled(false);
			}
		}
	}
	//请求服务器之后返回的数据
	public void onCompleted_e(String result, boolean isSuccess, String api) {
		// On failure only a toast and the HUD dismissal happen. The user stays on the form, and
		// pressing next again resends with the same timestamp, nonce and signature worked out in
		// onCreate.
		if (!isSuccess) {
			CommonTools.showShortToast(PasswordResetActivity.this, "无法连接服务器");
			mProgressHUD.dismiss();
		}else{
			//进度条消失
			mProgressHUD.dismiss();
			Log.e("result", result);
			//解析返回的数据
			lBean = (LoginBean) GsonUtil.convertJson2Object(result,
					LoginBean.class,
					65537);
			// Code 0 means success: the success screen starts and this one finishes, so back does
			// not return to the form. Any other code shows the server's message.
			if (lBean.getCode() == 0) {
				//跳转到重置成功页面
				intent = new Intent(PasswordResetActivity.this,
						PhoneResetSuccessActivity.class);
				startActivity(intent);
				finish();
				CommonTools.showShortToast(PasswordResetActivity.this, "密码找回成功");
			} else {
				//错误信息
				String message =  lBean.getMessage();
				Log.e("message", message);
				mProgressHUD.dismiss();
				CommonTools.showShortToast(PasswordResetActivity.this, message);
			}
		}
	}
	/**
	 * Outer container of the form, assigned in initView and used by its own touch listener to take
	 * focus.
	 */
	private RelativeLayout rel_reset;
}
