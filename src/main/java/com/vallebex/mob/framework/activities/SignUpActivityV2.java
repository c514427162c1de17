/*
 * Runs a sign-up screen that checks email, full name and two password fields in a fixed order and
 * packs the accepted values into an Intent for a web-service call. onClick drives the flow:
 * validateInputField either returns that Intent or marks the first failing field and returns null,
 * and only a non-null Intent reaches webServiceInitiation. The reply arrives in response. On
 * success, response saves login state, email, user name and avatar path to preferences and opens
 * the landing screen. The optional avatar comes from the camera or the gallery; it is shown and
 * written to a file whose path is kept for that save.
 */
package com.vallebex.mob.framework.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallebex.mob.R;
import com.vallebex.mob.common.app.ValleBexApplication;
import com.vallebex.mob.common.app.Prefs;
import com.vallebex.mob.common.constants.WebServiceSignature;
import com.vallebex.mob.common.listeners.INetworkBridge;
import com.vallebex.mob.common.utils.FileUtils;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.common.utils.NetworkCore;
import com.vallebex.mob.common.utils.ValidationUtil;
import com.vallebex.mob.common.utils.errorHandlingUtils.ErrorHandlingUtils;
import com.vallebex.mob.framework.models.SignUpModel;
import com.vallebex.mob.web.okhttp.JsonParser;
import com.vallebex.mob.web.okhttp.WebServices;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements INetworkBridge so that this activity can be handed to WebServices and take the server
 * reply in response. The fields email, userName and mImageAbsPath are filled during validation and
 * image picking, and are read later by the success branch of response.
 */
public class SignUpActivityV2 extends BaseActivity implements INetworkBridge {
    private CircleImageView avatarImage;
    private ImageView rightImageEmail;
    /**
     * Each input has a matching error label that validateInputField shows or hides, and its field
     * background switches between the normal and red drawables at the same time.
     */
    private TextView tCTextView, emailAddressEditTxtError, firstNameEditTxtError, lastNameEditTxtError, passwordEditTxtError, repeatPasswordEditTextError;
    private EditText emailAddressEditTxt, firstNameEditTxt, passwordEditTxt, repeatPasswordEditText;
    /**
     * email is assigned on every validateInputField call; userName is set only once the name check
     * passes, as first word plus space plus second word.
     */
    private String email, userName;
    private Uri mImageUri;
    /**
     * Request codes given to startActivityForResult and matched again in onActivityResult to tell
     * a camera reply from a gallery reply.
     */
    private static final int CAMERA_REQUEST = 1;
    private static final int GALLERY_REQUEST = 2;
    private ValleBexApplication mApplicationContext;
    private Prefs prefs;
    /**
     * Path of the stored avatar file. It is null until an image is stored and keeps its previous
     * value if a later pick fails. It is saved to preferences as is on sign-up.
     */
    private String mImageAbsPath;
    private Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_up_v2;
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        // Any failure while binding views or fetching the application and preferences objects is
        // logged and passed to the shared error handler instead of propagating; both objects are
        // read later in response.
        try {
            initializeLayoutView();
            mApplicationContext = getValleBexApplication();
            prefs = getPrefs();
        } catch (Exception exception) {
            exception.printStackTrace();
            ErrorHandlingUtils.handleError(this, exception);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled, so a cancelled pick leaves the current avatar and
        // stored path untouched.
        switch (requestCode) {
            case CAMERA_REQUEST:
                if (resultCode == RESULT_OK) {
                    try {
                        // Without an output extra the camera returns only a small thumbnail in the
                        // "data" extra; that thumbnail is what gets shown and written to disk.
                        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                        mImageUri = data.getData();
                        avatarImage.setImageBitmap(thumbnail);
                        // The stored file name is "IMAGE_PREFIX" plus the current milliseconds,
                        // e.g. "IMAGE_PREFIX1234567890123.jpg", placed in the "ValleBex" folder on
                        // external storage.
                        mImageAbsPath = FileUtils.storeFile(thumbnail, "IMAGE_PREFIX" + (System.currentTimeMillis()) + ".jpg", Environment.getExternalStorageDirectory() + "/ValleBex");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorHandlingUtils.handleError(this, e);
                    }
                }
                break;
            case GALLERY_REQUEST:
                if (resultCode == RESULT_OK) {
                    try {
                        // The gallery reply carries a content Uri. It is shown directly, then
                        // decoded to a bitmap and copied into a file so that a plain file path can
                        // be kept for the profile.
                        mImageUri = data.getData();
                        avatarImage.setImageURI(mImageUri);
                        // Decode the picked image into a bitmap
                        Bitmap resizedBitmap = FileUtils.decodeUri(this, mImageUri);
                        // Storing bitmap on the sd card with specific path
                        mImageAbsPath = FileUtils.storeFile(resizedBitmap, "IMAGE_PREFIX" + (System.currentTimeMillis()) + ".jpg", Environment.getExternalStorageDirectory() + "/ValleBex");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorHandlingUtils.handleError(this, e);
                    }
                }
                break;


        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then InfoActivity is started with CLEAR_TOP, so
        // any instance already in the task is reused and the activities above it are closed.
        super.onBackPressed();
        Intent intent = new Intent(this, InfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Binds the views read by validation, turns the phrase "Terms and Conditions" inside the
     * t_c_sign_up string into a link, and attaches the email focus listener.
     */
    private void initializeLayoutView() {
        avatarImage = findViewById(R.id.avatar_img);
        rightImageEmail = findViewById(R.id.email_check);
        emailAddressEditTxtError = findViewById(R.id.email_address_error);
        firstNameEditTxtError = findViewById(R.id.first_name_error);
        passwordEditTxtError = findViewById(R.id.password_error);
        repeatPasswordEditTextError = findViewById(R.id.repeat_password_error);
        tCTextView = findViewById(R.id.t_c);
        emailAddressEditTxt = findViewById(R.id.email_address);
        firstNameEditTxt = findViewById(R.id.f_name);
        passwordEditTxt = findViewById(R.id.password);
        repeatPasswordEditText = findViewById(R.id.repeat_password);
        List<String> clickableStr = new ArrayList<>();
        clickableStr.add("Terms and Conditions");
        // LinkMovementMethod is what routes taps on a ClickableSpan to its onClick; without it the
        // phrase would be coloured but not respond.
        tCTextView.setMovementMethod(LinkMovementMethod.getInstance());
        tCTextView.setText(addClickablePartForTC(getResources().getString(R.string.t_c_sign_up), clickableStr));
        checkForValidEmailAddress();
    }

    /**
     * Lists the entries of the array_media string array. Position 0 opens the camera and position
     * 1 the gallery, so the order of that array must match the switch below; any other position
     * only closes the dialog.
     */
    public void openImageUploadDialog() {
        final String[] items = getResources().getStringArray(R.array.array_media);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        openCamera();
                        break;
                    case 1:
                        openGallery();
                        break;
                    default:
                        break;
                }
                // The dialog is dismissed for every choice, including positions the switch
                // ignores.
                dialog.dismiss();
            }
        });
        final AlertDialog selectSheet = builder.create();
        selectSheet.show();
    }

    private void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }

    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // A chooser is shown so the user can pick among all apps that handle ACTION_GET_CONTENT
        // for image types.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_REQUEST);
    }

    private SpannableString addClickablePartForTC(final String text, List<String> clickableStr) {
        SpannableString ssb = new SpannableString(text);
        for (final String clickedStr : clickableStr) {
            int indexStart = text.indexOf(clickedStr);
            while (indexStart != -1) {
                LogUtil.i(this.getClass().getName(), clickedStr);
                int indexEnd = indexStart + clickedStr.length();
                final String finalClickedStr = text.substring(indexStart, indexEnd);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // Only the exact phrase "Terms and Conditions" has an action, which opens
                        // the terms page in a browser through ACTION_VIEW. Any other phrase passed
                        // in would get a styled span that does nothing on tap.
                        if (finalClickedStr.equals("Terms and Conditions")) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-site.example/app-web/dir/tnc.do"));
                            startActivity(browserIntent);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Recolours the link with the primary colour. setFlags then replaces all
                        // paint flags with anti-aliasing alone, which also clears the underline
                        // that the default ClickableSpan drawing turns on.
                        ds.setColor(ContextCompat.getColor(SignUpActivityV2.this, R.color.primary_color));
                        ds.setFlags(TextPaint.ANTI_ALIAS_FLAG);
                    }
                };
                ssb.setSpan(
                        clickableSpan,
                        indexStart,
                        indexEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                // Searching from indexEnd rather than indexStart + 1 keeps spans from overlapping
                // and always moves forward, so the loop ends.
                indexStart = text.indexOf(clickedStr, indexEnd);
            }
        }
        return ssb;
    }


    /**
     * When focus leaves the email field the listener only writes a log line; the address itself is
     * checked in validateInputField.
     */
    public void checkForValidEmailAddress() {
        emailAddressEditTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    LogUtil.i(this.getClass().getName(), "----------> time to check for valid email address.");
                }
            }
        });
    }

    /**
     * Runs the checks in this order: email pattern, non-empty name, non-empty password, non-empty
     * repeat, equal passwords, then pwdValidation. The first failure paints that field red, shows
     * its label and returns null, and fields after it keep their previous look. All six results
     * are computed up front, so every validator runs even when an earlier one fails. Success
     * returns an Intent with extra_email, extra_f_name, extra_l_name and password.
     */
    public Intent validateInputField() {
        Intent intent = new Intent();
        email = emailAddressEditTxt.getText().toString();
        String firstName = firstNameEditTxt.getText().toString();
        String passWord = passwordEditTxt.getText().toString();
        String repeatPassWord = repeatPasswordEditText.getText().toString();
        boolean isEmailPattern = ValidationUtil.emailValidation(email);
        boolean hasFirstName = ValidationUtil.emptyValidation(firstName);
        boolean hasPassword = ValidationUtil.emptyValidation(passWord);
        boolean hasRepeatPassword = ValidationUtil.emptyValidation(repeatPassWord);
        boolean isForSamePassword = ValidationUtil.compareValidation(passWord,repeatPassWord);
        boolean isForMinCharPass = ValidationUtil.pwdValidation(passWord);


        if (isEmailPattern) {
            // user input correct email address.
            intent.putExtra("extra_email", email);
            emailAddressEditTxtError.setVisibility(View.GONE);
            // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
            // The same split repeats for every background change below.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                emailAddressEditTxt.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.drawable_edit_entry_normal));
            } else {
                emailAddressEditTxt.setBackground(ContextCompat.getDrawable(this, R.drawable.drawable_edit_entry_normal));
            }
            if (hasFirstName) {
                // Splits on single spaces. "Jane Ann Smith" gives fName "Jane" and lName "Ann",
                // and later words are not stored. "Jane" alone gives lName "" and userName "Jane "
                // with a trailing space.
                String[] nameList = firstName.split(" ");
                String fName = nameList[0];
                String lName = "";
                if (nameList.length > 1) lName = nameList[1];
                userName = fName + " " + lName;
                intent.putExtra("extra_f_name", fName);
                intent.putExtra("extra_l_name", lName);
                firstNameEditTxtError.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    firstNameEditTxt.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.drawable_edit_entry_normal));
                } else {
                    firstNameEditTxt.setBackground(ContextCompat.getDrawable(this, R.drawable.drawable_edit_entry_normal));
                }
                // user input correct password.
                if (hasPassword) {
                    // The "password" extra is written under one key several times below. Each
                    // putExtra replaces the last one, so on success the value left is passWord
                    // from the pwdValidation branch.
                    intent.putExtra("password", passWord);
                    passwordEditTxtError.setVisibility(View.GONE);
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
                    passwordEditTxtError.setVisibility(View.VISIBLE);
                    // The password label serves three checks (empty, mismatch and pwdValidation),
                    // so its text is set each time to say which check failed.
                    passwordEditTxtError.setText(R.string.password_error_2);
                    return null;
                }
                // user input a repeat password.
                if (hasRepeatPassword) {
                    intent.putExtra("password", repeatPassWord);
                    repeatPasswordEditTextError.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        repeatPasswordEditText.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.drawable_edit_entry_normal));
                    } else {
                        repeatPasswordEditText.setBackground(ContextCompat.getDrawable(this, R.drawable.drawable_edit_entry_normal));
                    }
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        repeatPasswordEditText.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.drawable_edit_entry_red));
                    } else {
                        repeatPasswordEditText.setBackground(ContextCompat.getDrawable(this, R.drawable.drawable_edit_entry_red));
                    }
                    repeatPasswordEditTextError.setVisibility(View.VISIBLE);
                    // The repeat-password label keeps whatever text the layout gives it, unlike
                    // the password label, whose text is set for each failure.
                    return null;
                }
                // match for same password.
                if (isForSamePassword) {
                    intent.putExtra("password", passWord);
                    passwordEditTxtError.setVisibility(View.GONE);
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
                    passwordEditTxtError.setVisibility(View.VISIBLE);
                    passwordEditTxtError.setText(R.string.pass_mis_match_error);
                    return null;
                }
                // correct minimum character matched.
                if (isForMinCharPass) {
                    intent.putExtra("password", passWord);
                    passwordEditTxtError.setVisibility(View.GONE);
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
                    passwordEditTxtError.setVisibility(View.VISIBLE);
                    passwordEditTxtError.setText(R.string.pass_min_char);
                    return null;
                }
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    firstNameEditTxt.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.drawable_edit_entry_red));
                } else {
                    firstNameEditTxt.setBackground(ContextCompat.getDrawable(this, R.drawable.drawable_edit_entry_red));
                }
                firstNameEditTxtError.setVisibility(View.VISIBLE);
                return null;
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                emailAddressEditTxt.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.drawable_edit_entry_red));
            } else {
                emailAddressEditTxt.setBackground(ContextCompat.getDrawable(this, R.drawable.drawable_edit_entry_red));
            }
            emailAddressEditTxtError.setVisibility(View.VISIBLE);
            return null;
        }
        // Reached only when all six checks passed; every failure path returned null earlier.
        return intent;
    }

    /**
     * Acts only for SIGN_UP; any other signature is ignored. With a network, the loader is shown
     * and WebServices is built with this activity as its INetworkBridge and run with the validated
     * Intent. Without a network, the loader is hidden and checkInternet is called.
     */
    public void webServiceInitiation(int signature, Intent intent) {
        switch (signature) {
            case WebServiceSignature.SIGN_UP:
                if (NetworkCore.isNetworkAvailable(this)) {
                    showLoader();
                    WebServices webServices = new WebServices(this);
                    webServices.run(signature, intent);
                } else {
                    hideLoader();
                    checkInternet();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Handles taps on the sign-up button, the login link and the avatar; other ids do nothing.
     * Sign-up goes to the network only when validation returned an Intent, so a failed check
     * leaves only the red field and label behind.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_up_btn:
                Intent intent = validateInputField();
                if (intent != null)  webServiceInitiation(WebServiceSignature.SIGN_UP, intent);
                break;
            case R.id.login_container:
                onBackPressed();
                break;
            case R.id.avatar_img:
                openImageUploadDialog();
                break;
        }
    }

    /**
     * Every UI change here is posted with runOnUiThread, so it runs on the main thread whichever
     * thread calls response. Error markers are matched as substrings before any JSON parsing, so a
     * reply that contains USER_EMAIL_EXIST_EXCEPTION anywhere shows the already-exists popup.
     */
    @Override
    public void response(String data, int errorCode) {
        LogUtil.i(this.getClass().getName(), " Sign up data====>" + data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoader();
            }
        });

        // Only errorCode 0 is read as a server reply. Any other code shows the generic error
        // popup, whatever data holds.
        if (errorCode == 0) {
            // With errorCode 0 and null data, only the loader is hidden; no popup or navigation
            // follows.
            if (data != null) {
                if (data.contains("USER_EMAIL_EXIST_EXCEPTION")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ErrorHandlingUtils.showPopUpOnError(SignUpActivityV2.this, getResources().getString(R.string.ok), getResources().getString(R.string.cancel), R.mipmap.ic_no_data_found,
                                    getResources().getString(R.string.oops), getResources().getString(R.string.user_already_exist), null, null);
                        }
                    });
                } else if (data.contains("USER_CREATION_EXCEPTION")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ErrorHandlingUtils.showPopUpOnError(SignUpActivityV2.this, getResources().getString(R.string.ok), getResources().getString(R.string.cancel), R.mipmap.ic_no_data_found,
                                    getResources().getString(R.string.oops), getResources().getString(R.string.user_creation_exception), null, null);
                        }
                    });
                } else {
                    // Only replies that contain neither exception marker are parsed. If the parser
                    // returns null, the generic popup is shown.
                    JsonParser jsonParser = mApplicationContext.getJsonParser();
                    SignUpModel signUpModel = jsonParser.getSignUpData(data);
                    if (signUpModel != null) {
                        // Sign-up counts as successful only when the parsed model has at least one
                        // authority. Otherwise the generic error popup is shown.
                        if (signUpModel.getAuthorities() != null && signUpModel.getAuthorities().size() > 0) {
                            // This block will call after successfull signup.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //store bool value on Shared Preference for authorize user for repeatedly login next time.
                                    prefs.setLoggedIn(true);
                                    // email and userName come from the validateInputField call
                                    // made before this request; mImageAbsPath is null when no
                                    // avatar was ever stored.
                                    prefs.setEmail(email);
                                    prefs.setUserName(userName);
                                    prefs.setProfileImage(mImageAbsPath);
                                    // after successful signUp enter into this condition.
                                    Intent intent = new Intent(SignUpActivityV2.this, LandingActivity.class);
                                    // NEW_TASK together with CLEAR_TASK empties the task before
                                    // the landing screen starts, so pressing back there does not
                                    // return to sign-up.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ErrorHandlingUtils.showPopUpOnError(SignUpActivityV2.this, getResources().getString(R.string.ok), getResources().getString(R.string.cancel), R.mipmap.ic_no_data_found,
                                            getResources().getString(R.string.oops), getResources().getString(R.string.oops_msg), null, null);
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ErrorHandlingUtils.showPopUpOnError(SignUpActivityV2.this, getResources().getString(R.string.ok), getResources().getString(R.string.cancel), R.mipmap.ic_no_data_found,
                                        getResources().getString(R.string.oops), getResources().getString(R.string.oops_msg), null, null);
                            }
                        });
                    }
                }

            }

        } else {
            // Any nonzero errorCode shows the generic popup; data is only logged, never inspected.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ErrorHandlingUtils.showPopUpOnError(SignUpActivityV2.this, getResources().getString(R.string.ok), getResources().getString(R.string.cancel), R.mipmap.ic_no_data_found,
                            getResources().getString(R.string.oops), getResources().getString(R.string.oops_msg), null, null);
                }
            });
        }
    }

}
