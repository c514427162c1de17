/*
 * Shows search results in a RecyclerView, one row per result made of "heading : value" views, plus
 * one extra trailing row that holds a progress spinner while the next page loads. setData fills
 * the header and field lists and works out which column indexes are hidden by default; binding
 * reads those lists to put the visible columns into each row's main layout. Tapping a row builds
 * the hidden columns into its sub layout, caches that layout by position and flips the model's
 * expanded flag, so a later rebind can put it back. A scroll listener set up in the constructor
 * advances the application-wide current page and passes it to the OnLoadMoreListener, then blocks
 * further requests until setLoaded is called. Website and email columns are drawn as icons that
 * open a browser or a mail app.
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
import com.vallebex.mob.common.utils.ValleBexDownloadManager;
import com.vallebex.mob.framework.activities.OrangeBookSecondPageDataActivity;
import com.vallebex.mob.framework.models.SearchResultItemModel;
import com.vallebex.mob.framework.models.search_result_model.SearchResultModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class OBSearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The three lists are static, so every instance of this adapter shares them. Calling setData on
     * any instance replaces the header, field and hidden-index for all of them.
     */
    private static List<Integer> hiddenFieldIndex;
    private static List<String> field;
    private static List<String> header;
    /**
     * Maps a row position to the LinearLayout built when that row was expanded, so
     * onBindViewHolder can attach it again after recycling. setData replaces it with a new, empty
     * table.
     */
    private Hashtable expandedViews;
    /**
     * VIEW_ITEM is used for a non-null model, and VIEW_PROGRESS for a null model or for the extra
     * position after the end of the list.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROGRESS = 0;
    private SearchResultModel searchResultModel;
    private List<SearchResultItemModel> searchResultItemModels;
    private OrangeBookSecondPageDataActivity context;
    /**
     * Column names from the result metadata. getHiddenListPositionArray matches them against
     * field, ignoring case, to build hiddenFieldIndex.
     */
    private List<String> defaultHiddenField;
    private ValleBexDownloadManager downloadManager;
    private ProgressViewHolder progressViewHolder;

    /**
     * The item list is stored as the same object the caller passed, so items the caller adds
     * appear once the adapter is notified. The RecyclerView must already have a
     * LinearLayoutManager, because it is cast here.
     */
    public OBSearchListAdapter(OrangeBookSecondPageDataActivity context, SearchResultModel searchResultModel, List<SearchResultItemModel> searchResultItemModels, RecyclerView resultListRecyclerView) {
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) resultListRecyclerView.getLayoutManager();
        this.searchResultModel = searchResultModel;
        this.context = context;
        this.searchResultItemModels = searchResultItemModels;
        this.valleBexApplication = context.getValleBexApplication();
        resultListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Both values are read again on every scroll event, so the check below always uses
                // the current layout.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                LogUtil.i(this.getClass().getName() + "Condition_1..", loading + "");
                LogUtil.i(this.getClass().getName() + "Condition_2..", (totalItemCount <= (lastVisibleItem + visibleThreshold)) + "");
                LogUtil.i(this.getClass().getName() + "Condition_3..", (context.totalPageCount != ValleBexApplication.currentPage) + "");

                // The request fires when no load is pending and the last visible row is within
                // visibleThreshold of the end. For example, if getItemCount is 20 (19 results plus
                // the footer) and the threshold is 2, it fires once the last visible position
                // reaches 18. It stops when the shared currentPage equals the activity's
                // totalPageCount.
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold) && context.totalPageCount != ValleBexApplication.currentPage) {
                    // The page number is raised before the callback, so the listener receives the
                    // page it should fetch next.
                    ValleBexApplication.currentPage++;
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore(ValleBexApplication.currentPage);
                    }
                    LogUtil.i(this.getClass().getName() + "...........", "going to set loading.......");
                    // This stays true until setLoaded is called, so scrolling again before the
                    // page arrives does not ask for the same page twice.
                    loading = true;
                }
            }
        });
        // How many rows from the end of the list the last visible row may be before the next page
        // is requested.
        visibleThreshold = 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer position equals the list size, and get throws IndexOutOfBoundsException
        // there, so the footer falls through to VIEW_PROGRESS below.
        try {
            return searchResultItemModels.get(position) != null ? VIEW_ITEM : VIEW_PROGRESS;
        } catch (IndexOutOfBoundsException ex) {
            //do nothing
        }

        return VIEW_PROGRESS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            // The layout is inflated with attachToRoot false, because the RecyclerView attaches
            // the item view itself.
            View v = LayoutInflater.from(context).inflate(R.layout.view_search_result_list, parent, false);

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

            // A recycled holder still contains the previous row's views, so they are cleared
            // before this row's columns are added.
            itemViewHolder.mainLayout.removeAllViews();
            // The listener captures the position at bind time, and onItemClick uses it to index
            // the item list.
            itemViewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v, position, itemViewHolder.arrow, itemViewHolder);
                }
            });
            // The arrow is hidden when no column is hidden, because onItemClick then does nothing.
            if (hiddenFieldIndex.size() == 0) {
                itemViewHolder.arrow.setVisibility(View.GONE);
            } else {
                itemViewHolder.arrow.setVisibility(View.VISIBLE);
            }

            /* Only fields that are not hidden by default go into the main view */
            boolean isIndexMatched = false;

            // The same index is used into header and field, so the two lists must run in parallel
            // (header.get(i) labels field.get(i)), and field must be at least as long as header.
            for (int index = 0; index < header.size(); index++) {
                final int fieldIndex = index;
                isIndexMatched = false;
                // The index is looked up in hiddenFieldIndex by a linear scan. For example, with
                // hidden indexes [1, 3] and five headers, only columns 0, 2 and 4 go into the main
                // layout.
                for (int i = 0; i < hiddenFieldIndex.size(); i++) {
                    if (index == hiddenFieldIndex.get(i)) {
                        isIndexMatched = true;
                        break;
                    }
                }
                if (!isIndexMatched) {
                    // Matched without regard to case, so "Website" and "WEBSITE" both show as an
                    // icon rather than as text.
                    if (header.get(index).equalsIgnoreCase("website")) {
                        LayoutInflater li;
                        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v = li.inflate(R.layout.view_search_result_in_photo, null);
                        ImageView imageView = v.findViewById(R.id.website_img);
                        final TextView heading = v.findViewById(R.id.heading);
                        heading.setText(header.get(index) + " : ");
                        imageView.setImageResource(R.mipmap.ic_website);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The URL is read when the icon is tapped, not when the row is
                                // bound, so it reflects the model at that moment.
                                String URL = searchResultItemModels.get(position).getMap().get(field.get(fieldIndex));
                                String scheme = "http://";
                                if (URL.contains("http://"))
                                    URL = URL.replace("http://", "");
                                else if (URL.contains("https://")) {
                                    URL = URL.replace("https://", "");
                                    scheme = "https://";
                                }
                                // The values "na", "n/a" and "n.a." (any case) count as no website
                                // and show a toast instead of opening a browser.
                                if (!URL.equalsIgnoreCase("na") && !URL.equalsIgnoreCase("n/a") && !URL.equalsIgnoreCase("n.a.")) {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + URL));
                                    context.startActivity(browserIntent);
                                } else {
                                    Toast.makeText(context, R.string.no_website, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        itemViewHolder.mainLayout.addView(v);
                    } else if (header.get(index).equalsIgnoreCase("email")) {
                        LayoutInflater li;
                        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v = li.inflate(R.layout.view_search_result_in_photo, null);
                        ImageView imageView = v.findViewById(R.id.website_img);
                        imageView.setImageResource(R.mipmap.ic_email_result);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Read when the icon is tapped, and checked against the same
                                // placeholder values as the website column.
                                String emailId = searchResultItemModels.get(position).getMap().get(field.get(fieldIndex));

                                if (!emailId.equalsIgnoreCase("na") && !emailId.equalsIgnoreCase("n/a") && !emailId.equalsIgnoreCase("n.a.")) {

                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + emailId));
                                    // The subject and body extras are set to empty strings, so the
                                    // mail app opens with only the recipient filled in.
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                                    intent.putExtra(Intent.EXTRA_TEXT, "");
                                    context.startActivity(intent);
                                } else {
                                    Toast.makeText(context, R.string.no_mail, Toast.LENGTH_LONG).show();

                                }
                            }
                        });
                        final TextView heading = v.findViewById(R.id.heading);
                        heading.setText(header.get(index) + " : ");
                        itemViewHolder.mainLayout.addView(v);
                    } else {

                        LayoutInflater li;
                        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v = li.inflate(R.layout.view_search_result_item, null);
                        final TextView heading = v.findViewById(R.id.heading);
                        final TextView content = v.findViewById(R.id.content);
                        heading.setText(header.get(index) + " : ");
                        LogUtil.i(this.getClass().getName(), "----->" + header.get(index) + " : " + searchResultItemModels.get(position).getMap().get(field.get(index)));
                        content.setText(searchResultItemModels.get(position).getMap().get(field.get(index)));
                        itemViewHolder.mainLayout.addView(v);
                    }
                }
            }
            // Expanded state lives on the model, not on the holder, so it survives recycling and
            // is applied again here.
            SearchResultItemModel model = searchResultItemModels.get(position);
            if (model.isExpanded()) {
                itemViewHolder.subLayout.setVisibility(View.VISIBLE);
                itemViewHolder.subLayout.removeAllViews();
                itemViewHolder.arrow.setImageResource(R.mipmap.ic_arrow_up);
                // The cache key is the position recorded on the model when the row was expanded.
                View view = getView(model.getPosition());
                // A View can have only one parent, and the cached layout may still sit in another
                // holder's sub layout. It is detached first, because addView would otherwise throw
                // IllegalStateException.
                if (view.getParent() != null)
                    ((ViewGroup) view.getParent()).removeView(view);
                itemViewHolder.subLayout.addView(view);
            } else {
                itemViewHolder.subLayout.setVisibility(View.GONE);
                itemViewHolder.arrow.setImageResource(R.mipmap.ic_down_arrow);
            }
        } else {
            // This is the footer. Its spinner container is shown only while a page request is
            // pending.
            progressViewHolder = (ProgressViewHolder) holder;
            if (loading) {
                ((ProgressViewHolder) holder).progressBarContainer.setVisibility(View.VISIBLE);
            } else {
                ((ProgressViewHolder) holder).progressBarContainer.setVisibility(View.GONE);

            }
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * header, field and defaultHiddenField must be set before getHiddenListPositionArray runs,
     * because it reads field and defaultHiddenField. Resetting expandedViews drops every cached
     * expanded layout. The adapter is not notified here.
     */
    public void setData(SearchResultModel searchResultModel) {
        this.searchResultModel = searchResultModel;
        this.header = searchResultModel.getHeader();
        this.field = searchResultModel.getMetaData().getFields();
        this.defaultHiddenField = searchResultModel.getMetaData().getDefaultHiddenFields();
        this.hiddenFieldIndex = getHiddenListPositionArray();
        expandedViews = new Hashtable();
    }

    @Override
    public int getItemCount() {
        // The extra position is the progress footer, so an empty result list still has one row.
        return searchResultItemModels.size() + 1;
    }

    /**
     * Call this when a requested page has arrived. It lets the scroll listener fire again, and the
     * footer hides the next time it is bound.
     */
    public void setLoaded() {
        loading = false;
    }

    private int visibleThreshold;
    private int lastVisibleItem, totalItemCount;
    private boolean loading = false;

    private OnLoadMoreListener onLoadMoreListener;
    private ValleBexApplication valleBexApplication;

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Receives the page number that was just raised on the application-wide counter.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int currentPage);
    }

    /**
     * mainLayout holds the visible columns, subLayout holds the hidden columns while the row is
     * expanded, and arrow shows whether the row is open.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout mainLayout, subLayout;
        public ImageView arrow;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.search_result_main_view);
            subLayout = itemView.findViewById(R.id.sub_container);
            arrow = itemView.findViewById(R.id.arrow);
        }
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
     * Stores the layout built on expand under its row position. It replaces any layout already
     * stored for that position.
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
     * Returns the indexes into field whose names appear in defaultHiddenField, ignoring case, in
     * field order. For example, field [name, city, email] with hidden [EMAIL] gives [2]. A field
     * that matches two hidden names is added twice.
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
     * Toggles the row. Collapsing hides the sub layout and drops its cached layout. Expanding
     * builds a vertical layout with one view per hidden column, attaches it and caches it by
     * position.
     */
    private void onItemClick(View v, final int position, ImageView arrow, ItemViewHolder itemViewHolder) {

        LinearLayout linearLayout = new LinearLayout(context.getApplicationContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        SearchResultItemModel model = searchResultItemModels.get(position);
        // With no hidden columns, a tap changes nothing.
        if (hiddenFieldIndex.size() != 0) {
            if (model.isExpanded()) {
                itemViewHolder.subLayout.setVisibility(View.GONE);
                model.setIsExpanded(false);
                // The cached layout is dropped on collapse, so the next expand builds a new one.
                removeCollapsedView(position);
                arrow.setImageResource(R.mipmap.ic_down_arrow);
            } else {
                model.setIsExpanded(true);
                // The position is stored so onBindViewHolder can find the cached layout under the
                // same key.
                model.setPosition(position);
                itemViewHolder.subLayout.setVisibility(View.VISIBLE);
                itemViewHolder.subLayout.removeAllViews();
                HashMap<String, String> map = model.getMap();
                for (int i = 0; i < hiddenFieldIndex.size(); i++) {
                    final int hiddenIndex = i;
                    // i counts through hiddenFieldIndex, and hiddenFieldIndex.get(i) is the real
                    // column index into header and field.
                    if (header.get(hiddenFieldIndex.get(i)).equalsIgnoreCase("website")) {
                        LayoutInflater li;
                        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v1 = li.inflate(R.layout.view_search_result_in_photo, null);
                        ImageView imageView = v1.findViewById(R.id.website_img);
                        final TextView heading = v1.findViewById(R.id.heading);
                        heading.setText(header.get(hiddenFieldIndex.get(i)));
                        imageView.setImageResource(R.mipmap.ic_website);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The field is found by looking up the header text with indexOf,
                                // which returns the first header with that text. When headers are
                                // distinct, this is the hidden index itself.
                                String URL = searchResultItemModels.get(position).getMap().get(field.get(header.indexOf(header.get(hiddenFieldIndex.get(hiddenIndex)))));
                                String scheme = "http://";
                                if (URL.contains("http://"))
                                    URL = URL.replace("http://", "");
                                else if (URL.contains("https://")) {
                                    URL = URL.replace("https://", "");
                                    scheme = "https://";
                                }
                                LogUtil.i(this.getClass().getName(), URL);
                                // The same placeholder values as the main view lead to a toast;
                                // the branches are ordered the other way round, but the outcome is
                                // the same.
                                if (URL.equalsIgnoreCase("na") || URL.equalsIgnoreCase("n/a") || URL.equalsIgnoreCase("n.a.")) {
                                    Toast.makeText(context, R.string.no_website, Toast.LENGTH_LONG).show();
                                } else {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + URL));
                                    context.startActivity(browserIntent);
                                }
                            }
                        });
                        linearLayout.addView(v1);
                    } else if (header.get(hiddenFieldIndex.get(i)).equalsIgnoreCase("email")) {
                        LayoutInflater li;
                        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v1 = li.inflate(R.layout.view_search_result_in_photo, null);
                        ImageView imageView = v1.findViewById(R.id.website_img);
                        imageView.setImageResource(R.mipmap.ic_email_result);

                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String emailId = searchResultItemModels.get(position).getMap().get(field.get(header.indexOf(header.get(hiddenFieldIndex.get(hiddenIndex)))));
                                if (!emailId.equalsIgnoreCase("na") && !emailId.equalsIgnoreCase("n/a") && !emailId.equalsIgnoreCase("n.a.")) {

                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + emailId));
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                                    intent.putExtra(Intent.EXTRA_TEXT, "");
                                    context.startActivity(intent);
                                } else {
                                    Toast.makeText(context, R.string.no_mail, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        final TextView heading = v1.findViewById(R.id.heading);
                        heading.setText(header.get(hiddenFieldIndex.get(i)));
                        linearLayout.addView(v1);
                    } else {
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.view_search_result_item, null);
                        final TextView heading = view.findViewById(R.id.heading);
                        final TextView content = view.findViewById(R.id.content);
                        heading.setText(header.get(hiddenFieldIndex.get(i)) + " :");
                        // Text columns are read from the map taken when the row was expanded,
                        // while the icon listeners read the model again when tapped.
                        content.setText(map.get(field.get(hiddenFieldIndex.get(i))));
                        linearLayout.addView(view);
                    }
                }
                arrow.setImageResource(R.mipmap.ic_arrow_up);
                itemViewHolder.subLayout.addView(linearLayout);
                // Caching after the layout is attached lets onBindViewHolder move this same layout
                // into whichever holder later shows this position.
                setView(linearLayout, position);
            }

        }
    }
}
