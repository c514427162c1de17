/*
 * Shows a checkable list of SubFilter items and mirrors each toggle into the JSON selection held
 * by FilterActivity. Each bind sets the row title and checkbox from the item's selected flag and
 * puts a click listener on the row container. A click flips the flag and the checkbox, then
 * appends to or removes from the JSON array stored under field in the activity's selected-filter
 * object. In that array each selection is kept as a pair, the sub-filter name followed by its list
 * position, and both the add and remove paths depend on that pairing.
 */
package com.vallebex.mob.framework.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.framework.activities.FilterActivity;
import com.vallebex.mob.framework.models.search_result_filter.SubFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterSubListAdapter extends RecyclerView.Adapter<FilterSubListAdapter.ViewHolder> {
    private FilterActivity context;
    private HashMap<String, String> subFilters;
    private List<SubFilter> keys;
    private List<SubFilter> values;
    /**
     * Key of the JSON array inside the activity's selected-filter object that this list reads and
     * writes.
     */
    private String field;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public CheckBox checkBox;
        public LinearLayout subFilterContainer;


        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            checkBox = itemView.findViewById(R.id.checkbox);
            subFilterContainer = itemView.findViewById(R.id.sub_Filter_container);
        }
    }

    public FilterSubListAdapter(FilterActivity context, HashMap<String, String> subFilters, List<SubFilter> keys, List<SubFilter> values, String field) {
        this.context = context;
        this.subFilters = subFilters;
        this.keys = keys;
        this.values = values;
        this.field = field;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_filter_sub_item, parent, false);
        return new FilterSubListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final SubFilter subFilterItem = keys.get(position);
        holder.title.setText(subFilterItem.getSubFilterName());
        // Both branches set the checkbox because a recycled holder keeps the checked state of the
        // row it showed before.
        if (subFilterItem.isSelected()) {

            holder.checkBox.setChecked(true);
        } else {

            holder.checkBox.setChecked(false);
        }

        holder.subFilterContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubFilter subFilterItem = keys.get(position);
                if (subFilterItem.isSelected()) {
                    subFilterItem.setIsSelected(false);
                    holder.checkBox.setChecked(false);
                    removeSelectedFilter(subFilterItem, position);
                } else {
                    subFilterItem.setIsSelected(true);
                    holder.checkBox.setChecked(true);
                    setSelectedFilter(subFilterItem, position);
                }
            }
        });
    }

    /**
     * Appends the name and then the position, so each selection adds two entries, e.g. [] becomes
     * ["Tablet", 3]. The selected-filter object must already hold an array under field; otherwise
     * getJSONArray throws, the exception is only printed, and the JSON stays as it was.
     */
    private void setSelectedFilter(final SubFilter subFilter, int position) {
        try {
            JSONObject jsonObject = context.getSelectedFilter();
            JSONArray array = jsonObject.getJSONArray(field);
            array.put(subFilter.getSubFilterName());
            array.put(position);
            context.setSelectedFilter(jsonObject);
            LogUtil.i(getClass().getName() + " FILTER JSON", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the array without the selection's pair. It copies every entry as a string to find
     * the first index of the name, then keeps every entry except that index and the next one,
     * which holds the position. Example: ["A",0,"B",2] with B removed gives index 2, so entries 2
     * and 3 are skipped, leaving ["A",0].
     */
    private void removeSelectedFilter(final SubFilter subFilter, int position) {
        try {
            JSONObject jsonObject = context.getSelectedFilter();
            JSONArray array = jsonObject.getJSONArray(field);
            List<String> filterList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                filterList.add(array.getString(i));
            }
            int actualPosition = filterList.indexOf(subFilter.getSubFilterName());
            JSONArray currentJson = new JSONArray();
            LogUtil.i(getClass().getName() + " ACTUAL POSITION ", "" + actualPosition);
            for (int i = 0; i < array.length(); i++) {
                if (i != actualPosition && i != actualPosition + 1) {
                    currentJson.put(array.get(i));
                }
            }
            // The old array is removed and the rebuilt one is stored under the same key before the
            // object is handed back through setSelectedFilter.
            jsonObject.remove(field);
            jsonObject.put(field, currentJson);
            context.setSelectedFilter(jsonObject);
            LogUtil.i(getClass().getName() + " FILTER JSON", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

}
