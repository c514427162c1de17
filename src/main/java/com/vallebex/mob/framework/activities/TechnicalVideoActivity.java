/*
 * Search screen that looks up videos through YouTubeHelper and lists them in a RecyclerView.
 * Typing switches between a hint line and a clear icon. The keyboard's search action hides the
 * keyboard, runs the search on a background thread, then hands the result list to a new
 * TechnicalVideoAdapter on the UI thread. A null result is treated as a failure and shows a popup
 * whose positive button repeats the search with the field's current text.
 */
package com.vallebex.mob.framework.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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

import com.vallebex.mob.R;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.common.utils.NetworkCore;
import com.vallebex.mob.common.utils.YouTubeHelper;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.adapters.TechnicalVideoAdapter;
import com.vallebex.mob.framework.models.VideoItem;

import java.util.List;

public class TechnicalVideoActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private TechnicalVideoAdapter technicalVideoAdapter;
    private EditText searchEditText;
    private TextView subText;
    private ImageView crossImage;
    /**
     * Null is treated as a failed search and shows the error popup; a non-null list, even an empty
     * one, is given to a new adapter.
     */
    private List<VideoItem> searchResults;

    private YouTubeHelper youTubeHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_technical_video;
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        try {

            toolbar = findViewById(R.id.tool_bar);
            // Removes the toolbar's default start and end content insets.
            toolbar.setContentInsetsAbsolute(0, 0);

            recyclerView = findViewById(R.id.search_items);
            // Declares that the RecyclerView's own size does not depend on adapter contents; each
            // search replaces the whole adapter anyway.
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(TechnicalVideoActivity.this);
            recyclerView.setLayoutManager(mLayoutManager);

            subText = findViewById(R.id.sub_text);

            crossImage = findViewById(R.id.cross);
            // Starts in the empty-query state, hint shown and clear icon hidden, matching what the
            // text watcher sets for length 0.
            crossImage.setVisibility(View.GONE);
            subText.setVisibility(View.VISIBLE);

            searchEditText = findViewById(R.id.search_edit);

            // Asks for the soft keyboard 50 ms later through the view's message queue rather than
            // directly during setup.
            searchEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(searchEditText, 0);
                }
            }, 50);

            searchEditText.addTextChangedListener(textWatcher);
            searchEditText.setOnEditorActionListener(editorActionListener);

            youTubeHelper = new YouTubeHelper(TechnicalVideoActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(TechnicalVideoActivity.this, e);
        }
    }

    /**
     * Runs one search for the given keywords. Online, the loader is shown before the thread starts
     * and hidden in the posted UI runnable, so each started search hides it again. Offline, it
     * hides the loader and falls back to the inherited connectivity check without searching.
     */
    private void searchOnYoutube(final String keywords) {
        if (NetworkCore.isNetworkAvailable(this)) {
            showLoader();
            // youTubeHelper.search runs off the UI thread; the result is kept in a field and only read inside
            // the posted UI runnable.
            new Thread() {
                public void run() {

                    searchResults = youTubeHelper.search(keywords);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoader();
                            // Logs the first thumbnail only when at least one result exists, so
                            // get(0) is never called on an empty list.
                            if (searchResults != null && !searchResults.isEmpty()) {
                                LogUtil.i("Technical Video ", searchResults.get(0).getThumbnailURL());
                            }
                            if (searchResults == null) {
                                ErrorHandlingUtils.showPopUpOnError(TechnicalVideoActivity.this, getResources().
                                                getString(R.string.try_again),
                                        getResources().getString(R.string.cancel), R.mipmap.ic_no_data_found,
                                        getResources()
                                                .getString(R.string.oops),
                                        getResources()
                                                .getString(R.string.oops_msg), alertPositiveButtonClick, null);
                            } else {
                                // A new adapter is built per result, so earlier results are
                                // replaced rather than merged.
                                technicalVideoAdapter = new TechnicalVideoAdapter(TechnicalVideoActivity.this, searchResults);
                                recyclerView.setAdapter(technicalVideoAdapter);
                            }
                        }
                    });
                }
            }.start();
        } else {
            hideLoader();
            checkInternet();
        }

    }

    TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Length 0, including after the clear icon empties the field, restores the hint and
            // hides the clear icon; any text does the reverse.
            if (s.length() > 0) {
                subText.setVisibility(View.GONE);
                crossImage.setVisibility(View.VISIBLE);
            } else {
                subText.setVisibility(View.VISIBLE);
                crossImage.setVisibility(View.GONE);
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };

    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            // Returns false after handling the search action and true for any other action id.
            boolean proceed = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                // Passes the field text as typed, untrimmed; an empty string is searched as is.
                searchOnYoutube(textView.getText().toString());

            } else {
                proceed = true;
            }
            return proceed;
        }
    };

    /**
     * Click handler for the back and clear views by id; any other id is ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.cross:
                // Setting empty text also fires the watcher, which hides the clear icon.
                searchEditText.setText("");
                subText.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Retry for the failure popup: searches with whatever the field holds now, not necessarily the
     * keywords that failed.
     */
    private DialogInterface.OnClickListener alertPositiveButtonClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            searchOnYoutube(searchEditText.getText().toString());
        }
    };
}
