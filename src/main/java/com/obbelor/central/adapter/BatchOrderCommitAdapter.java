/*
 * Backs an expandable list for submitting several orders at once. Each group is an order from the
 * list. Its children are the course messages stored in the map under that order's organisation id.
 * Group rows show the organisation name and price, and child rows show the course name, a type
 * label, the price and a cover image. Every count, child and bind call looks up the map, so the
 * map needs an entry for each group's organisation id.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.entity.CoursesMessage;
import com.obbelor.central.entity.OrderList;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 批量订单提交适配器
 */
public class BatchOrderCommitAdapter extends BaseExpandableListAdapter {

    private Context mcontext;
    /**
     * Public and keyed by organisation id. A missing key makes get return null, and the
     * child-count and child lookups then throw NullPointerException.
     */
    public Map<String, List<CoursesMessage>> cMsgMap = new HashMap<String, List<CoursesMessage>>();
    private List<OrderList> gInfoList = new ArrayList<OrderList>();
    private String resourcePrefix;


    /**
     * Stores the caller's list and map themselves, so later changes to them are read by the next
     * count or bind call.
     */
    public BatchOrderCommitAdapter(Context mcontext, List<OrderList> gInfoList, Map<String, List<CoursesMessage>> cMsgMap) {
        this.mcontext = mcontext;
        this.gInfoList = gInfoList;
        this.cMsgMap = cMsgMap;
        this.resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", mcontext);
        for (OrderList orderList : gInfoList) {
        }
    }

    @Override
    public int getGroupCount() {
        return gInfoList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // For example, an order whose org id is "7", with three messages mapped under "7", has
        // three children.
        return cMsgMap.get(gInfoList.get(groupPosition).getOrg_id()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return gInfoList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return cMsgMap.get(gInfoList.get(groupPosition).getOrg_id()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder = null;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.adapter_batch_order_group, null);
            groupHolder.tv_order_org_name = (TextView) convertView.findViewById(R.id.text_order_org_name);
            groupHolder.tv_order_single_price = (TextView) convertView.findViewById(R.id.text_signle_price);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        OrderList order = gInfoList.get(groupPosition);
        groupHolder.tv_order_org_name.setText(order.getOrg_name());
        // The price returned by getPrice is appended directly after the currency sign.
        groupHolder.tv_order_single_price.setText("￥"+order.getPrice());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder = null;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.common_order_item, null);
            childHolder.course_cr_rec = (SimpleDraweeView) convertView.findViewById(R.id.image_course_img);
            childHolder.course_name = (TextView) convertView.findViewById(R.id.text_course_name);
            childHolder.course_sub_name = (TextView) convertView.findViewById(R.id.text_course_type);
            childHolder.course_price = (TextView) convertView.findViewById(R.id.text_course_price);
            childHolder.text_drop_course = (TextView) convertView.findViewById(R.id.text_drop_course);
            convertView.setTag(childHolder);

        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        // The same map lookup as getChild, repeated on each bind.
        CoursesMessage cMessage = cMsgMap.get(gInfoList.get(groupPosition).getOrg_id()).get(childPosition);

        childHolder.course_name.setText(cMessage.getCourseName());

        String courseType = "";
        // Types 1 and 6 share the same label. Any type not listed leaves the label empty, which
        // clears a recycled row's old text.
        switch (cMessage.getCourse_type()) {
            case 1:
                courseType = "公立学校";
                break;
            case 2:
                courseType = "校外体验课";
                break;
            case 3:
                courseType = "校外常规课";
                break;

            case 6:
                courseType = "公立学校";
                break;

        }

        childHolder.course_sub_name.setText(courseType);

        // String.valueOf on a Double prints its decimal form, so 120 shows as 120.0, and a null
        // price shows as the word null.
        Double cPriceDouble = cMessage.getPrice();
        String cPrice = String.valueOf(cPriceDouble);
        childHolder.course_price.setText("价格：￥" + cPrice);
        // The text colour is set on every bind to a fixed grey, RGB 99,99,99.
        childHolder.course_price.setTextColor(Color.rgb(99, 99, 99));

        String imageUrl = resourcePrefix + cMessage.getCover_url();
        childHolder.course_cr_rec.setScaleType(ImageView.ScaleType.CENTER_CROP);
        childHolder.course_cr_rec.setImageURI(imageUrl);
        // The drop-course control is hidden on every bind, so it never shows in this list.
        childHolder.text_drop_course.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as not selectable, so the list does not treat a tap on a child as a
        // selection.
        return false;
    }

    private class GroupHolder {

        TextView tv_order_org_name;
        TextView tv_order_single_price;
    }

    private class ChildHolder {
        private SimpleDraweeView course_cr_rec;

        private TextView course_name;
        private TextView course_sub_name;

        private TextView course_price;
        private TextView order_comment;
        TextView text_drop_course;
    }
}
