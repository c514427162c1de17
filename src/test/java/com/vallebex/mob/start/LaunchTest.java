/*
 * Covers the three routes the launcher can take. Logged out, it reaches the intro pager through
 * the splash. Logged in, it goes straight to the landing screen and finishes itself. With no
 * active network, the splash shows a non-cancelable settings prompt and nothing more is started.
 * Login and network state are set before the launcher is built, because the route is taken during
 * setup.
 */
package com.vallebex.mob.start;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import com.vallebex.mob.AppTest;
import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.InfoActivity;
import com.vallebex.mob.framework.activities.LandingActivity;
import com.vallebex.mob.framework.activities.MainActivity;
import com.vallebex.mob.framework.activities.SplashScreenV2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the launcher routes by login state; logged out it goes through the splash's init call. */
public class LaunchTest extends AppTest {

    @Test
    public void loggedOutLauncherOpensIntroAfterInit() {
        Robolectric.buildActivity(MainActivity.class).setup();
        follow(SplashScreenV2.class);
        InfoActivity intro = follow(InfoActivity.class);

        // The intro pager must hold exactly five pages, so adding or removing a page breaks this
        // count.
        assertEquals(5, ((ViewPager) intro.findViewById(R.id.info_view_pager)).getAdapter().getCount());
        List<String> texts = texts(intro.getWindow().getDecorView());
        // The message argument prints every text found, so a missing label shows what was actually
        // on screen.
        assertTrue(texts.toString(), texts.contains("Log in") && texts.contains("Sign up") && texts.contains("Welcome"));
    }

    @Test
    public void loggedInLauncherOpensHome() {
        prefs().setLoggedIn(true);
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        follow(LandingActivity.class);
        // The router leaves no blank screen behind for Back to return to.
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void offlineSplashOffersSettingsAndSendsNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the offline case is produced here. It is set before the
        // launcher is built so the splash sees it.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        follow(SplashScreenV2.class);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(str(R.string.no_internet_connection)));
        // A non-cancelable prompt cannot be dismissed with Back or an outside tap.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
        // The 300 ms wait gives any delayed navigation time to run. After it, no further activity
        // may have been started, so the offline splash goes nowhere on its own.
        long later = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > later);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
