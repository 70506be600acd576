/*
 * The layout asks these before starting a pull; views that do not implement it fall back to scroll
 * checks.
 */
package com.obbelor.centra.pullableview;

/**
 * Content of a PullToRefreshLayout: tells whether it is at its top (may be pulled down) or at its bottom (may be pulled up).
 */
public interface Pullable {
    boolean canPullDown();

    boolean canPullUp();
}
