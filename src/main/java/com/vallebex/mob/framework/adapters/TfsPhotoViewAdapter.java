/*
 * Pages through a list of photo URLs, one zoomable TouchImageView per page, each filled by the
 * application's shared image loader. instantiateItem adds the new view to the pager container and
 * returns that same view as the page key. That is why isViewFromObject compares by identity and
 * destroyItem removes the key object directly.
 */
package com.vallebex.mob.framework.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallebex.mob.common.utils.customView.TouchImageView;
import com.vallebex.mob.framework.activities.TfsPhotoViewerActivity;

import java.util.List;

public class TfsPhotoViewAdapter extends PagerAdapter {
    List<String> photoURLs;
    Context context;
    LayoutInflater inflater;
    private ImageLoader loader;
    private DisplayImageOptions options;

    public TfsPhotoViewAdapter(final TfsPhotoViewerActivity context, List<String> photoURLs) {
        this.context = context;
        this.photoURLs = photoURLs;
        this.loader = context.getValleBexApplication().getImageLoader();
        this.options = context.getValleBexApplication().getImageLoaderOptions();
    }

    @Override
    public int getCount() {
        return photoURLs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        String url = photoURLs.get(position);
        // A fresh view is built on every call, with nothing reused between pages. It uses the
        // container's context rather than the stored one.
        final TouchImageView img = new TouchImageView(container.getContext());

        loader.displayImage(url, img, options);
        // The view must be added to the container here, because the pager only gets the key back
        // and does not attach it itself.
        container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return img;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast assumes the key is the view returned by instantiateItem.
        container.removeView((TouchImageView) object);
    }

}
