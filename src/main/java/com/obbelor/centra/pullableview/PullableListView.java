/*
 * Implements Pullable for lists and holds the package-level atTop and atBottom checks, which
 * compare the first or last attached child's edge with the view's padded bounds.
 */
package com.obbelor.centra.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView content of a PullToRefreshLayout: pull down at its top, pull up at its bottom while loading more is allowed.
 */
public class PullableListView extends ListView implements Pullable {
    private boolean canLoadMore = true;

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** true allows pulling up to load more, false stops it. */
    public void stopLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    @Override
    public boolean canPullDown() {
        return atTop(this);
    }

    @Override
    public boolean canPullUp() {
        return canLoadMore && atBottom(this);
    }

    /** Whether a list or grid (also PullableGridView) is empty or shows its first row whole. */
    static boolean atTop(AbsListView view) {
        // Position 0 must be attached and its top at or below the top padding; for example, with
        // padding 10 and a top of 4 it is partly scrolled off, so the result is false.
        return view.getCount() == 0 || (view.getFirstVisiblePosition() == 0 && view.getChildCount() > 0
                && view.getChildAt(0).getTop() >= view.getPaddingTop());
    }

    /** Whether a list or grid (also PullableGridView) is empty or shows its last row whole. */
    static boolean atBottom(AbsListView view) {
        if (view.getCount() == 0) {
            return true;
        }
        // getChildAt returns null when no child is attached yet, so that case gives false.
        View last = view.getChildAt(view.getChildCount() - 1);
        // For example, height 800, no padding and a last bottom of 805 leave it 5 px cut off, so
        // the result is false.
        return view.getLastVisiblePosition() == view.getCount() - 1 && last != null
                && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }
}
