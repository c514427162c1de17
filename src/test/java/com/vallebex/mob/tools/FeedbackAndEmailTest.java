/*
 * Opens the feedback screen and the e-mail address popup directly, not through the launcher. The
 * feedback test checks that the soft keyboard opens on the text box and that Back finishes the
 * screen. The e-mail tests edit rows of the address list. They read back each row's text and its
 * validation and add/delete icons through helpers built on row, which settles the main looper
 * first.
 */
package com.vallebex.mob.tools;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.vallebex.mob.AppTest;
import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.FeedbackActivity;
import com.vallebex.mob.framework.activities.PopUpEmail;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J32: the feedback box and the e-mail address list, each as started. */
public class FeedbackAndEmailTest extends AppTest {

    /**
     * Idles the main looper before the lookup so updates queued by a click or text change are laid
     * out first. Without it, the holder for a newly added position can be null and itemView
     * throws.
     */
    private static View row(RecyclerView list, int position) {
        shadowOf(getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the address text at every adapter position in order, so the result has as many entries
     * as the adapter has items. A blank row reads as an empty string.
     */
    private static List<String> addresses(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((EditText) row(list, i).findViewById(R.id.email_address)).getText().toString());
        }
        return out;
    }

    /**
     * Returns the resource id the drawable was created from, so icons are compared by their
     * R.mipmap id rather than by pixels.
     */
    private static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void feedbackOpensWithTheKeyboardOnItsTextBox() {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText box = (EditText) screen.findViewById(R.id.feedback_text);
        // Idling for 50 ms runs anything queued in that time, so a keyboard request made just
        // after setup still counts.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        InputMethodManager keyboard = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        box.setText("The OTC list could show pack sizes.");
        assertEquals("The OTC list could show pack sizes.", box.getText().toString());
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emailListAddsValidRefusesInvalidAndDeletesRows() {
        PopUpEmail screen = Robolectric.buildActivity(PopUpEmail.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.email_address_list);
        assertEquals(Arrays.asList(""), addresses(list));

        ((EditText) row(list, 0).findViewById(R.id.email_address)).setText("qa@lab.example");
        assertEquals(R.mipmap.ic_valid, icon(row(list, 0), R.id.validation_img));
        // On a valid row, the add icon appends a blank row after it and turns this row's icon into
        // delete, as the next two assertions check.
        row(list, 0).findViewById(R.id.add_del_img).performClick();
        assertEquals(Arrays.asList("qa@lab.example", ""), addresses(list));
        assertEquals(R.mipmap.ic_delete, icon(row(list, 0), R.id.add_del_img));

        ((EditText) row(list, 1).findViewById(R.id.email_address)).setText("qa at lab");
        assertEquals(R.mipmap.ic_invalid, icon(row(list, 1), R.id.validation_img));
        // With an invalid address, add still appends a row, but the typed text is not kept:
        // position 1 reads blank instead of qa at lab.
        row(list, 1).findViewById(R.id.add_del_img).performClick();
        assertEquals(Arrays.asList("qa@lab.example", "", ""), addresses(list));

        // Deleting row 1 and then row 0 leaves a single blank row, and that row's icon goes back
        // to add.
        row(list, 1).findViewById(R.id.add_del_img).performClick();
        row(list, 0).findViewById(R.id.add_del_img).performClick();
        assertEquals(Arrays.asList(""), addresses(list));
        assertEquals(R.mipmap.ic_add, icon(row(list, 0), R.id.add_del_img));
    }

    @Test
    public void emailListKeepsAnInvalidAddressOutAfterAValidEditInAnotherRow() {
        PopUpEmail screen = Robolectric.buildActivity(PopUpEmail.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.email_address_list);
        ((EditText) row(list, 0).findViewById(R.id.email_address)).setText("qa@lab.example");
        row(list, 0).findViewById(R.id.add_del_img).performClick();
        ((EditText) row(list, 1).findViewById(R.id.email_address)).setText("qa at lab");
        ((EditText) row(list, 0).findViewById(R.id.email_address)).setText("qb@lab.example");
        row(list, 1).findViewById(R.id.add_del_img).performClick();
        assertEquals(Arrays.asList("qa@lab.example", "", ""), addresses(list));
    }
}
