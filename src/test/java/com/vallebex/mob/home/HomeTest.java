/*
 * Drives the logged-in launcher under Robolectric at a tall screen size and checks four things:
 * where each free tile leads, the one-time instruction overlay, the drawer header, and the
 * two-step back behaviour. Each test builds its own launcher through home(). Tiles are tapped by
 * adapter position, and the next started intent is compared by target class and category extra.
 * The overlay test builds a second launcher in the same test, so it relies on the first launch's
 * dismissal being kept between builds.
 */
package com.vallebex.mob.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.vallebex.mob.AppTest;
import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.CentralizeSearchActivity;
import com.vallebex.mob.framework.activities.CentralizeSearchCatActivity;
import com.vallebex.mob.framework.activities.LandingActivity;
import com.vallebex.mob.framework.activities.SearchInAlphabaticalCatActivity;
import com.vallebex.mob.framework.activities.TechnicalVideoActivity;
import com.vallebex.mob.framework.activities.ToolsForScientistActivity;
import com.vallebex.mob.framework.models.query_in_cat.QueryInCatModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8 home: the tiles, the first-run overlay, the drawer header, back's exit confirmation. */
@Config(qualifiers = "w640dp-h1600dp")
public class HomeTest extends AppTest {

    /** The launcher with a logged-in user, as login leaves it. */
    private LandingActivity home() {
        // The display name is stored before the launch so that the drawer header can show it; the
        // header test compares it with the email passed below.
        prefs().setName("Ann Lee");
        return homeAs("ann@example.com");
    }

    /**
     * Taps the tile at the given adapter position and checks the next started intent's class and
     * its "extra_category_type" extra. A null category asserts that the extra is absent.
     */
    private static void assertLeads(LandingActivity home, int position, Class<?> screen, String category) {
        tile(home, position);
        Intent started = nextStarted();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(category, started.getStringExtra("extra_category_type"));
    }

    @Test
    public void tilesWithoutPaymentLeadWhereTheirCategoryIsSearched() {
        LandingActivity home = home();
        // A non-null model is planted first so that the null check after the API tap proves the
        // tap cleared it; without it, that assertion would pass on its own.
        CentralizeSearchCatActivity.queryInCatModel = new QueryInCatModel();
        assertLeads(home, 1, CentralizeSearchActivity.class, "API");
        assertNull(CentralizeSearchCatActivity.queryInCatModel);
        // This tile is checked only by its extras, the category "OB_PR" plus the EXTRA_ORANGE
        // flag, and not by its target class.
        tile(home, 2);
        Intent orange = nextStarted();
        assertEquals("OB_PR", orange.getStringExtra("extra_category_type"));
        assertTrue(orange.getBooleanExtra("EXTRA_ORANGE", false));
        assertLeads(home, 3, CentralizeSearchActivity.class, "IIG");
        assertLeads(home, 4, CentralizeSearchActivity.class, "ISS");
        // Positions 5 and 7 are the paid tiles and are left out here. Position 6 is identified by
        // category "MONO" and the monograph flag.
        tile(home, 6);
        Intent mono = nextStarted();
        assertEquals("MONO", mono.getStringExtra("extra_category_type"));
        assertTrue(mono.getBooleanExtra("extra_is_monograph", false));
        // The tools tile sends no category, so a null extra is expected.
        assertLeads(home, 8, ToolsForScientistActivity.class, null);
        assertLeads(home, 9, TechnicalVideoActivity.class, "TV");
        String[] alphabet = {"MSDS", "PWD", "SOP", "BT", "FS"};
        // Positions 10 to 14 map in order onto the array; for example, i = 2 taps position 12 and
        // expects "SOP".
        for (int i = 0; i < alphabet.length; i++) {
            assertLeads(home, 10 + i, SearchInAlphabaticalCatActivity.class, alphabet[i]);
        }
    }

    @Test
    public void overlayShowsOnceATapDismissesItAndTheHeaderNamesTheUser() {
        LandingActivity home = home();
        View overlay = home.findViewById(R.id.instruction_overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals(Arrays.asList("Ann Lee", "ann@example.com"), texts(header));

        // This second launcher is built directly, without home(), so the hidden overlay can only
        // come from what the first launch stored when it was dismissed.
        LandingActivity again = Robolectric.buildActivity(LandingActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.instruction_overlay).getVisibility());
    }

    @Test
    public void backFirstClosesTheOverlayThenAsksBeforeExit() {
        LandingActivity home = home();
        // The first back is used up by closing the overlay: no dialog appears and the activity
        // keeps running.
        home.onBackPressed();
        assertEquals(View.GONE, home.findViewById(R.id.instruction_overlay).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(home.isFinishing());

        // With the overlay gone, back now opens the exit confirmation instead of finishing.
        home.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).containsAll(Arrays.asList(
                home.getString(R.string.confirmation), home.getString(R.string.message_exit))));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the positive button posted before finishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
