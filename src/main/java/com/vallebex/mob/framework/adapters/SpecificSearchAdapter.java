/*
 * Shows auto-complete group values on the search screen, each with a search icon. On a tap it
 * first writes the value to recent searches through the DatabaseSource singleton, keyed by
 * category and value. Only then does it forward the click to
 * SearchActivity.onRecyclerViewItemClick with the bound position. Holding the concrete
 * SearchActivity lets the adapter call that method directly and also pass the activity as the
 * database context.
 */
package com.vallebex.mob.framework.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.database.DatabaseSource;
import com.vallebex.mob.framework.activities.SearchActivity;
import com.vallebex.mob.framework.models.auto_complete_list_model.Group;

import java.util.List;

/**
 * Auto-complete rows of the search screen, one per group value. A tap stores the value as a recent
 * search in the category and hands the click to the activity.
 */
public class SpecificSearchAdapter extends RecyclerView.Adapter<SpecificSearchAdapter.ViewHolder> {

    private SearchActivity context;
    private List<Group> groups;
    /**
     * Used both as the prefix of the stored id and as the stored category. For example, "Labeler"
     * with value "ABC" gives the id "Labeler:ABC".
     */
    private String categoryType;

    public SpecificSearchAdapter(SearchActivity context, List<Group> groups, String categoryType) {
        this.context = context;
        this.groups = groups;
        this.categoryType = categoryType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_search_in_specific, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Captured as final for the click handler, so a tap uses the value from bind time rather
        // than looking it up again.
        final String groupValue = groups.get(position).getGroupValue();
        holder.searchResult.setText(groupValue);
        holder.searchImage.setImageResource(R.mipmap.ic_search_green);
        holder.searchResultContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is category and value, so choosing the same value again in the same
                // category only refreshes its time.
                DatabaseSource.getInstance(context).insertRecentSearched(categoryType + ":" + groupValue, groupValue, categoryType);
                // Runs after the insert, so the search is recorded before the activity reacts to
                // the selection.
                context.onRecyclerViewItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView searchResult;
        public LinearLayout searchResultContainer;
        public ImageView searchImage;

        public ViewHolder(View itemView) {
            super(itemView);
            searchResult = itemView.findViewById(R.id.name);
            searchResultContainer = itemView.findViewById(R.id.search_container);
            searchImage = itemView.findViewById(R.id.search_image);
        }
    }
}
