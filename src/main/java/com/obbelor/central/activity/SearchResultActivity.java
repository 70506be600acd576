/*
 * Shows search results in three tabs, course, organisation and teacher, each a fragment created on
 * first use inside R.id.content. A query comes from the "name" and "category_treeId" intent
 * extras, or from the edit field's search key. With a category id, results show at once; otherwise
 * the field opens for typing. The searchValues array is shared through the SearchBack methods
 * onSetValue and onGetValue. A broadcast with the action "SearchResultReceiver" closes the screen.
 * Its receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.obbelor.central.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.back.SearchBack;
import com.obbelor.central.fragment.SearchCourseFragment;
import com.obbelor.central.fragment.SearchOrgFragment;
import com.obbelor.central.fragment.SearchTeacherFragment;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class SearchResultActivity extends FragmentActivity implements
		View.OnClickListener, SearchBack {
	private TextView btn_search_down;
	private RelativeLayout layout_cover;
	private EditText et_find_allcourse;
	private TextView tv_find_allcourse;
	private LinearLayout btn_back;
	private String searchName;
	private String category_treeId;
	private FragmentManager fragmentManager;
	private SearchCourseFragment searchcoursefragment;
	private SearchOrgFragment searchorgfragment;
	private SearchTeacherFragment searchteacherfragment;
	public PopupWindow popupWindow;
	public RelativeLayout rl_org, rl_teacher, rl_course;
	/**
	 * Created in initView before requestFoucs can first schedule the delayed keyboard task on it.
	 */
	private Timer timer;
	public final int SEARCH_COURSE_INSIDE = 1;// 搜索课程
	public final int SEARCH_ORG = 4;// 搜索机构
	public final int SEARCH_TEACHER = 5;// 搜索名师
	/**
	 * Slot 0 holds the search name and slot 1 the category tree id; both start empty, not null.
	 */
	String[] searchValues = new String[] { "", "" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_searchresult);
		Intent intent = getIntent();
		// Each extra is read into both the array and its field, and a missing extra becomes "", so
		// later equals calls never see null.
		searchValues[0] = intent.getStringExtra("name") == null ? ""
				: intent.getStringExtra("name");
		searchName = intent.getStringExtra("name") == null ? ""
				: intent.getStringExtra("name");
		searchValues[1] = intent.getStringExtra("category_treeId") == null ? ""
				: intent.getStringExtra("category_treeId");
		category_treeId = intent.getStringExtra("category_treeId") == null ? ""
				: intent.getStringExtra("category_treeId");
		initView();
		// The receiver is registered after initView, so a close broadcast cannot arrive before the
		// views exist.
		RegisterMainActivityReceiver();
	}

	private void initView() {
		btn_search_down = (TextView) findViewById(R.id.btn_search_down);
		btn_search_down.setOnClickListener(this);
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		tv_find_allcourse = (TextView) findViewById(R.id.tv_find_allcourse);
		tv_find_allcourse.setOnClickListener(this);
		tv_find_allcourse.setText(searchName);
		layout_cover = (RelativeLayout) findViewById(R.id.layout_cover);
		et_find_allcourse = (EditText) findViewById(R.id.et_find_allcourse);
		et_find_allcourse.setOnEditorActionListener(new MyEditTextListener());
		fragmentManager = getSupportFragmentManager();
		StatusBarCompat.setTopViewLayout(this);
		StatusBarCompat.setStatusBarColor(this);
		 timer = new Timer();
		// A non-empty category id skips typing: isSearch is set before setTabSelection so it
		// builds fragments instead of returning early, and nowPage is still 0, so the course tab
		// opens.
		if (category_treeId != null && !category_treeId.equals("")) {
			isSearch = true;
			tv_find_allcourse.setVisibility(View.VISIBLE);
			layout_cover.setVisibility(View.GONE);
			et_find_allcourse.setVisibility(View.GONE);
			tv_find_allcourse.setText(searchName);
			et_find_allcourse.setText(searchName);
			setTabSelection(nowPage);
		} else {
			tv_find_allcourse.setVisibility(View.GONE);
			layout_cover.setVisibility(View.VISIBLE);
			et_find_allcourse.setVisibility(View.VISIBLE);
			requestFoucs();
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Back drops the array reference and resets the cached tree id to "" before closing,
			// so a later screen does not inherit this category.
			searchValues = null;
			LocalCache.getInstance().setTreeId("");
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void requestFoucs() {
		et_find_allcourse.setFocusable(true);
		et_find_allcourse.requestFocus();
   
		// The task runs on the Timer's own thread about 200 ms later and asks the input method to
		// show the keyboard for the edit field.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_find_allcourse, 0);
			}

		}, 200);// 设置0.2秒后弹出软键盘，保证软键盘现实时触碰不到输入焦点

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			searchValues = null;
			LocalCache.getInstance().setTreeId("");
			finish();
			break;
		case R.id.btn_search_down:
			// rl_org, rl_teacher and rl_course are created inside popWindow, so listeners can only
			// be attached after it runs, and again for every new popup.
			popWindow(v);
			rl_org.setOnClickListener(this);
			rl_teacher.setOnClickListener(this);
			rl_course.setOnClickListener(this);
			break;
		case R.id.rl_org:
			// Rows map to tab indexes: organisation 1, teacher 2, course 0; each choice also
			// dismisses the popup.
			setTabSelection(1);
			popupWindow.dismiss();
			break;
		case R.id.rl_teacher:
			setTabSelection(2);
			popupWindow.dismiss();
			break;
		case R.id.rl_course:
			setTabSelection(0);
			popupWindow.dismiss();
			break;
		case R.id.tv_find_allcourse:
			// Tapping the result label returns to editing and empties both search values, so the
			// name and category from the intent are not reused.
			tv_find_allcourse.setVisibility(View.GONE);
			et_find_allcourse.setVisibility(View.VISIBLE);
			layout_cover.setVisibility(View.VISIBLE);
			requestFoucs();
			clearArray();
			break;
		}
	}

	/**
	 * Created with the activity object, so it exists before RegisterMainActivityReceiver and
	 * relaseActivityReceiver use it.
	 */
	private SeachResultActivityReceiver seachresultactivityreceiver = new SeachResultActivityReceiver();

	private void RegisterMainActivityReceiver() {
		IntentFilter ft = new IntentFilter();
		ft.addAction("SearchResultReceiver");

		registerReceiver(seachresultactivityreceiver, ft);
	}

	private class SeachResultActivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Any intent with the registered action closes this screen; its extras are ignored.
			finish();
		}
	}

	private void relaseActivityReceiver() {
		unregisterReceiver(seachresultactivityreceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here balances the registration in onCreate; the receiver is never
		// registered twice.
		relaseActivityReceiver();
	}

	/**
	 * nowPage remembers the last chosen tab and starts at 0, course; isSearch stays false until a
	 * query exists.
	 */
	private int nowPage = 0;
	private boolean isSearch = false;

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示课程，1表示机构，2表示老师。
	 */
	private void setTabSelection(int index) {
		// Maps tab to the stored search type: 0→1, 1→4, anything else→5. The label changes to
		// match.
		nowPage = index;
		if (nowPage == 0) {
			PrefUtils.putInt(Constants.SEARCH_TYPE, SEARCH_COURSE_INSIDE, this);
			btn_search_down.setText("课程");
		} else if (nowPage == 1) {
			PrefUtils.putInt(Constants.SEARCH_TYPE, SEARCH_ORG, this);
			btn_search_down.setText("机构");
		} else {
			PrefUtils.putInt(Constants.SEARCH_TYPE, SEARCH_TEACHER, this);
			btn_search_down.setText("老师");
		}
		// Before any query, picking a tab only saves the type and label and records nowPage, so
		// the later search opens that tab.
		if (!isSearch) {
			return;
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Every existing fragment is hidden first, so only the chosen one remains visible after
		// the commit.
		hideFragments(transaction);
		// The query is re-read from the label, which the editor listener updates before calling
		// here.
		searchName = tv_find_allcourse.getText().toString().trim();
		switch (index) {
		case 0:

			// The first visit adds a new fragment; later visits show the existing one and call
			// flushFragmet on it, so fragment objects are reused.
			if (searchcoursefragment == null) {
				searchcoursefragment = new SearchCourseFragment();
				transaction.add(R.id.content, searchcoursefragment);
			} else {
				transaction.show(searchcoursefragment);
				searchcoursefragment.flushFragmet();
			}

			break;
		case 1:

			if (searchorgfragment == null) {
				searchorgfragment = new SearchOrgFragment();
				transaction.add(R.id.content, searchorgfragment);
			} else {
				transaction.show(searchorgfragment);
				searchorgfragment.flushFragmet();
			}

			break;
		case 2:

			if (searchteacherfragment == null) {

				searchteacherfragment = new SearchTeacherFragment();
				transaction.add(R.id.content, searchteacherfragment);
			} else {
				transaction.show(searchteacherfragment);
				searchteacherfragment.flushFragmet();
			}

			break;
		default:

			break;
		}
		// Hides, adds and shows are applied together in this single commit.
		transaction.commit();
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */

	private void hideFragments(FragmentTransaction transaction) {
		// Fragments are created lazily, so tabs not yet visited are still null and are skipped.
		if (searchcoursefragment != null) {
			transaction.hide(searchcoursefragment);
		}
		if (searchorgfragment != null) {
			transaction.hide(searchorgfragment);
		}
		if (searchteacherfragment != null) {
			transaction.hide(searchteacherfragment);
		}
	}

	public void popWindow(View v) {

		// 获取自定义布局文件my_serch_view.xml的视图
		View popWindow = LayoutInflater.from(this).inflate(
				R.layout.my_serch_view, null);

		// Rows are looked up in the freshly inflated layout, so each popup has its own row views,
		// and the public fields point at the newest ones.
		rl_org = (RelativeLayout) popWindow.findViewById(R.id.rl_org);
		rl_teacher = (RelativeLayout) popWindow.findViewById(R.id.rl_teacher);
		rl_course = (RelativeLayout) popWindow.findViewById(R.id.rl_course);

		// 创建PopupWindow实例,宽度和高度
		popupWindow = new PopupWindow(popWindow,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setAnimationStyle(R.style.PopInterest);

		// 设置好参数之后再show
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 要为popWindow设置一个背景才有效
		// The popup opens anchored below the view that was tapped, btn_search_down.
		popupWindow.showAsDropDown(v);

	}

	/**
	 * 搜索控件
	 * 
	 */
	class MyEditTextListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				InputMethodManager imm = (InputMethodManager) et_find_allcourse
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// 隐藏软键盘
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// The trimmed text is written back to both the label and the field, so input made
				// only of spaces becomes "" and is rejected below.
				searchName = et_find_allcourse.getText().toString().trim();
				tv_find_allcourse.setText(searchName);
				et_find_allcourse.setText(searchName);
				// An empty query only shows a toast: the field stays open and isSearch keeps its
				// value.
				if (searchName.equals("")) {
					CommonTools.showToast(SearchResultActivity.this, "请输入搜索条件");
				} else {
					// isSearch must be true before setTabSelection, or it returns before any
					// fragment is shown.
					isSearch = true;
					tv_find_allcourse.setVisibility(View.VISIBLE);
					layout_cover.setVisibility(View.GONE);
					et_find_allcourse.setVisibility(View.GONE);
					setTabSelection(nowPage);
				}

				// The search action is consumed even when the query is rejected, so the editor
				// takes no default action.
				return true;
			}
			return false;
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void clearArray() {
		// Overwrites both slots in place, so anything holding the array from onGetValue sees the
		// empty values.
		searchValues[0] = "";
		searchValues[1] = "";

	}

	@Override
	public void onSetValue(String value1, String value2) {
		searchValues[0] = value1;
		searchValues[1] = value2;

	}

	@Override
	public String[] onGetValue() {

		// Returns the live array rather than a copy, so a caller's writes change this activity's
		// values. After back or btn_back it returns null.
		return searchValues;
	}

}
