/*
 * Shifts header, content and footer together by a pull offset. dispatchTouchEvent turns finger
 * movement into pullDownY or pullUpY and moves a small state machine from idle to release-ready to
 * busy; requestLayout then lets onLayout place the children at the new offset. Releasing in a
 * ready state starts the refresh or load, and springBack animates the offset to the header or
 * footer height. The finish calls show a result, then after a pause return to idle and animate to
 * rest. The OnChangeViewListener hears when the content leaves its resting top and when it
 * returns.
 */
package com.obbelor.centra.pullableview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh container. Its one child from the layout is the content (a Pullable view: PullableScrollView,
 * PullableListView, PullableGridView); pulled down at the content's top it refreshes, pulled up at its bottom it loads
 * more. The header and footer are made here. The listener is told onRefresh / onLoadMore and answers with
 * refreshFinish / loadmoreFinish(SUCCEED, or any other code for a failure).
 */
public class PullToRefreshLayout extends RelativeLayout {
    public static final int SUCCEED = 0;

    /**
     * INIT is idle; RELEASE_* are ready to trigger on release; REFRESHING and LOADING wait for the
     * listener's finish call; DONE shows the result until finishLater resets to INIT.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;
    private static final int RESULT_SHOW_TIME = 800;

    private int state = INIT;
    private OnRefreshListener mListener;
    private OnChangeViewListener hideViewListener;
    /**
     * Last value passed to the hide-view listener, so the listener hears only changes.
     */
    private boolean topHidden;

    /** Distance the content is pulled down (>= 0) or up (<= 0). */
    private float pullDownY, pullUpY;
    private float lastY;
    /**
     * Set when a pointer goes down or up; the next move then only re-bases lastY.
     */
    private boolean multiTouch;
    private ValueAnimator backAnimator;

    private final LinearLayout refreshView, loadmoreView;
    private final TextView refreshText, loadText;
    private final ProgressBar refreshProgress, loadProgress;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Built before any children from XML are added, so content() can find the content by
        // excluding these two bars.
        refreshView = makeBar();
        refreshProgress = (ProgressBar) refreshView.getChildAt(0);
        refreshText = (TextView) refreshView.getChildAt(1);
        loadmoreView = makeBar();
        loadProgress = (ProgressBar) loadmoreView.getChildAt(0);
        loadText = (TextView) loadmoreView.getChildAt(1);
        changeState(INIT);
    }

    private LinearLayout makeBar() {
        Context context = getContext();
        float density = getResources().getDisplayMetrics().density;
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(View.GONE);
        bar.addView(progress);
        TextView text = new TextView(context);
        text.setTextColor(0xFF666666);
        text.setTextSize(14);
        text.setPadding((int) (8 * density), 0, 0, 0);
        bar.addView(text);
        // Fixed 60 dp high; this height is both the release threshold and the spring-back target
        // while busy.
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (60 * density)));
        return bar;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setHideViewListener(OnChangeViewListener listener) {
        hideViewListener = listener;
    }

    /** Ends a refresh: shows its result for a moment, then hides the header. */
    public void refreshFinish(int refreshResult) {
        // A finish call outside a refresh, such as a late or repeated one, is ignored.
        if (state != REFRESHING) {
            return;
        }
        // DONE sets no text, so the result label written next stays until finishLater resets to
        // INIT.
        changeState(DONE);
        refreshText.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        finishLater();
    }

    /** Ends a load-more: shows its result for a moment, then hides the footer. */
    public void loadmoreFinish(int loadResult) {
        if (state != LOADING) {
            return;
        }
        changeState(DONE);
        loadText.setText(loadResult == SUCCEED ? "加载成功" : "加载失败");
        finishLater();
    }

    private void finishLater() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                changeState(INIT);
                springBack();
            }
        }, RESULT_SHOW_TIME);
    }

    private void changeState(int to) {
        state = to;
        refreshProgress.setVisibility(to == REFRESHING ? View.VISIBLE : View.GONE);
        loadProgress.setVisibility(to == LOADING ? View.VISIBLE : View.GONE);
        switch (to) {
            case INIT:
                refreshText.setText("下拉刷新");
                loadText.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                refreshText.setText("释放立即刷新");
                break;
            case REFRESHING:
                refreshText.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                loadText.setText("释放立即加载");
                break;
            case LOADING:
                loadText.setText("正在加载...");
                break;
        }
    }

    /** The content: the child that is neither header nor footer. */
    private View content() {
        // Returns null when the layout has no child of its own; both pull checks then refuse.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != refreshView && child != loadmoreView) {
                return child;
            }
        }
        return null;
    }

    private boolean contentCanPullDown(View content) {
        if (content instanceof Pullable) {
            return ((Pullable) content).canPullDown();
        }
        return content != null && !content.canScrollVertically(-1);
    }

    private boolean contentCanPullUp(View content) {
        if (content instanceof Pullable) {
            return ((Pullable) content).canPullUp();
        }
        return content != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture re-bases lastY and stops a running spring-back, so the pull
                // continues from where the finger caught it.
                lastY = ev.getY();
                multiTouch = false;
                if (backAnimator != null) {
                    backAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                multiTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // After a pointer change getY may follow a different finger, so this move is not
                // counted.
                if (multiTouch) {
                    multiTouch = false;
                    lastY = ev.getY();
                    break;
                }
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // Remembered so that the move bringing the pull back to zero is still withheld
                // from the content.
                boolean wasPulled = pullDownY > 0 || pullUpY < 0;
                View content = content();
                // the further it is pulled, the harder it pulls
                float resistance = 2f + 3f * (pullDownY - pullUpY) / Math.max(1, getHeight());
                // An active pull-down follows the finger both ways and stops at 0 instead of
                // turning into a pull-up. A new pull-down needs no pull-up, a downward move, no
                // load or result on show, and content at its top.
                if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && state != LOADING && state != DONE
                        && contentCanPullDown(content))) {
                    pullDownY = Math.max(0, pullDownY + dy / resistance);
                } else if (pullUpY < 0 || (dy < 0 && state != REFRESHING && state != DONE && contentCanPullUp(content))) {
                    pullUpY = Math.min(0, pullUpY + dy / resistance);
                } else {
                    break;
                }
                // Distance picks the label only while idle or ready; the busy and DONE states keep
                // theirs.
                if (state == INIT || state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD) {
                    if (pullDownY > 0) {
                        // For example, with a 120 px header, a pull of 130 is ready to refresh and
                        // a pull of 110 goes back to INIT.
                        changeState(pullDownY >= refreshView.getHeight() ? RELEASE_TO_REFRESH : INIT);
                    } else {
                        // pullUpY < 0 keeps a zero-height footer that is not yet laid out from
                        // counting as ready at rest.
                        changeState(-pullUpY >= loadmoreView.getHeight() && pullUpY < 0 ? RELEASE_TO_LOAD : INIT);
                    }
                }
                setTopHidden(pullDownY > 0);
                requestLayout();
                if (mListener != null) {
                    mListener.onScroll(this);
                }
                // The content gets a cancel while the layout moves, so it neither scrolls nor
                // treats the gesture as a tap.
                if (wasPulled || pullDownY > 0 || pullUpY < 0) {
                    // while the layout moves, the content does not scroll
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The state changes before the listener is told, so a finish call made from inside
                // onRefresh or onLoadMore is accepted.
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                }
                if (pullDownY > 0 || pullUpY < 0) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    springBack();
                }
                break;
        }
        super.dispatchTouchEvent(ev);
        // Always true, so the layout keeps getting the gesture even when no child consumes it.
        return true;
    }

    /** Moves the content back: to show the header while refreshing, the footer while loading, else to rest. */
    private void springBack() {
        final float fromDown = pullDownY, fromUp = pullUpY;
        // For example, refreshing with pullDownY 150 and a 120 px header animates from 150 to 120;
        // in INIT both targets are 0.
        final float toDown = state == REFRESHING && pullDownY > 0 ? refreshView.getHeight() : 0;
        final float toUp = state == LOADING && pullUpY < 0 ? -loadmoreView.getHeight() : 0;
        if (backAnimator != null) {
            backAnimator.cancel();
        }
        // f runs from 0 to 1 over 200 ms, and each frame blends the start and target offsets.
        backAnimator = ValueAnimator.ofFloat(0f, 1f);
        backAnimator.setDuration(200);
        backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                pullDownY = fromDown + (toDown - fromDown) * f;
                pullUpY = fromUp + (toUp - fromUp) * f;
                setTopHidden(pullDownY > 0);
                requestLayout();
            }
        });
        backAnimator.start();
    }

    private void setTopHidden(boolean hide) {
        if (hide != topHidden) {
            topHidden = hide;
            if (hideViewListener != null) {
                if (hide) {
                    hideViewListener.onHideView();
                } else {
                    hideViewListener.onVisableView();
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        // At most one of the two offsets is non-zero, since each pull starts only while the other
        // is 0, so their sum is the signed shift.
        int offset = getPaddingTop() + (int) (pullDownY + pullUpY);
        // The header ends at the offset, so at rest it sits above the top; pulled 90 px, its lower
        // 90 px show.
        refreshView.layout(left, offset - refreshView.getMeasuredHeight(), left + refreshView.getMeasuredWidth(), offset);
        View content = content();
        int bottom = offset;
        if (content != null) {
            bottom = offset + content.getMeasuredHeight();
            content.layout(left, offset, left + content.getMeasuredWidth(), bottom);
        }
        // The footer starts at the content's bottom, so pulling up by its height brings it into
        // view when the content fills the layout.
        loadmoreView.layout(left, bottom, left + loadmoreView.getMeasuredWidth(), bottom + loadmoreView.getMeasuredHeight());
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);

        void onScroll(PullToRefreshLayout pullToRefreshLayout);
    }

    /** Told when pulling down starts (a view over the header may hide) and when the header is gone again. */
    public interface OnChangeViewListener {
        void onHideView();

        void onVisableView();
    }
}
