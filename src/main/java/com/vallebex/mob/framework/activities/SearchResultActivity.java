/*
 * Runs a search in one category and presents the paged results either as a table fragment or as a
 * card-list fragment, chosen by the stored isTable preference. initializeViews reads the starting
 * extras, resets the shared ValleBexApplication.currentPage to 1 and sends the first request.
 * response then stores the model, the page count and the static filter model, rebuilds the sort
 * flags when needed, sets up the category drawer and routes the page by the isPullToRefresh and
 * isNewRequest flags. A filter picked in FilterActivity returns through onActivityResult and
 * starts again from page 1. categoryType and searchResultFilter are static, so they outlive this
 * activity instance.
 */
package com.vallebex.mob.framework.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.common.app.Prefs;
import com.vallebex.mob.common.app.ValleBexApplication;
import com.vallebex.mob.common.constants.WebServiceSignature;
import com.vallebex.mob.common.listeners.INetworkBridge;
import com.vallebex.mob.common.utils.UISpecificUtils;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.fragments.NavigationDrawerFragment;
import com.vallebex.mob.framework.fragments.SearchResultListFragment;
import com.vallebex.mob.framework.fragments.SearchResultTableFragmentForCustomTable;
import com.vallebex.mob.framework.models.search_result_filter.SearchResultFilter;
import com.vallebex.mob.framework.models.search_result_model.SearchResultModel;
import com.vallebex.mob.web.okhttp.JsonParser;
import com.vallebex.mob.web.okhttp.WebServices;

import java.util.Arrays;

/**
 * Shows the results of a table category as a table or as a card list (Prefs.isTable), with a
 * filter, a category drawer and a first-run overlay.
 */
public class SearchResultActivity extends BaseActivity implements INetworkBridge, NavigationDrawerFragment.NavigationDrawerCallbacks {
    /**
     * Request code for FilterActivity, matched again in onActivityResult.
     */
    private static final int FILTER_REQUEST = 1003;

    /**
     * The category in use, shared with the drawer (NavigationDrawerFragment, DrawerAdapter).
     */
    public static String categoryType;
    /**
     * The filters of the last response, read by FilterActivity.
     */
    public static SearchResultFilter searchResultFilter;

    /**
     * While this is true and a list fragment exists, the next answer goes to setResponseOnPull;
     * within this class it is only cleared, by the retry handler.
     */
    public boolean isPullToRefresh;
    /**
     * One flag per field; true shows the ascending arrow (CustomTableLayout).
     */
    public boolean[] sortingFlag;
    /**
     * Page count of the latest successful answer, overwritten by each response.
     */
    public int totalPageCount;
    public NavigationDrawerFragment mNavigationDrawerFragment;

    private ValleBexApplication valleBexApplication;
    private Prefs prefs;
    private Toolbar toolbar;
    private TextView searchQueryText;
    private TextView switchView;
    private ImageView hamburgerMenuImage;
    private FloatingActionButton filterFAB;
    private DrawerLayout drawerLayout;
    private RelativeLayout searchResultContainer;
    private RelativeLayout instructionOverlay;
    private SearchResultListFragment listFragment;
    private SearchResultModel searchResultModel;
    private String filterJson;
    /**
     * Mirrors Prefs.isTable; switch_view flips both together.
     */
    private boolean isTable;
    // True while the answer awaited is a first page (start, filter), which rebuilds the view.
    private boolean isNewRequest = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        valleBexApplication = getValleBexApplication();
        prefs = getPrefs();
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerListener(drawerListener);
        // Locked shut until setDrawer finds categories in an answer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        searchResultContainer = findViewById(R.id.search_result_container);
        hamburgerMenuImage = findViewById(R.id.cat_img_drawer_btn);
        toolbar = findViewById(R.id.tool_bar);
        toolbar.setContentInsetsAbsolute(0, 0);
        searchQueryText = toolbar.findViewById(R.id.search_query_txt);
        switchView = toolbar.findViewById(R.id.switch_view);
        filterFAB = findViewById(R.id.fab_filter);
        UISpecificUtils.setUIMarginsFAB(filterFAB);
        instructionOverlay = findViewById(R.id.instruction_overlay);

        // Some starters pass no extras; the category then stays the one set by the last screen.
        queryString = getIntent().getStringExtra("extra_query_string");
        filterJson = getIntent().getStringExtra("extra_filter_data");
        if (getIntent().getStringExtra("extra_category_type") != null) {
            categoryType = getIntent().getStringExtra("extra_category_type");
        }
        searchQueryText.setText(queryString);

        isTable = prefs.isTable();
        // The label names the view to switch to: in table mode it offers the list view.
        switchView.setText(isTable ? R.string.list_view : R.string.table_view);

        // Shown on the first visit only; the flag is stored at once, as on the landing screen.
        instructionOverlay.setVisibility(prefs.isSeenSearchResult() ? View.GONE : View.VISIBLE);
        prefs.setIsSeenSearchResult(true);

        // A new list starts on page 1: a paged starter (ProductByDFromMidActivity, OrangeMidActivity)
        // resets the shared page only in its onStop, after this request.
        ValleBexApplication.currentPage = 1;
        showLoader();
        // Empty strings go out as the sort column and direction. isNewRequest starts true, so this
        // first answer builds the fragment.
        setIntentForRequest(categoryType, ValleBexApplication.currentPage, queryString, filterJson, "", "");
    }

    private DrawerLayout.SimpleDrawerListener drawerListener = new DrawerLayout.SimpleDrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            // The drawer opens from the right, so the results slide left by the opened part of its
            // width: a 300 px drawer half open moves them by -150 px.
            searchResultContainer.setTranslationX(-(drawerView.getWidth() * slideOffset));
        }
    };

    public SearchResultModel getSearchResultModel() {
        return searchResultModel;
    }

    public String getFilterJson() {
        return filterJson;
    }

    /**
     * Builds the 10004 request (grid DEF) and sends it. sortingColumn is {"data":[field]}, sortingDir asc/desc.
     */
    public void setIntentForRequest(String category, int page, String query, String filterJson, String sortingColumn, String sortingDir) {
        try {
            Intent intent = new Intent();
            intent.putExtra("extra_category_type", category);
            intent.putExtra("extra_query_string", query);
            intent.putExtra("extra_current_page", page);
            intent.putExtra("extra_grid_type", "DEF");
            intent.putExtra("extra_filter_data", filterJson);
            intent.putExtra("extra_sorting_column", sortingColumn);
            intent.putExtra("extra_sorting_dir", sortingDir);
            // The Intent only carries extras for WebServices.run; exceptions thrown while sending
            // go to handleError, and the answer arrives through response.
            new WebServices(this).run(WebServiceSignature.SEARCH_RESULT_FULL_API, intent);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this, e);
        }
    }

    /**
     * Hides the toolbar and the filter button while the results scroll down.
     */
    public void hideViews() {
        toolbar.animate().translationY(-toolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2)).start();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) filterFAB.getLayoutParams();
        // The button drops by its height plus its bottom margin so it clears the bottom edge: a
        // button 56 px tall with a 16 px margin moves 72 px.
        filterFAB.animate().translationY(filterFAB.getHeight() + params.bottomMargin).setInterpolator(new AccelerateInterpolator(2)).start();
    }

    public void showViews() {
        toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
        filterFAB.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    /**
     * Puts the table or the list fragment for the current model in the result container.
     */
    private void showResultFragment() {
        if (isTable) {
            // Clearing listFragment makes response skip its pull and load-more branches in table
            // mode, so each table answer rebuilds the fragment.
            listFragment = null;
            // A fresh table fragment is created on every call; none is kept.
            getSupportFragmentManager().beginTransaction().replace(R.id.result_container,
                    SearchResultTableFragmentForCustomTable.newInstance(queryString, categoryType, filterJson)).commitAllowingStateLoss();
        } else {
            listFragment = SearchResultListFragment.newInstance(queryString, categoryType, filterJson);
            getSupportFragmentManager().beginTransaction().replace(R.id.result_container, listFragment).commitAllowingStateLoss();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.switch_view:
                isTable = !isTable;
                prefs.setTable(isTable);
                switchView.setText(isTable ? R.string.list_view : R.string.table_view);
                // Without a model the first answer is still pending, and that answer will itself
                // build the fragment for the new mode.
                if (searchResultModel != null) {
                    showResultFragment();
                }
                break;
            case R.id.fab_filter:
                Intent intent = new Intent(this, FilterActivity.class);
                intent.putExtra("extra_query_string", queryString);
                // FilterActivity's answer comes back to onActivityResult under FILTER_REQUEST.
                startActivityForResult(intent, FILTER_REQUEST);
                break;
            case R.id.cat_img_drawer_btn:
                // Gravity.RIGHT matches the leftward shift in drawerListener.
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.instruction_overlay:
                instructionOverlay.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A filter chosen in FilterActivity reloads the results from page 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled filter screen or a missing result leaves the current results untouched.
        if (requestCode == FILTER_REQUEST && resultCode == RESULT_OK && data != null) {
            filterJson = data.getStringExtra("extra_filter_data");
            ValleBexApplication.currentPage = 1;
            // Marking a new request makes the answer rebuild the fragment and reset the sort
            // flags.
            isNewRequest = true;
            showLoader();
            setIntentForRequest(categoryType, ValleBexApplication.currentPage, queryString, filterJson, "", "");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets the shared page whenever this screen stops, so the next paged screen starts at
        // page 1.
        valleBexApplication.currentPage = 1;
    }

    /**
     * Pull-to-refresh and load-more answers go to the list fragment; any other answer (first page,
     * filter, table page or sort) rebuilds the fragment.
     */
    @Override
    public void response(final String responseData, int responseStatus) {
        // Parsing runs on the calling thread before runOnUiThread; a nonzero status gives a null
        // model and the retry popup.
        final SearchResultModel model = responseStatus == 0 ? JsonParser.getSearchResultModel(responseData) : null;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoader();
                if (model == null) {
                    ErrorHandlingUtils.showPopUpOnError(SearchResultActivity.this, getResources().getString(R.string.try_again),
                            getResources().getString(R.string.cancel), R.mipmap.ic_no_data_found,
                            getResources().getString(R.string.oops),
                            getResources().getString(R.string.oops_msg),
                            alertPositiveButtonClick, null);
                    // A failed answer leaves isNewRequest unchanged; the retry handler sets it to
                    // true anyway.
                    return;
                }
                searchResultModel = model;
                totalPageCount = model.getResponse().getPageCount();
                searchResultFilter = model.getSearchResultFilterModel();
                int fieldCount = model.getMetaData().getFields().size();
                // Kept across pages of the same request, and rebuilt with every flag true for a
                // new request or a change in field count: 8 fields followed by an answer with 10
                // gives a new array of 10 trues.
                if (isNewRequest || sortingFlag == null || sortingFlag.length != fieldCount) {
                    sortingFlag = new boolean[fieldCount];
                    Arrays.fill(sortingFlag, true);
                }
                // Runs on every answer, so the drawer appears or hides to match the latest reply.
                setDrawer(model);
                // Order matters: a pull answer wins even if isNewRequest is set. Example: a
                // load-more answer has isNewRequest false and a list fragment, so page 3 is
                // appended; in table mode listFragment is null, so the answer rebuilds the
                // fragment.
                if (isPullToRefresh && listFragment != null) {
                    listFragment.setResponseOnPull(model);
                } else if (!isNewRequest && listFragment != null) {
                    listFragment.setResponseOnLoad(model);
                } else {
                    showResultFragment();
                }
                // Cleared after any successful answer, so later answers count as pages until a
                // filter or a retry sets it again.
                isNewRequest = false;
            }
        });
    }

    /**
     * Offers the drawer only when the reply names categories (facet pb_cat).
     */
    private void setDrawer(SearchResultModel model) {
        // A null categoryType or a null or empty cats list hides the button and locks the drawer.
        if (categoryType != null && model.getSearchResultFilterModel().getFacetCount().getFacet_fields().getQueryInCatModel().getCats() != null
                && model.getSearchResultFilterModel().getFacetCount().getFacet_fields().getQueryInCatModel().getCats().size() > 0) {
            // The category model is handed on through setQueryInCatModel before setDrawerData is
            // called on the drawer fragment.
            setQueryInCatModel(model.getSearchResultFilterModel().getFacetCount().getFacet_fields().getQueryInCatModel());
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            hamburgerMenuImage.setVisibility(View.VISIBLE);
            mNavigationDrawerFragment.setDrawerData();
        } else {
            hamburgerMenuImage.setVisibility(View.GONE);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    private DialogInterface.OnClickListener alertPositiveButtonClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            isPullToRefresh = false;
            isNewRequest = true;
            showLoader();
            // Clears the pull flag and forces a rebuild, asking again for the current shared page
            // with the current filter and empty sort strings.
            setIntentForRequest(categoryType, ValleBexApplication.currentPage, queryString, filterJson, "", "");
        }
    };

    @Override
    public void onNavigationDrawerItemSelected(int position) {

    }
}
