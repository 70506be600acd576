/*
 * Runs a two-step password reset by SMS code. The code button checks the phone number and posts
 * phase "1" to ask for a code. The next button checks phone, code and new password and posts phase
 * "2" with the code and password. Both requests go through CommonSend with this activity as the
 * callback, and onCompleted branches on the ActionType each call passed in: a sent code starts a
 * 60-second resend countdown, and a finished reset opens LoginActivity. mProgressHUD is shown
 * before each request and closed in onCompleted, which also reads the validated phone kept in a
 * field.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obbelor.central.R;
import com.obbelor.central.entity.CodeBean;
import com.obbelor.central.entity.LoginBean;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.NetWorkHelper;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.entity.StringEntity;

/**
 *
 * 忘记密码
 *
 */

public class ForgetMessageActivity extends Activity implements View.OnClickListener {

    private EditText ed_forget_dt_code;

    private EditText ed_forget_phone;
    private InputMethodManager mInputMethodManager;
    private Button bt_forget_next;
    private Button bt_forget_dynamic_code;
    private EditText ed_confirm_password;
    private RelativeLayout rel_forget;
    private LinearLayout lin_message_back ;
    /**
     * phonenum is read from the field again just before each request body is built, while phone
     * holds the value that passed validation and is the one saved after a successful reset.
     */
    String phonenum ;
    String phone_code ;
    private String confirm_password ;
    private String pw1;
    private String sign ;
    private String sign1 ;
    String time ;
    private String nonce;
    private String nick;
    private String phone;
    private String encrypt_password ;
    private Intent intent ;
    private TimeCount timeCount;
    private ProgressHUD mProgressHUD;
    /**
     * These texts go into EditText.setError popups, painted white with a ForegroundColorSpan and
     * shown beside the warning drawable.
     */
    String errorText1 = "你输入的手机号码格式不正确" ;
    String errorText2 = "您输入的验证码错误" ;
    String errorText3 = "密码不能少于8位" ;
    /**
     * hasKey is the HMAC key for sign, aesKey encrypts that HMAC result, and AesKey encrypts the
     * password hash in getPassWord.
     */
    private  String hasKey = "hmac_key_placeholder" ;
    private  String aesKey = "aes_key_16_bytes" ;
    private String AesKey = "pwd_key_16_bytes" ;
    LoginBean lBean;
    String token ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.forget_message_layout);
        mInputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
        // time is Unix time in whole seconds, computed once per activity instance, so sign and
        // nonce keep the values from onCreate for the whole screen.
        time = String.valueOf(System.currentTimeMillis()/1000L);
        Random ran=new Random();
        // nonce is a random 0..9999 value with the seconds appended as text, e.g. random 42 and
        // time "123456" give "42123456"; the random part has no padding, so its length varies.
        int randomValue=ran.nextInt(10000);
        StringBuffer sb1 = new StringBuffer(String.valueOf(randomValue));
        sb1.append(time);
                nonce = String.valueOf(sb1);
        try {
            // pw1 is the MD5 of the literal "NULL". If MD5 throws, pw1 stays null and
            // StringBuffer.append adds the text "null" in its place.
            pw1 = EncryptUtils.MD5("NULL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuffer sb = new StringBuffer("NULL");
        sb.append(pw1);
        sb.append(time);
        try {
            // sign is an HMAC-SHA1 of "NULL" + pw1 + time keyed by hasKey, then encrypted with
            // aesKey, and sign1 is that result URL-encoded for use in a query string. If either
            // step throws, the field stays null.
            sign = EncryptUtils.AES_CBC_P5_Encrypt(EncryptUtils.HmacSHA1Encrypt(sb.toString(), hasKey),aesKey);
            sign1 = URLEncoder.encode(sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // Built once with 60000 ms in total and 1000 ms ticks, and started only from onCompleted
        // after the server confirms a code was sent.
        timeCount = new TimeCount(60000, 1000);
        lin_message_back = (LinearLayout) findViewById(R.id.lin_message_back) ;
        lin_message_back.setOnClickListener(this);
        ed_forget_dt_code = (EditText) findViewById(R.id.ed_forget_dt_code);
        ed_forget_phone = (EditText) findViewById(R.id.ed_forget_phone);
        ed_confirm_password = (EditText) findViewById(R.id.ed_confirm_password);
        // One watcher instance serves all three fields, so afterTextChanged runs whichever field
        // was edited.
        EditChange ec = new EditChange() ;
        ed_forget_dt_code.addTextChangedListener(ec);
        ed_forget_phone.addTextChangedListener(ec);
        ed_confirm_password.addTextChangedListener(ec);
        bt_forget_dynamic_code = (Button) findViewById(R.id.bt_forget_dynamic_code);
        bt_forget_dynamic_code.setOnClickListener(this);
        bt_forget_next = (Button) findViewById(R.id.bt_forget_next);
        bt_forget_next.setOnClickListener(this);
        rel_forget = (RelativeLayout) findViewById(R.id.rel_forget);
        // Touching the background makes the layout focusable and gives it focus, which takes focus
        // away from the edit fields. Returning false leaves the touch unconsumed, so it can still
        // reach onTouchEvent, which hides the keyboard.
        rel_forget.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                rel_forget.setFocusable(true);
                rel_forget.setFocusableInTouchMode(true);
                rel_forget.requestFocus();
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The code button and the next button each run their own validation before any request,
        // and the back row just closes the screen.
        switch (v.getId()) {
            case R.id.bt_forget_dynamic_code:
                //获取动态密码
                checkGetCode();
                break;
            case R.id.bt_forget_next://修改密码
                getPassWord();
                break;
            case R.id.lin_message_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity gets this only for touches no view consumed. On ACTION_DOWN it hides the
        // soft keyboard of whatever view has focus, and the null checks cover the case where
        // nothing is focused.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                mInputMethodManager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }


    private void checkGetCode() {
        // The empty check uses trimmed text, so a field of only spaces counts as empty and gets a
        // toast instead of the format error.
        if (ed_forget_phone.getText().toString().trim().equals("")){
            CommonTools.showShortToast(this,"请输入手机号!");
            return;
        }
        Drawable drawable = getResources().getDrawable(R.drawable.jinggao);
        // setError(CharSequence, Drawable) needs the drawable's bounds set before the call, so the
        // bounds are set to its intrinsic size.
        drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));

        ForegroundColorSpan hintCl = new ForegroundColorSpan(Color.WHITE);
        phone = ed_forget_phone.getText().toString().trim();
        // A number that fails CommonTools.isPhoneNum puts the white error text on the phone field,
        // moves focus there and sends nothing.
        if (!CommonTools.isPhoneNum(phone)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(errorText1);
            ssb.setSpan(hintCl,0,errorText1.length(),0);
            ed_forget_phone.setError(ssb,drawable);
            ed_forget_phone.requestFocus();
            return;
        }
        // With no network only a toast is shown, so no progress HUD is opened that onCompleted
        // would have to close.
        if (!NetWorkHelper.isNetworkConnected(ForgetMessageActivity.this)) {
            CommonTools.showToast(ForgetMessageActivity.this, "没有网络！");
        } else {
            //加载动画
            mProgressHUD = ProgressHUD.show(ForgetMessageActivity.this, "正在加载……", false,
                    new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mProgressHUD.dismiss();
                        }
                    });
        //手机号，昵称
            Map<String, String> getCodeMap = new HashMap<String, String>();
            nick = PrefUtils.getString(Constants.NICK_NAME,"",ForgetMessageActivity.this);
            phonenum = ed_forget_phone.getText().toString().trim();
            getCodeMap.put(Constants.MOBILE, phonenum);
            getCodeMap.put(Constants.PHASE, "1");
            getCodeMap.put(Constants.NICK_NAME_POST, nick);
            try {
                // The map is serialized to JSON and sent as a UTF-8 StringEntity.
                StringEntity strEntity = new StringEntity(GsonUtil.convertObject2Json(getCodeMap),"utf-8") ;
                // FINDPWD_AUTHCODE tells onCompleted to treat the reply as the send-code result.
                CommonSend.getInstance(ForgetMessageActivity.this).CommonHttpRequest(strEntity, UrlType.API_PHONE_RESET, null, null, this, ActionType.FINDPWD_AUTHCODE);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: phone empty, phone format, code
     * empty, password empty, password shorter than 8. Only then is the network checked and the
     * request sent.
     */
    private void getPassWord() {
        Drawable drawable = getResources().getDrawable(R.drawable.jinggao);
        drawable.setBounds(new Rect(0,  0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));

        ForegroundColorSpan hintCl = new ForegroundColorSpan(Color.WHITE);
        phone = ed_forget_phone.getText().toString().trim();
        if (phone.equals("")){
            CommonTools.showShortToast(this,"请输入手机号!");
            return;
        }
        if (!CommonTools.isPhoneNum(phone)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(errorText1);
            ssb.setSpan(hintCl,0,errorText1.length(),0);
            ed_forget_phone.setError(ssb,drawable);
            ed_forget_phone.requestFocus();
            return;
        }
        phone_code = ed_forget_dt_code.getText().toString().trim() ;
        if (phone_code.equals("")){
            CommonTools.showShortToast(this,"请输入验证码!");
            return;
        }
        confirm_password = ed_confirm_password.getText().toString().trim();
        if (confirm_password.equals("")){
            CommonTools.showShortToast(this,"请输入密码!");
            return;
        }
        // This reads the EditText's own length, not the trimmed string, so spaces removed by trim
        // above still count. For example, "1234567" has 7 characters and gets errorText3.
        if (ed_confirm_password.length() < 8){
            SpannableStringBuilder ssb = new SpannableStringBuilder(errorText3);
            ssb.setSpan(hintCl,0,errorText3.length(),0);
            ed_confirm_password.setError(ssb,drawable);
            ed_confirm_password.requestFocus();
            return;
        }

        if (!NetWorkHelper.isNetworkConnected(ForgetMessageActivity.this)) {
            CommonTools.showToast(ForgetMessageActivity.this, "没有网络！");
        } else {
            //加载动画
            mProgressHUD = ProgressHUD.show(ForgetMessageActivity.this, "正在加载……", false,
                    new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mProgressHUD.dismiss();
                        }
                    });
        try {
            // The password's MD5 hex string is turned into bytes and encrypted with AesKey. If
            // this throws, encrypt_password keeps its earlier value, which is null on the first
            // attempt.
            encrypt_password = EncryptUtils.AES_CBC_P5_Encrypt(EncryptUtils.MD5(confirm_password).getBytes(),AesKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The phase "2" body holds the mobile number, the nickname, the code under CHECKMASK, the
        // encrypted password under PWD_FORGET and the entered password under U_CENTER_PWD.
        Map<String, String> getPwMap = new HashMap<String, String>();
            nick = PrefUtils.getString(Constants.NICK_NAME,"",ForgetMessageActivity.this);
            phonenum = ed_forget_phone.getText().toString().trim();
            phone_code = ed_forget_dt_code.getText().toString().trim();
        getPwMap.put(Constants.MOBILE, phonenum);
        getPwMap.put(Constants.PHASE,"2");
        getPwMap.put(Constants.NICK_NAME_POST, nick);
        getPwMap.put(Constants.CHECKMASK,phone_code);
        getPwMap.put(Constants.PWD_FORGET,encrypt_password);
        getPwMap.put(Constants.U_CENTER_PWD,confirm_password);
            try {
                StringEntity strEntity = new StringEntity(GsonUtil.convertObject2Json(getPwMap),"utf-8") ;
                // FINDPWD_AUTHCODE_SUCCESS sends the reply to the reset branch of onCompleted.
                CommonSend.getInstance(ForgetMessageActivity.this).CommonHttpRequest(strEntity, UrlType.API_PHONE_RESET_PASS, null, null, this, ActionType.FINDPWD_AUTHCODE_SUCCESS);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
    //返回返回码
        public void onCompleted(String result, boolean isSuccess, ActionType actionType) {
            if (!isSuccess) {
                //错误！失败
                mProgressHUD.dismiss();
                return;
            }
            CodeBean baseBean = (CodeBean) GsonUtil.convertJson2Object(result, CodeBean.class, 0x10001);
            if (baseBean.getAccessToken() !=null) {
                //保存返回的token
                PrefUtils.putString(Constants.TOKEN, baseBean.getAccessToken(), this);
            }
            // The HUD is closed before branching, so every code, including ones not handled below,
            // leaves the screen usable.
            mProgressHUD.dismiss();
            // Only code 0 goes on to the ActionType switch. The other codes listed below map to a
            // toast or a dialog, and any unlisted code shows nothing.
            if (baseBean.getCode() == 0 ) {
                switch (actionType) {
                    case FINDPWD_AUTHCODE:
                        // The same reply is parsed again as a LoginBean. Its own code decides
                        // between starting the countdown and showing the server's message.
                        lBean = (LoginBean)GsonUtil.convertJson2Object(result,LoginBean.class,0x10001) ;
                        if (lBean.getCode()==0){
                            CommonTools.showShortToast(this,"验证码发送成功");
                            timeCount.start();
                        }else {
                            String msg = lBean.getMessage();
                            Log.e("message",msg);
                            CommonTools.showShortToast(this, msg);
                        }
                        break;
                    case FINDPWD_AUTHCODE_SUCCESS:
                        lBean = (LoginBean)GsonUtil.convertJson2Object(result,LoginBean.class,0x10001) ;
                        if (lBean.getCode() == 0){
                            // After a reset the login screen opens, this activity finishes, and
                            // the validated phone is saved under USER_NAME.
                            intent = new Intent(ForgetMessageActivity.this,LoginActivity.class);
                            startActivity(intent);
                            finish();
                            CommonTools.showShortToast(this, "密码找回成功");
                            PrefUtils.putString(Constants.USER_NAME,phone,this);
                        }else{
                            String msg = lBean.getMessage();
                            CommonTools.showShortToast(this, msg);
                        }
                    default:
                        break;
                }

            } else if (baseBean.getCode() == 4106){
                CommonTools.showShortToast(this, baseBean.getMessage());
            }
            else if (baseBean.getCode() == 4101){
                CommonTools.showShortToast(this,baseBean.getMessage());//验证码错误
            }
            else if (baseBean.getCode() == 4201) {
                //显示在别的机器登录并退出
                String accountSetNeedUpdate = getString(R.string.login_in_another) ;
                // The isFinishing check keeps a dialog from being shown on an activity that is
                // already closing.
                if (!isFinishing()) {
                    alterDialog(accountSetNeedUpdate);
                }
            } else if (baseBean.getCode() == 4105) {
                //显示去登陆 未登录
                String notLogin = getString(R.string.no_login);
                if (!isFinishing()) {
                    alterDialog(notLogin);
                }
            }
            else if (baseBean.getCode() == 4608) {
                CommonTools.showShortToast(this, getString(R.string.login_err_another));
            } else if (baseBean.getCode() == 4108) {
                CommonTools.showShortToast(this, getString(R.string.send_finish));
            } else if (baseBean.getCode() == 4041) {
                // 4041 and 4040 pass their local error strings to
                // CommonTools.accountNotAvaiableDialog.
                String errorStr = getString(R.string.err_4041);
                if (!isFinishing())
                    CommonTools.accountNotAvaiableDialog(this, errorStr);
            }else if (baseBean.getCode() == 4040) {
                String errorStr = getString(R.string.err_4040);
                if (!isFinishing())
                    CommonTools.accountNotAvaiableDialog(this, errorStr);
            }
        }

        /**
         * Confirming broadcasts the action "MainActivity", opens LoginActivity and finishes this
         * screen, while cancelling only closes the dialog. setCancelable(false) means the back key
         * cannot close it, so one of the two buttons must be pressed.
         */
        private void alterDialog(String errorMsg) {
            AlertDialog.Builder loginOutBuilder = new AlertDialog.Builder(this);
            loginOutBuilder.setTitle("提示");
            loginOutBuilder.setMessage(errorMsg);
            loginOutBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setAction("MainActivity");
                    sendBroadcast(intent);
                    Intent loginIntent = new Intent(ForgetMessageActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                    dialog.dismiss();
                    finish();
                }
            });

            loginOutBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            loginOutBuilder.setCancelable(false);
            AlertDialog loginOutDialog = loginOutBuilder.create();
            loginOutDialog.show();
        }

        /**
         * Each tick disables the code button and shows the seconds left by integer division, e.g.
         * 59980 ms shows "59秒后重新获取". onFinish makes the button clickable again with the text
         * "重新验证".
         */
        class TimeCount extends CountDownTimer {
            public TimeCount(long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
            }

            @Override
            public void onFinish() {//计时完毕时触发
                bt_forget_dynamic_code.setText("重新验证");
                bt_forget_dynamic_code.setClickable(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {//计时过程显示
                bt_forget_dynamic_code.setClickable(false);
                bt_forget_dynamic_code.setText((millisUntilFinished / 1000) + "秒后重新获取");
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

        //监听文本变化
        class EditChange implements TextWatcher {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int dt1 = ed_forget_dt_code.getText().length() ;
                int phone = ed_forget_phone.getText().length() ;
                int passWord = ed_confirm_password.getText().length() ;
            }

        }

    }
