/*
 * Shows search results as a vertical list of rows in which each row is itself a horizontal
 * RecyclerView of that row's values. Each bind gives the inner list the custom LayoutManager in
 * horizontal orientation. It also gives the inner list a new SearchResultSingleItemAdapter built
 * from that row's map and the shared field list.
 */
package com.vallebex.mob.framework.adapters;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallebex.mob.R;
import com.vallebex.mob.common.utils.customView.LayoutManager;
import com.vallebex.mob.framework.activities.SearchResultActivity;

import java.util.HashMap;
import java.util.List;

public class SearchResultRowAdapter extends RecyclerView.Adapter<SearchResultRowAdapter.ViewHolder> {

    private SearchResultActivity context;
    private List<HashMap<String,String>> mapList;
    /**
     * Shared by every row and passed unchanged to each inner adapter.
     */
    private List<String> fields;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView searchListSingleRow;

        public ViewHolder(View itemView) {
            super(itemView);
            searchListSingleRow = itemView.findViewById(R.id.search_result_row_list);
        }
    }

    public SearchResultRowAdapter(SearchResultActivity context, List<HashMap<String,String>> mapList,List<String> fields) {
        this.context = context;
        this.mapList = mapList;
        this.fields = fields;
    }

    @Override
    public SearchResultRowAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.view_search_result_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // A recycled holder still carries the previous row's inner adapter. Both the manager and
        // the adapter are therefore replaced on every bind rather than updated.
        holder.searchListSingleRow.setLayoutManager(new LayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        SearchResultSingleItemAdapter searchResultSingleItemAdapter = new SearchResultSingleItemAdapter(context, mapList.get(position),fields);
        holder.searchListSingleRow.setAdapter(searchResultSingleItemAdapter);

    }

    @Override
    public int getItemCount() {
        return mapList.size();
    }
}
