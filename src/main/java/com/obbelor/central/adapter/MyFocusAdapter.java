/*
 * Shows the organisations the user follows and lets each one be unfollowed. A cancel tap queues
 * that row's org in pendingDeletes and posts a request through CommonSend, passing this adapter as
 * the callback target with action FOCUSOFF_ORG. onCompleted takes the oldest queued org for each
 * FOCUSOFF_ORG reply, so replies pair with taps in arrival order. On code 0 it removes that org
 * from the list. Other codes lead to login or account dialogs. The context passed in must be a
 * MyFocusActivity, because it is cast and later used for findViewById and isFinishing.
 */
package com.obbelor.central.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.activity.LoginActivity;
import com.obbelor.central.activity.MyFocusActivity;
import com.obbelor.central.activity.OrgDetailsActivity;
import com.obbelor.central.entity.CodeBean;
import com.obbelor.central.entity.MyFocusOrg;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class MyFocusAdapter extends BaseAdapter {
	private Context mcontext;
	private MyFocusActivity mactivity;
	private List<MyFocusOrg> mlist;
	private String resourcePrefix;
	/**
	 * This queue holds one entry per cancel tap still waiting for its reply. It is filled in
	 * getView and drained in onCompleted.
	 */
	private LinkedList<MyFocusOrg> pendingDeletes = new LinkedList<MyFocusOrg>();

	public MyFocusAdapter(Context mcontext, List<MyFocusOrg> mlist) {
		this.mcontext = mcontext;
		this.mlist = mlist;
		// This cast throws ClassCastException if the adapter is built with any other kind of
		// Context.
		mactivity = (MyFocusActivity) mcontext;

	}

	public void setList(List<MyFocusOrg> mlist) {
		this.mlist = mlist;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position; // 返回在列表中的位置
	}

	@Override
	public boolean isEnabled(int position) {
		// Returning false keeps the ListView from treating rows as selectable. Row taps are
		// handled by the listener set on each row view in getView.
		return false;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mcontext).inflate(
					R.layout.adapter_my_focus, null);
			holder = new ViewHolder();
			holder.org_logo = (SimpleDraweeView) view
					.findViewById(R.id.img_org_logo);
			holder.org_name = (TextView) view.findViewById(R.id.text_org_name);
			holder.teacher_count = (TextView) view
					.findViewById(R.id.text_org_teacher_count);
			holder.org_address = (TextView) view
					.findViewById(R.id.text_org_address);
			holder.focus_cancel = (TextView) view
					.findViewById(R.id.text_focues_cancel);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// These locals are final so the two click listeners below capture this row's org rather
		// than a position that could shift later.
		final MyFocusOrg myFocusOrgTemp = mlist.get(position);
		final String org_id = myFocusOrgTemp.getOrg_id();
		holder.org_name.setText(myFocusOrgTemp.getOrg_name());
		holder.teacher_count.setText(myFocusOrgTemp.getTeacher_num() + "位老师");
		String orgAddress = myFocusOrgTemp.getAddress();
		// The non-greedy pattern removes every tag and every CRLF pair. For example, "<p>Main
		// St</p>\r\n" becomes "Main St".
		String address = orgAddress.replaceAll("\\<.*?>|\\r\\n", "");
		holder.org_address.setText(address);

		// The resource prefix is read again on every bind, so a changed preference applies to the
		// next row drawn.
		resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "",
				mcontext);
		String logoUrl = resourcePrefix + myFocusOrgTemp.getLogo();

		holder.org_logo.setImageURI(logoUrl);

		holder.focus_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				// Each tap queues its org, so replies are matched to taps in order.
				pendingDeletes.add(myFocusOrgTemp);
				focusOnOrg(org_id);
			}
		});

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				Intent intent = new Intent(mcontext, OrgDetailsActivity.class);
				// The org id reaches OrgDetailsActivity through preferences under ORG_ID, written
				// before the activity starts.
				PrefUtils.putString(Constants.ORG_ID,
						myFocusOrgTemp.getOrg_id(), mcontext);
				mcontext.startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Builds a JSON body with the org id under ORG_ID_POST and TYPE set to 1, encodes it as UTF-8,
	 * and posts it to API_AddFollowOrg tagged FOCUSOFF_ORG. The reply comes back through
	 * onCompleted.
	 */
	public void focusOnOrg(String orgId) {

		Map<String, Object> map = new HashMap<String, Object>();
		PrefUtils.getString(Constants.USER_ID, "", mcontext);

		System.out.println("focusOnOrg OrgID = " + orgId);

		map.put(Constants.ORG_ID_POST, orgId);
		map.put(Constants.TYPE, 1);
		try {
			StringEntity stringEntity = new StringEntity(
					GsonUtil.convertObject2Json(map), "utf-8");
			CommonSend.getInstance(mcontext).CommonHttpRequest(stringEntity,
					UrlType.API_AddFollowOrg, null, null, this,
					ActionType.FOCUSOFF_ORG);
		} catch (UnsupportedEncodingException e) {
			// If the encoding fails, no request is sent, but the org queued by the tap stays in
			// pendingDeletes.
			e.printStackTrace();
		}
	}
	
	public void onCompleted(String jsonString, boolean isSuccess, ActionType type) {
		// The queue is polled before the success check, so a failed reply still consumes its tap.
		// If A is tapped and then B, and A's reply fails, A is dropped and B's reply removes B.
		MyFocusOrg pending = type == ActionType.FOCUSOFF_ORG ? pendingDeletes.poll() : null;
		if (!isSuccess) {
			return;
		}
		CodeBean codeBean = (CodeBean) GsonUtil.convertJson2Object(jsonString, CodeBean.class, 65537);
		// When a reply carries an access token, it replaces the stored token under TOKEN.
		if (codeBean.getAccessToken() != null) {
			PrefUtils.putString(Constants.TOKEN, codeBean.getAccessToken(), mcontext);
		}
		if (codeBean.getCode() == 0) {
			switch (type) {
			case FOCUSOFF_ORG:
				CommonTools.showShortToast(mcontext, "已取消关注");
				// Removes the org queued at tap time, so earlier removals do not shift the target.
				mlist.remove(pending);
				notifyDataSetChanged();
				// Once the last org is removed, the activity's empty-state image is shown.
				if (mlist.isEmpty()) {
					mactivity.findViewById(R.id.image_no_focus).setVisibility(
							View.VISIBLE);
				}
				break;
			default:
				break;
			}
		} else if (codeBean.getCode() == 4201) {
			String msg = mcontext.getString(R.string.login_in_another);
			// These checks skip showing any dialog while the activity is finishing.
			if (!mactivity.isFinishing()) {
				alterDialog(msg);
			}
		} else if (codeBean.getCode() == 4105) {
			String msg = mcontext.getString(R.string.no_login);
			if (!mactivity.isFinishing()) {
				alterDialog(msg);
			}
		}else if(codeBean.getCode() == 4041){
			String msg = mcontext.getString(R.string.err_4041);
			if (!mactivity.isFinishing()) {
				CommonTools.accountNotAvaiableDialog(mcontext,msg);
			}
		}else if(codeBean.getCode() == 4040){
			String msg = mcontext.getString(R.string.err_4040);
			if (!mactivity.isFinishing()) {
				CommonTools.accountNotAvaiableDialog(mcontext,msg);
			}
		}
	}

	/**
	 * Shows a dialog that the user cannot dismiss with back, only with its two buttons. Confirming
	 * broadcasts the "MainActivity" action, opens LoginActivity and finishes the hosting
	 * MyFocusActivity. Cancelling only closes the dialog.
	 */
	private void alterDialog(String msg) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mcontext);
		alertDialog.setTitle("提示");
		alertDialog.setMessage(msg);
		alertDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction("MainActivity");
						mcontext.sendBroadcast(intent);
						Intent intent1 = new Intent(mcontext,
								LoginActivity.class);
						mcontext.startActivity(intent1);
						dialog.dismiss();
						((MyFocusActivity) mcontext).finish();
					}
				});
		alertDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.setCancelable(false);
		alertDialog.create().show();
	}

	public final class ViewHolder {
		private SimpleDraweeView org_logo;
		private TextView org_name;
		private TextView teacher_count;
		private TextView org_address;
		private TextView focus_cancel;
	}

}
