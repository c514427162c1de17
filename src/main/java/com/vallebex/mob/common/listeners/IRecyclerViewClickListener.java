/*
 * A callback that reports a click on a list item's view and its position.
 */
package com.vallebex.mob.common.listeners;

import android.view.View;

public interface IRecyclerViewClickListener {
  void onRecyclerViewItemClick(View v,int position);
}
