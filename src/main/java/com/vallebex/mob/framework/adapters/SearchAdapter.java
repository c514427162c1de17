/*
 * Shows RecentSearchModel rows and stores a tapped row as a recent search. listType chooses how a
 * row is filled. For "recent_search", a row shows the name, the category prefixed with "in " and
 * the recent-searches icon. Tapping any row, whatever the listType, passes that model's id, name
 * and category to DatabaseSource.insertRecentSearched; the adapter itself does not navigate.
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
import com.vallebex.mob.framework.models.database_models.RecentSearchModel;

import java.util.List;

/**
 * This class work as a adapter for listview in search
 */

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    private List<RecentSearchModel>recentSearchModels;
    private SearchActivity context;
    private String listType;
    /**
     * Set only when a row is tapped, through saveRecentSearchInDb.
     */
    private DatabaseSource dbSource;

    public SearchAdapter(final SearchActivity context, List<RecentSearchModel> recentSearchModels, String listType) {
        this.context = context;
        this.recentSearchModels = recentSearchModels;
        this.listType = listType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.view_search_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

            final RecentSearchModel recentSearchModel = recentSearchModels.get(position);

        // A switch on a String compares with equals, so listType must be non-null or binding
        // throws NullPointerException.
        switch (listType) {

            case "recent_search":
                holder.searchText.setText(recentSearchModel.getName());
                // For example, a category of "Drugs" displays as "in Drugs".
                holder.catText.setText("in " + recentSearchModel.getCategory());
                holder.searchSpecImage.setImageResource(R.mipmap.ic_recent_searches);
                break;

            case "all_search":
                break;

            case "specific_search":
                break;
        }

        // The listener captures the position from this bind and reads the model from the list
        // again when tapped.
        holder.searchItemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecentSearchModel recentSearchModel = recentSearchModels.get(position);
                saveRecentSearchInDb(recentSearchModel.getId(),recentSearchModel.getName(),recentSearchModel.getCategory());
            }
        });
    }

    @Override
    public int getItemCount() {
        return recentSearchModels.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView searchSpecImage;
        public TextView searchText,catText;
        public LinearLayout searchItemContainer;

        public ViewHolder(View itemView) {
            super(itemView);

            searchSpecImage = itemView.findViewById(R.id.search_spec_image);
            searchText = itemView.findViewById(R.id.name);
            catText = itemView.findViewById(R.id.cat);
            searchItemContainer = itemView.findViewById(R.id.search_item_contaier);
        }
    }

    /**
     * Gets the shared DatabaseSource through getInstance on each call before inserting the row's
     * id, name and category.
     */
    private void saveRecentSearchInDb(String id,String name, String cat) {

        dbSource = DatabaseSource.getInstance(context);
        dbSource.insertRecentSearched(id,name, cat);

    }
}
