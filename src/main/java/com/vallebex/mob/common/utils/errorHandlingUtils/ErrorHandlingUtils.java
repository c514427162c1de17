/*
 * Shows error dialogs inflated from the view_error layout, and sends exceptions to Crashlytics.
 * handleError attaches the URL and keys held by the ErrorReport singleton when both are set, logs
 * the throwable, and then clears both fields. It ends by opening the generic "oops" dialog, whose
 * OK button starts InfoActivity in a cleared task.
 */
package com.vallebex.mob.common.utils.errorHandlingUtils;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.BaseActivity;
import com.vallebex.mob.framework.activities.InfoActivity;

public class ErrorHandlingUtils {


    /**
     * The caller supplies the button texts, image, title, message and both listeners. The dialog
     * is built on the calling thread, unlike openUnknownPopUp, and any exception while building or
     * showing it is logged to Crashlytics instead of propagating.
     */
    public static void showPopUpOnError(final BaseActivity context, String positive, String negative, int errorImage, String errorType, String error, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {

        try {


            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);

            // Inflated with a null root, because the dialog supplies the parent once setView
            // attaches it.
            View view = context.getLayoutInflater().inflate(R.layout.view_error, null);
            ImageView errorImg = view.findViewById(R.id.error_image);
            TextView errorTypeText = view.findViewById(R.id.error_type);
            TextView errorMsg = view.findViewById(R.id.error_message);

            errorImg.setImageResource(errorImage);
            errorTypeText.setText(errorType);
            errorMsg.setText(error);

            builder.setView(view);
            builder.setPositiveButton(positive, positiveListener);
            builder.setNegativeButton(negative, negativeListener);
            builder.show();

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }


    public static void openUnknownPopUp(final BaseActivity context) {


        try {
            // Posting to the UI thread lets callers on other threads, such as a failing network
            // callback, reach dialog creation.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);

                    View view = context.getLayoutInflater().inflate(R.layout.view_error, null);
                    ImageView errorImg = view.findViewById(R.id.error_image);
                    TextView errorTypeText = view.findViewById(R.id.error_type);
                    TextView errorMsg = view.findViewById(R.id.error_message);

                    errorImg.setImageResource(R.mipmap.ic_no_data_found);
                    errorTypeText.setText(R.string.oops);
                    errorMsg.setText(R.string.oops_msg_1);

                    builder.setView(view);

                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, InfoActivity.class);
                            // CLEAR_TOP removes the activities above an existing InfoActivity, so
                            // OK returns the user to that screen rather than stacking a new one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }
                    });
                    // With cancelling off, back presses and outside touches cannot dismiss the
                    // dialog, so OK is the only way out.
                    builder.setCancelable(false);
                    try {
                        // Showing can fail, for example when the activity's window is gone; that
                        // failure is logged rather than crashing.
                        builder.show();
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }

                }
            });
        } catch (Exception e) {

        }
    }

    public static void handleError(BaseActivity context, Throwable throwable) {

        String url = ErrorReport.getInstance().getUrl();
        String keys = ErrorReport.getInstance().getKeys();
        // Both values must be present to be logged together; otherwise only the throwable is
        // reported.
        if ((url != null) && (keys != null)) {
            Crashlytics.getInstance().core.log(Log.ERROR, ErrorReport.getInstance().getUrl(), ErrorReport.getInstance().getKeys());

        }

        Crashlytics.logException(throwable);
        // Clearing the fields after logging keeps this request's URL and keys from being attached
        // to the next error report.
        ErrorReport.getInstance().setKeys(null);
        ErrorReport.getInstance().setUrl(null);
        openUnknownPopUp(context);

    }
}
