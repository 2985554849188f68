// Stand-in for the leochuan carousel layout library (not served by any registry): RecyclerView's
// LinearLayoutManager that shrinks items a little the further they sit from the list's centre.
package com.leochuan;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ScaleLayoutManager extends LinearLayoutManager {

    /**
     * The scale of an item one item-length or more away from the centre.
     */
    private static final float MIN_SCALE = 0.8f;

    private ScaleLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        scaleChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleChildren();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        scaleChildren();
        return scrolled;
    }

    private void scaleChildren() {
        boolean horizontal = getOrientation() == HORIZONTAL;
        float centre = (horizontal ? getWidth() : getHeight()) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCentre = horizontal
                    ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
                    : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
            float length = horizontal ? getDecoratedMeasuredWidth(child) : getDecoratedMeasuredHeight(child);
            float distance = length == 0 ? 0 : Math.min(1f, Math.abs(childCentre - centre) / length);
            float scale = 1f - (1f - MIN_SCALE) * distance;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }

    public static class Builder {

        private final Context context;
        private final int orientation;

        public Builder(Context context, int orientation) {
            this.context = context;
            this.orientation = orientation;
        }

        /**
         * Accepted for the callers; in this stand-in scrolling always follows the finger one to one.
         */
        public Builder setMoveSpeed(float moveSpeed) {
            return this;
        }

        public ScaleLayoutManager build() {
            return new ScaleLayoutManager(context, orientation);
        }
    }
}
