/*
 * Shows the courses of a batch purchase that are still to be paid. Each batch_purchase_item_layout
 * row shows one ProductInfo's course name, subtitle, price and cover image. The number of rows and
 * their content come from the topayProducts list. Rows are reused through a ViewHolder kept as the
 * row's tag.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.entity.OrderList;
import com.obbelor.central.entity.ProductInfo;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;

import java.util.List;

/**
 * 批量购买---付费用户课程列表
 */
public class ProductInfoPayAdapter extends BaseAdapter {
    private Context context;
    private List<ProductInfo> topayProducts;
    private List<OrderList> orderLists;

    public ProductInfoPayAdapter(Context context, List<ProductInfo> topayProducts, List<OrderList> orderLists) {
        this.context = context;
        this.topayProducts = topayProducts;
        this.orderLists = orderLists;
    }

    @Override
    public int getCount() {
        return topayProducts.size();
    }

    @Override
    public Object getItem(int position) {
        return topayProducts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holdView = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.batch_purchase_item_layout,null);
            holdView = new ViewHolder();
            holdView.img_batch_purchase = (SimpleDraweeView) convertView.findViewById(R.id.img_batch_purchase);
            holdView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holdView.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
            holdView.tv_batch_price = (TextView) convertView.findViewById(R.id.tv_batch_price);
            convertView.setTag(holdView);
        } else {
            holdView = (ViewHolder) convertView.getTag();
        }
        ProductInfo bean = topayProducts.get(position);
        holdView.tv_title.setText(bean.getCourseName());
        holdView.tv_info.setText(bean.getSubTitle());
        // Joining the price to "" turns it into a String, so setText shows it as text whatever its
        // numeric type.
        holdView.tv_batch_price.setText("" + bean.getPrice());
        String url = topayProducts.get(position).getCover_url();
        // Unlike the adapters that read the prefix once, this one reads it from preferences on
        // every bind, so a newly saved prefix applies to the next row drawn.
        String resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", context);
        // Plain concatenation with no separator added: a prefix "P" and path "c.jpg" give
        // "Pc.jpg". Any slash must already be at the end of the prefix or the start of the path.
        String showUrl = resourcePrefix + url;
        holdView.img_batch_purchase.setImageURI(showUrl);
        return convertView;
    }

    public final class ViewHolder {
        private SimpleDraweeView img_batch_purchase;
        private TextView tv_title;
        private TextView tv_info;
        private TextView tv_batch_price;
    }
}
