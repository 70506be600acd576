/*
 * Pager whose pages are ready-built GridViews; all paging behaviour comes from
 * GuideViewPagerAdapter.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * 首页课程分类翻页适配器，每页是一个GridView
 */
public class MyViewPagerAdapter extends GuideViewPagerAdapter {
	public MyViewPagerAdapter(Context context, ArrayList<GridView> array) {
		super(array);
	}
}
