/*
 * Shows a two-pane filter screen: one list of main filter categories and one list of values for
 * the chosen category. Filter data comes either from a web request, when the "EXTRA_IS_D_FROM"
 * extra is true, or from the static field SearchResultActivity.searchResultFilter. The request
 * path calls setBundleForNetwork and WebServices, then returns asynchronously through response(),
 * which posts setFilterData to the UI thread. The user's choices are held in selectedFilter, a
 * JSON object whose keys are seeded from the filter's metadata fields. On done, that JSON is
 * either returned to the caller as a result or passed on to ProductByDFromMidActivity.
 */
package com.vallebex.mob.framework.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallebex.mob.R;
import com.vallebex.mob.common.app.ValleBexApplication;
import com.vallebex.mob.common.constants.WebServiceSignature;
import com.vallebex.mob.common.listeners.HidingScrollListener;
import com.vallebex.mob.common.listeners.INetworkBridge;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.common.utils.UISpecificUtils;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.adapters.FilterMainListAdapter;
import com.vallebex.mob.framework.adapters.FilterSubListAdapter;
import com.vallebex.mob.framework.models.search_result_filter.MainFilter;
import com.vallebex.mob.framework.models.search_result_filter.SearchResultFilter;
import com.vallebex.mob.framework.models.search_result_filter.SubFilter;
import com.vallebex.mob.framework.models.search_result_model.SearchResultModel;
import com.vallebex.mob.web.okhttp.JsonParser;
import com.vallebex.mob.web.okhttp.WebServices;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterActivity extends BaseActivity implements INetworkBridge {

    private TextView clearBtn;

    private Toolbar toolbar;
    private ImageView backBtn;

    /**
     * Read from the "EXTRA_IS_D_FROM" extra and false by default; it decides both where the filter
     * data is loaded from and what the done button does.
     */
    public boolean isD_Form = false;

    private FilterMainListAdapter filterMainListAdapter;
    private FilterSubListAdapter filterSubListAdapter;

    private RecyclerView filterSubList;
    private RecyclerView filterMainList;

    private String queryString;

    private Intent intent;
    private Intent intentForNetwork;

    private SearchResultFilter searchResultFilter;

    /**
     * Maps each metadata field name to a JSONArray; setFilterKeys fills in one empty array per
     * field, and the done button sends toString() of this object under "extra_filter_data".
     */
    private JSONObject selectedFilter;

    private FloatingActionButton doneFAB;

    /**
     * Sent as "extra_current_page" in the D_FORM request built by setBundleForNetwork.
     */
    public int currentPage = 1;
    private String categoryType;

    private ValleBexApplication valleBexApplication;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter;
    }

    @Override
    protected void initializeViews(Bundle bundle) {

        // Any exception during setup, including a missing static filter in the non-network path,
        // goes to ErrorHandlingUtils and does not crash the activity.
        try {
            valleBexApplication = ValleBexApplication.getInstance();

            intentForNetwork = new Intent();
            isD_Form = getIntent().getBooleanExtra("EXTRA_IS_D_FROM", false);
            queryString = getIntent().getStringExtra("extra_query_string");

            toolbar = findViewById(R.id.tool_bar);
            toolbar.setContentInsetsAbsolute(0, 0);

            doneFAB = findViewById(R.id.done_button);
            UISpecificUtils.setUIMarginsFAB(doneFAB);

            clearBtn = findViewById(R.id.clear_btn);

            filterSubList = findViewById(R.id.filter_sub_cat);
            // On hide, the FAB moves down by its own height plus its bottom margin so it leaves
            // the screen fully (height 56 and margin 16 give a 72 px shift); on show it moves back
            // to translation 0.
            filterSubList.addOnScrollListener(new HidingScrollListener() {
                @Override
                public void onHide() {
                    if (doneFAB != null) {
                        // The cast requires the FAB's parent to be a RelativeLayout; any other
                        // parent throws ClassCastException at the first hide.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) doneFAB.getLayoutParams();
                        int fabBottomMargin = params.bottomMargin;
                        doneFAB.animate().translationY(doneFAB.getHeight() + fabBottomMargin).setInterpolator(new AccelerateInterpolator(2)).start();
                    }
                }

                @Override
                public void onShow() {
                    if (doneFAB != null) {
                        doneFAB.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
                    }
                }
            });

            LinearLayoutManager subListLayoutManager = new LinearLayoutManager(this);
            filterSubList.setLayoutManager(subListLayoutManager);

            filterMainList = findViewById(R.id.filter_main_cat);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            filterMainList.setLayoutManager(mLayoutManager);

            queryString = getIntent().getStringExtra("extra_query_string");
            // Must be created before setFilterData runs, because setFilterKeys puts keys straight
            // into this object.
            selectedFilter = new JSONObject();

            // Network path: the loader stays visible until response() hides it, and the lists stay
            // empty until a successful reply arrives.
            if (isD_Form) {
                showLoader();
                setBundleForNetwork(WebServiceSignature.D_FORM);
                WebServices webServices = new WebServices(this);
                webServices.run(WebServiceSignature.D_FORM, intentForNetwork);
            } else {
                // Reads a static field on SearchResultActivity, so that activity must have filled
                // it in first; if it is null, setFilterData throws and the catch block below
                // handles it.
                searchResultFilter = SearchResultActivity.searchResultFilter;
                setFilterData(searchResultFilter);
            }

            backBtn = findViewById(R.id.back);
            backBtn.setOnLongClickListener(new View.OnLongClickListener() {
                // Returning true consumes the long press, so no ordinary click on the back view
                // follows it.
                @Override
                public boolean onLongClick(View v) {
                    onBackBtnLongPressed(v);
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this, e);
        }
    }

    /**
     * With zero metadata fields, only a toast is shown and neither list gets an adapter. Otherwise
     * the keys are seeded, then the sub list opens at index 0, which matches the main item that
     * setMainFilters marks as selected.
     */
    public void setFilterData(SearchResultFilter searchResultFilter) {
        if (searchResultFilter.getMetaData().getFields().size() == 0) {
            Toast.makeText(this, R.string.info_when_no_filter, Toast.LENGTH_LONG).show();
        } else {
            setFilterKeys();
            setMainFilters(searchResultFilter.getHeader(), searchResultFilter);
            setSubFilter(
                    searchResultFilter.getFacetCount().getFacet_fields().getFacetFieldsMap(),
                    searchResultFilter.getFacetCount().getFacet_fields().getKeys(),
                    searchResultFilter.getFacetCount().getFacet_fields().getValues(),
                    searchResultFilter.getMetaData().getFields(),
                    0
            );
        }
    }

    /**
     * Dispatches on the view id. Done either returns the JSON with RESULT_OK and finishes, or, in
     * the isD_Form case, starts ProductByDFromMidActivity with category "PR_SUB_DF", the query and
     * the JSON, without finishing this screen.
     */
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.clear_btn:
                    onClearClicked();
                    break;
                case R.id.done_button:

                    if (!isD_Form) {
                        Intent intent = new Intent();
                        intent.putExtra("extra_filter_data", selectedFilter.toString());
                        setResult(RESULT_OK, intent);
                        LogUtil.i(getClass().getName() + " FILTER JSON", selectedFilter.toString());
                        finish();
                    } else {
                        Intent intent = new Intent(this, ProductByDFromMidActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("extra_category_type", "PR_SUB_DF");
                        intent.putExtra("extra_query_string", queryString);
                        intent.putExtra("extra_filter_data", selectedFilter.toString());
                        startActivity(intent);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this, e);
        }
    }

    /**
     * Clears every SubFilter's selected flag across all facet lists and re-seeds a fresh JSON
     * object with empty arrays. Only the sub-list adapter currently attached is refreshed. When
     * searchResultFilter is still null, for example before the network reply, nothing happens.
     */
    public void onClearClicked() {
        try {
            if (searchResultFilter != null) {
                List<List<SubFilter>> facetKeys = searchResultFilter.getFacetCount().getFacet_fields().getKeys();
                for (List<SubFilter> subFilterList : facetKeys) {
                    for (SubFilter subFilter : subFilterList) {
                        subFilter.setIsSelected(false);
                    }
                }
                selectedFilter = null;
                selectedFilter = new JSONObject();
                setFilterKeys();
                filterSubListAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this, e);
        }
    }

    /**
     * Only the D_FORM signature adds extras; any other signature leaves intentForNetwork as it is.
     */
    private void setBundleForNetwork(int signature) {
        switch (signature) {

            case WebServiceSignature.D_FORM: {
                intentForNetwork.putExtra("extra_current_page", currentPage);
                intentForNetwork.putExtra("extra_query_string", queryString);
                break;
            }
        }
    }

    /**
     * Marks item 0 as selected before the adapter is attached, so an empty header list throws
     * IndexOutOfBoundsException here.
     */
    private void setMainFilters(List<MainFilter> mainFilterList, SearchResultFilter searchResultFilter) {
        filterMainListAdapter = new FilterMainListAdapter(this, mainFilterList, searchResultFilter);
        mainFilterList.get(0).setIsSelected(true);
        filterMainList.setAdapter(filterMainListAdapter);
    }

    /* filter field Map, filter field pair list, filter pair list,field names */
    public void setSubFilter(List<HashMap<String, String>> filterFieldMap, List<List<SubFilter>> filterFieldPairList, List<List<SubFilter>> fieldValuePairList, List<String> fieldList, int selectedPosition) {
        HashMap<String, String> filterFieldHashMap = filterFieldMap.get(selectedPosition);
        List<SubFilter> filterFields = filterFieldPairList.get(selectedPosition);
        List<SubFilter> fieldValuePairs = fieldValuePairList.get(selectedPosition);
        String field = fieldList.get(selectedPosition);
        filterSubListAdapter = new FilterSubListAdapter(this, filterFieldHashMap, filterFields, fieldValuePairs, field);
        filterSubList.setAdapter(filterSubListAdapter);
    }

    @Override
    public void response(String jsonResponse, int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoader();
            }
        });
        if(errorCode == 0) {
            SearchResultModel searchResultModel = JsonParser.getSearchResultModel(jsonResponse);

            if (searchResultModel != null) {
                // Assigned on the calling thread and read later inside the posted Runnable, which
                // uses whatever value the field holds by then.
                searchResultFilter = searchResultModel.getSearchResultFilterModel();
            } else {
                return;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setFilterData(searchResultFilter);
                }
            });
        }
    }

    /**
     * onClearClicked swaps in a new object, so a reference taken earlier no longer reflects the
     * current selection.
     */
    public JSONObject getSelectedFilter() {
        return selectedFilter;
    }

    public void setSelectedFilter(JSONObject selectedFilter) {
        this.selectedFilter = selectedFilter;
    }

    /**
     * Puts a new empty array under every field, overwriting any existing values, so calling it
     * resets all selections; fields ["brand","size"] give {"brand":[],"size":[]}. An exception on
     * one field is logged and the loop continues with the others.
     */
    private void setFilterKeys() {
        List<String> fields = searchResultFilter.getMetaData().getFields();
        for (String field : fields) {
            try {
                JSONArray filterList = new JSONArray();
                selectedFilter.put(field, filterList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.i(getClass().getName() + "JSON FILTER KEY TEST", selectedFilter.toString());

    }
}
