package com.obbelor.central.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.activity.SearchActResultActivity;
import com.obbelor.central.entity.HotTitleEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动搜索-热门标签，点击标签即按该标签搜索
 */
public class HotGridViewAdapter extends BaseAdapter {
	private Context context;
	private SearchActResultActivity activity;
	private List<HotTitleEntity> list = new ArrayList<HotTitleEntity>();

	public HotGridViewAdapter(Context context, SearchActResultActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	public void setList(List<HotTitleEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(R.layout.select_right_gridview_item, null);
			holdView.subName = (TextView) convertView.findViewById(R.id.subName);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		final HotTitleEntity bean = list.get(position);
		holdView.subName.setText(bean.getTitle());
		holdView.subName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onSearch(bean.getTitle(), bean.getTitle_id());
			}
		});
		return convertView;
	}

	private class HoldView {
		TextView subName;
	}
}
