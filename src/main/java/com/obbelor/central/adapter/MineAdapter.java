/*
 * Drives a fixed eight-entry menu. Two parallel arrays, one of drawables and one of string
 * resources, are read at the same position to give each row its icon and label. A per-row click
 * listener maps that position to the activity to start. To add or reorder an entry, change both
 * arrays and the switch in MineClickListener together so that the positions stay aligned.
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

import com.obbelor.central.R;
import com.obbelor.central.activity.EduShoppingActivity;
import com.obbelor.central.activity.MyCourseActivity;
import com.obbelor.central.activity.MyFocusActivity;
import com.obbelor.central.activity.MyNeedsActivity;
import com.obbelor.central.activity.MyOrderActivity;
import com.obbelor.central.activity.SettingActivity;
import com.obbelor.central.activity.ShoppingCarActivity;

public class MineAdapter extends BaseAdapter {

	private Context mcontext;
	/**
	 * This array runs parallel to text_local, so index i pairs an icon with its label. getCount
	 * uses this array's length, so text_local must be at least as long.
	 */
	private int image_local[] = { R.drawable.wodekecheng,
			R.drawable.wodegouwuche, R.drawable.wodedingdan,
			R.drawable.wodeshoucang, R.drawable.woeguanzhu,
			R.drawable.jiaoyushangcheng, R.drawable.woxiangxue,
			R.drawable.wodeshezhi };
	private int text_local[] = { R.string.my_course, R.string.shopping_cart,
			R.string.my_order, R.string.my_collection, R.string.my_focus,
			R.string.teaching_shop, R.string.iwant, R.string.setting };

	public MineAdapter(Context mcontext) {
		this.mcontext = mcontext;
	}

	@Override
	public int getCount() {
		return image_local.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the drawable resource id at that position, not the label.
		return image_local[position];
	}

	@Override
	public long getItemId(int position) {
		return position; // 返回在列表中的位置
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mcontext).inflate(R.layout.adapter_mine,
					null);
			holder = new ViewHolder();
			holder.rel_item=(RelativeLayout) view.findViewById(R.id.rel_item);
			holder.tv_item = (TextView) view.findViewById(R.id.text_item);
			holder.img_item = (ImageView) view.findViewById(R.id.img_item);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// text_local holds resource ids, so setText looks up the string resource rather than
		// printing a number.
		holder.tv_item.setText(text_local[position]);
		holder.img_item.setImageDrawable(mcontext.getResources().getDrawable(
				image_local[position]));
		// A new listener is attached on every bind, so a recycled row sends clicks to its current
		// position and not to the one it first showed.
		holder.rel_item.setOnClickListener(new MineClickListener(position));
		return view;
	}

	public final class ViewHolder {
		private RelativeLayout rel_item;
		private TextView tv_item;
		private ImageView img_item;
	}
	
	
	
	/**
	 * Each instance holds the position it was created for. The intent is built only when a click
	 * arrives.
	 */
	private class MineClickListener implements View.OnClickListener {
		private int position;
		private Intent intent;
		
		public MineClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// Positions 0 and 3 both open MyCourseActivity. The clickType extra tells them apart:
			// 0 for the course entry and 1 for the collection entry.
			switch (position) {
			case 0:
				intent = new Intent(mcontext,MyCourseActivity.class);
				intent.putExtra("clickType",0);
				break;
			case 1:
				intent = new Intent(mcontext,ShoppingCarActivity.class);
				break;
				
			case 2:
				intent = new Intent(mcontext,MyOrderActivity.class);
				break;
				
			case 3:
				intent = new Intent(mcontext,MyCourseActivity.class);
				intent.putExtra("clickType",1);
				break;
				
			case 4:
				intent = new Intent(mcontext,MyFocusActivity.class);
				break;
				
			case 5:
				intent = new Intent(mcontext,EduShoppingActivity.class);
				break;
				
			case 6:
				intent = new Intent(mcontext,MyNeedsActivity.class);
				break;
				
			case 7:
				intent = new Intent(mcontext,SettingActivity.class);
				break;
				
			default:
				break;
			}

			// Every menu position from 0 to 7 sets an intent before this call.
			mcontext.startActivity(intent);
		}
	}
	

}
