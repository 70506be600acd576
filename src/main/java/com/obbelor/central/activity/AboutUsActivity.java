/*
 * Shows the app name with its installed version and the service hotline. Tapping the hotline row
 * passes the number to CommonTools.callFastPhone, and the back button closes the screen. Resume
 * and pause are reported to MobclickAgent.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们：应用版本和客服电话
 */
public class AboutUsActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be dropped before setContentView, because Android rejects
        // window feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.screen_title)).setText("关于我们");
        findViewById(R.id.screen_back).setOnClickListener(this);
        findViewById(R.id.about_hotline).setOnClickListener(this);
        String version = "";
        // If the package lookup fails, version stays empty and the label ends with just " V".
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.app_name) + " V" + version);
        ((TextView) findViewById(R.id.about_hotline_number)).setText(Constants.SERVICE_HOTLINE);
        StatusBarCompat.setTopViewLayout(this);
        StatusBarCompat.setStatusBarColor(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.screen_back:
                finish();
                break;
            case R.id.about_hotline:
                CommonTools.callFastPhone(this, Constants.SERVICE_HOTLINE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent needs onResume and onPause paired on every screen to time its visit.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
