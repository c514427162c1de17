/*
 * Checks the result screen's category drawer after a global search for Ibuprofen has been opened
 * in API Suppliers. apiResultsForIbuprofen logs in through the stored preferences, starts
 * MainActivity, and follows the search bar, the Ibuprofen suggestion and its API row to the result
 * screen, waiting until its result model is set. The test opens the drawer without animation and
 * checks its eight rows, their order and background colours. It then checks that tapping a row
 * either starts a new result screen for that category and query or, for a locked category, shows
 * the buy dialog.
 */
package com.vallebex.mob.home;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.vallebex.mob.AppTest;
import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.CentralizeSearchActivity;
import com.vallebex.mob.framework.activities.CentralizeSearchCatActivity;
import com.vallebex.mob.framework.activities.LandingActivity;
import com.vallebex.mob.framework.activities.MainActivity;
import com.vallebex.mob.framework.activities.SearchResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The category drawer of the result screen: the categories where the query has hits, routed like the category list. */
@Config(qualifiers = "w640dp-h1600dp")
public class CategoryDrawerTest extends AppTest {

    /**
     * Only rows that currently have child views are searched; when none matches, the
     * AssertionError lists every text shown.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Home → global search "ibu" → Ibuprofen → its API row → the result screen. */
    private SearchResultActivity apiResultsForIbuprofen() {
        prefs().setLoggedIn(true);
        prefs().setEmail("ann@example.com");
        // setup() takes MainActivity through its lifecycle to the resumed state; the landing
        // screen it starts is then followed.
        Robolectric.buildActivity(MainActivity.class).setup();
        follow(LandingActivity.class).findViewById(R.id.search).performClick();
        CentralizeSearchActivity search = follow(CentralizeSearchActivity.class);
        ((EditText) search.findViewById(R.id.search_edit)).setText("ibu");
        RecyclerView suggestions = search.findViewById(R.id.search_items);
        waitFor(() -> suggestions.getChildCount() > 0);
        row(suggestions, "Ibuprofen").findViewById(R.id.search_container).performClick();
        RecyclerView cats = follow(CentralizeSearchCatActivity.class).findViewById(R.id.search_in_cat_list);
        waitFor(() -> cats.getChildCount() > 0);
        // The API Suppliers row in the category list opens the result screen that owns the drawer.
        row(cats, "in API Suppliers").findViewById(R.id.container).performClick();
        SearchResultActivity result = follow(SearchResultActivity.class);
        // The drawer is built from the query's result model, so the result screen is returned only
        // after that model is set.
        waitFor(() -> result.getSearchResultModel() != null);
        return result;
    }

    private static int background(View row) {
        // The cast assumes the container's background is a plain colour, so a drawable of any
        // other kind fails here with ClassCastException.
        return ((ColorDrawable) row.findViewById(R.id.container).getBackground()).getColor();
    }

    @Test
    public void drawerListsTheQuerysCategoriesAndReroutesWithTheSameGates() {
        SearchResultActivity result = apiResultsForIbuprofen();
        View button = result.findViewById(R.id.cat_img_drawer_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // The button's animated opening never settles here: finish it at once.
        DrawerLayout drawerLayout = result.findViewById(R.id.drawer_layout);
        // Opening the drawer without animation puts it fully open straight away.
        drawerLayout.openDrawer(GravityCompat.END, false);
        RecyclerView drawer = (RecyclerView) result.mNavigationDrawerFragment.getView();
        // getChildCount counts only rows that have been laid out, so waiting for eight relies on
        // the tall screen qualifier leaving room for every row.
        waitFor(() -> drawer.getChildCount() == 8);
        assertEquals(Arrays.asList("API Suppliers", "Impurity Standards", "Analytical Methods"), texts(drawer).subList(0, 3));
        assertTrue(texts(drawer).containsAll(Arrays.asList("Orange Book", "Drug Monographs")));
        // The category currently shown, API Suppliers, is highlighted with gray_300, and the other
        // categories use gray_100.
        assertEquals(ContextCompat.getColor(result, R.color.gray_300), background(row(drawer, "API Suppliers")));
        assertEquals(ContextCompat.getColor(result, R.color.gray_100), background(row(drawer, "Impurity Standards")));

        row(drawer, "Impurity Standards").performClick();
        Intent next = nextStarted();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        // The Impurity Standards row reroutes to SearchResultActivity with category "ISS" and the
        // same query, Ibuprofen.
        assertEquals("ISS", next.getStringExtra("extra_category_type"));
        assertEquals("Ibuprofen", next.getStringExtra("extra_query_string"));

        row(drawer, "Analytical Methods").performClick();
        // Analytical Methods is locked, so instead of starting a screen it shows the buy dialog
        // with the premium_msg_am text.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(Arrays.asList(
                result.getString(R.string.buy), result.getString(R.string.premium_msg_am))));
    }
}
