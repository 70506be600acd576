/*
 * Pager over ready-built views that relies entirely on GuideViewPagerAdapter's behaviour.
 */
package com.obbelor.central.adapter;

import android.view.View;

import java.util.ArrayList;

/**
 * 我的课程、收藏、订单的分页适配器，每页是一个已建好的View
 */
public class MycoursePagerAdapter extends GuideViewPagerAdapter {
	public MycoursePagerAdapter(ArrayList<View> list) {
		super(list);
	}
}
