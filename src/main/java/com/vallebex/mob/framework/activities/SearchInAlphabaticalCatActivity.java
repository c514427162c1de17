/*
 * Runs a search screen that starts with a list of letter entries A to Z, or an empty list when the
 * launch intent asks for a complete search. Typed or spoken text of three or more characters sends
 * a suggestion request through webServiceInitiation, and response replaces the shown list with
 * autocomplete entries followed by spelling entries. Tapping any entry opens SearchResultActivity
 * with that entry's name as the query. The list object given to the adapter in initializeViews is
 * afterwards only cleared and refilled in place, and the isSearchFromSoftKey flag is set after a
 * keyboard search and cleared by the next response.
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
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.common.utils.NetworkCore;
import com.vallebex.mob.common.utils.UISpecificUtils;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.adapters.SearchInAlphabeticalCatAdapter;
import com.vallebex.mob.framework.models.centralize_search.CentralizeSearchModel;
import com.vallebex.mob.framework.models.centralize_search.CentralizeSearchUIModel;
import com.vallebex.mob.framework.models.database_models.RecentSearchModel;
import com.vallebex.mob.web.okhttp.JsonParser;
import com.vallebex.mob.web.okhttp.WebServices;

import java.util.ArrayList;
import java.util.List;

public class SearchInAlphabaticalCatActivity extends BaseActivity implements IRecyclerViewClickListener, INetworkBridge
{
  public static final int OPEN_POPUP_REQUEST_CODE = 1002;
  /**
   * Matched in onActivityResult to pick out the speech recognizer's result.
   */
  private static final int VOICE_RECOGNITION_REQUEST_CODE = 1001;
  private EditText searchEditText;
  private TextView subText;
  private ImageView voiceSearch;
  private RecyclerView recyclerView;
  private Toolbar toolbar;
  private ImageView backBtn;
  /**
   * Holds the recognizer's candidate texts, and only the first is used.
   */
  private ArrayList<String> voiceRecognitionTexts;
  private SearchInAlphabeticalCatAdapter searchInAlphabeticalCatAdapter;
  /**
   * True from a keyboard search sent while online until the next response; while true,
   * webServiceInitiation sends nothing.
   */
  private boolean isSearchFromSoftKey;
  private FloatingActionButton bookmarkFAB;
  /**
   * Read from the launch intent and forwarded both to every suggestion request and to
   * SearchResultActivity.
   */
  public String categoryType;
  /**
   * One request carrier reused for every search: the category is set once, and each search
   * overwrites extra_query_string.
   */
  private Intent webServiceIntent;
  /**
   * Picks the starting list (empty when true, A to Z when false), and the clear button restores
   * that same choice.
   */
  public boolean isComplete;

  private List<RecentSearchModel> recentSearchModels;
/**
 * The initial empty list is replaced in initializeViews before the adapter is built.
 */
private  List<CentralizeSearchUIModel> centralizeSearchUIModels=new ArrayList<>();



  @Override
  protected int getLayoutId()
  {
    return R.layout.activity_search;
  }

  @Override
  protected void initializeViews(Bundle savedInstanceState)
  {
    try {
      checkInternet();
      // Starts with requests allowed, so the first typed query can go out.
      isSearchFromSoftKey = false;
      categoryType = getIntent().getStringExtra("extra_category_type");
      webServiceIntent = new Intent();
      webServiceIntent.putExtra("extra_category_type", categoryType);

      toolbar = findViewById(R.id.tool_bar);
      toolbar.setContentInsetsAbsolute(0, 0);
      recyclerView = findViewById(R.id.search_items);
      recyclerView.setHasFixedSize(true);
      // use a linear layout manager
      RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
      recyclerView.setLayoutManager(mLayoutManager);

      subText = findViewById(R.id.sub_text);
      voiceSearch = findViewById(R.id.voice_search);
      // The tag "Mic" or "Cross" is what onClick reads to choose between starting voice input and
      // clearing the box, and the text watcher keeps it in step with the text.
      voiceSearch.setTag("Mic");
      subText.setVisibility(View.VISIBLE);
      voiceSearch.setImageResource(R.mipmap.ic_voice_search);

      searchEditText = findViewById(R.id.search_edit);
      searchEditText.postDelayed(new Runnable()
      {
        @Override
        public void run()
        {

          InputMethodManager keyboard = (InputMethodManager)
              getSystemService(Context.INPUT_METHOD_SERVICE);
          keyboard.showSoftInput(searchEditText, 0);
        }
      }, 50);

      searchEditText.addTextChangedListener(textWatcher);
      searchEditText.setOnEditorActionListener(onEditorActionListener);

      // Missing extra defaults to false, which gives the A to Z list.
      isComplete=getIntent().getBooleanExtra("extra_complete_search",false);

      if (isComplete){
          centralizeSearchUIModels=new ArrayList<>();
      }else {
        centralizeSearchUIModels=getAlphabet();
      }

      // The adapter gets this list object, which is why later updates mutate it rather than assign
      // a new list.
      searchInAlphabeticalCatAdapter = new SearchInAlphabeticalCatAdapter(this, centralizeSearchUIModels);
      recyclerView.setAdapter(searchInAlphabeticalCatAdapter);
      bookmarkFAB = findViewById(R.id.fab_bookmarks);
      UISpecificUtils.setUIMarginsForFAB(bookmarkFAB);

      backBtn = findViewById(R.id.back);
      backBtn.setOnLongClickListener(new View.OnLongClickListener()
      {
        @Override
        public boolean onLongClick(View view)
        {
          // behavioural implementation for long pressed back button
          onBackBtnLongPressed(view);
          // Returning true consumes the long press, so a normal click does not follow it.
          return true;
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
      ErrorHandlingUtils.handleError(this, e);

    }
  }

  @Override
  public void onRecyclerViewItemClick(View v, int position)
  {
    // The clicked item's name opens SearchResultActivity as the query, in this screen's category.
    Intent intent = new Intent(this, SearchResultActivity.class);
    intent.putExtra("extra_category_type", categoryType);
    // Indexes the same list the adapter shows; for a letter row the query is just the letter, e.g.
    // tapping "C" searches for "C".
    intent.putExtra("extra_query_string", centralizeSearchUIModels.get(position).getName());
    startActivity(intent);
  }

  public void onClick(View view)
  {
    try {
      switch (view.getId()) {

        case R.id.back:
          onBackPressed();
          break;
        case R.id.voice_search:
          // "Cross" means the box holds text, so this branch clears it and restores the starting
          // list instead of listening for speech.
          if (view.getTag().toString().equals("Cross")) {
            // The empty text also fires onTextChanged with length 0, which sends no request
            // because 0 is below the three-character threshold.
            searchEditText.setText("");
            subText.setVisibility(View.VISIBLE);
            voiceSearch.setImageResource(R.mipmap.ic_voice_search);
            view.setTag("Mic");
            if (isComplete) {
              centralizeSearchUIModels.clear();
            } else {
              centralizeSearchUIModels.clear();
              // getAlphabet builds fresh letter models each time, so the restored rows are new
              // objects.
              centralizeSearchUIModels.addAll(getAlphabet());
            }
            searchInAlphabeticalCatAdapter.notifyDataSetChanged();

          } else {
            // Voice input is only started with a network; the result comes back in
            // onActivityResult.
            if (NetworkCore.isNetworkAvailable(this)) {
              Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
              intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
              intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speak_now));
              intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
              startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
            } else {
              Toast.makeText(this, R.string.msg_when_no_network, Toast.LENGTH_LONG)
                  .show();
            }
          }
          break;
        case R.id.fab_bookmarks:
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

  TextWatcher textWatcher = new TextWatcher()
  {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
      if (s.length() > 0) {
        subText.setVisibility(View.GONE);
        voiceSearch.setImageResource(R.mipmap.ic_cross);
        voiceSearch.setTag("Cross");
      } else {
        subText.setVisibility(View.VISIBLE);
        voiceSearch.setImageResource(R.mipmap.ic_voice_search);
        voiceSearch.setTag("Mic");

      }

      // Below three characters no request is made, so one or two letters never reach the service.
      if (s.length() >= 3) {

        webServiceIntent.putExtra("extra_query_string", s.toString());
        webServiceInitiation(WebServiceSignature.CENTRALIZE_SEARCH, webServiceIntent);
      }

    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }
  };
  TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener()
  {
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
      // Only the search action sends a query, using the box's full current text.
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        webServiceIntent.putExtra("extra_query_string", searchEditText.getText().toString());
        // This call runs before the flag is set below, so the keyboard search itself still goes
        // out; setting it first would block it. With no network nothing goes out and no answer
        // would reset the flag, so it is not set.
        webServiceInitiation(WebServiceSignature.CENTRALIZE_SEARCH, webServiceIntent);
        if (NetworkCore.isNetworkAvailable(SearchInAlphabaticalCatActivity.this)) {
          isSearchFromSoftKey = true;
        }
      }
      // True is returned for every action, so the editor treats any action as handled.
      return true;
    }
  };

  @Override
  public void response(String jsonResponse, int errorCode)
  {
    try {
      // The response is logged before parsing, whatever its error code.
      LogUtil.i(getClass().getName() + ".....", "" + jsonResponse);
      // Cleared on every response, including errors, so requests are allowed again once any answer
      // arrives.
      isSearchFromSoftKey = false;
      // A non-zero error code leaves the shown list unchanged.
      if (errorCode == 0) {
        CentralizeSearchModel centralizeSearchModel=JsonParser.getSearchSuggestion(jsonResponse);
        // This local list shadows the field, and the field is reached below through
        // SearchInAlphabaticalCatActivity.this.
        List<CentralizeSearchUIModel> centralizeSearchUIModels=new ArrayList<>();
        if (centralizeSearchModel!=null){
          List<String> autoComplete=centralizeSearchModel.getAutocomplete();
          List<String> spell=centralizeSearchModel.getSpell();
          // Autocomplete entries go first with isSpell false; e.g. autocomplete ["apple","apply"]
          // and spell ["aple"] give three rows, apple, apply, then aple marked as spelling.
          if (autoComplete!=null && autoComplete.size()!=0){
            for (int i = 0; i <autoComplete.size() ; i++) {
              CentralizeSearchUIModel centralizeSearchUIModel=new CentralizeSearchUIModel();
              centralizeSearchUIModel.setName(autoComplete.get(i));
              centralizeSearchUIModel.setIsSpell(false);
              centralizeSearchUIModels.add(centralizeSearchUIModel);
            }
          }
          // Spelling entries are appended after all autocomplete entries and marked isSpell true.
          if (spell!=null && spell.size()!=0){
            for (int i = 0; i <spell.size() ; i++) {
              CentralizeSearchUIModel centralizeSearchUIModel=new CentralizeSearchUIModel();
              centralizeSearchUIModel.setName(spell.get(i));
              centralizeSearchUIModel.setIsSpell(true);
              centralizeSearchUIModels.add(centralizeSearchUIModel);
            }
          }

        // replace the shown list with the new suggestions
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            SearchInAlphabaticalCatActivity.this.centralizeSearchUIModels.clear();
            SearchInAlphabaticalCatActivity.this.centralizeSearchUIModels.addAll(centralizeSearchUIModels);
            searchInAlphabeticalCatAdapter.notifyDataSetChanged();
          }
        });
        }

      }
    } catch (Exception e) {
      e.printStackTrace();
      ErrorHandlingUtils.handleError(this, e);
    }
  }

  private void instantiateGroupList()
  {
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the voice request code is handled; other results fall through.
    switch (requestCode) {
      case VOICE_RECOGNITION_REQUEST_CODE:
        if (resultCode == RESULT_OK) {
          voiceRecognitionTexts = data
              .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

          // Writing the first recognized text fires the text watcher, so a result of three or more
          // characters sends a request at once.
          searchEditText.setText(voiceRecognitionTexts.get(0));
          // Moves the cursor after the inserted text.
          searchEditText.setSelection(searchEditText.getText().length());


        }
        break;
    }
  }

  /**
   * This method is simply used to get the alphabet items to show in
   * the list.
   *
   * @return list of CentralizeSearchUIModel
   */
  private List<CentralizeSearchUIModel> getAlphabet(){
      // Builds 26 letter rows in A to Z order, each made by getCentralizeModel.
      List<CentralizeSearchUIModel> alphabetList=new ArrayList<>();

      alphabetList.add(getCentralizeModel("A"));
      alphabetList.add(getCentralizeModel("B"));
      alphabetList.add(getCentralizeModel("C"));
      alphabetList.add(getCentralizeModel("D"));
      alphabetList.add(getCentralizeModel("E"));
      alphabetList.add(getCentralizeModel("F"));
      alphabetList.add(getCentralizeModel("G"));
      alphabetList.add(getCentralizeModel("H"));
      alphabetList.add(getCentralizeModel("I"));
      alphabetList.add(getCentralizeModel("J"));
      alphabetList.add(getCentralizeModel("K"));
      alphabetList.add(getCentralizeModel("L"));
      alphabetList.add(getCentralizeModel("M"));
      alphabetList.add(getCentralizeModel("N"));
      alphabetList.add(getCentralizeModel("O"));
      alphabetList.add(getCentralizeModel("P"));
      alphabetList.add(getCentralizeModel("Q"));
      alphabetList.add(getCentralizeModel("R"));
      alphabetList.add(getCentralizeModel("S"));
      alphabetList.add(getCentralizeModel("T"));
      alphabetList.add(getCentralizeModel("U"));
      alphabetList.add(getCentralizeModel("V"));
      alphabetList.add(getCentralizeModel("W"));
      alphabetList.add(getCentralizeModel("X"));
      alphabetList.add(getCentralizeModel("Y"));
      alphabetList.add(getCentralizeModel("Z"));


    return alphabetList;
  }

  public CentralizeSearchUIModel  getCentralizeModel(String alphabet){
      // Letter rows are marked isAlphabet, and isSpell is not set here.
      CentralizeSearchUIModel centralizeSearchUIModel=new CentralizeSearchUIModel();
      centralizeSearchUIModel.setName(alphabet);
      centralizeSearchUIModel.setIsAlphabet(true);
      return centralizeSearchUIModel;
  }

  /**
   * Starts the web service call when the network is available and the
   * search was not submitted from the soft keyboard.
   *
   * @param webServiceKey - it will simply be the key which we will choose to initiate the web service
   * @param intent - carries the request extras
   */
  public void webServiceInitiation(final int webServiceKey, Intent intent)
  {
    // After a keyboard search, requests from typing, voice input or another keyboard search are
    // skipped until an answer arrives (response resets isSearchFromSoftKey).
    if (NetworkCore.isNetworkAvailable(this) && !isSearchFromSoftKey) {
      // A new WebServices object is created for each request and given this activity along with
      // the request key and intent.
      WebServices webServices = new WebServices(this);
      webServices.run(webServiceKey, intent);
    }
  }

}
