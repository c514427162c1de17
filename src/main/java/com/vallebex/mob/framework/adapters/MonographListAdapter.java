/*
 * Shows a list of monographs in a RecyclerView that ends in a footer row with a progress
 * indicator, and asks for the next page when the user scrolls near the end. The constructor
 * attaches a scroll listener. When that listener fires a request, it increments the application's
 * currentPage, passes the new page to the OnLoadMoreListener and sets loading. It then asks for
 * nothing more until setLoaded clears loading. getItemCount adds one row for the footer, and
 * getItemViewType maps that row to the progress view. Tapping a title opens MonographDataActivity
 * for that monograph.
 */
package com.vallebex.mob.framework.adapters;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.common.app.ValleBexApplication;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.framework.activities.MonographDataActivity;
import com.vallebex.mob.framework.activities.MonographListActivity;
import com.vallebex.mob.framework.models.monographData.MonographData;

import java.util.List;

public class MonographListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes that getItemViewType returns and onCreateViewHolder checks.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROGRESS = 0;
    /**
     * Set when a page request fires and cleared only by setLoaded. While it is true, scrolling
     * requests nothing and a newly bound footer shows its container.
     */
    private boolean loading = false;
    private List<MonographData> monographs;
    private OnLoadMoreListener onLoadMoreListener;
    private int visibleThreshold; //rows left before more are loaded
    private int lastVisibleItem, totalItemCount;
    private ProgressViewHolder progressViewHolder;
    private final MonographListActivity context;
    private ValleBexApplication valleBexApplication;

    public MonographListAdapter(MonographListActivity context, List<MonographData> monographs, RecyclerView recyclerView) {
        this.context = context;
        this.monographs = monographs;
        // With 20 monographs the adapter reports 21 rows. A request fires once the last visible
        // position reaches 19, because 21 <= 19 + 2.
        this.visibleThreshold = 2;
        valleBexApplication = context.getValleBexApplication();

        // The cast requires a LinearLayoutManager to be set on the RecyclerView before this
        // adapter is built.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // This count comes from the adapter, so it includes the footer row.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                LogUtil.i(getClass().getName() + "Condition_1..", "" + loading);
                LogUtil.i(getClass().getName() + "Condition_2..", "" + (totalItemCount <= (lastVisibleItem + visibleThreshold)));
                LogUtil.i(getClass().getName() + "Condition_3..", "" + (context.totalPageCount != valleBexApplication.currentPage));
                // A request needs three things: none is already pending, the end is within the
                // threshold, and the page counter has not reached the activity's totalPageCount.
                // The counter lives on the application object, not on this adapter.
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold) && context.totalPageCount != valleBexApplication.currentPage) {
                    // The counter is incremented before the callback, so the listener receives the
                    // page to fetch, not the page already shown.
                    valleBexApplication.currentPage++;
                    //load more data
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore(valleBexApplication.currentPage);
                    }
                    LogUtil.i(getClass().getName() + "total page count...........", context.totalPageCount + "");
                    LogUtil.i(getClass().getName() + "...........", "going to set loading.......");
                    // loading is set even when no listener is registered. In that case scrolling
                    // requests nothing further until setLoaded is called.
                    loading = true;
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        int returnValue;
        // Position monographs.size() is the footer and lies past the list, so the out-of-bounds case
        // maps it to the progress view. A null entry does too.
        try {
            if (monographs.get(position) != null) {
                returnValue = VIEW_ITEM;
            } else {
                returnValue = VIEW_PROGRESS;
            }
        } catch (IndexOutOfBoundsException ex) {
            returnValue = VIEW_PROGRESS;
        }
        return returnValue;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(context).inflate(R.layout.view_mongraph_list_item, parent, false);
            vh = new ItemViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_progress_on_endless_list, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Only positions with a non-null entry get ItemViewHolders, so this index lies inside
            // the list.
            final MonographData data = monographs.get(position);
            ((ItemViewHolder) holder).monographName.setText(data.getTitle());
            ((ItemViewHolder) holder).monographName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extras carry the title as the query string and the set id as the
                    // monograph id.
                    Intent intent = new Intent(context, MonographDataActivity.class);
                    intent.putExtra("extra_query_string", data.getTitle());
                    intent.putExtra("extra_monograph_id", data.getSetid());
                    context.startActivity(intent);
                }
            });
        } else {
            progressViewHolder = (ProgressViewHolder) holder;
            // The footer's visibility reflects loading at the moment of binding.
            if (loading)
                ((ProgressViewHolder) holder).progressBarContainer.setVisibility(View.VISIBLE);
            else
                ((ProgressViewHolder) holder).progressBarContainer.setVisibility(View.GONE);

            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Clears loading so the next scroll near the end can request another page.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer. An empty list therefore shows only the footer row.
        return monographs.size() + 1;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView monographName;
        public LinearLayout container;

        public ItemViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            monographName = itemView.findViewById(R.id.monographs);
        }
    }

    /**
     * The page argument is the value already stored in the application's currentPage.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public RelativeLayout progressBarContainer;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress);
            progressBarContainer = itemView.findViewById(R.id.progress_bar_container);
        }
    }
}
