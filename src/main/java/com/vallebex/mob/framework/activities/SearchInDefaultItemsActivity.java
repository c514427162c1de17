/*
 * Shows a category's default list and live search suggestions, with one shared request intent and
 * one response callback. initializeViews reads the category type from the launching intent, maps
 * it to a request kind with getSolutionId and asks for the first page through
 * webServiceInitiation. Every answer comes back through response, which picks its branch from the
 * signatureOfResponse field. Suggestion results refill the suggestion list, prospective-product
 * pages are appended to the default list by setProspectiveProductData, and WWD results replace
 * that list with filter values via setWWDData. Typing, the keyboard search key and voice input set
 * the field to the suggestion branch, while the default list's load-more callback restores it and
 * requests the next page using the page counter held in ValleBexApplication.
 */
package com.vallebex.mob.framework.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallebex.mob.R;
import com.vallebex.mob.common.app.ValleBexApplication;
import com.vallebex.mob.common.constants.WebServiceSignature;
import com.vallebex.mob.common.listeners.INetworkBridge;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.common.utils.NetworkCore;
import com.vallebex.mob.common.utils.UISpecificUtils;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.adapters.SearchInDefaultItemAdapter;
import com.vallebex.mob.framework.adapters.SearchInDefaultItemAlphaCatAdapter;
import com.vallebex.mob.framework.adapters.SearchInDefaultNormalAdapter;
import com.vallebex.mob.framework.models.SearchResultItemModel;
import com.vallebex.mob.framework.models.centralize_search.CentralizeSearchModel;
import com.vallebex.mob.framework.models.centralize_search.CentralizeSearchUIModel;
import com.vallebex.mob.framework.models.database_models.RecentSearchModel;
import com.vallebex.mob.framework.models.search_result_filter.SubFilter;
import com.vallebex.mob.framework.models.search_result_model.SearchResultModel;
import com.vallebex.mob.web.okhttp.JsonParser;
import com.vallebex.mob.web.okhttp.WebServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SearchInDefaultItemsActivity implements the methods, defined in BaseActivity.
 */

public class SearchInDefaultItemsActivity extends BaseActivity implements INetworkBridge {


    public static final int OPEN_POPUP_REQUEST_CODE = 1002;
    /**
     * The constant RESPONSE_SIGN_COMPLETE_DATA.
     */
    private static final int RESPONSE_SIGN_COMPLETE_DATA = 123;
    /**
     * The constant RESPONSE_SIGN_AUTO_SEARCH.
     */
    private static final int RESPONSE_SIGN_AUTO_SEARCH = 122;
    /**
     * Request code that onActivityResult matches to pick up the speech recognizer's result.
     */
    private static final int VOICE_RECOGNITION_REQUEST_CODE = 1001;
    /**
     * Read from the launching intent's extra_complete_search extra, and false when that extra is
     * absent.
     */
    public boolean isComplete;
    /**
     * Selects the branch taken by response: it holds RESPONSE_SIGN_AUTO_SEARCH or the value
     * getSolutionId returned for categoryType, which is 0 for a category code it does not know.
     */
    public int signatureOfResponse;
    /**
     * Filter JSON that emptyFilterJson rebuilds on each resume and that setFilterKeys fills with
     * an empty Country array.
     */
    public JSONObject selectedFilter;
    public String categoryType;
    /**
     * Page count from the last non-empty prospective-product page; the load-more listener compares
     * each requested page with it.
     */
    public int totalPageCount;
    private TextView subText;
    private ImageView voiceSearch;
    /**
     * The Search edit text.
     */
    private EditText searchEditText;
    /**
     * The Web service intent.
     */
    private Intent webServiceIntent;
    /**
     * The Items list.
     */
    private RecyclerView defaultItemList;
    /**
     * The Is search from soft key.
     */
    private boolean isSearchFromSoftKey;
    private ImageView backBtn;
    /**
     * The Search result model.
     */
    private SearchResultModel searchResultModel;
    /**
     * The Search in default item adapter.
     */
    private SearchInDefaultItemAdapter searchInDefaultItemAdapter;
    private SearchInDefaultNormalAdapter searchInDefaultNormalAdapter;
    /**
     * Rows of the default list. The same list instance is handed to SearchInDefaultItemAdapter, so
     * appending here and then notifying the adapter is enough to show new pages.
     */
    private List<SearchResultItemModel> searchResultItems;

    private ValleBexApplication valleBexApplication;
    /**
     * The Recent search models.
     */
    private List<RecentSearchModel> recentSearchModels;
    /**
     * Suggestion list, shown while the search text has three or more characters and hidden
     * otherwise, always in turn with defaultItemList.
     */
    private RecyclerView recyclerView;
    /**
     * The Voice recognition texts.
     */
    private ArrayList<String> voiceRecognitionTexts;
    private SearchInDefaultItemAlphaCatAdapter alphaCatAdapter;
    /**
     * Backing list of alphaCatAdapter; response clears and refills this instance instead of
     * replacing it, so the adapter keeps reading the same list.
     */
    private List<CentralizeSearchUIModel> centralizeSearchUIModels = new ArrayList<>();
    private FloatingActionButton bookmarkFAB;
    /**
     * The Alert positive button click.
     */
    private DialogInterface.OnClickListener alertPositiveButtonClick = new DialogInterface.OnClickListener() {
        // Retry action for the error popups: it sends the prospective-product request again with
        // whatever webServiceIntent holds at that moment, including any query string written there
        // by typing. signatureOfResponse is left as it is, so the answer takes the branch last
        // selected.
        public void onClick(DialogInterface dialog, int which) {
            webServiceInitiation(WebServiceSignature.PROSPECTIVE_PRODUCT_COMPLETE_DATA, webServiceIntent);
        }
    };
    private Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_with_2list;
    }

    /**
     * Sets up views and listeners, then sends the first request. Any exception is logged and
     * passed to ErrorHandlingUtils; a missing category extra makes getSolutionId throw near the
     * end, so the views are ready but no request goes out.
     */
    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        try {
            checkInternet();
            // A fresh filter object; emptyFilterJson only rebuilds it when it is non-null.
            selectedFilter = new JSONObject();
            isSearchFromSoftKey = false;
            categoryType = getIntent().getStringExtra("extra_category_type");
            isComplete = getIntent().getBooleanExtra("extra_complete_search", false);
            // Holds only the category until setIntent replaces it a few lines below, before the
            // first request.
            webServiceIntent = new Intent();
            webServiceIntent.putExtra("extra_category_type", categoryType);
            toolbar = findViewById(R.id.tool_bar);
            toolbar.setContentInsetsAbsolute(0, 0);

            recyclerView = findViewById(R.id.search_items);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);

            defaultItemList = findViewById(R.id.items_default);
            LinearLayoutManager mLm = new LinearLayoutManager(this);
            defaultItemList.setLayoutManager(mLm);
            searchResultItems = new ArrayList<SearchResultItemModel>();
            subText = findViewById(R.id.sub_text);

            voiceSearch = findViewById(R.id.voice_search);
            // onClick checks this tag, not the image, to choose between clearing the text and
            // starting voice input.
            voiceSearch.setTag("Mic");
            subText.setVisibility(View.VISIBLE);
            voiceSearch.setImageResource(R.mipmap.ic_voice_search);

            searchEditText = findViewById(R.id.search_edit);
            // Both listeners write the query into webServiceIntent, point signatureOfResponse at
            // the suggestion branch and send a suggestion request.
            searchEditText.addTextChangedListener(textWatcher);
            searchEditText.setOnEditorActionListener(onEditorActionListener);

            // The adapter wraps centralizeSearchUIModels itself, which starts empty and is
            // refilled in place by response.
            alphaCatAdapter = new SearchInDefaultItemAlphaCatAdapter(
                    this, centralizeSearchUIModels);
            recyclerView.setAdapter(alphaCatAdapter);
            bookmarkFAB = findViewById(R.id.fab_bookmarks);
            UISpecificUtils.setUIMarginsForFAB(bookmarkFAB);

            backBtn = findViewById(R.id.back);
            // A long press on back is handed to onBackBtnLongPressed and consumed by returning
            // true, so no normal click follows.
            backBtn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onBackBtnLongPressed(v);
                    return true;
                }
            });
            valleBexApplication = getValleBexApplication();
            // Set before the first request so its answer goes to the complete-data branch for this
            // category: DS and MI map to the prospective-product branch and DIST to the WWD
            // branch.
            signatureOfResponse = getSolutionId(categoryType);
            // setIntent builds the request from the shared page counter, an empty query and the
            // COMPLETE grid type; webServiceInitiation reads the page back from it and shows the
            // loader only when it is 1.
            setIntent(categoryType, "", "COMPLETE");
            webServiceInitiation(getSolutionId(categoryType), webServiceIntent);
        }catch(Exception e){
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this,e);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume discards any filter entries and starts again from an empty Country array.
        emptyFilterJson();
    }

    /**
     * Swaps in a new JSONObject and gives it the empty Country key. The inner catch only logs,
     * while the outer one also reports the error through ErrorHandlingUtils.
     */
    private void emptyFilterJson() {
        try {
            if (selectedFilter != null) {
                try {
                    selectedFilter = null;
                    selectedFilter = new JSONObject();
                    setFilterKeys();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this,e);
        }
    }

    /**
     * Maps a category code to the request kind: DS and MI both give
     * PROSPECTIVE_PRODUCT_COMPLETE_DATA, DIST gives WWD_COMPLETE_DATA and any other code gives 0.
     * A null code throws a NullPointerException from equals.
     */
    private int getSolutionId(String categoryType) {
        int solutionId = 0;
        if (categoryType.equals("DS")) {
            solutionId = WebServiceSignature.PROSPECTIVE_PRODUCT_COMPLETE_DATA;
        } else if (categoryType.equals("MI")
                ) {
            solutionId = WebServiceSignature.PROSPECTIVE_PRODUCT_COMPLETE_DATA;
        } else if (categoryType.equals("DIST")) {
            solutionId = WebServiceSignature.WWD_COMPLETE_DATA;
        }
        return solutionId;
    }

    /**
     * Handles clicks on the back button, the voice search / clear button and
     * the bookmarks button.
     *
     * @param v the clicked view
     */
    public void onClick(View v) {
        try {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.voice_search:
                // Cross means the field holds text. Clearing it shows the default list again and
                // restores the microphone; setting the text to empty also runs the text watcher,
                // which repeats the visibility and tag changes.
                if (v.getTag().toString().equals("Cross")) {
                    recyclerView.setVisibility(View.GONE);
                    defaultItemList.setVisibility(View.VISIBLE);
                    searchEditText.setText("");
                    subText.setVisibility(View.VISIBLE);
                    voiceSearch.setImageResource(R.mipmap.ic_voice_search);
                    v.setTag("Mic");
                    alphaCatAdapter.notifyDataSetChanged();
                } else {
                    // Voice input only starts when NetworkCore reports a connection, and otherwise
                    // a toast is shown. The recognizer's answer arrives in onActivityResult under
                    // VOICE_RECOGNITION_REQUEST_CODE.
                    if (NetworkCore.isNetworkAvailable(this)) {
                        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
                        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speak_now));
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                        startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
                    } else {
                        Toast.makeText(this, R.string.msg_when_no_network, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.fab_bookmarks:
                // Opens RecentSearchesActivity with the bookmarks label passed as its
                // extra_bookmarks value.
                Intent intent = new Intent(this, RecentSearchesActivity.class);
                intent.putExtra("extra_bookmarks", getString(R.string.bookmarks));
                startActivity(intent);
                break;
        }
        }catch(Exception e){
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this,e);
        }

    }

    @Override
    public void response(String jsonResponse, int errorCode) {
        LogUtil.i(getClass().getName() + ".....", "" + jsonResponse);
        // The loader is hidden for every response, including those with a non-zero error code,
        // which then get no further handling. Every answer lets suggestion requests go out again.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoader();
            }
        });
        isSearchFromSoftKey = false;
            if(errorCode == 0){
                // The branch is chosen by the last value stored in signatureOfResponse, not by
                // which request this response answers. It starts as the category's solution id,
                // becomes RESPONSE_SIGN_AUTO_SEARCH once a suggestion or soft-key search is sent,
                // and goes back to the solution id when the default list asks for a page.
                switch (signatureOfResponse) {
                    case RESPONSE_SIGN_AUTO_SEARCH:
                        // Autocomplete entries come first, then spelling entries flagged with
                        // isSpell. For example, two autocomplete strings and one spelling string
                        // give three rows, the last marked as spelling. The list is built locally
                        // and only swapped into the adapter's list on the UI thread, and a null
                        // parse result leaves the shown suggestions unchanged.
                        final CentralizeSearchModel centralizeSearchModel = JsonParser.getSearchSuggestion(jsonResponse);
                        final List<CentralizeSearchUIModel> centralizeSearchUIModels = new ArrayList<>();
                        if (centralizeSearchModel != null) {
                            List<String> autoComplete = centralizeSearchModel.getAutocomplete();
                            List<String> spell = centralizeSearchModel.getSpell();
                            if (autoComplete != null && autoComplete.size() != 0) {
                                for (int i = 0; i < autoComplete.size(); i++) {
                                    final CentralizeSearchUIModel centralizeSearchUIModel = new CentralizeSearchUIModel();
                                    centralizeSearchUIModel.setName(autoComplete.get(i));
                                    centralizeSearchUIModel.setIsSpell(false);
                                    centralizeSearchUIModels.add(centralizeSearchUIModel);
                                }
                            }
                            if (spell != null && spell.size() != 0) {
                                for (int i = 0; i < spell.size(); i++) {
                                    final CentralizeSearchUIModel centralizeSearchUIModel = new CentralizeSearchUIModel();
                                    centralizeSearchUIModel.setName(spell.get(i));
                                    centralizeSearchUIModel.setIsSpell(true);
                                    centralizeSearchUIModels.add(centralizeSearchUIModel);
                                }
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SearchInDefaultItemsActivity.this.centralizeSearchUIModels.clear();
                                    SearchInDefaultItemsActivity.this.centralizeSearchUIModels.addAll(centralizeSearchUIModels);
                                    alphaCatAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                        break;
                    case WebServiceSignature.PROSPECTIVE_PRODUCT_COMPLETE_DATA:
                        // This local model shadows the field of the same name; only
                        // setProspectiveProductData sets that field, and only for the first page.
                        final SearchResultModel searchResultModel = JsonParser.getSearchResultModel(jsonResponse);
                        if(searchResultModel != null) {
                            // An empty page shows the no-data popup with no button listener. A
                            // null parse result instead shows the popup whose positive button is
                            // alertPositiveButtonClick.
                            if (searchResultModel.getResponse().getDocs().size() == 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ErrorHandlingUtils.showPopUpOnError(
                                                SearchInDefaultItemsActivity.this, getResources().getString(R.string.ok),
                                                getResources().getString(R.string.cancel), R.mipmap.ic_no_data_found,
                                                getResources().getString(R.string.no_data),
                                                getResources().getString(R.string.data_n_a_for_alphabet),
                                                null, null);
                                    }
                                });
                            } else {
                                // totalPageCount is refreshed from every non-empty page before
                                // that page's rows are appended.
                                totalPageCount = searchResultModel.getResponse().getPageCount();
                                setProspectiveProductData(searchResultModel);
                            }
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ErrorHandlingUtils.showPopUpOnError(
                                            SearchInDefaultItemsActivity.this, getResources().getString(R.string.try_again),
                                            getResources().getString(R.string.cancel), R.mipmap.ic_no_data_found,
                                            getResources().getString(R.string.oops),
                                            getResources().getString(R.string.oops_msg), alertPositiveButtonClick,
                                            null);
                                }
                            });
                        }
                        break;
                    case WebServiceSignature.WWD_COMPLETE_DATA:
                        final SearchResultModel searchResultModel2 = JsonParser.getSearchResultModel(jsonResponse);
                        // The Country key is reset before the parse result is checked, so this
                        // happens even when parsing fails.
                        setFilterKeys();
                        if (searchResultModel2 == null) {
                            // As for 10011, a null parse result shows the popup whose positive
                            // button retries the request.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ErrorHandlingUtils.showPopUpOnError(
                                            SearchInDefaultItemsActivity.this, getResources().getString(R.string.try_again),
                                            getResources().getString(R.string.cancel), R.mipmap.ic_no_data_found,
                                            getResources().getString(R.string.oops),
                                            getResources().getString(R.string.oops_msg), alertPositiveButtonClick,
                                            null);
                                }
                            });
                            break;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the first list of filter keys is shown; a null or empty
                                // list leaves the default list as it was.
                                List<SubFilter> items = searchResultModel2.getSearchResultFilterModel().getFacetCount()
                                        .getFacet_fields().getKeys().get(0);
                                if (items != null && items.size() != 0) {
                                    setWWDData(items);
                                }
                            }
                        });
                        LogUtil.i(getClass().getName(), "---->" + searchResultModel2.getSuccess());
                        break;
                }
            }

    }

    /**
     * method call to set data.
     */
    private void setWWDData(List<SubFilter> items) {
        // Each call builds a new SearchInDefaultNormalAdapter and replaces whatever adapter the
        // default list had, including the paging one.
        searchInDefaultNormalAdapter = new SearchInDefaultNormalAdapter(
                SearchInDefaultItemsActivity.this, items);
        defaultItemList.setAdapter(searchInDefaultNormalAdapter);
    }

    /**
     * Set list data.
     *
     * @param searchResultModel the search result model
     */
    private void setProspectiveProductData(final SearchResultModel searchResultModel) {
        LogUtil.i(getClass().getName() + ".........", "setListData().....");

        // Every page's docs are appended to searchResultItems, the list the adapter holds, so
        // pages accumulate rather than replace. The list is changed on the UI thread, before the
        // runnables below notify the adapter.
        final List<HashMap<String, String>> docs = searchResultModel.getResponse().getDocs();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (HashMap<String, String> map : docs) {
                    SearchResultItemModel model = new SearchResultItemModel(map);
                    searchResultItems.add(model);
                }
            }
        });
        // The field is null until the first page has been shown. That page creates the paging
        // adapter and its load-more listener, while every later page only calls setLoaded and
        // redraws. The field is assigned inside the posted runnable, so it stays null until the UI
        // thread runs it.
        if (this.searchResultModel == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SearchInDefaultItemsActivity.this.searchResultModel = searchResultModel;
                    searchInDefaultItemAdapter = new SearchInDefaultItemAdapter(SearchInDefaultItemsActivity.this,
                            SearchInDefaultItemsActivity.this.searchResultModel, searchResultItems, defaultItemList);
                    defaultItemList.setAdapter(searchInDefaultItemAdapter);
                    searchInDefaultItemAdapter.setOnLoadMoreListener(new SearchInDefaultItemAdapter.OnLoadMoreListener() {
                        @Override
                        public void onLoadMore(int currentPage) {
                            LogUtil.i(getClass().getName(), "loading.....");
                            // A page past totalPageCount is not asked for; the decrement keeps the
                            // shared page counter from passing totalPageCount for the next call.
                            if (currentPage > totalPageCount) {
                                // For example, with totalPageCount 4 a request for page 5 sends
                                // nothing and lowers the shared counter by one.
                                LogUtil.i(getClass().getName() + "======>", totalPageCount + "");
                                ValleBexApplication.currentPage--;
                            } else {
                                // The page's answer goes to the page case of response, even
                                // after suggestions were asked for.
                                signatureOfResponse = getSolutionId(categoryType);
                                // setIntent copies ValleBexApplication.currentPage into the new
                                // intent, so the page the adapter advanced to is the one requested.
                                setIntent(categoryType, "",
                                        "COMPLETE");
                                webServiceInitiation(WebServiceSignature.PROSPECTIVE_PRODUCT_COMPLETE_DATA, webServiceIntent);
                            }
                        }
                    });
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both runnables are posted in order, so notifyDataSetChanged runs after the
                    // rows of this page have been appended.
                    searchInDefaultItemAdapter.setLoaded();
                    searchInDefaultItemAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Instantiate group list.
     */
    private void instantiateGroupList() {
    }

    /*
     * Method used to get data from VOICE_RECOGNITION_REQUEST_CODE.
     * (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case VOICE_RECOGNITION_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The first recognizer result goes into the search field, and the cursor moves
                    // to its end. setText runs the text watcher, so a result of three or more
                    // characters sends a suggestion request. Other request codes and cancelled
                    // results are ignored.
                    voiceRecognitionTexts = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    searchEditText.setText(voiceRecognitionTexts.get(0));
                    searchEditText.setSelection(searchEditText.getText().length());
                }
                break;
        }
    }

    /**
     * Creates an alphabet entry model for the given text.
     *
     * @param categoryData the category data
     * @return centralize model
     */
    public CentralizeSearchUIModel getCentralizeModel(String categoryData) {
        // Builds a row flagged with isAlphabet, while response sets only isSpell on the suggestion
        // rows it creates.
        final CentralizeSearchUIModel centralizeSearchUIModel = new CentralizeSearchUIModel();
        centralizeSearchUIModel.setName(categoryData);
        centralizeSearchUIModel.setIsAlphabet(true);
        return centralizeSearchUIModel;
    }

    /**
     * Web service initiation.
     *
     * @param solutionId the solution id
     * @param intent     the intent
     */
    public void webServiceInitiation(int solutionId, Intent intent) {
        // Suggestion requests go out only with a network and no pending soft-key search, and they
        // show no loader. The two complete-data kinds copy the page from the given intent into
        // ValleBexApplication.currentPage, show the loader only for page 1 and send
        // SEARCH_RESULT_FULL_API. Any other id does nothing.
        switch (solutionId) {
            case WebServiceSignature.CENTRALIZE_SEARCH:
                if (NetworkCore.isNetworkAvailable(this)) {
                    // After a soft-key search, typed suggestion requests are skipped until an
                    // answer arrives (response resets the flag).
                    if (!isSearchFromSoftKey) {
                        final WebServices webServices = new WebServices(this);
                        webServices.run(solutionId, intent);
                    }
                }
                break;
            case WebServiceSignature.PROSPECTIVE_PRODUCT_COMPLETE_DATA:
                if (NetworkCore.isNetworkAvailable(this)) {
                    // The page is read from the intent argument, but the request is sent with the
                    // webServiceIntent field. Every call in this class passes that field, so both
                    // are the same intent.
                    ValleBexApplication.currentPage = intent.getIntExtra(
                            "extra_current_page", 0);
                    if (ValleBexApplication.currentPage == 1) {
                        showLoader();
                    }
                    final WebServices webServices = new WebServices(
                            this);
                    webServices.run(WebServiceSignature.SEARCH_RESULT_FULL_API, webServiceIntent);
                } else {
                    // Without a network nothing is sent: the loader is hidden and checkInternet is
                    // called instead.
                    hideLoader();
                    checkInternet();
                }
                break;
            case WebServiceSignature.WWD_COMPLETE_DATA:
                if (NetworkCore.isNetworkAvailable(this)) {
                    ValleBexApplication.currentPage = intent.getIntExtra(
                            "extra_current_page", 0);
                    if (ValleBexApplication.currentPage == 1) {
                        showLoader();
                    }
                    final WebServices webServices = new WebServices(
                            this);
                    webServices.run(WebServiceSignature.SEARCH_RESULT_FULL_API, webServiceIntent);
                } else {
                    hideLoader();
                    checkInternet();
                }
                break;
        }
    }

    /**
     * Sets filter keys.
     */
    private void setFilterKeys() {
        // Puts an empty JSONArray under Country, replacing any earlier value for that key. If
        // selectedFilter is null, put throws, and the error is only logged here.
        try {
            JSONArray filterFields = new JSONArray();
            selectedFilter.put("Country", filterFields);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The Text watcher is used as a listener for the EditText .
     */
    TextWatcher textWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Any text turns the microphone into a clear button by changing both the image and the
            // tag that onClick reads.
            if (s.length() > 0) {
                subText.setVisibility(View.GONE);
                voiceSearch.setImageResource(R.mipmap.ic_cross);
                voiceSearch.setTag("Cross");
            } else {
                // Clearing the text restores the microphone image and its tag; onClick decides by
                // the tag.
                subText.setVisibility(View.VISIBLE);
                voiceSearch.setImageResource(R.mipmap.ic_voice_search);
                voiceSearch.setTag("Mic");
            }
            // Three characters is the threshold. For example, typing abc sends a suggestion
            // request for abc, and each further keystroke sends another; deleting back to ab hides
            // the suggestion list without sending a request.
            if (s.length() >= 3) {
                recyclerView.setVisibility(View.VISIBLE);
                defaultItemList.setVisibility(View.GONE);
                signatureOfResponse = RESPONSE_SIGN_AUTO_SEARCH;
                webServiceIntent.putExtra("extra_query_string", s.toString());
                webServiceInitiation(
                        WebServiceSignature.CENTRALIZE_SEARCH, webServiceIntent);
            } else if (s.length() < 3) {
                recyclerView.setVisibility(View.GONE);
                defaultItemList.setVisibility(View.VISIBLE);
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The On editor action listener for editText.
     */
    TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Every action id is reported as handled because the listener returns true, but only
            // the search action sends a request.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                signatureOfResponse = RESPONSE_SIGN_AUTO_SEARCH;
                webServiceIntent.putExtra("extra_query_string", searchEditText.getText().toString());
                webServiceInitiation(
                        WebServiceSignature.CENTRALIZE_SEARCH, webServiceIntent);
                // The flag is set after the call above, so this search still goes out and only the
                // following 10006 requests are suppressed until its answer. With no network nothing
                // goes out and no answer would reset it, so it is not set.
                if (NetworkCore.isNetworkAvailable(SearchInDefaultItemsActivity.this)) {
                    isSearchFromSoftKey = true;
                }
            }
            return true;
        }
    };

    @Override
    protected void onStop() {
        // Resetting the shared counter means the next setIntent copies page 1, and
        // webServiceInitiation then shows the loader for that request.
        ValleBexApplication.currentPage = 1;
        super.onStop();
    }

    /**
     * Sets intent for wwd select.
     *
     * @param categoryType the category type
     * @param pageNumber   the page number
     * @param queryString  the query string
     * @param filterJson   the filter json
     * @param sortColumn   the sort column
     * @param sortDir      the sort dir
     */
    public void setIntentForWWDSelect(String categoryType, int pageNumber,
                                      String queryString, String filterJson,
                                      String sortColumn, String sortDir) {
        // Replaces the shared webServiceIntent with an explicit intent for
        // AlphabeticalSearchResultActivity carrying the page, query, filter and sort values, then
        // starts it. The field still points at this intent afterwards, so later suggestion queries
        // and retries are written into it until setIntent replaces it.
        webServiceIntent = new Intent(SearchInDefaultItemsActivity.this,
                AlphabeticalSearchResultActivity.class);
        webServiceIntent.putExtra(
                "extra_category_type", categoryType);
        webServiceIntent.putExtra(
                "extra_query_string", queryString);
        webServiceIntent.putExtra(
                "extra_current_page", pageNumber);
        webServiceIntent.putExtra(
                "extra_grid_type", "COMPLETE");
        webServiceIntent.putExtra(
                "extra_filter_data", filterJson);
        webServiceIntent.putExtra(
                "extra_sorting_column", sortColumn);
        webServiceIntent.putExtra(
                "extra_sorting_dir", sortDir);
        webServiceIntent.putExtra(
                "extra_complete_search", true);
        startActivity(webServiceIntent);
    }

    /**
     * Set intent.
     *
     * @param categoryType the category type
     * @param queryString  the query string
     * @param gridType     the grid type
     */
    public void setIntent(
            String categoryType, String queryString,
            String gridType
    ) {
        // Builds a new request intent, so extras from earlier intents, such as a typed query, are
        // dropped. The page comes from ValleBexApplication.currentPage, and the filter extra is
        // always empty; selectedFilter is not used.
        webServiceIntent = new Intent();
        webServiceIntent.putExtra(
                "extra_category_type", categoryType);
        webServiceIntent.putExtra(
                "extra_query_string", queryString);
        webServiceIntent.putExtra(
                "extra_current_page", ValleBexApplication.currentPage);
        webServiceIntent.putExtra(
                "extra_grid_type", gridType);
        webServiceIntent.putExtra(
                "extra_filter_data", "");
    }
}
