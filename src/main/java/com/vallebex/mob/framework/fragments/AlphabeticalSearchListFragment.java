/*
 * Shows the host activity's current alphabetical search results as a vertical list and asks the
 * host to load more as the user scrolls. The query, category and grid type arrive as arguments and
 * are read back in onCreate. By then onAttach has already cast and stored the host, and the host
 * must hold a result model before the view is built. setResponseOnLoad appends newly arrived docs
 * and calls the adapter's setLoaded. setListData replaces the whole list.
 */
package com.vallebex.mob.framework.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallebex.mob.R;
import com.vallebex.mob.common.app.ValleBexApplication;
import com.vallebex.mob.common.listeners.HidingScrollListener;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.framework.activities.AlphabeticalSearchResultActivity;
import com.vallebex.mob.framework.adapters.AlphaSearchListAdapter;
import com.vallebex.mob.framework.models.SearchResultItemModel;
import com.vallebex.mob.framework.models.search_result_model.SearchResultModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlphabeticalSearchListFragment extends BaseFragment {
    private String queryString;
    private String categoryType;
    private String gridType;
    /**
     * Read once from the first result model in onCreateView. Later loads do not refresh it.
     */
    private int totalPageCount;

    private ValleBexApplication valleBexApplication;
    private RecyclerView alphaSearchList;
    private AlphaSearchListAdapter alphaSearchListAdapter;

    private AlphabeticalSearchResultActivity hostActivity;
    private List<SearchResultItemModel> searchResultItemModels;
    private SearchResultModel searchResultModel;
    private SearchResultModel tempSearchResultModel;


    /**
     * The three strings go into the arguments bundle under fixed keys, which onCreate reads back
     * unchanged.
     */
    public static AlphabeticalSearchListFragment newInstance(String query, String cat, String gridType) {
        Bundle args = new Bundle();
        args.putString("extra_query_string", query);
        args.putString("extra_category_type", cat);
        args.putString("extra_grid_type", gridType);
        AlphabeticalSearchListFragment fragment = new AlphabeticalSearchListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The cast means the fragment only works inside an AlphabeticalSearchResultActivity. Any
        // other host throws ClassCastException here.
        hostActivity = (AlphabeticalSearchResultActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        queryString = args.getString("extra_query_string");
        categoryType = args.getString("extra_category_type");
        gridType = args.getString("extra_grid_type");

        // This works because onAttach runs before onCreate, so hostActivity is already set.
        valleBexApplication = hostActivity.getValleBexApplication();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_alpha_search, container, false);
        alphaSearchList = v.findViewById(R.id.alpha_search_list);
        LinearLayoutManager llm = new LinearLayoutManager(hostActivity);
        alphaSearchList.setLayoutManager(llm);

        searchResultModel = hostActivity.getSearchResultModel();
        // Requires the host's model and its response to be non-null. Calling getResponse() on a
        // null model throws.
        totalPageCount = searchResultModel.getResponse().getPageCount();
        tempSearchResultModel = searchResultModel;

        // Each raw doc map becomes one list item. Later methods change this same list in place and
        // then notify the adapter, rather than handing it a new list.
        searchResultItemModels = new ArrayList<SearchResultItemModel>();
        for (HashMap<String, String> map : searchResultModel.getResponse().getDocs()) {
            SearchResultItemModel model = new SearchResultItemModel(map);
            searchResultItemModels.add(model);
        }


        alphaSearchListAdapter = new AlphaSearchListAdapter(hostActivity, searchResultModel, searchResultItemModels, alphaSearchList);

        alphaSearchList.setAdapter(alphaSearchListAdapter);

        // Scroll direction only toggles the host's surrounding views. The list contents are not
        // touched.
        alphaSearchList.setOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hostActivity.hideViews();
            }

            @Override
            public void onShow() {
                hostActivity.showViews();
            }
        });

        alphaSearchListAdapter.setOnLoadMoreListener(new AlphaSearchListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                LogUtil.i(getClass().getName(), "loading.....");

                // The host is asked to search again with the same category, query and grid type.
                // The page number is not passed in this call.
                hostActivity.setIntent(categoryType, queryString, gridType);
                // This check runs after the host call. For example, with totalPageCount 3, a
                // currentPage of 4 decrements the static ValleBexApplication.currentPage once,
                // while pages 1 to 3 leave it alone.
                if (currentPage > totalPageCount) {
                    LogUtil.i(getClass().getName() + "======>", "" + totalPageCount);
                    ValleBexApplication.currentPage--;
                }
            }
        });

        return v;
    }

    /**
     * Replaces the list with the host's current docs. Unlike setResponseOnLoad, it does not call
     * setLoaded on the adapter.
     */
    public void setListData() {
        LogUtil.i(getClass().getName() + ".........", "setListData().....");
        // Clearing first means that calling this twice for the same response does not duplicate
        // rows.
        searchResultItemModels.clear();
        List<HashMap<String, String>> comingList = hostActivity.getSearchResultModel().getResponse().getDocs();
        for (HashMap<String, String> map : comingList) {
            SearchResultItemModel model = new SearchResultItemModel(map);
            searchResultItemModels.add(model);
        }
        alphaSearchListAdapter.notifyDataSetChanged();
    }

    public void setResponseOnLoad(){
        LogUtil.i(getClass().getName() + ".........", "setListData().....");
        // Appends without clearing, so calling this twice for the same response adds its docs
        // twice.
        List<HashMap<String, String>> comingList = hostActivity.getSearchResultModel().getResponse().getDocs();
        for (HashMap<String, String> map : comingList) {
            SearchResultItemModel model = new SearchResultItemModel(map);
            searchResultItemModels.add(model);
        }
        alphaSearchListAdapter.setLoaded();
        alphaSearchListAdapter.notifyDataSetChanged();
    }
}
