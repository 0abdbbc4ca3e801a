/*
 * Lays out every adapter item side by side in one horizontal LinearLayout inside a scroll view.
 */
package com.eldarex.uicomponents.thumbreader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontally scrolling row holding one view per adapter item.
 */
public final class HorizontalListView extends HorizontalScrollView {

    public HorizontalListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the new row completely before swapping it in, so the old row stays until the last
     * view exists. getView gets no convertView, so every view is created anew; an empty adapter
     * leaves an empty row.
     */
    public final void bindAdapter(final Adapter adapter) {
        LinearLayout row = new LinearLayout(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            row.addView(adapter.getView(i, null, row));
        }
        removeAllViews();
        addView(row);
    }
}
