/*
 * Reaches the video search screen as a guest and exercises its search box. A hit lists titles and
 * descriptions, and tapping a row opens the video with ACTION_VIEW. A failing service shows a
 * retry popup, and a query with no match gives an empty adapter. search waits on either of two
 * signals, because a result replaces the list's adapter while a failure only shows a dialog.
 */
package com.vallebex.mob.tools;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.vallebex.mob.AppTest;
import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.TechnicalVideoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15: searching technical videos (the stand-in answers YouTube's search). */
public class TechnicalVideoTest extends AppTest {

    /** From the app's start as a guest to the video screen. */
    private static TechnicalVideoActivity videos() {
        // Tile 9 on the guest home screen is the one that leads to the video screen.
        tile(homeAsGuest(), 9);
        return follow(TechnicalVideoActivity.class);
    }

    /** Types the keywords and presses the keyboard's search key; waits for the list or a popup. */
    private static RecyclerView search(TechnicalVideoActivity screen, String keywords) {
        // The current dialog and adapter are captured first so the wait below reacts only to a new
        // adapter or a new dialog, not to ones already there.
        Dialog before = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.search_items);
        RecyclerView.Adapter<?> old = list.getAdapter();
        EditText box = (EditText) screen.findViewById(R.id.search_edit);
        box.setText(keywords);
        // The search starts from the keyboard's search action, not a button, so IME_ACTION_SEARCH
        // is what triggers it.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter() != old || ShadowDialog.getLatestDialog() != before);
        return list;
    }

    @Test
    public void searchListsMatchingVideosAndATapOpensOne() {
        RecyclerView list = search(videos(), "hplc");
        shadowOf(getMainLooper()).idle();

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList(
                "HPLC method development basics",
                "Choosing the column, mobile phase and gradient for reversed-phase HPLC.",
                "HPLC troubleshooting: peak tailing",
                "Why peaks tail and how to fix it: silanols, pH and column voids."), texts(list));
        ImageView thumbnail = (ImageView) list.getChildAt(0).findViewById(R.id.video_thumbnail);
        // Thumbnails arrive after the rows, so the test waits until the first one has a drawable.
        waitFor(() -> thumbnail.getDrawable() != null);

        list.getChildAt(1).performClick();
        Intent video = nextStarted();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(Uri.parse("https://www.youtube.com/watch?v=hplcTrbl02x"), video.getData());
    }

    @Test
    public void failedSearchShowsTheRetryPopupAndNoMatchAnEmptyList() {
        TechnicalVideoActivity screen = videos();
        // Pointing the video search at this path on backend makes the request fail. The finally
        // block restores the normal address even if search throws, so the retry and later tests
        // are unaffected.
        System.setProperty("vallebex.youtube.url", "http://127.0.0.1:" + backend.port() + "/no-service/");
        RecyclerView list;
        try {
            list = search(screen, "dissolution");
        } finally {
            pointAppAt(backend);
        }
        assertEquals(null, list.getAdapter());
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(popup.getWindow().getDecorView()).contains(screen.getString(R.string.oops_msg)));

        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The retry reruns the query against the restored address, so this time it returns one
        // result.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());

        assertEquals(0, search(screen, "zebrafish").getAdapter().getItemCount());
    }
}
