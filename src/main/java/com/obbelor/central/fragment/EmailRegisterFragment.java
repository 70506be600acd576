/*
 * Drives a two-step email sign-up screen. onCreateView builds a timestamp, a nonce and a signature
 * once, and both requests reuse them as query parameters on the same /user/registerEmailUser path.
 * The code button sends phase 1 with only the email. The register button sends phase 2 with the
 * email, the typed code and an encrypted password. One TextWatcher shared by all four inputs rates
 * password strength and gates the register button. The fragment passes itself to NetUtil and
 * NetUtil_e with each request, and onCompleted and onCompleted_e parse replies into
 * EmaliRegisterBean and choose a toast or one of two dialogs by the reply code.
 */
package com.obbelor.central.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.activity.LoginActivity;
import com.obbelor.central.activity.UserAgreenmentActivity;
import com.obbelor.central.entity.EmaliRegisterBean;
import com.obbelor.central.net.NetUtil;
import com.obbelor.central.net.NetUtil_e;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.MD5Encoder;
import com.obbelor.central.utils.NetWorkHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.entity.StringEntity;

/**
 * 邮箱注册界面
 */
public class EmailRegisterFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    private EditText et_er_email, et_er_code, et_er_password, et_er_confirm_password;
    private Button bt_er_register, bt_code;
    private RelativeLayout rel_main;
    private View view;
    private TextView textView_kh, tv_strength;
    /**
     * Error texts for setError; each is wrapped in a white ForegroundColorSpan before it is shown,
     * so the popup text is white.
     */
    String errorText = "密码不能少于8位";
    String errorText1 = "两次输入的密码不一致";
    String errorText2 = "你输入的邮箱格式不正确";
    String errorText3 = "您输入的验证码错误";
    /**
     * Filled from the inputs only when validation runs; email also builds the mailbox link in
     * toEmailDialog, so it holds the last address that was checked.
     */
    private String password, confirm_password, email;
    /**
     * Set once in onCreateView and never refreshed, so every request from this view sends the same
     * Timestamp and Nonce.
     */
    private String time;
    private String nonce;
    private String sign, pw1;
    private String encrypt_password;

    /**
     * The finished Signature query value that both request URLs use.
     */
    private String sign1;// URLencode 编码过
    /**
     * hasKey keys the HMAC step, aesKey encrypts the HMAC bytes, and AesKey encrypts the hashed
     * password in phase 2.
     */
    private String hasKey = "YOUR_HASH_KEY";
    private String aesKey = "YOUR_AES_KEY";
    private String AesKey = "YOUR_PWD_AES_KEY";
    EmaliRegisterBean eBean;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.email_register_layout, container,false);
        // Must run after inflate, because initView looks up every widget in view.
        initView();
        //手动生成signature  用来获取注册邮箱用
        long timestamp = System.currentTimeMillis()/1000;
        time = String.valueOf(timestamp);
        Random random = new Random();
        // nextInt(10000) gives 0 to 9999 with no zero padding, so the nonce length varies; for
        // example, 57 and the seconds string 123 give the nonce "57123".
        int num = random.nextInt(10000);
        String num1 = String.valueOf(num);
        StringBuffer s1 = new StringBuffer(num1);
        s1.append(time);
        nonce = String.valueOf(s1);

        // No account exists yet, so the literal "NULL" stands in for both user id and password,
        // and the signature input is "NULL" + MD5("NULL") + time.
        String userid = "NULL";
        String pw = "NULL";
        try {
            pw1 = MD5Encoder.encode(pw); //md5加密
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuffer sb1 = new StringBuffer(userid);

        sb1.append(pw1);
        sb1.append(time);
        try {
            // HMAC-SHA1 of the joined string with hasKey, then AES-CBC of those bytes with aesKey,
            // then URL encoding because the result is placed straight into a query string.
            byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(), hasKey);
            sign = EncryptUtils.AES_CBC_P5_Encrypt(en, aesKey);
            sign1 = URLEncoder.encode(sign);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }


    /**
     * A single EditChange instance listens on all four fields, so an edit in any of them
     * re-evaluates strength and the button state.
     */
    private void initView() {
        rel_main = (RelativeLayout) view.findViewById(R.id.rel_main);
        rel_main.setOnTouchListener(this);
        EditChange mEditChange = new EditChange();

        et_er_email = (EditText) view.findViewById(R.id.et_er_email);
        et_er_email.addTextChangedListener(mEditChange);

        et_er_code = (EditText) view.findViewById(R.id.et_er_code);
        et_er_code.addTextChangedListener(mEditChange);

        et_er_password = (EditText) view.findViewById(R.id.et_er_password);
        et_er_password.addTextChangedListener(mEditChange);
        et_er_confirm_password = (EditText) view.findViewById(R.id.et_er_confirm_password);
        et_er_confirm_password.addTextChangedListener(mEditChange);

        bt_er_register = (Button) view.findViewById(R.id.bt_er_register);
        bt_er_register.setOnClickListener(this);
        // The button starts disabled with the plain background because the fields start empty and
        // afterTextChanged runs only after an edit.
        bt_er_register.setBackgroundResource(R.drawable.shape_btn_normal);
        bt_er_register.setEnabled(false);

        // The strength label is written only by EditChange.onTextChanged.
        tv_strength = (TextView) view.findViewById(R.id.tv_strength);  //设置密码强度

        bt_code = (Button) view.findViewById(R.id.bt_code);
        bt_code.setOnClickListener(this);//获取验证码按钮
        textView_kh = (TextView) view.findViewById(R.id.textView_kh);   //用户协议
        textView_kh.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView_kh.setOnClickListener(this);
    }

    /**
     * Ignores which field changed and always re-reads all four inputs, so the same logic serves
     * every field.
     */
    class EditChange implements TextWatcher {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The checks run weak, medium, strong in that order and the first regex that matches
            // wins; a non-empty password that matches none keeps its previous label.
            if (CommonTools.RegexMatches(et_er_password.getText().toString())) {//此为判定密码强度的标志判断
                tv_strength.setVisibility(View.VISIBLE);
                tv_strength.setText("弱");
            } else if (CommonTools.RegexMatches1(et_er_password.getText().toString())) {
                tv_strength.setVisibility(View.VISIBLE);
                tv_strength.setText("中");
            } else if (CommonTools.RegexMatches2(et_er_password.getText().toString())) {
                tv_strength.setVisibility(View.VISIBLE);
                tv_strength.setText("强");
            } else if (et_er_password.length() == 0) {
                tv_strength.setText("");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {//设置注册按钮背景
            // This local shadows the field sign1 only inside this method; the signature field is
            // not touched.
            boolean sign1;//此为判读标志
            if (et_er_email.getText().length() > 0) {//email
                sign1 = true;
            } else {
                sign1 = false;
            }

            boolean sign2;
            if (et_er_code.getText().length() > 0) {//code
                sign2 = true;
            } else {
                sign2 = false;
            }
            boolean sign3;
            if (et_er_password.getText().length() > 0) {
                sign3 = true;
            } else {
                sign3 = false;
            }
            boolean sign4;
            if (et_er_confirm_password.getText().length() > 0) {
                sign4 = true;
            } else {
                sign4 = false;
            }
            // Only emptiness is checked here; email format, password length and matching are
            // checked when the button is pressed.
            if (sign1 && sign2 && sign3 && sign4) {//确定四个标志位是否都为1 都为1按钮启用
                bt_er_register.setBackgroundResource(R.drawable.shape_bt_selector);
                bt_er_register.setEnabled(true);

            } else {
                bt_er_register.setBackgroundResource(R.drawable.shape_btn_normal);
                bt_er_register.setEnabled(false);
            }
        }
    }

    /**
     * 点击空白隐藏软键盘
     *
     * @param v
     * @param event
     * @return
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) { //点击空部分隐藏键盘
        // Making the layout focusable and giving it focus moves focus off the active EditText
        // before the keyboard is hidden.
        rel_main.setFocusable(true);
        rel_main.setFocusableInTouchMode(true);
        rel_main.requestFocus();//获取焦点 光标出现
        CommonTools.HideKeyboard(v);
        // Returning false leaves the touch unconsumed, so other handlers still receive it.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_er_register://注册网络请求
                checkEmailRegisterInfo();
                break;
            case R.id.bt_code://获取验证码网络请求
                getCode();
                break;
            case R.id.textView_kh:
                Intent intent = new Intent(getActivity(), UserAgreenmentActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * 获取邮箱验证码
     */
    private void getCode() {
        // EditText.setError with a Drawable needs the drawable's bounds already set, so the bounds
        // are set to its intrinsic size.
        Drawable errorIcon = getResources().getDrawable(R.drawable.jinggao);
        errorIcon.setBounds(new Rect(0, 0, errorIcon.getIntrinsicWidth(), errorIcon.getIntrinsicHeight()));
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.WHITE);
        email = et_er_email.getText().toString().trim();//获取输入的邮箱
        //验证这个邮箱格式是否正确
        if (!CommonTools.isEmail(email)) {
            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(errorText2);
            ssbuilder.setSpan(fgcspan, 0, errorText2.length(), 0);
            et_er_email.setError(ssbuilder, errorIcon);
            et_er_email.requestFocus();
        } else {
            //先判断网络是否可用
            if(!NetWorkHelper.isNetworkConnected(getActivity())) {
                CommonTools.showShortToast(getActivity(),"没有网络！");
                return;
            }

            // Region is fixed, and token and user id are "NULL" to match the "NULL" user id that
            // went into the signature.
            String region = "sh";
            String Timestamp = time;
            String nonce1 = nonce;
            String access_token = "NULL";
            String user_id = "NULL";
            String sign = sign1;
//      服务器端地址，/user/registerEmailUser是用来注册邮箱用户的api接口地址，
            String email_register = et_er_email.getText().toString().trim();
            // Timestamp and Nonce come from onCreateView, so pressing the button again sends the
            // same values.
            String url = "/user/registerEmailUser?Region=" + region + "&Timestamp=" + Timestamp + "&Nonce=" + nonce1 + "&AccessToken=" + access_token + "&UserID=" + user_id + "&Signature=" + sign;
            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("email", email_register);
            // Phase "1" carries only the email; phase "2" in checkEmailRegisterInfo adds the code
            // and the password.
            parameters.put("phase", "1");
            StringEntity entity= null;
            try {
                // The StringEntity constructor with a charset name is what throws
                // UnsupportedEncodingException, so the post is skipped if that fails.
                entity = new StringEntity(GsonUtil.convertObject2Json(parameters), "utf-8");
                //发起网络请求
                NetUtil netUtil = new NetUtil();
                netUtil.sendPost_PutToServer(entity, url, Constants.API_REGISTER_EMAIL, this);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Checks email format, then password length, then that the two passwords match, and shows only
     * the first failure on its own field; the network call happens only when all three pass.
     */
    private void checkEmailRegisterInfo() {
        Drawable errorIcon = getResources().getDrawable(R.drawable.jinggao);
        errorIcon.setBounds(new Rect(0, 0, errorIcon.getIntrinsicWidth(), errorIcon.getIntrinsicHeight()));
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.WHITE);
        email = et_er_email.getText().toString().trim();
        //验证这个邮箱格式是否正确
        if (!CommonTools.isEmail(email)) {
            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(errorText2);
            ssbuilder.setSpan(fgcspan, 0, errorText2.length(), 0);
            et_er_email.setError(ssbuilder, errorIcon);
            et_er_email.requestFocus();
        } else {
            password = et_er_password.getText().toString().trim();
            confirm_password = et_er_confirm_password.getText().toString().trim();
            // Requires at least 8 characters, counted on the field's text as typed.
            if (et_er_password.length() < 8) {////提示信息
                SpannableStringBuilder ssbuilder = new SpannableStringBuilder(errorText);
                ssbuilder.setSpan(fgcspan, 0, errorText.length(), 0);
                et_er_password.setError(ssbuilder, errorIcon);
                et_er_password.requestFocus();
            } else if (!password.equals(confirm_password)) {   //是否一致
                SpannableStringBuilder ssbuilder = new SpannableStringBuilder(errorText1);
                ssbuilder.setSpan(fgcspan, 0, errorText1.length(), 0);
                et_er_confirm_password.setError(ssbuilder, errorIcon);
                et_er_confirm_password.requestFocus();
            } else {
             //判断网络
            if(!NetWorkHelper.isNetworkConnected(getActivity())) {
                CommonTools.showShortToast(getActivity(),"没有网络！");
                return;
              }
                try {
                    // The password is MD5-hashed, and the bytes of that hash string are AES-CBC
                    // encrypted with AesKey to form pwd.
                    pw1 = EncryptUtils.MD5(password);//AES加密的方式
                    byte[] mybyte = pw1.getBytes();
                    encrypt_password = EncryptUtils.AES_CBC_P5_Encrypt(mybyte, AesKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //second network request//注册界面第二个API
                String region = "sh";
                String Timestamp = time;
                String nonce1 = nonce;
                String access_token = "NULL";
                String user_id = "NULL";
                String sign = sign1;
                //      服务器端地址，/user/registerEmailUser是用来注册邮箱用户的api接口地址，
                String email_register = et_er_email.getText().toString().trim();
                String code = et_er_code.getText().toString().trim();
                String url = "/user/registerEmailUser?Region=" + region + "&Timestamp=" + Timestamp + "&Nonce=" + nonce1 + "&AccessToken=" + access_token + "&UserID=" + user_id + "&Signature=" + sign;
                Map<String, Object> parameters = new HashMap<String, Object>();
                parameters.put("email", email_register);
                // Phase "2" sends the code as checkmask and the encrypted password as pwd.
                parameters.put("phase", "2");
                parameters.put("checkmask", code);
                parameters.put("pwd", encrypt_password);
                Log.e("email",email);
                StringEntity entity= null;
                try {
                    entity = new StringEntity(GsonUtil.convertObject2Json(parameters), "utf-8");
                    //发起网络请求
                    NetUtil_e netUtil1 = new NetUtil_e();
                    netUtil1.sendPost_PutToServer(entity, url, Constants.API_REGISTER_EMAIL, this);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * A failed call shows a connection toast. When the reply code is 4107, showEmailDialog offers
     * the login screen; any other code shows the server's message as a toast.
     */
    public void onCompleted(String result, boolean isSuccess, String api) {
        if (!isSuccess) {
            CommonTools.showShortToast(getActivity(), "无法连接服务器");

        } else {
            Log.e("result",result);
            eBean = (EmaliRegisterBean) GsonUtil.convertJson2Object(result, EmaliRegisterBean.class,65537);

            if (eBean.getCode() == 4107) {
                showEmailDialog();
            } else {
                String message = eBean.getMessage();
                CommonTools.showShortToast(getActivity(), message);
            }
        }
    }

    /**
     * Only reply code 0 opens toEmailDialog; any other code leaves the screen as it is.
     */
    public void onCompleted_e(String result, boolean isSuccess, String api) {
        if (!isSuccess) {
            CommonTools.showShortToast(getActivity(), "无法连接服务器");
      } else {
            eBean = (EmaliRegisterBean) GsonUtil.convertJson2Object(result, EmaliRegisterBean.class,65537);
            if (eBean.getCode() == 0) {

                toEmailDialog();
            }
        }
    }
    /**
     * Builds a full-width, centered dialog that closes on an outside touch. button_qx only
     * dismisses it; button_qd opens a browser page derived from the email and then dismisses it.
     */
    private void toEmailDialog() {   //提示邮箱激活dialog
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.to_email_dialog, null);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lParams = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.onWindowAttributesChanged(lParams);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Button button1 = (Button) view.findViewById(R.id.button_qx);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button button = (Button) view.findViewById(R.id.button_qd);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入要登录的邮箱网站
                Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse("http://" + CommonTools.emailStr(email)));
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }


    /**
     * Uses the same dialog setup as toEmailDialog, but button_qd starts LoginActivity instead of a
     * browser.
     */
    private void showEmailDialog() {   //提示可能邮箱已注册的dialog
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.show_email_dialog, null);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lParams = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.onWindowAttributesChanged(lParams);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Button button1 = (Button) view.findViewById(R.id.button_qx);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button button = (Button) view.findViewById(R.id.button_qd);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //为已有用户
                Intent intent = new Intent(getActivity(), LoginActivity.class);

                startActivity(intent);
                dialog.dismiss();
            }
        });
    }

}
