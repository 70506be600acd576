/*
 * Enrollment screen for one activity: it reads an ActivityDetailBean from the launching intent,
 * shows its title, price, age groups, time slots, address and image, and requests the activity's
 * ticket types by actId. The reply comes back through onCompleted, which loads the ticket list
 * into CostGridAdapter; selectCost then records the chosen ticket type. After a type is chosen,
 * the minus and plus buttons change the ticket count within that type's remaining quota. Next
 * sends the ticket type, count and total to ActivityEnrollPayActivity, and a broadcast with action
 * "ActivityEnrollActivity" closes the screen.
 */
package com.obbelor.central.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tedcoder.wkvideoplayer.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.centra.view.MyGridView;
import com.obbelor.central.R;
import com.obbelor.central.adapter.CostGridAdapter;
import com.obbelor.central.entity.ActCostBean;
import com.obbelor.central.entity.ActivityDetailBean;
import com.obbelor.central.entity.BasicBean;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.DateUtils;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.NetWorkHelper;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ActivityEnrollActivity extends BaseActivity implements View.OnClickListener{

    private SimpleDraweeView image_act_head;
    private TextView text_hj;
    private Button bt_next;
    private RelativeLayout rel_enroll_jian;
    private RelativeLayout rel_enroll_add;
    private GridView grid_cost;
    private TextView text_act_name;
    private TextView text_act_price;
    private TextView text_age_group;
    private TextView text_act_address;
    private TextView text_surplus_people;
    private TextView tv_enroll_num;
    private TextView txt_act_time;

    private int actId;
    private String resourcePrefix;
    private CostGridAdapter costAdapter;
    private List<ActCostBean.DataEntity> costList;
    private ActivityDetailBean detailBean;
    /**
     * Tickets chosen for the current ticket type; selectCost resets it to 0 and the minus button
     * never takes it below 0.
     */
    private int courrtNum = 0;
    /**
     * Becomes true on the first selectCost call and is never reset; until then the minus and plus
     * buttons only show a toast.
     */
    private boolean isSelect = false;
    /**
     * Already-enrolled count and quota of the selected ticket type; the remaining places shown are
     * num_limit - enroll_num - courrtNum.
     */
    private int enroll_num, num_limit;
    /**
     * Always courrtNum times the selected ticket's price, e.g. 3 tickets at 50.0 gives 150.0.
     */
    private double totalPrice;
    private ActCostBean.DataEntity ticktBean;
    /**
     * One "start-end" entry per time slot, filled once by initData and never cleared.
     */
    private List<String> actDateList = new ArrayList<>();

    EnrollReceiver enrollreceiver = new EnrollReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enroll);
        // resourcePrefix and detailBean must be read before initview, because initview requests
        // ticket types with actId and initData builds the image URI from resourcePrefix; with no
        // bean, actId stays 0 and the request is sent with "0".
        resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", this);
        detailBean = (ActivityDetailBean) getIntent().getSerializableExtra("ActivityDetailBean");
        if(detailBean != null){
            actId = detailBean.getData().getAct_id();
        }
        initview();
        RegisterReceiver();
    }

    private void initview() {

        TextView textTitle = (TextView) findViewById(R.id.textTitle);
        textTitle.setText("报名");
        LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        image_act_head = (SimpleDraweeView) findViewById(R.id.image_act_head);
        text_hj = (TextView) findViewById(R.id.text_hj);
        rel_enroll_jian = (RelativeLayout) findViewById(R.id.rel_enroll_jian);
        rel_enroll_add = (RelativeLayout) findViewById(R.id.rel_enroll_add);

        text_act_name = (TextView) findViewById(R.id.text_act_name);
        text_act_price = (TextView) findViewById(R.id.text_act_price);
        text_age_group = (TextView) findViewById(R.id.text_age_group);
        text_act_address = (TextView) findViewById(R.id.text_act_address);
        text_surplus_people = (TextView) findViewById(R.id.text_surplus_people);
        tv_enroll_num = (TextView) findViewById(R.id.tv_enroll_num);
        grid_cost = (MyGridView) findViewById(R.id.grid_cost);
        bt_next = (Button) findViewById(R.id.bt_next);
        txt_act_time = (TextView) findViewById(R.id.txt_act_time);

        bt_next.setOnClickListener(this);
        rel_enroll_jian.setOnClickListener(this);
        rel_enroll_add.setOnClickListener(this);

        costList = new ArrayList<>();
        costAdapter = new CostGridAdapter(this, this);
        // The grid starts empty; onCompleted fills it through costAdapter.setList when the
        // ticket-type reply arrives.
        grid_cost.setAdapter(costAdapter);


        StatusBarCompat.setTopViewLayout(this);
        StatusBarCompat.setStatusBarColor(this);

        getActCost();//网络数据
        initData();//填充活动信息数据
    }

    /**
     * 填充活动信息数据
     */
    private void initData() {
        if(detailBean != null){
            text_act_name.setText(detailBean.getData().getTitle());//活动标题

            // Both prices at or below zero count as free; equal prices show one amount; otherwise
            // min 20 and max 80 are shown as one amount, a dash, then the other.
            if(detailBean.getData().getMaxPrice() <= 0 && detailBean.getData().getMinPrice() <= 0){//免费
                text_act_price.setText("免费");
            }else if(detailBean.getData().getMaxPrice() == detailBean.getData().getMinPrice()){
                text_act_price.setText("￥"+detailBean.getData().getMinPrice());
            }else {
                text_act_price.setText("￥" + detailBean.getData().getMinPrice()+ "-" + detailBean.getData().getMaxPrice());
            }
            //年龄
            if(detailBean.getData().getAgeGroup() != null && !detailBean.getData().getAgeGroup().isEmpty() ){
                if(detailBean.getData().getAgeGroup().size() == 1){
                    // Each age value must be an integer string, since Integer.parseInt throws
                    // NumberFormatException on anything else; CommonTools.getActAgeGroup maps it
                    // to display text.
                    text_age_group.setText(CommonTools.getActAgeGroup(Integer.parseInt(detailBean.getData().getAgeGroup().get(0))));
                }else if(detailBean.getData().getAgeGroup().size() > 1){
                    String ageText = "";
                    for(String s : detailBean.getData().getAgeGroup()){
                        String age = CommonTools.getActAgeGroup(Integer.parseInt(s));//根据值转换成对应年龄
                        // The first label is taken as is and later labels are appended after a
                        // space, so no leading separator appears.
                        if(ageText.equals("")){
                            ageText = age;
                        }else{
                            ageText += " "+age;
                        }
                    }
                    text_age_group.setText(ageText);
                }
            }

            //活动时间
            String[] startArr = null;
            String[] endArr = null;
            // Start and end times are comma-separated second counts; slots are paired by index
            // across the two lists.
            if(detailBean.getData().getStart_time() != null && !detailBean.getData().getStart_time().equals("")){
                startArr = detailBean.getData().getStart_time().split(",");//开始时间数组
            }
            if(detailBean.getData().getEnd_time() != null && !detailBean.getData().getEnd_time().equals("")){
                endArr = detailBean.getData().getEnd_time().split(",");//结束时间数组
            }
            if(startArr != null && endArr != null){
                // When the lists differ in length, the longer list decides the slot count and the
                // missing side stays empty, e.g. three starts and two ends give a third entry with
                // an empty end time.
                if(startArr.length > endArr.length){//开始时间数组 大于 结束时间数组
                    for(int i=0 ; i<startArr.length; i++){
                        String start = "";
                        String end = "";
                        start = DateUtils.secToTime(Long.parseLong(startArr[i]), 3);
                        if(i < endArr.length){
                            end = DateUtils.secToTime(Long.parseLong(endArr[i]), 3);//截止时间数组中，下标 i 对应的 截至时间
                        }else{
                            end = "";
                        }
                        actDateList.add(start + "-" + end);
                    }
                }else if(startArr.length == endArr.length){//开始时间数组 等于 结束时间数组
                    for(int i=0 ; i<startArr.length; i++){
                        String start = "";
                        String end = "";
                        start = DateUtils.secToTime(Long.parseLong(startArr[i]), 3);
                        end = DateUtils.secToTime(Long.parseLong(endArr[i]), 3);//截止时间数组中，下标 i 对应的 截至时间
                        actDateList.add(start + "-" + end);
                    }
                }else if(startArr.length < endArr.length){//开始时间数组 小于 结束时间数组
                    for(int i=0 ; i<endArr.length; i++){
                        String start = "";
                        String end = "";
                        end = DateUtils.secToTime(Long.parseLong(endArr[i]), 3);
                        if(i < startArr.length){
                            start = DateUtils.secToTime(Long.parseLong(startArr[i]), 3);//开始时间数组中，下标 i 对应的 开始时间
                        }else{
                            start = "";
                        }
                        actDateList.add(start + "-" + end);
                    }
                }
                // Entries are joined with commas and then every comma is turned into a newline, so
                // each slot shows on its own line; any comma produced by secToTime would also
                // become a line break.
                String timeText = StringUtils.join(actDateList, ",").replaceAll(",", "\n");//活动时间
                txt_act_time.setText(timeText);
            }

            //活动地点
            if (!"".equals(detailBean.getData().getActive_province()) && (detailBean.getData().getActive_province() != null || !"".equals(detailBean.getData().getActive_city())) && (detailBean.getData().getActive_city() != null ||
                    !"".equals(detailBean.getData().getActive_area())) && (detailBean.getData().getActive_area() != null || !"".equals(detailBean.getData().getActive_address())) && detailBean.getData().getActive_address() != null) {
                //省掉已填写，市可能未填
                String province = detailBean.getData().getActive_province() == null ? "" : detailBean.getData().getActive_province();
                String city = detailBean.getData().getActive_city() == null ? "" : detailBean.getData().getActive_city();
                String area = detailBean.getData().getActive_area() == null ? "" : detailBean.getData().getActive_area();
                text_act_address.setText(province + city + area + detailBean.getData().getActive_address());
            } else {
                //省没填写
                text_act_address.setText("全国");
            }

            // The activity image path is relative and is resolved against the resource URL prefix
            // stored in preferences.
            image_act_head.setImageURI(resourcePrefix+ detailBean.getData().getAct_img());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.rel_enroll_jian:

                // Minus only acts after a ticket type is chosen and only while the count is above
                // zero; e.g. quota 10, enrolled 4, count 3 shows 3 places left, and one tap makes
                // the count 2 with 4 left.
                if(isSelect){
                    if (ticktBean != null) {
                        if (courrtNum > 0) {
                            courrtNum--;
                            text_surplus_people.setText("剩余" + (num_limit -enroll_num- courrtNum) + "个名额");
                            text_surplus_people.setTextColor(getResources().getColor(R.color.black_89_87));
                            tv_enroll_num.setText(courrtNum+"");
                            totalPrice = courrtNum * ticktBean.getPrice();
                            text_hj.setText("合计："+totalPrice);
                        }
                    }
                }else{
                    CommonTools.showShortToast(this, "请选择票种");
                }
                break;
            case R.id.rel_enroll_add:

                if(isSelect){
                    if(ticktBean != null) {
                        // The count stops growing once count plus enrolled equals the quota, e.g.
                        // quota 10 and 4 enrolled allows 6 taps and then shows the full message;
                        // the count and total are redrawn on both branches.
                        if (courrtNum + enroll_num == num_limit) {
                            text_surplus_people.setText("名额已满");
                            CommonTools.showEnroll(this , "名额已满");
                            text_surplus_people.setTextColor(getResources().getColor(R.color.common_red));
                        } else {
                            courrtNum++;
                            text_surplus_people.setText("剩余" + (num_limit -enroll_num- courrtNum) + "个名额");
                            text_surplus_people.setTextColor(getResources().getColor(R.color.black_89_87));
                        }
                        tv_enroll_num.setText(courrtNum+"");
                        totalPrice = courrtNum * ticktBean.getPrice();
                        text_hj.setText("合计："+totalPrice);
                    }
                }else{
                    CommonTools.showShortToast(this, "请选择票种");
                }

                break;
            case R.id.bt_next:
                // The network check runs first; the count check then guarantees goToPayActivity
                // has a selected ticket, since courrtNum only rises after selectCost has set
                // ticktBean.
                if(!NetWorkHelper.isNetworkConnected(this)){
                    CommonTools.showShortToast(this, "没有网络");
                    return;
                }
                if(courrtNum == 0){
                    CommonTools.showShortToast(this, "请选择票数");
                    return;
                }
                goToPayActivity();
                break;
            default:break;
        }
    }

    /**
     * 去往支付页面
     */
    private void goToPayActivity() {

        Intent intent = new Intent().setClass(ActivityEnrollActivity.this, ActivityEnrollPayActivity.class);
        // The payment screen gets everything it displays through extras; the address is taken from
        // the text already shown, so it carries the nationwide label when no address was built.
        intent.putExtra("orgId", detailBean.getData().getOrgId());//组织机构id
        intent.putExtra("costId",ticktBean.getCostId());//票种id
        intent.putExtra("actId",detailBean.getData().getAct_id());//活动id
        intent.putExtra("num_limit",ticktBean.getNum_limit());//该票种设置的名额
        intent.putExtra("act_img",detailBean.getData().getAct_img());//活动图片

        // Logo and organisation name are only added when the organisation info and its logo are
        // present, so the payment screen may receive neither.
        if(detailBean.getData().getActOrgInfo()!= null && detailBean.getData().getActOrgInfo().getLogo() != null){
            intent.putExtra("org_logo",detailBean.getData().getActOrgInfo().getLogo());//组织机构图标
            intent.putExtra("orgName",detailBean.getData().getActOrgInfo().getOrgName());//组织机构名称
        }
        intent.putExtra("actTitle",detailBean.getData().getTitle());//活动标题
        intent.putExtra("act_address",text_act_address.getText().toString());//活动地址
        intent.putExtra("costPrice",ticktBean.getPrice());//票种价格
        intent.putExtra("costName",ticktBean.getName());//票种名字
        intent.putExtra("totalPrice",totalPrice);//合计价格
        // The ticket count is sent as a String while the prices are sent as numbers.
        intent.putExtra("ticketNum",String.valueOf(courrtNum));//选择的票数
        startActivity(intent);

    }
    /**
     * 请求票种种类（网络）
     */
    public void getActCost(){
        // Sends actId as the single "actId" parameter and passes this activity and GET_COST along;
        // onCompleted switches on that action type to handle the reply.
        CommonSend.getInstance(this).CommonHttpRequest(null, UrlType.API_GETCOST, new String[]{
                "actId"
        }, new String[]{
                String.valueOf(actId)
        }, this, ActionType.GET_COST);
    }

    /**
     * 选择票种   使能下一步
     * @param bean 选中的票种
     */
    public void selectCost(ActCostBean.DataEntity bean){
        // Choosing a ticket type discards any count made for a previous type, resetting the count
        // and total to 0 before the quota is shown.
        enroll_num = bean.getEnroll_num();
        isSelect = true;
        ticktBean = bean;
        courrtNum = 0;
        text_surplus_people.setVisibility(View.VISIBLE);
        num_limit = bean.getNum_limit();//该票种的名额
        totalPrice = courrtNum * bean.getPrice();
        text_hj.setText("合计："+totalPrice);
        tv_enroll_num.setText("" + courrtNum);
        // With the count at 0, this only matches when enrollment already equals the quota, and
        // then the line turns red and reports the type as full.
        if (courrtNum + enroll_num == num_limit) {//名额已报满
            text_surplus_people.setTextColor(getResources().getColor(R.color.common_red));
            text_surplus_people.setText("已报满");
        } else {
            text_surplus_people.setText("剩余" + (num_limit -enroll_num- courrtNum) + "个名额");
            text_surplus_people.setTextColor(getResources().getColor(R.color.black_89_87));
        }
    }

    public void onCompleted(String reponse, boolean flag, ActionType actionType) {
        // A failed request is ignored here without any message.
        if(!flag){
            return;
        }
        // The reply is read first as BasicBean to get the token and the status code, then read
        // again as ActCostBean only when the code is 0.
        BasicBean basicBean = (BasicBean) GsonUtil.convertJson2Object(reponse,BasicBean.class, 65537);
        // A token in any reply replaces the stored one, even when the code reports an error.
        if (basicBean.getAccessToken() != null) {
            PrefUtils.putString(Constants.TOKEN,basicBean.getAccessToken(),this);
        }
        if (basicBean.getCode() == 0) {
            switch (actionType) {
                case GET_COST:
                    ActCostBean actCostBean = (ActCostBean) GsonUtil.convertJson2Object(reponse,ActCostBean.class, 65537);
                    if (actCostBean != null && actCostBean.getData() != null) {
                        costAdapter.setList(actCostBean.getData());//添加票的数据
                    }
                    break;
                default:break;
            }
        }else if (basicBean.getCode() == 4201) {
            String msg = getString(R.string.login_in_another);
            if (!isFinishing()) {
            alterDialog(msg, this);
            }
        }else if (basicBean.getCode() == 4105) {
            String msg = getString(R.string.no_login);
            if (!isFinishing()) {
                alterDialog(msg, this);
            }
        } else {
            // Any other code shows the server's message as a toast.
            CommonTools.showShortToast(this, basicBean.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking needs onResume and onPause called as a pair for this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate; the two calls must stay paired, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        relaseReceiver();
    }
    private void RegisterReceiver(){
        IntentFilter filter = new IntentFilter();
        // Listens only for the action string "ActivityEnrollActivity", letting another component
        // close this screen by sending that action.
        filter.addAction("ActivityEnrollActivity");
        registerReceiver(enrollreceiver, filter);
    }
    private void relaseReceiver(){
        unregisterReceiver(enrollreceiver);
    }
    private class EnrollReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast closes the screen, whatever extras the intent carries.
            finish();
        }
    }
}
