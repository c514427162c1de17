package com.vallebex.mob.framework.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.SearchResultActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Shows one result row as horizontal cells, one per field except the first, which the frozen
 * column shows. The cells use the header cell layout, so they line up with ColumnListAdapter.
 */
public class SearchResultSingleItemAdapter extends RecyclerView.Adapter<SearchResultSingleItemAdapter.ViewHolder> {

    private SearchResultActivity context;
    private HashMap<String, String> row;
    private List<String> fields;

    public SearchResultSingleItemAdapter(SearchResultActivity context, HashMap<String, String> row, List<String> fields) {
        this.context = context;
        this.row = row;
        this.fields = fields;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_column_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // the first field is skipped, as in ColumnListAdapter
        holder.cellText.setText(row.get(fields.get(position + 1)));
    }

    @Override
    public int getItemCount() {
        return fields.size() - 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView cellText;

        public ViewHolder(View itemView) {
            super(itemView);
            cellText = itemView.findViewById(R.id.column_name);
        }
    }
}
