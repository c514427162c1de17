/*
 * Renders stored recent searches in a RecyclerView. Each row shows the model's name, its category
 * prefixed with "in ", and a fixed recent-search icon. Clicks on the row container are not handled
 * here. They go to the injected IRecyclerViewClickListener with the clicked view and the bound
 * position, and the caller then looks the model up again in its own list.
 */
package com.vallebex.mob.framework.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.common.listeners.IRecyclerViewClickListener;
import com.vallebex.mob.framework.models.database_models.RecentSearchModel;

import java.util.List;

/**
 * Lists the recent searches, each as its name and "in" its category. A tap is handed to the
 * listener with the row's position.
 */
public class RecentSearchAdapter extends RecyclerView.Adapter<RecentSearchAdapter.ViewHolder> {

    private List<RecentSearchModel> recentSearchModels;
    private Context context;
    private IRecyclerViewClickListener listener;

    public RecentSearchAdapter(Context context, List<RecentSearchModel> recentSearchModels, IRecyclerViewClickListener listener) {
        this.context = context;
        this.recentSearchModels = recentSearchModels;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.view_search_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        RecentSearchModel recentSearchModel = recentSearchModels.get(position);
        holder.searchText.setText(recentSearchModel.getName());
        // For a category "Labeler" the label reads "in Labeler".
        holder.catText.setText("in " + recentSearchModel.getCategory());
        // Set on every bind, so all rows show the same icon whatever the model holds.
        holder.searchSpecImage.setImageResource(R.mipmap.ic_recent_searches);

        // Each bind replaces the previous click listener, so a recycled holder reports the
        // position it was last bound with.
        holder.searchItemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRecyclerViewItemClick(v, position);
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
}
