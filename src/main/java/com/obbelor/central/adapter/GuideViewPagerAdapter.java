/*
 * Pager adapter over a fixed list of ready-built views. instantiateItem adds the page's own view
 * to the container and returns that view as the page key. So isViewFromObject is a plain identity
 * check, and destroyItem only detaches the view, which stays in the list for reuse.
 */
package com.obbelor.central.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 翻页适配器，每页是一个已建好的View（引导页；我的课程、收藏、订单和首页分类页也用它）
 */
public class GuideViewPagerAdapter extends PagerAdapter {
	private List<? extends View> list;

	public GuideViewPagerAdapter(List<? extends View> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = list.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
}
