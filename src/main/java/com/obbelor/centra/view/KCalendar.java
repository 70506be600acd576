/*
 * Keeps two identical pages of 42 day cells in the flipper; one is shown while the other is filled
 * with the next or previous month and slid in, so a month change only rewrites cell text, colours
 * and tags. The shown year and month live in calendarYear and calendarMonth; fill writes dates
 * into a page, then paint applies the marks and backgrounds held in two maps keyed by each cell's
 * date tag. Touches reach a gesture detector before normal dispatch, so a sideways fling flips
 * months while taps still reach the cells.
 */
package com.obbelor.centra.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Month calendar: a week-day row over a 6 x 7 grid of days (Sunday first, with the ends of the neighbouring months).
 * Days are keyed "yyyy-MM-dd"; they can be marked and given a background. A tap reports the day; the month flips with
 * lastMonth / nextMonth or a sideways fling. Months are 1-12.
 */
public class KCalendar extends ViewFlipper {
    /**
     * Column headings; the first column is Sunday, matching where fill starts the grid.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ROWS = 6;
    private static final int COLS = 7;
    private static final int COLOR_DAY = 0xFF333333;
    private static final int COLOR_OTHER_MONTH = 0xFFBBBBBB;
    private static final int COLOR_TODAY = 0xFF42BD7E;

    /**
     * Indexed as cells[page][row * 7 + col]; each cell's tag holds its date string, which the
     * click listener and paint both read.
     */
    private final TextView[][] cells = new TextView[2][ROWS * COLS];
    /**
     * Taken once when the view is built, so the today colour does not move if the view lives past
     * midnight.
     */
    private final int todayYear, todayMonth, todayDay;
    private int calendarYear, calendarMonth;
    /**
     * Date key to drawable id; 0 means draw the default dot.
     */
    private final Map<String, Integer> marks = new HashMap<String, Integer>();
    /**
     * Date key to the resource id passed to setBackgroundResource.
     */
    private final Map<String, Integer> dayBgColors = new HashMap<String, Integer>();
    private OnCalendarClickListener onCalendarClickListener;
    private OnCalendarDateChangedListener onCalendarDateChangedListener;
    private final GestureDetector gestureDetector;

    public KCalendar(Context context) {
        this(context, null);
    }

    public KCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar today = Calendar.getInstance();
        todayYear = today.get(Calendar.YEAR);
        todayMonth = today.get(Calendar.MONTH) + 1;
        todayDay = today.get(Calendar.DAY_OF_MONTH);
        for (int page = 0; page < 2; page++) {
            addView(makePage(page));
        }
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                // Counts only a mostly horizontal fling longer than a fifth of the width; e.g. on
                // a 500 px view a 120 px fling to the left shows the next month, while 80 px does
                // nothing.
                if (Math.abs(dx) > Math.abs(e2.getY() - e1.getY()) && Math.abs(dx) > getWidth() / 5) {
                    if (dx < 0) {
                        nextMonth();
                    } else {
                        lastMonth();
                    }
                    return true;
                }
                return false;
            }
        });
        calendarYear = todayYear;
        calendarMonth = todayMonth;
        // Child 0 is displayed at this point, so the first month goes into page 0.
        fill(getDisplayedChild());
    }

    private LinearLayout makePage(int page) {
        Context context = getContext();
        float density = getResources().getDisplayMetrics().density;
        LinearLayout pageView = new LinearLayout(context);
        pageView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout week = new LinearLayout(context);
        for (String name : WEEK) {
            TextView title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setText(name);
            title.setTextColor(COLOR_DAY);
            week.addView(title, new LinearLayout.LayoutParams(0, (int) (30 * density), 1));
        }
        pageView.addView(week);
        for (int row = 0; row < ROWS; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < COLS; col++) {
                // Copied for the listener, which reports the cell's grid position along with the
                // date tag read at click time.
                final int r = row, c = col;
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCalendarClickListener != null) {
                            onCalendarClickListener.onCalendarClick(r, c, (String) v.getTag());
                        }
                    }
                });
                line.addView(cell, new LinearLayout.LayoutParams(0, (int) (40 * density), 1));
                cells[page][row * COLS + col] = cell;
            }
            pageView.addView(line);
        }
        return pageView;
    }

    /** Writes the shown month into the given page. */
    private void fill(int page) {
        Calendar day = Calendar.getInstance();
        day.clear();
        // clear() first so no time fields are left in the calendar; Calendar months are 0-based,
        // hence the -1.
        day.set(calendarYear, calendarMonth - 1, 1);
        // Steps back to the Sunday on or before the 1st; e.g. if the 1st is a Wednesday (4) this
        // adds 1 - 4 = -3 days.
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
        for (TextView cell : cells[page]) {
            int y = day.get(Calendar.YEAR), m = day.get(Calendar.MONTH) + 1, d = day.get(Calendar.DAY_OF_MONTH);
            cell.setTag(String.format(Locale.US, "%d-%02d-%02d", y, m, d));
            cell.setText(String.valueOf(d));
            // Days of the neighbouring months are greyed; the today colour applies only when today
            // lies in the shown month.
            cell.setTextColor(m != calendarMonth ? COLOR_OTHER_MONTH
                    : (y == todayYear && m == todayMonth && d == todayDay ? COLOR_TODAY : COLOR_DAY));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        paint(page);
    }

    /** Applies the marks and day backgrounds to the given page. */
    private void paint(int page) {
        for (TextView cell : cells[page]) {
            String date = (String) cell.getTag();
            Integer bg = dayBgColors.get(date);
            // Cells without an entry get no background, so a page reused for another month does
            // not keep the old one.
            if (bg != null) {
                cell.setBackgroundResource(bg);
            } else {
                cell.setBackgroundResource(0);
            }
            Integer mark = marks.get(date);
            Drawable dot = null;
            if (mark != null) {
                if (mark != 0) {
                    dot = getResources().getDrawable(mark);
                } else {
                    GradientDrawable circle = new GradientDrawable();
                    circle.setShape(GradientDrawable.OVAL);
                    circle.setColor(COLOR_TODAY);
                    dot = circle;
                }
                // 5 dp square, e.g. 10 px at density 2, drawn below the day number.
                int size = (int) (5 * getResources().getDisplayMetrics().density);
                dot.setBounds(0, 0, size, size);
            }
            cell.setCompoundDrawables(null, null, null, dot);
        }
    }

    private void changeMonth(int step) {
        // The hidden page; with two pages this alternates 0, 1, 0.
        int next = (getDisplayedChild() + 1) % 2;
        calendarMonth += step;
        // Wraps across the year; e.g. January minus one gives December of the year before.
        if (calendarMonth < 1) {
            calendarMonth = 12;
            calendarYear--;
        } else if (calendarMonth > 12) {
            calendarMonth = 1;
            calendarYear++;
        }
        // Filling before setDisplayedChild means the new page is complete when its animation
        // starts.
        fill(next);
        // The next month slides in from the right while the old one leaves to the left; the
        // previous month slides the other way.
        setInAnimation(slide(step > 0 ? 1f : -1f, 0f));
        setOutAnimation(slide(0f, step > 0 ? -1f : 1f));
        setDisplayedChild(next);
        dateChanged();
    }

    private static Animation slide(float fromX, float toX) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(300);
        return animation;
    }

    private void dateChanged() {
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Feeds the detector every event without consuming it, so flings are seen even when a day
        // cell handles the touch.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void lastMonth() {
        changeMonth(-1);
    }

    public void nextMonth() {
        changeMonth(1);
    }

    /** Shows the given month (1-12) at once. */
    public void showCalendar(int year, int month) {
        // Redraws the visible page in place, without the slide used by month steps, and still
        // notifies the date listener.
        calendarYear = year;
        calendarMonth = month;
        fill(getDisplayedChild());
        dateChanged();
    }

    /** Marks the given days ("yyyy-MM-dd") with the drawable id, or with a dot when id is 0. */
    public void addMarks(List<String> dates, int id) {
        // Marks for other days stay; a day marked again takes the newer id.
        for (String date : dates) {
            marks.put(date, id);
        }
        paint(getDisplayedChild());
    }

    /** Gives a day ("yyyy-MM-dd") the background drawable id. */
    public void setCalendarDayBgColor(String date, int resId) {
        dayBgColors.put(date, resId);
        paint(getDisplayedChild());
    }

    public void removeAllBgColor() {
        // Marks are kept; only backgrounds are cleared.
        dayBgColors.clear();
        paint(getDisplayedChild());
    }

    public int getCalendarYear() {
        return calendarYear;
    }

    public int getCalendarMonth() {
        return calendarMonth;
    }

    /**
     * Today's date as taken when the view was built.
     */
    public int getCourrentYear() {
        return todayYear;
    }

    public int getCourrentMonth() {
        return todayMonth;
    }

    public int getCourrentDay() {
        return todayDay;
    }

    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
        this.onCalendarClickListener = onCalendarClickListener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener onCalendarDateChangedListener) {
        this.onCalendarDateChangedListener = onCalendarDateChangedListener;
    }

    public interface OnCalendarClickListener {
        /**
         * row and col are 0-based cell positions, dateFormat is the cell's yyyy-MM-dd tag, which
         * may belong to a neighbouring month.
         */
        void onCalendarClick(int row, int col, String dateFormat);
    }

    public interface OnCalendarDateChangedListener {
        void onCalendarDateChanged(int year, int month);
    }
}
