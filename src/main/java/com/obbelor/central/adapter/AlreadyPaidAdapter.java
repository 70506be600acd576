/*
 * Fills a list of six completed-order rows from one shared layout with fixed texts, and passes
 * button taps to a ListItemClickHelp supplied by the caller. The buttons of each row are wired
 * once, when the row is inflated. The ViewHolder kept in the view tag carries the row's current
 * position, which getView refreshes on every reuse, so the callback reports the row that is on
 * screen.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obbelor.central.R;

/**
 * 已完成适配器
 *
 */
public class AlreadyPaidAdapter extends BaseAdapter{

	private Context context;
	private ListItemClickHelp callback;
	public AlreadyPaidAdapter(Context context,ListItemClickHelp callback){
		this.context=context;
		this.callback = callback;
	}
	
	@Override
	public int getCount() {
		// The row count is fixed and no data list stands behind it, so getItem has no object to
		// return.
		return 6;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.all_order_item_layout, null);
			final ViewHolder holder=new ViewHolder();
			holder.tv_order_num=(TextView)convertView.findViewById(R.id.tv_order_num);
			holder.tv_order_status=(TextView)convertView.findViewById(R.id.tv_order_status);
			holder.bt_pay=(Button)convertView.findViewById(R.id.bt_order_pay);
			holder.bt_cancle=(Button)convertView.findViewById(R.id.bt_cancle);
			holder.bt_pay.setText("删除订单");
			// The second button is hidden, so only the relabelled first button is shown in the
			// row.
			holder.bt_cancle.setVisibility(View.GONE);
			holder.tv_order_status.setText("已完成");
			final View view=convertView;
			holder.position=position;
			convertView.setTag(holder);
			// The button ids are read once so that the callback can tell which button fired. For
			// example, a tap on the first button passes the id of R.id.bt_order_pay.
			final int one=holder.bt_pay.getId();
			final int two=holder.bt_cancle.getId();
			holder.bt_pay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callback.onClick(view, parent, holder.position, one);

				}
			});
			holder.bt_cancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callback.onClick(view, parent, holder.position, two);
				}
			});
		}else{
			ViewHolder holder=(ViewHolder) convertView.getTag();
			// The listeners read holder.position when they are clicked, so updating it here points
			// them at the row now shown. For example, a view first inflated for position 0 and
			// reused for position 5 reports 5.
			holder.position=position;
		}
		return convertView;
	}
	public final class ViewHolder {
        private TextView tv_order_num;
        private TextView tv_order_status;
        private Button bt_pay;
        private Button bt_cancle;
        private int position;
        
    }
	/**
	 * Receives the row view, the list, the row's current position and the id of the tapped button.
	 */
	public interface ListItemClickHelp {
	    void onClick(View view, View parent, int position, int id);
	}
}
