/*
 * Reuses PullableListView's static edge checks, so grid and list judge their top and bottom the
 * same way.
 */
package com.obbelor.centra.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView content of a PullToRefreshLayout: pull down at its top, pull up at its bottom while loading more is allowed.
 */
public class PullableGridView extends GridView implements Pullable {
    private boolean canLoadMore = true;

    public PullableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** true allows pulling up to load more, false stops it. */
    public void stopLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    @Override
    public boolean canPullDown() {
        return PullableListView.atTop(this);
    }

    @Override
    public boolean canPullUp() {
        // Needs both the switch on and the last item fully shown; an empty grid counts as being at
        // its bottom.
        return canLoadMore && PullableListView.atBottom(this);
    }
}
