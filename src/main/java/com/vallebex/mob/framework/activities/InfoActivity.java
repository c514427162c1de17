/*
 * Runs an intro pager of five pages built by getInfoList, with five indicator images of which the
 * one matching the selected page is shown as active. Buttons open login or sign-up, and the skip
 * button opens a dialog that leads to login or the landing screen. Pressing back asks for
 * confirmation before the activity finishes.
 */
package com.vallebex.mob.framework.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.adapters.InfoAdapter;
import com.vallebex.mob.framework.models.InfoModel;

import java.util.ArrayList;
import java.util.List;

public class InfoActivity extends BaseActivity {

    private TextView loginBtn;
    private TextView signUpBtn;
    private ImageView skipBtn;

    private ViewPager infoViewPager;
    private InfoAdapter mInfoAdapter;

    /**
     * One indicator per pager page; onPageSelected gives exactly one of them the active image.
     */
    private ImageView pageIndicator1;
    private ImageView pageIndicator2;
    private ImageView pageIndicator3;
    private ImageView pageIndicator4;
    private ImageView pageIndicator5;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info;
    }

    @Override
    protected void initializeViews(Bundle bundle) {
        initializeLayoutView();
    }

    /**
     * Replaces the default back behaviour, so back never finishes this activity directly. "Yes"
     * calls finish(), and "no" has a null listener, so it only dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(getResources().getString(R.string.confirmation));
        builder.setMessage(R.string.message_exit);

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setNegativeButton(R.string.no, null);
        builder.show();
    }

    public void initializeLayoutView() {
        /**
         * define your UI here
         * find ui component from your inflated view
         */

        try {
            // All lookups sit inside the try block, so a missing view id is handled by
            // ErrorHandlingUtils instead of crashing.
            skipBtn = findViewById(R.id.skip_btn);
            pageIndicator1 = findViewById(R.id.page_indicator_1);
            pageIndicator2 = findViewById(R.id.page_indicator_2);
            pageIndicator3 = findViewById(R.id.page_indicator_3);
            pageIndicator4 = findViewById(R.id.page_indicator_4);
            pageIndicator5 = findViewById(R.id.page_indicator_5);

            infoViewPager = findViewById(R.id.info_view_pager);
            loginBtn = findViewById(R.id.login_btn);
            signUpBtn = findViewById(R.id.sign_up_btn);

            mInfoAdapter = new InfoAdapter(this, getInfoList());
            infoViewPager.setAdapter(mInfoAdapter);
            // ViewPager calls this listener only when the page changes, so the indicator state for
            // the first page shown comes from the layout.
            infoViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Cases 0 to 4 match the five entries from getInfoList; any other position
                    // matches no case and leaves the indicators unchanged.
                    switch (position) {
                        case 0:
                            pageIndicator1.setImageResource(R.mipmap.ic_page_indicator);
                            pageIndicator2.setImageResource(R.mipmap.ic_page_indicator_inactive);
                            pageIndicator3.setImageResource(R.mipmap.ic_page_indicator_inactive);
                            pageIndicator4.setImageResource(R.mipmap.ic_page_indicator_inactive);
                            pageIndicator5.setImageResource(R.mipmap.ic_page_indicator_inactive);
                            break;

                        case 1:
                            pageIndicator1.setImageResource(R.mipmap.ic_page_indicator_inactive);
                            pageIndicator2.setImageResource(R.mipmap.ic_page_indicator);
                            pageIndicator3.setImageResource(R.mipmap.ic_page_indicator_inactive);
                            pageIndicator4.setImageResource(R.mipmap.ic_page_indicator_inactive);
                            pageIndicator5.setImageResource(R.mipmap.ic_page_indicator_inactive);
                            break;

                        case 2:
                            pageIndicator1.setImageResource(R.mipmap.ic_page_indicator_inactive);
                            pageIndicator2.setImageResource(R.mipmap.ic_page_indicator_inactive);
                            pageIndicator3.setImageResource(R.mipmap.ic_page_indicator);
                            pageIndicator4.setImageResource(R.mipmap.ic_page_indicator_inactive);
                            pageIndicator5.setImageResource(R.mipmap.ic_page_indicator_inactive);
                            break;

                        case 3:
                            pageIndicator1.setImageResource(R.mipmap.ic_page_indicator_inactive);
                            pageIndicator2.setImageResource(R.mipmap.ic_page_indicator_inactive);
                            pageIndicator3.setImageResource(R.mipmap.ic_page_indicator_inactive);
                            pageIndicator4.setImageResource(R.mipmap.ic_page_indicator);
                            pageIndicator5.setImageResource(R.mipmap.ic_page_indicator_inactive);
                            break;

                        case 4:
                            pageIndicator1.setImageResource(R.mipmap.ic_page_indicator_inactive);
                            pageIndicator2.setImageResource(R.mipmap.ic_page_indicator_inactive);
                            pageIndicator3.setImageResource(R.mipmap.ic_page_indicator_inactive);
                            pageIndicator4.setImageResource(R.mipmap.ic_page_indicator_inactive);
                            pageIndicator5.setImageResource(R.mipmap.ic_page_indicator);
                            break;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this, e);
        }
    }

    /**
     * The order of entries fixes which page lights which indicator; adding a page needs another
     * indicator view and another case in onPageSelected.
     */
    public List<InfoModel> getInfoList() {
        List<InfoModel> infoModels = new ArrayList<>();

        InfoModel infoModel = new InfoModel();
        infoModel.setImageId(R.mipmap.ic_logo_instruction);
        infoModel.setTitleId(R.string.info_title_0);
        infoModel.setSubTextId(R.string.info_sub_0);
        infoModels.add(infoModel);

        infoModel = new InfoModel();
        infoModel.setImageId(R.mipmap.ic_p_data);
        infoModel.setTitleId(R.string.info_title_1);
        infoModel.setSubTextId(R.string.info_sub_1);
        infoModels.add(infoModel);

        infoModel = new InfoModel();
        infoModel.setImageId(R.mipmap.ic_p_search_engine);
        infoModel.setTitleId(R.string.info_title_2);
        infoModel.setSubTextId(R.string.info_sub_2);
        infoModels.add(infoModel);

        infoModel = new InfoModel();
        infoModel.setImageId(R.mipmap.ic_v_search);
        infoModel.setTitleId(R.string.info_title_3);
        infoModel.setSubTextId(R.string.info_sub_3);
        infoModels.add(infoModel);

        infoModel = new InfoModel();
        infoModel.setImageId(R.mipmap.ic_list_table_data);
        infoModel.setTitleId(R.string.info_title_4);
        infoModel.setSubTextId(R.string.info_sub_4);
        infoModels.add(infoModel);

        return infoModels;
    }

    /**
     * Both buttons start a new activity without calling finish(), so this screen stays on the back
     * stack beneath it.
     */
    private void openPopUpForSkipBtn() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(getResources().getString(R.string.skip_dialog_heading));
        View view = getLayoutInflater().inflate(R.layout.layout_alert_skip, null);

        builder.setView(view);
        builder.setPositiveButton(R.string.sign_in, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(InfoActivity.this, LoginActivityV2.class);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(InfoActivity.this, LandingActivity.class);
                startActivity(intent);
            }
        });
        builder.show();
    }


    /**
     * Dispatches on the view id; the login and sign-up branches start their screens and leave this
     * activity running, as the skip dialog does.
     */
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.skip_btn:
                    openPopUpForSkipBtn();
                    break;
                case R.id.login_btn:
                    Intent intent = new Intent(InfoActivity.this, LoginActivityV2.class);
                    startActivity(intent);
                    break;
                case R.id.sign_up_btn:
                    Intent signUpIntent = new Intent(InfoActivity.this, SignUpActivityV2.class);
                    startActivity(signUpIntent);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this, e);
        }
    }
}
