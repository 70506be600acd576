/*
 * Shows a fixed set of bundled welcome images and sends the user to LoginActivity when they tap
 * the last-page button or swipe past the last page, marking the guide as seen first through
 * setGuided. onCreate starts a signed system-parameter request with getSystemParam before building
 * the pages. onCompleted saves any returned access token and, on code 0, the URL prefixes; on 4201
 * or 4105 it shows a dialog that leads to LoginActivity.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbelor.central.R;
import com.obbelor.central.adapter.GuideViewPagerAdapter;
import com.obbelor.central.entity.SysParamBean;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.NetUtils;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GuideOneActivity extends Activity implements View.OnClickListener{
	private static final String SHAREDPREFERENCES_NAME = "my_pref";
	private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
	private LinearLayout layout_welcome_container;
	private LinearLayout button_item_lastpager;
	private ViewPager viewPager_welcome;
	/**
	 * Drawable ids resolved by name from the arrWelcomeImage string array.
	 */
	private int[] imgIds = null; // 引导页图片资源的id
	private List<View> list = null;
	private String time;
	private String nonce;
	private String sign;
	private String sign1;
	private String pw1;// 作为签名字符串pw1部分参数
	private String hasKey = "kh3db_hash";
	private String aesKey = "kh3db_aes_cbc_p5";
	private boolean misScrolled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不显示标题栏。
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 设置全屏显示。
		setContentView(R.layout.activity_guide);
		// 加载activity_guide布局文件。
		getSystemParam();
		button_item_lastpager = (LinearLayout) findViewById(R.id.button_item_lastpager);
		button_item_lastpager.setOnClickListener(this);
		//获取到activity_guide布局文件中ViewPager对象。
		viewPager_welcome = (ViewPager) findViewById(R.id.viewPager_welcome);
		//获取到ViewPager中的小圆点layout_welcome_container
		layout_welcome_container = (LinearLayout) findViewById(R.id.layout_welcome_container);
		// 获取到数组arrWelcomeImage中的图片名称。
		String[] imgWelcome = getResources().getStringArray(
				R.array.arrWelcomeImage);
		imgIds = new int[imgWelcome.length];
		// 根据名称查找drawable资源id。
		for (int i = 0; i < imgWelcome.length; i++) {
			// getIdentifier looks each name up as a drawable in this package and returns 0 for a
			// name it cannot find.
			imgIds[i] = getResources().getIdentifier(imgWelcome[i],
					"drawable", getPackageName());
		}
		// view数组容器，存放imgView。
		list = new ArrayList<View>();
		// Pages are made from every id except the last; four names give three pages.
		for (int i = 0; i < imgIds.length-1; i++) {
			ImageView iv = new ImageView(this);
			iv.setBackgroundResource(imgIds[i]);
			list.add(iv);
		}
		viewPager_welcome.setAdapter(new GuideViewPagerAdapter(list));
		viewPager_welcome.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// Scroll states are 1 dragging, 2 settling and 0 idle. Idle on the last page with
				// no settle since the drag means the user swiped past the end.
				switch (arg0) {
				case 1:
					misScrolled = false;
					break;
				case 2:
					misScrolled = true;
					break;
				case 0:
					if (viewPager_welcome.getCurrentItem() == viewPager_welcome
							.getAdapter().getCount() - 1 && !misScrolled) {
						// The guide is marked as seen before leaving, on this path and on the
						// button path.
						setGuided();
						Intent intent = new Intent(GuideOneActivity.this,
								LoginActivity.class);
						startActivity(intent);
						GuideOneActivity.this.finish();
					}
					misScrolled = true;
					break;
				}
			}
		});
	}

	/**
	 * Stores "false" under guide_activity in my_pref; commit writes synchronously.
	 */
	private void setGuided() {
		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_GUIDE_ACTIVITY, "false");
		editor.commit();
	}
	
	@Override
	public void onClick(View arg0) {
		// The id check limits the exit to the last-page button.
		if (arg0.getId()==R.id.button_item_lastpager) {
			setGuided();
			Intent intent = new Intent(GuideOneActivity.this,
					LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}


	
	private void getSystemParam() {
		// The nonce puts a 0–9999 random number in front of the seconds timestamp. The signature
		// is HmacSHA1Encrypt of "NULL" + MD5("NULL") + time with hasKey, then AES_CBC_P5_Encrypt
		// with aesKey, then URL encoding.
		time = String.valueOf(System.currentTimeMillis() / 1000);
		Random ra = new SecureRandom();
		// 取得0~9999的随机数
		String rNum = String.valueOf(ra.nextInt(10000));
		StringBuffer s = new StringBuffer(rNum);
		nonce = String.valueOf(s.append(time));
		try {
			pw1 = EncryptUtils.MD5("NULL");
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer stringBuffer = new StringBuffer("NULL").append(pw1).append(time);
		// AES加密
		try {
			sign = EncryptUtils.AES_CBC_P5_Encrypt(EncryptUtils.HmacSHA1Encrypt(stringBuffer.toString(), hasKey),aesKey);
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = "/sys/getSystemParam?Region=sh&Timestamp=" + time + "&Nonce=" + nonce
				+ "&AccessToken=NULL&UserID=NULL&Signature=" + sign1;
		// Posts the request with this activity and ActionType.GUIDE_SYSTEM_PARAMETER, the value
		// that the switch in onCompleted handles.
		new NetUtils().sendPost_PutToServer(null, url, UrlType.API_GetSystemParam, this, ActionType.GUIDE_SYSTEM_PARAMETER);
	}
	
	public void onCompleted(String result, boolean isSuccess, ActionType actionType) {
		if(!isSuccess){
			return;
		}
		// A null parse result is ignored; otherwise any access token is saved before the code is
		// examined.
		SysParamBean sysParamBean = (SysParamBean) GsonUtil.convertJson2Object(result, SysParamBean.class, 65537);
		if (sysParamBean!=null) {
			if (sysParamBean.getAccessToken()!=null) {
				PrefUtils.putString(Constants.TOKEN, sysParamBean.getAccessToken(), this);
			} 

			if(sysParamBean.getCode() == 0){
				// Only GUIDE_SYSTEM_PARAMETER is handled; any other action type with code 0 does
				// nothing.
				switch (actionType) {
				case GUIDE_SYSTEM_PARAMETER:
					if (sysParamBean != null && sysParamBean.getCode() == 0) {
						// Saves the four URL prefixes to preferences; GuideActivity reads
						// RESOURCE_URL from there to build image URLs.
						String honglinjing_url = sysParamBean.getData().getHonglinjing_url();
						PrefUtils.putString(Constants.RED_URL, honglinjing_url, GuideOneActivity.this);
						String vishow_shop_url = sysParamBean.getData().getVishow_shop_url();
						PrefUtils.putString(Constants.VIShOW_URL, vishow_shop_url, GuideOneActivity.this);
						String resource_prefix = sysParamBean.getData().getResource_prefix();
						PrefUtils.putString(Constants.RESOURCE_URL, resource_prefix, GuideOneActivity.this);
						String share_url= sysParamBean.getData().getShareurl_prefix();
						PrefUtils.putString(Constants.SHARE_URL, share_url, GuideOneActivity.this);
					}
					break;
				}
			}else if (sysParamBean.getCode()==4201) {
				String string = getString(R.string.login_in_another);
				if(!GuideOneActivity.this.isFinishing()){
					alterDialog(string);
				}
			}else if(sysParamBean.getCode()==4105){
				String str = getString(R.string.no_login);
				if(!GuideOneActivity.this.isFinishing()){
					alterDialog(str);
				}
			}
		}
	}
	
	/**
	 * The dialog can't be cancelled with back or outside taps. The positive button broadcasts the
	 * "MainActivity" action, opens LoginActivity and finishes; the negative button only closes it.
	 */
	private void alterDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(GuideOneActivity.this);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				Intent intent3=new Intent();
				intent3.setAction("MainActivity");
				GuideOneActivity.this.sendBroadcast(intent3);
				
				Intent intent = new Intent(GuideOneActivity.this, LoginActivity.class);
				startActivity(intent);
				dialog.dismiss();
				GuideOneActivity.this.finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
