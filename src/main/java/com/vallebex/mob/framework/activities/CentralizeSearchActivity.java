/*
 * Search screen that turns typed or spoken text into server suggestions and opens a result screen
 * for the chosen one. Text edits go through textWatcher, which switches the mic/cross button and,
 * from three characters on, sends the query through webServiceInitiation. The IME search action
 * also sends, and it sets isSearchFromSoftKey, which blocks further sends until response clears
 * it. response parses the answer into centralizeSearchUIModels and installs a new adapter over
 * that list, and onRecyclerViewItemClick reads the same list by position. Voice input comes back
 * through onActivityResult and is written into the text field, so it then follows the typing path.
 */
package com.vallebex.mob.framework.activities;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallebex.mob.R;
import com.vallebex.mob.common.constants.WebServiceSignature;
import com.vallebex.mob.common.listeners.INetworkBridge;
import com.vallebex.mob.common.listeners.IRecyclerViewClickListener;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.common.utils.NetworkCore;
import com.vallebex.mob.common.utils.UISpecificUtils;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.adapters.CentralizeSearchAdapter;
import com.vallebex.mob.framework.models.centralize_search.CentralizeSearchModel;
import com.vallebex.mob.framework.models.centralize_search.CentralizeSearchUIModel;
import com.vallebex.mob.framework.models.database_models.RecentSearchModel;
import com.vallebex.mob.web.okhttp.JsonParser;
import com.vallebex.mob.web.okhttp.WebServices;

import java.util.ArrayList;
import java.util.List;

/**
 * -Activity for perform centralize search with auto suggestion.
 */

public class CentralizeSearchActivity extends BaseActivity implements IRecyclerViewClickListener, INetworkBridge {
    /**
     * Request code for the speech recognizer; onActivityResult handles only results that carry it.
     */
    private static final int VOICE_RECOGNITION_REQUEST_CODE = 1001;
    public static final int OPEN_POPUP_REQUEST_CODE = 1002;
    private RecyclerView recyclerView;
    private CentralizeSearchAdapter centralizeSearchAdapter;
    private ArrayList<String> voiceRecognitionTexts;
    private Toolbar toolbar;
    private ImageView backBtn, voiceSearch;
    private TextView subText;
    private FloatingActionButton bookmarkFAB;
    private List<RecentSearchModel> recentSearchModels;
    /**
     * Rows behind the suggestion list, with autocomplete entries first and then spelling entries.
     * Each successful response replaces the whole list and the cross button empties it. Click
     * positions index into it, so it has to match what the adapter shows.
     */
    private List<CentralizeSearchUIModel> centralizeSearchUIModels = new ArrayList<>();
    private EditText searchEditText;
    /**
     * Built once with the category and reused for every request. Each send overwrites its
     * extra_query_string, so it carries the latest query.
     */
    private Intent webServiceIntent;
    public String categoryType;
    /**
     * True from an IME search send until the next response. While it is true, webServiceInitiation
     * sends nothing, so typing after a soft-key search does not start another request.
     */
    private boolean isSearchFromSoftKey;
    /**
     * Taken from the launching intent's extras; each is false when its extra is absent.
     */
    public boolean isMonograph = false, isDosageForm = false, isDeaSchedule = false, isOrange = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {

        try {
            checkInternet();
            isSearchFromSoftKey = false;
            // getStringExtra gives null when the extra is missing, and that value is then put into
            // webServiceIntent for every request.
            categoryType = getIntent().getStringExtra("extra_category_type");
            isMonograph = getIntent().getBooleanExtra("extra_is_monograph", false);
            isDosageForm = getIntent().getBooleanExtra("EXTRA_IS_D_FROM", false);
            isDeaSchedule = getIntent().getBooleanExtra("EXTRA_DEA_SCHEDULE", false);
            isOrange = getIntent().getBooleanExtra("EXTRA_ORANGE", false);

            webServiceIntent = new Intent();
            webServiceIntent.putExtra("extra_category_type", categoryType);
            toolbar = findViewById(R.id.tool_bar);
            toolbar.setContentInsetsAbsolute(0, 0);

            recyclerView = findViewById(R.id.search_items);

            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);

            // use a linear layout manager
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);

            subText = findViewById(R.id.sub_text);

            voiceSearch = findViewById(R.id.voice_search);
            // onClick checks the tag, not the icon, to choose between clearing the text and
            // starting voice input. It starts as Mic because the field starts empty.
            voiceSearch.setTag("Mic");
            subText.setVisibility(View.VISIBLE);
            voiceSearch.setImageResource(R.mipmap.ic_voice_search);

            searchEditText = findViewById(R.id.search_edit);
            // The keyboard request is deferred by 50 ms through the field's message queue instead
            // of running inline here.
            searchEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(searchEditText, 0);
                }
            }, 50);

            searchEditText.addTextChangedListener(textWatcher);
            searchEditText.setOnEditorActionListener(onEditorActionListener);

            // centralizeSearchAdapter is still null at this point, so the list starts without an
            // adapter; response installs the first one.
            recyclerView.setAdapter(centralizeSearchAdapter);

            bookmarkFAB = findViewById(R.id.fab_bookmarks);
            UISpecificUtils.setUIMarginsForFAB(bookmarkFAB);

            backBtn = findViewById(R.id.back);
            // Returning true consumes the long press, so no ordinary click follows it.
            backBtn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onBackBtnLongPressed(v);
                    return true;
                }
            });

        } catch (Exception e) {
            // Any setup failure is printed and passed to ErrorHandlingUtils, and the views after
            // the failing step are left unset.
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this, e);
        }

    }


    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any text switches the button to a cross that clears the field. An empty field
            // restores the mic and shows the hint text again.
            if (s.length() > 0) {
                subText.setVisibility(View.GONE);
                voiceSearch.setImageResource(R.mipmap.ic_cross);
                voiceSearch.setTag("Cross");
            } else {
                subText.setVisibility(View.VISIBLE);
                voiceSearch.setImageResource(R.mipmap.ic_voice_search);
                voiceSearch.setTag("Mic");
            }

            // Every change that leaves three or more characters sends a request. Typing aspirin
            // sends five, for asp through aspirin, while a and as send none. Deleting back to two
            // characters sends nothing and leaves the last suggestions on screen.
            if (s.length() >= 3) {
                webServiceIntent.putExtra("extra_query_string", s.toString());
                webServiceInitiation(WebServiceSignature.CENTRALIZE_SEARCH, webServiceIntent);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    /**
     * Every row opens SearchResultActivity with this screen's category and the tapped row's
     * suggestion as the query.
     */
    public void onRecyclerViewItemClick(View v, int position) {

        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("extra_category_type", categoryType);
        // position indexes centralizeSearchUIModels, the same list handed to the current adapter.
        intent.putExtra("extra_query_string", centralizeSearchUIModels.get(position).getName());
        startActivity(intent);


    }

    /**
     * Handles the back, mic/cross and bookmarks views by id; any other id falls through the switch
     * and does nothing.
     */
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;

                case R.id.voice_search:
                    // Cross means the field has text, so the tap clears it along with the
                    // suggestion rows. Otherwise the tap starts voice input.
                    if (v.getTag().toString().equals("Cross")) {
                        // Clearing the text also runs textWatcher with empty text, which sends no
                        // request because fewer than three characters remain.
                        searchEditText.setText("");
                        subText.setVisibility(View.VISIBLE);
                        voiceSearch.setImageResource(R.mipmap.ic_voice_search);
                        v.setTag("Mic");
                        centralizeSearchUIModels.clear();
                        // the adapter exists only after the first suggestion response
                        if (centralizeSearchAdapter != null) {
                            centralizeSearchAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Voice input starts only with a network; without one only a toast is
                        // shown.
                        if (NetworkCore.isNetworkAvailable(this)) {
                            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                                    getPackageName());
                            intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                                    getString(R.string.speak_now));
                            // The free-form model makes the recognizer treat the input as ordinary
                            // speech.
                            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                            // The spoken text comes back in onActivityResult under
                            // VOICE_RECOGNITION_REQUEST_CODE.
                            startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
                        } else {
                            Toast.makeText(this, R.string.msg_when_no_network, Toast.LENGTH_LONG).show();
                        }
                    }

                    break;

                case R.id.fab_bookmarks:
                    // Opens the recent searches screen with extra_bookmarks set to the bookmarks
                    // label string.
                    Intent intent = new Intent(this, RecentSearchesActivity.class);
                    intent.putExtra("extra_bookmarks", getString(R.string.bookmarks));
                    startActivity(intent);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case VOICE_RECOGNITION_REQUEST_CODE:
                // A cancelled or failed recognition leaves the field unchanged.
                if (resultCode == RESULT_OK) {
                    voiceRecognitionTexts = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Only the first recognizer result is used. Setting it fires textWatcher, so
                    // three or more characters send a suggestion request just as typing would.
                    searchEditText.setText(voiceRecognitionTexts.get(0));
                    // Moves the cursor to the end of the inserted text.
                    searchEditText.setSelection(searchEditText.getText().length());
                }
                break;
        }
    }

    /**
     * Every answer lets requests go out again. Only errorCode 0 is handled further. Any other code
     * leaves the current suggestions on screen. View work is posted with runOnUiThread because
     * this callback may arrive off the main thread.
     */
    @Override
    public void response(String jsonResponse, int errorCode) {
        LogUtil.i(getClass().getName() + ".....", jsonResponse + "");
        isSearchFromSoftKey = false;
        if (errorCode == 0) {
            try {
                final CentralizeSearchModel centralizeSearchModel = JsonParser.getSearchSuggestion(jsonResponse);
                // A fresh list is built instead of changing the one the shown adapter holds, and
                // the adapter is swapped below.
                centralizeSearchUIModels = new ArrayList<>();
                if (centralizeSearchModel != null) {
                    List<String> autocompleteList = centralizeSearchModel.getAutocomplete();
                    List<String> spellList = centralizeSearchModel.getSpell();

                    // Autocomplete entries go in first with isSpell false, then spelling entries
                    // with isSpell true. For autocomplete [a, ab] and spell [b], the rows are a,
                    // ab and b, and only the third row is a spelling entry.
                    if (autocompleteList != null && autocompleteList.size() != 0) {
                        for (int i = 0; i < autocompleteList.size(); i++) {
                            CentralizeSearchUIModel centralizeSearchUIModel = new CentralizeSearchUIModel();
                            centralizeSearchUIModel.setName(autocompleteList.get(i));
                            centralizeSearchUIModel.setIsSpell(false);
                            centralizeSearchUIModels.add(centralizeSearchUIModel);
                        }

                    }
                    if (spellList != null && spellList.size() != 0) {
                        for (int i = 0; i < spellList.size(); i++) {
                            CentralizeSearchUIModel centralizeSearchUIModel = new CentralizeSearchUIModel();
                            centralizeSearchUIModel.setName(spellList.get(i));
                            centralizeSearchUIModel.setIsSpell(true);
                            centralizeSearchUIModels.add(centralizeSearchUIModel);
                        }

                    }
                    // Each response creates a new adapter instead of notifying the old one.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            centralizeSearchAdapter = new CentralizeSearchAdapter(
                                    CentralizeSearchActivity.this, centralizeSearchUIModels);
                            recyclerView.setAdapter(centralizeSearchAdapter);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorHandlingUtils.handleError(this, e);
            }
        }
    }

    /**
     * Back goes to LandingActivity instead of the previous screen. FLAG_ACTIVITY_CLEAR_TOP closes
     * the activities above an existing LandingActivity in the task.
     */
    @Override
    public void onBackPressed() {
        Intent landingActivityIntent = new Intent(this, LandingActivity.class);
        landingActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(landingActivityIntent);
    }

    TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action sends, and it sends the text at any length, even below the
            // three characters the watcher needs. Every editor action returns true, so every
            // action is consumed.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                webServiceIntent.putExtra("extra_query_string", searchEditText.getText().toString());
                webServiceInitiation(WebServiceSignature.CENTRALIZE_SEARCH, webServiceIntent);
                // The flag is set only after the call, because webServiceInitiation sends nothing
                // while it is true, and only with a network, since otherwise no answer resets it.
                if (NetworkCore.isNetworkAvailable(CentralizeSearchActivity.this)) {
                    isSearchFromSoftKey = true;
                }
            }
            return true;
        }
    };

    private void instantiateGroupList() {

    }

    /**
     * ***************************************************************************
     * <p/>
     * Function name    : webServiceInitiation
     * <p/>
     * Description      : It is used to initiate call for web service.
     * <p/>
     * Input parameter  : 1.int(Web service call URL Signature)
     *                    2.Intent(Having all the necessary parameter that needed by web service call.)
     * <p/>
     * Return           : void
     * <p/>
     * ****************************************************************************
     */
    public void webServiceInitiation(int webServiceSignature, Intent serviceIntent) {

        try {
            // A request goes out only with a network and no pending soft-key search. Otherwise the
            // call is dropped without notice and is not retried.
            if (NetworkCore.isNetworkAvailable(this) && !isSearchFromSoftKey) {
                // A new WebServices is made for each request and is given this activity.
                WebServices webServices = new WebServices(this);
                webServices.run(webServiceSignature, serviceIntent);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this, e);
        }
    }
}
