package com.beltelix.garagehub;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.beltelix.garagehub.payment.PaymentGateway;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the package picked in a package list (extras "pkg_name", "Final_Ammoutnt",
 * "pkg_id_selected" and, where the list gives it, "package_days_string") with the vehicle stored in
 * LoginPrefs under the keys ending in "_rsa", and pays for it through the payment gateway. A paid
 * answer is posted to MODE_OF_ONLINE_PAYMENT_RSA and, once the server records it, opens Home.
 * Payment_Package_vehicle_details_amc is this screen for AMC packages and the "_amc" keys.
 */
public class Payment_Package_vehicle_details_rsa extends AppCompatActivity implements Screens.Replies {

    public static final String PREFS_NAME = "LoginPrefs";

    TextView package_name, package_amount, package_days, model_name, registration_no;
    Button pay;
    SharedPreferences settings;
    String Final_Ammoutnt, pkg_id_selected;

    /** The package type posted, "rsa" here, which is also the suffix of the vehicle's LoginPrefs keys. */
    String packageType() {
        return "rsa";
    }

    /** The stored vehicle's value of {@code field}, e.g. "vehicle_id" reads "vehicle_id_rsa". */
    String vehicle(String field) {
        return settings.getString(field + "_" + packageType(), "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_package_vehicle_details);
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        Screens.setUpToolbar(this, "Package Payment", true);

        package_name = (TextView) findViewById(R.id.package_name);
        package_amount = (TextView) findViewById(R.id.package_amount);
        package_days = (TextView) findViewById(R.id.package_days);
        model_name = (TextView) findViewById(R.id.model_name);
        registration_no = (TextView) findViewById(R.id.registration_no);
        pay = (Button) findViewById(R.id.pay);

        Bundle extras = getIntent().getExtras();
        Final_Ammoutnt = extras.getString("Final_Ammoutnt", "");
        pkg_id_selected = extras.getString("pkg_id_selected", "");
        package_name.setText(extras.getString("pkg_name", ""));
        package_amount.setText("\u20b9 " + Final_Ammoutnt);
        // RSA_Packages_notification hands over no service period.
        if (extras.getString("package_days_string") != null) {
            package_days.setText("/ " + extras.getString("package_days_string"));
            package_days.setVisibility(View.VISIBLE);
        }
        model_name.setText(vehicle("model_name"));
        registration_no.setText(vehicle("registration_no"));

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentGateway.Answer answer = PaymentGateway.pay("online", Final_Ammoutnt, pkg_id_selected);
                if (!answer.paid) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Payment not completed. Please try again.", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                // The fields the package lists' own payment tasks post.
                new Screens.Request(Payment_Package_vehicle_details_rsa.this, null).execute(WebServiceUrl.MODE_OF_ONLINE_PAYMENT_RSA,
                        "user_id", settings.getString("USER_ID", ""), "package_type", packageType(), "package_id", pkg_id_selected,
                        "vehicle_id", vehicle("vehicle_id"), "brand_id", vehicle("brand_id"), "model_id", vehicle("model_id"),
                        "transaction_id", answer.transactionId, "payment_status", "1",
                        "payment_amount", String.valueOf(Double.valueOf(Final_Ammoutnt)));
            }
        });
    }

    /** The purchase is recorded: msg "1" shows the server's tost_msg and opens Home. */
    @Override
    public void onReply(String link, JSONObject gg) throws JSONException {
        String msg = gg.getString("msg");
        String tost_msg = gg.getString("tost_msg");
        if (msg.equals("1")) {
            Toast toast = Toast.makeText(getApplicationContext(), tost_msg, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            Intent intent = new Intent(Payment_Package_vehicle_details_rsa.this, Home.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("fromwhere", "frompayment");
            startActivity(intent);
            finish();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "Unable to make Payment Order", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
