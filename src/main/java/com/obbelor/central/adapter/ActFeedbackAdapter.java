/*
 * Shows activity feedback entries in a list. setList stores the entries, reads the resource prefix
 * and refreshes the view. getView binds the avatar, user name, time and content into a new or
 * recycled row, and hides the divider under the last entry.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.entity.ActivityFeedBackBean;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.DateUtils;
import com.obbelor.central.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class ActFeedbackAdapter extends BaseAdapter {

	private Context context;
	private List<ActivityFeedBackBean.DataEntity> userDemandBeans = new ArrayList<>();
	private String resourcePrefix;

	public ActFeedbackAdapter(Context context) {

		this.context = context;
	}

	public void setList(List<ActivityFeedBackBean.DataEntity> userDemandBeans) {
		this.userDemandBeans = userDemandBeans;
		// Read on every setList call, so the prefix is refreshed with each new list. Before the
		// first call it is null, but the list is empty then, so getView does not run.
		resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", context);// 资源前缀
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return userDemandBeans.size();
	}

	@Override
	public Object getItem(int i) {

		return userDemandBeans.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		final ViewHolder1 holder;
		if (view == null) {

			view = LayoutInflater.from(context).inflate(R.layout.act_feedback_item, null);
			holder = new ViewHolder1();
			holder.image_feedbcak_img = (SimpleDraweeView) view.findViewById(R.id.image_feedbcak_img);
			holder.text_feedback_user = (TextView) view.findViewById(R.id.text_feedback_user);
			holder.text_feedback_time = (TextView) view.findViewById(R.id.text_feedback_time);
			holder.text_feedback_content = (TextView) view.findViewById(R.id.text_feedback_content);
			holder.view_buttom = view.findViewById(R.id.view_buttom);
			view.setTag(holder);
		} else {
			holder = (ViewHolder1) view.getTag();
		}
		ActivityFeedBackBean.DataEntity dataEntity = userDemandBeans.get(i);


		// The avatar URL is the resource prefix joined directly to the entry's head image path.
		String headImg = resourcePrefix + dataEntity.getHeadImg();
		holder.image_feedbcak_img.setImageURI(headImg);
		holder.text_feedback_user.setText(dataEntity.getUserName());
		// A time of zero skips formatting; any other value is formatted with DateUtils style 4.
		if(dataEntity.getTime()!=0){
			holder.text_feedback_time.setText(DateUtils.secToTime((long) dataEntity.getTime(), 4));
			}
		holder.text_feedback_content.setText(dataEntity.getContent());

		// Both branches set visibility because rows are recycled, so a view that was last before
		// can later show a middle entry.
		if (i == userDemandBeans.size() - 1) {// 最后一条没有下划线

			holder.view_buttom.setVisibility(View.GONE);
		} else {


			holder.view_buttom.setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * Caches the row's child views, including the bottom divider, so lookups happen once per
	 * inflated row.
	 */
	public final class ViewHolder1 {

		private SimpleDraweeView image_feedbcak_img;
		private TextView text_feedback_user;
		private TextView text_feedback_time;
		private TextView text_feedback_content;
		private View view_buttom;
	}


}
