/*
 * Shows AltersBean entries as single-text rows whose message depends on the entry's type, prefixed
 * by its order id. The list comes in through the constructor and is kept by reference; nothing
 * else replaces it.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.entity.AltersBean;

import java.util.List;

//交易提醒
public class TransactionAlertsAdapter extends BaseAdapter{

    private List<AltersBean> altersBeans;
    private Context context;

    public TransactionAlertsAdapter(Context context,List<AltersBean> altersBeans) {
        this.context=context;
        this.altersBeans = altersBeans;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null, since every method uses it
        // directly.
        return altersBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return altersBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.alters_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_alters=(TextView)view.findViewById(R.id.tv_alters);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        AltersBean altersBean = altersBeans.get(position);
       // Type 0 shows the order id with a reminder that payment must be made within 20 minutes
       // before the order closes, and type 1 shows it with a payment-success notice. For any other
       // type the text is not set, so the row shows whatever its view held before.
       if (altersBean.getType()==0){
           viewHolder.tv_alters.setText(altersBean.getOrder_id()+"支付时间只有20分钟，请及时支付，过期将自动关闭");
        }else if (altersBean.getType()==1){
           viewHolder.tv_alters.setText(altersBean.getOrder_id()+"支付成功");
       }
        return view;
    }
    public final class ViewHolder {
        private TextView tv_alters;
    }
}
