/*
 * Verifies a changed mobile number with a one-time code: the screen takes a code that is typed or
 * delivered by SMS, posts it with the stored user id and the new number, and on success replaces
 * the local profile and login preferences before closing. Two AsyncTasks do the network work off
 * the main thread and report back on it. One checks the code and the other asks for a fresh one;
 * both block input while running and write the server's reply code into the shared msg field. The
 * user id is read from LoginPrefs in onCreate and again in each onResume, so requests use the
 * latest stored value.
 */
package com.beltelix.garagehub;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import permission.auron.com.marshmallowpermissionhelper.ActivityManagePermission;

public class OTP_EditNumber extends ActivityManagePermission {

	Button submit_otp,enter_number;
	static EditText edt_otp;
	SharedPreferences settings;
	/**
	 * msg holds the last "msg" code parsed by either task; otp holds the code most recently sent
	 * for checking.
	 */
	String msg, otp, user_id;
	public static final String PREFS_NAME = "LoginPrefs";
	Context applicationContext;
	SharedPreferences.Editor editor;
	private Tracker mTracker;
	TextView resend_edt_otp,textfornumber;
	ProgressBar progressBar;
	ProgressDialog progressDialog;
	RequestParams params = new RequestParams();
	GoogleCloudMessaging gcmObj;
	String regId = "", name, email, account_type, outh_uid,final_image_path,vehicle_status = "";
	String device_id_imei = "";
	private Toolbar toolbar;
	TextView toolbar_title;
	RelativeLayout EnterOTPlayout;
	/**
	 * The new number being verified, taken from the launching intent's "user_mobile_new" extra; it
	 * stays "" without extras and is posted as the mobile parameter of the check request.
	 */
	String user_mobile="";
	RelativeLayout mobile_no_layout;
	long totalSize = 0;
	static EditText edt_Number;
    /**
     * Filled with the window's content root when ButterKnife.bind(this) runs the generated binder.
     */
    @Bind(android.R.id.content)
    ViewGroup rootView;
	View.OnClickListener mOnClickListener;
	/**
	 * Double-back-to-exit flag: true for three seconds after the first back press.
	 */
	private Boolean exit = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otp_layout);
        // Runs after setContentView, so the bound content root already contains the inflated
        // layout.
        ButterKnife.bind(this);//bind viewgroup
		edt_otp = (EditText) findViewById(R.id.edt_otp);
		edt_Number=(EditText)findViewById(R.id.edt_Number);
		submit_otp = (Button) findViewById(R.id.btn_submit_otp);
		enter_number=(Button)findViewById(R.id.enter_number);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		resend_edt_otp = (TextView) findViewById(R.id.resend_edt_otp);
		toolbar = (Toolbar) findViewById(R.id.tool_bar);
		EnterOTPlayout=(RelativeLayout)findViewById(R.id.EnterOTPlayout);
		mobile_no_layout=(RelativeLayout)findViewById(R.id.mobile_no_layout);
		toolbar_title=(TextView)findViewById(R.id.toolbar_title);
		textfornumber=(TextView)findViewById(R.id.textfornumber);
		toolbar_title.setText("Verify Mobile Number");
		Typeface tf=Typeface.createFromAsset(getAssets(), "Candara.ttf");
		// Mode 0 is MODE_PRIVATE; this LoginPrefs file holds USER_ID and the profile keys written
		// after a successful check.
		settings = getSharedPreferences(PREFS_NAME, 0);
		editor = settings.edit();
		user_id = settings.getString("USER_ID", "");
		// Only the OTP entry section is shown; the number entry section stays hidden on this
		// screen.
		EnterOTPlayout.setVisibility(View.VISIBLE);
		mobile_no_layout.setVisibility(View.GONE);
		setGroupFont(tf, toolbar_title);

		// setStatusBarColor needs Lollipop; the system must draw bar backgrounds and translucent
		// status must be off for the color to show.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.sky_blue_light));
		}
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		device_id_imei = "";
		// Without extras, user_mobile keeps its "" default and the prompt below shows no number.
		Bundle Userdetails = getIntent().getExtras();
		if (Userdetails != null) {
			user_mobile = Userdetails.getString("user_mobile_new", "");
}
		textfornumber.setText("We have send OTP on "+user_mobile+" .Enter OTP below to verify your number.");
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		// Listeners are set up only when the network is up. Otherwise the dialog below ends the app.
		if (CheckNetwork.isInternetAvailable(OTP_EditNumber.this)) {

			edt_otp.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (s.length() == 6) {
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Auto-submits each time the text reaches exactly six characters, whether
					// typed or set by recivedSms; e.g. typing 12345 then 6 sends once, a seventh
					// character sends nothing, and deleting back to five then retyping sends
					// again.
					if (edt_otp.getText().length() == 6) {
						otp = edt_otp.getText().toString().trim();
						new OTPWebservice().execute(user_id, otp);

					} 
				}
			});

			resend_edt_otp.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Asks the server for a new code for the stored user id; whatever is in the
					// code field is left as it is.
					new Resend_OTP().execute(user_id);
				}
			});
			
			submit_otp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					otp = edt_otp.getText().toString().trim();
					// Only blank input is rejected here; a non-empty code of any length is sent to
					// the server.
					if (otp.equals("")) {
						Toast.makeText(getApplicationContext(),	"Please enter OTP.", Toast.LENGTH_SHORT).show();

					} else {
						new OTPWebservice().execute(user_id, otp);
					}

				}
			});
			mOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Settings.ACTION_APPLICATION_SETTINGS));
				}
			};
		}else {
			AlertDialog.Builder dialogbox = new AlertDialog.Builder(OTP_EditNumber.this).setTitle("NO Internet").setCancelable(false).setMessage("Network connection unavailable.Please check that you have a data connection and try again.");
			dialogbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
					System.exit(0);
				}
			});
			dialogbox.setIcon(android.R.drawable.ic_dialog_alert).show();
		}
	}

	/**
	 * The first press only warns and arms exit; a second press within 3 seconds finishes, and
	 * after that the posted Runnable disarms the flag again.
	 */
	@Override
	public void onBackPressed() {
		if(exit){
			finish(); // finish activity
		}
		else{
			Toast.makeText(this, "Press back again to exit.", Toast.LENGTH_SHORT).show();
			exit = true;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					exit = false;
				}
			}, 3 * 1000); // wait 3 seconds

		}
	}

	/**
	 * Writes an SMS body into the code field; setText fires the text watcher, so a six-character
	 * message is submitted without a tap. Any exception here is swallowed.
	 */
	public void recivedSms(String message) {
		try {
			Toast.makeText(OTP_EditNumber.this, "OTP Class",Toast.LENGTH_SHORT).show();
			edt_otp.setText(message);

		} catch (Exception e) {
		}
	}
	/**
	 * Applies one typeface to each given view; with no views passed it does nothing.
	 */
	public static void setGroupFont(Typeface tf, TextView... params) {

		for (TextView tv : params) {
			tv.setTypeface(tf);
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read so that a USER_ID stored while this screen was in the background is used by the
		// next request.
		user_id = settings.getString("USER_ID", "");
		if (CheckNetwork.isInternetAvailable(OTP_EditNumber.this)) {
			// Each resume while online sends a screen-view hit named "Login".
			mTracker.setScreenName("Login");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		} else {
			// Being offline on resume shows a non-cancelable dialog whose OK ends this process.
			AlertDialog.Builder dialogbox = new AlertDialog.Builder(OTP_EditNumber.this).setTitle("NO Internet").setCancelable(false).setMessage("Network connection unavailable.Please check that you have a data connection and try again.");
			dialogbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					int pid = android.os.Process.myPid();
					android.os.Process.killProcess(pid);
					Intent a = new Intent(Intent.ACTION_MAIN);
					a.addCategory(Intent.CATEGORY_HOME);
					startActivity(a);
					System.exit(0);
					finish();
				}
			});
			dialogbox.setIcon(android.R.drawable.ic_dialog_alert).show();
		}
	}

	/**
	 * Checks a code against the server: args[0] is the user id and args[1] the code, while the new
	 * number comes from user_mobile.
	 */
	private class OTPWebservice extends AsyncTask<String, String, String> {
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			// Blocks touches for the whole request, so no taps reach the window until
			// onPostExecute clears the flag.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		}

		@Override
		protected String doInBackground(String... args) {
			String text = "";
			try {
				String userid = args[0];
				String otpcode = args[1];
				String link = WebServiceUrl.EDIT_NUMBER_OTP;
				// Builds a form body; e.g. uid 12, code 123456 and mobile "+91 98" give
				// uid=12&otpcode=123456&mobile=%2B91+98.
				String data = URLEncoder.encode("uid", "UTF-8") + "=" + URLEncoder.encode(userid, "UTF-8");
				data += "&"	+ URLEncoder.encode("otpcode", "UTF-8") + "=" + URLEncoder.encode(otpcode, "UTF-8");
				data += "&" + URLEncoder.encode("mobile", "UTF-8") + "=" +	URLEncoder.encode(user_mobile, "UTF-8");
				URL url = new URL(link);
				URLConnection conn = url.openConnection();
				// Enabling output turns the HTTP request into a POST that carries the form as its
				// body.
				conn.setDoOutput(true);
				OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
				wr.write(data);
				wr.flush();
				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line = null;
				// Read Server Response
				while ((line = reader.readLine()) != null) {
					// Append server response in string
					sb.append(line);
				}
				wr.close();
				reader.close();
				text = sb.toString();
			} catch (Exception e) {
				// A failure returns text that is not JSON, so the parse in onPostExecute throws
				// and the JSONException branch handles it.
				text = new String("Exception: " + e.getMessage());
			}
			return text;
		}
		@Override
		protected void onPostExecute(String result) {
			Log.d("result", result);
			// The UI is restored before parsing, so it comes back even when the reply can't be
			// parsed.
			progressBar.setVisibility(View.GONE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			try {
				JSONObject json = new JSONObject(result);
				// The expected reply has the shape {"result":{"msg":...}} plus profile fields when
				// msg is 1.
				JSONObject gg = json.getJSONObject("result");
				msg = gg.getString("msg");
				// Reply code 1 saves the profile and closes the screen; 3 and 0 only show a toast;
				// any other code does nothing visible.
				if (msg.equals("1")) { // OTp matches
					// All seven fields are read before the database is touched, so a reply missing
					// any of them throws JSONException before anything is stored.
					String u_name = gg.getString("user_name");
					String email = gg.getString("user_email_id");
					String mobile = gg.getString("mobile_no");
					String address = gg.getString("uaddress");
					String city = gg.getString("city_name");
					String state = gg.getString("state_name");
					String profile_path = gg.getString("photo_with_image_path");

					DBHelper db = new DBHelper(OTP_EditNumber.this);
					db.deleteUserInfo(); // Delete table data
					// The row is keyed by the user_id read from preferences, not by an id from the
					// reply.
					db.insertprofile(user_id, u_name, mobile, email,profile_path, city, state,address);
					editor.putString("firstname", u_name);
					editor.putString("mobile", mobile);
					editor.putString("email", email);
					// commit() writes synchronously, so the new name, mobile and email are saved
					// before the screen closes.
					editor.commit();
					Toast.makeText(OTP_EditNumber.this,	"Mobile number edited successfully", Toast.LENGTH_SHORT).show();
					finish();
				} else if (msg.equals("3")) {
					Toast.makeText(OTP_EditNumber.this,"Please provide correct OTP.", Toast.LENGTH_SHORT).show();

				} else if (msg.equals("0")) {
					Toast.makeText(OTP_EditNumber.this, "Please provide OTP.",Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onStop() {
		try
		{
			// Any RuntimeException from unregistering is ignored, so super.onStop() still runs.
			IncomingSms mybroadcast = new IncomingSms();
			unregisterReceiver(mybroadcast);
		}
		catch(RuntimeException e)
		{ }
		super.onStop();

	}

	/**
	 * Requests a fresh code for args[0], the user id, and shows a non-cancelable progress dialog
	 * while it runs.
	 */
	private class Resend_OTP extends AsyncTask<String, String, String> {

		protected void onPreExecute() {
			super.onPreExecute();
			// Each run creates a new dialog and stores it in the shared field that onPostExecute
			// dismisses.
			progressDialog = new ProgressDialog(OTP_EditNumber.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

		}

		@Override
		protected String doInBackground(String... args) {
			String text = "";
			try {
				String id = args[0];
				String link = WebServiceUrl.RESEND_OTP;
				// Only uid is posted; e.g. uid 12 gives the body uid=12.
				String data = URLEncoder.encode("uid", "UTF-8") + "=" + URLEncoder.encode(id, "UTF-8");
				URL url = new URL(link);
				URLConnection conn = url.openConnection();
				conn.setDoOutput(true);
				OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
				wr.write(data);
				wr.flush();
				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line = null;
				// Read Server Response
				while ((line = reader.readLine()) != null) {
					// Append server response in string
					sb.append(line);
				}
				text = sb.toString();
			} catch (Exception e) {
				text = new String("Exception: " + e.getMessage());
			}
			return text;
		}
		@Override
		protected void onPostExecute(String result) {
			Log.d("result", result);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();

			}
			// The touch block is lifted before parsing, so input returns whatever the reply
			// contains.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			try {
				JSONObject json = new JSONObject(result);
				JSONObject gg = json.getJSONObject("result");
				msg = gg.getString("msg");
				// Reply code 1 means the code was sent. Any other code shows a failure toast, and
				// a reply that can't be parsed shows a server-issue toast.
				if (msg.equals("1")) {
					Toast toast = Toast.makeText(getApplicationContext(),"OTP sent.", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {

					Toast toast = Toast.makeText(getApplicationContext(),"Problem while sending OTP..", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();  
				}

				Toast.makeText(getApplicationContext(),"server issue,please try later",Toast.LENGTH_SHORT).show();
			}

		}
	}

}
