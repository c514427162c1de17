/*
 * Shows the host activity's search results as a two-part table: a vertical list for the first
 * column and a horizontally scrolling list for the remaining columns. onAttach must run first,
 * because onCreateView reads the shared SearchResultModel through the stored SearchResultActivity.
 * Both lists are bound to the same docs list. Any exception during inflation or binding is passed
 * to ErrorHandlingUtils, and the fragment then gets no view.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.common.utils.customView.LayoutManager;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.activities.SearchResultActivity;
import com.vallebex.mob.framework.adapters.FreezyListAdapter;
import com.vallebex.mob.framework.adapters.NonFreezyListAdapter;
import com.vallebex.mob.framework.models.search_result_model.SearchResultModel;

public class SearchResultTableFragment extends BaseFragment {

    private RecyclerView freezItemList;
    private RecyclerView nonFreezyList;
    private TextView freezyColumnText;
    private LinearLayout freezListContainer;

    private FreezyListAdapter freezyListAdapter;
    private NonFreezyListAdapter nonFreezyListAdapter;
    private SearchResultModel searchResultModel;
    private SearchResultActivity hostActivity;

    public static SearchResultTableFragment newInstance() {
        Bundle args = new Bundle();
        SearchResultTableFragment fragment = new SearchResultTableFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast throws ClassCastException unless the host is a SearchResultActivity, so this
        // fragment can only live in that activity.
        this.hostActivity = (SearchResultActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = null;
        try {
            view = inflater.inflate(R.layout.fragment_search_result_tabel,
                    container, false);

            freezItemList = view.findViewById(R.id.freez_item);
            nonFreezyList = view.findViewById(R.id.non_freez_item);
            freezyColumnText = view.findViewById(R.id.freezy_column);
            freezListContainer = view.findViewById(R.id.freez_list_container);

            // Each RecyclerView gets its own layout manager instance: vertical for the frozen
            // column, horizontal for the scrolling part.
            LayoutManager lmVertical = new LayoutManager(hostActivity,
                    LinearLayoutManager.VERTICAL, false);
            freezItemList.setLayoutManager(lmVertical);

            LayoutManager lmHorizontal = new LayoutManager(hostActivity,
                    LinearLayoutManager.HORIZONTAL, false);
            nonFreezyList.setLayoutManager(lmHorizontal);

            searchResultModel = hostActivity.getSearchResultModel();

            // Header entry 0 labels the frozen column. An empty header list throws
            // IndexOutOfBoundsException here, which the catch below handles.
            freezyColumnText.setText(searchResultModel.getHeader().get(0));

            // The frozen list gets only the first metadata field, while the scrolling list below
            // gets the full header and field lists.
            freezyListAdapter = new FreezyListAdapter(hostActivity,
                    searchResultModel.getResponse().getDocs(), searchResultModel.getMetaData().getFields().get(0));
            freezItemList.setAdapter(freezyListAdapter);

            nonFreezyListAdapter = new NonFreezyListAdapter(hostActivity,
                    searchResultModel.getResponse().getDocs(), searchResultModel.getHeader(), searchResultModel.getMetaData().getFields());
            nonFreezyList.setAdapter(nonFreezyListAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(hostActivity, e);
            // Returning null leaves the fragment without a view after the error has been reported.
            return null;
        }

        return view;

    }
}
