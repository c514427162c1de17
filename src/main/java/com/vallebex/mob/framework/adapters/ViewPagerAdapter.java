/*
 * Feeds a ViewPager with one image page per drawable id, inflating view_view_pager_image for each
 * position. As in InfoAdapter, each page view is its own key object: instantiateItem adds and
 * returns it, it is matched by identity, and destroyItem removes it.
 */
package com.vallebex.mob.framework.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallebex.mob.R;

import java.util.List;

/**
 * Pager adapter that shows one image per drawable id, e.g. the in-app purchase screenshots.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private Context context;
    private List<Integer> imageIds;

    public ViewPagerAdapter(Context context, List<Integer> imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        // An empty list yields zero pages.
        return imageIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot false leaves the attaching to the explicit addView, so the page is added
        // once.
        View view = LayoutInflater.from(context).inflate(R.layout.view_view_pager_image, container, false);
        ((ImageView) view.findViewById(R.id.pager_image)).setImageResource(imageIds.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
