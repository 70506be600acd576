/*
 * Shows one demand item whose course name, content, date and related-course list arrive as extras
 * on the launching Intent. initView fills the header text views. When the related list has
 * entries, it binds NeedNoticeAdapter to the list view and hides the rel_mydemand empty-state
 * layout; otherwise it shows that layout. Each adapter row shows a related course's organisation
 * image, name, creation time and a publication notice, and tapping the row opens
 * CourseDetailsActivity. onCompleted parses a course-set response, stores any returned access
 * token and collects entries whose course id matches course_id; codes 4201 and 4105 instead raise
 * a dialog that can lead to LoginActivity.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.entity.DemandBean;
import com.obbelor.central.entity.OutSideCourseRecommendListBean;
import com.obbelor.central.entity.OutSideCourseSetEntity;
import com.obbelor.central.entity.RelativeCourses;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.DateUtils;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyDemandItemActivity extends Activity implements View.OnClickListener {

    private LinearLayout lin_need_item_back;
    private TextView textView_course_name;
    private String AccessToken;
    private String UserID;
    private String Signature;
    private String Nonce;
    private String Timestamp;

    private String pw;
    private List<OutSideCourseSetEntity> outsidecourseSetEntities;

    private List<DemandBean> demandBeans;

    private String course_id;
    private ListView lv_need_notice;

    private String sign1;
    private String passWord;

    private String Region;
    private RelativeLayout rel_mydemand;
    ArrayList<RelativeCourses> relative_courses;

    private String course_name;
    private String course_date;
    private String course_content;
    private TextView txt_mydemand_item_main;
    private TextView textView_creat_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mydemand_item_layout);
        Intent intent = getIntent();
        course_name = intent.getStringExtra("course_name");
        course_content = intent.getStringExtra("course_content");

        course_date = intent.getStringExtra("course_date");
        // The cast expects the extra to have been put as an ArrayList of RelativeCourses; if the
        // extra is absent the field stays null, and initView then shows the empty-state layout.
        relative_courses = (ArrayList<RelativeCourses>) intent.getSerializableExtra("relative_courses");

        // initView reads the fields assigned just above, so it must run after the extras are
        // copied.
        initView();
        StatusBarCompat.setTopViewLayout(this);
        StatusBarCompat.setStatusBarColor(this);
    }

    private void initView() {
        demandBeans = new ArrayList<DemandBean>();
        outsidecourseSetEntities = new ArrayList<>();
        lin_need_item_back = (LinearLayout) findViewById(R.id.lin_need_item_back);
        lin_need_item_back.setOnClickListener(MyDemandItemActivity.this);

        rel_mydemand = (RelativeLayout) findViewById(R.id.rel_mydemand);
        lv_need_notice = (ListView) findViewById(R.id.lv_need_notice);
        // The adapter is created only when there is at least one related course; the adapter reads
        // relative_courses directly rather than a copy.
        if (relative_courses != null && relative_courses.size() > 0) {
            NeedNoticeAdapter needNoticeAdapter = new NeedNoticeAdapter(this);
            lv_need_notice.setAdapter(needNoticeAdapter);
            rel_mydemand.setVisibility(View.GONE);
        } else {
            rel_mydemand.setVisibility(View.VISIBLE);
        }
        textView_course_name = (TextView) findViewById(R.id.textView_course_name);
        textView_course_name.setText(course_name);
        txt_mydemand_item_main = (TextView) findViewById(R.id.txt_mydemand_item_main);
        txt_mydemand_item_main.setText(course_content);

        textView_creat_date = (TextView) findViewById(R.id.textView_creat_date);
        textView_creat_date.setText(course_date);

        // Scrolls the root ScrollView back to its top once the text and list content have been
        // set.
        ScrollView scrollView = (ScrollView) findViewById(R.id.root_scollview);
        scrollView.smoothScrollTo(0, 0);


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lin_need_item_back) {
            finish();
        }
    }

    /**
     * 推荐课程列表
     */
    private void getOutSideCourseRecommendList() {
        // Sends an API_GetOutsideCourses request with no parameter names or values, passing this
        // activity and ActionType.DEMAND_INSIDE, the value onCompleted switches on.
        CommonSend.getInstance(this).CommonHttpRequest(null,
                UrlType.API_GetOutsideCourses, null, null, this, ActionType.DEMAND_INSIDE);
    }


    /**
     * Parses the JSON result as an OutSideCourseRecommendListBean and branches on its code: 0
     * handles the data for the given ActionType, while 4201 and 4105 each show the alterDialog
     * prompt with a different message.
     */
    public void onCompleted(String result, boolean success, ActionType actionType) {
        OutSideCourseRecommendListBean recommendListBean = (OutSideCourseRecommendListBean) GsonUtil.convertJson2Object(
                result, OutSideCourseRecommendListBean.class, 65537);
        // A non-null access token in the response overwrites the stored Constants.TOKEN
        // preference, so later requests pick up the newer token.
        if (recommendListBean.getAccessToken() != null) {
            PrefUtils.putString(Constants.TOKEN,
                    recommendListBean.getAccessToken(), this);
        }
        if (recommendListBean.getCode() == 0) {
            switch (actionType) {
                case DEMAND_INSIDE:
                    if (recommendListBean.getCourseSets() != null) {
                        outsidecourseSetEntities = recommendListBean.getCourseSets();
                        if (recommendListBean.getCourseSets().size() > 0) {
                            // Each course set whose course id equals course_id is copied into a
                            // new DemandBean with its school name, begin date and course name. For
                            // example, three sets of which one matches leave one new entry in
                            // demandBeans.
                            for (int i = 0; recommendListBean.getCourseSets().size() > i; i++) {
                                if (course_id.equals(outsidecourseSetEntities.get(i)
                                        .getCourse_id())) {
                                    DemandBean demandBean = new DemandBean();
                                    demandBean.setSchool_name(outsidecourseSetEntities
                                            .get(i).getSchool_name());
                                    demandBean.setBegin_date(outsidecourseSetEntities.get(i)
                                            .getBegin_date());
                                    demandBean.setCourseName(outsidecourseSetEntities.get(i)
                                            .getCourseName());
                                    demandBeans.add(demandBean);
                                }
                            }
                        }
                    }
                    // If no set matched, or the response had no course sets, the empty-state
                    // layout is made visible.
                    if (demandBeans.size() == 0) {
                        rel_mydemand.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        } else if (recommendListBean.getCode() == 4201) {
            // The isFinishing check keeps the dialog from being attached to an activity that is
            // already closing.
            String str = getString(R.string.login_in_another);
            if (!isFinishing()) {
                alterDialog(str);
            }
        } else if (recommendListBean.getCode() == 4105) {
            String str = getString(R.string.no_login);
            if (!isFinishing()) {
                alterDialog(str);
            }
        }
    }

    /**
     * Builds a non-cancelable prompt, so back or an outside tap cannot dismiss it. Confirm sends a
     * broadcast with action "MainActivity", starts LoginActivity and finishes this activity.
     * Cancel only closes the dialog and leaves the user on this screen.
     */
    private void alterDialog(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(str);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("MainActivity");
                sendBroadcast(intent);
                Intent intent1 = new Intent(MyDemandItemActivity.this, LoginActivity.class);
                startActivity(intent1);
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPause(this);
    }

    //课程公告的适配器
    class NeedNoticeAdapter extends BaseAdapter {
        /**
         * Used both to inflate row layouts and to start CourseDetailsActivity from a row click.
         */
        private Context context;

        public NeedNoticeAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Counts straight from the outer relative_courses field, so a null list yields an
            // empty list view instead of an error.
            return relative_courses == null ? 0 : relative_courses.size();
        }

        @Override
        public Object getItem(int position) {
            return relative_courses == null || relative_courses.size() == 0 ? null : relative_courses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Rows are inflated and their views looked up only when no recycled view is supplied;
            // recycled rows reuse the ViewHolder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.notice_listview_item1_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_school_1 = (TextView) convertView.findViewById(R.id.tv_school_1);
                viewHolder.tv_date_1 = (TextView) convertView.findViewById(R.id.tv_date_1);
                viewHolder.tv_notice_12 = (TextView) convertView.findViewById(R.id.tv_notice_12);
                viewHolder.tv_djgm = (TextView) convertView.findViewById(R.id.tv_djgm);
                viewHolder.linearLayout19 = (LinearLayout) convertView.findViewById(R.id.linearLayout19);
                viewHolder.img_school_1 = (SimpleDraweeView) convertView.findViewById(R.id.img_school_1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The image URI is the stored RESOURCE_URL prefix, defaulting to "" when unset, joined
            // directly to the organisation's image path.
            String resource_url = PrefUtils.getString(
                    Constants.RESOURCE_URL, "", context);
            final RelativeCourses dBean = relative_courses.get(position);

            viewHolder.img_school_1.setImageURI(resource_url + dBean.getOrg_img());
            viewHolder.tv_school_1.setText(dBean.getOrgName());
            // create_time is formatted through DateUtils.secToTime with format argument 2.
            viewHolder.tv_date_1.setText(DateUtils.secToTime(dBean.getCreate_time(), 2));
            viewHolder.tv_notice_12.setText("您申请的【" + dBean.getCourseName() + "】课程，已经发布。请到课程中心进行查看。");

            // The listener is set again on every bind so that it captures this position's dBean; a
            // recycled row never keeps the previous course's click target.
            viewHolder.linearLayout19.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CourseDetailsActivity
                            .class);
                    // The course id is handed over through the "courseId" preference rather than
                    // an Intent extra, and it is written before startActivity is called.
                    PrefUtils.putString("courseId",
                            dBean.getCourse_id(), MyDemandItemActivity.this);
                    context.startActivity(intent);
                }
            });

            return convertView;


        }

        /**
         * Caches one row's child views so that findViewById runs only when a row is first
         * inflated.
         */
        public final class ViewHolder {
            LinearLayout linearLayout19;
            private TextView tv_school_1;
            private TextView tv_date_1;
            private TextView tv_notice_12;
            private TextView tv_djgm;
            private SimpleDraweeView img_school_1;
        }
    }

}
