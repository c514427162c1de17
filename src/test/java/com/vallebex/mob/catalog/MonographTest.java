/*
 * Follows drug monographs from home tile 6 through the search suggestions and the title list to
 * the monograph page and its PDF link. Further tests cover paging of the title list when answers
 * arrive late, and a query with no monographs. The list is started from a suggestion tap or, where
 * no suggestion exists, directly with the extra_query_string extra. Results are judged by row
 * counts that include one extra row, by the WebView's last loaded HTML and by the intents the
 * screens start.
 */
package com.vallebex.mob.catalog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.CentralizeSearchActivity;
import com.vallebex.mob.framework.activities.MonographDataActivity;
import com.vallebex.mob.framework.activities.MonographListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J11: drug monographs, from the home tile through the title list to the monograph and its PDF.
 */
public class MonographTest extends CatalogTest {

    @Test
    public void searchReadAndDownloadMonograph() {
        tile(home(), 6);
        CentralizeSearchActivity search = follow(CentralizeSearchActivity.class);
        // Six typed characters pass the suggestion threshold, and the tapped suggestion opens the
        // list of matching titles.
        type(search, "ibupro");
        tap(search.findViewById(R.id.search_items), "Ibuprofen Oral Suspension");

        MonographListActivity list = follow(MonographListActivity.class);
        tap(list.findViewById(R.id.monograph_list), "Ibuprofen Oral Suspension");

        MonographDataActivity monograph = follow(MonographDataActivity.class);
        WebView page = monograph.findViewById(R.id.web_container);
        // The monograph is loaded with loadDataWithBaseURL, which the shadow records. The test
        // waits until a call is made, then checks the HTML for text from the label.
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("shaken well before use"));

        monograph.findViewById(R.id.download_link_container).performClick();
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The PDF link ends in the monograph's set id.
        assertEquals("https://dailymed.nlm.nih.gov/dailymed/downloadpdffile.cfm?setId=4c1d2e3f-0002-4a6b-9c7d-1b2f3e4a5c02",
                browser.getDataString());
    }

    /** Answers come a quarter second late, as on a phone: the next page is asked for at the list's end only. */
    @Test
    public void lateAnswersLoadTheNextPageAtTheEnd() {
        // Every answer now arrives 250 ms late.
        backend.delay(250);
        tile(home(), 6);
        CentralizeSearchActivity search = follow(CentralizeSearchActivity.class);
        type(search, "amoxi");
        tap(search.findViewById(R.id.search_items), "Amoxicillin Capsules, USP");

        MonographListActivity list = follow(MonographListActivity.class);
        View titles = list.findViewById(R.id.monograph_list);
        waitFor(() -> count(titles) > 1);
        // settle(600) outlasts two late answers, so a count still at 101 (100 titles and the extra
        // row) shows that no further page was asked for before the end.
        settle(600);
        assertEquals(100 + 1, count(titles));
        // Reaching row 100 asks for the next page of 30, making 131. A second settle shows there
        // is no third request and no error dialog.
        row(titles, 100);
        waitFor(() -> count(titles) == 130 + 1);
        settle(600);
        assertEquals(130 + 1, count(titles));
        assertNull(ShadowDialog.getLatestDialog());
        // The last title, at row 129, starts its monograph with its id in extra_monograph_id.
        row(titles, 129).findViewById(R.id.monographs).performClick();
        assertEquals("4c1d2e3f-1130-4a6b-9c7d-1b2f3e4a5c99", nextStarted().getStringExtra("extra_monograph_id"));
    }

    @Test
    public void queryWithoutMonographsShowsNoData() {
        // Suggestions are monograph titles, so the list is started here as its starters start it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonographListActivity.class)
                .putExtra("extra_query_string", "zolpidem");
        // setup() creates, starts, resumes and shows the activity, as a real start would.
        MonographListActivity list = Robolectric.buildActivity(MonographListActivity.class, intent).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(texts(popup.getWindow().getDecorView()).contains(list.getString(R.string.no_data)));
        // Only the extra row remains when no monograph matches.
        assertEquals(1, count(list.findViewById(R.id.monograph_list)));
    }
}
