/*
 * Renders a paged list of search results in which each row shows its visible fields inline and its
 * default-hidden fields in an expandable section, with one trailing progress row. The constructor
 * reads the headers, field keys and hidden-field names from the SearchResultModel and derives the
 * hidden column indexes from them. It also registers a scroll listener that advances the
 * application-wide page counter and asks the OnLoadMoreListener for the next page when the user
 * nears the end. The loading flag gates that request and the footer spinner until the caller
 * invokes setLoaded. Expanded rows cache their built section in expandedViews so that rebinding
 * reuses it.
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
import com.vallebex.mob.framework.activities.SearchResultActivity;
import com.vallebex.mob.framework.models.SearchResultItemModel;
import com.vallebex.mob.framework.models.search_result_model.SearchResultModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class SearchResultListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The static ones are shared, so building another adapter replaces them for every instance.
     */
    private static List<SearchResultItemModel> searchResultItemModels;
    /**
     * Maps an adapter position to the vertical layout built for that row's hidden fields. An entry
     * is added on expand and removed on collapse.
     */
    private Hashtable expandedViews;
    private SearchResultActivity context;
    /**
     * header and field are parallel lists: position i of header is the label for the map key at
     * position i of field. Every lookup below relies on that alignment.
     */
    private static List<String> header;
    private static List<String> field;
    private List<String> defaultHiddenField;
    /**
     * Indexes into field, and so into header, of the columns kept hidden until a row is expanded.
     * When it is empty, no row can expand.
     */
    private static List<Integer> hiddenFieldIndex;
    private SearchResultModel searchResultModel;
    private ValleBexApplication valleBexApplication;

    private int visibleThreshold;
    private int lastVisibleItem, totalItemCount;
    /**
     * True from the moment a page request is sent until setLoaded. While true it blocks further
     * requests and keeps the footer spinner visible.
     */
    private boolean loading = false;
    private final int VIEW_ITEM = 1;
    /**
     * VIEW_PROGRESS is 0, so the default viewType in getItemViewType already means the footer.
     */
    private final int VIEW_PROGRESS = 0;
    private OnLoadMoreListener onLoadMoreListener;
    private ProgressViewHolder progressViewHolder;


    public SearchResultListAdapter(final SearchResultActivity context, SearchResultModel searchResultModel, List<SearchResultItemModel> searchResultModels, RecyclerView recyclerView) {
        super();
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();
        this.searchResultModel = searchResultModel;
        this.context = context;
        this.header = searchResultModel.getHeader();
        this.field = searchResultModel.getMetaData().getFields();
        this.defaultHiddenField = searchResultModel.getMetaData().getDefaultHiddenFields();
        // Must run after field and defaultHiddenField are assigned, since
        // getHiddenListPositionArray reads both.
        this.hiddenFieldIndex = getHiddenListPositionArray();
        this.expandedViews = new Hashtable();
        this.searchResultItemModels = searchResultModels;
        this.valleBexApplication = context.getValleBexApplication();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogUtil.i(getClass().getName() + " Current page count  ", ValleBexApplication.currentPage + "");
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager
                        .findLastVisibleItemPosition();
                // Example: with 20 results the manager reports 21 items, footer included. Once row
                // 19 is the last visible one, 21 <= 19 + 2 holds. If the activity's total page
                // count also differs from the current page, the counter is incremented and the
                // listener receives the new page number. Setting loading afterwards stops repeated
                // requests on the scroll events that follow.
                if (!loading
                        && totalItemCount <= (lastVisibleItem + visibleThreshold)
                        && context.totalPageCount != ValleBexApplication.currentPage ) {

                    // End has been reached
                    valleBexApplication.currentPage++;
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore(valleBexApplication.currentPage);
                    }
                    loading = true;
                }
            }
        });
        // Assigned after the listener is registered; the listener reads it only when a scroll
        // happens.
        visibleThreshold = 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end of the list throws IndexOutOfBoundsException, which is caught
        // and leaves this default. That makes the extra position added by getItemCount the
        // progress footer. A null entry in the list also maps to the footer.
        int viewType = 0;
        try {
            Object object = searchResultItemModels.get(position);
            if (object != null) {
                viewType = VIEW_ITEM;
            } else {
                viewType = VIEW_PROGRESS;
            }
        } catch (IndexOutOfBoundsException ex) {
        }
        LogUtil.i(getClass().getName(), viewType + "");
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.view_search_result_list, parent, false);
            vh = new ItemViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_progress_on_endless_list, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // The holder may be recycled from another row, so its inline field views are cleared
            // before they are rebuilt.
            itemViewHolder.mainLayout.removeAllViews();
            if (hiddenFieldIndex.size() == 0) {
                itemViewHolder.arrow.setVisibility(View.GONE);

            } else {
                itemViewHolder.arrow.setVisibility(View.VISIBLE);
            }

            // Walks every header and skips those whose index is in hiddenFieldIndex. Website and
            // email columns become tappable icons; any other column becomes a heading with its
            // text value. Example: headers Name, Email, Phone with Phone hidden give a Name text
            // line and an email icon.
            for (int index = 0; index < header.size(); index++) {
                int fieldIndex;
                boolean isIndexMatched = false;
                fieldIndex = index;
                for (int i = 0; i < hiddenFieldIndex.size(); i++) {
                    if (index == hiddenFieldIndex.get(i)) {
                        isIndexMatched = true;
                        break;
                    }
                }
                if (isIndexMatched) {
                    continue;
                }
                if (header.get(index).equalsIgnoreCase("website")) {
                    LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View v = li.inflate(R.layout.view_search_result_in_photo, null);
                    ImageView imageView = v.findViewById(R.id.website_img);
                    TextView heading = v.findViewById(R.id.heading);
                    heading.setText(header.get(index) + " : ");
                    imageView.setImageResource(R.mipmap.ic_website);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The value is read from the shared list when the icon is tapped, not
                            // when the row is bound, using the position and column captured here.
                            String URL = searchResultItemModels.get(position).getMap().get(field.get(fieldIndex));
                            // A value containing a scheme has it removed and remembered, so an
                            // https address stays https and anything else opens with http. The
                            // placeholders na, n/a and n.a., in any letter case, show a toast
                            // instead of opening a browser.
                            String scheme = "http://";
                            if (URL.contains("http://")) {
                                URL = URL.replace("http://", "");
                            } else if (URL.contains("https://")) {
                                URL = URL.replace("https://", "");
                                scheme = "https://";
                            }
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
                    LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View v = li.inflate(R.layout.view_search_result_in_photo, null);
                    ImageView imageView = v.findViewById(R.id.website_img);
                    imageView.setImageResource(R.mipmap.ic_email_result);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the same placeholder check as the website case; any other value
                            // opens a mailto URI with an empty subject and body.
                            String emailId = searchResultItemModels.get(position).getMap().get(field.get(fieldIndex));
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
                    TextView heading = v.findViewById(R.id.heading);
                    heading.setText(header.get(index) + " : ");
                    itemViewHolder.mainLayout.addView(v);
                } else {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(R.layout.view_search_result_item, null);
                    TextView heading = view.findViewById(R.id.heading);
                    TextView content = view.findViewById(R.id.content);
                    heading.setText(header.get(index) + " : ");
                    // The column label is mapped to its key in the row's map through
                    // field.get(index), so header and field must line up.
                    content.setText(searchResultItemModels.get(position).getMap().get(field.get(index)));
                    itemViewHolder.mainLayout.addView((view));
                }
            }
            SearchResultItemModel model = searchResultItemModels.get(position);
            // A row that was expanded before being scrolled away is restored here from the cache,
            // keyed by the position recorded on the model at expand time.
            if (model.isExpanded()) {
                itemViewHolder.subLayout.setVisibility(View.VISIBLE);
                itemViewHolder.subLayout.removeAllViews();
                itemViewHolder.arrow.setImageResource(R.mipmap.ic_arrow_up);
                View view = getView(model.getPosition());
                // A View can have only one parent, and the cached layout may still be attached to
                // the holder that showed this row before. It is detached first; otherwise addView
                // would throw.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                itemViewHolder.subLayout.addView(view);
            } else {
                itemViewHolder.subLayout.setVisibility(View.GONE);
                itemViewHolder.arrow.setImageResource(R.mipmap.ic_down_arrow);

            }

        } else {
            // Keeps a reference to the most recently bound footer holder.
            progressViewHolder = (SearchResultListAdapter.ProgressViewHolder) holder;
            // The footer shows its spinner only while a page is loading; after setLoaded it
            // becomes GONE on its next bind.
            if (loading) {
                ((ProgressViewHolder) holder).progressBarContainer.setVisibility(View.VISIBLE);
            } else {
                ((ProgressViewHolder) holder).progressBarContainer.setVisibility(View.GONE);
            }

            RecyclerView.ViewHolder progressHolder = (SearchResultListAdapter.ProgressViewHolder) holder;
            ((ProgressViewHolder) progressHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the progress footer, which getItemViewType detects by its
        // out-of-range position.
        return searchResultItemModels.size() + 1;
    }

    /**
     * Clears the loading flag. This lets the scroll listener request another page and hides the
     * footer on its next bind.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * Sets the flag without requesting a page, so the scroll listener stays idle until setLoaded
     * is called.
     */
    public void setLoadingTrue() {
        loading = true;
    }

    /**
     * Handles expand and collapse on tap, with the data and activity of the adapter that created
     * it.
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

        private void onItemClick(final View v) {
            // Fresh container for the hidden fields; it becomes the cached view for this position.
            LinearLayout linearLayout = new LinearLayout(context.getApplicationContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // The listener is set on itemView, so v is this holder's row and this is the same sub
            // container as the holder's field.
            LinearLayout subLayout = v.findViewById(R.id.sub_container);
            final int position = getAdapterPosition();
            LogUtil.i(getClass().getName(), position + "");
            final SearchResultItemModel model = searchResultItemModels.get(position);
            // With no hidden columns a tap does nothing, and onBindViewHolder has already hidden
            // the arrow.
            if (hiddenFieldIndex.size() == 0) {

            } else {
                // Collapsing hides the section, clears the model's flag and drops the cached
                // layout, so a later bind will not restore it.
                if (model.isExpanded()) {
                    subLayout.setVisibility(View.GONE);
                    model.setIsExpanded(false);

                    removeCollapsedView(position);
                    arrow.setImageResource(R.mipmap.ic_down_arrow);
                } else {

                    model.setIsExpanded(true);
                    // The position is stored on the model because onBindViewHolder fetches the
                    // cached layout by it.
                    model.setPosition(position);
                    subLayout.setVisibility(View.VISIBLE);
                    subLayout.removeAllViews();
                    HashMap<String, String> map = model.getMap();

                    // Builds one view per hidden column in hiddenFieldIndex order, using the same
                    // website, email and text split as the inline fields.
                    for (int i = 0; i < hiddenFieldIndex.size(); i++) {
                        final int hiddenIndex = i;
                        if (header.get(hiddenFieldIndex.get(i)).equalsIgnoreCase("website")) {
                            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View view = li.inflate(R.layout.view_search_result_in_photo, null);
                            ImageView imageView = view.findViewById(R.id.website_img);
                            TextView heading = view.findViewById(R.id.heading);
                            heading.setText(header.get(hiddenFieldIndex.get(i)));
                            imageView.setImageResource(R.mipmap.ic_website);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Resolves the column through the first header with this
                                    // label, then reads that field's key from the row at the
                                    // position captured when the section was built.
                                    String URL = searchResultItemModels.get(position).getMap().get(field.get((header.indexOf(header.get(hiddenFieldIndex.get(hiddenIndex))))));
                                    String scheme = "http://";
                                    if (URL.contains("http://")) {
                                        URL = URL.replace("http://", "");
                                    } else if (URL.contains("https://")) {
                                        URL = URL.replace("https://", "");
                                        scheme = "https://";
                                    }
                                    LogUtil.i(getClass().getName(), URL);
                                    if (!URL.equalsIgnoreCase("na") && !URL.equalsIgnoreCase("n/a") && !URL.equalsIgnoreCase("n.a.")) {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + URL));
                                        context.startActivity(browserIntent);
                                    } else {
                                        Toast.makeText(context, R.string.no_website, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            linearLayout.addView(view);
                        } else if (header.get(hiddenFieldIndex.get(i)).equalsIgnoreCase("email")) {
                            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View view = li.inflate(R.layout.view_search_result_in_photo, null);
                            ImageView imageView = view.findViewById(R.id.website_img);
                            imageView.setImageResource(R.mipmap.ic_email_result);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    String emailId = searchResultItemModels.get(position).getMap().get(field.get((header.indexOf(header.get(hiddenFieldIndex.get(hiddenIndex))))));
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
                            TextView heading = view.findViewById(R.id.heading);
                            heading.setText(header.get(hiddenFieldIndex.get(i)));
                            linearLayout.addView(view);

                        } else {
                            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View view = inflater.inflate(R.layout.view_search_result_item, null);
                            TextView heading = view.findViewById(R.id.heading);
                            TextView content = view.findViewById(R.id.content);
                            heading.setText(header.get(hiddenFieldIndex.get(i)) + " :");
                            content.setText(map.get(field.get(hiddenFieldIndex.get(i))));
                            linearLayout.addView((view));
                        }
                    }
                    arrow.setImageResource(R.mipmap.ic_arrow_up);
                    subLayout.addView(linearLayout);
                    // Caches the section under the tapped position, so rebinding this row while it
                    // is expanded reattaches the layout instead of rebuilding it.
                    setView(linearLayout, position);
                }
            }

        }
    }

    private void setView(View v, int position) {
        // Positions are boxed to Integer keys. Hashtable rejects null keys and values, so v must
        // not be null.
        expandedViews.put(position, v);
    }

    private View getView(int position) {
        return (View) expandedViews.get(position);
    }

    private void removeCollapsedView(int position) {
        expandedViews.remove(position);
    }

    /**
     * Collects, in field order, the index of every field whose name matches a default-hidden name,
     * ignoring case. A name listed twice in defaultHiddenField adds its index twice. Example:
     * fields name, phone, email with hidden name EMAIL give [2].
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

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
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
     * Receives the page number the scroll listener has just advanced to.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int page);

    }
}
