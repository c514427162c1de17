/*
 * Full-screen pager over the image URLs in TfsDetailActivity.imagesUrls, opened at a starting page
 * with a current and total counter. The caller passes the total and the starting index as Intent
 * extras. The total is shown as given, and the current counter follows the pager as it scrolls.
 * initializeViews and onCreate carry the same setup, with onCreate also setting the content view
 * itself.
 */
package com.vallebex.mob.framework.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.common.utils.customView.ExtendedViewPager;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.adapters.TfsPhotoViewAdapter;

public class TfsPhotoViewerActivity extends BaseActivity {

    private Toolbar toolbar;
    private ImageView backBtn;
    private TextView currentPhotoCount, totalCount;
    private ExtendedViewPager photoViewer;
    private TfsPhotoViewAdapter tfsPhotoViewAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.tfs_photo_viewer;
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {
       try {
           toolbar = findViewById(R.id.tool_bar);
           // Removes the toolbar's default start and end content insets.
           toolbar.setContentInsetsAbsolute(0, 0);

           Intent intent = getIntent();
           // Both extras default to 0 when absent, giving a total of 0 and the first page.
           int totalImage = intent.getIntExtra("extra_photo_count", 0);

           int currentImage = intent.getIntExtra("extra_current_page", 0);

           setSupportActionBar(toolbar);

           currentPhotoCount = findViewById(R.id.image_current_count);
           totalCount = findViewById(R.id.image_total_count);
           photoViewer = findViewById(R.id.photo_slider);
           totalCount.setText(totalImage + "");
           // Images come from the static list shared with TfsDetailActivity, not from the Intent,
           // so that list must hold the URLs before this screen opens; the total shown is not
           // derived from its size.
           tfsPhotoViewAdapter = new TfsPhotoViewAdapter(TfsPhotoViewerActivity.this, TfsDetailActivity.imagesUrls);
           photoViewer.setAdapter(tfsPhotoViewAdapter);
           // Jumps straight to the requested index without the slide animation.
           photoViewer.setCurrentItem(currentImage, false);

           photoViewer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
               @Override
               public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                   LogUtil.i(getClass().getName() + "pageScrolled", position + "");
                   // One-based counter: position 2 shows 3. Setting it here rather than in
                   // onPageSelected updates it while the pager scrolls.
                   currentPhotoCount.setText((position + 1) + "");
               }

               @Override
               public void onPageSelected(int position) {
                   LogUtil.i(getClass().getName() + "onPageSelected", position + "");
               }

               @Override
               public void onPageScrollStateChanged(int state) {

               }
           });

           backBtn = findViewById(R.id.back);
           backBtn.setOnLongClickListener(new View.OnLongClickListener() {
               @Override
               public boolean onLongClick(View v) {
                   onBackBtnLongPressed(v);
                   return true;
               }
           });
       }catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(TfsPhotoViewerActivity.this, e);
        }

    }

    /**
     * Sets the layout directly after super.onCreate, then repeats the toolbar, counter, pager
     * listener and back long-press setup found in initializeViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.tfs_photo_viewer);


            toolbar = findViewById(R.id.tool_bar);
            toolbar.setContentInsetsAbsolute(0, 0);

            Intent intent = getIntent();
            int totalImage = intent.getIntExtra("extra_photo_count", 0);

            int currentImage = intent.getIntExtra("extra_current_page", 0);

            setSupportActionBar(toolbar);

            currentPhotoCount = findViewById(R.id.image_current_count);
            totalCount = findViewById(R.id.image_total_count);
            photoViewer = findViewById(R.id.photo_slider);
            totalCount.setText(totalImage + "");
            // Same shared static image source as in initializeViews.
            tfsPhotoViewAdapter = new TfsPhotoViewAdapter(TfsPhotoViewerActivity.this, TfsDetailActivity.imagesUrls);
            photoViewer.setAdapter(tfsPhotoViewAdapter);
            photoViewer.setCurrentItem(currentImage, false);

            photoViewer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    LogUtil.i(getClass().getName() + "pageScrolled", position + "");
                    // One-based, as in the listener in initializeViews.
                    currentPhotoCount.setText((position + 1) + "");
                }

                @Override
                public void onPageSelected(int position) {
                    LogUtil.i(getClass().getName() + "onPageSelected", position + "");
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            backBtn = findViewById(R.id.back);
            // Long press goes to the base activity's handler; returning true marks the long press
            // as handled.
            backBtn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onBackBtnLongPressed(v);
                    return true;
                }
            });

        }catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(TfsPhotoViewerActivity.this, e);
        }
    }

    /**
     * The back view finishes this screen and returns to whatever started it; any other id is
     * ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
