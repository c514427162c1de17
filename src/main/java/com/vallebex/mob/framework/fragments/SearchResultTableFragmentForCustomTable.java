/*
 * Renders search results as one CustomTableLayout placed inside a container view. newInstance
 * stores the query string, category type and filter data in the arguments Bundle, and onCreate
 * reads back the query string and category type. onAttach keeps the host activity. onCreateView
 * then builds the table from those values and the host's SearchResultModel, which supplies the
 * header, docs, fields, page count and sort list. The data is set, the layouts are initialized,
 * and only then is the table added to the container.
 */
package com.vallebex.mob.framework.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallebex.mob.R;
import com.vallebex.mob.common.utils.customView.CustomTableLayout;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.activities.SearchResultActivity;
import com.vallebex.mob.framework.models.search_result_model.SearchResultModel;

public class SearchResultTableFragmentForCustomTable extends BaseFragment {

    private LinearLayout customTableContainer;

    private SearchResultModel searchResultModel;
    private SearchResultActivity hostActivity;
    private String queryString;
    private String categoryType;

    private Bundle args;

    public static SearchResultTableFragmentForCustomTable newInstance(String extraQueryString, String extraCategoryType, String extraFilterData) {
        Bundle args = new Bundle();
        args.putString("extra_query_string", extraQueryString);
        args.putString("extra_category_type", extraCategoryType);
        args.putString("extra_filter_data", extraFilterData);
        SearchResultTableFragmentForCustomTable fragment = new SearchResultTableFragmentForCustomTable();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is a SearchResultActivity. That
        // activity supplies both the model and the context for the table.
        hostActivity = (SearchResultActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Bundle read here is the one set in newInstance. A fragment created without
        // newInstance has no arguments, so the getString calls below would throw a
        // NullPointerException.
        args = getArguments();

        this.queryString = args.getString("extra_query_string");
        this.categoryType = args.getString("extra_category_type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = null;
        try {
            view = inflater.inflate(R.layout.fragment_custom_table_container,
                    container, false);

            customTableContainer = view.findViewById(R.id.custom_table_container);
            searchResultModel = hostActivity.getSearchResultModel();

            // A new table is built on every onCreateView call, so recreating the view does not
            // reuse an earlier table instance.
            CustomTableLayout customTable = new CustomTableLayout(
                    hostActivity, queryString, categoryType);

            // The page count and sort list come from different parts of the model: the response
            // and the metadata.
            customTable.setData(searchResultModel.getHeader(), searchResultModel
                            .getResponse().getDocs(),
                    searchResultModel.getMetaData().getFields(), searchResultModel
                            .getResponse().getPageCount(), searchResultModel.getMetaData().getSortList()
            );
            customTable.initializeLayouts();

            // The table becomes a child of the inflated container, so it is shown only once this
            // view is returned.
            customTableContainer.addView(customTable);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(hostActivity, e);
            // Returning null after reporting means no view is shown for this fragment.
            return null;
        }

        return view;

    }
}
