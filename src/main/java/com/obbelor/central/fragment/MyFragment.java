/*
 * Shows the profile page: a nickname and avatar taken from stored preferences, plus entries that
 * open other activities. The avatar is loaded with Picasso from a signed getResource URL, and the
 * signature is built from the stored user id, the MD5 of the stored password and a fresh
 * timestamp. A receiver for "Head_Result" broadcasts is registered on the host activity in
 * onCreateView and removed in onDestroy; when it fires, it rebuilds the URL and reloads the image.
 */
package com.obbelor.central.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.activity.EduShoppingActivity;
import com.obbelor.central.activity.InformationActivity;
import com.obbelor.central.activity.MyCollectionActivity;
import com.obbelor.central.activity.MyCourseActivity;
import com.obbelor.central.activity.MyOrderActivity;
import com.obbelor.central.activity.SettingActivity;
import com.obbelor.central.activity.ShoppingCarActivity;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GlobalContants;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.PublicParameter;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;

/**
 *个人中心
 *
 */
public class MyFragment extends Fragment implements View.OnClickListener {
    private View view;
    private LinearLayout lin_collection,lin_shoppingcart,lin_course,lin_order,lin_goshopping;
    private ImageView img_setting;
    private ImageView img_usehead;


    private String Region;
    private String Timestamp;
    private String Nonce;
    private String AccessToken;
    private String UserID;
    private String Signature;
    private String sign1;//URL编码过
    private String pw;//md5 加密过
    private String passWord;
    private String resource_uri;

    private TextView tv_my_usename;

    private Intent intent;

    /**
     * Created once with the fragment, so the same instance is registered and later unregistered,
     * as unregisterReceiver requires.
     */
    HeadResultReceiver headResultReceiver = new HeadResultReceiver();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.myfragment_layout, container, false);
        initView();
        // Must follow initView, which assigns img_usehead, the image's target.
        getResourceImage();
        RegisterHeadResultReceiver();
        return view;
    }

    /**
     * Registered on the host activity rather than the fragment, so onDestroy has to remove it from
     * that activity.
     */
    private void RegisterHeadResultReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Head_Result");
        getActivity().registerReceiver(headResultReceiver,intentFilter);
    }

    private void relaseRegisterHeadResultReceiver() {
        getActivity().unregisterReceiver(headResultReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        relaseRegisterHeadResultReceiver();
    }

    public void getResourceImage() {

        // Every preference read defaults to "", so missing values enter the signature and the URL
        // as empty strings.
        passWord = PrefUtils.getString("loginPwd","",getActivity());
        Region = GlobalContants.Region;
        // Timestamp and Nonce are fetched anew on each call, unlike the fixed pair in the
        // registration screen.
        Timestamp = PublicParameter.getTimestamp();
        Nonce = PublicParameter.getNonce();
        AccessToken = PrefUtils.getString("token", "", getActivity());
        UserID = PrefUtils.getString("uId", "", getActivity());
        resource_uri = PrefUtils.getString("head", "", getActivity());


        try {
            pw = EncryptUtils.MD5(passWord);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same signing scheme as registration (user id + MD5 password + timestamp, HMAC-SHA1, then
        // AES, then URL encoding), but it uses real stored values and the keys from
        // GlobalContants.
        StringBuffer sb1 = new StringBuffer(UserID);
        sb1.append(pw);
        sb1.append(Timestamp);
        try {
            byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(), GlobalContants.hasKey);
            String sign = EncryptUtils.AES_CBC_P5_Encrypt(en, GlobalContants.aesKey);
            sign1 = URLEncoder.encode(sign);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Signature = sign1;

        // The stored "head" value is passed as resource_id, and the path is prefixed with
        // Constants.SERVER_UL to form the full image URL.
        String aa = "/resource/getResource?Region=" + Region + "&Timestamp=" + Timestamp + "&Nonce=" + Nonce + "&AccessToken=" + AccessToken + "&UserID=" + UserID + "&Signature=" + Signature + "&resource_id=" + resource_uri;
        String img1 = Constants.SERVER_UL;
        StringBuffer sb2 = new StringBuffer(img1);
        sb2.append(aa);
        String imgs = sb2.toString();



        // Picasso loads the image asynchronously and shows touxiang both while loading and on
        // failure; because the timestamp changes, each call yields a new URL, so each refresh asks
        // the server again instead of hitting Picasso's memory cache.
        Picasso.with(getActivity())
                .load(imgs)
                .placeholder(R.drawable.touxiang)
                .error(R.drawable.touxiang)
                .into(img_usehead);
    }

    private void initView() {
        // The nickname is read from preferences once, when the view is created, and is not
        // refreshed by the broadcast.
        String nick = PrefUtils.getString("nick", "", getActivity());
        tv_my_usename = (TextView)view.findViewById(R.id.tv_my_usename);
        tv_my_usename.setText(nick);

        img_setting = (ImageView)view.findViewById(R.id.img_setting);
        img_setting.setOnClickListener(this);
        lin_collection = (LinearLayout)view.findViewById(R.id.lin_collection);
        lin_collection.setOnClickListener(this);
        img_usehead = (ImageView)view.findViewById(R.id.img_usehead);
        img_usehead.setOnClickListener(this);
        lin_course = (LinearLayout)view.findViewById(R.id.lin_course);
        lin_course.setOnClickListener(this);
        lin_order = (LinearLayout)view.findViewById(R.id.lin_order);
        lin_order.setOnClickListener(this);
        lin_shoppingcart = (LinearLayout)view.findViewById(R.id.lin_shoppingcart);
        lin_shoppingcart.setOnClickListener(this);
        lin_goshopping = (LinearLayout)view.findViewById(R.id.lin_goshopping);
        lin_goshopping.setOnClickListener(this);



    }



    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Unlike the other entries, opening settings also finishes the host activity.
            case R.id.img_setting://设置
                intent = new Intent(getActivity(),SettingActivity.class);
                startActivity(intent);
                getActivity().finish();
                break;
            case R.id.img_usehead://跳到个人资料界面
                intent = new Intent(getActivity(),InformationActivity.class);
                startActivity(intent);

                break;
            case R.id.lin_course://我的课程
                intent = new Intent(getActivity(),MyCourseActivity.class);
                startActivity(intent);
                break;
            case R.id.lin_shoppingcart://购物车
                intent = new Intent(getActivity(),ShoppingCarActivity.class);
                startActivity(intent);
                break;
            case R.id.lin_order://我的订单
                intent = new Intent(getActivity(),MyOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.lin_collection://我的收藏
                intent = new Intent(getActivity(),MyCollectionActivity.class);
                startActivity(intent);
                break;
            case R.id.lin_goshopping://去购物
                intent = new Intent(getActivity(),EduShoppingActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Each "Head_Result" broadcast re-runs getResourceImage, which re-reads preferences and
     * reloads the avatar.
     */
    private class HeadResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getResourceImage();
        }
    }
}
