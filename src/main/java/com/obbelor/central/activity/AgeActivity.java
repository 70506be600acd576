/*
 * Lets the user pick a birth date on three wheels and turns it into an age. onCreate fills the
 * wheels through WeelViewDateUtils, sets the year wheel to the year the passed age gives, and sets
 * month and day to today. On confirm, a year-month-day string is built from the wheel positions
 * and DateUtils works out the age. A date after today is rejected; otherwise both values go back
 * to InformationActivity and the screen closes.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obbelor.centra.wheel.WheelView;
import com.obbelor.central.R;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.DateUtils;
import com.obbelor.central.utils.StatusBarCompat;
import com.obbelor.central.utils.WeelViewDateUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * 选择出生日期算出年龄。年龄和生日作为新Intent交回下面的InformationActivity（onNewIntent读取）。
 */
public class AgeActivity extends Activity implements View.OnClickListener {
    private WheelView year;
    private WheelView month;
    private WheelView day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_age);
        ((TextView) findViewById(R.id.screen_title)).setText("年龄");
        findViewById(R.id.screen_back).setOnClickListener(this);
        findViewById(R.id.age_confirm).setOnClickListener(this);
        year = (WheelView) findViewById(R.id.age_year);
        month = (WheelView) findViewById(R.id.age_month);
        day = (WheelView) findViewById(R.id.age_day);

        Calendar calendar = Calendar.getInstance();
        int cyear = calendar.get(Calendar.YEAR);
        int cmonth = calendar.get(Calendar.MONTH) + 1;
        // WeelViewDateUtils fills the three wheels, with the day wheel set up for the current year
        // and month.
        WeelViewDateUtils weelViewDateUtils = new WeelViewDateUtils(this, day, month, year);
        weelViewDateUtils.initYear(cyear);
        weelViewDateUtils.initMonth();
        weelViewDateUtils.initDay(cyear, cmonth);
        // The wheel starts on the year the current age gives, e.g. age "8" in 2024 shows 2016.
        int age = 0;
        // A missing extra also ends here, because parseInt(null) throws NumberFormatException, so
        // age stays 0 and the wheel opens on the current year.
        try {
            age = Integer.parseInt(getIntent().getStringExtra("age"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The year wheel counts years from START_YEAR, so the year cyear - age sits at index cyear
        // - age - START_YEAR.
        year.setCurrentItem(cyear - age - WeelViewDateUtils.START_YEAR);
        // The month and day wheels are zero-based, so month 5 is index 4 and day 17 is index 16.
        month.setCurrentItem(cmonth - 1);
        day.setCurrentItem(calendar.get(Calendar.DATE) - 1);
        year.setVisibleItems(6);
        month.setVisibleItems(6);
        day.setVisibleItems(6);
        StatusBarCompat.setTopViewLayout(this);
        StatusBarCompat.setStatusBarColor(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.screen_back:
                finish();
                break;
            case R.id.age_confirm:
                // Indexes are turned back into calendar values without zero padding; for example,
                // year index 20, month index 2 and day index 4 give (START_YEAR + 20)-3-5.
                String birthday = (year.getCurrentItem() + WeelViewDateUtils.START_YEAR) + "-"
                        + (month.getCurrentItem() + 1) + "-" + (day.getCurrentItem() + 1);
                String age;
                try {
                    // If DateUtils cannot work out an age, the error is printed and the screen
                    // stays open with nothing sent.
                    age = DateUtils.getCurrentAgeByBirthdate(birthday);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // A negative age means the chosen date is after today, so the user is told and
                // stays on this screen.
                if (Integer.parseInt(age) < 0) {
                    CommonTools.showShortToast(this, "出生日期不能晚于今天");
                    return;
                }
                // CLEAR_TOP with SINGLE_TOP closes this screen and hands the extras to the waiting
                // InformationActivity instance instead of creating a new one.
                Intent intent = new Intent(this, InformationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra(Constants.AGE, age);
                intent.putExtra(Constants.BIRTHDAY, birthday);
                startActivity(intent);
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
