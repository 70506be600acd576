/*
 * Lists an organisation's campuses with a name, a distance in kilometres, a joined address and a
 * phone number. Rows are recycled through a ViewHolder tag, and each bind attaches a fresh
 * ClickListener, tied to that row's campus, to both the address area and the phone area. The
 * listener picks its action from the clicked view's id. The address area opens MapActivity with
 * the campus as a Serializable extra, and the phone area dials through CommonTools or shows a
 * toast when there is no number.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.activity.MapActivity;
import com.obbelor.central.activity.OrgCampusActivity;
import com.obbelor.central.entity.OrgCampusInfo;
import com.obbelor.central.utils.CommonTools;

import java.text.DecimalFormat;
import java.util.List;

public class OrgCampusAdapter extends BaseAdapter {
    private Context mcontext;
    private List<OrgCampusInfo> mlist;
    private OrgCampusActivity mactivity;
    /**
     * The context must be an OrgCampusActivity, because the cast throws ClassCastException for any
     * other context.
     */
    public OrgCampusAdapter(Context context, List<OrgCampusInfo> list){
        this.mcontext = context;
        this.mlist = list;
        this.mactivity = (OrgCampusActivity)context;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller has to trigger a refresh after replacing
     * the list.
     */
    public void setMlist(List<OrgCampusInfo> list) {
        this.mlist = list;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public boolean isEnabled(int position) {
        // Whole rows are not selectable; clicks are handled only by the two inner layouts.
        return false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView==null){
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.adapter_org_campus, null);
            holder = new ViewHolder();
            holder.campusName = (TextView) convertView.findViewById(R.id.org_name);
            holder.distance = (TextView) convertView.findViewById(R.id.juli);
            holder.address = (TextView) convertView.findViewById(R.id.text_org_address);
            holder.tel = (TextView) convertView.findViewById(R.id.text_phone);
            holder.re_layout_dizhi = (RelativeLayout) convertView.findViewById(R.id.re_layout_dizhi);
            holder.re_layout_tel = (RelativeLayout) convertView.findViewById(R.id.re_layout_tel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrgCampusInfo campusObj = mlist.get(position);
        holder.campusName.setText(campusObj.getCampusName());
        DecimalFormat df = new DecimalFormat("#0.0");
        // Distance is in metres: 1234 becomes 1.234 and is formatted with one decimal place as
        // "1.2".
        String str = df.format((campusObj.getDistance())/1000.0);
        holder.distance.setText(str+"km");
        String city = campusObj.getCity();
        String area = campusObj.getArea();
        String address = campusObj.getAddress();
        String street = campusObj.getStreet();
        // The four parts are joined with no separator, and a null part appears as "null".
        holder.address.setText(city+area+address+street);
        holder.tel.setText(campusObj.getTel());

        // A new listener on each bind ties the click to the campus now shown in this recycled row.
        holder.re_layout_dizhi.setOnClickListener(new ClickListener(mlist.get(position)));
        holder.re_layout_tel.setOnClickListener(new ClickListener(mlist.get(position)));
        return convertView;
    }

    class ViewHolder{
        TextView campusName;
        TextView distance;
        TextView address;
        TextView tel;
        RelativeLayout re_layout_dizhi;
        RelativeLayout re_layout_tel;
    }

    /**
     * One listener type serves both layouts and switches on the clicked view's id; an id not
     * covered by the switch does nothing.
     */
    class ClickListener implements View.OnClickListener{
        OrgCampusInfo campusInfo ;
        public ClickListener(OrgCampusInfo campusInfo) {
            this.campusInfo = campusInfo;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.re_layout_dizhi:
                    Intent intent = new Intent(mcontext,MapActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("campusInfo", campusInfo);
                    intent.putExtras(bundle);
                    mcontext.startActivity(intent);
                    break;
                case R.id.re_layout_tel:
                    String tel = campusInfo.getTel();
                    // A null or empty number shows a toast saying that no number was provided.
                    if (null!=tel&&!"".equals(tel)){
                        CommonTools.callFastPhone(mcontext,tel);
                    }else {
                        CommonTools.showShortToast(mcontext,"没有提供号码");
                    }
                    break;
            }
        }
    }
}
