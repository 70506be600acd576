/*
 * Lays its children side by side, each as wide as the layout, and lets the user drag between them
 * horizontally. On release it animates to one child and tells the listener when the shown child
 * changes. onInterceptTouchEvent decides when a horizontal drag starts and hands the gesture to
 * onTouchEvent, which follows the finger and picks a target screen on release. snapToScreen starts
 * a Scroller animation that computeScroll advances frame by frame. curScreen is the shared state:
 * it changes when a snap starts, not when it ends, and onLayout re-aligns the scroll to it.
 */
package com.obbelor.central.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: each child is a screen as wide as the layout; a drag or fling snaps to a screen and reports it.
 */
public class ScrollLayout extends ViewGroup {
    /**
     * Compared with velocity in pixels per second, since the tracker computes over 1000 ms.
     */
    private static final int SNAP_VELOCITY = 600;

    private final Scroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    /**
     * Index of the screen shown or being snapped to, kept between 0 and the child count minus 1.
     */
    private int curScreen;
    private float lastX, downX, downY;
    private boolean dragging;
    private OnScreenChangedListener onScreenChangedListener;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScreenChangedListener(OnScreenChangedListener listener) {
        onScreenChangedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is forced to exactly the layout's width while its height follows the
            // parent's spec; the layout then takes the tallest child's height, resolved against
            // that spec.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i spans i*width to (i+1)*width; with width 400 the third child sits at 800 to
            // 1200.
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // Pulls curScreen back when children have been removed so the scroll lands on a real
        // child; with no children it becomes 0.
        if (curScreen >= getChildCount()) {
            curScreen = Math.max(0, getChildCount() - 1);
        }
        // Skipped while a snap is animating so a layout pass doesn't cut it short.
        if (scroller.isFinished()) {
            scrollTo(curScreen * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = downX = ev.getX();
                downY = ev.getY();
                // If a snap is still moving, the touch is taken at once so the user can catch the
                // page mid-animation.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only once the finger passes the touch slop and has moved more
                // sideways than up or down, which leaves vertical gestures to the children.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop
                        && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Resetting lastX keeps the slop distance from showing up as a jump on the
                    // first scroll.
                    lastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent instead of the child.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // One tracker per gesture: created here on first use and recycled on up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.abortAnimation();
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // The scroll stays between 0 and (children-1)*width, so 3 children of width 400
                // allow 0 to 800. Moving the finger left makes lastX minus x positive and scrolls
                // forward.
                int max = Math.max(0, (getChildCount() - 1) * getWidth());
                int x = Math.max(0, Math.min(max, getScrollX() + (int) (lastX - ev.getX())));
                scrollTo(x, 0);
                lastX = ev.getX();
                if (getParent() != null) {
                    // Stops ancestors such as a vertical list from taking over once a horizontal
                    // drag is under way.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                // A fling to the right (positive velocity) goes back one screen and a fling to the
                // left goes forward one, counted from curScreen rather than from where the drag
                // stopped.
                if (velocityX > SNAP_VELOCITY && curScreen > 0) {
                    snapToScreen(curScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && curScreen < getChildCount() - 1) {
                    snapToScreen(curScreen + 1);
                } else if (getWidth() > 0) {
                    // Otherwise snaps to the nearest screen. With width 400, scrollX 650 gives
                    // (650+200)/400 = 2 and scrollX 550 gives 750/400 = 1. The width check avoids
                    // dividing by zero.
                    snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
                }
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                break;
        }
        return true;
    }

    private void snapToScreen(int whichScreen) {
        // Keeps the index valid; with no children, min gives -1 and max brings it back to 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        // The animation takes 2 ms per pixel of distance, so 300 pixels take 600 ms and an already
        // aligned page takes 0.
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        // The listener fires only when the index actually changes, and it fires as the animation
        // starts, not when it settles.
        if (whichScreen != curScreen) {
            curScreen = whichScreen;
            if (onScreenChangedListener != null) {
                onScreenChangedListener.onScreenChanged(this, curScreen);
            }
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Called while drawing; each frame moves to the scroller's current position and asks for
        // another frame until the animation is done.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * Receives the layout and the new screen index, counted from 0.
     */
    public interface OnScreenChangedListener {
        void onScreenChanged(ScrollLayout sc, int whichScreen);
    }
}
