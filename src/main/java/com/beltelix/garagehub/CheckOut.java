/*
 * Shows the service, amount and payment mode that earlier screens stored in LoginPrefs, and pays
 * when the button is tapped. Cash is posted to the offline payment link straight away. The other
 * modes first call PaymentGateway.pay and post to the online link only with a paid answer and its
 * transaction id. Either post is answered in onReply, where msg "1" opens MyAppointments and
 * closes checkout.
 */
package com.beltelix.garagehub;

import android.content.Intent;
import android.content.SharedPreferences;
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
public class CheckOut extends AppCompatActivity implements Screens.Replies {
    public static final String PREFS_NAME = "LoginPrefs";
    TextView checkout_service, checkout_amount, checkout_mode;
    Button checkout_pay;
    String payment_mode_sel, price, appointment_id, service_name, user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkout);
        Screens.setUpToolbar(this, "Checkout", true);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        // The value is "offline", "paytm" or something else; anything but the first two is shown
        // and paid as online, and the same string goes to the gateway and is posted as mode.
        payment_mode_sel = settings.getString("payment_mode_sel", "");
        price = settings.getString("price", "");
        // The appointment to pay is read from its own key, "appointment_id_payment".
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
            new Screens.Request(this, null).execute(WebServiceUrl.MODE_OF_OFFLINE_PAYMENT,
                    "user_id", user_id, "appointment_id", appointment_id, "amount", price);
            return;
        }
        // The gateway gets the raw mode, amount and appointment; an unpaid answer stops here with
        // a toast, so nothing is recorded on the server.
        PaymentGateway.Answer answer = PaymentGateway.pay(payment_mode_sel, price, appointment_id);
        if (!answer.paid) {
            Toast.makeText(getApplicationContext(), "Payment not completed.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The online record adds the gateway's transaction id and the mode to the same user,
        // appointment and amount fields that cash posts.
        new Screens.Request(this, null).execute(WebServiceUrl.MODE_OF_ONLINE_PAYMENT,
                "user_id", user_id, "appointment_id", appointment_id, "amount", price,
                "txnid", answer.transactionId, "mode", payment_mode_sel);
    }

    /** Records the payment: on msg "1" it opens MyAppointments. */
    @Override
    public void onReply(String link, JSONObject result) throws JSONException {
        if (result.getString("msg").equals("1")) {
            Intent intent = new Intent(getApplicationContext(), MyAppointments.class);
            // MyAppointments is told that it was opened after a payment.
            intent.putExtra("fromwhere", "frompayment");
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Payment could not be recorded, please try again.", Toast.LENGTH_SHORT).show();
        }
    }
}
