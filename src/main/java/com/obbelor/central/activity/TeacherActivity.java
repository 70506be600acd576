/*
 * Shows one teacher's profile, taken from the launching Intent (name, introduction, image path,
 * id, labels), and pages through that teacher's courses in a grid. getTeachersCourses sends a
 * paged request tagged GET_TEACHER_COURSE, and onCompleted parses the JSON into OrgTeachCourses,
 * then either replaces or appends to teacherCoureseList depending on currPage. Pull-down resets
 * currPage to 1; pull-up advances it only while allowPullUp is set, and the size of the last page
 * received sets that flag. The share icon opens a dialog whose buttons route back into onClick,
 * and onActivityResult hands results to the QQ SDK and then sends a share report.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.centra.pullableview.PullToRefreshLayout;
import com.obbelor.centra.pullableview.PullableScrollView;
import com.obbelor.centra.view.MyGridView;
import com.obbelor.central.R;
import com.obbelor.central.adapter.CommonCourseItemAdapter;
import com.obbelor.central.entity.OrgTeachCourses;
import com.obbelor.central.entity.SingleCourseInfo;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.shareDailogUtils.ShareQQUitls;
import com.obbelor.central.shareDailogUtils.ShareWxUitls;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ScannerUtils;
import com.obbelor.central.utils.StatusBarCompat;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 
 *  老师详情
 * 
 */
public class TeacherActivity extends Activity implements OnClickListener {

	private RelativeLayout rel_goback;
	private TextView tv_teacher_name, tv_teacher_introduce, state_tv;;
	private SimpleDraweeView img_teacher_head;
    private ImageView img_no_course;
	private MyGridView grid_teacher_course;

	/********** 布局和上拉的View *********/
	private PullableScrollView pull_scroll_view;
	private RelativeLayout head_view;
	private PullToRefreshLayout pull_refresh_lay;

	/******** 分享二维码 *******/
	private ImageView img_erweima, img_teacher_share;
	private TextView textView_cancel;
	private Button bt_wechat, bt_friends, bt_qq, bt_space;
	private LinearLayout lin_link, lin_code;

	/**
	 * Both are read from the Intent in initview. TeacherID is the teacher_id request parameter,
	 * the id in the share URL and the course_id in the share report.
	 */
	private String TeacherName;
	private String TeacherID;
	/**
	 * The full image URL, made from the stored resource prefix and the Intent's image path. It is
	 * used both for the header image and as the share thumbnail.
	 */
	private String img_url;
	/**
	 * Decoded in codeDialog from a bundled drawable, and written to the gallery by that dialog's
	 * save button.
	 */
	private Bitmap bitmap;
    /**
     * A 1-based page number, sent as the value for Constants.PAGE_COUNT. A value of 1 tells
     * onCompleted to clear the list before adding the page.
     */
    private int currPage =1;
	private CommonCourseItemAdapter teacherCourseAdapter;
	/**
	 * Accumulates every page received. The adapter is built over this same list.
	 */
	List<SingleCourseInfo> teacherCoureseList = new ArrayList<SingleCourseInfo>();
	private String shareurl_prefix;
	private String resourcePrefix;
	/**
	 * onCompleted also reads this flag on an empty page to decide whether to show img_no_course.
	 */
	private  boolean allowPullUp = false;//默认false 不可以上拉获取新课程

	/******* 老师标签管理 ********/
	private LinearLayout rel_lay_label;
	/**
	 * May be null when the Intent carries no labels. setTeacherLabel then adds no views.
	 */
	private List<String> labelAll;

	ShareWxUitls shareWxUitls;
	ShareQQUitls shareQQUitls;
	/**
	 * The share dialog. Each shareDialog call replaces it, and the share buttons cancel it after
	 * sending.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher);
		// The share helpers are built before initview so that they exist before any share click
		// can arrive.
		shareWxUitls = new ShareWxUitls(this, this);
		shareQQUitls = new ShareQQUitls(this, this, new ShareListener());
		initview();
		// This must run after initview, because TeacherID is only assigned there.
		getTeachersCourses();
	}

	/**
	 * Shows a short toast for each QQ share outcome. A fresh instance is also passed to the SDK in
	 * onActivityResult.
	 */
	private class ShareListener implements IUiListener {

		@Override
		public void onCancel() {
			Toast.makeText(TeacherActivity.this, "分享取消",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Object response) {
			Toast.makeText(TeacherActivity.this, "分享成功",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError error) {
			Toast.makeText(TeacherActivity.this, "分享出错",
					Toast.LENGTH_SHORT).show();
		}

	}

	public void initview() {
		tv_teacher_name = (TextView) findViewById(R.id.text_teacher_name);
		tv_teacher_introduce = (TextView) findViewById(R.id.text_teacher_introduce);
		grid_teacher_course = (MyGridView) findViewById(R.id.grid_teacher_course);

		rel_goback = (RelativeLayout) findViewById(R.id.rel_goback);
		rel_goback.setOnClickListener(this);

		img_teacher_share = (ImageView) findViewById(R.id.img_cr_share);
		img_teacher_share.setOnClickListener(this);

        img_no_course = (ImageView) findViewById(R.id.img_no_course);

		Intent intent = getIntent();
		TeacherName = intent.getStringExtra(Constants.TEACHER_NAME);
		String img_url = intent.getStringExtra(Constants.TEACHER_IMAGE);
		String introduceText = intent.getStringExtra(Constants.TEACHER_INFO);
		TeacherID = intent.getStringExtra(Constants.TEACHER_ID);
		// Labels arrive as a serializable list extra, not a string extra.
		labelAll = (List<String>) intent.getExtras().getSerializable(
				Constants.TEACHER_LABEL);

		tv_teacher_name.setText(TeacherName);
		tv_teacher_introduce.setText(introduceText);

		img_teacher_head = (SimpleDraweeView) findViewById(R.id.img_teacher_head);
		resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "",
				TeacherActivity.this);
		// The local img_url holds only the relative path from the Intent. The field becomes prefix
		// plus path, and that full value is what gets loaded and shared.
		this.img_url = resourcePrefix+img_url;
		img_teacher_head.setImageURI(this.img_url);

		rel_lay_label = (LinearLayout) findViewById(R.id.rel_layout_teacher_label);

		head_view = (RelativeLayout) findViewById(R.id.head_view);
		head_view.setBackgroundColor(getResources().getColor(
				R.color.commonBgcolor));// commonBgcolor
		state_tv = (TextView) findViewById(R.id.state_tv);
		state_tv.setTextColor(getResources().getColor(R.color.white));

		pull_scroll_view = (PullableScrollView) findViewById(R.id.scroll_1);


		pull_refresh_lay =  ((PullToRefreshLayout) findViewById(R.id.refresh_view_teacher));
		pull_refresh_lay.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				currPage = 1;//下拉操作从第一页重新获取
				getTeachersCourses();
				// 下拉刷新操作
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// 千万别忘了告诉控件刷新完毕了哦！
						pull_refresh_lay.refreshFinish(0);
					}
				}.sendEmptyMessageDelayed(0, 1500);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

				// 加载操作
				if(allowPullUp) {
					// The page number advances before the request is sent. onCompleted steps it
					// back when getValue is false, so a failed page is requested again.
					currPage++;
					getTeachersCourses();//上拉操作
				}
				// The load-more indicator is closed after 1.5 s even when allowPullUp is false and
				// no request was sent.
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// 千万别忘了告诉控件加载完毕了哦！
						pull_refresh_lay.loadmoreFinish(0);
					}
				}.sendEmptyMessageDelayed(0, 1500);
			}

			@Override
			public void onScroll(PullToRefreshLayout pullToRefreshLayout) {
			}
		});

		setTeacherLabel();

		StatusBarCompat.setTopViewLayout(this);
		StatusBarCompat.setStatusBarColor(this);
	}

	/**
	 * Clears the container first, so calling this again does not duplicate labels. Each label is
	 * capped at 6 ems on one line. The divider and the "show dividers between" setting are
	 * reapplied on every iteration.
	 */
	public void setTeacherLabel() {
		rel_lay_label.removeAllViews();
		if ((labelAll != null) && (!labelAll.isEmpty())) {
			for (int i = 0; i < labelAll.size(); i++) {
				TextView textView = new TextView(this);
				textView.setText(labelAll.get(i));
				System.out.println("老师标签 = " + labelAll.get(i));
				textView.setTextSize(12);
				textView.setMaxEms(6); // 限制最大6字
				textView.setMaxLines(1);
				textView.setTextColor(Color.rgb(254, 254, 254));

				Resources resources = this.getBaseContext().getResources();
				Drawable drawable = resources
						.getDrawable(R.drawable.border_teacher);
				// setBackground needs API 16. On older devices the label is shown without the
				// border drawable.
				if (Build.VERSION.SDK_INT >= 16) {
					textView.setBackground(drawable);
				}

				Drawable drawable1 = resources
						.getDrawable(R.drawable.divider_teacher);
				// LinearLayout dividers need API 11.
				if (Build.VERSION.SDK_INT >= 11) {
					rel_lay_label.setDividerDrawable(drawable1);
				}
				if (Build.VERSION.SDK_INT >= 11) {
					rel_lay_label.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
				}

				rel_lay_label.addView(textView);
			}
		}
	}

	private void getTeachersCourses() {
		CommonSend commonSend = CommonSend.getInstance(this);
		String[] keys = new String[] { "teacher_id",Constants.PAGE_COUNT,Constants.PAGE_SIZE };
		// keys and blanks are matched by index. For page 2 the values are {TeacherID, "2",
		// PAGE_SIZE_NUM_STR}. A null entity means only these parameters are sent.
		String[] blanks = new String[] { TeacherID,String.valueOf(currPage),Constants.PAGE_SIZE_NUM_STR};
		commonSend.CommonHttpRequest(null, UrlType.API_GetTeacherCourses,
				keys, blanks, this, ActionType.GET_TEACHER_COURSE);
	}

	/**
	 * Handles responses for both request types. Request calls in this class pass this activity and
	 * an ActionType, and this method switches on that same type.
	 */
	public void onCompleted(String jsonString, boolean getValue,
			ActionType type) {
		// Failed requests are dropped without any change to the list. A failed course page steps
		// the page number back.
		if (!getValue) {
			if (type == ActionType.GET_TEACHER_COURSE && currPage > 1) {
				currPage--;
			}
			return;
		}

		OrgTeachCourses orgTeachCourses = (OrgTeachCourses) GsonUtil
				.convertJson2Object(jsonString, OrgTeachCourses.class,
						65537);
		// Any returned token is saved before the result code is checked, so non-zero responses
		// still update the stored token.
		if (orgTeachCourses.getAccessToken() != null) {
			PrefUtils.putString(Constants.TOKEN,
					orgTeachCourses.getAccessToken(), TeacherActivity.this);
		}
		Log.e("老师详情==",jsonString);
		if (orgTeachCourses.getCode() == 0) {
			switch (type) {
			case GET_TEACHER_COURSE:
				orgTeachCourses.getCourseSets();
				List<SingleCourseInfo> teacherCoureseTemp = orgTeachCourses.getCourseSets();
				if ((teacherCoureseTemp != null)&&(!teacherCoureseTemp.isEmpty())) {

                    // Clearing on page 1 makes a pull-down replace the grid instead of appending a
                    // duplicate first page.
                    if(currPage == 1){
                        teacherCoureseList.clear();
                    }
					teacherCoureseList.addAll(teacherCoureseTemp);
					   // The adapter is created on the first page that has data. Later pages reuse
					   // it via setList and notifyDataSetChanged on the same list.
					   if(teacherCourseAdapter == null) {
						   teacherCourseAdapter = new CommonCourseItemAdapter(
								   this, teacherCoureseList ,1);
						   grid_teacher_course.setAdapter(teacherCourseAdapter);
					   }else{
						   teacherCourseAdapter.setList(teacherCoureseList);
						   teacherCourseAdapter.notifyDataSetChanged();
					   }

					// A full page (size at least PAGE_SIZE_NUM) means more may follow, so pull-up
					// stays enabled. With a page size of 20, a page of 20 enables the next pull
					// and a page of 7 ends paging. A last page of exactly 20 leaves paging on; the
					// next pull then gets an empty page and lands in the branch below.
					if(teacherCoureseTemp.size()>=Constants.PAGE_SIZE_NUM) {//不少于每页获取数量，可以下一页；否则不可以获取下一页
						allowPullUp = true;
						pull_scroll_view.stopLoadMore(true);
					}else{
						allowPullUp = false;
						pull_scroll_view.stopLoadMore(false);
					}
				}else{//没有数据
					pull_scroll_view.stopLoadMore(false);
					if(!allowPullUp){
						img_no_course.setVisibility(View.VISIBLE);
					}
				}
				break;
			// The response to ShareReport is only logged.
			case TEACHER_SHARE:
				System.out.println("老师-分享成功");
				break;

			default:
				break;
			}
		} else if (orgTeachCourses.getCode() == 4201) {
			String message = getString(R.string.login_in_another);
			if (isFinishing()) {
				return;
			} else {
				alterDialog(message);
			}

		} else 	if (orgTeachCourses.getCode()==4105){
            String message = getString(R.string.no_login);
            if (isFinishing()){
                return;
            }else {
                alterDialog(message);
            }

        }
	}

	@Override
	public void onClick(View v) {
		// shareUrl and shareText are rebuilt on every click, including back and cancel. Only the
		// share cases use them.
		String shareUrl= shareurl_prefix + "type=" + 3 + "&id=" + TeacherID;
		String shareText="课后三点半的" + TeacherName+ "老师的课不错哦,小伙伴一起去上课吧~";
		switch (v.getId()) {

		case R.id.rel_goback:
			finish();
			break;

		// bt_friends passes 1 and bt_wechat passes 0 as the first wechatShare argument. Otherwise
		// the two calls are the same.
		case R.id.bt_friends:
			shareWxUitls.wechatShare(1,img_url, shareUrl, TeacherName, shareText);
			// These buttons get this listener only inside shareDialog, which assigns dialog first.
			// So the dialog exists by the time any of these cases runs.
			dialog.cancel();
			break;
		case R.id.bt_qq:
			shareQQUitls.shareToQQ( shareUrl, img_url, TeacherName, shareText);
			dialog.cancel();
			break;
		case R.id.bt_space:
			shareQQUitls.shareToQzone( shareUrl, img_url, TeacherName, shareText);
			dialog.cancel();
			break;
		case R.id.bt_wechat:
			shareWxUitls.wechatShare(0,img_url, shareUrl, TeacherName, shareText);
			dialog.cancel();
			break;
		case R.id.textView_cancel:
			dialog.cancel();
			break;
		case R.id.lin_code:
			// The QR dialog opens on top of the share dialog, which stays open.
			codeDialog();
			break;

		case R.id.img_cr_share:
			// The share type and the teacher id (stored under the COURSE_ID key) are written to
			// preferences before the dialog opens.
			PrefUtils.putInt(Constants.ShareType, 107, TeacherActivity.this);
			PrefUtils.putString(Constants.COURSE_ID, TeacherID,
					TeacherActivity.this);// 存储老师ID
			shareDialog();
			break;

		default:
			break;
		}
	}

	private void shareDialog() {
		 // The prefix is reloaded from preferences each time the dialog opens. onClick uses it on
		 // the next click.
		 shareurl_prefix = PrefUtils.getString(
				Constants.SHARE_URL, "", TeacherActivity.this);
		dialog = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(
				R.layout.share_popuwindow_layout, null);
		dialog.setContentView(layout, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window windowlogin = dialog.getWindow();
		WindowManager.LayoutParams lpl = windowlogin.getAttributes();
		windowlogin.setGravity(Gravity.CENTER);
		// Reapplies the window attributes so that the centre gravity set above takes effect.
		dialog.onWindowAttributesChanged(lpl);
		dialog.setCanceledOnTouchOutside(true);//可点击外部取消窗口
		dialog.show();

		// Listeners are bound after show(), on views from the freshly inflated layout. Every
		// button routes to this activity's onClick.
		bt_friends = (Button) layout.findViewById(R.id.bt_friends);
		bt_friends.setOnClickListener(this);

		bt_wechat = (Button) layout.findViewById(R.id.bt_wechat);
		bt_wechat.setOnClickListener(this);

		bt_qq = (Button) layout.findViewById(R.id.bt_qq);
		bt_qq.setOnClickListener(this);

		bt_space = (Button) layout.findViewById(R.id.bt_space);
		bt_space.setOnClickListener(this);

		lin_link = (LinearLayout) layout.findViewById(R.id.lin_link);
		lin_link.setOnClickListener(this);

		lin_code = (LinearLayout) layout.findViewById(R.id.lin_code);
		lin_code.setOnClickListener(this);

		textView_cancel = (TextView) layout.findViewById(R.id.textView_cancel);
		textView_cancel.setOnClickListener(this);
	}

	// 二维码
	private void codeDialog() {
		// This local dialog shadows the field, so the cancel cases in onClick never close it. It
		// closes on an outside touch.
		Dialog dialog = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.code_diglog_layout,
				null);
		dialog.setContentView(layout, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		Window windowlogin = dialog.getWindow();
		WindowManager.LayoutParams lpl = windowlogin.getAttributes();
		windowlogin.setGravity(Gravity.CENTER);
		dialog.onWindowAttributesChanged(lpl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		Button button = (Button) layout.findViewById(R.id.btn_save);

		img_erweima = (ImageView) layout.findViewById(R.id.img_erweima);

		// The bitmap comes from a bundled drawable, so the saved image is the same on every call.
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.erweima);

		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ScannerUtils.saveImageToGallery(TeacherActivity.this, bitmap,
						ScannerUtils.ScannerType.RECEIVER);
				// A duration of 0 equals Toast.LENGTH_SHORT.
				Toast.makeText(TeacherActivity.this, "图片已保存至相册中", 0)
						.show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is passed to the Tencent SDK with a new ShareListener. ShareReport then runs
		// for every result, whatever the request code or outcome.
		Tencent.onActivityResultData(requestCode, resultCode, data,
				new ShareListener());
		ShareReport();
	}

	private void ShareReport() {
		// Example: 1700000000123 ms divided by 1000 gives "1700000000", a whole-second timestamp.
		String share_time = String
				.valueOf(System.currentTimeMillis() / 1000);// 秒级时间戳
		Map<String, String> map = new HashMap<String, String>();
		map.put("course_id", TeacherID);
		map.put("share_time", share_time);

		try {
			// The body is the JSON object {"course_id": TeacherID, "share_time": seconds}, sent as
			// UTF-8. An encoding failure is only printed, and no report is sent.
			StringEntity entity = new StringEntity(
					GsonUtil.convertObject2Json(map), "utf-8");
			CommonSend commonSend = CommonSend.getInstance(TeacherActivity.this);
			commonSend.CommonHttpRequest(entity, UrlType.API_USERSHARE, null,
					null, this, ActionType.TEACHER_SHARE);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void alterDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(message);
		// Confirming broadcasts the "MainActivity" action, opens LoginActivity and finishes this
		// page. Cancelling only dismisses the dialog and leaves the page as it is.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction("MainActivity");
				sendBroadcast(intent);
				Intent intent1 = new Intent(TeacherActivity.this,
						LoginActivity.class);
				startActivity(intent1);
				dialog.dismiss();
				finish();
			}
		});
		builder.setNegativeButton("取消",

				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// 返回键不能取消对话框
		builder.setCancelable(false);
		builder.create().show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics needs the onResume and onPause calls paired to time this page's session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
