/*
 * Lists the main filter categories on the filter screen and keeps one highlighted. A tap moves the
 * selected flag from the remembered index to the tapped one and rebinds every row. It then asks
 * FilterActivity to show the sub-filters for that position, using the facet and metadata fields of
 * the SearchResultFilter given at construction.
 */
package com.vallebex.mob.framework.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.FilterActivity;
import com.vallebex.mob.framework.models.search_result_filter.MainFilter;
import com.vallebex.mob.framework.models.search_result_filter.SearchResultFilter;

import java.util.List;

public class FilterMainListAdapter extends
        RecyclerView.Adapter<FilterMainListAdapter.ViewHolder> {

    private List<MainFilter> mainFilters;
    private FilterActivity context;
    /**
     * Index of the item treated as selected. It starts at 0, so the first tap clears item 0's flag
     * whatever was flagged before.
     */
    private int savedPosition;
    private SearchResultFilter searchResultFilter;

    public FilterMainListAdapter(FilterActivity context, List<MainFilter> mainFilters, SearchResultFilter searchResultFilter) {
        this.context = context;
        this.mainFilters = mainFilters;
        savedPosition = 0;
        this.searchResultFilter = searchResultFilter;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public LinearLayout mainFilterContainer;

        public ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            mainFilterContainer = v.findViewById(R.id.main_filter_container);
        }

    }


    @Override
    public FilterMainListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_filter_main_item, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final MainFilter filter = mainFilters.get(position);
        holder.title.setText(filter.getMainFilter());

        // Both branches set a background because recycled holders keep the previous row's color.
        if (filter.isSelected()) {
            holder.mainFilterContainer.setBackgroundColor(context.getResources().getColor(R.color.dull_gray_color));
        } else {
            holder.mainFilterContainer.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }

        holder.mainFilterContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old index is cleared before savedPosition moves, then the new one is set.
                // For example, with savedPosition 0, a tap on row 3 sets item 0 to false and item
                // 3 to true, and savedPosition becomes 3.
                mainFilters.get(savedPosition).setIsSelected(false);
                savedPosition = position;
                mainFilters.get(savedPosition).setIsSelected(true);
                holder.mainFilterContainer.setBackgroundColor(context.getResources().getColor(R.color.dull_gray_color));
                // Rebinds all rows so the previously selected row loses its gray.
                notifyDataSetChanged();

                // The facet count, facet fields and metadata of searchResultFilter must be
                // non-null, since each getter chain is dereferenced on every tap.
                context.setSubFilter(searchResultFilter.getFacetCount().getFacet_fields().getFacetFieldsMap(),
                        searchResultFilter.getFacetCount().getFacet_fields().getKeys(),
                        searchResultFilter.getFacetCount().getFacet_fields().getValues(),
                        searchResultFilter.getMetaData().getFields(), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mainFilters.size();
    }
}
