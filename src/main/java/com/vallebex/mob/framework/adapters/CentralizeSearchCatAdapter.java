/*
 * Lists the categories that matched a search, one row per category with its result count, and
 * sends a tap on a row to the screen for that category. Rows come from two parallel lists in a
 * QueryInCatModel, matched by index. Each row's image, label and target screen are looked up in
 * static maps keyed by the upper-cased category code. Taps on AM or on a product-research code
 * first check purchase flags in Prefs; when locked, a buy dialog runs one of the two listeners at
 * the bottom, which lead either to sign-up or to the matching purchase screen.
 */
package com.vallebex.mob.framework.adapters;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallebex.mob.R;
import com.vallebex.mob.common.app.ValleBexApplication;
import com.vallebex.mob.common.app.Prefs;
import com.vallebex.mob.common.constants.ValleBexSpecificConstant;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.framework.activities.AMInAppPurchaseActivity;
import com.vallebex.mob.framework.activities.AlphabeticalSearchResultActivity;
import com.vallebex.mob.framework.activities.CentralizeSearchCatActivity;
import com.vallebex.mob.framework.activities.FilterActivity;
import com.vallebex.mob.framework.activities.MonographListActivity;
import com.vallebex.mob.framework.activities.OrangeMidActivity;
import com.vallebex.mob.framework.activities.ProductByDFromMidActivity;
import com.vallebex.mob.framework.activities.ProductResearchInAppPurchaseActivity;
import com.vallebex.mob.framework.activities.SearchResultActivity;
import com.vallebex.mob.framework.activities.LoginActivityV2;
import com.vallebex.mob.framework.models.query_in_cat.QueryInCatModel;

import java.util.List;

public class CentralizeSearchCatAdapter extends RecyclerView.Adapter<CentralizeSearchCatAdapter.ViewHolder>{

    /**
     * Hosting activity: the Android context for inflating, dialogs and launches, and the source of
     * the query string each launch reads at tap time.
     */
    private CentralizeSearchCatActivity context;
    private QueryInCatModel queryInCatModel;
    /**
     * Category codes and their result counts, read once in the constructor; index i of one pairs
     * with index i of the other, and the row count follows cats alone.
     */
    private List<String> cats;
    private List<String> counts;
    /**
     * Purchase and sign-up flags, taken from the activity once and asked again on every tap and
     * every buy click.
     */
    private Prefs prefs;

    public CentralizeSearchCatAdapter(CentralizeSearchCatActivity context, QueryInCatModel queryInCatModel){
        this.context = context;
        this.queryInCatModel = queryInCatModel;
        cats = queryInCatModel.getCats();
        counts = queryInCatModel.getCount();
        prefs = context.getPrefs();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, since RecyclerView attaches the row
        // itself.
        View v = LayoutInflater.from(context).inflate(R.layout.view_search_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Codes are upper-cased before any lookup, so "am" still matches the "AM" keys; for
        // example cat "am" with count "12" shows "12 Results" and "in " followed by the AM name
        // string.
        String cat = cats.get(position);
        String count = counts.get(position);
        final String upperCaseCat = cat.toUpperCase();

        try {
            LogUtil.i(this.getClass().getName() + ".....", upperCaseCat);

            // A category with no entry in the image or name map makes one of these lookups throw;
            // the catch below then clears what a recycled row kept from its previous category.
            holder.catImage.setImageResource(ValleBexSpecificConstant.ValleBexCatMaps.CAT_IMAGE_HASH_MAP.get(upperCaseCat));
            holder.queryText.setText(count + " Results");
            holder.catName.setText("in " + context.getResources().getString(ValleBexSpecificConstant.ValleBexCatMaps.CAT_NAME_HASH_MAP.get(upperCaseCat)));

            // The listener captures upperCaseCat and replaces the old listener on each bind, so a
            // recycled row never opens its previous category.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // AM opens the table results screen when either the combined flag or the AM
                    // flag is set; otherwise a buy dialog with the AM icon and message is shown,
                    // and Later only closes it.
                    if(upperCaseCat.equals("AM")){

                        if (prefs.isPR_AM_IAP()) {
                            navigateUserToSearchResult(upperCaseCat);
                        }else  if (prefs.isAM_IAP()) {
                            navigateUserToSearchResult(upperCaseCat);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);

                            builder.setTitle(context.getResources().getString(R.string.buy));
                            LayoutInflater inflater = context.getLayoutInflater();
                            View dialogContent = inflater.inflate(R.layout.view_alert_lock_cat, null);

                            ImageView catIcon = (ImageView) dialogContent.findViewById(R.id.category_icon);
                            catIcon.setImageResource(R.mipmap.ic_analytical_methods);

                            TextView message = (TextView) dialogContent.findViewById(R.id.msg);
                            message.setText(R.string.premium_msg_am);
                            builder.setView(dialogContent);

                            builder.setPositiveButton(R.string.buy, buyClickListenerAM);
                            builder.setNegativeButton(R.string.later, null);

                            builder.show();
                        }
                    }
                   else if(upperCaseCat.equals("PR") ||
                            upperCaseCat.equals("PR_NDC") ||
                            upperCaseCat.equals("DIST") ||
                            upperCaseCat.equals("DS") ||
                            upperCaseCat.equals("MI") ||
                            upperCaseCat.equals("PR_OTC") ||
                            upperCaseCat.equals("PR_LABR") ||
                            upperCaseCat.equals("PR_DF") ||
                            upperCaseCat.equals("PR_DEA") ||
                            upperCaseCat.equals("PR_DEA_SUB_CATE") ||
                            upperCaseCat.equals("PR_SUB_DF")){

                        // The product-research group unlocks with either the combined flag or the
                        // PR flag; its buy dialog has its own icon, message and listener.
                        if (prefs.isPR_AM_IAP()) {
                            setScreenForProductResearch(upperCaseCat);
                        } else if (prefs.isPR_IAP()) {
                            setScreenForProductResearch(upperCaseCat);
                        } else {

                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);

                            builder.setTitle(context.getResources().getString(R.string.buy));
                            LayoutInflater inflater = context.getLayoutInflater();
                            View dialogContent = inflater.inflate(R.layout.view_alert_lock_cat, null);

                            ImageView catIcon = (ImageView) dialogContent.findViewById(R.id.category_icon);
                            catIcon.setImageResource(R.mipmap.ic_product_research);

                            TextView message = (TextView) dialogContent.findViewById(R.id.msg);
                            message.setText(R.string.premium_msg_pr);
                            builder.setView(dialogContent);

                            builder.setPositiveButton(R.string.buy, buyClickListenerPR);
                            builder.setNegativeButton(R.string.later, null);

                            builder.show();
                        }
                    }else {

                        // Remaining codes choose a screen by the string stored for them in
                        // CAT_ACTIVITY_MAP, compared case-sensitively against "table", "alphabet",
                        // "monograph" and "Orange"; any other value makes the tap do nothing.
                        String screenType = ValleBexSpecificConstant.ValleBexCatMaps.CAT_ACTIVITY_MAP.get(upperCaseCat);
                        if (screenType.equals("table")) {
                            navigateUserToSearchResult(upperCaseCat);
                        }else if(screenType.equals("alphabet")){
                            navigateUserToAlphabetResult(upperCaseCat);
                        }
                        else if (screenType.equals("monograph")){
                            openMonographs(upperCaseCat);
                        }else if(screenType.equals("Orange")){
                            navigateUserToOrangeBook(upperCaseCat);
                        }
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
            holder.catImage.setImageDrawable(null);
            holder.queryText.setText("");
            holder.catName.setText("");
            holder.container.setOnClickListener(null);
        }


    }

    /**
     * Opens the screen for one product-research code. DIST and PR_LABR send the full set of grid
     * extras; DS, MI and PR_OTC send only query, category and a false complete-search flag. PR_DF
     * opens the filter screen, PR_DEA opens ProductByDFromMidActivity, and two codes only show a
     * toast. Codes with no case, such as PR and PR_NDC, which the click handler also routes here,
     * leave the switch without starting anything.
     */
    private void setScreenForProductResearch(String categoryType){

        switch (categoryType){

            case "DIST":
                Intent intent = new Intent(context, AlphabeticalSearchResultActivity.class);
                // NO_HISTORY keeps the launched screen out of the back stack once the user leaves
                // it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                intent.putExtra("extra_category_type", categoryType);
                intent.putExtra("extra_query_string",  context.query);
                // The page number is read from a static field on the application class, so it is
                // whatever was last stored there; grid type COMPLETE is sent with empty filter and
                // sorting values.
                intent.putExtra("extra_current_page",  ValleBexApplication.currentPage);
                intent.putExtra("extra_grid_type", "COMPLETE");
                intent.putExtra("extra_filter_data", "");
                intent.putExtra("extra_sorting_column", "");
                intent.putExtra("extra_sorting_dir", "");
                intent.putExtra("extra_complete_search",  false);

                context.startActivity(intent);
                break;

            case "DS":
                LogUtil.i(this.getClass().getName(), "-----> I am in prospective");

                Intent dsIntent = new Intent(context, AlphabeticalSearchResultActivity.class);
                dsIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                dsIntent.putExtra("extra_query_string", context.query);
                dsIntent.putExtra("extra_category_type", categoryType);
                dsIntent.putExtra("extra_complete_search", false);
                context.startActivity(dsIntent);
                break;


            case "MI":
                Intent miIntent = new Intent(context, AlphabeticalSearchResultActivity.class);
                miIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                miIntent.putExtra("extra_query_string", context.query);
                miIntent.putExtra("extra_category_type", categoryType);
                miIntent.putExtra("extra_complete_search", false);

                context.startActivity(miIntent);
                break;

            case "PR_OTC":
                Intent otcIntent = new Intent(context, AlphabeticalSearchResultActivity.class);
                otcIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                otcIntent.putExtra("extra_query_string", context.query);
                otcIntent.putExtra("extra_category_type", categoryType);
                otcIntent.putExtra("extra_complete_search", false);

                context.startActivity(otcIntent);
                break;

            case "PR_LABR":
                Intent labelerIntent = new Intent(context, AlphabeticalSearchResultActivity.class);
                labelerIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                labelerIntent.putExtra("extra_category_type", categoryType);
                labelerIntent.putExtra("extra_query_string",  context.query);
                labelerIntent.putExtra("extra_current_page",  ValleBexApplication.currentPage);
                labelerIntent.putExtra("extra_grid_type", "COMPLETE");
                labelerIntent.putExtra("extra_filter_data", "");
                labelerIntent.putExtra("extra_sorting_column", "");
                labelerIntent.putExtra("extra_sorting_dir", "");
                labelerIntent.putExtra("extra_complete_search",  false);

                context.startActivity(labelerIntent);
                break;

            case "PR_DF":
                // Unlike the other cases this sets no flags, so the filter screen stays in the
                // back stack; EXTRA_IS_D_FROM is passed as true along with the query.
                Intent filterIntent = new Intent(context, FilterActivity.class);
                filterIntent.putExtra("extra_query_string", context.query);
                filterIntent.putExtra("EXTRA_IS_D_FROM", true);
                context.startActivity(filterIntent);
                break;

            case "PR_DEA":
                Intent deaIntent = new Intent(context, ProductByDFromMidActivity.class);
                // CLEAR_TASK together with NEW_TASK clears the current task before the new screen
                // starts, so Back from it does not return to this list.
                deaIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                // The literal "PR_DEA" equals categoryType in this case.
                deaIntent.putExtra("extra_category_type", "PR_DEA");
                deaIntent.putExtra("extra_query_string", context.query);
                deaIntent.putExtra("EXTRA_DEA_SCHEDULE", true);
                context.startActivity(deaIntent);
                break;

            case "PR_DEA_SUB_CATE":
                Toast.makeText(context, "This category is under develpoment. We will update you soon.", Toast.LENGTH_LONG).show();
                break;

            case "PR_SUB_DF":
                Toast.makeText(context, "This category is under develpoment. We will update you soon.", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Writes the static SearchResultActivity.categoryType before launching, so that shared field
     * holds the last category opened from here, and also sends the same code as an extra together
     * with extra_is_from_centralize_search set to true.
     */
    private void navigateUserToSearchResult(String upperCaseCat) {

        SearchResultActivity.categoryType = upperCaseCat;

       LogUtil.i(this.getClass().getName() + " ....", SearchResultActivity.categoryType);

        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("extra_category_type", upperCaseCat);
        intent.putExtra("extra_query_string", context.query);
        intent.putExtra("extra_is_from_centralize_search", true);

        context.startActivity(intent);
    }
    /**
     * Same launch as the table path but to OrangeMidActivity with EXTRA_ORANGE also true; it still
     * writes the static SearchResultActivity.categoryType.
     */
    private void navigateUserToOrangeBook(String upperCaseCat) {

        SearchResultActivity.categoryType = upperCaseCat;

       LogUtil.i(this.getClass().getName() + " ....", SearchResultActivity.categoryType);

        Intent intent = new Intent(context, OrangeMidActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("extra_category_type", upperCaseCat);
        intent.putExtra("extra_query_string", context.query);
        intent.putExtra("extra_is_from_centralize_search", true);
        intent.putExtra("EXTRA_ORANGE", true);

        context.startActivity(intent);
    }

    /**
     * Opens the alphabetical results screen with only the query and category, after storing the
     * category in the static field as the other paths do.
     */
    public void navigateUserToAlphabetResult(String upperCaseCat){

        SearchResultActivity.categoryType = upperCaseCat;

        Intent intent = new Intent(context, AlphabeticalSearchResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("extra_query_string", context.query);
        intent.putExtra("extra_category_type", upperCaseCat);
        context.startActivity(intent);
    }

    /**
     * The monograph list gets only the query as an extra; the category is set in the static field
     * and not sent in the intent.
     */
    public void openMonographs(String upperCaseCat) {
        SearchResultActivity.categoryType = upperCaseCat;
        Intent intent = new Intent(context, MonographListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("extra_query_string", context.query);
        context.startActivity(intent);
    }


    @Override
    public int getItemCount() {
        // Row count follows cats; counts is read at the same position in onBindViewHolder.
        return cats.size();
    }


    /**
     * Holds one row's views, looked up once when the row is inflated; queryText sits on R.id.name
     * and shows the result count, while catName sits on R.id.cat and shows the category label.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView queryText;
        public TextView catName;
        public ImageView catImage;

        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            queryText = itemView.findViewById(R.id.name);
            catName = itemView.findViewById(R.id.cat);
            catImage = itemView.findViewById(R.id.search_spec_image);
        }
    }


    /**
     * Runs from the product-research buy dialog. When Prefs asks for sign-up and the stored email
     * is null or empty, a second dialog offers sign-up; otherwise the product-research purchase
     * screen opens directly. The null test comes first, so equals is never called on null.
     */
    private DialogInterface.OnClickListener buyClickListenerPR = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            if (prefs.showSignUp()) {
                if (prefs.getEmail() == null || prefs.getEmail().equals("")) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
                    builder.setTitle(R.string.alert);
                    builder.setMessage(R.string.sign_up_msg);

                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // OK opens LoginActivityV2 to go through sign-up.
                            Intent intent = new Intent(context, LoginActivityV2.class);
                            // CLEAR_TASK together with NEW_TASK replaces the whole task with the
                            // login screen, so Back cannot return to the locked list.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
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

                } else {
                    Intent intent = new Intent(context, ProductResearchInAppPurchaseActivity.class);
                    context.startActivity(intent);
                }
            } else {

                Intent intent = new Intent(context, ProductResearchInAppPurchaseActivity.class);
                context.startActivity(intent);
            }
        }
    };

    /**
     * Same flow as buyClickListenerPR, ending at AMInAppPurchaseActivity instead.
     */
    private DialogInterface.OnClickListener buyClickListenerAM = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (prefs.showSignUp()) {
                if (prefs.getEmail() == null || prefs.getEmail().equals("")) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
                    builder.setTitle(R.string.alert);
                    builder.setMessage(R.string.sign_up_msg);

                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(context, LoginActivityV2.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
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

                } else {
                    Intent intent = new Intent(context, AMInAppPurchaseActivity.class);
                    context.startActivity(intent);
                }
            } else {

                Intent intent = new Intent(context, AMInAppPurchaseActivity.class);
                context.startActivity(intent);
            }
        }
    };

}
