/*
 * Shows a pageable list of the user's purchased off-campus courses, 20 per page, in a
 * pull-to-refresh XListView. onCreateView inflates the layout, wires the list in initView and
 * requests page 1, while onRefresh and onLoadMore post a request for page 1 or the next page one
 * second after the pull. Each request is signed from stored login values and sent through
 * NetUtil_e with this fragment passed along. onCompleted_e merges parsed course sets into the
 * shared list, steps currPage back on failure and clears isLoadOk once a short page arrives. The
 * adapter draws rows from that same list and loads each cover through its own signed image URL.
 */
package com.obbelor.central.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.activity.OutSideSchoolCourseDetailsActivity;
import com.obbelor.central.entity.CourseRecommendListBean;
import com.obbelor.central.entity.OutSideCourseRecommendListBean;
import com.obbelor.central.entity.OutSideCourseSetEntity;
import com.obbelor.central.net.NetUtil_e;
import com.obbelor.central.refresh.XListView;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GlobalContants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.obbelor.central.utils.PublicParameter;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 校外-我的购买课程-Fragment
 */
public class BuyOutsideSchoolCourseFragment extends Fragment implements
        XListView.IXListViewListener {
    private View view;
    // 当前界面展示课程数据列表
    private List<OutSideCourseSetEntity> outsidecourseSetEntities;
    private Intent intent;
    /**
     * Page number of the last requested page, starting at 1; onLoadMore raises it, onRefresh
     * resets it, and onCompleted_e steps it back after a failed later page, never going below 1.
     */
    private int currPage = 1;
    CourseRecommendListBean courseRecommendListBean;
    private IntelligentRecommendationAdpater intelligentRecommendationAdpater;
    /**
     * sign1 and pw are rewritten by every signed request, and resource_id carries a cover id from
     * getView into getImageView, so each holds only what the latest call put there.
     */
    private String sign1, pw, resource_id;
    private ProgressHUD mProgressHUD;
    private boolean isLoadOk = true;// 数据是否还可以加载(当数据加载返回小于一页时认为已经加载完)
    private XListView lv_intelligent_recommendation = null;
    private Handler handler;
    private boolean scrollFlag = false;// 标记是否滑动
    private String courseId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.intelligent_recommendation_fragment_layout, container, false);

        // initView must run before the first request, because onCompleted_e writes to the list and
        // adapter it creates.
        initView();
        getBuyOutSideCourse(1);

        return view;
    }

    /**
     * 获取校外-购买-我的购买的课程
     *
     * @param cu
     */
    private void getBuyOutSideCourse(int cu) {
        String passWord = PrefUtils.getString("loginPwd", "", getActivity());
        String Region = GlobalContants.Region;
        String Timestamp = PublicParameter.getTimestamp();
        String Nonce = PublicParameter.getNonce();
        String AccessToken = PrefUtils.getString("token", "", getActivity());
        String UserID = PrefUtils.getString("uId", "", getActivity());

        //md5用户密码

        try {
            // If hashing throws, pw keeps what the previous call left, which is null on the first
            // call.
            pw = EncryptUtils.MD5(passWord);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The signed message is UserID, the hashed password and Timestamp joined in that order;
        // the same Timestamp goes into the URL, so both must come from this one call.
        final StringBuffer sb1 = new StringBuffer(UserID);
        sb1.append(pw);
        sb1.append(Timestamp);
        try {
            // The HMAC-SHA1 digest under hasKey is AES-encrypted under aesKey and then
            // URL-encoded, since the cipher text is placed straight into a query string. If any
            // step throws, sign1 keeps its previous value.
            byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(),
                    GlobalContants.hasKey);
            String sign = EncryptUtils
                    .AES_CBC_P5_Encrypt(en, GlobalContants.aesKey);
            sign1 = URLEncoder.encode(sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String Signature = sign1;
        // address_type, use_type and pageSize are fixed; pageSize 20 must match the short-page
        // check in onCompleted_e, which treats fewer than 20 results as the last page.
        int address_type = 2;
        int use_type = 1;
        int pageCount = cu;
        int pageSize = 20;
        // 拼接请求的网址
        final StringBuffer url = new StringBuffer("/Course/GetMyBuyList" + "?Region="
                + Region + "&Timestamp=" + Timestamp + "&Nonce=" + Nonce
                + "&AccessToken=" + AccessToken + "&UserID=" + UserID
                + "&Signature=" + Signature +
                "&address_type=" + address_type + "&use_type=" + use_type + "&pageCount=" + pageCount +
                "&pageSize=" + pageSize);

        NetUtil_e netUtil_e = new NetUtil_e();
        // The request goes out with no body, tagged with Constants.API_GetMyBuyList, with the
        // fragment itself passed as the last argument.
        netUtil_e.sendPost_PutToServer(null,
                url.toString(),
                Constants.API_GetMyBuyList, BuyOutsideSchoolCourseFragment.this);

    }

    /**
     * 界面控件初始化
     */
    private void initView() {
        // Created on the thread running onCreateView, the main thread, so the delayed refresh and
        // load-more work runs there too.
        handler = new Handler();
        lv_intelligent_recommendation = (XListView) view
                .findViewById(R.id.lv_intelligent_recommendation);
        // Both gestures start enabled; onLoadMore turns pull-load off once isLoadOk is false, and
        // onRefresh turns it on again.
        lv_intelligent_recommendation.setPullLoadEnable(true);
        lv_intelligent_recommendation.setPullRefreshEnable(true);

        lv_intelligent_recommendation.setXListViewListener(this);
        outsidecourseSetEntities = new ArrayList<OutSideCourseSetEntity>();
        intelligentRecommendationAdpater = new IntelligentRecommendationAdpater(
                getActivity());
        lv_intelligent_recommendation
                .setAdapter(intelligentRecommendationAdpater);
        lv_intelligent_recommendation
                .setOnScrollListener(new AbsListView.OnScrollListener() {
                    /**
                     * 滚动状态改变时调用
                     */
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {
                        // 根据滚动状态更新滑动标记
                        switch (scrollState) {
                            // scrollFlag is true only while a finger drags the list, and idle and
                            // fling both reset it. The bottom and top checks below have empty
                            // bodies, so nothing else happens when scrolling stops.
                            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                                scrollFlag = false;
                                // 判断是滚动到底部
                                if (lv_intelligent_recommendation
                                        .getLastVisiblePosition() == (lv_intelligent_recommendation
                                        .getCount() - 1)) {
                                }
                                // 判断滚动到顶部
                                if (lv_intelligent_recommendation
                                        .getFirstVisiblePosition() == 0) {

                                }

                                break;
                            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                                scrollFlag = true;
                                break;
                            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                                scrollFlag = false;
                                break;
                        }
                    }

                    /**
                     * 滚动时调用
                     *
                     * @param firstVisiableItem
                     *            :当前能看见的第一个列表项ID（从0开始）
                     * @param visibleItemCount
                     *            ：当前能看见的列表项个数（小半个也算）
                     * @param totalItemCount
                     *            ：列表项共数
                     */
                    @Override
                    public void onScroll(AbsListView view,
                                         int firstVisiableItem, int visibleItemCount,
                                         int totalItemCount) {
                    }
                });

    }


    @Override
    public void onRefresh() {
        // stopRefresh and notifyDataSetChanged run right after the request is sent, before any
        // reply, so new rows appear only when onCompleted_e notifies the adapter again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nothing is sent when the page was left during the delay.
                if (getActivity() == null) {
                    return;
                }
                // With page 1, a good reply makes onCompleted_e clear the list before adding rows,
                // so a refresh replaces rather than appends.
                currPage = 1;
                getBuyOutSideCourse(currPage);
                lv_intelligent_recommendation.stopRefresh();
                lv_intelligent_recommendation.setPullLoadEnable(true);
                intelligentRecommendationAdpater.notifyDataSetChanged();
            }
        }, 1000);
    }

    /**
     * 加载更多回调
     */
    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // currPage is raised before the reply is known; onCompleted_e lowers it again if
                // the request fails or the code is not 0, so the next pull asks for the same page.
                // Example: on page 2 a failed load of page 3 takes currPage to 3 and back to 2.
                if (isLoadOk) {
                    currPage++;
                    getBuyOutSideCourse(currPage);
                    lv_intelligent_recommendation.stopRefresh();
                    lv_intelligent_recommendation.setPullLoadEnable(true);
                    intelligentRecommendationAdpater.notifyDataSetChanged();
                } else {
                    // With isLoadOk false no request is sent, and pull-load stays off until the
                    // next refresh.
                    lv_intelligent_recommendation.stopRefresh();
                    lv_intelligent_recommendation.setPullLoadEnable(false);
                }
            }
        }, 1000);
    }

    /**
     * 通信完成后
     */
    public void onCompleted_e(String result, boolean isSuccess, String api) {
        // A failed transport leaves the list unchanged and only steps the page back, keeping 1 as
        // the floor.
        if (!isSuccess) {
            CommonTools.showShortToast(getActivity(),
                    "无法连接服务器");
            if (currPage > 1) {
                currPage--;
            }
        } else {
            // The list changes only for a parsed response whose code is 0. Any other reply leaves
            // the list as it is and steps a load-more page back.
            OutSideCourseRecommendListBean mCourseRecommendListBean = (OutSideCourseRecommendListBean) GsonUtil.convertJson2Object(
                    result, OutSideCourseRecommendListBean.class, 0x10001);
            if (mCourseRecommendListBean != null && mCourseRecommendListBean.getCode() == 0) {
                if (mCourseRecommendListBean.getCourseSets() != null) {
                    // The list is cleared only once a good page-1 reply is in hand, so a failed
                    // refresh keeps the old rows on screen.
                    if (currPage == 1) {
                        outsidecourseSetEntities
                                .clear();
                        intelligentRecommendationAdpater.notifyDataSetChanged();
                    }
                    // An empty page adds nothing to the list. The size check below still ends
                    // paging.
                    if (mCourseRecommendListBean.getCourseSets().size() > 0) {
                        // Rows are appended in server order, so list positions follow the order in
                        // which pages arrived.
                        for (int i = 0; mCourseRecommendListBean.getCourseSets()
                                .size() > i; i++) {
                            outsidecourseSetEntities
                                    .add(mCourseRecommendListBean.getCourseSets()
                                            .get(i));
                        }
                        isLoadOk = true;
                        intelligentRecommendationAdpater.notifyDataSetChanged();
                    }
                    // Example: a reply of 7 course sets appends 7 rows, sets isLoadOk false and
                    // marks the list as finished, so the next onLoadMore sends nothing; a reply of
                    // exactly 20 leaves paging open, and an empty next page then ends it.
                    if (mCourseRecommendListBean.getCourseSets().size() < 20) {
                        isLoadOk = false;
                        lv_intelligent_recommendation.startLoadOVER();

                    }
                }
            } else if (currPage > 1) {
                currPage--;
            }
            // Every reply that arrived is logged at error level, whatever its code.
            Log.e("buy_outside_result", result);

        }

    }

    /**
     * Builds a signed resource URL for the cover id held in resource_id and has Picasso load it
     * into imageView, with R.drawable.moren shown while loading and on error. Signing repeats the
     * steps of getBuyOutSideCourse, so each row's image gets its own Timestamp, Nonce and
     * Signature.
     */
    public void getImageView(final ImageView imageView) {
        String passWord = PrefUtils.getString("loginPwd", "", getActivity());
        String Region = GlobalContants.Region;
        String Timestamp = PublicParameter.getTimestamp();
        String Nonce = PublicParameter.getNonce();
        String AccessToken = PrefUtils.getString("token", "", getActivity());
        String UserID = PrefUtils.getString("uId", "", getActivity());

        //md5用户密码

        try {
            pw = EncryptUtils.MD5(passWord);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final StringBuffer sb1 = new StringBuffer(UserID);
        sb1.append(pw);
        sb1.append(Timestamp);
        try {
            byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(),
                    GlobalContants.hasKey);
            String sign = EncryptUtils
                    .AES_CBC_P5_Encrypt(en, GlobalContants.aesKey);
            sign1 = URLEncoder.encode(sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String Signature = sign1;


        // 拼接请求的网址
        String aa = "/resource/getResource" + "?Region="
                + Region + "&Timestamp=" + Timestamp + "&Nonce=" + Nonce
                + "&AccessToken=" + AccessToken + "&UserID=" + UserID
                + "&Signature=" + Signature + "&resource_id=" + resource_id;

        // Unlike the list request, which passes only a path, this URL is made absolute with
        // Constants.SERVER_UL because Picasso fetches it directly.
        String serverUrl = Constants.SERVER_UL;
        StringBuffer aurl = new StringBuffer(serverUrl);
        aurl.append(aa);

        String imgs = aurl.toString();

        Picasso.with(getActivity()).load(imgs)
                .placeholder(R.drawable.moren)
                .error(R.drawable.moren)
                .into(imageView);
    }

    /**
     * 购买课程列表适配器
     */
    @SuppressLint("NewApi")
    public class IntelligentRecommendationAdpater extends BaseAdapter {
        private Context context;

        public IntelligentRecommendationAdpater(Context context) {
            this.context = context;
        }

        /**
         * The adapter reads rows straight from the fragment's outsidecourseSetEntities, so every
         * change to that list must be followed by notifyDataSetChanged, as onCompleted_e does.
         */
        @Override
        public int getCount() {
            return outsidecourseSetEntities != null ? outsidecourseSetEntities.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // getCount and getItem allow a null list, but getView reads the list directly;
            // initView creates the list before attaching the adapter.
            return outsidecourseSetEntities != null ? outsidecourseSetEntities.get(position)
                    : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated only when no recycled view is offered; a recycled row brings its
            // ViewHolder back through the tag, so the view lookups run once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.outside_school_course_item_layout, null);
                holder = new ViewHolder();
                holder.img_outside_cr_rec = (ImageView) convertView.findViewById(R
                        .id.img_outside_cr_rec);
                holder.tv_outside_book_name = (TextView) convertView.findViewById(R.id
                        .tv_outside_book_name);
                holder.tv_outside_book = (TextView) convertView.findViewById(R.id
                        .tv_outside_book);
                holder.tv_price = (TextView) convertView.findViewById(R.id
                        .tv_price);
                holder.tv_outside_enroll_num = (TextView) convertView.findViewById(R.id
                        .tv_outside_enroll_num);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A null entry is skipped, leaving a recycled row's old texts and click listener in
            // place.
            final OutSideCourseSetEntity courseRecommenDataBean = outsidecourseSetEntities.get(position);
            if (courseRecommenDataBean != null) {

                holder.tv_outside_book_name.setText(courseRecommenDataBean.getCourseName());
                holder.tv_outside_book.setText(courseRecommenDataBean.getOrgName());
                String price = String.valueOf(courseRecommenDataBean.getPrice());
                holder.tv_price.setText(price);
                String en_num = String.valueOf(courseRecommenDataBean.getEnrollment_num());
                holder.tv_outside_enroll_num.setText(en_num);
                // resource_id must be set right before getImageView, which reads it from the
                // field; the same cover id is passed as the pic_url extra on click.
                resource_id = courseRecommenDataBean.getCover_url();
                getImageView(holder.img_outside_cr_rec);

                // The listener is replaced on every bind, so a recycled row opens the course it
                // currently shows.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(context,
                                OutSideSchoolCourseDetailsActivity.class);
                        intent.putExtra("courseId", courseRecommenDataBean.getCourse_id());
                        intent.putExtra("pic_url", courseRecommenDataBean.getCover_url());
                        // type is 1 for every row opened from this list.
                        intent.putExtra("type", 1);
                        context.startActivity(intent);
                    }
                });
            }

            return convertView;
        }

        public final class ViewHolder {

            private ImageView img_outside_cr_rec;
            private TextView tv_outside_book_name, tv_outside_book, tv_price, tv_outside_enroll_num;
        }
    }

}
