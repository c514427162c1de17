/*
 * Runs the login screen: validateInputField reads the email and password fields, marks invalid
 * ones in red with their error label, and returns an Intent of extras or null. onClick passes a
 * non-null result to webServiceInitiation, which also serves the forgot-password dialog.
 * webServiceInitiation records the request kind in requestType before each call, and response
 * switches on that field to parse the reply, so a reply is read as whichever request was started
 * last. All UI work in response is posted with runOnUiThread. A login reply listing at least one
 * authority stores the logged-in flag and email in Prefs and opens LandingActivity as a new task.
 */
package com.vallebex.mob.framework.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.common.app.ValleBexApplication;
import com.vallebex.mob.common.app.Prefs;
import com.vallebex.mob.common.constants.WebServiceSignature;
import com.vallebex.mob.common.listeners.INetworkBridge;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.common.utils.NetworkCore;
import com.vallebex.mob.common.utils.ValidationUtil;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.models.GeneralModel;
import com.vallebex.mob.framework.models.SignUpModel;
import com.vallebex.mob.web.okhttp.WebServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Login screen: validates the entered credentials, performs the login call and
 * handles forgot password requests.
 */

public class LoginActivityV2 extends BaseActivity implements INetworkBridge {
    /**
     * Built in initializeViews. Both the login and forgot-password requests go through its run
     * method, keyed by a WebServiceSignature value and an Intent of extras.
     */
    private WebServices webServices;
    /**
     * Written by webServiceInitiation before each request and read by response to pick the parsing
     * branch. It is 0 until the first request, and a value matching neither case leaves a reply
     * unhandled.
     */
    private int requestType = 0;
    /**
     * Bound in initializeLayoutView. The email field also seeds the forgot-password dialog.
     */
    public EditText emailEditTxt, passwordEditTxt;
    public TextView tCTextView;
    private ValleBexApplication mVallebexApplication;
    /**
     * Labels under the two fields. validateInputField shows or hides them on each check, together
     * with the red or normal field background.
     */
    public TextView emailError, passwordError;
    /**
     * Set by validateInputField even when the address is invalid. The login success branch writes
     * it to Prefs, so the saved value is the address typed at submit time, not the field's current
     * text.
     */
    private String email;
    /**
     * Taken from the application in initializeViews. Only the login success branch of response
     * writes to it, so it must be set before a login reply arrives.
     */
    private Prefs prefs;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_v2;
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        try {
            // Views are bound first. initializeLayoutView catches its own exceptions, so the
            // network objects below are still created if binding fails.
            initializeLayoutView();
            webServices = new WebServices(this);
            mVallebexApplication = getValleBexApplication();
            prefs = mVallebexApplication.getPrefs();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this, e);
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen. InfoActivity is then started with CLEAR_TOP,
        // so if it is already in the task the activities above it are cleared. The sign-up
        // container reuses this path.
        super.onBackPressed();
        Intent intent = new Intent(this, InfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * <p>Function initialises all the views used by the class
     */
    public void initializeLayoutView() {
        try {
            emailEditTxt = findViewById(R.id.email_address);
            passwordEditTxt = findViewById(R.id.password);
            tCTextView = findViewById(R.id.t_c);
            emailError = findViewById(R.id.email_error);
            passwordError = findViewById(R.id.password_error);
            // Only this phrase becomes a link. If the t_c string does not contain it, the text is
            // shown with no span.
            List<String> clickableStr = new ArrayList<>();
            clickableStr.add("Terms and Conditions");
            // A ClickableSpan only receives taps when its TextView uses LinkMovementMethod, so
            // this must stay set for the link to respond.
            tCTextView.setMovementMethod(LinkMovementMethod.getInstance());
            tCTextView.setText(addClickablePartForTC((getResources().getString(R.string.t_c)), clickableStr));
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this, e);
        }
    }

    /**
     * Method for setting T&C view to clickable
     *
     * @param text the TandC string to be checked its clickable
     */
    private SpannableString addClickablePartForTC(String text, List<String> clickableStrs) {
        // Spans every occurrence of each phrase, searching with indexOf and resuming at the end of
        // the last match, so matches never overlap and the loop ends when indexOf returns -1. For
        // "Read Terms and Conditions" and the 20-character phrase, idx1 is 5 and idx2 is 25. An
        // empty phrase list returns the text unchanged, and a phrase listed twice gets two spans
        // over the same range.
        SpannableString ssb = new SpannableString(text);
        for (String clickableStr : clickableStrs) {
            int idx1 = text.indexOf(clickableStr);
            while (idx1 != -1) {
                int idx2 = idx1 + clickableStr.length();
                // Final so the anonymous span can compare it on tap. Each span keeps its own
                // matched text.
                final String clickedStr = text.substring(idx1, idx2);
                LogUtil.i(getClass().getName(), clickableStr);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Only the "Terms and Conditions" text opens a fixed web page through
                        // ACTION_VIEW, which the system hands to a browser. A span over any other
                        // phrase looks like a link but does nothing on tap.
                        if (clickedStr.equals("Terms and Conditions")) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-legal.example/web/dir/tnc.do"));
                            startActivity(browserIntent);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // super sets the link color and underline. The color is then replaced with
                        // primary_color, and setFlags replaces every paint flag with
                        // ANTI_ALIAS_FLAG alone, which also clears the underline flag that super
                        // set.
                        ds.setColor(ContextCompat.getColor(LoginActivityV2.this, R.color.primary_color));
                        ds.setFlags(android.graphics.Paint.ANTI_ALIAS_FLAG);
                    }
                };
                ssb.setSpan(clickableSpan, idx1, idx2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                idx1 = text.indexOf(clickableStr, idx2);
            }
        }
        return ssb;
    }


    /**
     * Function checks whether the input feild are valid or not for login
     *
     * @return Intent object containing all the valid values after Checking going thou all the
     * vlidation's
     */

    public Intent validateInputField() {
        // The email is checked first, and the password only when the email passes. With a bad
        // email, the password field keeps whatever error state it had from an earlier attempt.
        // Both passing yields an Intent with extra_user_id and extra_password; any failure or
        // caught exception yields null. For a valid email and a rejected password, the email field
        // returns to normal, the password turns red with its label shown, and null is returned.
        try {

            Intent loginData = new Intent();
            // Stored in the field, not a local, so the login success branch can save it later.
            email = emailEditTxt.getText().toString();
            String password = passwordEditTxt.getText().toString();
            boolean isEmailValid = ValidationUtil.emailValidation(email);
            boolean isPassword = ValidationUtil.emptyValidation(password);
            if (isEmailValid) {
                loginData.putExtra("extra_user_id", email);
                emailError.setVisibility(View.GONE);
                // setBackgroundDrawable is used below API 16, where setBackground does not exist.
                // The same split repeats for every background change here.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    emailEditTxt.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.drawable_edit_entry_normal));
                } else {
                    emailEditTxt.setBackground(ContextCompat.getDrawable(this, R.drawable.drawable_edit_entry_normal));
                }
                if (isPassword) {
                    loginData.putExtra("extra_password", password);
                    passwordError.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        passwordEditTxt.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.drawable_edit_entry_normal));
                    } else {
                        passwordEditTxt.setBackground(ContextCompat.getDrawable(this, R.drawable.drawable_edit_entry_normal));
                    }
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        passwordEditTxt.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.drawable_edit_entry_red));
                    } else {
                        passwordEditTxt.setBackground(ContextCompat.getDrawable(this, R.drawable.drawable_edit_entry_red));
                    }
                    passwordError.setVisibility(View.VISIBLE);
                    // Dropping the Intent also discards the user id already put into it, so the
                    // caller sees only null.
                    loginData = null;
                }
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    emailEditTxt.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.drawable_edit_entry_red));
                } else {
                    emailEditTxt.setBackground(ContextCompat.getDrawable(this, R.drawable.drawable_edit_entry_red));
                }
                emailError.setVisibility(View.VISIBLE);
                loginData = null;
            }
            return loginData;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this, e);
        }
        return null;
    }


    /**
     * Handles clicks on the login button, the sign up container and the forgot password view
     *
     * @param v the view the user is clicking on
     */
    public void onClick(View v) {
        // Dispatches on the view id, and ids not listed are ignored. A login request is sent only
        // when validateInputField returns non-null. The sign-up container goes through
        // onBackPressed, so it finishes this screen and opens InfoActivity.
        try {
            switch (v.getId()) {
                case R.id.login_btn:
                    Intent loginData = validateInputField();
                    if (loginData != null)
                        webServiceInitiation(WebServiceSignature.LOGIN, loginData);
                    break;
                case R.id.signUp_container:
                    onBackPressed();
                    break;
                case R.id.forgot_password:
                    openForgotPasswordPopUp();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this, e);
        }
    }

    /**
     * This method makes the call to  web service for login and  Forgot password according to the
     * the input value
     *
     * @param signature its a unique KEY to identify which call is initiating as we are using same handler.
     * @param intent    intent containing all the values neeeded for the call.
     */
    public void webServiceInitiation(final int signature, Intent intent) {
        // The two branches differ only in the requestType they record. requestType is set before
        // the network check, so it changes even when nothing is sent. With no network the loader
        // is hidden and checkInternet is called. A signature matching neither case does nothing.
        try {
            switch (signature) {
                case WebServiceSignature.LOGIN:
                    requestType = WebServiceSignature.LOGIN;
                    if (NetworkCore.isNetworkAvailable(this)) {
                        showLoader();
                        webServices.run(signature, intent);
                    } else {
                        hideLoader();
                        checkInternet();
                    }
                    break;
                case WebServiceSignature.FORGOT_PASSWORD:
                    requestType = WebServiceSignature.FORGOT_PASSWORD;
                    if (NetworkCore.isNetworkAvailable(this)) {
                        showLoader();
                        webServices.run(signature, intent);
                    } else {
                        hideLoader();
                        checkInternet();
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this, e);
        }
    }


    /*** Method shows a popup asking for the e-mail address to reset the password **/
    public void openForgotPasswordPopUp() {
        try {
            // Builds the dialog without showing it yet, so its button listeners can be replaced in
            // onShow.
            AlertDialog.Builder forgotPasswordDialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            forgotPasswordDialogBuilder.setTitle(R.string.forgot_password);
            LayoutInflater inflater = (LayoutInflater) getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.popup_forgot_password, null);
            final EditText emailAddress = dialogView
                    .findViewById(R.id.email_address);
            // Prefills the dialog with whatever is in the login email field and puts the cursor at
            // its end.
            emailAddress.setText(emailEditTxt.getText().toString());
            emailAddress.setSelection(emailAddress.getText().length());
            forgotPasswordDialogBuilder.setView(dialogView);
            // Null listeners still make both buttons exist. The real listeners are attached in
            // onShow, because getButton returns the buttons only after the dialog is shown.
            forgotPasswordDialogBuilder.setPositiveButton(R.string.ok, null);
            forgotPasswordDialogBuilder.setNegativeButton(R.string.cancel, null);
            final AlertDialog forgotPasswordDialog = forgotPasswordDialogBuilder.create();
            forgotPasswordDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button positiveButton = forgotPasswordDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    // Setting the button's own click listener replaces the dialog's default
                    // handler, which would dismiss on any tap. An invalid address therefore keeps
                    // the dialog open with an error.
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String target = emailAddress.getText().toString();
                            boolean isValidAddress = false;
                            try {
                                // Checked with Patterns.EMAIL_ADDRESS rather than ValidationUtil.
                                // If the match throws NullPointerException, the flag stays false
                                // and the error is shown.
                                isValidAddress = Patterns.EMAIL_ADDRESS.matcher(target)
                                        .matches();
                            } catch (NullPointerException e) {

                            }
                            if (!isValidAddress) {
                                emailAddress.setError(getResources().getString(R.string.email_invalid));
                            } else {
                                Intent intent = new Intent();
                                // Only the user id is sent. The dialog closes right after the
                                // request starts, and the reply arrives later in response.
                                intent.putExtra("extra_user_id", emailAddress.getText().toString());
                                webServiceInitiation(WebServiceSignature.FORGOT_PASSWORD, intent);
                                forgotPasswordDialog.dismiss();
                            }
                        }

                    });
                    Button negativeButton = forgotPasswordDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            forgotPasswordDialog.dismiss();
                        }
                    });
                }
            });
            // The OnShowListener runs after this call, which is when the button listeners are
            // wired.
            forgotPasswordDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this, e);
        }
    }

    /**
     * Chooses how to parse from requestType, not from the reply, and treats errorCode 0 as a
     * completed call. Each branch first posts hideLoader to the UI thread before examining the
     * reply.
     */
    @Override
    public void response(String jsonResponse, final int errorCode) {
        try {
            switch (requestType) {
                case WebServiceSignature.FORGOT_PASSWORD:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoader();
                        }
                    });
                // For a forgot-password reply with a nonzero errorCode, nothing runs after the
                // loader is hidden. Otherwise the outcomes are: status "success" shows
                // forgot_password_s, any other status shows forgot_password_f, a null status shows
                // the oops_msg_login popup, and an unparsed reply shows the general oops_msg
                // popup.
                if (errorCode == 0) {
                    GeneralModel generalModel = mVallebexApplication.getJsonParser().parseGeneralModel(jsonResponse);
                    if (generalModel != null) {
                        if (generalModel.getStatus() != null) {
                            if (generalModel.getStatus().equals("success")) {
                                this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivityV2.this, R.style.AppCompatAlertDialogStyle);
                                        builder.setTitle(getResources().getString(R.string.alert));
                                        builder.setMessage(R.string.forgot_password_s);
                                        // The OK listener is empty, so both buttons only close the
                                        // alert.
                                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        builder.setNegativeButton(R.string.no, null);
                                        builder.show();
                                    }
                                });
                            } else {
                                this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivityV2.this, R.style.AppCompatAlertDialogStyle);
                                        builder.setTitle(getResources().getString(R.string.alert));
                                        builder.setMessage(R.string.forgot_password_f);
                                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        builder.setNegativeButton(R.string.no, null);
                                        builder.show();
                                    }
                                });

                            }
                        } else {
                            this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ErrorHandlingUtils.showPopUpOnError(LoginActivityV2.this, getResources().getString(R.string.ok), getResources().getString(R.string.cancel), R.mipmap.ic_no_data_found, getResources().getString(R.string.oops), getResources().getString(R.string.oops_msg_login), null, null);
                                }
                            });

                        }
                    } else {
                        this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ErrorHandlingUtils.showPopUpOnError(LoginActivityV2.this, getResources().getString(R.string.ok), getResources().getString(R.string.cancel), R.mipmap.ic_no_data_found, getResources().getString(R.string.oops), getResources().getString(R.string.oops_msg), null, null);
                            }
                        });

                    }

                }
                break;
                case WebServiceSignature.LOGIN:
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoader();
                        }
                    });
                    // A nonzero errorCode shows the general oops_msg popup. An unparsed reply
                    // shows oops_msg_login, the same message as a reply with no authorities.
                    if (errorCode == 0) {
                        SignUpModel signUpModel = mVallebexApplication.getJsonParser().getSignUpData(jsonResponse);

                        if (signUpModel != null) {
                            // Navigation happens only when at least one authority is listed. An
                            // empty or null list gets the login error, as a failed login does.
                            if (signUpModel.getAuthorities() != null && signUpModel.getAuthorities().size() > 0) {
                                this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Prefs are written before LandingActivity starts, so the
                                        // logged-in flag and email are saved even if the launch
                                        // fails.
                                        prefs.setLoggedIn(true);
                                        prefs.setEmail(email);
                                        Intent intent = new Intent(LoginActivityV2.this, LandingActivity.class);
                                        // NEW_TASK with CLEAR_TASK empties the task, so Back from
                                        // the landing screen cannot return to this login screen.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ErrorHandlingUtils.showPopUpOnError(LoginActivityV2.this, getResources().getString(R.string.ok), getResources().getString(R.string.cancel), R.mipmap.ic_no_data_found, getResources().getString(R.string.oops), getResources().getString(R.string.oops_msg_login), null, null);
                                    }
                                });
                            }
                        } else {
                            this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ErrorHandlingUtils.showPopUpOnError(LoginActivityV2.this, getResources().getString(R.string.ok), getResources().getString(R.string.cancel), R.mipmap.ic_no_data_found, getResources().getString(R.string.oops), getResources().getString(R.string.oops_msg_login), null, null);
                                }
                            });

                        }

                    } else {
                        this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ErrorHandlingUtils.showPopUpOnError(LoginActivityV2.this, getResources().getString(R.string.ok), getResources().getString(R.string.cancel), R.mipmap.ic_no_data_found, getResources().getString(R.string.oops), getResources().getString(R.string.oops_msg), null, null);
                            }
                        });

                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(this, e);
        }
    }
}
