/*
 * Base activity whose state and helpers other screens inherit. On creation it reads the
 * course-category JSON string from preferences and parses a category list. initProvinceDatas turns
 * an XML asset into province, city, district and zipcode lookup maps. initSubDatas turns the
 * stored category JSON into first, second and third level name maps, and both methods also pick
 * the first entries as defaults. It also offers keyboard helpers, a search popup, several dialogs,
 * saving of the current location, and filter chips that initDataList fills and addFlowLayout
 * draws. onCompleted is an empty hook that subclasses override to receive network results.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.obbelor.centra.view.FlowLayout;
import com.obbelor.central.R;
import com.obbelor.central.action.CityInfoAction;
import com.obbelor.central.entity.BasicData;
import com.obbelor.central.entity.CourseCategoryBean;
import com.obbelor.central.entity.DateBean;
import com.obbelor.central.entity.DistItem;
import com.obbelor.central.entity.SearchLocationHistoryBean;
import com.obbelor.central.entity.ThreeCategory;
import com.obbelor.central.entity.TwoCategory;
import com.obbelor.central.model.CityModel;
import com.obbelor.central.model.DistrictModel;
import com.obbelor.central.model.ProvinceModel;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.service.XmlParserHandler;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.DensityUtil;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.ParseJson;
import com.obbelor.central.utils.PrefUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class BaseActivity extends Activity {
	public Dialog dialog;//定义弹出窗口
	public Dialog netDialog;
	public TextView tv_conform_net;
	public TextView textView_cancel;

	/**
	 * Category list parsed in onCreate; it is parsed there only while it is still null, so a value
	 * already assigned is kept.
	 */
	public List<DateBean> data;
	public CourseCategoryBean categoryBean;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the stored category JSON with an empty-string default; initSubDatas reads the same
		// preference again, so it sees later updates.
		this.classResult = PrefUtils.getString(Constants.COURSE_CATEGORY_RESULT, "", this);
		if(data == null) {
			data = ParseJson.parseClassResult(this);}
	}

	/**
	 * 所有省
	 */
	protected String[] mProvinceDatas;
	/**
	 * key - 省 value - 市
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/**
	 * key - 市 values - 区
	 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();

	/**
	 * key - 区 values - 邮编
	 */
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

	/**
	 * 当前省的名称
	 */
	protected int mCurrentProviceName;
	/**
	 * 当前市的名称
	 */
	protected int mCurrentCityName;
	/**
	 * 当前区的名称
	 */
	protected int mCurrentDistrictName;

	/**
	 * 当前区的邮政编码
	 */
	protected String mCurrentZipCode = "";

	/**
	 * 解析省市区的XML数据
	 */

	protected void initProvinceDatas() {
		// provinceList stays null if opening or parsing fails, and the catch block below then ends
		// the method.
		List<ProvinceModel> provinceList = null;
		AssetManager asset = getAssets();
		try {
			// The asset is parsed with SAX; XmlParserHandler builds the province, city and
			// district models that getDataList returns.
			InputStream input = asset.open("province_data_new.xml");
			// 创建一个解析xml的工厂对象
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// 解析xml
			SAXParser parser = spf.newSAXParser();
			XmlParserHandler handler = new XmlParserHandler();
			parser.parse(input, handler);
			input.close();
			// 获取解析出来的数据
			provinceList = handler.getDataList();
			// 初始化默认选中的省、市、区
			if (provinceList != null && !provinceList.isEmpty()) {
				// The default zipcode comes from the first district of the first city of the first
				// province.
				List<CityModel> cityList = provinceList.get(0).getCityList();
				if (cityList != null && !cityList.isEmpty()) {
					List<DistrictModel> districtList = cityList.get(0).getDistrictList();
					mCurrentZipCode = districtList.get(0).getZipcode();
				}
			}

			// Flattens the tree into name-keyed maps. For example, province P with cities C1 and
			// C2 gives mCitisDatasMap P to [C1, C2], and mDistrictDatasMap C1 to C1's district
			// names. Every district name maps to its zipcode. Because keys are plain names, a city
			// or district name that appears again under another parent replaces the earlier entry.
			mProvinceDatas = new String[provinceList.size()];
			for (int i = 0; i < provinceList.size(); i++) {
				// 遍历所有省的数据
				mProvinceDatas[i] = provinceList.get(i).getName();
				List<CityModel> cityList = provinceList.get(i).getCityList();
				String[] cityNames = new String[cityList.size()];
				for (int j = 0; j < cityList.size(); j++) {
					// 遍历省下面的所有市的数据
					cityNames[j] = cityList.get(j).getName();
					List<DistrictModel> districtList = cityList.get(j).getDistrictList();
					String[] distrinctNameArray = new String[districtList.size()];
					DistrictModel[] distrinctArray = new DistrictModel[districtList.size()];
					for (int k = 0; k < districtList.size(); k++) {
						// 遍历市下面所有区/县的数据
						DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(), districtList.get(k).getZipcode());
						// 区/县对于的邮编，保存到mZipcodeDatasMap
						mZipcodeDatasMap.put(districtList.get(k).getName(), districtList.get(k).getZipcode());
						distrinctArray[k] = districtModel;
						distrinctNameArray[k] = districtModel.getName();
					}
					// 市-区/县的数据，保存到mDistrictDatasMap
					mDistrictDatasMap.put(cityNames[j], distrinctNameArray);
				}
				// 省-市的数据，保存到mCitisDatasMap
				mCitisDatasMap.put(provinceList.get(i).getName(), cityNames);
			}
		} catch  (Throwable e) {
			// Any exception or error from opening, parsing or walking the data is only printed, so
			// the maps keep whatever was stored before the failure.
			e.printStackTrace();
		}
	}

	protected String[] mOneSubDatas;  //一级分类
	protected Map<String, String[]> mTwoDatasMap = new HashMap<String, String[]>(); //二级分类
	protected Map<String, String[]> mThreeDatasMap = new HashMap<String, String[]>(); //三级分类
	/**
	 * Second-level category name to its id, stored as a string.
	 */
	protected Map<String, String> mTwoIdDatasMap = new HashMap<String, String>();//二
	/**
	 * Third-level category name to its getId value, stored as a string.
	 */
	protected Map<String, String> mThreeIdDatasMap = new HashMap<String, String>();//三
	protected String mCurrentTwoName;
	protected String mCurrentOneName;
	protected String mCurrentTwoTreeId = "";
	protected String mCurrentThreeTreeId = "";
	protected String mCurrentThreeName = "";

	/**
	 * Must run after the category JSON has been saved under COURSE_CATEGORY_RESULT, since it
	 * re-reads that preference rather than using the list from onCreate.
	 */
	public void initSubDatas(){
		List<DateBean> list = null;
		categoryBean = null;
		this.classResult = PrefUtils.getString(Constants.COURSE_CATEGORY_RESULT, "", this);
		categoryBean = (CourseCategoryBean) GsonUtil.convertJson2Object(classResult, CourseCategoryBean.class, 65537);
		if (categoryBean.getData() != null){
			list = categoryBean.getData();
		}
		// The defaults take the first name at each level, and a level stays unset when its list is
		// empty or null.
		if (list != null && !list.isEmpty()){
			mCurrentOneName = list.get(0).getName();
			List<TwoCategory> sub = list.get(0).getSubCategory();
			if (sub != null && !sub.isEmpty()){
				mCurrentTwoName = sub.get(0).getName();
				List<ThreeCategory> subs = sub.get(0).getSubCategory();
				if (subs != null && !subs.isEmpty()){
					mCurrentThreeName = subs.get(0).getName();
				}
			}
		}
		// A null data list stops here after the defaults step. An empty list continues and leaves
		// mOneSubDatas as a zero-length array.
		if (list == null) {
			return;
		}

		// Example: a first-level entry A whose children are B1 and B2, where B1 has C1 and C2,
		// gives mTwoDatasMap A to [B1, B2] and mThreeDatasMap B1 to [C1, C2]. It also fills both
		// id maps. As with provinces, a repeated name overwrites the earlier mapping.
		mOneSubDatas = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			mOneSubDatas[i] = list.get(i).getName();
			List<TwoCategory> dists = list.get(i).getSubCategory();
			if (dists != null){
				String[] distNames = new String[dists.size()];
				TwoCategory[] distrinctArray = new TwoCategory[dists.size()];
				for (int j = 0; j < dists.size(); j++) {
					TwoCategory districtModel = new TwoCategory(dists.get(j).getName(), dists.get(j).getId());
					// Appending an empty string turns the id into its string form, whatever its
					// type.
					mTwoIdDatasMap.put(dists.get(j).getName(), dists.get(j).getId() + "");
					distrinctArray[j] = districtModel;
					distNames[j] = districtModel.getName();
					List<ThreeCategory> dist = dists.get(j).getSubCategory();
					if (dist != null){
						String[] distres = new String[dist.size()];
						ThreeCategory[] distrin = new ThreeCategory[dist.size()];
						for (int k = 0; k < dist.size(); k++) {
							ThreeCategory distModel = new ThreeCategory(dist.get(k).getName(), dist.get(k).getTree_id());
							mThreeIdDatasMap.put(dist.get(k).getName(), dist.get(k).getId() + "");
							distrin[k] = distModel;
							distres[k] = distModel.getName();
						}
						// Only the names array is stored in the map; distModel is used just to
						// read the name back.
						mThreeDatasMap.put(distNames[j], distres);
					}else {
						// A second-level entry with no children maps to a one-element array
						// holding an empty string, so a lookup by that name still returns an
						// array.
						mThreeDatasMap.put(distNames[j], new String[]{""});
					}
				}
				mTwoDatasMap.put(list.get(i).getName(), distNames);
			}else {
				// The same placeholder is used when a first-level entry has no second level.
				mTwoDatasMap.put(list.get(i).getName(), new String[]{""});
			}
		}
	}

	/**
	 * Created when the activity is constructed, so posted runnables run on that thread's looper,
	 * which is the main thread for activities.
	 */
	private Handler handler = new Handler();
	/**
	 * 隐藏软键盘
	 */
	public void hideKeyBord(Context context){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Nothing is hidden when no view in this window has focus, because getCurrentFocus
		// returns null then.
		View focus = getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	//弹出键盘
	public void popupInputMethodWindow(final EditText editText){
		// Posting with zero delay queues the toggle behind the current work on the looper, so it
		// runs after the caller returns. toggleSoftInput flips the keyboard state, so it hides the
		// keyboard if it is already showing.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(editText != null){
					InputMethodManager imm = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		},0);
	}



	public  RelativeLayout rl_org, rl_teacher, rl_course;
	public PopupWindow popupWindow;

	/**
	 * Inflates the search-type popup and keeps its three rows in public fields, so the caller can
	 * attach click listeners after this returns.
	 */
	public void popWindow(View v) {
		//利用layoutInflater获得View
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.my_serch_view, null);
		rl_org = (RelativeLayout) view.findViewById(R.id.rl_org);
		rl_teacher = (RelativeLayout) view.findViewById(R.id.rl_teacher);
		rl_course = (RelativeLayout) view.findViewById(R.id.rl_course);
		this.popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		//popupwindow弹出动画
		popupWindow.setAnimationStyle(R.style.PopInterest);
		popupWindow.setFocusable(true);// 取得焦点
		//注意  要是点击外部空白处弹框消息  那么必须给弹框设置一个背景色  不然是不起作用的

		popupWindow.setOutsideTouchable(true);
		// This BitmapDrawable replaces the transparent ColorDrawable set above, and it gives the
		// window the background that outside-touch dismissal needs.
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		//在控件上方显示
		//location 就是view在屏幕上的坐标
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// The popup was built with WRAP_CONTENT (-2), and getHeight returns that value before
		// measuring. So for an anchor at screen (300, 500), the popup is placed at x = 282 and y =
		// 500 + 2 + 120 = 622.
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - 18, location[1] - popupWindow.getHeight() + 120);//设置layout在PopupWindow中显示的位置
	}

	/**
	 * netDialog is reused while it exists, and each call replaces its content view with a freshly
	 * inflated layout.
	 */
	public void errAlterDialog1(final Activity activity, String message) {
		if(netDialog == null){
			netDialog = new Dialog(this, R.style.dialog);
		}
		View view = getLayoutInflater().inflate(R.layout.check_net_diglog_layout, null);
		netDialog.setContentView(view, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Window window = netDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		// Pushes the window attributes, including the centered gravity just set, to the dialog.
		netDialog.onWindowAttributesChanged(lp);
		netDialog.setCanceledOnTouchOutside(false);
		// A dialog shown on a finishing activity cannot attach its window, so it is only shown
		// while the given activity is alive. The message and listener are still set either way.
		if(!activity.isFinishing()){
			netDialog.show();
		}
		TextView tv_conform_net = (TextView) view.findViewById(R.id.tv_conform_net);
		TextView toastMessage = (TextView) view.findViewById(R.id.toast_message);
		toastMessage.setText(message);
		tv_conform_net.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing the field makes the next error call build a new Dialog instead of
				// reusing a dismissed one.
				netDialog.dismiss();
				netDialog = null;
			}
		});
	}

	/**
	 * Same dialog as errAlterDialog1, except that confirming goes to the login screen.
	 */
	public void errAlterDialog2(final Activity activity, String message) {
		if (netDialog == null) {
			netDialog = new Dialog(this, R.style.dialog);
		}
		View view = getLayoutInflater().inflate(R.layout.check_net_diglog_layout, null);
		netDialog.setContentView(view, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Window window = netDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		netDialog.onWindowAttributesChanged(lp);
		netDialog.setCanceledOnTouchOutside(false);
		if(!activity.isFinishing()){
			netDialog.show();
		}
		TextView tv_conform_net = (TextView) view.findViewById(R.id.tv_conform_net);
		TextView toastMessage = (TextView) view.findViewById(R.id.toast_message);
		toastMessage.setText(message);
		tv_conform_net.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The login activity is started before the given activity finishes, so the task
				// keeps a screen in front.
				Intent intent = new Intent(activity, LoginActivity.class);
				startActivity(intent);
				activity.finish();
				netDialog.dismiss();
				netDialog = null;
			}
		});
	}


	private String classResult;
	/**
	 * Builds one line per failed course. Known fail codes map to fixed text, and 4130 and 4131
	 * share one message. Any other code shows the server's fail reason. For example, course X with
	 * code 4132 gives "《X》:课程人数已满".
	 */
	public void orderErrorDialog(List<BasicData> error) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		List<String> messages = new ArrayList<>();
		for (BasicData data : error) {
			int code = data.getFail_code();
			String state = "";
			switch (code) {
				case 4133:
					state = "课程已经购买或者等待支付";
					break;
				case 4142:
					state = "课程被取消";
					break;
				case 4134:
					state = "订购课程异常";
					break;
				case 4130:
				case 4131:
					state = "订单操作类型不对";
					break;
				case 4135:
					state = "已截止报名";
					break;
				case 4136:
					state = "已暂停报名";
					break;
				case 4132:
					state = "课程人数已满";
					break;
				default:
					state = data.getFail_reason();
					break;
			}
			messages.add("《" + data.getCourseName() + "》" + ":" + state);
		}
		// Every line ends with a newline, including the last. An empty error list shows the dialog
		// with an empty message.
		String me = "";
		for (String mm : messages) {
			me += mm + "\n";
		}
		builder.setMessage("" + me);
		builder.setTitle("温馨提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public AMapLocation loc;
	/**
	 * loc is assigned outside this method, and nothing is saved until it is set.
	 */
	public void saveLocation() {
		if (loc==null){
			return;
		}
		String address = loc.getAddress();
		// Only a location with a non-empty address is recorded.
		if (!address.equals("")) {
			SearchLocationHistoryBean item = new SearchLocationHistoryBean();
			item.setUid(PrefUtils.getString(Constants.USER_ID,"",this));
			item.setLatitude(loc.getLatitude() + "");
			item.setLongitude(loc.getLongitude() + "");
			// The cached pair is ordered longitude first, then latitude, both as strings.
			LocalCache.getInstance().setAddress(new String[]{item.getLongitude() + "", item.getLatitude() + ""});
			item.setAddress(loc.getAddress());
			item.setCountry(loc.getCountry());
			item.setProvince(loc.getProvince());
			item.setCity(loc.getCity());
			item.setDistrict(loc.getDistrict());
			item.setStreet(loc.getStreet());
			// A null street number or city code is stored as an empty string.
			item.setStreetNum(loc.getStreetNum() == null ? "" : loc.getStreetNum());
			item.setCityCode(loc.getCityCode() != null ? loc.getCityCode() : "");
			CityInfoAction.getInstance().updateCityItem(item);
		}
	}


	public AMapLocationClient locationClient = null;
	public AMapLocationClientOption locationOption = null;

	/**
	 * 支付失败对话框
	 * @param activity
	 */
	public void payFailedDialog(final Activity activity) {
		// Not cancelable, so the dialog can only be closed with the confirm button.
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("订单支付失败");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Opens the order list with ORDER_BE_PAY set to true, finishes the given activity,
				// then broadcasts MYORDER_RECEIVER to receivers registered for that action.
				Intent intent = new Intent(activity,MyOrderActivity.class);
				intent.putExtra(Constants.ORDER_BE_PAY, true);
				startActivity(intent);
				arg0.dismiss();
				activity.finish();
				Intent intent1 = new Intent();
				intent1.setAction(Constants.MYORDER_RECEIVER);
				sendBroadcast(intent1);
			}
		});

		builder.setCancelable(false);
		android.app.AlertDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * 退出
	 * @param text
	 */
	public void alterDialog(String text, final Context context) {
		// Confirm and cancel are the only ways to close this dialog, because setCancelable(false)
		// blocks the back key.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(text);
		builder.setPositiveButton("确定", new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				// Broadcasts the plain action "MainActivity" before opening login. This activity
				// is finished, not the passed context.
				intent.setAction("MainActivity");
				sendBroadcast(intent);
				Intent intent_login = new Intent(context, LoginActivity.class);
				startActivity(intent_login);
				dialog.dismiss();
				finish();
			}
		});
		builder.setNegativeButton("取消", new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
	}


	/**
	 * 过滤弹框
	 */
	public ArrayList<DistItem> ageList = new ArrayList<>();
	public ArrayList<DistItem> timeList = new ArrayList<>();

	/**
	 * Codes run from 0 to 6 in each list, with 0 meaning no limit. Entries are appended without
	 * clearing, so a second call repeats every label.
	 */
	public void initDataList() {

		ageList.add(new DistItem("不限", 0));
		ageList.add(new DistItem("0-4岁", 1));
		ageList.add(new DistItem("5-7岁", 2));
		ageList.add(new DistItem("8-10岁", 3));
		ageList.add(new DistItem("11-13岁", 4));
		ageList.add(new DistItem("14-16岁", 5));
		ageList.add(new DistItem("17-19岁", 6));

		timeList.add(new DistItem("不限", 0));
		timeList.add(new DistItem("1周内", 1));
		timeList.add(new DistItem("1个月内", 2));
		timeList.add(new DistItem("2个月内", 3));
		timeList.add(new DistItem("3个月内", 4));
		timeList.add(new DistItem("半年内", 5));
		timeList.add(new DistItem("一年内", 6));
	}

	/**
	 * Both layouts are emptied first, so calling this again redraws the chips rather than adding
	 * more.
	 */
	public void addFlowLayout(FlowLayout age, FlowLayout time) {
		age.removeAllViews();
		time.removeAllViews();
		if(ageList != null) {
			for (int i = 0; i < ageList.size(); i++) {
				TextView tv_items = (TextView) View.inflate(this, R.layout.item_flow, null);
				// The width splits the screen into four after side paddings. For example, on a
				// 1080 px screen where dip2px gives 60 for 20 and 24 for 8, each chip is (1080 -
				// 120 - 48) / 4 = 228 px wide.
				ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams((DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 20) * 2 - DensityUtil.dip2px(this, 8) * 2) / 4, DensityUtil.dip2px(this, 40f));
				// Indices 0 and 4 get the wider 16dp left inset. Every other chip gets 10dp.
				if(i%4 == 0 ){
					lp.leftMargin = DensityUtil.dip2px(this,16);
				}else {
					lp.leftMargin = DensityUtil.dip2px(this, 10f);
				}
				lp.rightMargin = DensityUtil.dip2px(this, 0f);
				lp.topMargin = DensityUtil.dip2px(this,6);
				lp.bottomMargin = DensityUtil.dip2px(this,6);
				tv_items.setGravity(Gravity.CENTER);
				tv_items.setText(ageList.get(i).getName());
				// Only the first chip starts in the selected style, matching code 0.
				if (i == 0) {
					tv_items.setBackgroundResource(R.drawable.bt_bg_flow_pre);
					tv_items.setTextColor(getResources().getColor(R.color.green_1));
				} else {
					tv_items.setBackgroundResource(R.drawable.bt_bg_flow_nor);
					tv_items.setTextColor(getResources().getColor(R.color.black_more));
				}
				age.addView(tv_items, lp);
			}
		}
		// Time chips use the same sizing, margins and first-selected rule as the age chips.
		if(timeList != null) {
			for (int i = 0; i < timeList.size(); i++) {
				TextView tv = (TextView) View.inflate(this, R.layout.item_flow, null);
				ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams((DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 20) * 2 - DensityUtil.dip2px(this, 8) * 2) / 4, DensityUtil.dip2px(this, 40f));
				if(i%4 == 0 ){
					lp.leftMargin = DensityUtil.dip2px(this,16);
				}else {
					lp.leftMargin = DensityUtil.dip2px(this, 10f);
				}
				lp.rightMargin = DensityUtil.dip2px(this, 0f);
				lp.topMargin = DensityUtil.dip2px(this,6);
				lp.bottomMargin = DensityUtil.dip2px(this,6);
				tv.setGravity(Gravity.CENTER);
				tv.setText(timeList.get(i).getName());
				if (i == 0) {
					tv.setBackgroundResource(R.drawable.bt_bg_flow_pre);
					tv.setTextColor(getResources().getColor(R.color.green_1));
				} else {
					tv.setBackgroundResource(R.drawable.bt_bg_flow_nor);
					tv.setTextColor(getResources().getColor(R.color.black_more));
				}
				time.addView(tv, lp);
			}
		}
	}

	/**
	 * Moves the cursor to the end of the current text. Text that is not Spannable is left
	 * unchanged.
	 */
	public void setEditTextCursorLocation(EditText etInput) {
		CharSequence text = etInput.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}


	/**
	 * The age index is the key and the time index the value, so a second call with the same age
	 * index replaces its time index.
	 */
	public void saveFilterData(int ageIndex, int timeIndex) {
		LocalCache.getInstance().getFilterMap().put(ageIndex, timeIndex);
	}

	//网络请求结果回调，子类按需重写
	public void onCompleted(String result, boolean isSuccess, ActionType action) {
	}
}
