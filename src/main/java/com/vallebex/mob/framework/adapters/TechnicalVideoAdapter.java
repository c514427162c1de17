/*
 * Binds VideoItem search hits to cards that show a thumbnail, title and description. Thumbnails
 * load asynchronously through the application-wide Universal Image Loader instance and its display
 * options. These are fetched once in the constructor and shared by all rows. A tap builds a
 * YouTube watch URL from the item's id and fires an ACTION_VIEW intent, so Android picks whichever
 * installed app handles it.
 */
package com.vallebex.mob.framework.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallebex.mob.R;
import com.vallebex.mob.common.app.ValleBexApplication;
import com.vallebex.mob.framework.models.VideoItem;

import java.util.List;

/**
 * Lists YouTube search hits with thumbnail, title and description. A tap opens the video in the
 * YouTube app or the browser.
 */
public class TechnicalVideoAdapter extends RecyclerView.Adapter<TechnicalVideoAdapter.ViewHolder> {

    private Context context;
    private List<VideoItem> videoItems;
    private ImageLoader loader;
    private DisplayImageOptions options;

    public TechnicalVideoAdapter(Context context, List<VideoItem> videoItems) {
        this.context = context;
        this.videoItems = videoItems;
        // Taken from the application singleton, so every row reuses one loader and one options
        // object rather than creating its own.
        this.loader = ValleBexApplication.getInstance().getImageLoader();
        this.options = ValleBexApplication.getInstance().getImageLoaderOptions();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_technical_video, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final VideoItem videoItem = videoItems.get(position);
        // The call returns at once, and the image appears when the download or cache lookup
        // completes.
        loader.displayImage(videoItem.getThumbnailURL(), holder.thumbnail, options);
        holder.title.setText(videoItem.getTitle());
        holder.description.setText(videoItem.getDescription());
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id is appended, so an id "abc" yields a URL ending in watch?v=abc. No
                // app-specific intent is needed.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.youtube.com/watch?v=" + videoItem.getId()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView title, description;
        public LinearLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.video_thumbnail);
            title = itemView.findViewById(R.id.video_title);
            description = itemView.findViewById(R.id.video_description);
            container = itemView.findViewById(R.id.video_container);
        }
    }
}
