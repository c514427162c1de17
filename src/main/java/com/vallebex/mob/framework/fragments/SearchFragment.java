package com.vallebex.mob.framework.fragments;

import android.os.Bundle;

/**
 * Placeholder that LandingFragment.setUpFragment puts into R.id.container. It has no view of its
 * own.
 */
public class SearchFragment extends BaseFragment {

    public SearchFragment() {
        // Required empty public constructor
    }

    public static SearchFragment newInstance() {
        Bundle args = new Bundle();
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
