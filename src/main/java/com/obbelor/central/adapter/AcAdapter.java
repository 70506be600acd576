/*
 * Binds organisation activities to list rows. setList swaps in a new list and refreshes the view,
 * and getView fills a new or recycled row from the item at its position. Each row shows the title,
 * a start-end time span, an age label, a cover image, a price or free label and an address. The
 * cover URL is built from a resource prefix stored in preferences. The isFrom value fixed at
 * construction decides whether the first row shows the recommendation header. Tapping the row
 * opens the detail screen with the activity id.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.activity.ActivityDetailActivity;
import com.obbelor.central.entity.OrgActivity;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.DateUtils;
import com.obbelor.central.utils.ImageUrlUtils;
import com.obbelor.central.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class AcAdapter extends BaseAdapter {

	/**
	 * Set once in the constructor; only the value 1 turns on the header, and then only for row 0.
	 */
	private int isFrom;

	private Context mContext;
	private List<OrgActivity> activitysList = new ArrayList<OrgActivity>();
	private List<String> actDateList = new ArrayList<String>();
	private String resourcePrefix;

	public AcAdapter(Context context, int isFrom) {
		this.mContext = context;
		// Read once here, so a prefix stored after construction is not seen by this adapter; an
		// absent key gives an empty prefix.
		this.resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", mContext);
		this.isFrom = isFrom;
	}

	/**
	 * Keeps the caller's list itself rather than a copy. It must not be null, because getCount
	 * calls size() on it.
	 */
	public void setList(List<OrgActivity> list) {
		this.activitysList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return activitysList.size();
	}

	@Override
	public Object getItem(int position) {
		return activitysList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder1 holder;
		// The holder is built only when a new row is inflated and is stored as its tag. Recycled
		// rows reuse it, so the binding below must set every field it uses to keep an earlier
		// item's values from showing.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_ac_item, null);
			holder = new ViewHolder1();
			holder.tv_introduce = (TextView) convertView.findViewById(R.id.text_activity_name);
			holder.txt_act_time = (TextView) convertView.findViewById(R.id.txt_act_time);
			holder.tv_act_age = (TextView) convertView.findViewById(R.id.tv_act_age);
			holder.img_activity = (SimpleDraweeView) convertView.findViewById(R.id.image_activity_logo);
			holder.img_activity.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.root_act = (RelativeLayout) convertView.findViewById(R.id.root_act);
			holder.rl_org_layout = (RelativeLayout) convertView.findViewById(R.id.rl_org_layout);
			holder.rl_head_recomm = (RelativeLayout) convertView.findViewById(R.id.rl_head_recomm);
			holder.text_act_price = (TextView) convertView.findViewById(R.id.text_act_price);
			holder.tv_act_address = (TextView) convertView.findViewById(R.id.tv_act_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder1) convertView.getTag();
		}
		OrgActivity orgActivity = activitysList.get(position);
		if (isFrom == 1 && position == 0) {
			holder.rl_head_recomm.setVisibility(View.VISIBLE);
		} else {
			holder.rl_head_recomm.setVisibility(View.GONE);
		}
		holder.tv_introduce.setText(orgActivity.getTitle());
		actDateList.clear();
		String start_time = "", end_time = "";
		String[] start_date = null, end_date = null;
		if (orgActivity.getStart_time() != null) {
			start_date = orgActivity.getStart_time().split(",");// 开始时间只取第一个
			if (start_date != null) {
				// Only the first comma-separated value is formatted. Long.parseLong throws
				// NumberFormatException if that value is not a number, and the exception
				// propagates out of getView.
				start_time = DateUtils.secToTime(Long.parseLong(start_date[0]), 3);
			}
		}
		if (orgActivity.getEnd_time() != null) {
			end_date = orgActivity.getEnd_time().split(",");
			if (end_date != null) {
				end_time = DateUtils.secToTime(Long.parseLong(end_date[0]), 3);
			}
		}
		// More than one entry in either list marks extra sessions. For example, start "1500,1600"
		// with end "1700" shows the two formatted first times joined by a dash, followed by an
		// ellipsis.
		if ((start_date != null && start_date.length > 1) || (end_date != null && end_date.length > 1)) {
			holder.txt_act_time.setText(start_time + "-" + end_time + "...");
		} else {
			holder.txt_act_time.setText(start_time + "-" + end_time);
		}
		if (orgActivity.getAgeGroup() != null && !orgActivity.getAgeGroup().isEmpty()) {
			// A single age group shows its label. Several groups show only the first group's label
			// followed by a plus sign. The first entry must parse as an int.
			if (orgActivity.getAgeGroup().size() == 1) {
				holder.tv_act_age.setText("适合年龄:"
						+ CommonTools.getActAgeGroup(Integer.parseInt(orgActivity.getAgeGroup().get(0))));
			} else if (orgActivity.getAgeGroup().size() > 1) {
				holder.tv_act_age.setText("适合年龄:"
						+ CommonTools.getActAgeGroup(Integer.parseInt(orgActivity.getAgeGroup().get(0)))
						+ "+");
			}
		} else {
			holder.tv_act_age.setText("");
		}

		// The cover URL is the stored prefix plus the activity's image path, passed through
		// ImageUrlUtils.picCompress before loading.
		String imageUri = resourcePrefix + orgActivity.getAct_img();
		imageUri = ImageUrlUtils.picCompress(imageUri);
		holder.img_activity.setImageURI(imageUri);
		// If neither price is above zero, the free label is shown. Equal prices show one amount
		// after the currency sign. Otherwise the minimum and maximum are joined by a dash, so min
		// 30 and max 80 show both values around a dash.
		if (orgActivity.getMaxPrice() > 0 || orgActivity.getMinPrice() > 0) {
			if (orgActivity.getMaxPrice() == orgActivity.getMinPrice()) {
				holder.text_act_price.setText("￥" + orgActivity.getMinPrice());
			} else {
				holder.text_act_price.setText("￥" + orgActivity.getMinPrice() + "-" + orgActivity.getMaxPrice());
			}
		} else {
			holder.text_act_price.setText("免费");
		}
		if ("".equals(orgActivity.getActive_province()) || orgActivity.getActive_province() == null
				&& "".equals(orgActivity.getActive_city()) || orgActivity.getActive_city() == null
				&& "".equals(orgActivity.getActive_area()) || orgActivity.getActive_area() == null
				&& "".equals(orgActivity.getActive_address()) || orgActivity.getActive_address() == null) {
			holder.tv_act_address.setText("全国");
		} else {
			holder.tv_act_address.setText(orgActivity.getActive_province() + orgActivity.getActive_city()
					+ orgActivity.getActive_area() + orgActivity.getActive_address());
		}
		// New listeners are created on each bind, so each one captures the current item rather
		// than the item a recycled row showed before.
		holder.root_act.setOnClickListener(new ClickListener(orgActivity, holder));
		holder.rl_org_layout.setOnClickListener(new ClickListener(orgActivity, holder));
		return convertView;
	}

	class ClickListener implements View.OnClickListener {
		OrgActivity bean;
		ViewHolder1 holdView;

		public ClickListener(OrgActivity bean, ViewHolder1 holdView) {
			super();
			this.bean = bean;
			this.holdView = holdView;
		}

		@Override
		public void onClick(View v) {
			// Dispatches on the clicked view's id; only the row root opens the detail screen, with
			// the activity id as an extra.
			switch (v.getId()) {
				case R.id.root_act:
					Intent intent;
					intent = new Intent().setClass(mContext, ActivityDetailActivity.class);
					intent.putExtra(Constants.ACT_ID, bean.getAct_id());
					mContext.startActivity(intent);
					break;

			}

		}

	}

	/**
	 * Caches a row's child views so that findViewById runs once per inflated row.
	 */
	public final class ViewHolder1 {

		private SimpleDraweeView img_activity;
		private RelativeLayout root_act;
		private TextView tv_introduce;
		private TextView text_act_price;
		private TextView txt_act_time;
		private TextView tv_act_address;
		private TextView tv_act_age;
		private RelativeLayout rl_org_layout;// 机构布局整体
		private RelativeLayout rl_head_recomm;// 推荐文字标题布局（只有推荐活动才显示）
	}

}
