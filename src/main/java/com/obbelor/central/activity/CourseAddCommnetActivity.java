/*
 * Lets the user write a comment of up to 300 characters and send it to the server either as a
 * rated course comment or as feedback on an activity, chosen by the "orderType" extra. onCreate
 * reads the course id from preferences and the intent extras before initView, which uses orderType
 * to show or hide the star rating. onClick checks that the text is not empty and sends one request
 * through CommonSend. onCompleted reads the reply, stores any returned access token, and either
 * closes the screen or shows a dialog.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.entity.CodeBean;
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
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class CourseAddCommnetActivity extends Activity implements android.view.View.OnClickListener{
	private RelativeLayout rel_goback,rel_comment_now;
	private ProgressHUD mProgressHUD;
	private EditText et_comment;
	private RatingBar bar;
	/**
	 * courseId comes from preferences and is sent only with course comments; actId is sent only
	 * with activity feedback.
	 */
	private String pw,sign1,courseId;
	/**
	 * orderType 2 selects activity feedback; any other value, including the default 0 when the
	 * extra is missing, selects a course comment.
	 */
	private int orderType,actId;
	/**
	 * Holds the rating as text and starts at "5.0", so a user who never touches the bar still
	 * sends five stars.
	 */
	private String score = "5.0";
	private TextView tv_tishi;
	/**
	 * Only the counter label uses num; the watcher enforces its own MaxNum, so both must be
	 * changed together.
	 */
	private int num = 300;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_course_comment);
		courseId = PrefUtils.getString(Constants.COURSE_ID, "", CourseAddCommnetActivity.this);
		Intent intent = getIntent();
		// Both extras default to 0 when absent, which leads to the course-comment path.
		actId = intent.getIntExtra("actId", 0);
		orderType = intent.getIntExtra("orderType", 0);
		// initView must run after orderType is read, because it picks the hint and the star row's
		// visibility from it.
		initView();
		StatusBarCompat.setTopViewLayout(this);
		StatusBarCompat.setStatusBarColor(this);
	}

	private void initView() {
		rel_goback = (RelativeLayout) findViewById(R.id.rel_goback);
		rel_goback.setOnClickListener(this);
		tv_tishi = (TextView) findViewById(R.id.text_tishi);
		rel_comment_now = (RelativeLayout) findViewById(R.id.rel_layout_3);
		rel_comment_now.setOnClickListener(this);
		et_comment = (EditText) findViewById(R.id.et_comment);

		et_comment.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		et_comment.setSingleLine(false);
		et_comment.setHorizontallyScrolling(false);
		et_comment.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			private int MaxNum = 300;
			private int nowNumber = 0;

			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// afterTextChanged tests this text for the limit, while the counter uses the
				// Editable's length.
				temp = s;
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			public void afterTextChanged(Editable s) {
				if (s == null) {
					return;
				}
				// The counter updates on every edit; for example, typing the 12th character shows
				// "12/300".
				nowNumber = s.length();
				tv_tishi.setText(nowNumber + "/" + num);
				selectionStart = et_comment.getSelectionStart();
				selectionEnd = et_comment.getSelectionEnd();
				// Drop the character just typed once the limit is exceeded
				if (temp.length() > MaxNum) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					// setText fires this watcher again, and the text is then within the limit, so
					// nothing more is deleted.
					et_comment.setText(s);
					et_comment.setSelection(tempSelection);
				}
			}
		});
		bar=(RatingBar)findViewById(R.id.ratingbarId);//寻找到控件
		bar.setNumStars(5);//设置数量
		bar.setStepSize(0.5f);//设置每次升值
		bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
										boolean fromUser) {
				// Float.toString gives values such as "4.5" or "0.0".
				score = Float.toString(rating);
			}
		});
		// Activity feedback sends no score, so the star row is hidden in that case.
		if(orderType==2){
			LinearLayout liear_star = (LinearLayout) findViewById(R.id.liear_star);
			liear_star.setVisibility(View.GONE);
			et_comment.setHint(R.string.evaluate_act);
		}else{
			LinearLayout liear_star = (LinearLayout) findViewById(R.id.liear_star);
			liear_star.setVisibility(View.VISIBLE);
			et_comment.setHint(R.string.evaluate);
		}
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rel_goback:
			finish();
			break;
		case R.id.rel_layout_3:// 立即评论
			String comment = et_comment.getText().toString();
			// Only an exactly empty string opens the reminder dialog; text made only of spaces is
			// still sent.
			if (comment.equals("")) {
				noCommentDialog();
			}else{
				// Uses the same orderType test as initView, so the visible form and the request
				// always match.
				if(orderType==2){
					addActFeedback(comment);
				}else{
					addCourseComment();
				}
			}
			break;
		default:
			break;
		}
	}

	private void addCourseComment() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(Constants.COURSE_ID_POST, courseId);
		// The user id is read at send time, not in onCreate.
		String userId = PrefUtils.getString(Constants.USER_ID, "", CourseAddCommnetActivity.this);
		param.put(Constants.USER_ID_POST, userId);
		// Untouched, the bar shows five stars and score stays "5.0". Ratings move in
		// 0.5 steps, so 3.5f is sent as "3.5".
		if (score.equals("")) {
			score = "5.0";
		}
		param.put(Constants.SCORE, score);
		String comment = et_comment.getText().toString();
		param.put(Constants.COMMENT, comment);
		
		try {
			// Gson turns the map into a JSON object and sends it as a UTF-8 body. The action type
			// passed with it is the value onCompleted switches on.
			StringEntity entity = new StringEntity(
					GsonUtil.convertObject2Json(param), "utf-8");
			CommonSend.getInstance(this).CommonHttpRequest(entity,
					UrlType.API_ADDCOURSECOMMENT, null, null, this,
					ActionType.ORDER_COMMENT_ADD);

		} catch (UnsupportedEncodingException e) {
			// Java always supports "utf-8", so this branch only logs and sends nothing.
			e.printStackTrace();
		}

	}
	
	
	
	/**
	 * 参与完成后活动添加评论
	 */
	private void addActFeedback(String comment) {
		Map<String, Object> param = new HashMap<String, Object>();
		// Only actId and the comment text are sent; course id, user id and score are left out.
		param.put("actId", actId);
		param.put(Constants.CONTENT, comment);
		try {
			StringEntity entity = new StringEntity(GsonUtil.convertObject2Json(param),"utf-8");
			CommonSend.getInstance(this).CommonHttpRequest(entity, UrlType.API_AddActComment, null, null, this,
					ActionType.ADD_ORDER_ACT_COMMENT);
					
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public void onCompleted(String response, boolean flag, ActionType actionType) {
		// A failed request, or a reply that does not parse, is ignored with no message to the
		// user.
		if (!flag){
			return;
		}
		
		CodeBean bean = (CodeBean) GsonUtil.convertJson2Object(response, CodeBean.class, 1<<16|1);
		if (bean == null) {
			return;
		}
		// The token is saved whatever the code is, before any success or error handling.
		if(bean.getAccessToken() != null){
			PrefUtils.putString(Constants.TOKEN, bean.getAccessToken(), this);
		}
		
		if (bean.getCode() == 0) {
			switch (actionType) {
			case ORDER_COMMENT_ADD:
				CommonTools.showShortToast(CourseAddCommnetActivity.this, "评论成功!");
				// A course comment closes the screen only if ParseJson also reports success;
				// activity feedback closes as soon as the code is 0.
				if(ParseJson.parseReqSuccess(response)){
					finish();
				}
				break;
			case ADD_ORDER_ACT_COMMENT:
				CommonTools.showShortToast(CourseAddCommnetActivity.this, "评论成功!");
				finish();
				break;
			}

		} else if (bean.getCode() == 4201) {
			String msg = getString(R.string.login_in_another);
			// Dialogs are shown only while the activity is not finishing, because a dialog cannot
			// be attached to a closing window. Codes not listed here are ignored.
			if(!isFinishing()){
				alterDialog(msg);
			}
		} else if (bean.getCode() == 4105) {
			String msg = getString(R.string.no_login);
			if(!isFinishing()){
				alterDialog(msg);
			}
		}  else if (bean.getCode() == 4041) { 
			String msg = getString(R.string.err_4041);
			if(!isFinishing()){
				CommonTools.accountNotAvaiableDialog(CourseAddCommnetActivity.this,msg);
			}
		} else if (bean.getCode() == 4040) {
			String msg = getString(R.string.err_4040);
			if(!isFinishing()){
				CommonTools.accountNotAvaiableDialog(CourseAddCommnetActivity.this,msg);
			}
		}

	}

	private void alterDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				CourseAddCommnetActivity.this);
		builder.setTitle("提示");
		builder.setMessage(msg);
		// Confirming sends a broadcast with action "MainActivity", opens LoginActivity and closes
		// this screen. Cancel only closes the dialog and leaves the typed comment in place.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction("MainActivity");
				sendBroadcast(intent);
				Intent login = new Intent(CourseAddCommnetActivity.this,
						LoginActivity.class);
				startActivity(login);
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
		// The dialog cannot be dismissed with back, so the user has to pick one of the two
		// buttons.
		builder.setCancelable(false);
		builder.create().show();
	}

	private void noCommentDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				CourseAddCommnetActivity.this);
		builder.setTitle("提示");
		builder.setMessage("请填写评论");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
		// The MobclickAgent onResume and onPause calls must stay paired, so that each visit to
		// this screen is tracked from start to end.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
