package com.beltelix.garagehub;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Edits one vehicle of the user's garage: registration number, make year, insurance and PUC dates
 * and whether it is for sale. My Garage hands over all of the vehicle's fields (the sale switch
 * hands the requested flag in "flag_sale_your_vehicle" and the stored one in "_last"); a PUC or
 * insurance notification hands over only "vehicle_id", "model_id" and "brand_id". A field that was
 * not handed over is posted only once the user fills it in, so a stored value is never blanked.
 * "AMC Details" opens Vehicle_AMC_Details with the vehicle's extras and the signed-in user.
 */
public class Edit_Car extends AppCompatActivity implements Screens.Replies {

    public static final String PREFS_NAME = "LoginPrefs";
    /** The extras that are also the editable fields and the names they are posted under. */
    static final String[] FIELDS = {"registration_no", "make_year", "insurance_date", "puc_date"};

    TextView model_name, brand_name;
    ImageView vehicle_image;
    EditText[] fields;
    Switch sale_vehicle;
    Button save, amc_details;
    ProgressBar progressBar;
    Bundle extras;
    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_car);
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        extras = getIntent().getExtras();

        Screens.setUpToolbar(this, "Edit Vehicle", true);

        vehicle_image = (ImageView) findViewById(R.id.vehicle_image);
        model_name = (TextView) findViewById(R.id.model_name);
        brand_name = (TextView) findViewById(R.id.brand_name);
        fields = new EditText[]{(EditText) findViewById(R.id.registration_no), (EditText) findViewById(R.id.make_year),
                (EditText) findViewById(R.id.insurance_date), (EditText) findViewById(R.id.puc_date)};
        sale_vehicle = (Switch) findViewById(R.id.sale_vehicle);
        save = (Button) findViewById(R.id.save);
        amc_details = (Button) findViewById(R.id.amc_details);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        model_name.setText(extras.getString("model_name", ""));
        brand_name.setText(extras.getString("brand_name", ""));
        for (int i = 0; i < FIELDS.length; i++) {
            fields[i].setText(extras.getString(FIELDS[i], ""));
        }
        // The requested flag: the sale switch in My Garage has already turned it.
        sale_vehicle.setChecked("Yes".equals(extras.getString("flag_sale_your_vehicle")));
        if (extras.containsKey("brand_image_with_path")) {
            vehicle_image.setVisibility(View.VISIBLE);
            new ImageLoaderOne(getApplicationContext()).DisplayImage(extras.getString("brand_image_with_path"), vehicle_image);
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> post = new ArrayList<String>();
                post.add(WebServiceUrl.EDIT_CAR);
                post.add("vehicle_id");
                post.add(extras.getString("vehicle_id", ""));
                post.add("user_id");
                post.add(settings.getString("USER_ID", ""));
                for (int i = 0; i < FIELDS.length; i++) {
                    String value = fields[i].getText().toString().trim();
                    if (extras.containsKey(FIELDS[i]) || !value.equals("")) {
                        post.add(FIELDS[i]);
                        post.add(value);
                    }
                }
                if (extras.containsKey("flag_sale_your_vehicle") || sale_vehicle.isChecked()) {
                    post.add("flag_sale_your_vehicle");
                    post.add(sale_vehicle.isChecked() ? "Yes" : "No");
                }
                new Screens.Request(Edit_Car.this, progressBar).execute(post.toArray(new String[post.size()]));
            }
        });
        amc_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle info = new Bundle();
                for (String key : new String[]{"vehicle_id", "model_id", "registration_no", "vehicle_type", "brand_id", "model_name"}) {
                    info.putString(key, extras.getString(key, ""));
                }
                info.putString("user_id", settings.getString("USER_ID", ""));
                Intent intent = new Intent(getApplicationContext(), Vehicle_AMC_Details.class);
                intent.putExtras(info);
                startActivity(intent);
            }
        });
    }

    /** msg "1" closes the screen. */
    public void onReply(String link, JSONObject gg) throws JSONException {
        if (gg.getString("msg").equals("1")) {
            Toast.makeText(getApplicationContext(), "Vehicle details updated.", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Unable to update.Please Try Again", Toast.LENGTH_LONG).show();
        }
    }
}
