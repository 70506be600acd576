/*
 * Shows an organisation's courses in three grids, fetched from the server when the view is first
 * built. Each of the three request methods asks the same endpoint for a different course type and
 * tags the request with an action; onCompleted uses that action to fill the matching grid or to
 * reveal that section's placeholder image. A progress dialog opened before the requests is
 * dismissed by the replies. Reply codes 4201 and 4105 open a dialog that can lead to the login
 * screen. Tapping a section header opens the full list for that section.
 */
package com.obbelor.central.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obbelor.centra.pullableview.PullableScrollView;
import com.obbelor.central.R;
import com.obbelor.central.activity.LoginActivity;
import com.obbelor.central.activity.MoreInsideCourseActivity;
import com.obbelor.central.activity.MoreOutCourseActivity;
import com.obbelor.central.adapter.CommonCourseItemAdapter;
import com.obbelor.central.entity.OrgTeachCourses;
import com.obbelor.central.entity.SingleCourseInfo;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 班级
 */
public class ClassFragment extends Fragment implements View.OnClickListener {

	private PullableScrollView fatherScrollView;
	private GridView gv_course_inside, gv_course_outside,
			gv_course_outside_routione;
	private RelativeLayout rel_lay_inside_more, rel_lay_outside_more,
			rel_layout_outside_routine, rel_inside, rel_outside,
			rel_out_routine;

	/**
	 * Reread from preferences at the start of each request method, so each request uses whatever
	 * organisation id is stored at that moment.
	 */
	private String OrgID;

	private ImageView img_no_inside, img_no_outside, image_no_outside_routine;

	// 加载数据
	private ProgressHUD mProgressHUD;

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept across onCreateView calls, so inflation, the progress dialog and the
		// three requests happen only on the first call; later calls hand back the same, already
		// filled view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_class, container,
					false);
			// 加载数据
			mProgressHUD = ProgressHUD.show(getActivity(), "正在加载……", false,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialogInterface) {
							mProgressHUD.dismiss();
						}
					});
			// Views are looked up before the requests start because onCompleted writes into them.
			initview();
			getOrgInCourses();
			getOrgOutCourses();
			getOrgOutRoutineCourses();
		}
		return rootView;
	}

	private void initview() {

		// Found through the activity rather than rootView, so the hosting activity's layout must
		// already contain scroll_1 when this view is first created.
		fatherScrollView = (PullableScrollView) getActivity().findViewById(
				R.id.scroll_1);
		fatherScrollView.stopPullDown(false);
		fatherScrollView.stopLoadMore(false);
		gv_course_inside = (GridView) rootView
				.findViewById(R.id.grid_course_1);
		// Each grid is made non-focusable so it cannot take focus from the surrounding scroll
		// view.
		gv_course_inside.setFocusable(false);
		gv_course_outside = (GridView) rootView
				.findViewById(R.id.grid_course_2);
		gv_course_outside.setFocusable(false);
		gv_course_outside_routione = (GridView) rootView
				.findViewById(R.id.grid_course_3);
		gv_course_outside_routione.setFocusable(false);

		rel_lay_inside_more = (RelativeLayout) rootView
				.findViewById(R.id.rel_layout_inside_course);
		rel_lay_inside_more.setOnClickListener(this);

		rel_layout_outside_routine = (RelativeLayout) rootView
				.findViewById(R.id.rel_layout_outside_routine);
		rel_layout_outside_routine.setOnClickListener(this);

		rel_lay_outside_more = (RelativeLayout) rootView
				.findViewById(R.id.rel_layout_outside_course);
		rel_lay_outside_more.setOnClickListener(this);

		// onCompleted switches one of these containers to WRAP_CONTENT only when its list has
		// items; otherwise each keeps the height its layout gives it.
		rel_inside = (RelativeLayout) rootView.findViewById(R.id.rel_inside);
		rel_outside = (RelativeLayout) rootView.findViewById(R.id.rel_outside);
		rel_out_routine = (RelativeLayout) rootView
				.findViewById(R.id.rel_out_routine);

		// Placeholder images that onCompleted makes visible when a section's list comes back null
		// or empty.
		img_no_inside = (ImageView) rootView.findViewById(R.id.image_no_inside);
		img_no_outside = (ImageView) rootView
				.findViewById(R.id.image_no_outside);

		image_no_outside_routine = (ImageView) rootView
				.findViewById(R.id.image_no_outside_routine);

	}

	@Override
	public void onClick(View v) {
		// Each header opens a full list with type 1. The two outside sections share one activity
		// and are told apart by OUT_TYPE 2 or 3, the same numbers sent as the course type in
		// getOrgOutCourses and getOrgOutRoutineCourses.
		switch (v.getId()) {
		case R.id.rel_layout_inside_course:
			Intent intent_inside = new Intent(getActivity(),
					MoreInsideCourseActivity.class);
			intent_inside.putExtra("type", 1);
			startActivity(intent_inside);
			break;
		case R.id.rel_layout_outside_course:
			Intent intent = new Intent(getActivity(),
					MoreOutCourseActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra(Constants.OUT_TYPE, 2);
			startActivity(intent);
			break;
		case R.id.rel_layout_outside_routine:
			Intent intent2 = new Intent(getActivity(),
					MoreOutCourseActivity.class);
			intent2.putExtra("type", 1);
			intent2.putExtra(Constants.OUT_TYPE, 3);
			startActivity(intent2);
			break;
		}
	}

	// 组织内部课
	private void getOrgInCourses() {

		OrgID = PrefUtils.getString(Constants.ORG_ID, "", getActivity());

		CommonSend commonSend = CommonSend.getInstance(getActivity());
		// Keys and values pair by position: organisation id, course type 1, page count 1, page
		// size 2. The fragment is passed as the receiver, along with the action that onCompleted
		// switches on.
		String[] key2 = { Constants.ORG_ID_GET, Constants.COURSE_TYPE_GET,
				Constants.PAGE_COUNT, Constants.PAGE_SIZE };
		String[] value2 = { OrgID, "1", "1", "2" };
		commonSend.CommonHttpRequest(null, UrlType.API_GetOrgCourses, key2,
				value2, this, ActionType.GET_ORG_IN_COURSE_LIST);

	}

	// 组织外部课
	private void getOrgOutCourses() {
		OrgID = PrefUtils.getString(Constants.ORG_ID, "", getActivity());

		CommonSend commonSend = CommonSend.getInstance(getActivity());
		// Same request as getOrgInCourses but with course type 2, tagged so that its reply fills
		// the outside grid.
		String[] key2 = { Constants.ORG_ID_GET, Constants.COURSE_TYPE_GET,
				Constants.PAGE_COUNT, Constants.PAGE_SIZE };
		String[] value2 = { OrgID, "2", "1", "2" };
		commonSend.CommonHttpRequest(null, UrlType.API_GetOrgCourses, key2,
				value2, this, ActionType.GET_ORG_OUT_COURSE_LIST);

	}

	// 固定课程
	private void getOrgOutRoutineCourses() {
		OrgID = PrefUtils.getString(Constants.ORG_ID, "", getActivity());

		CommonSend commonSend = CommonSend.getInstance(getActivity());
		// Course type 3, tagged so that its reply fills the routine grid.
		String[] key2 = { Constants.ORG_ID_GET, Constants.COURSE_TYPE_GET,
				Constants.PAGE_COUNT, Constants.PAGE_SIZE };
		String[] value2 = { OrgID, "3", "1", "2" };
		commonSend.CommonHttpRequest(null, UrlType.API_GetOrgCourses, key2,
				value2, this, ActionType.GET_ORG_OUT_ROUTINE_LIST);
	}

	/**
	 * Handles each of the three replies in whatever order they arrive, using the action passed
	 * with the request to pick the section.
	 */
	public void onCompleted(String responString, boolean isSuccessful,
			ActionType action) {
		// Dismissed on every reply, failed or not, before any check, so the first reply to come
		// back closes the loading dialog.
		mProgressHUD.dismiss();

		// A failed request leaves its section as laid out, with neither the grid nor the
		// placeholder changed.
		if (!isSuccessful) {

			return;
		}

		// A reply that arrives after the org page was left finds the fragment detached.
		if (getActivity() == null) {
			return;
		}

		// All three requests use one endpoint, so every reply is parsed into the same type
		// whatever the action.
		OrgTeachCourses orgTeachCourses = (OrgTeachCourses) GsonUtil
				.convertJson2Object(responString, OrgTeachCourses.class,
						65537);

		// A token carried by the reply is stored even when the code is not 0.
		if (orgTeachCourses.getAccessToken() != null) {
			// token的更新
			PrefUtils.putString(Constants.TOKEN,
					orgTeachCourses.getAccessToken(), getActivity());
		}

		if (orgTeachCourses.getCode() == 0) {

			List<SingleCourseInfo> listCourseInfos = orgTeachCourses
					.getOrgCourses();

			switch (action) {
			case GET_ORG_IN_COURSE_LIST:

				// A null list and an empty list both count as no courses: only the placeholder is
				// shown, and the container height is left untouched.
				if (listCourseInfos == null || listCourseInfos.isEmpty()) {
					img_no_inside.setVisibility(View.VISIBLE);
				} else {

					// The container's height becomes WRAP_CONTENT so it can grow to fit the grid
					// that the new adapter fills.
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rel_inside
							.getLayoutParams();
					params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
					rel_inside.setLayoutParams(params);

					// A new adapter is built for each reply; the third argument is 1 in all three
					// sections.
					CommonCourseItemAdapter itemAdapter = new CommonCourseItemAdapter(
							getActivity(), listCourseInfos, 1);
					gv_course_inside.setAdapter(itemAdapter);

				}

				break;

			case GET_ORG_OUT_COURSE_LIST:

				if (listCourseInfos == null || listCourseInfos.isEmpty()) {
					img_no_outside.setVisibility(View.VISIBLE);
				} else {

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rel_outside
							.getLayoutParams();
					params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
					rel_outside.setLayoutParams(params);

					CommonCourseItemAdapter itemAdapter = new CommonCourseItemAdapter(
							getActivity(), listCourseInfos, 1);
					gv_course_outside.setAdapter(itemAdapter);

				}

				break;

			case GET_ORG_OUT_ROUTINE_LIST:

				if (listCourseInfos == null || listCourseInfos.isEmpty()) {
					image_no_outside_routine.setVisibility(View.VISIBLE);
				} else {

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rel_out_routine
							.getLayoutParams();
					params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
					rel_out_routine.setLayoutParams(params);

					CommonCourseItemAdapter itemAdapter = new CommonCourseItemAdapter(
							getActivity(), listCourseInfos, 1);
					gv_course_outside_routione.setAdapter(itemAdapter);

				}

				break;

			default:
				break;
			}

		} else if (orgTeachCourses.getCode() == 4201) {

			// Code 4201 shows the login_in_another text and 4105 shows the no_login text; other
			// nonzero codes change nothing. The isFinishing check keeps a dialog from being shown
			// over an activity that is closing.
			String text = getString(R.string.login_in_another);
			if (!getActivity().isFinishing()) {
				alterDialog(text);
			}

		} else if (orgTeachCourses.getCode() == 4105) {

			String text = getString(R.string.no_login);
			if (!getActivity().isFinishing()) {
				alterDialog(text);
			}

		}
	}

	// 根据子项计算gridview的高度
	public void setListViewHeightBasedOnChildren(GridView listView) {
		// 获取listview的adapter
		CommonCourseItemAdapter listAdapter = (CommonCourseItemAdapter) listView
				.getAdapter();
		// Returns without change when the grid has no adapter; the cast requires any adapter it
		// does have to be a CommonCourseItemAdapter.
		if (listAdapter == null) {
			return;
		}

		// Every item view is built fresh and measured with no constraints, and the measured
		// heights are summed.
		int tatalCount = listAdapter.getCount();
		int totalHeight = 0;
		for (int i = 0; i < tatalCount; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		// 获取listview的布局参数
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// 设置高度
		params.height = totalHeight;
		// Adds the grid's current height once for each item after the first; with three items of
		// 100px and a current height of 50px the result is 300 + 50 × 2 = 400.
		params.height += listView.getHeight()
				* (listAdapter.getCount() - 1);

		// 设置参数
		listView.setLayoutParams(params);
	}

	/*
	 * 重复登录dialog
	 */
	private void alterDialog(String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage(text);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// 退出mainAtivity
				Intent in = new Intent();
				// Confirming broadcasts an intent with action MainActivity, opens LoginActivity
				// and finishes the host activity; cancelling only closes the dialog.
				in.setAction("MainActivity");
				getActivity().sendBroadcast(in);

				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				dialog.dismiss();
				getActivity().finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});
		// Not cancelable, so the user must pick one of the two buttons.
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	// 友盟统计
	@Override
	public void onResume() {
		super.onResume();
		// Start and end use the same page name, so the two calls pair up as one visit to this
		// screen.
		MobclickAgent.onPageStart("ClassScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ClassScreen");
	}
}
