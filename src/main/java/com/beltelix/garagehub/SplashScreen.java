package com.beltelix.garagehub;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher: a signed-in user (LoginPrefs USER_ID set) goes to Home, anyone else to the OTP
 * sign-in.
 */
public class SplashScreen extends AppCompatActivity {
    public static final String PREFS_NAME = "LoginPrefs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String userid = settings.getString("USER_ID", "");
        startActivity(new Intent(this, userid.isEmpty() ? OTP.class : Home.class));
        finish();
    }
}
