/*
 * Lets the signed-in user ask for leave from one session of a course they bought. On creation it
 * sends three purchased-course requests (course_type 1, 2 and 3). Their replies are routed by
 * ActionType in onCompleted and add each course that has not yet ended to mlist. Picking a course
 * from the first popup requests its session plan, which fills coursePlanList with sessions whose
 * end is still ahead. Picking a session sets leave_start and leave_end; submitting checks the
 * form, rejects an exact repeat of a stored leave, then posts a JSON body and closes the screen on
 * a zero code.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.action.LeaveAction;
import com.obbelor.central.entity.CodeBean;
import com.obbelor.central.entity.CommonHttpRequest;
import com.obbelor.central.entity.CourseIdBean;
import com.obbelor.central.entity.CoursePlan;
import com.obbelor.central.entity.CourseRecommendListBean;
import com.obbelor.central.entity.LeaveInfo;
import com.obbelor.central.entity.OurCourseMessageBean;
import com.obbelor.central.entity.CourseSetEntity;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.DateUtils;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.NetWorkHelper;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * Acts as click listener for the back button, the two selector rows and submit, and as item-click
 * listener for both popup lists; onItemClick tells the lists apart by comparing the parent with
 * cListView and dListView.
 */
public class LeaveActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private String UserID;
    private Button button_submit;
    private PopupWindow cPopupWindow;
    private PopupWindow dPopupWindow;
    private ListView cListView;
    private ListView dListView;
    private List<String> mCourseDate;
    private RelativeLayout rel_course_leave;
    private RelativeLayout rel_date_leave;
    private TextView spinner_leave_course;
    private TextView spinner_leave_date;
    private EditText et_reason;
    private TextView hasnum;
    /**
     * Maximum reason length used by the counter in initView; the counter shows num minus the
     * current text length.
     */
    private int num = 100;
    private String pw;
    private String saveId;
    private String passWord;
    String courseName;
    private String lastSaveDate;
    private String sign1;
    private String class_start_time;
    private String class_end_time;
    private String le_date;
    private ProgressHUD mProgressHUD;
    /**
     * Chosen session start and end as seconds since the epoch, set in onItemClick and sent with
     * the leave request; submit also compares both against stored leaves to block a repeat.
     */
    private long leave_start;
    private long leave_end;
    private String Region;
    private String AccessToken;
    private String Timestamp;
    private String Signature;
    private String Nonce;
    /**
     * Upcoming sessions of the chosen course, cleared on each course pick and refilled by the
     * GET_LEAVE_COURSE_PLAN reply; LeaveDateAdapter reads it directly, so positions in the date
     * popup are indexes here.
     */
    List<CoursePlan> coursePlanList = new ArrayList<CoursePlan>();
    private LeaveCourseAdapter leaveCourseAdapter;
    private LeaveDateAdapter leaveDateAdapter;
    /**
     * Id of the course last picked in the course popup; it keys the plan request, the repeat check
     * and the submitted body.
     */
    private String course_id;
    private CourseIdBean courseIdBean;
    private List<CourseSetEntity> courseRecommenDataBeans;
    private List<CourseSetEntity> outsidecourseSetEntities;
    /**
     * Course choices shown in the course popup. All three purchased-course replies append to it
     * without clearing, so it holds the union of every course type's courses that have not ended.
     */
    private List<CourseIdBean> mlist;
    String tId;
    long createTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_leave_layout);
        // The user id, empty when none is stored, is used only for the local repeat-leave lookup
        // at submit.
        UserID = PrefUtils.getString(Constants.USER_ID, "", this);

        initView();
        // The three requests do not wait for each other; replies may arrive in any order and each
        // one appends to mlist.
        getBuyOurCourse();
        getBuyOutSideCourse();
        // Course types 2 and 3 both reply under LEAVE_OUTSIDE_COURSE, so they share one branch in
        // onCompleted.
        getBuyOutRontinCourse();
    }

    private void initView() {
        hasnum = (TextView) findViewById(R.id.hasnum);
        // Shows the full allowance of 100 before anything is typed.
        hasnum.setText(num + "");

        spinner_leave_course = (TextView) findViewById(R.id.spinner_leave_course);
        spinner_leave_date = (TextView) findViewById(R.id.spinner_leave_date);
        rel_course_leave = (RelativeLayout) findViewById(R.id.rel_course_leave);
        rel_course_leave.setOnClickListener(this);
        rel_date_leave = (RelativeLayout) findViewById(R.id.rel_date_leave);
        rel_date_leave.setOnClickListener(this);
        et_reason = (EditText) findViewById(R.id.et_reason);
        et_reason.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        et_reason.setSingleLine(false);
        et_reason.setHorizontallyScrolling(false);
        button_submit = (Button) findViewById(R.id.button_submit);

        button_submit.setOnClickListener(this);
        findViewById(R.id.lin_creatcourse_back).setOnClickListener(this);
        courseRecommenDataBeans = new ArrayList<>();
        outsidecourseSetEntities = new ArrayList<>();
        mlist = new ArrayList<>();
        // Keeps the remaining-characters counter current and signals when the limit is reached.
        et_reason.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged runs before afterTextChanged, so temp already holds the new text
                // when the length check below reads it.
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: with 95 characters typed the counter shows 5.
                int numb = num - s.length();
                hasnum.setText(numb + "");
                // At num characters or more the field shakes and the cursor moves to the end of
                // the text.
                if (temp.length() >= num) {
                    Animation shake = AnimationUtils.loadAnimation(LeaveActivity.this, R.anim.shake);
                    et_reason.startAnimation(shake);
                    int selectEnd = s.length();
                    et_reason.setSelection(selectEnd);
                }
            }
        });
        StatusBarCompat.setTopViewLayout(this);
        StatusBarCompat.setStatusBarColor(this);
    }

    /**
     * 显示请假课程列表
     */
    private void showLeaveCourse(View anchor) {
        // A new popup, list and adapter are built on every open, so the list reflects mlist as it
        // is at that moment.
        View view = LayoutInflater.from(this).inflate(R.layout.list_select_type_popupwindow_common, null);
        cPopupWindow = new PopupWindow(view);
        // Matching the row's width makes the dropdown line up under the tapped row.
        cPopupWindow.setWidth(rel_course_leave.getWidth());
        cPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Returning false passes every touch on to the popup's normal handling.
        cPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return false;
            }
        });
        cPopupWindow.setFocusable(true);
        // Outside-touchable together with a background drawable lets a tap outside the popup close
        // it; focusable lets it take key events such as back.
        cPopupWindow.setOutsideTouchable(true);
        cPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.gainsboro));
        cPopupWindow.showAsDropDown(anchor);
        cPopupWindow.update();

        cListView = (ListView) view.findViewById(R.id.lv_select_type);
        leaveCourseAdapter = new LeaveCourseAdapter(LeaveActivity.this);
        cListView.setAdapter(leaveCourseAdapter);
        // Item taps go to onItemClick, which recognizes this list by identity.
        cListView.setOnItemClickListener(this);
    }

    /**
     * 显示请假时间列表
     */
    private void showLeaveDate(View anchor) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_select_type_popupwindow_common, null);
        dPopupWindow = new PopupWindow(view);
        dPopupWindow.setWidth(rel_date_leave.getWidth());
        dPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        dPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return false;
            }
        });
        dPopupWindow.setFocusable(true);
        dPopupWindow.setOutsideTouchable(true);
        dPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.gainsboro));
        dPopupWindow.showAsDropDown(anchor);
        dPopupWindow.update();

        dListView = (ListView) view.findViewById(R.id.lv_select_type);
        // The date popup mirrors coursePlanList, so it lists only sessions kept by the plan reply.
        leaveDateAdapter = new LeaveDateAdapter(LeaveActivity.this);
        dListView.setAdapter(leaveDateAdapter);
        dListView.setOnItemClickListener(this);
    }

    /**
     * 获取课程
     */
    private void getBuyOurCourse() {
        // Asks for purchased courses of course_type 1 with use_type 2; the reply is handled in
        // onCompleted as LEAVE_INSIDE_COURSE.
        CommonSend.getInstance(this).CommonHttpRequest(null, UrlType.API_GetMyBuyList,
                new String[]{"course_type", "use_type"},
                new String[]{String.valueOf(1), String.valueOf(2)},
                this, ActionType.LEAVE_INSIDE_COURSE);

    }

    private void getBuyOutSideCourse() {
        CommonSend.getInstance(this).CommonHttpRequest(null, UrlType.API_GetMyBuyList,
                new String[]{"course_type", "use_type"},
                new String[]{String.valueOf(2), String.valueOf(2)},
                this, ActionType.LEAVE_OUTSIDE_COURSE);
    }
    private void getBuyOutRontinCourse() {
        CommonSend.getInstance(this).CommonHttpRequest(null, UrlType.API_GetMyBuyList,
                new String[]{"course_type", "use_type"},
                new String[]{String.valueOf(3), String.valueOf(2)},
                this, ActionType.LEAVE_OUTSIDE_COURSE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_creatcourse_back:
                finish();
                break;
            case R.id.rel_course_leave:
                // An empty mlist means no purchased course is still running, or no reply has
                // arrived yet, so a toast is shown instead of the popup.
                if (mlist.size() != 0 && mlist != null) {
                    showLeaveCourse(v);
                    // Clearing the date text forces a new session choice after a course change,
                    // because submit rejects an empty date.
                    spinner_leave_date.setText("");
                } else {
                    CommonTools.showToast(this, "无请假课程");
                    return;
                }
                break;
            case R.id.rel_date_leave:
                // A session can be chosen only after a course, because coursePlanList is loaded
                // per course.
                if (spinner_leave_course.getText().toString().equals("")) {
                    CommonTools.showShortToast(this, "请假课程不能为空！");
                    return;
                }
                // coursePlanList stays empty until the plan reply for the chosen course arrives,
                // and also when all of its sessions have ended.
                if (coursePlanList != null && coursePlanList.size() > 0) {
                    showLeaveDate(v);
                } else {
                    CommonTools.showShortToast(this, "暂无请假时间");
                    return;
                }

                break;
            case R.id.button_submit:
                PrefUtils.getString(course_id, "", LeaveActivity.this);

                // Any exception from submit, a date parse failure included, is printed and the
                // screen stays open.
                try {

                    submitLeavaMessage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }


    }

    /**
     * 提交请假信息
     *
     * @throws ParseException
     */
    private void submitLeavaMessage() throws ParseException {
        // Checks run in this order: network, course, date, reason; the first failure shows a toast
        // and stops before any request is sent.
        if (!NetWorkHelper.isNetworkConnected(this)) {
            CommonTools.showShortToast(this, "没有网络！");
            return;
        }
        if (spinner_leave_course.getText().toString().equals("")) {
            CommonTools.showShortToast(this, "请假课程不能为空！");
            return;
        }
        if (spinner_leave_date.getText().toString().equals("")) {
            CommonTools.showShortToast(this, "请假时间不能为空！");
            return;
        }
        if (et_reason.getText().toString().equals("")) {
            CommonTools.showShortToast(this, "请假原因不能为空！");
            return;
        }
        hideKeyBord();
        /**
         * 判断请假时间段不可用
         */
        List<LeaveInfo> leaveList = LeaveAction.getInstance().getLeaveLists(UserID, course_id);
        // A leave counts as a repeat only when both its start and its end equal the chosen
        // session's seconds; ranges that overlap but differ pass. Example: a stored leave
        // 1000–4600 blocks 1000–4600 but not 1000–5000.
        if (leaveList != null) {
            for (int i = 0; i < leaveList.size(); i++) {
                long startTime = leaveList.get(i).getLeave_start();
                long endTime = leaveList.get(i).getLeave_end();
                if (startTime == leave_start && endTime == leave_end) {
                    CommonTools.showToast(LeaveActivity.this, "此时间段不要重复请假");
                    return;
                }
            }

        }

        // The HUD cannot be cancelled by the user. It is dismissed in onCompleted on failure,
        // success and any non-zero code.
        mProgressHUD = ProgressHUD.show(LeaveActivity.this, "正在加载……", false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mProgressHUD.dismiss();

            }
        });

        // The body is a JSON object with the course id, start and end seconds and the reason text,
        // encoded as UTF-8.
        Map<String, Object> params0 = new HashMap<String, Object>();
        params0.put("course_id", course_id);
        params0.put("leave_start", leave_start);
        params0.put("leave_end", leave_end);
        params0.put("leave_reason", et_reason.getText().toString());
        StringEntity entity = null;
        try {
            entity = new StringEntity(GsonUtil.convertObject2Json(params0), "utf-8");
            // The key and value arrays are null because the parameters travel in the entity; the
            // reply is handled as ActionType.LEAVE.
            CommonSend.getInstance(LeaveActivity.this).CommonHttpRequest(entity, UrlType.API_UserAskForLeave,
                    null, null, LeaveActivity.this, ActionType.LEAVE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the soft keyboard for whichever view has focus; with no focused view nothing happens.
     */
    public void hideKeyBord() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        if (parent == cListView) {
            // The position indexes mlist because the course popup's adapter reads the same list.
            spinner_leave_course.setText(mlist.get(pos).getCourseName());
            course_id = mlist.get(pos).getCourseId();
            // Clears the sessions of any earlier course before the new plan request, so the date
            // popup cannot show old sessions while the reply is pending.
            coursePlanList.clear();
            getCoursePlan(course_id);

            cPopupWindow.dismiss();

        } else if (parent == dListView) {
            CoursePlan cd = coursePlanList.get(pos);
            // Seconds since the epoch, the same unit as the DateUtils.timeToSec2 values it is
            // compared with.
            long createSec = System.currentTimeMillis() / 1000;
            String datestr = cd.getDate();
            String[] datestr2 = null;
            // A date that contains the weekday marker is cut there, and only the part before it is
            // joined with the start or end time; other dates are joined whole. Example: date part
            // D, start S and end E give D+S and D+E for parsing and D+S~E for the label.
            if (datestr.contains("星期")) {
                datestr2 = datestr.split("星期");
                spinner_leave_date.setText(datestr2[0] + cd.getStart_time() + "~" + cd.getEnd_time());
                leave_start = DateUtils.timeToSec2(datestr2[0] + cd.getStart_time());
                leave_end = DateUtils.timeToSec2(datestr2[0] + cd.getEnd_time());
            } else {
                leave_start = DateUtils.timeToSec2(datestr + cd.getStart_time());
                leave_end = DateUtils.timeToSec2(datestr + cd.getEnd_time());
                spinner_leave_date.setText(cd.getDate() + cd.getStart_time() + "~" + cd.getEnd_time());
                // lastSaveDate is set only in this branch.
                lastSaveDate = cd.getDate() + cd.getStart_time() + "~" + cd.getEnd_time();

            }
            tId = cd.getId();
            try {
                // If the session has already started, the label is cleared so that submit refuses
                // it, while leave_start and leave_end keep the values just computed.
                if (createSec > leave_start) {
                    CommonTools.showToast(LeaveActivity.this, "该天课程已经上完，请重新选择请假时间");
                    spinner_leave_date.setText("");
                }
                dPopupWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * 获取课程信息
     */
    private void getCourseMessage(String couid) {
        CommonSend.getInstance(this).CommonHttpRequest(null, UrlType.API_COURSEDETAILINFO,
                new String[]{"course_id"},
                new String[]{couid}, this, ActionType.LEAVE_COURSE_DETAILS);
    }

    /**
     * 获取课程安排
     */
    private void getCoursePlan(String couid) {
        // Requests page 1 with 20 sessions per page, so at most 20 sessions come back to be
        // filtered.
        CommonSend.getInstance(this).CommonHttpRequest(null, UrlType.API_GetCourseClassInfo,
                new String[]{"course_id", "pageCount", "pageSize"},
                new String[]{couid, String.valueOf(1), String.valueOf(20)}, this, ActionType.GET_LEAVE_COURSE_PLAN);
    }

    /**
     * Receives each reply with a success flag and the ActionType given when the request was made.
     * A transport failure only dismisses the HUD. Otherwise the shared code is read first and any
     * returned access token is saved. Code 0 then branches by ActionType, while the known non-zero
     * codes each lead to a dialog or a toast.
     */
    public void onCompleted(String result, boolean success, ActionType actionType) {
        if (!success) {
            if (mProgressHUD != null) {
                mProgressHUD.dismiss();
            }
            return;
        }
        // Every reply is first read as CodeBean, for the shared code and token fields, before any
        // parse specific to its type.
        CodeBean accessCode = (CodeBean) GsonUtil.convertJson2Object(result, CodeBean.class, 65537);
        // A token in any reply, even one with an error code, replaces the stored token.
        if (accessCode.getAccessToken() != null) {
            PrefUtils.putString(Constants.TOKEN, accessCode.getAccessToken(), this);
        }
        if (accessCode.getCode() != 0 && mProgressHUD != null) {
            mProgressHUD.dismiss();
        }
        if (accessCode.getCode() == 0) {
            switch (actionType) {
                case LEAVE:
                    Log.e("leave_result", result);
                    // The "Refresh" broadcast lets other screens reload before this one closes.
                    Intent intent = new Intent();
                    intent.setAction("Refresh");
                    sendBroadcast(intent);
                    finish();
                    mProgressHUD.dismiss();
                    break;
                case LEAVE_INSIDE_COURSE:
                    Log.e("校内==result", result);
                    CourseRecommendListBean courseRecommendListBean = (CourseRecommendListBean) GsonUtil.convertJson2Object(result,
                            CourseRecommendListBean.class, 65537);
                    if (courseRecommendListBean != null && courseRecommendListBean.getCourseSets() != null) {
                        courseRecommenDataBeans = courseRecommendListBean.getCourseSets();
                        for (int i = 0; i < courseRecommenDataBeans.size(); i++) {
                            // Each course becomes an id and name pair for the popup.
                            courseIdBean = new CourseIdBean();
                            String id = courseRecommenDataBeans.get(i).getCourse_id();
                            String name = courseRecommenDataBeans.get(i).getCourseName();
                            courseIdBean.setCourseId(id);
                            courseIdBean.setCourseName(name);

                            //判断课程是否结束
                            long create_time = System.currentTimeMillis() / 1000;
                            // A course stays listed until 86399 seconds (one second short of a
                            // day) past its end_date. Example: an end_date of 1000 keeps it listed
                            // while the current time is below 87399.
                            if (create_time < courseRecommenDataBeans.get(i).getEnd_date() + 86399){
                                mlist.add(courseIdBean);
                            }

                        }
                    }
                    // The adapter exists only after the popup has been opened, so a reply that
                    // arrives late refreshes a list that is already showing.
                    if (leaveCourseAdapter != null) {
                        leaveCourseAdapter.notifyDataSetChanged();
                    }
                    break;
                case LEAVE_OUTSIDE_COURSE:
                    Log.e("校外==result", result);
                    CourseRecommendListBean courseListBean = (CourseRecommendListBean) GsonUtil.convertJson2Object(result,
                            CourseRecommendListBean.class, 65537);
                    // Unlike the course_type 1 branch, this one also requires the parsed code to
                    // be 0.
                    if (courseListBean != null && courseListBean.getCode() == 0
                            && courseListBean.getCourseSets() != null) {
                        outsidecourseSetEntities = courseListBean.getCourseSets();
                        for (int i = 0; i < outsidecourseSetEntities.size(); i++) {
                            courseIdBean = new CourseIdBean();
                            String id = outsidecourseSetEntities.get(i).getCourse_id();
                            String name = outsidecourseSetEntities.get(i).getCourseName();
                            courseIdBean.setCourseId(id);
                            courseIdBean.setCourseName(name);

                            //判断课程是否结束
                            long create_time = System.currentTimeMillis() / 1000;
                            if (create_time < outsidecourseSetEntities.get(i).getEnd_date() + 86399){
                                mlist.add(courseIdBean);
                            }

                        }

                    }
                    if (leaveCourseAdapter != null) {
                        leaveCourseAdapter.notifyDataSetChanged();
                    }
                    break;
                case GET_LEAVE_COURSE_PLAN:
                    Log.e("课程安排", result);
                    CommonHttpRequest courseBean = (CommonHttpRequest) GsonUtil.convertJson2Object(result,
                            CommonHttpRequest.class, 65537);
                    if (courseBean != null && courseBean.getClassInfoList() != null) {
                        long createSec = System.currentTimeMillis() / 1000;
                        for (int i = 0; i < courseBean.getClassInfoList().size(); i++) {
                            String datestr = courseBean.getClassInfoList().get(i).getDate();
                            // Starting from the whole date means the split replaces it only when
                            // the weekday marker is present.
                            String[] datestr2 = {datestr};
                            if (datestr.contains("星期")) {
                                datestr2 = datestr.split("星期");
                            }
                            // This local value is built from the session's end time, so a session
                            // in progress still counts as upcoming. Example: current time 1000 and
                            // end 1500 give -500, and the session is kept; an end of 900 gives
                            // 100, and it is dropped.
                            long leave_start = DateUtils
                                    .timeToSec2(datestr2[0] + courseBean.getClassInfoList().get(i).getEnd_time());
                            long disleaveTime = createSec - leave_start;
                            if (disleaveTime < 0 ) {
                                coursePlanList.add(courseBean.getClassInfoList().get(i));
                            }

                        }
                        // Shows a toast when no session remains; the date popup then refuses to
                        // open.
                        if (coursePlanList == null || coursePlanList.size() <= 0) {
                            CommonTools.showShortToast(LeaveActivity.this, "本门课程已结束");
                        }
                    }
                    break;
                case LEAVE_COURSE_DETAILS:
                    Log.e("课程详情", result);
                    OurCourseMessageBean ourCourse = (OurCourseMessageBean) GsonUtil.convertJson2Object(result,
                            OurCourseMessageBean.class, 65537);
                    break;
                default:
                    break;
            }
        } else if (accessCode.getCode() == 4201) {// 其他设备登陆
            String desc = getString(R.string.login_in_another);
            // The dialog is skipped once the activity is finishing, so no window is shown for a
            // screen that is closing.
            if (!this.isFinishing()) {
                alterDialog(desc);
            }
        } else if (accessCode.getCode() == 4105) {// 未登录
            String desc = getString(R.string.no_login);
            if (!this.isFinishing()) {
                alterDialog(desc);
            }
        } else if (accessCode.getCode() == 4120) {// 添加失败
            CommonTools.showToast(this, "添加用户请假记录失败");
        } else if (accessCode.getCode() == 4041) {
            // Code 4041 uses this class's own dialog, which closes the screen; 4040 uses the
            // shared dialog from CommonTools.
            if (mProgressHUD != null) {
                mProgressHUD.dismiss();
            }
            String desc = getString(R.string.err_4041);
            if (!this.isFinishing()) {
                accountNotAvaiableDialog(desc);
            }

        } else if (accessCode.getCode() == 4040) {
            String desc = getString(R.string.err_4040);
            if (!this.isFinishing()) {
                CommonTools.accountNotAvaiableDialog(this, desc);
            }
            if (mProgressHUD != null) {
                mProgressHUD.dismiss();
            }
        }
    }

    /**
     * 重新登录对话框(强制对话框)
     */
    private void alterDialog(String desc) {
        // Used for codes 4201 and 4105.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage(desc);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent();
                // The positive button broadcasts "MainActivity", opens LoginActivity and closes
                // this screen; the negative button only closes the dialog.
                intent.setAction("MainActivity");
                sendBroadcast(intent);

                Intent intent2 = new Intent(LeaveActivity.this, LoginActivity.class);
                startActivity(intent2);
                dialog.dismiss();

                finish();

            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dialog cannot be cancelled, so back or a tap outside does not dismiss it and the
        // user has to press a button.
        dialog.setCancelable(false);
        dialog.create().show();
    }


    /**
     * 账号不可用
     *
     * @param desc
     */
    public void accountNotAvaiableDialog(String desc) {
        // The dialog has one button, and pressing it also closes this screen.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(desc);
        dialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause, so the analytics agent sees when this screen is in the
        // foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Serves mlist to the course popup; each item's id is its position.
     */
    class LeaveCourseAdapter extends BaseAdapter {
        private Context context;

        public LeaveCourseAdapter(Context con) {
            context = con;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int arg0) {
            return mlist.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int pos, View conView, ViewGroup arg2) {
            ViewHolder viewHolder;
            if (conView == null) {
                viewHolder = new ViewHolder();
                conView = LayoutInflater.from(context).inflate(R.layout.choose_item, null);
                viewHolder.item_text = (TextView) conView.findViewById(R.id.item_name_text);
                conView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) conView.getTag();
            }
            CourseIdBean cc = (CourseIdBean) mlist.get(pos);
            // Each bind writes the name both to the row and to the activity field courseName.
            courseName = cc.getCourseName();
            viewHolder.item_text.setText(courseName);
            return conView;
        }

        class ViewHolder {
            TextView item_text;
        }

    }

    /**
     * Serves coursePlanList to the date popup, and reports zero rows when the list is null.
     */
    class LeaveDateAdapter extends BaseAdapter {
        private Context context;

        public LeaveDateAdapter(Context con) {
            context = con;
        }

        @Override
        public int getCount() {
            return coursePlanList != null ? coursePlanList.size() : 0;
        }

        @Override
        public Object getItem(int arg0) {
            return coursePlanList != null ? coursePlanList.get(arg0) : null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int pos, View conView, ViewGroup arg2) {
            ViewHolder viewHolder;
            if (conView == null) {
                viewHolder = new ViewHolder();
                conView = LayoutInflater.from(context).inflate(R.layout.choose_item, null);
                viewHolder.item_text = (TextView) conView.findViewById(R.id.item_name_text);
                conView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) conView.getTag();
            }
            // The label is built the same way as in onItemClick, so the chosen row and the date
            // field show the same text.
            CoursePlan cd = coursePlanList.get(pos);
            String datestr = cd.getDate();
            String[] datestr2 = null;
            if (datestr.contains("星期")) {
                datestr2 = datestr.split("星期");
                viewHolder.item_text.setText(datestr2[0] + cd.getStart_time() + "~" + cd.getEnd_time());
            } else {
                viewHolder.item_text.setText(datestr + cd.getStart_time() + "~" + cd.getEnd_time());
            }
            return conView;
        }

        class ViewHolder {
            TextView item_text;
        }

    }

}
