package com.beltelix.garagehub;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.beltelix.garagehub.payment.PaymentGateway;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays an appointment in the mode picked on OnlineOffline (LoginPrefs "payment_mode_sel"):
 * "offline" (cash) is recorded at once; "online" and "paytm" go through the payment gateway and
 * are recorded only when it answers paid. A recorded payment opens MyAppointments.
 */
public class CheckOut extends AppCompatActivity {
    public static final String PREFS_NAME = "LoginPrefs";
    TextView checkout_service, checkout_amount, checkout_mode;
    Button checkout_pay;
    ProgressDialog progressDialog;
    String payment_mode_sel, price, appointment_id, service_name, user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkout);
        Screens.setUpToolbar(this, "Checkout", true);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        payment_mode_sel = settings.getString("payment_mode_sel", "");
        price = settings.getString("price", "");
        appointment_id = settings.getString("appointment_id_payment", "");
        service_name = settings.getString("service_name", "");
        user_id = settings.getString("USER_ID", "");

        checkout_service = (TextView) findViewById(R.id.checkout_service);
        checkout_amount = (TextView) findViewById(R.id.checkout_amount);
        checkout_mode = (TextView) findViewById(R.id.checkout_mode);
        checkout_pay = (Button) findViewById(R.id.checkout_pay);
        checkout_service.setText(service_name);
        checkout_amount.setText("\u20B9" + price);
        if (payment_mode_sel.equals("offline")) {
            checkout_mode.setText("Cash");
        } else if (payment_mode_sel.equals("paytm")) {
            checkout_mode.setText("Paytm");
        } else {
            checkout_mode.setText("Online");
        }
        checkout_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    void pay() {
        if (payment_mode_sel.equals("offline")) {
            new PaymentWeb().execute(WebServiceUrl.MODE_OF_OFFLINE_PAYMENT, "");
            return;
        }
        PaymentGateway.Answer answer = PaymentGateway.pay(payment_mode_sel, price, appointment_id);
        if (!answer.paid) {
            Toast.makeText(getApplicationContext(), "Payment not completed.", Toast.LENGTH_SHORT).show();
            return;
        }
        new PaymentWeb().execute(WebServiceUrl.MODE_OF_ONLINE_PAYMENT, answer.transactionId);
    }

    /**
     * Records the payment. Args are (service URL, gateway transaction id or "" for cash).
     */
    private class PaymentWeb extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CheckOut.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            if (args[1].isEmpty()) {
                return Screens.post(args[0], "user_id", user_id, "appointment_id", appointment_id, "amount", price);
            }
            return Screens.post(args[0], "user_id", user_id, "appointment_id", appointment_id, "amount", price,
                    "txnid", args[1], "mode", payment_mode_sel);
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                String msg = new JSONObject(result).getJSONObject("result").getString("msg");
                if (msg.equals("1")) {
                    Intent intent = new Intent(getApplicationContext(), MyAppointments.class);
                    intent.putExtra("fromwhere", "frompayment");
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Payment could not be recorded, please try again.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "server issue,please try later", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
