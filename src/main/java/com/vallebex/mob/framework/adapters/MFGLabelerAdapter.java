/*
 * Lists labeler-count ranges for MFGLabelerActivity. On a tap, it records the chosen range in the
 * activity's selected filter and asks the activity to load labeler data. The constructor writes
 * the activity, the label list and a mode code into static fields, so the static ViewHolder reads
 * whichever values the most recently built adapter set. Mode 1 sends taps to the research handler,
 * and mode 2 sends them to a handler with an empty body.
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
import com.vallebex.mob.common.app.ValleBexApplication;
import com.vallebex.mob.framework.activities.MFGLabelerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MFGLabelerAdapter extends RecyclerView.Adapter<MFGLabelerAdapter.ViewHolder> {
    private static MFGLabelerActivity context;
    private static List<String> catList;
    /**
     * Selects the click handler: 1 for research ranges, 2 for the PMF handler; any other value
     * makes taps do nothing.
     */
    private static int code;

    public MFGLabelerAdapter(MFGLabelerActivity context, List<String> catList, int code) {
        this.context = context;
        this.catList = catList;
        this.code = code;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_pr_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.catName.setText(catList.get(position));
    }

    @Override
    public int getItemCount() {
        return catList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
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
            boolean showActivity = false;
            // Positions 0 to 4 map to the range values "10", "20", "50", "100" and "more"; any
            // other position records nothing.
            switch (position) {
                case 0:
                    setLabelerRange("10",position);
                    break;
                case 1:
                    setLabelerRange("20",position);
                    break;
                case 2:
                    setLabelerRange("50",position);
                    break;
                case 3:
                    setLabelerRange("100",position);
                    break;
                case 4:
                    setLabelerRange("more",position);
                    break;
            }
            if (showActivity)
                context.startActivity(intent);
        }

        /**
         * Appends the range and then its position to the labeler_count_range array, so each tap
         * adds a pair, e.g. position 2 adds "50", 2. The whole selected filter is then sent as a
         * JSON string with the "PR_LABR" type and the application's current page. If the array is
         * missing, getJSONArray throws and the exception is only printed, so no data request is
         * made.
         */
        private void setLabelerRange(final String range,int position){
            try{
                JSONArray  array = context.selectedFilter.getJSONArray("labeler_count_range");
                array.put(range);
                array.put(position);
                context.setLabelerData("PR_LABR", ValleBexApplication.currentPage,"",context.selectedFilter.toString(),"","");
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        public void onClickPMFAction(int position) {
        }

        /**
         * Builds a new list on each call holding the five labeler strings in resource order.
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
