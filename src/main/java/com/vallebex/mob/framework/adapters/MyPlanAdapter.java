/*
 * Binds a list of plan name strings to a RecyclerView, one view_my_plan card per entry. The holder
 * caches the name TextView, so binding only sets text.
 */
package com.vallebex.mob.framework.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallebex.mob.R;

import java.util.List;

/**
 * Shows one card per subscribed plan name.
 */
public class MyPlanAdapter extends RecyclerView.Adapter<MyPlanAdapter.ViewHolder> {

    private Context context;
    private List<String> planList;

    public MyPlanAdapter(Context context, List<String> planList) {
        this.context = context;
        this.planList = planList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_my_plan, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position indexes the list directly. The list is kept by reference rather than
        // copied, so changes the caller makes appear only after the adapter is notified.
        holder.planName.setText(planList.get(position));
    }

    @Override
    public int getItemCount() {
        return planList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView planName;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per inflated card and reused each time the holder is recycled.
            planName = itemView.findViewById(R.id.plan_name);
        }
    }
}
