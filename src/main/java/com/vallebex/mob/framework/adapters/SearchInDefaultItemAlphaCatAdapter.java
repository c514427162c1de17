/*
 * Shows a list of search suggestions, one row per CentralizeSearchUIModel, and opens
 * AlphabeticalSearchResultActivity for the tapped one. Each row shows the model's name with an
 * icon chosen from the model's flags. The tap handler passes the name as the query, together with
 * the category type and completeness flag read from the hosting activity.
 */
package com.vallebex.mob.framework.adapters;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.AlphabeticalSearchResultActivity;
import com.vallebex.mob.framework.activities.BaseActivity;
import com.vallebex.mob.framework.activities.SearchInDefaultItemsActivity;
import com.vallebex.mob.framework.models.centralize_search.CentralizeSearchUIModel;

import java.util.List;

public class SearchInDefaultItemAlphaCatAdapter extends RecyclerView.Adapter<SearchInDefaultItemAlphaCatAdapter.ViewHolder> {

    private List<CentralizeSearchUIModel> centralizeSearchUIModels;
    /**
     * Used to inflate rows and to launch the result screen. The click handler casts it to
     * SearchInDefaultItemsActivity, so the adapter must be hosted by that activity or a tap throws
     * ClassCastException.
     */
    private BaseActivity context;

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

    public SearchInDefaultItemAlphaCatAdapter(BaseActivity context, List<CentralizeSearchUIModel> centralizeSearchUIModels) {
        this.context = context;
        this.centralizeSearchUIModels = centralizeSearchUIModels;
    }

    @Override
    public SearchInDefaultItemAlphaCatAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.view_search_in_specific, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CentralizeSearchUIModel centralizeSearchUIModel = centralizeSearchUIModels.get(position);
        holder.searchResult.setText(centralizeSearchUIModel.getName());
        // Alphabet entries hide the icon with GONE, so the name takes its space. Other entries
        // show a question mark when flagged as spell, otherwise the search icon. Both branches set
        // the visibility because a recycled row may still carry the previous row's state.
        if (!centralizeSearchUIModel.isAlphabet()) {
            holder.searchImage.setVisibility(View.VISIBLE);
            if (centralizeSearchUIModel.isSpell()) {
                holder.searchImage.setImageResource(R.mipmap.ic_question_mark);
            } else
                holder.searchImage.setImageResource(R.mipmap.ic_search_green);
        } else
            holder.searchImage.setVisibility(View.GONE);
        holder.searchResultContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AlphabeticalSearchResultActivity.class);
                // The row's displayed name becomes the query string, so the result screen searches
                // for exactly what was tapped.
                intent.putExtra("extra_query_string", centralizeSearchUIModel.getName());
                intent.putExtra("extra_category_type", ((SearchInDefaultItemsActivity) context).categoryType);
                intent.putExtra("extra_complete_search", ((SearchInDefaultItemsActivity) context).isComplete);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return centralizeSearchUIModels.size();
    }
}
