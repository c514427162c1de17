/*
 * Shows the home screen: a two-column grid of fourteen fixed category tiles, a navigation drawer
 * whose header is built from stored profile data, and an instruction overlay that appears only on
 * the first visit. During view setup it also starts in-app billing setup. When setup succeeds, the
 * inventory query records owned products in Prefs and fills the purchase fields, then sends
 * request 10015 through WebServices if an email is stored. The reply reaches response(), which
 * parses an init model, compares the server's latest version with the installed one, and then
 * either shows an update dialog or sends request 10014 with the purchase extras that setIntent
 * wrote into the shared intent field. requestType and that shared intent connect these steps, and
 * onDestroy disposes the billing helper so late callbacks take their error branch.
 */
package com.vallebex.mob.framework.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallebex.mob.R;
import com.vallebex.mob.common.app.ValleBexApplication;
import com.vallebex.mob.common.app.Prefs;
import com.vallebex.mob.common.constants.ValleBexSpecificConstant;
import com.vallebex.mob.common.listeners.INetworkBridge;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.common.utils.NetworkCore;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.adapters.LandingAdapter;
import com.vallebex.mob.framework.models.InitModel;
import com.vallebex.mob.framework.models.LandingModel;
import com.vallebex.mob.inapppurchase.IabHelper;
import com.vallebex.mob.inapppurchase.IabResult;
import com.vallebex.mob.inapppurchase.Inventory;
import com.vallebex.mob.inapppurchase.Purchase;
import com.vallebex.mob.web.okhttp.WebServices;

import java.util.ArrayList;
import java.util.List;

public class LandingActivity extends BaseActivity implements INetworkBridge {

    private RecyclerView landingList;
    private LandingAdapter landingAdapter;
    private List<LandingModel> landingItems;
    /**
     * Shown only while the landing flag in Prefs is still false, and hidden by tapping it or by
     * pressing back.
     */
    public RelativeLayout instructionOverlay;
    /**
     * Holds the stored landing flag as it was read during setup. Prefs is set to true right after
     * that read, so this field is what records that the overlay is still showing in this session.
     * onBackPressed relies on it.
     */
    private boolean isSeen;
    private ImageLoader loader;
    private ValleBexApplication mVallebexApplication;
    private Toolbar toolbar;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private Menu drawerMenu;
    private WebServices webServices;
    /**
     * Shared request intent. setIntent writes the purchase extras into it before request 10014 is
     * sent. The login dialog in setActivity also replaces it.
     */
    private Intent intent;

    private boolean mSignInClicked;
    private boolean mIsPremium = false;
    /**
     * itemName, itemNumber and paymentStatus are filled by the inventory listener and copied into
     * the request intent by setIntent. paymentStatus stays "failure" unless a listener branch
     * finds an owned product.
     */
    private String itemName = "";
    private String itemNumber = "";
    private String paymentStatus = "failure";
    /**
     * Set by webServiceInitiation before the network check, so response() can tell which request
     * replied. Only 10015 gets a parsed reply.
     */
    private int requestType = 0;
    private DisplayImageOptions options;
    public Prefs pref;
    private IabHelper iabHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_navigation;
    }

    /**
     * Setup order matters. pref is assigned before checkProductOwnership because the billing
     * callbacks read it. The landing list must exist before getLandingItems appends to it.
     */
    @Override
    protected void initializeViews(Bundle savedInstanceState) {

        intent = new Intent();
        checkInternet();
        webServices = new WebServices(this);
        pref = getPrefs();
        // Starts asynchronous billing setup. Its result arrives later through the setup listener
        // and then the inventory listener.
        checkProductOwnership();
        loader = getValleBexApplication().getImageLoader();
        options = getValleBexApplication().getImageLoaderOptions();
        landingItems = new ArrayList<LandingModel>();
        mVallebexApplication = getValleBexApplication();

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(onNavigationItemSelectedListener);

        if (navigationView != null) {
            // The header is inflated and attached in code, so its views are found through v rather
            // than through the activity.
            View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.navigation_header, null);
            ImageView profileImage = v.findViewById(R.id.profile_image);

            // The profile photo is loaded only when a local photo path is stored, and the name view
            // is hidden when no name is stored. The email is shown as is.
            if (!pref.getProfileImage().equals("")) {
                loader.displayImage("file://" + pref.getProfileImage(), profileImage, options);
            }
            TextView profileName = v.findViewById(R.id.profile_name);
            if (!pref.getName().equals("")) {
                profileName.setVisibility(View.VISIBLE);
                profileName.setText(pref.getName());
            } else {
                profileName.setVisibility(View.GONE);
            }

            TextView emailAddress = v.findViewById(R.id.email_address);
            emailAddress.setText(pref.getEmail());

            navigationView.addHeaderView(v);
        }

        toolbar = findViewById(R.id.tool_bar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);

        landingList = findViewById(R.id.landing_items);
        // Two columns, so the fourteen tiles form seven rows in the order getLandingItems adds
        // them.
        GridLayoutManager glm = new GridLayoutManager(this, 2);
        landingList.addItemDecoration(new MarginDecoration(this));
        landingList.setLayoutManager(glm);
        landingAdapter = new LandingAdapter(getLandingItems(), this);
        landingList.setAdapter(landingAdapter);

        instructionOverlay = findViewById(R.id.instruction_overlay);
        // The overlay shows once. The flag is stored as true right away, so the next launch hides
        // it even if the user never taps it.
        isSeen = pref.isSeenLanding();

        if (!isSeen) {
            instructionOverlay.setVisibility(View.VISIBLE);
        } else {
            instructionOverlay.setVisibility(View.GONE);
        }
        pref.setIsSeenLanding(true);

        // Drawer entries depend on login state. A logged-out user gets the hide branch.
        if (pref.isLoggedIn()) {
            hideAndShowDrawerItem(false);
        } else {
            hideAndShowDrawerItem(true);
        }

    }

    /**
     * Toggles menu items by position, so it depends on the item order in the drawer menu resource.
     * With isHide true, position 0 is shown and positions 1 and 6 are hidden; with false it is the
     * reverse.
     */
    private void hideAndShowDrawerItem(boolean isHide) {
        drawerMenu = navigationView.getMenu();
        if (isHide) {
            drawerMenu.getItem(6).setVisible(false);
            drawerMenu.getItem(0).setVisible(true);
            drawerMenu.getItem(1).setVisible(false);
        } else {
            drawerMenu.getItem(6).setVisible(true);
            drawerMenu.getItem(0).setVisible(false);
            drawerMenu.getItem(1).setVisible(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Appends to the landingItems field and returns that same list, so each call adds another
     * fourteen entries. It is called once, during setup. Each entry pairs a string resource with a
     * mipmap icon.
     */
    private List<LandingModel> getLandingItems() {
        landingItems.add(new LandingModel(R.string.api_suppliers, R.mipmap.ic_api_suppliers));
        landingItems.add(new LandingModel(R.string.orange, R.mipmap.ic_orange));
        landingItems.add(new LandingModel(R.string.limits, R.mipmap.ic_iig));
        landingItems.add(new LandingModel(R.string.imp_std, R.mipmap.ic_std));
        landingItems.add(new LandingModel(R.string.product_research, R.mipmap.ic_product_research));
        landingItems.add(new LandingModel(R.string.drug_monograph, R.mipmap.ic_mono_graph));
        landingItems.add(new LandingModel(R.string.analytical_methods, R.mipmap.ic_analytical_methods));
        landingItems.add(new LandingModel(R.string.tools, R.mipmap.ic_tools));
        landingItems.add(new LandingModel(R.string.technical_videos, R.mipmap.ic_tech_video));
        landingItems.add(new LandingModel(R.string.msds, R.mipmap.ic_msds));
        landingItems.add(new LandingModel(R.string.pharma_dictionary, R.mipmap.ic_dictionary));
        landingItems.add(new LandingModel(R.string.sop, R.mipmap.ic_sop));
        landingItems.add(new LandingModel(R.string.bio_tech, R.mipmap.ic_bio));
        landingItems.add(new LandingModel(R.string.free_software, R.mipmap.ic_free_software));
        return landingItems;
    }

    /**
     * Closes the drawer first and then acts on the chosen item. It returns true for every item,
     * including ids it does not handle.
     */
    private NavigationView.OnNavigationItemSelectedListener onNavigationItemSelectedListener =
            new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem menuItem) {

                    // This local variable shadows the intent field. It is still null when the
                    // update case passes it on.
                    Intent intent = null;
                    LandingActivity.this.drawerLayout.closeDrawer(Gravity.LEFT);

                    switch (menuItem.getItemId()) {
                        case R.id.login:
                            Intent intent1 = new Intent(LandingActivity.this, LoginActivityV2.class);
                            startActivity(intent1);
                            break;
                        case R.id.my_profile:
                            // The profile screen opens only when logged in. Otherwise a toast asks
                            // the user to log in.
                            if (pref.isLoggedIn()) {
                                Intent profileIntent = new Intent(LandingActivity.this, ProfileActivity.class);
                                startActivity(profileIntent);
                            } else {
                                Toast.makeText(LandingActivity.this,
                                        R.string.please_login,
                                        Toast.LENGTH_LONG).show();
                            }
                            break;
                        case R.id.website:
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example/web/index.jsp"));
                            startActivity(browserIntent);
                            break;
                        case R.id.show_us_love:
                            String appPackageName = getPackageName();
                            // The market scheme opens the store app. If no activity handles it,
                            // ActivityNotFoundException sends the same package id to the store's
                            // web page instead.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                            break;
                        case R.id.update:
                            // Sends request 10015, the same request the inventory listener sends,
                            // so its reply goes through the version check in response().
                            webServiceInitiation(10015, intent);
                            break;
                        case R.id.feedback:
                            startActivity(new Intent(LandingActivity.this, FeedbackActivity.class));
                            break;
                        // Logout stores null for the profile fields, while onSignOutClicked stores
                        // empty strings. That is why onBackPressed checks for both. InfoActivity
                        // is started with NEW_TASK and CLEAR_TOP after this activity finishes.
                        case R.id.logout:
                            pref.setLoggedIn(false);
                            pref.setEmail(null);
                            pref.setName(null);
                            pref.setProfileImage(null);
                            LandingActivity.this.finish();
                            intent = new Intent(LandingActivity.this, InfoActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            break;
                    }
                    return true;
                }
            };

    /**
     * Records the request type even when there is no network, so response() still sees the latest
     * type. Only 10015 shows the loader. The 10014 path only hides it when offline. Any other
     * signature is ignored and leaves requestType unchanged.
     */
    public void webServiceInitiation(int signature, Intent intent) {

        switch (signature) {
            case 10014:
                requestType = 10014;
                if (NetworkCore.isNetworkAvailable(LandingActivity.this) == true) {
                    webServices.run(signature, intent);
                } else {
                    hideLoader();
                }
                break;
            case 10015:
                requestType = 10015;
                if (NetworkCore.isNetworkAvailable(LandingActivity.this) == true) {
                    showLoader();
                    webServices.run(signature, intent);
                } else {
                    hideLoader();
                    checkInternet();
                }
                break;
        }
    }

    /**
     * Must run before webServiceInitiation(10014, intent), because that call sends whatever extras
     * the field intent holds. Repeated calls overwrite the same four keys. Other request types add
     * nothing.
     */
    public void setIntent(int requestType) {

        switch (requestType) {
            case 10014:
                intent.putExtra("item_name", itemName);
                intent.putExtra("item_number", itemNumber);
                intent.putExtra("item_email", pref.getEmail());
                intent.putExtra("payment_status", paymentStatus);
                break;
        }
    }

    /**
     * UI work goes through runOnUiThread, so this callback can run off the main thread. The loader
     * is hidden for every reply. Only request type 10015 is parsed, so a 10014 reply does nothing
     * more.
     */
    @Override
    public void response(String response, int errorFlag) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                hideLoader();
            }
        });

        switch (requestType) {
            case 10015:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoader();
                    }
                });
                InitModel model;
                // An errorFlag of 0 marks a usable reply. Any other value, or a reply that parses
                // to null, shows the same oops popup with no actions attached.
                if (errorFlag == 0) {
                    model = mVallebexApplication.getJsonParser().parseInitCall(response);
                    if (model != null) {
                        // Stores the server's register flag. setActivity later reads it through
                        // showSignUp().
                        pref.setSignUp(model.getShow_register());
                        final String versionFromServer = model.getLatest_version();

                        // Three outcomes, decided by plain string equality with the installed
                        // versionName. Differing and forced gives a non-cancelable dialog with
                        // only an upgrade button. Differing and not forced gives an optional
                        // dialog. Equal sends 10014 directly. For example, installed "1.2" and
                        // server "1.3" with force false shows the optional dialog, and Cancel
                        // there continues with 10014.
                        if (!versionFromServer.equals(getVersion()) && model.getForce_version_update()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        AlertDialog.Builder builder =
                                                new AlertDialog.Builder
                                                        (LandingActivity.this, R.style.AppCompatAlertDialogStyle);
                                        builder.setTitle(R.string.alert);
                                        builder.setMessage(R.string.update_message);
                                        // Without a cancel option the forced dialog can only lead
                                        // to the store, and 10014 is not sent on this path.
                                        builder.setCancelable(false);
                                        builder.setPositiveButton(R.string.upgrade_now,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                        String appPackageName = getPackageName();
                                                        try {
                                                            startActivity(new Intent
                                                                    (Intent.ACTION_VIEW,
                                                                            Uri.parse("market://details?id=" + appPackageName)));
                                                        } catch (android.content.ActivityNotFoundException anfe) {
                                                            startActivity(new Intent
                                                                    (Intent.ACTION_VIEW,
                                                                            Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                        }
                                                    }
                                                });
                                        builder.show();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else if (!versionFromServer.equals(getVersion())) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder builder =
                                            new AlertDialog.Builder
                                                    (LandingActivity.this, R.style.AppCompatAlertDialogStyle);
                                    builder.setTitle(R.string.alert);
                                    builder.setMessage(R.string.update_message_1);
                                    builder.setPositiveButton(R.string.ok,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                    String appPackageName = getPackageName();
                                                    try {
                                                        startActivity(new Intent
                                                                (Intent.ACTION_VIEW,
                                                                        Uri.parse("market://details?id=" + appPackageName)));
                                                    } catch (android.content.ActivityNotFoundException anfe) {
                                                        startActivity(new Intent
                                                                (Intent.ACTION_VIEW,
                                                                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                    }
                                                }
                                            });
                                    // Declining the optional update continues the normal flow. The
                                    // purchase extras are written and request 10014 is sent.
                                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            setIntent(10014);
                                            webServiceInitiation(10014, intent);
                                        }
                                    });
                                    try {
                                        builder.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            setIntent(10014);
                            webServiceInitiation(10014, intent);
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ErrorHandlingUtils.showPopUpOnError
                                        (LandingActivity.this,
                                                getResources().getString(R.string.ok),
                                                getResources().getString(R.string.cancel),
                                                R.mipmap.ic_no_data_found,
                                                getResources().getString(R.string.oops),
                                                getResources().getString(R.string.oops_msg),
                                                null, null);
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ErrorHandlingUtils.showPopUpOnError
                                    (LandingActivity.this,
                                            getResources().getString(R.string.ok),
                                            getResources().getString(R.string.cancel),
                                            R.mipmap.ic_no_data_found, getResources().
                                                    getString(R.string.oops),
                                            getResources().getString(R.string.oops_msg),
                                            null, null);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Returns the installed versionName for this package. response() compares it with the server
     * value as an exact string, so "1.3" and "1.3.0" count as different.
     */
    public String getVersion() {
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LogUtil.i(getClass().getName(), "version code --------->" + info.versionName);
        return info.versionName;
    }

    /**
     * Dispatches clicks by view id. The search screen opens with category extra "NO". Tapping the
     * overlay hides it and marks it seen for this session.
     */
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.search:
                Intent intent = new Intent(this, CentralizeSearchActivity.class);
                intent.putExtra("extra_category_type", "NO");
                startActivity(intent);
                break;
            case R.id.instruction_overlay:
                instructionOverlay.setVisibility(View.GONE);
                isSeen = true;
                break;
            case R.id.hamburger:
                openDrawer();
                break;
        }
    }

    /**
     * Clears the stored profile with empty strings, opens SplashScreenV2 and then finishes this
     * activity.
     */
    private void onSignOutClicked() {
        // set the flag to false
        pref.setLoggedIn(false);
        pref.setName("");
        pref.setPhotoUrl("");
        pref.setEmail("");

        Intent intent = new Intent(this, SplashScreenV2.class);
        startActivity(intent);
        finish();
    }

    //Drawer
    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * Resets the static query model held by CentralizeSearchCatActivity, so a later category
     * search starts without the previous query.
     */
    public void clearCategoryData() {

        if (CentralizeSearchCatActivity.queryInCatModel != null) {
            CentralizeSearchCatActivity.queryInCatModel = null;
        }
    }

    /**
     * A back press first dismisses the overlay if it is still unseen and closes the drawer if it
     * is open. Either one keeps the exit dialog from showing. When the stored email is null or
     * empty, the activity finishes even after closing the overlay or the drawer. Only a user with
     * an email, and with nothing to close, is asked to confirm leaving; No just dismisses the
     * dialog.
     */
    @Override
    public void onBackPressed() {
        boolean isFinish = true;

        if (!isSeen) {
            instructionOverlay.setVisibility(View.GONE);
            isSeen = true;
            isFinish = false;
        }

        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) { // if drawer is open
            closeDrawer();
            isFinish = false;
        }

        if (pref.getEmail() == null) {
            finish();
        } else if (pref.getEmail().equals("")) {
            finish();
        } else {

            if (isFinish) {
                AlertDialog.Builder builder = new AlertDialog.Builder
                        (this, R.style.AppCompatAlertDialogStyle);
                builder.setTitle(getResources().getString(R.string.confirmation));
                builder.setMessage(R.string.message_exit);
                builder.setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int id) {
                                finish();
                            }
                        });
                builder.setNegativeButton(R.string.no, null);
                builder.show();
            }
        }
    }

    /**
     * Runs after inventory is queried. If the helper is already null, or the query failed, it
     * hides the loader and shows a retry popup whose try-again button restarts
     * checkProductOwnership. On success it records owned products and continues to request 10015.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener =
            new IabHelper.QueryInventoryFinishedListener() {
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    LogUtil.e(getClass().getName(), "I am in QueryInventoryFinishedListener");
                    // The helper is set to null in onDestroy, so a query finishing after the
                    // activity is destroyed lands here.
                    if (iabHelper == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoader();
                            }
                        });
                        LogUtil.e(getClass().getName(), "I am in QueryInventoryFinishedListener. When iabHelper is null");
                        ErrorHandlingUtils.showPopUpOnError(
                                LandingActivity.this,
                                getResources().getString(R.string.try_again),
                                getResources().getString(R.string.cancel),
                                R.mipmap.ic_no_data_found,
                                getResources().getString(R.string.oops),
                                getResources().getString(R.string.oops_msg),
                                onTryAgainClicked, null);
                    } else {
                        LogUtil.e(getClass().getName(), "I am in QueryInventoryFinishedListener");
                        if (result.isFailure()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoader();
                                }
                            });
                            LogUtil.e(getClass().getName(), "result is failure");
                            ErrorHandlingUtils.showPopUpOnError(
                                    LandingActivity.this,
                                    getResources().getString(R.string.try_again),
                                    getResources().getString(R.string.cancel),
                                    R.mipmap.ic_no_data_found,
                                    getResources().getString(R.string.oops),
                                    getResources().getString(R.string.oops_msg),
                                    onTryAgainClicked, null);
                        } else {
                            LogUtil.e(getClass().getName(), "check for purchase");
                            Purchase amPurchase = inventory.getPurchase
                                    ("com.vallebex.mob.am");
                            if (amPurchase != null) {
                                // Ownership flags in Prefs are only ever set to true here. A
                                // product that is no longer owned leaves its earlier flag
                                // unchanged.
                                pref.setAM_IAP(true);
                                itemName = "AM";
                                itemNumber = "AM";
                                paymentStatus = "success";
                            }

                            // The three ownership checks run in a fixed order and each one
                            // overwrites itemName and itemNumber, so the last owned product wins.
                            // Owning both "com.vallebex.mob.am" and "com.vallebex.mob.pr" leaves
                            // itemName as "PR". If none is owned, paymentStatus keeps its default
                            // "failure".
                            Purchase pramPurchase = inventory.getPurchase
                                    ("com.vallebex.mob.pr.am");
                            if (pramPurchase != null) {
                                pref.setPR_AM_IAP(true);
                                itemName = "AM_PR";
                                itemNumber = "AM_PR";
                                paymentStatus = "success";
                            }

                            Purchase prPurchase = inventory.getPurchase
                                    ("com.vallebex.mob.pr");
                            if (prPurchase != null) {
                                pref.setPR_IAP(true);
                                itemName = "PR";
                                itemNumber = "PR";
                                paymentStatus = "success";
                            }

                            // Request 10015 is sent only for a user with a stored email. Its reply
                            // hides the loader later. Without an email the loader is hidden now.
                            if (pref.getEmail() != null && !pref.getEmail().equals("")) {
                                webServiceInitiation(10015, intent);
                            } else {
                                hideLoader();
                            }

                            LogUtil.e(getClass().getName(), "mIsPremium = " + mIsPremium);
                        }
                    }
                }
            };

    /**
     * Creates a new helper on each call, including each retry, and starts asynchronous setup.
     * Failed setup, or a helper nulled by onDestroy before setup finished, ends in the retry
     * popup. Success queries inventory with mGotInventoryListener.
     */
    public void checkProductOwnership() {
        iabHelper = new IabHelper(this, ValleBexSpecificConstant.ApiKeys.GOOGLE_LICENSING_KEY);
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoader();
                        }
                    });
                    LogUtil.e(this.getClass().getName() + " Connection while in app purchase...", "failed");
                    ErrorHandlingUtils.showPopUpOnError(LandingActivity.this,
                            getResources().getString(R.string.try_again),
                            getResources().getString(R.string.cancel),
                            R.mipmap.ic_no_data_found,
                            getResources().getString(R.string.oops),
                            getResources().getString(R.string.oops_msg),
                            onTryAgainClicked, null);
                } else {
                    LogUtil.i(this.getClass().getName() + " Connection while in app purchase...", "success");
                    if (iabHelper == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoader();
                            }
                        });
                        LogUtil.e(this.getClass().getName() + "....", "i am in startSetUp().iabhelper is null");
                        ErrorHandlingUtils.showPopUpOnError(LandingActivity.this,
                                getResources().getString(R.string.try_again),
                                getResources().getString(R.string.cancel),
                                R.mipmap.ic_no_data_found,
                                getResources().getString(R.string.oops),
                                getResources().getString(R.string.oops_msg),
                                onTryAgainClicked, null);
                    } else {
                        LogUtil.e(this.getClass().getName() + "....", "call inventory asynchronously....");
                        // The query result goes to mGotInventoryListener, which carries the flow
                        // on to the purchase fields and request 10015.
                        iabHelper.queryInventoryAsync(mGotInventoryListener);
                    }
                }
            }
        });
    }

    /**
     * Try Again restarts the whole ownership check from a new billing setup.
     */
    private DialogInterface.OnClickListener onTryAgainClicked = new DialogInterface
            .OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            checkProductOwnership();
        }
    };

    /**
     * Chooses where a tile tap leads. When the server asks for sign-up and no email is stored, a
     * dialog offers login, which clears the task and replaces the shared intent field. In every
     * other case, premium opens search with category "AM" and non-premium opens the purchase
     * screen. For example, with showSignUp false and mIsPremium false, AMInAppPurchaseActivity
     * opens whether or not an email is stored.
     */
    public void setActivity(boolean mIsPremium) {
        if (pref.showSignUp()) {
            if (pref.getEmail() != null && !pref.getEmail().equals("")) {
                if (mIsPremium) {
                    Intent intent = new Intent(this, CentralizeSearchActivity.class);
                    intent.putExtra("extra_category_type", "AM");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, AMInAppPurchaseActivity.class);
                    startActivity(intent);
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder
                        (this, R.style.AppCompatAlertDialogStyle);
                builder.setTitle(R.string.alert);
                builder.setMessage(R.string.sign_up_msg);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        intent = new Intent(LandingActivity.this, LoginActivityV2.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        } else {
            if (mIsPremium) {
                Intent intent = new Intent(this, CentralizeSearchActivity.class);
                intent.putExtra("extra_category_type", "AM");
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, AMInAppPurchaseActivity.class);
                startActivity(intent);
            }
        }
    }


    /**
     * Nulling the helper after dispose makes billing callbacks that arrive late take their error
     * branch.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (iabHelper != null) {
            mIsPremium = false;
            iabHelper.dispose();
            iabHelper = null;
        }
    }

    /**
     * Applies the unit_8 dimension, in pixels, to all four sides of every tile. Neighbouring tiles
     * therefore sit twice that distance apart, while the outer edges of the grid get a single
     * margin.
     */
    public class MarginDecoration extends RecyclerView.ItemDecoration {
        private int margin;

        public MarginDecoration(Context context) {
            margin = context.getResources().getDimensionPixelSize(R.dimen.unit_8);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(margin, margin, margin, margin);
        }
    }
}
