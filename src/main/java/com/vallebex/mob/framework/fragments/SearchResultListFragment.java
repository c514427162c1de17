/*
 * Shows search results that the host SearchResultActivity has already fetched, with infinite
 * scroll and pull-to-refresh. onCreateView turns the host's current model into
 * SearchResultItemModels for a SearchResultListAdapter. Load-more and refresh make no network
 * calls here; they ask the host through setIntentForRequest. setResponseOnLoad appends a page's
 * docs, and setResponseOnPull replaces the rows and clears the host's isPullToRefresh flag, which
 * onRefresh sets. Paging state is the static ValleBexApplication.currentPage, shared with the
 * host.
 */
package com.vallebex.mob.framework.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallebex.mob.R;
import com.vallebex.mob.common.app.ValleBexApplication;
import com.vallebex.mob.common.listeners.HidingScrollListener;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.activities.SearchResultActivity;
import com.vallebex.mob.framework.adapters.SearchResultListAdapter;
import com.vallebex.mob.framework.models.SearchResultItemModel;
import com.vallebex.mob.framework.models.search_result_model.SearchResultModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResultListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private ValleBexApplication valleBexApplication;
    private Bundle args;
    /**
     * Read from the arguments in onCreate and passed with every request. The filter JSON is taken
     * from hostActivity.getFilterJson() at each request instead.
     */
    private String queryString;
    private String categoryType;

    /**
     * totalPageCount is read once in onCreateView from the host's model; later pages in this class
     * do not update it.
     */
    private int currentPage = 0, totalPageCount;
    private SearchResultActivity hostActivity;
    private SearchResultListAdapter searchResultListAdapter;
    /**
     * setResponseOnLoad does nothing while tempSearchResultModel is null, that is, until
     * onCreateView has set it.
     */
    private SearchResultModel searchResultModel, tempSearchResultModel;
    /**
     * Created in onCreateView and passed to the adapter; the response methods change this same
     * list in place before notifyDataSetChanged.
     */
    private List<SearchResultItemModel> searchResultItemModels;
    private RecyclerView resultRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Default constructor
     */
    public SearchResultListFragment() {

    }

    /**
     * Query, category and filter go into the arguments, which Android keeps when the fragment is
     * re-created; onCreate reads only the first two.
     */
    public static SearchResultListFragment newInstance(String queryString, String categoryType, String filterJson) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_query_string", queryString);
        bundle.putString("extra_category_type", categoryType);
        bundle.putString("extra_filter_data", filterJson);
        SearchResultListFragment fragment = new SearchResultListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a SearchResultActivity, or this cast throws ClassCastException.
        hostActivity = (SearchResultActivity) activity;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing arguments bundle makes getString throw; the error goes to
            // ErrorHandlingUtils and these fields stay null.
            args = getArguments();
            queryString = args.getString("extra_query_string");
            categoryType = args.getString("extra_category_type");
            valleBexApplication = hostActivity.getValleBexApplication();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(hostActivity, e);
        }
    }

    public void setResponseOnLoad(SearchResultModel searchResultModel) {
        try {
            if (tempSearchResultModel != null) {
                SearchResultItemModel item;
                List<SearchResultItemModel> searchResultItems = new ArrayList<>();
                // Items are built first and then added with one addAll, so 20 existing rows plus a
                // 20-doc page give 40. The list changes on the calling thread, while setLoaded and
                // the refresh are posted to the UI thread.
                for (HashMap<String, String> map : searchResultModel.getResponse().getDocs()) {
                    item = new SearchResultItemModel(map);
                    searchResultItems.add(item);
                }
                searchResultItemModels.addAll(searchResultItems);
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        searchResultListAdapter.setLoaded();
                        searchResultListAdapter.notifyDataSetChanged();
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(hostActivity, e);
        }
    }

    public void setResponseOnPull(SearchResultModel searchResultModel) {
        try {
            // Cleared first, so the host's flag is reset even if building the items then fails.
            hostActivity.isPullToRefresh = false;
            SearchResultItemModel item;
            List<SearchResultItemModel> searchResultItems = new ArrayList<>();
            for (HashMap<String, String> map : searchResultModel.getResponse().getDocs()) {
                item = new SearchResultItemModel(map);
                searchResultItems.add(item);
            }
            // Replaces rather than appends, so after a refresh the list holds only that page's
            // docs.
            searchResultItemModels.clear();
            searchResultItemModels.addAll(searchResultItems);
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    searchResultListAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(hostActivity, e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        try {
            // If anything below fails, the error is reported and null is returned, which leaves
            // the fragment without a view.
            v = inflater.inflate(R.layout.fragment_search_result_list, container, false);
            resultRecyclerView = v.findViewById(R.id.result_items);
            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            resultRecyclerView.setHasFixedSize(true);
            // use a linear layout manager
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(hostActivity);
            resultRecyclerView.setLayoutManager(mLayoutManager);
            // The host must already hold a model; a null model or response throws here and lands
            // in the catch below.
            searchResultModel = hostActivity.getSearchResultModel();
            totalPageCount = searchResultModel.getResponse().getPageCount();
            LogUtil.i(getClass().getName() + " total page count", "" + totalPageCount);
            tempSearchResultModel = searchResultModel;
            searchResultItemModels = new ArrayList<>();
            SearchResultItemModel searchResultItemModel;
            for (HashMap<String, String> map : searchResultModel.getResponse().getDocs()) {
                searchResultItemModel = new SearchResultItemModel(map);
                searchResultItemModels.add(searchResultItemModel);
            }
            searchResultListAdapter = new SearchResultListAdapter(hostActivity, searchResultModel, searchResultItemModels, resultRecyclerView);
            resultRecyclerView.setAdapter(searchResultListAdapter);
            // HidingScrollListener decides when to call onHide and onShow; the host hides or shows
            // its own views in response.
            resultRecyclerView.setOnScrollListener(new HidingScrollListener() {
                @Override
                public void onHide() {
                    hostActivity.hideViews();
                }

                @Override
                public void onShow() {
                    hostActivity.showViews();
                }
            });

            searchResultListAdapter.setOnLoadMoreListener(new SearchResultListAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore(int currentPage) {

                    LogUtil.i(this.getClass().getName(), "loading.....");
                    // The request is sent first. Then, if the asked page is past totalPageCount,
                    // the static page is stepped back. For example, with 3 pages, onLoadMore(4)
                    // still requests page 4 and then decrements ValleBexApplication.currentPage.
                    hostActivity.setIntentForRequest(categoryType, currentPage, queryString, hostActivity.getFilterJson(), "", "");
                    if (currentPage > totalPageCount) {
                        LogUtil.i(this.getClass().getName() + "======>", "" + totalPageCount);
                        ValleBexApplication.currentPage--;
                    }
                }
            });
            swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);
            swipeRefreshLayout.setOnRefreshListener(this);

            swipeRefreshLayout.setColorSchemeResources(R.color.accent_color, R.color.primary_color, R.color.accent_color);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(hostActivity, e);
            v = null;
        }
        return v;
    }

    @Override
    public void onRefresh() {
        try {
            // Refresh steps back one page. At page 3 it sets page 2, sets isPullToRefresh and asks
            // the host for page 2. At page 1 there is no earlier page, so only the spinner is
            // stopped.
            if (ValleBexApplication.currentPage != 1) {
                ValleBexApplication.currentPage--;
                hostActivity.isPullToRefresh = true;
                hostActivity.setIntentForRequest(categoryType, ValleBexApplication.currentPage, queryString, hostActivity.getFilterJson(), "", "");
            } else {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(hostActivity, e);
        }
    }
}
