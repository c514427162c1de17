/*
 * Shows the column names of a results grid as a list of headers, leaving out the first name.
 * Position p binds entry p+1 and the count is one less than the list size, so ["id", "Name",
 * "Date"] gives two rows, "Name" and "Date".
 */
package com.vallebex.mob.framework.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.SearchResultActivity;

import java.util.List;

public class ColumnListAdapter extends RecyclerView.Adapter<ColumnListAdapter.ViewHolder> {

    private List<String> columnList;
    private SearchResultActivity context;

    public ColumnListAdapter(SearchResultActivity context, List<String> columnList){
        this.context = context;
        this.columnList = columnList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_column_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // the first column is skipped
        String columnText = columnList.get(position+1);
        holder.columnText.setText(columnText);
        // Colors are set on every bind, so each header gets white text on the primary color.
        holder.columnText.setTextColor(context.getResources().getColor(R.color.color_white));
        holder.columnTextContainer.setBackgroundColor(context.getResources().getColor(R.color.primary_color));
    }

    @Override
    public int getItemCount() {
        // Matches the shift in onBindViewHolder, so position + 1 always stays inside the list.
        return columnList.size()-1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView columnText;
        public LinearLayout columnTextContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            columnText = itemView.findViewById(R.id.column_name);
            columnTextContainer = itemView.findViewById(R.id.column_name_container);
        }
    }
}
