/*
 * Acts as the splash screen. onCreate registers a connectivity receiver, collects the app version,
 * OS version, install id and saved login status, and sends a signed system-parameter request. It
 * also posts a delayed message to mHandler, which after three seconds opens the guide page,
 * replays the saved login, or opens the login page. Server replies reach onCompleted, which writes
 * parameters or profile fields through PrefUtils and then starts the next activity. The status,
 * time, nonce and signature fields are shared by the handler, the receiver, onClick and both
 * request builders, and each builder rebuilds the signature right before it sends.
 */
package com.obbelor.central.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.entity.LoginBean;
import com.obbelor.central.entity.SysParamBean;
import com.obbelor.central.entity.UserToken;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.net.NetUtils;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.Installation;
import com.obbelor.central.utils.NetWorkHelper;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ShopTockenUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * 欢迎页
 */
@SuppressLint({ "HandlerLeak", "WorldReadableFiles" })
public class WelcomeActivity extends BaseActivity implements View.OnClickListener
{
	// SharedPreferences file and key read by isFirstEnter; only the stored value "false", in any
	// case, means the guide has already been seen.
	private static final String SHAREDPREFERENCES_NAME = "my_pref";
	private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
	// What mHandler switches on; the two values only need to differ from each other.
	private static final int SWITCH_GUIDACTIVITY = 1001;
	private static final int SWITCH_LOGINACTIVITY = 1000;
	// 意图
	private Intent mIntent;
	// 密钥
	private String hasKey = "HMAC_KEY_PLACEHOLDER";
	// Both request builders pass this pair to HmacSHA1Encrypt and AES_CBC_P5_Encrypt, so both
	// requests are signed the same way.
	private String aesKey = "AES_KEY_16_CHARS";
	// 时间戳
	private String time;
	// 随机数
	private String nonce;
	// 签名
	private String sign1, sign,nullMd5;
	// 登录状态
	private String status;
	// DiaLog
	private Dialog netDialog;
	// 网络
	private BroadcastReceiver networkBroadcast = new ConnectionChangeReceiver();
	// CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
	// once; this flag makes that first delivery skip navigation, leaving routing to mHandler.
	private boolean isFirst = true;
	// 本地请求码
	public static final int LOCAL_CODE = 9;
	// 用户名
	private String userName;
	// 密码
	private String passWord;
	// MD5 of cipherPwd followed by the request timestamp, recomputed on every login call.
	private String passwordHash;
	// 密码加密
	private String pw3;
	private String cipherPwd;
	// 操作系统版本
	private String osVersion;
	// 生日
	private String birth;
	// Birthday in seconds as a string, kept between the parse and the formatting into birth.
	private String birthSeconds;
	// 客户端版本
	private String appVersion;
	// 客户id
	private String uuId;

	// 进行延迟操作
	public Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The Handler is built without a Looper while the activity is constructed on the main
			// thread, so these cases run on the UI thread after the delay set in onCreate.
			switch (msg.what)
			{
			// 跳转到引导页
			case SWITCH_GUIDACTIVITY:
				mIntent = new Intent();
				mIntent.setClass(WelcomeActivity.this, GuideOneActivity.class);
				startActivity(mIntent);
				WelcomeActivity.this.finish();
				// 存储标识
				PrefUtils.putString(Constants.ISFIRST_INSTALL, "0", WelcomeActivity.this);
				break;

			// 跳转到登录页
			case SWITCH_LOGINACTIVITY:
				// 上次登录成功
				if ("1".equals(status))
				{
					// Status "1" means a login was saved earlier, so the stored credentials are
					// replayed without showing the login page.
					getLogin();
				}
				else
				{
					if (NetWorkHelper.isNetworkConnected(WelcomeActivity.this))
					{
						mIntent = new Intent(WelcomeActivity.this, LoginActivity.class);
						startActivity(mIntent);
						WelcomeActivity.this.finish();
					}
					else
					{
						checkNetDialog("网络不可用，请检查网络");
						// The activity stays open behind the dialog; ConnectionChangeReceiver or
						// onClick moves on later.
						return;
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);
		// 注册网络广播
		registerNetworkReceiver();
		// 获取应用版本
		try
		{
			// getVersion is called for its side effect of setting appVersion; if it throws,
			// appVersion stays null and the login URL carries the text "null".
			getVersion();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// 操作系统版本
		osVersion = Build.VERSION.RELEASE;
		// 获取客户id
		uuId = Installation.id(WelcomeActivity.this);
		// 获取登录状态
		status = PrefUtils.getString(Constants.STATUS, "", this);
		// 获取系统参数
		getSystemParam();
		// 如果第一次进入
		if (isFirstEnter(WelcomeActivity.this, WelcomeActivity.this.getClass().getName()))
		{
			// The guide check and the 3000 ms delay both run after getSystemParam has sent its
			// request, so the parameter reply may arrive before or after this message fires.
			mHandler.sendEmptyMessageDelayed(SWITCH_GUIDACTIVITY, 3000);
		}
		else
		{
			mHandler.sendEmptyMessageDelayed(SWITCH_LOGINACTIVITY, 3000);
		}

	}

	/**
	 * 作用: 获取版本号
	 * 
	 * @return String
	 * @throws Exception
	 */
	public String getVersion() throws Exception
	{
		PackageManager manager = this.getPackageManager();
		PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
		String version = info.versionName;
		int num = info.versionCode;
		appVersion = version;
		return version;
	}

	/**
	 * 作用：判断是不是第一次进入 注：一般在欢迎页面调用该方法
	 * 
	 * @param context
	 *            上下文对象
	 * @param calssName
	 *            启动时的Activity类 class .getName();
	 * @return boolean
	 */
	private boolean isFirstEnter(Context context, String calssName)
	{
		// Bad arguments count as "not first", so the login path is taken.
		if (context == null || calssName == null || "".equalsIgnoreCase(calssName)) return false;
		// 取得引导页标识
		String mResultStr = context.getSharedPreferences(SHAREDPREFERENCES_NAME, 0).getString(KEY_GUIDE_ACTIVITY, "");
		if (mResultStr.equalsIgnoreCase("false"))
			return false;
		else
			return true;
	}

	/**
	 * 获取系统参数
	 */
	private void getSystemParam()
	{
		// 时间戳
		time = String.valueOf(System.currentTimeMillis() / 1000);
		// 随机数
		Random rand = new Random();
		// The nonce is a random number from 0 to 9999 followed by the seconds timestamp; for
		// example, 42 and "123" give "42123".
		String ns = String.valueOf(rand.nextInt(10000));
		nonce = String.valueOf(new StringBuffer(ns).append(time));
		try
		{
			// If MD5 throws, nullMd5 keeps its previous value; on the first call that is null,
			// which StringBuffer appends as the text "null".
			nullMd5 = EncryptUtils.MD5("NULL");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The signed input is "NULL", then MD5("NULL"), then the timestamp; the same time string
		// also goes into the URL so the server can rebuild the input.
		StringBuffer head = new StringBuffer("NULL").append(nullMd5).append(time);
		String input = head.toString();
		try
		{
			// HmacSHA1 签名后 AES 加密
			sign = EncryptUtils.AES_CBC_P5_Encrypt(EncryptUtils.HmacSHA1Encrypt(input, hasKey), aesKey);
			// The encrypted signature goes into a query string, so it is URL-encoded; if
			// encryption threw, sign1 keeps its previous value, which is null the first time.
			sign1 = URLEncoder.encode(sign);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// AccessToken and UserID are the literal NULL, matching the "NULL" prefix of the signed
		// input.
		String url = "/sys/getSystemParam?Region=sh&Timestamp=" + time + "&Nonce=" + nonce
				+ "&AccessToken=NULL&UserID=NULL&Signature=" + sign1;
		NetUtils netUtil = new NetUtils();
		// ActionType.SYSTEM_PARAMETER is the tag that onCompleted branches on when this reply
		// comes back.
		netUtil.sendPost_PutToServer(null, url, UrlType.API_GetSystemParam, this, ActionType.SYSTEM_PARAMETER);
	}

	/**
	 * 登录
	 */
	private void getLogin()
	{
		// The connection is checked again because the receiver can call this method after it
		// changes.
		if (NetWorkHelper.isNetworkConnected(this))
		{
			// 时间戳
			time = String.valueOf(System.currentTimeMillis() / 1000);
			// 随机数
			Random rand = new Random();
			String ns = String.valueOf(rand.nextInt(10000));
			nonce = String.valueOf(new StringBuffer(ns).append(time));
			try
			{
				nullMd5 = EncryptUtils.MD5("NULL");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			StringBuffer head = new StringBuffer("NULL").append(nullMd5).append(time);
			String input = head.toString();
			try
			{
				// HmacSHA1 签名后 AES 加密
				sign = EncryptUtils.AES_CBC_P5_Encrypt(EncryptUtils.HmacSHA1Encrypt(input, hasKey), aesKey);
				sign1 = URLEncoder.encode(sign);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// 用户名
			userName = PrefUtils.getString(Constants.USER_NAME, "", this);
			// 明文密码
			passWord = PrefUtils.getString(Constants.PWD_PLAIN, "", this);
			// 密文密码
			cipherPwd = PrefUtils.getString(Constants.PWD_CIPHER, "", this);

			// 登录密码 = md5(密文密码 + 时间戳)
			passwordHash = EncryptUtils.MD5(new StringBuffer(cipherPwd).append(time).toString());

			// 拼接请求URL
			String url = "/user/login?Region=sh&Timestamp=" + time + "&Nonce=" + nonce
					+ "&AccessToken=NULL&UserID=NULL&Signature=" + sign1 + "&username=" + URLEncoder.encode(userName) + "&userpwd=" + passwordHash + "&OSVersion="
					+ osVersion + "&appVersion=" + appVersion + "&uuid=" + uuId + "&ucenterPwd=" + URLEncoder.encode(passWord) + "&osType=2";
			NetUtils netUtil = new NetUtils();
			netUtil.sendPost_PutToServer(null, url, UrlType.API_LOGIN, this, ActionType.WELCOME_LOGIN);
		}
		else
		{
			checkNetDialog("网络不可用，请检查网络");
		}
	}

	// On failure (flag false), the cached error text decides the route: a timeout shows the
	// network dialog, "Not Found" opens the login page, and any other error returns and leaves the
	// splash screen showing.
	public void onCompleted(String result, boolean flag, ActionType actionType)
	{
		if (!flag)
		{
			if (LocalCache.getInstance().getQuestErrMsg() != null)
			{
				String msg = LocalCache.getInstance().getQuestErrMsg();
				if (msg.contains("Connect to .. timed out") || msg.contains("timed out"))
				{
					checkNetDialog("网络不可用，请检查网络");
				}
				else if (msg.contains("Not Found"))
				{
					startActivity(new Intent().setClass(WelcomeActivity.this, LoginActivity.class));
					finish();
				}
			}
			return;
		}
		if (actionType == ActionType.SYSTEM_PARAMETER)
		{
			SysParamBean bean = (SysParamBean) GsonUtil.convertJson2Object(result, SysParamBean.class, 65537);

			if (bean != null)
			{
				// The access token is stored whatever the code is, before the code is checked.
				if (bean.getAccessToken() != null)
				{
					// 获取接入码
					String newToken = bean.getAccessToken();
					PrefUtils.putString(Constants.TOKEN, newToken, WelcomeActivity.this);
				}
				// Code 0 means success, and getData() is then read without a null check.
				if (bean.getCode() == 0)
				{
					// 获取红领巾URL
					String redUrl = bean.getData().getHonglinjing_url();
					PrefUtils.putString(Constants.RED_URL, redUrl, this);
					// 获取维秀商城URL
					String vishow_url = bean.getData().getVishow_shop_url();
					PrefUtils.putString(Constants.VIShOW_URL, vishow_url, this);
					// 获取资源URL
					String resource_url = bean.getData().getResource_prefix();
					PrefUtils.putString(Constants.RESOURCE_URL, resource_url, this);
					// L版安卓应用文件地址
					String androidFileVersion = bean.getData().getLandroid_appfile();
					PrefUtils.putString(Constants.L_ANDROID_APP_FILE, androidFileVersion, this);
					// L版安卓应用版本
					String androidAppVersion = bean.getData().getLandroid_appversion();
					PrefUtils.putString(Constants.L_ANDROID_APP_VERSION, androidAppVersion, this);
					// 获取M版本
					String m_andriod = bean.getData().getMandroid_appversion();
					PrefUtils.putString(Constants.M_ANDROID_APP_VERSION, m_andriod, this);
					// 获取分享URL
					String share_url = bean.getData().getShareurl_prefix();
					PrefUtils.putString(Constants.SHARE_URL, share_url, this);
					// orderTimeOut is parsed only when present; text that is not numeric throws
					// NumberFormatException out of this callback.
					if (bean.getData().getOrderTimeOut() != null)
					{
						// 订单超时时间
						int orderTime = Integer.parseInt(bean.getData().getOrderTimeOut());
						PrefUtils.putInt(Constants.ORDER_TIMEOUT, orderTime, this);
					}
					// 获取IM服务器IP
					String serverip = bean.getData().getImserverIp();
					PrefUtils.putString(Constants.SERVER_IP, serverip, this);
					// 获取IM服务器端口
					int serverport = bean.getData().getImserverPort();
					PrefUtils.putInt(Constants.SERVER_PORT, serverport, this);
					// 获取作品URL
					String works_url = bean.getData().getWorks_url();
					// 获取作业URL
					String homework_url = bean.getData().getHomework_url();
					// 获取发布作品URL
					String publish_works = bean.getData().getPublish_works();
					// 获取分享作品URL
					String share_works_url = bean.getData().getWorks_share_url();
					PrefUtils.putString(Constants.WORKS_URL, works_url, this);
					PrefUtils.putString(Constants.HOMEWORK_URL, homework_url, this);
					PrefUtils.putString(Constants.PUBLISH_WORKS, publish_works, this);
					PrefUtils.putString(Constants.SHARE_WORKS_URL, share_works_url, this);
					// 获取 signurl
					String signUrl = bean.getData().getSignurl();
					PrefUtils.putString(Constants.SIGNURL, signUrl, this);
					int ufubank_use_type = bean.getData().getUfubank_use_type();
					PrefUtils.putInt(Constants.YOUFUTONG, ufubank_use_type, this);
				}
				else if (bean.getCode() == 4201)
				{
					// Codes 4201 and 4105 show string resources, and other non-zero codes show the
					// server's message; every branch checks isFinishing so no dialog is shown on a
					// closing window.
					String errMessage2 = getString(R.string.login_in_another);
					if (!isFinishing())
					{
						// 提示重新登录
						alterDialog(errMessage2);
					}
				}
				else if (bean.getCode() == 4105)
				{
					String errMessage2 = getString(R.string.no_login);
					if (!isFinishing())
					{
						// 提示重新登录
						alterDialog(errMessage2);
					}
				}
				else
				{
					// 返回错误信息
					String errMessage = bean.getMessage();
					if (!isFinishing())
					{
						alterDialog(errMessage);
					}

				}
			}
		}
		// 获取登录
		else if (actionType == ActionType.WELCOME_LOGIN)
		{
			LoginBean loginBean = (LoginBean) GsonUtil.convertJson2Object(result, LoginBean.class, 65537);
			if (loginBean != null)
			{
				if (loginBean.getCode() == 0)
				{
					int ucenter_id = 0;
					// 平台用户ID
					String userId = loginBean.getData().getUserid();
					// 商城用户ID
					ucenter_id = loginBean.getData().getUcenter_id();
					// 接入码
					String token = loginBean.getAccessToken();
					// 昵称
					String nicName = loginBean.getData().getNic_name();
					// 头像
					String myImage = loginBean.getData().getMyImage();
					// 生日
					String birthday = loginBean.getData().getBirthday();
					// birthday holds seconds, which are multiplied by 1000 to build the Date;
					// Integer.parseInt limits the value to the int range.
					if (!birthday.equals(""))
					{
						birthSeconds = String.valueOf(Integer.parseInt(birthday));
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd H:m:s");
						long millionSeconds = Long.parseLong(birthSeconds) * 1000;// 毫秒
						birth = sdf.format(new Date(millionSeconds));
					}
					// 年级
					int gradeId = loginBean.getData().getGradeId();
					PrefUtils.putInt(Constants.GRADEID, gradeId, WelcomeActivity.this);
					// 班级
					int classId = loginBean.getData().getClassId();
					PrefUtils.putInt(Constants.ClassId, classId, WelcomeActivity.this);
					// 电话
					String mobile = loginBean.getData().getMobile();
					// 邮箱
					String email = loginBean.getData().getEmail();
					// 真实姓名
					String realname = loginBean.getData().getRealname();
					// 性别
					String sex = loginBean.getData().getSex();
					// 地址
					String address = loginBean.getData().getProvince() + "-" + loginBean.getData().getCity() + "-" + loginBean.getData().getArea();
					// 优势学科
					String good = loginBean.getData().getGoodcourse();
					// 弱势学科
					String weakcourse = loginBean.getData().getWeakcourse();
					// 学校ID
					String schoolId = loginBean.getData().getSchool_id();
					// birth is a field, so a value from an earlier call in this activity survives
					// an empty birthday; the age is the current year minus the first four
					// characters, so a birth year four before this year stores "4".
					if (birth != null && !birth.equals(""))
					{
						Calendar calendar = Calendar.getInstance();
						String mYear = birth.substring(0, 4);
						int year = calendar.get(Calendar.YEAR);
						int mYear1 = Integer.parseInt(mYear);
						String age = String.valueOf(year - mYear1);
						PrefUtils.putString(Constants.AGE, age, this);
					}
					PrefUtils.putString(Constants.USER_ID, userId, this);
					PrefUtils.putInt(Constants.UCENTER_ID, ucenter_id, this);
					PrefUtils.putString(Constants.TOKEN, token, this);
					PrefUtils.putString(Constants.NICK_NAME, nicName, this);
					PrefUtils.putString(Constants.HEAD, myImage, this);
					PrefUtils.putString(Constants.MOBILE, mobile, this);
					PrefUtils.putString(Constants.EMAIL, email, this);
					PrefUtils.putString(Constants.SEX, sex, this);
					PrefUtils.putString(Constants.REAL_NAME, realname, this);
					PrefUtils.putString(Constants.ADDRESS, address, this);
					PrefUtils.putString(Constants.GOOD_COURSE, good, this);
					PrefUtils.putString(Constants.WEAK_COURSE, weakcourse, this);
					PrefUtils.putString(Constants.SCHOOL_ID, schoolId, this);
					// 存储商城身份信息
					String shopToken = ShopTockenUtils.sign(new UserToken(ucenter_id, mobile, "", 0));
					PrefUtils.putString(Constants.SHOP_TOCKEN, shopToken, WelcomeActivity.this);
					// schoolId 为空时 跳转填完信息界面
					if (!schoolId.equals(""))
					{
						startActivity(new Intent().setClass(WelcomeActivity.this, MainActivity.class));
					}
					else
					{
						startActivity(new Intent().setClass(WelcomeActivity.this, FillInfomationAtivity.class));
					}
					// The splash finishes on either route so that Back does not return to it.
					finish();

				}
				else if (loginBean.getCode() == 4101)
				{
					// Codes 4101, 4102 and 4608 have fixed messages; any other code shows the
					// server's message.
					errAlterDialog2(WelcomeActivity.this, "用户名不存在");
				}
				else if (loginBean.getCode() == 4102)
				{
					errAlterDialog2(WelcomeActivity.this, "用户名或密码错误");
				}
				else if (loginBean.getCode() == 4608)
				{
					String msg = getString(R.string.login_err_another);
					errAlterDialog2(WelcomeActivity.this, msg);
				}
				else
				{
					errAlterDialog2(WelcomeActivity.this, loginBean.getMessage());
				}
			}
		}
	}

	/**
	 * 作用：显示网络提示dialog
	 * 
	 * @param msg
	 *            提示内容
	 */
	public void checkNetDialog(String msg)
	{
		// One dialog is reused, but its content is inflated again on every call so each call can
		// show a new message.
		if (netDialog == null)
		{
			netDialog = new Dialog(this, R.style.dialog);
		}
		View dialogView = getLayoutInflater().inflate(R.layout.check_net_diglog_layout, null);
		netDialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window dialogWindow = netDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		netDialog.onWindowAttributesChanged(lp);
		// 点击外部不可取消
		netDialog.setCanceledOnTouchOutside(false);
		// Showing a dialog on a finishing activity can throw BadTokenException, so only the show
		// is skipped; the text and click listener are still set.
		if (!isFinishing())
		{
			netDialog.show();
		}
		tv_conform_net = (TextView) dialogView.findViewById(R.id.tv_conform_net);
		TextView toast_message = (TextView) dialogView.findViewById(R.id.toast_message);
		toast_message.setText(msg);
		// A tap on the confirm view reaches this activity's onClick.
		tv_conform_net.setOnClickListener(this);
	}

	/**
	 * 弹窗
	 * 
	 * @param message
	 */
	private void alterDialog(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Intent intent = new Intent();
				// An intent with the action "MainActivity" is broadcast before the login page
				// opens.
				intent.setAction("MainActivity");
				sendBroadcast(intent);
				Intent intent1 = new Intent(WelcomeActivity.this, LoginActivity.class);
				startActivity(intent1);
				dialog.dismiss();
				finish();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		// Back cannot dismiss the dialog; Cancel only dismisses it and leaves the splash screen
		// showing.
		builder.setCancelable(false);
		builder.create().show();
	}

	// 网络连接监听
	class ConnectionChangeReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// On reconnect, an open network dialog is closed first, then the same routing as
			// mHandler is replayed, except on the first delivery at registration.
			if (NetWorkHelper.isNetworkConnected(context))
			{
				if (WelcomeActivity.this.netDialog != null && WelcomeActivity.this.netDialog.isShowing())
				{
					WelcomeActivity.this.netDialog.dismiss();
				}
				if (!WelcomeActivity.this.isFirst)
				{
					if ("1".equals(status))
					{
						getLogin();
					}
					else
					{
						Intent intent1 = new Intent(WelcomeActivity.this, LoginActivity.class);
						startActivity(intent1);
						WelcomeActivity.this.finish();
					}
				}
			}
			// Cleared on every delivery, connected or not, so the next change always routes.
			isFirst = false;
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.tv_conform_net)
		{
			if ("1".equals(status))
			{
				// With a saved login, only the roaming settings open and the dialog stays up; the
				// receiver dismisses it and logs in once the network returns.
				Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
				startActivity(intent);
			}
			else
			{
				// 未保存登录状态，跳转到登录页
				startActivity(new Intent().setClass(WelcomeActivity.this, LoginActivity.class));
				WelcomeActivity.this.finish();
				// Clearing netDialog makes checkNetDialog build a fresh dialog next time.
				netDialog.dismiss();
				netDialog = null;
			}
		}
	}

	/**
	 * 网络注册
	 */
	private void registerNetworkReceiver()
	{
		// 实例化过滤器
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered in onCreate and unregistered in onDestroy; unregisterReceiver throws
		// IllegalArgumentException if the receiver is not registered.
		registerReceiver(networkBroadcast, filter);
	}

	/**
	 * 反注册网络
	 */
	private void unRegisterNetworkReceiver()
	{
		unregisterReceiver(networkBroadcast);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Reports the pause to the MobclickAgent analytics.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unRegisterNetworkReceiver();
	}
}
