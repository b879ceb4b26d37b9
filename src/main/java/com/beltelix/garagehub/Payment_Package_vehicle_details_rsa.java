package com.beltelix.garagehub;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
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
public class Payment_Package_vehicle_details_rsa extends AppCompatActivity {

    public static final String PREFS_NAME = "LoginPrefs";
    /** The form fields posted to MODE_OF_ONLINE_PAYMENT_RSA, as the package lists' own payment tasks post them. */
    static final String[] PAYMENT_FIELDS = {"user_id", "package_type", "package_id", "vehicle_id", "brand_id", "model_id",
            "transaction_id", "payment_status", "payment_amount"};

    TextView package_name, package_amount, package_days, model_name, registration_no;
    Button pay;
    ProgressDialog progressDialog;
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
                new PackagePayment().execute(settings.getString("USER_ID", ""), packageType(), pkg_id_selected,
                        vehicle("vehicle_id"), vehicle("brand_id"), vehicle("model_id"), answer.transactionId, "1",
                        String.valueOf(Double.valueOf(Final_Ammoutnt)));
            }
        });
    }

    /** Posts the paid purchase, its arguments in the order of PAYMENT_FIELDS. msg "1" opens Home. */
    private class PackagePayment extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Payment_Package_vehicle_details_rsa.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(String... args) {
            String[] form = new String[2 * PAYMENT_FIELDS.length];
            for (int i = 0; i < PAYMENT_FIELDS.length; i++) {
                form[2 * i] = PAYMENT_FIELDS[i];
                form[2 * i + 1] = args[i];
            }
            return Screens.post(WebServiceUrl.MODE_OF_ONLINE_PAYMENT_RSA, form);
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("result", result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            try {
                JSONObject gg = new JSONObject(result).getJSONObject("result");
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
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "server issue,please try later", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
