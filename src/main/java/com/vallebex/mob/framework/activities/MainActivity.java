/*
 * Routes app start: reads the logged-in flag from the application Prefs, opens LandingActivity if
 * it is set and SplashScreenV2 otherwise, then finishes so this screen stays off the back stack.
 */
package com.vallebex.mob.framework.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.vallebex.mob.common.app.ValleBexApplication;
import com.vallebex.mob.common.app.Prefs;

public class MainActivity extends AppCompatActivity {
    private Prefs prefs;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = ValleBexApplication.getInstance().getPrefs();
        if (prefs.isLoggedIn()) {
            intent = new Intent(this, LandingActivity.class);
        } else {
            intent = new Intent(this, SplashScreenV2.class);
        }
        startActivity(intent);
        finish();
    }
}
