/*
 * Shows the detail screen for one activity, identified by the actId intent extra. onCreate wires
 * the views and requests the detail. onCompleted parses each server reply and, for the detail,
 * posts REQUEST_CODE_001 so that initData fills prices, time ranges, age groups, address,
 * organizer and feedback, then loads the introduction page into the WebView. When that page
 * finishes, MyWebViewClient asks it for its height, and JsToJava uses the height to pick the
 * collapsed or expanded WebView size. setWebViewHeight builds the shared lp and posts
 * REQUEST_CODE_002 so that the handler applies it. Collect, share and enroll actions read the
 * parsed bean and isCollect, and QQ share results come back through ShareListener, which reports
 * the share count.
 */
package com.obbelor.central.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tedcoder.wkvideoplayer.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.centra.pullableview.PullToRefreshLayout;
import com.obbelor.centra.pullableview.PullableScrollView;
import com.obbelor.centra.view.MoveImageView;
import com.obbelor.central.R;
import com.obbelor.central.adapter.ActFeedbackAdapter;
import com.obbelor.central.entity.ActivityDetailBean;
import com.obbelor.central.entity.BasicBean;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.shareDailogUtils.ShareQQUitls;
import com.obbelor.central.shareDailogUtils.ShareWxUitls;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.DateUtils;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.NetWorkHelper;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.StatusBarCompat;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 活动详情
 */

public class ActivityDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout btn_back, rel_layout_org, rel_top;
    private PullToRefreshLayout refresh_view_act_detail;
    private MoveImageView btn_enroll;
    private RelativeLayout btn_collect;
    private RelativeLayout btn_share;
    private TextView text_activity_name, tv_act_age, text_org_name,
            text_comment, txt_act_time, text_act_price, text_org_address,
            tv_act_address, text_org_score, tv_note;
    private SimpleDraweeView image_act_img, image_org_head;
    private WebView webView_introduce;
    private ListView act_comment_list;
    private ActFeedbackAdapter actFeedbackAdapter;
    private TextView textView_cancel;
    private LinearLayout linear_comment_more, lin_link, lin_code;
    private RelativeLayout rel_check_more;
    /**
     * Rebuilt on each setWebViewHeight call and applied to the WebView only when the handler
     * processes REQUEST_CODE_002, so the most recently built value is the one that takes effect.
     */
    private RelativeLayout.LayoutParams lp;
    /**
     * actId is sent in every detail, collect and share-count request; web_introduceUrl is
     * assembled in initData from the detail's url_address plus "?id=" and its act_id.
     */
    private String actId, web_introduceUrl;

    private Dialog dialog;
    private Button bt_wechat, bt_friends, bt_qq, bt_space;// 分享到微信好友，朋友圈，qq好友，qq空间
    private PullableScrollView main_scrollview;

    /**
     * Stays null until the first successful detail reply; every onClick case that reads it, and
     * the isEnroll call, run against whatever detail was parsed last.
     */
    private ActivityDetailBean bean;
    /**
     * collectType is 0 when the next collect request adds the activity and 1 when it removes it,
     * and onCompleted reads it to decide which toast and icon to show; webViewHeight is both the
     * collapsed height in pixels and the threshold that the page-reported height is compared with.
     */
    private int collectType, webViewHeight = 600;
    private final int REQUEST_CODE_001 = 1, REQUEST_CODE_002 = 2;
    /**
     * Mirrors the collect icon and is only changed from initData or after a successful collect
     * reply, never optimistically on click.
     */
    boolean isCollect = false;
    /**
     * isCheckExpand tracks the "查看更多"/"收起" toggle; isShowCheck is set from the JavaScript bridge
     * and decides whether that toggle is visible at all.
     */
    boolean isCheckExpand = false, isShowCheck = false;
    /**
     * resourcePrefix is prepended to relative image paths from the server; share_url stays empty
     * until a detail reply carries one.
     */
    private String resourcePrefix, share_url = "", shareDes = "";
    /**
     * Holds one "start-end" string per time slot and is cleared at the start of every initData so
     * that a refresh does not append duplicates.
     */
    private List<String> actDateList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_detail_info);
        // The extra is read once; pull-to-refresh and returning from the comment screen reuse the
        // same id.
        actId = getIntent().getStringExtra("actId");
        initView();
        // Requested only after initView, because the reply path ends in initData, which writes
        // into the views found there.
        getActDetail();
    }

    private void initView() {
        // Read once per screen; every image URL built later is this prefix plus the server's
        // relative path.
        resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", this);
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        text_activity_name = (TextView) findViewById(R.id.text_activity_name);

        tv_note = (TextView) findViewById(R.id.tv_note);

        rel_layout_org = (RelativeLayout) findViewById(R.id.rel_layout_org);// 机构跳转
        tv_act_age = (TextView) findViewById(R.id.tv_act_age);
        image_org_head = (SimpleDraweeView) findViewById(R.id.image_org_head);
        tv_act_address = (TextView) findViewById(R.id.tv_act_address);
        text_org_name = (TextView) findViewById(R.id.text_org_name);
        text_comment = (TextView) findViewById(R.id.text_comment);

        txt_act_time = (TextView) findViewById(R.id.txt_act_time);// 活动时间
        text_act_price = (TextView) findViewById(R.id.text_act_price);// 活动价格
        text_org_address = (TextView) findViewById(R.id.text_org_address);

        btn_enroll = (MoveImageView) findViewById(R.id.btn_enroll);
        btn_collect = (RelativeLayout) findViewById(R.id.btn_collect);
        btn_share = (RelativeLayout) findViewById(R.id.btn_share);
        image_act_img = (SimpleDraweeView) findViewById(R.id.image_act_img);
        text_org_score = (TextView) findViewById(R.id.text_org_score);

        rel_check_more = (RelativeLayout) findViewById(R.id.rel_check_more);
        webView_introduce = (WebView) findViewById(R.id.web_introduce);// 活动详情介绍
        ImageView imgCheckMore = (ImageView) findViewById(R.id.img_check_down);
        imgCheckMore.setBackgroundResource(R.drawable.icon_drop_down_click);

        linear_comment_more = (LinearLayout) findViewById(R.id.linear_comment_more);// 更多活动评论

        // The ratio is width over height, so an image view 300 pixels wide is laid out 200 pixels
        // tall.
        image_act_img.setAspectRatio(1.5f);

        rel_top = (RelativeLayout) findViewById(R.id.rel_top);
        refresh_view_act_detail = (PullToRefreshLayout) findViewById(
                R.id.refresh_view_act_detail);
        refresh_view_act_detail.setOnRefreshListener(
                new OnPullRefreshListener());
        refresh_view_act_detail.setHideViewListener(new OnHideViewListener());
        main_scrollview = (PullableScrollView) findViewById(
                R.id.act_detail_scrollview);
        main_scrollview.setScrollListener(new ScrollLister());
        act_comment_list = (ListView) findViewById(R.id.act_comment_list);
        actFeedbackAdapter = new ActFeedbackAdapter(this);
        act_comment_list.setAdapter(actFeedbackAdapter);

        btn_enroll.setOnClickListener(this);
        btn_collect.setOnClickListener(this);
        rel_layout_org.setOnClickListener(this);
        linear_comment_more.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        rel_check_more.setOnClickListener(this);
        //禁止上拉加载
        main_scrollview.stopLoadMore(false);
        // Both share helpers are created up front so that share-dialog clicks can use them
        // immediately, and the same ShareListener is later handed to Tencent.onActivityResultData
        // so that QQ results reach it.
        shareWxUitls = new ShareWxUitls(this, this);
        mIUiListener = new ShareListener();
        shareQQUitls = new ShareQQUitls(this, ActivityDetailActivity.this, mIUiListener);
        StatusBarCompat.setTopViewLayout(this);
        StatusBarCompat.setStatusBarColor(this);

        // Starts the WebView at the collapsed 600-pixel height; since isShowCheck is still false,
        // the posted message also hides the "check more" row until the page reports its height.
        setWebViewHeight(false);
        //设置scrollview滚动到顶部
        main_scrollview.post(new Runnable() {
            @Override
            public void run() {
                main_scrollview.fullScroll(View.FOCUS_UP);
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        webView_introduce.loadUrl(web_introduceUrl);
        webView_introduce.setHorizontalScrollBarEnabled(false);
        webView_introduce.setVerticalScrollBarEnabled(false);
        webView_introduce.getSettings().setAppCachePath(web_introduceUrl);
        webView_introduce.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView_introduce.getSettings().setDomStorageEnabled(true);
        // JavaScript must be on for the getHight() call in MyWebViewClient and for the page to
        // call back into the androidShare bridge.
        webView_introduce.getSettings().setJavaScriptEnabled(true);
        webView_introduce.getSettings().setBuiltInZoomControls(false);//不显示缩放控件
        webView_introduce.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView_introduce.getSettings().setUseWideViewPort(false);
        webView_introduce.getSettings().setLoadWithOverviewMode(true);
        // Renders page text at 77 percent of the default size.
        webView_introduce.getSettings().setTextZoom(77);
        //给JS提供接口
        webView_introduce.addJavascriptInterface(new JsToJava(),"androidShare");
        //点击链接,还在当前webView内打开,而不跳到外部的浏览器
        webView_introduce.setWebViewClient(new MyWebViewClient());
    }

    /**
     * Runs on the handler's thread via REQUEST_CODE_001 and is skipped entirely except for the
     * enroll button when bean is null.
     */
    private void initData() {
        actDateList.clear();
        if (bean != null) {
            // A value of 1 means the current user has already collected the activity; any other
            // value shows the empty icon.
            if (bean.getData().getIsCollection() == 1) {
                isCollect = true;
                ImageView imageView = (ImageView) findViewById(R.id.tv_collect);
                imageView.setImageResource(R.drawable.icon_circular_collection_click);
            } else {
                isCollect = false;
                ImageView imageView = (ImageView) findViewById(R.id.tv_collect);
                imageView.setImageResource(R.drawable.icon_circular_collection);
            }
            image_act_img.setImageURI(resourcePrefix + bean.getData().getAct_img());
            text_activity_name.setText(bean.getData().getTitle());
            // Both prices at or below zero show "免费"; equal prices show one value; otherwise a
            // range, e.g. min 50 and max 120 give "￥50-120".
            if (bean.getData().getMaxPrice() <= 0 && bean.getData().getMinPrice() <= 0) {
                text_act_price.setText("免费");
            } else if (bean.getData().getMaxPrice() == bean.getData().getMinPrice()) {
                text_act_price.setText("￥" + bean.getData().getMinPrice());
            } else {
                text_act_price.setText("￥" + bean.getData().getMinPrice() + "-" + bean.getData().getMaxPrice());
            }
            // Start and end times arrive as comma-separated second counts, paired by position; a
            // null or empty field leaves its array null, and then no slot is listed.
            String[] startTimes = null, endTimes = null;
            if (bean.getData().getStart_time() != null && !bean.getData().getStart_time().equals("")) {
                startTimes = bean.getData().getStart_time().split(",");
            }
            if (bean.getData().getEnd_time() != null && !bean.getData().getEnd_time().equals("")) {
                endTimes = bean.getData().getEnd_time().split(",");
            }
            if (startTimes != null && endTimes != null) {
                // When the counts differ, the longer list drives the loop and the missing side is
                // empty: starts "100,200" with ends "150" give two entries, the second ending in a
                // bare "-". A non-numeric piece makes Long.parseLong throw.
                if (startTimes.length > endTimes.length) {
                    for (int i = 0; i < startTimes.length; i++) {
                        String startStr = DateUtils.secToTime(Long.parseLong(startTimes[i]), 3);
                        String endStr = "";
                        if (i < endTimes.length) {
                            endStr = DateUtils.secToTime(Long.parseLong(endTimes[i]), 3);
                        }
                        actDateList.add(startStr + "-" + endStr);
                    }
                } else if (startTimes.length == endTimes.length) {
                    for (int i = 0; i < startTimes.length; i++) {
                        String startStr = DateUtils.secToTime(Long.parseLong(startTimes[i]), 3);
                        String endStr = DateUtils.secToTime(Long.parseLong(endTimes[i]), 3);
                        actDateList.add(startStr + "-" + endStr);
                    }
                } else if (startTimes.length < endTimes.length) {
                    for (int i = 0; i < endTimes.length; i++) {
                        String endStr = DateUtils.secToTime(Long.parseLong(endTimes[i]), 3);
                        String startStr = "";
                        if (i < startTimes.length) {
                            startStr = DateUtils.secToTime(Long.parseLong(startTimes[i]), 3);
                        }
                        actDateList.add(startStr + "-" + endStr);
                    }
                }
            }
            // Joining with commas and then replacing every comma with a newline puts each slot on
            // its own line.
            txt_act_time.setText(StringUtils.join(actDateList, ",").replaceAll(",", "\n"));
            // Each age group is a numeric string mapped to a label by getActAgeGroup; several
            // labels are joined with single spaces, e.g. two groups give "A B".
            if (bean.getData().getAgeGroup() != null && !bean.getData().getAgeGroup().isEmpty()) {
                if (bean.getData().getAgeGroup().size() == 1) {
                    tv_act_age.setText(CommonTools.getActAgeGroup(Integer.parseInt(bean.getData().getAgeGroup().get(0))));
                } else if (bean.getData().getAgeGroup().size() > 1) {
                    String result = "";
                    for (String temp : bean.getData().getAgeGroup()) {
                        String groupName = CommonTools.getActAgeGroup(Integer.parseInt(temp));
                        if (result.equals("")) {
                            result = groupName;
                        } else {
                            result += (" " + groupName);
                        }
                    }
                    tv_act_age.setText(result);
                }
            }
            // Because && binds tighter than ||, this is true when the province is "", when the
            // address is null, or when one field is null and the next one is ""; otherwise the
            // four parts are concatenated with no separator.
            if ("".equals(bean.getData().getActive_province()) || bean.getData().getActive_province() == null &&
                    "".equals(bean.getData().getActive_city()) || bean.getData().getActive_city() == null &&
                    "".equals(bean.getData().getActive_area()) || bean.getData().getActive_area() == null &&
                    "".equals(bean.getData().getActive_address()) || bean.getData().getActive_address() == null) {
                tv_act_address.setText("全国");
            } else {
                tv_act_address.setText(bean.getData().getActive_province() + bean.getData().getActive_city() +
                        bean.getData().getActive_area() + bean.getData().getActive_address());
            }
            tv_note.setText(bean.getData().getNotice_content());
            text_comment.setText("评论 (" + bean.getData().getFeedbackNum() + "条)");
            // Organizer id "1" shows the platform name and service hotline and hides the arrow and
            // score; other ids show the organizer's own name, logo, address and score.
            if (bean.getData().getOrgId().equals("1")) {
                ImageView imageView1 = (ImageView) findViewById(R.id.image_jigounext);
                imageView1.setVisibility(View.GONE);
                text_org_name.setText(R.string.platform_name);
                text_org_address.setText(Constants.SERVICE_HOTLINE);
                text_org_score.setVisibility(View.GONE);
            } else {
                ImageView imageView2 = (ImageView) findViewById(R.id.image_jigounext);
                imageView2.setVisibility(View.VISIBLE);
                // Without organizer info, the name, logo and address views keep whatever they
                // showed before.
                if (bean.getData().getActOrgInfo() != null) {
                    text_org_name.setText(bean.getData().getActOrgInfo().getOrgName());
                    image_org_head.setImageURI(resourcePrefix + bean.getData().getActOrgInfo().getLogo());
                    text_org_address.setText(bean.getData().getActOrgInfo().getAddress());
                    text_org_score.setText("" + bean.getData().getActOrgInfo().getTotal_score());
                    text_org_score.setVisibility(View.VISIBLE);
                }
            }
            // The "no data" image is shown only when there is no feedback; the adapter list is
            // replaced only when there is some.
            if (bean.getData().getActFeedback() != null && bean.getData().getActFeedback().size() > 0) {
                ImageView imageView = (ImageView) findViewById(R.id.no_data);
                imageView.setVisibility(View.GONE);
                actFeedbackAdapter.setList(bean.getData().getActFeedback());
            } else {
                ImageView imageView = (ImageView) findViewById(R.id.no_data);
                imageView.setVisibility(View.VISIBLE);
            }

            if (bean.getData().getOrgId() != null) {
                PrefUtils.getString(Constants.ORG_ID, bean.getData().getOrgId(), this);
            }
            // The introduction page is reloaded on every initData, so each refresh restarts the
            // height measurement.
            web_introduceUrl = bean.getData().getUrl_address() + "?id=" + bean.getData().getAct_id();
            initWebView();
            if (bean.getData().getShare_url() != null) {
                share_url = bean.getData().getShare_url();
            }
            // The enroll button's look is chosen from the same end-time check that onClick uses
            // before opening the enroll screen.
            if (isEnroll()) {
                btn_enroll.setBackgroundResource(R.drawable.btn_enroll);
            } else {
                btn_enroll.setBackgroundResource(R.drawable.btn_enroll_nor);
            }
        }
        // Shown and animated on every initData call, even when the detail failed to parse.
        btn_enroll.setVisibility(View.VISIBLE);
        startAnima();
    }

    /**
     * 判断是否可以报名
     */
    private boolean isEnroll() {
        // Compares the current time in seconds with the value CommonTools.getMax derives from the
        // comma-split end times. If that value is 1200, a now of 1000 returns true and a now of
        // 1200 returns false; a missing or empty end time always returns false.
        String last = bean.getData().getEnd_time();
        if (last != null && !last.equals("")) {
            long lastDate = CommonTools.getMax(last.split(","));

            long nowTime;
            // Divided by 1000 because the server's times are in seconds while currentTimeMillis is
            // in milliseconds.
            nowTime = (System.currentTimeMillis() / 1000);

            System.out.println(" nowTime = " + nowTime);
            System.out.println(" lastDate = " + lastDate);
            if (nowTime < lastDate) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Slides the enroll button in with the button_right_in animation at constant speed; initData
     * calls it after each detail load.
     */
    public void startAnima() {

        Animation animation = null;
        animation = AnimationUtils.loadAnimation(this, R.anim.button_right_in);
        animation.setInterpolator(new LinearInterpolator());
        if (animation != null) {
            btn_enroll.startAnimation(animation);
        }

    }

    /**
     * onRefresh re-requests the detail and closes the header one second later whether or not the
     * reply has arrived; onLoadMore closes at once because load-more is disabled in initView.
     */
    class OnPullRefreshListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onScroll(PullToRefreshLayout pullToRefreshLayout) {

        }

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            getActDetail();
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    refresh_view_act_detail.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout layout) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    refresh_view_act_detail.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 1);
        }
    }

    /**
     * Hides the top bar while the layout reports its pull state as hidden and shows it again when
     * visible, so the bar does not overlap the pulled header.
     */
    class OnHideViewListener implements PullToRefreshLayout.OnChangeViewListener {
        @Override
        public void onVisableView() {
            if (rel_top != null) {
                rel_top.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onHideView() {
            if (rel_top != null) {
                rel_top.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 活动详情接口
     */
    public void getActDetail() {
        // Without a network connection, a dialog is shown and no request is sent, so the screen
        // keeps its previous content.
        if (!NetWorkHelper.isNetworkConnected(this)) {
            errAlterDialog1(this, "没有网络!");
            return;
        }
        CommonSend comm = CommonSend.getInstance(this);
        String[] keyvalue = new String[]{"actId"};
        String[] valuevalue = new String[]{actId};
        // The reply is matched by ActionType.GET_ACTIVITY_DETAIL in onCompleted.
        comm.CommonHttpRequest(null, UrlType.API_ACTIVITY_DETAIL, keyvalue, valuevalue, this, ActionType.GET_ACTIVITY_DETAIL);
    }

    /**
     * 活动收藏
     */
    public void getActCollect() {

        // The JSON body carries actId and type, where type is the collectType chosen in onClick
        // just before this call.
        Map<String, Object> map = new HashMap<>();
        map.put("actId", actId);
        map.put("type", collectType);

        try {
            StringEntity entity = new StringEntity(
                    GsonUtil.convertObject2Json(map), Constants.CHARACTER_SET);
            CommonSend.getInstance(this).CommonHttpRequest(entity,
                    UrlType.API_ACTCOLLECTION, null, null, this, ActionType.GET_ACT_COLLECT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享量接口
     */
    public void getShareActivity() {

        // Called only from ShareListener.onComplete, so only successful QQ shares are counted; the
        // reply is just logged in onCompleted.
        Map<String, Object> map = new HashMap<>();
        map.put("activityId", actId);
        Log.i("actID--", actId);
        try {
            StringEntity entity = new StringEntity(
                    GsonUtil.convertObject2Json(map), Constants.CHARACTER_SET);
            CommonSend.getInstance(this).CommonHttpRequest(entity,
                    UrlType.API_ShareActivity, null, null, this, ActionType.GetShareActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 异步消息处理
     */
    private Handler handler = new Handler() {

        // Routes view updates through this handler because setWebViewHeight can be called from the
        // JavaScript bridge, which runs off the main thread, and views may only be touched on the
        // main thread.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_CODE_001:// 显示活动详情数据
                    initData();
                    break;
                case REQUEST_CODE_002:// 是否显示"查看更多"，并设置webView高度

                    if (isShowCheck) {
                        rel_check_more.setVisibility(View.VISIBLE);
                    } else {
                        rel_check_more.setVisibility(View.GONE);
                    }
                    webView_introduce.setLayoutParams(lp);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Exposed to the page as "androidShare". jsMethod takes the page height as a string: "850"
     * exceeds the 600 threshold, so the WebView stays collapsed and "check more" is shown; "400"
     * lets it wrap its content with the toggle hidden. Text that is not a number makes
     * Integer.parseInt throw.
     */
    private class JsToJava {
        @JavascriptInterface
        public void jsMethod(String hight) {
            int  webviewHight= Integer.parseInt(hight);
            Log.i("webviewHeight==",webviewHight+"");
            if (webviewHight >webViewHeight){
                isShowCheck = true;
                setWebViewHeight(false);
            }else {
                isShowCheck = false;
                setWebViewHeight(true);
            }

        }
    }

    //webview的height随着网页的height变化而变化
    class MyWebViewClient extends WebViewClient {
        /**
         * Once the page has loaded, runs its getHight() function; the height reaches Java only if
         * the page then calls jsMethod through the bridge.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webView_introduce.loadUrl("javascript:getHight()");
        }
    }

    /**
     * t is the vertical scroll offset. At or above 0 and below 200 the top bar's alpha is
     * 255*t/200, so t=100 gives 127; from 200 on the bar is opaque and the title appears; at 0 or
     * less it is transparent with no title.
     */
    class ScrollLister implements PullableScrollView.OnScrollListener {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            if (t <= 0) {
                rel_top.setBackgroundColor(Color.argb(0, 66, 189, 126));
                TextView textView = (TextView) findViewById(R.id.textTitle);
                textView.setText("");
            } else if (t > 0 && t < 200) {
                float scale = (float) t / 200;
                float alpha = (255 * scale);
                rel_top.setBackgroundColor(Color.argb((int) alpha, 66, 189, 126));
                TextView textView = (TextView) findViewById(R.id.textTitle);
                textView.setText("");
            } else {
                rel_top.setBackgroundColor(Color.argb((int) 255, 66, 189, 126));
                TextView textView = (TextView) findViewById(R.id.textTitle);
                textView.setText("活动详情");
            }
        }

        @Override
        public void onScrollStopped() {

        }

        @Override
        public void onScrolling() {

        }
    }

    @Override
    public void onClick(View view) {
        // The comment, organization and share cases do nothing until the detail has loaded; the
        // enroll case reads bean and relies on it.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.linear_comment_more:
                if (bean == null) break;
                Intent intent = new Intent(this, ActivityCommentActivity.class);
                intent.putExtra("feedbackNum", bean.getData().getFeedbackNum());
                intent.putExtra("actId", bean.getData().getAct_id());
                startActivityForResult(intent, 1009);
                break;
            case R.id.rel_layout_org:
                if (bean == null) break;
                if (bean.getData().getActOrgInfo() != null) {
                    PrefUtils.putString(Constants.ORG_ID, bean.getData().getOrgId(), this);
                    Intent Org_intent = new Intent(this, OrgDetailsActivity.class);
                    startActivity(Org_intent);
                }
                break;
            case R.id.btn_enroll:
                if (!NetWorkHelper.isNetworkConnected(this)) {
                    errAlterDialog1(this, "没有网络!");
                } else {
                    if (isEnroll()) {
                        Intent intent_enroll = new Intent().setClass(this, ActivityEnrollActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ActivityDetailBean", bean);
                        intent_enroll.putExtras(bundle);
                        startActivity(intent_enroll);
                    } else {
                        CommonTools.showShortToast(this, "活动时间已过，不能报名");
                    }
                }
                break;
            // Needs only actId, so it can be sent before the detail loads; the icon and isCollect
            // change only when onCompleted sees a successful reply.
            case R.id.btn_collect:
                if (isCollect) {
                    collectType = 1;
                } else {
                    collectType = 0;
                }
                getActCollect();
                break;
            case R.id.btn_share:
                if (bean == null) break;
                PrefUtils.putInt(Constants.ShareType, 101, this);
                shareDes = "这个" + bean.getData().getTitle() + "活动很精彩,快去课后三点半看看!";
                shareDialog();
                break;
            case R.id.rel_check_more:
                // Flips the label and rotates the arrow one way to expand and back the other way
                // to collapse, then passes the new state to setWebViewHeight, which wraps the
                // content when expanded and returns to 600 pixels when collapsed.
                if (!isCheckExpand) {
                    isCheckExpand = true;
                    TextView textView = (TextView) findViewById(R.id.tv_check_more);
                    textView.setText("收起");
                    startRotate(R.anim.reverse_anim);
                } else {
                    TextView textView = (TextView) findViewById(R.id.tv_check_more);
                    textView.setText("查看更多");
                    startRotate(R.anim.reverse_anticlockwise_anim);
                    isCheckExpand = false;
                }
                setWebViewHeight(isCheckExpand);
                break;
            case R.id.textView_cancel:
                dialog.cancel();
                break;
            case R.id.bt_wechat:// 分享给微信好友
                // Stored before each WeChat share; the two QQ cases below do not store it.
                PrefUtils.putString(Constants.ACT_ID, actId, this);
                shareWxUitls.wechatShare(0, resourcePrefix + bean.getData().getAct_img(), share_url, bean.getData().getTitle(), shareDes);
                dialog.cancel();
                break;
            case R.id.bt_friends:// 分享到朋友圈
                PrefUtils.putString(Constants.ACT_ID, actId, this);
                shareWxUitls.wechatShare(1, resourcePrefix + bean.getData().getAct_img(), share_url, bean.getData().getTitle(), shareDes);
                dialog.cancel();
                break;
            case R.id.bt_qq:// 分享给qq好友
                // The QQ result arrives later through mIUiListener, by way of onActivityResult and
                // Tencent.onActivityResultData.
                shareQQUitls.shareToQQ(share_url, resourcePrefix + bean.getData().getAct_img(), bean.getData().getTitle(), shareDes);
                dialog.cancel();
                break;
            case R.id.bt_space:// 分享到qq空间
                shareQQUitls.shareToQzone(share_url, resourcePrefix + bean.getData().getAct_img(), bean.getData().getTitle(), shareDes);
                dialog.cancel();
                break;
            default:
                break;
        }
    }

    /**
     * The parameter shadows the field of the same name. Each call builds fresh full-width params
     * with 50-pixel side margins, either wrapping the content or using webViewHeight, and then
     * posts REQUEST_CODE_002 so that the handler applies them on its thread together with the
     * toggle visibility.
     */
    private void setWebViewHeight(boolean isCheckExpand) {
        lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, webViewHeight);
        lp.setMargins(50, 0, 50, 0);
        if (isCheckExpand) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            lp.height = webViewHeight;
        }
        Message msg = handler.obtainMessage();
        msg.what = REQUEST_CODE_002;
        handler.sendMessage(msg);
    }

    /**
     * 箭头旋转动画
     */
    public void startRotate(int id) {

        // Plays the given rotation animation on the "check more" arrow; onClick passes one
        // resource to expand and another to collapse.
        Animation animation = null;
        animation = AnimationUtils.loadAnimation(ActivityDetailActivity.this, id);
        animation.setInterpolator(new LinearInterpolator());
        if (animation != null) {
            ImageView imageView = (ImageView) findViewById(R.id.img_check_down);
            imageView.startAnimation(animation);
        }
    }


    //分享到qq、qq空间的操作
    ShareQQUitls shareQQUitls;
    IUiListener mIUiListener;

    /**
     * Builds a new centred dialog on every share tap and stores it in the dialog field, which the
     * share and cancel cases in onClick then close; touching outside also dismisses it. Every
     * button routes back to onClick through this activity.
     */
    private void shareDialog() {
        PrefUtils.getString(Constants.SHARE_URL, "", this);
        dialog = new Dialog(this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.share_popuwindow_layout,
                null);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER);

        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        bt_friends = (Button) view.findViewById(R.id.bt_friends);
        bt_friends.setOnClickListener(this);
        bt_wechat = (Button) view.findViewById(R.id.bt_wechat);
        bt_wechat.setOnClickListener(this);
        bt_qq = (Button) view.findViewById(R.id.bt_qq);
        bt_qq.setOnClickListener(this);
        bt_space = (Button) view.findViewById(R.id.bt_space);
        bt_space.setOnClickListener(this);
        lin_link = (LinearLayout) view.findViewById(R.id.lin_link);
        lin_link.setOnClickListener(this);
        lin_code = (LinearLayout) view.findViewById(R.id.lin_code);
        lin_code.setOnClickListener(this);
        textView_cancel = (TextView) view.findViewById(R.id.textView_cancel);
        textView_cancel.setOnClickListener(this);
    }

    //分享到微信好友、朋友圈的操作
    ShareWxUitls shareWxUitls;

    /**
     * Request 1009 comes back from the comment screen and reloads the detail so that the feedback
     * count and list refresh; any other result is handed to the QQ SDK so that the share outcome
     * reaches mIUiListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1009) {
            getActDetail();
        } else {
            Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);//点击QQ授权后，调用者的activity对应的onActivityResult方法中添加code
        }
    }

    /**
     * A failed request returns with no message. Otherwise the reply is parsed as BasicBean first,
     * to store any new access token and read the result code, and code 0 dispatches on actionType.
     * For other codes, 4201 and 4105 offer a login dialog, 4041 and 4040 show an account dialog,
     * and any remaining code toasts the server message; each of these is shown only if the
     * activity is not finishing.
     */
    public void onCompleted(String str, boolean resultState, ActionType actionType) {
        // 返回内容含登录令牌，不写入日志
        Log.e("活动详情结果===", String.valueOf(actionType));

        if (!resultState) {
            return;
        }

        BasicBean basicBean = (BasicBean) GsonUtil.convertJson2Object(str,
                BasicBean.class, 0x00010001);
        if (basicBean.getAccessToken() != null) {
            PrefUtils.putString(Constants.TOKEN, basicBean.getAccessToken(),
                    this);
        }
        if (basicBean.getCode() == 0) { // 成功
            switch (actionType) {
                case GET_ACTIVITY_DETAIL:
                    // The same reply text is parsed a second time, into the full detail type.
                    bean = (ActivityDetailBean) GsonUtil.convertJson2Object(str,
                            ActivityDetailBean.class, 0x00010001);
                    // Posted rather than calling initData directly, so the view work runs on the
                    // handler's thread.
                    Message message = handler.obtainMessage();
                    message.what = REQUEST_CODE_001;
                    handler.sendMessage(message);
                    break;
                case GET_ACT_COLLECT:
                    // collectType still holds the value set when the request was sent, so 0 marks
                    // a completed add and 1 a completed removal.
                    if (collectType == 0) {
                        CommonTools.showShortToast(this, "收藏成功");
                        isCollect = true;
                        ImageView imageView = (ImageView) findViewById(R.id.tv_collect);
                        imageView.setImageResource(R.drawable.icon_circular_collection_click);
                    } else {
                        CommonTools.showShortToast(this, "取消收藏成功");
                        isCollect = false;
                        ImageView imageView = (ImageView) findViewById(R.id.tv_collect);
                        imageView.setImageResource(R.drawable.icon_circular_collection);
                    }
                    break;
                case GetShareActivity:
                    Log.e("活动分享结果===", String.valueOf(basicBean.getCode()));
                    break;
                default:
                    break;
            }
        } else {
            if (basicBean.getCode() == 4201) {
                String mString = getString(R.string.login_in_another);
                if (!isFinishing())
                    alterDialog(mString);
            } else if (basicBean.getCode() == 4105) {
                String mString = getString(R.string.no_login);
                if (!isFinishing()) {
                    alterDialog(mString);
                }
            } else if (basicBean.getCode() == 4041) {
                String error_message = getString(R.string.err_4041);
                if (!isFinishing())
                    CommonTools.accountNotAvaiableDialog(this, error_message);
            } else if (basicBean.getCode() == 4040) {
                String error_message = getString(R.string.err_4040);
                if (!isFinishing())
                    CommonTools.accountNotAvaiableDialog(this, error_message);
            } else {
                String msg = basicBean.getMessage();
                if (!isFinishing())
                    CommonTools.showShortToast(this, msg);
            }
        }
    }

    /**
     * 提示窗
     */
    private void alterDialog(String error_message) {
        // Confirming broadcasts the "MainActivity" action, opens the login screen and closes this
        // one; cancelling only closes the dialog. It cannot be dismissed with the back key, so the
        // user has to choose.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(error_message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent();
                        intent.setAction("MainActivity");
                        sendBroadcast(intent);

                        Intent intent_same = new Intent(ActivityDetailActivity.this,
                                LoginActivity.class);
                        startActivity(intent_same);

                        dialog.dismiss();
                        finish();
                    }
                });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics session is resumed here and paused in onPause, so the two calls stay
        // paired for each visit to the screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Used only for QQ and Qzone shares; a successful share also reports the share count through
     * getShareActivity, while cancel and error just show a toast.
     */
    private class ShareListener implements IUiListener {

        /**
         * 分享成功时回调了onComplete 它有一个参数， o 是成功时回传的数据 它是一个json对象
         **/
        @Override
        public void onComplete(Object o) {
            Toast.makeText(ActivityDetailActivity.this, "分享成功",
                    Toast.LENGTH_SHORT).show();
            getShareActivity();
        }

        @Override
        public void onCancel() {
            Toast.makeText(ActivityDetailActivity.this, "分享取消",
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(ActivityDetailActivity.this, "分享出错",
                    Toast.LENGTH_SHORT).show();
        }

    }


}
