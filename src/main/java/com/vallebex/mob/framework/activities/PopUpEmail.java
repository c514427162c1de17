package com.vallebex.mob.framework.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.vallebex.mob.R;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.adapters.PopUpEmailAdapter;
import com.vallebex.mob.framework.models.email.EmailModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen with a list of email entries. It starts with a single empty EmailModel, so exactly one
 * row is shown at first.
 */
public class PopUpEmail extends BaseActivity {

    private RecyclerView emailAddressList;
    private List<EmailModel> emailModels;

    /**
     * Method implemented by subclasses to determine the layout resource
     *
     * @return layout resource
     */
    @Override
    protected int getLayoutId() {
        return R.layout.popup_email;
    }

    /**
     * Method implemented by subclasses to determine which views are used in the view layout
     *
     * @param savedInstanceState to restore the activity state if any
     */
    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        try {
            emailModels = new ArrayList<>();
            // This placeholder entry is what gives the list its first row.
            emailModels.add(new EmailModel());
            emailAddressList = findViewById(R.id.email_address_list);
            LinearLayoutManager llm = new LinearLayoutManager(PopUpEmail.this);
            emailAddressList.setLayoutManager(llm);
            // The adapter receives the list itself, not a copy of it.
            emailAddressList.setAdapter(new PopUpEmailAdapter(this, emailModels));
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this, e);
        }
    }

}
