/*
 * Shows search results in a RecyclerView. Each row gets one label and value per header column, and
 * columns whose field key is listed as default-hidden go into a panel that a tap on the row opens
 * and closes. Columns headed website, email or Download are drawn as icons that open a browser or
 * mail app. A scroll listener set up in the constructor advances the application-wide page counter
 * and calls the OnLoadMoreListener when the user nears the end. The loading flag then blocks
 * further requests until setLoaded is called. One extra progress row always trails the list, and
 * opened panels are cached by position so a recycled row can get them back.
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
import com.vallebex.mob.framework.activities.SearchInDefaultItemsActivity;
import com.vallebex.mob.framework.models.SearchResultItemModel;
import com.vallebex.mob.framework.models.search_result_model.SearchResultModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Several fields below are static. They are shared by every instance, so building a new adapter
 * replaces the header, fields and rows for all of them.
 */
public class SearchInDefaultItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Gets the page number each time the scroll listener asks for another page. If it is null the
     * page counter still advances but nothing is fetched.
     */
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Set true when a page request fires and cleared only by setLoaded. While it is true the
     * scroll listener asks for nothing, and a progress row bound in that time shows its spinner.
     */
    private boolean loading = false;

    private SearchInDefaultItemsActivity context;
    private static List<SearchResultItemModel> searchResultItemModels;
    /**
     * Indexes into field (and, by the same index, header) of the default-hidden columns. When it
     * is empty no row can expand and every arrow is hidden.
     */
    private static List<Integer> hiddenFieldIndex;
    /**
     * Column labels. Each header index is also used as an index into field, so header must not be
     * longer than field or the bind loop throws IndexOutOfBoundsException.
     */
    private static List<String> header;
    /**
     * Keys into each item's map, matched to header by position.
     */
    private static List<String> field;
    /**
     * Maps a boxed Integer adapter position to the panel view built when that row was opened.
     */
    private Hashtable expandedViews;
    private final int VIEW_ITEM = 1;
    /**
     * VIEW_PROGRESS is 0, the same value getItemViewType returns by default when the lookup fails.
     */
    private final int VIEW_PROGRESS = 0;
    private ProgressViewHolder progressViewHolder;
    private SearchResultModel searchResultModel;
    /**
     * Refreshed from the layout manager on every scroll event.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Rows left before the end that trigger a new page request.
     */
    private int visibleThreshold;
    private List<String> defaultHiddenField;
    private ValleBexApplication valleBexApplication;

    /**
     * The RecyclerView must already have a LinearLayoutManager, or the cast below throws
     * ClassCastException.
     */
    public SearchInDefaultItemAdapter(final SearchInDefaultItemsActivity context, SearchResultModel searchResultModel, List<SearchResultItemModel> searchResultItems, RecyclerView resultListRecyclerView) {
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) resultListRecyclerView.getLayoutManager();
        this.searchResultModel = searchResultModel;
        this.context = context;
        header = searchResultModel.getHeader();
        field = searchResultModel.getMetaData().getFields();
        defaultHiddenField = searchResultModel.getMetaData().getDefaultHiddenFields();
        // Must come after field and defaultHiddenField are set, because getHiddenListPositionArray
        // reads both.
        hiddenFieldIndex = getHiddenListPositionArray();
        expandedViews = new Hashtable();
        // The list is kept by reference, so items the caller appends later appear once the adapter
        // is notified.
        searchResultItemModels = searchResultItems;
        valleBexApplication = context.getValleBexApplication();
        resultListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                LogUtil.i(getClass().getName() + "Condition_1..", "" + loading);
                LogUtil.i(getClass().getName() + "Condition_2..", "" + (totalItemCount <= (lastVisibleItem + visibleThreshold)));
                LogUtil.i(getClass().getName() + "Condition_3..", "" + (context.totalPageCount != ValleBexApplication.currentPage));
                // totalItemCount includes the trailing progress row. For example, with 20 results
                // the count is 21, so when position 19 is the last one visible, 21 <= 19 + 2 holds
                // and a request fires unless one is already pending or the activity's total page
                // count equals the shared current page.
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold) && context.totalPageCount != ValleBexApplication.currentPage) {
                    // The counter is a static on the application class and is raised before the
                    // callback, so the listener gets the page it should fetch: from 1 it asks for
                    // 2.
                    ValleBexApplication.currentPage++;
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore(ValleBexApplication.currentPage);
                    }
                    LogUtil.i(getClass().getName() + "total page count...........", "" + context.totalPageCount);
                    LogUtil.i(getClass().getName() + "...........", "going to set loading.......");
                    // Set after the callback returns, so a setLoaded call made inside onLoadMore
                    // is overwritten. Only a later setLoaded call clears it.
                    loading = true;
                }
            }
        });
        // Assigned after the listener is registered, but scroll events only arrive later, so the
        // listener always sees 2.
        visibleThreshold = 2;

    }

    /**
     * Holds the trailing row, whose container is shown or hidden by the loading flag at bind time.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public RelativeLayout progressBarContainer;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress);
            progressBarContainer = itemView.findViewById(R.id.progress_bar_container);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        try {
            // A null element also maps to the progress type, so a null placeholder in the list is
            // drawn as a spinner row.
            if (searchResultItemModels.get(position) != null) {
                viewType = VIEW_ITEM;
            } else {
                viewType = VIEW_PROGRESS;
            }
        } catch (IndexOutOfBoundsException ex) {
            // a position past the end of the list is the progress row
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View v;
        if (viewType == VIEW_ITEM) {
            // Item rows inflate with the activity, and progress rows inflate with the parent's
            // context.
            v = LayoutInflater.from(context).inflate(R.layout.view_search_result_list, parent, false);
            vh = new ItemViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_progress_on_endless_list, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Holders are recycled, so the row is rebuilt from nothing on each bind. Without this
            // the views of an earlier row would pile up under the new ones.
            itemViewHolder.mainLayout.removeAllViews();
            if (hiddenFieldIndex.size() == 0) {
                itemViewHolder.arrow.setVisibility(View.GONE);
            } else {
                itemViewHolder.arrow.setVisibility(View.VISIBLE);
            }
            // Walks header in order and adds one view per column that is not hidden. For example,
            // header [Name, Email, City] with hidden [2] gives a Name text row and an Email icon,
            // and City appears only in the opened panel.
            for (int index = 0;index<header.size();index++)
            {
                boolean isIndexMatched = false;
                final int fieldIndex=index;
                for (int i=0;i<hiddenFieldIndex.size();i++)
                {
                    if (index==hiddenFieldIndex.get(i)) {
                        isIndexMatched=true;
                        break;
                    }
                }
                if (!isIndexMatched)
                {
                    // Labels are compared without case, so Website or WEBSITE also becomes an
                    // icon.
                    if (header.get(index).equalsIgnoreCase("website"))
                    {
                        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v1 = li.inflate(R.layout.view_search_result_in_photo, null);
                        ImageView imageView = v1.findViewById(R.id.website_img);
                        TextView heading = v1.findViewById(R.id.heading);
                        heading.setText(header.get(index) + " : ");
                        imageView.setImageResource(R.mipmap.ic_website);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The value is read when the icon is clicked, using the position
                                // captured at bind time, not when the row is bound.
                                String URL = searchResultItemModels.get(position).getMap().get(field.get(fieldIndex));
                                String scheme = "http://";
                                if (URL.contains("http://")) {
                                    URL = URL.replace("http://", "");
                                } else if (URL.contains("https://")) {
                                    URL = URL.replace("https://", "");
                                    scheme = "https://";
                                }
                                if (URL.equalsIgnoreCase("na") || URL.equalsIgnoreCase("n/a") || URL.equalsIgnoreCase("n.a.") || URL.equalsIgnoreCase("")) {
                                    Toast.makeText(context,R.string.no_website,Toast.LENGTH_LONG).show();
                                } else {
                                    // ACTION_VIEW with an http or https Uri lets the system pick a
                                    // browser.
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + URL));
                                    context.startActivity(browserIntent);
                                }
                            }
                        });
                        itemViewHolder.mainLayout.addView(v1);
                    }
                    else if (header.get(index).equalsIgnoreCase("email"))
                    {
                        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v1 = li.inflate(R.layout.view_search_result_in_photo, null);
                        ImageView imageView = v1.findViewById(R.id.website_img);
                        imageView.setImageResource(R.mipmap.ic_email_result);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The same placeholder values (na, n/a, n.a. in any case, or
                                // empty) show the no-mail toast instead of opening a mail app.
                                String emailId = searchResultItemModels.get(position).getMap().get(field.get(fieldIndex));
                                if (emailId.equalsIgnoreCase("na") || emailId.equalsIgnoreCase("n/a") || emailId.equalsIgnoreCase("n.a.") || emailId.equalsIgnoreCase("")) {
                                    Toast.makeText(context, R.string.no_mail, Toast.LENGTH_LONG).show();
                                } else {
                                    // A mailto Uri with ACTION_VIEW opens a mail app with the
                                    // address filled in, and the subject and body extras are
                                    // empty.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + emailId));
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                                    intent.putExtra(Intent.EXTRA_TEXT, "");
                                    context.startActivity(intent);
                                }
                            }
                        });
                        TextView heading = v1.findViewById(R.id.heading);
                        heading.setText(header.get(index) + " : ");
                        itemViewHolder.mainLayout.addView(v1);
                    }
                    else if (header.get(index).equalsIgnoreCase("Download"))
                    {
                        // Handles the click like the website branch, including its no-website
                        // message, but sets the icon before the heading.
                        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v1 = li.inflate(R.layout.view_search_result_in_photo, null);
                        ImageView imageView = v1.findViewById(R.id.website_img);
                        imageView.setImageResource(R.mipmap.ic_website);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String URL = searchResultItemModels.get(position).getMap().get(field.get(fieldIndex));
                                String scheme = "http://";
                                if (URL.contains("http://")) {
                                    URL = URL.replace("http://", "");
                                } else if (URL.contains("https://")) {
                                    URL = URL.replace("https://", "");
                                    scheme = "https://";
                                }
                                if (URL.equalsIgnoreCase("na") || URL.equalsIgnoreCase("n/a")||URL.equalsIgnoreCase("n.a.")||URL.equalsIgnoreCase("")) {
                                    Toast.makeText(context,R.string.no_website,Toast.LENGTH_LONG).show();
                                } else {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + URL));
                                    context.startActivity(browserIntent);

                                }
                            }
                        });
                        TextView heading = v1.findViewById(R.id.heading);
                        heading.setText(header.get(index) + " : ");
                        itemViewHolder.mainLayout.addView(v1);
                    }
                    else {
                        LayoutInflater inflater = (LayoutInflater) context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Any other column is a plain label and value row.
                        View view = inflater.inflate(R.layout.view_search_result_item, null);
                        TextView heading = view.findViewById(R.id.heading);
                        TextView content = view.findViewById(R.id.content);
                        heading.setText(header.get(index) + " : ");
                        // Uses the same index for field as for header.
                        content.setText(searchResultItemModels.get(position).getMap().get(field.get(index)));
                        itemViewHolder.mainLayout.addView(view);
                    }
                }
            }
            // The expanded flag lives on the model, not the holder, so a recycled row that was
            // open gets its cached panel back here.
            SearchResultItemModel model = searchResultItemModels.get(position);
            if (model.isExpanded()) {
                itemViewHolder.subLayout.setVisibility(View.VISIBLE);
                itemViewHolder.subLayout.removeAllViews();
                itemViewHolder.arrow.setImageResource(R.mipmap.ic_arrow_up);
                // Looks up the panel by the position stored on the model when it was opened.
                View expandedView = getView(model.getPosition());
                // A view can have only one parent, and the cached panel may still be attached to
                // the holder that showed this row before. Without removing it first, addView would
                // throw IllegalStateException.
                if(expandedView.getParent()!=null)
                ((ViewGroup)expandedView.getParent()).removeView(expandedView);
                itemViewHolder.subLayout.addView(expandedView);
            } else {
                itemViewHolder.subLayout.setVisibility(View.GONE);
                itemViewHolder.arrow.setImageResource(R.mipmap.ic_down_arrow);
            }
        } else {
            progressViewHolder = (ProgressViewHolder) holder;
            // Visibility follows the flag only at bind time. setLoaded changes nothing on screen
            // until this row is bound again.
            if (loading) {
                ((ProgressViewHolder) holder).progressBarContainer.setVisibility(View.VISIBLE);
            } else {
                ((ProgressViewHolder) holder).progressBarContainer.setVisibility(View.GONE);
            }

            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Not static, so it can reach context, the column lists and the panel cache. The whole row is
     * the click target.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LinearLayout mainLayout, subLayout;
        public ImageView arrow;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.search_result_main_view);
            subLayout = itemView.findViewById(R.id.sub_container);
            arrow = itemView.findViewById(R.id.arrow);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onItemClick(v);
        }


        private void onItemClick(View v) {
            final LinearLayout linearLayout = new LinearLayout(context.getApplicationContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // v is the itemView, so this is the holder's own sub container.
            LinearLayout subLayout = v.findViewById(R.id.sub_container);
            // The current adapter position is used both to fetch the model and as the cache key.
            final int position = getAdapterPosition();
            SearchResultItemModel model = searchResultItemModels.get(position);
            // With no hidden columns, taps do nothing.
            if (hiddenFieldIndex.size() != 0) {
                // Closing hides the panel, clears the flag and drops the cached view, so the next
                // opening builds a new panel.
                if (model.isExpanded()) {
                    subLayout.setVisibility(View.GONE);
                    model.setIsExpanded(false);
                    removeCollapsedView(position);
                    arrow.setImageResource(R.mipmap.ic_down_arrow);
                } else {
                    // The position is stored on the model so onBindViewHolder can find the cached
                    // panel later.
                    model.setIsExpanded(true);
                    model.setPosition(position);
                    subLayout.setVisibility(View.VISIBLE);
                    subLayout.removeAllViews();
                    HashMap<String, String> map = model.getMap();
                    // hiddenFieldIndex is in ascending field order, so the panel lists hidden
                    // columns in that order.
                    for (int i = 0; i < hiddenFieldIndex.size(); i++) {
                        // Copied into a final local so the click listeners below can capture it.
                        final int hiddenIndex = i;
                        if (header.get(hiddenFieldIndex.get(i)).equalsIgnoreCase("website")) {
                            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View v1 = li.inflate(R.layout.view_search_result_in_photo, null);
                            ImageView imageView = v1.findViewById(R.id.website_img);
                            TextView heading = v1.findViewById(R.id.heading);
                            heading.setText(header.get(hiddenFieldIndex.get(i)));
                            imageView.setImageResource(R.mipmap.ic_website);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // header.indexOf resolves to the first header with this text.
                                    // That is the same index as hiddenFieldIndex.get(hiddenIndex) unless
                                    // header holds duplicate names.
                                    String URL = searchResultItemModels.get(position).getMap().get(field.get(header.indexOf(header.get(hiddenFieldIndex.get(hiddenIndex)))));
                                    String scheme = "http://";
                                    if (URL.contains("http://")) {
                                        URL = URL.replace("http://", "");
                                    } else if (URL.contains("https://")) {
                                        URL = URL.replace("https://", "");
                                        scheme = "https://";
                                    }
                                    LogUtil.i(getClass().getName(), URL);
                                    // As in the visible-row check, the empty string also means no
                                    // website.
                                    if (URL.equalsIgnoreCase("na") || URL.equalsIgnoreCase("n/a") || URL.equalsIgnoreCase("n.a.") || URL.equalsIgnoreCase("")) {
                                        Toast.makeText(context, R.string.no_website, Toast.LENGTH_LONG).show();
                                    } else {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + URL));
                                        context.startActivity(browserIntent);
                                    }
                                }
                            });
                            linearLayout.addView(v1);
                        } else if (header.get(hiddenFieldIndex.get(i)).equalsIgnoreCase("email")) {
                            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View v1 = li.inflate(R.layout.view_search_result_in_photo, null);
                            ImageView imageView = v1.findViewById(R.id.website_img);
                            imageView.setImageResource(R.mipmap.ic_email_result);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Uses the same first-match header lookup as the website
                                    // branch above.
                                    String emailId = searchResultItemModels.get(position).getMap().get(field.get(header.indexOf(header.get(hiddenFieldIndex.get(hiddenIndex)))));
                                    if (emailId.equalsIgnoreCase("na") || emailId.equalsIgnoreCase("n/a") || emailId.equalsIgnoreCase("n.a.")) {
                                        Toast.makeText(context, R.string.no_mail, Toast.LENGTH_LONG).show();
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + emailId));
                                        intent.putExtra(Intent.EXTRA_SUBJECT, "");
                                        intent.putExtra(Intent.EXTRA_TEXT, "");
                                        context.startActivity(intent);
                                    }
                                }
                            });
                            TextView heading = v1.findViewById(R.id.heading);
                            heading.setText(header.get(hiddenFieldIndex.get(i)));
                            linearLayout.addView(v1);
                        } else {
                            LayoutInflater inflater = (LayoutInflater) context
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View view = inflater.inflate(R.layout.view_search_result_item, null);
                            TextView heading = view.findViewById(R.id.heading);
                            TextView content = view.findViewById(R.id.content);
                            heading.setText(header.get(hiddenFieldIndex.get(i)) + " :");
                            // Text values come from the map taken when the row was opened, while
                            // the icon handlers read the list again at click time.
                            content.setText(map.get(field.get(hiddenFieldIndex.get(i))));
                            linearLayout.addView(view);
                        }
                    }
                    arrow.setImageResource(R.mipmap.ic_arrow_up);
                    subLayout.addView(linearLayout);
                    // Cached so onBindViewHolder can attach it again after the row is recycled.
                    setView(linearLayout, position);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the progress row, so an empty list still has a count of 1.
        return searchResultItemModels.size() + 1;
    }

    /**
     * Lets the scroll listener ask for the next page. It does not notify the adapter.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * The activity supplies this to fetch the page it is given and then call setLoaded.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int currentPage);
    }

    private void setView(View v, int position) {
        expandedViews.put(position, v);
    }

    private View getView(int position) {
        // Returns null when no panel is cached for the position.
        return ((View) expandedViews.get(position));
    }

    private void removeCollapsedView(int position) {
        expandedViews.remove(position);
    }


    /**
     * Compares every field key with every default-hidden name, ignoring case, and collects matches
     * in ascending field order. For example, field [name, email, city, zip] with hidden [CITY,
     * zip] gives [2, 3]. A name listed twice adds its index twice, so that column shows twice in
     * the panel.
     */
    private List<Integer> getHiddenListPositionArray() {
        List<Integer> integerArray = new ArrayList<>();
        for (int i = 0; i < field.size(); i++) {
            for (int j = 0; j < defaultHiddenField.size(); j++) {
                if (field.get(i).equalsIgnoreCase(defaultHiddenField.get(j))) {
                    integerArray.add(i);
                }
            }
        }
        return integerArray;
    }
}
