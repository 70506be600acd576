/*
 * Binds course records into RecyclerView cards. Each card shows the name, the organisation, either
 * a start date or a price, an optional distance, a cover sized to half the screen width, the
 * enrolment count and status badges. Data comes from a caller-supplied list, given either at
 * construction or through setList, and onBindViewHolder reads one SingleCourseInfo per position.
 * The half width and the resource URL prefix are computed once in the constructor and reused for
 * every bind. Tapping a card writes the course id to preferences and then opens
 * CourseDetailsActivity.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.activity.CourseDetailsActivity;
import com.obbelor.central.entity.SingleCourseInfo;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.LocationUtils;
import com.obbelor.central.utils.ParseKMUtils;
import com.obbelor.central.utils.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderRecommendedItemAdapter extends RecyclerView.Adapter<OrderRecommendedItemAdapter.ViewHolder> {

    private List<SingleCourseInfo> list;

    private Context mcontext;
    /**
     * Overwritten with the type of each item as it is bound, so between binds it holds the type of
     * the last bound item.
     */
    int coureseType;
    private int width;
    /**
     * Distance is shown only when this is true; setFromMain switches it on and nothing switches it
     * off again.
     */
    private boolean fromMain;
    /**
     * Read from preferences once; with the empty default, covers are requested by their relative
     * path alone.
     */
    private String resourcePrefix;

    public OrderRecommendedItemAdapter(Context context, List<SingleCourseInfo> list){
        this.coureseType = 0;
        this.fromMain = false;
        this.list = new ArrayList<>();
        // Keeps the caller's list reference, so later changes to that list appear only after a
        // notify call.
        this.list = list;
        this.mcontext = context;
        // Half the display width, e.g. 1080 px gives 540, used as the card image width.
        width = ((WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        width /= 2;
        this.resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", mcontext);
    }

    public OrderRecommendedItemAdapter(Context context){
        this.coureseType = 0;
        this.fromMain = false;
        this.list = new ArrayList<>();
        this.mcontext = context;
        width = ((WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        width /= 2;
        this.resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", mcontext);
    }

    public void setFromMain(){
        fromMain = true;
    }

    /**
     * Swaps the backing list and redraws every card; the list must be non-null because
     * getItemCount calls size on it.
     */
    public void setList(List<SingleCourseInfo> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every child is looked up once here, so onBindViewHolder only sets values.
        View view = LayoutInflater.from(mcontext).inflate(R.layout.common_course_item_layout,parent,false);
        ViewHolder holder = new ViewHolder(view);
        holder.course_cr_rec = (SimpleDraweeView) view.findViewById(R.id.img_outside_cr_rec);
        holder.course_name = (TextView) view.findViewById(R.id.text_course_name);
        holder.course_org_name = (TextView) view.findViewById(R.id.text_org_name);
        holder.course_price = (TextView) view.findViewById(R.id.tv_price);
        holder.course_distance = (TextView) view.findViewById(R.id.text_course_distance);
        holder.course_enroll_num = (TextView) view.findViewById(R.id.tv_outside_enroll_num);
        holder.course_status = (ImageView) view.findViewById(R.id.img_course_status);
        holder.course_status_ = (ImageView) view.findViewById(R.id.img_course_status_);
        holder.rel_layout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SingleCourseInfo singleCourseInfoTemp = list.get(position);
        holder.course_name.setText(singleCourseInfoTemp.getCourseName());
        holder.course_org_name.setText(singleCourseInfoTemp.getOrgName());
        coureseType = singleCourseInfoTemp.getCourse_type();
        // Types 1 and 6 show a start date instead of a price and never show a distance.
        if (coureseType == 1 || coureseType ==6){
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // The begin date is in seconds; multiplying by 1000L gives the milliseconds Date
            // expects, formatted in the device's default time zone.
            String time = simpleDateFormat.format(new Date(singleCourseInfoTemp.getBegin_date()*1000L));

            holder.course_price.setText(time + "开课");
            holder.course_distance.setVisibility(View.GONE);
        }else {
            double price = singleCourseInfoTemp.getPrice();
            // A zero or negative price is shown as free in green, and a positive price gets a yuan
            // sign in orange.
            if (price > 0){
                holder.course_price.setText("￥"+String.valueOf(price));
                holder.course_price.setTextColor(Color.rgb(255, 153, 0));
            }else {
                holder.course_price.setText("免费");
                holder.course_price.setTextColor(Color.rgb(9, 168, 9));
            }
            // Both visibility states are set explicitly because a recycled holder keeps whatever
            // the previous item left.
            if (fromMain) {
                holder.course_distance.setVisibility(View.VISIBLE);
                String[] my_address = LocalCache.getInstance().getAddress();
                // Uses the server-supplied distance string when present; otherwise computes it
                // from the course coordinates and the first two entries of the cached address,
                // each parsed as a double. A non-numeric string in either place makes
                // Double.parseDouble throw.
                double distance_= singleCourseInfoTemp.getDistance() == null || singleCourseInfoTemp.getDistance().equals("")?LocationUtils.Distance(singleCourseInfoTemp.getLongitude(), singleCourseInfoTemp.getLatitude(), Double.parseDouble(my_address[0]), Double.parseDouble(my_address[1])): Double.parseDouble(singleCourseInfoTemp.getDistance());
                // Converted by ParseKMUtils.mToKm2 and displayed with a km suffix.
                Double distance = ParseKMUtils.mToKm2(distance_);
                holder.course_distance.setText(distance + " km");
            } else {
                holder.course_distance.setVisibility(View.GONE);
            }
        }
        String course_cover_url = "";
        if (singleCourseInfoTemp.getCover_url() != null && !singleCourseInfoTemp.getCover_url().equals("")) {
            course_cover_url = resourcePrefix+singleCourseInfoTemp.getCover_url();
        } else {
            // Falls back to a bundled drawable URI when the cover path is null or empty.
            course_cover_url = "drawable://2131165530";
        }

        // Image height is two-thirds of the width minus 30, using integer division: a width of 540
        // gives (510 / 3) * 2 = 340.
        int height = (width - 30) / 3 * 2;
        holder.course_cr_rec.setLayoutParams(new RelativeLayout.LayoutParams(new AbsListView.LayoutParams(width,height)));
        holder.course_cr_rec.setScaleType(ImageView.ScaleType.FIT_CENTER);
        holder.course_cr_rec.setImageURI(course_cover_url);

        //报名人数 和最大人数
        final int enrollment_num = singleCourseInfoTemp.getEnrollment_num();
        holder.course_enroll_num.setText("已报" + enrollment_num + "人");
        final int max_students = singleCourseInfoTemp.getMax_students();
        //判断课程是否停招\满员
        if (singleCourseInfoTemp.getStatus().equals("H")) {
            holder.course_status.setVisibility(View.GONE);
            holder.course_status_.setVisibility(View.VISIBLE);
            holder.course_status_.setImageResource(R.drawable.yizhanting1);
        } else {
            //判断课程时间是否结束
            long current_time = System.currentTimeMillis() / 1000;
            // End time is compared in seconds, which matches the division of currentTimeMillis by
            // 1000.
            if (current_time >= singleCourseInfoTemp.getEnd_time()) {
                holder.course_status_.setImageResource(R.drawable.yijieshu1);
                holder.course_status_.setVisibility(View.VISIBLE);
                holder.course_status.setVisibility(View.GONE);
            } else {
                holder.course_status_.setVisibility(View.GONE);
                // The full badge appears once enrolment reaches the maximum; with a maximum of 0
                // it appears for every course that reaches this branch.
                if (enrollment_num >= max_students) {
                    holder.course_status.setVisibility(View.VISIBLE);
                } else {
                    holder.course_status.setVisibility(View.GONE);
                }
            }

        }
        holder.rel_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mcontext, CourseDetailsActivity.class);
                // The course id is passed through preferences rather than the Intent, so it must
                // be written before startActivity.
                PrefUtils.putString(Constants.COURSE_ID, singleCourseInfoTemp.getCourse_id(), mcontext);
                mcontext.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Its fields are filled by onCreateViewHolder, not by this constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView course_cr_rec;
        private TextView course_name;
        private TextView course_org_name;
        private TextView course_price;
        private TextView course_distance;
        private TextView course_enroll_num;
        private ImageView course_status;
        private ImageView course_status_;
        private RelativeLayout rel_layout;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
