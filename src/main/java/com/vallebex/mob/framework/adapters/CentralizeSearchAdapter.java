/*
 * Renders search suggestions as rows, each showing a name with an icon chosen by whether the entry
 * is a spelling suggestion. A tap routes to one of several screens according to public flags on
 * the host CentralizeSearchActivity, which are read at click time. The flags are tested in a fixed
 * order: dosage form, DEA schedule, orange, then monograph. When none of the first three is set
 * and the host is not in monograph mode, the category type decides between a category picker and a
 * results screen, and the results path also records the name as a recent search.
 */
package com.vallebex.mob.framework.adapters;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.database.DatabaseSource;
import com.vallebex.mob.framework.activities.CentralizeSearchActivity;
import com.vallebex.mob.framework.activities.CentralizeSearchCatActivity;
import com.vallebex.mob.framework.activities.FilterActivity;
import com.vallebex.mob.framework.activities.MonographListActivity;
import com.vallebex.mob.framework.activities.OrangeMidActivity;
import com.vallebex.mob.framework.activities.ProductByDFromMidActivity;
import com.vallebex.mob.framework.activities.SearchResultActivity;
import com.vallebex.mob.framework.models.centralize_search.CentralizeSearchUIModel;

import java.util.List;

public class CentralizeSearchAdapter extends RecyclerView.Adapter<CentralizeSearchAdapter.ViewHolder> {

  /**
   * The concrete activity type is needed because routing reads its isDosageForm, isDeaSchedule,
   * isOrange, isMonograph and categoryType fields.
   */
  private CentralizeSearchActivity          context;
  private List<CentralizeSearchUIModel> centralizeSearchUIModels;

  public CentralizeSearchAdapter(CentralizeSearchActivity context,
                                 List<CentralizeSearchUIModel> centralizeSearchUIModels) {

    this.context = context;
    this.centralizeSearchUIModels = centralizeSearchUIModels;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View v = LayoutInflater.from(context).inflate(R.layout.view_search_in_specific, parent, false);
    return new ViewHolder(v);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {

    final CentralizeSearchUIModel centralizeSearchUIModel = centralizeSearchUIModels.get(position);
    holder.searchResult.setText(centralizeSearchUIModel.getName());

    // Spelling suggestions get the question-mark icon and every other entry gets the search icon;
    // both cases set the image, so a recycled row never keeps a stale icon.
    if (centralizeSearchUIModel.isSpell()) {
      holder.searchImage.setImageResource(R.mipmap.ic_question_mark);
    } else {
      holder.searchImage.setImageResource(R.mipmap.ic_search_green);
    }

    holder.searchResultContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // The first flag that is true wins, so if isDosageForm and isOrange are both set, only the
        // filter screen opens.
        if (context.isDosageForm) {

          LogUtil.i(this.getClass().getName(), "---------> Open screen for dosage form...");
          Intent intent = new Intent(context, FilterActivity.class);

          intent.putExtra("extra_query_string",
              centralizeSearchUIModel.getName());
          // Tells FilterActivity that the query is a dosage form.
          intent.putExtra("EXTRA_IS_D_FROM", true);

          context.startActivity(intent);
        }

        else if (context.isDeaSchedule) {

          final Intent intent = new Intent(context, ProductByDFromMidActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
          // The category sent is always "PR_DEA", whatever categoryType the host activity holds.
          intent.putExtra("extra_category_type", "PR_DEA");
          intent.putExtra("extra_query_string",
              centralizeSearchUIModel.getName());
          intent.putExtra("EXTRA_DEA_SCHEDULE", true);

          context.startActivity(intent);
        }

        else if (context.isOrange) {

          final Intent intent = new Intent(context, OrangeMidActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
          // As in the DEA branch, a fixed category "OB_PR" is sent instead of the host's
          // categoryType.
          intent.putExtra("extra_category_type", "OB_PR");
          intent.putExtra("extra_query_string",
              centralizeSearchUIModel.getName());
          intent.putExtra("EXTRA_ORANGE", true);

          context.startActivity(intent);
        }

        else if (!context.isMonograph) {

          // A category type of exactly "NO" sends the name to the category picker, and this path
          // writes no recent-search record.
          if (context.categoryType.equals("NO")) {
            Intent intent = new Intent(context, CentralizeSearchCatActivity.class);
            intent.putExtra("extra_query_string",
                centralizeSearchUIModel.getName());
            context.startActivity(intent);
          } else {
            String name = centralizeSearchUIModel.getName();
            // The recent-search key joins category and name with a colon, so category "AB" and
            // name "tea" give "AB:tea"; the record is written before the results screen starts.
            DatabaseSource.getInstance(context).insertRecentSearched(context.categoryType + ":" + name, name, context.categoryType);
            Intent intent = new Intent(context, SearchResultActivity.class);
            intent.putExtra("extra_category_type", context.categoryType);
            intent.putExtra("extra_query_string",
                centralizeSearchUIModel.getName());
            context.startActivity(intent);
          }
        }

        else if (context.isMonograph) {

          final Intent intent = new Intent(context, MonographListActivity.class);
          intent.putExtra("extra_query_string",
              centralizeSearchUIModel.getName());

          context.startActivity(intent);
        }
      }
    });
  }

  @Override
  public int getItemCount() {

    return centralizeSearchUIModels.size();
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    public TextView       searchResult;
    public LinearLayout   searchResultContainer;
    public ImageView      searchImage;

    public ViewHolder(final View itemView) {

      super(itemView);

      searchResult = itemView.findViewById(R.id.name);
      searchResultContainer = itemView.findViewById(R.id.search_container);
      searchImage = itemView.findViewById(R.id.search_image);

      // Clicks on the row itself do nothing; only the container reacts.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
      });
    }
  }
}
