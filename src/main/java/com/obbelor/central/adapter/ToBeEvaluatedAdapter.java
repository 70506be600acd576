/*
 * Fills six to-be-evaluated order rows from the shared order layout. The first button is labelled
 * evaluate, the second delete order, and the status reads completed. Taps on either button are
 * reported to a ListItemClickHelp supplied by the caller, together with the row's current position
 * and the id of the tapped button.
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
 * 待评价订单适配器
 *
 */
public class ToBeEvaluatedAdapter extends BaseAdapter{

	private Context context;
	private ListItemClickHelp callback;
	public ToBeEvaluatedAdapter(Context context,ListItemClickHelp callback){
		this.context=context;
		this.callback = callback;
	}
	
	@Override
	public int getCount() {
		// The row count is fixed, with no data list behind it.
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
			// The holder is tagged before its fields are filled. The tag stores this same object,
			// so the later writes are visible through getTag.
			convertView.setTag(holder);
			holder.position=position;
			holder.tv_order_num=(TextView)convertView.findViewById(R.id.tv_order_num);
			holder.tv_order_status=(TextView)convertView.findViewById(R.id.tv_order_status);
			holder.bt_pay=(Button)convertView.findViewById(R.id.bt_order_pay);
			holder.bt_cancle=(Button)convertView.findViewById(R.id.bt_cancle);
			holder.bt_pay.setText("评价");
			holder.bt_cancle.setText("删除订单");
			holder.tv_order_status.setText("已完成");
			final View view=convertView;
			// The two button ids let the callback tell an evaluate tap from a delete tap.
			final int one=holder.bt_pay.getId();
			final int two=holder.bt_cancle.getId();
			holder.bt_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// holder.position is read when the button is clicked, not when the listener is
					// made, so it follows the row after reuse.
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
			// Reuse updates only the position. The labels set at creation stay in place, because
			// every row uses the same text.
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
	 * Callback for button taps. It receives the row view, the list, the row's current position and
	 * the id of the tapped button.
	 */
	public interface ListItemClickHelp {
	    void onClick(View view, View parent, int position, int id);
	}

}
