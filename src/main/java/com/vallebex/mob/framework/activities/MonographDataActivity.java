/*
 * Shows one monograph whose id and title arrive as intent extras, fetching its HTML body through
 * WebServices and showing it in a WebView. initializeViews builds the request and calls
 * webServiceInitiation, which shows the loader and starts the call. The answer comes back through
 * response, which loads the HTML on the UI thread, while CustomWebViewClient hides the loader once
 * the page finishes. Failures hide the loader and show a popup whose OK button resends the same
 * stored intent. A click on the download container opens a PDF address derived from the same id.
 */
package com.vallebex.mob.framework.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.common.constants.WebServiceSignature;
import com.vallebex.mob.common.listeners.INetworkBridge;
import com.vallebex.mob.common.utils.NetworkCore;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.web.okhttp.WebServices;

public class MonographDataActivity extends BaseActivity implements INetworkBridge
{
    private WebView webView;
    private Toolbar toolbar;
    /**
     * queryText is only used as the toolbar title; id picks the monograph and is also the only
     * variable part of downloadLink.
     */
    private String queryText,id,downloadLink;
    private TextView monographName;
    private ImageView backBtn;
    /**
     * Request intent kept in a field so alertPositiveButtonClick can resend exactly the same
     * request after a failure.
     */
    private Intent intent;


    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_monograph_data;
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState)
    {
        try
        {
            toolbar = findViewById(R.id.tool_bar);
            toolbar.setContentInsetsAbsolute(0, 0);//to stretch toolbar

            monographName = toolbar.findViewById(R.id.monograph_name);
            // The title shown in the toolbar comes straight from the launching intent, so the
            // screen shows whatever text the caller passed.
            queryText = getIntent().getStringExtra("extra_query_string");
            monographName.setText(queryText);
            webView = findViewById(R.id.web_container);
            // JavaScript is turned on so scripts inside the HTML returned by the server can run in
            // the page.
            webView.getSettings().setJavaScriptEnabled(true);
            // The custom client is what ends the loader started in webServiceInitiation, once the
            // page has been rendered rather than when the data arrives.
            webView.setWebViewClient(new CustomWebViewClient());
            id = getIntent().getStringExtra("extra_monograph_id");
            // Built by appending the id to a fixed address; if the extra is missing, Java string
            // concatenation appends the text "null".
            downloadLink="https://dailymed.nlm.nih.gov/dailymed/downloadpdffile.cfm?setId="+id;
            intent=new Intent();
            intent.putExtra("extra_monograph_id",id);
            // The request starts as soon as the views exist; its result is delivered
            // asynchronously to response.
            webServiceInitiation(WebServiceSignature.MONOGRAPH_DATA,intent);

            backBtn= findViewById(R.id.back);
            // Returning true marks the long press as consumed, so the back button's ordinary click
            // is not also fired.
            backBtn.setOnLongClickListener(new View.OnLongClickListener() {
               @Override
               public boolean onLongClick(View v) {
                   //Longpressed
                   onBackBtnLongPressed(v);
                   return true;
               }
           });
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this,e);
        }
    }




    /**
     * Dispatches by view id: back closes the screen, the download container hands downloadLink to
     * any app that handles ACTION_VIEW, and other ids do nothing.
     */
    public void onClick(View view)
    {
        try
        {
            switch (view.getId())
            {
                case R.id.back:finish();
                    break;

                case R.id.download_link_container:
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadLink));
                    startActivity(browserIntent);
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this,e);
        }

    }




    /**
     * Hides the loader after the WebView finishes a page, covering the time between receiving the
     * HTML and seeing it rendered.
     */
    public class CustomWebViewClient extends WebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            hideLoader();
        }
    }




    /**
     * Only MONOGRAPH_DATA is handled; any other signature falls through the switch and does
     * nothing. Without a network the loader is hidden and checkInternet is called instead of
     * sending the request.
     */
    public void webServiceInitiation(int signature, Intent data)
    {
        switch (signature)
        {
            case WebServiceSignature.MONOGRAPH_DATA:
                try
                    {
                        if(NetworkCore.isNetworkAvailable(this))
                        {
                            showLoader();
                            WebServices services=new WebServices(this);
                            services.run(signature,data);
                        }

                        else
                        {
                            hideLoader();
                            checkInternet();

                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        ErrorHandlingUtils.handleError(this,e);
                    }
                     break;
        }

    }

    /**
     * Retry action for the error popup; it reuses the intent field, so the same monograph id is
     * requested again.
     */
    private DialogInterface.OnClickListener alertPositiveButtonClick=new DialogInterface.OnClickListener()
    {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            webServiceInitiation(WebServiceSignature.MONOGRAPH_DATA,intent);
        }
    };




    /**
     * Called by the network layer with the raw body and an error code, where 0 means success. All
     * UI work is posted with runOnUiThread so it runs on the main thread whatever thread calls
     * this.
     */
    @Override
    public void response(final String jsonResponse, int error)
    {
        try
        {
            if (error==0)
            {
                if (jsonResponse != null)
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The body is loaded as HTML text in utf-8; the loader stays visible
                            // until onPageFinished in CustomWebViewClient.
                            webView.loadDataWithBaseURL(null,jsonResponse,"text/html", "utf-8", null);
                        }
                    });

                }
                else
                {
                    // A null body counts as no data: the loader is hidden first, then the retry
                    // popup is posted to run after it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoader();
                        }
                    });
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ErrorHandlingUtils.showPopUpOnError(MonographDataActivity.this, getResources().getString(R.string.ok),
                                    getResources().getString(R.string.cancel),R.mipmap.ic_no_data_found,getResources().getString(R.string.no_data),
                                    getResources().getString(R.string.oops_msg),alertPositiveButtonClick,null);
                        }
                    });
                }
            }
            else
            {
                // A non-zero error code takes the same path as a null body: hide the loader, then
                // offer a retry.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoader();
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ErrorHandlingUtils.showPopUpOnError(MonographDataActivity.this, getResources().getString(R.string.ok),
                                getResources().getString(R.string.cancel),R.mipmap.ic_no_data_found,getResources().getString(R.string.no_data),
                                getResources().getString(R.string.oops_msg),alertPositiveButtonClick,null);
                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this,e);
        }
    }
}
