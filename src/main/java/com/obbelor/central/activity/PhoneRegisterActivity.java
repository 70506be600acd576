/*
 * Runs phone-number sign-up in two server phases and then logs the user in automatically with the
 * same credentials. The user enters a phone number and requests a code (phase 1), then submits the
 * code and a password (phase 2). onCreate computes a timestamp, a nonce and a signature once, and
 * every request this screen sends reuses them, so onCreate must run before any click handler. Each
 * request is sent with this activity and an ActionType, and onCompleted branches on that type. A
 * code request starts the resend countdown, a registration calls getLogin, and a login stores the
 * profile and opens the next screen.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.entity.LoginBean;
import com.obbelor.central.entity.PhoneRegisterBean;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.NetUtils;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.Installation;
import com.obbelor.central.utils.MD5Encoder;
import com.obbelor.central.utils.NetWorkHelper;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.entity.StringEntity;

/**
 * Every clickable view is routed through the single onClick by view id. The phone container's
 * touch listener takes focus away from the text fields.
 */
public class PhoneRegisterActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

    private EditText ed_pr_phone, ed_pr_dt_code, ed_pr_password;
    private String password, confirm_password;
    private Button bt_pr_register, bt_dynamic_code;
    private String phone, code;
    private Intent intent;
    PhoneRegisterBean phoneRegister;
    private CheckBox register_checkbox;
    private TextView tv_strength;
    /**
     * Raw birthday from the login response, in seconds; birth holds the same value formatted by
     * the REGISTER_LOGIN branch of onCompleted.
     */
    private String birthday;
    private String birth;
    private RelativeLayout rel_phone;
    /**
     * pw1 first holds the MD5 of "NULL" for signing and is then overwritten with the password's
     * MD5 during registration. pw2 is the password's MD5 used by getLogin and later stored. pw4 is
     * the MD5 of pw2 followed by the timestamp.
     */
    private String pw1, pw2, pw4;
    private String pw;
    private ProgressHUD mProgressHUD;

    /**
     * 加密的头信息
     */
    private String time, nonce;
    /**
     * sign is the encrypted signature; sign1 is its URL-encoded form, which is the one placed in
     * every request URL.
     */
    private String sign, sign1;
    /**
     * Key for the HmacSHA1 step of the signature; aesKey then encrypts that HMAC to produce sign.
     */
    private String hasKey = "HMAC_KEY_HERE";
    private String aesKey = "AES_KEY_16_BYTES";
    private String uuId;
    private String appVersion, osVersion;
    private String encrypt_password;
    /**
     * Separate key used only to AES-encrypt the password's MD5 for the registration "pwd" field.
     */
    private String AesKey = "PWD_AES_KEY_16_B";
    private TextView textView_kh;
    private TimeCount timeCount;


    /**
     * Messages shown through EditText.setError with a white span: password shorter than 8
     * characters, passwords that differ, a malformed phone number, and a wrong code.
     */
    String errorText="密码不能少于8位";
    String errorText1="两次输入的密码不一致";
    String errorText2="你输入的手机号码格式不正确";
    String errorText3="您输入的验证码错误";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_register_layout);

        initView();
        try {
            getVersion();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        //获取系统版本号
        osVersion = Build.VERSION.RELEASE;
        Log.e("osVersion", osVersion);
        //获得用户U ID
        uuId = Installation.id(this);
        Log.e("uuid", uuId);

        // Seconds since the epoch, computed once and reused unchanged by every URL and by the
        // password hash in getLogin.
        time = String.valueOf(System.currentTimeMillis() / 1000);

        String hehe = String.valueOf(new Random().nextInt(10000));
        // Nonce is a random number from 0 to 9999 with the timestamp digits appended, so a random
        // 37 gives "37" followed by the timestamp.
        nonce = String.valueOf(new StringBuffer(hehe).append(time));

        try {
            pw1 = MD5Encoder.encode("NULL");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Signing string is the literal NULL, its MD5 and the timestamp, matching the
        // AccessToken=NULL and UserID=NULL that every URL sends.
        StringBuffer sb1 = new StringBuffer("NULL").append(pw1).append(time);

        try {
            // HMAC-SHA1 is taken with hasKey and the result is AES-CBC encrypted with aesKey. If
            // either step throws, sign1 stays null and the URLs carry the text "null" as
            // Signature.
            sign = EncryptUtils.AES_CBC_P5_Encrypt(
                    EncryptUtils.HmacSHA1Encrypt(sb1.toString(), hasKey),
                    aesKey);
            // URL-encoded because the value is concatenated directly into query strings.
            sign1 = URLEncoder.encode(sign);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds appVersion as versionCode, a dot and versionName; for example, code 12 and name "2.1"
     * give "12.2.1". onCreate calls this only for that side effect and ignores the returned
     * versionName.
     */
    public String getVersion() throws Exception {
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
        String version = packageInfo.versionName;
        int code = packageInfo.versionCode;
        appVersion = code + "." + version;
        Log.e("appVersion", appVersion);
        return version;
    }

    private void initView() {
        findViewById(R.id.lin_register_back).setOnClickListener(this);
        // 每隔一秒变换下计时秒数
        timeCount = new TimeCount(60000, 1000);

        rel_phone = (RelativeLayout) findViewById(R.id.rel_phone);
        // Touching the empty area around the fields triggers onTouch, which dismisses the
        // keyboard.
        rel_phone.setOnTouchListener(this);
        EditChange ed = new EditChange();

        ed_pr_phone = (EditText) findViewById(R.id.ed_pr_phone);
        ed_pr_dt_code = (EditText) findViewById(R.id.ed_pr_dt_code);
        ed_pr_password = (EditText) findViewById(R.id.ed_pr_password);
        // Only the password field is watched, to drive the strength label.
        ed_pr_password.addTextChangedListener(ed);

        bt_pr_register = (Button) findViewById(R.id.bt_pr_register);
        bt_pr_register.setOnClickListener(this);
        bt_pr_register.setBackgroundResource(R.drawable.shape_btn_normal);
        bt_dynamic_code = (Button) findViewById(R.id.bt_dynamic_code);
        bt_dynamic_code.setOnClickListener(this);

        tv_strength = (TextView) findViewById(R.id.tv_strength);

        textView_kh = (TextView) findViewById(R.id.textView_kh);
        textView_kh.setOnClickListener(this);
    }
    /**
     * Makes the container focusable and focuses it so the text field loses focus, then hides the
     * keyboard. Returning false leaves the touch unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        rel_phone.setFocusable(true);
        rel_phone.setFocusableInTouchMode(true);
        rel_phone.requestFocus();

        CommonTools.HideKeyboard(v);
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_register_back:
                finish();
                break;
            case R.id.bt_dynamic_code:
                checkGetCode();
                break;
            case R.id.bt_pr_register:
                checkPhoneRegisterInfo();

                break;
            case R.id.textView_kh:
                intent = new Intent(PhoneRegisterActivity.this, UserAgreenmentActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取手机验证码
     */
    private void checkGetCode() {
        if (ed_pr_phone.getText().toString().trim().equals("")) {
            CommonTools.showShortToast(this, "请输入手机号!");
            return;
        }
        Drawable drawable= getResources().getDrawable(R.drawable.jinggao);
        // setError with a Drawable draws the icon only if its bounds are already set, so they are
        // sized to the image's intrinsic dimensions.
        drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));

        // Despite the variable name, the span colours the error text white.
        ForegroundColorSpan black=new ForegroundColorSpan(Color.WHITE);
        phone = ed_pr_phone.getText().toString().trim();
        if (!CommonTools.isPhoneNum(phone)) {

            SpannableStringBuilder builder = new SpannableStringBuilder(errorText2);
            builder.setSpan(black, 0, errorText2.length(), 0);
            ed_pr_phone.setError(builder, drawable);

            ed_pr_phone.requestFocus();

            return;

        }

        if (!NetWorkHelper.isNetworkConnected(this)) {
            CommonTools.showShortToast(this, "没有网络！");

        } else {

            // The HUD stays up until onCompleted dismisses it or the user cancels it.
            mProgressHUD = ProgressHUD.show(this, "正在加载……", false, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mProgressHUD.dismiss();
                }
            });
            String time = this.time;
            String nonce = this.nonce;
            String sign = this.sign1;
            String ms_phone = ed_pr_phone.getText().toString().trim();
            String url = "/user/registerMobileUser?" + "Region=sh" + "&Timestamp=" + time
                    + "&Nonce=" + nonce + "&AccessToken=NULL" + "&UserID=NULL" + "&Signature=" + sign;
            // 准备要请求的数据
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile", ms_phone);
            // Phase "1" asks the server to send a code to this number. Phase "2" in
            // checkPhoneRegisterInfo completes registration with that code.
            params.put("phase", "1");
            String json = null;
            try {
                json = GsonUtil.convertObject2Json(params);
                StringEntity entity = new StringEntity(json, "utf-8");
                // The response is expected back in onCompleted as GET_AUTH_CODE, which starts the
                // countdown.
                new NetUtils().sendPost_PutToServer(entity, url, UrlType.API_REGISTER, this, ActionType.GET_AUTH_CODE);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 验证输入的手机和密码是否有效
     */
    private void checkPhoneRegisterInfo() {

        Drawable drawable= getResources().getDrawable(R.drawable.jinggao);
        drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));

        ForegroundColorSpan black=new ForegroundColorSpan(Color.WHITE);
        phone = ed_pr_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            CommonTools.showShortToast(PhoneRegisterActivity.this, "请输入手机号!");
            return;
        }
        if (!CommonTools.isPhoneNum(phone)) {

            SpannableStringBuilder builder = new SpannableStringBuilder(errorText2);
            builder.setSpan(black, 0, errorText2.length(), 0);
            ed_pr_phone.setError(builder, drawable);

            ed_pr_phone.requestFocus();
            return;
        }
        code = ed_pr_dt_code.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            CommonTools.showShortToast(PhoneRegisterActivity.this, "请输入验证码!");
            return;
        }

        password = ed_pr_password.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            CommonTools.showShortToast(PhoneRegisterActivity.this, "请输入密码!");
            return;
        }

        // The length is read from the field as typed, including any spaces that the trim above
        // removed from password.
        if(ed_pr_password.length()<8){


            SpannableStringBuilder builder = new SpannableStringBuilder(errorText);
            builder.setSpan(black, 0, errorText.length(), 0);
            ed_pr_password.setError(builder, drawable);

            ed_pr_password.requestFocus();
            return;
        }
        try {
            // Here pw1 is reused to hold the password's MD5, which is AES-encrypted with AesKey
            // for the "pwd" field. If encryption throws, encrypt_password keeps whatever value it
            // had before, which is null on the first attempt.
            pw1 = EncryptUtils.MD5(password);
            //加密
            encrypt_password = EncryptUtils.AES_CBC_P5_Encrypt(pw1.getBytes(), AesKey);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (!NetWorkHelper.isNetworkConnected(this)) {
            CommonTools.showShortToast(this, "没有网络！");

        } else {

            // Reuses the timestamp, nonce and signature from onCreate. register_type=2 is added
            // only on this URL.
            String url = "/user/registerMobileUser?" + "Region=sh" + "&Timestamp=" + time
                    + "&Nonce=" + nonce + "&AccessToken=NULL" + "&UserID=NULL" + "&Signature=" + sign1 + "&register_type=2";

            String phone = ed_pr_phone.getText().toString().trim();
            String code = ed_pr_dt_code.getText().toString().trim();
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile", phone);
            // The registration body carries the phone number, the code from phase 1 as
            // "checkmask", the encrypted hash as "pwd" and the trimmed password text as
            // "ucenterPwd".
            params.put("phase", "2");
            params.put("checkmask", code);
            params.put("pwd", encrypt_password);
            params.put("ucenterPwd", password);
            Log.e("phone", phone);
            Log.e("code", code);
            String json = null;
            try {
                json = GsonUtil.convertObject2Json(params);
                StringEntity entity = new StringEntity(json, "utf-8");
                new NetUtils().sendPost_PutToServer(entity, url, UrlType.API_REGISTER, this, ActionType.REGISTER_SUCCESS);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called only from the REGISTER_SUCCESS branch of onCompleted. It sends a login with no body;
     * every parameter is in the query string. Its response comes back as REGISTER_LOGIN.
     */
    private void getLogin() throws Exception {
        if (!NetWorkHelper.isNetworkConnected(this)) {
            CommonTools.showShortToast(this, "没有网络！");

        } else {

            mProgressHUD = ProgressHUD.show(this, "正在加载……", false, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mProgressHUD.dismiss();
                }
            });

            // Reads the password untrimmed, unlike registration, which used the trimmed text.
            pw = ed_pr_password.getText().toString();
            pw2 = EncryptUtils.MD5(pw);

            StringBuffer sb = new StringBuffer(pw2);
            sb.append(time);
            // userpwd is MD5(MD5(password) + timestamp), so with timestamp T the server receives
            // MD5(pw2 followed by T). pw2 itself is kept for storage in onCompleted.
            pw4 = EncryptUtils.MD5(sb.toString());
            String time = this.time;
            String nonce = this.nonce;
            String sign = this.sign1;
            String nickname = ed_pr_phone.getText().toString().trim();
            Log.e("account", nickname);
            String url = "/user/login?" + "Region=sh" + "&Timestamp=" + time
                    + "&Nonce=" + nonce + "&AccessToken=NULL" + "&UserID=NULL" + "&Signature=" + sign + "&username=" + nickname + "&userpwd=" + pw4
                    + "&OSVersion=" + osVersion + "&appVersion=" + appVersion + "&uuid=" + uuId + "&ucenterPwd=" + URLEncoder.encode(pw);
            new NetUtils().sendPost_PutToServer(null, url, UrlType.API_LOGIN, this, ActionType.REGISTER_LOGIN);
        }

    }

    /**
     * Dismisses the HUD whether or not the request succeeded, then parses every response type as a
     * LoginBean, because all of them share code, message and access token. A non-zero code is
     * handled the same way regardless of which request produced it. Codes not listed below are
     * ignored without feedback.
     */
    public void onCompleted(String result, boolean isSuccess, ActionType type) {
        if (!isSuccess) {
            if (mProgressHUD != null) {
                mProgressHUD.dismiss();
            }
            return;
        }
        if (mProgressHUD != null) {
            mProgressHUD.dismiss();
        }

        LoginBean loginBean = (LoginBean) GsonUtil
                .convertJson2Object(result, LoginBean.class, 65537);
        if (loginBean == null) {
            return;
        }
        // Any access token in a response is stored, whatever the action type.
        if (loginBean.getAccessToken() != null) {
            PrefUtils.putString(Constants.TOKEN, loginBean.getAccessToken(), this);
        }
        Log.e("result=====", result);
        if (loginBean.getCode() == 0) {
            switch (type) {
                /**
                 * 获取验证码
                 */
                case GET_AUTH_CODE:
                    mProgressHUD.dismiss();

                    CommonTools.showShortToast(this, "验证码发送成功");

                    // Starting the countdown disables the code button through onTick until it
                    // finishes.
                    timeCount.start();

                    break;
                /**
                 * 手机号注册成功，开始自动登录
                 */
                case REGISTER_SUCCESS:
                    Log.e("注册成功=====", result);
                    CommonTools.showShortToast(this, "注册成功");
                    /**
                     * 注册成功后自动登录
                     */
                    try {
                        // Opens a new HUD and sends the login; exceptions from hashing are only
                        // printed.
                        getLogin();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                /**
                 * 自动登录获取用户信息成功后,进入主页面
                 */
                case REGISTER_LOGIN:
                    String userId, userToken, nick_name, myImage, myMobile, myemail, realName, mysex, address, goodCourse,
                            weakCourse, schoolId;

                    Log.e("注册后登录=====", result);
                    userId = loginBean.getData().getUserid();
                    userToken = loginBean.getAccessToken();
                    nick_name = loginBean.getData().getNic_name();
                    myImage = loginBean.getData().getMyImage();
                    birthday = loginBean.getData().getBirthday();

                    // birthday is in seconds, so it is multiplied by 1000 for SimpleDateFormat. An
                    // empty value skips formatting and leaves birth as it was, which is null on
                    // the first login.
                    if (!birthday.equals("")) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd H:m:s");
                        birth = sdf.format(Long.parseLong(birthday) * 1000);

                    }
                    myMobile = loginBean.getData().getMobile();
                    myemail = loginBean.getData().getEmail();
                    realName = loginBean.getData().getRealname();
                    mysex = loginBean.getData().getSex();
                    address = loginBean.getData().getProvince() + "-" + loginBean.getData().getCity() + "-" + loginBean.getData().getArea();
                    goodCourse = loginBean.getData().getGoodcourse();
                    weakCourse = loginBean.getData().getWeakcourse();
                    schoolId = loginBean.getData().getSchool_id();

                    // Age is the current year minus the first four characters of birth and ignores
                    // month and day. A user born in year Y is stored as 20 for all of year Y+20.
                    if (birth != null && !birth.equals("")) {
                        Calendar ca = Calendar.getInstance();
                        String y = birth.substring(0, 4);
                        int age = ca.get(Calendar.YEAR);
                        int birthint = Integer.parseInt(y);
                        int ageint = age - birthint;
                        Log.e("birthint", birthint + "");
                        Log.e("ageint", ageint + "");
                        String age1 = String.valueOf(ageint);
                        PrefUtils.putString(Constants.AGE, age1, this);
                    }
                    String pwd = ed_pr_password.getText().toString();
                    // The untrimmed password text is stored under PWD_PLAIN, and its MD5 (pw2)
                    // under PWD_CIPHER below.
                    PrefUtils.putString(Constants.PWD_PLAIN, pwd, this);
                    PrefUtils.putString(Constants.USER_ID, userId, this);
                    PrefUtils.putString(Constants.TOKEN, userToken, this);
                    PrefUtils.putString(Constants.NICK_NAME, nick_name, this);
                    PrefUtils.putString(Constants.HEAD, myImage, this);
                    PrefUtils.putString(Constants.MOBILE, myMobile, this);
                    PrefUtils.putString(Constants.EMAIL, myemail, this);
                    PrefUtils.putString(Constants.SEX, mysex, this);
                    PrefUtils.putString(Constants.REAL_NAME, realName, this);
                    PrefUtils.putString(Constants.ADDRESS, address, this);
                    PrefUtils.putString(Constants.GOOD_COURSE, goodCourse, this);
                    PrefUtils.putString(Constants.WEAK_COURSE, weakCourse, this);
                    PrefUtils.putString(Constants.SCHOOL_ID, schoolId, this);
                    String pencode = ed_pr_phone.getText().toString();
                    PrefUtils.putString(Constants.USER_NAME, pencode, this);
                    PrefUtils.putString(Constants.PWD_CIPHER, pw2, this);
                    PrefUtils.putString(Constants.STATUS, "1", this);
                    // Reads back the school id just written: an empty id sends the user to the
                    // information-filling screen, any other value to MainActivity. In both cases
                    // this screen then finishes.
                    if (!PrefUtils.getString(Constants.SCHOOL_ID, "", this).equals("")) {
                        startActivity(new Intent().setClass(this, MainActivity.class));
                    }else{
                        startActivity(new Intent().setClass(this, FillInfomationAtivity.class));
                    }

                    finish();
                    mProgressHUD.dismiss();
                    break;
            }
        } else if (loginBean.getCode() == 4106) {
            CommonTools.showShortToast(this, loginBean.getMessage());
        } else if (loginBean.getCode() == 4101) {
            CommonTools.showShortToast(this, loginBean.getMessage());
        } else if (loginBean.getCode() == 4107) {
            CommonTools.showShortToast(this, loginBean.getMessage());
        } else if (loginBean.getCode() == 4201) {
            // isFinishing is checked first, because showing a dialog on an activity that is
            // finishing fails.
            String string = getString(R.string.login_in_another);
            if (!isFinishing()) {
                alterDialog(string);
            }
        } else if (loginBean.getCode() == 4105) {
            String string = getString(R.string.no_login);
            if (!isFinishing()) {
                alterDialog(string);
            }
        } else if (loginBean.getCode() == 4608) {
            CommonTools.showShortToast(this, getString(R.string.login_err_another));
        } else if (loginBean.getCode() == 4108) {
            CommonTools.showShortToast(this, getString(R.string.send_finish));
        }

    }

    /**
     * The dialog cannot be dismissed by back or outside touch. The positive button broadcasts the
     * "MainActivity" action, opens LoginActivity and closes this screen; the negative button only
     * closes the dialog.
     */
    private void alterDialog(String string) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage(string);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("MainActivity");
                sendBroadcast(intent);
                intent = new Intent(PhoneRegisterActivity.this, LoginActivity.class);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.create().show();
    }

    /**
     * Rates the password on every change. The three regex checks run in order and the first match
     * sets the label to 弱, 中 or 强 (weak, medium, strong). If none matches, the label is cleared
     * only when the field is empty; otherwise the previous rating stays. Nothing ever hides the
     * label again once shown.
     */
    class EditChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (CommonTools.RegexMatches(ed_pr_password.getText().toString())) {
                tv_strength.setVisibility(View.VISIBLE);

                tv_strength.setText("弱");
            } else if (CommonTools.RegexMatches1(ed_pr_password.getText().toString())) {
                tv_strength.setVisibility(View.VISIBLE);

                tv_strength.setText("中");

            } else {
                if (CommonTools.RegexMatches2(ed_pr_password.getText().toString())) {
                    tv_strength.setVisibility(View.VISIBLE);

                    tv_strength.setText("强");

                } else {
                    if (ed_pr_password.length() == 0) {
                        tv_strength.setText("");
                    }
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

            ed_pr_phone.getText().length();
            ed_pr_dt_code.getText().length();
            ed_pr_password.getText().length();
        }
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        /**
         * Drives the resend button from the countdown created in initView.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            bt_dynamic_code.setText("重新验证");
            bt_dynamic_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            bt_dynamic_code.setClickable(false);
            bt_dynamic_code.setText(millisUntilFinished / 1000 + "s后可重发");
        }
    }

    /**
     * MobclickAgent.onResume and onPause are called in pairs from the matching lifecycle
     * callbacks, so each visible session is opened and closed once.
     */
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
}
