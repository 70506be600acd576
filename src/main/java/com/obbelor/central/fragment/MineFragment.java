/*
 * Runs the personal "mine" screen: it fills the user's name and avatar from stored preferences,
 * and each tappable row opens a different activity. Two broadcast receivers are registered in
 * onCreateView and unregistered in onDestroy. One repaints the avatar and name, and the other
 * shows the unread-message dot. The cards row sends a request through CommonSend, passing this
 * fragment and ActionType.GET_MY_CARDS, and onCompleted handles the reply text: it stores any
 * token, then opens a page or shows an account dialog depending on the code. onResume and onPause
 * bracket MobclickAgent page statistics, and onResume also resets the dot from a stored flag.
 */
package com.obbelor.central.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.activity.EduShoppingActivity;
import com.obbelor.central.activity.FeedBackActivity;
import com.obbelor.central.activity.InformationActivity;
import com.obbelor.central.activity.JionUslHtmlActivity;
import com.obbelor.central.activity.LoginActivity;
import com.obbelor.central.activity.MessageNoteActivity;
import com.obbelor.central.activity.MyCardsActivity;
import com.obbelor.central.activity.MyCollectActivity;
import com.obbelor.central.activity.MyCourseActivity;
import com.obbelor.central.activity.MyFocusActivity;
import com.obbelor.central.activity.MyInterestCourseActivity;
import com.obbelor.central.activity.MyNeedsActivity;
import com.obbelor.central.activity.MyOrderActivity;
import com.obbelor.central.activity.MyWorksActivity;
import com.obbelor.central.activity.SettingActivity;
import com.obbelor.central.activity.ShoppingCarActivity;
import com.obbelor.central.entity.BasicBean;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

//我的界面

public class MineFragment extends Fragment implements View.OnClickListener {
    /**
     * Root of the inflated layout; initView finds every child view through it, so it must be
     * assigned before initView runs.
     */
    private View view;
    private LinearLayout lin_course;
    private LinearLayout lin_collection;
    private LinearLayout lin_order;
    private LinearLayout lin_shoppingcart;
    private LinearLayout lin_want_study;
    private LinearLayout lin_focus;
    private LinearLayout lin_goshopping;
    private LinearLayout lin_jion;
    private LinearLayout lin_myworks;
    private LinearLayout lin_feedback;
    private LinearLayout lin_setting;
    private LinearLayout lin_select_interest;
    private SimpleDraweeView img_usehead;
    /**
     * Shared by every onClick branch and by onCompleted; each branch overwrites it before calling
     * startActivity.
     */
    private Intent intent;
    /**
     * Relative avatar path read from Constants.HEAD; the receiver updates it when the avatar
     * changes.
     */
    private String resource_uri;
    private TextView tv_my_usename;
    private LinearLayout lin_mycards;
    /**
     * Unread-notification dot: MsgNoteReceiver and onResume can show it, and tapping rel_msg hides
     * it.
     */
    private TextView msg_point;
    private RelativeLayout relativeLayout_top;
    private RelativeLayout rel_msg;
    /**
     * Created once with the fragment so the very same instances are passed to registerReceiver and
     * later to unregisterReceiver.
     */
    HeadResultReceiver headResultReceiver = new HeadResultReceiver();//修改个人头像
    MsgNoteReceiver noteReceiver = new MsgNoteReceiver();//接收消息通知

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached to the container by the
        // fragment system, not by this call.
        view = inflater.inflate(R.layout.fragment_mine, container, false);

        // Views are bound before the receivers are registered, because both receivers write to
        // img_usehead, tv_my_usename or msg_point as soon as a broadcast arrives.
        initView();
        RegisterHeadResultReceiver();
        RegisterNoteReceiver();


        resource_uri = PrefUtils.getString(Constants.HEAD, "", getActivity());
        // The full URL is the RESOURCE_URL prefix plus the path with no separator added, so prefix
        // P and path H give exactly P followed by H.
        String fullImgUrl = PrefUtils.getString(Constants.RESOURCE_URL, "", getActivity()) + resource_uri;
        img_usehead.setImageURI(fullImgUrl);
        return view;
    }

    /**
     * Registered on the host activity, so the unregister in onDestroy must go through the same
     * activity.
     */
    private void RegisterHeadResultReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.HEAD_RESULT);
        getActivity().registerReceiver(headResultReceiver, intentFilter);
    }

    private void RegisterNoteReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.MSG_NOTE_RECEIVER);
        getActivity().registerReceiver(noteReceiver, intentFilter);
    }

    /**
     * Releases both receivers; Android's unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered, so this depends on onCreateView having registered both.
     */
    private void relaseRegisterHeadResultReceiver() {
        getActivity().unregisterReceiver(headResultReceiver);
        getActivity().unregisterReceiver(noteReceiver);
    }

    public void onDestroy() {
        super.onDestroy();
        relaseRegisterHeadResultReceiver();
    }

    /**
     * Shows the nickname when one is stored and otherwise falls back to the mobile number; for
     * example, an empty nickname with a stored mobile displays the mobile.
     */
    private void initView() {
        String nick_name = PrefUtils.getString(Constants.NICK_NAME, "",
                getActivity());

        tv_my_usename = (TextView) view.findViewById(R.id.tv_my_usename);
        String mobile = PrefUtils.getString(Constants.MOBILE, "", getActivity());
        if (nick_name.equals("")) {
            tv_my_usename.setText(mobile);
        } else {
            tv_my_usename.setText(nick_name);

        }

        img_usehead = (SimpleDraweeView) view.findViewById(R.id.img_usehead);
        img_usehead.setOnClickListener(this);
        lin_course = (LinearLayout) view.findViewById(R.id.lin_course);
        lin_course.setOnClickListener(this);
        lin_collection = (LinearLayout) view.findViewById(R.id.lin_collection);
        lin_collection.setOnClickListener(this);
        lin_order = (LinearLayout) view.findViewById(R.id.lin_order);
        lin_order.setOnClickListener(this);
        lin_shoppingcart = (LinearLayout) view
                .findViewById(R.id.lin_shoppingcart);
        lin_shoppingcart.setOnClickListener(this);
        lin_want_study = (LinearLayout) view.findViewById(R.id.lin_want_study);
        lin_want_study.setOnClickListener(this);
        lin_focus = (LinearLayout) view.findViewById(R.id.lin_focus);
        lin_focus.setOnClickListener(this);
        lin_goshopping = (LinearLayout) view.findViewById(R.id.lin_goshopping);
        lin_goshopping.setOnClickListener(this);
        lin_jion = (LinearLayout) view.findViewById(R.id.lin_jion);
        lin_jion.setOnClickListener(this);
        //我的作品
        lin_myworks = (LinearLayout) view.findViewById(R.id.lin_myworks);
        lin_myworks.setOnClickListener(this);

        lin_feedback = (LinearLayout) view.findViewById(R.id.lin_feedback);
        lin_feedback.setOnClickListener(this);
        //去课堂
        lin_mycards = (LinearLayout) view.findViewById(R.id.lin_layout_mycards);
        //我的兴趣课程
        lin_select_interest = (LinearLayout) view.findViewById(R.id.lin_select_interest);
        lin_mycards.setOnClickListener(this);
        relativeLayout_top = (RelativeLayout) view.findViewById(R.id.relativeLayout_top);
        lin_setting = (LinearLayout) view.findViewById(R.id.lin_setting);
        lin_setting.setOnClickListener(this);
        lin_select_interest.setOnClickListener(this);
        // The YOUFUTONG preference defaults to 1 when missing, so the cards row and its divider
        // appear only when the stored value is exactly 0; the interest row stays clickable either
        // way.
        if (PrefUtils.getInt(Constants.YOUFUTONG, 1, getActivity()) == 0) {
            //去课堂
            lin_mycards.setVisibility(View.VISIBLE);
            view.findViewById(R.id.view_select_interest).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.view_select_interest).setVisibility(View.GONE);
            lin_mycards.setVisibility(View.GONE);
        }
        rel_msg = (RelativeLayout) view.findViewById(R.id.rel_msg);
        rel_msg.setOnClickListener(this);
        msg_point = (TextView) view.findViewById(R.id.msg_point);
        //动态获取状态栏高度。替代顶标题栏
        StatusBarCompat.setTopViewLayout_tietle(relativeLayout_top, getActivity(), 0);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; most branches just start an activity, while the
        // cards row makes a network request and the message row also clears the dot.
        switch (v.getId()) {
            case R.id.img_usehead:
                intent = new Intent(getActivity(), InformationActivity.class);
                startActivity(intent);
                break;
            //我的所有课程
            case R.id.lin_course:
                intent = new Intent(getActivity(), MyCourseActivity.class);
                // The course list is opened with the extra clickType set to 0.
                intent.putExtra("clickType", 0);
                startActivity(intent);
                break;
            //我的收藏
            case R.id.lin_collection:
                intent = new Intent(getActivity(), MyCollectActivity.class);
                startActivity(intent);
                break;
            //订单
            case R.id.lin_order:
                intent = new Intent(getActivity(), MyOrderActivity.class);
                startActivity(intent);
                break;
            //购物车
            case R.id.lin_shoppingcart:
                intent = new Intent(getActivity(), ShoppingCarActivity.class);
                startActivity(intent);
                break;
            //我的需求
            case R.id.lin_want_study:
                intent = new Intent(getActivity(), MyNeedsActivity.class);
                startActivity(intent);
                break;
            //我的关注
            case R.id.lin_focus:
                intent = new Intent(getActivity(), MyFocusActivity.class);
                startActivity(intent);
                break;
            //商城
            case R.id.lin_goshopping:
                intent = new Intent(getActivity(), EduShoppingActivity.class);
                startActivity(intent);
                break;
            //加入我们
            case R.id.lin_jion:
                intent = new Intent(getActivity(), JionUslHtmlActivity.class);
                startActivity(intent);
                break;
            //我的作品
            case R.id.lin_myworks:
                intent = new Intent(getActivity(), MyWorksActivity.class);
                startActivity(intent);
                break;

            //意见反馈
            case R.id.lin_feedback:
                intent = new Intent(getActivity(), FeedBackActivity.class);
                startActivity(intent);
                break;
            //我的兴趣课程
            case R.id.lin_select_interest:
                intent = new Intent(getActivity(), MyInterestCourseActivity.class);
                startActivity(intent);
                break;
            //去课堂-
            case R.id.lin_layout_mycards:
                // Nothing opens yet; the page is started from onCompleted only after the server
                // replies with code 0.
                getMyCards();
                break;
            case R.id.lin_setting:// 设置

                intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.rel_msg:// 通知详情列表
                intent = new Intent(getActivity(), MessageNoteActivity.class);
                startActivity(intent);
                // Hiding the dot changes only the view; onResume recomputes it from the FLAG
                // preference, so the dot can return on the next resume.
                msg_point.setVisibility(View.GONE);

                break;
        }
    }

    /*
    * 去课堂功能
    * */
    private void getMyCards() {
        // The fragment itself and the action type are handed to the request, and the reply is
        // handled in onCompleted under the GET_MY_CARDS case.
        CommonSend instance = CommonSend.getInstance(getActivity());
        instance.CommonHttpRequest(null, UrlType.API_GET_MYCARDS, null,
                null, this, ActionType.GET_MY_CARDS);


    }

    /**
     * Ignores failed or late replies, then parses the text into a BasicBean and branches on its
     * code: 0 runs the per-action success case, 4201 and 4105 offer re-login through alterDialog,
     * 4041 and 4040 use CommonTools' account dialog, and any other code is dropped without
     * feedback.
     */
    public void onCompleted(String text, boolean isSuccess, ActionType type) {

        if (!isSuccess) {
            return;
        }
        // A reply that arrives after the screen was left finds the fragment detached.
        if (getActivity() == null) {
            return;
        }
        BasicBean bean = (BasicBean) GsonUtil.convertJson2Object(text, BasicBean.class,
                65537);
        // This runs before the code check, so a non-null token is saved even when the reply
        // carries an error code.
        String token = bean.getAccessToken();
        if (token != null) {
            PrefUtils.putString(Constants.TOKEN, token, getActivity());
        }

        if (bean.getCode() == 0) {
            switch (type) {

                case GET_MY_CARDS:

                    intent = new Intent(getActivity(), MyCardsActivity.class);
                    // For this action the bean's message holds the cards page address, passed on
                    // under Constants.MY_CARD_URL.
                    String data = bean.getMessage();
                    intent.putExtra(Constants.MY_CARD_URL, data);
                    startActivity(intent);
                    break;

                default:
                    break;

            }
        } else if (bean.getCode() == 4201) {// 您的账号已在其他设备上登录
            String tip = getString(R.string.login_in_another);
            // Showing a dialog on a finishing activity would use a window that is going away, so
            // the dialog is skipped in that case.
            if (!getActivity().isFinishing()) {
                alterDialog(tip);
            }
        } else if (bean.getCode() == 4105) {// 未登陆
            String tip = getString(R.string.no_login);
            if (!getActivity().isFinishing()) {
                alterDialog(tip);
            }

        } else if (bean.getCode() == 4041) {// 您的账户已经被拉黑
            String tip = getString(R.string.err_4041);
            if (!getActivity().isFinishing()) {
                CommonTools.accountNotAvaiableDialog(getActivity(), tip);
            }
        } else if (bean.getCode() == 4040) { //您的账户已经被停用
            String tip = getString(R.string.err_4040);
            if (!getActivity().isFinishing()) {
                CommonTools.accountNotAvaiableDialog(getActivity(), tip);
            }
        }

    }

    /**
     * 弹出提示对话框
     *
     * @param content
     */

    private void alterDialog(String content) {
        // The dialog cannot be dismissed by back or outside taps, so the user must pick re-login
        // or cancel; re-login broadcasts an action, opens LoginActivity and finishes the host
        // activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage(content);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // The action string must match the filter of whichever receiver listens for it, or
                // the broadcast reaches no one.
                intent.setAction("MainActivity");
                getActivity().sendBroadcast(intent);
                Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent2);
                dialog.dismiss();
                // The login screen is started before the host finishes, so it replaces the closing
                // activity instead of leaving the task empty.
                getActivity().finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Reapplies the same avatar URL and nickname-or-mobile rules as onCreateView and initView,
     * reading only preferences; the sender of HEAD_RESULT must therefore save the new values
     * before broadcasting.
     */
    private class HeadResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            resource_uri = PrefUtils.getString(Constants.HEAD, "",
                    getActivity());
            String fullImgUrl = PrefUtils.getString(Constants.RESOURCE_URL, "", getActivity()) + resource_uri;
            img_usehead.setImageURI(fullImgUrl);
            String nick_name = PrefUtils.getString(Constants.NICK_NAME, "",
                    getActivity());
            String mobile = PrefUtils.getString(Constants.MOBILE, "", getActivity());
            if (nick_name.equals("")) {
                tv_my_usename.setText(mobile);
            } else {
                tv_my_usename.setText(nick_name);

            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so the analytics library
        // pairs the start with the end.
        MobclickAgent.onPageStart("MineFragmentScreen"); // 统计页面
        PrefUtils.getString(Constants.FLAG, "", getActivity());
        // The dot is visible only when FLAG equals Constants.MY_NOTE; a missing flag reads as ""
        // and hides it.
        if (PrefUtils.getString(Constants.FLAG, "", getActivity()).equals(Constants.MY_NOTE)) {
            msg_point.setVisibility(View.VISIBLE);
        } else {
            msg_point.setVisibility(View.GONE);
        }
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineFragmentScreen");
    }

    /**
     * Shows the dot on every MSG_NOTE_RECEIVER broadcast without checking or writing FLAG, so
     * after the next resume visibility again follows the stored preference.
     */
    private class MsgNoteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            msg_point.setVisibility(View.VISIBLE);
        }
    }
}
