/*
 * Gives each RecyclerView item the same bottom gap in raw pixels, the last item included, so
 * callers convert from dp themselves.
 */
package com.solratra.leya.utils.item_decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of the given pixels below every item.
 */
public class DefaultItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public DefaultItemDecoration(Context context, int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
    }
}
