/*
 * Shows the signed-in user's appointments in a list. It posts the stored user id to an
 * appointment-listing web service and parses the JSON reply into a set of parallel String arrays
 * plus a list of row beans, which an inner adapter binds to the list. The load runs from onCreate,
 * again from onResume, and whenever a broadcast with the filtered action arrives while the screen
 * is in the foreground. Tapping a row or its view-order button copies that row's slot from the
 * parallel arrays into shared preferences and opens the details screen with the appointment id as
 * an extra. With no network connection, a non-cancelable dialog is shown whose single button ends
 * the whole process.
 */
package com.beltelix.garagehub;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose fields (arrays, bean list, adapter, preferences editor) are shared by the loading
 * task, the adapter and both click handlers, all of which index them by the same list position.
 */
public class MyAppointments extends AppCompatActivity {
	// Declare Variables

	public static final String PREFS_NAME = "LoginPrefs";
	ListView my_appointment_listview;
	TextView empty;

	Toolbar tool_bar;
	TextView toolbar_title;
	/**
	 * Parallel arrays with one slot per appointment in the last successful reply; index i of each
	 * holds one field of the i-th appointment. The click handlers read them by list position, so
	 * they must be rebuilt together with the bean list.
	 */
	String[] appointment_id_array, sp_name_array, stat_array,
			my_appointment_imgae_array, etd_array, booking_date_array,booking_time_array,sp_address_array, model_name_array, distance_array,prise_array,service_type_id_array,registration_no_array,unique_id_array,invoice_url_array,payment_mode_array,Stname_array;
	Cursor cur, pCur;
	ProgressDialog progressDialog;
	MyAppointmentAdapter myAppointmentAdapter;
	/**
	 * Bean list shown by the adapter; the adapter keeps this same instance, so the loading task
	 * clears and refills it in place.
	 */
	ArrayList<MyAppointmentBean> arrayList;
	MyAppointmentBean myAppoinmentBean;
	ProgressBar progressBar;
	/**
	 * Labels indexed by the numeric status string from the server: nine entries, so statuses "0"
	 * to "8" have a label, e.g. "5" gives "Completed" and "6" gives "Delieved".
	 */
	private String[] Status = new String[] { "Pending", "Accepted", "Rejected",
			"Resceduled", "Started", "Completed", "Delieved", "Not Accepted","Estimation Received" };
	/**
	 * fromwhere starts as an empty string so the equals checks in onBackPressed have a value even
	 * before onCreate reads the extras; the status strings are scratch values reset for each row
	 * while parsing.
	 */
	String msg, userid,service_txt_stype,fromwhere="",Onsite_status,internal_staus,external_status,polic_status,exterior_detailing;
	String[] service_txt_stype_array,Onsite_status_array,internal_staus_array,external_status_array,polic_status_array,exterior_detailing_array;

	/**
	 * Preferences and a single editor reused by every click; values stay staged in the editor
	 * until commit.
	 */
	SharedPreferences settings;
	SharedPreferences.Editor editor;
	private Tracker mTracker;

	/**
	 * Reloads the list on any broadcast matching the filter registered in onResume, or shows the
	 * no-network dialog when offline.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getStringExtra("message");
			if (CheckNetwork.isInternetAvailable(MyAppointments.this)) {
				// Uses the userid field read once in onCreate.
				new MyAppointmentListingWeb().execute(userid);
			} else {
				new android.support.v7.app.AlertDialog.Builder(MyAppointments.this)
						.setTitle("NO Internet").setCancelable(false)
						.setMessage("Network connection unavailable.Please check that you have a data connection and try again.")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// finish() closes this screen, and System.exit(0) then ends the
								// whole process, not just this activity.
								finish();
								System.exit(0);
							}
						})
						.setIcon(android.R.drawable.ic_dialog_alert)
						.show();
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myappointment_listview);
		// Mode 0 is private mode, so only this app reads the LoginPrefs file.
		settings = getSharedPreferences(PREFS_NAME, 0);
		editor = settings.edit();
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		tool_bar = (Toolbar) findViewById(R.id.tool_bar);
		toolbar_title = (TextView) findViewById(R.id.toolbar_title);
		empty = (TextView) findViewById(R.id.emptyprovider);
		empty.setText("NO CURRENT APPOINTMENTS FOUND.");
		toolbar_title.setText("My Appointments");
		setSupportActionBar(tool_bar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The toolbar's up arrow goes through onBackPressed, so it follows the same Home-or-finish
		// rule as the back key.
		tool_bar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});


		// setStatusBarColor exists only from Lollipop (API 21), so older devices keep the default
		// status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.sky_blue_light));
		}
		// The asset font is applied only to the toolbar title.
		Typeface tf = Typeface.createFromAsset(getAssets(), "Candara.ttf");
		setGroupFont(tf, toolbar_title);
		Intent intent=getIntent();
		// When the launching intent carries no extras, getExtras() returns null; the catch then
		// leaves fromwhere empty, so back simply finishes.
		try {
			fromwhere = intent.getExtras().getString("fromwhere");
		}catch (NullPointerException e){
			fromwhere ="";
		}
		arrayList = new ArrayList<MyAppointmentBean>();

		my_appointment_listview = (ListView) findViewById(R.id.myappointment_listview);
		// An empty default means no logged-in user; onResume reads the same key again to decide
		// whether to go to the splash screen.
		userid = settings.getString("USER_ID", "");
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		if (CheckNetwork.isInternetAvailable(MyAppointments.this)) {
			new MyAppointmentListingWeb().execute(userid);
			// The row listener is attached only when the network was up at creation; positions
			// match the arrays because both are built from the same reply.
			my_appointment_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Every field of the tapped appointment is read from its parallel array at the
					// row position.
					String service_type_id= service_type_id_array[position];
					String registration_no= registration_no_array[position];
					String model_name= model_name_array[position];
					String price = prise_array[position];
					String address = sp_address_array[position];
					String distance = distance_array[position];
					String sname= sp_name_array[position];
					String appointment_id=unique_id_array[position];
					String status = stat_array[position];
					String date = booking_date_array[position];
					String time = booking_time_array[position];
					String appointment_id_payment = appointment_id_array[position];
					String service_name = service_txt_stype_array[position];
					String e_time = etd_array[position];
					String Stname = Stname_array[position];
					String internal_staus1 = internal_staus_array[position];
					String external_status1 = external_status_array[position];
					String polic_status1 = polic_status_array[position];
					String Onsite_status1 = Onsite_status_array[position];
					String exterior_detailing1 = exterior_detailing_array[position];

					// Each field is staged under its own key in LoginPrefs, replacing any value
					// left from an earlier selection.
					editor.putString("service_type_id", service_type_id);
					editor.putString("registration_no", registration_no);
					editor.putString("model_name", model_name);
					editor.putString("price", price);
					editor.putString("address", address);
					editor.putString("distance", distance);
					editor.putString("sname", sname);
					editor.putString("appointment_id", appointment_id);
					editor.putString("status", status);

					editor.putString("appointment_id_payment", appointment_id_payment);
					editor.putString("Estimation_time", e_time);
					editor.putString("Stname", Stname);
					editor.putString("internal_staus1",internal_staus1);
					editor.putString("external_status1",external_status1);
					editor.putString("polic_status1",polic_status1);
					editor.putString("Onsite_status1",Onsite_status1);
					editor.putString("exterior_detailing1",exterior_detailing1);
					editor.putString("date", date);
					editor.putString("time", time);
					editor.putString("service_name", service_name);
					editor.putString("position_appointment", String.valueOf(position));
					// The task fills the invoice and payment arrays only for statuses 5 and 6, so
					// only then is payment_mode stored; for other rows the key keeps whatever an
					// earlier selection wrote.
					if (status.equals("5")|| status.equals("6")) {
						String invoice_url = invoice_url_array[position];
						String payment_mode = payment_mode_array[position];
						editor.putString("payment_mode",payment_mode);
					}
					// commit writes synchronously, so the values are on disk before the details
					// screen starts.
					editor.commit();
					Intent intent = new Intent(getApplicationContext(), MyAppointmentDetails.class);
					// The extra carries the appointment_id field from the reply, not the unique_id
					// shown as the appointment number.
					intent.putExtra("aid",appointment_id_payment);

					startActivity(intent);
				}
			});
		} else {
			new android.support.v7.app.AlertDialog.Builder(this).setTitle("NO Internet")
					.setCancelable(false)
					.setMessage("Network connection unavailable.Please check that you have a data connection and try again.")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
							System.exit(0);
						}
					})
					.setIcon(android.R.drawable.ic_dialog_alert).show();
		}


	}

	/**
	 * Applies the typeface to every view passed; with no views the loop does nothing.
	 */
	public static void setGroupFont(Typeface tf, TextView... params) {
		for (TextView text : params) {
			text.setTypeface(tf);
		}
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (fromwhere.equals("frompayment") || fromwhere.equals("frombook")) {
			Intent intent = new Intent(getApplicationContext(), Home.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
		else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		String user_id = settings.getString("USER_ID", "");
		// The receiver is registered here, with or without network, and unregistered in onPause,
		// so reload broadcasts are handled only while the screen is in the foreground.
		registerReceiver(mMessageReceiver, new IntentFilter("unique_name"));

		if (CheckNetwork.isInternetAvailable(MyAppointments.this)) {
			// An empty stored id means nobody is logged in, so the splash screen is opened and
			// this one finished.
			if (user_id.isEmpty()) {
				Intent intent = new Intent(getApplicationContext(),
						SplashScreen.class);
				startActivity(intent);
				finish();

			}
			// The screen view is reported to analytics under the name "Login".
			mTracker.setScreenName("Login");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			// On first launch onCreate and onResume each start a load. Each run clears the list in
			// onPreExecute, so the rows are replaced rather than doubled.
			new MyAppointmentListingWeb().execute(userid);
		}
		else {
			new android.support.v7.app.AlertDialog.Builder(this).setTitle("NO Internet")
					.setCancelable(false)
					.setMessage("Network connection unavailable.Please check that you have a data connection and try again.")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
							System.exit(0);
						}
					})
					.setIcon(android.R.drawable.ic_dialog_alert).show();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; unregistering a receiver that is not registered
		// would throw.
		unregisterReceiver(mMessageReceiver);
	}

	/**
	 * Builds one row per bean. The view fields hold the widgets of the most recently built row
	 * only; each click handler captures its own final position instead.
	 */
	public class MyAppointmentAdapter extends BaseAdapter {
		Context context;
		ArrayList<MyAppointmentBean> arrayList;
		TextView item_id,uniqid,End_time,service_onsite,text;
		Button btnvieworder;

		ImageLoader imageLoader;
		LayoutInflater inflater;
		ImageView my_appointment_imgae;
		MyAppointmentBean myAppointmentBean;

		/**
		 * Keeps the caller's list instance, so changes the task makes to it appear after
		 * notifyDataSetChanged; the image loader is built on the application context.
		 */
		public MyAppointmentAdapter(Context context, ArrayList<MyAppointmentBean> arrayList, int select_car_brand_item) {
			this.context 		= context;
			this.arrayList 	= arrayList;
			imageLoader =new ImageLoader(context.getApplicationContext());
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is its position, matching the index used for the parallel arrays.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rootView= inflater.inflate(R.layout.my_appointments_item,parent, false);

			item_id = (TextView) rootView.findViewById(R.id.item_id);
			service_onsite = (TextView) rootView.findViewById(R.id.service_onsite);
			text = (TextView) rootView.findViewById(R.id.text);
			uniqid = (TextView) rootView.findViewById(R.id.AppoinmentID);
			btnvieworder = (Button) rootView.findViewById(R.id.btnvieworder);
			my_appointment_imgae = (ImageView) rootView
					.findViewById(R.id.my_appointment_imgae);

			// Same hand-off as the row click, but this handler also stores invoice_url for
			// completed or delivered appointments.
			btnvieworder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String service_type_id= service_type_id_array[position];
					String registration_no= registration_no_array[position];
					String model_name= model_name_array[position];
					String price = prise_array[position];
					String address = sp_address_array[position];
					String distance = distance_array[position];
					String sname= sp_name_array[position];
					String appointment_id=unique_id_array[position];
					String status = stat_array[position];
					String date = booking_date_array[position];
					String time = booking_time_array[position];
					String appointment_id_payment = appointment_id_array[position];
					String service_name = service_txt_stype_array[position];
					String e_time = etd_array[position];
					String Stname = Stname_array[position];
					String internal_staus1 = internal_staus_array[position];
					String external_status1 = external_status_array[position];
					String polic_status1 = polic_status_array[position];
					String Onsite_status1 = Onsite_status_array[position];
					String exterior_detailing1 = exterior_detailing_array[position];

					editor.putString("service_type_id", service_type_id);
					editor.putString("registration_no", registration_no);
					editor.putString("model_name", model_name);
					editor.putString("price", price);
					editor.putString("address", address);
					editor.putString("distance", distance);
					editor.putString("sname", sname);
					editor.putString("appointment_id", appointment_id);
					editor.putString("status", status);

					editor.putString("appointment_id_payment", appointment_id_payment);
					editor.putString("Estimation_time", e_time);
					editor.putString("Stname", Stname);
					editor.putString("date", date);
					editor.putString("time", time);
					editor.putString("service_name", service_name);
					editor.putString("position_appointment", String.valueOf(position));
					editor.putString("internal_staus1",internal_staus1);
					editor.putString("external_status1",external_status1);
					editor.putString("polic_status1",polic_status1);
					editor.putString("Onsite_status1",Onsite_status1);
					editor.putString("exterior_detailing1",exterior_detailing1);
					// Statuses "5" and "6" are the ones for which the reply's invoice and payment
					// fields were read into the arrays.
					if (status.equals("5")|| status.equals("6")) {
						String invoice_url = invoice_url_array[position];
						String payment_mode = payment_mode_array[position];
						editor.putString("payment_mode",payment_mode);
						editor.putString("invoice_url",invoice_url);
					}
					editor.commit();
					Intent intent = new Intent(getApplicationContext(), MyAppointmentDetails.class);
					intent.putExtra("aid",appointment_id_payment);

					startActivity(intent);
				}
			});

			// The text comes from the bean at the same position the button handler uses to read
			// the arrays.
			myAppointmentBean = arrayList.get(position);

			item_id.setText(myAppointmentBean.getItem_id());

			service_onsite.setText(myAppointmentBean.getService_onsite());

			text.setText(myAppointmentBean.getText());
			/*AppoinnmentID*/
			uniqid.setText(myAppointmentBean.getUniqid());
			String imageurl = myAppointmentBean.getMy_appointment_imgae();
			imageLoader.DisplayImage(imageurl, my_appointment_imgae);

			return rootView;
		}

		public void setGroupFont(Typeface tf, TextView... params) {
			for (TextView text : params) {
				text.setTypeface(tf);
			}
		}
	}

	/**
	 * Posts the user id to the listing service on a background thread and turns the JSON reply
	 * into the arrays, beans and adapter on the UI thread.
	 */
	private class MyAppointmentListingWeb extends
			AsyncTask<String, String, String> {
		Context context;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows progress and makes the window ignore touches so rows cannot be tapped while
			// the arrays are replaced; touch is restored in onPostExecute.
			progressBar.setVisibility(View.VISIBLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			// The list is emptied before the request starts, so the new result replaces the old
			// rows rather than adding to them; the list shown is told at once.
			arrayList.clear();
			if (myAppointmentAdapter != null) {
				myAppointmentAdapter.notifyDataSetChanged();
			}

		}

		@Override
		protected String doInBackground(String... args) {
			String result = null;

			try {

				// args[0] is the user id, form-encoded as one field, e.g. "12" gives the body
				// "user_id=12".
				String user_id = args[0];
				String link = WebServiceUrl.APPOINMENT_LISTING;
				String data = URLEncoder.encode("user_id", "UTF-8") + "="
						+ URLEncoder.encode(user_id, "UTF-8");
				URL url = new URL(link);
				URLConnection conn = url.openConnection();
				// Enabling output makes the connection send the body, which turns the request into
				// a POST.
				conn.setDoOutput(true);
				OutputStreamWriter wr = new OutputStreamWriter(
						conn.getOutputStream());
				wr.write(data);
				wr.flush();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(conn.getInputStream()));
				StringBuilder sb = new StringBuilder();

				String line = null;
				// Read Server Response (every line)
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				wr.close();
				result = sb.toString();

			} catch (Exception e) {
				// On any failure the result is the text "Exception: ...". That is not JSON, so
				// parsing in onPostExecute throws JSONException and shows the server-issue toast.
				result = new String("Exception: " + e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			// Touch is restored before parsing, so the screen accepts input again even when the
			// reply cannot be parsed.
			MyAppointments.this.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

			Log.d("result", result);
			super.onPostExecute(result);
			try {

				JSONObject jobj = new JSONObject(result);

				// Expected shape: an object with "result", holding "msg" and, when msg is "1", the
				// "arr_services_list" array.
				JSONObject gg = jobj.getJSONObject("result");
				arrayList.clear();

				msg = gg.getString("msg");

				// msg "0" means no appointments, so the empty-state text is shown; any msg other
				// than "0" or "1" leaves the list empty without the text.
				if (msg.equals("0")) {
					arrayList.clear();
					empty.setVisibility(View.VISIBLE);

				}  else if (msg.equals("1")) {
					arrayList.clear();
					JSONArray jarray = gg.getJSONArray("arr_services_list");

					// Every array is resized to the reply's length, replacing the previous row set
					// in full.
					appointment_id_array = new String[jarray.length()];

					sp_name_array = new String[jarray.length()];
					stat_array = new String[jarray.length()];
					my_appointment_imgae_array = new String[jarray.length()];
					etd_array= new String[jarray.length()];
					booking_date_array = new String[jarray.length()];
					booking_time_array = new String[jarray.length()];
					sp_address_array= new String[jarray.length()];
					model_name_array = new String[jarray.length()];
					distance_array= new String[jarray.length()];
					sp_address_array= new String[jarray.length()];
					prise_array= new String[jarray.length()];
					service_type_id_array= new String[jarray.length()];
					registration_no_array= new String[jarray.length()];
					unique_id_array= new String[jarray.length()];
					invoice_url_array = new String[jarray.length()];
					service_txt_stype_array= new String[jarray.length()];
					payment_mode_array = new String[jarray.length()];
					Stname_array = new String[jarray.length()];
					Onsite_status_array =  new String[jarray.length()];
					internal_staus_array =  new String[jarray.length()];
					external_status_array =  new String[jarray.length()];
					polic_status_array =   new String[jarray.length()];
					exterior_detailing_array =  new String[jarray.length()];


					for (int i = 0; i < jarray.length(); i++) {

						// Reset for each row so Autospa labels from an earlier row do not carry
						// into this one.
						Onsite_status = "";
						internal_staus = "";
						external_status ="";
						polic_status = "";
						exterior_detailing = "";

						// getString throws JSONException when a key is missing; that ends the
						// loop, and rows already added stay on screen.
						JSONObject c = jarray.getJSONObject(i);
						String id = c.getString("appointment_id");
						String uniqid = c.getString("unique_id");
						String sp_name= c.getString("sp_name");
						String stat = c.getString("status");
						String my_appointment_imgae= c.getString("model_image_with_path");
						String service_type_id= c.getString("service_type_id");
						String etd= c.getString("etd");
						String booking_date= c.getString("booking_date");
						String booking_time= c.getString("booking_time");
						String sp_address= c.getString("sp_address");
						String model_name= c.getString("model_name");
						String distance= c.getString("distance");
						String prise= c.getString("prise");
						String registration_no= c.getString("registration_no");
						String Stname = c.getString("station_name");


						appointment_id_array[i] = id;
						sp_name_array[i] = sp_name;
						stat_array[i] = stat;
						service_type_id_array[i] = service_type_id;
						my_appointment_imgae_array[i] = my_appointment_imgae;
						etd_array[i] = etd;
						booking_date_array[i] = booking_date;
						booking_time_array[i] = booking_time;
						sp_address_array [i] = sp_address;
						model_name_array[i] = model_name;
						distance_array[i] = distance;
						prise_array[i] = prise;
						registration_no_array[i] = registration_no;
						unique_id_array[i] = uniqid;
						Stname_array[i] = Stname;
						// Invoice and payment fields are read only for statuses 5 and 6; other
						// rows leave those slots null.
						if (stat.equals("5")|| stat.equals("6")) {
							String invoice_url = c.getString("invoice_image_with_path");
							invoice_url_array[i] = invoice_url;
							String payment_mode = c.getString("payment_mode");
							payment_mode_array[i] = payment_mode;
						}

						// service_type_id maps to a label: 1 Standard Services, 2 Autospa with an
						// on-site suffix, 3 Repair, 4 Roadside Assistance, 5 24*7 Service Support,
						// anything else Fastrack Services.
						if (c.getString("service_type_id").toString().equalsIgnoreCase("1")) {

							service_txt_stype = "Standard Services";
						} else if (c.getString("service_type_id").toString().equalsIgnoreCase("2")) {
							service_txt_stype ="Autospa";
							 // For on_site_status "2", with internal_staus and polic_status both
							 // "1", the row gets "Autospa(ONSITE)", Onsite_status "At DoopStep",
							 // internal_staus "Interior" and polic_status "Polishing", while wash
							 // and exterior stay empty.
							 if (c.getString("on_site_status").equalsIgnoreCase("2")){
								service_txt_stype = service_txt_stype.concat("(ONSITE)");
								Onsite_status = "At DoopStep";
								 if (c.getString("internal_staus").equalsIgnoreCase("1")){
									 service_txt_stype.concat("Interior");
									 internal_staus = "Interior";

								 }
								 if (c.getString("external_status").equalsIgnoreCase("1")){
									 service_txt_stype.concat("-Wash");
									 external_status = "Wash";
								 }
								 if (c.getString("polic_status").equalsIgnoreCase("1")){
									 service_txt_stype.concat("-Polishing");
									 polic_status = "Polishing";

								}
							 	if (c.getString("exterior_detailing").equalsIgnoreCase("1")){
								 service_txt_stype.concat("-Exterior Detailing");
								 exterior_detailing = "Exterior Detailing";

							 }
							}else if (c.getString("on_site_status").equalsIgnoreCase("1")){
								 // For on_site_status "1" the label becomes "Autospa(AT SP)", and
								 // the item flags set the same per-item fields as the on-site
								 // branch.
								 service_txt_stype = service_txt_stype.concat("(AT SP)");
								 Onsite_status = "AT SP";
								 if (c.getString("internal_staus").equalsIgnoreCase("1")){
									 service_txt_stype.concat("Interior");
									 internal_staus = "Interior";
								 }
								 if (c.getString("external_status").equalsIgnoreCase("1")){
									 service_txt_stype.concat("-Wash");
									 external_status = "Wash";
								 }
								 if (c.getString("polic_status").equalsIgnoreCase("1")){
									 service_txt_stype.concat("-Polishing ");
									 polic_status = "Polishing";
								 }
								 if (c.getString("exterior_detailing").equalsIgnoreCase("1")){
									 service_txt_stype.concat("-Exterior Detailing");
									 exterior_detailing = "Exterior Detailing";

								 }
							} else {
								// When on_site_status is neither "1" nor "2", the label stays
								// "Autospa" and the per-item fields stay empty.
								service_txt_stype.concat(" ");

							}
						} else if (c.getString("service_type_id").toString().equalsIgnoreCase("3")) {
							service_txt_stype ="Repair";

						} else if (c.getString("service_type_id").toString().equalsIgnoreCase("4")) {
							service_txt_stype ="Roadside Assistance";

						}else if (c.getString("service_type_id").toString().equalsIgnoreCase("5")) {
							service_txt_stype = "24*7 Service Support";

						} else {
							service_txt_stype = "Fastrack Services";
						}

						service_txt_stype_array[i] = service_txt_stype;

						// The numeric status picks its label, e.g. "5" gives "Completed".
						String  status = Status[Integer.parseInt(stat)];

						myAppoinmentBean = new MyAppointmentBean(id,service_txt_stype, status,my_appointment_imgae,registration_no);
						arrayList.add(myAppoinmentBean);
						// A new adapter is attached for every row, each over the same growing
						// list, so after the last row the list shows the full reply.
						myAppointmentAdapter = new MyAppointmentAdapter(MyAppointments.this, arrayList,R.layout.my_appointments_item);
						my_appointment_listview.setAdapter(myAppointmentAdapter);
						myAppointmentAdapter.notifyDataSetChanged();
						// The per-row Autospa fields are stored in their arrays at the same index
						// as the bean just added.
						Onsite_status_array[i] = Onsite_status;
						internal_staus_array[i] = internal_staus;
						external_status_array[i] =  external_status;
						 polic_status_array[i] = polic_status ;
						exterior_detailing_array[i] =exterior_detailing ;
					}
				}
				// The progress bar is hidden only on this path, after the reply has parsed.
				progressBar.setVisibility(View.GONE);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "server issue,please try later", Toast.LENGTH_SHORT).show();

			}
		}
	}

}
