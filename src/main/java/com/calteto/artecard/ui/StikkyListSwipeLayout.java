/*
 * Lets the pull-to-refresh gesture start only when the list shows its first item and the header
 * lies wholly inside the container's on-screen area. canChildScrollUp combines the list position
 * with isHeaderVisible to decide this. setViews must be called before the layout first asks, since
 * the list and container are used without null checks.
 */
package com.calteto.artecard.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout for an AbsListView with a header view:
 * the swipe only starts when the list is at its top position
 * and the header is fully visible inside the container layout
 */
public class StikkyListSwipeLayout extends SwipeRefreshLayout {

    private Context context;

    private View headerView;
    private FrameLayout containerLayout;
    private AbsListView listView;

    public StikkyListSwipeLayout(Context context) {
        super(context);
        this.context = context;
    }

    public StikkyListSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setViews(AbsListView listView, FrameLayout containerLayout, View headerView) {
        this.listView = listView;
        this.containerLayout = containerLayout;
        this.headerView = headerView;
    }

    @Override
    public boolean canChildScrollUp() {
        // Returning true blocks the refresh. For example, a first visible position of 3 returns
        // true, and so does a header partly scrolled out of the container.
        return listView.getFirstVisiblePosition() != 0 || !isHeaderVisible();
    }

    public boolean isHeaderVisible() {
        if (headerView == null) {
            return false;
        }

        if (!headerView.isShown()) {
            return false;
        }

        Rect headerVisibleRect = new Rect();
        // Compares global screen rectangles, so a header sticking out of the container by even one
        // pixel counts as not visible.
        headerView.getGlobalVisibleRect(headerVisibleRect);

        Rect containerRect = new Rect();
        containerLayout.getGlobalVisibleRect(containerRect);

        return containerRect.contains(headerVisibleRect);
    }

    public static int getScreenWidth() {
        // System resources describe the whole display, not this view's size.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
