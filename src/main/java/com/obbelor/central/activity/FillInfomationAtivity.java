/*
 * Walks the user through a four-step profile form, tracked by `page`: name, birthday, region with
 * school, grade and class, then interest tags. Each press of `bt_next` checks the current step,
 * hides its panel and shows the next one, and the fourth press builds the JSON body and submits
 * it. Requests go through CommonSend with this activity and an ActionType, and onCompleted
 * switches on that same ActionType to fill the grade list, class list and interest tags or to
 * finish after submission. The region wheels, the grade/class popup and the school picker each
 * write into shared fields (province, city, area, school_id, gradeId, classId) that
 * addUserBaseInfo later reads.
 */
package com.obbelor.central.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.centra.wheel.OnWheelChangedListener;
import com.obbelor.centra.wheel.adapter.ArrayWheelAdapter;
import com.obbelor.central.R;
import com.obbelor.central.adapter.GradeSelectAdapter;
import com.obbelor.central.entity.CodeBean;
import com.obbelor.central.entity.CourseCategoryBean;
import com.obbelor.central.entity.DateBean;
import com.obbelor.central.entity.GradeItem;
import com.obbelor.central.entity.InterestLabelEntity;
import com.obbelor.central.entity.ThreeCategory;
import com.obbelor.central.entity.TwoCategory;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.DateUtils;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.ParseJson;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.WeelViewDateUtils;
import com.obbelor.centra.wheel.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 完善个人信息界面
 */
public class FillInfomationAtivity extends BaseActivity implements
        OnWheelChangedListener, View.OnClickListener,AdapterView.OnItemClickListener {

    private LayoutInflater inflater = null;

    private EditText editText;
    /**
     * Filled on steps 1 and 2 respectively; birthday is kept as an unpadded "year-month-day"
     * string that is converted to seconds only at submission.
     */
    private String realName = "", birthday = "";
    /**
     * Empty until the school picker returns; onActivityResult turns an empty returned id into
     * "-1", and getClassInfo sends it as the schoolId parameter.
     */
    private String school_id = "";
    /**
     * Comma-joined tree ids of the selected interest tags, built by getTag on step 4.
     */
    private String categoryTreeId = "";

    private LinearLayout info_name, info_birth, info_city, info_interest;

    private LinearLayout bt_next;

    /**
     * 普通的dialog选择地址
     */
    private Dialog dialog;

    private String province, city, area;
    private TextView tv_province, tv_city, tv_area, tv_school;
    private RelativeLayout rl_grade;
    private RelativeLayout rl_class;
    private TextView tv_grade,tv_class;
    private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10;
    /**
     * Resource ids of the ten tag slots in display order; slot i shows labelList entry i, and
     * getTag relies on that same index pairing.
     */
    private List<Integer> viewId = new ArrayList<Integer>();
    /**
     * Current wizard step, 1 to 4; it only moves forward, inside the bt_next branch of onClick.
     */
    int page;
    /**
     * Category names allowed to appear as interest tags; parseData keeps only tree nodes whose
     * name equals one of these exactly.
     */
    String[] name = {"器乐", "美术", "英语", "手工", "棋牌", "体育", "舞蹈", "声乐", "钢琴", "小提琴"};
    /**
     * Matched category nodes in the order parseData met them in the tree, not in the order of
     * `name`.
     */
    private List<InterestLabelEntity> labelList;

    /**
     * Set only by confirming the region dialog, and required before the school picker opens or
     * step 3 can pass.
     */
    boolean isSelectArea = false;
    private WheelView year;
    private WheelView month;
    private WheelView day;
    private GradeSelectAdapter gradeSelectAdapter;
    /**
     * Id of the chosen grade; used both as a class-query parameter and in the submitted body.
     */
    int gradeId;
    /**
     * Grade choices, refilled when the GET_GRADE response arrives.
     */
    private List<GradeItem.DataEntity> gList = new ArrayList<>();
    /**
     * Class choices for the current school and grade; after a class response it always ends with a
     * "not found" entry.
     */
    private List<GradeItem.DataEntity> cList = new ArrayList<>();
    private PopupWindow dPopupWindow;
    private ListView dListView;
    /**
     * Reset to 0 whenever a new grade is picked, so a class from an earlier grade is never
     * submitted with the new one.
     */
    int classId;
    int reType;//1表示年级，2.表示班级;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The grade list is requested right away so that it is usually loaded by the time the user
        // reaches step 3.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fillpersoninfo);
        page = 1;
        initView();
        initInterestView();
        showDate();
        getGrade();
    }


    /**
     * Binds the ten tag slots, routes their clicks to onClick for toggling, and hides them all
     * until category data arrives.
     */
    private void initInterestView() {
        tv1 = (TextView) findViewById(R.id.tv01);
        tv2 = (TextView) findViewById(R.id.tv02);
        tv3 = (TextView) findViewById(R.id.tv03);
        tv4 = (TextView) findViewById(R.id.tv04);
        tv5 = (TextView) findViewById(R.id.tv05);
        tv6 = (TextView) findViewById(R.id.tv06);
        tv7 = (TextView) findViewById(R.id.tv07);
        tv8 = (TextView) findViewById(R.id.tv08);
        tv9 = (TextView) findViewById(R.id.tv09);
        tv10 = (TextView) findViewById(R.id.tv10);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv5.setOnClickListener(this);
        tv6.setOnClickListener(this);
        tv7.setOnClickListener(this);
        tv8.setOnClickListener(this);
        tv9.setOnClickListener(this);
        tv10.setOnClickListener(this);
        viewId.add( R.id.tv01);
        viewId.add( R.id.tv02);
        viewId.add( R.id.tv03);
        viewId.add( R.id.tv04);
        viewId.add( R.id.tv05);
        viewId.add( R.id.tv06);
        viewId.add( R.id.tv07);
        viewId.add( R.id.tv08);
        viewId.add( R.id.tv09);
        viewId.add( R.id.tv10);
        // Slots stay INVISIBLE, which on Android also stops them from receiving clicks, until
        // ininData shows as many as there are matches.
        for(int i = 0 ; i<viewId.size() ; i++){
            TextView tv = (TextView) findViewById(viewId.get(i));
            tv.setVisibility(View.INVISIBLE);
        }

        // Starts empty; parseData appends to it once the category response arrives.
        labelList = new ArrayList<>();
    }

    /**
     * Binds the form views and routes every clickable row and the next button to onClick.
     */
    private void initView() {
        editText = (EditText) findViewById(R.id.edit_name);
        tv_province = (TextView) findViewById(R.id.tv_province);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_school = (TextView) findViewById(R.id.tv_school);

        RelativeLayout rl_province = (RelativeLayout) findViewById(R.id.rl_province);
        rl_province.setOnClickListener(this);
        RelativeLayout rl_city = (RelativeLayout) findViewById(R.id.rl_city);
        rl_city.setOnClickListener(this);
        RelativeLayout rl_area = (RelativeLayout) findViewById(R.id.rl_area);
        rl_area.setOnClickListener(this);
        RelativeLayout rl_school = (RelativeLayout) findViewById(R.id.rl_school);
        rl_school.setOnClickListener(this);

        rl_grade = (RelativeLayout) findViewById(R.id.rl_grade);
        rl_class = (RelativeLayout) findViewById(R.id.rl_class);
        rl_class.setOnClickListener(this);
        info_name = (LinearLayout) findViewById(R.id.info_name);
        info_birth = (LinearLayout) findViewById(R.id.info_birth);
        info_city = (LinearLayout) findViewById(R.id.info_city);
        info_interest = (LinearLayout) findViewById(R.id.info_interest);
        rl_grade.setOnClickListener(this);
        tv_grade = (TextView) findViewById(R.id.tv_grade);

        bt_next = (LinearLayout) findViewById(R.id.bt_next);
        tv_class = (TextView) findViewById(R.id.tv_class);
        gradeSelectAdapter = new GradeSelectAdapter(this);

        bt_next.setOnClickListener(this);
        //编辑框的监听
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the search action on the name field is handled: it hides the keyboard and
                // returns true to consume the event, while other actions fall through with false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager manager = ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
                    manager.hideSoftInputFromWindow(
                            FillInfomationAtivity.this.getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 获取当前日期
     */
    private void showDate() {
        // Sets up the birthday wheels and starts them on today's date.
        year = (WheelView) findViewById(R.id.year);
        month = (WheelView) findViewById(R.id.month);
        day = (WheelView) findViewById(R.id.day);

        Calendar calendar = Calendar.getInstance();
        int cyear = calendar.get(Calendar.YEAR);
        int cmonth = calendar.get(Calendar.MONTH) + 1;
        int cday = calendar.get(Calendar.DATE);

        WeelViewDateUtils weelViewDateUtils = new WeelViewDateUtils(this, day, month, year);
        /**
         * 初始化年月日
         */
        weelViewDateUtils.initYear(cyear);
        weelViewDateUtils.initMonth();
        weelViewDateUtils.initDay(cyear, cmonth);
        /**
         * 设置当前的年月日
         */
        year.setCurrentItem(cyear - 1950);
        month.setCurrentItem(cmonth - 1);
        day.setCurrentItem(cday - 1);

        year.setVisibleItems(6);
        month.setVisibleItems(6);
        day.setVisibleItems(6);
    }

    //选择城市
    private com.obbelor.centra.wheel.WheelView mViewProvince;
    private com.obbelor.centra.wheel.WheelView mViewCity;
    private com.obbelor.centra.wheel.WheelView mViewDistrict;
    private Button mBtnConfirm, mBtnCancle;

    /**
     * Builds a fresh region dialog on every call, so the wheels and buttons are new views each
     * time and setUpListener must attach listeners to them again.
     */
    private void showCity() {
        dialog = new Dialog(this, R.style.head_dialog);
        View view = getLayoutInflater().inflate(R.layout.province_city_layout, null);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置window动画
        window.setWindowAnimations(R.style.mypopwindow_anim_style);
        WindowManager.LayoutParams wl = window.getAttributes();
        // 如果dialog距离窗口四边有空隙 但是想要去掉，可用如下2条代码
        wl.y = getWindowManager().getDefaultDisplay().getHeight();// 对话框高度位置
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        mViewProvince = (com.obbelor.centra.wheel.WheelView) view.findViewById(R.id.id_province);
        mViewCity = (com.obbelor.centra.wheel.WheelView) view.findViewById(R.id.id_city);
        mViewDistrict = (com.obbelor.centra.wheel.WheelView) view.findViewById(R.id.id_district);
        mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        mBtnCancle = (Button) view.findViewById(R.id.btn_cancle);


        // Listeners are attached before setUpData moves the wheels, so the province, city and
        // district changes it makes reach onChanged.
        setUpListener();
        setUpData();
    }

    /**
     * Wheel changes go to onChanged, and the confirm and cancel buttons go to onClick through
     * their ids.
     */
    private void setUpListener() {
        // 添加change事件
        mViewProvince.addChangingListener(this);
        // 添加change事件
        mViewCity.addChangingListener(this);
        // 添加change事件
        mViewDistrict.addChangingListener(this);
        // 添加onclick事件
        mBtnConfirm.setOnClickListener(this);
        mBtnCancle.setOnClickListener(this);
    }

    /**
     * Restores the last wheel positions stored under the three preference keys, defaulting each to
     * index 0, and fills the wheels in dependency order.
     */
    private void setUpData() {
        mCurrentProviceName = PrefUtils.getInt("mCurrentProviceName", 0, this);
        mCurrentCityName = PrefUtils.getInt("mCurrentCityName", 0, this);
        mCurrentDistrictName = PrefUtils.getInt("mCurrentDistrictName", 0, this);

        // initProvinceDatas runs first so that mProvinceDatas is filled before the province
        // adapter is built from it.
        initProvinceDatas();
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
        // 设置可见条目数量
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);

        mViewProvince.setCurrentItem(mCurrentProviceName);
        updateCities();
        // The city index is applied after updateCities because updateCities resets the city wheel
        // to 0; updateAreas then rebuilds the district list for that city.
        mViewCity.setCurrentItem(mCurrentCityName);
        updateAreas();
        mViewDistrict.setCurrentItem(mCurrentDistrictName);
    }

    /**
     * Cascades wheel changes: a province change reloads cities (and through them districts), a
     * city change reloads districts, and a district change only records the chosen area.
     */
    @Override
    public void onChanged(com.obbelor.centra.wheel.WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateCities();

        } else if (wheel == mViewCity) {
            updateAreas();

        } else if (wheel == mViewDistrict) {
            // Looks up the district name from the current city's list at the new index, plus its
            // zip code from the map keyed by district name.
            area = mDistrictDatasMap.get(city)[newValue];
            mCurrentDistrictName = newValue;

            mCurrentZipCode = mZipcodeDatasMap.get(area);

        }

    }

    /**
     * Rebuilds the district wheel for the selected city and resets it to the first district.
     */
    private void updateAreas() {
        int pCurrent = mViewCity.getCurrentItem();
        // If the province has no cities or the wheel index is past the end of the array, city
        // keeps its previous value.
        if (mCitisDatasMap.get(province) != null && pCurrent < mCitisDatasMap.get(province).length)
            city = mCitisDatasMap.get(province)[pCurrent];

        mCurrentCityName = pCurrent;
        // A city with no district entry gets a single blank item, so the wheel is never empty and
        // area becomes "".
        String[] areas = mDistrictDatasMap.get(city);

        if (areas == null) {
            areas = new String[]{""};
        }
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
        mViewDistrict.setCurrentItem(0);

        area = areas[0];

    }

    /**
     * Rebuilds the city wheel for the selected province, resets it to index 0, and then cascades
     * into updateAreas.
     */
    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        if (pCurrent < mProvinceDatas.length)
            province = mProvinceDatas[pCurrent];

        mCurrentProviceName = pCurrent;
        String[] cities = mCitisDatasMap.get(province);
        if (cities == null) {
            cities = new String[]{""};
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        // After this reset, updateAreas reads index 0 from the city wheel, so the district list
        // always follows the first city of a new province.
        mViewCity.setCurrentItem(0);
        city = cities[0];
        updateAreas();
    }

    /**
     * Copies the wheel selections into the three labels and closes the dialog.
     */
    private void showSelectedResult() {
        tv_province.setText(province);
        tv_city.setText(city);
        tv_area.setText(area);
        dialog.cancel();

        // Marks the region as chosen; a cancelled dialog leaves this flag untouched.
        isSelectArea = true;

    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.rl_province:
                showCity();
                break;
            case R.id.rl_city:
                showCity();
                break;
            case R.id.rl_area:
                showCity();
                break;
            case R.id.rl_school:
                // The school picker needs the region because province, city and area are passed to
                // it as extras.
                if (!isSelectArea) {
                    CommonTools.showToast(this, "请选择区域");
                    return;
                }
                String school = tv_school.getText().toString().trim();
                Intent intent = new Intent(FillInfomationAtivity.this, UserSchoolActivity.class);
                intent.putExtra("requestCode", "1001");
                intent.putExtra("province", province);
                intent.putExtra("city", city);
                intent.putExtra("area", area);
                // Blank text or the placeholder label is replaced with "未找到学校" before it is handed
                // to the picker.
                intent.putExtra("school_Name", school.equals("") || school.equals("选择学校") ? "未找到学校" : school);
                // Request code 1001 matches the check in onActivityResult that reads the chosen
                // school back.
                startActivityForResult(intent, 1001);
                break;
            case R.id.bt_next:

                // Each case checks only its own step, then swaps panels and advances `page`; a
                // failed check shows a toast and leaves the user on the same step.
                switch (page) {
                    case 1://点完第一个按钮
                        realName = editText.getText().toString().trim();
                        if (realName.equals("")) {
                            CommonTools.showToast(this, "请输入姓名");
                            return;
                        }
                        PrefUtils.putString(Constants.REAL_NAME, realName, this);//将用户的真实姓名存到sp中;
                        info_name.setVisibility(View.GONE);
                        info_birth.setVisibility(View.VISIBLE);
                        page = 2;
                        break;
                    case 2://点完第二个按钮
                        // Converts wheel indices back to values with no zero padding, so month
                        // index 2 becomes "3", not "03".
                        birthday = (year.getCurrentItem() + 1950) + "-" + (month.getCurrentItem() + 1) + "-" + (day.getCurrentItem() + 1);
                        info_birth.setVisibility(View.GONE);
                        info_city.setVisibility(View.VISIBLE);
                        page = 3;
                        break;
                    case 3:
                        if (!isSelectArea) {
                            CommonTools.showToast(this, "请选择区域");
                            return;
                        }

                        // Checks happen in the order the fields are filled: region, school, grade,
                        // then class.
                        if (tv_school.getText().toString().trim().equals("")) {
                            CommonTools.showToast(this, "请选择学校");
                            return;
                        }

                        if (tv_grade.getText().toString().equals("")) {
                            CommonTools.showToast(this, "请选择年级");
                            return;
                        }
                        if (tv_class.getText().toString().equals("")) {
                            CommonTools.showToast(this, "请选择班级");
                            return;
                        }

                        info_city.setVisibility(View.GONE);
                        info_interest.setVisibility(View.VISIBLE);
                        // Interest categories are fetched only on reaching step 4; the tag slots
                        // stay hidden until the response is handled in onCompleted.
                        getCourseCategory();
                        page = 4;
                        break;
                    case 4:

                        // An empty result means no tag is selected, so the note is shown and
                        // nothing is submitted.
                        categoryTreeId = getTag();

                        if (categoryTreeId.equals("")) {
                            ((TextView) findViewById(R.id.interest__note)).setVisibility(View.VISIBLE);
                            CommonTools.showToast(this, "没有选择相关兴趣");
                            return;
                        } else {
                            ((TextView) findViewById(R.id.interest__note)).setVisibility(View.GONE);
                        }
                        Log.e("categoryTreeId=======", categoryTreeId);
                        addUserBaseInfo();
                        break;
                }
                break;
            case R.id.rl_grade:
                // Grades can only be picked after a school, since the class query that follows
                // needs school_id.
                if (tv_school.getText().toString().trim().equals("")) {
                    CommonTools.showToast(this, "请选择学校");
                    return;
                }
                // reType tells showAirPop which list to show and tells onItemClick how to read the
                // tapped row.
                reType = 1;
                showAirPop(v);
                break;
            case R.id.btn_confirm:
                showSelectedResult();
                break;
            case R.id.btn_cancle:
                dialog.dismiss();
                break;
            case R.id.rl_class:
                // Classes depend on the grade; the class list is loaded only after a grade is
                // picked in onItemClick.
                if (tv_grade.getText().toString().equals("")) {
                    CommonTools.showToast(this, "请选择年级");
                    return;
                }
                reType = 2;
                showAirPop(v);
                break;

            //兴趣选择
            case R.id.tv01:
                // Each tag toggles its selected state, which getTag later reads to build
                // categoryTreeId.
                if (tv1.isSelected()) {
                    tv1.setSelected(false);
                } else {
                    tv1.setSelected(true);
                }
                break;
            case R.id.tv02:
                if (tv2.isSelected()) {
                    tv2.setSelected(false);
                } else {
                    tv2.setSelected(true);
                }
                break;

            case R.id.tv03:
                if (tv3.isSelected()) {
                    tv3.setSelected(false);
                } else {
                    tv3.setSelected(true);
                }
                break;

            case R.id.tv04:
                if (tv4.isSelected()) {
                    tv4.setSelected(false);
                } else {
                    tv4.setSelected(true);
                }
                break;

            case R.id.tv05:
                if (tv5.isSelected()) {
                    tv5.setSelected(false);
                } else {
                    tv5.setSelected(true);
                }
                break;

            case R.id.tv06:
                if (tv6.isSelected()) {
                    tv6.setSelected(false);
                } else {
                    tv6.setSelected(true);
                }
                break;

            case R.id.tv07:
                if (tv7.isSelected()) {
                    tv7.setSelected(false);
                } else {
                    tv7.setSelected(true);
                }
                break;

            case R.id.tv08:
                if (tv8.isSelected()) {
                    tv8.setSelected(false);
                } else {
                    tv8.setSelected(true);
                }
                break;

            case R.id.tv09:
                if (tv9.isSelected()) {
                    tv9.setSelected(false);
                } else {
                    tv9.setSelected(true);
                }
                break;

            case R.id.tv10:
                if (tv10.isSelected()) {
                    tv10.setSelected(false);
                } else {
                    tv10.setSelected(true);
                }
                break;


        }


    }

    /**
     * Shows the grade or class list in a popup as wide as the tapped row, with a fixed height of
     * 900 pixels.
     */
    private void showAirPop(View vier) {
        View layout = LayoutInflater.from(this).inflate(R.layout.list_select_type_popupwindow_common, null);
        dPopupWindow = new PopupWindow(layout);
        dPopupWindow.setWidth(vier.getWidth());
        dPopupWindow.setHeight(900);
        // The interceptor returns false, so touches are not consumed here and the popup handles
        // them normally.
        dPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        dPopupWindow.setFocusable(true);
        dPopupWindow.setOutsideTouchable(true);
        dPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        int[] location0 = new int[2];
        vier.getLocationOnScreen(location0);

        // The popup's top is placed 900 pixels above the row's top on screen, so its bottom edge
        // sits on the row; for a row at y=1500 the popup starts at y=600.
        dPopupWindow.showAtLocation(vier, Gravity.NO_GRAVITY, location0[0], location0[1] - dPopupWindow.getHeight());
        dPopupWindow.update();
        dListView = (ListView) layout.findViewById(R.id.lv_select_type);
        dListView.setAdapter(gradeSelectAdapter);
        // The same adapter is reused, so it is refilled with the list that matches reType on every
        // opening.
        if (reType == 1){
            gradeSelectAdapter.setData(gList, 2, 1);
        }else {
            gradeSelectAdapter.setData(cList, 2, 2);

        }
        dListView.setOnItemClickListener(this);
    }

    /**
     * 获取课程分类
     */
    private void getCourseCategory() {
        // The response comes back to onCompleted as COURSE_HOT_FILLINFO.
        CommonSend.getInstance(this).CommonHttpRequest(null, UrlType.API_GetCourseCategory, null, null, this, ActionType.COURSE_HOT_FILLINFO);
    }
    /**
     * 获取年级；
     */
    private void getGrade() {
        CommonSend.getInstance(this).CommonHttpRequest(null, UrlType.API_GET_GRADE, null, null, this, ActionType.GET_GRADE);
    }
    /**
     * 根据学校和年级获取班级
     */
    private void getClassInfo(){
        Log.i("schoolId",school_id);
        Log.i("gradeId", String.valueOf(gradeId));
        // Sends the chosen school and grade as query parameters; the response fills cList under
        // GetClassInfo_ADD_Info.
        CommonSend.getInstance(this).CommonHttpRequest(null, UrlType.API_GetClassInfo, new String[]{"schoolId","gradeId"}, new String[]{school_id, String.valueOf(gradeId)}, this, ActionType.GetClassInfo_ADD_Info);
    }

    /**
     *
     * 添加个人信息提交参数
     */
    public void addUserBaseInfo() {
        // Collects every value gathered across the four steps into a JSON body; gradeId and
        // classId go in as numbers, the rest as strings.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("realName", realName);
        // The birthday string from step 2 is converted by DateUtils.timeToSec and sent as a
        // string.
        map.put("birthday", String.valueOf(DateUtils.timeToSec(birthday)));
        map.put("school_id", school_id);
        map.put("categoryTreeId", categoryTreeId);
        map.put("province", province);
        map.put("city", city);
        map.put("area", area);
        map.put("gradeId",gradeId);
        map.put("classId",classId);

        try {
            // If UTF-8 encoding fails, the exception is only printed and no request is sent.
            StringEntity entity = new StringEntity(GsonUtil.convertObject2Json(map), "utf-8");
            CommonSend.getInstance(this).CommonHttpRequest(entity, UrlType.API_AddUserBaseInfo, null, null, this, ActionType.ADD_REVIEW_INFO);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void onCompleted(String result, boolean isSuccess,
                            ActionType actionType) {
        // Failed requests are dropped silently, with no toast and no retry.
        if (!isSuccess) {
            return;
        }
        CodeBean baseBean = (CodeBean) GsonUtil.convertJson2Object(result,
                CodeBean.class, 65537);
        Log.e("FillActivity======", result);
        // Any response that carries an access token replaces the stored one before the code is
        // checked.
        if (baseBean.getAccessToken() != null) {
            PrefUtils.putString(Constants.TOKEN, baseBean.getAccessToken(), this);
        }
        // Codes 4201 and 4105 show the login_in_another and no_login messages with a dialog that
        // leads to login; no dialog is shown once the activity is finishing.
        if (baseBean.getCode() == 4201) {
            String msg = getString(R.string.login_in_another);
            if (!isFinishing()) {
                alterDialog(msg);
            }
        } else if (baseBean.getCode() == 4105) {
            String msg = getString(R.string.no_login);
            if (!isFinishing()) {
                alterDialog(msg);
            }
        } else if (baseBean.getCode() == 4607) {
            // Code 4607 only shows a toast, while 4041 and 4040 show the account dialog with their
            // own string resources.
            CommonTools.showShortToast(FillInfomationAtivity.this,
                    "用户评测信息有误");
        } else if (baseBean.getCode() == 4041) {
            String msg = getString(R.string.err_4041);
            if (!isFinishing()) {
                CommonTools.accountNotAvaiableDialog(this, msg);
            }
        } else if (baseBean.getCode() == 4040) {
            String msg = getString(R.string.err_4040);
            if (!isFinishing()) {
                CommonTools.accountNotAvaiableDialog(this, msg);
            }
        } else if (baseBean.getCode() == 0) {
            // Code 0 is dispatched on the ActionType that was passed with the request.
            switch (actionType) {
                case ADD_REVIEW_INFO:
                    // On successful submission the address is stored as "province-city-area",
                    // along with the school, grade, class and age.
                    String add = province + "-" + city + "-" + area;
                    PrefUtils.putString(Constants.ADDRESS, add, this);//将用户的地址存到sp中;
                    PrefUtils.putString(Constants.SCHOOL_ID, school_id, this);
                    PrefUtils.putInt(Constants.GRADEID, gradeId, this);
                    PrefUtils.putInt(Constants.ClassId, classId, this);
                    // If computing the age from the birthday throws, age stays null and null is
                    // what gets stored.
                    String age = null;
                    try {
                        age = "" + DateUtils.getCurrentAgeByBirthdate(birthday);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PrefUtils.putString(Constants.AGE, age, this);

                    // MainActivity opens only when ParseJson confirms success, but this screen
                    // finishes either way.
                    if (ParseJson.parseReqSuccess(result)) {
                        Intent intent = new Intent().setClass(this, MainActivity.class);
                        this.startActivity(intent);
                    }
                    this.finish();
                    break;
                case COURSE_HOT_FILLINFO:
                    // The raw category response is kept in LocalCache before it is parsed into
                    // tags.
                    LocalCache localCache = LocalCache.getInstance();
                    localCache.setClassification_result(result);
                    CourseCategoryBean courseCategoryBean = (CourseCategoryBean) GsonUtil.convertJson2Object
                            (result, CourseCategoryBean.class, 65537);
                    parseData(courseCategoryBean);
                    ininData();
                    break;
                case GET_GRADE:
                    GradeItem gradeItem = (GradeItem) GsonUtil.convertJson2Object
                            (result, GradeItem.class, 65537);
                    // The grade list is cleared first, so a response without data leaves it empty
                    // instead of stale.
                    gList.clear();
                    if (gradeItem != null){
                        gList.addAll(gradeItem.getData());
                    }
                    break;
                case GetClassInfo_ADD_Info:
                    GradeItem classItem = (GradeItem) GsonUtil.convertJson2Object
                            (result, GradeItem.class, 65537);
                    // Both branches end with a "未找到班级" entry carrying NO_FIND_CLASSID, so the
                    // class popup always has at least one row.
                    cList.clear();
                    if (classItem != null && classItem.getData() != null){
                        cList.addAll(classItem.getData());
                        cList.add(new GradeItem.DataEntity("",Constants.NO_FIND_CLASSID,"未找到班级"));
                    }else{
                        cList.add(new GradeItem.DataEntity("",Constants.NO_FIND_CLASSID,"未找到班级"));
                    }
                    break;
            }
        } else {
            // Any other code shows the server's message as a toast.
            CommonTools.showShortToast(FillInfomationAtivity.this,
                    baseBean.getMessage());
        }

    }

    /**
     * Walks the category tree three levels deep and adds every node whose name exactly matches an
     * entry in `name`; a name that matches at several levels is added once per match.
     */
    private void parseData(CourseCategoryBean courseCategoryBean) {
        List<DateBean> lists = courseCategoryBean.getData();

        for (int i = 0; i < lists.size(); i++) {

            //如果与该条件相同就显示到页面上；
            for (int j = 0; j < name.length; j++) {
                if (lists.get(i).getName().equals(name[j])) {
                    InterestLabelEntity interestLabelEntity = new InterestLabelEntity(lists.get(i).getName(), lists.get(i).getTree_id());
                    labelList.add(interestLabelEntity);
                }
            }

            // Second- and third-level lists may be null and are then skipped.
            List<TwoCategory> tdate = lists.get(i).getSubCategory();
            if(tdate != null) {
                for (int j = 0; j < tdate.size(); j++) {
                    //如果与该条件相同就显示到页面上；
                    for (int k = 0; k < name.length; k++) {
                        if (tdate.get(j).getName().equals(name[k])) {
                            InterestLabelEntity interestLabelEntity = new InterestLabelEntity(tdate.get(j).getName(), tdate.get(j).getTree_id());
                            labelList.add(interestLabelEntity);
                        }
                    }

                    List<ThreeCategory> threecate = tdate.get(j).getSubCategory();
                    if(threecate != null) {
                        for (int k = 0; k < threecate.size(); k++) {
                            //如果与该条件相同就显示到页面上；
                            for (int m = 0; m < name.length; m++) {
                                if (threecate.get(k).getName().equals(name[m])) {
                                    InterestLabelEntity interestLabelEntity = new InterestLabelEntity(threecate.get(k).getName(), threecate.get(k).getTree_id());
                                    labelList.add(interestLabelEntity);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Slot i is shown with labelList entry i, so the slot order and the list order stay aligned
     * for getTag.
     */
    private void ininData() {
        // 只有 viewId.size() 个标签位
        for(int i = 0 ;i<labelList.size() && i<viewId.size(); i++){
            TextView tv = (TextView) findViewById(viewId.get(i));
            tv.setVisibility(View.VISIBLE);
            tv.setText(labelList.get(i).getName());
        }

    }

    /**
     * Joins the tree ids of the selected slots with commas in slot order; with slots 0 and 2
     * selected and ids 12 and 30, it returns "12,30", and with none selected it returns "".
     */
    public String getTag() {
        String labels = "";
        for (int i = 0; i < viewId.size(); i++) {
            TextView tv = (TextView) findViewById(viewId.get(i));
            // Only visible slots can be clicked, so a selected slot index is always below the
            // number of labels ininData displayed.
            if (tv.isSelected()) {
                if (labels.equals("")) {
                    labels = labelList.get(i).getTree_id();
                } else {
                    labels += "," + labelList.get(i).getTree_id();
                }
            }
        }
        return labels;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data1) {
        super.onActivityResult(requestCode, resultCode, data1);
        // Backing out of the picker gives null data, which leaves the current school unchanged.
        if (data1 == null) {
            return;
        }
        if (requestCode == 1001) {
            String schoolName = data1.getStringExtra("schoolName");
            // An empty returned name is shown as "未找到学校", so the step-3 check for a blank school
            // label still passes.
            if (schoolName.equals("")) {
                schoolName = "未找到学校";
            }
            tv_school.setText(schoolName);
            Log.e("学校名称=======", schoolName);
            school_id = data1.getStringExtra("school_id");
            // An empty school id becomes "-1", which is then sent in the class query and in the
            // submitted body.
            if (school_id.equals("")) {
                school_id = "-1";
            }
            Log.e("学校id=======", school_id);
        }

    }

    /**
     *
     * 弹出提示，当账号在别的手机登陆时
     */
    private void alterDialog(String msg) {
        // Non-cancelable dialog: confirm broadcasts the "MainActivity" action, opens LoginActivity
        // and finishes this screen, while cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent in = new Intent();
                in.setAction("MainActivity");
                sendBroadcast(in);
                Intent intent = new Intent(FillInfomationAtivity.this, LoginActivity.class);
                startActivity(intent);
                dialog.dismiss();
                FillInfomationAtivity.this.finish();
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
        // Umeng session tracking is paired across onResume and onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only taps in the grade/class popup list are handled; reType says which list it is
        // showing.
        if (parent == dListView) {
             GradeItem.DataEntity dataEntity= (GradeItem.DataEntity)parent.getItemAtPosition(position);
            if (reType == 1) {
                gradeId = dataEntity.getId();
                tv_grade.setText(dataEntity.getGradeName());
                // Picking a grade clears the shown class and its id, because classes belong to a
                // specific grade.
                tv_class.setText("");
                classId = 0;
                Log.i("gradeId==", String.valueOf(gradeId));
                // Requests the class list for the new grade; cList fills in when the response
                // arrives.
                getClassInfo();
            } else {
                // A class row supplies its id and getName, while a grade row above supplies
                // getGradeName.
                classId  = dataEntity.getId();
                tv_class.setText(dataEntity.getName());
                Log.i("classId==", String.valueOf(classId));

            }
            dPopupWindow.dismiss();
        }
    }
}
