/*
 * Sets only the top offset of each RecyclerView item: spacing in general, and firstItemSpacing for
 * the item at adapter position 1, while position 0 gets plain spacing.
 */
package com.quamedex.dofunassistant.main.module.illegal.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int firstItemSpacing;

    public SpaceItemDecoration(int spacing) {
        this(spacing, spacing);
    }

    /**
     * @param firstItemSpacing 位置为1的item的topSpacing
     */
    public SpaceItemDecoration(int spacing, int firstItemSpacing) {
        this.spacing = spacing;
        this.firstItemSpacing = firstItemSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // getChildAdapterPosition returns -1 for a view no longer in the adapter, and such a view
        // gets plain spacing.
        outRect.top = (parent.getChildAdapterPosition(view) == 1 ? firstItemSpacing : spacing);
    }
}
