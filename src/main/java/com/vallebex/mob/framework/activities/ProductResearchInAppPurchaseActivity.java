/*
 * Decides at start-up whether to show the purchase screen or the research content, and runs the
 * subscription purchase through an IabHelper. initializeViews starts the helper's setup and then
 * picks the fragment from two purchase flags kept in Prefs; either flag counts as premium. A tap
 * on offer_button or buy_btn launches a subscription flow for one SKU. Its result comes back
 * through onActivityResult into mPurchaseFinishedListener. That listener stores the new flag and
 * swaps the purchase fragment. When an email is stored, it fills the shared intent via setIntent
 * and posts it with webServiceInitiation; response then only hides the loader.
 */
package com.vallebex.mob.framework.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.vallebex.mob.R;
import com.vallebex.mob.common.app.Prefs;
import com.vallebex.mob.common.constants.ValleBexSpecificConstant;
import com.vallebex.mob.common.listeners.INetworkBridge;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.common.utils.NetworkCore;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.adapters.ViewPagerAdapter;
import com.vallebex.mob.framework.fragments.ProductResearchFragment;
import com.vallebex.mob.framework.fragments.ProductResearchInAppPurchaseFragment;
import com.vallebex.mob.inapppurchase.IabHelper;
import com.vallebex.mob.inapppurchase.IabResult;
import com.vallebex.mob.inapppurchase.Purchase;
import com.vallebex.mob.web.okhttp.WebServices;

import java.util.List;

/**
 * All in-app purchase work of Product Research will happen here.
 */
public class ProductResearchInAppPurchaseActivity extends BaseActivity implements INetworkBridge {

    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    private List<Integer> imageIds;
    /**
     * The fragment in fragment_container, set by setFragment. The purchase listener and
     * onBackPressed cast it to ProductResearchInAppPurchaseFragment.
     */
    private Fragment mFragment;
    /**
     * Carries the purchase report: setIntent adds extras to it and webServiceInitiation sends it.
     * It is created once in initializeViews, so a later purchase overwrites the same extra keys.
     */
    private Intent intent;
    private Prefs prefs;
    /**
     * In app purchase activity result code
     */
    private static final int IAP_PREQUEST_CODE = 1001;
    private IabHelper iabHelper;
    /**
     * Set when either purchase flag is stored in Prefs; it is read only to choose the first
     * fragment.
     */
    private boolean mIsPremium = false;
    private Toolbar toolbar;
    /**
     * Report fields start empty with status "failure" and change only when one of the two known
     * SKUs is bought.
     */
    private String itemName = "";
    private String itemNumber = "";
    private String paymentStatus = "failure";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_in_app_purchase;
    }

    /**
     * setFragment runs right after startSetup returns, so the screen choice rests only on the
     * stored flags and not on the setup result.
     */
    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        try {
            toolbar = findViewById(R.id.tool_bar);
            intent = new Intent();
            toolbar.setContentInsetsAbsolute(0, 0);
            setSupportActionBar(toolbar);
            prefs = getPrefs();
            // Create the helper, passing it our context and the public key to verify signatures with
            iabHelper = new IabHelper(this, ValleBexSpecificConstant.ApiKeys.GOOGLE_LICENSING_KEY);
            // start setup. This will asynchronously start the purchase inventory
            iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    // A failed setup shows the error popup with try-again and cancel labels and
                    // stops here.
                    if (!result.isSuccess()) {
                        // oh noes, failure in inAppPurchase setup!
                        LogUtil.e(getClass().getName() + " Connection while in app purchase...", "failed");
                        ErrorHandlingUtils.showPopUpOnError(ProductResearchInAppPurchaseActivity.this,
                                getResources()
                                        .getString(R.string.try_again),
                                getResources()
                                        .getString(R.string.cancel),
                                R.mipmap.ic_no_data_found,
                                getResources()
                                        .getString(R.string.oops),
                                getResources()
                                        .getString(R.string.oops_msg), null, null);
                        return;
                    } else {
                        LogUtil.i(getClass().getName() + " Connection while in app purchase...", "success");
                        // onDestroy nulls iabHelper, so this catches an activity that was
                        // destroyed before setup reported back.
                        if (iabHelper == null) {
                            LogUtil.e(getClass().getName() + "....", "i am in startSetUp().iabhelper is null");
                            ErrorHandlingUtils.showPopUpOnError(ProductResearchInAppPurchaseActivity.this,
                                    getResources()
                                            .getString(R.string.try_again),
                                    getResources()
                                            .getString(R.string.cancel),
                                    R.mipmap.ic_no_data_found,
                                    getResources()
                                            .getString(R.string.oops),
                                    getResources()
                                            .getString(R.string.oops_msg), null, null);
                        } else {
                            // Only logs; no inventory query is made at this point.
                            LogUtil.e(getClass().getName() + "....", "call inventory asynchronously....");
                        }
                    }
                }
            });
            // Either the research-only purchase or the combined offer grants access; both set
            // still gives true.
            if (prefs.isPR_AM_IAP()) {
                mIsPremium = true;
            }
            if (prefs.isPR_IAP()) {
                mIsPremium = true;
            }
            // false shows ProductResearchInAppPurchaseFragment, true shows
            // ProductResearchFragment.
            setFragment(mIsPremium);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this, e);
        }

    }

    /**
     * to open the in-app purchase popup, so the user can choose about purchase.
     *
     * @param sku_plan plan details
     */
    public void openPurchasePopup(String sku_plan) {
        try {
            // The empty string goes as the extra data. The result returns to onActivityResult
            // under IAP_PREQUEST_CODE and then reaches mPurchaseFinishedListener.
            iabHelper.launchSubscriptionPurchaseFlow(this, sku_plan, IAP_PREQUEST_CODE, mPurchaseFinishedListener, "");
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this, e);
        }
    }

    /**
     * Nothing happens when the helper is gone or no Purchase came back. For a failure that still
     * carries a Purchase, or an unknown SKU, no flag changes. The report below is still sent with
     * whatever the item and status fields currently hold.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            LogUtil.e(getClass().getName() + " ....", " i am in onIabPurchaseFinished");
            if (iabHelper == null) {
                LogUtil.e(getClass().getName() + " ....", "iab helper is null");
            } else {
                if (info != null) {
                    if (result.isFailure()) {
                        LogUtil.e(getClass().getName(), "failure");
                    } else if (info.getSku().equals("com.vallebex.mob.pr")) {
                        // bought the premium upgrade!
                        prefs.setPR_IAP(true);
                        // The flag is stored before the report fields are set. For example, a
                        // buy_btn purchase sends item_name PR, item_number PR and payment_status
                        // success.
                        itemName = "PR";
                        itemNumber = "PR";
                        paymentStatus = "success";
                        LogUtil.e(getClass().getName(), "success");
                        // The fragment swap is posted to the UI thread, so it happens there
                        // whichever thread delivers the purchase result.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((ProductResearchInAppPurchaseFragment) mFragment).replaceFragment();
                            }
                        });
                    } else if (info.getSku().equals("com.vallebex.mob.pr.am")) {
                        // bought the premium upgrade!
                        prefs.setPR_AM_IAP(true);
                        // The offer SKU sets the PR_AM flag, which ProfileActivity lists as both
                        // analytical methods and product research.
                        itemName = "AM_PR";
                        itemNumber = "AM_PR";
                        paymentStatus = "success";
                        LogUtil.e(getClass().getName(), "success");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((ProductResearchInAppPurchaseFragment) mFragment).replaceFragment();
                            }
                        });
                    }
                    // A report needs a non-empty email: with one, request type 10014 is built and
                    // sent; without one, only the loader is hidden.
                    if (prefs.getEmail() != null && !prefs.getEmail().equals("")) {
                        setIntent(10014);
                        webServiceInitiation(10014, intent);
                    } else {
                        hideLoader();
                    }
                }
            }
        }
    };

    /**
     * offer_button buys the "com.vallebex.mob.pr.am" subscription and buy_btn the
     * "com.vallebex.mob.pr" one; both go through openPurchasePopup. Ids with no case are ignored.
     */
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.back:
                    // Goes through onBackPressed so the purchase fragment can keep the activity
                    // open.
                    onBackPressed();
                    break;
                case R.id.offer_button:
                    openPurchasePopup("com.vallebex.mob.pr.am");
                    break;
                case R.id.buy_btn:
                    openPurchasePopup("com.vallebex.mob.pr");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this, e);
        }

    }

    /**
     * to set fragment according to user in app purchase
     */
    private void setFragment(boolean isPurchase) {
        try {
            FragmentManager mFragmentManager = getSupportFragmentManager();
            // A fragment already in the container, such as one restored after recreation, is kept
            // as it is. So isPurchase only matters when the container is empty.
            mFragment = mFragmentManager.findFragmentById(R.id.fragment_container);
            if (mFragment == null) {
                if (!isPurchase) {
                    mFragment = ProductResearchInAppPurchaseFragment.newInstance();
                } else {
                    mFragment = ProductResearchFragment.newInstance();
                }
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                ft.add(R.id.fragment_container, mFragment).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this, e);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(getClass().getName(), "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // The helper consumes results for its own request code and then calls
        // mPurchaseFinishedListener; other results go to the superclass.
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            LogUtil.d(getClass().getName(), "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing connection and nulls the helper, which the setup and purchase
        // callbacks check before acting.
        if (iabHelper != null) {
            mIsPremium = false;
            iabHelper.dispose();
            iabHelper = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The purchase fragment decides: the activity closes only when its onBackPressed returns
        // true. Any other fragment lets it close directly.
        if (mFragment instanceof ProductResearchInAppPurchaseFragment) {
            boolean isSeen = ((ProductResearchInAppPurchaseFragment) mFragment).onBackPressed();
            if (isSeen) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only request type 10014 is handled. It runs WebServices with the given intent when the
     * network is available and otherwise hides the loader; other values do nothing.
     */
    public void webServiceInitiation(int signature, Intent intentt) {
        switch (signature) {
            case 10014:
                try {
                    if (NetworkCore.isNetworkAvailable(this)) {
                        WebServices webServices = new WebServices(this);
                        webServices.run(signature, intentt);
                    } else {
                        hideLoader();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorHandlingUtils.handleError(this, e);
                }
                break;
        }
    }

    /**
     * For request 10014, copies the last purchase's item, number and status plus the stored email
     * into the shared intent. Other types leave it untouched.
     */
    public void setIntent(int requestType) {
        switch (requestType) {
            case 10014:
                try {
                    intent.putExtra("item_name", itemName);
                    intent.putExtra("item_number", itemNumber);
                    intent.putExtra("item_email", prefs.getEmail());
                    intent.putExtra("payment_status", paymentStatus);
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorHandlingUtils.handleError(this, e);
                }
                break;
        }
    }

    /**
     * Ignores both the payload and the error code; whatever the outcome, it only hides the loader,
     * on the UI thread.
     */
    @Override
    public void response(final String jsonResponse, int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoader();
            }
        });
    }
}
