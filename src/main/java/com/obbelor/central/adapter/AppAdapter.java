/*
 * Shows one page of at most eight category entries, copied from a full list at construction, and
 * each cell shows the entry's icon URI and name.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.entity.CategoryBean;

import java.util.ArrayList;
import java.util.List;

public class AppAdapter extends BaseAdapter {

    public static final int APP_PAGE_SIZE = 8;
    private Context mContext;
    private List<CategoryBean> mList;
    private PackageManager pm;

    public AppAdapter(Context context, List<CategoryBean> list, int page) {
        super();
        this.mContext = context;
        pm = this.mContext.getPackageManager();
        mList = new ArrayList<CategoryBean>();
        // Page p covers indices p*8 to p*8+7, clipped at the end of the list. Page 2 of a 20-item
        // list copies indices 16 to 19, which is four entries. A page past the end gives an empty
        // adapter.
        int i = page * APP_PAGE_SIZE;
        int end = i + APP_PAGE_SIZE;
        for (; i < list.size() && i < end; i++) {
            mList.add(list.get(i));
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.app_item, arg2, false);
            viewHolder = new ViewHolder();
            viewHolder.tvCourseName = (TextView) convertView.findViewById(R.id.tvCourseName);
            viewHolder.ivCousreIcon = (SimpleDraweeView) convertView.findViewById(R.id.ivCousreIcon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CategoryBean bean = mList.get(position);
        // The icon URI is used exactly as the entry supplies it, with no resource prefix added.
        viewHolder.ivCousreIcon.setImageURI(bean.getTempIconURL());
        viewHolder.tvCourseName.setText(bean.getTempName());
        return convertView;
    }

    class ViewHolder {
        private TextView tvCourseName;
        private SimpleDraweeView ivCousreIcon;

    }

}
