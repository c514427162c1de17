/*
 * Launches the home screen as a guest or for an email and checks what the launch-time subscription
 * check leaves behind: the three preference flags, any popup, and the backend's payment records.
 * Unpaid runs use the default billing. The other tests apply ShadowIabHelper, whose static fields,
 * set before launch, decide whether setup fails and which SKUs are owned.
 */
package com.vallebex.mob.paid;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.vallebex.mob.AppTest;
import com.vallebex.mob.inapppurchase.ShadowIabHelper;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J26: the home screen's check of owned subscriptions at launch. */
public class OwnershipCheckTest extends AppTest {

    /**
     * Scans the backend's payment records in order and returns the first whose payer_email equals
     * the email, or null if none does. The email must not be null, because equals is called on it.
     * PurchaseTest imports this helper statically.
     */
    static Map<String, String> paymentOf(String email) {
        for (Map<String, String> payment : backend.payments()) {
            if (email.equals(payment.get("payer_email"))) {
                return payment;
            }
        }
        return null;
    }

    @Test
    public void unpaidLaunchLeavesAllFlagsUnset() {
        homeAsGuest();
        // Billing answers are posted to the main looper, so idling delivers them before the flags
        // are read.
        shadowOf(getMainLooper()).idle();

        assertFalse(prefs().isAM_IAP());
        assertFalse(prefs().isPR_IAP());
        assertFalse(prefs().isPR_AM_IAP());
        // Passes whether no dialog was ever created or the latest one is no longer showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(shadows = ShadowIabHelper.class)
    public void failedSetupShowsThePopupWhoseRetryRepeatsIt() {
        // While this is set, the shadow's setup answers with a non-OK response, so the check shows
        // its error popup.
        ShadowIabHelper.setupFails = true;
        homeAsGuest();
        shadowOf(getMainLooper()).idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertTrue(texts(popup.getWindow().getDecorView()).contains("Something went wrong. Please try again."));

        // Before retrying, setup is allowed to succeed and the PR SKU is owned, so the PR flag can
        // only be set if the retry really repeats the check.
        ShadowIabHelper.setupFails = false;
        ShadowIabHelper.ownedSkus.add("com.vallebex.mob.pr");
        ((AlertDialog) popup).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertTrue(prefs().isPR_IAP());
        assertFalse(prefs().isAM_IAP());
    }

    @Test
    @Config(shadows = ShadowIabHelper.class)
    public void ownedSubscriptionIsSetAndReportedThroughInitAndPayment() {
        String email = "launch.owner@vallebex.example";
        ShadowIabHelper.ownedSkus.add("com.vallebex.mob.am");
        homeAs(email);
        // The payment report reaches the backend asynchronously, so the test waits for a record
        // for this email before reading flags.
        waitFor(() -> paymentOf(email) != null);

        assertTrue(prefs().isAM_IAP());
        assertFalse(prefs().isPR_IAP());
        Map<String, String> payment = paymentOf(email);
        // An owned AM SKU is reported with "AM" as both item name and item number.
        assertEquals("AM", payment.get("item_name"));
        assertEquals("AM", payment.get("item_number"));
        assertEquals("success", payment.get("payment_status"));
    }
}
