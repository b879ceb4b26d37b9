package com.beltelix.garagehub;

import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Opened from AMC pushes and notifications with the vehicle in six extras. Stores them in
 * LoginPrefs under the same "_amc" keys, as RSA_Packages_notification does with "_rsa", and then
 * shows the AMC packages as AmcPackages does for that vehicle.
 */
public class AmcPackages_notification extends AmcPackages {

    static final String[] VEHICLE_KEYS = {"model_id_amc", "vehicle_id_amc", "registration_no_amc", "model_name_amc",
            "vehicle_type_amc", "brand_id_amc"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored first: AmcPackages reads the vehicle from LoginPrefs in its onCreate.
        SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
        for (String key : VEHICLE_KEYS) {
            editor.putString(key, getIntent().getExtras().getString(key, ""));
        }
        editor.commit();
        super.onCreate(savedInstanceState);
    }
}
