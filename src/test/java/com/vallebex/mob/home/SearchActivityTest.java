/*
 * Opens SearchActivity with only a category extra, types into its search field, and waits for the
 * suggestion list that the server's answer fills. The tests check that a suggestion tap opens the
 * result screen, that failed keyboard searches leave typing-driven suggestions working, that
 * reserved characters survive the request, and that a search with no match raises a no-data
 * dialog. Suggestions arrive asynchronously, so every check on the list waits for rows first.
 */
package com.vallebex.mob.home;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.vallebex.mob.AppTest;
import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.SearchActivity;
import com.vallebex.mob.framework.activities.SearchResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J32's SearchActivity, started with a category: suggestions of that category from the search server (10001). */
public class SearchActivityTest extends AppTest {

    /**
     * setup() takes the activity through create, start and resume, so the field and list exist
     * when the test touches them.
     */
    private SearchActivity search(String category) {
        return Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("extra_category_type", category)).setup().get();
    }

    @Test
    public void suggestionsOfTheCategoryLeadToResults() {
        SearchActivity search = search("ISS");
        ((EditText) search.findViewById(R.id.search_edit)).setText("ibu");
        RecyclerView list = search.findViewById(R.id.search_items);
        // The list fills only after the server answers, so this polls until at least one row is
        // present.
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(Arrays.asList("Ibuprofen Impurity B"), texts(list));

        // The click goes to the row's search_container view, the view this test expects to start
        // the result screen.
        list.getChildAt(0).findViewById(R.id.search_container).performClick();
        assertEquals(SearchResultActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** A keyboard search sent offline (nothing goes out) or to an unreachable server leaves typing to suggest. */
    @Test
    public void keyboardSearchOfflineOrUnansweredLeavesSuggestionsOn() throws Exception {
        SearchActivity search = search("ISS");
        EditText field = search.findViewById(R.id.search_edit);
        ConnectivityManager network = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so that it can be restored after the offline attempt.
        NetworkInfo online = network.getActiveNetworkInfo();
        field.setText("ib");
        // A null active network makes the device look offline for the first keyboard search.
        shadowOf(network).setActiveNetworkInfo(null);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Online again, but with the gateway stopped, so the second keyboard search goes out and
        // gets no answer.
        shadowOf(network).setActiveNetworkInfo(online);
        gateway().stop(0);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Gives the unanswered request time to fail before the field is used again.
        settle(300);
        standIn();
        // A new text must still bring suggestions, which shows that neither failed keyboard search
        // switched suggestions off.
        field.setText("ibu");
        RecyclerView list = search.findViewById(R.id.search_items);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(Arrays.asList("Ibuprofen Impurity B"), texts(list));
    }

    @Test
    public void typedTextIsAskedForWholeWithItsReservedCharacters() {
        // '&' separates parameters in a URL query, so getting "R&D" back shows the text reached
        // the server whole and was not cut at that character.
        SearchActivity search = search("PWD");
        ((EditText) search.findViewById(R.id.search_edit)).setText("r&d");
        RecyclerView list = search.findViewById(R.id.search_items);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(Arrays.asList("R&D"), texts(list));
    }

    @Test
    public void keyboardSearchWithNoMatchShowsNoData() {
        SearchActivity search = search("API");
        EditText field = search.findViewById(R.id.search_edit);
        field.setText("zz");
        // "zz" matches nothing in the API category, so the keyboard search's answer is empty.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The dialog appears only once the answer arrives, so its presence is polled for.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(Arrays.asList(
                search.getString(R.string.no_data), search.getString(R.string.no_data_found_msg))));
    }
}
