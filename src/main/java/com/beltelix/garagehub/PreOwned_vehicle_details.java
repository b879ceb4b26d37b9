/*
 * Fills a read-only detail screen from the launching intent. Every text comes through extra(),
 * which turns an absent extra into "". Each image URL gets its own view loaded by ImageLoaderOne,
 * and the call button hands the seller's number to the dialer. Apart from the images, nothing is
 * fetched.
 */
package com.beltelix.garagehub;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows a pre-owned vehicle as its list hands it over (string extras and the "img_list" image
 * URLs), with a button that dials the seller's "call_number".
 */
public class PreOwned_vehicle_details extends AppCompatActivity {

    TextView model_name, sale_vehicle_price, vehicle_details, sale_vehicle_desc;
    LinearLayout vehicle_images;
    Button call_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preowned_vehicle_details);
        // Only the exact string "Bike" gives the bike title; an absent vehicle_type or any other
        // value, including "bike", shows the car title.
        Screens.setUpToolbar(this, extra("vehicle_type").equals("Bike") ? "Pre-owned Bike" : "Pre-owned Car", true);
        model_name = (TextView) findViewById(R.id.model_name);
        sale_vehicle_price = (TextView) findViewById(R.id.sale_vehicle_price);
        vehicle_details = (TextView) findViewById(R.id.vehicle_details);
        sale_vehicle_desc = (TextView) findViewById(R.id.sale_vehicle_desc);
        vehicle_images = (LinearLayout) findViewById(R.id.vehicle_images);
        call_button = (Button) findViewById(R.id.call_button);

        Intent intent = getIntent();
        model_name.setText(extra("brand_name") + " " + extra("model_name"));
        // A missing extra shows as empty text; with no sale_vehicle_price, for example, the view
        // shows just "₹".
        sale_vehicle_price.setText("₹" + extra("sale_vehicle_price"));
        vehicle_details.setText("Registration: " + extra("registration_no")
                + "\nFuel: " + extra("model_fuel_type")
                + "\nDriven: " + extra("sale_vehicle_km") + " km"
                + "\nYear: " + extra("make_year")
                + "\nInsurance till: " + extra("insurance_date")
                + "\nSeller: " + extra("ufull_name") + ", " + extra("city_name"));
        sale_vehicle_desc.setText(extra("sale_vehicle_desc"));

        ArrayList<String> img_list = intent.getStringArrayListExtra("img_list");
        if (img_list != null) {
            ImageLoaderOne imageLoader = new ImageLoaderOne(getApplicationContext());
            // density turns dp into pixels: at a density of 2.0, each image is 480 px wide with a
            // 16 px gap on its right, and the int cast drops any fraction.
            float density = getResources().getDisplayMetrics().density;
            for (String url : img_list) {
                ImageView image = new ImageView(this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (240 * density), LinearLayout.LayoutParams.MATCH_PARENT);
                params.rightMargin = (int) (8 * density);
                vehicle_images.addView(image, params);
                // DisplayImage tags each view with its URL and fills it later, so a view stays
                // empty until its download finishes, and stays empty if the download fails.
                imageLoader.DisplayImage(url, image);
            }
        }

        call_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dial = new Intent(Intent.ACTION_DIAL);
                // call_number is read at click time; with none, the dialer opens with an empty
                // "tel:" number.
                dial.setData(Uri.parse("tel:" + extra("call_number")));
                startActivity(dial);
            }
        });
    }

    /** The string extra of that name, "" when absent. */
    String extra(String name) {
        // getStringExtra returns null both for a missing extra and for one that is not a String,
        // so either case comes back as "".
        String value = getIntent().getStringExtra(name);
        return value == null ? "" : value;
    }
}
