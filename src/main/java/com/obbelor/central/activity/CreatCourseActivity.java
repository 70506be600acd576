/*
 * Lets the user post a course request made of a course name, a three-level course category picked
 * on cascading wheels, and a detail text with a countdown from 300. onCreate finds the views,
 * registers the activity as listener on the three wheels and fills them through setUpData. Tapping
 * the category row opens the wheel panel, and its confirm button writes the picked names and the
 * third-level id into course_category_id. The complete button checks the inputs and posts them as
 * JSON, and replies arrive in onCompleted, which stores any access token, branches on ActionType
 * and answers several error codes with dialogs.
 */
package com.obbelor.central.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.centra.wheel.OnWheelChangedListener;
import com.obbelor.centra.wheel.WheelView;
import com.obbelor.centra.wheel.adapter.ArrayWheelAdapter;
import com.obbelor.central.R;
import com.obbelor.central.adapter.CreateCourseAdapterOne;
import com.obbelor.central.adapter.CreateCourseAdapterTwo;
import com.obbelor.central.entity.CodeBean;
import com.obbelor.central.entity.CourseCategoryBean;
import com.obbelor.central.entity.DateBean;
import com.obbelor.central.entity.TwoCategory;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.NetWorkHelper;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 创建需求
 */
public class CreatCourseActivity extends BaseActivity implements OnClickListener, OnItemClickListener,OnWheelChangedListener {

	private LinearLayout lin_creatcourse_back; //返回键
	private TextView spinner_type; //课程类型
	private EditText et_course_name; //课程名称
	private EditText et_detail_info; //详细信息
	private Button bt_complete; // 完成按钮
	
	/**
	 * Shows how many of the num characters are left for the detail text.
	 */
	private TextView hasnum;
	/**
	 * Limit used by the countdown and the shake warning; it is only compared against the text
	 * length, so the countdown goes below zero if longer text is accepted.
	 */
	private int num = 300;
	
	private TextView conform;
	
	private PopupWindow mPopupWindow;
	private PopupWindow tPopupWindow;
	private String course_category_id; // 下级课程类型id
	private ListView mListView;
	private ListView tListView;
	private CreateCourseAdapterOne oneAdapter;
	private CreateCourseAdapterTwo twoAdapter;
	private RelativeLayout rel_course; //选择课程类型布局
	
	/**
	 * Index into cBean.getData() for the picked first-level category, set in onItemClick as the
	 * item's id minus one.
	 */
	private int parentId;
	/**
	 * Last reply parsed in onCompleted; showCourseTypepopuwindowTwo reads its data list, so it
	 * must be loaded before that popup opens.
	 */
	private CourseCategoryBean cBean;
	/**
	 * First-level categories shown by the first popup, replaced when a SECOND_COURSE_CLASSIFY
	 * reply succeeds.
	 */
	private List<DateBean> dateBeans = null;
	private RelativeLayout rel_creat;
	private InputMethodManager mInputMethodManager;   //软键盘工具类
	private String pw;
	private String sign1;
	
	/**
	 * Values the orginType extra is matched against after a successful post; each picks which
	 * broadcast action is sent.
	 */
	private final int ORIGN_SEARCH_COURSE_CODE = 1;
	private final int ORIGN_MESSAGE_CODE = 2;
	private final int ORIGN_MORE_COURSE_CODE = 3;
	private final int ORIGN_MORE_OUT_COURSE_CODE = 4;
	
	/**
	 * Kept as a string from the Intent and parsed with Integer.parseInt only after a successful
	 * post.
	 */
	private String orginType;
	/**
	 * Second-level list of the picked first-level category, kept so onItemClick can map a row
	 * position back to its id.
	 */
	private List<TwoCategory> twoCategories;

	// 等待框
	private ProgressHUD mProgressHUD;
	// 课程类别的级联数据源
    private WheelView mViewSub1;
    private WheelView mViewSub2;
    private WheelView mViewSub3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏 Title
		setContentView(R.layout.creat_course_layout);
		mInputMethodManager=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// initView must run before setUpListener and setUpData, because both use the wheel fields
		// it looks up.
		initView();
		setUpListener();
		setUpData();
		orginType = getIntent().getStringExtra("orginType");
		
		StatusBarCompat.setTopViewLayout(this);
		StatusBarCompat.setStatusBarColor(this);
	}
	
	private void initView() {
		hasnum = (TextView)findViewById(R.id.hasnum);
		
		hasnum.setText(num+"");
		
		rel_creat = (RelativeLayout) findViewById(R.id.rel_creat);
		// Making the root layout focusable and focused on touch takes focus away from the text
		// fields; returning false lets the touch go on to other handlers.
		rel_creat.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rel_creat.setFocusable(true);
				rel_creat.setFocusableInTouchMode(true);
				rel_creat.requestFocus();
				return false;
			}
		});
		
		lin_creatcourse_back =(LinearLayout)findViewById(R.id.lin_creatcourse_back);
		lin_creatcourse_back.setOnClickListener(this);
		
		bt_complete = (Button) findViewById(R.id.bt_complete);
		bt_complete.setOnClickListener(this);
		
		et_course_name = (EditText) findViewById(R.id.et_course_name);
		et_detail_info = (EditText) findViewById(R.id.et_detail_info);
		// With setSingleLine(false) and no horizontal scrolling, long detail text wraps onto new
		// lines.
		et_detail_info.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);  
		et_detail_info.setSingleLine(false);
		et_detail_info.setHorizontallyScrolling(false);
		
		spinner_type = (TextView) findViewById(R.id.spinner_type);
		
		
		dateBeans = new ArrayList<DateBean>();
		
		rel_course = (RelativeLayout) findViewById(R.id.rel_course);
		rel_course.setOnClickListener(this);
		
		conform =(TextView)findViewById(R.id.conform);
		conform.setOnClickListener(this);
		
		// 显示剩余字数，达到300字时抖动提示
		et_detail_info.addTextChangedListener(new TextWatcher() {
		     private CharSequence temp;
		     
		     @Override
		     public void onTextChanged(CharSequence s, int start, int before, int count) {
		      // Keeps the latest text so afterTextChanged can compare its length with the limit.
		      temp = s;
		     }
		     
		     @Override
		     public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		      
		     }
		     
		     @Override
		     public void afterTextChanged(Editable s) {
		
		   // Example: with 12 characters typed the label shows 300 - 12 = 288.
		   int number = num - s.length();
		   hasnum.setText("" + number);
		   
		   // Once the text reaches 300 characters the field shakes, and the cursor is put back at
		   // the end of the text.
		   if (temp.length() >= num) {  
			    Animation shake = AnimationUtils
						.loadAnimation(CreatCourseActivity.this, R.anim.shake);
				et_detail_info.startAnimation(shake);
				
		    	// 光标移到末尾
		        et_detail_info.setSelection(s.length());
		   }
		    }
		   });
		
		
		mViewSub1 = (WheelView) findViewById(R.id.mViewSub1);
		mViewSub2 = (WheelView) findViewById(R.id.mViewSub2);
		mViewSub3 = (WheelView) findViewById(R.id.mViewSub3);
		
		//设置背景透明
		mViewSub1.setBackgroundColor(getResources().getColor(R.color.transparent));
		mViewSub2.setBackgroundColor(getResources().getColor(R.color.transparent));
		mViewSub3.setBackgroundColor(getResources().getColor(R.color.transparent));	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_creatcourse_back:
			
			//返回
			finish();
			
			break;
			
		// 选择课程类别完成按钮	
		case R.id.conform:
			
			// Label is built from the three current names, e.g. "A-B-C"; an empty level shows as
			// an empty part such as "A--".
			spinner_type.setText(mCurrentOneName + "-" + mCurrentTwoName + "-" + mCurrentThreeName);
			
			((LinearLayout)findViewById(R.id.select_layout)).setVisibility(View.GONE);
			
			findViewById(R.id.view_line).setVisibility(View.GONE);
			
			conform.setVisibility(View.GONE);
			
			// The third-level name is looked up in the id map; when no id is found,
			// course_category_id keeps its earlier value.
			mCurrentThreeTreeId = mThreeIdDatasMap.get(mCurrentThreeName);
			if (mCurrentThreeTreeId != null) {
				course_category_id = mCurrentThreeTreeId;
				Log.e("三级course_category_id", mCurrentThreeTreeId);
			}
			
			break;
			
		// 选择课程类别
		case R.id.rel_course:
			
			// The keyboard is hidden first so it does not cover the wheel panel that becomes
			// visible.
			hideKeyBord(this);
			((LinearLayout)findViewById(R.id.select_layout)).setVisibility(View.VISIBLE);
			
			findViewById(R.id.view_line).setVisibility(View.VISIBLE);
			
			conform.setVisibility(View.VISIBLE);
			
			break;
			
			
		// 完成按钮	
		case R.id.bt_complete:
			
			// Hides the keyboard before the checks in putUserDemend run.
			hideKeyBord(this);
			
			putUserDemend();//提交用户需求
			
			break;
			
		default:
			
			break;
		}
	}
	
	/**
	 * 设置监听器
	 */
	private void setUpListener() {
		//添加change事件
		mViewSub1.addChangingListener(this);
		//添加change事件
		mViewSub2.addChangingListener(this);
		//添加change事件
		mViewSub3.addChangingListener(this);
	}
	
	/**
	 * 设置课程类别的级联数据
	 */
	private void setUpData() {
		initSubDatas();
		// Only the first wheel gets its adapter here; updateCities gives the second and third
		// wheels theirs from the first wheel's current item.
		mViewSub1.setViewAdapter(new ArrayWheelAdapter<String>(this, mOneSubDatas));
		// 设置可见条目数量
		mViewSub1.setVisibleItems(7);
		mViewSub2.setVisibleItems(7);
		mViewSub3.setVisibleItems(7);
		// After these calls all three current names point at the first entries, so
		// course_category_id starts with the id of the first third-level name when the map has
		// one.
		updateCities();
		updateAreas();
		
		if (mCurrentThreeTreeId != null) {
			course_category_id = mCurrentThreeTreeId;
			Log.e("三级course_category_id", mCurrentThreeTreeId);
		}
	}
	
	/**
	 * 滚轮view变化事件
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Changing a wheel resets every wheel below it: wheel one runs updateCities, which also
		// runs updateAreas, and wheel two runs updateAreas.
		if (wheel == mViewSub1) { // 改变一级课程类别
			updateCities();
		} else if (wheel == mViewSub2) { // 改变二级课程类别
			updateAreas();
		} else if (wheel == mViewSub3) { // 改变三级课程类别
			// Example: moving the third wheel to index 2 takes
			// mThreeDatasMap.get(mCurrentTwoName)[2]; when the second level is the empty sentinel
			// the name stays "".
			mCurrentThreeName = mCurrentTwoName.equals("") ? "" : mThreeDatasMap.get(mCurrentTwoName)[newValue];
			mCurrentThreeTreeId = mThreeIdDatasMap.get(mCurrentThreeName);
			if (mCurrentThreeTreeId != null) {
				course_category_id = mCurrentThreeTreeId;
				Log.e("三级course_category_id", mCurrentThreeTreeId);
			}
		}
	}

	/**
	 * 根据当前的二级课程类别，更新三级课程类别显示
	 */
	private void updateAreas() {
		// Reads the second wheel's position, which updateCities has just set to 0 when the first
		// level changed.
		int pCurrent = mViewSub2.getCurrentItem();
		// When the first-level name has no second-level entry, "" stands for the second level and
		// the third wheel gets a single blank item.
		if (!mTwoDatasMap.containsKey(mCurrentOneName)) {
			mCurrentTwoName = "";
		} else {
			mCurrentTwoName = mTwoDatasMap.get(mCurrentOneName)[pCurrent];
		}
		String[] areas = mCurrentTwoName.equals("") ? new String[] { "" } : mThreeDatasMap.get(mCurrentTwoName);
		mViewSub3.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		// The third wheel is reset to its first row, and mCurrentThreeName is set to match it.
		mViewSub3.setCurrentItem(0);
		if (mCurrentTwoName.equals("")) {
			mCurrentThreeName = "";
		} else {
			mCurrentThreeName = mThreeDatasMap.get(mCurrentTwoName)[0];
		}
	}

	/**
	 * 根据当前的一级课程类别，更新二级课程类别显示
	 */
	private void updateCities() {
		int pCurrent = mViewSub1.getCurrentItem();
		// mOneSubDatas is indexed directly by the wheel position.
		mCurrentOneName = mOneSubDatas[pCurrent];
		String[] cities = mTwoDatasMap.get(mCurrentOneName);
		// A first level with no second-level list still gets one blank row, so the wheel is never
		// given a null array.
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewSub2.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		mViewSub2.setCurrentItem(0);
		updateAreas();
	}
	
	/**
	 * 显示一级课程类型
	 * @param parent
	 */
	private void showCourseTypepopuwindow(View parent) {
		View childView = LayoutInflater.from(this).inflate(R.layout.list_select_type_popupwindow_common, null);
		mPopupWindow = new PopupWindow(childView);
		// Matches the popup width to the category row; getWidth is 0 until that row has been laid
		// out.
		mPopupWindow.setWidth(rel_course.getWidth()); // 设置popuwindow窗口宽度与课程类型布局同宽
		mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		mPopupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.gainsboro));
		// Shown right below the view passed in.
		mPopupWindow.showAsDropDown(parent);
		mPopupWindow.update();
		mListView = (ListView) childView.findViewById(R.id.lv_select_type);
		oneAdapter = new CreateCourseAdapterOne(this, dateBeans);
		mListView.setAdapter(oneAdapter);
		mListView.setOnItemClickListener(this);
	}


	
	/**
	 * 显示二级课程类型
	 * @param parent
	 */
	private void showCourseTypepopuwindowTwo(View parent) {
		View childView = LayoutInflater.from(this).inflate(R.layout.list_select_type_popupwindow_common, null);
		tPopupWindow = new PopupWindow(childView);
		tPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		tPopupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		tPopupWindow.setFocusable(true);
		tPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.gainsboro));
		tPopupWindow.showAsDropDown(parent);
		tPopupWindow.update();
		tListView = (ListView) childView.findViewById(R.id.lv_select_type);
		// The second-level list comes from the first-level entry at parentId, so a first-level
		// item must have been picked and cBean loaded.
		twoCategories = (cBean.getData().get(parentId).getSubCategory());
		twoAdapter = new CreateCourseAdapterTwo(this, twoCategories);
		tListView.setAdapter(twoAdapter);
		tListView.setOnItemClickListener(this);
	}
	
	/**
	 * 点击屏幕区域自动隐藏软键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On a touch-down that no child view consumed, the keyboard of the focused view is hidden,
		// if that view is attached to a window.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null) {
				if (this.getCurrentFocus().getWindowToken() != null) {
					mInputMethodManager.hideSoftInputFromWindow(this
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * 获取所有的课程类型
	 */
	private void getCourseCategory() {
		// Asks for the course category tree; the reply comes back in onCompleted as
		// SECOND_COURSE_CLASSIFY.
		CommonSend.getInstance(this).CommonHttpRequest(null, UrlType.API_GetCourseCategory, null, null, this, ActionType.SECOND_COURSE_CLASSIFY);
	}

	/**
	 * 提交用户需求
	 */
	private void putUserDemend() {
		// The progress dialog opens before the checks, so every early return below dismisses it
		// again.
		mProgressHUD = ProgressHUD.show(this, "正在加载……", false, new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				mProgressHUD.dismiss();
			}
		});
		// Checks run in order: network, course name, category label, detail text; the first
		// failing one shows its toast and stops.
		if (!NetWorkHelper.isNetworkConnected(this)) {
			CommonTools.showShortToast(this, "没有网络！");
			mProgressHUD.dismiss();
			return;
		}
		if (et_course_name.getText().toString().equals("")) {
			CommonTools.showShortToast(this, "我想上的课不能为空！");
			mProgressHUD.dismiss();
			return;
		}
		if (spinner_type.getText().toString().equals("")) {
			CommonTools.showShortToast(this, "课程类型不能为空！");
			mProgressHUD.dismiss();
			return;
		}
		if (et_detail_info.getText().toString().equals("")) {
			CommonTools.showShortToast(this, "需求描述不能为空！");
			mProgressHUD.dismiss();
			return;
		}
		String reName = et_course_name.getText().toString();
		String reInfo = et_detail_info.getText().toString();
		
		Log.e("requirements_name", reName);	
		
		Map<String, Object> pMaps = new HashMap<String, Object>();
		pMaps.put("requirements_name", reName);
		// Sent as a number, so course_category_id must hold a digit string at this point.
		pMaps.put("course_category_id", Integer.parseInt(course_category_id));
		pMaps.put("detail_info", reInfo);
		
		Log.e("detail_info", reInfo);	
		Log.e("course_category_id", course_category_id);	
		try {
			// The map is sent as a UTF-8 JSON body; the reply arrives in onCompleted as
			// FORWARD_DEMAND.
			StringEntity entity = new StringEntity(GsonUtil.convertObject2Json(pMaps), "utf-8");
			CommonSend.getInstance(this).CommonHttpRequest(entity, UrlType.API_AddUserDemand, null, null, this, ActionType.FORWARD_DEMAND);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	public void onCompleted(String results, boolean isSuccess, ActionType actionType) {
		if (!isSuccess) {
			
			// 数据加载失败顺便把等待框也消掉
			if (mProgressHUD != null) {
				mProgressHUD.dismiss();
			}
			return;
		}
		
		// Both reply types are first parsed as CourseCategoryBean, so the token and the code are
		// read the same way for each.
		cBean = (CourseCategoryBean) GsonUtil.convertJson2Object(results, CourseCategoryBean.class, 65537);
		if (cBean == null) {
			if (mProgressHUD != null) {
				mProgressHUD.dismiss();
			}
			return;
		}
		if (cBean.getAccessToken() != null) {
			PrefUtils.putString(Constants.TOKEN, cBean.getAccessToken(), this);
		}
		
		// Any non-zero code closes the progress dialog here; on code 0 it is closed only in the
		// FORWARD_DEMAND branch.
		if (cBean.getCode() != 0 && mProgressHUD != null) {
			mProgressHUD.dismiss();
		}
		
		if (cBean.getCode() == 0) {
			
			switch (actionType) {
			
			// 课程类型
			case SECOND_COURSE_CLASSIFY:
				
				Log.e("result", results);
				
				if (cBean != null) {
					String accessToken = cBean.getAccessToken();
					if (accessToken != null) {
						PrefUtils.putString(Constants.TOKEN, accessToken, CreatCourseActivity.this);
					}
					if (cBean.getCode() == 0) {
						if (cBean.getData() != null) {
							// Replaces the first-level list only when the reply carries data.
							dateBeans = (cBean.getData());
						}
					}
				}
				
				break;
				
			// 需求	
			case FORWARD_DEMAND:
				
				// The same reply is parsed again as CodeBean to read its own code before the
				// screen is left.
				CodeBean upload = (CodeBean) GsonUtil.convertJson2Object(results, CodeBean.class, 65537);
				if (upload.getCode() == 0) {
					mProgressHUD.dismiss();
					
					Intent pIntent = new Intent();
					// Example: orginType "2" sends the "Refresh" broadcast; a number outside 1 to
					// 4 sends none but still opens the needs list.
					int originType = Integer.parseInt(orginType);
					switch (originType) {
					case ORIGN_SEARCH_COURSE_CODE:
						
						pIntent.setAction("SearchResultReceiver");
						sendBroadcast(pIntent);
						break;
					case ORIGN_MESSAGE_CODE:
						
						pIntent.setAction("Refresh");
						sendBroadcast(pIntent);
						
						break;
					case ORIGN_MORE_COURSE_CODE:
						
						pIntent.setAction("MoreInsideCourseReceiver");
						sendBroadcast(pIntent);
						
						break;
					case ORIGN_MORE_OUT_COURSE_CODE:
						
						pIntent.setAction("MoreOutsideCourseReceiver");
						sendBroadcast(pIntent);
						
						break;
	
					default:
						break;
					}
					
					// After the broadcast, the needs list opens and this screen closes.
					startActivity(new Intent().setClass(this, MyNeedsActivity.class));
					finish();	
				}
				
				break;

			default:
				break;
			}
		} else if (cBean.getCode() == 4201) {
			String errmsg = getString(R.string.login_in_another);
			// Dialogs are shown only while the activity is not finishing, so none is attached to a
			// window that is going away.
			if (!isFinishing())
				alterDialog(errmsg);
		} else if(cBean.getCode() == 4105){
			String errmsg = getString(R.string.no_login);
			if (!isFinishing())
				alterDialog(errmsg);
		} else if (cBean.getCode() == 4041) {
			String errmsg = getString(R.string.err_4041);
			if (!isFinishing())
				accountNotAvaiableDialog(errmsg);
			// Unlike the other error codes handled here, this branch dismisses the progress dialog
			// a second time.
			if (mProgressHUD != null)
				mProgressHUD.dismiss();
		} else if (cBean.getCode() == 4040) {
			String errmsg = getString(R.string.err_4040);
			if (!isFinishing())
				CommonTools.accountNotAvaiableDialog(this, errmsg);
		}
	}

    /**
     * 账户不可用时的提示对话框
     * @param errmsg
     */
	public void accountNotAvaiableDialog(String errmsg) {
		// Dialog with a single button that closes the dialog and then this activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(errmsg);
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/** 
	 * 弹出对话框 
	 */  
	private void alterDialog(String page) {  
		// Confirm sends the "MainActivity" broadcast, opens LoginActivity and closes this screen;
		// cancel only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(page);
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent loginOut2 = new Intent();
                loginOut2.setAction("MainActivity");
                sendBroadcast(loginOut2);
                Intent login = new Intent(CreatCourseActivity.this, LoginActivity.class);
                startActivity(login);
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
        // Not cancelable, so back or an outside touch cannot close the dialog; one of the two
        // buttons must be used.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
	}  

	/**
	 * listview的条目点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 课程类型一级
		if (parent == mListView) {
			

			// Example: a first-level item with id 3 gives parentId 2, the index into
			// cBean.getData().
			parentId = dateBeans.get(position).getId()-1;
			spinner_type.setText(dateBeans.get(position).getName());
			mPopupWindow.dismiss();
			
		} 
		//二级
		else if (parent == tListView) {
			
			// For a second-level pick the id is stored straight from the list item, without the
			// third-level lookup used by the wheels.
			course_category_id=String.valueOf(twoCategories.get(position).getId());
			
			tPopupWindow.dismiss();
		}
		
	}
	
	@Override
	public void onResume() {
 		super.onResume();
 		
 		// Pairs with MobclickAgent.onPause below so the analytics session covers the time this
 		// screen is in the foreground.
 		MobclickAgent.onResume(this);
 		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
		
	}
}
