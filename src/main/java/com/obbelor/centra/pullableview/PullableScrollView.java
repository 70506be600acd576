/*
 * Lets the layout pull it only at its scroll limits, with each direction gated by a switch. Every
 * scroll change goes to the listener, and a delayed stopCheck, reposted on each change, reports
 * onScrollStopped once STOP_DELAY ms pass without another change.
 */
package com.obbelor.centra.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView content of a PullToRefreshLayout: pull down at its top, pull up at its bottom, each while allowed; reports
 * its scrolling to an OnScrollListener.
 */
public class PullableScrollView extends ScrollView implements Pullable {
    private static final int STOP_DELAY = 100;

    private boolean canPullDown = true;
    private boolean canLoadMore = true;
    private OnScrollListener scrollListener;

    /**
     * Posted only from onScrollChanged, so stop reports come only after real scrolling with a
     * listener set.
     */
    private final Runnable stopCheck = new Runnable() {
        @Override
        public void run() {
            if (scrollListener != null) {
                scrollListener.onScrollStopped();
            }
        }
    };

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /** true allows pulling up to load more, false stops it. */
    public void stopLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /** true allows pulling down to refresh, false stops it. */
    public void stopPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
    }

    @Override
    public boolean canPullDown() {
        return canPullDown && getScrollY() <= 0;
    }

    @Override
    public boolean canPullUp() {
        // At the bottom once scrolled by child height minus own height: a 2000 px child in an 800
        // px view needs scrollY of 1200 or more; having no child counts as the bottom.
        return canLoadMore
                && (getChildCount() == 0 || getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
            scrollListener.onScrolling();
            // Dropping the pending check before reposting turns a burst of changes into a single
            // stop report.
            removeCallbacks(stopCheck);
            postDelayed(stopCheck, STOP_DELAY);
        }
    }

    public interface OnScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);

        void onScrolling();

        void onScrollStopped();
    }
}
