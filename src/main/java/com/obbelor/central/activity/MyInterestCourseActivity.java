/*
 * Lets the user pick learning interests from a two-level category list and save them to the
 * server. On start it requests the user's current interests. The reply fills the four-column grid,
 * sets isEdit when that list is non-empty, and marks matching entries in the right list. A
 * category choice reaches change(), which loads subcategories into the right list and reapplies
 * those marks, while move() appends picks to the grid. The save button sends an edit request whose
 * type depends on isEdit and on whether the grid is empty; a successful reply stores a flag,
 * broadcasts the change and closes the screen.
 */
package com.obbelor.central.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.adapter.CourseLeftAdapter;
import com.obbelor.central.adapter.CourseRightAdapter;
import com.obbelor.central.adapter.MyInterestGridAdapter;
import com.obbelor.central.back.InterestCallBack;
import com.obbelor.central.entity.DateBean;
import com.obbelor.central.entity.InterestLabelEntity;
import com.obbelor.central.entity.InterestlabeltBean;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.ParseJson;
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
 * 用于选择各种兴趣的大分类、小分类以及最终的兴趣
 */
public class MyInterestCourseActivity extends BaseActivity implements
		View.OnClickListener, InterestCallBack {

	private LinearLayout btn_back;// 退回按钮
	private TextView btn_right;
	private ListView leftLv;// 左侧的listview
	private ListView rightLv;// 右侧的listview
	private GridView gv;
	private CourseLeftAdapter leftAdapter;
	private CourseRightAdapter rightAdapter;
	private MyInterestGridAdapter gridAdapter;
	/**
	 * Set from the loaded interests: true when the server returned at least one. It decides the
	 * save type: 2 instead of 0, or type 1 with the delete tag when the grid is empty.
	 */
	public boolean isEdit = false;
	int flag;
	/**
	 * Interests last returned by the server, kept so that each newly shown subcategory list can be
	 * marked against them.
	 */
	List<InterestLabelEntity> selectInterstList;
	/**
	 * Loading indicator shown by getMyInterestLabel and dismissed in onCompleted or on cancel.
	 */
	private ProgressHUD mProgressHUD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_interest);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.textTitle)).setText("选择你的学习兴趣");
		btn_right = (TextView) findViewById(R.id.btn_right);
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_right.setText("保存");
		btn_right.setVisibility(View.VISIBLE);
		gv = (GridView) findViewById(R.id.gridview);
		gv.setVerticalSpacing(9);
		gv.setNumColumns(4);
		leftLv = (ListView) findViewById(R.id.left_listView);
		rightLv = (ListView) findViewById(R.id.right_listView);
		leftAdapter = new CourseLeftAdapter(this, this);
		rightAdapter = new CourseRightAdapter(this, this);
		leftLv.setAdapter(leftAdapter);
		rightLv.setAdapter(rightAdapter);
		// interestList is assigned when the activity object is built, before onCreate runs, so the
		// grid adapter gets a non-null list even though the field is declared further down.
		gridAdapter = new MyInterestGridAdapter(this, interestList, this);
		gv.setAdapter(gridAdapter);
		btn_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		// The request starts before the left list gets its data, and its reply arrives later
		// through onCompleted.
		getMyInterestLabel();
		if (data != null) {
			leftAdapter.setData(data);
		}
		StatusBarCompat.setTopViewLayout(this);
		StatusBarCompat.setStatusBarColor(MyInterestCourseActivity.this);
	}

	private List<InterestLabelEntity> interestList = new ArrayList<InterestLabelEntity>();

	/**
	 * Rounds the item count up to whole rows of four. For example, 9 items give 9 / 4 = 2 with
	 * remainder 1, so col becomes 3, and that row count is passed as the offset from the top when
	 * scrolling to the first item.
	 */
	public void setAutoScroll() {
		int count = gridAdapter.getCount();
		int col = count / 4;
		int a = count % 4;
		if (a != 0) {
			if (a > 0) {
				col = col + 1;
			}
		}
		// smoothScrollToPositionFromTop exists only from API level 11, so older devices skip the
		// scroll.
		if (Build.VERSION.SDK_INT >= 11) {
			gv.smoothScrollToPositionFromTop(0, col);
		}
	}

	/**
	 * 
	 * @param type
	 *            0 添加标签 1当标签为空时点击右上角保存
	 * @param categoryTreeId
	 */
	public void editMyInterestLabel(int type, String categoryTreeId) {
		// The body is the JSON of categoryTreeId and type, sent as UTF-8, and the reply comes back
		// to onCompleted as EDIT_INTEREST_LABEL.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("categoryTreeId", categoryTreeId);
		params.put("type", type);
		try {
			StringEntity entity = new StringEntity(
					GsonUtil.convertObject2Json(params), "utf-8");
			CommonSend.getInstance(this).CommonHttpRequest(entity,
					UrlType.API_EditMyInteretTitle, null, null, this,
					ActionType.EDIT_INTEREST_LABEL);
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			e.printStackTrace();
		}
	}

	// 获取我的兴趣标签
	public void getMyInterestLabel() {
		// Cancelling the dialog only hides it; the request still completes and onCompleted still
		// handles it.
		mProgressHUD = ProgressHUD.show(this, "正在加载", false,
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						mProgressHUD.dismiss();
					}
				});
		CommonSend.getInstance(this).CommonHttpRequest(null,
				UrlType.API_GetMyInterestTitle, null, null, this,
				ActionType.GET_MINE_INTEREST_LABEL);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_right:
			// With items in the grid, the grid's tag is saved as type 0 for a first save, or as
			// type 2 when interests already existed.
			if (gridAdapter.getCount() > 0) {
				String tag = gridAdapter.getTag();
				if (!isEdit) {
					editMyInterestLabel(0, tag);
				} else {
					editMyInterestLabel(2, tag);
				}
			} else {
				// With an empty grid and no earlier interests, only the tag is read and no request
				// is sent; with earlier interests, the delete tag goes out as type 1.
				if (!isEdit) {
					gridAdapter.getTag();// 当要进行添加标签操作时
				} else {
					// 当要进行减少标签操作时
					String str = gridAdapter.getDeleteTag();
					editMyInterestLabel(1, str);
				}
			}
			break;
		}
	}

	/**
	 * 判断二级列表是否已经停留在对应的选择位置
	 * 
	 * @param items
	 */
	public void setCheckState(List<InterestLabelEntity> items) {
		rightAdapter.noteState(items);
	}

	/**
	 * InterestCallBack hook for a category choice. A category with subcategories fills the right
	 * list and, once saved interests are known, marks them; a category without subcategories
	 * clears the right list.
	 */
	@Override
	public void change(DateBean info) {
		if (info.getSubCategory() != null) {
			rightAdapter.setData(info.getSubCategory());
			if (selectInterstList != null) {
				setCheckState(selectInterstList);
			}
		} else {
			rightAdapter.flush();
		}
	}

	@Override
	public void move(List<InterestLabelEntity> list) {
		gridAdapter.addItem(list);
	}

	@Override
	public void checkDistanc(int arg0, String arg1, int arg2) {

	}

	/**
	 * Stores the edit flag in preferences, then broadcasts SWITCH_CITY with EDIT_INTEREST in the
	 * CITY_NAME extra so listeners for that action learn that interests changed, then closes this
	 * screen.
	 */
	public void saveCompete() {
		CommonTools.showShortToast(MyInterestCourseActivity.this, "保存成功");
		PrefUtils.putString(Constants.KEY_EDIT_INTEREST, Constants.EDIT_INTEREST,
				MyInterestCourseActivity.this);
		Intent mIntent = new Intent();
        mIntent.putExtra(Constants.CITY_NAME, Constants.EDIT_INTEREST);
        mIntent.setAction(Constants.SWITCH_CITY);
        sendBroadcast(mIntent);
		finish();
	}

	/**
	 * Handles both request kinds. The progress dialog is dismissed on every reply, and failed or
	 * unparseable replies stop there. A returned access token replaces the stored one before the
	 * code is checked. Code 0 is routed by action, 4201 and 4105 offer a login dialog, and 4041
	 * and 4040 show the account dialog; other codes are ignored.
	 */
	public void onCompleted(String message, boolean success, ActionType action) {
		if (!success) {
			if (mProgressHUD != null) {
				mProgressHUD.dismiss();
			}
			return;
		}
		if (mProgressHUD != null) {
			mProgressHUD.dismiss();
		}
		InterestlabeltBean labelEntity = (InterestlabeltBean) GsonUtil.convertJson2Object(message,
				InterestlabeltBean.class, 65537);
		if (labelEntity == null) {
			return;
		}
		if (labelEntity.getAccessToken() != null) {
			PrefUtils.putString(Constants.TOKEN,
					labelEntity.getAccessToken(), this);
		}
		if (labelEntity.getCode() == 0) {
			switch (action) {
			case GET_MINE_INTEREST_LABEL:
				if (labelEntity != null) {
					// A missing list leaves the grid and isEdit unchanged, while an empty list
					// still clears isEdit and empties the grid.
					if (labelEntity.getMyInterestTitle() == null) {
						return;
					}
					if (labelEntity.getMyInterestTitle().size() > 0) {
						isEdit = true;
					} else {
						isEdit = false;
					}
					gridAdapter.setList(labelEntity.getMyInterestTitle());
					selectInterstList = labelEntity.getMyInterestTitle();
					setCheckState(selectInterstList);
				}
				break;
			case EDIT_INTEREST_LABEL:
				// The save counts only when the reply itself parses as successful, on top of the
				// code 0 already checked.
				if (ParseJson.parseReqSuccess(message)) {
					saveCompete();
				}
				break;
			default:
				break;
			}
		} else if (labelEntity.getCode() == 4201) {
			String msg = getString(R.string.login_in_another);
			// The isFinishing checks keep a dialog from being shown on an activity that is already
			// closing.
			if (!isFinishing()) {
				alterDialog(msg);
			}
		} else if (labelEntity.getCode() == 4105) {
			String msg = getString(R.string.no_login);
			if (!isFinishing()) {
				alterDialog(msg);
			}
		} else if (labelEntity.getCode() == 4041) {
			String msg = getString(R.string.err_4041);
			if (!isFinishing()) {
				CommonTools.accountNotAvaiableDialog(MyInterestCourseActivity.this, msg);
			}
		} else if (labelEntity.getCode() == 4040) {
			String msg = getString(R.string.err_4040);
			if (!isFinishing()) {
				CommonTools.accountNotAvaiableDialog(MyInterestCourseActivity.this, msg);
			}
		}
	}

	/**
	 * <p>
	 * 创建对话框
	 * </p>
	 */
	private void alterDialog(String msg) {
		// The dialog cannot be cancelled, so the user must pick a button. Confirming broadcasts
		// the MainActivity action, opens LoginActivity and closes this screen; the other button
		// only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction("MainActivity");
				sendBroadcast(intent);
				Intent it = new Intent(MyInterestCourseActivity.this,
						LoginActivity.class);
				startActivity(it);
				dialog.dismiss();
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics pairs this call with the one in onPause to time the page.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void search(String arg0, String arg1) {

	}

}
