package com.beltelix.garagehub;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Asks whether the service should go to an authorized or a multibrand provider and stores the
 * answer as "authorized_value" ("1" or "0"), which the listings post as sp_type. Auto spa (service
 * type "2") then opens CarSpa or BikeSpa by the vehicle's type; every other service opens
 * ServiceProviderListing. The vehicle comes from the extras "vechicle_type", "vehicle_id" and
 * "model_id" (pushes and notifications), else from LoginPrefs.
 */
public class AuthUnAuthSPAutoSpa extends AppCompatActivity {
    public static final String PREFS_NAME = "LoginPrefs";
    SharedPreferences settings;
    LinearLayout authorized, multibrand;
    String vehicle_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_unauth_sp);
        settings = getSharedPreferences(PREFS_NAME, 0);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("vehicle_id")) {
            vehicle_type = extras.getString("vechicle_type", "");
            settings.edit().putString("vehicle_type", vehicle_type)
                    .putString("vehicle_id", extras.getString("vehicle_id", ""))
                    .putString("model_id", extras.getString("model_id", "")).commit();
        } else {
            vehicle_type = settings.getString("vehicle_type", "");
        }

        Screens.setUpToolbar(this, "Select Service Provider", true);

        authorized = (LinearLayout) findViewById(R.id.authorized);
        multibrand = (LinearLayout) findViewById(R.id.multibrand);
        authorized.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick("1");
            }
        });
        multibrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick("0");
            }
        });
    }

    /** Stores the provider kind and opens the next screen for the stored service type. */
    void pick(String authorized_value) {
        settings.edit().putString("authorized_value", authorized_value).commit();
        Class<?> next = ServiceProviderListing.class;
        if (settings.getString("service_type_id", "").equals("2")) {
            next = vehicle_type.equalsIgnoreCase("Bike") ? BikeSpa.class : CarSpa.class;
        }
        startActivity(new Intent(this, next));
    }
}
