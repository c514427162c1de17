/*
 * Exercises the global search from the home screen's search bar, voice input, and the
 * recent-searches screen. globalSearch logs in, starts MainActivity and follows the search bar to
 * CentralizeSearchActivity with category type "NO". suggestions sets the field's text, and shown
 * waits until the list has a new adapter with a laid-out child for each item before reading its
 * texts. categories and row build on these helpers to reach a query's category list and to pick
 * rows by their text. Backend failures are set up by gateway() and undone by standIn() before a
 * retry, and dialogs are read from the latest one ShadowDialog recorded.
 */
package com.vallebex.mob.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.speech.RecognizerIntent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.vallebex.mob.AppTest;
import com.vallebex.mob.R;
import com.vallebex.mob.database.DatabaseSource;
import com.vallebex.mob.framework.activities.AMInAppPurchaseActivity;
import com.vallebex.mob.framework.activities.CentralizeSearchActivity;
import com.vallebex.mob.framework.activities.CentralizeSearchCatActivity;
import com.vallebex.mob.framework.activities.LandingActivity;
import com.vallebex.mob.framework.activities.MainActivity;
import com.vallebex.mob.framework.activities.RecentSearchesActivity;
import com.vallebex.mob.framework.activities.SearchResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9 global search from home's search bar, J30 voice search, J31 recent searches. */
@Config(qualifiers = "w640dp-h1600dp")
public class GlobalSearchTest extends AppTest {

    /** The recent-search database is a process-wide singleton; each test's application gets its own. */
    @Before
    public void freshDatabase() throws Exception {
        // The field is cleared before any activity starts, so getInstance builds a database for
        // this test's application instead of reusing one from an earlier test.
        Field instance = DatabaseSource.class.getDeclaredField("dbSource");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Home (logged in) → the search bar → the global search screen. */
    private CentralizeSearchActivity globalSearch() {
        prefs().setLoggedIn(true);
        prefs().setEmail("ann@example.com");
        Robolectric.buildActivity(MainActivity.class).setup();
        follow(LandingActivity.class).findViewById(R.id.search).performClick();
        CentralizeSearchActivity search = follow(CentralizeSearchActivity.class);
        // "NO" is the category type of the search bar's screen, unlike the category-specific
        // search reached from a home tile.
        assertEquals("NO", search.categoryType);
        return search;
    }

    private static List<String> suggestions(CentralizeSearchActivity search, String typed) {
        RecyclerView list = search.findViewById(R.id.search_items);
        // The adapter in place before typing is kept so that a list left over from earlier text is
        // not taken as the answer to the new text.
        RecyclerView.Adapter<?> old = list.getAdapter();
        ((EditText) search.findViewById(R.id.search_edit)).setText(typed);
        return shown(list, old);
    }

    /** The list's texts once a new adapter is laid out. */
    private static List<String> shown(RecyclerView list, RecyclerView.Adapter<?> old) {
        // The list is ready once its adapter is new and every item has a child: for "ibu", four
        // suggestions mean four children. An empty answer passes with zero of each, which is how
        // "qqqqqq" yields an empty list.
        waitFor(() -> list.getAdapter() != null && list.getAdapter() != old && list.getChildCount() == list.getAdapter().getItemCount());
        return texts(list);
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Global search → the typed text's suggestion pick → its categories. */
    private CentralizeSearchCatActivity categories(String typed, String pick) {
        CentralizeSearchActivity search = globalSearch();
        suggestions(search, typed);
        row(search.findViewById(R.id.search_items), pick).findViewById(R.id.search_container).performClick();
        CentralizeSearchCatActivity cats = follow(CentralizeSearchCatActivity.class);
        // null as the old adapter accepts the first adapter the category screen sets.
        shown(cats.findViewById(R.id.search_in_cat_list), null);
        return cats;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static int icon(View row, int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so icons can be
        // compared with mipmap ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void suggestionLeadsToItsCategoriesAndATableCategoryToItsResults() {
        CentralizeSearchActivity search = globalSearch();
        assertEquals(Arrays.asList("Ibuprofen", "Ibuprofen Impurity B", "Ibuprofen Oral Suspension", "Ibuprofen Tablets, USP"),
                suggestions(search, "ibu"));
        RecyclerView list = search.findViewById(R.id.search_items);
        // Direct matches show the green search icon; spelling suggestions show the question mark
        // instead.
        assertEquals(R.mipmap.ic_search_green, icon(list.getChildAt(0), R.id.search_image));
        row(list, "Ibuprofen").findViewById(R.id.search_container).performClick();

        CentralizeSearchCatActivity cats = follow(CentralizeSearchCatActivity.class);
        RecyclerView catList = cats.findViewById(R.id.search_in_cat_list);
        List<String> rows = shown(catList, null);
        assertEquals("Ibuprofen", texts(cats.findViewById(R.id.query_name)).get(0));
        // Category rows come as pairs of texts: a hit count, then "in" and the category name, for
        // example "2 Results" followed by "in API Suppliers".
        assertEquals(Arrays.asList("2 Results", "in API Suppliers", "1 Results", "in Impurity Standards", "2 Results", "in Analytical Methods"),
                rows.subList(0, 6));
        assertTrue(rows.containsAll(Arrays.asList("in Orange Book", "in Drug Monographs")));

        row(catList, "in API Suppliers").findViewById(R.id.container).performClick();
        Intent results = nextStarted();
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("API", results.getStringExtra("extra_category_type"));
        assertEquals("Ibuprofen", results.getStringExtra("extra_query_string"));
        // The extra marks that the result screen was reached through the global search.
        assertTrue(results.getBooleanExtra("extra_is_from_centralize_search", false));
    }

    @Test
    public void fewerThanThreeCharactersSendNothingKeyboardSearchAndClear() throws Exception {
        CentralizeSearchActivity search = globalSearch();
        EditText field = search.findViewById(R.id.search_edit);
        RecyclerView list = search.findViewById(R.id.search_items);
        field.setText("ib");
        // The loop idles the main looper 25 times with 20 ms sleeps, about half a second, and no
        // adapter may appear in that time for two typed letters.
        for (int i = 0; i < 25; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(list.getAdapter());

        // A keyboard search with the same two letters does fill the list.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        List<String> found = shown(list, null);
        assertTrue(found.contains("Ibuprofen"));

        ImageView cross = search.findViewById(R.id.voice_search);
        // The voice button doubles as a clear button: it is tagged "Cross" while the field has
        // text.
        assertEquals("Cross", cross.getTag());
        cross.performClick();
        assertEquals("", field.getText().toString());
        assertEquals("Mic", cross.getTag());
        // Clearing empties the field, switches the tag back to "Mic" and leaves an adapter with no
        // items.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void noMatchGivesSpellingSuggestionsShownApart() {
        CentralizeSearchActivity search = globalSearch();
        // "ibuprofn" has no direct match, so the list shows only the spelling suggestion
        // Ibuprofen.
        assertEquals(Arrays.asList("Ibuprofen"), suggestions(search, "ibuprofn"));
        RecyclerView list = search.findViewById(R.id.search_items);
        assertEquals(R.mipmap.ic_question_mark, icon(list.getChildAt(0), R.id.search_image));

        assertEquals(Arrays.asList(), suggestions(search, "qqqqqq"));
    }

    @Test
    public void lockedCategoriesShowTheBuyDialog() {
        CentralizeSearchCatActivity cats = categories("ibu", "Ibuprofen");
        RecyclerView catList = cats.findViewById(R.id.search_in_cat_list);

        row(catList, "in Analytical Methods").findViewById(R.id.container).performClick();
        AlertDialog buy = dialog();
        assertTrue(texts(buy.getWindow().getDecorView()).containsAll(Arrays.asList(
                cats.getString(R.string.buy), cats.getString(R.string.premium_msg_am))));
        // Analytical Methods is locked, so the tap starts no activity until Buy is pressed, which
        // opens AMInAppPurchaseActivity.
        assertNull(shadowOf(cats).getNextStartedActivity());
        buy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(AMInAppPurchaseActivity.class.getName(), nextStarted().getComponent().getClassName());

        row(catList, "in " + cats.getString(R.string.marketing_info)).findViewById(R.id.container).performClick();
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(cats.getString(R.string.premium_msg_pr)));
        // Marketing Info shows premium_msg_pr, and the negative button closes the dialog without
        // starting anything.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(shadowOf(cats).getNextStartedActivity());
    }

    @Test
    public void failedCategoriesRequestIsRetried() throws Exception {
        CentralizeSearchActivity search = globalSearch();
        suggestions(search, "para");
        // gateway() comes after the suggestions have loaded, so only the categories request made
        // by the pick fails.
        gateway();
        row(search.findViewById(R.id.search_items), "Paracetamol").findViewById(R.id.search_container).performClick();
        CentralizeSearchCatActivity cats = follow(CentralizeSearchCatActivity.class);
        assertTrue(texts(popupAfter(null).getWindow().getDecorView()).contains(cats.getString(R.string.oops)));
        standIn();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After standIn() the retry fills the list, and Paracetamol has one hit in API Suppliers.
        assertEquals(Arrays.asList("1 Results", "in API Suppliers"),
                shown(cats.findViewById(R.id.search_in_cat_list), null).subList(0, 2));
    }

    /** With no network or no server, keyboard searches and the categories request leave no loader and no stuck search. */
    @Test
    public void unreachableServerLeavesNoLoaderAndTypingSuggests() throws Exception {
        CentralizeSearchActivity search = globalSearch();
        EditText field = search.findViewById(R.id.search_edit);
        suggestions(search, "ibu");
        ConnectivityManager network = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network info is saved before it is set to null, so it can be restored after
        // the offline keyboard search.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(network).setActiveNetworkInfo(online);
        // The second keyboard search is sent with a network but with the server stopped.
        gateway().stop(0);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Ibuprofen is still listed from the earlier "ibu" answer, so it can be picked even though
        // both keyboard searches failed.
        row(search.findViewById(R.id.search_items), "Ibuprofen").findViewById(R.id.search_container).performClick();
        CentralizeSearchCatActivity cats = follow(CentralizeSearchCatActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(cats.getString(R.string.oops)));
        // The failed categories request shows the oops dialog and leaves the loader hidden.
        assertEquals(View.GONE, cats.findViewById(R.id.loader_layout).getVisibility());
        standIn();
        // Once standIn() is in place, typing still brings suggestions, so the failures have not
        // left the search stuck.
        assertEquals(Arrays.asList("Paracetamol", "Paracetamol (Acetaminophen) Tablets"), suggestions(search, "para"));
    }

    @Test
    public void voiceResultFillsTheFieldAndAsksForSuggestions() {
        CentralizeSearchActivity search = globalSearch();
        search.findViewById(R.id.voice_search).performClick();
        Intent speech = nextStarted();
        // The voice button starts the platform speech recognizer.
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());

        RecyclerView list = search.findViewById(R.id.search_items);
        ArrayList<String> heard = new ArrayList<>(Arrays.asList("paracetamol", "para cetamol"));
        // receiveResult hands the recognizer's answer back to the search screen, as if it had come
        // from the intent just started.
        shadowOf(search).receiveResult(speech, Activity.RESULT_OK, new Intent().putExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        // The first recognized phrase fills the field, and the later alternative is not used
        // there.
        assertEquals("paracetamol", ((EditText) search.findViewById(R.id.search_edit)).getText().toString());
        assertEquals(Arrays.asList("Paracetamol", "Paracetamol (Acetaminophen) Tablets"), shown(list, null));
    }

    @Test
    public void bookmarksShowTheRecentSearchesStored() {
        // Home tile 1 opens the API search, which is a CentralizeSearchActivity of its own.
        tile(homeAs("ann@example.com"), 1);
        CentralizeSearchActivity api = follow(CentralizeSearchActivity.class);
        suggestions(api, "met");
        row(api.findViewById(R.id.search_items), "Metformin Hydrochloride").findViewById(R.id.search_container).performClick();
        Intent fromSuggestion = nextStarted();
        // On a category's own search, picking a suggestion goes straight to SearchResultActivity,
        // without the category list that the global search shows.
        assertEquals(SearchResultActivity.class.getName(), fromSuggestion.getComponent().getClassName());

        api.findViewById(R.id.fab_bookmarks).performClick();
        RecentSearchesActivity recent = follow(RecentSearchesActivity.class);
        // Idling the main looper lets the recent-searches list load before its texts are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Bookmarks"), texts(recent.findViewById(R.id.tool_bar_title)));
        // The stored row shows the picked name and its category as "in API".
        assertEquals(Arrays.asList("Metformin Hydrochloride", "in API"), texts(recent.findViewById(R.id.recent_searches)));
        // The suggestion and the stored row open their query in their category.
        row(recent.findViewById(R.id.recent_searches), 0).findViewById(R.id.search_item_contaier).performClick();
        // The intent from the suggestion and the one from the stored row must both carry category
        // API and the same query.
        for (Intent opened : Arrays.asList(fromSuggestion, nextStarted())) {
            assertEquals("API", opened.getStringExtra("extra_category_type"));
            assertEquals("Metformin Hydrochloride", opened.getStringExtra("extra_query_string"));
        }
    }
}
