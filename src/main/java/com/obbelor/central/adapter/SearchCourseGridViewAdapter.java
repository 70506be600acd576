/*
 * Shows third-level categories as text cells in a grid and highlights the one whose tree id
 * matches the tree id held in LocalCache. Tapping a cell reports a search to the InterestCallBack
 * with the category's tree id and a label. It then writes that tree id into LocalCache and
 * refreshes the grid, so the highlight moves to the tapped cell on redraw. The selection lives in
 * the shared LocalCache singleton, not in the adapter.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.back.InterestCallBack;
import com.obbelor.central.entity.ThreeCategory;
import com.obbelor.central.net.LocalCache;

import java.util.ArrayList;
import java.util.List;

public class SearchCourseGridViewAdapter extends BaseAdapter {
	private List<ThreeCategory> list = new ArrayList<ThreeCategory>();
	private Context context;
	private InterestCallBack back;
	String twoSubName;

	public SearchCourseGridViewAdapter(Context context,
			List<ThreeCategory> list, InterestCallBack back,String twoSubName) {
		// The caller's list is kept as given, not copied.
		this.list = list;
		this.context = context;
		this.back = back;
		this.twoSubName=twoSubName;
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

	int remove_position;

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		HoldView holdView = null;
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.select_right_gridview_item, null);
			holdView.subName = (TextView) convertView.findViewById(R.id.subName);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		ThreeCategory bean = list.get(i);
		holdView.subName.setText(bean.getName());
		// The bean is attached to the text view so the click handler can read the tapped category
		// from the view itself.
		holdView.subName.setTag(bean);
		holdView.subName.setOnClickListener(new ClickListener(i, holdView));
		// Checked on every bind, so each redraw recolors all cells: green for the cached tree id,
		// black for the rest.
		if(LocalCache.getInstance().getTreeId().equals(bean.getTree_id())){
			holdView.subName.setTextColor(context.getResources().getColor(R.color.green_1));
		}else {
			holdView.subName.setTextColor(context.getResources().getColor(R.color.black_90));
		}
		
		return convertView;
	}

	private class HoldView {
		TextView subName;
	}

	class ClickListener implements View.OnClickListener {
		int pos;
		HoldView holder;

		public ClickListener(int pos, HoldView holder) {
			this.holder = holder;
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.subName:
				// Colors the tapped cell at once; the refresh below then recolors every cell from
				// the updated LocalCache value.
				this.holder.subName.setTextColor(context.getResources().getColor(R.color.green_1));
				ThreeCategory bean=(ThreeCategory) v.getTag();
			
				// For the all entry, the label passed on is the twoSubName given to the
				// constructor, not the entry's own name; the tree id is still the entry's.
				if(bean.getName().equals("全部")){//判断子项是否为全部
					back.search(bean.getTree_id(), twoSubName);
				}else {
					back.search(bean.getTree_id(), bean.getName());
				}
				LocalCache.getInstance().setTreeId(bean.getTree_id());
				notifyDataSetChanged();//刷新选项
				break;
			}
		}
	}
}
