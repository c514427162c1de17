/*
 * Drives the navigation drawer's category list. Each row shows a name, an icon and a gray shade
 * for the selected item, and a tap routes the user by category code. "AM" and the product-research
 * codes open their screens only when a purchase flag in Prefs is set. Without a flag, a buy dialog
 * appears whose Buy button leads to a purchase screen, or to the login screen when sign-up is
 * required and no email is stored. Other codes are looked up in CAT_ACTIVITY_MAP to choose a
 * table, alphabetical, monograph or Orange screen. The static SearchResultActivity.categoryType
 * both gates taps and is written by several of the navigation methods.
 */
package com.vallebex.mob.framework.adapters;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallebex.mob.R;
import com.vallebex.mob.common.app.Prefs;
import com.vallebex.mob.common.constants.ValleBexSpecificConstant;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.framework.activities.AMInAppPurchaseActivity;
import com.vallebex.mob.framework.activities.AlphabeticalSearchResultActivity;
import com.vallebex.mob.framework.activities.BaseActivity;
import com.vallebex.mob.framework.activities.FilterActivity;
import com.vallebex.mob.framework.activities.MonographListActivity;
import com.vallebex.mob.framework.activities.OrangeMidActivity;
import com.vallebex.mob.framework.activities.ProductByDFromMidActivity;
import com.vallebex.mob.framework.activities.ProductResearchInAppPurchaseActivity;
import com.vallebex.mob.framework.activities.SearchResultActivity;
import com.vallebex.mob.framework.activities.LoginActivityV2;
import com.vallebex.mob.framework.fragments.NavigationDrawerFragment;

import java.util.List;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder> {

    /**
     * Taken from the host activity once, at construction; the purchase and sign-up checks read it
     * at click time, so they see the flags current when the user taps.
     */
    private Prefs prefs;

    /**
     * The caller's list, used directly: clicks clear isSelected on the entries of this same list,
     * and getItemCount follows its size.
     */
    private List<NavigationDrawerFragment.DrawerModel> drawerItems;
    /**
     * Typed as BaseActivity rather than a plain Context because the code reads getPrefs,
     * queryString, getValleBexApplication and getLayoutInflater from it.
     */
    private BaseActivity context;

    /**
     * The activity must be non-null, since prefs are fetched from it right away.
     */
    public DrawerAdapter(BaseActivity activity, List<NavigationDrawerFragment.DrawerModel> drawerItems) {
        this.drawerItems = drawerItems;
        this.context = activity;
        this.prefs = this.context.getPrefs();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the parent's layout params apply while RecyclerView
        // adds the view itself.
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.view_drawer_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Get the Current Drawer Item
        final NavigationDrawerFragment.DrawerModel drawerItem = drawerItems.get(position);

        // Set the values to be displayed
        holder.itemName.setText(drawerItem.getItemName());
        holder.itemImage.setImageResource(drawerItem.getItemImageId());

        // Both branches set a color because a recycled holder keeps the previous row's background;
        // gray_300 marks the selected item and gray_100 every other one.
        if (drawerItem.isSelected()) {
            holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_300));
        } else {
            holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_100));

        }

        // Item Selection Handling
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // drawerItem is captured at bind time, so this listener acts on the item last
                // bound to this holder.
                LogUtil.i(this.getClass().getName(), "Cat Code------------>" + drawerItem.getCatCode());
                // A tap on the category that is already current does nothing: if categoryType is
                // "AM" and AM is tapped, no screen opens and the selection flags stay as they are.
                // categoryType must be non-null here, since equals is called on it.
                if (!SearchResultActivity.categoryType.equals(drawerItem.getCatCode())) {
                    // Clears the flag on every entry, the tapped one included; nothing in this
                    // listener sets a flag back to true.
                    for (int i = 0; i < drawerItems.size(); i++) {
                        drawerItems.get(i).setIsSelected(false);
                    }
                    String cat =  drawerItem.getCatCode();

                    // cat must be non-null because equals is called on it directly.
                    if (cat.equals("AM")) {
                        // Either the combined flag (isPR_AM_IAP) or the AM-only flag unlocks this
                        // category; with neither set, the buy dialog is shown instead.
                        if (prefs.isPR_AM_IAP()) {
                            navigateUserToSearchResult(cat);
                        } else if (prefs.isAM_IAP()) {
                            navigateUserToSearchResult(cat);
                        } else {
                            // The dialog body comes from view_alert_lock_cat, with the icon and
                            // message filled in per category. Later has a null listener, so it
                            // only closes the dialog.
                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
                            builder.setTitle(context.getResources().getString(R.string.buy));
                            View content = context.getLayoutInflater().inflate(R.layout.view_alert_lock_cat, null);
                            ImageView catIcon = (ImageView) content.findViewById(R.id.category_icon);
                            catIcon.setImageResource(R.mipmap.ic_analytical_methods);

                            TextView msg = (TextView) content.findViewById(R.id.msg);
                            msg.setText(R.string.premium_msg_am);
                            builder.setView(content);
                            // Buy hands off to buyClickListenerAM, which decides between the
                            // purchase screen and a sign-up prompt.
                            builder.setPositiveButton(R.string.buy, buyClickListenerAM);
                            builder.setNegativeButton(R.string.later, null);
                            builder.show();
                        }
                    } else if (cat.equals("PR") || cat.equals("PR_NDC") ||
                            cat.equals("DIST") || cat.equals("DS") || cat.equals("MI") || cat.equals("PR_OTC") || cat.equals("PR_LABR") || cat.equals("PR_DF") || cat.equals("PR_DEA") || cat.equals("PR_DEA_SUB_CATE") || cat.equals("PR_SUB_DF")) {
                        // Covers the eleven product-research codes in the condition above. Either
                        // the combined flag or the PR-only flag unlocks them, and
                        // setScreenForProductResearch then picks the screen by code.
                        if (prefs.isPR_AM_IAP()) {
                            setScreenForProductResearch(cat);
                        } else if (prefs.isPR_IAP()) {
                            setScreenForProductResearch(cat);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
                            builder.setTitle(context.getResources().getString(R.string.buy));
                            View content = context.getLayoutInflater().inflate(R.layout.view_alert_lock_cat, null);
                            ImageView catIcon = (ImageView) content.findViewById(R.id.category_icon);
                            catIcon.setImageResource(R.mipmap.ic_product_research);

                            TextView msg = (TextView) content.findViewById(R.id.msg);
                            msg.setText(R.string.premium_msg_pr);
                            builder.setView(content);
                            // Buy hands off to buyClickListenerPR, the product-research
                            // counterpart of the AM listener.
                            builder.setPositiveButton(R.string.buy, buyClickListenerPR);
                            builder.setNegativeButton(R.string.later, null);
                            builder.show();
                        }
                    } else {
                        // Remaining codes are upper-cased and looked up in CAT_ACTIVITY_MAP. The
                        // value chooses the screen by exact, case-sensitive match against "table",
                        // "alphabet", "monograph" or "Orange". A value matching none of these
                        // opens nothing.
                        if (ValleBexSpecificConstant.ValleBexCatMaps.CAT_ACTIVITY_MAP.get(cat.toUpperCase()).equals("table")) {
                            navigateUserToSearchResult(cat);
                        } else if (ValleBexSpecificConstant.ValleBexCatMaps.CAT_ACTIVITY_MAP.get(cat.toUpperCase()).equals("alphabet")) {
                            navigateUserToAlphabetResult(cat);
                        } else if (ValleBexSpecificConstant.ValleBexCatMaps.CAT_ACTIVITY_MAP.get(cat.toUpperCase()).equals("monograph")) {
                            openMonographs();
                        } else if (ValleBexSpecificConstant.ValleBexCatMaps.CAT_ACTIVITY_MAP.get(cat.toUpperCase()).equals("Orange")) {
                            // Only the Orange path passes the upper-cased code; the table and
                            // alphabet paths pass cat as it was tapped.
                            navigateUserToOrangeBook(cat.toUpperCase());
                        }
                    }
                }
            }
        });

    }

    /*
    * AM in app purchase
    * */
    private DialogInterface.OnClickListener buyClickListenerAM = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // When showSignUp is true, a stored email is required before the AM purchase screen
            // opens, and without one the user is asked to sign up first. When showSignUp is false,
            // the purchase screen opens directly.
            if (prefs.showSignUp()) {
                // Both a null and an empty email count as not signed up.
                if (prefs.getEmail() != null && !prefs.getEmail().equals("")) {
                    Intent am = new Intent(context, AMInAppPurchaseActivity.class);
                    context.startActivity(am);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
                    builder.setTitle(R.string.alert);
                    builder.setMessage(R.string.sign_up_msg);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Confirming sends the user to the login screen to sign up.
                            Intent splash = new Intent(context, LoginActivityV2.class);
                            // NEW_TASK with CLEAR_TASK removes the existing activities of the
                            // task, so the login screen becomes its only activity and Back does
                            // not return to the drawer.
                            splash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(splash);
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel only closes the prompt and leaves the user on the current
                            // screen.
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            } else {
                Intent intent = new Intent(context, AMInAppPurchaseActivity.class);
                context.startActivity(intent);
            }
        }
    };

    /*
   * PR in app purchase
   * */
    private DialogInterface.OnClickListener buyClickListenerPR = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Same decision as buyClickListenerAM, leading to ProductResearchInAppPurchaseActivity
            // instead.
            if (prefs.showSignUp()) {
                if (prefs.getEmail() != null && !prefs.getEmail().equals("")) {
                    Intent intent = new Intent(context, ProductResearchInAppPurchaseActivity.class);
                    context.startActivity(intent);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
                    builder.setTitle(R.string.alert);
                    builder.setMessage(R.string.sign_up_msg);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(context, LoginActivityV2.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(intent);
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            } else {
                Intent intent = new Intent(context, ProductResearchInAppPurchaseActivity.class);
                context.startActivity(intent);
            }
        }
    };

    /**
     * Writes the static categoryType before starting the screen, so a later drawer tap on the same
     * code is ignored by the check in the row listener. The code also travels as
     * extra_category_type, along with the host's current queryString.
     */
    private void navigateUserToSearchResult(String cat) {
        SearchResultActivity.categoryType = cat;
        LogUtil.i(getClass().getName() + " ....", SearchResultActivity.categoryType);
        Intent searchResultIntent = new Intent(context, SearchResultActivity.class);
        // CLEAR_TOP removes activities above an existing SearchResultActivity in the stack, so
        // repeated drawer taps do not pile up result screens.
        searchResultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        searchResultIntent.putExtra("extra_category_type", cat);
        searchResultIntent.putExtra("extra_query_string", context.queryString);
        searchResultIntent.putExtra("extra_is_from_centralize_search", true);
        context.startActivity(searchResultIntent);
    }

    /**
     * Same static write as navigateUserToSearchResult, but it targets the alphabetical screen and
     * sends no centralize-search flag.
     */
    public void navigateUserToAlphabetResult(String cat) {
        SearchResultActivity.categoryType = cat;
        Intent alphabeticalSearchResultIntent = new Intent(context, AlphabeticalSearchResultActivity.class);
        alphabeticalSearchResultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        alphabeticalSearchResultIntent.putExtra("extra_query_string", context.queryString);
        alphabeticalSearchResultIntent.putExtra("extra_category_type", cat);
        context.startActivity(alphabeticalSearchResultIntent);
    }

    /**
     * Does not write categoryType, so after opening monographs the drawer's repeat-tap check still
     * compares against the previously stored category.
     */
    public void openMonographs() {
        Intent intent = new Intent(context, MonographListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_query_string", context.queryString);
        context.startActivity(intent);
    }

    //open activity of orange book
    private void navigateUserToOrangeBook(String cat) {
        SearchResultActivity.categoryType = cat;
        LogUtil.i(getClass().getName() + " ....", SearchResultActivity.categoryType);
        Intent orangeIntent = new Intent(context, OrangeMidActivity.class);
        // NO_HISTORY keeps OrangeMidActivity out of the back stack once the user leaves it; unlike
        // the other paths, no NEW_TASK or CLEAR_TOP is set.
        orangeIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        orangeIntent.putExtra("extra_category_type", cat);
        orangeIntent.putExtra("extra_query_string", context.queryString);
        orangeIntent.putExtra("extra_is_from_centralize_search", true);
        orangeIntent.putExtra("EXTRA_ORANGE", true);
        context.startActivity(orangeIntent);
    }

    /**
     * Chooses the product-research screen by code; none of these branches writes
     * SearchResultActivity.categoryType. A code with no matching case leaves the switch without
     * opening anything.
     */
    private void setScreenForProductResearch(String prType) {
        switch (prType) {
            // DS, PR_OTC and MI send the same three extras to the alphabetical screen, with
            // extra_complete_search false.
            case "DS":
                LogUtil.i(getClass().getName(), "-----> I am in prospective");
                Intent intent = new Intent(context, AlphabeticalSearchResultActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("extra_query_string", context.queryString);
                intent.putExtra("extra_category_type", prType);
                intent.putExtra("extra_complete_search", false);
                context.startActivity(intent);
                break;

            case "PR_OTC":
                Intent otcIntent = new Intent(context, AlphabeticalSearchResultActivity.class);
                otcIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                otcIntent.putExtra("extra_query_string", context.queryString);
                otcIntent.putExtra("extra_category_type", prType);
                otcIntent.putExtra("extra_complete_search", false);
                context.startActivity(otcIntent);
                break;

            case "PR_LABR":
                Intent labelerIntent = new Intent(context, AlphabeticalSearchResultActivity.class);
                labelerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                labelerIntent.putExtra("extra_category_type", prType);
                labelerIntent.putExtra("extra_query_string", context.queryString);
                // PR_LABR and DIST also pass the application's currentPage, grid type "COMPLETE",
                // and empty filter and sorting values.
                labelerIntent.putExtra("extra_current_page", context.getValleBexApplication().currentPage);
                labelerIntent.putExtra("extra_grid_type", "COMPLETE");
                labelerIntent.putExtra("extra_filter_data", "");
                labelerIntent.putExtra("extra_sorting_column", "");
                labelerIntent.putExtra("extra_sorting_dir", "");
                labelerIntent.putExtra("extra_complete_search", false);
                context.startActivity(labelerIntent);
                break;

            case "DIST":
                Intent distributor = new Intent(context, AlphabeticalSearchResultActivity.class);
                distributor.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                distributor.putExtra("extra_category_type", prType);
                distributor.putExtra("extra_query_string", context.queryString);
                distributor.putExtra("extra_current_page", context.getValleBexApplication().currentPage);
                distributor.putExtra("extra_grid_type", "COMPLETE");
                distributor.putExtra("extra_filter_data", "");
                distributor.putExtra("extra_sorting_column", "");
                distributor.putExtra("extra_sorting_dir", "");
                distributor.putExtra("extra_complete_search", false);
                context.startActivity(distributor);
                break;

            case "MI":
                Intent miIntent = new Intent(context, AlphabeticalSearchResultActivity.class);
                miIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                miIntent.putExtra("extra_query_string", context.queryString);
                miIntent.putExtra("extra_category_type", prType);
                miIntent.putExtra("extra_complete_search", false);
                context.startActivity(miIntent);
                break;

            // PR_DF opens the filter screen with EXTRA_IS_D_FROM set and no flags, so it is
            // stacked on top of the current activity.
            case "PR_DF":
                Intent filterIntent = new Intent(context, FilterActivity.class);
                filterIntent.putExtra("extra_query_string", context.queryString);
                filterIntent.putExtra("EXTRA_IS_D_FROM", true);
                context.startActivity(filterIntent);
                break;

            case "PR_DEA":
                Intent deaIntent = new Intent(context, ProductByDFromMidActivity.class);
                // CLEAR_TASK with NEW_TASK empties the task first, so ProductByDFromMidActivity
                // becomes its root; the category extra is the literal "PR_DEA".
                deaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                deaIntent.putExtra("extra_category_type", "PR_DEA");
                deaIntent.putExtra("extra_query_string", context.queryString);
                deaIntent.putExtra("EXTRA_DEA_SCHEDULE", true);
                context.startActivity(deaIntent);
                break;

            // These two sub-category codes only show a long toast and open no screen.
            case "PR_DEA_SUB_CATE":
                Toast.makeText(context, "This category is under develpoment. We will update you soon.", Toast.LENGTH_LONG).show();
                break;
            case "PR_SUB_DF":
                Toast.makeText(context, "This category is under develpoment. We will update you soon.", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public int getItemCount() {
        return drawerItems.size();
    }

    /**
     * Caches the three views from view_drawer_item; container carries both the selection color and
     * the click listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView itemName;
        public ImageView itemImage;
        public RelativeLayout container;

        public ViewHolder(View itemView) {
            super(itemView);

            itemImage = itemView.findViewById(R.id.cat_img_drawer);
            itemName = itemView.findViewById(R.id.cat_txt_drawer);
            container = itemView.findViewById(R.id.container);
        }
    }
}
