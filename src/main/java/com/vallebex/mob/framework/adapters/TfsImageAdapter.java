/*
 * Shows a list of image URLs as thumbnails in a RecyclerView hosted by the detail activity,
 * loading each one through the application's shared image loader and display options. Tapping a
 * thumbnail opens the photo viewer activity. The URL list itself is not put into the intent: it is
 * published through a static field on the detail activity, and the intent carries only the list
 * size and the tapped position.
 */
package com.vallebex.mob.framework.adapters;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.TfsDetailActivity;
import com.vallebex.mob.framework.activities.TfsPhotoViewerActivity;

import java.util.List;

public class TfsImageAdapter extends RecyclerView.Adapter<TfsImageAdapter.ViewHolder> {

    private ImageLoader loader;
    private DisplayImageOptions options;
    public TfsDetailActivity context;

    public List<String> imageUrls;

    /**
     * The loader and options come from the activity's application object, so every adapter built
     * this way shares them. The list is kept by reference, so changes made to it elsewhere show up
     * here after a notify.
     */
    public TfsImageAdapter(TfsDetailActivity context, List<String> images) {
        this.context = context;
        this.imageUrls = images;
        this.loader = context.getValleBexApplication().getImageLoader();
        this.options = context.getValleBexApplication().getImageLoaderOptions();
    }

    /**
     * Holds the thumbnail view and its wrapping container. Taps are caught on the container, not
     * on the image.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView images;
        public LinearLayout imageContainer;


        public ViewHolder(View itemView) {
            super(itemView);
            images = itemView.findViewById(R.id.tfs_image);
            imageContainer = itemView.findViewById(R.id.tfs_image_container);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Create a new view
        View v = LayoutInflater.from(context)
                .inflate(R.layout.view_tfs_image, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The URL is read from the list at bind time, so a recycled holder always shows the URL
        // for its current position.
        final String imageUrl = imageUrls.get(position);
        loader.displayImage(imageUrl, holder.images, options);
        holder.imageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This must be set before the viewer starts, because the intent below does not
                // carry the URLs.
                TfsDetailActivity.imagesUrls = imageUrls;
                Intent intent = new Intent(context, TfsPhotoViewerActivity.class);
                intent.putExtra("extra_photo_count", imageUrls.size());
                // This is the position captured when the row was bound. For example, tapping the
                // third thumbnail sends 2 with a photo count of 5 for a five-image list.
                intent.putExtra("extra_current_page", position);
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return this.imageUrls.size();
    }


}
