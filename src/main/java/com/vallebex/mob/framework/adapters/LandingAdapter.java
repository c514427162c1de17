/*
 * Renders the landing grid as a welcome header followed by one card per LandingModel, and turns a
 * card tap into navigation from LandingActivity. Adapter position 0 is always the header, so the
 * item count is one more than the list size and a card at position p shows landingItems[p - 1].
 * Taps are handled in the inner ViewHolder, which switches on the adapter position to pick a
 * target screen and a category-type extra. A sign-up prompt gates one entry, and another entry is
 * handed to the activity. The isMonoGraph field is rewritten on every tap and only carries state
 * into the intent built in that same click.
 */
package com.vallebex.mob.framework.adapters;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.framework.activities.CentralizeSearchActivity;
import com.vallebex.mob.framework.activities.LandingActivity;
import com.vallebex.mob.framework.activities.LoginActivityV2;
import com.vallebex.mob.framework.activities.ProductResearchInAppPurchaseActivity;
import com.vallebex.mob.framework.activities.SearchInAlphabaticalCatActivity;
import com.vallebex.mob.framework.activities.TechnicalVideoActivity;
import com.vallebex.mob.framework.activities.ToolsForScientistActivity;
import com.vallebex.mob.framework.models.LandingModel;

import java.util.List;

public class LandingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<LandingModel> landingItems;
    /**
     * The ViewHolder is an inner class, so its clicks go to its own adapter's activity.
     */
    private LandingActivity context;
    /**
     * Flag passed as extra_is_monograph; it is reset to false at the start of every tap and set
     * true only for the card at position 6.
     */
    private boolean isMonoGraph;


    /**
     * Listens on the card container only, set once in the constructor; the position is read at
     * click time through getAdapterPosition, so it follows the row the holder currently shows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CardView cardContainer;
        public TextView catName;
        public ImageView catImage;
        public RelativeLayout mainContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            cardContainer = itemView.findViewById(R.id.card_container);
            catName = itemView.findViewById(R.id.cat_name);
            catImage = itemView.findViewById(R.id.cat_image);
            mainContainer = itemView.findViewById(R.id.main_container);
            cardContainer.setOnClickListener(this);
        }

        @Override
        public void onClick(View rippleView) {
            // Category data on the activity is cleared before every tap, including taps that end
            // up opening no screen.
            context.clearCategoryData();
            Intent intent = null;
            isMonoGraph = false;
            // Cases are adapter positions, not list indexes: position 1 is the first card
            // (landingItems[0]). A position without a case, such as NO_POSITION (-1) during a
            // layout change, leaves intent null so nothing starts.
            switch (getAdapterPosition()) {
                case 1:
                    intent = new Intent(context, CentralizeSearchActivity.class);
                    intent.putExtra("extra_category_type", "API");
                    break;
                case 2:
                    intent = new Intent(context, CentralizeSearchActivity.class);
                    intent.putExtra("extra_category_type", "OB_PR");
                    intent.putExtra("EXTRA_ORANGE", true);
                    break;
                case 3:
                    intent = new Intent(context, CentralizeSearchActivity.class);
                    intent.putExtra("extra_category_type", "IIG");
                    break;
                case 4:
                    intent = new Intent(context, CentralizeSearchActivity.class);
                    intent.putExtra("extra_category_type", "ISS");
                    break;
                case 5:
                    // When the sign-up prompt is enabled and no email is stored (null or empty),
                    // the dialog is shown and the break leaves the switch with no intent.
                    // Otherwise control falls through to the in-app purchase screen below.
                    if (context.pref.showSignUp()) {
                        if (context.pref.getEmail() == null || context.pref.getEmail().equals("")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
                            builder.setTitle(R.string.alert);
                            builder.setMessage(R.string.sign_up_msg);
                            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(context, LoginActivityV2.class);
                                    // NEW_TASK together with CLEAR_TASK clears the existing task,
                                    // so the login screen starts as the only activity and Back
                                    // cannot return to the landing screen.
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
                            break;
                        }
                    }

                    intent = new Intent(context, ProductResearchInAppPurchaseActivity.class);
                    break;
                case 6:
                    isMonoGraph = true;
                    intent = new Intent(context, CentralizeSearchActivity.class);
                    intent.putExtra("extra_category_type", "MONO");
                    intent.putExtra("extra_is_monograph", isMonoGraph);
                    break;
                case 7:
                    // Either purchase flag counts as premium; this case starts nothing itself and
                    // leaves navigation to setActivity on the activity.
                    boolean isPremium = false;
                    if (context.pref.isAM_IAP())
                        isPremium = true;
                    if (context.pref.isPR_AM_IAP())
                        isPremium = true;
                    context.setActivity(isPremium);
                    break;
                case 8:
                    intent = new Intent(context, ToolsForScientistActivity.class);
                    break;
                case 9:
                    intent = new Intent(context, TechnicalVideoActivity.class);
                    intent.putExtra("extra_category_type", "TV");
                    break;
                case 10:
                    intent = new Intent(context, SearchInAlphabaticalCatActivity.class);
                    intent.putExtra("extra_category_type", "MSDS");
                    break;
                case 11:
                    intent = new Intent(context, SearchInAlphabaticalCatActivity.class);
                    intent.putExtra("extra_category_type", "PWD");
                    break;
                case 12:
                    intent = new Intent(context, SearchInAlphabaticalCatActivity.class);
                    intent.putExtra("extra_category_type", "SOP");
                    break;
                case 13:
                    intent = new Intent(context, SearchInAlphabaticalCatActivity.class);
                    intent.putExtra("extra_category_type", "BT");
                    break;
                case 14:
                    intent = new Intent(context, SearchInAlphabaticalCatActivity.class);
                    intent.putExtra("extra_category_type", "FS");
                    break;
            }
            // Only cases that built an intent start an activity; the dialog branch and position 7
            // leave it null.
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }


    public static class ViewHolderWelcome extends RecyclerView.ViewHolder {
        public LinearLayout welcomeContainer;

        public ViewHolderWelcome(View view) {
            super(view);
            welcomeContainer = view.findViewById(R.id.welcome_container);
        }
    }

    public LandingAdapter(List<LandingModel> landingItems, LandingActivity context) {
        this.landingItems = landingItems;
        this.context = context;
        isMonoGraph = false;
    }


    /**
     * Returns a distinct value for every position, so only position 0 yields view type 0 (the
     * welcome header) and every other position gets its own type. Holders are therefore reused
     * only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position * 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        LogUtil.i(getClass().getName() + " view type ", viewType + "");
        // Any non-zero type gets the card layout and the click-handling ViewHolder.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_welcome_app, parent, false);
            holder = new ViewHolderWelcome(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_landing_item, parent, false);
            holder = new ViewHolder(v);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts rely on getItemViewType: position 0 always receives a ViewHolderWelcome and
        // every other position receives a ViewHolder.
        if (position == 0) {
            ((ViewHolderWelcome) holder).welcomeContainer.setVisibility(View.VISIBLE);
        } else {
            ((ViewHolder) holder).cardContainer.setVisibility(View.VISIBLE);
            // Offset by one because the header occupies position 0; e.g. position 3 binds
            // landingItems[2].
            LandingModel landingItem = landingItems.get(position - 1);
            ((ViewHolder) holder).catName.setText(landingItem.getCatName());
            ((ViewHolder) holder).catImage.setImageDrawable(ContextCompat.getDrawable(context, landingItem.getCatImage()));
            // The shadow background is applied only from Lollipop (API 21) upward; older devices
            // keep the layout's own background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ((ViewHolder) holder).mainContainer.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.material_shadow_z1_mdpi));
        }

    }

    @Override
    public int getItemCount() {
        // The extra row is the welcome header at position 0.
        return landingItems.size() + 1;
    }

}
