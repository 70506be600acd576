/*
 * Shows an institution's full introduction, read from the "school_info" intent extra, under a
 * fixed title with a back button that finishes the screen. Resume and pause are reported to the
 * Umeng analytics agent.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

/**
 * 机构介绍全文，文字由机构详情的介绍页传入
 */
public class SchoolIntroduceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, otherwise requesting a window feature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_school_introduce);
        ((TextView) findViewById(R.id.screen_title)).setText("机构介绍");
        ((TextView) findViewById(R.id.school_introduce_text)).setText(getIntent().getStringExtra("school_info"));
        findViewById(R.id.screen_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        StatusBarCompat.setTopViewLayout(this);
        StatusBarCompat.setStatusBarColor(this);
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
