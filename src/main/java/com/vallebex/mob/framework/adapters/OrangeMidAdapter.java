/*
 * Shows search results as rows of "label : value" pairs, with a trailing progress row for endless
 * paging. The constructor adds a scroll listener. When the user nears the end and no load is
 * pending, it increments the application's shared page counter and passes that page to the
 * load-more listener. setData must run before any row binds, because only it fills the label,
 * field and hidden-column lists that binding reads. Columns marked hidden appear only in a per-row
 * expandable panel, which is built on demand and cached by position. Tapping a row opens a detail
 * activity with the query string and the row's "Appl_No" value.
 */
package com.vallebex.mob.framework.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallebex.mob.R;
import com.vallebex.mob.common.app.ValleBexApplication;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.framework.activities.OrangeBookSecondPageDataActivity;
import com.vallebex.mob.framework.activities.OrangeMidActivity;
import com.vallebex.mob.framework.models.SearchResultItemModel;
import com.vallebex.mob.framework.models.search_result_model.SearchResultModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Adapter for the result list in the search Activity.
 */
public class OrangeMidAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Field names that start hidden, taken from the metadata; getHiddenListPositionArray matches
     * them against field without regard to case.
     */
    private List<String> defaultHiddenField;
    /**
     * True from a load-more request until setLoaded. While set, the scroll listener makes no
     * further requests, and the progress row shows its spinner.
     */
    private boolean loading = false;
    /**
     * The static fields are shared: every adapter instance reads the item list and column set of
     * the most recent constructor or setData call. The activity and the view cache are each
     * adapter's own, and the inner ItemViewHolder reads the activity from its adapter.
     */
    private static List<SearchResultItemModel> searchResultItemModels;
    /**
     * Maps an item position to the view built for its expanded panel. onItemClick fills it,
     * binding reads it, collapsing removes the entry, and setData replaces the whole table.
     */
    private Hashtable expandedViews;
    private ProgressViewHolder progressViewHolder;
    private SearchResultModel searchResultModel;
    /**
     * Refreshed on every scroll event from the layout manager, together with totalItemCount.
     */
    private int lastVisibleItem;
    /**
     * How many items from the end the last visible one may be before the next page is requested.
     */
    private int visibleThreshold;
    private OrangeMidActivity context;
    /**
     * Display labels; header.get(i) labels the value stored in each item's map under field.get(i),
     * so the two lists are indexed alike.
     */
    private static List<String> header;
    private static List<String> field;
    /**
     * Indices into header/field of the columns shown only in the expanded panel.
     */
    private static List<Integer> hiddenFieldIndex;
    private static LinearLayout hiddenLayout;
    private int totalItemCount;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * The view-type values returned by getItemViewType and checked by onCreateViewHolder.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROGRESS = 0;
    private ValleBexApplication valleBexApplication;

    /**
     * The RecyclerView must already have a LinearLayoutManager, or the cast throws
     * ClassCastException. The list is kept as the same object, so items the caller appends later
     * appear after a notify call.
     */
    public OrangeMidAdapter(final OrangeMidActivity context, SearchResultModel searchResultModel, List<SearchResultItemModel> searchResultItemModels, RecyclerView recyclerView) {
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        this.searchResultModel = searchResultModel;
        this.context = context;
        // Assigns the static list through this, so every instance now reads this list.
        this.searchResultItemModels = searchResultItemModels;
        this.valleBexApplication = context.getValleBexApplication();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogUtil.i(getClass().getName() + " Current page count  ", "" + valleBexApplication.currentPage);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // For example, with 20 items getItemCount gives 21 because of the progress row. If
                // item 19 is the last visible, 21 <= 19 + 2 holds, so a request fires. Once
                // currentPage equals the activity's totalPageCount, no more pages are asked for.
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold) && context.totalPageCount != valleBexApplication.currentPage) {
                    // Incremented before the call, so the listener receives the number of the page
                    // to fetch.
                    valleBexApplication.currentPage++;
                    // End has been reached
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore(valleBexApplication.currentPage);
                    }
                    // Set even when no listener is registered, which blocks further requests until
                    // setLoaded is called.
                    loading = true;
                }
            }
        });
        // Assigned after the listener is added, but the listener only runs on later scrolls, so it
        // always sees 2.
        visibleThreshold = 2;
    }

    @Override
    public int getItemViewType(int position) {
        int identifier;
        try {
            // A null entry, or the extra slot one past the end (which throws and is caught below),
            // yields the progress type.
            if (searchResultItemModels.get(position) != null) {
                identifier = VIEW_ITEM;
            } else {
                identifier = VIEW_PROGRESS;
            }
        } catch (IndexOutOfBoundsException e) {
            identifier = VIEW_PROGRESS;
        }
        LogUtil.i(getClass().getName(), identifier + "");
        return identifier;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            // Inflated with attachToRoot false so that RecyclerView can attach the row itself.
            View v = LayoutInflater.from(context).inflate(R.layout.view_o_search_list, parent, false);
            vh = new ItemViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_progress_on_endless_list, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Holders are recycled, so the previous item's field views must be cleared or they
            // would pile up.
            itemViewHolder.mainLayout.removeAllViews();
            // The expand arrow shows only when at least one hidden column exists.
            if (hiddenFieldIndex.size() == 0) {
                itemViewHolder.arrow.setVisibility(View.GONE);
            } else {
                itemViewHolder.arrow.setVisibility(View.VISIBLE);
            }
            // Each column not in hiddenFieldIndex becomes one child view, in header order.
            for (int index = 0; index < header.size(); index++) {
                boolean isIndexMatched = false;
                final int fieldIndex = index;
                for (int i = 0; i < hiddenFieldIndex.size(); i++) {
                    if (index == hiddenFieldIndex.get(i)) {
                        isIndexMatched = true;
                        break;
                    }
                }
                if (!isIndexMatched) {
                    // Website and email columns show a clickable icon instead of text. Their
                    // values are read from the list when clicked, using the position captured at
                    // bind.
                    if (header.get(index).equalsIgnoreCase("website")) {
                        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v1 = li.inflate(R.layout.view_search_result_in_photo, null);
                        ImageView imageView = v1.findViewById(R.id.website_img);
                        TextView heading = v1.findViewById(R.id.heading);
                        heading.setText(header.get(index) + " : ");
                        imageView.setImageResource(R.mipmap.ic_website);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String URL = (searchResultItemModels.get(position).getMap().get(field.get(fieldIndex)));
                                if (URL.contains("http://")) {
                                    URL = URL.replace("http://", "");
                                } else if (URL.contains("https://")) {
                                    URL = URL.replace("https://", "");
                                }
                                // "na", "n/a" and "n.a." in any case mean no value, so a toast
                                // appears instead of a browser.
                                if (URL.equalsIgnoreCase("na") || URL.equalsIgnoreCase("n/a") || URL.equalsIgnoreCase("n.a.")) {
                                    Toast.makeText(context, R.string.no_website, Toast.LENGTH_LONG).show();
                                } else {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + URL));
                                    context.startActivity(browserIntent);
                                }
                            }
                        });
                        itemViewHolder.mainLayout.addView(v1);
                    } else if (header.get(index).equalsIgnoreCase("email")) {
                        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v1 = li.inflate(R.layout.view_search_result_in_photo, null);
                        ImageView imageView = v1.findViewById(R.id.website_img);
                        imageView.setImageResource(R.mipmap.ic_email_result);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String emailId = (searchResultItemModels.get(position).getMap().get(field.get(fieldIndex)));
                                if (emailId.equalsIgnoreCase("na") || emailId.equalsIgnoreCase("n/a") || emailId.equalsIgnoreCase("n.a.")) {
                                    Toast.makeText(context, R.string.no_mail, Toast.LENGTH_LONG).show();
                                } else {
                                    // Opens a mail app addressed to the value through a mailto:
                                    // URI, with fixed subject and body extras.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + emailId));
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "your_subject");
                                    intent.putExtra(Intent.EXTRA_TEXT, "your_text");
                                    context.startActivity(intent);
                                }
                            }
                        });
                        TextView heading = v1.findViewById(R.id.heading);
                        heading.setText(header.get(index) + " : ");
                        itemViewHolder.mainLayout.addView(v1);
                    } else {
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.view_search_result_item, null);
                        TextView heading = view.findViewById(R.id.heading);
                        TextView content = view.findViewById(R.id.content);
                        heading.setText(header.get(index) + " : ");
                        // The value is looked up in the item's map by the field key at the same
                        // index as the label.
                        content.setText(searchResultItemModels.get(position).getMap().get(field.get(index)));
                        itemViewHolder.mainLayout.addView(view);

                    }
                }

            }
            // Expanded and more-option state live on the model, so they survive view recycling.
            final SearchResultItemModel model = searchResultItemModels.get(position);
            if (model.isExpanded()) {
                itemViewHolder.subLayout.setVisibility(View.VISIBLE);
                itemViewHolder.subLayout.removeAllViews();
                // The cached panel is keyed by the position stored when the row was expanded. It
                // must be detached from its old parent first, because Android throws
                // IllegalStateException when adding a view that already has a parent.
                View expandedView = getView(model.getPosition());
                if (expandedView.getParent() != null) {
                    ((ViewGroup) expandedView.getParent()).removeView(expandedView);
                }
                itemViewHolder.subLayout.addView(expandedView);

            } else {
                itemViewHolder.subLayout.setVisibility(View.GONE);
            }
            // Tapping "more" hides that option for this model and toggles the expanded panel.
            itemViewHolder.moreOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    model.setMoreVisible(false);
                    itemViewHolder.moreOptionLayout.setVisibility(View.GONE);
                    onItemClick(itemViewHolder.subLayout, itemViewHolder.arrow, position);
                }
            });
            if (model.isMoreVisible()) {
                itemViewHolder.moreOptionLayout.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.moreOptionLayout.setVisibility(View.GONE);
            }
        } else {
            // Keeps a reference to the progress holder that was bound most recently.
            progressViewHolder = (ProgressViewHolder) holder;
            // The spinner is shown only while a page request is pending.
            if (loading == true) {
                ((ProgressViewHolder) holder).progressBarContainer.setVisibility(View.VISIBLE);
            } else {
                ((ProgressViewHolder) holder).progressBarContainer.setVisibility(View.GONE);
            }

            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the progress row; for example, 10 items give 11 positions, and
        // position 10 binds the progress holder.
        return searchResultItemModels.size() + 1;
    }

    /**
     * Replaces the label, field and hidden-name lists and recomputes hiddenFieldIndex from them.
     * Creating a fresh cache drops every previously built expanded panel.
     */
    public void setData(SearchResultModel searchResultModel) {
        this.searchResultModel = searchResultModel;
        this.header = searchResultModel.getHeader();
        this.field = searchResultModel.getMetaData().getFields();
        this.defaultHiddenField = searchResultModel.getMetaData().getDefaultHiddenFields();
        hiddenFieldIndex = getHiddenListPositionArray();
        expandedViews = new Hashtable<Integer, View>();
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

    /**
     * Call this after a requested page has been added, so that the scroll listener can ask for the
     * next one.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * Blocks load-more requests and shows the spinner on the next bind of the progress row.
     */
    public void setLoadingTrue() {
        loading = true;
    }

    /**
     * Receives the page number just stored in the application's currentPage.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * An inner class, so its click handler can reach the adapter's activity and the shared list.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mainLayout;
        public LinearLayout subLayout;
        public ImageView arrow;
        public TextView moreOption;
        public LinearLayout moreOptionLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.search_result_main_view);
            subLayout = itemView.findViewById(R.id.sub_container);
            arrow = itemView.findViewById(R.id.arrow);
            moreOption = itemView.findViewById(R.id.more_option);
            moreOptionLayout = itemView.findViewById(R.id.more_option_layout);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrangeBookSecondPageDataActivity.class);
                    intent.putExtra("extra_query_string", ((OrangeMidActivity) context).queryString);
                    // getAdapterPosition is used rather than the bind position, so the handler
                    // reads the item the holder shows at click time.
                    intent.putExtra("EXTRA_APPLICATION_NUMBER", searchResultItemModels.get(getAdapterPosition()).getMap().get("Appl_No"));
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Cache helpers for expanded panels; positions are boxed to Integer keys in the Hashtable.
     */
    private void setView(View v, int position) {
        expandedViews.put(position, v);
    }

    private View getView(int position) {
        return (View) expandedViews.get(position);
    }

    private void removeCollapsedView(int position) {
        expandedViews.remove(position);
    }

    /**
     * For each field index, adds it once for every hidden name that matches ignoring case. For
     * example, fields [Name, Email, City] with hidden [city] give [2].
     */
    private List<Integer> getHiddenListPositionArray() {
        List<Integer> integerArray = new ArrayList<Integer>();
        for (int i = 0; i < field.size(); i++) {
            for (int j = 0; j < defaultHiddenField.size(); j++) {
                if (field.get(i).equalsIgnoreCase(defaultHiddenField.get(j))) {
                    integerArray.add(i);
                }
            }
        }
        return integerArray;
    }

    /**
     * Does nothing when no column is hidden. Otherwise it toggles the row: collapsing hides the
     * panel, clears the flag and drops the cached view. Expanding builds a vertical list of the
     * hidden columns, shows it and caches it under the position.
     */
    private void onItemClick(LinearLayout v, ImageView arrow, int pos) {
        LinearLayout linearLayout = new LinearLayout(context.getApplicationContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final LinearLayout subLayout = v;
        final int position = pos;
        LogUtil.i(getClass().getName(), position + "");
        final SearchResultItemModel model = searchResultItemModels.get(position);
        if (hiddenFieldIndex.size() != 0) {
            if (model.isExpanded()) {
                subLayout.setVisibility(View.GONE);
                model.setIsExpanded(false);
                removeCollapsedView(position);
            } else {
                model.setIsExpanded(true);
                // Stores the key that onBindViewHolder later uses to find this row's cached panel.
                model.setPosition(position);
                subLayout.setVisibility(View.VISIBLE);
                subLayout.removeAllViews();
                HashMap<String, String> map = model.getMap();
                for (int i = 0; i < hiddenFieldIndex.size(); i++) {
                    final int hiddenIndex = i;
                    if (header.get(hiddenFieldIndex.get(i)).equalsIgnoreCase("website")) {
                        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View v1 = li.inflate(R.layout.view_search_result_in_photo, null);
                        ImageView imageView = v1.findViewById(R.id.website_img);
                        TextView heading = v1.findViewById(R.id.heading);
                        heading.setText(header.get(hiddenFieldIndex.get(i)));
                        imageView.setImageResource(R.mipmap.ic_website);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // header.indexOf returns the first column with this label. That
                                // equals hiddenFieldIndex.get(hiddenIndex) unless an earlier
                                // column shares the label.
                                String URL = (searchResultItemModels.get(position).getMap().get(field.get(header.indexOf(header.get(hiddenFieldIndex.get(hiddenIndex))))));
                                if (URL.contains("http://")) {
                                    URL = URL.replace("http://", "");
                                } else if (URL.contains("https://")) {
                                    URL = URL.replace("https://", "");
                                }
                                LogUtil.i(getClass().getName(), URL);
                                if (URL.equalsIgnoreCase("na") || URL.equalsIgnoreCase("n/a") || URL.equalsIgnoreCase("n.a.")) {
                                    Toast.makeText(context, R.string.no_website, Toast.LENGTH_LONG).show();
                                } else {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + URL));
                                    context.startActivity(browserIntent);
                                }
                            }
                        });
                        linearLayout.addView(v1);
                    } else if (header.get(hiddenFieldIndex.get(i)).equalsIgnoreCase("email")) {
                        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View v1 = li.inflate(R.layout.view_search_result_in_photo, null);
                        ImageView imageView = v1.findViewById(R.id.website_img);
                        imageView.setImageResource(R.mipmap.ic_email_result);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                String emailId = (searchResultItemModels.get(position).getMap().get(field.get(header.indexOf(header.get(hiddenFieldIndex.get(hiddenIndex))))));
                                if (emailId.equalsIgnoreCase("na") || emailId.equalsIgnoreCase("n/a") || emailId.equalsIgnoreCase("n.a.")) {
                                    Toast.makeText(context, R.string.no_mail, Toast.LENGTH_LONG).show();
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + emailId));
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "your_subject");
                                    intent.putExtra(Intent.EXTRA_TEXT, "your_text");
                                    context.startActivity(intent);
                                }
                            }
                        });
                        TextView heading = v1.findViewById(R.id.heading);
                        heading.setText(header.get(hiddenFieldIndex.get(i)));
                        linearLayout.addView(v1);
                    } else {
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.view_search_result_item, null);
                        TextView heading = view.findViewById(R.id.heading);
                        TextView content = view.findViewById(R.id.content);
                        heading.setText(header.get(hiddenFieldIndex.get(i)) + " :");
                        // Reads from the map captured when the panel was expanded, not at click
                        // time.
                        content.setText(map.get(field.get(hiddenFieldIndex.get(i))));
                        linearLayout.addView(view);
                    }
                }
                subLayout.addView(linearLayout);
                // Cached so that a rebind reattaches this view instead of rebuilding it.
                setView(linearLayout, position);
            }
        }
    }
}
