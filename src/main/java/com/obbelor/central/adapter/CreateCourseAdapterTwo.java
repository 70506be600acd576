/*
 * Second-level course category list. It reuses the base adapter's choose_item layout and labels
 * each TwoCategory by its name.
 */
package com.obbelor.central.adapter;

import android.content.Context;

import com.obbelor.central.R;
import com.obbelor.central.entity.TwoCategory;

import java.util.List;

/**
 * 发布需求-二级课程类型弹框列表
 */
public class CreateCourseAdapterTwo extends CreateCourseAdapterOne {

	public CreateCourseAdapterTwo(Context context, List<TwoCategory> list) {
		super(context, list, R.layout.choose_item, R.id.item_name_text);
	}

	@Override
	protected String textOf(Object item) {
		return ((TwoCategory) item).getName();
	}
}
