/*
 * Collects three half-star ratings and a text comment of up to 300 characters for an organisation,
 * then posts them as JSON. The org and user ids come from preferences when the user submits. The
 * reply comes back through onCompleted: success sets result 1003 and closes the screen, and auth
 * or account errors lead to dialogs.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.centra.view.ClearEditText;
import com.obbelor.central.R;
import com.obbelor.central.entity.CodeBean;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.PublicParameter;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class OrgAddCommentActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rel_lay_addcomment_now;
	private RelativeLayout rel_goback;
	private RatingBar ratingBar1, ratingBar2, ratingBar3;
	/**
	 * Each score starts at 5.0 and changes only when the user moves its bar, so untouched bars are
	 * sent as "5.0".
	 */
	private double ratBar1 = 5.0, ratBar2 = 5.0, ratBar3 = 5.0;
	private ClearEditText et_comment;
	private TextView tv_tishi;
	/**
	 * Read from preferences each time a comment is submitted; an empty string is sent when no id
	 * is stored.
	 */
	private String OrgID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_add_comment);
		initview();
	}

	public void initview() {
		rel_goback = (RelativeLayout) findViewById(R.id.rel_goback);
		rel_goback.setOnClickListener(this);
		tv_tishi = (TextView) findViewById(R.id.text_tishi);
		rel_lay_addcomment_now = (RelativeLayout) findViewById(R.id.rel_layout_addcomment_now);
		rel_lay_addcomment_now.setOnClickListener(this);
		ratingBar1 = (RatingBar) findViewById(R.id.ratingbar_1);
		// Ratings move in half steps, so the scores sent look like 3.5 or 4.0.
		ratingBar1.setStepSize((float) 0.5);
		ratingBar1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Only changes made by the user are stored, so changes made in code leave the
				// score fields unchanged.
				if (fromUser) {
					System.out.println("onRatingChanged 1 " + rating);
					ratBar1 = rating;

				}

			}
		});
		ratingBar2 = (RatingBar) findViewById(R.id.ratingbar_2);
		ratingBar2.setStepSize((float) 0.5);
		ratingBar2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				if (fromUser) {
					System.out.println("onRatingChanged 2 " + rating);
					ratBar2 = rating;
				}

			}
		});
		ratingBar3 = (RatingBar) findViewById(R.id.ratingbar_3);
		ratingBar3.setStepSize((float) 0.5);
		ratingBar3.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				if (fromUser) {
					System.out.println("onRatingChanged 3 " + rating);
					ratBar3 = rating;
				}

			}
		});
		et_comment = (ClearEditText) findViewById(R.id.edit_addcomment_1);
		et_comment.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			private int nowNumber = 0;
			// The limit here must match the literal "300" shown in the counter text below.
			private int MaxNum = 300;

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
				if (s == null) {
					return;
				}
				nowNumber = s.length();
				// Updates the counter on every edit, for example "12/300" after twelve characters.
				tv_tishi.setText(nowNumber + "/" + "300");
				selectionStart = et_comment.getSelectionStart();
				selectionEnd = et_comment.getSelectionEnd();

				// Past the limit, the text from just before the cursor up to the selection end is
				// removed, then the text and cursor are set again.
				if (temp.length() > MaxNum) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					et_comment.setText(s);
					et_comment.setSelection(tempSelection);
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_goback:
			finish();
			break;
		case R.id.rel_layout_addcomment_now:
			// Only a completely empty field counts as missing, so a comment of spaces only is
			// still submitted.
			if (et_comment.getText().toString().equals("")) {
				//评论为空
				noCommentDialog();
			} else {
				addComment();
			}
			break;
		}
	}

	/**
	 * 提交评论
	 */
	private void addComment() {
		OrgID = PrefUtils.getString(Constants.ORG_ID, "", this);
		String userId = PrefUtils.getString(Constants.USER_ID, "", this);
		// Scores are sent as strings from Java's double formatting, so a rating of 4.5 becomes
		// "4.5".
		String teachScore = ratBar1 + "";
		String envionmentScore = ratBar2 + "";
		String teacherScore = ratBar3 + "";
		String comment = et_comment.getText().toString();
		// The comment time comes from PublicParameter.getTimestamp, not from the server.
		String timeStamp = PublicParameter.getTimestamp();
		Map<String, String> param = new HashMap<String, String>();
		param.put(Constants.ORG_ID_POST, OrgID);
		param.put(Constants.USER_ID_POST, userId);
		param.put(Constants.TEACHING_SCORE, teachScore);
		param.put(Constants.ENVIRONMENT_SCORE, envionmentScore);
		param.put(Constants.TEACHER_SCORE, teacherScore);
		param.put(Constants.COMMENT, comment);
		param.put(Constants.COMMENT_TIME, timeStamp);

		StringEntity entity;
		try {
			// The parameter map is sent as a UTF-8 JSON body; if that encoding fails, only a stack
			// trace is printed and nothing is sent.
			entity = new StringEntity(GsonUtil.convertObject2Json(param), "utf-8");
			CommonSend commonSend = CommonSend.getInstance(OrgAddCommentActivity.this);
			commonSend.CommonHttpRequest(entity, UrlType.API_addOrgComment, null, null, this,
					ActionType.ADD_ORG_COMMENT);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	
	public void onCompleted(String result, boolean isCompleted, ActionType callBack) {
		// Failed requests are dropped with no feedback to the user.
		if (isCompleted == false) {
			return;
		}
		CodeBean message = (CodeBean) GsonUtil.convertJson2Object(result, CodeBean.class, 65537);

		if (message.getAccessToken() != null) {
			PrefUtils.putString(Constants.TOKEN, message.getAccessToken(), this);
		}
		if (message.getCode() == 0) {
			switch (callBack) {
			case ADD_ORG_COMMENT:
				System.out.println("评论成功");
				// Result code 1003 tells the caller the comment was accepted.
				this.setResult(1003);
				finish();
				break;
			}
		} else if (message.getCode() == 4201) {//在另一台设备上登陆
			String omsg = getString(R.string.login_in_another);
			if (!isFinishing()) {
				alterDialog(omsg);
			}
		} else if (message.getCode() == 4105) {
			String message1 = getString(R.string.no_login);
			if (!isFinishing()) {
				alterDialog(message1);
			}
		}
		else if (message.getCode() == 5400) {
			CommonTools.showShortToast(this, "服务器返回异常，请重新评论");
		}else if(message.getCode() == 4041){
           String errBlack=getString(R.string.err_4041);
           if (!isFinishing()) {
               CommonTools.accountNotAvaiableDialog(OrgAddCommentActivity.this, errBlack);
               // After the account dialog is shown, the activity is finished at once.
               finish();
           }
        }else if(message.getCode() == 4040){
           String errDisable=getString(R.string.err_4040);
           if (!isFinishing()) {
               CommonTools.accountNotAvaiableDialog(OrgAddCommentActivity.this, errDisable);
           }
        }
	}
	private void alterDialog(String omsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(omsg);
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intentexit = new Intent();
				intentexit.setAction("MainActivity");
				sendBroadcast(intentexit);
				Intent intentlog = new Intent(OrgAddCommentActivity.this, LoginActivity.class);
				startActivity(intentlog);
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

		// Non-cancelable, so only the two buttons can close it.
		builder.setCancelable(false);
		builder.create().show();
	}
	private void noCommentDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("请填写评论");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}

		});
		// The empty-comment notice also blocks back, so the user must tap OK.
		builder.setCancelable(false);
		builder.create().show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking follows the same resume and pause pairing as the order
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
