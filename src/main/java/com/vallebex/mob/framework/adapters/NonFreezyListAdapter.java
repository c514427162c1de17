/*
 * Builds a one-row adapter whose single item holds two nested RecyclerViews. One is a horizontal
 * header row fed by ColumnListAdapter. The other is a vertical list of result rows fed by
 * SearchResultRowAdapter, which gets the row maps and field names. Both child adapters and both
 * layout managers are created once in the constructor and attached again on each bind.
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

public class NonFreezyListAdapter extends RecyclerView.Adapter<NonFreezyListAdapter.ViewHolder> {

    private List<HashMap<String, String>> mapList;
    private SearchResultActivity context;
    private LayoutManager lHorizontal;
    private LayoutManager lVertical;
    private ColumnListAdapter columnListAdapter;
    private List<String> header;
    private SearchResultRowAdapter searchResultRowAdapter;


    /**
     * header feeds only the column adapter. mapList and fields go to the row adapter.
     */
    public NonFreezyListAdapter(SearchResultActivity context, List<HashMap<String, String>> mapList, List<String> header, List<String> fields) {
        this.context = context;
        this.mapList = mapList;
        this.header = header;
        columnListAdapter = new ColumnListAdapter(context, header);
        // Each layout manager is one instance kept for the adapter's lifetime. With a single row,
        // each is attached to only one RecyclerView.
        lHorizontal = new LayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        lVertical = new LayoutManager(context, LinearLayoutManager.VERTICAL, false);
        searchResultRowAdapter = new SearchResultRowAdapter(context, mapList, fields);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_non_freezy_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding reattaches the shared layout managers and adapters, so a recycled holder shows
        // the same nested content.
        holder.columnList.setLayoutManager(lHorizontal);
        holder.columnList.setAdapter(columnListAdapter);

        holder.nonFreezyList.setLayoutManager(lVertical);
        holder.nonFreezyList.setAdapter(searchResultRowAdapter);
    }

    @Override
    public int getItemCount() {
        // The outer list always has exactly one row, and all row data scrolls inside the nested
        // vertical list.
        return 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView columnList;
        private RecyclerView nonFreezyList;

        public ViewHolder(View itemView) {
            super(itemView);
            columnList = itemView.findViewById(R.id.columns);
            nonFreezyList = itemView.findViewById(R.id.vertical_result);
        }
    }


}
