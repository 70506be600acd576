/*
 * Place search result list. Each row shows the place name, then province, city and district joined
 * with no separator. Since setData keeps the caller's list, getCount and getView always read its
 * current contents.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.entity.SearchLocationHistoryBean;

import java.util.ArrayList;

/**
 * 地点搜索结果列表：地点名称和所在省市区
 */
public class SearchAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SearchLocationHistoryBean> list = new ArrayList<SearchLocationHistoryBean>();

	public SearchAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 保存调用者的列表本身，调用者之后改动该列表再刷新即可
	 */
	public void setData(ArrayList<SearchLocationHistoryBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SearchLocationHistoryBean getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search_poi, null);
			holdView.address = (TextView) convertView.findViewById(R.id.text_poi_address);
			holdView.district = (TextView) convertView.findViewById(R.id.text_poi_district);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		SearchLocationHistoryBean bean = list.get(position);
		holdView.address.setText(bean.getAddress());
		// Each null part becomes empty text, so a missing part is left out instead of showing
		// "null". For example, "Zhejiang", null and "Xihu" give "ZhejiangXihu".
		holdView.district.setText(text(bean.getProvince()) + text(bean.getCity()) + text(bean.getDistrict()));
		return convertView;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	private class HoldView {
		TextView address;
		TextView district;
	}
}
