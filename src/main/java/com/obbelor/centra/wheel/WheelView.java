/*
 * Item views come from the adapter into an off-screen vertical LinearLayout that is rebuilt,
 * measured and drawn through a translated canvas on every onDraw, so the wheel itself has no
 * children. Finger drags, Scroller flings stepped through computeScroll, and taps all end in
 * doScroll, which adds to scrollingOffset and moves currentItem each time the offset passes a
 * whole item height; justify then scrolls the leftover offset to zero. Scroll listeners hear start
 * and finish, change listeners hear each new current item.
 */
package com.obbelor.centra.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.obbelor.centra.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel picker: shows the items of a WheelViewAdapter around the current (centre) item; it is dragged, flung or
 * tapped to another item, snaps to whole items and may wrap around (cyclic).
 */
public class WheelView extends View {
    private static final int SCROLL_DURATION = 400;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean isCyclic = false;

    private LinearLayout itemsLayout;
    /**
     * Adapter index of the first child in itemsLayout; it may be negative or beyond the count,
     * where empty items fill in.
     */
    private int firstItem;
    /**
     * Height of one item in pixels, taken from the first built child; 0 until a measure finds a
     * non-zero height, and touch handling waits for that.
     */
    private int itemHeight;
    /**
     * Pixel shift of the items from the rest position of currentItem; positive when dragged down,
     * toward earlier items.
     */
    private int scrollingOffset;
    /**
     * True between startScrolling and finishScrolling, so each scroll listener hears one start and
     * one finish per scroll.
     */
    private boolean isScrollingPerformed;

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private float downY, lastTouchY;
    private boolean moved;
    /**
     * Scroller Y already applied; every startScroll and fling begins at 0, so it is reset to 0
     * before each one.
     */
    private int lastScrollY;
    private final int touchSlop, minFling;

    private final Paint linePaint = new Paint();
    private final GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0xEEFFFFFF, 0x66FFFFFF});
    private final GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
            new int[]{0xEEFFFFFF, 0x66FFFFFF});

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

    /**
     * Adapter changes only request a new measure and redraw; the items layout is rebuilt on those
     * passes anyway.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();
        minFling = conf.getScaledMinimumFlingVelocity();
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
            // a shorter adapter keeps the current item inside its range
            int count = viewAdapter.getItemsCount();
            if (currentItem >= count) {
                currentItem = Math.max(0, count - 1);
            }
        }
        // Drops any partial scroll so the new items start aligned.
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Cyclic wheels wrap out-of-range indexes, e.g. -1 with 10 items becomes 9, since
            // Java's % keeps the sign.
            index %= count;
            if (index < 0) {
                index += count;
            }
        }
        // Resetting the offset here is why doScroll saves it before calling this method.
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /** Fills the items layout with the item views from half a screen above to half a screen below the current item. */
    private void buildItems() {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
        List<View> cache = new ArrayList<View>();
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            cache.add(itemsLayout.getChildAt(i));
        }
        itemsLayout.removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        // Builds visibleItems / 2 + 1 items on each side, one more than half the view needs, so a
        // partly scrolled edge item is still drawn; e.g. 5 visible items give positions current -
        // 3 to current + 3, seven views.
        int half = visibleItems / 2 + 1;
        firstItem = currentItem - half;
        int count = viewAdapter.getItemsCount();
        for (int i = firstItem; i <= currentItem + half; i++) {
            // Old children are handed back to the adapter in order as reusable views.
            View cached = cache.isEmpty() ? null : cache.remove(0);
            int index = i;
            if (isCyclic && count > 0) {
                index = ((i % count) + count) % count;
            }
            // Indexes outside the adapter's range, possible only on non-cyclic wheels or with no
            // items, get the adapter's empty item.
            View view = index >= 0 && index < count ? viewAdapter.getItem(index, cached, itemsLayout)
                    : viewAdapter.getEmptyItem(cached, itemsLayout);
            // A null view becomes a blank placeholder of the last known item height, keeping the
            // rows below it in place.
            if (view == null) {
                view = new View(getContext());
                itemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            } else {
                itemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    private void measureItems(int widthSpec) {
        buildItems();
        // An unbounded height lets every item take its natural height.
        itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int children = itemsLayout.getChildCount();
        // All items are taken to be as tall as the first; a zero height keeps the previous value.
        if (children > 0 && itemsLayout.getChildAt(0).getMeasuredHeight() > 0) {
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padH = getPaddingLeft() + getPaddingRight();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        measureItems(widthMode == MeasureSpec.UNSPECIFIED ? widthMeasureSpec
                : MeasureSpec.makeMeasureSpec(Math.max(0, widthSize - padH), widthMode));
        int width = resolveSize(itemsLayout.getMeasuredWidth() + padH, widthMeasureSpec);
        // Height is visibleItems whole rows, e.g. 5 items of 40 px give 200 plus vertical padding.
        int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Rebuilt on each draw so the children match currentItem after scrolling has changed it.
        measureItems(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY));
        itemsLayout.layout(0, 0, contentWidth, itemsLayout.getMeasuredHeight());

        // centerTop is the top of the selection band; e.g. a 200 px view with 40 px items gives
        // 80.
        int centerTop = (getHeight() - itemHeight) / 2;
        // Puts currentItem's child on the band, shifted by the scroll offset; with firstItem =
        // current - 3 and 40 px items the layout starts 120 px above the band.
        int top = centerTop - (currentItem - firstItem) * itemHeight + scrollingOffset;
        canvas.save();
        canvas.translate(getPaddingLeft(), top);
        itemsLayout.draw(canvas);
        canvas.restore();

        // The shades fade the items above and below the band, and the two lines frame it.
        topShadow.setBounds(0, 0, getWidth(), centerTop);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, centerTop + itemHeight, getWidth(), getHeight());
        bottomShadow.draw(canvas);
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true even when disabled, without an adapter or before the first measure, so such
        // touches are swallowed.
        if (!isEnabled() || viewAdapter == null || itemHeight == 0) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A touch stops a running fling or snap where it is.
                scroller.forceFinished(true);
                downY = lastTouchY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastTouchY is reset once the slop is passed, so the slop distance itself does
                // not jump the wheel.
                if (!moved && Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                    lastTouchY = event.getY();
                    startScrolling();
                }
                if (moved) {
                    // Only whole pixels are applied and lastTouchY advances by the same amount, so
                    // fractions carry over to the next move.
                    int delta = (int) (event.getY() - lastTouchY);
                    if (delta != 0) {
                        doScroll(delta);
                        lastTouchY += delta;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moved) {
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFling) {
                        lastScrollY = 0;
                        // Flings from 0 with limits spanning the int range; computeScroll turns
                        // the Y steps into doScroll calls, and doScroll stops it at the ends of a
                        // non-cyclic wheel.
                        scroller.fling(0, 0, 0, velocity, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                        invalidate();
                    } else {
                        justify();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // a tap above or below the centre turns the wheel to the tapped item
                    int distance = (int) event.getY() - getHeight() / 2;
                    // Rounds to the nearest item; e.g. 50 px below the centre with 40 px items
                    // gives (50 + 20) / 40 = 1 item down.
                    int items = (distance > 0 ? distance + itemHeight / 2 : distance - itemHeight / 2) / itemHeight;
                    if (items != 0) {
                        startScrolling();
                        lastScrollY = 0;
                        // Negative so that later items move up; subtracting scrollingOffset also
                        // removes any partial offset.
                        scroller.startScroll(0, 0, 0, -items * itemHeight - scrollingOffset, SCROLL_DURATION);
                        invalidate();
                    } else {
                        justify();
                    }
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // Applies only the change since the last frame, since the scroller reports totals from
            // 0.
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            if (scroller.isFinished()) {
                // When a fling or tap scroll ends, justify snaps; when a justify scroll ends, the
                // offset is 0 and justify finishes at once.
                justify();
            } else {
                invalidate();
            }
        }
    }

    private void doScroll(int delta) {
        int count = viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division drops the partial item; e.g. offset 95 with 40 px items moves 2 items
        // back and leaves 15.
        int itemsToScroll = scrollingOffset / itemHeight;
        int pos = currentItem - itemsToScroll;
        if (isCyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            itemsToScroll = currentItem;
            pos = 0;
        } else if (pos >= count) {
            itemsToScroll = currentItem - count + 1;
            pos = count - 1;
        }
        // Saved because setCurrentItem sets scrollingOffset to 0.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos);
        }
        scrollingOffset = offset - itemsToScroll * itemHeight;
        // Past either end the remainder is dropped and any fling stopped, so the wheel cannot be
        // pulled beyond its items.
        if (!isCyclic && ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0))) {
            scrollingOffset = 0;
            scroller.forceFinished(true);
        }
        invalidate();
    }

    /** Snaps to the nearest whole item, then ends the scrolling. */
    private void justify() {
        int offset = scrollingOffset;
        // More than half an item rounds on to the next item, otherwise back; e.g. offset 25 with
        // 40 px items scrolls 15 further, offset -10 scrolls 10 back.
        int distance = Math.abs(offset) > itemHeight / 2 ? (offset > 0 ? itemHeight - offset : -itemHeight - offset) : -offset;
        // With nothing left to move, the scroll ends at once.
        if (distance == 0 || itemHeight == 0) {
            finishScrolling();
            return;
        }
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
        invalidate();
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        // Zeroes the offset even when no scroll was in progress.
        scrollingOffset = 0;
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }
}
