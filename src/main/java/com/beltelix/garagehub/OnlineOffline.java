/*
 * Lets the user pick how to pay for a booking. Each of three payment options is shown only when
 * its intent flag says "yes", and the stored price is displayed. Tapping an option saves the
 * chosen mode in LoginPrefs and opens CheckOut. Taps are wired only when the network is available;
 * otherwise a dialog ends the app. The choice reaches CheckOut through the payment_mode_sel
 * preference key, not through the intent.
 */
package com.beltelix.garagehub;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class OnlineOffline extends ActionBarActivity {
	TextView CashOndelievry,viaPaumoney;
	Double total_ammount,onlineprice,offlineprice;
	String p_n,f_n,a_n,price,payment;
	TextView ctxt_service_price,toolbar_title;
	String appointment_id,tamt,CouponCode="";
    String flag_cod,flag_payu_money,flag_paytm;
    String msg;
    Toolbar tool_bar,toolbar;
    ProgressDialog progressDialog;
	
	RelativeLayout layout_payumoney,layout_cod,paytmrelative;
	private Tracker mTracker;
	public static final String PREFS_NAME = "LoginPrefs";
	SharedPreferences settings;
	SharedPreferences.Editor editor;
	String user_id; 
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlineoffline);

		tool_bar = (Toolbar) findViewById(R.id.tool_bar);
		setSupportActionBar(tool_bar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The toolbar's up arrow behaves like the back key.
		tool_bar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// A missing flag reads as "". With no extras bundle at all, getExtras() is null and this
		// throws; all three flags then become "", which hides every option.
		try
		{
			flag_cod =getIntent().getExtras().getString("flag_cod", "");
			flag_payu_money =getIntent().getExtras().getString("flag_payu_money", "");
			flag_paytm =getIntent().getExtras().getString("flag_paytm", "");
		}
		catch (Exception e)
		{
			
			flag_cod="";
			flag_payu_money="";
			flag_paytm="";
		
		}
		
		// This is the same LoginPrefs file used by the login screens; the price and
		// appointment_id_payment values are read from it below.
		settings = getSharedPreferences(PREFS_NAME, 0);
		editor = settings.edit();
        toolbar_title = (TextView)findViewById(R.id.toolbar_title);
        toolbar_title.setText("Select Payment Mode");

		Typeface tf = Typeface.createFromAsset(getAssets(), "Candara.ttf");
		setGroupFont(tf, toolbar_title);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.sky_blue_light));
		}
		CashOndelievry=(TextView)findViewById(R.id.CashOndelievry);
		viaPaumoney=(TextView)findViewById(R.id.viaPaumoney);

		ctxt_service_price = (TextView) findViewById(R.id.ctxt_service_price);
		paytmrelative=(RelativeLayout) findViewById(R.id.paytmrelative);
		layout_cod=(RelativeLayout) findViewById(R.id.layout_cod);
		layout_payumoney=(RelativeLayout) findViewById(R.id.layout_payumoney);
		// Matching is case-insensitive: "yes" or "YES" shows an option, while "no", "" or any
		// other value hides it.
		if (flag_cod.equalsIgnoreCase("yes")){
			layout_cod.setVisibility(View.VISIBLE);
		} else {			
			layout_cod.setVisibility(View.GONE);		
		}
		if (flag_payu_money.equalsIgnoreCase("yes")){
			layout_payumoney.setVisibility(View.VISIBLE);
		} else {			
			layout_payumoney.setVisibility(View.GONE);		
		}
		if (flag_paytm.equalsIgnoreCase("yes")){
			paytmrelative.setVisibility(View.VISIBLE);
		} else {			
			paytmrelative.setVisibility(View.GONE);		
		}
		
		


		f_n = settings.getString("firstname", "");
		p_n = settings.getString("mobile", "");
		a_n = settings.getString("email", "");
		// The price is kept as stored text; with no stored price it is "", and the label shows the
		// currency sign alone.
		payment = settings.getString("price", "");
		appointment_id = settings.getString("appointment_id_payment", "");
		
		
		if (CheckNetwork.isInternetAvailable(OnlineOffline.this)) {
			GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
			mTracker = application.getDefaultTracker();
			
			ctxt_service_price.setText("\u20B9" + payment);
 
			viaPaumoney.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// commit() writes synchronously, so payment_mode_sel already holds "online",
					// "paytm" or "offline" when CheckOut starts.
					editor.putString("payment_mode_sel", "online");
					editor.commit();
					Intent i = new Intent(getApplicationContext(),CheckOut.class);
					startActivity(i);
				}
			});
			
			// The whole Paytm row is the tap target, whereas the other two options listen on their
			// text views.
			paytmrelative.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					editor.putString("payment_mode_sel", "paytm");
					editor.commit();
					Intent i = new Intent(getApplicationContext(),CheckOut.class);
					startActivity(i);
				}
			});
			
			CashOndelievry.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					editor.putString("payment_mode_sel", "offline");
					editor.commit();
					Intent i = new Intent(getApplicationContext(),CheckOut.class);
					startActivity(i);
				}
			});

		} else {
			AlertDialog.Builder dialogbox = new AlertDialog.Builder(OnlineOffline.this).setTitle("NO Internet").setCancelable(false).setMessage("Network connection unavailable.Please check that you have a data connection and try again.");
			dialogbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// OK finishes this activity and exits the process.
					finish();
					System.exit(0);
				}
			});
			dialogbox.setIcon(android.R.drawable.ic_dialog_alert).show();
		}
	}
	public static void setGroupFont(Typeface tf, TextView... params) {
		for (TextView tv : params) {
			tv.setTypeface(tf);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The tracker is only set up when the network was available in onCreate
		if (mTracker != null) {
			// Each resume sends a screen-view hit named "Login".
			mTracker.setScreenName("Login");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	
    
}
