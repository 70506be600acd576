/*
 * Tag grid inside each interest row. Items are plain strings shown as they are in the interest
 * grid item layout.
 */
package com.obbelor.central.adapter;

import android.content.Context;

import com.obbelor.central.R;

import java.util.List;

/**
 * 兴趣列表每行里的标签网格
 */
public class InterestGridViewAdapter extends CreateCourseAdapterOne {

	public InterestGridViewAdapter(Context context, List<String> list) {
		super(context, list, R.layout.interest_right_gridview_item, R.id.subName);
	}

	@Override
	protected String textOf(Object item) {
		return (String) item;
	}
}
