/*
 * Displays paged search results in a RecyclerView, one card per result plus a trailing footer row
 * that shows a spinner while another page loads. setData supplies the column labels, the field
 * keys and the fields hidden by default, and it must run before any row is bound. Each card lists
 * its non-hidden fields as label and value, and shows website and email fields as tappable icons.
 * Tapping a card, when hidden fields exist, builds a panel of the hidden fields, caches it under
 * the row position and flips the item's expanded flag, which later binds reuse. A scroll listener
 * registered in the constructor advances the application-wide page counter and calls the
 * OnLoadMoreListener near the end of the list, and setLoaded re-arms it.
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

public class OBSearchListAdapterForExclusivity extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Typed as the activity, not a plain Context, so the scroll listener can read its
     * totalPageCount and the constructor can reach its application object.
     */
    private OrangeBookSecondPageDataActivity context;
    private SearchResultModel searchResultModel;
    /**
     * Held by reference, so items the caller appends show up here. A null entry is drawn as a
     * progress row rather than a card.
     */
    private List<SearchResultItemModel> searchResultItemModels;
    /**
     * Keys into each item's map, parallel to header: header.get(i) labels the value stored under
     * field.get(i). Static, so every instance of this adapter shares it and the latest setData
     * call wins.
     */
    private static List<String> field;
    private static List<String> header;
    private List<String> defaultHiddenField;
    /**
     * Positions in field whose key is one of the default hidden fields. Cards skip these positions
     * and show them only in the expanded panel.
     */
    private static List<Integer> hiddenFieldIndex;
    /**
     * Expanded panels built by onItemClick, keyed by the row position stored on the model, so a
     * rebind can reattach a panel instead of rebuilding it.
     */
    private Hashtable expandedViews;
    private ValleBexApplication valleBexApplication;
    private ValleBexDownloadManager downloadManager ;

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the moment a page request fires until setLoaded is called. It blocks repeat
     * requests and decides whether the footer shows its spinner.
     */
    private boolean loading = false;
    private ProgressViewHolder progressViewHolder;
    /**
     * How many rows before the end the next page is requested.
     */
    private int visibleThreshold;
    private int lastVisibleItem, totalItemCount;

    private final int VIEW_ITEM = 1;
    private final int VIEW_PROGRESS = 0;

    /**
     * Receives the page number after ValleBexApplication.currentPage has already been advanced.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int currentPage);
    }

    /**
     * The RecyclerView must already have a LinearLayoutManager, otherwise the cast below throws
     * ClassCastException. header, field and the hidden indexes are not set here, so setData has to
     * follow before the first bind.
     */
    public OBSearchListAdapterForExclusivity(final OrangeBookSecondPageDataActivity context, SearchResultModel searchResultModel,
                                             List<SearchResultItemModel> searchResultItems, RecyclerView resultListRecyclerView) {
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) resultListRecyclerView.getLayoutManager();
        this.searchResultModel = searchResultModel;
        this.context = context;
        this.searchResultItemModels = searchResultItems;
        this.valleBexApplication = context.getValleBexApplication();

        resultListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: with 20 results plus the footer, totalItemCount is 21. If the last
                // visible position is 19, then 21 <= 19 + 2 holds and a load fires, provided the
                // current page is not the last one.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                LogUtil.i(getClass().getName() + "Condition_1..", loading + "");
                LogUtil.i(getClass().getName() + "Condition_2..", (totalItemCount <= (lastVisibleItem + visibleThreshold)) + "");
                LogUtil.i(getClass().getName() + "Condition_3..", (context.totalPageCount != ValleBexApplication.currentPage) + "");
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold) && context.totalPageCount != ValleBexApplication.currentPage) {
                    // The counter is a static shared across the app. It is incremented before the
                    // callback so the listener receives the page it should fetch.
                    ValleBexApplication.currentPage = ValleBexApplication.currentPage + 1;
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore(ValleBexApplication.currentPage);
                    }
                    LogUtil.i(getClass().getName() + "...........", "going to set loading.......");
                    // Set whether or not a listener exists. Only setLoaded clears it, so further
                    // scrolling cannot trigger another request until then.
                    loading = true;
                }
            }
        });
        // Assigned after the listener is registered, which is fine because onScrolled can only run
        // after construction returns.
        visibleThreshold = 2;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        try {
            if (searchResultItemModels.get(position) != null) {
                viewType = VIEW_ITEM;

            } else {
                viewType = VIEW_PROGRESS;
            }
        } catch (IndexOutOfBoundsException e) {
            viewType = VIEW_PROGRESS;
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            // Cards inflate from the activity context. The footer uses the parent's context, and
            // both come from the same activity.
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
            // Holders are recycled, so the views added for a previous row must be cleared before
            // the new row's fields are appended.
            itemViewHolder.mainLayout.removeAllViews();
            // The listener uses the position captured at this bind. Expanding and collapsing work
            // through onItemClick.
            itemViewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v, position, itemViewHolder.arrow, itemViewHolder);
                }
            });

            // With no hidden fields there is nothing to expand, and onItemClick ignores taps in
            // that case too.
            if (hiddenFieldIndex.size() == 0) {
                itemViewHolder.arrow.setVisibility(View.GONE);
            } else {
                itemViewHolder.arrow.setVisibility(View.VISIBLE);
            }
            /*
               Iterating the visible fields and adding each data record to a different view.
               The view is decided by the header of the field.
             */
            for (int index = 0; index < header.size(); index++) {
                // A final copy of the loop index, so the click listeners below can read it when
                // they run later.
                final int fieldIndex = index;
                boolean isIndexMatched = false;
                // Linear scan of the hidden positions. A match skips this field on the card
                // because it belongs to the expanded panel.
                for (int i = 0; i < hiddenFieldIndex.size(); i++) {
                    if (index == hiddenFieldIndex.get(i)) {
                        isIndexMatched = true;
                        break;
                    }
                }
                if (!isIndexMatched) {
                    // Label comparison ignores case, so "Website" and "WEBSITE" both take the icon
                    // layout.
                    if (header.get(index).equalsIgnoreCase("website")) {
                        LayoutInflater li = (LayoutInflater) context.getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                        View v1 = li.inflate(R.layout.view_search_result_in_photo, null);
                        ImageView imageView = v1.findViewById(R.id.website_img);
                        TextView heading = v1.findViewById(R.id.heading);
                        heading.setText(header.get(index) + " : ");
                        imageView.setImageResource(R.mipmap.ic_website);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The value is read at click time, from the current list and the
                                // shared field keys.
                                String URL = searchResultItemModels.get(position).getMap().get(field.get(fieldIndex));
                                String scheme = "http://";
                                if (URL.contains("http://")) {
                                    URL = URL.replace("http://", "");
                                } else if (URL.contains("https://")) {
                                    URL = URL.replace("https://", "");
                                    scheme = "https://";
                                }
                                if (URL.equalsIgnoreCase("na") || URL.equalsIgnoreCase("n/a") || URL.equalsIgnoreCase("n.a.")) {
                                    Toast.makeText(context, R.string.no_website, Toast.LENGTH_LONG).show();
                                } else {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + URL));
                                    context.startActivity(browserIntent);
                                }
                            }
                        });
                        itemViewHolder.mainLayout.addView(v1);
                    } else if (header.get(index).equalsIgnoreCase("email")) {
                        LayoutInflater li = (LayoutInflater) context.getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                        View v1 = li.inflate(R.layout.view_search_result_in_photo, null);
                        ImageView imageView = v1.findViewById(R.id.website_img);
                        imageView.setImageResource(R.mipmap.ic_email_result);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String emailId = searchResultItemModels.get(position).getMap().get(field.get(fieldIndex));
                                if (emailId.equalsIgnoreCase("na") || emailId.equalsIgnoreCase("n/a") || emailId.equalsIgnoreCase("n.a.")) {
                                    Toast.makeText(context, R.string.no_mail, Toast.LENGTH_LONG).show();
                                } else {
                                    // Opens a mail app addressed via a mailto URI, with an empty
                                    // subject and body.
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
                    } else {
                        LayoutInflater inflater = (LayoutInflater) context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Any other field is shown as plain text. A key missing from the item's
                        // map gives a null value, which the TextView shows as empty.
                        View view = inflater.inflate(R.layout.view_search_result_item, null);
                        TextView heading = view.findViewById(R.id.heading);
                        TextView content = view.findViewById(R.id.content);
                        heading.setText(header.get(index) + " : ");
                        LogUtil.i(getClass().getName(), "----->" + header.get(index) + " : " + searchResultItemModels.get(position).getMap().get(field.get(index)));
                        content.setText(searchResultItemModels.get(position).getMap().get(field.get(index)));
                        itemViewHolder.mainLayout.addView(view);
                    }
                }
            }

            // The expanded flag lives on the model, not the holder, so it survives recycling and
            // scrolling.
            SearchResultItemModel model = searchResultItemModels.get(position);
            if (model.isExpanded()) {
                itemViewHolder.subLayout.setVisibility(View.VISIBLE);
                itemViewHolder.subLayout.removeAllViews();
                itemViewHolder.arrow.setImageResource(R.mipmap.ic_arrow_up);

                // Uses the position recorded on the model when it was expanded, which is the key
                // setView stored the panel under.
                View expandedView = getView(model.getPosition());
                // A View can have only one parent, and the cached panel may still sit in another
                // holder's subLayout. addView would throw IllegalStateException if it were not
                // detached first.
                if (expandedView.getParent() != null)
                    ((ViewGroup) expandedView.getParent()).removeView(expandedView);

                itemViewHolder.subLayout.addView(expandedView);
            } else {
                itemViewHolder.subLayout.setVisibility(View.GONE);
                itemViewHolder.arrow.setImageResource(R.mipmap.ic_down_arrow);
            }

        } else {
            // The footer is visible only while a page request is in flight. Otherwise it is bound
            // but hidden.
            progressViewHolder = (ProgressViewHolder) holder;
            if (loading) {
                ((ProgressViewHolder) holder).progressBarContainer.setVisibility(View.VISIBLE);
            } else {
                ((ProgressViewHolder) holder).progressBarContainer.setVisibility(View.GONE);
            }
            RecyclerView.ViewHolder progressHolder = (ProgressViewHolder) holder;
            (((ProgressViewHolder) progressHolder).progressBar).setIndeterminate(true);
        }
    }

    /**
     * Replaces the labels, the keys and the hidden positions, and starts an empty panel cache. The
     * static lists change for every instance of this adapter. Call it before the first bind,
     * because binding reads hiddenFieldIndex and header.
     */
    public void setData(SearchResultModel searchResultModel) {
        this.searchResultModel = searchResultModel;
        this.header = searchResultModel.getHeader();
        this.field = searchResultModel.getMetaData().getFields();
        this.defaultHiddenField = searchResultModel.getMetaData().getDefaultHiddenFields();
        // Must come after field and defaultHiddenField are assigned, because the helper reads
        // both.
        hiddenFieldIndex = getHiddenListPositionArray();
        expandedViews = new Hashtable();
    }

    @Override
    public int getItemCount() {
        // Always one more than the number of results, for the footer row, so an empty result list
        // still shows the footer.
        return searchResultItemModels.size() + 1;
    }


    /**
     * The owner must call this once the requested page has been handled. Until then no further
     * page is requested and the footer keeps its spinner.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Holds the card's field container, the expandable sub-container and the arrow that signals
     * expandability.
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


    /**
     * Holds the footer's container, whose visibility follows the loading flag, and its spinner.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout progressBarContainer;
        public ProgressBar progressBar;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress);
            progressBarContainer = itemView.findViewById(R.id.progress_bar_container);
        }
    }

    /**
     * The panel cache is keyed by autoboxed Integer positions. Storing a position again replaces
     * the earlier panel.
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
     * Example: field [name, city, email] and default hidden [EMAIL] give [2]. Matching ignores
     * case, results come out in ascending field order, and a key listed twice among the hidden
     * fields adds its position twice.
     */
    private List<Integer> getHiddenListPositionArray() {
        List<Integer> indexArray = new ArrayList<Integer>();
        for (int i = 0; i < field.size(); i++) {
            for (int j = 0; j < defaultHiddenField.size(); j++) {
                if (field.get(i).equalsIgnoreCase(defaultHiddenField.get(j))) {
                    indexArray.add(i);
                }
            }

        }
        return indexArray;
    }

    /**
     * Toggles the expanded state of the tapped row. Expanding builds a new vertical panel of the
     * hidden fields, shows it and caches it, while collapsing hides the sub-container and drops
     * the cached panel.
     */
    private void onItemClick(View v, final int position, final ImageView arrow, ItemViewHolder itemViewHolder) {

        // A new panel is built on every expand, so the values shown are those in the item's map at
        // tap time.
        LinearLayout linearLayout = new LinearLayout(context.getApplicationContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        SearchResultItemModel model = searchResultItemModels.get(position);
        // Taps do nothing when setData found no hidden fields.
        if (hiddenFieldIndex.size() != 0) {
            if (model.isExpanded()) {
                itemViewHolder.subLayout.setVisibility(View.GONE);
                model.setIsExpanded(false);
                // Removing the cached panel keeps a later rebind from reattaching it. The next
                // expand builds a fresh one.
                removeCollapsedView(position);
                arrow.setImageResource(R.mipmap.ic_down_arrow);
            } else {
                model.setIsExpanded(true);
                // Records the position as the cache key that onBindViewHolder later uses to find
                // this panel.
                model.setPosition(position);
                itemViewHolder.subLayout.setVisibility(View.VISIBLE);
                itemViewHolder.subLayout.removeAllViews();
                HashMap<String, String> map = model.getMap();


                /** Display all the default hidden fields in the format of header:data
                 */
                for (int i = 0; i < hiddenFieldIndex.size(); i++) {
                    // A final copy of the loop counter for the click listeners. It indexes
                    // hiddenFieldIndex, not field.
                    final int hiddenIndex = i;
                    if (header.get(hiddenFieldIndex.get(i)).equalsIgnoreCase("website")) {
                        LayoutInflater li = (LayoutInflater) context.getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                        View v1 = li.inflate(R.layout.view_search_result_in_photo, null);
                        ImageView imageView = v1.findViewById(R.id.website_img);
                        TextView heading = v1.findViewById(R.id.heading);
                        // Hidden-field labels for website and email are shown without the " : "
                        // suffix used on the card.
                        heading.setText(header.get(hiddenFieldIndex.get(i)));
                        imageView.setImageResource(R.mipmap.ic_website);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Resolves the field through the first header carrying this label.
                                // With unique labels that equals
                                // hiddenFieldIndex.get(hiddenIndex), but with duplicate labels it
                                // reads the first one's field.
                                String URL = searchResultItemModels.get(position).getMap().get(field.get(header.indexOf(header.get(hiddenFieldIndex.get(hiddenIndex)))));
                                String scheme = "http://";
                                if (URL.contains("http://")) {
                                    URL = URL.replace("http://", "");
                                } else if (URL.contains("https://")) {
                                    URL = URL.replace("https://", "");
                                    scheme = "https://";
                                }
                                LogUtil.i(getClass().getName(), URL);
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
                        LayoutInflater li = (LayoutInflater) context.getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                        View v1 = li.inflate(R.layout.view_search_result_in_photo, null);
                        ImageView imageView = v1.findViewById(R.id.website_img);
                        imageView.setImageResource(R.mipmap.ic_email_result);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
                        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.view_search_result_item, null);
                        TextView heading = view.findViewById(R.id.heading);
                        TextView content = view.findViewById(R.id.content);
                        heading.setText(header.get(hiddenFieldIndex.get(i)) + " :");
                        // Reads through the map captured when this expand started, indexed
                        // directly by the hidden position.
                        content.setText(map.get(field.get(hiddenFieldIndex.get(i))));
                        linearLayout.addView(view);
                    }
                }

                arrow.setImageResource(R.mipmap.ic_arrow_up);
                // The panel goes into the visible sub-container now and is cached, so a rebind
                // after scrolling can reattach the same view.
                itemViewHolder.subLayout.addView(linearLayout);
                setView(linearLayout, position);
            }
        }
    }
}
