/*
 * Shows paged search results in a RecyclerView, one card per result. Each card lists the
 * header/value pairs for every column not in the default-hidden set, and tapping the card opens a
 * sub-panel with the hidden columns. The constructor works out the hidden column indices from the
 * result model's metadata and attaches a scroll listener. Near the end of the list that listener
 * advances ValleBexApplication.currentPage and calls OnLoadMoreListener; the owner must then call
 * setLoaded before another request can fire. Expanded panels are built in
 * ItemViewHolder.onItemClick, cached in expandedViews by position, and reattached by
 * onBindViewHolder when the card is bound again.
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
import com.vallebex.mob.framework.activities.AlphabeticalSearchResultActivity;
import com.vallebex.mob.framework.models.SearchResultItemModel;
import com.vallebex.mob.framework.models.search_result_model.SearchResultModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Endless-scroll adapter for search results. It always shows one extra row at the end, a progress
 * footer, so getItemCount is the result count plus one. Header, field, the hidden-index list and
 * the results are static, so each new adapter replaces them for every instance and for all
 * ItemViewHolders.
 */
public class AlphaSearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Filled on each scroll event from the layout manager; only the load-more check reads them.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * True from the moment a page request fires until setLoaded is called; while true no further
     * request fires and the footer spinner is shown on bind.
     */
    private boolean loading = false;
    private AlphabeticalSearchResultActivity context;
    private ProgressViewHolder progressViewHolder;
    /**
     * View types returned by getItemViewType: 1 for a result card, 0 for the progress footer or a
     * null entry.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROGRESS = 0;
    private OnLoadMoreListener onLoadMoreListener;
    private static List<String> header, field;
    private static List<SearchResultItemModel> searchResultItemModels;
    /**
     * Maps an adapter position (boxed Integer) to the LinearLayout built for that card's expanded
     * panel, so the panel survives view recycling.
     */
    private Hashtable expandedViews;
    /**
     * Indices in field whose name is in the default hidden list; the card leaves these columns out
     * and shows them only in the expanded panel.
     */
    private static List<Integer> hiddenFieldIndex;
    private SearchResultModel searchResultModel;
    private List<String> defaultHiddenField;
    /**
     * How many rows from the end the last visible row may be before the next page is requested;
     * set to 2 at the end of the constructor, before any scroll callback can read it.
     */
    private int visibleThreshold;
    private ValleBexApplication valleBexApplication;
    private ValleBexDownloadManager downloadManager;

    public AlphaSearchListAdapter(final AlphabeticalSearchResultActivity activity, SearchResultModel searchResultModel,
                                  List<SearchResultItemModel> searchResultItems, RecyclerView resultListRecyclerView) {
        // The cast requires the RecyclerView to already have a LinearLayoutManager; the scroll
        // listener reads its item counts.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) resultListRecyclerView.getLayoutManager();

        this.searchResultModel = searchResultModel;
        context = activity;
        header = searchResultModel.getHeader();
        field = searchResultModel.getMetaData().getFields();
        defaultHiddenField = searchResultModel.getMetaData().getDefaultHiddenFields();
        // Must run after field and defaultHiddenField are assigned, since it reads both.
        hiddenFieldIndex = getHiddenListPositionArray();
        expandedViews = new Hashtable();
        searchResultItemModels = searchResultItems;
        valleBexApplication = context.getValleBexApplication();


        resultListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView,
                                   int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                LogUtil.i(getClass().getName() + "Condition_1..", "" + loading);
                LogUtil.i(getClass().getName() + "Condition_2..", "" + (totalItemCount <= (lastVisibleItem + visibleThreshold)));
                LogUtil.i(getClass().getName() + "Condition_3..", "" + (context.totalPageCount != ValleBexApplication.currentPage));
                // Example: 20 results plus the footer give totalItemCount 21, so with the
                // threshold of 2 the request fires once lastVisibleItem reaches 19. The page check
                // stops requests once currentPage equals the activity's totalPageCount.
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold) && (context.totalPageCount != ValleBexApplication.currentPage)) {
                    // The shared page counter is incremented before the callback, so the listener
                    // gets the number of the page to fetch, 2 after the first page.
                    ValleBexApplication.currentPage++;
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore(ValleBexApplication.currentPage);
                    }
                    LogUtil.i(getClass().getName() + "total page count...........", "" + activity.totalPageCount);
                    LogUtil.i(getClass().getName() + "...........", "going to set loading.......");
                    // Set only after onLoadMore returns, so setLoaded takes effect only when it is
                    // called after the callback has returned.
                    loading = true;
                }
            }
        });
        visibleThreshold = 2;
    }


    @Override
    public int getItemViewType(int position) {
        try {
            // A null entry is drawn as a footer. The position just past the list, the extra row in
            // getItemCount, throws IndexOutOfBoundsException, which is caught to give the footer
            // type; with 20 results, position 20 is the footer.
            return searchResultItemModels.get(position) != null ? VIEW_ITEM : VIEW_PROGRESS;
        } catch (IndexOutOfBoundsException e) {
            return VIEW_PROGRESS;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(context).inflate(R.layout.view_search_result_list, parent, false);

            vh = new ItemViewHolder(v);
        } else  {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_progress_on_endless_list, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Holders are recycled, so rows from an earlier binding are cleared before this
            // result's rows are added.
            itemViewHolder.mainLayout.removeAllViews();
            // The expand arrow is shown only when there is at least one hidden column to reveal.
            if (hiddenFieldIndex.size() == 0) {
                itemViewHolder.arrow.setVisibility(View.GONE);

            } else {
                itemViewHolder.arrow.setVisibility(View.VISIBLE);
            }
            // header and field are used as parallel lists: one index gives a column's display
            // title and the key into the row's map, so field must be at least as long as header.
            for (int index = 0; index < header.size(); index++) {
                boolean isIndexMatched = false;
                final int fieldIndex = index;

                // Linear scan of hiddenFieldIndex; a column whose index appears there is left for
                // the expanded panel.
                for (int i = 0; i < hiddenFieldIndex.size(); i++) {
                    if (index == hiddenFieldIndex.get(i)) {
                        isIndexMatched = true;
                        break;
                    }

                }

                if (!isIndexMatched) {
                    // The header title, compared ignoring case, picks the row style: website and
                    // Download get an icon that opens a browser, email gets an icon that opens a
                    // mail app, and any other title gets a plain heading and value.
                    if (header.get(index).equalsIgnoreCase("website")) {
                        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View photoView = li.inflate(R.layout.view_search_result_in_photo, null);

                        ImageView imageView = photoView.findViewById(R.id.website_img);
                        TextView heading = photoView.findViewById(R.id.heading);
                        heading.setText(header.get(index) + " : ");
                        imageView.setImageResource(R.mipmap.ic_website);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The value is read at click time from the static list, using the
                                // position captured when the card was bound.
                                String URL = searchResultItemModels.get(position).getMap().get(field.get(fieldIndex));
                                String scheme = "http://";
                                if (URL.contains("http://")) {
                                    URL = URL.replace("http://", "");
                                } else if (URL.contains("https://")) {
                                    URL = URL.replace("https://", "");
                                    scheme = "https://";
                                }
                                if (URL.equalsIgnoreCase("na") || URL.equalsIgnoreCase("n/a") || URL.equalsIgnoreCase("n.a.") || URL.equalsIgnoreCase("")) {
                                    final Toast toast = Toast.makeText(context, R.string.no_website, Toast.LENGTH_LONG);
                                    toast.show();
                                } else {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + URL));
                                    context.startActivity(browserIntent);
                                }
                            }
                        });

                        itemViewHolder.mainLayout.addView(photoView);
                    } else if (header.get(index).equalsIgnoreCase("email")) {
                        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View photoView = li.inflate(R.layout.view_search_result_in_photo, null);
                        ImageView imageView = photoView.findViewById(R.id.website_img);
                        imageView.setImageResource(R.mipmap.ic_email_result);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String emailId = searchResultItemModels.get(position).getMap().get(field.get(fieldIndex));
                                if (emailId.equalsIgnoreCase("na") || emailId.equalsIgnoreCase("n/a") || emailId.equalsIgnoreCase("n.a.") || emailId.equalsIgnoreCase("")) {
                                    final Toast toast = Toast.makeText(context, R.string.no_mail, Toast.LENGTH_LONG);
                                    toast.show();
                                } else {
                                    // The mailto URI carries the address, with empty subject and
                                    // body extras.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + emailId));
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                                    intent.putExtra(Intent.EXTRA_TEXT, "");
                                    context.startActivity(intent);
                                }
                            }
                        });
                        TextView heading = photoView.findViewById(R.id.heading);
                        heading.setText(header.get(index) + " : ");
                        itemViewHolder.mainLayout.addView(photoView);

                    } else if (header.get(index).equalsIgnoreCase("Download")) {

                        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View photoView = li.inflate(R.layout.view_search_result_in_photo, null);
                        ImageView imageView = photoView.findViewById(R.id.website_img);
                        imageView.setImageResource(R.mipmap.ic_website);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same scheme handling and placeholder check as the website row.
                                String URL = searchResultItemModels.get(position).getMap().get(field.get(fieldIndex));
                                String scheme = "http://";
                                if (URL.contains("http://")) {
                                    URL = URL.replace("http://", "");
                                } else if (URL.contains("https://")) {
                                    URL = URL.replace("https://", "");
                                    scheme = "https://";
                                }

                                if (URL.equalsIgnoreCase("na") || URL.equalsIgnoreCase("n/a") || URL.equalsIgnoreCase("n.a.") || URL.equalsIgnoreCase("")) {
                                    final Toast toast = Toast.makeText(context, R.string.no_website, Toast.LENGTH_LONG);
                                    toast.show();
                                } else {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + URL));
                                    context.startActivity(browserIntent);
                                }
                            }
                        });

                        TextView heading = photoView.findViewById(R.id.heading);
                        heading.setText(header.get(index) + " : ");
                        itemViewHolder.mainLayout.addView(photoView);
                    } else {
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.view_search_result_item, null);
                        TextView heading = view.findViewById(R.id.heading);
                        TextView content = view.findViewById(R.id.content);
                        heading.setText(header.get(index) + " : ");
                        // The value comes from the result's map, keyed by the field name at the
                        // same index; a key missing from the map gives null text.
                        content.setText(searchResultItemModels.get(position).getMap().get(field.get(index)));
                        itemViewHolder.mainLayout.addView(view);
                    }
                }
            }


            // Expansion state lives on the model, not the holder, so it follows the result when
            // holders are recycled.
            SearchResultItemModel model = searchResultItemModels.get(position);
            if (model.isExpanded()) {
                itemViewHolder.subLayout.setVisibility(View.VISIBLE);
                itemViewHolder.subLayout.removeAllViews();
                itemViewHolder.arrow.setImageResource(R.mipmap.ic_arrow_up);
                // The panel was cached under the position stored on the model when it was
                // expanded.
                View expandedView = getView(model.getPosition());
                if (expandedView.getParent() != null) { //check if the expandedView is already assigned
                    ((ViewGroup) expandedView.getParent()).removeView(expandedView); // remove view from holder.subLayout
                }
                itemViewHolder.subLayout.addView(expandedView);
            } else {
                // A collapsed card only hides the container; its old child views stay until the
                // next expand clears them.
                itemViewHolder.subLayout.setVisibility(View.GONE);
                itemViewHolder.arrow.setImageResource(R.mipmap.ic_down_arrow);
            }
        } else {
            progressViewHolder = (ProgressViewHolder) holder;


            // The spinner container is visible only while a page request is pending.
            if (loading) {
                ((ProgressViewHolder) holder).progressBarContainer.setVisibility(View.VISIBLE);
            } else {
                ((ProgressViewHolder) holder).progressBarContainer.setVisibility(View.GONE);
            }

            ((ProgressViewHolder) holder)
                    .progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return searchResultItemModels.size() + 1;
    }

    /**
     * Called by the owner once the requested page is handled; clearing loading lets the scroll
     * listener request the next page.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * With no listener set, scrolling still advances the page counter and still sets loading to
     * true.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Keyed by adapter position, so put replaces any earlier panel for that position.
     */
    private void setView(View v, int position) {
        expandedViews.put(position, v);
    }

    /**
     * Returns null if no panel is cached for the position.
     */
    private View getView(int position) {
        return (View) expandedViews.get(position);
    }


    private void removeCollapsedView(int position) {

        expandedViews.remove(position);
    }


    /**
     * For each field in order, adds its index once per case-insensitive match in
     * defaultHiddenField, so the list is ascending but a name listed twice gives its index twice.
     * Example: fields [name, email, phone] and hidden [PHONE] give [2]; an empty hidden list gives
     * an empty list.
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

    public interface OnLoadMoreListener {
        /**
         * page is the already incremented ValleBexApplication.currentPage.
         */
        void onLoadMore(int page);
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public RelativeLayout progressBarContainer;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progress);
            progressBarContainer = v.findViewById(R.id.progress_bar_container);
        }
    }

    /**
     * Inner (non-static) class so its click handler can reach the adapter's cache and lists.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout mainLayout, subLayout;
        public ImageView arrow;

        public ItemViewHolder(View itemView) {
            super(itemView);

            mainLayout = itemView.findViewById(R.id.search_result_main_view);
            subLayout = itemView.findViewById(R.id.sub_container);
            arrow = itemView.findViewById(R.id.arrow);
            // The whole card is the tap target for expand and collapse.
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            onItemClick(v);
        }

        private void onItemClick(final View v) {

            // A new panel is built on every expand; this is the view later cached and reattached
            // on rebind.
            final LinearLayout linearLayout = new LinearLayout(context.getApplicationContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // v is the tapped card itself, so this finds the same container as the holder's
            // subLayout field.
            LinearLayout subLayout = v.findViewById(R.id.sub_container);
            // Position at tap time; it keys the cache and is stored on the model for
            // onBindViewHolder.
            final int position = getAdapterPosition();
            final SearchResultItemModel model = searchResultItemModels.get(position);


            // With no hidden columns the tap does nothing.
            if (hiddenFieldIndex.size() != 0) {
                if (model.isExpanded()) {
                    subLayout.setVisibility(View.GONE);
                    model.setIsExpanded(false);
                    // Dropping the cached panel on collapse means the next expand rebuilds it.
                    removeCollapsedView(position);
                    arrow.setImageResource(R.mipmap.ic_down_arrow);

                } else {
                    model.setIsExpanded(true);
                    model.setPosition(position);
                    subLayout.setVisibility(View.VISIBLE);
                    subLayout.removeAllViews();
                    final HashMap<String, String> map = model.getMap();
                    // Rows are added in hiddenFieldIndex order, which follows the order of field.
                    for (int i = 0; i < hiddenFieldIndex.size(); i++) {
                        final int hiddenIndex = i;
                        if (header.get(hiddenFieldIndex.get(i)).equalsIgnoreCase("website")) {
                            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                            View photoView = li.inflate(R.layout.view_search_result_in_photo, null);
                            ImageView imageView = photoView.findViewById(R.id.website_img);

                            TextView heading = photoView.findViewById(R.id.heading);
                            // Icon rows in the panel get the bare title, and text rows get a
                            // trailing " :".
                            heading.setText(header.get(hiddenFieldIndex.get(i)));
                            imageView.setImageResource(R.mipmap.ic_website);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // header.indexOf returns the first header with the same text,
                                    // so this index equals hiddenFieldIndex.get(hiddenIndex)
                                    // unless that title occurs more than once.
                                    String URL = searchResultItemModels.get(position).getMap().get(field.get(header.indexOf(header.get(hiddenFieldIndex.get(hiddenIndex)))));
                                    String scheme = "http://";
                                    if (URL.contains("http://")) {
                                        URL = URL.replace("http://", "");
                                    } else if (URL.contains("https://")) {
                                        URL = URL.replace("https://", "");
                                        scheme = "https://";
                                    }
                                    LogUtil.i(getClass().getName(), URL);
                                    // The same no-value spellings as in the visible rows, and an
                                    // empty value, show the toast.
                                    if (URL.equalsIgnoreCase("na") || URL.equalsIgnoreCase("n/a") || URL.equalsIgnoreCase("n.a.") || URL.equalsIgnoreCase("")) {
                                        final Toast toast = Toast.makeText(context, R.string.no_website, Toast.LENGTH_LONG);
                                        toast.show();
                                    } else {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + URL));
                                        context.startActivity(browserIntent);
                                    }
                                }
                            });
                            linearLayout.addView(photoView);

                        } else if (header.get(hiddenFieldIndex.get(i)).equalsIgnoreCase("email")) {
                            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View photoView = li.inflate(R.layout.view_search_result_in_photo, null);
                            ((ImageView) photoView.findViewById(R.id.website_img)).setImageResource(R.mipmap.ic_email_result);
                            photoView.findViewById(R.id.website_img).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String emailId = searchResultItemModels.get(position).getMap().get(field.get(header.indexOf(header.get(hiddenFieldIndex.get(hiddenIndex)))));
                                    // Only na, n/a and n.a. (any case) show the toast here; any
                                    // other value, including an empty one, goes on to the mailto
                                    // intent.
                                    if (emailId.equalsIgnoreCase("na") || emailId.equalsIgnoreCase("n/a") || emailId.equalsIgnoreCase("n.a.")) {
                                        final Toast toast = Toast.makeText(context, R.string.no_mail, Toast.LENGTH_LONG);
                                        toast.show();
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + emailId));
                                        intent.putExtra(Intent.EXTRA_SUBJECT, "");
                                        intent.putExtra(Intent.EXTRA_TEXT, "");
                                        context.startActivity(intent);
                                    }
                                }
                            });
                            TextView heading = photoView.findViewById(R.id.heading);
                            heading.setText(header.get(hiddenFieldIndex.get(i)));
                            linearLayout.addView(photoView);

                        } else {
                            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View view = inflater.inflate(R.layout.view_search_result_item, null);
                            TextView heading = view.findViewById(R.id.heading);
                            TextView content = view.findViewById(R.id.content);
                            heading.setText(header.get(hiddenFieldIndex.get(i)) + " :");
                            // Text rows read from the map taken at expand time, keyed by the field
                            // name at the hidden index.
                            content.setText(map.get(field.get(hiddenFieldIndex.get(i))));

                            linearLayout.addView(view);
                        }

                    }
                    arrow.setImageResource(R.mipmap.ic_arrow_up);

                    subLayout.addView(linearLayout);
                    // Cached so onBindViewHolder can reattach this panel when the card is bound
                    // again.
                    setView(linearLayout, position);
                }

            }

        }

    }
}
