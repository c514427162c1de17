/*
 * Base for the app's screens: onCreate inflates the base frame, adds the subclass layout from
 * getLayoutId into it and then calls initializeViews, passing any exception to ErrorHandlingUtils.
 * Subclasses also get a loader overlay, a no-internet popup that leads to system settings, a long
 * press on back that returns to LandingActivity, and access to the application's Prefs.
 */
package com.vallebex.mob.framework.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.vallebex.mob.R;
import com.vallebex.mob.common.app.ValleBexApplication;
import com.vallebex.mob.common.app.Prefs;
import com.vallebex.mob.common.utils.NetworkCore;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.models.query_in_cat.QueryInCatModel;

public abstract class BaseActivity extends AppCompatActivity {

    private Prefs prefs;
    public String queryString;
    int i=0;
    private QueryInCatModel queryInCatModel;
    private RelativeLayout loaderLayout;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.layout_base_frame);
            FrameLayout baseContainer = findViewById(R.id.base_frame);

            // The subclass content is added before initializeViews runs, so findViewById in the
            // subclass can find its views.
            int layoutId = getLayoutId();
            View contentView = getLayoutInflater().inflate(layoutId, null);
            baseContainer.addView(contentView);
            // Stored before initializeViews, which may call getPrefs.
            prefs = getValleBexApplication().getPrefs();

            initializeViews(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this, e);
        }
    }

    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }


    protected abstract int getLayoutId();
    protected abstract void initializeViews(Bundle savedInstanceState);

    public ValleBexApplication getValleBexApplication() {
        return (ValleBexApplication) getApplication();
    }

    public void setQueryInCatModel(QueryInCatModel queryInCatModel){
        this.queryInCatModel=queryInCatModel;
    }
    public  QueryInCatModel getQueryInCatModel(){
        return queryInCatModel;
    }

    /**
     * Positive button of the no-internet popup: opens the system settings screen.
     */
    DialogInterface.OnClickListener onDialogPositiveButtonClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    };

    public void showLoader() {
        // The view is looked up on each call and kept, so hideLoader does nothing until showLoader
        // has run at least once.
        loaderLayout = findViewById(R.id.loader_layout);
        loaderLayout.setVisibility(View.VISIBLE);


    }
    public void hideLoader() {
        if (loaderLayout != null) {
            loaderLayout.setVisibility(View.GONE);
        }
    }

    public void checkInternet() {
        // The popup is shown only when no network is available; its cancel button has no listener.
        if (!NetworkCore.isNetworkAvailable(this)) {
         ErrorHandlingUtils.showPopUpOnError(this,getResources().getString(R.string.setting),
                    getResources().getString(R.string.cancel),R.mipmap.ic_no_netwrok,getResources().
                            getString(R.string.no_internet_connection),getResources
                    ().getString(R.string.no_internet_connection_msg),onDialogPositiveButtonClickListener
            ,null);
        }
    }
    public void onBackBtnLongPressed(View view) {
        Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 800 ms on any long press; only the back view then navigates.
        vibrator.vibrate(800);
        switch (view.getId()) {
            case R.id.back:
                Intent intent = new Intent(this, LandingActivity.class);
                // CLEAR_TOP brings an existing LandingActivity to the top and removes the
                // activities above it from the stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    /**
     * Reads Prefs from the application on each call rather than from the private field set in
     * onCreate.
     */
    public Prefs getPrefs(){
        return getValleBexApplication().getPrefs();
    }
}
