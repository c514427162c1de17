package com.vallebex.mob.account;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.FeedbackActivity;
import com.vallebex.mob.framework.activities.InfoActivity;
import com.vallebex.mob.framework.activities.LandingActivity;
import com.vallebex.mob.framework.activities.LoginActivityV2;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6 log out, J7 update and J27 the other items of home's drawer, whose items follow the login state. */
public class DrawerTest extends AccountScreens {

    /**
     * The backend is static and outlives each test, so settings changed here would otherwise leak
     * into later tests; both are reset to the values the other tests start from.
     */
    @After
    public void restoreSettings() {
        backend.setting("latest_version", "1.0");
        backend.setting("force_version_update", false);
    }

    /**
     * The backend keeps payment records from every test, so each test uses its own email and
     * counts only that email's records.
     */
    private static long paymentsOf(String email) {
        return backend.payments().stream().filter(p -> email.equals(p.get("payer_email"))).count();
    }

    /**
     * Home logged in, once its launch check (init, then 10014 on the same version) has reported and
     * the report's answer is in: home reads an answer by the last request it sent.
     */
    private static LandingActivity settledHomeAs(String email) {
        // The empty name gives AccountScreens.homeAs a stored login without a user name.
        LandingActivity home = homeAs(email, "");
        // One record means the launch check has sent its report.
        waitFor(() -> paymentsOf(email) == 1);
        // Running the pause through waitFor keeps the main looper draining; without it, the launch
        // report's answer could come in after the update request and be taken as the update's
        // answer.
        long answered = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > answered);
        return home;
    }

    @Test
    public void guestSeesLoginWhichOpensTheLoginScreen() {
        LandingActivity home = homeAsGuest();
        List<String> items = openDrawer(home);
        assertTrue(items.toString(), items.contains(str(R.string.menu_login)));
        // A guest's drawer must show neither profile nor log out.
        assertFalse(items.contains(str(R.string.menu_my_profile)) || items.contains(str(R.string.menu_logout)));

        pick(home, R.string.menu_login);
        follow(LoginActivityV2.class);
    }

    /** A guest has no "My profile" item; its action, taken from the menu, only asks to log in. */
    @Test
    public void profileWithoutLoginAsksToLogIn() {
        LandingActivity home = homeAsGuest();
        // The item is not shown to a guest, so its action is triggered through the menu by id
        // instead of by a tap.
        drawer(home).getMenu().performIdentifierAction(R.id.my_profile, 0);
        assertEquals(str(R.string.please_login), ShadowToast.getTextOfLatestToast());
        // No started activity means the tap only showed the toast.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void feedbackOpensTheFeedbackScreen() {
        pick(homeAsGuest(), R.string.menu_feedback);
        follow(FeedbackActivity.class);
    }

    @Test
    public void websiteAndRateOpenBrowserAndStore() {
        LandingActivity home = homeAsGuest();
        pick(home, R.string.menu_website);
        Intent website = nextStarted();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals(Uri.parse("http://vendor.example/web/index.jsp"), website.getData());

        pick(home, R.string.menu_show_us_love);
        assertEquals(Uri.parse("market://details?id=com.vallebex.mob"), nextStarted().getData());
    }

    @Test
    public void logOutClearsTheLoginAndOpensTheIntro() {
        // A non-empty image path is stored first, so the empty value checked after log out proves
        // it was cleared.
        prefs().setProfileImage("/sdcard/ValleBex/IMAGE_PREFIX1.jpg");
        LandingActivity home = homeAs("zoe@vallebex.example", "Zoe Tan");
        List<String> items = openDrawer(home);
        assertTrue(items.contains(str(R.string.menu_my_profile)) && items.contains(str(R.string.menu_logout)));
        assertFalse(items.contains(str(R.string.menu_login)));

        pick(home, R.string.menu_logout);
        follow(InfoActivity.class);
        // Home must finish, so Back cannot return to a logged-out home.
        assertTrue(home.isFinishing());
        assertFalse(prefs().isLoggedIn());
        assertEquals("", prefs().getEmail());
        assertEquals("", prefs().getName());
        assertEquals("", prefs().getProfileImage());
    }

    @Test
    public void updateOnTheSameVersionReportsPurchases() {
        LandingActivity home = settledHomeAs("uma@vallebex.example");
        pick(home, R.string.menu_update);

        // A second record for this email is the report sent by the update item.
        waitFor(() -> paymentsOf("uma@vallebex.example") == 2);
        Map<String, String> report = backend.payments().get(backend.payments().size() - 1);
        assertEquals("failure", report.get("payment_status"));
        // On the same version no dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerVersionOffersTheStoreOrReportsOnCancel() {
        LandingActivity home = settledHomeAs("ivo@vallebex.example");
        // Raised only after the launch check has settled, so that check still saw the old version.
        backend.setting("latest_version", "1.1");
        pick(home, R.string.menu_update);

        // Passing null waits for any dialog that shows.
        List<String> texts = nextDialogTexts(null);
        assertTrue(texts.contains(str(R.string.update_message_1)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Uri.parse("market://details?id=com.vallebex.mob"), nextStarted().getData());

        // The second pick must bring up a new dialog, so the earlier one is passed to be skipped.
        pick(home, R.string.menu_update);
        nextDialogTexts(dialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Cancel is followed by a second report, as on the same version.
        waitFor(() -> paymentsOf("ivo@vallebex.example") == 2);
    }

    @Test
    public void forcedUpdateOnlyOffersTheStore() {
        LandingActivity home = settledHomeAs("eva@vallebex.example");
        backend.setting("latest_version", "2.0");
        // With the forced flag set, the dialog offers only the store.
        backend.setting("force_version_update", true);
        pick(home, R.string.menu_update);

        assertTrue(nextDialogTexts(null).contains(str(R.string.update_message)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Neither Back nor a tap outside can dismiss it, and its cancel button is gone.
        assertFalse(shadowOf((Dialog) dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Uri.parse("market://details?id=com.vallebex.mob"), nextStarted().getData());
        // The count stays 1, so the forced path sends no report beyond the launch check's.
        assertEquals(1, paymentsOf("eva@vallebex.example"));
    }
}
