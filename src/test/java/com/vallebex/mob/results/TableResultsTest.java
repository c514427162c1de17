/*
 * Reaches SearchResultActivity the way a user would, from the main activity through the API tile
 * and a picked suggestion, or launches it directly with extras. It then reads the result table by
 * walking the parts of its CustomTableLayout: the corner, the header, the frozen first column and
 * the body. Each new server answer builds a new table object, so tests detect a refresh by object
 * identity. The cases cover contents and the overlay, header sorting, filtering through
 * FilterActivity's result, the list view, link cells, paging and an empty answer.
 */
package com.vallebex.mob.results;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.vallebex.mob.AppTest;
import com.vallebex.mob.R;
import com.vallebex.mob.common.utils.customView.CustomTableLayout;
import com.vallebex.mob.framework.activities.CentralizeSearchActivity;
import com.vallebex.mob.framework.activities.FilterActivity;
import com.vallebex.mob.framework.activities.LandingActivity;
import com.vallebex.mob.framework.activities.MainActivity;
import com.vallebex.mob.framework.activities.SearchResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10, J16, J29: a table category's results from the API tile's search, as table and as list. */
@Config(qualifiers = "w640dp-h1600dp")
public class TableResultsTest extends AppTest {

    /** Home → the API tile → the suggestion named pick for the typed text → the result screen with its answer. */
    private SearchResultActivity results(String typed, String pick) {
        // A stored login and email make the main activity route to the landing screen, which
        // follow() then picks up.
        prefs().setLoggedIn(true);
        prefs().setEmail("ann@example.com");
        Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView tiles = follow(LandingActivity.class).findViewById(R.id.landing_items);
        // The tile grid binds asynchronously, so the test waits for the holder at position 1, the
        // API tile.
        waitFor(() -> tiles.findViewHolderForAdapterPosition(1) != null);
        tiles.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_container).performClick();
        CentralizeSearchActivity search = follow(CentralizeSearchActivity.class);
        ((EditText) search.findViewById(R.id.search_edit)).setText(typed);
        RecyclerView list = search.findViewById(R.id.search_items);
        // Waits until every suggestion is laid out, with child count equal to the adapter's count,
        // so the loop below sees all rows and not only those attached so far.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            // The match is on a whole text, not a substring; for example, "ibu" may suggest
            // several names, and only the row showing exactly "Ibuprofen" is clicked. Every
            // matching row is clicked.
            if (texts(list.getChildAt(i)).contains(pick)) {
                list.getChildAt(i).findViewById(R.id.search_container).performClick();
            }
        }
        return shown(follow(SearchResultActivity.class));
    }

    private static SearchResultActivity shown(SearchResultActivity result) {
        // Waits for either form of result, a table or the card list, since the stored view mode
        // decides which one is built.
        waitFor(() -> table(result) != null || result.findViewById(R.id.result_items) != null);
        return result;
    }

    private static CustomTableLayout table(Activity result) {
        ViewGroup container = result.findViewById(R.id.custom_table_container);
        // Returns null when the container is absent or still empty; otherwise its first child is
        // cast to the custom table.
        return container == null || container.getChildCount() == 0 ? null : (CustomTableLayout) container.getChildAt(0);
    }

    /** Waits for the table to be rebuilt from the next answer. */
    private static void next(SearchResultActivity result, CustomTableLayout old) {
        // The comparison is by identity, because a refresh replaces the table object; an
        // equal-looking table left in place would not count.
        waitFor(() -> table(result) != null && table(result) != old);
    }

    private static TableLayout part(CustomTableLayout t, int id) {
        View v = t.findViewById(id);
        // Descends through first children from the view with the given id until it reaches a
        // TableLayout, passing through the scroll views that wrap each part.
        while (!(v instanceof TableLayout)) {
            v = ((ViewGroup) v).getChildAt(0);
        }
        return (TableLayout) v;
    }

    /** The header cells after the frozen one. */
    private static TableRow header(Activity result) {
        return (TableRow) part(table(result), R.id.horizontalScrollViewB).getChildAt(0);
    }

    /** The cells of row i after the frozen one. */
    private static TableRow cells(Activity result, int i) {
        return (TableRow) part(table(result), R.id.scrollViewD).getChildAt(i);
    }

    /** Texts of the table: the header, then each data row (the paging row left out). */
    private static List<List<String>> rows(Activity result) {
        CustomTableLayout t = table(result);
        // The corner holds the frozen header cell and the frozen column holds each row's first
        // cell; each row joins those with the body cells of the same index.
        TableLayout corner = part(t, R.id.tableA), frozen = part(t, R.id.scrollViewC);
        List<List<String>> out = new ArrayList<>();
        List<String> head = new ArrayList<>(texts(corner));
        head.addAll(texts(header(result)));
        out.add(head);
        // The frozen column's last child is the paging row, so it is skipped; with three children,
        // rows 0 and 1 are read.
        for (int i = 0; i < frozen.getChildCount() - 1; i++) {
            List<String> row = new ArrayList<>(texts(frozen.getChildAt(i)));
            row.addAll(texts(cells(result, i)));
            out.add(row);
        }
        return out;
    }

    private static void tapHeader(SearchResultActivity result, String label) {
        TableRow row = header(result);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (texts(row.getChildAt(i)).contains(label)) {
                row.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void searchShowsTheTableWithItsOverlay() {
        SearchResultActivity result = results("ibu", "Ibuprofen");

        // Data rows give four texts against six header labels, because the website and email cells
        // add no text here.
        assertEquals(Arrays.asList(
                Arrays.asList("API Name", "Supplier", "Country", "DMF No", "website", "email"),
                Arrays.asList("Ibuprofen", "Aceto Pharma", "India", "DMF-10421"),
                Arrays.asList("Ibuprofen", "Benzo Chem", "China", "DMF-11873")), rows(result));
        assertEquals(Arrays.asList("Ibuprofen"), texts(result.findViewById(R.id.search_query_txt)));
        View overlay = result.findViewById(R.id.instruction_overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        // A second screen built from the same intent must keep the overlay hidden once it has been
        // dismissed.
        assertEquals(View.GONE, shown(Robolectric.buildActivity(SearchResultActivity.class, result.getIntent()).setup().get())
                .findViewById(R.id.instruction_overlay).getVisibility());
    }

    @Test
    public void sortableHeaderTogglesOrderOthersSayNoSorting() {
        SearchResultActivity result = results("ibu", "Ibuprofen");

        CustomTableLayout old = table(result);
        tapHeader(result, "Supplier");
        // Row 1 is the first data row and column 1 is Supplier, so the first tap puts "Benzo Chem"
        // first and the second tap reverses the order.
        next(result, old);
        assertEquals("Benzo Chem", rows(result).get(1).get(1));
        old = table(result);
        tapHeader(result, "Supplier");
        next(result, old);
        assertEquals("Aceto Pharma", rows(result).get(1).get(1));

        // DMF No cannot be sorted; only a toast appears and no new table is awaited.
        tapHeader(result, "DMF No");
        assertEquals(result.getString(R.string.no_sorting_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filterNarrowsTheResults() {
        SearchResultActivity result = results("ibu", "Ibuprofen");

        result.findViewById(R.id.fab_filter).performClick();
        Intent started = nextStarted();
        // The intent the result screen started is used to build the filter screen by hand, since
        // Robolectric does not launch started activities itself.
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, started).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Country", "Supplier"), texts(filter.findViewById(R.id.filter_main_cat)));
        RecyclerView values = filter.findViewById(R.id.filter_sub_cat);
        assertEquals(Arrays.asList("India", "China"), texts(values));
        // Child 1 of the values shown for Country is "China".
        values.getChildAt(1).performClick();
        filter.findViewById(R.id.done_button).performClick();
        assertTrue(filter.isFinishing());

        CustomTableLayout old = table(result);
        // Hands the filter's result intent back to the result screen as the answer to the request
        // it started.
        shadowOf(result).receiveResult(started, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        next(result, old);
        assertEquals(Arrays.asList("Ibuprofen", "Benzo Chem", "China", "DMF-11873"), rows(result).get(1));
        // A header plus a single China row.
        assertEquals(2, rows(result).size());
    }

    @Test
    public void listViewCardsExpandToTheHiddenFields() {
        SearchResultActivity result = results("ibu", "Ibuprofen");

        result.findViewById(R.id.switch_view).performClick();
        // The switch flips the stored view mode to the list before the cards are built.
        assertFalse(prefs().isTable());
        waitFor(() -> result.findViewById(R.id.result_items) != null);
        RecyclerView cards = result.findViewById(R.id.result_items);
        waitFor(() -> cards.getChildCount() == 3);
        // A collapsed card shows three label and value pairs, and the DMF number stays hidden
        // until the card is tapped.
        assertEquals(Arrays.asList("API Name : ", "Ibuprofen", "Supplier : ", "Aceto Pharma", "Country : ", "India"),
                texts(cards.getChildAt(0)));
        cards.getChildAt(0).performClick();
        assertTrue(texts(cards.getChildAt(0)).containsAll(Arrays.asList("DMF No :", "DMF-10421", "website", "email")));
    }

    @Test
    public void websiteAndEmailCellsOpenBrowserAndMail() {
        SearchResultActivity result = results("par", "Paracetamol");
        TableRow row = cells(result, 0);
        // Body cells exclude the frozen name cell, so indices 0 to 4 are Supplier, Country, DMF
        // No, website and email.
        row.getChildAt(3).performClick();
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.cadilafine.example", browser.getDataString());
        row.getChildAt(4).performClick();
        // This row has a website but no email, so the email cell only shows a toast; the Metformin
        // row below is the reverse.
        assertEquals(result.getString(R.string.no_mail), ShadowToast.getTextOfLatestToast());

        result = results("met", "Metformin Hydrochloride");
        row = cells(result, 0);
        row.getChildAt(4).performClick();
        assertEquals("mailto:api@dolomite.example", nextStarted().getDataString());
        row.getChildAt(3).performClick();
        assertEquals(result.getString(R.string.no_website), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextAndPreviousPages() {
        SearchResultActivity result = results("amoxi", "Amoxicillin Trihydrate");
        // Page 1 holds 100 rows plus the header; page 2 holds the remaining 50, so the answer has
        // 150 rows in all.
        assertEquals(1 + 100, rows(result).size());
        assertEquals("Amoxi Supplier 001", rows(result).get(1).get(1));

        CustomTableLayout old = table(result);
        result.findViewById(R.id.next_btn).performClick();
        next(result, old);
        assertEquals(1 + 50, rows(result).size());
        assertEquals("Amoxi Supplier 101", rows(result).get(1).get(1));
        // The last page's Next asks for nothing; Previous goes back to page 1.
        old = table(result);
        result.findViewById(R.id.next_btn).performClick();
        settle(300);
        // On the last page, Next builds nothing, so after settling the same table object is still
        // in place.
        assertSame(old, table(result));
        result.findViewById(R.id.previous_btn).performClick();
        next(result, old);
        assertEquals("Amoxi Supplier 001", rows(result).get(1).get(1));
    }

    @Test
    public void noRowsLeavesTheHeaderOnly() {
        // The screen is launched directly with a query that matches nothing, bypassing home and
        // search.
        Intent intent = new Intent().putExtra("extra_category_type", "API").putExtra("extra_query_string", "zzzz");
        SearchResultActivity result = shown(Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get());
        // Only the header row is read back; no data rows are built.
        assertEquals(1, rows(result).size());
        assertEquals("API Name", rows(result).get(0).get(0));
    }
}
