/*
 * Walks the logged-out start path from the launcher through the splash to the intro, then presses
 * Skip. It checks the labels of the dialog's two buttons and picks the negative one. The journey
 * must end on the landing screen with the stored login flag still false.
 */
package com.vallebex.mob.start;

import android.support.v7.app.AlertDialog;

import com.vallebex.mob.AppTest;
import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.InfoActivity;
import com.vallebex.mob.framework.activities.LandingActivity;
import com.vallebex.mob.framework.activities.MainActivity;
import com.vallebex.mob.framework.activities.SplashScreenV2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J2: the intro's Skip asks Sign in or Later; Later opens home as a guest. */
public class IntroTest extends AppTest {

    @Test
    public void skipThenLaterOpensHomeAsGuest() {
        // Each follow call reads the screen the previous one started, so the order of launcher,
        // splash and intro cannot change.
        Robolectric.buildActivity(MainActivity.class).setup();
        follow(SplashScreenV2.class);
        InfoActivity intro = follow(InfoActivity.class);

        intro.findViewById(R.id.skip_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(intro.getString(R.string.sign_in), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(intro.getString(R.string.later), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The negative button is Later. Clicking it must leave the login flag untouched, which the
        // last assertion checks.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        follow(LandingActivity.class);
        assertFalse(prefs().isLoggedIn());
    }
}
