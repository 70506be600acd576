/*
 * Handles phone-number login by checking the account and password fields, building a signed query
 * string and posting it through NetUtils, then reading the reply in onCompleted. On code 0,
 * onCompleted stores the profile, token and credentials in preferences and opens either
 * MainActivity or FillInfomationAtivity, depending on the stored school id. The signature is an
 * HMAC-SHA1 result that is AES-encrypted and URL-encoded, and the password is sent as MD5 of its
 * MD5 plus the current seconds timestamp. Fields set in getLogin, such as pw and pw2, are read
 * again in onCompleted, so each reply must belong to the latest request from this instance. Other
 * reply codes show a toast or a dialog, and request failures read their message from LocalCache.
 */
package com.obbelor.central.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.entity.LoginBean;
import com.obbelor.central.entity.UserToken;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.net.NetUtils;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.Installation;
import com.obbelor.central.utils.NetWorkHelper;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.obbelor.central.utils.ShopTockenUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

/**
 * Acts as its own click listener for the login, register, retrieve-password and network-dialog
 * buttons, and is passed to NetUtils as the callback for the login request.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private Button bt_login;
	private EditText et_account;
	private EditText et_password;
	private TextView tx_register;
	private TextView bt_retrieve_password;
	/**
	 * Seconds since the epoch as a decimal string, set once per login attempt and shared by the
	 * nonce, the signature input and the password hash.
	 */
	private String time;
	private String phone_or_email;
	/**
	 * Random number from 0 to 9999 followed by time, so num 42 with time "1000" gives "421000".
	 */
	private String nonce;
	/**
	 * Holds the literal "NULL" while the signature is built, then the typed password; onCompleted
	 * stores this later value.
	 */
	private String pw;
	private String pw1;
	/**
	 * MD5 of the typed password; it is the input to pw4 and is stored as the cipher password after
	 * a successful login.
	 */
	private String pw2;
	/**
	 * MD5 of pw2 followed by time, sent as userpwd, so the same password gives a different value
	 * for each timestamp.
	 */
	private String pw4;
	private String sign;
	/**
	 * URL-encoded form of sign, which is the value placed in the Signature parameter.
	 */
	private String sign1;
	private RelativeLayout layout_login;
	private ProgressHUD mProgressHUD;
	private InputMethodManager mInputMethodManager;

	private Intent intent;
	private String appVersion;
	private String osVersion;
	private String uuId;
	/**
	 * Key given to HmacSHA1Encrypt along with the signature input.
	 */
	private String hasKey = "HMAC_KEY_HERE";
	/**
	 * Key given to AES_CBC_P5_Encrypt to encrypt the HMAC result.
	 */
	private String aesKey = "AES_KEY_16_BYTES";
	private String passWord;
	private String useAccount;
	/**
	 * Server birthday formatted as yyyy-MM-dd H:m:s; the age calculation reads its first four
	 * characters.
	 */
	private String birth;
	private String birthTime;
	private String phonenum;
	/**
	 * Only errorText2 is shown by the shown code, as the error popup on the account field.
	 */
	String errorText = "你输入的帐号错误";
	String errorText1 = "你输入的手机号码错误或者密码错误";
	String errorText2 = "你输入的手机号码格式不正确";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);

		intent = getIntent();
		// Absent extra gives null; initView puts it in the account field, and a non-empty saved
		// user name later replaces it.
		phonenum = intent.getStringExtra("phone_num");

		mInputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();

		// If the package lookup throws, appVersion stays null and the login URL carries the text
		// "null" for appVersion.
		try {
			// 获取版本号
			getVersion();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 得到手机的os版本
		osVersion = Build.VERSION.RELEASE;
		Log.e("osVersion", osVersion);

		// 得到机器码
		uuId = Installation.id(this);
		Log.e("uuid", uuId);

		// Runs after initView so a saved user name takes priority over the phone_num extra.
		getAccountAndPassWord();
	}

	/**
	 * 获取上次成功登录的用户名
	 */
	private void getAccountAndPassWord() {
		// Only a non-empty saved name replaces the field text, and the cursor is then moved to its
		// end.
		if (PrefUtils.getString(Constants.USER_NAME, "", this) != null
				&& !PrefUtils.getString(Constants.USER_NAME, "", this)
						.equals("")) {
			et_account.setText(PrefUtils.getString(Constants.USER_NAME, "",
					this));
			et_account.setSelection(et_account.getText().toString().length());
		}
	}
	/**
	 * 寻找控件
	 */
	private void initView() {
		bt_login = (Button) findViewById(R.id.bt_login);
		bt_login.setOnClickListener(this);
		bt_login.setBackgroundResource(R.drawable.shape_btn_normal);
		// 用来控制软键盘的隐藏
		layout_login = (RelativeLayout) this.findViewById(R.id.layout_login);
		// Moving focus to the layout takes it from the edit texts; returning false lets the touch
		// keep propagating.
		layout_login.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				layout_login.setFocusable(true);
				layout_login.setFocusableInTouchMode(true);
				layout_login.requestFocus();
				return false;
			}
		});
		et_account = (EditText) findViewById(R.id.et_account);
		//默认手机号码
		et_account.setText(phonenum);
		et_password = (EditText) findViewById(R.id.et_password);
		new EditChange();
		tx_register = (TextView) findViewById(R.id.tx_register);
		tx_register.setOnClickListener(this);
		bt_retrieve_password = (TextView) findViewById(R.id.bt_retrieve_password);
		bt_retrieve_password.setOnClickListener(this);
	}

	/**
	 * 按钮的点击处理
	 *
	 * @param v
	 */
	public void onClick(View v) {
		// The tv_conform_net case can only fire after checkNetDialog has attached this listener to
		// the dialog button.
		switch (v.getId()) {
		case R.id.bt_login:
			// 登陆
			try {
				// Any exception from getLogin is printed and the click has no other effect; for
				// example, a failure in the password MD5 stops the request from being sent.
				getLogin();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.bt_retrieve_password:
			// 找回密码
			intent = new Intent(LoginActivity.this, ForgetMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.tx_register:
			// 条转到注册
			intent = new Intent(LoginActivity.this,
					PhoneRegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_conform_net:
			netDialog.dismiss();
			break;
		}
	}

	/**
	 * 用来取消输入框的焦点
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hides the soft keyboard on a touch down that reaches the activity, but only when a
		// focused view with a window token exists.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null) {
				if (getCurrentFocus().getWindowToken() != null) {
					mInputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);

	}

	/**
	 * 得到版本号
	 *
	 * @return
	 * @throws Exception
	 */
	public String getVersion() throws Exception {
		PackageManager pm = getPackageManager();
		PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
		String version = pi.versionName;
		int versionCode = pi.versionCode;
		// Joins code and name, so versionCode 12 with versionName "1.3" gives "12.1.3"; the method
		// returns only versionName, which onCreate ignores.
		appVersion = versionCode + "." + version;
		Log.e("appVersion", appVersion);
		return version;

	}

	/**
	 * 检查网络状态显示的dialog
	 *
	 * @param text
	 */
	public void checkNetDialog(String text) {

		// One Dialog instance is reused, while its layout is inflated again on each call, so
		// tv_conform_net is rebound to the new view every time.
		if (netDialog == null) {
			netDialog = new Dialog(LoginActivity.this, R.style.dialog);
		}
		// 设置布局
		View userContent = getLayoutInflater().inflate(
				R.layout.check_net_diglog_layout, null);
		netDialog.setContentView(userContent, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// 获取对话框所在的窗体
		Window dialogWindow = netDialog.getWindow();
		// 获得窗体的属性
		WindowManager.LayoutParams wlp = dialogWindow.getAttributes();
		// 居中显示
		dialogWindow.setGravity(Gravity.CENTER);
		// 将属性设置给窗体
		netDialog.onWindowAttributesChanged(wlp);
		// 点击对话框外部时不消失
		netDialog.setCanceledOnTouchOutside(false);
		// Showing a dialog on a finishing activity fails because its window is going away, so it
		// is skipped then.
		if (!this.isFinishing()) {
			netDialog.show();

		}
		tv_conform_net = (TextView) userContent
				.findViewById(R.id.tv_conform_net);
		tv_conform_net.setOnClickListener(this);

	}

	/**
	 * 登录
	 *
	 * @throws Exception
	 */
	private void getLogin() throws Exception {
		// Checks run in order (network, empty account, phone format, empty password), and each
		// failure gives feedback and returns before the progress HUD appears.
		if (!NetWorkHelper.isNetworkConnected(LoginActivity.this)) {
			CommonTools.showShortToast(LoginActivity.this, "没有网络！");
		} else {
			if (et_account.getText().toString().trim().equals("")) {
				CommonTools.showShortToast(LoginActivity.this, "请输入手机号!");
			} else {
				Drawable d = LoginActivity.this.getResources().getDrawable(
						R.drawable.jinggao);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(
						Color.WHITE);
				// 当输入的不是手机号码时.自定义提示错误
				phone_or_email = et_account.getText().toString().trim();
				// A white span and the warning drawable make the field's error popup; requestFocus
				// makes it appear right away.
				if (!(CommonTools.isPhoneNum(phone_or_email))) {
					SpannableStringBuilder ssb = new SpannableStringBuilder(
							errorText2);
					ssb.setSpan(colorSpan, 0, errorText2.length(), 0);
					et_account.setError(ssb, d);
					et_account.requestFocus();

				}
				else {
					if (et_password.getText().toString().trim().equals("")) {
						CommonTools.showShortToast(LoginActivity.this, "请输入密码!");
					} else {
						// 加载动画
						mProgressHUD = ProgressHUD.show(LoginActivity.this,
								"正在加载……", false,
								new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										mProgressHUD.dismiss();
									}
								});

						// 点击的时间
						time = String
								.valueOf(System.currentTimeMillis() / 1000);
						// 产生一个随机数
						String num = String.valueOf(new Random()
								.nextInt(10000));
						// nonce为产生的随机数+时间串
						nonce = String.valueOf(new StringBuffer(num)
								.append(time));
						// 未登录的时候利用hmac-sha1加密
						pw = "NULL";
						// 加密第一次操作
						try {
							// If MD5 throws here, pw1 keeps its earlier value and the signature is
							// still built.
							pw1 = EncryptUtils.MD5(pw);
						} catch (Exception e) {
							e.printStackTrace();
						}
						StringBuffer sb1 = new StringBuffer(pw).append(pw1)
								.append(time);
						// 加密操作
						try {
							// sign is AES(HmacSHA1(sb1, hasKey), aesKey); if either step throws,
							// sign1 keeps its earlier value and the request is still sent.
							sign = EncryptUtils.AES_CBC_P5_Encrypt(
									EncryptUtils.HmacSHA1Encrypt(
											sb1.toString(), hasKey), aesKey);
							//URL转码，否则网址中的＋变为空格
							sign1 = URLEncoder.encode(sign);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// 登录时候用md5加密
						pw = et_password.getText().toString();
						// 加密第一次操作
						pw2 = EncryptUtils.MD5(pw);
						// 加密第二次操作串
						pw4 = EncryptUtils.MD5(new StringBuffer(pw2).append(
								time).toString());
						// 请求的数据，利用post传向服务器
						String url = "/user/login?" + "Region=sh&Timestamp="
								+ time + "&" + "Nonce=" + nonce + "&"
								+ "AccessToken=" + "NULL" + "&" + "UserID="
								+ "NULL" + "&" + "Signature=" + sign1 + "&"
								+ "username="
								+ et_account.getText().toString().trim() + "&"
								+ "userpwd=" + pw4 + "&" + "OSVersion="
								+ osVersion + "&" + "appVersion=" + appVersion
								+ "&" + "uuid=" + uuId + "&" + "ucenterPwd="
								+ URLEncoder.encode(pw) + "&" + "osType=2";
						// The reply comes back through onCompleted with the ActionType.LOGIN
						// passed here.
						new NetUtils().sendPost_PutToServer(null, url,
								UrlType.API_LOGIN, this, ActionType.LOGIN);
					}
				}

			}

		}

	}

	public void onCompleted(String result, boolean isSuccess,
			ActionType actionType) {
		// On failure the HUD closes, and the shared LocalCache error text decides the feedback:
		// any "timed out" opens the network dialog, "Not Found" shows a toast, and any other text
		// shows nothing.
		if (!isSuccess) {
			if (mProgressHUD != null) {
				mProgressHUD.dismiss();
			}
			if (LocalCache.getInstance().getQuestErrMsg() != null) {
				String error = LocalCache.getInstance().getQuestErrMsg();
				// 设置请求超时弹出的窗体
				if ((error.contains("Connect to .. timed out"))
						|| (error.contains("timed out"))) {
					checkNetDialog("网络不可用，请检查网络");
				}
				// 设置请求连接不到指定服务器的弹出的窗体
				else if (error.contains("Not Found")) {
					CommonTools.showShortToast(LoginActivity.this, "无法连接服务器");
				}
			}

		} else {
			// If parsing yields null, no branch below runs, so the progress HUD stays open and no
			// message appears.
			LoginBean loginInfo = (LoginBean) GsonUtil.convertJson2Object(
					result, LoginBean.class, 65537);
			if (loginInfo != null) {
				// 判断是否为空
				if (loginInfo.getAccessToken() != null) {
					// The token is saved whenever present, even when the code that follows is not
					// 0.
					PrefUtils.putString(Constants.TOKEN,
							loginInfo.getAccessToken(), this);
				}
				if (mProgressHUD != null) {
					mProgressHUD.dismiss();
				}
				// Code 0 means success; each other code below maps to a toast or a dialog.
				if (loginInfo.getCode() == 0) {
					// 登陆
					if (actionType.equals(ActionType.LOGIN)) {
						// 判断是否登录成功
						if (loginInfo != null) {
							// 用户id
							String userid = loginInfo.getData().getUserid();
							// ucenter id
							int ucenter_id = loginInfo.getData()
									.getUcenter_id();
							// 用任何接口的凭证
							String accessToken = loginInfo.getAccessToken();
							// 用户呢称
							String nic_name = loginInfo.getData().getNic_name();
							// 用户头像
							String myImage = loginInfo.getData().getMyImage();
							// 出生日期
							String birthday = loginInfo.getData().getBirthday();
							// 判断出生日期是否为空，不为空处理
							if (!birthday.equals("")) {
								// birthday is Unix seconds as text; Integer.parseInt throws on
								// non-numeric or out-of-int text, and multiplying by 1000 gives
								// the milliseconds the formatter needs.
								birthTime = String.valueOf(Integer
										.parseInt(birthday));
								SimpleDateFormat format = new SimpleDateFormat(
										"yyyy-MM-dd H:m:s");
								birth = format.format(Long.parseLong(birthTime) * 1000);
							}
							// 手机
							String mobile = loginInfo.getData().getMobile();
							// 邮箱
							String email = loginInfo.getData().getEmail();
							// 真实姓名
							String realname = loginInfo.getData().getRealname();
							// 性别
							String sex = loginInfo.getData().getSex();
							// 地址
							String address = loginInfo.getData().getProvince()
									+ "-" + loginInfo.getData().getCity() + "-"
									+ loginInfo.getData().getArea();
							// 优势科目
							String goodcourse = loginInfo.getData()
									.getGoodcourse();
							// 弱势科目
							String weakcourse = loginInfo.getData()
									.getWeakcourse();
							// 学校编号
							String school_id = loginInfo.getData()
									.getSchool_id();
							// 判断备份的生日不为空时，处理存储年龄
							if (birth != null && !birth.equals("")) {
								// Age is the current calendar year minus the four-digit year
								// prefix of birth; month and day are not considered.
								Calendar c = Calendar.getInstance();
								// 获取年龄
								int birthday1 = Integer.parseInt(birth
										.substring(0, 4));
								String age = String.valueOf(c.get(Calendar.YEAR)
										- birthday1);
								PrefUtils.putString(Constants.AGE, age,
										LoginActivity.this);
							}
							// 存储明文的密码
							PrefUtils.putString(Constants.PWD_PLAIN, pw, this);
							// 将ucenter id存入
							PrefUtils.putInt(Constants.UCENTER_ID, ucenter_id,
									this);
							// 将用户id存入
							PrefUtils.putString(Constants.USER_ID, userid, this);
							// 将token存入
							PrefUtils.putString(Constants.TOKEN, accessToken,
									this);
							// 将nick_name存入
							PrefUtils.putString(Constants.NICK_NAME, nic_name,
									this);
							// 将用户年纪id存入
							int gradeId = loginInfo.getData().getGradeId();
							PrefUtils.putInt(Constants.GRADEID, gradeId, this);
							// 将班级id存入
							int classId = loginInfo.getData().getClassId();
							PrefUtils.putInt(Constants.ClassId, classId, this);
							// 将头像url存入
							PrefUtils.putString(Constants.HEAD, myImage, this);
							// 将电话存入
							PrefUtils.putString(Constants.MOBILE, mobile, this);
							// 将邮箱存入
							PrefUtils.putString(Constants.EMAIL, email, this);
							// 将性别存入
							PrefUtils.putString(Constants.SEX, sex, this);
							// 将真实姓名存入
							PrefUtils.putString(Constants.REAL_NAME, realname,
									this);
							// 将所在区域存入
							PrefUtils.putString(Constants.ADDRESS, address,
									this);
							// 将优势科目存入
							PrefUtils.putString(Constants.GOOD_COURSE,
									goodcourse, this);
							// 将弱势科目存入
							PrefUtils.putString(Constants.WEAK_COURSE,
									weakcourse, this);
							// 将学校编号存入
							PrefUtils.putString(Constants.SCHOOL_ID, school_id,
									this);
							// 获取明文密码
							passWord = et_password.getText().toString();
							// 将帐号存起来
							useAccount = et_account.getText().toString();
							// The saved account is what getAccountAndPassWord puts in the field on
							// the next launch.
							PrefUtils.putString(Constants.USER_NAME,
									useAccount, this);
							// 存储密文的密码
							PrefUtils.putString(Constants.PWD_CIPHER, pw2, this);
							// 存储登录状态
							PrefUtils.putString(Constants.STATUS, "1",
									LoginActivity.this);
							// After the token below, the school id just saved decides the next
							// screen: non-empty opens MainActivity, empty opens
							// FillInfomationAtivity, and in both cases this activity finishes.
							System.out.println("ucenter_id = " + ucenter_id
									+ " mobile = " + mobile);

							//shoptocken对象
							UserToken token = new UserToken(ucenter_id,
									mobile, "", 0);
							// The signed string is stored under SHOP_TOCKEN, built from the
							// ucenter id and mobile number.
							String shopTocken = ShopTockenUtils.sign(token);

							//存储shoptocken
							PrefUtils.putString(Constants.SHOP_TOCKEN, shopTocken, this);

							// 判断学校编号是否为空
							if (!PrefUtils.getString(Constants.SCHOOL_ID,
									"", this).equals("")) {
								// 跳转到主界面
								this.startActivity(new Intent().setClass(
										LoginActivity.this,
										MainActivity.class));
							} else {
								// 跳转到完善信息界面
								this.startActivity(new Intent().setClass(
										LoginActivity.this,
										FillInfomationAtivity.class));
							}
							// 结束登录界面
							finish();
							finish();
							// 停止加载动画
							mProgressHUD.dismiss();

						} else {
							String errorMsg = loginInfo.getMessage();
							// 停止加载动画
							mProgressHUD.dismiss();
							CommonTools.showShortToast(LoginActivity.this,
									errorMsg);
						}
					}
				} else if (loginInfo.getCode() == 4101) {
					CommonTools.showShortToast(LoginActivity.this, loginInfo.getMessage());

				} else if (loginInfo.getCode() == 4102) {
					CommonTools.showShortToast(LoginActivity.this, loginInfo.getMessage());

				} else if (loginInfo.getCode() == 4201) {
					// Codes 4201 and 4105 both use alterDialog, and only while the activity is not
					// finishing.
					String text = getString(R.string.login_in_another);
					if (!isFinishing()) {
						alterDialog(text);
					}

				} else if (loginInfo.getCode() == 4105) {
					String text = getString(R.string.no_login);
					if (!isFinishing()) {
						alterDialog(text);
					}

				} else if (loginInfo.getCode() == 4608) {

					// 4608 and any unlisted code go to errAlterDialog1, inherited from
					// BaseActivity; 4101, 4102, 4108 and 4604 show the server message as a toast.
					errAlterDialog1(this,
							getString(R.string.login_err_another));
				}
				else if (loginInfo.getCode() == 4108) {
					CommonTools
							.showShortToast(LoginActivity.this, loginInfo.getMessage());
				} else if (loginInfo.getCode() == 4604) {
					CommonTools.showShortToast(LoginActivity.this, loginInfo.getMessage());

				}
				else {
					errAlterDialog1(this, loginInfo.getMessage());
				}

			}
		}

	}

	// 提示后重新登录的对话框
	private void alterDialog(String text) {
		// Confirm broadcasts the "MainActivity" action to registered receivers, starts a new
		// LoginActivity and finishes this one; cancel only closes the dialog, and back cannot
		// close it because it is not cancelable.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(text);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent3 = new Intent();
				intent3.setAction("MainActivity");
				// 发送广播，通知已注册该广播的组件
				sendBroadcast(intent3);
				// 完成退出后重新登录操作
				Intent intent2 = new Intent(LoginActivity.this,
						LoginActivity.class);
				startActivity(intent2);
				dialog.dismiss();
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.setCancelable(false);
		AlertDialog alat = builder.create();
		alat.show();

	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent expects paired onResume and onPause calls to track each screen session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 输入框文本变化的监听（空实现）
	 */

	class EditChange implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

}
