package com.vallebex.mob.account;

import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallebex.mob.AppTest;
import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.LandingActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The account tests' way in: the app's start as a user sees it, and the home drawer. */
abstract class AccountScreens extends AppTest {

    /** Launches the app with the login a past sign-up left stored. */
    static LandingActivity homeAs(String email, String name) {
        prefs().setUserName(name);
        return homeAs(email);
    }

    static NavigationView drawer(LandingActivity home) {
        return home.findViewById(R.id.nav_view);
    }

    /** Opens the drawer and returns its visible texts. */
    static List<String> openDrawer(LandingActivity home) {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        shadowOf(getMainLooper()).idle();
        return texts(drawer(home));
    }

    /** Opens the drawer and taps the item with that title. */
    static void pick(LandingActivity home, int title) {
        openDrawer(home);
        View item = find(drawer(home), str(title));
        assertNotNull("no drawer item " + str(title), item);
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for a dialog other than the given one to show and returns its visible texts. */
    static List<String> nextDialogTexts(Dialog previous) {
        waitFor(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
