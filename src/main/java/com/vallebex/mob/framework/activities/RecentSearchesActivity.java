/*
 * Shows the saved recent searches from the local database as a vertical list, and opens a search
 * result screen for the row the user taps. initializeViews loads the rows once into
 * recentSearchModels and hands that same list to RecentSearchAdapter with this activity as the
 * click listener, so a tapped position indexes the rows on screen. The toolbar title comes from
 * the intent that started the activity.
 */
package com.vallebex.mob.framework.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.common.listeners.IRecyclerViewClickListener;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.database.DatabaseSource;
import com.vallebex.mob.framework.adapters.RecentSearchAdapter;
import com.vallebex.mob.framework.models.database_models.RecentSearchModel;

import java.util.List;

public class RecentSearchesActivity extends BaseActivity implements IRecyclerViewClickListener, View.OnClickListener {

    private RecentSearchAdapter recentSearchAdapter;
    private RecyclerView recentSearchesList;
    private TextView toolBarTitle;
    private Toolbar toolbar;
    private Intent intent;
    /**
     * Loaded once in initializeViews and shared with the adapter; onRecyclerViewItemClick reads
     * rows from it by adapter position, so both must stay the same list.
     */
    private List<RecentSearchModel> recentSearchModels;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recent_searches;
    }

    @Override
    protected void initializeViews(Bundle state) {

        try {

            intent = getIntent();

            toolbar = findViewById(R.id.tool_bar);
            // Clears the toolbar's content insets so its custom views start at the left edge.
            toolbar.setContentInsetsAbsolute(0, 0);
            setSupportActionBar(toolbar);

            recentSearchesList = findViewById(R.id.recent_searches);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

            recentSearchesList.setLayoutManager(mLayoutManager);

            recentSearchModels = DatabaseSource.getInstance(this).getRecentSearch();
            recentSearchAdapter = new RecentSearchAdapter(this, recentSearchModels, this);
            recentSearchesList.setAdapter(recentSearchAdapter);

            toolBarTitle = findViewById(R.id.tool_bar_title);
            // The title is the "extra_bookmarks" string that SearchActivity puts when its
            // bookmarks button opens this screen; getStringExtra gives null when the extra is
            // absent.
            toolBarTitle.setText(intent.getStringExtra("extra_bookmarks"));
        } catch (Exception e) {
            // Any setup failure is printed and passed to ErrorHandlingUtils; fields assigned after
            // the failing step stay null.
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this, e);
        }

    }

    @Override
    public void onRecyclerViewItemClick(View v, int position) {
        // The tapped row's query opens in its category.
        Intent intent = new Intent(this, SearchResultActivity.class);
        // The row's category and name become the category and query extras for
        // SearchResultActivity, the same keys SearchActivity sends.
        intent.putExtra("extra_category_type", recentSearchModels.get(position).getCategory());
        intent.putExtra("extra_query_string", recentSearchModels.get(position).getName());
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }
}
