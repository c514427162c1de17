/*
 * Shows search results as an endless RecyclerView list. Each result row shows its visible fields
 * as heading and value pairs, with website and email fields drawn as tappable icons, and one extra
 * row at the end shows a spinner while the next page loads. The constructor adds a scroll listener
 * that raises the page counter on the application object and calls OnLoadMoreListener; the caller
 * then adds items and calls setLoaded so the next page can be requested. setData must run before
 * any row is bound, because it fills the header, field and hidden index lists that
 * onBindViewHolder reads. Tapping a row builds a JSON filter from its values and opens
 * SearchResultActivity.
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
import com.vallebex.mob.framework.activities.ProductByDFromMidActivity;
import com.vallebex.mob.framework.activities.SearchResultActivity;
import com.vallebex.mob.framework.models.SearchResultItemModel;
import com.vallebex.mob.framework.models.search_result_model.SearchResultModel;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductByDosageFormAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The static fields are shared, so each new adapter instance overwrites them for every
     * instance. context is each adapter's own, and the inner ItemViewHolder reads it from there.
     */
    private static List<SearchResultItemModel> searchResultItemModels;
    /**
     * header and field are parallel lists: header.get(i) is the label shown for the value stored
     * under key field.get(i) in an item's map.
     */
    private static List<String> header, field;
    /**
     * Indexes into field whose names appear in defaultHiddenField; those columns are left out of
     * every row, and a non-empty list makes the expand arrow visible.
     */
    private static List<Integer> hiddenFieldIndex;
    /**
     * Expanded detail views keyed by item position; it is a raw Hashtable, so int keys are boxed
     * to Integer and values are cast back to View when read.
     */
    private static Hashtable expandedViews;
    private ProductByDFromMidActivity context;
    private static SearchResultModel searchResultModel;
    private List<String> defaultHiddenField;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the moment a page request fires until setLoaded is called; while it is true the
     * scroll listener requests nothing and the footer shows its spinner.
     */
    private  boolean loading = false;
    /**
     * visibleThreshold is how close, in rows, the last visible row must come to the end of the
     * list before the next page is requested.
     */
    private int lastVisibleItem, totalItemCount, visibleThreshold;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROGRESS = 0;
    private ValleBexApplication valleBexApplication;
    /**
     * Keeps the footer holder from the most recent bind.
     */
    private ProgressViewHolder progressViewHolder;




    /**
     * The RecyclerView must already have a LinearLayoutManager, because the cast and the scroll
     * listener both depend on it. The item list is stored by reference, so rows the caller appends
     * later are counted by getItemCount.
     */
    public ProductByDosageFormAdapter( ProductByDFromMidActivity context, SearchResultModel searchResultModel,
                                       List<SearchResultItemModel> searchResultItems, RecyclerView resultListRecyclerView) {

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) resultListRecyclerView.getLayoutManager();
        this.searchResultModel = searchResultModel;
        this.context  =  context;
        this.searchResultItemModels  =  searchResultItems;

        valleBexApplication = context.getValleBexApplication();
        resultListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                LogUtil.i(getClass().getName() + " Current page count  " , "" + valleBexApplication.currentPage);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // This fires when the list nears its end: with 20 items the count is 21 including
                // the footer, so a last visible position of 19 gives 21 <= 19 + 2 and a request
                // goes out. It stops once currentPage equals the activity's totalPageCount.
                if (!loading
                        && totalItemCount <= (lastVisibleItem + visibleThreshold) && context.totalPageCount!= valleBexApplication.currentPage) {

                    // The page number is raised before the listener runs, so onLoadMore receives
                    // the page to fetch. loading is then set, so later scroll events request
                    // nothing until setLoaded is called.
                    ++valleBexApplication.currentPage;
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore(valleBexApplication.currentPage);
                    }
                    loading = true;
                }
            }
        });
        visibleThreshold = 2;
    }



    /**
     * Replaces expandedViews, so any cached expanded views from the previous data are dropped.
     */
    public void setData(SearchResultModel searchResultModel)
    {
        this.searchResultModel  = searchResultModel;
        header = searchResultModel.getHeader();
        field = this.searchResultModel.getMetaData().getFields();
        // field and defaultHiddenField must both be set before the next line, because
        // getHiddenListPositionArray reads them.
        defaultHiddenField   =   searchResultModel.getMetaData().getDefaultHiddenFields();
        hiddenFieldIndex = getHiddenListPositionArray();
        expandedViews = new Hashtable();
    }


    @Override
    public int getItemViewType(int position)
    {
        // The extra row past the end of the list is the loading footer
        int viewType = VIEW_PROGRESS;
        // An index at or past the end of the list throws, and the catch leaves VIEW_PROGRESS in
        // place; a null entry inside the list is also shown as a footer.
        try {
        if(searchResultItemModels.get(position) != null)
        {
            viewType = VIEW_ITEM;
        }
        else {
            viewType = VIEW_PROGRESS;
        }
        }
        catch (IndexOutOfBoundsException e)
        {

        }

        LogUtil.i(getClass().getName(), ""+viewType);
        return viewType;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        RecyclerView.ViewHolder vh;
        // Item rows are inflated from the activity, and the footer row from the parent's context.
        if(viewType == VIEW_ITEM)
        {
            View v = LayoutInflater.from(context).inflate(R.layout.view_search_result_list, parent, false);
            vh = new ItemViewHolder(v);
        }
        else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_progress_on_endless_list, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }




    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        if(holder instanceof ItemViewHolder)
        {

            ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
            // Holders are recycled, so the views added for an earlier position are removed before
            // this item's fields are added.
            itemViewHolder.mainLayout.removeAllViews();


            if(hiddenFieldIndex.size() == 0)
            {
                itemViewHolder.arrow.setVisibility(View.GONE);
            }
            else {
                itemViewHolder.arrow.setVisibility(View.VISIBLE);
            }


            for(int index = 0; index < header.size(); index++)
            {
                boolean isIndexMatched = false;
                final int fieldIndex = index;

                // A linear scan of the hidden indexes; a match skips the whole field for this row.
                for(int i = 0; i < hiddenFieldIndex.size(); i++)
                {
                    if(index == hiddenFieldIndex.get(i))
                    {
                        isIndexMatched = true;
                        break;
                    }
                }

                if(!isIndexMatched)
                {
                    // Headers are compared ignoring case, so a header of Website or EMAIL still
                    // gets the icon layout.
                    if(header.get(index).equalsIgnoreCase("website"))
                    {
                        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View resultView = li.inflate(R.layout.view_search_result_in_photo, null);
                        ImageView imageView = resultView.findViewById(R.id.website_img);
                        TextView heading  = resultView.findViewById(R.id.heading);
                        heading.setText(header.get(index) + " : ");
                        imageView.setImageResource(R.mipmap.ic_website);

                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The value is read when the icon is tapped, using the position
                                // captured at bind time. Only the first scheme found is stripped,
                                // along with every other copy of it in the string, since replace
                                // swaps all occurrences. http is added back in front, so a value
                                // with an https scheme is opened over http.
                                String URL  = searchResultItemModels.get(position).getMap().get(field.get(fieldIndex));
                                if(URL.contains("http://")){
                                    URL = URL.replace("http://", "");
                                }
                                else if(URL.contains("https://")){
                                    URL = URL.replace("https://", "");
                                }


                                // These placeholder values, in any case, stand for no website, so
                                // a toast is shown instead of a browser intent.
                                if(URL.equalsIgnoreCase("na") || URL.equalsIgnoreCase("n/a") || URL.equalsIgnoreCase("n.a."))
                                {

                                    Toast.makeText(context, R.string.no_website, Toast.LENGTH_LONG).show();

                                }
                                else {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+(URL)));
                                    context.startActivity(browserIntent);
                                }
                            }
                        });

                        itemViewHolder.mainLayout.addView(resultView);

                    }
                    else if(header.get(index).equalsIgnoreCase("email"))
                    {

                        final LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View resultView = li.inflate(R.layout.view_search_result_in_photo, null);
                        ImageView imageView = resultView.findViewById(R.id.website_img);
                        imageView.setImageResource(R.mipmap.ic_email_result);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String emailId  = searchResultItemModels.get(position).getMap().get(field.get(fieldIndex));

                                if(emailId.equalsIgnoreCase("na") || emailId.equalsIgnoreCase("n/a") || emailId.equalsIgnoreCase("n.a."))
                                {
                                    Toast.makeText(context, R.string.no_mail, Toast.LENGTH_LONG).show();
                                }
                                else {
                                    // The address is placed after mailto as it is, and the subject
                                    // and body extras are set to empty.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + (emailId)));
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                                    intent.putExtra(Intent.EXTRA_TEXT, "");
                                    context.startActivity(intent);
                                }
                            }
                        });

                        TextView heading  = resultView.findViewById(R.id.heading);

                        heading.setText(header.get(index) + " : ");

                        itemViewHolder.mainLayout.addView(resultView);

                    }

                    else {

                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.view_search_result_item, null);
                        TextView heading = view.findViewById(R.id.heading);
                        TextView content = view.findViewById(R.id.content);

                        heading.setText(header.get(index) + " : ");
                        // A key that is missing from the map gives null, which TextView shows as
                        // empty text.
                        content.setText((CharSequence)searchResultItemModels.get(position).getMap().get(field.get(index)));

                        itemViewHolder.mainLayout.addView(view);

                    }
                }

            }

            SearchResultItemModel model = searchResultItemModels.get(position);

            // Expanded rows take their detail view from expandedViews under the model's own
            // position, not the adapter position.
            if(model.isExpanded())
            {
                itemViewHolder.subLayout.setVisibility(View.VISIBLE);
                itemViewHolder.subLayout.removeAllViews();
                itemViewHolder.arrow.setImageResource(R.mipmap.ic_arrow_up);


                View expandedView = getView(model.getPosition());
                // A View can have only one parent, so the cached view is first detached from the
                // row that last showed it; addView would throw otherwise.
                if(expandedView.getParent() !=null)
                    ((ViewGroup)expandedView.getParent()).removeView(expandedView);

                itemViewHolder.subLayout.addView(expandedView);
            }
            else
            {
                itemViewHolder.subLayout.setVisibility(View.GONE);
                itemViewHolder.arrow.setImageResource(R.mipmap.ic_down_arrow);

            }

        }
        else {

            progressViewHolder = (ProgressViewHolder) holder;
            // The footer's spinner container is shown only while a page request is pending.
            if(loading)
            {
                ((ProgressViewHolder)holder).progressBarContainer.setVisibility(View.VISIBLE);
            }
            else {
                ((ProgressViewHolder)holder).progressBarContainer.setVisibility(View.GONE);
            }
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the number of items, for the footer row, so an empty list still shows one
        // footer.
        return searchResultItemModels.size()+1;
    }
    /**
     * Re-enables the scroll listener after a page has arrived; without this call no further page
     * is requested.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * Blocks load-more requests and shows the spinner the next time the footer is bound.
     */
    public void setLoadingTrue()
    {
        loading = true;
    }
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public LinearLayout mainLayout, subLayout, mainContainer;
        public ImageView arrow;
        public ItemViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.search_result_main_view);
            mainContainer = itemView.findViewById(R.id.main_container);
            subLayout  = itemView.findViewById(R.id.sub_container);
            arrow     = itemView.findViewById(R.id.arrow);
            mainContainer.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onItemClick(v);
        }
        private void onItemClick(View v)
        {

            // In this mode every field except the last becomes a filter entry, keyed by the
            // keyList entry at the same index and wrapped in a one-element JSONArray. keyList
            // holds three keys, so field may have at most four entries; with exactly four, they
            // map to name_s, Dosage_Form and deaschedule in that order.
            if(context.isDEASchedule) {

                LogUtil.i(getClass().getName(), "--------> Item clicked....." + String.valueOf(searchResultModel.getResponse().getDocs().get(0)));
                JSONObject jsonObject = new JSONObject();
                List<String> keyList  =  new ArrayList<String>();
                keyList.add("name_s");
                keyList.add("Dosage_Form");
                keyList.add("deaschedule");

                for(int i = 0; i < field.size()-1; i++)
                {
                    LogUtil.i(getClass().getName(), "-------->" + searchResultItemModels.get(getAdapterPosition()).getMap().get(field.get(i)));
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(searchResultItemModels.get(getAdapterPosition()).getMap().get(field.get(i)));
                    try {
                        jsonObject.put(keyList.get(i), jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    LogUtil.i(getClass().getName(), "-------->" + jsonObject.toString());


                }

                Intent intent = new Intent(context, SearchResultActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The category code is sent together with the activity's current query and the
                // filter JSON as string extras.
                intent.putExtra("extra_category_type", "PR_DEA_SUB_CATE");
                intent.putExtra("extra_query_string", context.queryString);
                intent.putExtra("extra_filter_data", jsonObject.toString());
                context.startActivity(intent);

            }
            else {

                // Otherwise only the row's first field is sent, as a one-element Dosage_Form
                // array.
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();

                jsonArray.put(searchResultItemModels.get(getAdapterPosition()).getMap().get(field.get(0)));

                try {
                    jsonObject.put("Dosage_Form", jsonArray);
                    LogUtil.i(getClass().getName(), "-----------> filter : " + jsonObject.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(context, SearchResultActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("extra_category_type", "PR_SUB_DF");
                intent.putExtra("extra_query_string", context.queryString);
                intent.putExtra("extra_filter_data", jsonObject.toString());
                context.startActivity(intent);

            }

        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public RelativeLayout progressBarContainer;
        public ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress);
            progressBarContainer  = itemView.findViewById(R.id.progress_bar_container);
        }
    }

    /**
     * Called from the scroll listener with the page number already raised; the implementer fetches
     * that page.
     */
    public interface OnLoadMoreListener {
        public void onLoadMore(int page);
    }

    /**
     * Hashtable rejects null values, so v must not be null.
     */
    private static void setView(View v, int position)
    {

        expandedViews.put(position, v);
    }


    /**
     * Returns null when no view is cached for the position.
     */
    private View getView(int position)
    {

        return (View)expandedViews.get(position);
    }


    private static void removeCollapsedView(int position)
    {
        expandedViews.remove(position);
    }


    /**
     * Collects the index of each field whose name matches a default hidden field, ignoring case.
     * With fields name, phone and email and the hidden field Email, the result is [2]. A name
     * listed twice adds its index twice, which only repeats a match in the bind loop.
     */
    private List<Integer> getHiddenListPositionArray()
    {
        List<Integer> integerArray = new ArrayList<Integer>();

        for(int i = 0; i < field.size(); i++)
        {
            for(int j = 0; j < defaultHiddenField.size(); j++)
            {
                if(field.get(i).equalsIgnoreCase(defaultHiddenField.get(j)))
                    integerArray.add(i);
            }
        }

        return  integerArray;
    }
}
