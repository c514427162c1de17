package com.vallebex.mob.common.utils.customView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Linear layout manager for the nested lists of the result table: a horizontal header or row list
 * inside a vertical list and the other way round. RecyclerView's auto-measure sizes a
 * wrap_content list to its items, so nothing beyond LinearLayoutManager is needed. One instance
 * serves one RecyclerView at a time.
 */
public class LayoutManager extends LinearLayoutManager {

    public LayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
