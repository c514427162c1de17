/*
 * Drives the login screen reached from the intro's Log in button. It covers a successful login,
 * the on-screen checks of email and password, rejections from the server, the terms link and the
 * forgot-password dialog. openLogin and logIn are the shared steps: the first taps the intro
 * button and takes the resulting LoginActivityV2, and the second fills both fields and taps Log
 * in. Each test judges the outcome through the stored preferences, view visibility, the latest
 * dialog and the next started activity, all reached through helpers of the base class.
 */
package com.vallebex.mob.account;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.ConnectionPool;
import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.LandingActivity;
import com.vallebex.mob.framework.activities.LoginActivityV2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3 log in and J4 forgot password, from the intro's Log in button, against the stand-in's accounts. */
public class LoginTest extends AccountScreens {

    private static LoginActivityV2 openLogin() {
        intro().findViewById(R.id.login_btn).performClick();
        return follow(LoginActivityV2.class);
    }

    /**
     * Both fields are overwritten before the click, so one screen can be logged in several times
     * with different input, as the validation test does.
     */
    private static void logIn(LoginActivityV2 login, String email, String password) {
        ((EditText) login.findViewById(R.id.email_address)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    /** The credentials go over TLS: with no route for plain http, logging in still works. */
    @Test
    public void rightPasswordStoresLoginAndOpensHome() {
        LoginActivityV2 login = openLogin();
        System.clearProperty("http.proxyHost");
        // Evicting pooled connections matters as much as clearing the proxy: a connection already
        // open from an earlier request could otherwise carry the login.
        ConnectionPool.getDefault().evictAll();
        try {
            logIn(login, "demo@vallebex.example", "demo1234");
            follow(LandingActivity.class);
        } finally {
            // The route is restored in finally, so a failing login still leaves the backend
            // reachable for the asserts below and for later tests.
            pointAppAt(backend);
        }
        assertTrue(prefs().isLoggedIn());
        assertEquals("demo@vallebex.example", prefs().getEmail());
    }

    @Test
    public void badEmailOrEmptyPasswordShowsItsErrorAndSendsNothing() {
        LoginActivityV2 login = openLogin();
        View loader = login.findViewById(R.id.loader_layout);

        // The address has no dot after the @, so it is refused on the device: only the email error
        // shows and the password error stays gone.
        logIn(login, "demo@vallebex", "demo1234");
        assertEquals(View.VISIBLE, login.findViewById(R.id.email_error).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.password_error).getVisibility());

        logIn(login, "demo@vallebex.example", "");
        assertEquals(View.VISIBLE, login.findViewById(R.id.password_error).getVisibility());
        // The loader staying gone, no dialog and no started activity together show that no request
        // was sent for either bad input.
        assertEquals(View.GONE, loader.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordOrNoRoleShowsTheLoginErrorAndStays() {
        LoginActivityV2 login = openLogin();
        logIn(login, "demo@vallebex.example", "wrong-password");

        // A wrong password and the right password of an account with no role both end in the same
        // generic login message, so this test does not tell the two apart.
        assertTrue(nextDialogTexts(null).contains(str(R.string.oops_msg_login)));
        // The right password of an account granted no role.
        logIn(login, "kai.berg@vallebex.example", "pending2024");
        assertTrue(nextDialogTexts(ShadowDialog.getLatestDialog()).contains(str(R.string.oops_msg_login)));
        assertFalse(login.isFinishing());
        assertFalse(prefs().isLoggedIn());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void termsLinkOpensTheBrowser() {
        TextView terms = openLogin().findViewById(R.id.t_c);
        // The link is a ClickableSpan inside the terms text, not a view of its own, so the first
        // span over the whole text is taken and clicked directly.
        ClickableSpan[] spans = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        spans[0].onClick(terms);

        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://app-legal.example/web/dir/tnc.do"), browser.getData());
    }

    @Test
    public void forgotPasswordAnswersByWhetherTheAddressIsKnown() {
        LoginActivityV2 login = openLogin();
        ((EditText) login.findViewById(R.id.email_address)).setText("nobody@vallebex");
        // The forgot-password dialog is prefilled from the login field, which is why the address
        // typed there shows up in the dialog's own email field.
        login.findViewById(R.id.forgot_password).performClick();
        // Idling the main looper lets the dialog be shown before it is fetched as the latest
        // dialog.
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText address = dialog.findViewById(R.id.email_address);
        assertEquals("nobody@vallebex", address.getText().toString());

        // An address without a dot after the @ gets an error on the field, and the dialog stays
        // open instead of sending a request.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(str(R.string.email_invalid), address.getError().toString());
        assertTrue(dialog.isShowing());

        // A well-formed address that no account has reaches the server and gets the failure
        // message. A known address, in a newly opened dialog, gets the success message.
        address.setText("nobody@vallebex.example");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(nextDialogTexts(dialog).contains(str(R.string.forgot_password_f)));

        login.findViewById(R.id.forgot_password).performClick();
        shadowOf(getMainLooper()).idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.email_address)).setText("ana.ruiz@vallebex.example");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(nextDialogTexts(dialog).contains(str(R.string.forgot_password_s)));
    }
}
