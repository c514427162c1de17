/*
 * Shows a list of strings, passed from the previous screen as JSON in the extra_sub_cat_list
 * extra, in a RecyclerView under a title from extra_category_type. MFGLabelerAdapter receives the
 * list and the integer code. setLabelerData builds an Intent for AlphabeticalSearchResultActivity
 * with paging, query, filter and sort extras and starts it. selectedFilter holds one empty
 * labeler_count_range array and is rebuilt on every onResume, so filter changes do not survive a
 * return to this screen.
 */
package com.vallebex.mob.framework.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.adapters.MFGLabelerAdapter;
import com.vallebex.mob.web.okhttp.JsonParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MFGLabelerActivity extends BaseActivity {
    private RecyclerView subCategoriesList;
    private List<String> subCategoryList;
    /**
     * Only set by setLabelerData. initializeViews uses a local of the same name for the incoming
     * extras.
     */
    private Intent intent;
    /**
     * Read from extra_sub_cat_CODE, defaulting to 0 when the extra is missing, and passed on to
     * the adapter.
     */
    public int code;
    /**
     * Public JSON filter with one key, labeler_count_range, mapped to an empty array.
     * emptyFilterJson rebuilds it on each resume.
     */
    public JSONObject selectedFilter;
    private Toolbar toolbar;
    private ImageView backBtn;
    private TextView subCatText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_research_sub_category;
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        try {
            // Traversing the toolbar
            toolbar = findViewById(R.id.tool_bar);
            // Zero insets let the toolbar content start at its edges.
            toolbar.setContentInsetsAbsolute(0, 0);

            // Setting sub category name as per selected category from last screen
            subCatText = findViewById(R.id.sub_cat_name);
            Intent intent = getIntent();
            subCatText.setText(intent.getStringExtra("extra_category_type"));

            // fetching sub category list from the previous screen
            String subCategoryJson = intent.getStringExtra("extra_sub_cat_list");
            subCategoryList = JsonParser.jsonToListConversion(subCategoryJson);

            // Setting listview
            subCategoriesList = findViewById(R.id.list_sub_cat);
            LinearLayoutManager lm = new LinearLayoutManager(this);
            subCategoriesList.setLayoutManager(lm);
            code = intent.getIntExtra("extra_sub_cat_CODE", 0);
            MFGLabelerAdapter mfgLabelerAdapter = new MFGLabelerAdapter(this, subCategoryList, code);
            subCategoriesList.setAdapter(mfgLabelerAdapter);

            // Setting back nav
            backBtn = findViewById(R.id.back);
            // Returning true consumes the long press, so no click follows it. A short tap is
            // handled by onClick.
            backBtn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onBackBtnLongPressed(v);
                    return true;
                }
            });

            // Setting data for the filters
            setFilterKeys();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this, e);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, resetting whatever was put into selectedFilter
        // since it was last built.
        emptyFilterJson();
    }

    /**
     * Starts the search result screen with the given page, query, filter and sort values. The grid
     * type "COMPLETE" and the complete-search flag are fixed for every call.
     */
    public void setLabelerData(String categoryType, int pageNumber, String queryString, String filterJson, String sortColumn, String sortDir) {
        try {
            intent = new Intent(this, AlphabeticalSearchResultActivity.class);
            intent.putExtra("extra_category_type", categoryType);
            intent.putExtra("extra_query_string", queryString);
            intent.putExtra("extra_current_page", pageNumber);
            intent.putExtra("extra_grid_type", "COMPLETE");
            intent.putExtra("extra_filter_data", filterJson);
            intent.putExtra("extra_sorting_column", sortColumn);
            intent.putExtra("extra_sorting_dir", sortDir);
            intent.putExtra("extra_complete_search", true);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this, e);
        }
    }

    // Setting data for the filters
    private void setFilterKeys() {
        try {
            // A new object on each call, so any earlier keys are dropped.
            selectedFilter = new JSONObject();
            JSONArray arr = new JSONArray();
            selectedFilter.put("labeler_count_range", arr);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this, e);
        }
    }

    //  Resetting filter data if it was set
    private void emptyFilterJson() {
        try {
            // Rebuilds only when a filter already exists. The object assigned below is replaced by
            // the one setFilterKeys creates, giving the same one-key structure.
            if (selectedFilter != null) {
                try {
                    selectedFilter = null;
                    selectedFilter = new JSONObject();
                    setFilterKeys();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this, e);
        }
    }

    public void onClick(View v) {
        // Only the back id is handled, by finishing this screen. Other ids are ignored.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
