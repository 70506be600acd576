/*
 * Fills one org_item_layout row per OrgSetEntity, showing the organization's name, teacher count,
 * distance, address and logo. Each row's child views are found once and kept in a ViewHolder
 * stored as the row's tag, so recycled rows skip the lookups. Logo URLs are made by putting the
 * resource prefix, read from preferences once at construction, in front of each entity's logo
 * path. Tapping a row stores the organization id in preferences under Constants.ORG_ID and then
 * starts OrgDetailsActivity with an intent that carries no extras, so the id reaches that screen
 * only through preferences.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.activity.OrgDetailsActivity;
import com.obbelor.central.entity.OrgSetEntity;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.ParseKMUtils;
import com.obbelor.central.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class OrgListAdapter extends BaseAdapter {
    private Context mContext;
    private List<OrgSetEntity> list = new ArrayList<OrgSetEntity>();
    /**
     * Read from preferences in the constructor only, so a prefix saved later is not seen by this
     * adapter. If no prefix is saved, the empty default leaves each logo path unchanged.
     */
    String resourcePrefix;

    public OrgListAdapter(Context context){
        this.mContext = context;
        resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", context);
    }
    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Keeps the caller's list rather than a copy and redraws at once. Passing null would make the
     * next getCount throw a NullPointerException.
     */
    public void setList(List<OrgSetEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates and caches the row's views only when there is no recycled row. After that,
        // every field is set again from the entity at this position, so nothing from a previously
        // shown organization is left behind.
        ViewHolder holdView = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.org_item_layout, null);
            holdView = new ViewHolder();

            holdView.tv_org_name = (TextView) convertView.findViewById(R.id.tv_org_name);
            holdView.img_org = (SimpleDraweeView) convertView.findViewById(R.id.img_org);
            holdView.tv_teachNum = (TextView) convertView.findViewById(R.id.tv_teachNum);
            holdView.org_distance = (TextView) convertView.findViewById(R.id.org_distance);
            holdView.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holdView.org = (RelativeLayout) convertView.findViewById(R.id.org);
            convertView.setTag(holdView);
        } else {
            holdView = (ViewHolder) convertView.getTag();
        }
        OrgSetEntity bean = list.get(position);

        holdView.tv_org_name.setText(bean.getOrg_name());
        holdView.tv_teachNum.setText(bean.getTeacher_num() + "位老师");
        // The distance arrives as a string and is parsed before ParseKMUtils.mToKm2 converts it. A
        // null or non-numeric value throws here and stops the row from being built.
        Double dis = ParseKMUtils.mToKm2(Double.parseDouble(bean.getDistance()));
        holdView.org_distance.setText(dis+" km");
        holdView.tv_address.setText(bean.getAddress());

        holdView.img_org.setImageURI(resourcePrefix + bean.getOrg_logo());
        // A new listener is made on every bind so that it holds this position's entity; a recycled
        // row would otherwise open the organization it showed before.
        holdView.org.setOnClickListener(new ClickListener(bean,holdView));
        return convertView;
    }

    class ClickListener implements View.OnClickListener {
        private ViewHolder holdView;
        private OrgSetEntity bean;

        public ClickListener(OrgSetEntity bean, ViewHolder holdView) {
            this.bean = bean;
            this.holdView = holdView;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.org:
                    Intent intent = new Intent(mContext,OrgDetailsActivity.class);
                    // The id is written before startActivity, so it is already stored when the
                    // details screen starts.
                    PrefUtils.putString(Constants.ORG_ID, bean.getOrg_id(), mContext);
                    mContext.startActivity(intent);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Holds the views found in a row, so findViewById runs once per inflated row rather than on
     * every bind.
     */
    public final class ViewHolder {
        private TextView tv_org_name;
        private SimpleDraweeView img_org;
        private TextView tv_teachNum;
        private TextView org_distance;
        private TextView tv_address;
        private RelativeLayout org;
    }
}
