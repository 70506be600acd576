/*
 * Lists activity categories as icon-and-name cells; tapping a cell opens the activities screen for
 * that category. The resource prefix is read once at construction and added to the front of every
 * icon path.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.activity.ActivitiesActivity;
import com.obbelor.central.entity.ActivityCategoryBean;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动分类适配
 */
public class ActShowAdapter extends BaseAdapter {

	private Context mContext;
	private List<ActivityCategoryBean.DataEntity> mList;

	private String resourcePrefix;

	public ActShowAdapter(Context context) {
		super();
		this.mContext = context;
		mList = new ArrayList<ActivityCategoryBean.DataEntity>();
		this.resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", mContext);

	}

	/**
	 * Stores the caller's list itself. It must not be null, because getCount calls size() on it.
	 */
	public void setList(List<ActivityCategoryBean.DataEntity> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflating against the parent without attaching it lets the cell use the parent's
			// layout parameters.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.act_head_catatory_item, arg2, false);
			viewHolder = new ViewHolder();
			viewHolder.tvCourseName = (TextView) convertView.findViewById(R.id.tvCourseName);
			viewHolder.ivCousreIcon = (SimpleDraweeView) convertView.findViewById(R.id.ivCousreIcon);
			viewHolder.rootview = (RelativeLayout) convertView.findViewById(R.id.rootview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ActivityCategoryBean.DataEntity bean = mList.get(position);
		// The icon URL is the constructor's stored prefix joined to the category's icon path.
		String iconUrl = resourcePrefix + bean.getIcon();
		viewHolder.ivCousreIcon.setImageURI(iconUrl);
		viewHolder.tvCourseName.setText(bean.getName());




		// A new listener on each bind captures this position's category, so a recycled cell opens
		// the right category.
		viewHolder.rootview.setOnClickListener(new ClickListener(bean));

		return convertView;

	}

	class ClickListener implements View.OnClickListener {
		ActivityCategoryBean.DataEntity bean;

		public ClickListener(ActivityCategoryBean.DataEntity bean) {
			super();
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
				case R.id.rootview: //活动的
					// Sends the category tree id, the category id as title_id and its name as
					// searchValue. The organisation id is sent empty in the intent and also
					// cleared in stored preferences.
					Intent intent = new Intent(mContext, ActivitiesActivity.class);
					intent.putExtra(Constants.ACT_CATEGORY_TREEID, bean.getTree_id());
					intent.putExtra("title_id", bean.getId());
					intent.putExtra(Constants.ACT_ORGID, "");
					PrefUtils.putString(Constants.ACT_ORGID, "", mContext);
					intent.putExtra("searchValue",bean.getName());
					mContext.startActivity(intent);
					break;

			}
		}
	}

	class ViewHolder {
		private TextView tvCourseName;
		private SimpleDraweeView ivCousreIcon;

		private RelativeLayout rootview;

	}

}
