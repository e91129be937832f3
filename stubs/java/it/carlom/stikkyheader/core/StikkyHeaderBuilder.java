/*
 * Stand-in for it.carlom.stikkyheader, which no registry serves: only the members that the app
 * calls, written from its callers.
 */
package it.carlom.stikkyheader.core;

import android.view.ViewGroup;
import android.widget.ListView;

public class StikkyHeaderBuilder {

    private final ListView listView;
    private int headerId;
    private ViewGroup container;
    private int minHeight;

    private StikkyHeaderBuilder(ListView listView) {
        this.listView = listView;
    }

    public static StikkyHeaderBuilder stickTo(ListView listView) {
        return new StikkyHeaderBuilder(listView);
    }

    public StikkyHeaderBuilder setHeader(int headerId, ViewGroup container) {
        this.headerId = headerId;
        this.container = container;
        return this;
    }

    public StikkyHeaderBuilder minHeightHeader(int minHeight) {
        this.minHeight = minHeight;
        return this;
    }

    public StikkyHeader build() {
        return new StikkyHeader(listView, container.findViewById(headerId), minHeight);
    }
}
