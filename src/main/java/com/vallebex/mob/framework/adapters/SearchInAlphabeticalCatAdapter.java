/*
 * Shows search suggestions as rows. Tapping a row opens AlphabeticalSearchResultActivity, using
 * the row's name as the query. Each row's icon depends on two flags on its model: alphabet rows
 * show no icon, spelling rows show a question mark and all other rows show a green search icon.
 * The category type and the complete-search flag sent with the query come from the hosting
 * SearchInAlphabaticalCatActivity, not from the model.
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
import com.vallebex.mob.framework.activities.SearchInAlphabaticalCatActivity;
import com.vallebex.mob.framework.models.centralize_search.CentralizeSearchUIModel;

import java.util.List;

/**
 * This class work as a adapter to search in specific category using spelling sugestion
 */
public class SearchInAlphabeticalCatAdapter extends RecyclerView.Adapter<SearchInAlphabeticalCatAdapter.ViewHolder> {

    private BaseActivity context;
    private List<CentralizeSearchUIModel> centralizeSearchUIModels;

    /**
     * The click handler casts context to SearchInAlphabaticalCatActivity, so this adapter must be
     * created with that activity or a tap throws ClassCastException.
     */
    public SearchInAlphabeticalCatAdapter(BaseActivity context, List<CentralizeSearchUIModel> centralizeSearchUIModels) {
        this.context = context;
        this.centralizeSearchUIModels = centralizeSearchUIModels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.view_search_in_specific, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CentralizeSearchUIModel centralizeSearchUIModel = centralizeSearchUIModels.get(position);

        holder.searchResult.setText(centralizeSearchUIModel.getName());
        // Visibility is set in both branches because rows are recycled: a holder that last showed
        // an alphabet row must get its icon back when it is bound to a non-alphabet row.
        if(!centralizeSearchUIModel.isAlphabet()){
            holder.searchImage.setVisibility(View.VISIBLE);

            // isSpell is checked only for non-alphabet rows; an alphabet row hides its icon
            // whatever isSpell returns.
            if(centralizeSearchUIModel.isSpell()){
                holder.searchImage.setImageResource(R.mipmap.ic_question_mark);

            }else{
                holder.searchImage.setImageResource(R.mipmap.ic_search_green);

            }
        }else{
            holder.searchImage.setVisibility(View.GONE);
        }

        // A new listener is attached on each bind, capturing the model bound at that moment.
        holder.searchResultContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The query sent is exactly the displayed name, so a spelling suggestion is
                // searched as shown.
                Intent intent = new Intent(context,AlphabeticalSearchResultActivity.class);
                intent.putExtra("extra_query_string", centralizeSearchUIModel.getName());
                intent.putExtra("extra_category_type", ((SearchInAlphabaticalCatActivity) context).categoryType);
                // categoryType and isComplete are read when the row is tapped, so they reflect the
                // activity's fields at that moment rather than at bind time.
                intent.putExtra("extra_complete_search", ((SearchInAlphabaticalCatActivity) context).isComplete);

                context.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return centralizeSearchUIModels.size();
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
