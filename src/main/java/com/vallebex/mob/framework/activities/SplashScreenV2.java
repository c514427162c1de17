/*
 * Launch screen that, on each resume, either shows a blocking no-connection dialog or fires the
 * INIT web service call through WebServices, which reports back to response() through the
 * INetworkBridge interface. A successful, parseable INIT reply routes the user to LandingActivity
 * when Prefs says they are logged in, or to InfoActivity otherwise. The next screen is started in
 * a cleared task. A failed or unparseable reply shows an error popup instead. Two store-update
 * dialogs, one blocking and one skippable, share the same store-link logic.
 */
package com.vallebex.mob.framework.activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.common.app.ValleBexApplication;
import com.vallebex.mob.common.app.Prefs;
import com.vallebex.mob.common.constants.WebServiceSignature;
import com.vallebex.mob.common.listeners.INetworkBridge;
import com.vallebex.mob.common.utils.NetworkCore;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.models.InitModel;
import com.vallebex.mob.web.okhttp.JsonParser;
import com.vallebex.mob.web.okhttp.WebServices;

/**
 * SplashScreen Version two
 */

public class SplashScreenV2 extends BaseActivity implements INetworkBridge {

    /**
     * Used by webServiceInitiation; if initializeViews failed before creating it, the call throws
     * and is caught in that method's catch block.
     */
    private WebServices webServices;
    private ValleBexApplication mApplicationContext;
    /**
     * Taken from the application singleton; openNextActivity reads the logged-in flag from it.
     */
    private Prefs mPref;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash_v2;
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        // A failure while building the web client or fetching prefs is printed and passed to the
        // shared error handler, leaving the fields unset.
        try {

            webServices = new WebServices(this);
            mApplicationContext = ValleBexApplication.getInstance();
            mPref = mApplicationContext.getPrefs();

        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(SplashScreenV2.this, e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume. Coming back from the settings screen opened by the
        // no-internet dialog runs it again, and if the network is now up, the INIT call starts.
        // INIT is sent with an empty Intent.
        if (!NetworkCore.isNetworkAvailable(SplashScreenV2.this))

            checkInternet();
        else
            webServiceInitiation(WebServiceSignature.INIT, new Intent());


    }

    /**
     * This method will check the internet connection and will display pop up
     * If internet is not available
     */

    @Override
    public void checkInternet() {
        // Rechecked because the method is public and reachable from paths other than onResume;
        // when online it does nothing.
        if (!NetworkCore.isNetworkAvailable(SplashScreenV2.this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenV2.this, R.style.AppCompatAlertDialogStyle);
            // Not cancelable, so back or an outside tap cannot close it; the settings button is
            // the only way out.
            builder.setCancelable(false);
            TextView errorType, errorMessage;
            ImageView errorImage;
            LayoutInflater inflater = getLayoutInflater();
            View dialogContent = inflater.inflate(R.layout.view_error, null);
            errorImage = dialogContent.findViewById(R.id.error_image);
            errorType = dialogContent.findViewById(R.id.error_type);
            errorMessage = dialogContent.findViewById(R.id.error_message);
            errorImage.setImageResource(R.mipmap.ic_no_netwrok);
            errorType.setText(R.string.no_internet_connection);
            errorMessage.setText(R.string.no_internet_connection_msg);
            builder.setView(dialogContent);
            // Opens the system settings screen; when the user returns, onResume checks
            // connectivity again.
            builder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    startActivity(new Intent(
                            Settings.ACTION_SETTINGS));

                }
            });
            builder.show();
        }
    }


    /**
     * Dispatches a web call by signature. Only INIT is handled; any other signature falls through
     * the switch and does nothing.
     */
    public void webServiceInitiation(int signature, Intent intent) {

        switch (signature) {

            case WebServiceSignature.INIT:
                try {
                    // Connectivity can drop between onResume and this point, so it is checked
                    // again right before sending; offline, the loader is hidden and the
                    // no-internet dialog shown.
                    if (NetworkCore.isNetworkAvailable(this)) {
                        webServices.run(signature, intent);
                    } else {
                        hideLoader();
                        checkInternet();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorHandlingUtils.handleError(this, e);
                }

                break;

        }
    }

    private void openForceUpdatePopUp() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenV2.this, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(R.string.update_title);
            builder.setMessage(R.string.update_message);
            // Blocking prompt: not cancelable and with no negative button, so the user can only
            // leave for the store.
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.upgrade_now, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    String appPackageName = getPackageName();
                    // Tries the store app through its market URI first; if no activity handles
                    // that scheme, the ActivityNotFoundException branch opens the store's web page
                    // for the same package name.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("market://details?id="
                                        + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id="
                                        + appPackageName)));
                    }

                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(SplashScreenV2.this, e);
        }
    }

    /**
     * Optional prompt. OK opens the store listing the same way as the forced prompt, and Cancel
     * continues into the app via openNextActivity. It stays cancelable, so back dismisses it
     * without navigating anywhere.
     */
    private void openNormalUpdatePopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenV2.this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.update_title);
        builder.setMessage(R.string.update_message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id="
                                    + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + appPackageName)));
                }

            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                openNextActivity();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Picks the next screen from the saved login flag. NEW_TASK with CLEAR_TASK makes it the root
     * of a fresh task, so the splash leaves the back stack and back from the next screen does not
     * return here.
     */
    private void openNextActivity() {
        if (mPref.isLoggedIn()) {
            Intent nextIntent = new Intent(SplashScreenV2.this, LandingActivity.class);
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(nextIntent);
        } else {
            Intent nextIntent = new Intent(SplashScreenV2.this, InfoActivity.class);
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(nextIntent);
        }
    }

    @Override
    public void response(String response, int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoader();
            }
        });


        if (errorCode == 0) {
            // A zero error code is not enough on its own: the body must also parse into an
            // InitModel, and a null parse result shows the same popup as a failed request.
            InitModel initModel = JsonParser
                    .parseInitCall(response);
            if (initModel != null) {
                openNextActivity();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ErrorHandlingUtils.showPopUpOnError(SplashScreenV2.this, getResources().
                                        getString(R.string.ok),
                                getResources().getString(R.string.cancel), R.mipmap.ic_no_data_found,
                                getResources()
                                        .getString(R.string.oops),
                                getResources()
                                        .getString(R.string.oops_msg), null, null);
                    }
                });


            }

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ErrorHandlingUtils.showPopUpOnError(SplashScreenV2.this, getResources().
                                    getString(R.string.ok),
                            getResources().getString(R.string.cancel), R.mipmap.ic_no_data_found,
                            getResources()
                                    .getString(R.string.oops),
                            getResources()
                                    .getString(R.string.oops_msg), null, null);
                }
            });
        }
    }

}
