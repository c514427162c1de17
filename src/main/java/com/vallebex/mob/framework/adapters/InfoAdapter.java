/*
 * Feeds a ViewPager with one inflated page per InfoModel, filling its image, title and sub text
 * from the model's resource ids. Each page view is its own key object: instantiateItem adds and
 * returns it, isViewFromObject matches it by identity, and destroyItem removes it again.
 */
package com.vallebex.mob.framework.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.framework.models.InfoModel;

import java.util.List;

/**
 * Pager adapter for the intro pages. Each page shows the image, title and sub text whose resource
 * ids its InfoModel holds.
 */
public class InfoAdapter extends PagerAdapter {

    private Context context;
    private List<InfoModel> infoModels;

    public InfoAdapter(Context context, List<InfoModel> infoModels) {
        this.context = context;
        this.infoModels = infoModels;
    }

    @Override
    public int getCount() {
        return infoModels.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works as the check because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        InfoModel infoModel = infoModels.get(position);
        // Inflated with attachToRoot false, so the addView below attaches the page exactly once.
        View view = LayoutInflater.from(context).inflate(R.layout.view_info_page, container, false);

        ((ImageView) view.findViewById(R.id.info_image)).setImageResource(infoModel.getImageId());
        ((TextView) view.findViewById(R.id.info_title)).setText(infoModel.getTitleId());
        ((TextView) view.findViewById(R.id.info_sub_text)).setText(infoModel.getSubTextId());

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because every key came from instantiateItem as a View.
        container.removeView((View) object);
    }
}
