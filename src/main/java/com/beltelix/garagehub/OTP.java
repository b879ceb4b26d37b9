/*
 * Runs a login in two steps against the server. Each of the three requests goes through
 * Screens.Request, which calls onReply with the link it posted to, and onReply uses that link to
 * tell the replies apart. A successful number reply stores user_id and swaps the number layout for
 * the code layout. The code is then posted with user_id and the number. A reply of msg "1"
 * replaces the profile and city rows in DBHelper, saves the user in LoginPrefs and opens Home.
 */
package com.beltelix.garagehub;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Sign-in with a one-time code, as OTP_EditNumber confirms a changed number: first the mobile
 * number is posted and the server texts a code (IncomingSms fills it in), then the code is posted.
 * A matching code stores the user and opens Home.
 */
public class OTP extends AppCompatActivity implements Screens.Replies {

	Button submit_otp, enter_number;
	/**
	 * Because this field is static, every OTP instance and any class in the package share it; each
	 * onCreate overwrites it, and a successful login sets it to null.
	 */
	static EditText edt_otp;
	EditText edt_Number;
	SharedPreferences settings;
	SharedPreferences.Editor editor;
	public static final String PREFS_NAME = "LoginPrefs";
	TextView resend_edt_otp, textfornumber;
	ProgressBar progressBar;
	RelativeLayout EnterOTPlayout, mobile_no_layout;
	/**
	 * Both start as empty strings. user_mobile is set when the number is sent and user_id from the
	 * first successful number reply; the resend and submit requests post whatever these hold at
	 * that moment.
	 */
	String user_id = "", user_mobile = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otp_layout);
		edt_otp = (EditText) findViewById(R.id.edt_otp);
		edt_Number = (EditText) findViewById(R.id.edt_Number);
		submit_otp = (Button) findViewById(R.id.btn_submit_otp);
		enter_number = (Button) findViewById(R.id.enter_number);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		resend_edt_otp = (TextView) findViewById(R.id.resend_edt_otp);
		EnterOTPlayout = (RelativeLayout) findViewById(R.id.EnterOTPlayout);
		mobile_no_layout = (RelativeLayout) findViewById(R.id.mobile_no_layout);
		textfornumber = (TextView) findViewById(R.id.textfornumber);
		Screens.setUpTitle(this, "Login");
		// Mode 0 is MODE_PRIVATE. The editor is created once and committed only after a code is
		// accepted.
		settings = getSharedPreferences(PREFS_NAME, 0);
		editor = settings.edit();
		// The number part shows first; the code part once the server has texted a code.
		mobile_no_layout.setVisibility(View.VISIBLE);
		EnterOTPlayout.setVisibility(View.GONE);

		enter_number.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				user_mobile = edt_Number.getText().toString().trim();
				if (user_mobile.equals("")) {
					Toast.makeText(getApplicationContext(), "Please enter mobile number.", Toast.LENGTH_SHORT).show();
				} else {
					// While this request runs, progressBar is shown and the window ignores
					// touches.
					new Screens.Request(OTP.this, progressBar).execute(WebServiceUrl.WEB_LOGIN_WITH_SOCIAL_MEDIA, "mobile", user_mobile);
				}
			}
		});

		edt_otp.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Six characters submit by themselves, as in OTP_EditNumber.
			@Override
			public void afterTextChanged(Editable s) {
				// This fires on every edit that leaves exactly six characters, so changing one
				// character of a full code posts it again; shorter or longer input waits for the
				// button.
				if (edt_otp.getText().length() == 6) {
					submit(edt_otp.getText().toString().trim());
				}
			}
		});

		submit_otp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String otp = edt_otp.getText().toString().trim();
				if (otp.equals("")) {
					Toast.makeText(getApplicationContext(), "Please enter OTP.", Toast.LENGTH_SHORT).show();
				} else {
					submit(otp);
				}
			}
		});

		resend_edt_otp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posts only the user_id kept from the number step; the reply lands in onReply's
				// first branch.
				new Screens.Request(OTP.this, progressBar).execute(WebServiceUrl.RESEND_OTP, "uid", user_id);
			}
		});
	}

	void submit(String otp) {
		// Typed codes and codes entered on the sixth character both come through here, with uid,
		// otpcode and mobile.
		new Screens.Request(OTP.this, progressBar).execute(WebServiceUrl.WEB_OTP_SUBMIT, "uid", user_id, "otpcode", otp, "mobile", user_mobile);
	}

	/**
	 * Acts on the server's answer to the request sent to link.
	 */
	public void onReply(String link, JSONObject gg) throws JSONException {
		// getString throws JSONException when msg is missing; Screens.Request catches it and shows
		// its server-issue toast.
		String msg = gg.getString("msg");
		// Both requests that send a code share this branch, and anything but "1" counts as
		// failure. For example, msg "1" from WEB_LOGIN_WITH_SOCIAL_MEDIA with user_id "42" sets
		// user_id to "42" and shows the code layout, while a "1" from RESEND_OTP only shows a
		// toast.
		if (link.equals(WebServiceUrl.WEB_LOGIN_WITH_SOCIAL_MEDIA) || link.equals(WebServiceUrl.RESEND_OTP)) {
			if (!msg.equals("1")) {
				Toast.makeText(getApplicationContext(), "Problem while sending OTP..", Toast.LENGTH_LONG).show();
			} else if (link.equals(WebServiceUrl.RESEND_OTP)) {
				Toast.makeText(getApplicationContext(), "OTP sent.", Toast.LENGTH_LONG).show();
			} else {
				user_id = gg.getString("user_id");
				textfornumber.setText("We have send OTP on " + user_mobile + " .Enter OTP below to verify your number.");
				mobile_no_layout.setVisibility(View.GONE);
				EnterOTPlayout.setVisibility(View.VISIBLE);
			}
		} else if (msg.equals("1")) {
			String u_name = gg.getString("user_name");
			String email = gg.getString("user_email_id");
			String mobile = gg.getString("mobile_no");
			DBHelper db = new DBHelper(OTP.this);
			// Each getString in the insert below runs after this delete, so a missing key such as
			// city_name throws with the old profile already deleted, nothing inserted and Home not
			// opened.
			db.deleteUserInfo();
			db.insertprofile(user_id, u_name, mobile, email, gg.getString("photo_with_image_path"),
					gg.getString("city_name"), gg.getString("state_name"), gg.getString("uaddress"));
			// The services offered in the user's city, read by RSA_My_vehicles.
			db.deleteCITYWIZE();
			db.insertCitywizemanagement(gg.getString("standard"), gg.getString("autospa"), gg.getString("repair"),
					gg.getString("rsa"), gg.getString("twt4hrs"), gg.getString("fasttrack"), gg.getString("preowned"),
					gg.getString("buyinsurance"), gg.getString("purchaseamc"), gg.getString("purchasersa"),
					gg.getString("bike"), gg.getString("car"));
			// Prefs are written after the database, and commit is synchronous, so these values are
			// saved before Home starts.
			editor.putString("USER_ID", user_id);
			editor.putString("firstname", u_name);
			editor.putString("mobile", mobile);
			editor.putString("email", email);
			editor.commit();
			// The code field goes with this screen, so a later SMS fills only OTP_EditNumber's.
			edt_otp = null;
			startActivity(new Intent(OTP.this, Home.class));
			// Finishing removes the login screen, so going back from Home does not return to it.
			finish();
		} else if (msg.equals("3")) {
			Toast.makeText(OTP.this, "Please provide correct OTP.", Toast.LENGTH_SHORT).show();
		} else if (msg.equals("0")) {
			Toast.makeText(OTP.this, "Please provide OTP.", Toast.LENGTH_SHORT).show();
		}
	}
}
