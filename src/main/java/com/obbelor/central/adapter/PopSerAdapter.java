/*
 * Lists sort options (DistItem) and shows a tick icon on each option whose order type matches the
 * active one. On every bind it reads the current search type from preferences under
 * Constants.SEARCH_TYPE, default 0, and looks up the active order type for it in LocalCache's
 * filter map. Tapping a row passes the search type, the option's name and its order type to
 * InterestCallBack.checkDistanc. It then shows that row's icon straight away; the other icons only
 * change at the next redraw.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.back.InterestCallBack;
import com.obbelor.central.entity.DistItem;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 排序规则
 */
public class PopSerAdapter extends BaseAdapter {
    private Context mContext;
    private List<DistItem> list = new ArrayList<>();
    int searchType;
    InterestCallBack back;
    /**
     * The given list is kept by reference, so later changes the caller makes to it are shown at
     * the next redraw.
     */
    public PopSerAdapter(Context context, InterestCallBack back, List<DistItem> strList){
        list.clear();
        this.mContext = context;
        this.list = strList;
        this.back = back;
    }

    public void setList(List<DistItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 holdView = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pop_search_distance_item,null);
            holdView = new ViewHolder1();
            holdView.s_tv1 = (TextView) convertView.findViewById(R.id.s_tv1);
            holdView.icon1 = (ImageView) convertView.findViewById(R.id.icon1);
            holdView.rl_stan = (RelativeLayout) convertView.findViewById(R.id.rl_stan);
            convertView.setTag(holdView);
        } else {
            holdView = (ViewHolder1) convertView.getTag();
        }
        DistItem bean = list.get(position);
        holdView.s_tv1.setText(bean.getName());
        holdView.rl_stan.setOnClickListener(new ClickListener(bean, holdView, position));
        // Stored in a field on each bind. Click listeners read the field when tapped, so they use
        // the value from the most recent bind.
        searchType = PrefUtils.getInt(Constants.SEARCH_TYPE, 0, mContext);
        // The order type mapped to the current search type; each row compares it with its own
        // order type to decide whether the icon shows.
        int type = LocalCache.getInstance().getFilterMap().get(searchType);
        if(type == bean.getOrder_type()){
            holdView.icon1.setVisibility(View.VISIBLE);
        }else{
            holdView.icon1.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ClickListener implements View.OnClickListener {
        private ViewHolder1 holdView;
        private DistItem bean;
        int position;

        public ClickListener(DistItem bean, ViewHolder1 holdView, int position) {
            this.bean = bean;
            this.holdView = holdView;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_stan:
                    back.checkDistanc(searchType, bean.getName(), bean.getOrder_type());
                    // Only the tapped row's icon is set visible here. Hiding the previous choice's
                    // icon relies on a later redraw re-running the check in getView.
                    holdView.icon1.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }

    public final class ViewHolder1 {
        private TextView s_tv1;
        private ImageView icon1;
        private RelativeLayout rl_stan;
    }
}
