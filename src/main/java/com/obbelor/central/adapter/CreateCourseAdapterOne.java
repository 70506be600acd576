/*
 * Base list adapter that shows one text label per item. The item layout is inflated once per
 * recycled row, and the row caches its label view in a ViewHolder tag. textOf turns each item into
 * its label. Subclasses supply their own layout, label id and list through the package-private
 * constructor, and override textOf to cast items to their own type.
 */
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
	/**
	 * The list is package-private and wildcard-typed so subclasses can hand in, or later replace,
	 * a list of their own item type. HotGridViewAdapter.setList replaces it, and textOf must match
	 * that type.
	 */
	List<?> list;
	private int layoutId, textId;

	public CreateCourseAdapterOne(Context context, List<DateBean> list) {
		this(context, list, R.layout.choose_item, R.id.item_name_text);
	}

	/**
	 * For the other lists that show one label per item (CreateCourseAdapterTwo, InterestGridViewAdapter,
	 * HotGridViewAdapter): the item layout and the id of its label.
	 */
	CreateCourseAdapterOne(Context context, List<?> list, int layoutId, int textId) {
		this.context = context;
		this.list = list;
		this.layoutId = layoutId;
		this.textId = textId;
	}

	/** The label of one item. */
	protected String textOf(Object item) {
		return ((DateBean) item).getName();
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
			convertView = LayoutInflater.from(context).inflate(layoutId, null);
			holder.item_text = (TextView) convertView.findViewById(textId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item_text.setText(textOf(list.get(position)));
		return convertView;
	}

	class ViewHolder {
		TextView item_text;
	}
}
