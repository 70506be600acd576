/*
 * Builds the settings screen: initView wires each row to onClick, which dispatches to cache
 * clearing, update checking, store rating, the about page, logout and pay-password changes. The
 * notification switch state lives only in PrefUtils and is re-read on every tap. Logout and
 * pay-password changes send requests through CommonSend with this activity as the context, and
 * onCompleted handles the replies, branching on the ActionType each request was tagged with.
 * mProgressHUD is shared between exitToLogin, which shows it, and onCompleted, which dismisses it.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.entity.CodeBean;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.DataCleanManager;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.obbelor.central.utils.StatusBarCompat;
import com.obbelor.central.utils.Update_Manager;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置
 */
public class SettingActivity extends Activity implements View.OnClickListener {
    /**
     * Reused only by the about-us branch of onClick.
     */
    private Intent intent;
    private LinearLayout lin_about_us;
    private LinearLayout lin_setting_back;
    private LinearLayout lin_give_us_grade;
    private LinearLayout lin_clear_cache;
    private LinearLayout lin_change_pwd;
    private LinearLayout lin_update;
    private LinearLayout lin_exit_login;
    private View view_fenge;
    /**
     * Created by exitToLogin and dismissed in onCompleted; it stays null until a logout has been
     * started, hence the null checks before each dismiss.
     */
    private ProgressHUD mProgressHUD;
    private TextView mTvCacheSize;
    /**
     * Holds the formatted total that initCacheSize writes into mTvCacheSize.
     */
    private String cacheSize;
    private ImageView img_swith;
    /**
     * Snapshot of the switch preference taken in initView; onClick re-reads the preference
     * instead, so this value is not kept in step after a toggle.
     */
    String swith;
    private String sign1;
    private String pw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the framework rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_layout);
        initView();
        // Runs after initView because it writes into mTvCacheSize, which is only looked up there.
        initCacheSize();
    }

    // 点击事件,监听事件
    private void initView() {
        lin_setting_back = (LinearLayout) findViewById(R.id.lin_setting_back);
        lin_setting_back.setOnClickListener(this);
        lin_change_pwd = (LinearLayout) findViewById(R.id.lin_change_pwd);
        lin_change_pwd.setOnClickListener(this);
        view_fenge = findViewById(R.id.view0);
        PrefUtils.getInt(Constants.YOUFUTONG, 1, SettingActivity.this);
        lin_clear_cache = (LinearLayout) findViewById(R.id.lin_clear_cache);
        lin_clear_cache.setOnClickListener(this);
        lin_about_us = (LinearLayout) findViewById(R.id.lin_about_us);
        lin_about_us.setOnClickListener(this);
        lin_give_us_grade = (LinearLayout) findViewById(R.id.lin_give_us_grade);
        lin_give_us_grade.setOnClickListener(this);
        lin_update = (LinearLayout) findViewById(R.id.lin_update);
        lin_update.setOnClickListener(this);
        lin_exit_login = (LinearLayout) findViewById(R.id.lin_exit_login);
        lin_exit_login.setOnClickListener(this);
        mTvCacheSize = (TextView) findViewById(R.id.tv_cache_size);
        img_swith = (ImageView) findViewById(R.id.img_swith);
        // The empty default means an unset preference, or any value other than the on constant,
        // draws the switch as off.
        swith = PrefUtils.getString(Constants.SWITH_MESSAGE, "", SettingActivity.this);
        if (swith.equals(Constants.SWITH_MESSAGE_ON)) {
            img_swith.setBackgroundResource(R.drawable.btn_on);
        } else {
            img_swith.setBackgroundResource(R.drawable.btn_off);
        }
        img_swith.setOnClickListener(this);

        // Applied after the views are bound so the top bar layout and status bar color match the
        // rest of the app's screens.
        StatusBarCompat.setTopViewLayout(SettingActivity.this);
        StatusBarCompat.setStatusBarColor(SettingActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_setting_back://返回按键
                SettingActivity.this.finish();
                break;
            case R.id.lin_change_pwd://修改支付密码
                updatePayPassword();
                break;
            case R.id.lin_clear_cache://清理缓存
                clearCache();
                break;
            case R.id.lin_update://检测更新
                new Update_Manager(SettingActivity.this, 1).checkUpdateInfo();//判断最新版本
                break;
            case R.id.lin_give_us_grade://给我们点赞
                toScore();
                break;
            case R.id.lin_about_us://关于我们
                intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.lin_exit_login://退出登陆
                exitDialog();
                break;
            case R.id.img_swith:
                // Reads the stored value rather than the swith field, so repeated taps alternate
                // correctly: on becomes off, and anything else, including unset, becomes on.
                String sd = PrefUtils.getString(Constants.SWITH_MESSAGE, "", SettingActivity.this);
                if (sd.equals(Constants.SWITH_MESSAGE_ON)) {
                    img_swith.setBackgroundResource(R.drawable.btn_off);
                    PrefUtils.putString(Constants.SWITH_MESSAGE, Constants.SWITH_MESSAGE_OFF, SettingActivity.this);
                } else {
                    img_swith.setBackgroundResource(R.drawable.btn_on);
                    PrefUtils.putString(Constants.SWITH_MESSAGE, Constants.SWITH_MESSAGE_ON, SettingActivity.this);
                }
                break;
        }

    }

    /**
     * Opens the store page for this app through a market: URI; if no installed app handles that
     * scheme, startActivity throws and the catch only prints the trace.
     */
    public void toScore() {
        try {
            if (TextUtils.isEmpty(getPackageName())) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Starts the store page in its own task rather than stacking it on this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化缓存的大小
     */
    private void initCacheSize() {
        try {
            cacheSize = DataCleanManager.getTotalCacheSize(this);
            mTvCacheSize.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        // Reuses the logout dialog layout and relabels its prompt text so the same confirm/cancel
        // pair serves cache clearing.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(
                R.layout.exit_diglog_layout, null);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // Pushes the window attributes back so the centered gravity set just above takes effect.
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Button button_qd = (Button) layout.findViewById(R.id.button_qd);
        Button button_qx = (Button) layout.findViewById(R.id.button_qx);
        final Button button_exit = (Button) layout.findViewById(R.id.button_exit);
        button_exit.setText("清除缓存图片？");
        button_exit.setTextSize((float) 18);
        button_qd.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty label marks the cache as already cleared: after one confirm the label
                // is set to "", so a second confirm in the same visit only shows the no-cache
                // toast.
                if (!mTvCacheSize.getText().toString().equals("")) {
                    DataCleanManager.clearAllCache(SettingActivity.this);
                    mTvCacheSize.setText("");
                    CommonTools.showShortToast(SettingActivity.this, "缓存已清除!");
                } else {
                    CommonTools.showShortToast(SettingActivity.this, "已没有缓存!");
                }
                dialog.dismiss();
            }
        });
        button_qx.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /*
     *退出的dialog
     */
    private void exitDialog() {
        // Same dialog as clearCache but leaves the prompt text from the layout unchanged.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(
                R.layout.exit_diglog_layout, null);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Button button_qd = (Button) layout.findViewById(R.id.button_qd);
        Button button_qx = (Button) layout.findViewById(R.id.button_qx);
        button_qd.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm button starts the logout request; cancel and outside taps just
                // close the dialog.
                exitToLogin();
                dialog.dismiss();
            }
        });
        button_qx.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 退出登陆
     */
    private void exitToLogin() {
        // The progress HUD stays up until onCompleted dismisses it or the user cancels it.
        mProgressHUD = ProgressHUD.show(this,
                "正在加载……",
                false, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mProgressHUD.dismiss();
                    }
                });
        // The stored user name, or "" when none is saved, is the request's only parameter.
        String username = PrefUtils.getString(Constants.USER_NAME, "", this);
        CommonSend instance = CommonSend.getInstance(this);
        String[] paramsKey = {"username"};
        String[] paramsValue = {username};
        // Tagged CONFIG_LOGOUT so that onCompleted runs the logout branch for this reply.
        instance.CommonHttpRequest(null,
                UrlType.API_LOGOFF,
                paramsKey,
                paramsValue,
                this,
                ActionType.CONFIG_LOGOUT);
    }
    /**
     * 更改支付密码
     */
    private void updatePayPassword() {
        // Sends no parameters and shows no progress HUD; onCompleted reads the target page URL
        // from the reply's message.
        CommonSend instance = CommonSend.getInstance(this);
        instance.CommonHttpRequest(null,
                UrlType.API_UPDATE_PAY_PWD,
                null,
                null,
                this,
                ActionType.UPDATE_PAY_PWD);
    }

    /**
     * On failure it shows the toast, dismisses any HUD and returns. On success it parses a
     * CodeBean, stores any new access token, and then, when the code allows, runs the branch for
     * the given actionType.
     */
    public void onCompleted(String responseString, boolean isSuccess, ActionType actionType){
        if (!isSuccess) {
            CommonTools.showShortToast(SettingActivity.this, "退出失败！");
            if (null != mProgressHUD) {
                mProgressHUD.dismiss();
            }
            return;
        }
        Log.e("result", responseString);
        CodeBean bean = (CodeBean) GsonUtil.convertJson2Object(responseString,
                CodeBean.class,
                65537);
        // A token is saved only when the reply carries one; an absent token leaves the stored one
        // as it was.
        if (null != bean.getAccessToken()) {
            PrefUtils.putString(Constants.TOKEN, bean.getAccessToken(), SettingActivity.this);
        }
        if (null != mProgressHUD) {
            mProgressHUD.dismiss();
        }
        int code = bean.getCode();
        // Codes 0 and 4101 fall through to the action switch. Of the rest, only 4201 and 4105 show
        // a prompt; for example code 4105 opens the no-login dialog, while any other code such as
        // 500 returns with nothing shown.
        if (code != 0 && code != 4101) {
            if (code == 4201) {
                String message = getString(R.string.login_in_another);
                // Skips the dialog while the activity is finishing, since showing a dialog on a
                // closing window fails.
                if (!isFinishing()) {
                    alterDialog(message);
                }
            } else if (code == 4105) {
                String message = getString(R.string.no_login);
                if (!isFinishing()) {
                    alterDialog(message);
                }
            }
            return;
        }
        switch (actionType) {
            case CONFIG_LOGOUT://退出
                // 发送广播到主页
                Intent intent_logoff = new Intent();
                intent_logoff.setAction("MainActivity");
                sendBroadcast(intent_logoff);
                // 跳到登陆页面
                Intent intent_login = new Intent(this, LoginActivity.class);
                startActivity(intent_login);
                // finish only schedules the close, so the preference clearing below still runs in
                // this call.
                finish();
                // The status is reset to "0" and the profile fields to "", so later reads see a
                // logged-out user.
                PrefUtils.putString(Constants.STATUS, "0", SettingActivity.this);
                PrefUtils.putString(Constants.AGE, "", SettingActivity.this);
                PrefUtils.putString(Constants.HEAD, "", SettingActivity.this);
                PrefUtils.putString(Constants.REAL_NAME, "",SettingActivity.this);
                PrefUtils.putString(Constants.USER_ID, "", SettingActivity.this);
                PrefUtils.putString(Constants.FLAG, "", SettingActivity.this);
                LocalCache.getInstance().clearBuy_Shop_CollectList();
                break;
            case UPDATE_PAY_PWD://更改支付密码
                // The server returns the pay-password page address in the message field; it is
                // forwarded under UPDATE_PAY_URL.
                Intent updatePwdIntent = new Intent(SettingActivity.this,ChangePayPwdActivity.class);
                String responseUrl = bean.getMessage();
                updatePwdIntent.putExtra(Constants.UPDATE_PAY_URL, responseUrl);
                startActivity(updatePwdIntent);
                break;
            default:
                break;
        }
    }

    /**
     * 登录提示对话框
     */

    private void alterDialog(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("提示");
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent_logoff = new Intent();
                intent_logoff.setAction("MainActivity");
                sendBroadcast(intent_logoff);
                // 跳到登陆页面
                Intent intent_login = new Intent(SettingActivity.this, LoginActivity.class);
                startActivity(intent_login);
                dialog.dismiss();
                finish();
            }
        });
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // With cancel disabled, the back key cannot dismiss the prompt, so one of the two buttons
        // must be chosen.
        alertDialog.setCancelable(false);
        alertDialog.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the analytics library records the time this screen is in the
        // foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
