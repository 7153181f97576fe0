/*
 * Gives every RecyclerView item the same gap in pixels on all four sides.
 */
package com.velnoto.mymobi.SKM;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemOffsetDecoration  extends RecyclerView.ItemDecoration {

    private int mItemOffset;

    public ItemOffsetDecoration(int itemOffset) {
        mItemOffset = itemOffset;
    }

    /**
     * The dimension resource is converted to whole pixels first.
     */
    public ItemOffsetDecoration(Context context, int itemOffsetId) {
        this(context.getResources().getDimensionPixelSize(itemOffsetId));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Adjacent items each add their own offset, so 8 px leaves a 16 px gap between them.
        outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
    }
}
