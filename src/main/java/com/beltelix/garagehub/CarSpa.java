/*
 * Lets the user pick auto spa services and confirm them. Four tappable rows each toggle a
 * checkbox, a switch selects between two site options, and a go button asks for confirmation. On
 * OK, each checkbox becomes a "0" or "1" string and the switch becomes "1" or "2". All five values
 * are written to the "LoginPrefs" shared preferences under fixed keys, and then
 * ServiceProviderListing is started. Widgets and handlers are only wired up when CheckNetwork
 * reports a connection; otherwise a non-cancelable dialog ends the activity and the process.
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

/**
 * Widget references and selection flags are kept as fields so the anonymous listeners created in
 * onCreate can read and update them after onCreate returns.
 */
public class CarSpa extends AppCompatActivity {

    RelativeLayout select_car_Interior_Wash,select_car_Exterior_Wash,select_car_Car_Polishing,select_ExteriorDetailing;
    CheckBox InteriorWashCheckBox,ExteriorWasCheckBox,CarPolishingCheckBox,ExteriorDetailingCheckBox;
    TextView tool_title;
    Button btn_go;
    private Toolbar toolbar;
    /**
     * The service flags start at 0 and on_site_status starts at 1. All five are recomputed inside
     * the confirm dialog's OK handler before storing, so these starting values are never written
     * as they stand.
     */
    int InteriorWash=0,ExteriorWas=0,CarPolishing=0,on_site_status=1,ExteriorDetailing_status=0;

    private Switch mySwitch;

    SharedPreferences settings;
    SharedPreferences.Editor editor;

    /**
     * Name of the shared preferences file the selection is written to; any screen reading these
     * keys has to open the same name.
     */
    public static final String PREFS_NAME = "LoginPrefs";

    /**
     * Sets one typeface on each given view in turn. A view passed twice simply gets it set twice,
     * and a null entry would throw a NullPointerException.
     */
    public static void setGroupFont(Typeface tf,TextView... params) {
        for( TextView tv: params ) tv.setTypeface(tf);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_spa);

        //---Store Data In Local Storage---//
        settings = getSharedPreferences(PREFS_NAME, 0);
        // One editor is created here and reused, so every confirmation overwrites the same five
        // keys and then commits.
        editor = settings.edit();

        tool_title=(TextView)findViewById(R.id.toolbar_title);
        tool_title.setText("AUTO SPA");
        btn_go=(Button)findViewById(R.id.btn_go);

        //---Apply Font Face---//
        Typeface tf=Typeface.createFromAsset(getAssets(), "Candara.ttf");

        //---Implemented Toolbar---//
        toolbar=(Toolbar)findViewById(R.id.tool_bar);

        //---Setting Action Bar---//
        setSupportActionBar(toolbar);

        //---Get Support Action Bar---//
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //---The Different Colors For Toolbar For Various Panels---//
        toolbar.setBackgroundColor(Color.parseColor("#18d5ba"));

        //---On Implementing Back Button To Check Panel---//
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

       //---Setting Notification Bar Color According To Panel---//
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Window.setStatusBarColor exists only from Lollipop on, hence the version check
                // around these calls.
                window.setStatusBarColor(getResources().getColor(R.color.tool_parrot_green_light));
            }

        // All view lookups and listeners live inside this branch. When offline, the checkboxes and
        // switch stay null and no handler is attached, which leaves the dialog as the only
        // interaction.
        if (CheckNetwork.isInternetAvailable(CarSpa.this)) {
            mySwitch = (Switch) findViewById(R.id.side);
            InteriorWashCheckBox=(CheckBox)findViewById(R.id.InteriorWash);
            ExteriorWasCheckBox=(CheckBox)findViewById(R.id.ExteriorWash);
            CarPolishingCheckBox=(CheckBox)findViewById(R.id.CarPolishing);
            ExteriorDetailingCheckBox=(CheckBox)findViewById(R.id.ExteriorDetailing);

            select_car_Interior_Wash = (RelativeLayout) findViewById(R.id.select_car_Interior_Wash);
            select_car_Exterior_Wash = (RelativeLayout) findViewById(R.id.select_car_Exterior_Wash);
            select_car_Car_Polishing = (RelativeLayout) findViewById(R.id.select_car_Car_Polishing);
            select_ExteriorDetailing = (RelativeLayout) findViewById(R.id.select_ExteriorDetailing);


            //---Set Font Face Over Title And Button---//
            setGroupFont(tf,tool_title, btn_go,btn_go);

        //---On Select Event Handler---//
        select_car_Interior_Wash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row flips its checkbox, keeping row and box in step; the
                // other three rows repeat this pattern with their own checkbox.
                if (InteriorWashCheckBox.isChecked()) {
                    InteriorWashCheckBox.setChecked(false);
                } else {
                    InteriorWashCheckBox.setChecked(true);
                }
            }
        });
        //---On Select Event Handler---//
        select_car_Exterior_Wash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ExteriorWasCheckBox.isChecked()) {
                    ExteriorWasCheckBox.setChecked(false);
                } else {
                    ExteriorWasCheckBox.setChecked(true);
                }
            }
        });
        //---On Select Event Handler---//
        select_car_Car_Polishing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CarPolishingCheckBox.isChecked()) {
                    CarPolishingCheckBox.setChecked(false);
                } else {
                    CarPolishingCheckBox.setChecked(true);
                }
            }
        });
        //---On Select Event Handler---//
            select_ExteriorDetailing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ExteriorDetailingCheckBox.isChecked()) {
                        ExteriorDetailingCheckBox.setChecked(false);
                    } else {
                        ExteriorDetailingCheckBox.setChecked(true);
                    }
                }
            });


        //---Pressing Button For Next Panel---//
        btn_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One checked box is enough to proceed; with none checked, a toast is shown and
                // nothing is stored or started.
                if (InteriorWashCheckBox.isChecked() || ExteriorWasCheckBox.isChecked() || CarPolishingCheckBox.isChecked()||ExteriorDetailingCheckBox.isChecked()){
                    // The dialog is cancelable, so dismissing it with back or an outside tap
                    // stores nothing and stays on this screen; only OK saves and moves on.
                    new AlertDialog.Builder(CarSpa.this)
                            .setTitle("NOTE")
                            .setCancelable(true)
                            .setMessage("Rates may vary, as per your choice of polishing. \nServiceProvider will get back to you on call asap.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Each checkbox is read again when OK is pressed and mapped
                                    // checked to 1, unchecked to 0.
                                    if (InteriorWashCheckBox.isChecked()) {
                                        InteriorWash = 1;
                                    }else {
                                        InteriorWash = 0;
                                    }
                                    if (ExteriorWasCheckBox.isChecked()) {
                                        ExteriorWas = 1;
                                    }else {
                                        ExteriorWas = 0;
                                    }

                                    if (CarPolishingCheckBox.isChecked()) {
                                        CarPolishing = 1;
                                    }else {
                                        CarPolishing = 0;
                                    }
                                    if (ExteriorDetailingCheckBox.isChecked()) {
                                        ExteriorDetailing_status = 1;
                                    }else {
                                        ExteriorDetailing_status = 0;
                                    }
                                    // Switch on maps to 2 and off to 1, so the stored
                                    // on_site_status is always "1" or "2", never "0".
                                    if (mySwitch.isChecked()) {
                                        on_site_status = 2;
                                    }else {
                                        on_site_status = 1;
                                    }

                                    //Storing Data In Local Storage//
                                    editor.putString("InteriorWash", String.valueOf(InteriorWash));
                                    editor.putString("ExteriorWas", String.valueOf(ExteriorWas));
                                    editor.putString("CarPolishing", String.valueOf(CarPolishing));
                                    editor.putString("on_site_status", String.valueOf(on_site_status));
                                    editor.putString("ExteriorDetailing_status", String.valueOf(ExteriorDetailing_status));
                                    // commit writes synchronously, so the values are saved before
                                    // the next activity is launched.
                                    editor.commit();

                                    // This activity is not finished here, so going back from the
                                    // listing returns to it with its checkboxes as they were left.
                                    Intent intent=new Intent(CarSpa.this,ServiceProviderListing.class);
                                    startActivity(intent);
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Select at least one service.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        } else {
            // Not cancelable, so OK is the only way out. It finishes the activity and then ends
            // the whole process with System.exit(0), not just this screen.
            new AlertDialog.Builder(CarSpa.this)
                    .setTitle("NO Internet")
                    .setCancelable(false)
                    .setMessage("Network connection unavailable.Please check that you have a data connection and try again.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            System.exit(0);
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert).show();
        }
    }
}
