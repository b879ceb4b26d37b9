/*
 * Collects a star rating and a comment for one finished appointment and posts them with the user,
 * appointment and provider ids. onCreate reads the user id, then calls readAppointment, which
 * fills the appointment and provider fields used by the card and the post; it must run before the
 * views are filled. Feedback_Service_Proveder_Notification overrides only readAppointment, to take
 * these fields from the extras. A reply with msg "1" stores "feedback_succes" and closes the
 * screen; otherwise the screen stays for another try.
 */
package com.beltelix.garagehub;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rates the provider of the history row that History saved in LoginPrefs: stars and a comment,
 * posted with the user id to SERVICE_PROVIDER_FEEDBACK. On success it stores "feedback_succes"
 * "1", which hides the feedback button of MyHistoryDetails, and closes.
 */
public class Feedback_Service_Proveder extends AppCompatActivity implements Screens.Replies {
    public static final String PREFS_NAME = "LoginPrefs";
    SharedPreferences settings;
    TextView feedback_sp_name, feedback_station, feedback_address;
    ImageView feedback_sp_image;
    RatingBar feedback_rating;
    EditText feedback_comment;
    Button feedback_submit;
    String user_id, appointment_id, g_partner_id, sp_name, station_name, address, image_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_service_provider);
        Screens.setUpToolbar(this, "Feedback", true);

        settings = getSharedPreferences(PREFS_NAME, 0);
        user_id = settings.getString("USER_ID", "");
        // This is the hook that subclasses override: whichever readAppointment runs decides where
        // all six appointment fields come from.
        readAppointment();

        feedback_sp_image = (ImageView) findViewById(R.id.feedback_sp_image);
        feedback_sp_name = (TextView) findViewById(R.id.feedback_sp_name);
        feedback_station = (TextView) findViewById(R.id.feedback_station);
        feedback_address = (TextView) findViewById(R.id.feedback_address);
        feedback_rating = (RatingBar) findViewById(R.id.feedback_rating);
        feedback_comment = (EditText) findViewById(R.id.feedback_comment);
        feedback_submit = (Button) findViewById(R.id.feedback_submit);
        feedback_sp_name.setText(sp_name);
        feedback_station.setText(station_name);
        feedback_address.setText(address);
        new ImageLoader(getApplicationContext()).DisplayImage(image_url, feedback_sp_image);

        feedback_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar may give half stars, and Math.round turns 3.5 into 4 and 2.0 into 2, so
                // the server always receives a whole number.
                int stars = Math.round(feedback_rating.getRating());
                // The comment is trimmed and posted even when it is empty.
                new Screens.Request(Feedback_Service_Proveder.this, null).execute(WebServiceUrl.SERVICE_PROVIDER_FEEDBACK,
                        "user_id", user_id, "appointment_id", appointment_id, "sp_id", g_partner_id,
                        "rating", String.valueOf(stars), "comment", feedback_comment.getText().toString().trim());
            }
        });
    }

    /**
     * The appointment rated and its provider: here the history row that History saved in
     * LoginPrefs ("history_id" is the appointment id).
     */
    void readAppointment() {
        // The keys are the ones History wrote, used as they stand; a missing key gives "", and the
        // post then goes out with an empty id.
        appointment_id = settings.getString("history_id", "");
        g_partner_id = settings.getString("g_partner_id", "");
        sp_name = settings.getString("sname", "");
        station_name = settings.getString("Stname", "");
        address = settings.getString("address", "");
        image_url = settings.getString("Service_image_string", "");
    }

    /** The rating is recorded: on msg "1" it stores "feedback_succes" and closes. */
    @Override
    public void onReply(String link, JSONObject result) throws JSONException {
        if (result.getString("msg").equals("1")) {
            // The flag is committed before finish, so it is stored by the time MyHistoryDetails,
            // which hides its feedback button on it, is back in front.
            settings.edit().putString("feedback_succes", "1").commit();
            Toast.makeText(getApplicationContext(), "Thank you for your feedback.", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Feedback could not be sent.", Toast.LENGTH_SHORT).show();
        }
    }
}
