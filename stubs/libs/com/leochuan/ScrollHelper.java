// Stand-in for the leochuan carousel layout library (not served by any registry): scrolls a list so
// that one of its item views ends up centred.
package com.leochuan;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollHelper {

    private ScrollHelper() {
    }

    /**
     * targetView is an item view (a direct child) of recyclerView.
     */
    public static void smoothScrollToTargetView(RecyclerView recyclerView, View targetView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int dx = 0, dy = 0;
        if (layoutManager.canScrollHorizontally()) {
            dx = (targetView.getLeft() + targetView.getRight()) / 2 - recyclerView.getWidth() / 2;
        }
        if (layoutManager.canScrollVertically()) {
            dy = (targetView.getTop() + targetView.getBottom()) / 2 - recyclerView.getHeight() / 2;
        }
        recyclerView.smoothScrollBy(dx, dy);
    }
}
