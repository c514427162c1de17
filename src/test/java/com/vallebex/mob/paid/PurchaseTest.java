/*
 * Walks the Product Research and Analytical Methods tiles from the home screen. It covers the
 * sign-up gate for guests, the purchase screens for unpaid users where buying ends unpaid, owned
 * subscriptions that open their content directly, and purchases that complete. Ownership and
 * purchasability come from ShadowIabHelper's sets, filled before the launch or the tap.
 * homeChecked waits until the launch check has reported, so the flags are settled before any tile
 * is tapped. Reports are then read back from the backend through paymentOf and report.
 */
package com.vallebex.mob.paid;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.vallebex.mob.AppTest;
import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.AMInAppPurchaseActivity;
import com.vallebex.mob.framework.activities.CentralizeSearchActivity;
import com.vallebex.mob.framework.activities.LandingActivity;
import com.vallebex.mob.framework.activities.LoginActivityV2;
import com.vallebex.mob.framework.activities.ProductResearchInAppPurchaseActivity;
import com.vallebex.mob.framework.activities.ProductResearchSubCategoriesActivity;
import com.vallebex.mob.framework.activities.SearchInDefaultItemsActivity;
import com.vallebex.mob.framework.fragments.ProductResearchFragment;
import com.vallebex.mob.framework.fragments.ProductResearchInAppPurchaseFragment;
import com.vallebex.mob.inapppurchase.ShadowIabHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static com.vallebex.mob.paid.OwnershipCheckTest.paymentOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17 and J24: the Product Research and Analytical Methods tiles, their purchase screens and gates. */
public class PurchaseTest extends AppTest {

    /**
     * Adapter positions of the two paid tiles on the home grid.
     */
    private static final int PR_TILE = 5;
    private static final int AM_TILE = 7;

    /** Waits for the launch check to report the stored email's subscriptions. */
    private static LandingActivity homeChecked(String email) {
        // paymentOf becoming non-null is the sign that the launch check has finished for this
        // email.
        LandingActivity home = homeAs(email);
        waitFor(() -> paymentOf(email) != null);
        return home;
    }

    /**
     * Idles the main looper once, then reads the application's next started activity without
     * waiting, and returns null if nothing was started. The tests use it to assert that nothing
     * opened.
     */
    private static Intent nextStartedNow() {
        shadowOf(getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void signUpGateSendsAGuestToLogin() {
        LandingActivity home = homeAsGuest();
        // Both paid tiles must show the same gate to a guest.
        for (int position : new int[]{PR_TILE, AM_TILE}) {
            tile(home, position);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(texts(dialog.getWindow().getDecorView()).contains(home.getString(R.string.sign_up_msg)));
            // The dialog alone must appear; no screen starts until its positive button is pressed.
            assertNull(nextStartedNow());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(LoginActivityV2.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void unpaidBuyLeavesTheProductResearchPurchaseScreen() {
        String email = "pr.unpaid@vallebex.example";
        // A user without any subscription is sent to the PR purchase screen.
        tile(homeChecked(email), PR_TILE);
        ProductResearchInAppPurchaseActivity screen = follow(ProductResearchInAppPurchaseActivity.class);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof ProductResearchInAppPurchaseFragment);
        // The slider on the purchase screen has two pages.
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.slider)).getAdapter().getCount());

        screen.findViewById(R.id.buy_btn).performClick();
        // The offer asks first; its positive button starts the bundle's purchase flow.
        screen.findViewById(R.id.offer_button).performClick();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Delivers the purchase result posted by billing before the outcome is checked.
        shadowOf(getMainLooper()).idle();

        // Neither the PR flag nor the bundle flag is set, and the screen keeps its purchase
        // fragment.
        assertFalse(prefs().isPR_IAP());
        assertFalse(prefs().isPR_AM_IAP());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof ProductResearchInAppPurchaseFragment);
        assertNull(nextStartedNow());
        assertEquals("failure", paymentOf(email).get("payment_status"));
        // Exactly one record exists for this email after both the launch check and the failed buy,
        // and paymentOf read its status as "failure" above.
        assertEquals(1, backend.payments().stream().filter(p -> email.equals(p.get("payer_email"))).count());

        // The first back only ends the first-visit state; the second leaves.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unpaidBuyLeavesTheAnalyticalMethodsPurchaseScreen() {
        // Same unpaid path for the AM tile. No offer dialog is handled here, so the checks only
        // cover what stays unchanged.
        tile(homeChecked("am.unpaid@vallebex.example"), AM_TILE);
        AMInAppPurchaseActivity screen = follow(AMInAppPurchaseActivity.class);
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.slider)).getAdapter().getCount());

        screen.findViewById(R.id.buy_btn).performClick();
        screen.findViewById(R.id.offer_button).performClick();

        assertNull(nextStartedNow());
        assertFalse(prefs().isAM_IAP());
        assertFalse(prefs().isPR_AM_IAP());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(shadows = ShadowIabHelper.class)
    public void ownedProductResearchShowsItsFourRows() {
        // The PR SKU is owned before the launch, so the check sets the PR flag and the tile opens
        // the owned content.
        ShadowIabHelper.ownedSkus.add("com.vallebex.mob.pr");
        tile(homeChecked("pr.owner@vallebex.example"), PR_TILE);
        ProductResearchInAppPurchaseActivity screen = follow(ProductResearchInAppPurchaseActivity.class);
        // Idling lets the owned fragment bind its rows before findViewHolderForAdapterPosition is
        // used.
        shadowOf(getMainLooper()).idle();
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.pr_cat);

        assertEquals(Arrays.asList(screen.getString(R.string.research), screen.getString(R.string.prospective_producer),
                screen.getString(R.string.distributors), screen.getString(R.string.marketing_info)), texts(rows));
        String[] opened = new String[4];
        for (int i = 0; i < 4; i++) {
            rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.container).performClick();
            Intent intent = nextStarted();
            // getShortClassName is relative to the package, so removing ".framework.activities."
            // leaves the simple class name; for example,
            // ".framework.activities.SearchInDefaultItemsActivity" with category "DS" becomes
            // "SearchInDefaultItemsActivity:DS".
            opened[i] = intent.getComponent().getShortClassName().replace(".framework.activities.", "")
                    + ":" + intent.getStringExtra("extra_category_type");
        }
        // The first row opens the sub-category screen, and the other three open the default-items
        // search with categories DS, DIST and MI.
        assertEquals(Arrays.asList(ProductResearchSubCategoriesActivity.class.getSimpleName() + ":Research",
                        SearchInDefaultItemsActivity.class.getSimpleName() + ":DS",
                        SearchInDefaultItemsActivity.class.getSimpleName() + ":DIST",
                        SearchInDefaultItemsActivity.class.getSimpleName() + ":MI"),
                Arrays.asList(opened));
    }

    @Test
    @Config(shadows = ShadowIabHelper.class)
    public void ownedAnalyticalMethodsOpensItsSearch() {
        // Owning only the bundle SKU is enough for the AM tile to skip its purchase screen and
        // open the AM search.
        ShadowIabHelper.ownedSkus.add("com.vallebex.mob.pr.am");
        tile(homeChecked("bundle.owner@vallebex.example"), AM_TILE);
        assertEquals("AM", follow(CentralizeSearchActivity.class).getIntent().getStringExtra("extra_category_type"));
    }

    @Test
    @Config(shadows = ShadowIabHelper.class)
    public void completedPurchasesSetTheFlagReportAndOpenTheOwnedScreen() {
        String email = "buyer@vallebex.example";
        LandingActivity home = homeChecked(email);

        // A purchasable SKU can be bought once; the shadow removes it from the set and adds it to
        // the owned SKUs.
        ShadowIabHelper.purchasableSkus.add("com.vallebex.mob.pr");
        tile(home, PR_TILE);
        ProductResearchInAppPurchaseActivity pr = follow(ProductResearchInAppPurchaseActivity.class);
        // Only the buy button is clicked here; the shadow's flow answers OK for the SKU made
        // purchasable above.
        pr.findViewById(R.id.buy_btn).performClick();
        waitFor(() -> report(email, "PR") != null);
        assertTrue(prefs().isPR_IAP());
        assertEquals("success", report(email, "PR").get("payment_status"));
        // After a completed purchase, the same screen swaps to the owned fragment instead of
        // leaving.
        assertTrue(pr.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof ProductResearchFragment);

        // The second purchase uses the same home screen, so the PR ownership from above is still
        // in place.
        ShadowIabHelper.purchasableSkus.add("com.vallebex.mob.am");
        tile(home, AM_TILE);
        follow(AMInAppPurchaseActivity.class).findViewById(R.id.buy_btn).performClick();
        // Buying AM opens the AM search right away, and the report is waited for only afterwards.
        assertEquals("AM", follow(CentralizeSearchActivity.class).getIntent().getStringExtra("extra_category_type"));
        waitFor(() -> report(email, "AM") != null);
        assertTrue(prefs().isAM_IAP());
        assertEquals("success", report(email, "AM").get("payment_status"));
    }

    /**
     * Returns the first record matching both payer email and item name, or null, so that the PR
     * and AM reports for one buyer can be told apart.
     */
    private static Map<String, String> report(String email, String item) {
        return backend.payments().stream()
                .filter(p -> email.equals(p.get("payer_email")) && item.equals(p.get("item_name")))
                .findFirst().orElse(null);
    }
}
