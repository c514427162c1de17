package com.vallebex.mob.catalog;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vallebex.mob.AppTest;
import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.LandingActivity;



/**
 * Shared steps of the catalogue tests: the app's start for a signed-in user, tapping list rows and
 * typing into a search screen.
 */
abstract class CatalogTest extends AppTest {

    /** The launcher with a stored login (as LoginActivityV2 leaves it) routes to the home screen. */
    protected static LandingActivity home() {
        return homeAs("demo@vallebex.example");
    }

    /** Rows an adapter holds. */
    protected static int count(View list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Types into a search screen's field (each change of 3+ characters asks for suggestions). */
    protected static void type(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.search_edit)).setText(text);
    }

    /** Waits for a visible text under root and taps it (the click goes to its clickable ancestor). */
    protected static void tap(View root, String text) {
        waitFor(() -> find(root, text) != null);
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The first visible TextView under view showing the text, or null. */
    protected static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
