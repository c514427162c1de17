/*
 * Shows the product research purchase offer: a two-image ViewPager slider sized to half the screen
 * height, two page indicator dots, an offer button and a buy button. Both buttons end in the
 * host's openPurchasePopup with a product id, the offer button only after a confirming dialog.
 * onCreateView also records in Prefs that this screen has been seen, and keeps the earlier value
 * in isSeen for onBackPressed. replaceFragment swaps in ProductResearchFragment.
 */
package com.vallebex.mob.framework.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vallebex.mob.R;
import com.vallebex.mob.common.app.Prefs;
import com.vallebex.mob.framework.activities.ProductResearchInAppPurchaseActivity;
import com.vallebex.mob.framework.adapters.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProductResearchInAppPurchaseFragment extends BaseFragment implements View.OnClickListener {
    private ViewPagerAdapter viewPagerAdapter;
    private List<Integer> imageIds;
    private ViewPager viewPager;
    private ProductResearchInAppPurchaseActivity hostContext;
    private Prefs prefs;
    private ImageView pageIndicator1,pageIndicator2;
    private ImageView offerBtn;
    private LinearLayout buyButton;
    private RelativeLayout viewPagerContainer;
    /**
     * Holds prefs.isSeenPR() as it was before this view was created; it is false only on a
     * first-ever visit.
     */
    private boolean isSeen;

    public ProductResearchInAppPurchaseFragment() {
        //Required empty constructor
    }

    public static ProductResearchInAppPurchaseFragment newInstance() {
        Bundle bundle = new Bundle();
        ProductResearchInAppPurchaseFragment fragment = new ProductResearchInAppPurchaseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostContext = (ProductResearchInAppPurchaseActivity) activity;
        // Prefs come from the host, so onAttach must run before onCreateView reads them.
        prefs=hostContext.getPrefs();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_in_app_purchase_pr, container, false);
        viewPager = v.findViewById(R.id.slider);
        imageIds = new ArrayList<>();
        imageIds.add(R.mipmap.img_product_research_table);
        imageIds.add(R.mipmap.img_product_research);
        viewPagerAdapter = new ViewPagerAdapter(hostContext, imageIds);
        viewPager.setAdapter(viewPagerAdapter);
        pageIndicator1= v.findViewById(R.id.page_indicator_1);
        pageIndicator2= v.findViewById(R.id.page_indicator_2);
        offerBtn= v.findViewById(R.id.offer_button);
        buyButton= v.findViewById(R.id.buy_btn);
        offerBtn.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        viewPagerContainer= v.findViewById(R.id.view_pager_container);

        Display display = hostContext.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        // Sets the container to half the display height in pixels, so a 1920 px tall screen gives
        // 960 px. requestLayout applies the changed params.
        viewPagerContainer.getLayoutParams().height=(height/2);
        viewPagerContainer.requestLayout();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Both dots are reset first so only one is active at a time. During a swipe,
                // position is the left-hand page, so the first dot stays active until page 1 has
                // fully taken over.
                pageIndicator1.setImageResource(R.mipmap.ic_page_indicator_inactive);
                pageIndicator2.setImageResource(R.mipmap.ic_page_indicator_inactive);
                // With two images, index 0 lights the first dot and any other index lights the
                // second.
                if (position == 0) {
                    pageIndicator1.setImageResource(R.mipmap.ic_page_indicator);
                }else
                {
                    pageIndicator2.setImageResource(R.mipmap.ic_page_indicator);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The old value is read before the write, so isSeen keeps it; the write marks the screen
        // as seen for later visits even if nothing is bought.
        isSeen=prefs.isSeenPR();
        prefs.setIsSeenPR(true);

        return v;
    }


    @Override
    public void onClick(View view)
    {

        switch (view.getId())
        {
            case R.id.offer_button:
                AlertDialog.Builder builder = new AlertDialog.Builder(hostContext, R.style.AppCompatAlertDialogStyle);
                builder.setTitle(getResources().getString(R.string.offer));
                View dialogContent = hostContext.getLayoutInflater().inflate(R.layout.layout_alert_offer_pr, null);
                builder.setView(dialogContent);
                builder.setPositiveButton(R.string.add_to_cart, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Product id for the offer; the buy button below uses a different id.
                        hostContext.openPurchasePopup("com.vallebex.mob.pr.am");
                    }
                });
                // A null listener just closes the dialog.
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
                break;
            case R.id.buy_btn:
                hostContext.openPurchasePopup("com.vallebex.mob.pr");
                break;
        }
    }


    public void replaceFragment() {
        // getActivity() is null if the fragment is detached, and this line would then throw.
        // commitAllowingStateLoss lets the replace go through even after the activity's state is
        // saved, but that change can then be lost on restore.
        FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
        Fragment mFragment = ProductResearchFragment.newInstance();
        mFragmentManager.beginTransaction().replace(R.id.fragment_container, mFragment).commitAllowingStateLoss();
    }


    /**
     * On a first-ever visit, the first call returns false and sets isSeen, so every later call
     * returns true. After an earlier visit, every call returns true.
     */
    public boolean onBackPressed() {
        if (!isSeen)
        {
            isSeen=true;
            return false;
        }
        else {
            return true;
        }
    }
}
