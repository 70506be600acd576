package com.obbelor.centra.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView content of a PullToRefreshLayout: pull down at its top, pull up at its bottom while loading more is allowed.
 */
public class PullableListView extends ListView implements Pullable {
    private boolean canLoadMore = true;

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** true allows pulling up to load more, false stops it. */
    public void stopLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    @Override
    public boolean canPullDown() {
        return getCount() == 0
                || (getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean canPullUp() {
        if (!canLoadMore) {
            return false;
        }
        if (getCount() == 0) {
            return true;
        }
        View last = getChildAt(getChildCount() - 1);
        return getLastVisiblePosition() == getCount() - 1 && last != null
                && last.getBottom() <= getHeight() - getPaddingBottom();
    }
}
