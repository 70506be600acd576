/*
 * Shows the details of one course inside a host activity that implements CallBack. onCreateView
 * inflates a cached root view once and sends a course-detail request keyed by the course id stored
 * in preferences. onCompleted looks up the views and hands the parsed course to initData, which
 * fills text, prices, status badge, grades and distance, and pushes summary data to the host
 * through the callback. Two worker threads fetch gallery image sizes and a video frame, then post
 * to handler and mHandler, which touch the views on the main thread. Clicks open the teacher,
 * organisation or video screens, and certain reply codes lead to login or exit dialogs.
 */
package com.obbelor.central.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.centra.pullableview.PullableScrollView;
import com.obbelor.central.R;
import com.obbelor.central.activity.LoginActivity;
import com.obbelor.central.activity.OrgDetailsActivity;
import com.obbelor.central.activity.TeacherActivity;
import com.obbelor.central.activity.VideoPlayActivity;
import com.obbelor.central.adapter.CourseImageListAdapter;
import com.obbelor.central.back.CallBack;
import com.obbelor.central.entity.CommonHttpRequest;
import com.obbelor.central.entity.CourseDetail;
import com.obbelor.central.entity.GradeItem;
import com.obbelor.central.entity.SingleCourseInfo;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.BitmapHelper;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.LocationUtils;
import com.obbelor.central.utils.NetWorkHelper;
import com.obbelor.central.utils.ParseKMUtils;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fragment that is also its own click listener for the see-more text, the teacher row, the
 * organisation row and the video area.
 */
public class CourseInfoFragment extends Fragment implements View.OnClickListener {

    private TextView tv_course_info;

    private ListView list_course_image;
    private RelativeLayout lay_teacher_info;
    private RelativeLayout lay_org_info;
    private FragmentTransaction ft;
    /**
     * Inflated once and kept across view recreations; onCreateView returns this same instance
     * while it is non-null.
     */
    private View rootView;

    private TextView tv_course_org_score;
    private SimpleDraweeView tv_course_org_head;
    RelativeLayout rel_video_bg;
    private RelativeLayout rel_alter_layout;
    private TextView text_see_more, text_cost_price;
    private TextView text_org_address;
    private ProgressHUD mProgressHUD;
    /**
     * The host activity, cast in onCreateView; initData and onClick report course data and
     * navigation requests through it.
     */
    private CallBack myCallback;

    CourseImageListAdapter courseImageListAdapter;
    private String course_Id;
    /**
     * Base address read from preferences in initData; relative teacher, organisation and gallery
     * image paths are appended to it.
     */
    private String resourcePrefix;
    private final static int GET_COURSE_DETAIL = 0x01;


    //课程基本信息
    private ImageView img_course_status, img_video;
    private TextView tv_course_name, tv_course_price, tv_course_max_students, tv_class_time, tv_course_signup_students, tv_course_subtitle;
    private TextView tv_course_signup_end_date, tv_course_class_begin_date, tv_course_class_end_date, tv_course_count;
    private TextView tv_course_address, tv_course_distance;
    private TextView tv_course_teacher_name, tv_course_teacher_introduce, tv_course_org_name;
    private SimpleDraweeView tv_course_teacher_head;
    private TextView x_grade, tv_age_grop, tv_grade_all, text_course_price_des;
    /**
     * Filled in initData under the keys id, name, description, head and label, and read back by
     * the teacher row click to build the TeacherActivity intent.
     */
    private Map<String, Object> teacher_data = new HashMap<>();
    private int maxCounts = 0;
    /**
     * Capacity and enrolment count from the last bound course; setClassStatus raises the count
     * locally without a new request.
     */
    private int signCounts = 0;
    private PullableScrollView pull_refresh_scrollview;
    private String orgID;
    RelativeLayout rel_cancel_reminder;
    /**
     * Written by the frame-grab worker thread and read by mHandler after that worker posts
     * PLAY_VIDEO_CODE.
     */
    Bitmap firstBitmap;
    /**
     * Message code sent by the frame-grab worker and the only one mHandler acts on.
     */
    private static final int PLAY_VIDEO_CODE = 0x65;
    /**
     * Width-to-height ratios in the same order as stringList, one per gallery image, handed
     * together with it to CourseImageListAdapter.
     */
    private List<Float> ratioList = new ArrayList<>();
    private List<String> stringList = new ArrayList<>();

    /**
     * Empty until a course with a video is bound; both play paths pass these as the videoUrl and
     * videoName extras.
     */
    private String videoUrl = "";
    private String videoName = "";

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached root view is detached from its old container so a later onCreateView can
        // return it again, because Android will not add a view that still has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation, the loading dialog and the network request happen only on the first call;
        // later calls reuse the already filled view without reloading.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_course_info, container,
                    false);
            // The host activity must implement CallBack, otherwise this cast throws
            // ClassCastException.
            myCallback = (CallBack) getActivity();
            // onCompleted dismisses this dialog as soon as any reply arrives, whether it succeeded
            // or not.
            mProgressHUD = ProgressHUD.show(getActivity(), "正在加载……", false, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mProgressHUD.dismiss();
                }
            });

            GetCourseDetail();
        }
        return rootView;
    }

    /**
     * Looks up the view fields and wires the click listeners; onCompleted runs it before reading
     * the reply, so the fields are set by the time initData uses them.
     */
    private void initView() {
        tv_course_name = (TextView) rootView.findViewById(R.id.text_course_name);
        img_course_status = (ImageView) rootView.findViewById(R.id.image_course_state);
        tv_course_subtitle = (TextView) rootView.findViewById(R.id.text_course_subtitle);
        img_video = (ImageView) rootView.findViewById(R.id.image_video);
        x_grade = (TextView) rootView.findViewById(R.id.x_grade);
        tv_course_price = (TextView) rootView.findViewById(R.id.text_course_price);
        tv_course_max_students = (TextView) rootView.findViewById(R.id.text_max_students);
        tv_class_time = (TextView) rootView.findViewById(R.id.tv_class_time);
        tv_course_signup_students = (TextView) rootView.findViewById(R.id.text_now_students);
        tv_course_signup_end_date = (TextView) rootView.findViewById(R.id.text_end_date);
        tv_course_class_begin_date = (TextView) rootView.findViewById(R.id.text_class_begin_date);
        tv_course_class_end_date = (TextView) rootView.findViewById(R.id.text_class_end_date);
        tv_course_count = (TextView) rootView.findViewById(R.id.text_class_count);
        tv_age_grop = (TextView) rootView.findViewById(R.id.tv_age_grop);
        tv_course_address = (TextView) rootView.findViewById(R.id.text_class_address);
        tv_course_distance = (TextView) rootView.findViewById(R.id.text_class_distance);
        tv_course_teacher_name = (TextView) rootView.findViewById(R.id.text_teacher_name);
        tv_course_teacher_introduce = (TextView) rootView.findViewById(R.id.text_teacher_introduce);
        tv_course_teacher_head = (SimpleDraweeView) rootView.findViewById(R.id.image_teacher_head);
        tv_course_org_name = (TextView) rootView.findViewById(R.id.text_org_name);
        tv_course_org_score = (TextView) rootView.findViewById(R.id.text_org_score);
        tv_course_org_head = (SimpleDraweeView) rootView.findViewById(R.id.image_org_head);
        tv_grade_all = (TextView) rootView.findViewById(R.id.tv_grade_all);
        tv_course_info = (TextView) rootView.findViewById(R.id.text_course_detail);
        text_cost_price = (TextView) rootView.findViewById(R.id.text_cost_price);//原价
        rel_alter_layout = (RelativeLayout) rootView.findViewById(R.id.rel_alter_layout);
        text_course_price_des = (TextView) rootView.findViewById(R.id.text_course_price_des);

        text_see_more = (TextView) rootView.findViewById(R.id.text_see_more);
        text_see_more.setOnClickListener(this);
        text_org_address = (TextView) rootView.findViewById(R.id.text_org_address);

        lay_teacher_info = (RelativeLayout) rootView.findViewById(R.id.rel_layout_4);
        lay_teacher_info.setOnClickListener(this);
        lay_org_info = (RelativeLayout) rootView.findViewById(R.id.rel_layout_5);
        lay_org_info.setOnClickListener(this);

        //下拉刷新以及加载更多的scrollview，让其失效
        pull_refresh_scrollview = (PullableScrollView) getActivity().findViewById(R.id.scrollView1);
        pull_refresh_scrollview.stopPullDown(false);
        pull_refresh_scrollview.stopLoadMore(false);

        rel_cancel_reminder = (RelativeLayout) rootView.findViewById(R.id.rel_cancel_reminder);
        rel_video_bg = (RelativeLayout) rootView.findViewById(R.id.rel_video_bg);

        rel_video_bg.setOnClickListener(this);

    }

    /**
     * Age-group mode: the short label shows the first group, with a trailing plus when there are
     * more, and the full label joins every group with two spaces. For entries "3" and "5" the
     * short label is getAgeGroup(3) followed by "+", and the full label is getAgeGroup(3), two
     * spaces, getAgeGroup(5). Each entry must parse as an integer or parseInt throws.
     */
    private void setAgeGroups(SingleCourseInfo courseInfo) {
        ((TextView) rootView.findViewById(R.id.tv_g1)).setText("适合人群");
        x_grade.setText("限报年龄");
        if (courseInfo.getAgeGroups() != null && !courseInfo.getAgeGroups().isEmpty()) {
            if (courseInfo.getAgeGroups().size() == 1) {
                tv_age_grop.setText(CommonTools.getAgeGroup(Integer.parseInt(courseInfo.getAgeGroups().get(0))));
            } else {
                tv_age_grop.setText(CommonTools.getAgeGroup(Integer.parseInt(courseInfo.getAgeGroups().get(0))) + "+");
            }
            String temp = "";
            for (String s : courseInfo.getAgeGroups()) {
                String str = CommonTools.getAgeGroup(Integer.parseInt(s));
                if (temp.equals("")) {
                    temp = str;
                } else {
                    temp = temp + "  " + str;
                }
            }
            tv_grade_all.setText(temp);
        }
    }

    /**
     * Grade mode: ids are mapped to names through getGradNameById, all names are joined with two
     * spaces, and the short label shows the first name plus "+" when there is more than one. If no
     * id maps to a name, the full label is set blank and the short label keeps its previous text.
     */
    private void setGrades(SingleCourseInfo courseInfo) {
        ((TextView) rootView.findViewById(R.id.tv_g1)).setText("限报年级");
        x_grade.setText("限报年级");
        List<String> courseGrades = null;
        if (courseInfo.getGrade_Id() != null && !courseInfo.getGrade_Id().isEmpty()) {
            courseGrades = getGradNameById(courseInfo.getGrade_Id());
            String str = "";
            for (String s : courseGrades) {
                if (str.equals("")) {
                    str = s;
                } else {
                    str = str + "  " + s;
                }
            }
            tv_grade_all.setText(str);
        }
        if (courseGrades != null && !courseGrades.isEmpty()) {
            if (courseGrades.size() == 1) {
                tv_age_grop.setText(courseGrades.get(0));
            } else {
                tv_age_grop.setText(courseGrades.get(0) + "+");
            }
        }
    }

    /**
     * Binds one course to the views and works out whether sign-up is open: a published course is
     * open unless its deadline has passed or it is full, and a hidden one is closed. That state,
     * the purchase, favourite and cart flags, the price and the grade mode go into a CourseDetail
     * that is handed to the host through onBottomCallback.
     */
    private void initData(SingleCourseInfo courseInfo) {
        resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", getActivity());

        myCallback.onUrlCallback(courseInfo.getCover_url(), courseInfo.getCourseName(), courseInfo.getSubtitle());

        PrefUtils.putString(Constants.ORG_PHONE, courseInfo.getOrgPhoneNum(), getActivity());
        PrefUtils.putString(Constants.ORG_ID, String.valueOf(courseInfo.getOrgId()), getActivity());

        //课程名称
        tv_course_name.setText(courseInfo.getCourseName());
        String status_style = String.valueOf(courseInfo.getStatus());

        // A status of C, in either letter case, shows the cancellation notice; any other status
        // hides it.
        if (status_style.equalsIgnoreCase("C")) {
            rel_cancel_reminder.setVisibility(View.VISIBLE);
        } else {
            rel_cancel_reminder.setVisibility(View.GONE);
        }

        // Only the first byte of the status text picks the branch below; statuses other than P and
        // H keep isCourseState at 1 and leave the badge image unchanged.
        char status = (char) (status_style.getBytes()[0]);
        maxCounts = courseInfo.getMax_students();
        tv_course_max_students.setText(maxCounts + "人班");

        if (courseInfo.getOrg_address() != null) {
            text_org_address.setText(courseInfo.getOrg_address());
        } else {
            if (courseInfo.getOrgPhoneNum() != null)
                text_org_address.setText(courseInfo.getOrgPhoneNum());
        }

        signCounts = courseInfo.getEnrollment_num();
        tv_course_signup_students.setText("已报名" + signCounts + "人");
        int isCourseState = 1;//0不可报名  1可以报名
        switch (status) {
            case 'P'://上架
                // Both sides are seconds since the epoch; with now at 1000 s and end_time at 999
                // the deadline has passed, and sign-up shows as ended even if seats remain.
                if (System.currentTimeMillis() / 1000 >= courseInfo.getEnd_time()) {
                    img_course_status.setImageResource(R.drawable.baomingjieshu);//报名结束
                    isCourseState = 0;

                } else {
                    // Fullness is checked only while the deadline is still ahead: 30 enrolled in a
                    // 30-seat class shows the full badge and closes sign-up.
                    if (signCounts >= maxCounts) {  //满
                        img_course_status.setImageResource(R.drawable.yibaoman);  //已报满
                        isCourseState = 0;
                    } else {
                        img_course_status.setImageResource(R.drawable.baomingzhong);//报名中
                    }
                }

                break;
            case 'H'://下架
                img_course_status.setImageResource(R.drawable.zanting);//暂停招生
                isCourseState = 0;
                break;
        }

        if (courseInfo.getSubtitle().equals("")) {
            tv_course_subtitle.setVisibility(View.GONE);
        } else {
            tv_course_subtitle.setVisibility(View.VISIBLE);
            tv_course_subtitle.setText(courseInfo.getSubtitle());
        }
        //判断调价
        double mPrice = courseInfo.getPrice();
        // Exact equality of price and original price means the price was not changed, so one
        // figure is shown: red when positive, and a free label in green at zero or below.
        // Otherwise the change layout shows the current price with its description and strikes
        // through the original price.
        if (mPrice == courseInfo.getCost_price()) {
            rel_alter_layout.setVisibility(View.GONE);
            text_cost_price.setTextSize(18.1f);
            if (mPrice > 0) {
                text_cost_price.setText("￥" + courseInfo.getPrice());
                text_cost_price.setTextColor(getResources().getColor(R.color.common_red));
            } else {
                text_cost_price.setText("免费");
                text_cost_price.setTextColor(getResources().getColor(R.color.green_1));
            }

        } else {
            rel_alter_layout.setVisibility(View.VISIBLE);
            tv_course_price.setText("￥" + courseInfo.getPrice());
            text_course_price_des.setText(courseInfo.getChange_price_desc());
            text_cost_price.setText("￥" + courseInfo.getCost_price());
            text_cost_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        boolean isBuy, isCollect;

        // Purchase, favourite and cart membership come from the local cache by course id, not from
        // this reply.
        isBuy = LocalCache.getInstance().inBuyCourseId(courseInfo.getCourse_id()) ? true : false;
        isCollect = LocalCache.getInstance().inCollectCourseId(courseInfo.getCourse_id()) ? true : false;
        String gradeId = "";  //取值1代表按年龄段显示，取值-1代表按年级显示
        if (courseInfo.getGrade_Id() != null) {
            // Exactly one grade id equal to "1" selects age-group display; any other non-null
            // list, including an empty one, takes the grade path. A null list skips both and
            // leaves gradeId empty.
            if (courseInfo.getGrade_Id().size() == 1 && courseInfo.getGrade_Id().get(0).equals("1")) {  //按年龄段显示
                setAgeGroups(courseInfo);
                gradeId = "1";
            } else {
                setGrades(courseInfo);
                gradeId = "-1";
            }
        }

        boolean isCartCourse = LocalCache.getInstance().inShopcartCourseId(courseInfo.getCourse_id());
        CourseDetail courseDetail = new CourseDetail();
        courseDetail.setCourseStatus(isCourseState);
        courseDetail.setCourseType(courseInfo.getCourse_type());
        courseDetail.setPrice(mPrice);
        courseDetail.setIsBuy(isBuy ? 1 : 0);
        courseDetail.setGradeId(gradeId);
        courseDetail.setIsCollect(isCollect ? 1 : 0);
        courseDetail.setInCart(isCartCourse);
        courseDetail.setAgeGroups(courseInfo.getAgeGroups());
        courseDetail.setGrade_Id(courseInfo.getGrade_Id());
        courseDetail.setSchoolId(courseInfo.getSchool_id());
        courseDetail.setOrgName(courseInfo.getOrgName());

        myCallback.onBottomCallback(courseDetail);


        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        // Server times are in seconds, so each is multiplied by 1000L before building a Date; the
        // long literal keeps the product in long arithmetic.
        String signEndTime = simpleDateFormat.format(new Date(courseInfo.getEnd_time() * 1000L));
        tv_course_signup_end_date.setText(signEndTime);

        String classBeginTime = simpleDateFormat.format(new Date(courseInfo.getBegin_date() * 1000L));
        tv_course_class_begin_date.setText(classBeginTime);

        // The class-time label shows the class start date, not a time of day.
        tv_class_time.setText(classBeginTime);
        String classEndTime = simpleDateFormat.format(new Date(courseInfo.getEnd_date() * 1000L));
        tv_course_class_end_date.setText(classEndTime);

        tv_course_count.setText("【共" + courseInfo.getClass_num() + "次课】");
        tv_course_address.setText(courseInfo.getAddress());

        // The cached user location may be missing; null parts default to "0.0" so parseDouble
        // succeeds. Index 0 is paired with the course longitude and index 1 with the latitude.
        String[] directSchool = LocalCache.getInstance().getAddress();
        if (directSchool[0] == null) {
            directSchool[0] = "0.0";
        }
        if (directSchool[1] == null) {
            directSchool[1] = "0.0";
        }
        // Distance is shown only for course types 2 and 3 whose two coordinates are both non-zero;
        // for any other course the distance label is not changed.
        if (courseInfo.getCourse_type() == 2 || courseInfo.getCourse_type() == 3) {
            if (courseInfo.getLongitude() != 0.0 && courseInfo.getLatitude() != 0.0) {
                Double kField = ParseKMUtils.mToKm2(LocationUtils.Distance(
                        courseInfo.getLongitude(), courseInfo.getLatitude(), Double.parseDouble(directSchool[0]), Double.parseDouble(directSchool[1])));
                tv_course_distance.setText(kField + " km");
            }
        }

        orgID = courseInfo.getOrgId();
        //教师简介
        String dealinfo = courseInfo.getTeacher_descript();
        // The pattern lazily strips everything from a < to the next > and every CRLF pair, so
        // "<p>Hi</p>" followed by CRLF becomes "Hi"; teacher_data below still keeps the unstripped
        // text.
        dealinfo = dealinfo.replaceAll("\\<.*?>|\\r\\n", "");

        tv_course_teacher_introduce.setText(dealinfo);
        tv_course_teacher_name.setText(courseInfo.getTeacher_name());
        teacher_data.put("id", courseInfo.getTeacher_id());
        teacher_data.put("name", courseInfo.getTeacher_name());
        teacher_data.put("description", courseInfo.getTeacher_descript());

        // Teacher and organisation images are relative paths joined to resourcePrefix, while
        // teacher_data stores only the relative head path.
        String teacher_path = resourcePrefix + courseInfo.getTeacher_image();
        tv_course_teacher_head.setImageURI(teacher_path);
        teacher_data.put("head", courseInfo.getTeacher_image());
        teacher_data.put("label", courseInfo.getTeacher_title());
        //机构
        tv_course_org_name.setText(courseInfo.getOrgName());
        tv_course_org_score.setText(courseInfo.getTotal_score() + "");

        String org_path = resourcePrefix + courseInfo.getOrg_img();

        tv_course_org_head.setImageURI(org_path);

        tv_course_info.setText(courseInfo.getCourse_descript());

        stringList.clear();
        stringList = courseInfo.getPicList();
        if (stringList != null) {
            // Empty entries are dropped so no request is made for the bare prefix and the adapter
            // receives only real images.
            for (Iterator<String> iterator = stringList.iterator(); iterator.hasNext(); ) {
                if (iterator.next().equals("")) {
                    iterator.remove();
                }
            }
            if (!stringList.isEmpty()) {
                list_course_image = (ListView) rootView.findViewById(R.id.list_course_image);
                //防止自动滑动
                list_course_image.setFocusable(false);
                // Cleared so ratios from an earlier bind are not mixed with this course's images.
                ratioList.clear();
                //设置listview的高度，计算每个原图的宽高比
                new Thread() {
                    @Override
                    public void run() {
                        URL url = null;
                        for (String s : stringList) {
                            String imageUrlString = resourcePrefix + s;
                            try {
                                url = new URL(imageUrlString);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                            if (url == null) {
                                return;
                            }
                            float ratio = 0.0f;
                            try {
                                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                conn.setDoInput(true);
                                conn.connect();
                                InputStream inputStream = conn.getInputStream();

                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 10;
                                options.inPreferredConfig = Bitmap.Config.RGB_565;
                                // With inJustDecodeBounds set, decodeStream reads only the image
                                // header and returns no bitmap, yet fills outWidth and outHeight,
                                // so no pixel memory is used.
                                options.inJustDecodeBounds = true;

                                BitmapFactory.decodeStream(inputStream, null, options);
                                int w = options.outWidth;
                                int h = options.outHeight;

                                // A 1024 by 768 image gives 1.3333…, which the rounding below
                                // turns into 1.33. A failed download leaves ratio at 0.0, which is
                                // still added so the ratios stay in step with stringList.
                                ratio = (float) w / h;
                                inputStream.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            //保留两位小数
                            BigDecimal bigDecimal = new BigDecimal(ratio);
                            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                            float b = bigDecimal.floatValue();
                            ratioList.add(b);
                            System.gc();//启动一次垃圾回收器，完全看系统，可能会执行也可能不会执行
                        }
                        handler.sendEmptyMessage(0);
                    }
                }.start();

            }
        }

        // Source choice: video_url when it ends in .mp4, else phone_url when that ends in .mp4,
        // else video_url as given. With video_url ending in .m3u8 and phone_url ending in .mp4,
        // phone_url is played.
        if ((courseInfo.getVideo_url() != null) && (!courseInfo.getVideo_url().equals(""))) {
            if (courseInfo.getVideo_url().endsWith(".mp4")) {
                videoUrl = courseInfo.getVideo_url();
            } else {
                if (courseInfo.getPhone_url() != null && courseInfo.getPhone_url().endsWith(".mp4")) {
                    videoUrl = courseInfo.getPhone_url();
                } else {
                    videoUrl = courseInfo.getVideo_url();
                }
            }
            videoName = courseInfo.getCourseName();

            ((RelativeLayout) rootView.findViewById(R.id.rel_layout_video)).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.view_detail).setVisibility(View.VISIBLE);
            //获取视频的第一帧作为图片
            new Thread(new Runnable() {
                @Override
                public void run() {
                    firstBitmap = BitmapHelper.createFirstBitmap(videoUrl, 50, 50);
                    mHandler.obtainMessage();
                    mHandler.sendEmptyMessage(PLAY_VIDEO_CODE);
                }
            }).start();

        } else {
            ((RelativeLayout) rootView.findViewById(R.id.rel_layout_video)).setVisibility(View.GONE);
            rootView.findViewById(R.id.view_detail).setVisibility(View.GONE);
        }
    }

    /**
     * Built without a looper argument, so it serves the thread that constructs the fragment,
     * normally the main thread, which lets it touch views. A null frame falls back to the shipin
     * drawable as the background; a real frame clears the background and becomes the image.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PLAY_VIDEO_CODE) {
                if (firstBitmap == null) {
                    img_video.setBackgroundResource(R.drawable.shipin);
                } else {
                    img_video.setBackgroundResource(0);
                    img_video.setImageBitmap(firstBitmap);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs once the ratio worker finishes, whatever the message's what value; it builds the
     * gallery adapter from the pictures and their ratios, then sizes the list to fit every row.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            courseImageListAdapter = new CourseImageListAdapter(getActivity(), stringList, ratioList);
            list_course_image.setAdapter(courseImageListAdapter);
            setListViewHeightBasedOnChildren(list_course_image);
        }
    };

    /**
     * Turns grade ids into names using the grade table stored as JSON in preferences. Names come
     * out in the stored table's order, not the input order, and a missing or unparsable table
     * gives an empty list. With a table of id 2 "A" and id 3 "B", the input "3", "2" yields "A",
     * "B"; an id listed twice adds its name twice.
     */
    public List<String> getGradNameById(List<String> grades) {
        GradeItem result = (GradeItem)
                GsonUtil.convertJson2Object(PrefUtils.getString(Constants.GraidJson, "", getActivity()),
                        GradeItem.class, 65537);
        List<String> stringList = new ArrayList<>();
        if (result != null) {
            for (int i = 0; i < result.getData().size(); i++) {
                if (grades != null) {
                    for (String s1 : grades) {
                        if (s1.equals(result.getData().get(i).getId() + "")) {
                            stringList.add(result.getData().get(i).getGradeName());
                        }
                    }
                }
            }
        }

        return stringList;
    }

    /**
     * Shows one extra enrolment without reloading: the count rises by one, and the full badge
     * appears only when the new count equals maxCounts exactly, so 29 of 30 becoming 30 of 30
     * switches it.
     */
    public void setClassStatus() {
        signCounts += 1;
        // 在原来的基础上加1
        tv_course_signup_students.setText("已报名" + signCounts + "人");
        if (maxCounts == signCounts) {
            img_course_status.setImageResource(R.drawable.yibaoman);  //已报满
        }
    }


    /**
     * The course id comes from preferences under COURSE_ID, not from fragment arguments; the
     * request carries this fragment and the GET_COURSE_DETAILS action, whose reply onCompleted
     * handles.
     */
    private void GetCourseDetail() {
        course_Id = PrefUtils.getString(Constants.COURSE_ID, "", getActivity());
        CommonSend commonSend = CommonSend.getInstance(getActivity());
        String[] reqField = {"course_id"};
        String[] reqValue = {course_Id};
        commonSend.CommonHttpRequest(null,
                UrlType.API_COURSEDETAILINFO, reqField, reqValue, this, ActionType.GET_COURSE_DETAILS);
    }

    /**
     * Not cancelable, and its only button closes the host activity, since there is no course to
     * show.
     */
    private void noCourseDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("提示");
        alertDialog.setMessage("课程不存在");
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().finish();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.create().show();
    }

    /**
     * Views are looked up and the loading dialog is dismissed before any check, so a failed or
     * unparsable reply leaves the page unfilled. A token in the reply replaces the stored one.
     * Code 0 with course data binds it, 4201 and 4105 show the login prompt with different
     * messages, 5404 shows the missing-course dialog, and any other code is ignored.
     */
    public void onCompleted(String jsonString, boolean success, ActionType actionType) throws IOException {
        initView();
        mProgressHUD.dismiss();
        if (!success) return;
        CommonHttpRequest response = (CommonHttpRequest)
                GsonUtil.convertJson2Object(jsonString, CommonHttpRequest.class, 65537);
        if (response == null) return;

        if (null != response.getAccessToken()) {
            PrefUtils.putString(Constants.TOKEN, response.getAccessToken(), getActivity());
        }

        if (response.getCode() == 0) {
            if (response.getCourseInfo() == null)
                return;
            switch (actionType) { // 请求成功
                case GET_COURSE_DETAILS:
                    initData(response.getCourseInfo());
                    break;
                default:
                    break;
            }

        } else if (response.getCode() == 4201) {
            String strMsg = getString(R.string.login_in_another);
            if (!getActivity().isFinishing())
                alterDialog(strMsg);
        } else if (response.getCode() == 4105) {
            String strMsg = getString(R.string.no_login);
            if (!getActivity().isFinishing())
                alterDialog(strMsg);
        } else if (response.getCode() == 5404) {
            if (!getActivity().isFinishing())
                noCourseDialog();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_see_more:  //查看详情
                myCallback.onJumpCallback(1);
                break;
            case R.id.rel_layout_4:
                Intent intent = new Intent(getActivity(), TeacherActivity.class);
                String tName = (String) teacher_data.get("name");
                String tHeadPath = (String) teacher_data.get("head");
                String tContent = (String) teacher_data.get("description");
                String tId = (String) teacher_data.get("id");
                // The teacher screen opens only when initData stored a non-empty teacher id;
                // before data loads the map is empty and the tap does nothing.
                if (tId != null && !tId.equals("")) {
                    intent.putExtra(Constants.TEACHER_ID, tId);
                    intent.putExtra(Constants.TEACHER_NAME, tName);
                    intent.putExtra(Constants.TEACHER_IMAGE, tHeadPath);
                    intent.putExtra(Constants.TEACHER_INFO, tContent);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(Constants.TEACHER_LABEL, (Serializable) teacher_data.get("label"));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.rel_layout_5:
                Intent intent1 = new Intent(getActivity(), OrgDetailsActivity.class);
                //传值并存值到本地
                PrefUtils.putString(Constants.ORG_ID, orgID, getActivity());

                // The id is written to preferences even when it is empty or null, but the screen
                // opens only for a non-empty id.
                if (orgID != null && !orgID.equals("")) {
                    startActivity(intent1);
                }
                break;
            case R.id.rel_video_bg:
                // Any network state other than wifi asks for confirmation first; the dialog's
                // positive button sends the same intent as the direct path below.
                if (!NetWorkHelper.getNetState(getActivity()).equalsIgnoreCase("wifi")) {
                    netStateDailog("非wifi，播放会产生流量费，确定要播放吗？");
                } else {
                    Intent intent2 = new Intent(getActivity(), VideoPlayActivity.class);
                    intent2.putExtra("videoUrl", videoUrl);
                    intent2.putExtra("videoName", videoName);
                    startActivity(intent2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Confirmation for playing over a non-wifi connection; it is not cancelable, so the user must
     * pick play or cancel.
     */
    private void netStateDailog(String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("提示");
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
                intent.putExtra("videoUrl", videoUrl);
                intent.putExtra("videoName", videoName);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.create().show();
    }

    /**
     * Login prompt for the session error codes: confirming broadcasts the action MainActivity,
     * opens LoginActivity and finishes the host, while cancel only closes the dialog and keeps the
     * page.
     */
    private void alterDialog(String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("提示");
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("MainActivity");
                getActivity().sendBroadcast(intent);

                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                startActivity(loginIntent);
                dialog.dismiss();
                getActivity().finish();
            }
        });

        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start and end use the same page name so the analytics library can pair them; the two
        // calls must stay balanced across onResume and onPause.
        MobclickAgent.onPageStart("ClassInfoFramentScreen"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ClassInfoFramentScreen");
    }


    /**
     * Adds up the measured height of a freshly built view for every row plus one divider between
     * each pair, then fixes the list to that height so every row is laid out at once. Three 200 px
     * rows with 2 px dividers give 600 + 2 × 2 = 604 px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        if (courseImageListAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = courseImageListAdapter.getCount(); i < len; i++) {
            View listItem = courseImageListAdapter.getView(i, null, listView);
            if (listItem != null) {
                // Passing 0 for both specs means UNSPECIFIED, so each row reports its natural size
                // rather than one bounded by the list.
                listItem.measure(0, 0);
                // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight();
                // 统计所有子项的总高度
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (courseImageListAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

}
