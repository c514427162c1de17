/*
 * Shows a fixed list of category labels and opens a different screen depending on which row is
 * tapped. The adapter-wide code picks the click behaviour: code 1 sends the row position to
 * onClickResearchAction, and code 2 sends it to onClickPMFAction. Each row's meaning comes from
 * its position alone, so catList must be in the order the switch expects: Drug Facts, DEA,
 * manufacturers and labelers, then alphabetical search. Row containers get their click listener
 * once, when the ViewHolder is created, and the row is found at click time through
 * getAdapterPosition.
 */
package com.vallebex.mob.framework.adapters;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.CentralizeSearchActivity;
import com.vallebex.mob.framework.activities.MFGLabelerActivity;
import com.vallebex.mob.framework.activities.ProductResearchSubCategoriesActivity;
import com.vallebex.mob.framework.activities.SearchInAlphabaticalCatActivity;
import com.vallebex.mob.web.okhttp.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * This class work as a adapter for Product Research subcategory item view
 */

public class ProductResearchSubCategoryAdapter extends RecyclerView.Adapter<ProductResearchSubCategoryAdapter.ViewHolder> {

    /**
     * The ViewHolder is an inner class, so it reads these fields through its adapter.
     */
    private List<String> catList;
    /**
     * Used to inflate rows, to read string resources and to start the target activities.
     */
    private ProductResearchSubCategoriesActivity context;
    /**
     * Chooses the click handling in onClick; a value other than 1 or 2 makes taps do nothing.
     */
    private int code;


    public ProductResearchSubCategoryAdapter(ProductResearchSubCategoriesActivity context, List<String> catList, int code) {
        this.context = context;
        this.catList = catList;
        this.code = code;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.view_pr_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Binding only sets the label, because the click listener was attached when this holder
        // was created and is reused as rows recycle.
        holder.catName.setText(catList.get(position));
    }

    @Override
    public int getItemCount() {
        return catList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView catName;
        private LinearLayout container;

        public ViewHolder(View itemView) {
            super(itemView);

            catName = itemView.findViewById(R.id.cat_name);
            container = itemView.findViewById(R.id.container);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at click time so a recycled holder reports its current
            // row; it can be NO_POSITION (-1), which matches no case below, so nothing starts.
            switch (code) {
                case 1:
                    onClickResearchAction(getAdapterPosition());
                    break;
                case 2:
                    onClickPMFAction(getAdapterPosition());
                    break;
            }

        }

        public void onClickResearchAction(int position) {
            Intent intent = null;
            // For example, tapping the third row (position 2) opens MFGLabelerActivity with that
            // row's own label as the category type. Any position above 3 leaves intent null.
            switch (position) {
                // Positions 0 and 1 both open CentralizeSearchActivity and differ only in which
                // boolean extra is set and in the category type string.
                case 0:
                    //for Drug Facts
                    intent = new Intent(context, CentralizeSearchActivity.class);
                    intent.putExtra("EXTRA_IS_D_FROM", true);
                    intent.putExtra("extra_category_type", "PR_DF");
                    break;
                case 1:
                    // for DEA Controlled substances
                    intent = new Intent(context, CentralizeSearchActivity.class);
                    intent.putExtra("EXTRA_DEA_SCHEDULE", true);
                    intent.putExtra("extra_category_type", "PR_DEA");
                    break;
                case 2:
                    //for Manufactures & Labeler
                    intent = new Intent(context, MFGLabelerActivity.class);
                    intent.putExtra("extra_category_type", catList.get(position));
                    intent.putExtra("extra_sub_cat_CODE", 1);
                    // Intent extras here carry a String, so the five labeler labels from
                    // getSubCatList are passed as JSON text.
                    intent.putExtra("extra_sub_cat_list", JsonParser.listToJsonConverter(getSubCatList()));

                    break;
                case 3:
                    // for Search in Alphabetically
                    intent = new Intent(context, SearchInAlphabaticalCatActivity.class);
                    intent.putExtra("extra_category_type", "PR_OTC");
                    break;


            }

            // Skips starting an activity when the position matched no case.
            if (intent != null) {
                context.startActivity(intent);
            }

        }

        public void onClickPMFAction(int position) {
        }

        /**
         * Builds a new list on each call, always holding the same five string resources in this
         * order.
         */
        public List<String> getSubCatList() {
            List<String> subCategoryList = new ArrayList<>();
            subCategoryList.add(context.getString(R.string.mfg_labelers_1));
            subCategoryList.add(context.getString(R.string.mfg_labelers_2));
            subCategoryList.add(context.getString(R.string.mfg_labelers_3));
            subCategoryList.add(context.getString(R.string.mfg_labelers_4));
            subCategoryList.add(context.getString(R.string.mfg_labelers_5));

            return subCategoryList;
        }
    }
}
