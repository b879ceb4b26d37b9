/*
 * Shows the main menu as a list and, on a tap, opens the screen for that entry. Some entries start
 * activities, some swap a fragment into the container, and the booking services first store their
 * service type id. Entries are matched by their text, so the list and open() must use the same
 * strings. Fragments go on the back stack, and when the stack empties the listener restores the
 * title and the list. "Change Mobile Number" asks for a number in a dialog and posts it through
 * EditNumber, which opens OTP_EditNumber on success.
 */
package com.beltelix.garagehub;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main menu: one entry per screen that no other screen opens. Fragments show inside Home,
 * on the back stack, so Back returns to the menu.
 */
public class Home extends AppCompatActivity {

    /**
     * The order here is the list's order, and open() finds the action by the string at the tapped
     * position, so renaming an entry means renaming its branch too; an entry with no branch does
     * nothing.
     */
    static final String[] entries = {"My Garage", "My Appointments", "History", "Notifications",
            "Standard Service", "Auto Spa", "Repair",
            "Roadside Assistance", "24*7 Service Support", "RSA Packages", "AMC for a car", "AMC for a bike",
            "Insurance Renewal", "Pre-owned cars", "Pre-owned bikes", "Vehicle Tips", "Vehicle Reviews", "Reviews",
            "About Us", "Terms of Use", "Change Mobile Number"};
    ListView home_menu;
    EditText edt_new_number;
    /**
     * Returned by Screens.setUpToolbar; show and showMenu swap its text between the fragment's
     * title and the app name.
     */
    TextView toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        toolbar_title = Screens.setUpToolbar(this, "GarageHub", false);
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
                // This fires on every push and pop; only an empty stack, after Back has popped the
                // last fragment, brings the menu back.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    showMenu();
                }
            }
        });
        // The first call sets the title and shows the list before any fragment is pushed.
        showMenu();
    }

    void open(String entry) {
        if (entry.equals("My Garage")) {
            startActivity(new Intent(this, MyVehicles_home_menu.class));
        } else if (entry.equals("My Appointments")) {
            startActivity(new Intent(this, MyAppointments.class));
        } else if (entry.equals("History")) {
            startActivity(new Intent(this, History.class));
        } else if (entry.equals("Notifications")) {
            startActivity(new Intent(this, MyNotification.class));
        } else if (entry.equals("Insurance Renewal")) {
            startActivity(new Intent(this, InsuranceRenewal.class));
        } else if (entry.equals("Pre-owned cars")) {
            show(new CarPreOwnedFragment(), entry);
        } else if (entry.equals("Pre-owned bikes")) {
            show(new BikePreOwnedFragment(), entry);
        } else if (entry.equals("Vehicle Tips")) {
            show(new Vehicletiplist(), entry);
        } else if (entry.equals("Vehicle Reviews")) {
            show(new Reviewlist(), entry);
        } else if (entry.equals("RSA Packages")) {
            // RSA Packages and Roadside Assistance store no service_type_id; they pass only the
            // ServiceType extra to the picker.
            startActivity(new Intent(this, RSA_My_vehicles.class).putExtra("ServiceType", "rsa_packages"));
        } else if (entry.equals("AMC for a car")) {
            // The car AMC list is opened with flag "0", while the bike entry opens its own list.
            startActivity(new Intent(this, AMC_Car_or_Bike_list.class).putExtra("flag", "0"));
        } else if (entry.equals("AMC for a bike")) {
            startActivity(new Intent(this, AmcBikeList.class));
        } else if (entry.equals("Standard Service")) {
            // These ids are posted later as service_type_id: "1" standard, "2" auto spa, "3"
            // repair, "5" 24*7 support; Book adds the spa choices for "2".
            pickVehicle("1", "standard");
        } else if (entry.equals("Auto Spa")) {
            pickVehicle("2", "autospa");
        } else if (entry.equals("Repair")) {
            pickVehicle("3", "repair");
        } else if (entry.equals("Roadside Assistance")) {
            startActivity(new Intent(this, RSA_My_vehicles.class).putExtra("ServiceType", "roadside_assistance"));
        } else if (entry.equals("24*7 Service Support")) {
            pickVehicle("5", "service_support");
        } else if (entry.equals("Reviews")) {
            show(new Review(), entry);
        } else if (entry.equals("About Us")) {
            show(new AboutUs(), entry);
        } else if (entry.equals("Terms of Use")) {
            show(new TermsOfUse(), entry);
        } else if (entry.equals("Change Mobile Number")) {
            askNewNumber();
        }
    }

    /**
     * Asks for the new mobile number; the server texts a code to it, which OTP_EditNumber
     * (opened with "user_mobile_new") confirms.
     */
    void askNewNumber() {
        edt_new_number = new EditText(this);
        edt_new_number.setInputType(InputType.TYPE_CLASS_PHONE);
        edt_new_number.setHint("New mobile number");
        new AlertDialog.Builder(this).setTitle("Change Mobile Number").setView(edt_new_number)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Send OTP", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String mobile = edt_new_number.getText().toString().trim();
                        // An empty number only shows a toast; the dialog still closes, as an
                        // AlertDialog button does, so the user has to reopen it from the menu.
                        if (mobile.equals("")) {
                            Toast.makeText(getApplicationContext(), "Please enter mobile number.", Toast.LENGTH_SHORT).show();
                        } else {
                            // The user id comes first and the number second, in the order
                            // EditNumber reads them as args[0] and args[1].
                            new EditNumber().execute(getSharedPreferences("LoginPrefs", 0).getString("USER_ID", ""), mobile);
                        }
                    }
                }).show();
    }

    /**
     * Posts uid and the new mobile to EDIT_NUMBER; on msg "1" opens OTP_EditNumber.
     */
    private class EditNumber extends AsyncTask<String, String, String> {
        String mobile;

        @Override
        protected String doInBackground(String... args) {
            // Kept on the task so that onPostExecute can hand the same number to OTP_EditNumber.
            mobile = args[1];
            return Screens.post(WebServiceUrl.EDIT_NUMBER, "uid", args[0], "mobile", mobile);
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("result", result);
            try {
                if (new JSONObject(result).getJSONObject("result").getString("msg").equals("1")) {
                    Intent intent = new Intent(Home.this, OTP_EditNumber.class);
                    intent.putExtra("user_mobile_new", mobile);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "Problem while sending OTP..", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "server issue,please try later", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Stores the service type the listings read, then opens the vehicle picker for the service. */
    void pickVehicle(String serviceTypeId, String serviceType) {
        // Committed before the picker starts, so the listing screens it leads to read the new id.
        getSharedPreferences("LoginPrefs", MODE_PRIVATE).edit().putString("service_type_id", serviceTypeId).commit();
        startActivity(new Intent(this, RSA_My_vehicles.class).putExtra("ServiceType", serviceType));
    }

    void show(Fragment fragment, String title) {
        toolbar_title.setText(title);
        home_menu.setVisibility(View.GONE);
        // replace keeps one fragment in the container, and addToBackStack lets Back pop it, which
        // fires the listener set in onCreate.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(title).commit();
    }

    void showMenu() {
        toolbar_title.setText("GarageHub");
        home_menu.setVisibility(View.VISIBLE);
    }
}
