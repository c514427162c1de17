/*
 * Checks form input in two styles. The EditText overloads set or clear the field's error text from
 * a string resource, so isErrorPresent can read the outcome later. The String overloads return a
 * boolean instead. Blank means empty after trimming, emails are matched against Android's
 * Patterns.EMAIL_ADDRESS, and passwords need at least eight characters.
 */
package com.vallebex.mob.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

public class ValidationUtil {

    /**
     * Reads back the error set by the EditText validators below; a field that was never validated,
     * or was cleared, reports false.
     */
    public static boolean isErrorPresent(EditText editText) {
        return !TextUtils.isEmpty(editText.getError());
    }

    public static void emptyValidation(Context context, EditText view, int errorMsg) {
        String msg = context.getResources().getString(errorMsg);

        // Trimming makes a field holding only spaces count as empty.
        if (TextUtils.isEmpty(view.getText().toString().trim())) {
            view.setError(msg);
        } else {
            view.setError(null);
        }
    }

    public static void compareValidation(Context context, EditText view, EditText confirmView, int errorMsg) {
        String msg = context.getResources().getString(errorMsg);
        // The texts are compared without trimming, so "abc " and "abc" differ here, unlike in the
        // String overload.
        if (confirmView.getText().toString().equals(view.getText().toString())) {
            confirmView.setError(null);
        } else {

            confirmView.setError(msg);
        }
    }

    public static boolean isValidEmail(CharSequence target) {
        boolean isValid = false;
        try {
            // A null target makes the matcher throw, and the catch turns that into false.
            isValid = Patterns.EMAIL_ADDRESS.matcher(target).matches();
        } catch (NullPointerException npe) {
            isValid = false;
        }
        return isValid;
    }

    public static void emailValidation(Context context, EditText editText, int errorMsg) {
        // The text is trimmed before matching, so surrounding spaces do not make an otherwise
        // valid address fail.
        String target = editText.getText().toString().trim();
        boolean isValid = false;
        try {
            isValid = Patterns.EMAIL_ADDRESS.matcher(target).matches();
        } catch (NullPointerException npe) {
            isValid = false;
        }
        if (!isValid) {
            String msg = context.getResources().getString(errorMsg);
            editText.setError(msg);
        } else {
            editText.setError(null);
        }
    }

    public static boolean emailValidation(String email) {
        boolean isEmailValid = false;
        try {
            isEmailValid = Patterns.EMAIL_ADDRESS.matcher(email).matches();
        } catch (NullPointerException npe) {
            isEmailValid = false;
        }
        return isEmailValid;
    }

    public static boolean compareValidation(String first, String second) {
        try {
            if (first.trim().equals(second.trim())) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The sense is inverted from the name: true means the value has non-whitespace content, while
     * null or blank gives false.
     */
    public static boolean emptyValidation(String value) {
        try {
            if (!TextUtils.isEmpty(value.trim())) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static void pwdValidation(Context context, EditText editText, int errorMsg) {
        String msg = context.getResources().getString(errorMsg);
        String target = editText.getText().toString();

        // Length is counted untrimmed, so "1234567" (seven characters) fails while "12345678", or
        // eight spaces, passes.
        if (target.length() < 8) {
            editText.setError(msg);
        } else {
            editText.setError(null);
        }
    }

    public static boolean pwdValidation(String password) {
        boolean status = false;

        // The password must be non-null; unlike the other String checks, there is no catch here.
        if (password.length() < 8) {
            status = false;
        } else {
            status = true;
        }
        return status;
    }

}
