/*
 * Detail screen for one TFS category, built from the TfsModel held in a static field of
 * ToolsForScientistActivity, which must be set before this screen opens. It shows the category
 * name as the page heading, images whose URLs come from the model's file names, and the model's
 * website entries. Each section is hidden along with its heading when its source list is null. The
 * download icon opens a category download URL in a browser.
 */
package com.vallebex.mob.framework.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.common.app.Prefs;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.common.utils.ValleBexDownloadManager;
import com.vallebex.mob.common.utils.UISpecificUtils;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.adapters.TfsImageAdapter;
import com.vallebex.mob.framework.adapters.TfsWebsiteAdapter;
import com.vallebex.mob.framework.models.TfsModel;

import java.util.ArrayList;
import java.util.List;

public class TfsDetailActivity extends BaseActivity {

    private Toolbar toolbar;
    private TfsImageAdapter tfsImageAdapter;
    private TfsWebsiteAdapter tfsWebsiteAdapter;
    private RecyclerView imageList, webList;
    private RelativeLayout imageContainer, webContainer;
    private FloatingActionButton fabEmail;
    private TextView imageHeading, webHeading, pageHeading;
    private TfsModel tfsModel;
    private ImageView backBtn, downloadLink;
    private Prefs prefs;

    private ValleBexDownloadManager downloadManager;

    /**
     * Public static list that TfsPhotoViewerActivity reads as its image source.
     */
    public static List<String> imagesUrls;
    private String downloadableLink;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tfs_details;
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        try {

            toolbar = findViewById(R.id.tool_bar);
            toolbar.setContentInsetsAbsolute(0, 0);
            pageHeading = findViewById(R.id.page_heading);
            imageContainer = findViewById(R.id.image_container);
            webContainer = findViewById(R.id.web_container);
            imageHeading = findViewById(R.id.image_heading);
            webHeading = findViewById(R.id.web_heading);
            fabEmail = findViewById(R.id.fab_email);
            UISpecificUtils.setUIMarginsFAB(fabEmail);
            webList = findViewById(R.id.web_list);
            imageList = findViewById(R.id.img_list);

            tfsModel = ToolsForScientistActivity.tfsModel;
            // The category name is appended unencoded as the cate query value of the fixed
            // download endpoint.
            downloadableLink = "http://portal.example/app/search/tfsFileDownload.do?cate=" + tfsModel.getCatName();

            LogUtil.i(getClass().getName() + ".......", tfsModel.getCatName());

            // Looked up before the image branch below because hideImagePartWhenNoData hides this
            // view and would throw on a null field.
            downloadLink = findViewById(R.id.download_link);

            pageHeading.setText(tfsModel.getCatName());

            List<String> imageUrls = new ArrayList<>();
            // A null name list hides the image section; an empty but non-null list still gets an
            // adapter with no items.
            if (tfsModel.getName() != null) {

                for (int i = 0; i < tfsModel.getName().size(); i++) {
                    // Each file name is appended to the images base URL and the whole string
                    // trimmed, so a name "a.png " yields the base followed by "a.png".
                    String imageUrl = "http://portal.example/app/resources/images/tfs/" + tfsModel.getName().get(i);
                    LogUtil.i(getClass().getName() + "......", "http://portal.example/app/resources/images/tfs/" + tfsModel.getName().get(i));

                    imageUrls.add(imageUrl.trim());
                }

                tfsImageAdapter = new TfsImageAdapter(TfsDetailActivity.this, imageUrls);
                imageList.setHasFixedSize(true);
                imageList.setAdapter(tfsImageAdapter);
            } else {
                hideImagePartWhenNoData();
            }

            if (tfsModel.getUrlses() != null) {
                tfsWebsiteAdapter = new TfsWebsiteAdapter(TfsDetailActivity.this, tfsModel.getUrlses());
                webList.setHasFixedSize(true);
                webList.setAdapter(tfsWebsiteAdapter);
            } else {
                hideWebPartWhenNoData();
            }

            prefs = getPrefs();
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
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(TfsDetailActivity.this, e);
        }
    }

    /**
     * Besides the image heading and container, also hides the email button and the download icon.
     */
    public void hideImagePartWhenNoData() {
        imageHeading.setVisibility(View.GONE);
        imageContainer.setVisibility(View.GONE);
        fabEmail.setVisibility(View.GONE);
        downloadLink.setVisibility(View.GONE);
    }

    public void hideWebPartWhenNoData() {
        webHeading.setVisibility(View.GONE);
        webContainer.setVisibility(View.GONE);
    }

    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.back:
                finish();
                break;

            case R.id.download_link:
                // Trimmed before parsing so trailing whitespace from the category name does not
                // end up in the URI.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadableLink.trim()));
                startActivity(browserIntent);
                break;
        }
    }
}
