package com.obbelor.central.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbelor.central.R;

import java.util.List;

/**
 * 兴趣列表每行里的标签网格
 */
public class InterestGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public InterestGridViewAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.interest_right_gridview_item, null);
			holdView.subName = (TextView) convertView.findViewById(R.id.subName);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		holdView.subName.setText(list.get(position));
		return convertView;
	}

	private class HoldView {
		TextView subName;
	}
}
