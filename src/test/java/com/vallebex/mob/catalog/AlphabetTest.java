/*
 * Covers A–Z categories reached from home tiles 10, 11 and 14. Each test browses by letter, types
 * queries into the category's search field, or pages through long letter lists. category opens a
 * tile's letter screen. letter turns a letter into its row index and taps that row, which leads to
 * AlphabeticalSearchResultActivity. The shared tap, find, count and type helpers come from
 * CatalogTest, and waitFor and settle absorb the asynchronous loading of lists.
 */
package com.vallebex.mob.catalog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.AlphabeticalSearchResultActivity;
import com.vallebex.mob.framework.activities.SearchInAlphabaticalCatActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J13: an A–Z category (here MSDS and the pharma dictionary) browsed by letter from its home tile.
 */
public class AlphabetTest extends CatalogTest {

    @Test
    public void browseByLetterAndSwitchLetter() {
        // In tile 10's category, letter E lists Ethanol, B lists Benzyl Alcohol, and X has more
        // than one page.
        SearchInAlphabaticalCatActivity letters = category(10);
        letter(letters, "E");
        AlphabeticalSearchResultActivity result = follow(AlphabeticalSearchResultActivity.class);
        View list = result.findViewById(R.id.result_container);
        // Tapping a result expands it in place, and its hidden fields then appear among the list's
        // texts.
        tap(list, "Ethanol");
        assertTrue(texts(list).contains("64-17-5"));
        // The download icon is a sibling of its label, so the label's parent row is searched for
        // website_img.
        View download = (View) find(list, "Download : ").getParent();
        download.findViewById(R.id.website_img).performClick();
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.msds.example/ethanol.pdf", browser.getDataString());

        // The letter panel reloads the list for another letter and names it in the header.
        result.findViewById(R.id.alphabet_btn).performClick();
        assertEquals(View.VISIBLE, result.findViewById(R.id.alphabet_panel).getVisibility());
        tap(result.findViewById(R.id.alphabet_list), "B");
        assertEquals(View.GONE, result.findViewById(R.id.alphabet_panel).getVisibility());
        assertEquals("B", ((TextView) result.findViewById(R.id.search_query_txt)).getText().toString());
        // The new letter loads asynchronously, so the test waits for a B entry before checking
        // that the E entries are gone.
        waitFor(() -> find(result.findViewById(R.id.result_container), "Benzyl Alcohol") != null);
        assertFalse(texts(result.findViewById(R.id.result_container)).contains("Ethanol"));
    }

    @Test
    public void letterWithoutRecordsAndQueryWithoutSuggestions() {
        SearchInAlphabaticalCatActivity letters = category(11);
        // Q has no records in tile 11's category, so the result screen shows a dialog with the
        // no-data message.
        letter(letters, "Q");
        AlphabeticalSearchResultActivity result = follow(AlphabeticalSearchResultActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(texts(popup.getWindow().getDecorView()).contains(result.getString(R.string.data_n_a_for_alphabet)));

        View list = letters.findViewById(R.id.search_items);
        // Four characters pass the 3-character threshold, and a query with no match leaves zero
        // rows in the suggestions.
        type(letters, "qwxz");
        waitFor(() -> count(list) == 0);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        letter(category(10), "X");
        AlphabeticalSearchResultActivity result = follow(AlphabeticalSearchResultActivity.class);
        waitFor(() -> result.findViewById(R.id.alpha_search_list) != null);
        View list = result.findViewById(R.id.alpha_search_list);
        // The first page gives 100 entries plus one extra row, 101 in all. Reaching row 100 asks
        // for the next page, which brings 20 more, making 121 with row 119 as the last entry.
        waitFor(() -> count(list) == 100 + 1);
        row(list, 100);
        waitFor(() -> count(list) == 120 + 1);
        assertTrue(texts(row(list, 119)).contains("Xylo Chem 120"));
        // Past the last page nothing more is asked for.
        settle(300);
        assertEquals(120 + 1, count(list));
    }

    @Test
    public void typingSuggestsAgainAfterAKeyboardSearch() {
        SearchInAlphabaticalCatActivity letters = category(10);
        View list = letters.findViewById(R.id.search_items);
        EditText field = letters.findViewById(R.id.search_edit);
        field.setText("et");
        // A keyboard search for "et" fills the list first. Typing "chlo" afterwards must still
        // bring suggestions.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> find(list, "Ethanol") != null);
        type(letters, "chlo");
        waitFor(() -> find(list, "Chloroform") != null);
    }

    @Test
    public void typedTextIsAskedForWholeWithItsReservedCharacters() {
        SearchInAlphabaticalCatActivity words = category(11);
        View list = words.findViewById(R.id.search_items);
        // The & must travel as part of the query rather than split it, so exactly one row, R&D,
        // comes back.
        type(words, "r&d");
        waitFor(() -> find(list, "R&D") != null);
        assertEquals(1, count(list));
    }

    @Test
    public void letterWithoutRecordsLeavesNoRowsOfThePreviousLetter() {
        letter(category(10), "E");
        AlphabeticalSearchResultActivity result = follow(AlphabeticalSearchResultActivity.class);
        waitFor(() -> find(result.findViewById(R.id.result_container), "Ethanol") != null);
        result.findViewById(R.id.alphabet_btn).performClick();
        // Switching to a letter with no records only shows a dialog, yet the E rows must still be
        // cleared and the header must name Q.
        tap(result.findViewById(R.id.alphabet_list), "Q");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Idling after the dialog appears lets the header and list updates run before they are
        // checked.
        shadowOf(getMainLooper()).idle();
        assertEquals("Q", ((TextView) result.findViewById(R.id.search_query_txt)).getText().toString());
        assertFalse(texts(result.findViewById(R.id.result_container)).contains("Ethanol"));
    }

    @Test
    public void secureWebsiteOpensOverHttps() {
        letter(category(14), "K");
        View list = follow(AlphabeticalSearchResultActivity.class).findViewById(R.id.result_container);
        waitFor(() -> find(list, "website : ") != null);
        ((View) find(list, "website : ").getParent()).findViewById(R.id.website_img).performClick();
        // The website entry of tile 14's K list must open its https address unchanged.
        assertEquals("https://www.knime.com", nextStarted().getDataString());
    }

    /** Home tile of an A–Z category: its search screen listing A to Z. */
    private SearchInAlphabaticalCatActivity category(int tile) {
        // Taps the given home tile and takes the A–Z search screen it opens.
        tile(home(), tile);
        return follow(SearchInAlphabaticalCatActivity.class);
    }

    private static void letter(SearchInAlphabaticalCatActivity screen, String letter) {
        // The row index is the offset from 'A', so "A" is row 0, "E" row 4 and "X" row 23. Only
        // the first character is used, and it must be an uppercase A–Z letter.
        tap(row(screen.findViewById(R.id.search_items), letter.charAt(0) - 'A'), letter);
    }
}
