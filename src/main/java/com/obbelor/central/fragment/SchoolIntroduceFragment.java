/*
 * Loads one organization's detail record and fills an introduction page with it: description,
 * scores, comments, album, activities, campus location and phone. On first creation onCreateView
 * shows a loading HUD, and getOrgInfo posts a message from a worker thread to mHandler. The
 * handler calls getOrgDetails, which sends the request through CommonSend with this fragment and
 * ActionType.SCHOOL_INTRODUCE. onCompleted parses the reply, updates the views, and stores the
 * scores, description, location and phone in fields. onClick later reads those fields to build
 * intents for the detail screens, map, dialer and campus list.
 */
package com.obbelor.central.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.obbelor.centra.pullableview.PullableScrollView;
import com.obbelor.centra.view.MyListView;
import com.obbelor.central.R;
import com.obbelor.central.activity.ActivitiesActivity;
import com.obbelor.central.activity.LoginActivity;
import com.obbelor.central.activity.MapActivity;
import com.obbelor.central.activity.OrgAlbumActivity;
import com.obbelor.central.activity.OrgCampusActivity;
import com.obbelor.central.activity.OrgCommentsActivity;
import com.obbelor.central.activity.SchoolIntroduceActivity;
import com.obbelor.central.adapter.OrgAcAdapter;
import com.obbelor.central.adapter.OrgAlbum4Adapter;
import com.obbelor.central.adapter.OrgCommentAdapter;
import com.obbelor.central.back.CallBack;
import com.obbelor.central.entity.CommonHttpRequest;
import com.obbelor.central.entity.OrgActivity;
import com.obbelor.central.entity.OrgAlbum;
import com.obbelor.central.entity.OrgCampusInfo;
import com.obbelor.central.entity.OrgCommentInfo;
import com.obbelor.central.entity.OrgInfoBean;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Implements View.OnClickListener so that initview can register this fragment on every clickable
 * row; onClick then picks the action by view id.
 */
public class SchoolIntroduceFragment extends Fragment implements View.OnClickListener {
    /**
     * The what code that getOrgInfo puts on its message and mHandler matches to start the detail
     * request.
     */
    private static final int GET_ORG_DETAIL = 1;

    private RelativeLayout lay_school_more;
    private RelativeLayout lay_activity_more;
    private RelativeLayout lay_activity_now;
    private RelativeLayout lay_comments_more;
    /**
     * Kept across onCreateView calls, so a recreated view reuses the inflated hierarchy and the
     * data already shown instead of loading again.
     */
    private View rootView;
    private TextView tv_school_description, tv_photos, tv_all_campus, tv_org_teacher_counts, tv_org_course_counts,
            tv_org_name, tv_comment_num, tv_org_address, tv_org_phone, tv_org_juli;
    private GridView gv_album, gv_activity;
    private MyListView lv_org_comment;
    private ImageView img_school_more, img_no_photo, img_no_ac, iv_more_campus;
    private RelativeLayout rel_no_comment, rel_layout_comment, re_layout_dizhi, re_layout_tel, rel_lay_album, rel_lay_gengduo1, rel_lay_gengduo2;
    private LinearLayout lin_all_pic;
    private CallBack myCallback;
    private ProgressHUD mProgressHUD;
    /**
     * Set by onCompleted and sent to SchoolIntroduceActivity on click; it stays null until a
     * successful reply arrives.
     */
    private String schoolDescription;
    private int commentNum;
    /**
     * The three scores and commentNum stay at zero until onCompleted fills them, so an early tap
     * on the comments row passes zeros.
     */
    private double environmentScore = 0;
    private double teachingScore = 0;
    private double teacherScore = 0;
    private MapView mMapView = null;
    /**
     * Read from LocalCache on every onCreateView; getOrgDetails sends index 0 as longitude and
     * index 1 as latitude.
     */
    private String[] address;
    /**
     * Filled from preferences in getOrgDetails and passed to the activities and campus screens on
     * click.
     */
    private String OrgID;
    private PullableScrollView fatherScrollView;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view that still has a parent cannot be added to another container. Detaching the
        // cached rootView here lets the next onCreateView return it without Android throwing.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        System.out.println("SchoolIntroduceFragment onCreateView start");

        // Only the first call inflates, shows the HUD and starts loading; later calls skip
        // straight to returning the cached view.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_school_introduce,
                    container, false);
            // The host activity must implement CallBack, or this cast throws ClassCastException;
            // onCompleted reports the header data through it.
            myCallback = (CallBack) getActivity();
            // onCompleted dismisses this HUD on every reply, success or not; the cancel listener
            // dismisses it if the user cancels.
            mProgressHUD = ProgressHUD.show(getActivity(), "正在加载……", false, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    mProgressHUD.dismiss();
                }
            });
            // getOrgInfo is called before initview, which is still safe: mHandler handles the
            // message only after onCreateView returns on its thread, so the views and address are
            // set before getOrgDetails runs.
            getOrgInfo();

            initview();
        }
        address = LocalCache.getInstance().getAddress();
        return rootView;
    }

    /**
     * The worker thread only posts a message, so the request itself is started from the handler's
     * thread and not from the worker.
     */
    private void getOrgInfo() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = GET_ORG_DETAIL;
                mHandler.sendMessage(message);
            }
        };
        new Thread(runnable).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SchoolIntroduceFragmentScreen"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SchoolIntroduceFragmentScreen");
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initview() {
        rel_layout_comment = (RelativeLayout) rootView.findViewById(R.id.rel_layout_comment);
        lay_school_more = (RelativeLayout) rootView.findViewById(R.id.layout_school_more);
        lay_school_more.setOnClickListener(this);
        lay_activity_more = (RelativeLayout) rootView
                .findViewById(R.id.layout_news_activity);
        lay_activity_more.setOnClickListener(this);
        lay_activity_now = (RelativeLayout) rootView.findViewById(R.id.linearLayout1);
        lay_comments_more = (RelativeLayout) rootView.findViewById(R.id.layout_comment_more);
        lay_comments_more.setOnClickListener(this);
        tv_school_description = (TextView) rootView.findViewById(R.id.textview_school_decription);
        tv_comment_num = (TextView) rootView.findViewById(R.id.text_comment);
        lv_org_comment = (MyListView) rootView.findViewById(R.id.list_org_comment);
        // The list and both grids are made non-focusable so they do not take focus from the
        // surrounding layout.
        lv_org_comment.setFocusable(false);
        rel_no_comment = (RelativeLayout) rootView.findViewById(R.id.rel_no_comment);
        tv_photos = (TextView) rootView.findViewById(R.id.text_photos);
        gv_album = (GridView) rootView.findViewById(R.id.grid_org_album);
        gv_album.setFocusable(false);    //设置GridView取消焦点
        img_no_photo = (ImageView) rootView.findViewById(R.id.image_no_photo);
        gv_activity = (GridView) rootView.findViewById(R.id.grid_org_activity);
        gv_activity.setFocusable(false);
        img_no_ac = (ImageView) rootView.findViewById(R.id.image_no_ac);
        lin_all_pic = (LinearLayout) rootView.findViewById(R.id.lin_all_pic);
        lin_all_pic.setOnClickListener(this);
        // These two counters are looked up in the host activity's layout, not in rootView, so
        // onCompleted writes into views owned by the activity.
        tv_org_course_counts = (TextView) getActivity().findViewById(R.id.text_class_count);
        tv_org_teacher_counts = (TextView) getActivity().findViewById(R.id.text_teacher_count);
        rel_lay_album = (RelativeLayout) rootView.findViewById(R.id.linearLayout0);
        rel_lay_gengduo1 = (RelativeLayout) rootView.findViewById(R.id.rel_lay_gengduo1);
        rel_lay_gengduo2 = (RelativeLayout) rootView.findViewById(R.id.rel_lay_gengduo2);
        iv_more_campus = (ImageView) rootView.findViewById(R.id.xiaoqu_more);
        tv_all_campus = (TextView) rootView.findViewById(R.id.text_xiaoqu);
        tv_all_campus.setOnClickListener(this);
        tv_org_name = (TextView) rootView.findViewById(R.id.org_name);
        re_layout_dizhi = (RelativeLayout) rootView.findViewById(R.id.re_layout_dizhi);
        re_layout_dizhi.setOnClickListener(this);
        tv_org_address = (TextView) rootView.findViewById(R.id.text_org_address);
        re_layout_tel = (RelativeLayout) rootView.findViewById(R.id.re_layout_tel);
        re_layout_tel.setOnClickListener(this);
        tv_org_phone = (TextView) rootView.findViewById(R.id.text_phone);
        tv_org_juli = (TextView) rootView.findViewById(R.id.juli);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layout_comment_more:
                Intent intent_comment = new Intent(getActivity(), OrgCommentsActivity.class);
                // Passes the scores and count from the last successful onCompleted, under the
                // Constants keys that OrgCommentsActivity reads.
                intent_comment.putExtra(Constants.ENVIRONMENT_SCORE, environmentScore);
                intent_comment.putExtra(Constants.TEACHER_SCORE, teacherScore);
                intent_comment.putExtra(Constants.TEACHING_SCORE, teachingScore);
                intent_comment.putExtra(Constants.COMMENT_COUNT, commentNum);
                startActivityForResult(intent_comment, 999);
                break;
            case R.id.layout_news_activity:
                Intent intent = new Intent(getActivity(), ActivitiesActivity.class);
                // The organization id is stored in preferences under ACT_ORGID and also sent as an
                // extra, so either source holds the same value.
                PrefUtils.putString(Constants.ACT_ORGID, OrgID, getActivity());

                intent.putExtra(Constants.ACT_ORGID, OrgID);
                startActivity(intent);

                break;
            case R.id.layout_school_more:

                Intent intent_school_introduce = new Intent(getActivity(), SchoolIntroduceActivity.class);
                intent_school_introduce.putExtra("school_info", schoolDescription);
                startActivity(intent_school_introduce);
                break;
            case R.id.lin_all_pic:
                startActivity(new Intent(getActivity(), OrgAlbumActivity.class));
                break;
            case R.id.re_layout_dizhi:
                Intent intent_map = new Intent(getActivity(), MapActivity.class);
                // Name, address and city come from the fields that onCompleted saved, whether
                // these describe the organization or its campus.
                OrgCampusInfo campusInfo = new OrgCampusInfo();
                campusInfo.setCampusName(campusName);
                campusInfo.setAddress(orgAddress);
                campusInfo.setCity(orgCity);

                // This relies on org_latitude and org_longitude having been set by onCompleted.
                // Until then, the tap does nothing.
                if (org_latitude == null || org_longitude == null) {
                    break;
                }
                // The coordinates were stored with String.valueOf(double), so parseDouble turns
                // them back into the same numbers.
                campusInfo.setLatitude(Double.parseDouble(org_latitude));
                campusInfo.setLongitude(Double.parseDouble(org_longitude));
                Bundle bundle = new Bundle();
                bundle.putSerializable("campusInfo", campusInfo);
                intent_map.putExtras(bundle);
                startActivity(intent_map);
                break;
            case R.id.re_layout_tel:
                // With no number from the reply, a toast is shown instead of starting a call.
                if (tel == null || tel.isEmpty()){
                    CommonTools.showShortToast(getActivity(), "没有提供号码");
                } else {
                    CommonTools.callFastPhone(getActivity(), tel);
                }

                break;
            case R.id.text_xiaoqu:
                Intent org_campus = new Intent(getActivity(), OrgCampusActivity.class);
                org_campus.putExtra("orgId", OrgID);
                startActivity(org_campus);
                break;

        }
    }

    /**
     * 获取机构内容
     */
    public void getOrgDetails() {
        // Falls back to an empty string when no organization id has been saved yet.
        OrgID = PrefUtils.getString(Constants.ORG_ID, "", getActivity());

        CommonSend instants = CommonSend.getInstance(getActivity());
        String[] elements = new String[]{"OrgId", "longitude", "latitude"};
        // The order of values must match elements: id, then longitude, then latitude from the
        // cached address.
        String[] values = new String[]{OrgID, address[0], address[1]};
        // Passes this fragment and the SCHOOL_INTRODUCE action, which onCompleted switches on when
        // the reply arrives.
        instants.CommonHttpRequest(null, UrlType.API_GetOrgDetails, elements, values, this, ActionType.SCHOOL_INTRODUCE);


    }

    /**
     * Created along with the fragment, so handleMessage runs on the thread that built the
     * fragment, and the views can be touched there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case GET_ORG_DETAIL:
                    getOrgDetails();
                    break;
                default:
                    break;
            }
            super.handleMessage(message);
        }
    };
    /**
     * Location and phone fields are written at the end of the SCHOOL_INTRODUCE branch and read by
     * onClick for the map and phone rows; they stay null until then.
     */
    private String orgCity;
    private String campusName;
    private String orgAddress;
    private String tel;
    private String org_latitude;
    private String org_longitude;


    /**
     * Handles the reply for a request. value is the raw JSON, sucess tells whether a reply was
     * received, and id picks the branch that applies it.
     */
    public void onCompleted(String value, boolean sucess, ActionType id) {
        // The HUD is dismissed first, so it closes even when the request failed or parsing returns
        // early.
        mProgressHUD.dismiss();
        if (sucess) {
            CommonHttpRequest request = (CommonHttpRequest) GsonUtil.convertJson2Object(value, CommonHttpRequest.class, 65537);
            // A new access token is saved whenever the reply carries one, whatever the code.
            if (null != request.getAccessToken()) {
                PrefUtils.putString(Constants.TOKEN, request.getAccessToken(), getActivity());
            }
            if (request.getCode() == 0) { // 判断returnCode 0 成功
                switch (id) {

                    case SCHOOL_INTRODUCE:
                        Log.i("orgResult", value);
                        OrgInfoBean org = request.getOrgInfo();
                        if (org == null) {
                            System.out.println("SchoolIntrlduceFragment 解析失败");
                            return;
                        }

                        // The id from the reply replaces the stored ORG_ID, so later requests and
                        // clicks use it.
                        PrefUtils.putString(Constants.ORG_ID, String.valueOf(org.getOrg_id()), getActivity());

                        // Name, total score, introduce text, logo and follow type go to the host
                        // activity through CallBack.
                        myCallback.onSetOrgCallback(org.getOrg_name(), org.getTotal_score(), org.getIntroduce(), org.getOrg_logo(), org.getFollowType());

                        //                        获取评分数据
                        environmentScore = org.getEnvironment_score();
                        teacherScore = org.getTeacher_score();
                        teachingScore = org.getTeaching_score();

                        schoolDescription = org.getDescription();
                        // An empty description hides rel_lay_gengduo1 and leaves the text view
                        // unchanged.
                        if (schoolDescription.length() == 0) {
                            rel_lay_gengduo1.setVisibility(View.GONE);
                        } else {
                            tv_school_description.setText(schoolDescription);
                        }
                        int total_teacher_nums = org.getTeacher_numbers();
                        // For example, 5 teachers gives "老师(5)"; zero or fewer gives the plain
                        // label.
                        if (total_teacher_nums > 0) {
                            tv_org_teacher_counts.setText("老师(" + total_teacher_nums + ")");
                        } else tv_org_teacher_counts.setText("老师");

                        int total_course_nums = org.getCourse_num();
                        // The course label changes only when the count is positive; otherwise it
                        // keeps whatever text it already had.
                        if (total_course_nums > 0) {
                            tv_org_course_counts.setText("课程(" + total_course_nums + ")");
                        }
                        int commentCount = org.getComment_num();

                        // Any count of zero or below is shown as zero; for example, -1 gives "评价
                        // (0)".
                        if (commentCount > 0) { // 有评论
                            commentNum = commentCount;
                        } else {
                            commentNum = 0;

                        }
                        tv_comment_num.setText("评价 (" + commentNum + ")");

                        List<OrgCommentInfo> courseCommentList = org.getOrg_feedback_2();
                        // A null or empty list shows the placeholder and hides the list; otherwise
                        // OrgCommentAdapter shows the returned comments.
                        if (courseCommentList == null || courseCommentList.isEmpty()) {   // 没有评论
                            rel_no_comment.setVisibility(View.VISIBLE);
                            lv_org_comment.setVisibility(View.GONE);
                        } else {
                            OrgCommentAdapter comAdap = new OrgCommentAdapter(getActivity());
                            comAdap.setCommentsList(courseCommentList);
                            lv_org_comment.setAdapter(comAdap);

                        }
                        // The album count printed is the reply's total, which may be larger than
                        // the photos in the grid.
                        tv_photos.setText("相册 (" + (org.getAlbum_num()) + ")");
                        List<OrgAlbum> albumList = org.getOrg_album_3();
                        // With no photos, the placeholder is shown, and both the grid and the
                        // view-all row are hidden.
                        if (albumList == null || albumList.isEmpty()) {   // 没有相册
                            img_no_photo.setVisibility(View.VISIBLE);
                            gv_album.setVisibility(View.GONE);
                            lin_all_pic.setVisibility(View.GONE);
                        } else {
                            lin_all_pic.setVisibility(View.VISIBLE);
                            gv_album.setAdapter(new OrgAlbum4Adapter(getActivity(), albumList));
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rel_lay_album.getLayoutParams();
                            // Switching the container to WRAP_CONTENT lets it grow to fit the
                            // filled grid; the activities block below does the same.
                            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                            rel_lay_album.setLayoutParams(params);
                        }
                        List<OrgActivity> actList = org.getOrg_act_2();
                        // With no activities, the placeholder is shown, and the grid and
                        // rel_lay_gengduo2 are hidden.
                        if (actList == null || actList.isEmpty()) {   // 没有活动
                            img_no_ac.setVisibility(View.VISIBLE);
                            gv_activity.setVisibility(View.GONE);
                            rel_lay_gengduo2.setVisibility(View.GONE);
                        } else {
                            gv_activity.setAdapter(new OrgAcAdapter(getActivity(), actList));
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lay_activity_now.getLayoutParams();
                            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                            lay_activity_now.setLayoutParams(params);
                        }
                        // 校区之外的位置信息
                        String orgTel = org.getOrg_phone();
                        String orgAddr = org.getAddress();
                        String orgName = org.getOrg_name();
                        String longitude = String.valueOf(org.getLongitude());
                        String latitude = String.valueOf(org.getLatitude());
                        DecimalFormat decimalFormat = new DecimalFormat("#0.0");
                        // The distance is divided by 1000 and formatted with one decimal and a
                        // leading zero: 1234 gives "1.2" and 56 gives "0.1"; "km" is appended
                        // later.
                        String str = String.valueOf(decimalFormat.format(org.getDistance() / 1000.0));
                        // 位置信息结束
                        int campusNum = org.getCampus_num();
                        // When at least one campus exists, phone, address, name, coordinates and
                        // distance are all taken from the single campus that getOrgCampusInfo
                        // returns.
                        if (campusNum > 0) {
                            OrgCampusInfo campusInfo = org.getOrgCampusInfo();
                            orgTel = campusInfo.getTel();
                            StringBuilder strBuilder = new StringBuilder(128);

                            // City, area, address and street are joined with no separators; for
                            // example, "X", "Y", "Z" and "W" give "XYZW".
                            orgAddr = strBuilder.append(campusInfo.getCity())
                                    .append(campusInfo.getArea())
                                    .append(campusInfo.getAddress())
                                    .append(campusInfo.getStreet()).toString();

                            orgName = campusInfo.getCampusName();
                            longitude = String.valueOf(campusInfo.getLongitude());
                            latitude = String.valueOf(campusInfo.getLatitude());
//                             居机构最近校区的位置信息
                            str = String.valueOf(decimalFormat.format(campusInfo.getDistance() / 1000.0));

                            // The campus count goes on the link to OrgCampusActivity.
                            tv_all_campus.setText("全部校区(" + campusNum + ")");
                        } else {
                            // With no campus, the link and its arrow are hidden, so the full
                            // campus list cannot be opened.
                            tv_all_campus.setVisibility(View.GONE);
                            iv_more_campus.setVisibility(View.GONE);
                        }
                        tv_org_phone.setText(orgTel);
                        tv_org_address.setText(orgAddr);
                        tv_org_name.setText(orgName);
                        tv_org_juli.setText(str + "km");

                        // These values are saved for onClick. The city always comes from the
                        // organization, even when the other values come from a campus.
                        campusName = orgName;
                        orgAddress = orgAddr;
                        orgCity = org.getCity();
                        tel = orgTel;

                        org_longitude = longitude;
                        org_latitude = latitude;
                        break;


                }

            } else if (request.getCode() == 4201) {
                // 4201  您的账号已在另外一台设备上登陆
                String str = getString(R.string.login_in_another);
                // The dialog is shown only while the host activity is not finishing, because an
                // AlertDialog needs a live activity window.
                if (!getActivity().isFinishing()) {
                    alterDialog(str);
                }

            } else if (request.getCode() == 4105) { // token无效
                // This path differs from 4201 only in its message; any other non-zero code is
                // ignored and nothing is shown.
                String str = getString(R.string.no_login);
                if (!getActivity().isFinishing()) {
                    alterDialog(str);
                }
            }

        }

    }


    /**
     * Shows a dialog that the user cannot dismiss by tapping outside or pressing back, so one of
     * its two buttons must be chosen.
     */
    private void alterDialog(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage(str);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming sends a broadcast with action "MainActivity", opens LoginActivity,
                // then finishes the host activity.
                Intent broad = new Intent();
                broad.setAction("MainActivity");
                getActivity().sendBroadcast(broad);
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                dialog.dismiss();
                getActivity().finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog and leaves the page as it is.
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }


}
