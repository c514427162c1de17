package com.vallebex.mob.framework.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.common.app.ValleBexApplication;
import com.vallebex.mob.framework.fragments.OBExclusivity;
import com.vallebex.mob.framework.fragments.OBPatent;

/**
 * Orange Book detail of one application number: its patents and its exclusivity, each loaded by
 * its own fragment.
 */
public class OrangeBookSecondPageDataActivity extends BaseActivity {
    /**
     * Read by OBPatent and OBExclusivity for their filter {"Appl_No":[applicationNumber]}.
     */
    public String applicationNumber;
    /**
     * One page until an answer tells: the lists' first layout, before any answer, must not ask for
     * a next page.
     */
    public int totalPageCount = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_orange_book_second_page;
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setContentInsetsAbsolute(0, 0);
        queryString = getIntent().getStringExtra("extra_query_string");
        // Must be set before the fragments are attached: they read it in onCreate.
        applicationNumber = getIntent().getStringExtra("EXTRA_APPLICATION_NUMBER");
        ((TextView) toolbar.findViewById(R.id.search_query_txt)).setText(queryString);
        // Both lists start on page 1: the product list resets the shared page only in its onStop,
        // after the fragments have asked.
        ValleBexApplication.currentPage = 1;
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.patent_container, OBPatent.newInstance())
                    .add(R.id.exclusivity_container, OBExclusivity.newInstance())
                    .commit();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        ValleBexApplication.currentPage = 1;
    }
}
