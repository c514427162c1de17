/*
 * Loads the Orange Book patent search for one application number into a RecyclerView, page by
 * page. onCreate builds a filter JSON from the host's applicationNumber and sends the first
 * request through setIntent and webServiceInitiation. onCreateView builds the adapter, and the
 * adapter's load-more callback sends the same request again. Replies come back through response(),
 * which hands the parsed model to setListData to replace the rows or to setResponseOnLoad to
 * append them, chosen by isLoadMore. The page number is kept in the static
 * ValleBexApplication.currentPage, which other screens also use, rather than in this fragment.
 */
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
import com.vallebex.mob.framework.adapters.OBSearchListAdapter;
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
 * Lists the Orange Book patents of the host activity's application number.
 */
public class OBPatent extends BaseFragment implements INetworkBridge {

    /**
     * Set in onAttach and read by every later step, including network callbacks and the Runnables
     * posted to the UI thread.
     */
    private OrangeBookSecondPageDataActivity hostActivity;
    public ValleBexApplication valleBexApplication;
    private Intent intent;
    private RecyclerView recyclerView;
    private OBSearchListAdapter patentListAdapter;
    private LinearLayout no_data_layout;
    private SearchResultModel searchResultModel;
    /**
     * Created in onCreateView and passed to the adapter; the methods below change this same list
     * in place and then call notifyDataSetChanged.
     */
    private List<SearchResultItemModel> searchResultItemModels;
    /**
     * Built once in onCreate and sent unchanged with every page request.
     */
    private String filterData;
    public int totalPageCount;

    /**
     * Default constructor
     */
    public OBPatent() {

    }


    /**
     * The arguments bundle is empty; the application number is read from the host activity
     * instead.
     */
    public static OBPatent newInstance() {
        Bundle bundle = new Bundle();
        OBPatent fragment = new OBPatent();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an OrangeBookSecondPageDataActivity, or this cast throws
        // ClassCastException.
        hostActivity = (OrangeBookSecondPageDataActivity) context;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done here rather than in the constructor because hostActivity is only known after
        // onAttach, which runs before onCreate.
        valleBexApplication = hostActivity.getValleBexApplication();
        // For applicationNumber N the filter becomes {"Appl_No":[N]}. If put throws, the exception
        // is only printed and filterData becomes "{}".
        JSONObject filterObject = new JSONObject();
        JSONArray applNoArray = new JSONArray();
        applNoArray.put(hostActivity.applicationNumber);
        try {
            filterObject.put("Appl_No", applNoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        filterData = filterObject.toString();
        // The loader is hidden again in response() once a reply arrives, or at once without a
        // network.
        hostActivity.showLoader();
        // The first request is sent before any view exists; its reply is handled in response(),
        // which uses the adapter and views created in onCreateView.
        setIntent();
    }

    /**
     * Used for both the first load and every load-more. The page sent is whatever the static
     * ValleBexApplication.currentPage holds at call time. Nothing in this class advances it.
     */
    public void setIntent() {
        // A fresh Intent is built on each call, so the page extra is read again from the static
        // field every time.
        intent = new Intent();
        intent.putExtra("extra_category_type", "OB_PAT");
        intent.putExtra("extra_query_string", "*:*");
        intent.putExtra("extra_current_page", ValleBexApplication.currentPage);
        intent.putExtra("extra_grid_type", "COMPLETE");
        intent.putExtra("extra_filter_data", filterData);
        webServiceInitiation(WebServiceSignature.SEARCH_RESULT_FULL_API, intent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_patent, container, false);
        recyclerView = v.findViewById(R.id.alpha_search_list1);
        // use a linear layout manager
        LinearLayoutManager llm = new LinearLayoutManager(hostActivity);
        recyclerView.setLayoutManager(llm);
        searchResultModel = new SearchResultModel();
        searchResultItemModels = new ArrayList<>();
        // The adapter starts with an empty model and list; response() later calls setData with the
        // parsed model.
        patentListAdapter = new OBSearchListAdapter(hostActivity, searchResultModel, searchResultItemModels, recyclerView);
        recyclerView.setAdapter(patentListAdapter);
        patentListAdapter.setOnLoadMoreListener(new OBSearchListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {

                LogUtil.i(this.getClass().getName(), "loading.....");
                // This class only ever sets isLoadMore to true, so from the first load-more on,
                // each reply goes to setResponseOnLoad.
                isLoadMore = true;
                setIntent();


            }
        });
        no_data_layout = v.findViewById(R.id.no_data_layout1);
        return v;
    }

    /**
     * Both toggles use no_data_layout, so they work only after onCreateView has run.
     */
    private void noDataFoundMsgVisible() {
        no_data_layout.setVisibility(View.VISIBLE);
    }

    private void noDataFoundMsgInVisible() {
        no_data_layout.setVisibility(View.GONE);
    }

    public void setSearchResultModel(SearchResultModel model) {
        this.searchResultModel = model;
    }

    public SearchResultModel getSearchResultModel() {
        return searchResultModel;
    }

    /**
     * Replaces all rows with the docs of the model last stored by setSearchResultModel, making one
     * SearchResultItemModel per doc map. A 20-doc reply leaves exactly 20 items.
     */
    public void setListData() {

        LogUtil.i(this.getClass().getName() + ".........", "setListData().....");
        searchResultItemModels.clear();
        SearchResultItemModel item;
        List<HashMap<String, String>> comingList = getSearchResultModel().getResponse().getDocs();
        for (HashMap<String, String> map : comingList) {
            item = new SearchResultItemModel(map);
            searchResultItemModels.add(item);
        }
        patentListAdapter.notifyDataSetChanged();
    }

    /**
     * Appends instead of clearing, so a first page of 20 docs and a second of 20 give 40 rows. It
     * also calls setLoaded on the adapter before the refresh, which setListData does not do.
     */
    public void setResponseOnLoad() {

        LogUtil.i(this.getClass().getName() + ".........", "setListData().....");

        SearchResultItemModel item;
        List<HashMap<String, String>> comingList = getSearchResultModel().getResponse().getDocs();
        for (HashMap<String, String> map : comingList) {
            item = new SearchResultItemModel(map);
            searchResultItemModels.add(item);
        }
        patentListAdapter.setLoaded();
        patentListAdapter.notifyDataSetChanged();

    }

    /**
     * Network callback; UI changes are posted with runOnUiThread. Any non-zero errorCode hides the
     * loader and shows the generic error popup.
     */
    @Override
    public void response(String jsonResponse, int errorCode) {
        try {
            if (errorCode == 0) {
                JsonParser jsonParser = valleBexApplication.getJsonParser();
                final SearchResultModel searchResultModel = jsonParser.getSearchResultModel(jsonResponse);

                if (searchResultModel != null) {
                    // An empty page also clears rows already shown, so a load-more reply with zero
                    // docs empties the list and shows the no-data layout.
                    if (searchResultModel.getResponse().getDocs().size() == 0) {
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                searchResultItemModels.clear();
                                patentListAdapter.notifyDataSetChanged();
                                noDataFoundMsgVisible();
                            }
                        });
                    } else {
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The page count is stored on the host activity, not in this
                                // fragment's totalPageCount field.
                                hostActivity.totalPageCount = searchResultModel.getResponse().getPageCount();
                                setSearchResultModel(searchResultModel);
                                noDataFoundMsgInVisible();
                                patentListAdapter.setData(searchResultModel);
                                // runOnUiThread runs the Runnable at once when called on the UI
                                // thread, so this inner block runs inside the outer one, right
                                // after setData.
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
                // Posted after the data Runnables and also when the parsed model is null, so any
                // errorCode 0 reply that parses without throwing hides the loader.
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
            e.printStackTrace();
            ErrorHandlingUtils.handleError(hostActivity, e);
        }
    }


    /**
     * Copies the page from the intent back into the static ValleBexApplication.currentPage. The
     * loader is shown only for page 1. Without network, no request is made.
     */
    public void webServiceInitiation(int signature, Intent intent) {
        // Only SEARCH_RESULT_FULL_API is handled; any other signature does nothing.
        switch (signature) {
            case WebServiceSignature.SEARCH_RESULT_FULL_API:
                try {
                    // A missing extra gives 0. At page 1 the loader is shown; at page 2 or higher
                    // the request goes out without it, and response() still hides it.
                    ValleBexApplication.currentPage = intent.getIntExtra("extra_current_page", 0);
                    if (NetworkCore.isNetworkAvailable(hostActivity)) {
                        if (ValleBexApplication.currentPage == 1) {

                            hostActivity.showLoader();
                        }
                        // WebServices gets this fragment as its INetworkBridge, so the reply
                        // arrives in response().
                        WebServices webServices = new WebServices(hostActivity, this);
                        webServices.run(signature, intent);
                    } else {
                        // Without network, the loader shown in onCreate is hidden and the host's
                        // checkInternet is called; no retry is made here.
                        hostActivity.hideLoader();
                        hostActivity.checkInternet();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorHandlingUtils.handleError(hostActivity, e);
                }
                break;
        }
    }

    /**
     * Chooses append or replace in response(); it is false until the first load-more.
     */
    private boolean isLoadMore=false;
}
