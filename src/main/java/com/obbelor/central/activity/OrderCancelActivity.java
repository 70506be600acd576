/*
 * Shows a cancelled order passed in through the launching intent, including its number, cancel
 * reason, organisation name and course list, and lets the user delete it or buy the same courses
 * again. Both actions turn a parameter map into a JSON body and send it through the shared request
 * helper, tagged with an action type. onCompleted reads each reply, refreshes the stored token and
 * picks a branch by the response code. On code 0, deletion finishes with result 1004, while
 * buy-again turns the returned orders into an order list and opens the purchase screen. Other
 * codes show login, conflict or account dialogs.
 */
package com.obbelor.central.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.adapter.OrderCourseAdapter;
import com.obbelor.central.entity.BasicData;
import com.obbelor.central.entity.CodeBean;
import com.obbelor.central.entity.CoursesMessage;
import com.obbelor.central.entity.CreatOrderBean;
import com.obbelor.central.entity.CreatOrderNormalBean;
import com.obbelor.central.entity.OrderList;
import com.obbelor.central.entity.courses;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class OrderCancelActivity extends BaseActivity implements View
                                                             .OnClickListener{

    // 订单号
    private String order_number;

    // 订单时间
    private long order_time;

    // 订单状态
    private int status;

    // 订单价格
    private double price;

    // 订单取消理由
    private String cancelReason;

    // 课程信息
    private List<CoursesMessage> coursesMessageList;

    /**
     * Organisation name from the intent; shown in the header and forwarded to the purchase screen
     * on buy-again.
     */
    private String orgName;

    private RelativeLayout rel_goback;

    private RelativeLayout rel_my_order;

    private ListView listView;

    // 已取消的订单的取消原因
    private TextView tv_cancel_reason;

    // 订单编号
    private TextView tv_order_number;

    /**
     * Delete button; a confirmation dialog comes before any request is sent.
     */
    private LinearLayout lin_delete;

    /**
     * Buy-again button; its click does nothing when no course list came with the intent.
     */
    private LinearLayout lin_buy_again;

    private TextView tv_org_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_cancel);

        Intent intent = this.getIntent();
        order_number = intent.getStringExtra(Constants.ORDER_ID);
        // Missing numeric extras fall back to 0.
        order_time = intent.getLongExtra(Constants.ORDER_TIME, 0);
        status = intent.getIntExtra(Constants.STATUS, 0);
        price = intent.getDoubleExtra(Constants.TOTAL_PRICE, 0);
        cancelReason = intent.getStringExtra(Constants.CANCEL_REASON_POST);
        orgName = intent.getStringExtra(Constants.ORG_NAME);
        // The course list travels as a Serializable extra; when it is absent the field stays null,
        // which both initview and the buy-again click check.
        coursesMessageList = (List<CoursesMessage>) intent.getExtras().getSerializable(Constants
                        .COURSE_LIST);

        initview();
        StatusBarCompat.setTopViewLayout(this);
        StatusBarCompat.setStatusBarColor(this);
    }

    private void  initview(){
        rel_goback = (RelativeLayout)findViewById(R.id.rel_goback);
        rel_goback.setOnClickListener(this);
        rel_my_order = (RelativeLayout)findViewById(R.id.rel_layout_1);
        listView = (ListView)findViewById(R.id.list_course_cancel);
        // The list is only filled when courses were passed, and it is then stretched to show every
        // row at once.
        if(coursesMessageList != null) {
            OrderCourseAdapter orderCourseAdapter = new OrderCourseAdapter(
                            this, coursesMessageList, status);
            listView.setAdapter(orderCourseAdapter);
            setListViewHeightBasedOnChildren(listView);
        }
        tv_cancel_reason = (TextView)findViewById(R.id.text_cancel_reason);
        tv_cancel_reason.setText(cancelReason);
        tv_order_number = (TextView)findViewById(R.id.text_order_number);
        tv_order_number.setText(order_number);
        lin_delete = (LinearLayout)findViewById(R.id.lin_layout_3);
        lin_delete.setOnClickListener(this);
        lin_buy_again = (LinearLayout)findViewById(R.id.lin_layout_4);
        lin_buy_again.setOnClickListener(this);

        tv_org_name = (TextView)findViewById(R.id.text_order_org_name);
        tv_org_name.setText(orgName);
    }

    /**
     * 删除取消的订单 type = 0 是取消订单 type! = 0 是删除订单
     * @param type
     * @param reason
     */
    private void deleteOrder(int type,String reason){

        // The body always carries the order number; type 0 adds the cancel type and the reason,
        // any other type adds only the delete type.
        Map<String, Object> parmMap = new HashMap<>();
        parmMap.put(Constants.ORDER_ID_POST, order_number);
        if (type == 0){
            parmMap.put(Constants.TYPE, Constants.ORDER_CANCEL);
            parmMap.put(Constants.CANCEL_REASON_POST,reason);
        }else {
            parmMap.put(Constants.TYPE, Constants.ORDER_DELETE);
        }

        try {
            // An encoding failure is only printed, so no request goes out and the screen stays as
            // it is.
            StringEntity entity = new StringEntity(GsonUtil.convertObject2Json(parmMap),
                            Constants.CHARACTER_SET);
            // The DELETE_ORDER_CANCEL tag makes onCompleted return result 1004 and finish on
            // success.
            CommonSend.getInstance(this).CommonHttpRequest(entity, UrlType.API_CancelDelOrder,
                            null, null, this, ActionType.DELETE_ORDER_CANCEL);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    //再次购买
    private void createOrder() {

        Map<String, Object> parmMap = new HashMap<>();
        List<courses> coursesList = new ArrayList<>();
        // This local total shadows the price field, which plays no part here.
        double price = 0;
        // Each listed course is requested once (num 1) and the prices are summed into the posted
        // total; e.g. courses priced 30.0 and 20.5 post the string "50.5".
        for (CoursesMessage coursesMessage: coursesMessageList){
            courses courses = new courses();
            courses.setCourse_id(coursesMessage.getCourse_id());
            courses.setNum(1);
            coursesList.add(courses);
            price = price + coursesMessage.getPrice();
        }
        parmMap.put(Constants.COURSES,coursesList);
        parmMap.put(Constants.CREATE_ORDER_PRICE_POST,String.valueOf(price));
        parmMap.put(Constants.SPLIT_ORDER, 1);
        try {
            StringEntity entity = new StringEntity(GsonUtil.convertObject2Json(parmMap),
                            "utf-8");
            // The ORDER_CREATE_BUY_AGAIN tag makes onCompleted forward the returned order data to
            // the purchase screen.
            CommonSend.getInstance(this).CommonHttpRequest(entity,
                            UrlType.API_CreateOrderV24,
                            null ,null ,this ,ActionType.ORDER_CREATE_BUY_AGAIN);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before calling deleteOrder with an empty reason; the click handler
     * passes 1, so from this screen it requests deletion. Cancel only closes the dialog.
     */
    private void orderDelete(final int type){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要删除订单吗");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                            int which) {
                            deleteOrder(type,"");
                                dialog.dismiss();
                            }
                        });

        builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

        builder.create().show();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rel_goback:
            finish();
            break;

        case R.id.lin_layout_3:
            orderDelete(1);
            break;

        case R.id.lin_layout_4:
            // createOrder iterates the course list, so buy-again is skipped when no list arrived.
            if (coursesMessageList == null) {
                break;
            }
            createOrder();
            break;
        }
    }

    /**
     * Failed transports are ignored. Otherwise the reply is first read as CodeBean to refresh the
     * token and choose a branch by code, and the same text is parsed again as the action-specific
     * bean where one is needed.
     */
    public void onCompleted(String result, boolean success, ActionType actionType){

        if (!success) return;
        CodeBean codeBean = (CodeBean) GsonUtil.convertJson2Object(result, CodeBean.class,
                        65537);
        // A token in the reply replaces the stored one; the code check below runs whether or not a
        // token came.
        if (null != codeBean.getAccessToken())
            PrefUtils.putString(Constants.TOKEN, codeBean.getAccessToken(), this);
            // Code 0 branches on the action that sent the request; any code not listed below shows
            // the server's own message.
            if (codeBean.getCode() == 0) {
                switch (actionType) {
                    case DELETE_ORDER_CANCEL:
                        // Result 1004 goes back to the launching screen, the same value the back
                        // key sets.
                        setResult(1004);
                        finish();
                        break;
                    case ORDER_CREATE_BUY_AGAIN:
                        CreatOrderNormalBean creatOrderNormalBean =
                        (CreatOrderNormalBean) GsonUtil.convertJson2Object(result,
                        CreatOrderNormalBean.class, 65537);
                        if (creatOrderNormalBean.getAccessToken() != null) {
                            String token = creatOrderNormalBean.getAccessToken();
                            PrefUtils.putString(Constants.TOKEN, token, this);
                        }
                        List<BasicData> basicDataList =
                        creatOrderNormalBean.getData();
                        double order_price = 0;
                        List<OrderList> orderLists = new ArrayList<>();
                        // Each returned entry becomes one OrderList with its id and pay price, and
                        // the pay prices are summed; e.g. two orders paying 10.0 and 15.0 give
                        // order_price 25.0.
                        for (BasicData basicData : basicDataList) {
                            OrderList orderList = new OrderList();
                            orderList.setOrder_id(basicData.getOrder_id());
                            orderList.setPrice(basicData.getPay_price());
                            orderLists.add(orderList);
                            order_price += basicData.getPay_price();
                        }
                        // The purchase screen gets the original course list, the new orders, the
                        // organisation name and the total, and this screen stays open underneath.
                        Intent intent = new Intent(OrderCancelActivity.this, PurchaseActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(Constants.COURSE_LIST, (Serializable) coursesMessageList);
                        bundle.putSerializable(Constants.ORDER_LIST, (Serializable) orderLists);
                        intent.putExtras(bundle);
                        intent.putExtra(Constants.ORG_NAME, orgName);
                        // TOTAL_PRICE forwards the sum of the pay prices computed in the loop
                        // above.
                        intent.putExtra(Constants.TOTAL_PRICE, order_price);
                        startActivity(intent);
                        break;
                }
            }
            else if (codeBean.getCode() == 4134) {
                        // Code 4134 carries its own data, so the reply is parsed again as
                        // CreatOrderBean to read that data and its token before passing the data
                        // to orderErrorDialog.
                        CreatOrderBean createOrderBean = (CreatOrderBean) GsonUtil.convertJson2Object(result ,
                        CreatOrderBean.class, 65537);
                        if (null != createOrderBean.getAccessToken())
                    PrefUtils.putString(Constants.TOKEN,
                        createOrderBean.getAccessToken(), this);
                    orderErrorDialog(createOrderBean.getData());
            } else if (codeBean.getCode() == 4201) {
                        //帐号在别处登录
                        String result1 = this.getString(R.string.login_in_another);
                        // Skipped once the activity is finishing, so no dialog is put over a
                        // closing screen.
                        if(!isFinishing()) alterDialog(result1);
            } else if (codeBean.getCode() == 4105) {
                        //未登录
                        String result1 = this.getString(R.string.no_login);
                        if(!isFinishing()) alterDialog(result1);
            } else if (codeBean.getCode() == 4137) {
                        // Codes 4137 to 4139 share the one-button conflict dialog and differ only
                        // in message.
                        conflictDialog(getString(R.string.err_4137));
            } else if (codeBean.getCode() == 4138) {
                        conflictDialog(getString(R.string.err_4138));
            } else if (codeBean.getCode() == 4139) {
                        conflictDialog(getString(R.string.err_4139));
            } else if (codeBean.getCode() == 4041) {
                        // These codes, like any unlisted one, use the account-unavailable dialog
                        // with a string resource as the message.
                        String result1 = this.getString(R.string.err_4041);
                        if(!isFinishing())
                            CommonTools.accountNotAvaiableDialog(this,result1);
            } else if (codeBean.getCode() == 4040) {
                        String result1 = this.getString(R.string.err_4040);
                        if(!isFinishing())
                            CommonTools.accountNotAvaiableDialog(this,result1);
            } else if (codeBean.getCode() == 4143) {
                        String result1 = this.getString(R.string.err_4143);
                        if(!isFinishing())
                            CommonTools.accountNotAvaiableDialog(this,result1);
            } else if (codeBean.getCode() == 6005) {
                        String result1 = this.getString(R.string.err_6005);
                        if(!isFinishing())
                            CommonTools.accountNotAvaiableDialog(this,result1);
            } else if (codeBean.getCode() == 4144) {
                        String result1 = this.getString(R.string.err_4144);
                        if(!isFinishing())
                            CommonTools.accountNotAvaiableDialog(this,result1);
            } else {
                        String result1 = codeBean.getMessage();
                        if(!isFinishing())
                            CommonTools.accountNotAvaiableDialog(this,result1);
            }
    }

    /*给listview设置高度*/
    public void setListViewHeightBasedOnChildren(ListView listView)
    {
        /* 获取ListView对应的Adapter */
        OrderCourseAdapter listAdapter = (OrderCourseAdapter) listView.getAdapter();
        // Without an adapter there is nothing to measure, and the height is left unchanged.
        if (listAdapter == null)
        {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) // listAdapter.getCount()返回数据项的数目
        {
            // Each row is built fresh and measured with 0 specs, which are UNSPECIFIED, so every
            // row reports its natural height and none is clipped.
            View listItem = listAdapter.getView(i, null, listView);
            /* 计算子项View 的宽高 */
            listItem.measure(0, 0);
            /* 统计所有子项的总高度 */
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // One divider is added per gap between rows; e.g. three 100px rows with 2px dividers give
        // 300 + 2 * 2 = 304px.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        /* listView.getDividerHeight()返回子项之间的分隔线占用的高度 */
        /* params.height最后得到整个ListView完整显示需要的高度 */
        listView.setLayoutParams(params);
    }

    /**
     * 信息提示框
     */
    private void alterDialog(String info) {
        // Used for the signed-in-elsewhere and not-signed-in codes. Confirm broadcasts the action
        // "MainActivity", opens the login screen and finishes this one; Cancel only closes the
        // dialog and leaves this screen open.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(info);
        builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                            int which) {
                                Intent intent = new Intent();
                                intent.setAction("MainActivity");
                                sendBroadcast(intent);
                                Intent intent1 = new Intent(OrderCancelActivity.this,
                                                LoginActivity.class);
                                startActivity(intent1);
                                dialog.dismiss();
                                finish();
                            }
                        });

        builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        builder.setCancelable(false); //不可取消
        builder.create().show();
    }

    /**
     * One-button notice for the conflict codes; dismissing it leaves this screen as it is.
     */
    private void conflictDialog(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton("知道了",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                            int which) {
                                dialog.dismiss();
                            }
                        });
        builder.setCancelable(false); //不可取消
        builder.create().show();
    }

    /**
     * 友盟统计相关
     */
    @Override
    public void onResume() {
        super.onResume();
        // Each resume is paired with the pause report below so the analytics agent can track time
        // on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 获得keycode
        int keycode = 0;
        keycode = event.getKeyCode();

        // Back is consumed on both down and up so the default handling never runs; only the down
        // event sets result 1004 and finishes, so one press finishes once.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // 在这里已经将按事件分发完毕,所以返回true,如果需要继续分发,返回super.dispatchKeyEvent(event);
                System.out.println("orderBePayActivity 现在返回");
                setResult(1004);
                finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
