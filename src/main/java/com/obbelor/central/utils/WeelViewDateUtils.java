/*
 * Drives three wheel pickers for a date. The year and month wheels get numeric adapters and a
 * shared scroll listener; whenever either one stops scrolling, the day wheel is rebuilt with the
 * right number of days for the chosen year and month. Wheel positions are turned back into numbers
 * by adding offsets, which works only when the year wheel starts at START_YEAR and the month wheel
 * at 1, as initYear and initMonth set them. Use the four-argument constructor, since the listener
 * reads both the year and month wheels.
 */
package com.obbelor.central.utils;

import android.content.Context;

import com.obbelor.centra.wheel.adapter.NumericWheelAdapter;
import com.obbelor.centra.wheel.OnWheelScrollListener;
import com.obbelor.centra.wheel.WheelView;

public class WeelViewDateUtils {
    private WheelView year;
    private WheelView month;
    private WheelView day;
    public static int START_YEAR = 1950;
    public static int END_YEAR = 2100;

    private Context context;

    public WeelViewDateUtils(){

    }

    public WeelViewDateUtils(WheelView day) {
        this.day = day;
    }

    public WeelViewDateUtils(Context context, WheelView day, WheelView month, WheelView year) {
        this.context = context;
        this.day = day;
        this.month = month;
        this.year = year;
    }

    /**
     * 添加数字到WeelView
     */
    public void initYear(int yearNumber) {
        year = year;
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(context, START_YEAR, yearNumber);
        numericWheelAdapter1.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter1);
        year.setCyclic(true);
        year.addScrollingListener(scrollListener);
    }

    public void initMonth() {
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(context, 1, 12, "%02d");
        numericWheelAdapter2.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter2);
        month.setCyclic(true);
        month.addScrollingListener(scrollListener);
    }

    public void initDay(int yearNum, int monthNum) {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(context, 1, getDay(yearNum, monthNum), "%02d");
        numericWheelAdapter.setLabel(" 日");
        day.setViewAdapter(numericWheelAdapter);
        day.setCyclic(true);
    }

    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {

        }

        public void onScrollingFinished(WheelView wheel) {
            // Index plus offset gives the value. Year index 2 and month index 1 give 1952 and 2,
            // so the day wheel gets 29 entries.
            int year_num = year.getCurrentItem() + START_YEAR;
            int month = WeelViewDateUtils.this.month.getCurrentItem() + 1;

            initDay(year_num, month);
        }
    };

    //根据当前的 年 月 ，来判断应该显示几天。
    public int getDay(int year_num, int month_num) {
        // A year divisible by 4 gives month 2 twenty-nine days, otherwise 28; 1950 % 4 is 2, so
        // month 2 of 1950 gets 28. Months 4, 6, 9 and 11, and any number outside 1 to 12, get 30.
        int day = 30;
        boolean flag = false;
        switch (year_num % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        switch (month_num) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = flag ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }
}
