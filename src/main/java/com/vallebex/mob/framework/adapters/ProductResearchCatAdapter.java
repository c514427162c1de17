/*
 * Lists product research category names from catList in a RecyclerView, one text row each, and
 * opens a different screen depending on the position of the row that is tapped. The inner
 * ViewHolder handles the tap. For the first row it also builds the fixed list of four subcategory
 * labels, which is passed on as JSON.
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
import com.vallebex.mob.framework.activities.ProductResearchInAppPurchaseActivity;
import com.vallebex.mob.framework.activities.ProductResearchSubCategoriesActivity;
import com.vallebex.mob.framework.activities.SearchInDefaultItemsActivity;
import com.vallebex.mob.web.okhttp.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class ProductResearchCatAdapter extends RecyclerView.Adapter<ProductResearchCatAdapter.ViewHolder> {


    /**
     * The ViewHolder is an inner class, so it reaches these fields through its adapter.
     */
    private ProductResearchInAppPurchaseActivity context;
    /**
     * Row order matters: positions 0 to 3 are tied to specific screens in ViewHolder.onClick.
     */
    private List<String> catList;



    public ProductResearchCatAdapter(ProductResearchInAppPurchaseActivity context, List<String> catList) {

        this.context  =  context;
        this.catList  =  catList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_pr_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Each row shows only the category label at its position.
        holder.catName.setText(catList.get(position));
    }



    @Override
    public int getItemCount() {
        // There is one row per catList entry; any row past the fourth opens nothing when tapped.
        return catList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView catName;
        private LinearLayout container;


        public ViewHolder(View itemView) {
            super(itemView);

            catName  = itemView.findViewById(R.id.cat_name);
            container  = itemView.findViewById(R.id.container);

            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            Intent intent = null;
            // Only positions 0 to 3 build an intent, so the order of catList must match these
            // cases. Row 0 opens a subcategory screen, and rows 1 to 3 run a complete search with
            // a fixed category code. Any other position, such as NO_POSITION, starts nothing.
            switch (getAdapterPosition()) {
                case 0:
                    intent = new Intent(context, ProductResearchSubCategoriesActivity.class);
                    
                    // Row 0 passes its own label as the category type, along with code 1 and the
                    // subcategory labels, which JsonParser turns into a JSON string.
                    intent.putExtra("extra_category_type", catList.get(getAdapterPosition()));
                    intent.putExtra("extra_sub_cat_CODE", 1);
                    intent.putExtra("extra_sub_cat_list", JsonParser.listToJsonConverter(getSubCategoryList()));
                    break;
                case 1:

                    intent  =  new Intent(context, SearchInDefaultItemsActivity.class);
                    intent.putExtra("extra_category_type", "DS");
                    intent.putExtra("extra_complete_search", true);
                    break;

                case 2:
                    intent  =  new Intent(context, SearchInDefaultItemsActivity.class);
                    intent.putExtra("extra_category_type", "DIST");
                    intent.putExtra("extra_complete_search", true);
                    break;

                case 3:
                    intent  =  new Intent(context, SearchInDefaultItemsActivity.class);
                    intent.putExtra("extra_category_type", "MI");
                    intent.putExtra("extra_complete_search", true);
                    break;
            }
            if (intent != null) {
                context.startActivity(intent);
            }
        }
        /**
         * Built fresh from string resources on each call. The order of the four labels is kept in
         * the JSON list sent to the subcategory screen.
         */
        public List<String> getSubCategoryList()
        {
            List<String> subList = new ArrayList<>();
            subList.add(context.getString(R.string.product_by_dosage_form));
            subList.add(context.getString(R.string.product_by_dea_schedule));
            subList.add(context.getString(R.string.product_by_no_of_market_players));
            subList.add(context.getString(R.string.list_of_otc_product));

            return subList;
        }
    }

}
