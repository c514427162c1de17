/*
 * Feedback screen that shows a toolbar and a text field, brings up the keyboard for that field
 * shortly after setup and handles taps on the back view.
 */
package com.vallebex.mob.framework.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.vallebex.mob.R;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private EditText feedbackText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.tool_bar);
        toolbar.setContentInsetsAbsolute(0, 0);

        feedbackText = findViewById(R.id.feedback_text);


        // The keyboard request waits 50 ms in the field's message queue instead of running inline.
        feedbackText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(feedbackText, 0);
            }
        },50);
    }

    @Override
    public void onClick(View v) {
        // Only the back id is handled, by running onBackPressed; any other view does nothing here.
        switch (v.getId()){
            case R.id.back:
                onBackPressed();
                break;
        }
    }
}
