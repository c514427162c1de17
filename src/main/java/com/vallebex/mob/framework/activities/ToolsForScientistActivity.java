/*
 * Shows tool categories from a web service as a two-column grid. View setup shows a loader and
 * starts the TFS request. The network layer later calls response, which hides the loader and
 * parses the JSON with the application's parser. On the UI thread it then attaches an adapter for
 * the parsed list. A null parse result or a nonzero error code shows an error pop-up instead, and
 * its positive button repeats the same request. valleBexApplication must be set in initializeViews
 * before response can run.
 */
package com.vallebex.mob.framework.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.vallebex.mob.R;
import com.vallebex.mob.common.app.ValleBexApplication;
import com.vallebex.mob.common.constants.WebServiceSignature;
import com.vallebex.mob.common.listeners.INetworkBridge;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.adapters.ToolsForScientistAdapter;
import com.vallebex.mob.framework.models.TfsModel;
import com.vallebex.mob.web.okhttp.WebServices;

import java.util.ArrayList;
import java.util.List;

public class ToolsForScientistActivity extends BaseActivity implements INetworkBridge {

    public static TfsModel tfsModel;

    private RecyclerView tfsCatList;
    private ToolsForScientistAdapter tfsAdapter;
    private Toolbar toolbar;
    private ValleBexApplication valleBexApplication;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tfs;
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {

        try {
            toolbar = findViewById(R.id.tool_bar);
            // Removes the toolbar's start and end content insets so its content reaches both
            // edges.
            toolbar.setContentInsetsAbsolute(0,0);
            tfsCatList = findViewById(R.id.tfs_list);
            GridLayoutManager glm = new GridLayoutManager(this, 2);
            // Each cell gets the same margin on all four sides, so with margin m two neighbouring
            // cells sit 2m apart while cells at the edge sit m from the list border.
            tfsCatList.addItemDecoration(new MarginDecoration(this));
            tfsCatList.setLayoutManager(glm);
            // Stored before the request starts because response needs it to reach the JSON parser.
            valleBexApplication = getValleBexApplication();
            // 10005: tools-for-scientist list request
            webServiceInitiation(WebServiceSignature.TFS, null);
        }catch (Exception exception) {
            // Any exception during setup, such as a view id missing from the layout, is logged and
            // passed to the shared handler instead of crashing the activity.
            exception.printStackTrace();
            ErrorHandlingUtils.handleError(this, exception);
        }
    }

    /**
     * Only the TFS signature does anything; any other value shows no loader and sends nothing.
     * Each call builds a new WebServices with this activity as the bridge, so its result comes
     * back through response.
     */
    public void webServiceInitiation(int signature, Intent intent) {
        switch (signature) {
            case WebServiceSignature.TFS:
                showLoader();
                WebServices webServices= new WebServices(this);
                webServices.run(signature, intent);
                break;
        }
    }

    public class MarginDecoration extends RecyclerView.ItemDecoration {

        private int margin;

        public MarginDecoration(Context context) {
            // Read once, in pixels, when the decoration is built.
            margin = context.getResources().getDimensionPixelSize(R.dimen.unit_2);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(margin, margin, margin, margin);
        }
    }

    /**
     * Builds a new list of ten identical entries on each call.
     */
    public List<String> getDemoList (){

        List<String> demoList= new ArrayList<String>();

        for (int i =0; i < 10; i++){
            demoList.add("Drug Solubility");
        }
        return demoList;
    }

    @Override
    public void response(String serverResponseJsonString, int errorCode) {

        // The loader is hidden first, whatever the outcome, and UI work is posted to the UI thread
        // because this callback may arrive on another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoader();
            }
        });

        if (errorCode == 0) {

            // Zero means success; parsing runs on the calling thread, outside runOnUiThread.
            final List<TfsModel> tfsModels = valleBexApplication.getJsonParser().getTfsModel(serverResponseJsonString);

            // Only null counts as failure, so an empty list still gets an adapter and shows an
            // empty grid.
            if (tfsModels != null) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A new adapter replaces any earlier one, for example after a retry
                        // succeeds.
                        tfsAdapter = new ToolsForScientistAdapter(ToolsForScientistActivity.this, tfsModels);
                        tfsCatList.setAdapter(tfsAdapter);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoader();
                            }
                        });
                        // The cancel button has no listener, so it only closes the pop-up and the
                        // grid stays as it was.
                        ErrorHandlingUtils.showPopUpOnError(ToolsForScientistActivity.this, getResources().getString(R.string.try_again), getResources().getString(R.string.cancel),
                                R.mipmap.ic_no_data_found, getResources().getString(R.string.oops), getResources().getString(R.string.oops_msg), alertPositiveButtonClick, null);

                    }
                });
            }
        } else {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoader();
                        }
                    });
                    ErrorHandlingUtils.showPopUpOnError(ToolsForScientistActivity.this, getResources().getString(R.string.try_again), getResources().getString(R.string.cancel),
                            R.mipmap.ic_no_data_found, getResources().getString(R.string.oops), getResources().getString(R.string.oops_msg), alertPositiveButtonClick, null);
                }
            });
        }
    }

    public void onClick(View v) {
        // Only the back view is handled, and it closes the activity; other ids are ignored.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    private DialogInterface.OnClickListener alertPositiveButtonClick = new DialogInterface.OnClickListener()
    {
        public void onClick (DialogInterface dialog, int which)
        {
            // Re-issues the request, which shows the loader again and leads back into response.
            webServiceInitiation(WebServiceSignature.TFS, null);
        }
    };
}
