/*
 * Shows the password-reset success screen under a fixed title. The login button opens the login
 * screen and closes this one, while the back button only closes it. Resume and pause are reported
 * to the Umeng analytics agent.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

/**
 * 密码重置成功，引导用户用新密码登录
 */
public class PhoneResetSuccessActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or Android throws. The
        // inflated layout supplies its own title bar instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_phone_reset_success);
        ((TextView) findViewById(R.id.screen_title)).setText("找回密码");
        findViewById(R.id.screen_back).setOnClickListener(this);
        findViewById(R.id.reset_success_login).setOnClickListener(this);
        StatusBarCompat.setTopViewLayout(this);
        StatusBarCompat.setStatusBarColor(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_success_login:
                startActivity(new Intent(this, LoginActivity.class));
                // Finishing after starting login keeps this success page out of the back stack, so
                // pressing back on the login screen does not return here.
                finish();
                break;
            case R.id.screen_back:
                finish();
                break;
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
}
