/*
 * Grid of brand institutions showing each logo and name. Logo paths are relative: the resource URL
 * prefix is read from preferences once in the constructor and prepended on every bind. Tapping a
 * cell stores that institution's id in preferences under Constants.ORG_ID and then starts
 * OrgDetailsActivity with an intent that carries no extras.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.activity.OrgDetailsActivity;
import com.obbelor.central.entity.BrandOrg;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页-品牌机构网格，点击进入机构详情
 */
public class OrgBrandShowAdapter extends BaseAdapter {
	private Context mcontext;
	/**
	 * The list starts empty, so getCount is 0 until setList runs. setList keeps the caller's list
	 * itself rather than a copy.
	 */
	private List<BrandOrg> list = new ArrayList<BrandOrg>();
	private String resourcePrefix;

	public OrgBrandShowAdapter(Context context) {
		mcontext = context;
		resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", mcontext);
	}

	public void setList(List<BrandOrg> list) {
		this.list = list;
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.adapter_brand_org, null);
			holder = new ViewHolder();
			holder.img_org = (SimpleDraweeView) convertView.findViewById(R.id.img_brand_item);
			holder.text_name = (TextView) convertView.findViewById(R.id.text_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BrandOrg brandOrg = list.get(position);
		holder.img_org.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.img_org.setImageURI(resourcePrefix + brandOrg.getOrg_logo());
		holder.text_name.setText(brandOrg.getOrg_name());
		// The listener is rebuilt on each bind so a recycled cell opens the institution it shows
		// now, not the first one it displayed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 机构id经偏好设置传给机构详情
				PrefUtils.putString(Constants.ORG_ID, brandOrg.getOrg_id(), mcontext);
				// The preference write above must happen before this start, because
				// OrgDetailsActivity gets the id from preferences only.
				mcontext.startActivity(new Intent(mcontext, OrgDetailsActivity.class));
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		private SimpleDraweeView img_org;
		private TextView text_name;
	}
}
