/*
 * Binds course cards into a RecyclerView from a list of SingleCourseInfo replaced through setList,
 * which also redraws all items. onCreateViewHolder inflates girdview_course_list_item and caches
 * its child views in a ViewHolder; onBindViewHolder fills them for the course at a position and
 * attaches a click listener. A cover image is loaded only when the course has a non-empty cover
 * path, prefixed by the resource base URL from preferences. Free courses show in green_3 and
 * priced ones in the price colour. Tapping the card area starts CourseDetailsActivity and stores
 * the course id in preferences under Constants.COURSE_ID.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.activity.CourseDetailsActivity;
import com.obbelor.central.entity.SingleCourseInfo;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    Context context;
    /**
     * Created once from the constructor's context and reused for every new holder.
     */
    private LayoutInflater mInflater;
    List<SingleCourseInfo> courBeanList = new ArrayList<>();

    public GalleryAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        this.context = context;

    }

    public void setList(List<SingleCourseInfo> courBeanList) {
        this.courBeanList = courBeanList;
        notifyDataSetChanged();
    }

    /**
     * Static, so a holder keeps no reference to the adapter; its private fields are still
     * reachable from the enclosing adapter under Java's nested-class access rules.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        private SimpleDraweeView imageView_re_pic;
        private TextView textView_re_coursename;
        private TextView tv_price;
        private TextView tv_people_num;
        private LinearLayout courseDetail;
    }

    @Override
    public int getItemCount() {
        return courBeanList.size();
    }

    int mCount;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView adds item views itself, so the row must not be attached to parent at
        // inflation.
        View convertView = mInflater.inflate(R.layout.girdview_course_list_item, parent, false);
        final ViewHolder holder;
        holder = new ViewHolder(convertView);
        holder.imageView_re_pic = (SimpleDraweeView) convertView.findViewById(R.id.imageView_re_pic);
        holder.textView_re_coursename = (TextView) convertView.findViewById(R.id.textView_re_coursename);
        holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
        holder.tv_people_num = (TextView) convertView.findViewById(R.id.tv_people_num);
        holder.courseDetail = (LinearLayout) convertView.findViewById(R.id.courseDetail);
        // 将设置好的布局保存到ViewHolder中，并返回
        return holder;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final SingleCourseInfo bean = courBeanList.get(position);

        // A course with a null or empty cover path skips setImageURI, leaving the image view as it
        // was.
        if (bean.getCover_url() != null && !bean.getCover_url().equals("")) {
            // Read per bind; with stored prefix P and cover path c.png the image loads from
            // Pc.png.
            String str = PrefUtils.getString(Constants.RESOURCE_URL, "", context);

            holder.imageView_re_pic.setImageURI(str + bean.getCover_url());
        }

        holder.textView_re_coursename.setText(bean.getCourseName());
        // Exactly 0 shows the free label; any other value, negatives included, shows a yuan sign
        // and the number.
        if (bean.getPrice() == 0) {
            holder.tv_price.setText("免费");
            holder.tv_price.setTextColor(context.getResources().getColor(R.color.green_3));
        } else {
            holder.tv_price.setText("￥" + bean.getPrice());
            holder.tv_price.setTextColor(context.getResources().getColor(R.color.price));
        }


        holder.tv_people_num.setText(bean.getEnrollment_num() + "人报名");
        // Replaced on each bind so a reused holder acts on the course now bound to it.
        holder.courseDetail.setOnClickListener(new ClickListener(holder, position, bean));

    }

    /**
     * Captures the course at bind time; only clicks on the courseDetail view start the details
     * screen.
     */
    class ClickListener implements View.OnClickListener {
        ViewHolder holder;
        int pos;
        SingleCourseInfo bean;

        public ClickListener(ViewHolder holder, int pos, SingleCourseInfo bean) {
            this.holder = holder;
            this.pos = pos;
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.courseDetail:
                    Intent intent = new Intent(context, CourseDetailsActivity.class);
                    context.startActivity(intent);
                    // The intent carries no extras, so the chosen course id is handed on only
                    // through this preference entry.
                    PrefUtils.putString(Constants.COURSE_ID,bean.getCourse_id(),context);

                    break;


                default:
                    break;
            }
        }

    }
}
