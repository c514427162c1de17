/*
 * Shows a paged list of products for the query, filter and category taken from the launching
 * intent. initializeViews reads those extras, wires the adapter's load-more callback and sends the
 * first request. Every request goes through setIntentForRequest, which uses the full search
 * endpoint when the EXTRA_DEA_SCHEDULE extra is true and the dosage-form endpoint otherwise. The
 * page number always comes from the application-wide currentPage counter, which onStop resets to
 * 1. response turns each successful answer into items appended to the adapter's list, and any
 * failure shows a popup whose retry repeats the request.
 */
package com.vallebex.mob.framework.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.common.app.ValleBexApplication;
import com.vallebex.mob.common.constants.WebServiceSignature;
import com.vallebex.mob.common.listeners.INetworkBridge;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.adapters.ProductByDosageFormAdapter;
import com.vallebex.mob.framework.models.SearchResultItemModel;
import com.vallebex.mob.framework.models.search_result_model.SearchResultModel;
import com.vallebex.mob.web.okhttp.JsonParser;
import com.vallebex.mob.web.okhttp.WebServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the products by dosage form for the query passed in the launching intent.
 */
public class ProductByDFromMidActivity extends BaseActivity implements INetworkBridge {
    private RecyclerView resultItems;
    private ProductByDosageFormAdapter productByDosageFormAdapter;
    private TextView searchQueryText;
    private Toolbar toolbar;
    /** One page until the first answer tells, so the list's first layout asks for no later page. */
    public int totalPageCount = 1;
    private ValleBexApplication valleBexApplication;
    /**
     * Holds the last request intent built by setIntentForRequest; each call replaces it.
     */
    private Intent intent;
    /**
     * Starts as an empty model so the adapter is built with a non-null model; response replaces it
     * with each parsed page.
     */
    private SearchResultModel searchResultModel = new SearchResultModel();
    /**
     * Collects the items of every page received. It is the list handed to the adapter, and the
     * code here only appends to it.
     */
    private List<SearchResultItemModel> searchResultItemModels = new ArrayList<>();
    public String categoryType;
    public String filterJson;
    /**
     * Read from the EXTRA_DEA_SCHEDULE extra; it chooses which endpoint every request uses.
     */
    public boolean isDEASchedule = false;

    /**
     * Method implemented by subclasses to determine the layout resource
     *
     * @return layout resource
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_p_d_form;
    }

    /**
     * Method implemented by subclasses to determine which views are used in the view layout
     *
     * @param savedInstanceState to restore the activity state if any
     */
    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        // Must run first: it sets valleBexApplication and reads the query, filter, category and
        // isDEASchedule, and the request below needs all of them.
        initializeViewLayout();
        resultItems.setLayoutManager(new LinearLayoutManager(this));
        productByDosageFormAdapter = new ProductByDosageFormAdapter(this, searchResultModel, searchResultItemModels, resultItems);
        productByDosageFormAdapter.setOnLoadMoreListener(new ProductByDosageFormAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int pageToLoad) {
                // Next page uses the shared valleBexApplication.currentPage counter, which onStop
                // resets to 1.
                setIntentForRequest(categoryType, valleBexApplication.currentPage, queryString, filterJson, "", "");
            }
        });
        resultItems.setAdapter(productByDosageFormAdapter);
        // The loader is hidden again on the UI thread as soon as response is called.
        showLoader();
        // The first request asks for whatever page the shared counter holds, with empty sorting
        // column and direction.
        setIntentForRequest(categoryType, valleBexApplication.currentPage, queryString, filterJson, "", "");

    }

    /**
     * Method implemented by subclasses to initialize the UI elements to be used throughout the whole activity.
     */
    private void initializeViewLayout() {
        valleBexApplication = getValleBexApplication();
        toolbar = findViewById(R.id.tool_bar);
        toolbar.setContentInsetsAbsolute(0, 0);
        searchQueryText = toolbar.findViewById(R.id.search_query_txt);
        // This title is replaced by the query text at the end of this method.
        searchQueryText.setText(getResources().getString(R.string.product_by_dosage_form));
        resultItems = findViewById(R.id.result_items);
        // queryString is the inherited field that every request in this activity sends.
        queryString = getIntent().getStringExtra("extra_query_string");
        filterJson = getIntent().getStringExtra("extra_filter_data");
        categoryType = getIntent().getStringExtra("extra_category_type");
        isDEASchedule = getIntent().getBooleanExtra("EXTRA_DEA_SCHEDULE", false);
        searchQueryText.setText(queryString);
    }

    /**
     * Builds the request {@link Intent} and starts the web request.
     */
    public void setIntentForRequest(String categoryType, int pageNumber, String queryString, String filterJson, String sortingColumn, String sortingDir) {
        try {
            // Both branches put the same extras in the intent; the flag only changes the endpoint,
            // full search when true and dosage form when false.
            if (isDEASchedule) {
                intent = new Intent();
                intent.putExtra("extra_category_type", categoryType);
                intent.putExtra("extra_query_string", queryString);
                intent.putExtra("extra_current_page", pageNumber);
                intent.putExtra("extra_grid_type", "DEF");
                intent.putExtra("extra_filter_data", filterJson);
                // Sorting column and direction pass through as given; every caller in this
                // activity passes empty strings.
                intent.putExtra("extra_sorting_column", sortingColumn);
                intent.putExtra("extra_sorting_dir", sortingDir);
                webServiceInitiation(WebServiceSignature.SEARCH_RESULT_FULL_API, intent);
            } else {
                intent = new Intent();
                intent.putExtra("extra_category_type", categoryType);
                intent.putExtra("extra_query_string", queryString);
                intent.putExtra("extra_current_page", pageNumber);
                intent.putExtra("extra_grid_type", "DEF");
                intent.putExtra("extra_filter_data", filterJson);
                intent.putExtra("extra_sorting_column", sortingColumn);
                intent.putExtra("extra_sorting_dir", sortingDir);
                webServiceInitiation(WebServiceSignature.D_FORM, intent);
            }
        } catch (Exception e) {
            // Any exception while building or starting the request is printed and then passed to
            // ErrorHandlingUtils.handleError.
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this, e);
        }
    }

    /**
     * Method implemented by subclasses to start the web request.
     *
     * @param requestType    for which request the web request should be started.
     * @param intentFromView contains the data required to establish the web requests & also handle the response .
     */
    public void webServiceInitiation(int requestType, Intent intentFromView) {
        // Each known request type creates a fresh WebServices with this activity and runs it with
        // the intent; any other type is ignored.
        switch (requestType) {
            case WebServiceSignature.SEARCH_RESULT_FULL_API:
                WebServices webServices = new WebServices(this);
                webServices.run(requestType, intentFromView);
                break;
            case WebServiceSignature.D_FORM:
                WebServices webService = new WebServices(this);
                webService.run(requestType, intentFromView);
                break;
            default:
                break;
        }
    }

    /**
     * Click action initiated on view.
     *
     * @param view the clicked view
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search:
                Intent intent = new Intent(this, CentralizeSearchActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Reopens the search screen with category PR_DF; FLAG_ACTIVITY_CLEAR_TOP closes
                // the activities above it if an instance is already in the task.
                intent.putExtra("extra_category_type", "PR_DF");
                startActivity(intent);
                break;

        }
    }

    /**
     * Resets the page counter when the activity stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Resets the application-wide page counter, so a later listing that reads it starts from
        // page 1.
        valleBexApplication.currentPage = 1;
    }


    /**
     * Message received from server.
     *
     * @param responseData received from server.
     */
    @Override
    public void response(final String responseData, int responseStatus) {
        // Every view change in this method is posted to the UI thread, starting with hiding the
        // loader for any status.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoader();
            }
        });
        // Status 0 is a server answer that is parsed; any other status goes to the error popup in
        // the outer else.
        if (responseStatus == 0) {
            searchResultModel = JsonParser.getSearchResultModel(responseData);
            if (searchResultModel != null) {
                // totalPageCount takes the page count reported by this answer.
                totalPageCount = searchResultModel.getResponse().getPageCount();
                productByDosageFormAdapter.setLoaded();
                productByDosageFormAdapter.setData(searchResultModel);
                // Each document map in this page becomes an item appended to the adapter's list,
                // so pages pile up in arrival order. The notify below then shows them.
                for (HashMap<String, String> data : searchResultModel.getResponse().getDocs()) {
                    SearchResultItemModel item = new SearchResultItemModel(data);
                    searchResultItemModels.add(item);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoader();
                        productByDosageFormAdapter.notifyDataSetChanged();
                    }
                });


            } else {
                /*In case the parsed result is null shows a generic error.*/
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoader();
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Choosing try again runs alertPositiveButtonClick, which repeats the
                        // request for the current page.
                        ErrorHandlingUtils.showPopUpOnError(ProductByDFromMidActivity.this, getResources().getString(R.string.try_again),
                                getResources().getString(R.string.cancel), R.mipmap.ic_no_data_found,
                                getResources().getString(R.string.oops),
                                getResources().getString(R.string.oops_msg),
                                alertPositiveButtonClick, null);
                    }
                });
            }
        } else {
            /*In case the request failed shows a generic error.*/
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoader();
                }
            });
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shown for a failed request with the same try-again action as a null parse
                    // result.
                    ErrorHandlingUtils.showPopUpOnError(ProductByDFromMidActivity.this, getResources().getString(R.string.try_again),
                            getResources().getString(R.string.cancel), R.mipmap.ic_no_data_found,
                            getResources().getString(R.string.oops),
                            getResources().getString(R.string.oops_msg),
                            alertPositiveButtonClick, null);
                }
            });
        }
    }


    private DialogInterface.OnClickListener alertPositiveButtonClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Retries with the same shared page number and empty sorting, so the page that failed
            // is requested again, on the endpoint chosen by isDEASchedule.
            setIntentForRequest(categoryType, valleBexApplication.currentPage, queryString, filterJson, "", "");
        }
    };
}
