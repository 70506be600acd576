/*
 * Binds a list of brand organisations to rows that show each organisation's name and logo, and
 * opens OrgDetailsActivity when a row is tapped. The resource URL prefix is read from preferences
 * once, in the constructor, and getView joins it to each logo path cut by ImageUrlUtils.picCut.
 * setList swaps in a new list and redraws, and rows are recycled through a ViewHolder kept as the
 * view tag. The tapped organisation's id reaches the next screen through PrefUtils, written just
 * before the activity starts.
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
import com.obbelor.central.utils.ImageUrlUtils;
import com.obbelor.central.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 外部-品牌-机构标题适配器
 * 
 */

public class BrandOrgListAdapter extends BaseAdapter {

	private Context mcontext;

	private List<BrandOrg> imageList = new ArrayList<>();

	String resourcePrefix;

	public BrandOrgListAdapter(Context context) {
		mcontext = context;
		// Read only here, so a prefix changed in preferences later reaches only adapters built
		// after that change.
		resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "",
				mcontext);

	}

	public void setList(List<BrandOrg> list) {
		// The caller's list is kept by reference, not copied; it must not be null, because
		// getCount calls size() on it.
		imageList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return imageList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.adapter_brand_org, null);

			holder = new ViewHolder();
			holder.img_org = (SimpleDraweeView) convertView
					.findViewById(R.id.img_brand_item);
			holder.text_name = (TextView) convertView
					.findViewById(R.id.text_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BrandOrg brandOrgTemp = imageList.get(arg0);
		holder.img_org.setScaleType(ImageView.ScaleType.CENTER_CROP);

		String CoverUrl = resourcePrefix
				+ ImageUrlUtils.picCut(brandOrgTemp.getOrg_logo(),
						convertView.getWidth(), convertView.getHeight());
		holder.text_name.setText(brandOrgTemp.getOrg_name());
		holder.img_org.setImageURI(CoverUrl);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mcontext, OrgDetailsActivity.class);
				// The id is stored in preferences before startActivity, because the intent itself
				// carries no extras.
				PrefUtils.putString(Constants.ORG_ID, brandOrgTemp.getOrg_id(),
						mcontext);
				mcontext.startActivity(intent);
			}
		});

		return convertView;
	}

	public final class ViewHolder {

		private SimpleDraweeView img_org;
		private TextView text_name;
	}

}
