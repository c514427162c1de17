package com.vallebex.mob.framework.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallebex.mob.R;
import com.vallebex.mob.common.app.ValleBexApplication;
import com.vallebex.mob.common.constants.WebServiceSignature;
import com.vallebex.mob.common.listeners.INetworkBridge;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.common.utils.NetworkCore;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.activities.OrangeBookSecondPageDataActivity;
import com.vallebex.mob.framework.adapters.OBSearchListAdapterForExclusivity;
import com.vallebex.mob.framework.models.SearchResultItemModel;
import com.vallebex.mob.framework.models.search_result_model.SearchResultModel;
import com.vallebex.mob.web.okhttp.JsonParser;
import com.vallebex.mob.web.okhttp.WebServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief This class is used for Orange Book-Other screen
 */
public class OBExclusivity extends BaseFragment implements INetworkBridge {

    /**
     * Whether the next response belongs to a further page of the list
     */
    private boolean isLoadMore = false;
    /**
     * RecycleView of the searched list
     */
    private RecyclerView recyclerView;
    /**
     * An model object type of SearchResultModel class
     */
    private SearchResultModel searchResultModel;
    /**
     * A list object for the search result items
     */
    private List<SearchResultItemModel> searchResultItemModels;
    /**
     * An adapter object which is going to used
     * to render the result item in listview
     */
    private OBSearchListAdapterForExclusivity exclusivityListAdapter;
    /**
     * hold the context of this activity
     */
    private OrangeBookSecondPageDataActivity hostActivity;
    /**
     * An object of the intent which is used to initiate the
     * search request
     */
    private Intent intent;
    /**
     * @brief This layout is invisible in default case. It is visible when no data found in the list
     */
    private LinearLayout no_data_layout;
    /**
     * An object for ValleBex application class
     * so that application level variable can be manipulated
     */
    public ValleBexApplication valleBexApplication;
    /**
     * hold the JSON string
     */
    private String filterData;
    /**
     * Hold the total number of page count of
     * search result
     */
    public int totalPageCount;


    public static OBExclusivity newInstance() {
        Bundle args = new Bundle();
        OBExclusivity fragment = new OBExclusivity();
        fragment.setArguments(args);
        return fragment;
    }

    public OBExclusivity() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an OrangeBookSecondPageDataActivity. onCreate reads the application
        // object and the application number from it.
        hostActivity = (OrangeBookSecondPageDataActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        valleBexApplication = hostActivity.getValleBexApplication();
        // The filter sent with every request has the form {"Appl_No":[applicationNumber]}, a
        // one-element array holding the host's application number. A JSONException is only
        // printed, which leaves the object without the key.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(hostActivity.applicationNumber);
        try {
            jsonObject.put("Appl_No", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        filterData = jsonObject.toString();
        // The loader is shown before the first request, which setIntent sends straight away.
        hostActivity.showLoader();
        setIntent();
    }

    /**
     * @brief This method is used to initialize intent object
     */
    public void setIntent() {
        // Each call builds a fresh intent and sends a request at once. The page number is whatever
        // ValleBexApplication.currentPage holds at call time, and webServiceInitiation writes that
        // same value back.
        intent = new Intent();
        /**
         * @brief setting intent
         */
        intent.putExtra("extra_category_type", "OB_EX");
        intent.putExtra("extra_query_string", "*:*");
        intent.putExtra("extra_current_page", ValleBexApplication.currentPage);
        intent.putExtra("extra_grid_type", "COMPLETE");
        intent.putExtra("extra_filter_data", filterData);
        // 10004 is the only signature webServiceInitiation handles; any other value sends nothing.
        webServiceInitiation(WebServiceSignature.SEARCH_RESULT_FULL_API, intent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_exclusivity,container,false);

        recyclerView = v.findViewById(R.id.alpha_search_list);
        LinearLayoutManager llm = new LinearLayoutManager(hostActivity);

        recyclerView.setLayoutManager(llm);
        searchResultModel = new SearchResultModel();
        searchResultItemModels = new ArrayList<>();

        // The adapter holds the same list instance that setListData and setResponseOnLoad change,
        // so both must change it in place.
        exclusivityListAdapter = new OBSearchListAdapterForExclusivity(hostActivity, searchResultModel, searchResultItemModels, recyclerView);
        recyclerView.setAdapter(exclusivityListAdapter);
        exclusivityListAdapter.setOnLoadMoreListener(new OBSearchListAdapterForExclusivity.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                LogUtil.i(this.getClass().getName(), "loading.....");
                // Set before the request so that the response appends to the list instead of
                // replacing it.
                isLoadMore = true;
                setIntent();
            }
        });
        no_data_layout = v.findViewById(R.id.no_data_layout);
        return v;
    }

    /**
     * @brief This method is used to set no data layout in visible condition
     */
    private void noDataFoundMsgVisible() {
        no_data_layout.setVisibility(View.VISIBLE);
    }

    /**
     * @brief This method is used to set no data layout in invisible condition
     */
    private void noDataFoundMsgInVisible() {
        no_data_layout.setVisibility(View.GONE);
    }


    /**
     * @param searchResultModel
     */
    public void setSearchResultModel(SearchResultModel searchResultModel) {
        this.searchResultModel = searchResultModel;
    }

    /**
     * @return this instance method can be used to get the search result model object
     */
    public SearchResultModel getSearchResultModel() {
        return searchResultModel;
    }

    /**
     * Replaces the list items with the docs of the current search result model
     */
    public void setListData() {
        LogUtil.i(this.getClass().getName() + ".........", "setListData().....");
        // Clearing first means only the current response's docs remain.
        searchResultItemModels.clear();
        List<HashMap<String, String>> comingList = this.getSearchResultModel().getResponse().getDocs();
        SearchResultItemModel searchResultItemModel;
        for (HashMap<String, String> map : comingList) {
            searchResultItemModel = new SearchResultItemModel(map);
            searchResultItemModels.add(searchResultItemModel);
        }
        exclusivityListAdapter.notifyDataSetChanged();
    }

    /**
     * Appends the docs of the current search result model to the list
     */
    public void setResponseOnLoad() {
        LogUtil.i(this.getClass().getName() + ".........", "setListData().....");
        // Appends without clearing. setLoaded is called only on this path, that is, after a
        // load-more request.
        List<HashMap<String, String>> comingList = this.getSearchResultModel().getResponse().getDocs();
        SearchResultItemModel searchResultItemModel;
        for (HashMap<String, String> map : comingList) {
            searchResultItemModel = new SearchResultItemModel(map);
            searchResultItemModels.add(searchResultItemModel);
        }
        exclusivityListAdapter.setLoaded();
        exclusivityListAdapter.notifyDataSetChanged();
    }

    @Override
    public void response(String jsonResponse, final int errorCode) {
        try {
            // Only errorCode 0 is read. Any other code leaves the list as it is, hides the loader
            // and shows the generic error popup.
            if (errorCode == 0) {
                JsonParser jsonParser;
                final SearchResultModel searchResultModel;
                jsonParser = valleBexApplication.getJsonParser();
                searchResultModel = jsonParser.getSearchResultModel(jsonResponse);
                // A null model skips the list update but still hides the loader below.
                if (searchResultModel != null) {
                    // An empty page clears the whole list and shows the no-data layout, even after
                    // a load-more.
                    if (searchResultModel.getResponse().getDocs().size() == 0) {
                        // UI changes are passed to runOnUiThread so they run on the main thread,
                        // whichever thread delivers the response.
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                searchResultItemModels.clear();
                                exclusivityListAdapter.notifyDataSetChanged();
                                noDataFoundMsgVisible();
                            }
                        });
                    } else {
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The page count is stored on the host activity's totalPageCount.
                                hostActivity.totalPageCount = searchResultModel.getResponse().getPageCount();
                                setSearchResultModel(searchResultModel);
                                noDataFoundMsgInVisible();
                                exclusivityListAdapter.setData(searchResultModel);
                                // This runs inside a UI-thread runnable, so runOnUiThread executes
                                // it at once, after the adapter already holds the new model.
                                hostActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isLoadMore) {
                                            setListData();
                                        } else {
                                            setResponseOnLoad();
                                        }
                                    }
                                });
                            }
                        });
                    }

                }
                // Runs for every errorCode 0 response, including one that parsed to a null model.
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hostActivity.hideLoader();
                    }
                });
            } else {
                // A failed request hides the loader and shows the generic error.
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hostActivity.hideLoader();
                        ErrorHandlingUtils.showPopUpOnError(hostActivity, hostActivity.getResources().getString(R.string.ok),
                                hostActivity.getResources().getString(R.string.cancel), R.mipmap.ic_no_data_found,
                                hostActivity.getResources().getString(R.string.oops),
                                hostActivity.getResources().getString(R.string.oops_msg), null, null);
                    }
                });
            }
        } catch (Exception e) {
            // Failures while parsing or reading the model, such as a null response or docs list,
            // go to handleError with the host.
            e.printStackTrace();
            ErrorHandlingUtils.handleError(hostActivity, e);
        }
    }

    /**
     * This method is used to render the particular web service
     * on the bases of the signature code
     *
     * @param signature
     * @param intent
     */
    public void webServiceInitiation(int signature, Intent intent) {
        try {
            switch (signature) {
                case WebServiceSignature.SEARCH_RESULT_FULL_API:
                    // A missing extra reads as 0.
                    ValleBexApplication.currentPage = intent.getIntExtra("extra_current_page", 0);

                    if (NetworkCore.isNetworkAvailable(hostActivity)) {
                        // The loader is shown only for page 1, so further pages load without it.
                        if (ValleBexApplication.currentPage == 1) {
                            hostActivity.showLoader();
                        }
                        WebServices webServices = new WebServices(hostActivity, this);
                        webServices.run(signature, intent);
                    } else {
                        hostActivity.hideLoader();
                        hostActivity.checkInternet();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(hostActivity, e);
        }
    }

}
