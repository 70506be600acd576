/*
 * Turns vertical drags on a list into two gestures: growing a header box at the top, and padding
 * the footer at the bottom. onTouchEvent changes the header height or the footer padding during a
 * move, then decides on release whether to start a refresh or a load. The flags pullRefreshing,
 * pullLoading and loadOver are shared by the touch code, the tap handler and the public stop
 * methods. They decide which hint text is shown and block a second request while one is running.
 * The caller must end each request with stopRefresh or startLoadOVER.
 */
package com.obbelor.central.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a header that is pulled down to refresh and a footer that is pulled up or tapped to load more; both are
 * made here. The listener is told onRefresh / onLoadMore; stopRefresh ends either, startLoadOVER says there is no more.
 */
public class XListView extends ListView {
    /**
     * Finger travel is divided by this, so a 90px drag moves the header or footer by 50px.
     */
    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener mListViewListener;
    /**
     * The layout height of this box is the visible header height; 0 means the header is hidden.
     */
    private final LinearLayout headerBox;
    private final LinearLayout headerContent;
    private final TextView headerHint, headerTime;
    private final ProgressBar headerProgress;
    private final LinearLayout footerView, footerContent;
    private final TextView footerHint;
    private final ProgressBar footerProgress;
    /**
     * headerHeight is both the pull distance needed to refresh and the height the header keeps
     * while refreshing. footerPullMin is both the footer row height and the pull distance needed
     * to load.
     */
    private final int headerHeight, footerPullMin;

    private boolean enablePullRefresh = true;
    private boolean enablePullLoad = false;
    private boolean pullRefreshing, pullLoading, loadOver;
    /**
     * -1 means no gesture is being tracked; it is set again on down and cleared on every non-move
     * action.
     */
    private float lastY = -1;
    /**
     * Extra bottom padding added to the footer while it is pulled up; 0 when idle.
     */
    private int footerPull;
    /**
     * Kept so that a new animation or a touch down can cancel the one still running.
     */
    private ValueAnimator headerAnimator;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With density 2, headerHeight is 120px and footerPullMin is 100px.
        float density = getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);
        footerPullMin = (int) (50 * density);

        // the list measures a header row at its natural height, so the visible height is set on a box inside it
        LinearLayout headerView = new LinearLayout(context);
        headerBox = new LinearLayout(context);
        // Bottom gravity pins the content to the bottom edge, so a growing box reveals it from the
        // bottom up.
        headerBox.setGravity(Gravity.BOTTOM);
        // The box starts at height 0, so the header is hidden until it is pulled.
        headerView.addView(headerBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        headerContent = new LinearLayout(context);
        headerContent.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(View.GONE);
        headerContent.addView(headerProgress);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        texts.setPadding((int) (8 * density), 0, 0, 0);
        headerHint = new TextView(context);
        headerHint.setText("下拉刷新");
        headerTime = new TextView(context);
        headerTime.setTextSize(12);
        headerTime.setVisibility(View.GONE);
        texts.addView(headerHint);
        texts.addView(headerTime);
        headerContent.addView(texts);
        // The content always has the full headerHeight; a shorter box clips off its top part.
        headerBox.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
        // The header row is added as not selectable, so it never takes list selection.
        addHeaderView(headerView, null, false);

        footerView = new LinearLayout(context);
        footerContent = new LinearLayout(context);
        footerContent.setGravity(Gravity.CENTER);
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerProgress.setVisibility(View.GONE);
        footerContent.addView(footerProgress);
        footerHint = new TextView(context);
        footerHint.setPadding((int) (8 * density), 0, 0, 0);
        footerContent.addView(footerHint);
        footerView.addView(footerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, footerPullMin));
        addFooterView(footerView, null, false);
        // The footer starts hidden; only setPullLoadEnable(true) shows it and makes it tappable.
        setPullLoadEnable(false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        // Hiding the content does not stop pulls by itself; onTouchEvent also checks
        // enablePullRefresh.
        headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /** Shows the footer (tap or pull up to load more), or hides it. Enabling it also ends the "no more" state. */
    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        // Clearing both flags means that re-enabling the footer starts it fresh, even after a load
        // in progress or the "no more" state.
        pullLoading = false;
        loadOver = false;
        footerProgress.setVisibility(View.GONE);
        if (enable) {
            footerHint.setText("查看更多");
            footerContent.setVisibility(View.VISIBLE);
            // A tap goes through the same guards in startLoadMore as a pull does, so repeated taps
            // during a load are ignored.
            footerContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        } else {
            footerContent.setVisibility(View.GONE);
            footerContent.setOnClickListener(null);
        }
    }

    public void setRefreshTime(String time) {
        headerTime.setText("最近更新: " + time);
        headerTime.setVisibility(View.VISIBLE);
    }

    /** Ends a running refresh or load-more. */
    public void stopRefresh() {
        // Each part is guarded by its flag, so the call does nothing when no request is running,
        // and it can end both at once.
        if (pullRefreshing) {
            pullRefreshing = false;
            headerProgress.setVisibility(View.GONE);
            headerHint.setText("下拉刷新");
            // pullRefreshing is cleared first, so the animation target becomes 0 and the header
            // collapses.
            resetHeaderHeight();
        }
        if (pullLoading) {
            pullLoading = false;
            footerProgress.setVisibility(View.GONE);
            footerHint.setText("查看更多");
        }
    }

    /** Everything is loaded: the footer says so and no longer loads. */
    public void startLoadOVER() {
        loadOver = true;
        pullLoading = false;
        footerProgress.setVisibility(View.GONE);
        footerHint.setText("已全部加载");
        // loadOver is already set, so setFooterPull only removes the padding and leaves the
        // "已全部加载" hint in place.
        setFooterPull(0);
    }

    private void startLoadMore() {
        // Ignores duplicate requests while a load is running, after startLoadOVER, or when loading
        // is disabled.
        if (!enablePullLoad || pullLoading || loadOver) {
            return;
        }
        pullLoading = true;
        footerProgress.setVisibility(View.VISIBLE);
        footerHint.setText("正在加载...");
        // Without a listener the footer still shows loading until stopRefresh is called.
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private int headerVisibleHeight() {
        return headerBox.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        // Negative heights, which come from dragging up past zero, are clamped to 0.
        headerBox.getLayoutParams().height = Math.max(0, height);
        headerBox.requestLayout();
    }

    private void resetHeaderHeight() {
        int from = headerVisibleHeight();
        // The target is headerHeight only while a refresh is running and the header is showing;
        // otherwise it is 0. Example at density 2: released at 150px while refreshing, the header
        // animates from 150 to 120.
        int to = pullRefreshing && from > 0 ? headerHeight : 0;
        if (headerAnimator != null) {
            // Cancelling the old animator stops two animators from writing the height at the same
            // time.
            headerAnimator.cancel();
        }
        headerAnimator = ValueAnimator.ofInt(from, to);
        headerAnimator.setDuration(250);
        headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        headerAnimator.start();
    }

    private void setFooterPull(int pull) {
        footerPull = Math.max(0, pull);
        footerView.setPadding(0, 0, 0, footerPull);
        if (!pullLoading && !loadOver && enablePullLoad) {
            footerHint.setText(footerPull > footerPullMin ? "松开载入更多" : "查看更多");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getRawY is in screen coordinates, so the list moving under the finger does not
                // shift the reference point.
                lastY = ev.getRawY();
                if (headerAnimator != null) {
                    // A touch stops a settling header where it is, so the user can grab it
                    // mid-animation.
                    headerAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // If the down event was not seen, the first move only records the position and dy
                // is 0.
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header branch runs only at the top of the list, not during a load-more, and
                // only when the header is already open or the finger moves down.
                if (enablePullRefresh && !pullLoading && getFirstVisiblePosition() == 0
                        && (headerVisibleHeight() > 0 || dy > 0)) {
                    // Example: dy of 36px adds 20px of height.
                    setHeaderVisibleHeight(headerVisibleHeight() + (int) (dy / PULL_RATIO));
                    if (!pullRefreshing) {
                        // Skipped during a refresh, so the "正在刷新..." text stays.
                        headerHint.setText(headerVisibleHeight() > headerHeight ? "松开刷新数据" : "下拉刷新");
                    }
                    // Keeps the list at its first row while the header grows.
                    setSelection(0);
                    if (headerVisibleHeight() > 0) {
                        // The move is consumed so the list does not scroll as well; once the
                        // header is back to 0, the event goes to normal scrolling.
                        return true;
                    }
                } else if (enablePullLoad && !loadOver && !pullRefreshing && getLastVisiblePosition() == getCount() - 1
                        && (footerPull > 0 || dy < 0)) {
                    // Moving up gives a negative dy, so subtracting it grows the padding: dy of
                    // -36 adds 20px.
                    setFooterPull(footerPull - (int) (dy / PULL_RATIO));
                }
                break;
            default:
                // Every action other than down and move ends the gesture, including up and cancel.
                lastY = -1;
                if (headerVisibleHeight() > 0) {
                    // A refresh starts only when the header is released taller than headerHeight
                    // and no refresh is running; otherwise the header just collapses.
                    if (enablePullRefresh && !pullRefreshing && headerVisibleHeight() > headerHeight) {
                        pullRefreshing = true;
                        headerHint.setText("正在刷新...");
                        headerProgress.setVisibility(View.VISIBLE);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    // Runs after pullRefreshing is set, so a new refresh settles at headerHeight
                    // instead of 0.
                    resetHeaderHeight();
                }
                if (footerPull > 0) {
                    // Releasing past footerPullMin starts a load; the pull padding is removed
                    // either way.
                    if (footerPull > footerPullMin) {
                        startLoadMore();
                    }
                    setFooterPull(0);
                }
                break;
        }
        // Every event reaches the list except header moves consumed above.
        return super.onTouchEvent(ev);
    }

    /**
     * onRefresh comes from a header pull; onLoadMore comes from a footer tap or pull.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
