/*
 * Lets the user choose spa services by ticking four checkboxes and an on-site switch, then saves
 * the choice into shared preferences and opens ServiceProviderListing. onCreate styles the toolbar
 * and status bar, then checks the network once. Only when the device is online does it look up the
 * checkboxes and rows and attach listeners; when offline, a dialog ends the whole app. The Go
 * button checks that at least one service is ticked and shows a note dialog. Only that dialog's OK
 * button records the flags and moves on, and setGroupFont applies the bundled font to the given
 * views.
 */
package com.beltelix.garagehub;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

public class BikeSpa extends AppCompatActivity {
    SharedPreferences settings;
    /**
     * Created once in onCreate and reused by every OK press; each press ends with commit.
     */
    SharedPreferences.Editor editor;
    public static final String PREFS_NAME = "LoginPrefs";
    TextView tool_title;
    Button btn_go;
    CheckBox InteriorWashCheckBox, ExteriorWasCheckBox, CarPolishingCheckBox, ExteriorDetailingCheckBox;
    /**
     * Defaults before any OK press. The service flags use 0/1, but on_site_status uses 1 (switch
     * off) and 2 (switch on).
     */
    int InteriorWash = 0, ExteriorWas = 0, CarPolishing = 0,on_site_status=1,ExteriorDetailing_status=0;
    private Toolbar toolbar;
    private Switch mySwitch;
    /**
     * Tappable rows around each checkbox, so a tap anywhere on a row toggles its box.
     */
    RelativeLayout select_car_Interior_Wash,select_car_Exterior_Wash,select_car_Car_Polishing,select_ExteriorDetailing;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bike_spa);
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        editor = settings.edit();
        tool_title = (TextView) findViewById(R.id.toolbar_title);
        tool_title.setText("AUTO SPA");
        btn_go = (Button) findViewById(R.id.btn_go);
        // Loaded before the network check, but it is only applied in the online branch.
        Typeface tf = Typeface.createFromAsset(getAssets(), "Candara.ttf");

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(Color.parseColor("#18d5ba"));
        // The toolbar's up arrow acts like the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // setStatusBarColor exists only from API 21. The colour shows only once system-bar drawing
        // is enabled and the translucent status flag is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.tool_parrot_green_light));
        }
        // Checked once at creation. Losing the connection later does not re-run this branch.
        if (CheckNetwork.isInternetAvailable(BikeSpa.this)) //returns true if internet available
        {

            // Views are looked up only here, so offline they stay null. No listener that reads
            // them is attached in that case.
            mySwitch = (Switch) findViewById(R.id.side);
            InteriorWashCheckBox = (CheckBox) findViewById(R.id.InteriorWash);
            ExteriorWasCheckBox = (CheckBox) findViewById(R.id.ExteriorWash);
            CarPolishingCheckBox = (CheckBox) findViewById(R.id.CarPolishing);
            ExteriorDetailingCheckBox = (CheckBox) findViewById(R.id.ExteriorDetailing);
            select_car_Interior_Wash = (RelativeLayout) findViewById(R.id.select_car_Interior_Wash);
            select_car_Exterior_Wash = (RelativeLayout) findViewById(R.id.select_car_Exterior_Wash);
            select_car_Car_Polishing = (RelativeLayout) findViewById(R.id.select_car_Car_Polishing);
            select_ExteriorDetailing = (RelativeLayout) findViewById(R.id.select_ExteriorDetailing);
            // Only the title and button get Candara; the checkboxes keep the layout's font.
            setGroupFont(tf, tool_title, btn_go, btn_go);


            //---------------- Taped below layout -----------------
            select_car_Interior_Wash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (InteriorWashCheckBox.isChecked()){
                        InteriorWashCheckBox.setChecked(false);
                    }else {
                        InteriorWashCheckBox.setChecked(true);
                    }

                }
            });
            select_car_Exterior_Wash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ExteriorWasCheckBox.isChecked()){
                        ExteriorWasCheckBox.setChecked(false);
                    }else {
                        ExteriorWasCheckBox.setChecked(true);
                    }

                }
            });
            select_car_Car_Polishing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CarPolishingCheckBox.isChecked()){
                        CarPolishingCheckBox.setChecked(false);
                    }else {
                        CarPolishingCheckBox.setChecked(true);
                    }

                }
            });
            select_ExteriorDetailing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ExteriorDetailingCheckBox.isChecked()){
                        ExteriorDetailingCheckBox.setChecked(false);
                    }else {
                        ExteriorDetailingCheckBox.setChecked(true);
                    }

                }
            });
            //-----------------------------------------------------
            btn_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With all four boxes unticked, only a toast appears; no dialog is shown and
                    // nothing is saved. The switch alone does not count as a service.
                    if (!InteriorWashCheckBox.isChecked() && !ExteriorWasCheckBox.isChecked() && !CarPolishingCheckBox.isChecked() && !ExteriorDetailingCheckBox.isChecked()) {
                        Toast.makeText(getApplicationContext(), "Select at least one service.", Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog is cancelable. Dismissing it with back or an outside tap
                        // saves nothing and stays on this screen.
                        new AlertDialog.Builder(BikeSpa.this)
                                .setTitle("NOTE")
                                .setCancelable(true)
                                .setMessage("Rates may vary, as per your choice of polishing. \nServiceProvider will get back to you on call asap.")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Flags are read from the checkboxes when OK is pressed, not when
                                // boxes are ticked. For example, with Interior Wash and Car
                                // Polishing ticked and the switch on, the stored values become
                                // InteriorWash "1", ExteriorWas "0", CarPolishing "1",
                                // on_site_status "2", ExteriorDetailing_status "0".
                                if (InteriorWashCheckBox.isChecked()) {
                                    InteriorWash = 1;
                                } else {
                                    InteriorWash = 0;
                                }
                                if (ExteriorWasCheckBox.isChecked()) {
                                    ExteriorWas = 1;
                                } else {
                                    ExteriorWas = 0;
                                }
                                if (CarPolishingCheckBox.isChecked()) {
                                    CarPolishing = 1;
                                } else {
                                    CarPolishing = 0;
                                }
                                if (mySwitch.isChecked()) {
                                    on_site_status = 2;
                                } else {
                                    on_site_status = 1;
                                }
                                if (ExteriorDetailingCheckBox.isChecked()) {
                                    ExteriorDetailing_status = 1;
                                } else {
                                    ExteriorDetailing_status = 0;
                                }
                                // Values are stored as strings, so readers of this preferences
                                // file must use getString rather than getInt.
                                editor.putString("InteriorWash", String.valueOf(InteriorWash));
                                editor.putString("ExteriorWas", String.valueOf(ExteriorWas));
                                editor.putString("CarPolishing", String.valueOf(CarPolishing));
                                editor.putString("on_site_status", String.valueOf(on_site_status));
                                editor.putString("ExteriorDetailing_status", String.valueOf(ExteriorDetailing_status));
                                // commit writes synchronously, so the values are on disk before
                                // the listing screen starts and reads them.
                                editor.commit();
                                // This activity is not finished. Going back returns to it with the
                                // ticked boxes unchanged, and pressing Go again overwrites the
                                // stored keys.
                                Intent intent = new Intent(BikeSpa.this, ServiceProviderListing.class);
                                startActivity(intent);
                            }
                        })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }
                }
            });



        } else {
            // Not cancelable, so OK is the only way out of the offline dialog.
            new AlertDialog.Builder(BikeSpa.this)
                    .setTitle("NO Internet")
                    .setCancelable(false)
                    .setMessage("Network connection unavailable.Please check that you have a data connection and try again.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // finish closes this screen, and System.exit then stops the whole
                            // process, not just this activity.
                            finish();
                            System.exit(0);
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }

    /**
     * Applies one typeface to each view passed in. A call with no views does nothing, and a view
     * passed twice just gets the same font again.
     */
    public static void setGroupFont(Typeface tf, TextView... params) {
        for (TextView tv : params) {
            tv.setTypeface(tf);
        }
    }
}
