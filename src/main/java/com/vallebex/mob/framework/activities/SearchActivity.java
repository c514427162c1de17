/*
 * Search screen for one category that offers auto-complete suggestions while the user types,
 * speaks or presses the keyboard's search key. The text watcher and the editor action both put the
 * current query into the shared webServiceIntent and call webServiceInitiation, which starts a
 * WebServices request built with this activity. The answer arrives in response, which replaces the
 * contents of autoCompleteList on the main thread and refreshes SpecificSearchAdapter.
 * isSearchFromSoftKey is set after a soft-key search and blocks further requests until a response
 * clears it; that response also shows a no-data popup when it holds no groups.
 */
package com.vallebex.mob.framework.activities;

import android.content.Context;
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
import com.vallebex.mob.common.utils.NetworkCore;
import com.vallebex.mob.common.utils.UISpecificUtils;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.adapters.SearchAdapter;
import com.vallebex.mob.framework.adapters.SpecificSearchAdapter;
import com.vallebex.mob.framework.models.auto_complete_list_model.AutoCompleteListModel;
import com.vallebex.mob.framework.models.auto_complete_list_model.Group;
import com.vallebex.mob.framework.models.database_models.RecentSearchModel;
import com.vallebex.mob.web.okhttp.JsonParser;
import com.vallebex.mob.web.okhttp.WebServices;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements IRecyclerViewClickListener, INetworkBridge {

    /**
     * Matched in onActivityResult to pick out the speech recognizer's answer.
     */
    private static final int VOICE_RECOGNITION_REQUEST_CODE = 1001;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ImageView voiceSearch;
    private SearchAdapter searchAdapter;
    private SpecificSearchAdapter specificSearchAdapter;
    private EditText searchEditText;
    private FloatingActionButton bookmarkFAB;
    private TextView subText;
    private ArrayList<String> voiceRecognitionTexts;
    private List<RecentSearchModel> recentSearchModels;
    private List<Group> autoCompleteList;
    /**
     * Reused for every request: the category extra is set once in initializeViews, and each
     * request overwrites the query extra.
     */
    private Intent webServiceIntent;
    private String listType;
    private String categoryType;
    /**
     * True from a soft-key search until the next response; while true, webServiceInitiation sends
     * nothing.
     */
    private boolean isSearchFromSoftKey;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initializeViews(Bundle state) {

        try {
            checkInternet();
            isSearchFromSoftKey = false;
            // May be null when the launching intent has no such extra; it is still forwarded to
            // requests and to the result screen.
            categoryType = getIntent().getStringExtra("extra_category_type");
            webServiceIntent = new Intent();
            webServiceIntent.putExtra("extra_category_type", categoryType);

            toolbar = findViewById(R.id.tool_bar);
            toolbar.setContentInsetsAbsolute(0, 0);

            recyclerView = findViewById(R.id.search_items);
            recyclerView.setHasFixedSize(true);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

            recyclerView.setLayoutManager(mLayoutManager);

            subText = findViewById(R.id.sub_text);

            voiceSearch = findViewById(R.id.voice_search);
            // onClick reads this tag to choose between clearing the text ("Cross") and starting
            // voice input ("Mic").
            voiceSearch.setTag("Mic");

            subText.setVisibility(View.VISIBLE);
            voiceSearch.setImageResource(R.mipmap.ic_voice_search);

            searchEditText = findViewById(R.id.search_edit);

            // The 50 ms delay runs this after initializeViews has returned, so the keyboard is
            // requested for an edit text that is already in the layout.
            searchEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(searchEditText, 0);
                }
            }, 50);

            searchEditText.addTextChangedListener(textWatcher);
            searchEditText.setOnEditorActionListener(onEditorActionListener);
            // The list must exist before the adapter is built, because the adapter and response
            // share this one list object; response changes it in place instead of replacing it.
            instantiateGroupList();
            specificSearchAdapter = new SpecificSearchAdapter(this, autoCompleteList, categoryType);
            recyclerView.setAdapter(specificSearchAdapter);

            bookmarkFAB = findViewById(R.id.fab_bookmarks);

            UISpecificUtils.setUIMarginsForFAB(bookmarkFAB);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this, e);
        }

    }

    /**
     * A field initializer, so the watcher exists before initializeViews registers it.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Any text turns the button into a clear button, and empty text turns it back into the
            // mic; for example "ab" shows the cross but sends no request, and "abc" sends one with
            // query "abc".
            if (charSequence.length() > 0) {
                subText.setVisibility(View.GONE);
                voiceSearch.setImageResource(R.mipmap.ic_cross);
                voiceSearch.setTag("Cross");
            } else {
                subText.setVisibility(View.VISIBLE);
                voiceSearch.setImageResource(R.mipmap.ic_voice_search);
                voiceSearch.setTag("Mic");
            }

            // Auto-complete only kicks in from three characters on
            if (charSequence.length() >= 3) {
                // Every further keystroke sends another request with the full current text, unless
                // a soft-key search is still pending.
                webServiceIntent.putExtra("extra_query_string", charSequence.toString());
                webServiceInitiation(WebServiceSignature.AUTO_COMPLETE_SPECIFIC, webServiceIntent);

            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action sends a request, but every action returns true and counts as
            // handled.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                webServiceIntent.putExtra("extra_query_string", searchEditText.getText().toString());
                webServiceInitiation(WebServiceSignature.AUTO_COMPLETE_SPECIFIC, webServiceIntent);
                // The flag is set only after the request is made, and only when it went out: with
                // no network no answer comes to reset it. Setting it earlier would make
                // webServiceInitiation drop this very request.
                if (NetworkCore.isNetworkAvailable(SearchActivity.this)) {
                    isSearchFromSoftKey = true;
                }

            }
            return true;
        }
    };

    @Override
    public void onRecyclerViewItemClick(View v, int position) {
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("extra_category_type", categoryType);
        intent.putExtra("extra_query_string", autoCompleteList.get(position).getGroupValue());
        startActivity(intent);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.voice_search:
                // Clearing the text also runs textWatcher with empty text, which makes the same
                // sub text, icon and tag changes.
                if (v.getTag().toString().equals("Cross")) {
                    searchEditText.setText("");
                    subText.setVisibility(View.VISIBLE);
                    voiceSearch.setImageResource(R.mipmap.ic_voice_search);
                    v.setTag("Mic");
                } else {
                    // Voice input needs a network; without one only a toast is shown.
                    if (NetworkCore.isNetworkAvailable(SearchActivity.this)) {
                        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                        intent.putExtra(
                                RecognizerIntent.EXTRA_CALLING_PACKAGE,
                                getPackageName()
                        );
                        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speak_now));
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                        startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
                    } else {
                        Toast.makeText(SearchActivity.this, R.string.msg_when_no_network, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.fab_bookmarks:
                Intent intent = new Intent(this, RecentSearchesActivity.class);
                // This string becomes the toolbar title of RecentSearchesActivity.
                intent.putExtra("extra_bookmarks", getString(R.string.bookmarks));
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case VOICE_RECOGNITION_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // Only the first recognized text is used; setting it runs textWatcher, so a
                    // request goes out when it has three or more characters.
                    voiceRecognitionTexts = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    searchEditText.setText(voiceRecognitionTexts.get(0));
                    // Moves the cursor to the end of the inserted text.
                    searchEditText.setSelection(searchEditText.getText().length());
                }
                break;
        }
    }

    @Override
    public void response(String jsonResponse, int errorCode) {
        AutoCompleteListModel autoCompleteListModel = null;

        JsonParser jsonParser = getValleBexApplication().getJsonParser();

        // Parses the body; per the check below, null means it could not be parsed.
        autoCompleteListModel = JsonParser.getAutoCompleteData(jsonResponse);

        // Any nonzero code or unparsable body leaves the current list unchanged, and lets
        // webServiceInitiation send requests again.
        if (errorCode == 0 && autoCompleteListModel != null) {

            final List<Group> groups = autoCompleteListModel.getGrouped().getValue().getGroups();
            // Posting to the view runs the list change and the adapter refresh on the main thread,
            // whatever thread response is called on.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    autoCompleteList.clear();
                    autoCompleteList.addAll(groups);
                    specificSearchAdapter.notifyDataSetChanged();
                    if (isSearchFromSoftKey) {
                        // The popup appears only for a soft-key search that found no groups; the
                        // keyboard is hidden first if a view has focus.
                        if (groups.size() == 0) {
                            View view = getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            ErrorHandlingUtils.showPopUpOnError(SearchActivity.this, getResources().getString(R.string.ok), getResources().getString(R.string.cancel),R.mipmap.ic_no_data_found, getResources().getString(R.string.no_data), getResources().getString(R.string.no_data_found_msg), null, null);
                        }
                    }

                    // Cleared after each successful response, so typing can send requests again.
                    isSearchFromSoftKey  = false;
                }
            });


        } else {
            isSearchFromSoftKey = false;
        }

    }

    private void instantiateGroupList() {
        autoCompleteList = new ArrayList<>();

    }

    public void webServiceInitiation(int signature, Intent intent) {
        // Both conditions must hold: with no network, or with a soft-key search still waiting for
        // its answer, the request is dropped silently.
        if (NetworkCore.isNetworkAvailable(this) && !isSearchFromSoftKey) {
            WebServices webServices = new WebServices(this);
            webServices.run(signature, intent);
        }
    }


}
