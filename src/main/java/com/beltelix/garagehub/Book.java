/*
 * Books an appointment with the provider handed over in the extras, for the vehicle stored in
 * LoginPrefs. onCreate fills the card from the extras, shows the fast track box only when the
 * extra "fast_track" is "Yes", and wires three buttons: book, ratings and call. Book checks the
 * date and time and runs BookAppointmentWeb, which posts them with the user, vehicle and service
 * type from LoginPrefs, adding the spa choices for auto spa. A reply whose result.msg is "1" opens
 * MyAppointments and closes this screen; anything else leaves the form for another try.
 */
package com.beltelix.garagehub;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Books the provider that the map or the list hands over in the extras for the vehicle stored in
 * LoginPrefs: the user enters a date and a time and may take fast track where the provider offers
 * it. A booked appointment opens MyAppointments.
 */
public class Book extends AppCompatActivity {
    public static final String PREFS_NAME = "LoginPrefs";
    SharedPreferences settings;
    TextView book_station_name, book_sp_name, book_address, book_distance, book_rating, book_price,
            book_24_7_charges, book_vehicle;
    ImageView book_image;
    EditText book_date, book_time;
    CheckBox book_fast_track;
    Button book_now, book_ratings, book_call;
    /**
     * partner_id feeds both the booking post and the ratings screen, mobile is what the call
     * button dials, and fast_track is the provider's offer, not the user's choice.
     */
    String partner_id, mobile, fast_track;
    /**
     * Shared with the task: shown in onPreExecute and dismissed in onPostExecute.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book);
        settings = getSharedPreferences(PREFS_NAME, 0);
        Screens.setUpToolbar(this, "BOOK SERVICE", true);

        Bundle b = getIntent().getExtras();
        partner_id = b.getString("partner_id", "");
        mobile = b.getString("mobile", "");
        fast_track = b.getString("fast_track", "");
        book_image = (ImageView) findViewById(R.id.book_image);
        book_station_name = (TextView) findViewById(R.id.book_station_name);
        book_sp_name = (TextView) findViewById(R.id.book_sp_name);
        book_address = (TextView) findViewById(R.id.book_address);
        book_distance = (TextView) findViewById(R.id.book_distance);
        book_rating = (TextView) findViewById(R.id.book_rating);
        book_price = (TextView) findViewById(R.id.book_price);
        book_24_7_charges = (TextView) findViewById(R.id.book_24_7_charges);
        book_vehicle = (TextView) findViewById(R.id.book_vehicle);
        book_date = (EditText) findViewById(R.id.book_date);
        book_time = (EditText) findViewById(R.id.book_time);
        book_fast_track = (CheckBox) findViewById(R.id.book_fast_track);
        book_now = (Button) findViewById(R.id.book_now);
        book_ratings = (Button) findViewById(R.id.book_ratings);
        book_call = (Button) findViewById(R.id.book_call);

        new ImageLoader(getApplicationContext()).DisplayImage(b.getString("img_path", ""), book_image);
        book_station_name.setText(b.getString("stname", ""));
        book_sp_name.setText(b.getString("sname", ""));
        book_address.setText(b.getString("addr", "") + ", " + b.getString("city", ""));
        book_distance.setText(b.getString("distance", "") + " Km");
        book_rating.setText("Rating: " + b.getString("rating", ""));
        // Repair has no fixed price and only 24*7 support has support charges.
        show(book_price, "Charges: \u20B9", b.getString("price", ""));
        show(book_24_7_charges, "24*7 support charges: \u20B9", b.getString("ser_24_7_charges", ""));
        book_vehicle.setText(settings.getString("registration_no", "") + " " + settings.getString("model_name", ""));
        // Only the exact string "Yes" reveals the box, and its label carries the provider's extra
        // charge, so a charge of "50" gives "Fast track (₹50 extra)".
        if (fast_track.equals("Yes")) {
            book_fast_track.setText("Fast track (\u20B9" + b.getString("fast_track_charge", "") + " extra)");
            book_fast_track.setVisibility(View.VISIBLE);
        }

        book_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date = book_date.getText().toString().trim();
                String time = book_time.getText().toString().trim();
                // Only emptiness is checked; the trimmed text is posted as typed, with no check of
                // its format.
                if (date.isEmpty() || time.isEmpty()) {
                    Toast.makeText(Book.this, "Please enter the date and the time.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The arguments go in the order date, time, fast track, which doInBackground reads
                // as args[0], args[1] and args[2]; an unticked box sends "No".
                new BookAppointmentWeb().execute(date, time, book_fast_track.isChecked() ? "Yes" : "No");
            }
        });
        book_ratings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Book.this, ServiceProviderRating.class);
                intent.putExtra("partner_id", partner_id);
                startActivity(intent);
            }
        });
        book_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialler with the number filled in; the user still
                // places the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)));
            }
        });
    }

    /** Shows label + value, or hides the view when there is no value. */
    static void show(TextView view, String label, String value) {
        // For example, a price of "450" shows "Charges: ₹450", while an empty price, as for
        // repair, takes the row out of the layout with GONE.
        if (value.isEmpty()) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(label + value);
        }
    }

    /** Posts the booking: date, time and fast track ("Yes"/"No") as arguments, the rest from LoginPrefs. */
    private class BookAppointmentWeb extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Book.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // This is the id that Home.pickVehicle stored: "1" standard, "2" auto spa, "3" repair,
            // "5" 24*7 support.
            String service_type_id = settings.getString("service_type_id", "");
            // The form is a flat list of name, value pairs, so each addition must add both to keep
            // them aligned; distance is read again from the same extras that onCreate displayed.
            ArrayList<String> form = new ArrayList<String>(Arrays.asList("user_id", settings.getString("USER_ID", ""),
                    "partner_id", partner_id, "service_type_id", service_type_id,
                    "vehicle_id", settings.getString("vehicle_id", ""), "model_id", settings.getString("model_id", ""),
                    "booking_date", args[0], "booking_time", args[1], "fast_track_service", args[2],
                    "distance", getIntent().getExtras().getString("distance", "")));
            // Auto spa also posts the choices CarSpa or BikeSpa stored, as the spa listing does.
            if (service_type_id.equals("2")) {
                form.addAll(Arrays.asList("on_site_status", settings.getString("on_site_status", ""),
                        "internal_washing", settings.getString("InteriorWash", ""),
                        "external_washing", settings.getString("ExteriorWas", ""),
                        "polish", settings.getString("CarPolishing", ""),
                        "exterior_detailing", settings.getString("ExteriorDetailing_status", "")));
            }
            // The list becomes the varargs after the link, in the same name, value order.
            return Screens.post(WebServiceUrl.ADD_APPOINMENT, form.toArray(new String[form.size()]));
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("result", result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // msg stays empty when the reply is not the expected JSON, so a parse failure falls
            // through to the failure toast.
            String msg = "";
            try {
                msg = new JSONObject(result).getJSONObject("result").getString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (msg.equals("1")) {
                Toast.makeText(Book.this, "Appointment booked.", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Book.this, MyAppointments.class);
                // MyAppointments is told that it was opened from a booking.
                intent.putExtra("fromwhere", "frombook");
                startActivity(intent);
                // finish drops the booking form, so Back from MyAppointments does not return to a
                // form that is already booked.
                finish();
            } else {
                Toast.makeText(Book.this, "Unable to book. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
