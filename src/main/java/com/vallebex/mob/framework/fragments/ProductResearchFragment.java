/*
 * Shows the product research categories as a vertical list inside a
 * ProductResearchInAppPurchaseActivity. onCreate builds the category labels from string resources,
 * and onCreateView passes them with the host to a ProductResearchCatAdapter.
 */
package com.vallebex.mob.framework.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.ProductResearchInAppPurchaseActivity;
import com.vallebex.mob.framework.adapters.ProductResearchCatAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProductResearchFragment extends BaseFragment {

    private List<String> catItems;
    private RecyclerView catList;
    private ProductResearchCatAdapter productResearchCatAdapter;
    private ProductResearchInAppPurchaseActivity hostActivity;

    public ProductResearchFragment()
    {

    }

    public static ProductResearchFragment newInstance()
    {
        Bundle bundle=new Bundle();
        ProductResearchFragment fragment=new ProductResearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a ProductResearchInAppPurchaseActivity; any other activity makes this
        // cast throw ClassCastException.
        hostActivity= (ProductResearchInAppPurchaseActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getString needs the fragment to be attached, which holds here because onAttach runs
        // before onCreate. The four labels go to the adapter in this order.
        catItems = new ArrayList<>();

        catItems.add(getString(R.string.research));
        catItems.add(getString(R.string.prospective_producer));
        catItems.add(getString(R.string.distributors));
        catItems.add(getString(R.string.marketing_info));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_product_research,container,false);
        catList = v.findViewById(R.id.pr_cat);
        LinearLayoutManager lm = new LinearLayoutManager(hostActivity);
        catList.setLayoutManager(lm);
        // Uses the list built in onCreate, which the fragment lifecycle runs before onCreateView.
        productResearchCatAdapter = new ProductResearchCatAdapter(hostActivity, catItems);
        catList.setAdapter(productResearchCatAdapter);
        return v;
    }
}
