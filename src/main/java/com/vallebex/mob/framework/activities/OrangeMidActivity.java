/*
 * Shows a paged list of search results for the query, filter and category taken from the launching
 * intent, plus a right-side category drawer that can only be opened when an answer carries
 * categories. initializeViews reads those extras, wires the adapter's load-more callback and sends
 * the first request. Every request goes through setIntentForRequest and then webServiceInitiation,
 * including load-more and the error popup's retry. Each request takes its page number from the
 * application-wide currentPage counter, which onStop resets to 1. Each successful answer in
 * response updates totalPageCount and the adapter, appends the page's documents to the list the
 * adapter was built with, and refreshes the drawer state on the UI thread. Requests are sent only
 * when the EXTRA_ORANGE extra is true.
 */
package com.vallebex.mob.framework.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.common.app.ValleBexApplication;
import com.vallebex.mob.common.constants.WebServiceSignature;
import com.vallebex.mob.common.listeners.INetworkBridge;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.adapters.OrangeMidAdapter;
import com.vallebex.mob.framework.fragments.NavigationDrawerFragment;
import com.vallebex.mob.framework.models.SearchResultItemModel;
import com.vallebex.mob.framework.models.search_result_model.SearchResultModel;
import com.vallebex.mob.web.okhttp.JsonParser;
import com.vallebex.mob.web.okhttp.WebServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the search results for the query passed in the launching intent, with a category drawer.
 */
public class OrangeMidActivity extends BaseActivity implements INetworkBridge, NavigationDrawerFragment.NavigationDrawerCallbacks {
    private RecyclerView resultItems;
    private OrangeMidAdapter orangeMidAdapter;
    private TextView searchQueryText;
    private Toolbar toolbar;
    /** One page until the first answer tells, so the list's first layout asks for no later page. */
    public int totalPageCount = 1;
    /**
     * Looked up in initializeViews before any request is sent, and told to refresh through
     * setDrawerData whenever an answer has at least one category.
     */
    public NavigationDrawerFragment mNavigationDrawerFragment;
    private ImageView hamburgerMenuImage;
    private ValleBexApplication valleBexApplication;
    private DrawerLayout drawerLayout;
    private RelativeLayout searchResultContainer;
    /**
     * Holds the last request intent built by setIntentForRequest; each call replaces it with a new
     * one.
     */
    private Intent intent;
    /**
     * Starts as an empty model so the adapter is built with a non-null model before any answer;
     * response replaces it with each parsed page.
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
     * Read from the EXTRA_ORANGE extra; while it is false, setIntentForRequest builds and sends
     * nothing.
     */
    public boolean isOrange = false;

    /**
     * Method implemented by subclasses to determine the layout resource
     *
     * @return layout resource
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_orange_mid_actvity;
    }

    /**
     * Method implemented by subclasses to determine which views are used in the view layout
     *
     * @param savedInstanceState to restore the activity state if any
     */
    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        // Found before initializeViewLayout, so the fragment reference is set before the first
        // answer can call setDrawerData.
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // Must run before the request below: it reads the query, filter, category and isOrange
        // from the intent and sets valleBexApplication, and the request and load-more callback
        // both use these.
        initializeViewLayout();
        resultItems.setLayoutManager(new LinearLayoutManager(this));
        orangeMidAdapter = new OrangeMidAdapter(this, searchResultModel, searchResultItemModels, resultItems);
        orangeMidAdapter.setOnLoadMoreListener(new OrangeMidAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int pageToLoad) {
                // The page number comes from the application-wide valleBexApplication.currentPage,
                // not from a field of this activity.
                setIntentForRequest(categoryType, valleBexApplication.currentPage, queryString, filterJson, "", "");
            }
        });
        resultItems.setAdapter(orangeMidAdapter);
        // The loader is hidden again on the UI thread as soon as response is called, whatever the
        // status.
        showLoader();
        // The first page request uses whatever page the shared counter currently holds, with empty
        // sorting column and direction.
        setIntentForRequest(categoryType, valleBexApplication.currentPage, queryString, filterJson, "", "");
    }


    private DrawerLayout.SimpleDrawerListener drawerListener = new DrawerLayout.SimpleDrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            // Moves the results left by the drawer's visible width. For example, a 300 px drawer
            // at slideOffset 0.5 gives translationX -150, so the content slides along with the
            // right-side drawer.
            float moveFactor = (drawerView.getWidth() * slideOffset);
            searchResultContainer.setTranslationX(-moveFactor);
        }
    };

    /**
     * Method implemented by subclasses to initialize the UI elements to be used throughout the whole activity.
     */
    private void initializeViewLayout() {
        drawerLayout = findViewById(R.id.drawer_layout);
        // Attaches drawerListener, whose onDrawerSlide uses searchResultContainer; that container
        // is found on the next line.
        drawerLayout.setDrawerListener(drawerListener);
        searchResultContainer = findViewById(R.id.search_result_container);
        hamburgerMenuImage = findViewById(R.id.cat_img_drawer_btn);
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
        isOrange = getIntent().getBooleanExtra("EXTRA_ORANGE", false);
        // Copies the category into the static SearchResultActivity.categoryType field, which that
        // activity shares.
        SearchResultActivity.categoryType = categoryType;
        searchQueryText.setText(queryString);
    }

    /**
     * Builds the request {@link Intent} and starts the web request.
     */
    public void setIntentForRequest(String categoryType, int pageNumber, String queryString, String filterJson, String sortingColumn, String sortingDir) {
        try {
            // Only when isOrange is true is an intent built and sent to the full search endpoint;
            // otherwise the call does nothing.
            if (isOrange) {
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
        // Both known request types create a fresh WebServices with this activity and run it with
        // the given intent; any other type is ignored.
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
                // Reopens the search screen with category PR_DF. FLAG_ACTIVITY_CLEAR_TOP closes
                // the activities above it if an instance is already in the task.
                intent.putExtra("extra_category_type", "PR_DF");
                startActivity(intent);
                break;
            case R.id.cat_img_drawer_btn:
                // Opens the right-side drawer. response hides this button and locks the drawer
                // closed when no categories came back.
                drawerLayout.openDrawer(Gravity.RIGHT);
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
        // Status 0 is a server answer. Any other status means the request failed, and the error
        // popup is shown.
        if (responseStatus == 0) {
            // If parsing yields null, the outer else below shows the error popup.
            searchResultModel = JsonParser.getSearchResultModel(responseData);
            if (searchResultModel != null) {
                // totalPageCount takes the page count reported by this answer.
                totalPageCount = searchResultModel.getResponse().getPageCount();
                orangeMidAdapter.setLoaded();
                orangeMidAdapter.setData(searchResultModel);
                if (searchResultModel != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The drawer is usable only when the category facet list exists and
                            // has at least one entry. A null or empty list hides the button and
                            // locks the drawer closed. This reads the searchResultModel field when
                            // the runnable runs.
                            if (searchResultModel.getSearchResultFilterModel().getFacetCount().getFacet_fields().getQueryInCatModel().getCats() != null){
                                if(searchResultModel.getSearchResultFilterModel().getFacetCount().getFacet_fields().getQueryInCatModel().getCats().size() > 0){
                                    // Stores the categories through the inherited
                                    // setQueryInCatModel, unlocks the drawer, shows the button and
                                    // asks the fragment to refresh.
                                    setQueryInCatModel(searchResultModel.getSearchResultFilterModel().getFacetCount().getFacet_fields().getQueryInCatModel());
                                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                                    hamburgerMenuImage.setVisibility(View.VISIBLE);
                                    mNavigationDrawerFragment.setDrawerData();
                                }else {
                                    hamburgerMenuImage.setVisibility(View.GONE);
                                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                                }
                            }else {
                                hamburgerMenuImage.setVisibility(View.GONE);
                                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                            }
                        }
                    });
                    // Each document map in this page becomes an item appended to the adapter's
                    // list, so pages pile up in arrival order. The notify below then shows them.
                    for (HashMap<String, String> data : searchResultModel.getResponse().getDocs()) {
                        SearchResultItemModel item = new SearchResultItemModel(data);
                        searchResultItemModels.add(item);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoader();
                            orangeMidAdapter.notifyDataSetChanged();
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
                            ErrorHandlingUtils.showPopUpOnError(OrangeMidActivity.this, getResources().getString(R.string.try_again),
                                    getResources().getString(R.string.cancel), R.mipmap.ic_no_data_found,
                                    getResources().getString(R.string.oops),
                                    getResources().getString(R.string.oops_msg),
                                    alertPositiveButtonClick, null);
                        }
                    });
                }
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
                        ErrorHandlingUtils.showPopUpOnError(OrangeMidActivity.this, getResources().getString(R.string.try_again),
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
                    // For a non-zero status, the loader was already hidden at the top, so only the
                    // popup is shown.
                    ErrorHandlingUtils.showPopUpOnError(OrangeMidActivity.this, getResources().getString(R.string.try_again),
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
            // is requested again.
            setIntentForRequest(categoryType, valleBexApplication.currentPage, queryString, filterJson, "", "");
        }
    };


    @Override
    public void onNavigationDrawerItemSelected(int position) {

    }
}
