/*
 * Edits the signed-in user's profile: onCreate fills the form from stored preferences, then sends
 * school, class and grade lookups whose replies come back through onCompleted, keyed by
 * ActionType. One onClick switch handles the form rows and the buttons inside the avatar and area
 * dialogs. It opens picker activities or dialogs, and their answers return through
 * onActivityResult or the wheel callbacks into the shared fields province, city, area, school_Id,
 * gradeId and classId. The avatar path runs saveFile, a permission check, camera or gallery, a
 * crop into fileUri, then showImages, which uploads the file. submitInfo validates the form and
 * posts it; preferences are rewritten only when the server accepts the save.
 */
package com.obbelor.central.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.centra.wheel.OnWheelChangedListener;
import com.obbelor.centra.wheel.WheelView;
import com.obbelor.centra.wheel.adapter.ArrayWheelAdapter;
import com.obbelor.central.R;
import com.obbelor.central.entity.CodeBean;
import com.obbelor.central.entity.GradeItem;
import com.obbelor.central.entity.SchoolInfoBean;
import com.obbelor.central.entity.SchoolName;
import com.obbelor.central.file.FileUtils;
import com.obbelor.central.file.ImageUtils;
import com.obbelor.central.file.PhotoUtils;
import com.obbelor.central.file.UploadFileTask;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.obbelor.central.utils.StatusBarCompat;
import com.obbelor.central.utils.StringUtils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.entity.StringEntity;

public class InformationActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {
	/**
	 * Number dialled by the confirm button of schoolDialog.
	 */
	private final String TELPHONE = "4000000000";
	private String picPath = "";
	/**
	 * Camera output Uri and the crop input for camera shots: a file Uri below API 24, a
	 * FileProvider content Uri from 24 on.
	 */
	private Uri imageUri;
	/**
	 * File made by saveFile with a random UUID name; the crop writes into it and showImages
	 * rewrites and uploads it. Null when creating it failed.
	 */
	private File fileUri;
	private Uri cropImageUri;// 裁剪后的图片路径
	/**
	 * Request codes that tell the three avatar steps apart in onActivityResult: gallery pick,
	 * camera shot and crop result.
	 */
	private static final int CODE_GALLERY_REQUEST = 160;
	private static final int CODE_CAMERA_REQUEST = 161;
	private static final int CODE_RESULT_REQUEST = 162;
	private LinearLayout lin_information_back;
	/**
	 * Values read from the form in submitInfo; after a successful save most of them, with sextype,
	 * are written back to preferences.
	 */
	private String name1, mobile, Email, nick, birthday, age, goodcourse, weakcourse, sex;
	private String school_name;// 所选学校名称
	private EditText tx_name, tx_nickname, tx_phone, tx_email, et_goodcourse, et_weakcurriculum;
	private TextView tv_sex, tv_school, tv_age, tv_sui, et_area;
	private LinearLayout linearLayout_sex, linearLayout_school, linearLayout_age, lin_class;
	private RelativeLayout lin_head;
	private RelativeLayout rel_ewm;
	private Button bt_save;
	private String sextype;
	private SimpleDraweeView img_setting_head;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private Button mBtnConfirm;
	private Button mBtnCancle;
	/**
	 * Shared by the area wheels, the school query parameters and the save request. initView seeds
	 * them from the stored "province-city-area" string, and they stay null if that string has
	 * fewer than three parts.
	 */
	private String province;// 省
	private String city;// 市
	private String area;// 县区
	/**
	 * Reused for every avatar-source popup; headDialog replaces its content each time it opens.
	 */
	private Dialog dialog;
	private Dialog areaDialog;
	private Button bt_pz;
	private Button bt_xc;
	private Button bt_qx;
	private List<SchoolName> schoolNames;
	/**
	 * Stored school id: empty means none, "-1" shows the not-found label. The school picker result
	 * replaces it, and it is persisted only after a successful save.
	 */
	private String school_Id;
	private Intent intent;
	private String resource_uri, fileName;
	/**
	 * Character cap shared by the live TextWatcher and submitInfo; a 16-character value is
	 * rejected, 15 passes.
	 */
	int num = 15;
	/**
	 * Display names of the current grade and class, also passed to the QR code screen.
	 */
	String graName = "", className = "";
	private TextView tv_g;
	private int gradeId;
	/**
	 * The initial 1 is overwritten in onCreate by the stored value (default 0). It is reset to 1
	 * whenever school or grade changes, and the class label is cleared then.
	 */
	int classId = 1;
	/**
	 * Class list from the last parsed class reply, plus a trailing "not found" entry whose id is
	 * Constants.NO_FIND_CLASSID, so a stored id of that value still gets a label.
	 */
	private List<GradeItem.DataEntity> gList = new ArrayList<GradeItem.DataEntity>();
	/**
	 * True only until the school or grade is changed. While true, a class reply is matched against
	 * the stored classId to fill the label; afterwards replies only refresh the cached class JSON.
	 */
	boolean isIn = true;// 默认加载班级信息加载
	/**
	 * Shown by getSchoolInfo and dismissed in onCompleted.
	 */
	private ProgressHUD mProgressHUD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.information_layout);
		// The grade and class ids must be read before the lookups below, because getClassInfo
		// sends gradeId and getNameByGradeId matches against it.
		gradeId = PrefUtils.getInt(Constants.GRADEID, 0, InformationActivity.this);
		classId = PrefUtils.getInt(Constants.ClassId, 0, InformationActivity.this);
		initView();
		// 沉浸式状态栏
		StatusBarCompat.setTopViewLayout(InformationActivity.this);
		StatusBarCompat.setStatusBarColor(InformationActivity.this);
		// These requests are asynchronous; each reply is handled in onCompleted under its
		// ActionType. getSchool sends the province, city and area that initView parsed from the
		// stored address.
		getSchool();// 学校信息
		getClassInfo();// 获取班级信息
		getNameByGradeId();
		// A stored mobile number locks the phone field; only an empty one can be typed in.
		if (!tx_phone.getText().toString().trim().equals("")) {
			tx_phone.setEnabled(false);
		}
		// 头像显示
		resource_uri = PrefUtils.getString(Constants.HEAD, "", InformationActivity.this);// 头像
		String resource_url = PrefUtils.getString(Constants.RESOURCE_URL, "", InformationActivity.this);
		// The avatar URL is the stored resource base URL followed by the stored head path. It is
		// assigned after initView's image, so it is the last source given to the view.
		String logourl = resource_url + resource_uri;
		img_setting_head.setImageURI(logourl);
	}

	/**
	 * Binds views, registers this activity as the click listener and fills each field from
	 * preferences.
	 */
	private void initView() {
		dialog = new Dialog(this, R.style.head_dialog);// 创建Diaog 对象
		areaDialog = new Dialog(this, R.style.dialog);// 创建Diaog 对象
		schoolNames = new ArrayList<SchoolName>();
		lin_information_back = (LinearLayout) findViewById(R.id.lin_information_back);
		lin_information_back.setOnClickListener(this);
		linearLayout_sex = (LinearLayout) findViewById(R.id.linearLayout_sex);
		linearLayout_sex.setOnClickListener(this);
		rel_ewm = (RelativeLayout) findViewById(R.id.rel_ewm);
		rel_ewm.setOnClickListener(this);
		lin_head = (RelativeLayout) findViewById(R.id.lin_head);
		lin_head.setOnClickListener(this);
		tv_class = (TextView) findViewById(R.id.tv_class);
		linearLayout_school = (LinearLayout) findViewById(R.id.lin_school);
		linearLayout_school.setOnClickListener(this);
		lin_class = (LinearLayout) findViewById(R.id.lin_class);
		lin_class.setOnClickListener(this);
		linearLayout_age = (LinearLayout) findViewById(R.id.linearLayout_age);
		linearLayout_age.setOnClickListener(this);
		lin_grade = (LinearLayout) findViewById(R.id.lin_grade);
		lin_grade.setOnClickListener(this);
		tv_g = (TextView) findViewById(R.id.tv_g);
		img_setting_head = (SimpleDraweeView) findViewById(R.id.img_setting_head);
		fileName = PrefUtils.getString(Constants.IMGS, "", InformationActivity.this);
		Log.e("fileName", fileName);
		// A stored image address is loaded with the default head drawable as placeholder and error
		// image; an empty one shows the default directly.
		if (fileName.length()>0) {
			Picasso.with(this).load(fileName).placeholder(R.drawable.head)
					.error(R.drawable.head).into(img_setting_head);
		} else {
			img_setting_head.setImageResource(R.drawable.head);
		}
		bt_save = (Button) findViewById(R.id.bt_save);
		bt_save.setOnClickListener(this);
		// 昵称
		String nick_show = PrefUtils.getString(Constants.NICK_NAME, "", InformationActivity.this);
		tx_nickname = (EditText)findViewById(R.id.tx_nickname);
		// Two trailing spaces are appended to several shown values; submitInfo trims them off
		// before validating and sending.
		tx_nickname.setText(nick_show + "  ");

		// 姓名
		String real_show = PrefUtils.getString(Constants.REAL_NAME, "", InformationActivity.this);
		tx_name = (EditText) findViewById(R.id.tx_name);
		tx_name.setText(real_show + "  ");

		// 手机
		String mobile_show = PrefUtils.getString(Constants.MOBILE, "", InformationActivity.this);
		tx_phone = (EditText) findViewById(R.id.tx_phone);
		System.out.println("Information phone1 = " + mobile_show);
		tx_phone.setText(mobile_show);

		// 邮箱
		String email_show = PrefUtils.getString(Constants.EMAIL, "", InformationActivity.this);
		tx_email = (EditText) findViewById(R.id.tx_email);
		tx_email.setText(email_show + "  ");

		// Stored sex is "1" or "0". Any other value, such as "", leaves sex null and the label
		// empty.
		sextype = PrefUtils.getString(Constants.SEX, "", InformationActivity.this);
		if (sextype.equals("1")) {
			sex = "男";
		} else if (sextype.equals("0")) {
			sex = "女";
		}
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_sex.setText(sex);

		tv_sui = (TextView) findViewById(R.id.tv_sui);
		age = PrefUtils.getString(Constants.AGE, "", InformationActivity.this);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_age.setText(age);
		// The age suffix label is made visible only when an age is stored.
		if (!tv_age.getText().toString().equals("")) {
			tv_sui.setVisibility(View.VISIBLE);
		}

		String address = PrefUtils.getString(Constants.ADDRESS, "", InformationActivity.this);
		et_area = (TextView) findViewById(R.id.et_area);
		// 判断所属地区长度
		String[] arr_address = address.split("-");
		if (arr_address.length > 2) {
			province = arr_address[0];
			city = arr_address[1];
			area = arr_address[2];
			et_area.setText(province + city + area + "  ");
		}
		et_area.setOnClickListener(this);

		// 擅长课程
		String goodcourse_show = PrefUtils.getString(Constants.GOOD_COURSE, "", InformationActivity.this);
		et_goodcourse = (EditText) findViewById(R.id.et_goodcourse);
		et_goodcourse.setText(goodcourse_show + "  ");

		// 薄弱课程
		String weakcourse_show = PrefUtils.getString(Constants.WEAK_COURSE, "", InformationActivity.this);
		et_weakcurriculum = (EditText) findViewById(R.id.et_weakcurriculum);
		et_weakcurriculum.setText(weakcourse_show + "  ");

		// 学校ID
		school_Id = PrefUtils.getString(Constants.SCHOOL_ID, "", InformationActivity.this);
		tv_school = (TextView) findViewById(R.id.tv_school);
		// Only the empty and "-1" ids are labelled here; a real id gets its name later, when the
		// school lookup reply is matched in onCompleted.
		if (school_Id.equals("")) {
			tv_school.setText("");
		} else if (school_Id.equals("-1")) {
			tv_school.setText("未找到学校");
		}
		// Watchers give the emoji warning and apply the 15-character cut while typing; phone and
		// email are not watched.
		tx_nickname.addTextChangedListener(new EditChange(tx_nickname));
		tx_name.addTextChangedListener(new EditChange(tx_name));
		et_goodcourse.addTextChangedListener(new EditChange(et_goodcourse));
		et_weakcurriculum.addTextChangedListener(new EditChange(et_weakcurriculum));
	}

	private LinearLayout lin_grade;

	/**
	 * Looks up gradeId in the grade JSON cached in preferences. With no match, graName stays ""
	 * and the grade label is blank.
	 */
	private void getNameByGradeId() {
		String json = PrefUtils.getString(Constants.GraidJson, "", this);
		GradeItem gradeItem = GsonUtil.convertJson2Object(json, GradeItem.class, 65537);
		if (gradeItem != null) {
			if (gradeItem.getData() != null) {
				for (int i = 0; i < gradeItem.getData().size(); i++) {
					if (gradeId == gradeItem.getData().get(i).getId()) {
						graName = gradeItem.getData().get(i).getGradeName();
						gradeId = gradeItem.getData().get(i).getId();
					}
				}
			}
		}
		Log.i("gName--", graName);
		tv_g.setText(graName);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			age = intent.getStringExtra(Constants.AGE);
			if (!"".equals(age)) {
				tv_sui.setVisibility(View.VISIBLE);
			}
			tv_age.setText(age);
			birthday = intent.getStringExtra(Constants.BIRTHDAY);
			SimpleDateFormat simpleDateformat = new SimpleDateFormat(
					"yyyy-MM-dd");
			// The birthday must be yyyy-MM-dd and becomes epoch seconds as a string; "1970-01-02"
			// in a UTC default zone gives 86400. A null or unparsable birthday throws and is
			// swallowed, and birthString keeps its old value while the age has already been
			// updated.
			Date date = simpleDateformat.parse(birthday);
			birth = date.getTime() / 1000;
			birthString = String.valueOf(birth);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 监听
	 */
	@Override
	public void onClick(View v) {
		// Single dispatcher for the form rows and for the buttons inside the avatar and area
		// dialogs, which register this same listener.
		switch (v.getId()) {
		// Grade and class both open GradeActivity with request code 1155. reType records which of
		// them was asked, so onActivityResult can read the reply correctly. For class, the current
		// classId goes out under the "gradeId" key.
		case R.id.lin_grade:
			intent = new Intent(InformationActivity.this,
					GradeActivity.class);
			intent.putExtra("gradeId", gradeId);
			intent.putExtra("gName", graName);
			intent.putExtra("reType", reType = 1);
			startActivityForResult(intent, 1155);
			break;
		case R.id.lin_class:
			intent = new Intent(InformationActivity.this,
					GradeActivity.class);
			intent.putExtra("gradeId", classId);
			intent.putExtra("gName", graName);
			intent.putExtra("reType", reType = 2);
			startActivityForResult(intent, 1155);
			break;
		case R.id.rel_ewm: // 二维码
			intent = new Intent(this, MyQRCodeActivity.class);
			intent.putExtra("graName", graName);
			intent.putExtra("school_Name", tv_school.getText().toString().trim());
			intent.putExtra("phone", tx_phone.getText().toString());
			intent.putExtra("className", className);
			intent.putExtra("sName", tx_name.getText().toString());
			startActivity(intent);
			break;
		case R.id.lin_information_back: // 返回
			finish();
			break;
		case R.id.linearLayout_sex: // 性别
			// An empty sex label is sent as "男" so the picker opens with a preset.
			intent = new Intent(this, SexActivity.class);
			intent.putExtra("requestCode", "131313");
			if (tv_sex.getText().toString().trim().equals("")) {
				intent.putExtra("Sex", "男");
			} else {
				intent.putExtra("Sex", tv_sex.getText().toString().trim());
			}
			startActivityForResult(intent, 1122);
			break;
		case R.id.lin_head: // 头像
			headDialog();
			break;
		case R.id.linearLayout_age: // 年龄
			// An empty age is sent as "0". The picker is started without a result code, and this
			// screen takes age and birthday extras in onNewIntent.
			intent = new Intent(this, AgeActivity.class);
			intent.putExtra("requestCode", "141414");
			if (tv_age.getText().toString().equals("")) {
				intent.putExtra("age", "0");
			} else {
				intent.putExtra("age", tv_age.getText().toString());
			}
			startActivity(intent);
			break;
		case R.id.et_area:// 所属地区
			popuwindow();
			break;
		case R.id.lin_school: // 学校
			// The school list depends on the area, so the school row is refused while the area
			// label is empty.
			if (et_area.getText().toString().trim().equals("")) {
				CommonTools.showShortToast(InformationActivity.this, "请先选择所属地区");
			} else {
				String school_name = tv_school.getText().toString().trim();
				intent = new Intent(this, UserSchoolActivity.class);
				intent.putExtra("requestCode", "151515");
				intent.putExtra("province", province);
				intent.putExtra("city", city);
				intent.putExtra("area", area);
				intent.putExtra("school_Name", school_name);
				startActivityForResult(intent, 3344);
			}
			break;
		case R.id.bt_pz: // 拍照
			autoObtainCameraPermission();
			dialog.dismiss();
			break;
		case R.id.bt_xc: // 相册
			autoObtainStoragePermission();
			dialog.dismiss();
			break;
		case R.id.bt_qx: // 取消
			dialog.dismiss();
			break;
		case R.id.bt_save:
			submitInfo();
			break;
		case R.id.btn_confirm:
			showSelectedResult();
			break;
		// Cancel restores province, city and area from the stored address, undoing values the
		// wheels changed while scrolling. If the stored address has fewer than three parts, the
		// scrolled values remain.
		case R.id.btn_cancle:
			// 还原上次 所属地区
			String address = PrefUtils.getString(Constants.ADDRESS, "", InformationActivity.this);
			// 判断所属地区长度
			String[] arr_address = address.split("-");
			if (arr_address.length > 2) {
				province = arr_address[0];
				city = arr_address[1];
				area = arr_address[2];
				et_area.setText(province + city + area + "  ");
			}
			areaDialog.dismiss();
			break;
		}
	}

	// 弹出省市县数据
	private void popuwindow() {
		// Rebuilds the area picker on every open; the window spans the full width at content
		// height and is offset vertically by the display height.
		View view = getLayoutInflater().inflate(R.layout.province_city_layout, null);
		// 设置Contentview
		areaDialog.setContentView(view, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = areaDialog.getWindow();
		window.setWindowAnimations(R.style.mypopwindow_anim_style);
		WindowManager.LayoutParams p = window.getAttributes();
		p.y = getWindowManager().getDefaultDisplay().getHeight();
		p.width = LayoutParams.MATCH_PARENT;
		p.height = LayoutParams.WRAP_CONTENT;
		areaDialog.onWindowAttributesChanged(p);
		areaDialog.setCanceledOnTouchOutside(true);
		areaDialog.show();
		mViewProvince = (WheelView) view.findViewById(R.id.id_province);
		mViewCity = (WheelView) view.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) view.findViewById(R.id.id_district);
		mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
		mBtnCancle = (Button) view.findViewById(R.id.btn_cancle);
		// setUpData runs after the wheels are bound here, because it fills those same views.
		setUpListener();
		setUpData();
	}

	/**
	 * 添加联动监听
	 */
	private void setUpListener() {
		// 添加省份监听
		mViewProvince.addChangingListener(this);
		// 添加城市监听
		mViewCity.addChangingListener(this);
		// 添加县区i监听
		mViewDistrict.addChangingListener(this);
		// 添加确定监听
		mBtnConfirm.setOnClickListener(this);
		// 添加取消监听
		mBtnCancle.setOnClickListener(this);
	}

	/**
	 * 初始化省市县数据
	 */
	private void setUpData() {
		// 读取上次所选择的省市县区 下标
		mCurrentProviceName = PrefUtils.getInt("mCurrentProviceName", 0, InformationActivity.this);
		// Restores the wheel indexes saved by showSelectedResult, each defaulting to 0.
		mCurrentCityName = PrefUtils.getInt("mCurrentCityName", 0, InformationActivity.this);
		mCurrentDistrictName = PrefUtils.getInt("mCurrentDistrictName", 0, InformationActivity.this);
		initProvinceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
		// 设置可见条目数量
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);

		// 显示上次选择的省份
		mViewProvince.setCurrentItem(mCurrentProviceName);
		// 显示市城市
		updateCities();
		// 显示县区
		mViewCity.setCurrentItem(mCurrentCityName);
		// updateCities resets the city wheel to 0, so the saved city index is applied after it.
		// updateAreas then rebuilds the districts from that city before the saved district index
		// is set.
		updateAreas();
		mViewDistrict.setCurrentItem(mCurrentDistrictName);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) 
	{
		// A province change cascades to cities and districts, and a city change to districts. A
		// district change only sets area and its zip code.
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {
			// The district index picks from the current city's array, so city must already match
			// the city wheel.
			area = mDistrictDatasMap.get(city)[newValue];
			mCurrentDistrictName = newValue;
			mCurrentZipCode = mZipcodeDatasMap.get(area);
		}
	}
	/**
	 * 更新所选城市改变县区
	 */
	private void updateAreas() {
		int pCurrent = mViewCity.getCurrentItem();
		// A province with no cities, or an index past the end, keeps the previous city name.
		if (mCitisDatasMap.get(province) != null && pCurrent < mCitisDatasMap.get(province).length) {
			city = mCitisDatasMap.get(province)[pCurrent];
		}
		mCurrentCityName = pCurrent;
		// A city with no districts gets one blank entry, so area becomes "" rather than null.
		String[] areas = mDistrictDatasMap.get(city);

		if (areas == null) {
			areas = new String[] { "" };
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		// Always resets to the first district; setUpData applies the saved index afterwards.
		mViewDistrict.setCurrentItem(0);
		area = areas[0];
	}

	/**
	 * 更新所选省份改变城市
	 */
	private void updateCities() {
		// An index past the province list keeps the previous province. A province with no cities
		// yields one blank city, so city is "" when updateAreas looks up districts.
		int pCurrent = mViewProvince.getCurrentItem();
		if (pCurrent < mProvinceDatas.length) {
			province = mProvinceDatas[pCurrent];
		}
		mCurrentProviceName = pCurrent;
		String[] cities = mCitisDatasMap.get(province);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		mViewCity.setCurrentItem(0);
		city = cities[0];
		updateAreas();
	}

	/**
	 * Persists wheel indexes, not names, so the next popup reopens at the same positions. The
	 * label is set without padding spaces. The server is then asked for schools in the new area.
	 */
	private void showSelectedResult() {
		PrefUtils.putInt("mCurrentProviceName", mCurrentProviceName, InformationActivity.this);
		PrefUtils.putInt("mCurrentCityName", mCurrentCityName, InformationActivity.this);
		PrefUtils.putInt("mCurrentDistrictName", mCurrentDistrictName, InformationActivity.this);
		et_area.setText(province +city + area);
		areaDialog.cancel();
		// 获取对应地区的自定义学校
		getSchoolInfo();
	}

	// 头像，拍照，相册，取消
	private void headDialog() {
		// Uses the same bottom layout settings as the area picker. The buttons are re-bound on
		// each open because the content view is replaced.
		View view = getLayoutInflater().inflate(R.layout.head_dialog_layout, null);
		// 设置Contentview
		dialog.setContentView(view, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.mypopwindow_anim_style);
		WindowManager.LayoutParams p = window.getAttributes();
		p.y = getWindowManager().getDefaultDisplay().getHeight();
		p.width = LayoutParams.MATCH_PARENT;
		p.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(p);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		bt_pz = (Button) view.findViewById(R.id.bt_pz);
		bt_pz.setOnClickListener(this);
		bt_xc = (Button) view.findViewById(R.id.bt_xc);
		bt_xc.setOnClickListener(this);
		bt_qx = (Button) view.findViewById(R.id.bt_qx);
		bt_qx.setOnClickListener(this);
	}

	// 权限
	private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 3;
	private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 4;

	/**
	 * A fresh target file is made before every attempt, even when permission is only requested.
	 * The camera needs both camera and read-storage grants; without them both are requested and
	 * nothing launches in this call.
	 */
	private void autoObtainCameraPermission() {
		saveFile();
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			if (CommonTools.hasSdcard()) {
				if (fileUri == null) {
					CommonTools.showShortToast(this, "无法创建照片文件");
					return;
				}
				imageUri = Uri.fromFile(fileUri);
				//通过FileProvider创建一个content类型的Uri
				if (Build.VERSION.SDK_INT >= 24) {
					imageUri = FileProvider.getUriForFile(InformationActivity.this, "com.obbelor.central.fileprovider", fileUri);
				}
				PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
			} else {
				CommonTools.showShortToast(InformationActivity.this, "设备没有SD卡！");
			}
		} else {
			// A true rationale means the user has already denied once, so a toast is shown before
			// asking again.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
				CommonTools.showShortToast(InformationActivity.this, "您已经拒绝过一次");
			}
			//摄像头权限、读存储权限
			String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
			ActivityCompat.requestPermissions(this, permissions, CAMERA_PERMISSIONS_REQUEST_CODE);
		}
	}

	/**
	 * Creates Constants.FILE_DIR and a UUID-named .png inside it. fileUri is set to null first, so
	 * a failed creation is visible to callers rather than leaving the previous file in place.
	 */
	private void saveFile() {
		FileUtils fileUtils = new FileUtils();
		// 创建文件夹
		fileUtils.creatSDDir(Constants.FILE_DIR);
		fileUri = null;
		// 图片文件
		try {
			fileUri = fileUtils.createFileInSDCard(UUID.randomUUID().toString() + ".png", Constants.FILE_DIR);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Without the read-storage grant only the request is made; the gallery opens only when the
	 * grant already exists.
	 */
	private void autoObtainStoragePermission() {
		saveFile();
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
			ActivityCompat.requestPermissions(this, permissions, STORAGE_PERMISSIONS_REQUEST_CODE);
		} else {
			// 有访问系统权限 直接进入选择界面
			PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
		}
	}

	@SuppressLint("SdCardPath")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Two independent blocks follow. Avatar steps run only on RESULT_OK, while picker replies
		// are matched by request code and their own result codes; sex, for example, returns
		// 131313.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// A gallery pick is turned into a file path and Uri (a content Uri from API 24), then
			// cropped into fileUri at 1:1, 400x400.
			case CODE_GALLERY_REQUEST:// 相册
				if (!CommonTools.hasSdcard()) {
					CommonTools.showShortToast(InformationActivity.this, "设备没有SD卡！");
					return;
				}
				// 剪切图片
				cropImageUri = Uri.fromFile(fileUri);
				Uri newUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
				if (android.os.Build.VERSION.SDK_INT >= 24) {
					newUri = FileProvider.getUriForFile(InformationActivity.this, "com.obbelor.central.fileprovider", new File(newUri.getPath()));
				}
				PhotoUtils.cropImageUri(this, newUri, cropImageUri, 1, 1, output_X, output_Y, CODE_RESULT_REQUEST);
				break;
			// The camera wrote to imageUri, which points at fileUri, so crop input and output are
			// the same file.
			case CODE_CAMERA_REQUEST:// 拍照
				// 剪切图片
				cropImageUri = Uri.fromFile(fileUri);
				PhotoUtils.cropImageUri(this, imageUri, cropImageUri, 1, 1, output_X, output_Y, CODE_RESULT_REQUEST);
				break;
			case CODE_RESULT_REQUEST:
				showImages();
				break;
			}
		}
		// 性别
		if (requestCode == 1122) {
			// Sex is applied only when SexActivity answers with its own result code.
			if (resultCode == 131313) {
				String one = data.getStringExtra("one"); // 调用getStringExtra()方法来获取Intent当中所传递的数据，传入的参数应该和前一个Activity中传入的键一致
				tv_sex.setText(one);
			}
			// 年龄
		} else if (requestCode == 2233) {
			if (resultCode == 141414) {
				String two = data.getStringExtra("two");
				tv_age.setText(two);
			}
			// 学校
		} else if (requestCode == 3344 && null != data) {
			String three = data.getStringExtra("three");
			school_Id = data.getStringExtra("three_id");
			tv_school.setText(three);
			// 修改学校重新获取班级
			tv_class.setText("");
			classId = 1;
			isIn = false;
			getClassInfo();
			// 年级
		}else if (requestCode == 1155&&null!=data) {
			// reType was set in onClick for the request just made. A grade change clears the class
			// the same way a school change does; a class pick stores the id returned under the
			// "gradeId" key.
			if (reType == 1) {
				gradeId = data.getIntExtra("gradeId", 0);
				String gName = data.getStringExtra("gName");
				graName = gName;
				tv_g.setText(gName);
				// 修改年级重新获取班级
				tv_class.setText("");
				className = "";
				classId = 1;
				isIn = false;
				getClassInfo();
			}else {
				classId = data.getIntExtra("gradeId", 0);
				String gName = data.getStringExtra("gName");
				className = gName;
				tv_class.setText(gName);
			}
		}
	}

	int reType;
	TextView tv_class;
	/**
	 * birth holds the chosen birthday in epoch seconds. birthString is what the save request
	 * sends, and it stays null until onNewIntent parses a birthday.
	 */
	private long birth;
	private String birthString;
	/**
	 * 提交数据
	 */
	private void submitInfo() {
		// Every field is read trimmed, so the padding spaces added in initView never reach the
		// checks or the server.
		nick = tx_nickname.getText().toString().trim();
		name1 = tx_name.getText().toString().trim();
		mobile = tx_phone.getText().toString().trim();
		Email = tx_email.getText().toString().trim();
		sex = tv_sex.getText().toString().trim();
		// Maps the label back to "1" or "0"; any other label keeps the previous sextype.
		if (sex.equals("男")) {
			sextype = "1";
		} else if (sex.equals("女")) {
			sextype = "0";
		}
		// This local area is the whole label text and goes out as "address"; the district field
		// this.area goes out as "area".
		String area = et_area.getText().toString().trim();
		goodcourse = et_goodcourse.getText().toString().trim();
		weakcourse = et_weakcurriculum.getText().toString().trim();
		school_name = tv_school.getText().toString().trim();
		// Checks stop at the first failure with a toast, in the order written. A 16-character
		// nickname fails at the second check, and the phone format is tested only after school,
		// grade and class are present.
		if (StringUtils.containsEmoji(nick)) {// 昵称是否有Emoji表情
			CommonTools.showShortToast(InformationActivity.this, "昵称不支持Emoji表情符号");
			return;
		} else if(nick.length() >num) {
			CommonTools.showShortToast(InformationActivity.this, "昵称超出15字数限制");
			return;
		}else if (name1.equals("")) {
			CommonTools.showShortToast(InformationActivity.this, "姓名不能为空");
			return;
		} else if (StringUtils.containsEmoji(name1)) {// 姓名是否有Emoji表情
			CommonTools.showShortToast(InformationActivity.this, "姓名不支持Emoji表情符号");
			return;
		} else if (name1.length() >num) {
			CommonTools.showShortToast(InformationActivity.this, "姓名超出15字数限制");
			return;
		} else if (mobile.equals("")) {
			CommonTools.showShortToast(InformationActivity.this, "手机号码为空");
			return;
		} else if (tv_school.getText().toString().equals("")) {
			CommonTools.showShortToast(InformationActivity.this, "请选择学校");
			return;
		} else if (tv_g.getText().toString().equals("")) {
			CommonTools.showShortToast(InformationActivity.this, "请选择年级");
			return;
		} else if (tv_class.getText().toString().equals("")) {
			CommonTools.showShortToast(InformationActivity.this, "请选择班级");
			return;
		} else if (!CommonTools.isPhoneNum(mobile)) {
			CommonTools.showShortToast(InformationActivity.this, "手机号码格式不正确");
			return;
		} else if (tv_age.getText().toString().trim().equals("")) {
			CommonTools.showShortToast(InformationActivity.this, "年龄不能为空");
			return;
		} else if (sex.equals("")) {
			CommonTools.showShortToast(InformationActivity.this, "性别不能为空");
			return;
		} else if (area.equals("")) {
			CommonTools.showShortToast(InformationActivity.this, "所属地区不能为空");
			return;
		} else if (!Email.equals("") && !CommonTools.isEmail(Email)) {
			Toast.makeText(InformationActivity.this, "您输入的邮箱格式错误，请重新输入", Toast.LENGTH_SHORT).show();
			return;
		}  else if (StringUtils.containsEmoji(goodcourse)) {// 擅长是否有Emoji表情
			CommonTools.showShortToast(InformationActivity.this, "擅长课程不支持Emoji表情符号");
			return;
		} else if(goodcourse.length() > num) {
			CommonTools.showShortToast(InformationActivity.this, "擅长课程超出15字数限制");
			return;
		} else if	 (StringUtils.containsEmoji(weakcourse)) {// 薄弱是否有Emoji表情
			CommonTools.showShortToast(InformationActivity.this, "薄弱课程不支持Emoji表情符号");
			return;
		} else if(weakcourse.length() > num) {
			CommonTools.showShortToast(InformationActivity.this, "薄弱课程超出15字数限制");
			return;

		} else {

			Map<String, Object> contentMap = new HashMap<String, Object>();
			contentMap.put("nic_name", nick);
			contentMap.put("realname", name1);
			contentMap.put("mobile", mobile);
			contentMap.put("email", Email);
			contentMap.put("birthday", birthString);
			contentMap.put("area", this.area);
			contentMap.put("province", province);
			contentMap.put("city", city);
			contentMap.put("sex", sextype);
			contentMap.put("address", area);// 所属地区
			contentMap.put("gradeId", gradeId);
			contentMap.put("classId", classId);
			Log.e("gradeId==", gradeId+"");
			Log.e("classId==", classId+"");
			Log.e("sextype", sextype);
			contentMap.put("goodcourse", goodcourse);
			contentMap.put("weakcourse", weakcourse);
			// An empty name or the not-found label sends "-1" for school_id, the same value
			// initView reads as not found.
			if (school_name.equals("") || school_name.equals("未找到学校")) {
				contentMap.put("school_id", "-1");
			} else {
				contentMap.put("school_id", school_Id);
			}
			String json = null;
			try {
				// The reply arrives in onCompleted as PERSONAL_INFO_SAVE; preferences are not
				// touched here. If UTF-8 is refused, the request is not sent.
				json = GsonUtil.convertObject2Json(contentMap);
				StringEntity stringEntiry = new StringEntity(json, "utf-8");
				CommonSend commonSend=CommonSend.getInstance(InformationActivity.this);
				commonSend.CommonHttpRequest(stringEntiry,UrlType.API_USER_INFO, null, null, InformationActivity.this, ActionType.PERSONAL_INFO_SAVE);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Crop output size passed to the cropper on both the gallery and camera paths.
	 */
	private static final int output_X = 400;
	private static final int output_Y = 400;

	/**
	 * Decodes the crop; a null result means nothing is shown or uploaded. The preview uses a
	 * compressed, rounded copy, while fileUri is rewritten from the original decoded bitmap as
	 * PNG, where the quality value 100 has no effect. That file path is then uploaded by an async
	 * task.
	 */
	private void showImages() {
		Bitmap photo = PhotoUtils.getBitmapFromUri(cropImageUri, this); // 检查照片是否为空
		if (photo == null) {
			return;
		}
		// 压缩后的图片
		Bitmap compressImage = ImageUtils.compressImage(photo);
		img_setting_head.setImageBitmap(PhotoUtils.toRoundCorner(compressImage, 250));// 圆角矩形// 显示
		// 图片上传
		FileOutputStream out = null;
		try {
			if (null != fileUri) {
				out = new FileOutputStream(fileUri);
				if (photo.compress(Bitmap.CompressFormat.PNG, 100, out)) {
					out.flush();
					out.close();
				}
				Log.i("file.getAbsolutePath()", fileUri.getAbsolutePath());
				//开启异步任务，把图片上传服务器
				new UploadFileTask(this).execute(fileUri.getAbsolutePath());
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queries schools for the chosen area under SCHOOL_INFO_SHOW, whose reply can open the
	 * not-found dialog. getSchool sends the same query under PERSONAL_SCHOOL_INFO, which only
	 * names the stored school.
	 */
	private void getSchoolInfo() {
		mProgressHUD = ProgressHUD.show(this, "正在加载……", false,
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						mProgressHUD.dismiss();
					}
				});
		CommonSend commonSend=CommonSend.getInstance(InformationActivity.this);
		String names[] = {"province","city","area"};
		String values[] = {province,city,area};
		commonSend.CommonHttpRequest(null, UrlType.API_getSchoolInfo, names, values, this, ActionType.SCHOOL_INFO_SHOW);

	}

	/**
	 * Built fresh on each call as a local dialog, separate from the avatar dialog field. Confirm
	 * calls TELPHONE through CommonTools and closes.
	 */
	private void schoolDialog() {
		// 创建对话框
		final Dialog dialog = new Dialog(this, R.style.dialog);// 创建Diaog 对象
		View view = getLayoutInflater().inflate(R.layout.school_dialog_layout, null);
		// 设置
		dialog.setContentView(view, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		dialog.onWindowAttributesChanged(p);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Button bt_qx = (Button) view.findViewById(R.id.button_qx);
		Button bt_qd = (Button) view.findViewById(R.id.button_qd);
		// 确定
		bt_qd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonTools.callFastPhone(InformationActivity.this, TELPHONE);
				dialog.dismiss();
			}
		});
		bt_qx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void getSchool() {
		CommonSend commonSend=CommonSend.getInstance(InformationActivity.this);
		String names[] = {"province","city","area"};
		String values[] = {province,city,area};
		commonSend.CommonHttpRequest(null, UrlType.API_getSchoolInfo, names, values, this, ActionType.PERSONAL_SCHOOL_INFO);
	}

	/**
	 * Sends school_Id and gradeId as they are at call time; callers update both before calling.
	 */
	private void getClassInfo() {
		CommonSend commonSend=CommonSend.getInstance(InformationActivity.this);
		String names[]= {"schoolId","gradeId"};
		String values[] = {school_Id,String.valueOf(gradeId)};
		commonSend.CommonHttpRequest(null, UrlType.API_GetClassInfo, names, values, this, ActionType.GetClassInfo);
	}

	public void onCompleted(String result, boolean isSuccess, ActionType type)
	{
		// Every request made by this screen reports here. A failed request closes the loading
		// indicator; a failed save or school lookup also shows a message.
		if (!isSuccess) {
			if (null != mProgressHUD && mProgressHUD.isShowing()) {
				mProgressHUD.dismiss();
			}
			if (type == ActionType.PERSONAL_INFO_SAVE || type == ActionType.SCHOOL_INFO_SHOW) {
				CommonTools.showShortToast(InformationActivity.this, "网络请求失败");
			}
			return;
		}
		// On success the reply is first read as a CodeBean for shared fields. A token, if present,
		// replaces the stored one, and a few account codes open dialogs; the switch below runs
		// afterwards in every case.
		CodeBean codeErr = GsonUtil.convertJson2Object(result, CodeBean.class, 65537);
		//保存token
		if (codeErr.getAccessToken()!=null){
			PrefUtils.putString(Constants.TOKEN, codeErr.getAccessToken(), this);
		}
		// 4201 and 4105 use alterDialog, which leads to login; 4041 and 4040 use
		// CommonTools.accountNotAvaiableDialog. isFinishing keeps a dialog off a closing activity.
		if (codeErr.getCode()==4201 ){//账号在其他设备登录
			String msg = getString(R.string.login_in_another);
			if (!isFinishing())
				alterDialog(msg);
		}else if (codeErr.getCode()==4105 ){//账号未登录
			String msg = getString(R.string.no_login);
			if (!isFinishing())
				alterDialog(msg);
		}else if (codeErr.getCode()==4041 ){
			String msg = getString(R.string.err_4041);
			if (!isFinishing())
				CommonTools.accountNotAvaiableDialog(this, msg);
		}else if (codeErr.getCode()==4040){
			String msg = getString(R.string.err_4040);
			if (!isFinishing())
				CommonTools.accountNotAvaiableDialog(this, msg);
		}
		switch (type) {
		// Finds the stored school id among the returned schools and shows its name, comparing ids
		// as strings: school_id 12 matches the stored "12". Codes other than 0 and 4113 leave the
		// label unchanged.
		case PERSONAL_SCHOOL_INFO:// 获取学校
			Log.e("getschool_result", result);
			SchoolInfoBean schoolInfo = GsonUtil.convertJson2Object(result, SchoolInfoBean.class, 65537);
			if (null != schoolInfo) {
				if (schoolInfo.getCode() == 0) {
					if (schoolInfo.getData() != null) {
						schoolNames = schoolInfo.getData();
						for (int i = 0; i < schoolNames.size(); i++) {
							SchoolName school = schoolNames.get(i);
							String schoolId = PrefUtils.getString(Constants.SCHOOL_ID, "", this);
							if (schoolId.equals(school.getSchool_id()+"")) {
								String school_Name = school.getSchool_name();
								tv_school.setText(school_Name);
							}
						}
					}
				} else if (schoolInfo.getCode() == 4113) {
					tv_school.setText("未找到学校");
				}
			}
			break;
		case GetClassInfo:
			if (null != mProgressHUD && mProgressHUD.isShowing()) {
				mProgressHUD.dismiss();
			}
			Log.e("GetClassInfo", result);
			// The raw reply is cached as class JSON every time; it is parsed only while isIn is
			// true. If no entry matches classId, the label keeps its previous text.
			PrefUtils.putString(Constants.ClassJson,result,this);//保存班级json
			if (isIn) {
				GradeItem gradeItem = GsonUtil.convertJson2Object(result, GradeItem.class, 65537);
				if (null != gradeItem) {
					if (null != gradeItem.getData()) {
						gList.clear();
						gList.addAll(gradeItem.getData());
						gList.add(new GradeItem.DataEntity("", Constants.NO_FIND_CLASSID, "未找到班级"));
						for (int i = 0; i < gList.size(); i++) {
							if (classId == gList.get(i).getId()) {
								className = gList.get(i).getName();
								classId = gList.get(i).getId();
								tv_class.setText(className);
							}
						}
					}else {
						tv_class.setText("");
						classId = Constants.NO_FIND_CLASSID;
					}
				}else {
					tv_class.setText("");
					classId = Constants.NO_FIND_CLASSID;
				}
			}
			break;
		// Runs when the server accepts the save. The fields as entered are saved and the screen closes.
		case PERSONAL_INFO_SAVE:// 个人信息保存
			Log.e("post_info_result", result);
			// A non-zero code shows the failure toast and leaves the screen open, with nothing
			// saved.
			if (codeErr.getCode() != 0) {
				CommonTools.showShortToast(InformationActivity.this, "保存失败");
				break;
			}
			PrefUtils.putString(Constants.NICK_NAME, nick, InformationActivity.this);
			// The age saved is the field set by initView or onNewIntent, not the label text.
			PrefUtils.putString(Constants.AGE, age, InformationActivity.this);
			PrefUtils.putString(Constants.MOBILE, mobile, InformationActivity.this);
			PrefUtils.putString(Constants.EMAIL, Email, InformationActivity.this);
			PrefUtils.putString(Constants.SEX, sextype, InformationActivity.this);

			PrefUtils.putString(Constants.REAL_NAME, name1, InformationActivity.this);// 姓名
			// The address is rebuilt from the wheel fields in the same "province-city-area" form
			// that initView splits.
			PrefUtils.putString(Constants.ADDRESS, province+ "-" +city + "-"+area,InformationActivity.this);// 地址
			PrefUtils.putString(Constants.GOOD_COURSE, goodcourse, InformationActivity.this);
			PrefUtils.putString(Constants.WEAK_COURSE, weakcourse, InformationActivity.this);
			PrefUtils.putString(Constants.SCHOOL_ID, school_Id, InformationActivity.this);// 学校
			PrefUtils.putInt(Constants.GRADEID, gradeId, this);
			PrefUtils.putInt(Constants.ClassId, classId, this);
			CommonTools.showShortToast(InformationActivity.this, "保存成功");
			// Sends a broadcast with action HEAD_RESULT, then stores the FLUSH_COURSE flag with
			// its own name as the value.
			Intent intent1 = new Intent();
			intent1.setAction(Constants.HEAD_RESULT);
			sendBroadcast(intent1);
			PrefUtils.putString(Constants.FLUSH_COURSE,Constants.FLUSH_COURSE, this);
			finish();
			break;
		case SCHOOL_INFO_SHOW:// 选择所属地区获取学校
			mProgressHUD.dismiss();
			Log.e("getschool_result", result);
			SchoolInfoBean schoolInfo1 = GsonUtil.convertJson2Object(result, SchoolInfoBean.class, 65537);
			if (null != schoolInfo1) {
				// 4113 shows the not-found label and the call dialog; any other code clears the
				// school label so a school is picked again.
				if (schoolInfo1.getCode() == 4113) {
					tv_school.setText("未找到学校");
					schoolDialog();
				}else {
					tv_school.setText("");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A prompt that cannot be cancelled. Confirm broadcasts action "MainActivity", opens
	 * LoginActivity and finishes this screen; cancel only closes the prompt.
	 */
	private void alterDialog(String msg) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("提示");
		alertDialog.setMessage(msg);
		alertDialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dia, int which) {
				Intent i = new Intent();
				i.setAction("MainActivity");
				sendBroadcast(i);
				Intent intent = new Intent(InformationActivity.this, LoginActivity.class);
				startActivity(intent);
				dia.dismiss();
				finish();
			}
		});
		alertDialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dia, int which) {
				dia.dismiss();
			}
		});
		alertDialog.setCancelable(false);
		alertDialog.create().show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Session tracking for the analytics agent, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// EditText限制输入Emoji表情字符
	class EditChange implements TextWatcher {

		/**
		 * Each watcher holds its own field; onTextChanged maps that field back to its live
		 * Editable.
		 */
		EditText edt;

		public EditChange(EditText l_edt) {
			edt = l_edt;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Editable editable = null;
			if (edt == tx_nickname) {
				editable = tx_nickname.getText();
			} else if (edt == tx_name) {
				editable = tx_name.getText();
			} else if (edt == et_goodcourse) {
				editable = et_goodcourse.getText();
			} else if (edt == et_weakcurriculum) {
				editable = et_weakcurriculum.getText();
			}
			// 判断是否有Emoji表情字符
			if (StringUtils.containsEmoji(String.valueOf(s))) {
				CommonTools.showShortToast(InformationActivity.this, "不支持输入Emoji表情符号");
			} else if (editable.length() > num) {
				CommonTools.showShortToast(InformationActivity.this, "超出15字数限制");
				int selEndIndexo = Selection.getSelectionEnd(editable);
				String str = editable.toString();
				String newStr = str.substring(0, num);
				if (edt == tx_nickname) {
					// setText runs this watcher again with 15 characters, which passes the length
					// check, so the cut does not repeat.
					tx_nickname.setText(newStr);
					editable = tx_nickname.getText();
				} else if (edt == tx_name) {
					tx_name.setText(newStr);
					editable = tx_name.getText();
				} else if (edt == et_goodcourse) {
					et_goodcourse.setText(newStr);
					editable = et_goodcourse.getText();
				} else if (edt == et_weakcurriculum) {
					et_weakcurriculum.setText(newStr);
					editable = et_weakcurriculum.getText();
				}
				int newLength = editable.length();
				if (selEndIndexo > newLength) {
					selEndIndexo = editable.length();
				}
				Selection.setSelection(editable, selEndIndexo);
			}
		}

		/**
		 * Required by TextWatcher; nothing is done before or after the change.
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
