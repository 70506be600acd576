/*
 * Shows a swipeable welcome carousel whose images come from the server, then sends the user to
 * MainActivity when the saved status is "1" or to LoginActivity otherwise. onCreate reads the
 * saved credentials and status, wires the pager and last-page button in initView, and builds a
 * signed system-parameter request in getSystemParam. onCompleted_k saves the returned URL prefixes
 * in preferences and calls getShowmePager. onCompleted then turns each returned entry into an
 * ImageView whose URL starts with the saved resource prefix, adds one dot per entry, sets the
 * adapter and starts a 3-second auto-advance. Every signing pass overwrites the time, nonce, pw1,
 * sign and sign1 fields.
 */
package com.obbelor.central.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbelor.central.R;
import com.obbelor.central.entity.ShowMePageBean;
import com.obbelor.central.entity.SysParamBean;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.DensityUtil;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.obbelor.central.widget.CubeOutTransformer;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressLint({ "NewApi", "WrongViewCast" })
public class GuideActivity extends Activity {
	private static final String SHAREDPREFERENCES_NAME = "my_pref";
	private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
	private LinearLayout layout_welcome_container;
	private LinearLayout button_item_lastpager;
	private ViewPager viewPager_welcome;
	private String time;
	private String nonce;
	private String sign;
	private String sign1;
	private String pw1;// 作为签名字符串pw1部分参数
	// Entries from the show-me-page response. Its size sets the number of dots and the modulus in
	// ViewPagerTask, and it matches the size of list when every entry yields one image.
	private List<ShowMePageBean.ShowDataPageBean> showDataPageBeans = null;
	// Pages handed to GuideViewPagerAdapter, one ImageView per entry; getCount reads its size, so
	// it is filled before the adapter is set.
	private List<View> list = null;
	private String hasKey = "kh3db_hash";
	private String aesKey = "kh3db_aes_cbc_p5";
	// Set while the pager settles after a drag, so reaching idle on the last page without a settle
	// means the user pushed past the end.
	private boolean misScrolled = false;
	private String userName;
	private String passWord;
	private String status;
	// Advanced by ViewPagerTask modulo the entry count; the handler moves the pager by reading
	// getCurrentItem instead.
	private int currPage = 0;
	private ProgressHUD mProgressHUD;
	// One indicator per entry, created in initDots; onPageSelected and setImageBackground index
	// into it.
	private ImageView[] dots = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不显示标题栏。
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		// 加载activity_guide布局文件。

		userName = PrefUtils.getString(Constants.USER_NAME, "", GuideActivity.this);
		passWord = PrefUtils.getString(Constants.PWD_PLAIN, "", GuideActivity.this);
		status = PrefUtils.getString(Constants.STATUS, "", GuideActivity.this);
		initView();
		getSystemParam();
	}

	private void initView() {
		// 获取到小圆点的容器。
		layout_welcome_container = (LinearLayout) findViewById(R.id.layout_welcome_container);
		// 获取到最后一张图片，最后一个界面中的按钮。
		button_item_lastpager = (LinearLayout) findViewById(R.id.button_item_lastpager);
		// 设置button_item_lastpager 透明度
		button_item_lastpager.setAlpha(100);
		// Tapping the last-page button leaves the guide at once: to MainActivity when status is
		// "1", to LoginActivity for any other value.
		button_item_lastpager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if ("1".equals(status)) {
					Intent intent = new Intent(GuideActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});

		viewPager_welcome = (ViewPager) findViewById(R.id.viewPager_welcome);
		// 存放从网络同步下来的图片信息。
		showDataPageBeans = new ArrayList<ShowMePageBean.ShowDataPageBean>();
		// view数组容器，构造函数，存放将imgView存放在其中。
		list = new ArrayList<View>();
		viewPager_welcome.setPageTransformer(true, new CubeOutTransformer());
		// 控制view的滚动以及点击事件。
		viewPager_welcome.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Position is folded into the dot range; with three dots, page 2 lights dot 2.
				int index = arg0 % dots.length;
				// 设置dot小圆点
				setImageBackground(index);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// Values follow ViewPager's scroll states: 1 is dragging, 2 is settling, 0 is
				// idle.
				switch (arg0) {
				case 1:
					misScrolled = false;
					break;
				case 2:
					misScrolled = true;
					break;
				case 0:
					// Idle on the last page with misScrolled still false means a drag ended
					// without the pager settling, i.e. a swipe past the end, which exits the guide
					// the same way as the button.
					if (viewPager_welcome.getCurrentItem() == viewPager_welcome.getAdapter().getCount() - 1
							&& !misScrolled) {
						if ("1".equals(status)) {
							Intent intent = new Intent(GuideActivity.this, MainActivity.class);
							startActivity(intent);
							finish();
						} else {
							Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();
						}
					}
					// Set so that a later idle with no new drag does not fire the exit again.
					misScrolled = true;
					break;
				}
			}
		});
	}

	private void getShowmePager() {
		// Signature inputs are the seconds timestamp, a nonce made by putting a 0–9999 random
		// number in front of it (42 and 123 give "42123"), and pw1 from EncryptUtils.MD5 of the
		// literal "NULL".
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
		// The signed text is "NULL" + pw1 + time. It goes through HmacSHA1Encrypt with hasKey,
		// then AES_CBC_P5_Encrypt with aesKey, and is URL-encoded into sign1 for the query string.
		// If either step throws, the trace is printed and sign1 keeps its previous value.
		StringBuffer stringBuffer = new StringBuffer("NULL").append(pw1).append(time);
		try {
			sign = EncryptUtils.AES_CBC_P5_Encrypt(EncryptUtils.HmacSHA1Encrypt(stringBuffer.toString(), hasKey),
					aesKey);
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The HUD opened here is dismissed in onCompleted on both success and failure.
		mProgressHUD = ProgressHUD.show(GuideActivity.this, "正在加载……", false, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				mProgressHUD.dismiss();
			}
		});
		// The query carries the same time, nonce and signature; AccessToken and UserID are the
		// literal "NULL".
		String url1 = "/sys/getShowMePage?Region=sh&Timestamp=" + time + "&Nonce=" + nonce
				+ "&AccessToken=NULL&UserID=NULL&Signature=" + sign1;

		Log.e("url", url1);
	}

	// Marks the guide as seen by storing the string "false" under guide_activity in my_pref;
	// commit writes synchronously.
	private void setGuided() {
		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_GUIDE_ACTIVITY, "false");
		editor.commit();
	}

	/**
	 * 请求服务成功后处理逻辑
	 * 
	 * @param result
	 *            返回结果
	 * @param isSuccess
	 *            是否成功
	 * @param method
	 *            方法名
	 */
	public void onCompleted(String result, boolean isSuccess, String method) {
		// Both branches dismiss mProgressHUD, so getShowmePager must have run before this response
		// arrives.
		if (!isSuccess) {
			mProgressHUD.dismiss();
			return;
		} else {
			mProgressHUD.dismiss();
			
			// Any access token in the response is saved before the code is checked, so a 4201 or
			// 4105 response still updates it.
			ShowMePageBean showMePageBean = (ShowMePageBean) GsonUtil.convertJson2Object(result, ShowMePageBean.class,
					65537);
			if (showMePageBean.getAccessToken() != null) {
				PrefUtils.putString(Constants.TOKEN, showMePageBean.getAccessToken(), GuideActivity.this);
			}
			if (showMePageBean.getCode() == 0) {
				if (showMePageBean.getData() != null) {
					showDataPageBeans = showMePageBean.getData();
					// Each image URL is signed separately with a new time, nonce and signature, so
					// two image URLs can differ in those parameters.
					for (int i = 0; i < showDataPageBeans.size(); i++) {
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
						try {
							sign = EncryptUtils.AES_CBC_P5_Encrypt(
									EncryptUtils.HmacSHA1Encrypt(stringBuffer.toString(), hasKey), aesKey);
							sign1 = URLEncoder.encode(sign);
						} catch (Exception e) {
							e.printStackTrace();
						}
						String url1 = "?Region=sh&Timestamp=" + time + "&Nonce=" + nonce
								+ "&AccessToken=NULL&UserID=NULL&Signature=" + sign1;
						ImageView image = new ImageView(this);
						image.setScaleType(ImageView.ScaleType.FIT_XY);
						String att_id = showMePageBean.getData().get(i).getAtt_id();
						// resource_url is the prefix saved by onCompleted_k, so that response must
						// be handled before this one.
						String resource_url = PrefUtils.getString(Constants.RESOURCE_URL, "", GuideActivity.this);
						Log.e("resource_url",resource_url);
						// Image URL is the resource prefix, then att_id, then the query string
						// after a '?'. time, nonce and sign1 are fresh for each image.
						StringBuffer stringBuffer2 = new StringBuffer(resource_url).append(att_id).append(url1);
						String imgs = stringBuffer2.toString();
						// Picasso loads asynchronously into the ImageView, so the page joins list
						// before its image arrives.
						Picasso.with(this).load(imgs).into(image);
						Log.e("imgs", imgs);
						list.add(image);
					}
					// Dots are created only after every entry has become an image, one dot per
					// entry.
					initDots();
				}
			} else if (showMePageBean.getCode() == 4201) {
				String string = getString(R.string.login_in_another);
				if (!GuideActivity.this.isFinishing()) {
					alterDialog(string);
				}
			} else if (showMePageBean.getCode() == 4105) {
				String str = getString(R.string.no_login);
				if (!GuideActivity.this.isFinishing()) {
					alterDialog(str);
				}
			}
			// The adapter is set on every successful response, including the 4201 and 4105
			// branches, where list may stay empty.
			viewPager_welcome.setAdapter(new GuideViewPagerAdapter());

			// 每3秒自动翻页。
			ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 3, 3, TimeUnit.SECONDS);

		}
	}

	private void initDots() {
		dots = new ImageView[showDataPageBeans.size()];
		Log.e("dots", "" + dots.length);
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new ImageView(this);
			// Each dot is 8dp square, converted to pixels, with 10px side margins; all start as
			// dot1 and carry their index as a tag.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(GuideActivity.this, 8),
					DensityUtil.dip2px(GuideActivity.this, 8));
			params.setMargins(10, 0, 10, 0);
			dots[i].setLayoutParams(params);
			layout_welcome_container.addView(dots[i]);
			dots[i].setEnabled(true);
			dots[i].setBackground(getResources().getDrawable(R.drawable.dot1));
			dots[i].setTag(i);
		}

	}

	/**
	 * 设置选中的dot图片
	 */
	private void setImageBackground(int arg0) {
		// Only the dot at arg0 gets dot2 and every other dot gets dot1; an arg0 outside the range
		// leaves all of them as dot1.
		for (int i = 0; i < dots.length; i++) {
			if (i == arg0)// 当前点
			{
				dots[i].setBackgroundResource(R.drawable.dot2);
			} else {
				dots[i].setBackgroundResource(R.drawable.dot1);
			}

		}

	}

	// Runs on the executor thread every 3 seconds; with three entries currPage cycles 1, 2, 0.
	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			currPage = (currPage + 1) % showDataPageBeans.size();
			handler.sendEmptyMessage(0);
		}
	}

	// Created with the no-argument constructor while the activity is constructed, so it is bound
	// to the main looper and its messages change the page on the UI thread.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message moves the pager one page forward from its current item.
			viewPager_welcome.setCurrentItem(viewPager_welcome.getCurrentItem() + 1);
		};
	};

	/**
	 * PagerAdapter适配器类GuideViewPagerAdapter，继承PagerAdapter
	 */
	private class GuideViewPagerAdapter extends PagerAdapter {
		// 创建PagerAdapter类就需要复写它的四个函数。
		// 1.获取页面数量
		@Override
		public int getCount() {
			// The count is the size of list at the time of the call.
			return list.size();
		}

		// 2.销毁指定位置的View（page）
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view; instantiateItem adds the same instance back from list when it
			// is needed again.
			container.removeView((View) object);
		}

		// 3.对应该页面的View
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View iv = list.get(position);
			container.addView(iv);
			return iv;
		}

		// 4.View对象是否与父元素Object相关联
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself as the key, so an identity check is enough.
			return arg0 == arg1;
		}

	}

	
	// Builds the signed system-parameter query the same way as getShowmePager, with its own time
	// and nonce.
	private void getSystemParam() {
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
			sign = EncryptUtils.AES_CBC_P5_Encrypt(EncryptUtils.HmacSHA1Encrypt(stringBuffer.toString(), hasKey),
					aesKey);
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = "/sys/getSystemParam?Region=sh&Timestamp=" + time + "&Nonce=" + nonce
				+ "&AccessToken=NULL&UserID=NULL&Signature=" + sign1;
	}
	
	// Returns on failure. On code 0 it saves the four URL prefixes and only then calls
	// getShowmePager, because onCompleted needs RESOURCE_URL to build image URLs.
	public void onCompleted_k(String result, boolean isSuccess, String method) {
		if(!isSuccess){
			return;
		}
		SysParamBean sysParamBean = (SysParamBean) GsonUtil.convertJson2Object(result, SysParamBean.class, 65537);
		if (sysParamBean != null && sysParamBean.getCode() == 0) {
			String honglinjing_url = sysParamBean.getData().getHonglinjing_url();
			PrefUtils.putString(Constants.RED_URL, honglinjing_url, GuideActivity.this);
			String vishow_shop_url = sysParamBean.getData().getVishow_shop_url();
			PrefUtils.putString(Constants.VIShOW_URL, vishow_shop_url, GuideActivity.this);
			String resource_prefix = sysParamBean.getData().getResource_prefix();
			PrefUtils.putString(Constants.RESOURCE_URL, resource_prefix, GuideActivity.this);
			String share_url= sysParamBean.getData().getShareurl_prefix();
			PrefUtils.putString(Constants.SHARE_URL, share_url, GuideActivity.this);
			getShowmePager();
			
		}
	}
	
	// The dialog can't be cancelled with back or outside taps. The positive button broadcasts the
	// "MainActivity" action, opens LoginActivity and finishes; the negative button only closes it.
	private void alterDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(GuideActivity.this);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				Intent intent3=new Intent();
				intent3.setAction("MainActivity");
				GuideActivity.this.sendBroadcast(intent3);
				
				Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
				startActivity(intent);
				dialog.dismiss();
				GuideActivity.this.finish();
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
