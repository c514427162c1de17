/*
 * Lists the link entries of a tools category as text rows inside the detail activity. Each row
 * shows the entry's display value, and a tap hands the entry's separate URL field to any app that
 * handles a view intent. An entry whose value is empty keeps its slot in the list, but its text is
 * hidden, so getItemCount still counts it.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.TfsDetailActivity;
import com.vallebex.mob.framework.models.TfsModel;

import java.util.List;

public class TfsWebsiteAdapter extends RecyclerView.Adapter<TfsWebsiteAdapter.ViewHolder> {

    private ImageLoader loader;
    private DisplayImageOptions options;
    public TfsDetailActivity context;

    public List<TfsModel.Urls> webUrls;

    /**
     * The list is kept by reference, and its size drives getItemCount directly.
     */
    public TfsWebsiteAdapter(TfsDetailActivity context, List<TfsModel.Urls> webUrls) {
        this.context = context;
        this.webUrls = webUrls;
        this.loader = context.getValleBexApplication().getImageLoader();
        this.options = context.getValleBexApplication().getImageLoaderOptions();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout webContainer;
        public TextView webText;

        public ViewHolder(View itemView) {
            super(itemView);
            webContainer = itemView.findViewById(R.id.web_thumb_container);
            webText = itemView.findViewById(R.id.web_text);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Create a new view
        View v = LayoutInflater.from(context)
                .inflate(R.layout.view_tfs_link, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Captured as final so the click listener opens the URL of the entry bound at this moment.
        final TfsModel.Urls webUrl = webUrls.get(position);
        // Only an exactly empty value hides the text. A value made of spaces is still shown.
        if (webUrl.getValue().equals("")) {
            // Visibility is set on both branches because holders are recycled. A holder that last
            // showed a hidden entry must be made visible again, or a later entry would stay
            // invisible.
            holder.webText.setVisibility(View.GONE);
        } else {
            holder.webText.setVisibility(View.VISIBLE);
            holder.webText.setText(webUrl.getValue());
            // The listener is only attached when the text is shown. A hidden row keeps whatever
            // listener it had before, but a view that is gone cannot receive taps.
            holder.webText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label and the target differ: the row shows getValue(), while the browser
                    // is given getUrl().
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl.getUrl()));
                    context.startActivity(browserIntent);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return this.webUrls.size();
    }
}
