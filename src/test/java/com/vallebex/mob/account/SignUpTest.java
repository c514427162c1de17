/*
 * Drives the sign-up screen reached from the intro's Sign up button. It covers a new account with
 * a gallery avatar, an address already taken, and the on-screen password checks. openSignUp and
 * signUp are the shared steps. pickAvatarFromGallery registers an in-memory 40x30 PNG with the
 * content resolver and returns its URI as the gallery's result. waitForPicture then recognises
 * that exact size wherever the avatar should appear. The happy path checks the stored login and
 * image file, then the drawer header and the profile screen.
 */
package com.vallebex.mob.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.ConnectionPool;
import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.LandingActivity;
import com.vallebex.mob.framework.activities.ProfileActivity;
import com.vallebex.mob.framework.activities.SignUpActivityV2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: sign up from the intro; the avatar picked from the gallery is stored and shown on home and profile. */
public class SignUpTest extends AccountScreens {

    private static SignUpActivityV2 openSignUp() {
        intro().findViewById(R.id.sign_up_btn).performClick();
        return follow(SignUpActivityV2.class);
    }

    private static void signUp(SignUpActivityV2 screen, String email, String name, String password, String repeat) {
        ((EditText) screen.findViewById(R.id.email_address)).setText(email);
        ((EditText) screen.findViewById(R.id.f_name)).setText(name);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        ((EditText) screen.findViewById(R.id.repeat_password)).setText(repeat);
        // The repeat field is filled on its own, so a test can send a mismatch.
        screen.findViewById(R.id.sign_up_btn).performClick();
    }

    /** Taps the avatar, chooses the gallery and hands back a 40x30 picture the content resolver serves. */
    private static void pickAvatarFromGallery(SignUpActivityV2 screen) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40x30 size no placeholder is expected to have lets waitForPicture tell the picked
        // image apart by its bitmap size alone.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri picked = Uri.parse("content://com.example.gallery/images/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));

        screen.findViewById(R.id.avatar_img).performClick();
        // Item 1 of the source dialog is the gallery; it starts a chooser whose wrapped intent
        // must be ACTION_GET_CONTENT.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The picked URI is handed back as a RESULT_OK result for the chooser intent, as a gallery
        // app would return it.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Waits until the view shows the picked 40x30 picture rather than its placeholder. */
    private static void waitForPicture(ImageView view) {
        waitFor(() -> {
            Drawable d = view.getDrawable();
            // Loading may be asynchronous, so the check repeats until the drawable is a bitmap of
            // exactly 40 by 30.
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 40
                    && ((BitmapDrawable) d).getBitmap().getHeight() == 30;
        });
    }

    @Test
    public void newAccountWithGalleryAvatarOpensHomeShowingIt() throws Exception {
        SignUpActivityV2 screen = openSignUp();
        pickAvatarFromGallery(screen);
        // System.nanoTime makes the address new on each run, so the server never finds it already
        // taken.
        String email = "lena" + System.nanoTime() + "@vallebex.example";
        // The password goes over TLS: with no route for plain http, signing up still works.
        System.clearProperty("http.proxyHost");
        // Pooled connections are evicted so no connection opened earlier can carry the sign-up.
        ConnectionPool.getDefault().evictAll();
        LandingActivity home;
        try {
            signUp(screen, email, "Lena Park", "secret123", "secret123");
            home = follow(LandingActivity.class);
        } finally {
            // The route is restored in finally, so a failed sign-up still leaves the backend
            // reachable for later steps.
            pointAppAt(backend);
        }
        assertTrue(prefs().isLoggedIn());
        assertEquals(email, prefs().getEmail());
        // The stored profile image path must name a non-empty file, which shows the avatar was
        // copied to local storage.
        assertTrue(new File(prefs().getProfileImage()).length() > 0);
        View header = drawer(home).getHeaderView(0);
        assertEquals("Lena Park", ((TextView) header.findViewById(R.id.profile_name)).getText().toString());
        waitForPicture(header.findViewById(R.id.profile_image));

        pick(home, R.string.menu_my_profile);
        // The same picture must also load on the profile screen, not only in the drawer header.
        waitForPicture(follow(ProfileActivity.class).findViewById(R.id.user_img));
    }

    @Test
    public void takenAddressGetsItsMessage() {
        SignUpActivityV2 screen = openSignUp();
        // This address already has an account, so the server answers with the already-exists
        // message and nothing is stored or started.
        signUp(screen, "demo@vallebex.example", "Demo User", "another123", "another123");

        assertTrue(nextDialogTexts(null).contains(str(R.string.user_already_exist)));
        assertFalse(prefs().isLoggedIn());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void unmatchedOrShortPasswordShowsItsErrorAndSendsNothing() {
        SignUpActivityV2 screen = openSignUp();
        TextView error = screen.findViewById(R.id.password_error);

        // Passwords that differ only in their last character get the mismatch text.
        signUp(screen, "kim@vallebex.example", "Kim Lee", "secret123", "secret124");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(str(R.string.pass_mis_match_error), error.getText().toString());

        // Matching 5-character passwords get the minimum-length text in the same error view. The
        // loader staying gone and no dialog show that nothing was sent.
        signUp(screen, "kim@vallebex.example", "Kim Lee", "short", "short");
        assertEquals(str(R.string.pass_min_char), error.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.loader_layout).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
