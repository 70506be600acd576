package com.obbelor.central.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * 首页课程分类翻页适配器，每页是一个GridView
 */
public class MyViewPagerAdapter extends PagerAdapter {
	private ArrayList<GridView> array;

	public MyViewPagerAdapter(Context context, ArrayList<GridView> array) {
		this.array = array;
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView gridView = array.get(position);
		container.addView(gridView);
		return gridView;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
}
