package com.obbelor.central.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.entity.DateBean;

import java.util.List;

/**
 * 发布需求-一级课程类型弹框列表
 */
public class CreateCourseAdapterOne extends BaseAdapter {
	private Context context;
	private List<DateBean> list;

	public CreateCourseAdapterOne(Context context, List<DateBean> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.choose_item, null);
			holder.item_text = (TextView) convertView.findViewById(R.id.item_name_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item_text.setText(list.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		TextView item_text;
	}
}
