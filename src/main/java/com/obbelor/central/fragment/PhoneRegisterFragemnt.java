/*
 * Registers a new account by phone number with an SMS code. The code button validates the number
 * and posts a send-code request through NetUtil; its reply comes back to onCompleted and starts a
 * 60-second resend countdown. Submit re-validates the number, checks the code and password, and
 * posts the register request through NetUtil_e, handled by onCompleted_e. Both requests are built
 * and signed in send, and both replies go through parse, which turns failures into toasts and
 * returns null.
 */
package com.obbelor.central.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.activity.LoginActivity;
import com.obbelor.central.activity.UserAgreenmentActivity;
import com.obbelor.central.entity.PhoneRegisterBean;
import com.obbelor.central.net.NetUtil;
import com.obbelor.central.net.NetUtil_e;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GlobalContants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.NetWorkHelper;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.PublicParameter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 手机号注册页（注册页的第一个标签）：短信验证码注册，成功后回到登录页
 */
public class PhoneRegisterFragemnt extends Fragment implements View.OnClickListener, View.OnTouchListener {
    private View view;
    private EditText et_phone, et_code, et_password;
    private Button bt_code;
    private TextView tv_strength;
    /**
     * Set by each checkPhone call and read by onCompleted_e, so it holds the number last
     * validated, not necessarily the one the code was sent to.
     */
    private String phone;
    /**
     * Created in onCreateView, started only when a send-code reply succeeds, and cancelled in
     * onDestroyView.
     */
    private CountDownTimer timeCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_phone_register, container, false);
        view.findViewById(R.id.phone_register_root).setOnTouchListener(this);
        et_phone = (EditText) view.findViewById(R.id.phone_register_phone);
        et_code = (EditText) view.findViewById(R.id.phone_register_code);
        et_password = (EditText) view.findViewById(R.id.phone_register_password);
        tv_strength = (TextView) view.findViewById(R.id.phone_register_strength);
        bt_code = (Button) view.findViewById(R.id.phone_register_get_code);
        bt_code.setOnClickListener(this);
        view.findViewById(R.id.phone_register_submit).setOnClickListener(this);
        view.findViewById(R.id.phone_register_agreement).setOnClickListener(this);
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String pwd = s.toString();
                // The checks run in the order weak, medium, strong, and the first match wins; if
                // none matches and the text is not empty, the label keeps its previous value.
                if (CommonTools.RegexMatches(pwd)) {
                    tv_strength.setText("弱");
                } else if (CommonTools.RegexMatches1(pwd)) {
                    tv_strength.setText("中");
                } else if (CommonTools.RegexMatches2(pwd)) {
                    tv_strength.setText("强");
                } else if (pwd.length() == 0) {
                    tv_strength.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 每隔一秒变换下计时秒数
        timeCount = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The button stays unclickable while the countdown runs, so no second code request
                // can be made within 60 seconds; the label shows whole seconds, e.g. 42999 ms
                // reads 42s.
                bt_code.setClickable(false);
                bt_code.setText(millisUntilFinished / 1000 + "s后可重发");
            }

            @Override
            public void onFinish() {
                bt_code.setText("重新验证");
                bt_code.setClickable(true);
            }
        };
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops ticks that would otherwise keep writing to the destroyed view's button.
        timeCount.cancel();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) { //点击空白处隐藏键盘
        CommonTools.HideKeyboard(v);
        // Returning false leaves the touch unconsumed, so other handling of it still runs.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_register_get_code:
                if (checkPhone()) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("mobile", phone);
                    params.put("phase", String.valueOf(GlobalContants.USE_SEND_CODE));
                    send(params, new NetUtil());
                }
                break;
            case R.id.phone_register_submit:
                register();
                break;
            case R.id.phone_register_agreement:
                startActivity(new Intent(getActivity(), UserAgreenmentActivity.class));
                break;
        }
    }

    private boolean checkPhone() {
        // The trimmed number is stored in phone even when it then fails the format check.
        phone = et_phone.getText().toString().trim();
        if (!CommonTools.isPhoneNum(phone)) {
            CommonTools.showShortToast(getActivity(), "你输入的手机号码格式不正确");
            return false;
        }
        if (!NetWorkHelper.isNetworkConnected(getActivity())) {
            CommonTools.showShortToast(getActivity(), "没有网络！");
            return false;
        }
        return true;
    }

    private void register() {
        String code = et_code.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        // checkPhone runs before the code and password checks, so a bad number or missing network
        // is reported first.
        if (!checkPhone()) {
            return;
        }
        if (code.equals("")) {
            CommonTools.showShortToast(getActivity(), "请输入验证码!");
            return;
        }
        // Length is measured after trimming, so surrounding spaces do not count toward the 8.
        if (password.length() < 8) {
            CommonTools.showShortToast(getActivity(), "密码不能少于8位");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        // phase marks this as the register step rather than the send-code step, and checkmask
        // carries the SMS code.
        params.put("phase", String.valueOf(GlobalContants.USE_REGITER));
        params.put("checkmask", code);
        // 密码先MD5，再AES加密
        params.put("pwd", EncryptUtils.AES_CBC_P5_Encrypt(EncryptUtils.MD5(password).getBytes(), GlobalContants.AesKey));
        params.put("ucenterPwd", password);
        send(params, new NetUtil_e());
    }

    /**
     * 注册前没有用户，签名用"NULL"作用户和密码
     */
    private void send(Map<String, String> params, NetUtil netUtil) {
        // The same time value is both signed and sent as Timestamp, so both must come from this
        // single call.
        String time = PublicParameter.getTimestamp();
        String sign = "";
        try {
            // The HMAC input is the user, the MD5 of the password and the timestamp; the digest is
            // AES-encrypted and then URL-encoded because it travels in the query string.
            sign = URLEncoder.encode(EncryptUtils.AES_CBC_P5_Encrypt(
                    EncryptUtils.HmacSHA1Encrypt("NULL" + EncryptUtils.MD5("NULL") + time, GlobalContants.hasKey),
                    GlobalContants.aesKey), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The url is relative because NetUtil prefixes the server base address; the bare API path
        // is passed separately as the api name handed back to the callback.
        String url = UrlType.API_REGISTER.getUrl() + "?Region=" + GlobalContants.Region + "&Timestamp=" + time
                + "&Nonce=" + PublicParameter.getNonce() + "&AccessToken=NULL&UserID=NULL&Signature=" + sign;
        try {
            StringEntity entity = new StringEntity(GsonUtil.convertObject2Json(params), Constants.CHARACTER_SET);
            // this is the callback target: NetUtil finds onCompleted or onCompleted_e by
            // reflection, so they must stay public with the (String, boolean, String) signature.
            netUtil.sendPost_PutToServer(entity, url, UrlType.API_REGISTER.getUrl(), this);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取验证码的结果
     */
    public void onCompleted(String result, boolean isSuccess, String api) {
        PhoneRegisterBean bean = parse(result, isSuccess);
        if (bean != null) {
            CommonTools.showShortToast(getActivity(), "验证码发送成功");
            // Only a parsed reply with code 0 starts the countdown; any failure leaves the button
            // clickable for another try.
            timeCount.start();
        }
    }

    /**
     * 注册的结果
     */
    public void onCompleted_e(String result, boolean isSuccess, String api) {
        PhoneRegisterBean bean = parse(result, isSuccess);
        if (bean != null) {
            CommonTools.showShortToast(getActivity(), "注册成功");
            // The number is saved under USER_NAME before LoginActivity starts, and this activity
            // is finished so it is not left on the back stack.
            PrefUtils.putString(Constants.USER_NAME, phone, getActivity());
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
        }
    }

    /**
     * 成功时返回结果，否则提示原因并返回null
     */
    private PhoneRegisterBean parse(String result, boolean isSuccess) {
        // A reply that arrives after the fragment has detached is dropped silently, since no
        // activity is left for toasts or navigation.
        if (getActivity() == null) {
            return null;
        }
        if (!isSuccess) {
            CommonTools.showShortToast(getActivity(), "无法连接服务器");
            return null;
        }
        PhoneRegisterBean bean = (PhoneRegisterBean) GsonUtil.convertJson2Object(result, PhoneRegisterBean.class, 65537);
        // A reply that does not parse ends here without a toast.
        if (bean == null) {
            return null;
        }
        // Any nonzero code counts as failure, and the server's message is shown as it is.
        if (bean.getCode() != 0) {
            CommonTools.showShortToast(getActivity(), bean.getMessage());
            return null;
        }
        return bean;
    }
}
