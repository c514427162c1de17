/*
 * Screen that takes a query from the launching intent, shows it as the title and asks the server
 * which categories match it. webServiceInitiation shows the loader and sends
 * SEARCH_QUERIES_IN_NO_CAT. On errorCode 0, response stores the parsed model in the static
 * queryInCatModel field and installs an adapter over it. A null model or a non-zero code brings up
 * an error pop-up instead, and that pop-up's try-again button sends the same query again through
 * webServiceInitiation.
 */
package com.vallebex.mob.framework.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.common.constants.WebServiceSignature;
import com.vallebex.mob.common.listeners.INetworkBridge;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.common.utils.NetworkCore;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.adapters.CentralizeSearchCatAdapter;
import com.vallebex.mob.framework.models.query_in_cat.QueryInCatModel;
import com.vallebex.mob.web.okhttp.JsonParser;
import com.vallebex.mob.web.okhttp.WebServices;

/**
 * -Activity that lists the categories matching a search query.
 */

public class CentralizeSearchCatActivity extends BaseActivity implements INetworkBridge
{
    private Toolbar toolbar;
    private CentralizeSearchCatAdapter queryInCatAdapter;
    public String query;
    private RecyclerView catListWithQuery;
    private TextView title;
    /**
     * Static, so every instance shares it and it outlives this screen. Each errorCode 0 response
     * overwrites it.
     */
    public static QueryInCatModel queryInCatModel;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_central_search;
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState)
    {
        try
        {
            toolbar = findViewById(R.id.tool_bar);
            setSupportActionBar(toolbar);
            toolbar.setContentInsetsAbsolute(0, 0);

            title = findViewById(R.id.query_name);
            catListWithQuery = findViewById(R.id.search_in_cat_list);

            // The same query serves as the title, the first request and every retry.
            query = getIntent().getStringExtra("extra_query_string");
            title.setText(query);

            LinearLayoutManager llm = new LinearLayoutManager(this);
            catListWithQuery.setLayoutManager(llm);

            Intent intent = new Intent();
            intent.putExtra("extra_query_string",query);
            // Only one request is sent during setup; later ones come from the retry button.
            webServiceInitiation(WebServiceSignature.SEARCH_QUERIES_IN_NO_CAT,intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this,e);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * ***************************************************************************
     * <p/>
     * Function name    : webServiceInitiation
     * <p/>
     * Description      : It is used to initiate call for web service.
     * <p/>
     * Input parameter  : 1.int(Web service call URL Signature)
     * 2.Intent(Having all the necessary parameter that needed by web service call.)
     * <p/>
     * Return           : void
     * <p/>
     * ****************************************************************************
     */
    public void webServiceInitiation(int webServiceSignature,Intent serviceIntent)
    {
        try
        {
            // Without a network nothing is sent and neither the loader nor a pop-up appears, so
            // the list stays empty.
            if (NetworkCore.isNetworkAvailable(this))
            {
                // Shown before the request goes out; response hides it on both the success path
                // and the error-code path.
                showLoader();
                WebServices webServices = new WebServices(this);
                webServices.run(webServiceSignature, serviceIntent);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this,e);
        }
    }


    public void onClick(View v)
    {
        try
        {
            switch (v.getId())
            {
                case R.id.back:
                    // Back finishes this screen, returning to whichever screen is below it.
                    finish();
                break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this,e);
        }
    }


    @Override
    public void response(final String jsonResponse, final int errorCode)
    {
        try
        {
            // Only errorCode 0 is parsed; any other code goes to the pop-up branch.
            if (errorCode == 0)
            {
                LogUtil.i(getClass().getName() + "........",jsonResponse);
                final QueryInCatModel queryInCatModel = JsonParser.getQueryInCatModel(jsonResponse);
                // The static field is set before the null check, so a parse that yields null
                // stores null.
                CentralizeSearchCatActivity.queryInCatModel = queryInCatModel;
                // The loader is hidden in its own post, queued before the adapter or pop-up post,
                // so it goes away first.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoader();
                    }
                });
                if (queryInCatModel != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Every successful answer builds a new adapter over the whole model.
                            queryInCatAdapter = new CentralizeSearchCatAdapter(CentralizeSearchCatActivity.this,queryInCatModel);
                            catListWithQuery.setAdapter(queryInCatAdapter);
                        }
                    });
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A parse that yields null gets the same pop-up as an error code, with
                            // alertPositiveButtonClick passed for the retry.
                            ErrorHandlingUtils.showPopUpOnError(
                                    CentralizeSearchCatActivity.this,
                                    getResources().getString(R.string.try_again),
                                    getResources().getString(R.string.cancel),
                                    R.mipmap.ic_no_data_found,
                                    getResources().getString(R.string.oops),
                                    getResources().getString(R.string.oops_msg),
                                    alertPositiveButtonClick, null);
                        }
                    });
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-zero code hides the loader and shows the pop-up in a single post.
                        hideLoader();
                        ErrorHandlingUtils.showPopUpOnError(
                                CentralizeSearchCatActivity.this,
                                getResources().getString(R.string.try_again),
                                getResources().getString(R.string.cancel),
                                R.mipmap.ic_no_data_found,
                                getResources().getString(R.string.oops),
                                getResources().getString(R.string.oops_msg),
                                alertPositiveButtonClick, null);
                    }
                });
            }
        }
        catch (Exception e)
        {
            // Exceptions from parsing or posting are printed and passed to ErrorHandlingUtils.
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this,e);
        }
    }



    //Alert dialog click listeners.

    /**
     * Alert dialog positive button click listener.
     * It is used to provide functionality for alert dialog positive button  click.
     */
    private DialogInterface.OnClickListener alertPositiveButtonClick = new DialogInterface.OnClickListener()
    {
        public void onClick(DialogInterface dialog, int id)
        {
            // Resends with a new intent carrying the current query, which shows the loader again
            // when a network is present.
            webServiceInitiation(WebServiceSignature.SEARCH_QUERIES_IN_NO_CAT,new Intent().putExtra("extra_query_string",query));
        }
    };
}
