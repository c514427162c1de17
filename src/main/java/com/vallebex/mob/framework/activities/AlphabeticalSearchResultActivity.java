/*
 * Loads search results of one category page by page into a list fragment, with a letter panel for
 * narrowing the results to an initial. initializeViews reads the starting extras, builds the
 * 26-letter grid and sends the first request through setIntent. Each answer comes back through
 * response, which on the UI thread either offers a retry popup or stores the model and page count,
 * then starts a new fragment or hands the page to the existing one. The page number lives in the
 * static ValleBexApplication.currentPage, which is reset to 1 in onStop.
 */
package com.vallebex.mob.framework.activities;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.common.app.ValleBexApplication;
import com.vallebex.mob.common.constants.WebServiceSignature;
import com.vallebex.mob.common.listeners.INetworkBridge;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.adapters.AlphabetAdapter;
import com.vallebex.mob.framework.fragments.AlphabeticalSearchListFragment;
import com.vallebex.mob.framework.models.search_result_model.SearchResultModel;
import com.vallebex.mob.web.okhttp.JsonParser;
import com.vallebex.mob.web.okhttp.WebServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Result list of an alphabet category (or a PR sub-category) for a query or a letter, with an A–Z
 * panel that reloads the list for the tapped letter.
 */
public class AlphabeticalSearchResultActivity extends BaseActivity implements INetworkBridge {
    public String categoryType;
    /**
     * Set by AlphabetAdapter before a letter request, so its answer starts a new list.
     */
    public boolean isAlphabetClick;
    /**
     * Page count from the latest successful answer; every response overwrites it.
     */
    public int totalPageCount;

    private ValleBexApplication valleBexApplication;
    private Toolbar toolbar;
    private TextView searchQueryText;
    private FrameLayout contentFrame;
    private FrameLayout alphabetPanel;
    /**
     * Kept so stopRevealAnimationWithCompatibility can cancel a running reveal; it stays null
     * below API 21.
     */
    private Animator revealAnimator;
    private AlphabeticalSearchListFragment listFragment;
    private SearchResultModel searchResultModel;
    private String gridType;
    private String filterJson;
    private String sortingColumn;
    private String sortingDir;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alphabetical_search_result;
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        valleBexApplication = getValleBexApplication();
        toolbar = findViewById(R.id.tool_bar);
        toolbar.setContentInsetsAbsolute(0, 0);
        searchQueryText = toolbar.findViewById(R.id.search_query_txt);
        contentFrame = findViewById(R.id.content_frame);
        alphabetPanel = findViewById(R.id.alphabet_panel);

        // queryString is inherited, and setIntent overwrites it with each request's query.
        queryString = getIntent().getStringExtra("extra_query_string");
        categoryType = getIntent().getStringExtra("extra_category_type");
        filterJson = getIntent().getStringExtra("extra_filter_data");
        sortingColumn = getIntent().getStringExtra("extra_sorting_column");
        sortingDir = getIntent().getStringExtra("extra_sorting_dir");
        // A whole-query search asks for the COMPLETE grid, a letter or suggestion for ALPHABETICAL.
        gridType = getIntent().getStringExtra("extra_grid_type");
        if (gridType == null) {
            // For example, no grid extra and extra_complete_search true gives COMPLETE; neither
            // extra gives ALPHABETICAL.
            gridType = getIntent().getBooleanExtra("extra_complete_search", false) ? "COMPLETE" : "ALPHABETICAL";
        }
        searchQueryText.setText(queryString);

        List<String> alphabets = new ArrayList<>();
        for (char c = 'A'; c <= 'Z'; c++) {
            alphabets.add(String.valueOf(c));
        }
        RecyclerView alphabetList = findViewById(R.id.alphabet_list);
        // 26 letters in 6 columns give 5 rows, the last holding only Y and Z.
        alphabetList.setLayoutManager(new GridLayoutManager(this, 6));
        alphabetList.setAdapter(new AlphabetAdapter(this, alphabets));
        // Letters are offered only for the alphabetical grid.
        findViewById(R.id.alphabet_btn).setVisibility(gridType.equals("ALPHABETICAL") ? View.VISIBLE : View.GONE);

        showLoader();
        // The loader shown just before is hidden by response, on success or failure.
        setIntent(categoryType, queryString, gridType);
    }

    public SearchResultModel getSearchResultModel() {
        return searchResultModel;
    }

    /**
     * Sends the 10004 request for the page in ValleBexApplication.currentPage. Not Activity.setIntent(Intent).
     */
    public void setIntent(String categoryType, String queryString, String gridType) {
        try {
            // Both fields are stored before sending so that a new fragment built in response gets
            // this request's query and grid.
            this.queryString = queryString;
            this.gridType = gridType;
            Intent intent = new Intent();
            intent.putExtra("extra_category_type", categoryType);
            intent.putExtra("extra_query_string", queryString);
            // The page is not a parameter: it is read from the shared static currentPage at send
            // time.
            intent.putExtra("extra_current_page", ValleBexApplication.currentPage);
            intent.putExtra("extra_grid_type", gridType);
            intent.putExtra("extra_filter_data", filterJson);
            intent.putExtra("extra_sorting_column", sortingColumn);
            intent.putExtra("extra_sorting_dir", sortingDir);
            // The Intent only carries extras for WebServices.run and is not started; exceptions
            // thrown while sending go to handleError, and the server's answer arrives through
            // response.
            new WebServices(this).run(WebServiceSignature.SEARCH_RESULT_FULL_API, intent);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this, e);
        }
    }

    public void setAlphabetOnHeader(String alphabet) {
        searchQueryText.setText(alphabet);
    }

    /**
     * Opens the letter panel with a circular reveal from the top right (API 21+), else just shows it.
     */
    private void startRevealAnimationWithCompatibility() {
        alphabetPanel.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int width = contentFrame.getWidth();
            int height = contentFrame.getHeight();
            // The circle grows from the top-right corner (width, 0) of the content frame, from
            // radius 0 to the frame's diagonal: a 1080 by 1920 frame ends at about 2203, enough to
            // reach the opposite corner.
            revealAnimator = ViewAnimationUtils.createCircularReveal(alphabetPanel, width, 0, 0, (float) Math.hypot(width, height));
            revealAnimator.start();
        }
    }

    /**
     * Stops a running reveal and closes the letter panel.
     */
    public void stopRevealAnimationWithCompatibility() {
        if (revealAnimator != null && revealAnimator.isRunning()) {
            // cancel ends the reveal at once; the panel is then hidden either way.
            revealAnimator.cancel();
        }
        alphabetPanel.setVisibility(View.GONE);
    }

    public void hideViews() {
        // Slides the toolbar up by its own height so it leaves the top; showViews brings it back
        // to 0.
        toolbar.animate().translationY(-toolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2)).start();
    }

    public void showViews() {
        toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    /**
     * Public with a single View parameter, the shape an android:onClick handler needs. The
     * alphabet button toggles the panel by its current visibility.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.alphabet_btn:
                if (alphabetPanel.getVisibility() == View.VISIBLE) {
                    stopRevealAnimationWithCompatibility();
                } else {
                    startRevealAnimationWithCompatibility();
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets the shared page whenever this screen stops, so the next screen's first request
        // starts at page 1.
        valleBexApplication.currentPage = 1;
    }

    /**
     * A first answer or a letter's answer starts a new list; a later page is appended. A new list
     * with no docs is shown empty, with the "no data" popup.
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
                    ErrorHandlingUtils.showPopUpOnError(AlphabeticalSearchResultActivity.this, getResources().getString(R.string.try_again),
                            getResources().getString(R.string.cancel), R.mipmap.ic_no_data_found,
                            getResources().getString(R.string.oops),
                            getResources().getString(R.string.oops_msg),
                            alertPositiveButtonClick, null);
                    // Returning here leaves isAlphabetClick set, so retrying a failed letter
                    // request still starts a new list.
                    return;
                }
                searchResultModel = model;
                totalPageCount = model.getResponse().getPageCount();
                // Example: the first answer finds no fragment and starts one; a load-more answer
                // for page 2 goes to setResponseOnLoad; tapping a letter sets isAlphabetClick, and
                // its answer replaces the fragment. The flag is cleared at once so that the
                // following pages append.
                boolean isNewList = isAlphabetClick || listFragment == null;
                isAlphabetClick = false;
                // The empty list still gets its fragment below, so the previous results are
                // replaced even though nothing was found.
                if (isNewList && model.getResponse().getDocs().size() == 0) {
                    ErrorHandlingUtils.showPopUpOnError(AlphabeticalSearchResultActivity.this, getResources().getString(R.string.ok),
                            getResources().getString(R.string.cancel), R.mipmap.ic_no_data_found,
                            getResources().getString(R.string.no_data),
                            getResources().getString(R.string.data_n_a_for_alphabet),
                            null, null);
                }
                if (isNewList) {
                    // A new fragment, so its load-more asks for the new query and grid.
                    listFragment = AlphabeticalSearchListFragment.newInstance(queryString, categoryType, gridType);
                    // commitAllowingStateLoss lets the replace run even when the answer lands
                    // after the activity has saved its state.
                    getSupportFragmentManager().beginTransaction().replace(R.id.result_container, listFragment).commitAllowingStateLoss();
                } else {
                    // No model is passed; searchResultModel was already updated above and is
                    // available through getSearchResultModel.
                    listFragment.setResponseOnLoad();
                }
            }
        });
    }

    private DialogInterface.OnClickListener alertPositiveButtonClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            showLoader();
            // Retries with the same category, query and grid at the current shared page.
            setIntent(categoryType, queryString, gridType);
        }
    };
}
