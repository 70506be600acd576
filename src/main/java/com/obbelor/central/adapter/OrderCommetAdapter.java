/*
 * Feeds a list of course records into rows built from the common_order_item layout: course name, a
 * type label, a price, a cover image loaded through Fresco, and a comment button. Data enters
 * through a constructor or setList, and getView binds one record per row, reusing recycled rows
 * through a ViewHolder kept in the view's tag. Row clicks branch on isOrderList. After setParams,
 * the host MyOrderActivity is told which order screen to open; otherwise the course id is written
 * to preferences and CourseDetailsActivity is started. The comment button also writes the course
 * id to preferences, then opens CourseAddCommnetActivity.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.activity.CourseAddCommnetActivity;
import com.obbelor.central.activity.CourseDetailsActivity;
import com.obbelor.central.activity.MyOrderActivity;
import com.obbelor.central.back.OrderCallBack;
import com.obbelor.central.entity.CoursesMessage;
import com.obbelor.central.entity.OrderSets;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderCommetAdapter extends BaseAdapter {
    /** 数据集合 */
	private List<CoursesMessage> mlist = new ArrayList<CoursesMessage>();
    /** 上下文对应的对象引用 */
	private Context mcontext;
    /**
     * Read once at construction from preferences and put in front of each record's cover path to
     * build the image URI.
     */
    private  String resourcePrefix;

    private MyOrderActivity mactivity;
    private OrderSets morderSets;
    /**
     * Switches row clicks from opening course details to calling mactivity; only setParams sets
     * it, and mactivity and morderSets are assigned only by that call.
     */
    private boolean isOrderList =false;
    /**
     * Order state that selects the MyOrderActivity action: 0 pays, 1 opens the completed detail, 3
     * opens the cancel detail; any other value makes a row click do nothing in order-list mode.
     */
    private int statusType = 0;
    /**
	 * 构造函数传入必要参数
	 */
	public OrderCommetAdapter(Context context, List<CoursesMessage> list) {
		super();
		// The list is stored as given, so later changes to it appear only after
		// notifyDataSetChanged.
		this.mlist = list;
		this.mcontext = context;
        resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", mcontext);
	}

    /**
     * Also takes an OrderCallBack and an initial state; the first constructor leaves callBack null
     * and statusType at 0.
     */
    public OrderCommetAdapter(Context mcontext, List<CoursesMessage> mlist, OrderCallBack callBackBack, int statusType) {
        this.mlist =mlist;
        this.mcontext =mcontext;
        resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", mcontext);
        this.callBack =callBackBack;
        this.statusType = statusType;
    }


    /**
     * Overrides any statusType passed to a constructor with orderSets.getState(), so it must be
     * called before order-mode rows are clicked.
     */
    public void setParams(MyOrderActivity activity, OrderSets orderSets) {
        this.isOrderList = true;
        this.mactivity = activity;
        this.morderSets = orderSets;
        statusType = orderSets.getState();
    }

	public void setList(List<CoursesMessage> list){
		this.mlist = list;
		notifyDataSetChanged();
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
	public long getItemId(int position) {
		// The position serves as the id, so ids follow list order rather than the record.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
        final ViewHolder holdView;
		// Only a fresh row is inflated and has its child views looked up; a recycled row reuses
		// the holder from its tag, so every field below is set again on each bind.
		if (convertView == null) {
            holdView = new ViewHolder();
            convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.common_order_item, null);
            holdView.course_cr_rec = (SimpleDraweeView) convertView.findViewById(R.id.image_course_img);
            holdView.course_name = (TextView) convertView.findViewById(R.id.text_course_name);
            holdView.course_sub_name =(TextView) convertView.findViewById(R.id.text_course_type);
            holdView.course_price = (TextView) convertView.findViewById(R.id.text_course_price);
            holdView.text_drop_course = (TextView)convertView.findViewById(R.id.text_drop_course);
            convertView.setTag(holdView);
        } else {
            holdView = (ViewHolder) convertView.getTag();
        }

        final CoursesMessage CoursesMessageTemp = mlist.get(position);
        holdView.course_name.setText(CoursesMessageTemp.getCourseName());
        String courseTypeName = "";
        // Types 1 and 6 share one label; any other type sets an empty label, which also clears
        // text left over from a recycled row.
        switch (CoursesMessageTemp.getCourse_type()) {
            case 1:
                courseTypeName ="公立学校";
                break;
            case 6:
                courseTypeName ="公立学校";
                break;
            case 2:
                courseTypeName = "校外体验课";
                break;
            case 3:
                courseTypeName = "校外常规课";
                break;
            default:
                break;
        }
        holdView.course_sub_name.setText(courseTypeName);
        double price =CoursesMessageTemp.getPrice();
        // String.valueOf on a double always keeps a decimal point, so a price of 25 is shown as
        // 25.0.
        holdView.course_price.setText("价格："+"￥"+String.valueOf(price));
        holdView.course_price.setTextColor(Color.rgb(99,99,99));
        String imageUrl = resourcePrefix + CoursesMessageTemp.getCover_url();
        holdView.course_cr_rec.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holdView.course_cr_rec.setImageURI(imageUrl);
        // A new listener is attached on every bind, so it captures this position's record rather
        // than the record the recycled row last showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOrderList) {
                    if (statusType == 0) {
                        mactivity.goToPay(morderSets);
                    } else if (statusType == 1) {
                        mactivity.goToCompletedDetail(morderSets,CoursesMessageTemp.getState());
                    } else if (statusType == 3) {
                        mactivity.goToCancelDetail(morderSets);
                    }
                } else {

                    System.out.println("orderCourseAdapter click..");
                    Intent intent = new Intent(mcontext,CourseDetailsActivity.class);
                    PrefUtils.putString(Constants.COURSE_ID, CoursesMessageTemp.getCourse_id(), mcontext);
                    mcontext.startActivity(intent);
                }
            }
        });
        // The listener holds the record directly; its onClick switch matches the text_drop_course
        // id, which is the view it is attached to.
        holdView.text_drop_course.setOnClickListener(new ClickListener(holdView,CoursesMessageTemp));

        int state =CoursesMessageTemp.getState();
        holdView.text_drop_course.setText("发表评论");
        // States 0 to 2 enable the button with the selector background, and state 3 disables it
        // with the border_course4 background. Other states keep whatever enabled state, background
        // and colour the recycled row already had.
        if(state == 0 || state == 1 ||state == 2){
            holdView.text_drop_course.setEnabled(true);
            holdView.text_drop_course.setBackgroundResource(R.drawable.shape_drop_selector);
            holdView.text_drop_course.setTextColor(mcontext.getResources().getColor(
                    R.color.commonBgcolor));
        }else if(state == 3){
            holdView.text_drop_course.setEnabled(false);
            holdView.text_drop_course.setBackgroundResource(R.drawable.border_course4);
            holdView.text_drop_course.setTextColor(mcontext.getResources().getColor(
                    R.color.white));
        }

		return convertView;

	}

    // ViewHolder
    public final class ViewHolder {
        private SimpleDraweeView course_cr_rec;
        private TextView course_name;
        private TextView course_sub_name;
        private TextView course_price;
        private View view_2;
        private TextView text_drop_course;
    }


    public OrderCallBack callBack;

    /**
     * Opens the comment screen for the record it was built with, writing that course id to
     * preferences under COURSE_ID before the activity starts.
     */
    class ClickListener implements View.OnClickListener {

        ViewHolder holdView;
        CoursesMessage coursesmessagetemp;

        public ClickListener(ViewHolder holdView, CoursesMessage coursesmessagetemp) {
            this.holdView = holdView;
            this.coursesmessagetemp = coursesmessagetemp;
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.text_drop_course:
                    Intent intent = new Intent(mcontext,CourseAddCommnetActivity.class);
                    PrefUtils.putString(Constants.COURSE_ID, coursesmessagetemp.getCourse_id(), mcontext);
                    mcontext.startActivity(intent);
                    break;
            }
        }
    }
}
