package com.vallebex.mob.framework.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.common.utils.ValidationUtil;
import com.vallebex.mob.framework.activities.SignUpActivityV2;
import com.vallebex.mob.framework.activities.SplashScreenV2;

import java.util.ArrayList;
import java.util.List;

/*
 * This Fragment is used to show Login details
 *
 * */
public class LoginFragment extends BaseFragment {

    private EditText userId, password;
    private SplashScreenV2 hostActivityContext;
    private Fragment mFragment;
    private Resources resources;
    private TextView signupSkipText;
    private List<String> clickableLink;
    private TextView tcText;

    /**
     * Returns a new instance of this fragment
     */
    public static LoginFragment newInstance(boolean isSplashActivity) {
        // The flag goes under the same key that onAttach reads back.
        Bundle args = new Bundle();
        args.putBoolean("extra_splash_or_login_activity_identifier", isSplashActivity);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public LoginFragment() {
        // Required empty public constructor
    }

    /**
     * The host must be a SplashScreenV2, or the cast throws ClassCastException. getArguments() is
     * null unless the fragment came from newInstance, so attaching one built with the bare
     * constructor throws NullPointerException here.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        // get current Activity type using bundle Argument
        boolean isCurrentSplashActivity = getArguments().getBoolean("extra_splash_or_login_activity_identifier");
        // host activity context
        hostActivityContext = (SplashScreenV2) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on hostActivityContext, which onAttach sets before onCreate runs.
        resources = hostActivityContext.getResources();
        clickableLink = new ArrayList<>();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_login, container, false);
        signupSkipText = view.findViewById(R.id.sign_up_skip_txt);
        // set up the particular String in this TextView
        signupSkipText.setMovementMethod(LinkMovementMethod.getInstance());
        // Must match text inside do_not_have_an_account exactly, case included, or no span is set
        // and nothing is clickable.
        clickableLink.add("Sign up");
        signupSkipText.setText(addClickablePart(getString(R.string.do_not_have_an_account), clickableLink));


        userId = view.findViewById(R.id.user_id);
        password = view.findViewById(R.id.password);
        tcText = view.findViewById(R.id.t_c);
        List<String> clickableStr = new ArrayList<String>();
        // Must match text inside t_c exactly, case included, or no span is set.
        clickableStr.add("Terms and Conditions");
        tcText.setMovementMethod(LinkMovementMethod.getInstance());
        tcText.setText(addClickablePartForTC(getResources().getString(R.string.t_c), clickableStr));

        return view;
    }

    /*
        * This method is used to validate login data...
        * Returns valid Intent object
        *
        * */
    public Intent validateFields() {
        // Stays null unless both fields pass, so callers must check for null before reading the
        // extras.
        Intent intent = null;
        // Both validators always run, neither cutting the other short, before isLoginValidated
        // checks the fields.
        ValidationUtil.emailValidation(hostActivityContext, userId,
                R.string.email_invalid);
        ValidationUtil.emptyValidation(hostActivityContext, password,
                R.string.pwd_empty);

        if (isLoginValidated()) {
            LogUtil.i(this.getClass().getName(), "login is validated...");
            intent = new Intent();
            intent.putExtra("extra_user_id", this.userId.getText().toString());
            intent.putExtra("extra_password", this.password.getText().toString());
        }

        return intent;
    }

    /**
     * Checks whether the value entered in the fields are validated or not.
     * Returns true if all the fields are validated, or else false
     */
    private boolean isLoginValidated() {
        // True only when neither field reports an error.
        return !(ValidationUtil.isErrorPresent(userId) || ValidationUtil.isErrorPresent(password));
    }

    /*
     * This method is used to take decision which part of the text view is clickable
     *
     * */
    private SpannableString addClickablePart(String str, List<String> clickableStrs) {
        // Marks every occurrence of each entry. The next search starts at idx2, so matches never
        // overlap: in "Sign up or Sign up" spans cover 0–7 and 11–18. Entries must be non-empty,
        // because an empty one makes indexOf return the same index each time and the loop never
        // ends.
        SpannableString ssb = new SpannableString(str);
        for (String clickableStr : clickableStrs) {
            int idx1 = str.indexOf(clickableStr);
            while (idx1 != -1) {
                int idx2 = idx1 + clickableStr.length();
                // now you have the offsets of a substring (for instance "this")
                final String clickedStr = str.substring(idx1, idx2);
                LogUtil.i(this.getClass().getName(), clickableStr);
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // clickedStr always equals clickableStr, so only an entry spelled exactly
                        // "Sign up" opens SignUpActivityV2. Other entries get the styling but no
                        // action.
                        if (clickedStr.equals("Sign up")) {
                            Intent intent = new Intent(hostActivityContext, SignUpActivityV2.class);
                            hostActivityContext.startActivity(intent);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {// override updateDrawState
                        super.updateDrawState(ds);
                        ds.setColor(hostActivityContext.getResources().getColor(R.color.accent_color));
                        // setFlags replaces every paint flag, so this also clears the underline
                        // the superclass just turned on, leaving coloured, anti-aliased text.
                        ds.setFlags(TextPaint.ANTI_ALIAS_FLAG);
                    }
                }, idx1, idx2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                idx1 = str.indexOf(clickableStr, idx2);
            }
        }


        return ssb;
    }

    /*
     * This method is used to take decision which part of the text view is clickable
     *
     * */
    private SpannableString addClickablePartForTC(String str, List<String> clickableStrs) {
        SpannableString ssb = new SpannableString(str);
        for (String clickableStr : clickableStrs) {
            int idx1 = str.indexOf(clickableStr);
            while (idx1 != -1) {
                int idx2 = idx1 + clickableStr.length();
                // now you have the offsets of a substring (for instance "this")
                final String clickedStr = str.substring(idx1, idx2);
                LogUtil.i(this.getClass().getName(), clickableStr);
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Only the exact entry "Terms and Conditions" opens the browser. The
                        // fragment's own startActivity is used, so the fragment must still be
                        // attached when the text is clicked.
                        if (clickedStr.equals("Terms and Conditions")) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://legal.example/dir/tnc.do"));
                            startActivity(browserIntent);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {// override updateDrawState
                        super.updateDrawState(ds);
                        ds.setColor(hostActivityContext.getResources().getColor(R.color.accent_color));
                        ds.setFlags(TextPaint.ANTI_ALIAS_FLAG);
                    }
                }, idx1, idx2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                idx1 = str.indexOf(clickableStr, idx2);
            }
        }


        return ssb;
    }


    /*
     * This method is used to replace sign-up fragment
     *
     * */
    public void replaceFragment() {
        // getActivity() must be non-null, so call this only while the fragment is attached.
        FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
        mFragment = SignupFragment.newInstance();
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // The pop animations repeat the enter/exit pair, so Back plays the same slides as the
        // forward transition.
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right);
        // Because the transaction is on the back stack, Back brings this login fragment back in
        // place of the sign-up one.
        ft.addToBackStack(ft.getClass().getName());
        ft.replace(R.id.container, mFragment).commit();
    }

    public SignupFragment getSignUpFragmentInstance() {
        // Null until replaceFragment has run.
        return (SignupFragment) mFragment;
    }

}
