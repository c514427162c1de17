/*
 * Shows the user's name, email and profile picture from Prefs, and the plans owned according to
 * three purchase flags. A horizontal list of owned plans replaces the no-plan text when any flag
 * is set. onClick routes the back, subscribe and change-password views. Subscribing opens a plan
 * picker that starts the matching purchase activity unless that plan is already owned. The
 * password dialog checks the entry's length, and on a valid entry it logs and closes.
 */
package com.vallebex.mob.framework.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallebex.mob.R;
import com.vallebex.mob.common.app.Prefs;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.adapters.MyPlanAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * shows the user profile and subscribed plans.
 */
public class ProfileActivity extends BaseActivity {

    private TextView userName;
    private TextView emailText;
    private TextView noPlanForText;
    private CircleImageView userImage;
    /**
     * Whether the password field in the open dialog shows plain text; the eye icon toggles it and
     * each openPopUp resets it.
     */
    private boolean isNormalText = false;

    private DisplayImageOptions options;
    private ImageLoader loader;

    private Prefs prefs;
    private RecyclerView myPlanRecycler;

    /**
     * set layout for activity
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile;
    }

    /**
     * initialize variable and activity data
     */
    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        prefs = getPrefs();
        initializeViewLayout();
    }


    /**
     * Needs prefs to be set first, which initializeViews does. Any of the three flags shows the
     * plan list; none of them shows the no-plan text.
     */
    public void initializeViewLayout(){
        loader = getValleBexApplication().getImageLoader();
        options = getValleBexApplication().getImageLoaderOptions();
        userName = findViewById(R.id.user_name);
        emailText = findViewById(R.id.email_address);
        noPlanForText = findViewById(R.id.no_plan_active);
        userImage = findViewById(R.id.user_img);
        myPlanRecycler = findViewById(R.id.my_plans);
        if(!prefs.isPR_AM_IAP() && !prefs.isAM_IAP() && !prefs.isPR_IAP()){
            myPlanRecycler.setVisibility(View.GONE);
            noPlanForText.setVisibility(View.VISIBLE);
        }else{
            myPlanRecycler.setVisibility(View.VISIBLE);
            noPlanForText.setVisibility(View.GONE);
            MyPlanAdapter myPlanAdapter = new MyPlanAdapter(this,getSubscribedList());
            LinearLayoutManager llm = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
            myPlanRecycler.setLayoutManager(llm);
            myPlanRecycler.setAdapter(myPlanAdapter);
        }
        emailText.setText(prefs.getEmail());
        userName.setText(prefs.getName());
        if(!prefs.getProfileImage().equals("")) {
            loader.displayImage("file://" + prefs.getProfileImage(), userImage, options);
        }
    }

    public void setDataOnUI(){

    }

    /**
     * PR_AM counts as both plans and takes precedence over AM_IAP. PR_IAP adds product research
     * only when PR_AM has not already added it, so no name appears twice. For example, AM_IAP and
     * PR_IAP true with PR_AM false gives analytical methods then product research; PR_AM and
     * PR_IAP true gives the same two, once each.
     */
    public List<String> getSubscribedList(){
        List<String> subscribedList = new ArrayList<>();
        if (prefs.isPR_AM_IAP()){
            subscribedList.add(getResources().getString(R.string.analytical_methods));
            subscribedList.add(getResources().getString(R.string.product_research));
        }
        else if(prefs.isAM_IAP()){
            subscribedList.add(getResources().getString(R.string.analytical_methods));
        }
        if(prefs.isPR_IAP() && !prefs.isPR_AM_IAP()){
            subscribedList.add(getResources().getString(R.string.product_research));
        }
        return subscribedList;
    }

    /**
     * open popup for subscription plans.
     */
    public void openPopUpForSubscriptionPlans(){
        // Item order matters: below, index 0 is treated as analytical methods and index 1 as
        // product research.
        final String[] listItems = getResources().getStringArray(R.array.sub_plans);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(ProfileActivity.this,R.style.AppCompatAlertDialogStyle);
        mBuilder.setItems(listItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    // Analytical methods counts as owned through AM_IAP or the combined PR_AM
                    // flag. Either one shows the already-owned toast instead of opening
                    // AMInAppPurchaseActivity.
                    case 0:
                        if(prefs.isPR_AM_IAP() || prefs.isAM_IAP()){
                            Toast.makeText(ProfileActivity.this, R.string.already_owes, Toast.LENGTH_LONG).show();
                        }else {
                            Intent intent = new Intent(ProfileActivity.this,AMInAppPurchaseActivity.class);
                            startActivity(intent);
                        }
                        break;
                    // Product research counts as owned through PR_IAP or PR_AM; otherwise
                    // ProductResearchInAppPurchaseActivity opens.
                    case 1:
                        if(prefs.isPR_AM_IAP() || prefs.isPR_IAP()){
                            Toast.makeText(ProfileActivity.this, R.string.already_owes, Toast.LENGTH_LONG).show();
                        }else {
                            Intent intent = new Intent(ProfileActivity.this,ProductResearchInAppPurchaseActivity.class);
                            startActivity(intent);
                        }
                        break;
                }
                // Runs for every choice, including indexes with no case.
                dialog.dismiss();
            }
        });
        AlertDialog selectSheet = mBuilder.create();
        selectSheet.show();
    }

    /**
     * open popup for password change.
     */
    public void openPopUp(){
        try{
            // Each new dialog starts with its password hidden.
            isNormalText = false;
            AlertDialog.Builder changePasswordDialogBuilder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
            changePasswordDialogBuilder.setTitle(R.string.change_pass);
            LayoutInflater inflater = (LayoutInflater) getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.popup_change_password, null);
            final EditText changePass = dialogView.findViewById(R.id.password);
            final ImageView eye = dialogView.findViewById(R.id.eyes);
            eye.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isNormalText){
                        isNormalText = false;
                        // Hidden mode needs both the text class and the password variation, while
                        // plain mode drops the variation. After each switch the cursor is put back
                        // at the end of the text.
                        changePass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        changePass.setSelection(changePass.getText().length());
                    }else {
                        isNormalText = true;
                        changePass.setInputType(InputType.TYPE_CLASS_TEXT);
                        changePass.setSelection(changePass.getText().length());
                    }
                }
            });
            changePasswordDialogBuilder.setView(dialogView);
            // The builder gets null listeners because a builder listener would always close the
            // dialog. The real handlers are attached in onShow, so OK can keep the dialog open on
            // bad input.
            changePasswordDialogBuilder.setPositiveButton(R.string.ok, null);
            changePasswordDialogBuilder.setNegativeButton(R.string.cancel, null);
            final AlertDialog changePasswordDialog = changePasswordDialogBuilder.create();
            changePass.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Typing brings back the eye icon that a failed validation hid.
                    if(eye.getVisibility()!=View.VISIBLE){
                        eye.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            changePasswordDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                // The dialog's buttons can be fetched only once it is shown, so the handlers are
                // attached here.
                @Override
                public void onShow(DialogInterface dialog) {
                    /**
                     * OK button validates the password before dismissing.
                     */
                    Button positiveButton = changePasswordDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    positiveButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view) {
                            String target = changePass.getText().toString();
                            boolean isValid = false;
                            try {
                                // Checks run in order: empty gives password_error_2 and fewer than
                                // 8 characters gives password_error_1. Both hide the eye icon and
                                // keep the dialog open. For example, "abc1234" (7 characters)
                                // fails the length check, while "abcd1234" passes.
                                if(target==null || target.equals("")){
                                    eye.setVisibility(View.GONE);
                                    changePass.setError(getResources().getString(R.string.password_error_2));
                                    return;
                                }else if(target.length()<8){
                                    eye.setVisibility(View.GONE);
                                    changePass.setError(getResources().getString(R.string.password_error_1));
                                    return;
                                }else {
                                    isValid = true;
                                }
                            } catch (NullPointerException e) {
                            }
                            // isValid stays false only when the checks above throw a
                            // NullPointerException; then password_error_2 is shown.
                            if (!isValid){
                                changePass.setError(getResources().getString(R.string.password_error_2));
                            }
                            else {
                                // A valid entry is only logged and the dialog closed; the password
                                // is not sent from here.
                                LogUtil.i(getClass().getName(),"--------> time to call website");
                                changePasswordDialog.dismiss();
                            }
                        }
                    });
                    /**
                     * Cancel button dismisses the dialog.
                     */
                    Button negativeButton = changePasswordDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    negativeButton.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            changePasswordDialog.dismiss();
                        }
                    });
                }
            });
            changePasswordDialog.show();
        }catch (Exception e){
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this,e);
        }
    }

    /**
     * onClick functionality of views.
     */
    public void onClick(View v){
        // Ids with no case are ignored.
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.subscribe_now:
                openPopUpForSubscriptionPlans();
                break;
            case R.id.change_password:
                openPopUp();
                break;
        }
    }
}
