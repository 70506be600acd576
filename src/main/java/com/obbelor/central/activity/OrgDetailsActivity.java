/*
 * Shows one organization's detail page: a header with name, introduction, score, logo and a follow
 * toggle, above four tabs whose content fragments are swapped inside R.id.frame_content. Tab
 * clicks go through setTabSelection, which hides every fragment, recolors the labels, moves a
 * quarter-screen highlight line and records the chosen index in preferences. The header is filled
 * when onSetOrgCallback is invoked, which also caches the name, logo URL and follow state that
 * sharing and the follow button later read. Follow and share-report requests go out through
 * CommonSend with this activity as the callback, and onCompleted routes each reply by its response
 * code and ActionType.
 */
package com.obbelor.central.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.centra.pullableview.PullToRefreshLayout;
import com.obbelor.centra.pullableview.PullableScrollView;
import com.obbelor.central.R;
import com.obbelor.central.back.CallBack;
import com.obbelor.central.entity.CodeBean;
import com.obbelor.central.entity.CourseDetail;
import com.obbelor.central.fragment.ClassFragment;
import com.obbelor.central.fragment.DynamicFragment;
import com.obbelor.central.fragment.SchoolIntroduceFragment;
import com.obbelor.central.fragment.TeacherFragment;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.shareDailogUtils.ShareQQUitls;
import com.obbelor.central.shareDailogUtils.ShareWxUitls;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.ImageUrlUtils;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ScannerUtils;
import com.obbelor.central.utils.StatusBarCompat;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * Acts as its own click listener for the header, the tab containers and the share dialog buttons,
 * so every click is dispatched by view id in one onClick method.
 */
public class OrgDetailsActivity extends FragmentActivity implements View.OnClickListener, CallBack {
    /**
     * Holds the QR image decoded in codeDialog so the save button's listener can write it out; it
     * is replaced each time that dialog opens.
     */
    private Bitmap bitmap;
    private PullableScrollView fatherScrollView;
    private Button bt_wechat;
    private Button bt_friends;
    private Button bt_qq;
    private Button bt_space;
    private TextView textView_cancel;
    private LinearLayout lin_code;
    private LinearLayout lin_link;
    private PullToRefreshLayout pull_refresh_lay;
    private TextView tvOrgName;
    private TextView tv_org_introduce;
    /**
     * 机构logo
     */
    private SimpleDraweeView img_org_logo;

    private TextView tv_org_score;
    private ImageView img_focus;
    private ImageView img_cr_share;
    private RelativeLayout rel_school;
    private RelativeLayout rel_teacher;
    private RelativeLayout rel_class;
    private RelativeLayout rel_dynamic;
    private TextView tv_school;
    private TextView tv_teacher;
    private TextView tv_class;
    private TextView tv_dynamic;
    private TextView state_tv;
    private RelativeLayout head_view;
    private FragmentManager fragmentManager;
    private SchoolIntroduceFragment schoolIntroduceFragment;
    private TeacherFragment teacherFragment;
    private ClassFragment classFragment;
    private DynamicFragment dynamicFragment;
    private RelativeLayout rel_goback;

    //高亮显示线
    private View view_1;
    private View view_2;
    private View view_3;
    private View view_4;
    /**
     * Layout params of the four highlight lines, fetched once in initview and changed in place;
     * each tab gives its line a quarter of the screen width and a left margin equal to its slot's
     * offset.
     */
    private RelativeLayout.LayoutParams layoutParams1, layoutParams2, layoutParams3, layoutParams4;
    /**
     * Screen width in pixels from the default display, read once in onCreate and used only to size
     * and place the tab highlight lines.
     */
    private int width;

    /**
     * The most recently opened share dialog; the share and cancel cases in onClick cancel it,
     * which works because those buttons only exist once shareDialog has assigned this field.
     */
    private Dialog dialog;
    /**
     * Follow state: 1 shows the cancel-follow icon, any other value shows the follow icon. It is
     * set in onSetOrgCallback and flipped in onCompleted after each successful follow request.
     */
    private int focusState;
    /**
     * Share link prefix reread from preferences every time shareDialog opens; onClick appends
     * "type=2&id=" and the org id, so orgId 12 yields prefix + "type=2&id=12".
     */
    private String shareurl_prefix;
    /**
     * Organization id read from preferences at creation; an absent key yields an empty id. It is
     * sent as org_id in follow requests and as course_id in share reports.
     */
    private String orgId;
    /**
     * Logo URL shown in the header and reused as the image for every share target.
     */
    private String img_url;
    private String orgName;
    /**
     * Share helpers built in onCreate around this activity; only the QQ helper is given a
     * ShareListener, which turns share results into toasts.
     */
    ShareQQUitls shareQQUitls;
    ShareWxUitls shareWxUitls;

    /**
     * Order matters: width and fragmentManager must be set before initview, because initview calls
     * setTabSelection(0), which divides width for the highlight line and begins a transaction on
     * fragmentManager.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_details);
        WindowManager wm = (WindowManager) this.getSystemService(this.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();

        orgId = PrefUtils.getString(Constants.ORG_ID,"", OrgDetailsActivity.this);
        shareWxUitls = new ShareWxUitls(this, this);
        shareQQUitls = new ShareQQUitls(this, this, new ShareListener());

        fragmentManager = getSupportFragmentManager();

        initview();
        StatusBarCompat.setTopViewLayout(this);
        StatusBarCompat.setStatusBarColor(this);
    }


    /**
     * Binds the header views, the four tab containers and the highlight lines, registers this
     * activity for their clicks, and opens tab 0. pull_refresh_lay and fatherScrollView are looked
     * up before setTabSelection(0) because that method calls into both of them.
     */
    private void initview() {
        head_view = (RelativeLayout) findViewById(R.id.head_view);
        head_view.setBackgroundColor(getResources().getColor(R.color.commonBgcolor));
        state_tv = (TextView) findViewById(R.id.state_tv);
        state_tv.setTextColor(getResources().getColor(R.color.white));
        tvOrgName = (TextView) findViewById(R.id.text_org_name);
        tv_org_introduce = (TextView) findViewById(R.id.text_org_introduce);
        img_org_logo = (SimpleDraweeView) findViewById(R.id.img_org_head);
        img_focus = (ImageView) findViewById(R.id.img_focus);
        img_focus.setOnClickListener(this);
        tv_org_score = (TextView) findViewById(R.id.text_org_score);
        tv_org_score.setVisibility(View.VISIBLE);
        //四个模块
        rel_school = (RelativeLayout) findViewById(R.id.rel_layout_school);
        rel_school.setOnClickListener(this);
        rel_teacher = (RelativeLayout) findViewById(R.id.rel_layout_teacher);
        rel_teacher.setOnClickListener(this);
        rel_class = (RelativeLayout) findViewById(R.id.rel_layout_class);
        rel_class.setOnClickListener(this);
        rel_dynamic = (RelativeLayout) findViewById(R.id.rel_layout_dynamic);
        rel_dynamic.setOnClickListener(this);

        tv_school = (TextView) findViewById(R.id.text_school_info);
        tv_teacher = (TextView) findViewById(R.id.text_teacher_count);
        tv_class = (TextView) findViewById(R.id.text_class_count);
        tv_dynamic = (TextView) findViewById(R.id.text_dynamic);
        rel_goback = (RelativeLayout) findViewById(R.id.rel_goback);
        rel_goback.setOnClickListener(this);
        view_1 = (View) findViewById(R.id.view1);
        view_2 = (View) findViewById(R.id.view2);
        view_3 = (View) findViewById(R.id.view3);
        view_4 = (View) findViewById(R.id.view4);

        img_cr_share = (ImageView) findViewById(R.id.img_cr_share);
        img_cr_share.setOnClickListener(this);

        layoutParams1 = (RelativeLayout.LayoutParams) view_1.getLayoutParams();
        layoutParams2 = (RelativeLayout.LayoutParams) view_2.getLayoutParams();
        layoutParams3 = (RelativeLayout.LayoutParams) view_3.getLayoutParams();
        layoutParams4 = (RelativeLayout.LayoutParams) view_4.getLayoutParams();
        // The first line is sized to a quarter of the screen with no margin, matching tab 0 at the
        // left edge; a 1080 px screen gives a 270 px line.
        layoutParams1.width = width / 4;
        view_1.setLayoutParams(layoutParams1);
        view_1.setVisibility(View.VISIBLE);
        view_2.setVisibility(View.GONE);
        view_3.setVisibility(View.GONE);
        view_4.setVisibility(View.GONE);
        pull_refresh_lay = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        fatherScrollView = (PullableScrollView) findViewById(R.id.scroll_1);
        setTabSelection(0);
        fatherScrollView.stopPullDown(false);
        fatherScrollView.stopLoadMore(false);
        // Neither gesture fetches data: each only ends the pull animation 1500 ms later by posting
        // a delayed empty message to a new Handler on the current thread's looper.
        pull_refresh_lay.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        pull_refresh_lay.refreshFinish(0);
                    }

                }.sendEmptyMessageDelayed(0, 1500);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        pull_refresh_lay.loadmoreFinish(0);
                    }

                }.sendEmptyMessageDelayed(0, 1500);
            }

            @Override
            public void onScroll(PullToRefreshLayout pullToRefreshLayout) {

            }
        });

    }



    /**
     * Switches the visible tab for index 0 to 3 and saves the index under FRAGMENT_ORG_INDEX in
     * preferences. All existing fragments are hidden first, then only the chosen one is added or
     * shown, and everything is applied by a single commit at the end. An index outside 0 to 3
     * leaves every fragment hidden and the label colors and lines as they were, though the teacher
     * and dynamic fragments are still removed.
     */
    private void setTabSelection(int index) {
        // 每次选中之前先清楚掉上次的选中状态
        clearSelection();
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        System.out.println("index == " + index);
        PrefUtils.putInt(Constants.FRAGMENT_ORG_INDEX,index,OrgDetailsActivity.this);
        fatherScrollView.stopPullDown(false);
        fatherScrollView.stopLoadMore(false);
        // The old teacher and dynamic fragments are removed and these two fields cleared, so tabs
        // 1 and 3 always add a new fragment instance, while tabs 0 and 2 reuse theirs.
        if (teacherFragment != null) {
            transaction.remove(teacherFragment);
        }
        if (dynamicFragment != null) {
            transaction.remove(dynamicFragment);
        }
        teacherFragment = null;
        dynamicFragment = null;

        switch (index) {
            case 0:
                //绑定选中后的字体颜色
                pull_refresh_lay.scrollTo(0,0);
                tv_school.setTextColor(getResources().getColor(R.color.commonBgcolor));
                tv_teacher.setTextColor(getResources().getColor(R.color.black_80));
                tv_class.setTextColor(getResources().getColor(R.color.black_80));
                tv_dynamic.setTextColor(getResources().getColor(R.color.black_80));
                if (schoolIntroduceFragment == null) {
                    // 如果schoolIntroduceFragment为空，则创建一个并添加到界面上
                    schoolIntroduceFragment = new SchoolIntroduceFragment();
                    transaction.add(R.id.frame_content, schoolIntroduceFragment);
                } else {
                    // 如果schoolIntroduceFragment不为空，则直接将它显示出来
                    transaction.show(schoolIntroduceFragment);
                }
                //改变view的位置
                layoutParams1.width = width / 4;
                view_1.setLayoutParams(layoutParams1);
                view_1.setVisibility(View.VISIBLE);
                view_2.setVisibility(View.GONE);
                view_3.setVisibility(View.GONE);
                view_4.setVisibility(View.GONE);
                break;
            case 1:
                pull_refresh_lay.scrollTo(0,0);
                tv_teacher.setTextColor(getResources().getColor(R.color.commonBgcolor));
                tv_school.setTextColor(getResources().getColor(R.color.black_80));
                tv_class.setTextColor(getResources().getColor(R.color.black_80));
                tv_dynamic.setTextColor(getResources().getColor(R.color.black_80));
                if (teacherFragment == null) {
                    // 如果teacherFragment为空，则创建一个并添加到界面上
                    teacherFragment = new TeacherFragment();
                    transaction.add(R.id.frame_content, teacherFragment);
                } else {
                    // 如果teacherFragment不为空，则直接将它显示出来
                    transaction.show(teacherFragment);
                }
                //改变view的位置
                layoutParams2.width = width / 4;
                // The tab 1 line starts one quarter across: a 1080 px screen gives width 270 and
                // leftMargin 270.
                layoutParams2.leftMargin = width / 4;
                view_2.setLayoutParams(layoutParams2);
                view_1.setVisibility(View.GONE);
                view_2.setVisibility(View.VISIBLE);
                view_3.setVisibility(View.GONE);
                view_4.setVisibility(View.GONE);
                break;
            case 2:
                pull_refresh_lay.scrollTo(0,0);
                tv_class.setTextColor(getResources().getColor(R.color.commonBgcolor));
                tv_school.setTextColor(getResources().getColor(R.color.black_80));
                tv_teacher.setTextColor(getResources().getColor(R.color.black_80));
                tv_dynamic.setTextColor(getResources().getColor(R.color.black_80));
                if (classFragment == null) {
                    // 如果classFragment为空，则创建一个并添加到界面上
                    classFragment = new ClassFragment();
                    transaction.add(R.id.frame_content, classFragment);
                } else {
                    // 如果classFragment不为空，则直接将它显示出来
                    transaction.show(classFragment);
                }
                //改变view的位置
                layoutParams3.width = width / 4;
                // The tab 2 line starts halfway across: a 1080 px screen gives leftMargin 540.
                layoutParams3.leftMargin = width / 2;
                view_3.setLayoutParams(layoutParams3);
                view_1.setVisibility(View.GONE);
                view_2.setVisibility(View.GONE);
                view_3.setVisibility(View.VISIBLE);
                view_4.setVisibility(View.GONE);
                break;
            case 3:
                pull_refresh_lay.scrollTo(0,0);
                tv_dynamic.setTextColor(getResources().getColor(R.color.commonBgcolor));
                tv_school.setTextColor(getResources().getColor(R.color.black_80));
                tv_teacher.setTextColor(getResources().getColor(R.color.black_80));
                tv_class.setTextColor(getResources().getColor(R.color.black_80));
                if (dynamicFragment == null) {
                    // 如果dynamicFragment为空，则创建一个并添加到界面上
                    dynamicFragment = new DynamicFragment();
                    transaction.add(R.id.frame_content, dynamicFragment);
                } else {
                    // 如果dynamicFragment不为空，则直接将它显示出来
                    transaction.show(dynamicFragment);
                }
                //改变view的位置
                layoutParams4.width = width / 4;
                // Division happens before the multiply, so a 1081 px screen gives 270 * 3 = 810,
                // keeping this line flush with the 270 px quarters used by the other tabs.
                layoutParams4.leftMargin = width / 4 * 3;
                view_4.setLayoutParams(layoutParams4);
                view_1.setVisibility(View.GONE);
                view_2.setVisibility(View.GONE);
                view_3.setVisibility(View.GONE);
                view_4.setVisibility(View.VISIBLE);
                break;
        }
        // One commit applies the hides, removals and the add or show together; commit schedules
        // the change on the main thread rather than running it immediately.
        transaction.commit();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (schoolIntroduceFragment != null) {
            transaction.hide(schoolIntroduceFragment);
        }
        if (teacherFragment != null) {
            transaction.hide(teacherFragment);
        }
        if (classFragment != null) {
            transaction.hide(classFragment);
        }
        if (dynamicFragment != null) {
            transaction.hide(dynamicFragment);
        }
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
           rel_school.setBackgroundColor(Color.WHITE);
            rel_teacher.setBackgroundColor(Color.WHITE);
            rel_class.setBackgroundColor(Color.WHITE);
            rel_dynamic.setBackgroundColor(Color.WHITE);


    }

    @Override
    public void onClick(View v) {
        String shareurl = shareurl_prefix + "type=2&id=" + orgId;
        String content = orgName + "在课后三点半开课啦。小伙伴们快来学!";

        switch (v.getId()) {
            case R.id.img_cr_share://机构分享
                // These preferences are written before the dialog opens, so they already name this
                // organization even if the user then cancels.
                PrefUtils.putInt(Constants.ShareType, 105, OrgDetailsActivity.this);
                PrefUtils.putString(Constants.COURSE_ID, orgId, OrgDetailsActivity.this);
                shareDialog();
                break;
            case R.id.img_focus:
                System.out.println("点击前 focusState = " + focusState);
                // The current state is sent as the request type: 0 when focusState is 0, 1 for any
                // other value. The local state and icon change only later, when onCompleted sees a
                // success reply.
                if (focusState == 0) {
                    focusOnOrg(0);
                } else {
                    focusOnOrg(1);
                }
                break;
            case R.id.bt_friends:
                // The first argument picks the WeChat target, 1 for bt_friends and 0 for
                // bt_wechat; the share dialog is cancelled right after the hand-off.
                shareWxUitls.wechatShare(1, img_url, shareurl, orgName, content);
                dialog.cancel();
                break;
            case R.id.bt_wechat:
                shareWxUitls.wechatShare(0, img_url, shareurl, orgName, content);
                dialog.cancel();
                break;
            case R.id.bt_qq:
                shareQQUitls.shareToQQ(shareurl, img_url, orgName, content);
                dialog.cancel();
                break;
            case R.id.bt_space:
                shareQQUitls.shareToQzone(shareurl, img_url, orgName, content);
                dialog.cancel();
                break;
            case R.id.textView_cancel:
                dialog.cancel();
                break;
            case R.id.lin_code:
                // Opens the QR dialog on top of the share dialog, which stays open underneath.
                codeDialog();
                break;

            case R.id.rel_goback:
                finish();
                break;

            case R.id.rel_layout_school:
                setTabSelection(0);
                break;
            case R.id.rel_layout_teacher:
                setTabSelection(1);
                break;
            case R.id.rel_layout_class:
                setTabSelection(2);
                break;
            case R.id.rel_layout_dynamic:
                setTabSelection(3);
                break;

            default:
                break;
        }
    }

    /**
     * Skipping super means the fragment manager's state is not saved, so a recreated activity
     * restores no fragments and setTabSelection(0) adds fresh ones, instead of restored fragments
     * sitting beside new ones whose fields start out null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不调用父类，不保存实例状态
    }

    /**
     * 机构详情回调
     *
     * @param orgName
     * @param orgScore
     * @param orgIntroduct
     * @param orgLogo
     * @param focusState
     */
    @Override
    public void onSetOrgCallback(String orgName, double orgScore, String orgIntroduct, String orgLogo,int focusState) {
        tvOrgName.setText(orgName);
        this.orgName = orgName;
        tv_org_introduce.setText(orgIntroduct);
        tv_org_score.setText(orgScore + "");
        Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.border_org);
        int currentApiVersion = Build.VERSION.SDK_INT;
        // View.setBackground only exists from API 16, so older devices keep the score view's
        // default background.
        if (currentApiVersion >= 16) {
            tv_org_score.setBackground(drawable);
        }
        String url1 = PrefUtils.getString(Constants.RESOURCE_URL,"",OrgDetailsActivity.this);
        if (orgLogo.equals("")) {
            img_url = "drawable://" + R.drawable.moren_logo;
        } else {
            img_url = url1 + ImageUrlUtils.picCut(orgLogo, img_org_logo.getWidth(), img_org_logo.getHeight());
        }

        img_org_logo.setImageURI(img_url);

        // The stored state decides both the icon set here and the request type sent on the next
        // tap of the follow button.
        this.focusState = focusState;
        System.out.println("开始 focusState = " + this.focusState);
        if (this.focusState == 1){
            img_focus.setImageResource(R.drawable.quxiaoguanzhu);
        }else {
            img_focus.setImageResource(R.drawable.guanzhu);
        }

    }

    /**
     * Builds a fresh centered dialog on every share tap and keeps it in the dialog field. Its
     * buttons are looked up in the inflated layout after show() and all routed to this activity's
     * onClick. Touching outside the dialog closes it.
     */
    private void shareDialog() {
        shareurl_prefix = PrefUtils.getString(Constants.SHARE_URL,"",OrgDetailsActivity.this);
        dialog = new Dialog(OrgDetailsActivity.this, R.style.dialog);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.share_popuwindow_layout, null);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);   //设置点击Dialog外部任意区域关闭Dialog
        dialog.show();
        bt_friends = (Button) layout.findViewById(R.id.bt_friends);//分享到微信朋友圈
        bt_friends.setOnClickListener(this);
        bt_wechat = (Button) layout.findViewById(R.id.bt_wechat);
        bt_wechat.setOnClickListener(this);
        bt_qq = (Button) layout.findViewById(R.id.bt_qq);
        bt_qq.setOnClickListener(this);
        bt_space = (Button) layout.findViewById(R.id.bt_space);
        bt_space.setOnClickListener(this);
        lin_link = (LinearLayout) layout.findViewById(R.id.lin_link);
        lin_link.setOnClickListener(this);
        lin_code = (LinearLayout) layout.findViewById(R.id.lin_code);
        lin_code.setOnClickListener(this);
        textView_cancel = (TextView) layout.findViewById(R.id.textView_cancel);
        textView_cancel.setOnClickListener(this);
    }

    /**
     * Shows the QR dialog through a local Dialog, so the dialog field still refers to the share
     * dialog and the share buttons keep cancelling that one. The QR bitmap is decoded from a
     * bundled resource on each open and kept in the bitmap field for the save button.
     */
    private void codeDialog() {
        Dialog dialog = new Dialog(OrgDetailsActivity.this, R.style.dialog);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.code_diglog_layout, null);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);   //设置点击Dialog外部任意区域关闭Dialog
        dialog.show();
        Button btn_save = (Button) layout.findViewById(R.id.btn_save);
        // 二维码图片
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.erweima);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存二维码图片到相册
                ScannerUtils.saveImageToGallery(OrgDetailsActivity.this, bitmap, ScannerUtils.ScannerType.RECEIVER);
                Toast.makeText(OrgDetailsActivity.this, "图片已保存至相册中", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * QQ分享回调
     */
    private class ShareListener implements IUiListener {
        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete(Object response) {
            Toast.makeText(OrgDetailsActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(OrgDetailsActivity.this, "分享出错", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, new ShareListener());
        ShareReport();
    }

    @Override
    public void onUrlCallback(String courseTitle, String courseTime, String imgUrl) {

    }

    @Override
    public void onJumpCallback(int i) {

    }

    @Override
    public void onRedCallback(int i) {

    }

    /**
     * 上报分享记录
     */
    private void ShareReport() {
        String shareTime = String.valueOf(System.currentTimeMillis()/1000);
        Map map = new HashMap();
        map.put("course_id", orgId);
        map.put("share_time", shareTime);
        try {
            StringEntity params = new StringEntity(GsonUtil.convertObject2Json(map), "utf-8");
            CommonSend.getInstance(OrgDetailsActivity.this).CommonHttpRequest(params, UrlType.API_USERSHARE, null, null, this, ActionType.ORG_SHARE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关注机构
     *
     * @param type
     */
    public void focusOnOrg(int type) {
        Map map = new HashMap();
        System.out.println("focusOnOrg orgId = " + orgId);
        System.out.println("focusOnOrg focusType = " + type);

        map.put("org_id", orgId);
        map.put("type", type);
        try {
            StringEntity params = new StringEntity(GsonUtil.convertObject2Json(map), "utf-8");
            CommonSend.getInstance(OrgDetailsActivity.this).CommonHttpRequest(params, UrlType.API_AddFollowOrg, null, null, this, ActionType.FOCUSON_ORG);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCompleted(String result, boolean isResult, ActionType actionType) {
        if (!isResult) {
            return;
        }
        CodeBean codeBean;

            // The third argument is passed to GsonUtil unchanged; the parsed bean supplies both
            // the token and the code checked below.
            codeBean = (CodeBean) GsonUtil.convertJson2Object(result,CodeBean.class,65537);
        if (codeBean.getAccessToken() != null) {
            PrefUtils.putString(Constants.TOKEN,codeBean.getAccessToken(), OrgDetailsActivity.this);
        }

        if (codeBean.getCode() == 0) {
            switch (actionType) {
                case FOCUSON_ORG:
                    System.out.println("关注 result = " + result);
                    System.out.println("点击后 focusState = " + focusState);
                    // The toggle follows the local focusState, not the reply body: state 1 becomes
                    // 0 with the follow icon, and any other value becomes 1 with the cancel-follow
                    // icon.
                    if (focusState == 1){
                        img_focus.setImageResource(R.drawable.guanzhu);
                        CommonTools.showShortToast(OrgDetailsActivity.this, "已取消关注");
                        focusState = 0;
                    }else {
                        img_focus.setImageResource(R.drawable.quxiaoguanzhu);
                        CommonTools.showShortToast(OrgDetailsActivity.this, "关注成功");
                        focusState = 1;
                    }
                    break;
                case ORG_SHARE:
                    System.out.println("分享成功");
                    break;
            }
        } else if (codeBean.getCode()==4201){
            String error_msg = getString(R.string.login_in_another);
            // A dialog cannot attach its window to a finishing activity, so each error dialog is
            // skipped once the page is closing.
            if (!this.isFinishing()){
                alterDialog(error_msg);
            }
        }else if (codeBean.getCode()==4105){
            String error_msg = getString(R.string.no_login);
            if (!this.isFinishing()){
                alterDialog(error_msg);
            }
        }else if (codeBean.getCode()==4041){
            String error_msg = getString(R.string.err_4041);
            if (!this.isFinishing()){
                CommonTools.accountNotAvaiableDialog(this, error_msg);
            }
        }else if (codeBean.getCode()==4040){
            String error_msg = getString(R.string.err_4040);
            if (!this.isFinishing()){
                CommonTools.accountNotAvaiableDialog(this, error_msg);
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the back key cannot dismiss it. Confirm broadcasts the
     * action "MainActivity", opens LoginActivity and finishes this page; cancel only dismisses the
     * dialog and keeps the page open.
     */
    private void alterDialog(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("MainActivity");
                sendBroadcast(intent);

                Intent i = new Intent(OrgDetailsActivity.this, LoginActivity.class);
                startActivity(i);
                dialog.dismiss();
                OrgDetailsActivity.this.finish();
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


    /**
     * Pager adapter that serves fragments from the given list by position. getCount follows the
     * list size, so the list must not change without notifying the adapter.
     */
    class MechanismAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> list;

        public MechanismAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Not a PagerAdapter override; it returns the passed view unchanged.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            return convertView;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBottomCallback(CourseDetail mCourseDetail) {

    }
}
