/*
 * Checks the profile screen opened from the home drawer's My profile entry: the user's name and
 * email, the list of owned plans, the Subscribe now plan picker and the change-password dialog.
 * openProfile picks the drawer entry on a home screen made by homeAs. subscribe opens the picker,
 * asserts its two entries and clicks the one asked for. In the tests that install ShadowIabHelper,
 * owned plans come from its ownedSkus, and each test waits for the matching preference flags
 * before it opens the profile.
 */
package com.vallebex.mob.account;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.AMInAppPurchaseActivity;
import com.vallebex.mob.framework.activities.LandingActivity;
import com.vallebex.mob.framework.activities.ProductResearchInAppPurchaseActivity;
import com.vallebex.mob.framework.activities.ProfileActivity;
import com.vallebex.mob.inapppurchase.ShadowIabHelper;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25: the profile from the drawer's "My profile": name, email, plans, subscribe and change password. */
public class ProfileTest extends AccountScreens {

    private static ProfileActivity openProfile(LandingActivity home) {
        pick(home, R.string.menu_my_profile);
        return follow(ProfileActivity.class);
    }

    /** Taps Subscribe now and the plan at that position of the list. */
    private static void subscribe(ProfileActivity profile, int plan) {
        profile.findViewById(R.id.subscribe_now).performClick();
        AlertDialog plans = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker lists the two plans in this order, so plan 0 and plan 1 in the tests stand
        // for these two entries.
        assertEquals(str(R.string.analytical_methods), plans.getListView().getAdapter().getItem(0));
        assertEquals(str(R.string.product_research), plans.getListView().getAdapter().getItem(1));
        shadowOf(plans.getListView()).performItemClick(plan);
        // Idling after the item click lets the choice start its screen or show its toast before
        // the caller checks.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void withoutPlansShowsNoPlanAndSubscribeOpensThePurchaseScreens() {
        ProfileActivity profile = openProfile(homeAs("mia@vallebex.example", "Mia Chen"));
        List<String> texts = texts(profile.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Mia Chen") && texts.contains("mia@vallebex.example")
                && texts.contains(str(R.string.label_no_plan_active)));
        // With no plan owned, the plans list is hidden and only the no-plan label is shown.
        assertEquals(View.GONE, profile.findViewById(R.id.my_plans).getVisibility());

        // A plan that is not owned opens its own purchase screen: 0 leads to
        // AMInAppPurchaseActivity and 1 to ProductResearchInAppPurchaseActivity.
        subscribe(profile, 0);
        follow(AMInAppPurchaseActivity.class);
        subscribe(profile, 1);
        follow(ProductResearchInAppPurchaseActivity.class);
    }

    @Test
    @Config(shadows = ShadowIabHelper.class)
    public void ownedPlanIsListedAndSubscribingToItAgainSaysSo() {
        // The SKU is added before homeAs so the home screen already finds it owned. waitFor then
        // holds until the preference flag is set.
        ShadowIabHelper.ownedSkus.add("com.vallebex.mob.am");
        LandingActivity home = homeAs("omar@vallebex.example", "Omar Haddad");
        waitFor(() -> prefs().isAM_IAP());
        ProfileActivity profile = openProfile(home);
        // Idling lets the profile fill its plan list before its texts are read.
        shadowOf(getMainLooper()).idle();

        List<String> plans = texts(profile.findViewById(R.id.my_plans));
        assertEquals(List.of(str(R.string.analytical_methods)), plans);
        assertEquals(View.GONE, profile.findViewById(R.id.no_plan_active).getVisibility());
        // Picking the owned plan shows the already-owned toast instead of a purchase screen, while
        // the other plan still opens its own screen.
        subscribe(profile, 0);
        assertEquals(str(R.string.already_owes), ShadowToast.getTextOfLatestToast());
        subscribe(profile, 1);
        follow(ProductResearchInAppPurchaseActivity.class);
    }

    @Test
    @Config(shadows = ShadowIabHelper.class)
    public void twoSeparatePlansAreBothListed() {
        ShadowIabHelper.ownedSkus.addAll(List.of("com.vallebex.mob.am", "com.vallebex.mob.pr"));
        LandingActivity home = homeAs("omar@vallebex.example", "Omar Haddad");
        waitFor(() -> prefs().isAM_IAP() && prefs().isPR_IAP());
        ProfileActivity profile = openProfile(home);
        shadowOf(getMainLooper()).idle();
        // With both owned, the list shows both plans in the picker's order.
        assertEquals(List.of(str(R.string.analytical_methods), str(R.string.product_research)),
                texts(profile.findViewById(R.id.my_plans)));
    }

    @Test
    public void changePasswordChecksEmptyAndShortPasswords() {
        ProfileActivity profile = openProfile(homeAs("mia@vallebex.example", "Mia Chen"));
        profile.findViewById(R.id.change_password).performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText password = dialog.findViewById(R.id.password);
        View ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        // Confirming an empty password sets the empty-password error. A 5-character "short" sets
        // the length error and keeps the dialog open. The 10-character "longenough" is accepted
        // and closes the dialog.
        ok.performClick();
        assertEquals(str(R.string.password_error_2), password.getError().toString());
        password.setText("short");
        // Once text is typed into the password field, the eye view becomes visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.eyes).getVisibility());
        ok.performClick();
        assertEquals(str(R.string.password_error_1), password.getError().toString());
        assertTrue(dialog.isShowing());
        password.setText("longenough");
        ok.performClick();
        assertFalse(dialog.isShowing());
    }
}
