/*
 * Shows one tappable name tile per tools category. A tap first stores the category in a static
 * field on the list activity. If the category has exactly one link, that link opens directly in
 * any app that handles a view intent. Otherwise, whether there are zero links, several, or a null
 * list, the detail screen starts with an intent that carries no extras.
 */
package com.vallebex.mob.framework.adapters;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.TfsDetailActivity;
import com.vallebex.mob.framework.activities.ToolsForScientistActivity;
import com.vallebex.mob.framework.models.TfsModel;

import java.util.List;

public class ToolsForScientistAdapter extends RecyclerView.Adapter<ToolsForScientistAdapter.ViewHolder> {
    private ToolsForScientistActivity context;
    private List<TfsModel> tfsCats;

    public ToolsForScientistAdapter(ToolsForScientistActivity context, List<TfsModel> tfsCats) {
        this.context = context;
        this.tfsCats = tfsCats;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tfsName;
        public LinearLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            tfsName = itemView.findViewById(R.id.tfs_cat_name);
            container= itemView.findViewById(R.id.container);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Create a new view
        View v = LayoutInflater.from(context)
                .inflate(R.layout.view_tfs_tile, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,  final int position) {
        // Captured as final for the click listener, so the tap acts on the category bound to this
        // row.
        final TfsModel tfsModel = tfsCats.get(position);
        String catName = tfsCats.get(position).getCatName();
        holder.tfsName.setText(catName);
        // The listener sits on the name text, so taps on the rest of the tile container do nothing
        // here.
        holder.tfsName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This runs before either branch. The intents below carry nothing about the
                // category, so this static field is the only place this code leaves it.
                ToolsForScientistActivity.tfsModel =tfsModel;
                List<TfsModel.Urls> urls =tfsModel.getUrlses();
                if (urls!=null){
                    // A size of 1 opens the link straight away. A size of 0 takes the else branch
                    // just like 2 or more, so an empty link list still reaches the detail screen.
                    if (tfsModel.getUrlses().size() == 1) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tfsModel.getUrlses().get(0).getUrl()));
                        context.startActivity(browserIntent);
                    } else {
                        Intent intent = new Intent(context, TfsDetailActivity.class);
                        context.startActivity(intent);
                    }
                }else{
                    // A null link list is treated the same as a list with several links.
                    Intent intent = new Intent(context, TfsDetailActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.tfsCats.size();
    }
}
