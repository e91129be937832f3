/*
 * Stand-in for it.carlom.stikkyheader, which no registry serves: only the members that the app
 * calls, written from its callers.
 */
package it.carlom.stikkyheader.core;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Keeps the header above the list: a spacer of the header's height heads the list, and the
 * header moves up with the scroll until only minHeight of it is left.
 */
public class StikkyHeader {

    private final View header;
    private final int scrollLimit;

    StikkyHeader(ListView listView, View header, int minHeight) {
        this.header = header;
        int headerHeight = header.getHeight();
        this.scrollLimit = headerHeight - minHeight;
        View spacer = new View(listView.getContext());
        spacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight));
        listView.addHeaderView(spacer, null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int scrolled = scrollLimit;
                if (firstVisibleItem == 0 && view.getChildCount() > 0) {
                    scrolled = Math.min(scrollLimit, -view.getChildAt(0).getTop());
                }
                StikkyHeader.this.header.setTranslationY(-scrolled);
            }
        });
    }
}
