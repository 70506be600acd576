/*
 * Shows the user's finished orders in a list, and lets a row be deleted, opened for details, or
 * sent to a rating screen. onCreateView builds the list and adapter, then getOrderList posts a
 * signed query, and onCompleted_i appends the returned orders to orderSetses, the list the adapter
 * reads. The list, delete and image requests all sign the same way: the user ID, the MD5 of the
 * saved login password and a fresh timestamp are joined, HMAC-SHA1 hashed, AES-encrypted and
 * URL-encoded. A delete click stores the order ID in GetOrder_id before posting, so that
 * onCompleted can remove the matching row. Each row's cover image is fetched with Picasso from a
 * signed resource URL.
 */
package com.obbelor.central.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.activity.AlreadyPaidActivity;
import com.obbelor.central.activity.ImmediatelyActivity;
import com.obbelor.central.entity.AllOrderBean;
import com.obbelor.central.entity.OrderSets;
import com.obbelor.central.net.NetUtil;
import com.obbelor.central.net.NetUtil_i;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GlobalContants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.obbelor.central.utils.PublicParameter;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 已付款
 *
 */
public class AlreadyPaidFragment extends Fragment {

    private View view;
    private AlreadyPaidAdapter adapter;
    private ListView lv_ay_paid = null;
    private Intent intent;
    /**
     * Shared by the network callbacks, which add and remove orders, and by the adapter, which
     * reads its size and rows directly.
     */
    private List<OrderSets> orderSetses;
    // 请求密匙
    private String pw;
    /**
     * Overwritten by every signed request, so each request reads the value that it built itself
     * just before building its URL.
     */
    private String sign1;
    // 图片
    private String resouces_id;
    /**
     * Set by a row's delete button before the request is sent; onCompleted uses it to find which
     * row to drop.
     */
    private String GetOrder_id;
    private ProgressHUD mProgressHUD;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment system adds the returned view to
        // the container itself.
        view = inflater.inflate(R.layout.already_paid_fragment_layout, container, false);
        initView();
        // Runs after initView because the reply appends to orderSetses and refreshes the adapter,
        // and both are created there.
        getOrderList();
        return view;
    }

    private void initView() {
        lv_ay_paid = (ListView) view.findViewById(R.id.lv_ay_paid);
        orderSetses = new ArrayList<OrderSets>();
        adapter = new AlreadyPaidAdapter(getActivity());
        lv_ay_paid.setAdapter(adapter);
    }


    /**
     * 获取已完成的订单列表（state 为 1）
     */
    private void getOrderList() {
        // 加载进度
        mProgressHUD = ProgressHUD.show(getActivity(), "正在加载……", false,
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the loading dialog only dismisses it; the request still runs
                        // and its reply is still handled.
                        mProgressHUD.dismiss();
                    }
                });
        // 传入的值（登录密码、签名、当前时间、随机数）
        String passWord = PrefUtils.getString("loginPwd", "", getActivity());
        String Region = GlobalContants.Region;
        String Timestamp = PublicParameter.getTimestamp();
        String Nonce = PublicParameter.getNonce();
        String AccessToken = PrefUtils.getString("token", "", getActivity());
        // UserID
        String UserID = PrefUtils.getString("uId", "", getActivity());
        // 传入的密码加密
        try {
            // The server receives only the MD5 digest of the saved login password, never the
            // password itself.
            pw = EncryptUtils.MD5(passWord);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 注意字符串的顺序（用户ID、密码、时间戳）
        StringBuffer sb1 = new StringBuffer(UserID);
        // The signed text is the user ID, then the password digest, then the same timestamp sent
        // in the query, so changing the order or the timestamp gives a different signature.
        sb1.append(pw);
        sb1.append(Timestamp);

        // 一次加密之后
        byte[] en;
        // 二次加密完成
        try {
            // The HMAC bytes are AES-encrypted to a string and then URL-encoded, so characters
            // such as '+', '/' or '=' can sit safely in the query string.
            en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(), GlobalContants.hasKey);
            sign1 = URLEncoder.encode(EncryptUtils.AES_CBC_P5_Encrypt(en, GlobalContants.aesKey));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // 完事的数据
        String Signature = sign1;

        // 已完成
        int state = 1;// 完成

        // Every parameter, including state 1, which selects finished orders, travels in the query
        // string of a relative path.
        String url = "/orderpay/getOrderList?Region=" + Region + "&Timestamp="
                + Timestamp + "&Nonce=" + Nonce +
                "&AccessToken=" + AccessToken + "&UserID=" + UserID +
                "&Signature=" + Signature + "&state=" + state;
        NetUtil_i netUtil = new NetUtil_i();
        // The body is null because nothing beyond the query parameters is sent for the list
        // request.
        netUtil.sendPost_PutToServer(null, url, Constants.API_GetOrderList, this);

    }

    /**
     * 订单列表请求的回调
     */
    public void onCompleted_i(String result, boolean isSuccess, String api) {

        // Both branches dismiss the loading dialog, so it closes whether or not the server was
        // reached.
        if (!isSuccess) {
            CommonTools.showShortToast(getActivity(), "无法连接服务器");
            mProgressHUD.dismiss();
        } else {
            mProgressHUD.dismiss();
            Log.e("已完成_result", result);
            // A reply that fails to parse or carries a nonzero code leaves the list untouched and
            // shows no message.
            AllOrderBean allOrderBean = (AllOrderBean) GsonUtil.convertJson2Object(result, AllOrderBean.class, 0x10001);
            if (allOrderBean != null && allOrderBean.getCode() == 0) {
                if (allOrderBean.getOrderSets() != null) {
                    // Orders are appended rather than replacing what is there, so a second
                    // successful reply adds its rows after the first set.
                    for (int i = 0; i < allOrderBean.getOrderSets().size(); i++) {
                        orderSetses.add(allOrderBean.getOrderSets().get(i));
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * 根据订单ID删除订单
     */
    private void deltelOrder(String order_num) {
        // 参数（Region、Timestamp、Nonce、AccessToken、
        // UserID、Signature、order_id、type）
        // 传入的值（登录密码、签名、当前时间、随机数）
        String passWord = PrefUtils.getString("loginPwd", "", getActivity());
        // Region
        String Region = GlobalContants.Region;
        // Timestamp
        String Timestamp = PublicParameter.getTimestamp();
        // Nonce
        String Nonce = PublicParameter.getNonce();
        // AccessToken
        String AccessToken = PrefUtils.getString("token", "", getActivity());
        // UserID
        String UserID = PrefUtils.getString("uId", "", getActivity());
        // 传入的密码加密
        try {
            // Builds the same signature as getOrderList, with a fresh timestamp and nonce for this
            // request.
            pw = EncryptUtils.MD5(passWord);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 注意字符串的顺序（用户ID、密码、时间戳）
        StringBuffer sb1 = new StringBuffer(UserID);
        sb1.append(pw);
        sb1.append(Timestamp);

        // 一次加密之后
        byte[] en;
        // 二次加密完成
        try {
            en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(), GlobalContants.hasKey);
            sign1 = URLEncoder.encode(EncryptUtils.AES_CBC_P5_Encrypt(en, GlobalContants.aesKey));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Signature
        String Signature = sign1;
        String UserId = PrefUtils.getString("uId", "", getActivity());
        // The query holds only the signing parameters; the order to delete goes in the request
        // body instead.
        String url = "/orderpay/cancelDelOrder?Region=" + Region +
                "&Timestamp=" + Timestamp + "&Nonce=" + Nonce + "&AccessToken=" + AccessToken +
                "&UserID=" + UserId + "&Signature=" + Signature;


        // The body is JSON holding the order ID and the type "del", encoded as UTF-8 text in a
        // StringEntity.
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("order_id", order_num);
        parameters.put("type", "del");
        StringEntity entity1;
        try {
            // 将数据转换为json
            entity1 = new StringEntity(GsonUtil.convertObject2Json(parameters), "utf-8");
            NetUtil netUtil = new NetUtil();
            // Uses NetUtil with a JSON body, unlike the list request, which uses NetUtil_i with no
            // body.
            netUtil.sendPost_PutToServer(entity1, url, Constants.API_CancelDelOrder, this);
        } catch (UnsupportedEncodingException e2) {
            // If the UTF-8 entity cannot be built, nothing is sent and the list stays as it is.
            e2.printStackTrace();
        }
    }

    // 删除订单的回调
    public void onCompleted(String result, boolean isSuccess, String api) {
        // The reply body is logged, and the row is removed only when the server's code is 0.
        if (isSuccess) {
            Log.e("Del_result", result);
            AllOrderBean delBean = (AllOrderBean) GsonUtil.convertJson2Object(result, AllOrderBean.class, 0x10001);
            if (delBean == null || delBean.getCode() != 0) {
                return;
            }
            // Compares each row against the ID stored by the delete click; with GetOrder_id "A"
            // and rows [A, B], row A is removed, leaving [B].
            for (int i = 0; i < orderSetses.size(); i++) {
                if (GetOrder_id.equals(orderSetses.get(i).getOrder_id())) {
                    orderSetses.remove(orderSetses.get(i));
                }
            }
            // The adapter is refreshed once after the loop, so the ListView redraws a single time.
            adapter.notifyDataSetChanged();
        } else {
            // A failed connection shows a short toast and leaves the list untouched.
            CommonTools.showShortToast(getActivity(), "无法连接服务器");
        }
    }

    // 图片的获取
    private void getImage(final ImageView img_wc_order_picture) {
        // Region：地区；AccessToken：登录后所得；resource_id：图片ID；Timestamp：时间戳；Nonce：随机数；UserID：用户id；Signature：数字签名；
        // 登录密码
        String passWord = PrefUtils.getString("loginPwd", "", getActivity());
        // Region
        String Region = GlobalContants.Region;
        // Timestamp
        String Timestamp = PublicParameter.getTimestamp();
        // Nonce
        String Nonce = PublicParameter.getNonce();
        // AccessToken
        String AccessToken = PrefUtils.getString("token", "", getActivity());
        // UserID
        String UserID = PrefUtils.getString("uId", "", getActivity());
        // 传入的密码加密
        try {
            // Signs this request the same way as the list and delete requests, with its own
            // timestamp and nonce.
            pw = EncryptUtils.MD5(passWord);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 注意字符串的顺序（用户ID、密码、时间戳）
        StringBuffer sb1 = new StringBuffer(UserID);
        sb1.append(pw);
        sb1.append(Timestamp);

        // 一次加密之后
        byte[] en;
        // 二次加密完成
        try {
            en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(), GlobalContants.hasKey);
            String sign = EncryptUtils.AES_CBC_P5_Encrypt(en, GlobalContants.aesKey);
            sign1 = URLEncoder.encode(sign);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Signature
        String Signature = sign1;
        String aa;
        // resouces_id is read from the field that getView sets just before calling here, so the
        // URL carries the cover of the row being drawn.
        aa = "/resource/getResource?Region=" + Region +
                "&Timestamp=" + Timestamp + "&Nonce=" + Nonce +
                "&AccessToken=" + AccessToken + "&UserID=" + UserID +
                "&Signature=" + Signature + "&resource_id=" + resouces_id;
        // The server base from Constants is put in front of the relative path, giving the full URL
        // that Picasso needs.
        String img = Constants.SERVER_UL;
        StringBuffer sb2 = new StringBuffer(img);
        sb2.append(aa);

        String imgs = sb2.toString();

        // The moren drawable is shown while the image loads and also if loading fails.
        Picasso.with(getActivity()).load(imgs).placeholder(R.drawable.moren)
                .error(R.drawable.moren)
                .into(img_wc_order_picture);
    }


    /**
     * Holds no data of its own: count and rows come from the fragment's orderSetses, so they
     * follow that list once notifyDataSetChanged is called.
     */
    class AlreadyPaidAdapter extends BaseAdapter {

        private Context context;

        public AlreadyPaidAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {

            return orderSetses.size();
        }

        @Override
        public Object getItem(int position) {

            return orderSetses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item ID, so IDs shift whenever an earlier row is
            // removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Views are looked up only when a row is first inflated; recycled rows get their
            // holder back from the view tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.all_order_item_layout, null);

                holder = new ViewHolder();

                holder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);

                holder.tv_order_status = (TextView) convertView
                        .findViewById(R.id.tv_order_status);

                holder.bt_cancle = (Button) convertView
                        .findViewById(R.id.bt_cancle);

                holder.tv_title = (TextView) convertView
                        .findViewById(R.id.tv_title);

                holder.tv_ks = (TextView) convertView.findViewById(R.id.tv_ks);

                holder.tv_cor_name = (TextView) convertView
                        .findViewById(R.id.tv_cor_name);

                holder.tv_order_school = (TextView) convertView
                        .findViewById(R.id.tv_order_school);

                holder.tv_order_date = (TextView) convertView
                        .findViewById(R.id.tv_order_date);

                holder.tv_order_money = (TextView) convertView
                        .findViewById(R.id.tv_order_money);

                holder.bt_order_pay = (Button) convertView
                        .findViewById(R.id.bt_order_pay);

                holder.bt_cancle = (Button) convertView
                        .findViewById(R.id.bt_cancle);
                // 图片
                holder.img_wc_order_picture = (ImageView) convertView
                        .findViewById(R.id.img_order_picture);

                // These labels are the same on every row, so they are set only once, when the row
                // is first inflated.
                holder.bt_order_pay.setText("删除订单");
                holder.bt_cancle.setText("去评价");
                holder.tv_order_status.setText("已完成");

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Declared final so the click listeners below capture this row's order, not whichever
            // row the recycled view shows later.
            final OrderSets orderSets = orderSetses.get(position);
            holder.tv_order_num.setText(orderSets.getOrder_id());

            // 金额
            String price = String.valueOf(orderSets.getOrderprice());
            holder.tv_order_money.setText(price);
            // Only the first course of an order is shown; an order with no courses gets blank text
            // fields instead.
            if (orderSets.getCourses().size() > 0) {
                // 标题
                holder.tv_title.setText(orderSets.getCourses().get(0).getCourseName());
                // 共多少课时
                String ks = String.valueOf(orderSets.getCourses().get(0).getClass_num());
                holder.tv_ks.setText("共" + ks + "课时");
                holder.tv_cor_name.setText(orderSets.getCourses().get(0).getTeacherName());

                holder.tv_order_school.setText(orderSets.getCourses().get(0).getSchoolName());
                // 时间
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // The begin date is treated as seconds and multiplied by 1000 for
                // SimpleDateFormat; 86,400 seconds becomes 86,400,000 milliseconds, and the date
                // is formatted in the device's time zone.
                long time = orderSets.getCourses().get(0).getBegin_date() * 1000l;
                Log.e("date==", orderSets.getCourses().get(0).getBegin_date() + "");
                String d = sdf.format(time);
                // 开始时间
                String b_time = orderSets.getCourses().get(0).getClasses_start_time();
                // 结束时间
                String e_time = orderSets.getCourses().get(0).getClasses_end_time();
                // Shows the start date, then the start and end times of the class, as "date
                // start-end".
                holder.tv_order_date.setText(d + " " + b_time + "-" + e_time);

                // The cover ID is written to the shared field first because getImage takes only
                // the target view and reads the ID from that field.
                resouces_id = orderSets.getCourses().get(0).getCover_url();
                // 图片
                getImage(holder.img_wc_order_picture);
            } else {
                // 标题
                holder.tv_title.setText("");
                // 共多少课时
                holder.tv_ks.setText("");
                holder.tv_cor_name.setText("");
                holder.tv_order_school.setText("");
                holder.tv_order_date.setText(" ");
            }

            // 删除订单
            holder.bt_order_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Stored before the request is sent because onCompleted needs the ID to find
                    // the row to remove.
                    GetOrder_id = orderSets.getOrder_id();
                    deltelOrder(orderSets.getOrder_id());
                }
            });

            // 去评价
            holder.bt_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Orders without courses have no cover or course ID to pass on, so the click
                    // does nothing.
                    if (orderSets.getCourses().size() == 0) {
                        return;
                    }
                    // The rating screen receives the first course's cover URL and course ID.
                    intent = new Intent(getActivity(),
                            ImmediatelyActivity.class);
                    //图片路径
                    String Pic_Url = orderSets.getCourses().get(0).getCover_url();
                    intent.putExtra("Pic_Url", Pic_Url);
                    //课程ID
                    String course_Id = orderSets.getCourses().get(0).getCourse_id();
                    intent.putExtra("course_Id", course_Id);
                    startActivity(intent);
                }
            });

            //点击每一项进入到订单详情页面
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (orderSets.getCourses().size() == 0) {
                        return;
                    }
                    // The whole-row click opens the details screen, passing the first course's
                    // fields and the order's values as extras.
                    intent = new Intent(getActivity(),
                            AlreadyPaidActivity.class);
                    //课程名称
                    intent.putExtra("course_name",orderSets.getCourses().get(0).getCourseName());
                    String ks = String.valueOf(orderSets.getCourses().get(0).getClass_num());
                    //课程总课时
                    intent.putExtra("class_num",ks);
                    //老师名字
                    intent.putExtra("teacher_name",orderSets.getCourses().get(0).getTeacherName());
                    //学校名字
                    intent.putExtra("school_name",orderSets.getCourses().get(0).getSchoolName());
                    //订单价格
                    String order_price = String.valueOf(orderSets.getOrderprice());
                    // Both prices are passed as strings made by String.valueOf, not as numbers.
                    intent.putExtra("order_price",order_price);
                    String pay_price = String.valueOf(orderSets.getPay_price());
                    //实付价格
                    intent.putExtra("pay_price",pay_price);
                    //机构电话
                    intent.putExtra("org_telphone",orderSets.getCourses().get(0).getOrg_tel());
                    // 创建时间
                    SimpleDateFormat sdf =  new SimpleDateFormat( "yyyy-MM-dd" );
                    // The creation time is converted from seconds to milliseconds like the begin
                    // date, then formatted with the same pattern.
                    long create_time=orderSets.getCreate_time()*1000l;
                    String creat_time=sdf.format(create_time);
                    intent.putExtra("creat_time",creat_time);
                    //图片路径
                    intent.putExtra("pic_url",orderSets.getCourses().get(0).getCover_url());
                    //课程ID
                    intent.putExtra("course_id",orderSets.getCourses().get(0).getCourse_id());
                    //订单ID
                    intent.putExtra("order_id",orderSets.getOrder_id());
                    //上课时间
                    long time =  orderSets.getCourses().get(0).getBegin_date()*1000l;
                    String d = sdf.format(time);
                    String b_time = orderSets.getCourses().get(0).getClasses_start_time();
                    String e_time = orderSets.getCourses().get(0).getClasses_end_time();
                    intent.putExtra("class_time",d+" "+b_time+"-"+e_time);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches the looked-up child views of one row so a recycled row does not search its layout
         * again.
         */
        public final class ViewHolder {
            private TextView tv_order_num;
            private TextView tv_order_status;
            private Button bt_cancle;
            private TextView tv_title;
            private TextView tv_ks;
            private TextView tv_cor_name;
            private TextView tv_order_school;
            private TextView tv_order_date;
            private TextView tv_order_money;
            private Button bt_order_pay;
            private ImageView img_wc_order_picture;
        }
    }
}
