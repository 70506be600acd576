/*
 * Hot search tag grid built on the single-label base adapter. It starts with an empty list, and
 * setList swaps in HotTitleEntity items and redraws. Tapping a tag's label calls the search
 * activity's onSearch with that tag's title and title id.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obbelor.central.R;
import com.obbelor.central.activity.SearchActResultActivity;
import com.obbelor.central.entity.HotTitleEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动搜索-热门标签，点击标签即按该标签搜索
 */
public class HotGridViewAdapter extends CreateCourseAdapterOne {
	private SearchActResultActivity activity;

	public HotGridViewAdapter(Context context, SearchActResultActivity activity) {
		super(context, new ArrayList<HotTitleEntity>(), R.layout.select_right_gridview_item, R.id.subName);
		this.activity = activity;
	}

	public void setList(List<HotTitleEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	protected String textOf(Object item) {
		return ((HotTitleEntity) item).getTitle();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base getView has already bound the label and stored the ViewHolder tag, so the tag
		// can be read back here. The listener is replaced on every bind so a recycled cell
		// searches for the item it now shows.
		convertView = super.getView(position, convertView, parent);
		final HotTitleEntity bean = (HotTitleEntity) getItem(position);
		((ViewHolder) convertView.getTag()).item_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onSearch(bean.getTitle(), bean.getTitle_id());
			}
		});
		return convertView;
	}
}
