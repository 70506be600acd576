/*
 * Shows a closed order from the launching intent's extras, loads its picture, and offers three
 * actions: close the screen, delete the order, or start a new purchase of the same course. Both
 * the delete request and the image URL carry the same signed query, built from the stored
 * password, token and user ID plus a fresh timestamp and nonce. Deletion posts through NetUtil_t
 * with this activity as the target, and the reply is handled in onCompleted_t. initView runs
 * before getImage because the image is loaded into a view it looks up.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.net.NetUtil_t;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GlobalContants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.PublicParameter;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 订单已关闭
 */
public class CancelOrderActivity extends Activity implements View.OnClickListener {

    private LinearLayout linearLayout_evaluated;
    private ImageView img_order_picture;
    private TextView tv_qx_courseName;
    private TextView tv_qx_subtitil;
    private TextView tv_qx_money;
    private TextView tv_qx_order_date;
    private TextView tv_qx_reason;
    private Intent intent;

    private String pic_url;
    private String course_name;
    private String sub_title;
    private String order_id;
    private String pay_price;

    /**
     * Scratch values recomputed by each signing method before its URL is built.
     */
    private String pw;
    private String sign1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cancel_order_layout);
        // Extras are read as Strings; a missing one leaves its field null.
        intent = getIntent();
        pic_url = intent.getStringExtra("pic_url");
        course_name = intent.getStringExtra("course_name");
        sub_title = intent.getStringExtra("sub_title");
        order_id = intent.getStringExtra("order_id");
        pay_price = intent.getStringExtra("pay_price");
        initView();
        getImage();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        linearLayout_evaluated = (LinearLayout) findViewById(R.id.linearLayout_evaluated);
        linearLayout_evaluated.setOnClickListener(this);
        findViewById(R.id.bt_buy_again).setOnClickListener(this);
        findViewById(R.id.bt_del_order).setOnClickListener(this);

        img_order_picture = (ImageView) findViewById(R.id.img_order_picture);

        tv_qx_reason = (TextView) findViewById(R.id.tv_qx_reason);

        tv_qx_courseName = (TextView) findViewById(R.id.tv_qx_courseName);
        tv_qx_courseName.setText(course_name);
        tv_qx_subtitil = (TextView) findViewById(R.id.tv_qx_subtitil);
        tv_qx_subtitil.setText(sub_title);
        tv_qx_money = (TextView) findViewById(R.id.tv_qx_money);
        tv_qx_money.setText(pay_price);
        tv_qx_order_date = (TextView) findViewById(R.id.tv_qx_order_date);
        // The view named for the order date shows the order id.
        tv_qx_order_date.setText(order_id);
    }

    @Override
    public void onClick(View view) {
        // Tapping the header layout closes the screen, the delete button sends the delete request,
        // and the buy-again button opens PurchaseActivity.
        switch (view.getId()) {
            case R.id.linearLayout_evaluated:
                finish();
                break;
            case R.id.bt_del_order:
                deltelOrder();
                break;
            case R.id.bt_buy_again:
                // Only pic_url, course_name and order_id travel as extras.
                intent = new Intent(this, PurchaseActivity.class);
                intent.putExtra("pic_url", pic_url);
                intent.putExtra("course_name", course_name);
                intent.putExtra("order_id", order_id);
                // The subtitle and price are written to preferences under "subtitle" and "price"
                // instead of as extras, overwriting any earlier values under those keys.
                PrefUtils.putString("subtitle", sub_title, this);
                PrefUtils.putString("price", pay_price, this);
                startActivity(intent);
                break;
        }
    }

    /**
     * 删除已取消的订单
     */
    private void deltelOrder() {
        // The signature is the stored password's MD5 placed between the user ID and the timestamp,
        // run through HmacSHA1Encrypt with hasKey and AES_CBC_P5_Encrypt with aesKey, then
        // URL-encoded for the query.
        String passWord = PrefUtils.getString("loginPwd", "", this);
        String Region = GlobalContants.Region;
        String Timestamp = PublicParameter.getTimestamp();
        String Nonce = PublicParameter.getNonce();
        String AccessToken = PrefUtils.getString("token", "", this);
        String UserID = PrefUtils.getString("uId", "", this);

        try {
            pw = EncryptUtils.MD5(passWord);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuffer sb1 = new StringBuffer(UserID).append(pw).append(Timestamp);
        try {
            byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(), GlobalContants.hasKey);
            sign1 = URLEncoder.encode(EncryptUtils.AES_CBC_P5_Encrypt(en, GlobalContants.aesKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String Signature = sign1;
        String UserId = PrefUtils.getString("uId", "", this);

        String url = "/orderpay/cancelDelOrder?Region=" + Region + "&Timestamp=" + Timestamp + "&Nonce=" + Nonce +
                "&AccessToken=" + AccessToken + "&UserID=" + UserId + "&Signature=" + Signature;
        // The body is a JSON object with this order's id and type "del", the same request the
        // paid-order screen sends to delete its order.
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("order_id", order_id);
        parameters.put("type", "del");
        try {
            StringEntity entity = new StringEntity(GsonUtil.convertObject2Json(parameters), "utf-8");
            NetUtil_t netUtil = new NetUtil_t();
            // The activity is the callback target; onCompleted_t handles the reply.
            netUtil.sendPost_PutToServer(entity, url, Constants.API_CancelDelOrder, this);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * On a transport failure a toast is shown and the screen stays open; otherwise the body is
     * only logged and the screen closes regardless of its content.
     */
    public void onCompleted_t(String result, boolean isSuccess, String api) {
        if (!isSuccess) {
            CommonTools.showShortToast(this, "无法连接服务器");
        } else {
            Log.e("删除订单=result", result);
            finish();
        }
    }

    /**
     * 获取图片的方法
     */
    private void getImage() {
        String passWord = PrefUtils.getString("loginPwd", "", this);
        String Region = GlobalContants.Region;
        String Timestamp = PublicParameter.getTimestamp();
        String Nonce = PublicParameter.getNonce();
        String AccessToken = PrefUtils.getString("token", "", this);
        String UserID = PrefUtils.getString("uId", "", this);

        try {
            pw = EncryptUtils.MD5(passWord);
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringBuffer sb1 = new StringBuffer(UserID).append(pw).append(Timestamp);
        try {
            byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(), GlobalContants.hasKey);
            String sign = EncryptUtils.AES_CBC_P5_Encrypt(en, GlobalContants.aesKey);
            sign1 = URLEncoder.encode(sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String Signature = sign1;

        // The full image URL is Constants.SERVER_UL followed by this signed path, with pic_url as
        // resource_id.
        String aa = "/resource/getResource?Region=" + Region + "&Timestamp=" + Timestamp + "&Nonce=" + Nonce +
                "&AccessToken=" + AccessToken + "&UserID=" + UserID + "&Signature=" + Signature + "&resource_id=" + pic_url;
        String img1 = Constants.SERVER_UL;
        StringBuffer sb2 = new StringBuffer(img1);
        sb2.append(aa);
        String imgs = sb2.toString();
        // The moren drawable shows while loading and remains if the load fails.
        Picasso.with(this).load(imgs).placeholder(R.drawable.moren).error(R.drawable.moren).into(img_order_picture);
    }
}
