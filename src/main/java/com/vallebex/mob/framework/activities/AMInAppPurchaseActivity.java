/*
 * Sells two subscriptions from a screen with a two-image pager. initializeViews starts IabHelper
 * setup, sizes the pager to half the screen height and records that the screen has been seen. The
 * buy and offer buttons launch the purchase flow, whose result comes back through onActivityResult
 * into IabHelper and then to mPurchaseFinishedListener. That listener stores the entitlement in
 * Prefs and opens CentralizeSearchActivity, and when an email is stored it sends the purchase
 * details to the server under request code 10014. The server reply arrives in response, which only
 * hides the loader.
 */
package com.vallebex.mob.framework.activities;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vallebex.mob.R;
import com.vallebex.mob.common.app.Prefs;
import com.vallebex.mob.common.constants.ValleBexSpecificConstant;
import com.vallebex.mob.common.listeners.INetworkBridge;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.common.utils.NetworkCore;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.adapters.ViewPagerAdapter;
import com.vallebex.mob.inapppurchase.IabHelper;
import com.vallebex.mob.inapppurchase.IabResult;
import com.vallebex.mob.inapppurchase.Purchase;
import com.vallebex.mob.web.okhttp.WebServices;

import java.util.ArrayList;
import java.util.List;

public class AMInAppPurchaseActivity extends BaseActivity implements INetworkBridge {
    private IabHelper iabHelper;
    private boolean mIsPremium = false;
    /**
     * Request code passed to the purchase flow so that IabHelper can recognise its result in
     * onActivityResult.
     */
    private static final int IAP_PREQUEST_CODE = 1001;
    private Toolbar toolbar;
    private Prefs prefs;
    /**
     * Reused for every report: setIntent writes the extras into this object and
     * webServiceInitiation hands it to WebServices.
     */
    private Intent intent;
    /**
     * Assigned from getPrefs() like prefs; the purchase listener reads the email through this
     * field.
     */
    private Prefs pref;
    /**
     * Item name, item number and payment status keep these defaults unless a purchase of a known
     * SKU succeeds, and are sent as they are otherwise.
     */
    private String itemName = "";
    private String itemNumber = "";
    private String paymentStatus = "failure";
    private LinearLayout buyButton;
    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    private List<Integer> imageIds;
    private ImageView pageIndicator1, pageIndicator2;
    private RelativeLayout viewPagerContainer, instructionOverlay;
    /**
     * Copy of the stored seen flag taken before the flag is set to true, so it is false only on
     * the first visit; onBackPressed and the overlay click use it.
     */
    private boolean isSeen;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_am_iap;
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        pref = getPrefs();
        intent = new Intent();
        toolbar = findViewById(R.id.tool_bar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        prefs = getPrefs();

        // The licensing key is passed to IabHelper; setup runs asynchronously and reports through
        // the listener below.
        iabHelper = new IabHelper(this, ValleBexSpecificConstant.ApiKeys.GOOGLE_LICENSING_KEY);
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // On failure only an error popup with try-again and cancel labels is shown, with
                // no click listeners attached.
                if (!result.isSuccess()) {
                    LogUtil.e(getClass().getName() + " Connection while in app purchase...", "failed");
                    ErrorHandlingUtils.showPopUpOnError(AMInAppPurchaseActivity.this, getResources().getString(R.string.try_again), getResources().getString(R.string.cancel)
                            , R.mipmap.ic_no_data_found, getResources().getString(R.string.oops), getResources().getString(R.string.oops_msg), null, null);
                } else {
                    LogUtil.i(getClass().getName() + " Connection while in app purchase...", "success");
                    // The field becomes null in onDestroy, so this branch covers a setup result
                    // that arrives after the screen is destroyed.
                    if (iabHelper == null) {
                        LogUtil.e(getClass().getName() + "....", "i am in startSetUp().iabhelper is null");
                        ErrorHandlingUtils.showPopUpOnError(AMInAppPurchaseActivity.this, getResources().getString(R.string.try_again), getResources().getString(R.string.cancel)
                                , R.mipmap.ic_no_data_found, getResources().getString(R.string.oops), getResources().getString(R.string.oops_msg), null, null);
                    } else {
                        LogUtil.e(getClass().getName() + "....", "call inventory asynchronously....");
                    }

                }
            }
        });


        viewPager = findViewById(R.id.slider);
        // The two images fill the pager pages in this order; the two indicators below match
        // exactly two pages.
        imageIds = new ArrayList<>();
        imageIds.add(R.mipmap.img_product_research_table);
        imageIds.add(R.mipmap.img_product_research);
        viewPagerAdapter = new ViewPagerAdapter(this, imageIds);
        viewPager.setAdapter(viewPagerAdapter);
        pageIndicator1 = findViewById(R.id.page_indicator_1);
        pageIndicator2 = findViewById(R.id.page_indicator_2);
        buyButton = findViewById(R.id.buy_btn);
        viewPagerContainer = findViewById(R.id.view_pager_container);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        // Example: a display 1920 pixels high gives the container 960 pixels; requestLayout
        // applies the changed height.
        viewPagerContainer.getLayoutParams().height = height / 2;
        viewPagerContainer.requestLayout();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Both indicators are reset and then one is lit. ViewPager passes the index of the
                // leftmost visible page, so during a swipe from the first page to the second the
                // first indicator stays lit until the scroll ends.
                pageIndicator1.setImageResource(R.mipmap.ic_page_indicator_inactive);
                pageIndicator2.setImageResource(R.mipmap.ic_page_indicator_inactive);

                if (position == 0) {
                    pageIndicator1.setImageResource(R.mipmap.ic_page_indicator);
                } else {
                    pageIndicator2.setImageResource(R.mipmap.ic_page_indicator);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Read before the write so that this visit sees the value left by earlier visits.
        isSeen = prefs.isSeenAM();
        prefs.setIsSeenAM(true);

    }

    public void openPurchasePopup(String skuName) {
        try {
            // Launches with request code 1001 and an empty developer payload; any exception is
            // printed and the tap has no further effect.
            iabHelper.launchSubscriptionPurchaseFlow(this, skuName, IAP_PREQUEST_CODE,
                    mPurchaseFinishedListener, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener =
            new IabHelper.OnIabPurchaseFinishedListener() {
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                    LogUtil.e(getClass().getName() + " ....", " i am in onIabPurchaseFinished");
                    // iabHelper is null after onDestroy, so a late result is only logged.
                    if (iabHelper == null) {
                        LogUtil.e(getClass().getName() + " ....", "iab helper is null");
                    } else {
                        // Without a Purchase object nothing is stored or sent.
                        if (purchase != null) {
                            if (result.isFailure()) {
                                LogUtil.e(getClass().getName(), "failure");
                            } else if (purchase.getSku().equals("com.vallebex.mob.am")) {
                                prefs.setAM_IAP(true);
                                itemName = "AM";
                                itemNumber = "AM";
                                paymentStatus = "success";
                                LogUtil.e(getClass().getName(), "success");
                                // setActivity is posted to the UI thread; it starts the search
                                // screen without finishing this one.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        setActivity();
                                    }
                                });

                            } else if (purchase.getSku().equals("com.vallebex.mob.pr.am")) {
                                prefs.setPR_AM_IAP(true);
                                itemName = "AM_PR";
                                itemNumber = "AM_PR";
                                paymentStatus = "success";
                                LogUtil.e(getClass().getName(), "success");
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        setActivity();
                                    }
                                });
                            }
                            // This check runs after the SKU branches whatever the result, so a
                            // failed or unknown purchase is also reported, with the default empty
                            // names and failure status; without a stored email no report is sent
                            // and the loader is hidden.
                            if (pref.getEmail() != null && !pref.getEmail().equals("")) {
                                setIntent(10014);
                                webServiceInitiation(10014, intent);
                            } else {
                                hideLoader();
                            }
                        }
                    }
                }
            };

    public void webServiceInitiation(int requestCode, Intent intentForDesiredData) {
        // Only 10014 is handled, and other codes do nothing; without a network the loader is
        // hidden and no request is made.
        switch (requestCode) {
            case 10014:
                if (NetworkCore.isNetworkAvailable(AMInAppPurchaseActivity.this)) {
                    // The loader stays visible until response hides it.
                    showLoader();
                    WebServices webServices = new WebServices(this);
                    webServices.run(requestCode, intentForDesiredData);
                } else {
                    hideLoader();
                }
                break;

        }
    }

    public void setIntent(int requestCode) {
        // Takes a request code, unlike Activity.setIntent(Intent), and fills the intent field
        // rather than the activity's own intent.
        switch (requestCode) {
            case 10014:
                intent.putExtra("item_name", itemName);
                intent.putExtra("item_number", itemNumber);
                intent.putExtra("item_email", pref.getEmail());
                intent.putExtra("payment_status", paymentStatus);
                break;

        }
    }

    /**
     * Callback from INetworkBridge; the reply body and code are ignored, and only the loader is
     * hidden, on the UI thread.
     */
    public void response(String jsonResponse, int requestCode) {
        runOnUiThread(new Runnable() {
            public void run() {
                hideLoader();
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.buy_btn:
                // Each button launches a different subscription SKU, and the purchase listener
                // maps each one back to its own Prefs flag.
                openPurchasePopup("com.vallebex.mob.am");
                break;
            case R.id.offer_button:
                openPurchasePopup("com.vallebex.mob.pr.am");
                break;
            case R.id.instruction_overlay:
                // Marks the instructions as seen, so the next back press closes the screen.
                isSeen =true;
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(getClass().getName(), "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // handleActivityResult returns true when IabHelper handled the result of its purchase
        // flow; any other result goes to the superclass.
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            LogUtil.d(getClass().getName(), "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (iabHelper != null) {
            // Disposing and then clearing the field makes the null checks in the setup and
            // purchase callbacks skip their work.
            mIsPremium = false;
            iabHelper.dispose();
            iabHelper = null;
        }

    }

    public void setActivity() {
            // Both SKUs lead here, and the search screen is opened with category AM in either
            // case.
            Intent intent = new Intent(this, CentralizeSearchActivity.class);
            intent.putExtra("extra_category_type", "AM");
            startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // On the first visit the first back press only sets the flag; the next one closes the
        // screen.
        if (!isSeen) {
            isSeen =true;
        } else {
            super.onBackPressed();
        }

    }
}
