/*
 * Adds a vehicle to the signed-in user's garage through three chained lookups and one submit, all
 * sent with Screens.Request and answered in onReply. A vehicle-type change fetches brands. Each
 * list reply fills its spinner and, through brandChosen or modelChosen, fetches the next list for
 * the first entry, so one brand reply sets off a model request and then a variant request. The
 * chosen ids live in brand_id, model_id and variant_id, which loadBrands and brandChosen blank
 * before each new fetch. Save posts those ids with the typed registration and make year, and a
 * successful answer closes the screen.
 */
package com.beltelix.garagehub;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Adds a vehicle to the user's garage: car or bike, then brand, model and variant, each list
 * fetched for the choice before it (the first entry is taken until the user picks another), then
 * registration number and make year. Started with no extras by My Garage and by the vehicle
 * pickers of the services when the user has no vehicle.
 */
public class VehicleDetails extends AppCompatActivity implements Screens.Replies {

    /**
     * The same preference file SplashScreen reads; the USER_ID stored there goes with the saved
     * vehicle.
     */
    public static final String PREFS_NAME = "LoginPrefs";

    RadioGroup vehicle_type_group;
    Spinner brand_spinner, model_spinner, variant_spinner;
    EditText registration_no, make_year;
    Button save;
    ProgressBar progressBar;
    SharedPreferences settings;
    /**
     * vehicle_type is sent as Car until the radio group reports a check on the bike button. An
     * empty id means nothing is chosen yet, and a save at that moment sends the empty string.
     */
    String vehicle_type = "Car", brand_id = "", model_id = "", variant_id = "";
    /**
     * These lists run parallel to the spinners' entries: the id at index i belongs to the name
     * shown at position i. fill rewrites them in place, so the listeners always read the current
     * lists.
     */
    ArrayList<String> brand_ids = new ArrayList<String>(), model_ids = new ArrayList<String>(), variant_ids = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_details);
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        Screens.setUpToolbar(this, "Add Vehicle", true);

        vehicle_type_group = (RadioGroup) findViewById(R.id.vehicle_type);
        brand_spinner = (Spinner) findViewById(R.id.brand);
        model_spinner = (Spinner) findViewById(R.id.model);
        variant_spinner = (Spinner) findViewById(R.id.variant);
        registration_no = (EditText) findViewById(R.id.registration_no);
        make_year = (EditText) findViewById(R.id.make_year);
        save = (Button) findViewById(R.id.save);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        vehicle_type_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked button other than the bike button counts as Car. Each change fetches
                // the brands again and empties the lower spinners.
                vehicle_type = checkedId == R.id.bike ? "Bike" : "Car";
                loadBrands();
            }
        });
        brand_spinner.setOnItemSelectedListener(new Chosen() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                brandChosen(position);
            }
        });
        model_spinner.setOnItemSelectedListener(new Chosen() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                modelChosen(position);
            }
        });
        variant_spinner.setOnItemSelectedListener(new Chosen() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the id at the same position, relying on fill having set ids and names
                // together.
                variant_id = variant_ids.get(position);
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String registration = registration_no.getText().toString().trim();
                // A blank or all-space registration stops the save with a toast. Make year and the
                // three ids are sent even when they are empty.
                if (registration.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter registration number.", Toast.LENGTH_SHORT).show();
                } else {
                    new Screens.Request(VehicleDetails.this, progressBar).execute(WebServiceUrl.SUBMIT_CAR, "user_id", settings.getString("USER_ID", ""),
                            "vehicle_type", vehicle_type, "brand_id", brand_id, "model_id", model_id, "variant_id", variant_id,
                            "registration_no", registration, "make_year", make_year.getText().toString().trim());
                }
            }
        });
        // The first brand fetch; the rest of the chain follows from its reply.
        loadBrands();
    }

    /** A spinner listener for which clearing the selection changes nothing. */
    private abstract static class Chosen implements AdapterView.OnItemSelectedListener {
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    void loadBrands() {
        // Blanking brand_id keeps brandChosen(0) from skipping the new first brand when its id
        // matches the old choice, for example the same id listed under both Car and Bike.
        brand_id = "";
        // The old type's models and variants are removed at once, before the brand reply arrives.
        fill(model_spinner, model_ids, new ArrayList<String>(), new ArrayList<String>());
        fill(variant_spinner, variant_ids, new ArrayList<String>(), new ArrayList<String>());
        new Screens.Request(VehicleDetails.this, progressBar).execute(WebServiceUrl.SELECT_CAR_BRAND, "vehicle_type", vehicle_type);
    }

    /** Fetches the models of the brand at the position, unless that brand is already the chosen one. */
    void brandChosen(int position) {
        // onReply calls this for position 0, and the spinner's own selection callback can then
        // report position 0 again. This guard keeps that second report from sending a second model
        // request.
        if (brand_ids.get(position).equals(brand_id)) return;
        brand_id = brand_ids.get(position);
        // Blank so that modelChosen(0) after the model reply is not skipped.
        model_id = "";
        fill(model_spinner, model_ids, new ArrayList<String>(), new ArrayList<String>());
        fill(variant_spinner, variant_ids, new ArrayList<String>(), new ArrayList<String>());
        new Screens.Request(VehicleDetails.this, progressBar).execute(WebServiceUrl.SELECT_CAR, "brand_id", brand_id, "vehicle_type", vehicle_type);
    }

    /** Fetches the variants of the model at the position, unless that model is already the chosen one. */
    void modelChosen(int position) {
        if (model_ids.get(position).equals(model_id)) return;
        model_id = model_ids.get(position);
        // Cleared so that a save before the variant reply sends no variant; the variant spinner
        // keeps its previous entries until that reply arrives.
        variant_id = "";
        new Screens.Request(VehicleDetails.this, progressBar).execute(WebServiceUrl.SELECT_CAR_VARIENT, "model_id", model_id);
    }

    /** Shows the names in the spinner and keeps their ids in the same order. */
    void fill(Spinner spinner, ArrayList<String> ids, ArrayList<String> newIds, ArrayList<String> names) {
        // ids is the caller's field, so it is cleared and refilled rather than replaced; assigning
        // a new list to the parameter would leave the field unchanged.
        ids.clear();
        ids.addAll(newIds);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /** Fills the spinner from the reply's list and takes its first entry as the choice. */
    void fill(Spinner spinner, ArrayList<String> ids, JSONObject gg, String list, String idKey, String nameKey) throws JSONException {
        ArrayList<String> newIds = new ArrayList<String>(), names = new ArrayList<String>();
        // Any msg other than "1" gives an empty array, which empties the spinner. A msg of "1"
        // with two entries under list gives two ids and two names, in the same order.
        JSONArray items = gg.getString("msg").equals("1") ? gg.getJSONArray(list) : new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            newIds.add(items.getJSONObject(i).getString(idKey));
            names.add(items.getJSONObject(i).getString(nameKey));
        }
        fill(spinner, ids, newIds, names);
    }

    /**
     * Acts on the server's answer to the request sent to link.
     */
    public void onReply(String link, JSONObject gg) throws JSONException {
        if (link.equals(WebServiceUrl.SELECT_CAR_BRAND)) {
            fill(brand_spinner, brand_ids, gg, "arr_brand_list", "brand_id", "brand_name");
            // Starts the model fetch for the first brand at once instead of waiting for the
            // spinner's callback. With no brands the chain stops here and the lower spinners stay
            // empty.
            if (!brand_ids.isEmpty()) brandChosen(0);
        } else if (link.equals(WebServiceUrl.SELECT_CAR)) {
            fill(model_spinner, model_ids, gg, "arr_model_list", "model_id", "model_name");
            if (!model_ids.isEmpty()) modelChosen(0);
        } else if (link.equals(WebServiceUrl.SELECT_CAR_VARIENT)) {
            fill(variant_spinner, variant_ids, gg, "arr_varient_list", "variant_id", "varient_type");
            // The last link of the chain: no further request is sent, and the first variant simply
            // becomes the choice.
            variant_id = variant_ids.isEmpty() ? "" : variant_ids.get(0);
        } else if (gg.getString("msg").equals("1")) {
            Toast.makeText(getApplicationContext(), "Vehicle added successfully.", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Unable to add vehicle.Please Try Again", Toast.LENGTH_LONG).show();
        }
    }
}
