package com.beltelix.garagehub;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The main menu: one entry per screen that no other screen opens. Fragments show inside Home,
 * on the back stack, so Back returns to the menu.
 */
public class Home extends AppCompatActivity {

    static final String[] entries = {"My Garage", "My Appointments", "History", "Standard Service", "Auto Spa", "Repair",
            "Roadside Assistance", "24*7 Service Support", "Reviews", "About Us", "Terms of Use"};
    ListView home_menu;
    TextView toolbar_title;
    Toolbar tool_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setTypeface(Typeface.createFromAsset(getAssets(), "Candara.ttf"));
        tool_bar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(tool_bar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.sky_blue_light));
        }
        home_menu = (ListView) findViewById(R.id.home_menu);
        home_menu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, entries));
        home_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(entries[position]);
            }
        });
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    showMenu();
                }
            }
        });
        showMenu();
    }

    void open(String entry) {
        if (entry.equals("My Garage")) {
            startActivity(new Intent(this, MyVehicles_home_menu.class));
        } else if (entry.equals("My Appointments")) {
            startActivity(new Intent(this, MyAppointments.class));
        } else if (entry.equals("History")) {
            startActivity(new Intent(this, History.class));
        } else if (entry.equals("Standard Service")) {
            pickVehicle("1", "standard");
        } else if (entry.equals("Auto Spa")) {
            pickVehicle("2", "autospa");
        } else if (entry.equals("Repair")) {
            pickVehicle("3", "repair");
        } else if (entry.equals("Roadside Assistance")) {
            startActivity(new Intent(this, RSA_My_vehicles.class).putExtra("ServiceType", "roadside_assistance"));
        } else if (entry.equals("24*7 Service Support")) {
            storeServiceType("5");
            startActivity(new Intent(this, ServiceSupport.class));
        } else if (entry.equals("Reviews")) {
            show(new Review(), entry);
        } else if (entry.equals("About Us")) {
            show(new AboutUs(), entry);
        } else if (entry.equals("Terms of Use")) {
            show(new TermsOfUse(), entry);
        }
    }

    /** Stores the service type the listings read, then opens the vehicle picker for the service. */
    void pickVehicle(String serviceTypeId, String serviceType) {
        storeServiceType(serviceTypeId);
        startActivity(new Intent(this, RSA_My_vehicles.class).putExtra("ServiceType", serviceType));
    }

    void storeServiceType(String serviceTypeId) {
        getSharedPreferences("LoginPrefs", MODE_PRIVATE).edit().putString("service_type_id", serviceTypeId).commit();
    }

    void show(Fragment fragment, String title) {
        toolbar_title.setText(title);
        home_menu.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(title).commit();
    }

    void showMenu() {
        toolbar_title.setText("GarageHub");
        home_menu.setVisibility(View.VISIBLE);
    }
}
