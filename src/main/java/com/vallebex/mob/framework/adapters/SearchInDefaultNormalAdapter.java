/*
 * Lists SubFilter entries by their sub-filter name. A tap changes the activity's shared
 * selectedFilter JSON object by appending to its "Country" array. It then asks the activity to
 * navigate through setIntentForWWDSelect, passing the whole filter as a string. The adapter holds
 * the concrete SearchInDefaultItemsActivity rather than a plain Context because it needs that
 * public field and method.
 */
package com.vallebex.mob.framework.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.common.app.ValleBexApplication;
import com.vallebex.mob.framework.activities.SearchInDefaultItemsActivity;
import com.vallebex.mob.framework.models.search_result_filter.SubFilter;

import java.util.List;

import org.json.JSONArray;

/**
 * Default list of the worldwide distributors screen: one row per country. A tap adds the country to
 * the activity's selected filter and opens the distributors for it.
 */
public class SearchInDefaultNormalAdapter extends RecyclerView.Adapter<SearchInDefaultNormalAdapter.ViewHolder> {

    private SearchInDefaultItemsActivity context;
    private List<SubFilter> subFilters;

    public SearchInDefaultNormalAdapter(SearchInDefaultItemsActivity context, List<SubFilter> subFilters) {
        this.context = context;
        this.subFilters = subFilters;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_pr_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final String name = subFilters.get(position).getSubFilterName();
        holder.catName.setText(name);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Appends the pair name, position as MFGLabelerAdapter does; WebServices sends
                    // only the even entries, i.e. the names.
                    JSONArray array = context.selectedFilter.getJSONArray("Country");
                    // The array lives inside selectedFilter, so the append changes the activity's
                    // filter in place. Tapping the same row twice appends the pair twice.
                    array.put(name);
                    array.put(position);
                    // toString includes the entries just added. With only that key, tapping row 0
                    // named "Spain" gives {"Country":["Spain",0]}.
                    context.setIntentForWWDSelect("DIST", ValleBexApplication.currentPage, "", context.selectedFilter.toString(), "", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return subFilters.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView catName;
        private LinearLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            catName = itemView.findViewById(R.id.cat_name);
            container = itemView.findViewById(R.id.container);
        }
    }
}
