/*
 * Lists the sub-categories passed in through the intent. The title comes from extra_category_type
 * and the list from a JSON string in extra_sub_cat_list. A code from extra_sub_cat_CODE is handed
 * to the adapter together with the list. A tap on back finishes the activity, while a long press
 * goes to onBackBtnLongPressed.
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
import com.vallebex.mob.framework.adapters.ProductResearchSubCategoryAdapter;
import com.vallebex.mob.web.okhttp.JsonParser;

import java.util.List;

public class ProductResearchSubCategoriesActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView subCatText;
    private List<String> subCategoryList;
    private RecyclerView subCategoriesList;
    private ImageView backBtn;
    /**
     * Public field holding the intent's sub-category code; it is 0 when the extra is missing.
     */
    public int code;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_research_sub_category;
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        try {
            toolbar = findViewById(R.id.tool_bar);
            toolbar.setContentInsetsAbsolute(0, 0);
            subCatText = findViewById(R.id.sub_cat_name);
            Intent intent = getIntent();
            subCatText.setText(intent.getStringExtra("extra_category_type"));
            String subCategoryJson = intent.getStringExtra("extra_sub_cat_list");
            // If parsing throws, the catch below skips the remaining steps, leaving the list
            // without an adapter and back without its long-press handler.
            subCategoryList = JsonParser.jsonToListConversion(subCategoryJson);
            subCategoriesList = findViewById(R.id.list_sub_cat);
            LinearLayoutManager lm = new LinearLayoutManager(this);
            subCategoriesList.setLayoutManager(lm);
            code = intent.getIntExtra("extra_sub_cat_CODE", 0);
            ProductResearchSubCategoryAdapter productResearchSubCategoryAdapter = new ProductResearchSubCategoryAdapter(this, subCategoryList, code);
            subCategoriesList.setAdapter(productResearchSubCategoryAdapter);
            backBtn = findViewById(R.id.back);
            // Returning true consumes the long press, so no ordinary click follows it.
            backBtn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onBackBtnLongPressed(v);
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this, e);
        }
    }

    /**
     * A short tap on back just finishes; other ids are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
