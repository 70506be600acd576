/*
 * Fills six to-be-paid order rows from the shared order layout. The first button is relabelled
 * pay, and the second keeps the text its layout gives it. Taps on either button go to a
 * ListItemClickHelp supplied by the caller, together with the row position stored in the holder.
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
 * 待付款适配器
 *
 */
public class ToBePaidAdapter extends BaseAdapter{

	private Context context;
	private ListItemClickHelp callback;
	public ToBePaidAdapter(Context context,ListItemClickHelp callback){
		this.context=context;
		this.callback = callback;
	}
	@Override
	public int getCount() {
		// The row count is fixed, and getItem has no backing objects to return.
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
			convertView.setTag(holder);
			holder.position=position;
			holder.tv_order_num=(TextView)convertView.findViewById(R.id.tv_order_num);
			holder.tv_order_status=(TextView)convertView.findViewById(R.id.tv_order_status);
			holder.bt_pay=(Button)convertView.findViewById(R.id.bt_order_pay);
			holder.bt_cancle=(Button)convertView.findViewById(R.id.bt_cancle);
			holder.bt_pay.setText("付款");
			final View view=convertView;
			// The ids are read once so that the callback can tell a pay tap from a tap on the
			// second button.
			final int one=holder.bt_pay.getId();
			final int two=holder.bt_cancle.getId();
			holder.bt_pay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// holder.position is read when the button is clicked. For example, a view
					// inflated for position 0 and reused for position 4 reports 4.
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
			// Reuse updates only the position, which is what keeps the listeners wired at creation
			// reporting the row now on screen.
			holder.position=position;
		}
		return convertView;
	}
	public final class ViewHolder {
        private int position;
        private TextView tv_order_num;
        private TextView tv_order_status;
        private Button bt_pay;
        private Button bt_cancle;
    }
	/**
	 * Receives the row view, the list, the row's current position and the id of the tapped button.
	 */
	public interface ListItemClickHelp {
	    void onClick(View view, View parent, int position, int id);
	}

}
