/*
 * Shows a sign-up form with an email field and an HTML-formatted notice, and lets the host pull
 * out the entered email through validateFields. validateFields runs the email validation on the
 * EditText, and isLoginValidated then reads the field's error state. Only when no error is present
 * does it return a Bundle with the email under "extra_user_id". validateFields must be called
 * after onCreateView, because emailAddress is assigned there.
 */
package com.vallebex.mob.framework.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.common.utils.ValidationUtil;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.activities.SplashScreenV2;

public class SignupFragment extends BaseFragment {

    private SplashScreenV2 hostActivityContext;

    private EditText emailAddress;
    private TextView privacyPolicyText;

    public static SignupFragment newInstance() {
        Bundle args = new Bundle();
        SignupFragment fragment = new SignupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This cast fails unless the host is a SplashScreenV2. That activity is also the context
        // used for validation and error reporting.
        hostActivityContext = (SplashScreenV2) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view;

        try {
            view = inflater.inflate(R.layout.layout_signup, container, false);
            emailAddress = view.findViewById(R.id.email_address);
            privacyPolicyText = view.findViewById(R.id.privacy_policy_text);
            // Html.fromHtml turns the markup in the string resource into styled text for the
            // notice.
            privacyPolicyText.setText(Html.fromHtml(getString(R.string.sign_up_indication)));
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(hostActivityContext, e);
            return null;
        }

        return view;
    }

    /**
     * Returns null both when the email fails validation and when an exception is caught, so
     * callers cannot tell the two cases apart from the result.
     */
    public Bundle validateFields() {
        Bundle bundle = null;
        try {
            // checking if email is valid
            ValidationUtil.emailValidation(hostActivityContext,
                    emailAddress, R.string.email_invalid);

            // The outcome is read back from the field's error state rather than from a return
            // value, so the validation call above must come first.
            if (isLoginValidated()) {
                LogUtil.i(getClass().getName(), "login is validated...");
                bundle = new Bundle();
                // The raw text of the field is stored, exactly as typed.
                bundle.putString("extra_user_id", emailAddress.getText().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorHandlingUtils.handleError(hostActivityContext, e);
            return null;
        }

        return bundle;
    }

    /**
     * True only when ValidationUtil finds no error on the email field.
     */
    private boolean isLoginValidated() {
        return !ValidationUtil.isErrorPresent(emailAddress);
    }
}
