/*
 * Holds static UI helpers: three methods reset a floating action button's margins to zero, but
 * only below API 21. The three methods differ only in the parent layout type that their layout
 * params are cast to. The keyboard helper hides the soft input for whichever view currently has
 * focus in the activity.
 */
package com.vallebex.mob.common.utils;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vallebex.mob.framework.activities.BaseActivity;

public class UISpecificUtils {
    /* handle UI FAB setting
     * On pre-Lollipop devices the FAB margins are reset to zero.
     */
    public static void setUIMarginsForFAB(FloatingActionButton fab) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // The cast needs the FAB's parent to be a CoordinatorLayout; under any other parent it
            // throws ClassCastException.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            fab.setLayoutParams(params);
        }
    }

    /**
     * This is the same reset for a FAB inside a LinearLayout; below API 21, any other parent makes
     * the cast throw ClassCastException.
     */
    public static void setUIMarginsForSmallFAB(FloatingActionButton fabMini) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fabMini.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            fabMini.setLayoutParams(params);
        }
    }

    /**
     * This is the same reset for a FAB inside a RelativeLayout; below API 21, any other parent
     * makes the cast throw ClassCastException.
     */
    public static void setUIMarginsFAB(FloatingActionButton fab) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fab.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            fab.setLayoutParams(params);
        }


    }

    public static void closeKeyboard(BaseActivity context) {

        View view = context.getCurrentFocus();
        // With no focused view there is no window token to pass, so the call does nothing.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
