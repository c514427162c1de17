/*
 * Shows each string of the list as one row and, when a row is tapped, opens
 * AlphabeticalSearchResultActivity with that row's string as the query and the host activity's
 * categoryType as the category.
 */
package com.vallebex.mob.framework.adapters;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.SearchInAlphabaticalCatActivity;
import com.vallebex.mob.framework.activities.AlphabeticalSearchResultActivity;

import java.util.List;

public class AlphabeticalListAdapter extends RecyclerView.Adapter<AlphabeticalListAdapter.ViewHolder> {

  /**
   * Typed as the concrete activity rather than a plain Context so the click handler can read its
   * categoryType field.
   */
  private SearchInAlphabaticalCatActivity context;
  private List<String>               alphabetList;

  public AlphabeticalListAdapter(SearchInAlphabaticalCatActivity activity, List<String> alphabetList) {

    context = activity;
    this.alphabetList = alphabetList;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View v = LayoutInflater.from(context).inflate(R.layout.view_alphabet_new, parent, false);
    return new ViewHolder(v);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, final int position) {

    holder.alphabetText.setText(alphabetList.get(position));
    // The listener captures the position given at bind time, so every rebind replaces it with a
    // listener for the row's new position.
    holder.container.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(context, AlphabeticalSearchResultActivity.class);
        intent.putExtra("extra_query_string", alphabetList.get(position));
        // categoryType is read when the row is tapped, not when it is bound, so later changes on
        // the activity are picked up.
        intent.putExtra("extra_category_type", context.categoryType);
        context.startActivity(intent);
      }
    });
  }

  @Override
  public int getItemCount() {

    return alphabetList.size();
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    private TextView       alphabetText;
    private LinearLayout container;

    public ViewHolder(View itemView) {

      super(itemView);
      // The row layout must contain views with ids alphabet and container, or these fields stay
      // null and binding fails.
      alphabetText = itemView.findViewById(R.id.alphabet);
      container = itemView.findViewById(R.id.container);
    }
  }
}
