/*
 * Shows a course's rating comments in a pull-to-refresh, load-more list, under course header text
 * read from preferences. onCreateView inflates the layout, initView binds the header and adapter,
 * then page 1 is requested. getCourseComment builds a signed query and posts it through NetUtil_a,
 * whose result reaches onCompleted_a. onCompleted_a fills commentsetsEntities, the list the inner
 * adapter reads directly, and replaces it when currPage is 1. onRefresh and onLoadMore change
 * currPage after a one-second delay, then request again.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.activity.PurchaseActivity;
import com.obbelor.central.entity.CommentsetsEntity;
import com.obbelor.central.entity.CourseCommentListBean;
import com.obbelor.central.net.NetUtil_a;
import com.obbelor.central.refresh.XListView;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.DensityUtil;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GlobalContants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.PublicParameter;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class OurCourseEvaluateFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener {

    private View view;

    // IXListViewListener刷新操作属性参数
    private int currPage = 1;

    private Intent intent;
    private Handler handler;

    /**
     * Gates onLoadMore; it starts true and is set true whenever a non-empty page arrives.
     */
    private boolean isLoadOk = true;

    /**
     * Request parameters, reassigned on every getCourseComment call and read only while that call
     * builds the URL.
     */
    private String AccessToken; // ‘令牌’
    private String Nonce; // 随机字符串
    private String Timestamp;// 时间戳
    private String Region;// 地域标识
    private String UserID;// 用户id
    private String pw;
    private String Signature;//签名
    private String passWord;//密码
    private String courseId;//课程id

    private XListView listView_evaluate; //评价
    private EvaluatedAdapter evaluatedAdapter;
    /**
     * Backing data for EvaluatedAdapter, which reads this outer field directly, so it must exist
     * before the adapter is attached.
     */
    private List<CommentsetsEntity> commentsetsEntities;
    private TextView tv_max_stu,tv_enrollment_num,tv_title,tv_subtitle,tv_price;

    /**
     * Holds the last encoded signature; if signing throws, the value from the previous request (or
     * null) is sent.
     */
    private String sign1;
    private LinearLayout lin_telephone_counseling;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.course_valuate_layout, container, false);

        initView();

        // currPage is already 1 here, so the response clears and fills the list.
        getCourseComment(1);

        return view;
    }

    /**
     * 参数拼接
     */
    private void getCourseComment(int pageCount){
        // 拼接参数
        passWord = PrefUtils.getString("loginPwd", "", getActivity());
        Region = GlobalContants.Region;
        Timestamp = PublicParameter.getTimestamp();
        Nonce = PublicParameter.getNonce();
        AccessToken = PrefUtils.getString("token", "", getActivity());
        UserID = PrefUtils.getString("uId", "", getActivity());

        // If hashing throws, pw keeps its previous value.
        try {
            pw = EncryptUtils.MD5(passWord);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The signed text is UserID, password hash and timestamp joined with no separator. It is
        // HMAC-SHA1'd with hasKey, AES-CBC encrypted with aesKey, then URL-encoded so it fits in
        // the query string.
        StringBuffer sb1 = new StringBuffer(UserID);
        sb1.append(pw);
        sb1.append(Timestamp);
        byte[] en = null;
        try {
            en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(),GlobalContants.hasKey);
            String sign = EncryptUtils.AES_CBC_P5_Encrypt(en, GlobalContants.aesKey);
            sign1 = URLEncoder.encode(sign);// 编码
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Signature = sign1;

        // Twenty comments per page; the page number is sent as pageCount.
        int pageSize = 20;
        courseId = PrefUtils.getString("CourseId", "", getActivity());
        // Only Signature is URL-encoded; the other values are appended as they are, e.g.
        // ".../getCourseCommentList?Region=...&pageCount=2&pageSize=20".
        String url = new StringBuffer("/Course").
                append("/getCourseCommentList?").
                append("Region=").append(Region).
                append("&Timestamp=").append(Timestamp).
                append("&Nonce=").append(Nonce).
                append("&AccessToken=").append(AccessToken).
                append("&UserID=").append(UserID).
                append("&Signature=").append(Signature).
                append("&course_id=").append(courseId).
                append("&pageCount=").append(pageCount).
                append("&pageSize=").append(pageSize).toString();
        // This fragment is passed in so the response can come back through onCompleted_a, tagged
        // with the comment-list API constant.
        new NetUtil_a().sendPost_PutToServer(null, url, Constants.API_COURSECOMMENT_LIST, this);
    }

    private void initView() {
        handler = new Handler();

        // The tv_jg view from the shared layout is hidden here.
        view.findViewById(R.id.tv_jg).setVisibility(View.GONE);

        listView_evaluate = view.findViewById(R.id.listView_evaluate);
        // Both pull gestures are enabled; this fragment receives them through onRefresh and
        // onLoadMore.
        listView_evaluate.setPullLoadEnable(true);
        listView_evaluate.setPullRefreshEnable(true);
        listView_evaluate.setXListViewListener(this);

        commentsetsEntities = new ArrayList<>();
        evaluatedAdapter = new EvaluatedAdapter(getActivity());
        listView_evaluate.setAdapter(evaluatedAdapter);

        // Header texts come from preference keys stored elsewhere; a missing key shows an empty
        // string.
        tv_max_stu  = view.findViewById(R.id.tv_max_stu);
        String student = PrefUtils.getString("max_Student", "", getActivity());
        tv_max_stu.setText(student);

        tv_enrollment_num  = view.findViewById(R.id.tv_enrollment_num);
        String enrollment_num = PrefUtils.getString("enrollment_Num", "", getActivity());
        tv_enrollment_num.setText(enrollment_num);

        tv_title = view.findViewById(R.id.tv_title);
        String title = PrefUtils.getString("Title", "", getActivity());
        tv_title.setText(title);

        tv_subtitle = view.findViewById(R.id.tv_subtitle);
        String subtitle = PrefUtils.getString("Subtitle", "", getActivity());
        tv_subtitle.setText(subtitle);

        tv_price = view.findViewById(R.id.tv_price);
        // Price is always shown as the fixed free label, not a stored value.
        tv_price.setText("免费");
    }

    @Override
    public void onClick(View v) {
        // Only the purchase button opens another screen; other ids are ignored.
        switch (v.getId()) {
            case R.id.bt_purchase:
                intent = new Intent(getActivity(), PurchaseActivity.class);
                startActivity(intent);
                break;
        }
    }

    // 请求服务端数据回调
    public void onCompleted_a(String result, boolean isSuccess, String api) {
        // A failed load-more rolls the page back so the next attempt asks for the same page, e.g.
        // currPage 3 fails, becomes 2, and the next load-more requests 3 again. Page 1 is never
        // decremented.
        if (!isSuccess) {
            CommonTools.showShortToast(getActivity(), "无法连接服务器");
            if (currPage > 1) {
                currPage--;
            }
        } else {
            // A null parse result, a non-zero code or null comment sets leave the list unchanged.
            CourseCommentListBean mCourseCommentListBean = (CourseCommentListBean) GsonUtil.convertJson2Object(result,
                    CourseCommentListBean.class, 65537);
            if (mCourseCommentListBean != null) {
                if (mCourseCommentListBean.getCode() == 0) {
                    if (mCourseCommentListBean.getComment_sets()!=null){
                        // Page 1 replaces the list. The adapter is notified right after clearing,
                        // so an empty first page still empties the view.
                        if (currPage==1){
                            commentsetsEntities.clear();
                            evaluatedAdapter.notifyDataSetChanged();
                        }
                        // An empty page adds nothing to the list.
                        if (mCourseCommentListBean.getComment_sets().size()>0){
                            // Items are appended in server order after the existing rows.
                            for (int i=0;mCourseCommentListBean.getComment_sets().size()>i;i++){
                                commentsetsEntities.add(mCourseCommentListBean.getComment_sets().get(i));
                            }
                            isLoadOk = true;
                            evaluatedAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            // Every successful response is logged in raw form.
            Log.e("三点半课程评价", result);
        }
    }

    @Override
    public void onRefresh() {
        // After one second on the handler's thread, this resets to page 1 and sends the request.
        // stopRefresh runs at once, not when the response arrives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currPage = 1;
                getCourseComment(currPage);
                listView_evaluate.stopRefresh();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Page advances by one per load-more, e.g. after page 1 the request is for page 2.
                if (isLoadOk) {
                    currPage = currPage + 1;
                    getCourseComment(currPage);
                    listView_evaluate.stopRefresh();
                    listView_evaluate.setPullLoadEnable(true);
                }
            }
        }, 1000);
    }

    // 课程评价
    @SuppressLint("NewApi")
    public class EvaluatedAdapter extends BaseAdapter {

        private Context context;

        public EvaluatedAdapter(Context context) {
            this.context = context;
        }

        /**
         * Count follows the shared list, so every change to it must be followed by
         * notifyDataSetChanged.
         */
        @Override
        public int getCount() {
            return commentsetsEntities.size();
        }

        @Override
        public Object getItem(int position) {
            return commentsetsEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the ViewHolder stored as the view's tag, avoiding repeated
            // findViewById calls.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.ealuate_listview_item_layout, null);
                holder = new ViewHolder();
                holder.tv_username = (TextView) convertView.findViewById(R.id.tv_pj_nick);
                holder.tv_pj_content = (TextView) convertView.findViewById(R.id.tv_pj_content);
                holder.tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
                holder.lin_score = (LinearLayout) convertView.findViewById(R.id.lin_score);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CommentsetsEntity commentsetsEntity = commentsetsEntities.get(position);
            holder.tv_username.setText(commentsetsEntity.getUsername());

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // comment_time is in seconds; multiplying by 1000L keeps the arithmetic in long, so
            // 3,000,000 seconds becomes 3,000,000,000 ms without int overflow. It is formatted in
            // the device's default time zone.
            long time = commentsetsEntity.getComment_time()*1000L;
            String d = sdf.format(time);
            holder.tv_comment_time.setText(d);
            holder.tv_pj_content.setText(commentsetsEntity.getComment());

            // Five star images are always drawn. With score 3, stars 1–3 get pingfen_h and 4–5 get
            // pingfen. A score of 0 or less shows all empty, and above 5 shows all filled.
            int star_number = commentsetsEntity.getScore();
            // Recycled rows still hold the previous item's stars, so they are removed before new
            // ones are added.
            holder.lin_score.removeAllViews();
            for (int i = 0; i < 5; i++) {
                ImageView imageView = new ImageView(context);
                // Stars are 10dp squares via DensityUtil, but the 10 margins are raw pixels.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10));
                params.setMargins(10, 0, 10, 0);
                imageView.setLayoutParams(params);
                holder.lin_score.addView(imageView);
                if (star_number >= i + 1) {
                    imageView.setBackground(context.getResources().getDrawable(R.drawable.pingfen_h));
                } else {
                    imageView.setBackground(context.getResources().getDrawable(R.drawable.pingfen));
                }
            }

            return convertView;
        }

        /**
         * Caches one row's child views so getView can refill them directly.
         */
        public final class ViewHolder {
            private TextView tv_username;
            private TextView tv_comment_time;
            private LinearLayout lin_score;
            private TextView tv_pj_content;
        }
    }
}
