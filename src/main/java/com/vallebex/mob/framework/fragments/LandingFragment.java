/*
 * Builds the landing screen: a toolbar installed as the host's action bar and a two-column grid of
 * thirteen fixed tiles, each pairing a string resource with an icon. The host must be a
 * LandingActivity, because onCreateView uses it for the action bar, the layout manager, the
 * decoration and the adapter. The tile list is created once in onCreate and refilled every time
 * the view is created. Separately, setUpFragment replaces the container's contents with a new
 * SearchFragment, and onClick routes the hamburger id to the host's drawer.
 */
package com.vallebex.mob.framework.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.LandingActivity;
import com.vallebex.mob.framework.adapters.LandingAdapter;
import com.vallebex.mob.framework.models.LandingModel;

import java.util.ArrayList;
import java.util.List;

public class LandingFragment extends BaseFragment {
    private LandingActivity hostActivityContext;
    private Toolbar toolbar;
    private List<LandingModel> landingItems;
    private RecyclerView landingList;
    private LandingAdapter landingAdapter;

    public static LandingFragment newInstance() {
        Bundle args = new Bundle();
        LandingFragment fragment = new LandingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(final Activity context) {
        super.onAttach(context);
        // Any other host type throws ClassCastException here.
        this.hostActivityContext = (LandingActivity) context;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance. getLandingItems refills it rather than building a
        // new list.
        landingItems = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.view_landing, container, false);
        toolbar = v.findViewById(R.id.tool_bar);
        // Zero insets remove the toolbar's default start and end gaps, so its content can reach
        // both edges.
        toolbar.setContentInsetsAbsolute(0, 0);
        // This only works once the toolbar has been found in the inflated view. After this call
        // the host uses this toolbar as its action bar.
        hostActivityContext.setSupportActionBar(toolbar);

        landingList = v.findViewById(R.id.landing_items);
        // With a span count of 2, the thirteen tiles fill six full rows and leave one tile alone
        // in a seventh row.
        GridLayoutManager glm = new GridLayoutManager(hostActivityContext, 2);
        // Each tile gets the same margin on all four sides, so two neighbouring tiles end up two
        // margins apart.
        landingList.addItemDecoration(new MarginDecoration(hostActivityContext));
        landingList.setLayoutManager(glm);
        // getLandingItems refills landingItems, so a recreated view still shows the 13 tiles once.
        landingAdapter = new LandingAdapter(getLandingItems(), hostActivityContext);
        landingList.setAdapter(landingAdapter);

        // This listener never intercepts and ignores every event, so touches reach the tiles
        // unchanged.
        landingList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        return v;
    }


    /**
     * The order of these calls is the order the tiles appear in the grid, filling left to right
     * and then down.
     */
    private List<LandingModel> getLandingItems() {
        landingItems.clear();
        landingItems.add(new LandingModel(R.string.api_suppliers, R.mipmap.ic_api_suppliers));
        landingItems.add(new LandingModel(R.string.limits, R.mipmap.ic_iig));
        landingItems.add(new LandingModel(R.string.imp_std, R.mipmap.ic_std));
        landingItems.add(new LandingModel(R.string.product_research, R.mipmap.ic_product_research));
        landingItems.add(new LandingModel(R.string.drug_monograph, R.mipmap.ic_mono_graph));
        landingItems.add(new LandingModel(R.string.drug_database, R.mipmap.ic_db));
        landingItems.add(new LandingModel(R.string.analytical_methods, R.mipmap.ic_analytical_methods));
        landingItems.add(new LandingModel(R.string.literature, R.mipmap.ic_literature));
        landingItems.add(new LandingModel(R.string.tools, R.mipmap.ic_tools));
        landingItems.add(new LandingModel(R.string.technical_videos, R.mipmap.ic_tech_video));
        landingItems.add(new LandingModel(R.string.msds, R.mipmap.ic_msds));
        landingItems.add(new LandingModel(R.string.pharma_dictionary, R.mipmap.ic_dictionary));
        landingItems.add(new LandingModel(R.string.sop, R.mipmap.ic_sop));
        return landingItems;

    }

    /**
     * Only the hamburger id is handled. Clicks from any other view fall through the switch and do
     * nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hamburger:
                hostActivityContext.openDrawer();
                break;
        }

    }

    /**
     * Replaces whatever sits in R.id.container with a fresh SearchFragment and commits
     * immediately. If this fragment lives in that container, the replace removes it.
     */
    public void setUpFragment() {
        FragmentManager fm = hostActivityContext.getSupportFragmentManager();

        fm.findFragmentById(R.id.container);
        Fragment searchFragment = SearchFragment.newInstance();
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.container, searchFragment).commit();

    }


    /**
     * An inner, non-static class, so each decoration holds a reference to the enclosing fragment.
     */
    public class MarginDecoration extends RecyclerView.ItemDecoration {
        private int margin;

        public MarginDecoration(Context context) {
            // The margin is read once, in pixels, from unit_8. getDimensionPixelSize converts it
            // for the screen density.
            margin = context.getResources().getDimensionPixelSize(R.dimen.unit_8);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The margin applies to every side of every item, including items at the edges, so the
            // grid also gets an outer border one margin wide.
            outRect.set(margin, margin, margin, margin);
        }
    }
}
