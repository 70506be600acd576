/*
 * Hosts the app's four-tab main screen, swapping Home, Study, Activity and Mine fragments in one
 * container while a custom tab bar highlights the chosen tab. On creation it checks for updates,
 * registers two broadcast receivers, fires five requests whose replies reach onCompleted and are
 * cached as id lists in LocalCache, and starts the messaging login. onCompleted also turns sign-in
 * error codes into a dialog that broadcasts a finish signal and opens the login screen. A double
 * press of Back logs off and ends the process, and touch events are passed to registered listeners
 * before normal dispatch.
 */
package com.obbelor.central.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallenex.im.ImClientService;
import com.obbelor.central.R;
import com.obbelor.central.entity.BaseInfo;
import com.obbelor.central.entity.BasicBean;
import com.obbelor.central.entity.CommonHttpRequest;
import com.obbelor.central.entity.CoursesMessage;
import com.obbelor.central.entity.MyWorks;
import com.obbelor.central.entity.MyWorksList;
import com.obbelor.central.entity.OrderSets;
import com.obbelor.central.entity.OrgTeachCourses;
import com.obbelor.central.entity.ProductInfo;
import com.obbelor.central.entity.SingleCourseInfo;
import com.obbelor.central.fragment.ActFragment;
import com.obbelor.central.fragment.HomeFragment;
import com.obbelor.central.fragment.MineFragment;
import com.obbelor.central.fragment.StudyFragment;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.Update_Manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    private FragmentManager fragmentManager;
    /**
     * Static, so the exit state is shared by every instance; isExit is true between the first and
     * second Back press, and the TimerTask clears it.
     */
    private static Boolean isExit = false;
    /**
     * Set true once the TimerTask has run; onKeyDown schedules the task only while this is still
     * false.
     */
    private static Boolean hasTask = false;
    // "首页",
    private HomeFragment fragment1 = null;
    // "学习",
    private StudyFragment fragment3 = null;
    // "活动",
    private ActFragment fragment4 = null;
    // "我的"
    private MineFragment fragment5 = null;

    // "首页",rb_shou
    private View rb_shou = null;
    // "学习",rb_study
    private View rb_study = null;
    // "活动",rb_act
    private View rb_act = null;
    // "我的"rb_mine
    private View rb_mine = null;
    /**
     * Unread-message dot on the Mine tab, shown by MessageNoteReceive and hidden when that tab is
     * clicked.
     */
    private TextView msg_point;

    private TextView text_home = null;
    private TextView text_act = null;
    private TextView text_student = null;
    private TextView text_my = null;

    /**
     * The study tab's icon is message_image and the activity tab's icon is course_image;
     * setTabSelection and clearSelection both rely on this pairing, so keep them in step.
     */
    private ImageView course_image = null;
    private ImageView home_image = null;
    private ImageView my_image = null;
    private ImageView message_image = null;
    private ImClientService imClientService;

    /**
     * Credentials read from preferences by startMessageConnect and passed to the messaging client.
     */
    private String UserID, pw, sign1;
    private String userName = "", password = "";
    /**
     * Id of the tab last passed to setTabSelection; MessageNoteReceive reads it to decide whether
     * to show the dot.
     */
    private int rb_id;
    /**
     * One timer that runs task 2000 ms after the first Back press.
     */
    Timer tExit = new Timer();

    /**
     * Closes the double-Back window; it runs on the Timer's own thread, not the UI thread.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            isExit = false;
            hasTask = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be set before initViews and before the first setTabSelection, which
        // recolours its views.
        setContentView(R.layout.activity_main);
        initViews();
        Update_Manager update_Manager = new Update_Manager(this, 0);
        update_Manager.checkUpdateInfo();
        // The fragment manager must exist before setTabSelection opens its first transaction; Home
        // is the tab shown on start.
        fragmentManager = getSupportFragmentManager();
        setTabSelection(R.id.rb_shou);
        // Both receivers registered here are released together in onDestroy, so each registration
        // must stay matched by one unregister.
        RegisterMainActivityReceiver();
        RegisterMsgReceiver();
        // Five requests that seed LocalCache with bought, collected, cart, order and
        // collected-works ids. Each reply is routed by its ActionType in onCompleted, and the
        // order of arrival doesn't matter because each writes a separate list.
        getMyCourse();
        getMyCollectourse();
        getShoppingCart();
        getOrder();
        getMyCollectWorks();
        // Connects to messaging only if the stored credentials are complete.
        startMessageConnect();

        // The push prompt appears only when the stored flag equals "0"; writing "1" right after
        // means later launches skip it.
        if (PrefUtils.getString(Constants.ISFIRST_INSTALL,"",this).equals("0")){
            showMessageNote();
        }
        PrefUtils.putString(Constants.ISFIRST_INSTALL,"1",this);
    }

    /**
     * Asks whether to enable push messages and stores SWITH_MESSAGE_ON or SWITH_MESSAGE_OFF; the
     * dialog can't be cancelled, so the user has to pick one of the two.
     */
    private void showMessageNote() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否开启消息推送");
        builder.setPositiveButton("开启", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                PrefUtils.putString(Constants.SWITH_MESSAGE,Constants.SWITH_MESSAGE_ON,MainActivity.this);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                PrefUtils.putString(Constants.SWITH_MESSAGE,Constants.SWITH_MESSAGE_OFF,MainActivity.this);
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog=builder.create();
        dialog.show();
    }

    /**
     * Looks up the tab bar views and routes clicks on all four tabs to onClick.
     */
    private void initViews() {
        rb_shou = findViewById(R.id.rb_shou);
        rb_study = findViewById(R.id.rb_study);
        rb_act = findViewById(R.id.rb_act);
        rb_mine = findViewById(R.id.rb_mine);
        course_image = (ImageView) findViewById(R.id.course_image);
        home_image = (ImageView) findViewById(R.id.home_image);
        my_image = (ImageView) findViewById(R.id.my_image);
        message_image = (ImageView) findViewById(R.id.message_image);

        text_act = (TextView) findViewById(R.id.text_act);
        text_home = (TextView) findViewById(R.id.text_home);
        text_my = (TextView) findViewById(R.id.text_my);
        text_student = (TextView) findViewById(R.id.text_study);
        msg_point = (TextView) findViewById(R.id.msg_point);

        rb_shou.setOnClickListener(this);
        rb_study.setOnClickListener(this);
        rb_act.setOnClickListener(this);
        rb_mine.setOnClickListener(this);
    }

    /**
     * Fetches the shared messaging client from LocalCache and logs it in with the stored user id,
     * name and password. Any null or empty value returns early, so onInit is never called with
     * partial credentials.
     */
    public void startMessageConnect() {
        imClientService = LocalCache.getInstance().getImClientService();
        UserID = PrefUtils.getString(Constants.USER_ID, "", this);
        password = PrefUtils.getString(Constants.PWD_PLAIN, "", this);
        userName = PrefUtils.getString(Constants.USER_NAME, "", this);
        if (UserID == null || "".equals(UserID))
            return;
        if (password == null || "".equals(password))
            return;
        if (userName == null || "".equals(userName))
            return;
        imClientService.onInit(UserID, userName, password);
    }

    @Override
    public void onClick(View v) {
        // Each tab maps to setTabSelection with its own id; opening Mine also clears the unread
        // dot.
        switch (v.getId()) {
            case R.id.rb_shou:
                setTabSelection(R.id.rb_shou);
                break;
            case R.id.rb_study:
                setTabSelection(R.id.rb_study);
                break;
            case R.id.rb_act:
                setTabSelection(R.id.rb_act);
                break;
            case R.id.rb_mine:
                msg_point.setVisibility(View.GONE);
                setTabSelection(R.id.rb_mine);
                break;
            default:
                break;
        }
    }

    /**
     * Shows exactly one tab's fragment: clear all highlights, hide every fragment created so far,
     * then highlight the chosen tab and either add its fragment on first use or show the existing
     * one. Fragments are created lazily and kept, so switching tabs keeps their state. An id that
     * matches no tab leaves everything hidden and unhighlighted.
     */
    public void setTabSelection(int flag) {
        // Recorded first so MessageNoteReceive sees the new tab.
        rb_id = flag;
        // 清除掉上次的选中状态
        clearSelection();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        switch (flag) {
            case R.id.rb_shou:
                home_image.setImageResource(R.drawable.shouye2);
                text_home.setTextColor(this.getResources().getColor(R.color.green_1));
                if (fragment1 == null) {
                    fragment1 = new HomeFragment();
                    Bundle mBundle=new Bundle();
                    // This argument is set only when the home fragment is first created; later
                    // selections just show the same instance.
                    mBundle.putInt("id",R.id.rb2);
                    fragment1.setArguments(mBundle);
                    transaction.add(R.id.main_fragment, fragment1);
                } else {
                    transaction.show(fragment1);
                }
                break;
            case R.id.rb_study:
                message_image.setImageResource(R.drawable.xuexi);
                text_student.setTextColor(this.getResources().getColor(R.color.green_1));
                if (fragment3 == null) {
                    // 如果fragment3为空，则创建一个并添加到界面上
                    fragment3 = new StudyFragment();
                    transaction.add(R.id.main_fragment, fragment3);
                } else {
                    // 如果fragment3不为空，则直接将它显示出来
                    transaction.show(fragment3);
                }
                break;
            case R.id.rb_act:
                course_image.setImageResource(R.drawable.huodong1);
                text_act.setTextColor(this.getResources().getColor(R.color.green_1));
                if (fragment4 == null) {
                    // 如果fragment4为空，则创建一个并添加到界面上
                    fragment4 = new ActFragment();
                    transaction.add(R.id.main_fragment, fragment4);
                } else {
                    // 如果fragment4不为空，则直接将它显示出来
                    transaction.show(fragment4);
                }
                break;
            case R.id.rb_mine:
                my_image.setImageResource(R.drawable.wode2);
                text_my.setTextColor(this.getResources().getColor(R.color.green_1));
                if (fragment5 == null) {
                    // 如果fragment5为空，则创建一个并添加到界面上
                    fragment5 = new MineFragment();
                    transaction.add(R.id.main_fragment, fragment5);
                } else {
                    // 如果fragment5不为空，则直接将它显示出来
                    transaction.show(fragment5);
                }
                break;
        }
        // Allows the commit even after state has been saved, as when called from onResume or a
        // broadcast; such a change may be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Resets all four tabs to grey (155, 155, 155) text and their inactive icons; setTabSelection
     * then highlights one.
     */
    private void clearSelection() {
        home_image.setImageResource(R.drawable.shouye1);
        text_home.setTextColor(Color.rgb(155, 155, 155));
        course_image.setImageResource(R.drawable.huodong2);
        text_act.setTextColor(Color.rgb(155, 155, 155));
        message_image.setImageResource(R.drawable.xuexi1);
        text_student.setTextColor(Color.rgb(155, 155, 155));
        my_image.setImageResource(R.drawable.wode1);
        text_my.setTextColor(Color.rgb(155, 155, 155));
    }

    /**
     * Only fragments already created are hidden; null ones were never added to the transaction.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (fragment1 != null) {
            transaction.hide(fragment1);
        }
        if (fragment3 != null) {
            transaction.hide(fragment3);
        }
        if (fragment4 != null) {
            transaction.hide(fragment4);
        }
        if (fragment5 != null) {
            transaction.hide(fragment5);
        }
    }

    /**
     * //点击返回键提示退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For Back, the first press only warns and arms the 2000 ms window; a second press while
        // isExit is still true sends the log-off request, finishes and ends the process with
        // System.exit(0).
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isExit == false) {
                isExit = true;
                Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                // A TimerTask instance may be scheduled only once, so the reset is scheduled only
                // while hasTask is false.
                if (!hasTask) {
                    tExit.schedule(task, 2000);
                }
            } else {
                exitToLogin();
                finish();
                System.exit(0);
            }
        }
        return false;
    }

    /**
     * 退出登录
     */
    private void exitToLogin() {
        // Log-off request with no body keys or values; its reply is handled by the LOGOUT case in
        // onCompleted.
        CommonSend.getInstance(this).CommonHttpRequest(null, UrlType.API_LOGOFF, null, null, this,
                ActionType.LOGOUT);
    }

    /**
     * Requests the bought-course list. Body keys and values are parallel arrays, so key[i] pairs
     * with value[i], here use_type=0 and pageCount=0. The reply arrives as MY_ALL_COURSE.
     */
    public void getMyCourse() {
        String[] bodykeyString = new String[2];
        String[] bodyValueString = new String[2];
        bodykeyString[0] = "use_type";
        bodyValueString[0] = "0";
        bodykeyString[1] = "pageCount";
        bodyValueString[1] = "0";
        CommonSend.getInstance(this).CommonHttpRequest(null, UrlType.API_GetMyBuyList, bodykeyString, bodyValueString,
                this, ActionType.MY_ALL_COURSE);
    }

    /**
     * Same body as getMyCourse, sent to the collections endpoint; the reply arrives as
     * MY_ALL_COLLECT.
     */
    public void getMyCollectourse() {
        String[] bodykeyString = new String[2];
        String[] bodyValueString = new String[2];
        bodykeyString[0] = "use_type";
        bodyValueString[0] = "0";
        bodykeyString[1] = "pageCount";
        bodyValueString[1] = "0";
        CommonSend.getInstance(this).CommonHttpRequest(null, UrlType.API_GetMyCollections, bodykeyString,
                bodyValueString, this, ActionType.MY_ALL_COLLECT);
    }

    /**
     * 获取购物车列表
     */
    private void getShoppingCart() {
        // Cart request with no body; the reply is handled as MY_ALL_SHOP_CART.
        CommonSend.getInstance(this).CommonHttpRequest(null, UrlType.API_GetShoppingCar, null, null, this,
                ActionType.MY_ALL_SHOP_CART);
    }

    private void getMyCollectWorks() {
        // Collected-works request with no body; the reply is handled as GET_MY_ALL_COLLECT_WORKS.
        CommonSend.getInstance(this).CommonHttpRequest(null, UrlType.API_GET_MY_COLLECT_WORKS, null, null, this,
                ActionType.GET_MY_ALL_COLLECT_WORKS);
    }

    /**
     * 获取订单
     */
    private void getOrder() {
        // A single body pair, state=0, sent to the order-list endpoint; the reply is handled as
        // MY_BEPAY_ORDER.
        String[] bodykeyString = new String[1];
        String[] bodyValueString = new String[1];
        bodykeyString[0] = "state";
        bodyValueString[0] = "0";
        CommonSend.getInstance(this).CommonHttpRequest(null, UrlType.API_GetOrderList, bodykeyString, bodyValueString, this,
                ActionType.MY_BEPAY_ORDER);
    }

    /**
     * Handles the replies to this activity's requests, choosing a branch by the ActionType each
     * was sent with. Failed calls are dropped; otherwise the JSON is parsed first as BasicBean for
     * the shared code and token, then parsed again into the type the action expects. Code 0 runs
     * the action's branch, 4201 and 4105 show a sign-in dialog, and any other code is ignored.
     */
    public void onCompleted(String json, boolean isSuccess, ActionType action) {
        if (!isSuccess) {
            return;
        } else {
            BasicBean basi = (BasicBean) GsonUtil.convertJson2Object(json, BasicBean.class, 65537);
            if (basi == null)
                return;
            // The token is saved before the code check, so even an error reply that carries a
            // token replaces the stored one.
            if (basi.getAccessToken() != null)
                PrefUtils.putString(Constants.TOKEN, basi.getAccessToken(), this);
            if (basi.getCode() == 0) {
                List<String> courseIds;
                switch (action) {
                    case LOGOUT:
                        // After a successful log-off, stores status "1" and blanks the cached age,
                        // head and real name.
                        PrefUtils.putString(Constants.STATUS, "1", this);
                        PrefUtils.putString(Constants.AGE, "", this);
                        PrefUtils.putString(Constants.HEAD, "", this);
                        PrefUtils.putString(Constants.REAL_NAME, "", this);
                        break;
                    // Each list branch collects course ids in server order and replaces the
                    // matching LocalCache list; an empty or missing list leaves the ids cached
                    // earlier untouched.
                    case MY_ALL_COLLECT:
                        OrgTeachCourses mycollect = (OrgTeachCourses) GsonUtil.convertJson2Object(json,
                                OrgTeachCourses.class, 65537);
                        if (mycollect == null) {
                            System.out.println("");
                            return;
                        }
                        List<SingleCourseInfo> coursesk = mycollect.getCourseSets();
                        if (coursesk != null && coursesk.size() > 0) {
                            courseIds = new ArrayList<String>();
                            for (int i = 0; i < coursesk.size(); i++) {
                                courseIds.add(coursesk.get(i).getCourse_id());
                            }
                            LocalCache.getInstance().setCollectionCourseId(courseIds);
                        }
                        break;
                    case MY_ALL_COURSE:
                        OrgTeachCourses course = (OrgTeachCourses) GsonUtil.convertJson2Object(json,
                                OrgTeachCourses.class, 65537);
                        if (course == null) {
                            System.out.println("");
                            return;
                        }
                        List<SingleCourseInfo> coursesj = course.getCourseSets();
                        if (coursesj != null && coursesj.size() > 0) {
                            courseIds = new ArrayList<String>();
                            for (int i = 0; i < coursesj.size(); i++) {
                                courseIds.add(coursesj.get(i).getCourse_id());
                            }
                            LocalCache.getInstance().setBuyCourseId(courseIds);
                        }
                        break;
                    case MY_ALL_SHOP_CART:
                        BaseInfo base = (BaseInfo) GsonUtil.convertJson2Object(json, BaseInfo.class, 65537);
                        if (base == null)
                            return;
                        List<ProductInfo> products = base.getCourseSets();
                        if (products != null && !products.isEmpty()) {
                            courseIds = new ArrayList<String>();
                            for (int i = 0; i < products.size(); i++) {
                                courseIds.add(products.get(i).getCourse_id());
                            }
                            LocalCache.getInstance().setShopCartCourseId(courseIds);
                        }
                        break;
                    case MY_BEPAY_ORDER:
                        CommonHttpRequest order = (CommonHttpRequest) GsonUtil.convertJson2Object(json,
                                CommonHttpRequest.class, 65537);
                        if (order == null)
                            return;
                        // Course ids from all orders are flattened into one list, and orders with
                        // null courses are skipped; for example, orders holding [a, b] and [c]
                        // give [a, b, c].
                        List<OrderSets> order_set = order.getOrderSets();
                        if (order_set != null && !order_set.isEmpty()) {
                            courseIds = new ArrayList<String>();
                            for (int i = 0; i < order_set.size(); i++) {
                                if (order_set.get(i).getCourses() != null) {
                                    for (CoursesMessage mesage : order_set.get(i).getCourses()) {
                                        courseIds.add(mesage.getCourse_id());
                                    }
                                }
                            }
                            LocalCache.getInstance().setOrderCourseId(courseIds);
                        }
                        break;
                    case GET_MY_ALL_COLLECT_WORKS:
                        MyWorksList list = (MyWorksList) GsonUtil.convertJson2Object(json, MyWorksList.class, 65537);
                        List<MyWorks> data = list.getData();
                        if (data != null && !data.isEmpty()) {
                            List<String> ids = new ArrayList<String>();
                            for (MyWorks works : data) {
                                ids.add(works.getWorks_id());
                            }
                            // Only a non-empty reply replaces the cached works ids.
                            LocalCache.getInstance().setWorkIds(ids);
                        }
                        break;
                    default:
                        break;
                }
            } else if (basi.getCode() == 4201) {
                String signStr = getString(R.string.login_in_another);
                // No dialog is shown once the activity is finishing, since its window is going
                // away.
                if (this.isFinishing()) {
                    return;
                }
                alterDialog(signStr);
            } else if (basi.getCode() == 4105) {
                String signStr = getString(R.string.no_login);
                if (this.isFinishing()) {
                    return;
                }
                alterDialog(signStr);
            }
        }
    }

    /**
     * Both receivers are created with the activity, registered in onCreate and unregistered
     * together in onDestroy.
     */
    private MainActivityReceiver mainActivityReceiver = new MainActivityReceiver();
    private MessageNoteReceive msgReceiver = new MessageNoteReceive();

    private void RegisterMainActivityReceiver() {
        IntentFilter filter = new IntentFilter();
        // Listens for the plain "MainActivity" action, which alterDialog broadcasts to close main
        // screens before opening login.
        filter.addAction("MainActivity");
        registerReceiver(mainActivityReceiver, filter);
    }

    private void RegisterMsgReceiver() {
        IntentFilter filter = new IntentFilter();
        // Listens for "MainActivity_MsgReceiver", which lights the unread-message dot.
        filter.addAction("MainActivity_MsgReceiver");
        registerReceiver(msgReceiver, filter);
    }

    private void relaseRegisterMainActivityReceiver() {
        unregisterReceiver(mainActivityReceiver);
        unregisterReceiver(msgReceiver);
    }

    /**
     * Finishes this activity on any matching broadcast, including the one this activity sends
     * itself from alterDialog.
     */
    private class MainActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    private class MessageNoteReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the dot only when Mine isn't the current tab; onClick hides it again when Mine
            // is opened.
            if (rb_id != R.id.rb_mine)
                msg_point.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the activity was started with ORDER_FLAG set true, resuming switches back to the Home
        // tab; nothing here clears the extra, so each resume does so.
        Intent MygoIntent = getIntent();
        if (MygoIntent != null) {
            if (MygoIntent.getBooleanExtra(Constants.ORDER_FLAG, false)) {
                setTabSelection(R.id.rb_shou);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases both receivers; without this they would stay registered after the activity is
        // destroyed.
        relaseRegisterMainActivityReceiver();
    }

    /**
     * Sign-in prompt for codes 4201 and 4105. Confirming broadcasts "MainActivity" so every
     * registered main screen finishes, then starts LoginActivity and finishes this one; cancelling
     * only closes the dialog. The dialog can't be dismissed with Back or by touching outside it.
     */
    private void alterDialog(String signStr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(signStr);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("MainActivity");
                MainActivity.this.sendBroadcast(intent);
                Intent intent1 = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent1);
                dialog.dismiss();
                MainActivity.this.finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Listeners that see every touch before the activity dispatches it; a listener left registered
     * stays referenced by this list.
     */
    private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(
            10);

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each listener's return value is ignored, so none can consume the event, and normal
        // dispatch always follows.
        for (MyOnTouchListener listener : onTouchListeners) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void registerMyOnTouchListener(MyOnTouchListener listener) {
        onTouchListeners.add(listener);
    }

    public void unregisterMyOnTouchListener(MyOnTouchListener listener) {
        onTouchListeners.remove(listener);
    }

    /**
     * Callback for code that wants every touch this activity receives; register and unregister it
     * through the two methods above.
     */
    public interface MyOnTouchListener {
        boolean onTouchEvent(MotionEvent ev);
    }
}
