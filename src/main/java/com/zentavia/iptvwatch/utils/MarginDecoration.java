/*
 * Gives every item the same pixel inset on all four sides, read once from the dimension resource
 * when the decoration is built. Neighbouring cells therefore sit two margins apart, while the
 * outer edge gets one.
 */
package com.zentavia.iptvwatch.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zentavia.iptvwatch.R;

/**
 * The same margin, R.dimen.item_margin, around every grid cell.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {
    private int margin;

    public MarginDecoration(Context context) {
        margin = context.getResources().getDimensionPixelSize(R.dimen.item_margin);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(margin, margin, margin, margin);
    }
}
