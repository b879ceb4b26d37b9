/*
 * Shows a screen where the user picks car or bike insurance renewal, and each choice opens its own
 * web view activity. onCreate builds the toolbar, status bar color and font, then wires the two
 * choices only if a network check passes; otherwise it shows a blocking dialog that ends the
 * process. onResume sends a user with no stored USER_ID back to SplashScreen and, when online,
 * reports a screen view to the analytics tracker set up in onCreate.
 */
package com.beltelix.garagehub;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class InsuranceRenewal extends AppCompatActivity {

    /**
     * Name of the preferences file that onResume reads USER_ID from.
     */
    public static final String PREFS_NAME = "LoginPrefs";
    String user_id;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    TextView toolbar_title;
    private Toolbar toolbar;
    String msg;
    Button submit_otp;
    LinearLayout selectcar, selectbike;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insurence_car_or_bike);

        // Mode 0 is Context.MODE_PRIVATE. settings must be set here, because onResume always runs
        // after onCreate and reads from it.
        settings = getSharedPreferences(PREFS_NAME, 0);
        editor = settings.edit();

        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor((getResources().getColor(R.color.sky_blue_light)));
        }
        toolbar_title.setText("Insurance");
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only after setSupportActionBar above, so this order is
        // required.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The font is loaded from the app's assets; if Candara.ttf is missing, the call throws and
        // onCreate fails.
        Typeface tf = Typeface.createFromAsset(getAssets(), "Candara.ttf");
        setGroupFont(tf, toolbar_title);
        selectcar = (LinearLayout)findViewById(R.id.select_car);
        selectbike = (LinearLayout)findViewById(R.id.select_bike);
        // The tracker is set whatever the network, as onResume reports once it is back. The click
        // listeners are only set on this branch; offline, the dialog leaves no way but exit.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        // The network is checked only once, here. If the connection comes back later, the
        // listeners stay unset until the activity is created again.
        if (CheckNetwork.isInternetAvailable(InsuranceRenewal.this)) {
            selectcar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), InsuranceRenewalWebViewCar.class);
                    startActivity(intent);
                }
            });
            selectbike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), InsuranceRenewalWebViewBike.class);
                    startActivity(intent);
                }
            });


        } else {
            // setCancelable(false) keeps back presses and outside taps from closing the dialog, so
            // OK is the only way out.
            new AlertDialog.Builder(InsuranceRenewal.this)
                    .setCancelable(false)
                    .setTitle("NO Internet")
                    .setMessage(
                            "Network connection unavailable.Please check that you have a data connection and try again.")
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    InsuranceRenewal.this
                                            .finish();
                                    // After finish, System.exit(0) ends the whole app process, not
                                    // just this activity.
                                    System.exit(0);
                                }
                            })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }

    /**
     * Applies one typeface to each TextView passed; with no arguments it does nothing.
     */
    public static void setGroupFont(Typeface tf,
                                    TextView... params) {
        for (TextView tv : params) {
            tv.setTypeface(tf);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The empty default means a missing key is treated the same as an empty id.
        user_id = settings.getString("USER_ID", "");
        if (user_id.isEmpty()) {
            Intent intent = new Intent(getApplicationContext(), SplashScreen.class);
            startActivity(intent);
            // finish does not return early, so the analytics block below still runs on this path.
            finish();
        }

        //Google Analytics
        //if the internet is not there dont show
        if (CheckNetwork.isInternetAvailable(InsuranceRenewal.this)) {

            mTracker.setScreenName("Login");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

}
