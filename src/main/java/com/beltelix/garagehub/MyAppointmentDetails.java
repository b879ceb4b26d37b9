/*
 * A screen that shows one appointment's details, taking its appointment id from the "aid" intent
 * extra and its user id from the "LoginPrefs" preferences. onCreate looks up the views and wires
 * the buttons, then starts the appointmentDetails task. That task posts both ids, parses the JSON
 * reply in onPostExecute, writes the result into shared fields, and shows or hides layouts by
 * status and service type. The click handlers for call, directions, payment and invoice read those
 * same fields, so they only have real values after a load has finished. Accept_Reject posts a new
 * status and then either reloads or closes the screen. A "unique_name" broadcast received while
 * the screen is resumed also triggers a reload. Invoice and repair images are remembered through
 * DBHelper and saved as JPEG files under /sdcard/GarageHub.
 */
package com.beltelix.garagehub;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permission.auron.com.marshmallowpermissionhelper.ActivityManagePermission;
import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

/**
 * Extends the permission-helper activity so that askCompactPermission can gate calling and storage
 * actions behind runtime permission callbacks.
 */
public class MyAppointmentDetails extends ActivityManagePermission {
	/**
	 * Preferences file holding USER_ID, service_type_id and service_name, which are read on
	 * create. The payment handler writes price, appointment id and service name into it, and back
	 * navigation removes payment_mode.
	 */
	public static final String PREFS_NAME = "LoginPrefs";

	TextView ctxt_service_address1, ctxt_customer_name, ctxt_customer_id,
			ctxt_customer_date, ctxt_customer_model, ctxt_customer_vno, curntstatus,
			ctxt_service_price,AMC_TextView,service_24_7chargesTextView, fast_track_chargesTextView,est;
	TextView atxt_service_type,Cost_heading,textView_note,textView_note_sp, text_payment_method, text_total_amt;

	/**
	 * id holds the appointment_id of the last service element parsed; the payment handler stores
	 * it as appointment_id_payment in the preferences.
	 */
	private String id, UniqId;
	Button call, MakePaymentButton,viewinvoice;

	/**
	 * Copied from each parsed service element and forwarded unchanged as extras to OnlineOffline.
	 */
	String flag_cod, flag_payu_money, flag_paytm;
	SharedPreferences.Editor editor;

	DBHelper db;

	/**
	 * Filled by the generated ViewBinder when ButterKnife.bind runs; it is the parent view for
	 * every permission Snackbar.
	 */
	@Bind(android.R.id.content)
	ViewGroup rootView;

	GridViewScrollable gridView;
	ImageView imageView1, imageView2, imageView3, imageView4, imageView5;

	View line_started, line_work_completed, line_work_delivered;
	ImageLoaderOne imageLoader;
	/**
	 * invoice_url and invoice_name are set only when a load sees status "5" or "6". Until then the
	 * invoice handler works with null values.
	 */
	String UID, invoice_url,invoice_name;
	String[] payment_mode_array;
	String user_id, unique_id, status;
	SharedPreferences settings;
	/**
	 * Backing list for CustomGrid; getCount returns its size, so the grid only changes after
	 * setAdapter or a layout pass following a change.
	 */
	ArrayList<String> s_tags = new ArrayList<String>();
	String[] stat_array;
	String partner_id;
	LinearLayout statuslayout, statusbar,service_24_7_layout, work_bay, work_started, work_completed, work_delivered,layout_repair_img,
			Accept_Reject, date_and_time, MakePayment,layout_payment_summary,gridViewlayout,fast_tracklayout,notelayout,notesplayout,AMC_layout;

	RelativeLayout getdirection, bike, car1;
	Button Accept, Reject, Cancel;
	String img_path;
	ProgressDialog progressDialog;
	EditText note;
	String notetext;

	TextView toolbar_title;
	Toolbar tool_bar;
	Toolbar toolbar;
	private Tracker mTracker;

	/**
	 * appointment_id_payment is the "aid" extra; it is the id sent with every request and the key
	 * for the DBHelper image rows.
	 */
	String appointment_id_payment, price, sname, msg, addr,fast_track_charge, service_name;
	String[] price_array;
	private String position_ap;


	String CurrentStatus, Onsite_status, internal_staus, external_status,
			polic_status, exterior_detailing, model_name, registration_no,
			vehicle_type, appointment_date, appointment_time, AppntmentDate, AppntmentTime;
	String service_type_id,Est_time;

	File[] listFile;
	String longi, lati,distance,stn_addrs;
	private String UserLatitude;
	private String UserLongitude;
	String fast_track_flag;
	/**
	 * These start as empty strings so that the equals checks and the "tel:" URI work before any
	 * load has filled them.
	 */
	String mobile="",payment_mode="",fname="";
	ArrayList<String> f = new ArrayList<String>();
	private String vechicle_type="";
	/**
	 * rimg_path holds repair image URLs and rimg_name the matching file names; they are paired by
	 * index when downloads start.
	 */
	ArrayList<String> rimg_path = new ArrayList<String>();
	ArrayList<String> rimg_name = new ArrayList<String>();


	/**
	 * Indexed by the numeric status string from the reply: "0" gives Pending, "4" gives Started,
	 * "5" Completed, "6" Delivered and "8" Estimation Received.
	 */
	private String[] Status = { "Pending", "Accepted", "Rejected",
			"Resceduled", "Started", "Completed", "Delivered", "Not Accepted","Estimation Received" };
	/**
	 * Action for the "Settings" Snackbar button; the call and invoice click handlers assign it
	 * after they ask for permission.
	 */
	View.OnClickListener mOnClickListener;
	/**
	 * Sets up views and listeners; the network load and all button wiring happen only when
	 * CheckNetwork reports a connection.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myappointmentdetails);
		// Has to follow setContentView, because the binder looks up android.R.id.content to fill
		// rootView.
		ButterKnife.bind(this);


		tool_bar = (Toolbar) findViewById(R.id.tool_bar);
		setSupportActionBar(tool_bar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar_title = (TextView) findViewById(R.id.toolbar_title);
		toolbar_title.setText("Appointment Details");
		db = new DBHelper(this);
		ctxt_service_address1 = (TextView) findViewById(R.id.ctxt_service_address1);
		ctxt_customer_name = (TextView) findViewById(R.id.ctxt_customer_name);
		ctxt_customer_id = (TextView) findViewById(R.id.ctxt_customer_id);
		ctxt_customer_date = (TextView) findViewById(R.id.ctxt_customer_date);
		ctxt_customer_model = (TextView) findViewById(R.id.ctxt_customer_model);
		ctxt_customer_vno = (TextView) findViewById(R.id.ctxt_customer_vno);
		ctxt_service_price = (TextView) findViewById(R.id.ctxt_service_price);

		curntstatus = (TextView) findViewById(R.id.curntstatus);
		atxt_service_type = (TextView) findViewById(R.id.atxt_service_type);

		Cost_heading = (TextView) findViewById(R.id.Cost_heading);
		text_payment_method = (TextView) findViewById(R.id.text_payment_method);
		text_total_amt = (TextView) findViewById(R.id.text_total_amt);
		textView_note = (TextView) findViewById(R.id.textView_note);
		fast_track_chargesTextView= (TextView) findViewById(R.id.fast_track_chargesTextView);
		service_24_7chargesTextView= (TextView) findViewById(R.id.service_24_7chargesTextView);
		AMC_TextView= (TextView) findViewById(R.id.AMC_TextView);
		est= (TextView) findViewById(R.id.est);

		textView_note_sp = (TextView) findViewById(R.id.textView_note_sp);

		date_and_time = (LinearLayout) findViewById(R.id.layout_date_time);
		statusbar = (LinearLayout) findViewById(R.id.statusbar);
		statuslayout = (LinearLayout) findViewById(R.id.statuslayout);
		MakePayment = (LinearLayout) findViewById(R.id.MakePayment);
		Accept_Reject = (LinearLayout) findViewById(R.id.Accept_Reject);
		work_bay = (LinearLayout) findViewById(R.id.work_bay);
		work_started = (LinearLayout) findViewById(R.id.work_started);
		work_completed = (LinearLayout) findViewById(R.id.work_completed);
		work_delivered = (LinearLayout) findViewById(R.id.work_delivered);
		layout_payment_summary= (LinearLayout) findViewById(R.id.layout_payment_summary);
		gridViewlayout= (LinearLayout) findViewById(R.id.gridViewlayout);
		layout_repair_img= (LinearLayout) findViewById(R.id.layout_repair_img);
		fast_tracklayout= (LinearLayout) findViewById(R.id.fast_tracklayout);
		service_24_7_layout= (LinearLayout) findViewById(R.id.service_24_7_layout);
		AMC_layout= (LinearLayout) findViewById(R.id.AMC_layout);
		notelayout= (LinearLayout) findViewById(R.id.notelayout);
		notesplayout= (LinearLayout) findViewById(R.id.notesplayout);
		getdirection = (RelativeLayout) findViewById(R.id.getdirection);
		MakePaymentButton = (Button) findViewById(R.id.MakePaymentButton);
		viewinvoice = (Button) findViewById(R.id.viewinvoice);
		Accept = (Button) findViewById(R.id.Accept);
		Reject = (Button) findViewById(R.id.Reject);
		Cancel = (Button) findViewById(R.id.Cancel);
		call = (Button) findViewById(R.id.call);
		line_started = findViewById(R.id.line_started);
		line_work_completed = findViewById(R.id.line_work_completed);
		line_work_delivered = findViewById(R.id.line_work_delivered);
		gridView = (GridViewScrollable) findViewById(R.id.gridView);

		imageView1= (ImageView) findViewById(R.id.imageView1);
		imageView2= (ImageView) findViewById(R.id.imageView2);
		imageView3= (ImageView) findViewById(R.id.imageView3);
		imageView4= (ImageView) findViewById(R.id.imageView4);
		imageView5= (ImageView) findViewById(R.id.imageView5);

		// One loader shared by all five repair thumbnails; it is built on the application context,
		// so it does not hold on to this activity.
		imageLoader = new ImageLoaderOne(getApplicationContext());

		// Mode 0 is Context.MODE_PRIVATE; the editor created from it is reused by the payment and
		// back-press handlers.
		settings = getSharedPreferences(PREFS_NAME, 0);
		editor = settings.edit();
		user_id = settings.getString("USER_ID", "");
		service_type_id = settings.getString("service_type_id", "");
		service_name = settings.getString("service_name", "");

		// An empty USER_ID means no logged-in user, so control passes to SplashScreen.
		if(user_id.isEmpty()){
			Intent i = new Intent(getApplicationContext(),
					SplashScreen.class);
			startActivity(i);
			// finish() does not end onCreate, so the rest of onCreate still runs after the splash
			// screen is started.
			finish();
		}

		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication)getApplication();
		mTracker = application.getDefaultTracker();

		// When offline, none of the listeners below are set; the else branch shows a dialog that
		// can only exit the app.
		if (CheckNetwork.isInternetAvailable(this)){

			// getExtras() must be non-null, so this screen has to be started with an "aid" extra.
			appointment_id_payment = getIntent().getExtras().getString("aid");
			// The task runs asynchronously, so nothing it sets (price, status, mobile, invoice
			// fields) is ready when the rest of onCreate runs.
			new appointmentDetails().execute(user_id, appointment_id_payment);
			if (service_type_id.equals("2")) {

			}

		// The font is loaded from the Candara.ttf asset and applied only to the toolbar title
		// here; grid rows set it again themselves.
		Typeface tf = Typeface.createFromAsset(getAssets(), "Candara.ttf");
		setGroupFont(tf, toolbar_title);
			// setStatusBarColor exists only from API 21. Clearing FLAG_TRANSLUCENT_STATUS and
			// adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the colour to show.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.setStatusBarColor(getResources().getColor(R.color.sky_blue_light));
		}

		// All five thumbnails open the same gallery with the whole rimg_path list, not just the
		// tapped image.
		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i=new Intent(MyAppointmentDetails.this, ImageGallery.class);
				i.putStringArrayListExtra("img_list", rimg_path);
				startActivity(i);
			}
		});

		imageView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i=new Intent(MyAppointmentDetails.this, ImageGallery.class);
				i.putStringArrayListExtra("img_list", rimg_path);
				startActivity(i);
			}
		});
		imageView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i=new Intent(MyAppointmentDetails.this, ImageGallery.class);
				i.putStringArrayListExtra("img_list", rimg_path);
				startActivity(i);
			}
		});
		imageView4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i=new Intent(MyAppointmentDetails.this, ImageGallery.class);
				i.putStringArrayListExtra("img_list", rimg_path);
				startActivity(i);
			}
		});
		imageView5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i=new Intent(MyAppointmentDetails.this, ImageGallery.class);
				i.putStringArrayListExtra("img_list", rimg_path);
				startActivity(i);
			}
		});

		// ACTION_DIAL only opens the dialer with the number filled in; the number comes from the
		// last load's "mobile" value.
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				// The dial intent is started only from permissionGranted. On denial the Snackbar
				// offers the app settings screen through mOnClickListener.
				askCompactPermission(Manifest.permission.CALL_PHONE,new PermissionResult() {
					@Override
					public void permissionGranted() {
						Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
						phoneIntent.setData(Uri.parse("tel:" + mobile));
						startActivity(phoneIntent);
					}

					@Override
					public void permissionNotGranted() {
						Snackbar snackbar = Snackbar.make(rootView, "Required PHONE permission", Snackbar.LENGTH_LONG)
								.setAction("Settings", mOnClickListener);
						snackbar.setActionTextColor(Color.RED);
						View snackbarView = snackbar.getView();
						snackbarView.setBackgroundColor(Color.DKGRAY);
						((TextView) snackbarView.findViewById(R.id.snackbar_text)).setTextColor(Color.YELLOW);
						snackbar.show();
					}
				});

				mOnClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
						startActivity(settingsIntent);
					}
				};
			}
		});

		// lati and longi come from sp_latitude and sp_longitude in the reply; daddr makes the maps
		// URL a directions request to that point.
		getdirection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse("http://maps.google.com/maps?&daddr=" + lati
								+ "," + longi));
				startActivity(intent);
			}
		});

		// Hands off to OnlineOffline through both preferences and extras: the price, id and
		// service name go into LoginPrefs, and the three payment flags go as extras.
		MakePaymentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				// The displayed price carries a "₹ " prefix, so "₹ 500" is stored as "500".
				String prc= ctxt_service_price.getText().toString().replace("₹ ","");
				editor.putString("price", prc);
				editor.putString("appointment_id_payment", id);
				editor.putString("service_name", atxt_service_type.getText().toString());
				editor.commit();

				Intent intent = new Intent(getApplicationContext(),
						OnlineOffline.class);
				intent.putExtra("flag_cod", flag_cod);
				intent.putExtra("flag_payu_money", flag_payu_money);
				intent.putExtra("flag_paytm", flag_paytm);
				startActivity(intent);
			}
		});

		viewinvoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Storage permission is needed because the invoice is looked up in, and downloaded
				// to, /sdcard/GarageHub/Bill.
				askCompactPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,new PermissionResult() {
					@Override
					public void permissionGranted() {

						// Look for an already downloaded copy of the invoice
						File yourDir = new File("/sdcard/GarageHub/Bill/");
						// listFiles() returns null when the folder does not exist. The match uses
						// equalsIgnoreCase, so INV.JPG counts as a copy of inv.jpg.
						if (yourDir.listFiles() != null) {
							for (File f : yourDir.listFiles()) {
								if (f.isFile()) {
									fname = f.getName();
									if (fname.equalsIgnoreCase(invoice_name)) {
										fname = f.getName();
										break;
									} else {
										fname = "";
									}
								}
							}
						}

						// With no local match the invoice is downloaded; DownloadImageTask then
						// saves it and opens the gallery itself.
						if (fname.equalsIgnoreCase("")) {
							new DownloadImageTask().execute(invoice_url, invoice_name);
						} else {
							// The gallery is given the remote invoice_url rather than the local
							// file path, together with the appointment's unique_id.
							ArrayList<String> f = new ArrayList<String>();
							f.add(invoice_url);
							Intent i=new Intent(MyAppointmentDetails.this, ImageGallery.class);
							i.putStringArrayListExtra("img_list", f);
							i.putExtra("uid", unique_id);
							startActivity(i);
						}
					}

					@Override
					public void permissionNotGranted() {
						Snackbar snackbar = Snackbar.make(rootView, "Required STORAGE permission", Snackbar.LENGTH_LONG)
								.setAction("Settings", mOnClickListener);
						snackbar.setActionTextColor(Color.RED);
						View snackbarView = snackbar.getView();
						snackbarView.setBackgroundColor(Color.DKGRAY);
						((TextView) snackbarView.findViewById(R.id.snackbar_text)).setTextColor(Color.YELLOW);
						snackbar.show();
					}
				});

				mOnClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
						startActivity(settingsIntent);
					}
				};
			}
		});

		// Accept posts status "1"; Reject and Cancel both post "2", which Accept_Reject treats as
		// a cancellation and closes the screen.
		Accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Accept_Reject().execute(appointment_id_payment, "1");
			}
		});
		Reject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Accept_Reject().execute(appointment_id_payment, "2");
			}
		});
		Cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Accept_Reject().execute(appointment_id_payment, "2");
			}
		});

			// onPostExecute runs on the main thread only after onCreate returns, so s_tags is
			// still empty here and the grid always starts hidden.
			if(s_tags.isEmpty()){
				gridViewlayout.setVisibility(View.GONE);
			}

			final ScrollView scrollview = ((ScrollView) findViewById(R.id.scrollView));

			// Posting the scroll delays it until after layout, when fullScroll can measure the
			// content and reach the bottom.
			scrollview.post(new Runnable() {

				@Override
				public void run() {
					scrollview.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});

			statusbar.requestFocus();

	} else{
		// Not cancellable, so the only way out is OK, which finishes the activity and ends the
		// process with System.exit.
		AlertDialog.Builder b = new AlertDialog.Builder(this)
				.setTitle("NO Internet")
				.setCancelable(false)
				.setMessage(
						"Network connection unavailable.Please check that you have a data connection and try again.")

				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						finish();
						System.exit(0);
					}
				}).setIcon(android.R.drawable.ic_dialog_alert);
		b.show();
	}
	}

	/**
	 * USER_ID is read again here, so a logout that happened while the screen was in the background
	 * sends the user to SplashScreen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		user_id= settings.getString("USER_ID","");
		// Registered on every resume and unregistered in onPause, so refresh broadcasts are only
		// handled while this screen is in front.
		registerReceiver(mMessageReceiver, new IntentFilter("unique_name"));

		if(CheckNetwork.isInternetAvailable(MyAppointmentDetails.this)) {

			if(user_id.isEmpty()){
				Intent i = new Intent(getApplicationContext(),
						SplashScreen.class);
				startActivity(i);
				finish();
			}


			// Sends an analytics screen-view hit under the name "Login" on each resume while
			// online.
			mTracker.setScreenName("Login");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		} else{
		AlertDialog.Builder b = new AlertDialog.Builder(this)
				.setTitle("NO Internet")
				.setCancelable(false)
				.setMessage(
						"Network connection unavailable.Please check that you have a data connection and try again.")

				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						finish();
						System.exit(0);

					}
				}).setIcon(android.R.drawable.ic_dialog_alert);
		b.show();
	}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registerReceiver in onResume; an unregister without a matching register
		// would throw IllegalArgumentException.
		unregisterReceiver(mMessageReceiver);
	}


	/**
	 * Saves the downloaded invoice as a JPEG at quality 100 in the Bill folder, whatever format it
	 * had before, then confirms with a toast and opens the gallery.
	 */
	private void createDirectoryAndSaveFile(Bitmap imageToSave, String fileName) {
		File direct = new File("/sdcard/GarageHub/Bill/");

		if (!direct.exists()) {
			File wallpaperDirectory = new File("/sdcard/GarageHub/Bill/");
			wallpaperDirectory.mkdirs();
		}

		File billFolder = new File("/sdcard/GarageHub/Bill/");
		File file = new File(billFolder, fileName);
		// fileName comes from the reply's invoice_image. If it resolves outside the Bill folder,
		// nothing is written.
		if (!isInsideFolder(billFolder, file)) {
			return;
		}
		// An existing file of the same name is deleted first, so each download replaces the
		// earlier copy.
		if (file.exists()) {
			file.delete();
		}
		try {
			// If the download failed, imageToSave is null and compress throws. The catch logs it,
			// so neither the toast nor the gallery appears.
			FileOutputStream out = new FileOutputStream(file);
			imageToSave.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			Toast.makeText(getApplicationContext(), "Bill downloaded successfully.", Toast.LENGTH_SHORT).show();
			ArrayList<String> f = new ArrayList<String>();
			f.add(invoice_url);
			Intent i=new Intent(this, ImageGallery.class);
			i.putStringArrayListExtra("img_list", f);
			i.putExtra("uid",unique_id);
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same save as for the invoice, but into the Repair folder and with no toast or gallery.
	 * Repair downloads run once per image, so user feedback here would repeat.
	 */
	private void createDirectoryAndSaveFileRepair(Bitmap imageToSave, String fileName) {
		File direct = new File("/sdcard/GarageHub/Repair/");

		if (!direct.exists()) {
			File wallpaperDirectory = new File("/sdcard/GarageHub/Repair/");
			wallpaperDirectory.mkdirs();
		}

		File repairFolder = new File("/sdcard/GarageHub/Repair/");
		File file = new File(repairFolder, fileName);
		if (!isInsideFolder(repairFolder, file)) {
			return;
		}
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			imageToSave.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares canonical paths, which resolve ".." and symlinks. With folder
	 * /sdcard/GarageHub/Bill, the name "../x.jpg" becomes /sdcard/GarageHub/x.jpg, and the method
	 * returns false.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			// Adding the separator stops a sibling such as /sdcard/GarageHub/Bill2/a.jpg from
			// passing the prefix test. If canonicalisation fails, the file is treated as outside.
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Registered only between onResume and onPause. Any "unique_name" broadcast triggers a full
	 * reload of this appointment, and the message extra is read but not used.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Get extra data included in the Intent
			String message = intent.getStringExtra("message");
			if(CheckNetwork.isInternetAvailable(MyAppointmentDetails.this)) {
				new appointmentDetails().execute(user_id, appointment_id_payment);
				// Runs before the reload's onPostExecute clears and refills the list, so it tests
				// the tags from the previous load.
				if(s_tags.isEmpty()){
					gridViewlayout.setVisibility(View.GONE);
				}
			} else{
				AlertDialog.Builder b = new AlertDialog.Builder(MyAppointmentDetails.this)
						.setTitle("NO Internet")
						.setCancelable(false)
						.setMessage(
								"Network connection unavailable.Please check that you have a data connection and try again.")

						.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								finish();
								System.exit(0);
							}
						}).setIcon(android.R.drawable.ic_dialog_alert);
				b.show();
			}

		}

	};

	/**
	 * Takes (user_id, appointment_id). It posts them to the appointment-details URL and rebuilds
	 * the whole screen from the reply.
	 */
	private class appointmentDetails extends AsyncTask<String, String, String> {
		Context context;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			// progressDialog is a single field shared by every task. Each onPreExecute replaces
			// it, so overlapping tasks dismiss whichever dialog was created last.
			progressDialog = new ProgressDialog(MyAppointmentDetails.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();

		}

		@Override
		protected String doInBackground(String... args0) {

			String s = "";

			try {
				String user_id = args0[0];
				String appointment_id = args0[1];


				String link = WebServiceUrl.APPOINMENT_DETAILS;

				// Builds a form body such as user_id=12&appointment_id=34, with each name and
				// value URL-encoded as UTF-8.
				String data = URLEncoder.encode("user_id", "UTF-8") + "="
						+ URLEncoder.encode(user_id, "UTF-8");
				data += "&" + URLEncoder.encode("appointment_id", "UTF-8")
						+ "=" + URLEncoder.encode(appointment_id, "UTF-8");
				URL url = new URL(link);
				URLConnection conn = url.openConnection();

				// setDoOutput(true) makes the HTTP connection send a POST carrying the body
				// written below.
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

					// Append server response in string
					sb.append(line);
				}
				reader.close();
				wr.close();

				// Lines are joined without separators; that is harmless for JSON but removes line
				// breaks inside the reply.
				return sb.toString();
			} catch (Exception e) {
				// Any failure returns text starting with "Exception:", which is not JSON, so
				// onPostExecute's parse throws and shows the server-issue toast.
				s = new String("Exception: " + e.getMessage());
			}

			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();

			Log.d("result", result);
			super.onPostExecute(result);
			JSONObject jobj;

			try {

				// The reply is expected to look like
				// {"result":{"msg":...,"arr_services_list":[...]}}; a missing key throws
				// JSONException and leads to the toast.
				jobj = new JSONObject(result);
				JSONObject gg = jobj.getJSONObject("result");

				msg = gg.getString("msg");
				// Only msg "1" updates the screen. "0" and any other value leave the views as they
				// were, with the progress dialog already dismissed.
				if (msg.equals("0")) {
				} else if (msg.equals("1")) {
					JSONArray jarray = gg.getJSONArray("arr_services_list");
					// A reload (after Accept, or a push) lists the service tags afresh.
					s_tags.clear();
					// Every element overwrites the same activity fields (id, status, price,
					// service_type_id and others), so after the loop they hold the last element's
					// values.
					for (int i = 0; i < jarray.length(); i++) {
						final JSONObject c = jarray.getJSONObject(i);

						// The checks below follow this element's own service type.
						service_type_id = c.getString("service_type_id");
						// Only service types "1" and "3" carry a tag_list. Their tag names are
						// added to s_tags and shown in the grid.
						if(service_type_id.equals("3")||service_type_id.equals("1")){

							JSONArray a = c.getJSONArray("tag_list");
							gridViewlayout.setVisibility(View.VISIBLE);

						if (a != null) {
							for (int j = 0; j < a.length(); j++) {
								JSONObject ac = a.getJSONObject(j);
								s_tags.add(ac
										.getString("tag_service_name"));
							}

							gridView.setAdapter(new CustomGrid(MyAppointmentDetails.this));
						}}
						if(service_type_id.equals("5")){

							final String service_charges_24_7= c.getString("24x7_service_charges");
							service_24_7_layout.setVisibility(View.VISIBLE);
							service_24_7chargesTextView.setText("* 24*7 Service Chagres "+service_charges_24_7+" ₹");
						}
						// Spa (type "2") stores its per-option flags and on-site status. After the
						// loop they become grid tags and a suffix on the service label.
						if (service_type_id.equals("2")) {
							internal_staus = c.getString("internal_staus");
							external_status = c
									.getString("external_status");
							polic_status = c.getString("polic_status");
							Onsite_status = c.getString("on_site_status");
							exterior_detailing = c
									.getString("exterior_detailing_status");

						}
						id = c.getString("appointment_id");
						unique_id = c.getString("unique_id");

						flag_cod = c.getString("flag_cod");
						flag_payu_money = c.getString("flag_payu_money");
						flag_paytm = c.getString("flag_paytm");

						final String appointment_date = c.getString("booking_date");
						final String appointment_time = c.getString("booking_time");

						status = c.getString("status");
						final String partner_id = c.getString("g_partner_id");
						final String sname = c.getString("sp_name");
						final String addr = c.getString("sp_address");
						final String stn_addrs= c.getString("station_name");

						vechicle_type= c.getString("vechicle_type");
						final String vechicle_id = c.getString("vehile_id");

						final String registration_no = c.getString("registration_no");
						final String model_id = c.getString("model_id");

						final String model_name = c.getString("model_name");
						final String model_image_with_path = c
								.getString("model_image_with_path");
						final String brand_id = c.getString("brand_id");
						final String brand_name = c.getString("brand_name");
						final String variant_id = c.getString("variant_id");

						final String item_typ = c.getString("varient_type");

						final String Est_time = c.getString("etd");
						est.setText(Est_time);

						final String noteSent = c.getString("note");
						final String noteSentSp = c.getString("note_from_sp");

						mobile=c.getString("mobile");

						distance= c.getString("distance");

						// The price is read from the key "prise"; it feeds the price text, the
						// payment summary and, through the preferences, payment.
						price = c.getString("prise");
						lati = c.getString("sp_latitude");
						longi = c.getString("sp_longitude");

						fast_track_flag = c.getString("fast_track_service");

						// These layouts are only ever made visible here, never hidden again, so
						// after a reload they stay as an earlier load left them.
						if(fast_track_flag.equals("Yes")){
							fast_tracklayout.setVisibility(View.VISIBLE);
							fast_track_charge= c.getString("fast_track_service_charges");
							fast_track_chargesTextView.setText("* Fast Track Service Charges "+fast_track_charge+" ₹ is exclusive of estimation price.");
						}

						final String amc_track_flag = c.getString("amc_service_applicable");

						// For example, current_amc_num "2" and amc_num_of_service "4" display "
						// AMC Service :2 out of 4".
						if(amc_track_flag.equals("Yes")){
								AMC_layout.setVisibility(View.VISIBLE);
								final String current_amc_num= c.getString("current_amc_num");
								final String amc_num_of_service= c.getString("amc_num_of_service");

							AMC_TextView.setText(" AMC Service :"+
									current_amc_num+" out of "+amc_num_of_service);
						}

						longi = c.getString("sp_longitude");


						// The booking date and time are joined with a newline, so they show on two
						// lines in ctxt_customer_date.
						final String completetime = String
								.valueOf(new StringBuilder()
										.append(appointment_date + "\n")
										.append(appointment_time));

						// The station name is wrapped in <b> and followed by the address;
						// Html.fromHtml turns it into styled text with a bold station name.
						final String sourceString = "<b>"
								+ stn_addrs
								+ ","+"</b> "
								+ addr;

						ctxt_service_address1.setText(Html.fromHtml(sourceString));
						// The unit is appended, so "3.2" becomes "3.2 Km".
						distance=distance.concat(" Km");

						ctxt_service_price.setText("₹ "+price);
						ctxt_customer_name.setText(sname);
						ctxt_customer_model.setText(model_name);
						ctxt_customer_vno.setText(registration_no);
						textView_note.setText(noteSent);
						// An empty note hides its layout. Nothing in this class makes it visible
						// again.
						if(noteSent.equals("")){
							notelayout.setVisibility(View.GONE);
						}

						textView_note_sp.setText(noteSentSp);
						if(noteSentSp.equals("")){
							notesplayout.setVisibility(View.GONE);
						}

						// The status must parse to 0–8, the indexes of Status.
						CurrentStatus = Status[Integer.parseInt(status)];

						if(CurrentStatus.equals("Pending")){
							curntstatus.setText("The service provider will get back to you with estimate within 30 minutes.");
						}else if(CurrentStatus.equals("Not Accepted")){
							curntstatus.setText("Seems the Service provider is busy,please call or try with other service provider.");
						}else{
							curntstatus.setText(CurrentStatus);
						}
						ctxt_customer_id.setText(unique_id);
						ctxt_customer_date.setText(completetime);
						atxt_service_type.setText(service_name);

						// "2" is Rejected. finish() only schedules closing, so the loop and all
						// the view updates below still run.
						if (status.equals("2")) {

							Toast.makeText(
									getApplicationContext(),"Servicing request of your vehicle is rejected by service provider.",
									Toast.LENGTH_SHORT).show();

							finish();

						}

						// "6" is Delivered: the screen opens History and closes itself.
						if (status.equals("6")) {
							Toast.makeText(
									getApplicationContext(),"Servicing of your vehicle done successfully,please check history for further information",Toast.LENGTH_SHORT).show();

							Intent intent = new Intent(getApplicationContext(),
									History.class);
							startActivity(intent);

							finish();
						}

						// For Completed or Delivered, the invoice URL and name are taken first
						// from DBHelper rows of kind "invoice" for this appointment, using the
						// first row.
						if (status.equals("5")||status.equals("6")) {

							ArrayList<String>invoice= new ArrayList<String >();
							ArrayList<String>name_invoice= new ArrayList<String >();
							try {

								invoice=db.getAllrimages("invoice",appointment_id_payment);
								name_invoice= db.getAllrimagesnames("invoice",appointment_id_payment);

								if(!invoice.isEmpty()){

									invoice_url= invoice.get(0);
									// If the names list is shorter than the URL list, get(0)
									// throws IndexOutOfBoundsException. The catch then takes the
									// values from the reply and inserts a new row.
									invoice_name= name_invoice.get(0);
								}else{

									invoice_url= c.getString("invoice_image_with_path");
									invoice_name= c.getString("invoice_image");

									// Storing the reply's invoice means later loads take it from
									// DBHelper instead.
									db.insertRepair(appointment_id_payment,invoice_url,"invoice",invoice_name);
								}

							}catch (IndexOutOfBoundsException e){
								invoice_url= c.getString("invoice_image_with_path");
								invoice_name= c.getString("invoice_image");

								db.insertRepair(appointment_id_payment,invoice_url,"invoice",invoice_name);
							}
						}

						if(status.equals("5")||status.equals("6")){
							// payment_mode is read only for statuses "5" and "6"; it decides later
							// whether the payment summary replaces the pay button.
							payment_mode= c.getString("payment_mode");
						}

						// Repair images are listed for type "3" only. rimg_path is replaced by the
						// URLs DBHelper has stored for this appointment.
						if(service_type_id.equals("3")){
							final JSONArray jarrayimage = c
									.getJSONArray("repair_image_list");

							rimg_path= db.getAllrimages("repair", appointment_id_payment);

							// When DBHelper already has paths, thumbnails come from the reply, and
							// downloads pair the stored paths with the names collected here, index
							// by index.
							if(!rimg_path.isEmpty()) {
								for (int j = 0; j < jarrayimage.length(); j ++) {

									JSONObject b = jarrayimage.getJSONObject(j);

									final String profile_path = b.getString("repair_image_wit_path");
									String img_url = profile_path.replace("\\", "");
									final String repair_image_name = b.getString("repair_image_name");

									rimg_name.add(repair_image_name);

									// Only the first five images get a thumbnail; later ones are
									// still named and downloaded but not shown.
									if (j == 0) {
										imageLoader.DisplayImage(img_url, imageView1);
									} else if (j == 1) {
										imageLoader.DisplayImage(img_url, imageView2);
									} else if (j == 2) {
										imageLoader.DisplayImage(img_url, imageView3);
									} else if (j == 3) {
										imageLoader.DisplayImage(img_url, imageView4);
									} else if (j == 4) {
										imageLoader.DisplayImage(img_url, imageView5);
									}


								}

								// Starts one DownloadImageTaskRepair per stored path; each saves
								// into /sdcard/GarageHub/Repair under the name at the same index.
								for(int j=0;j < rimg_path.size();j++) {
									new DownloadImageTaskRepair().execute(rimg_path.get(j).toString(),
											rimg_name.get(j).toString());
								}


							}else{
								// With nothing stored, each image is inserted into DBHelper and
								// added to both lists, so the next load takes the branch above.
								for (int j = 0; j < jarrayimage.length(); j ++) {

									JSONObject b = jarrayimage.getJSONObject(j);

									final String profile_path = b.getString("repair_image_wit_path");
									String img_url = profile_path.replace("\\", "");
									final String repair_image_name = b.getString("repair_image_name");

										db.insertRepair(appointment_id_payment, img_url, "repair", repair_image_name);

										rimg_path.add(img_url);
										rimg_name.add(repair_image_name);

										if (j == 0) {
											imageLoader.DisplayImage(img_url, imageView1);
										} else if (j == 1) {
											imageLoader.DisplayImage(img_url, imageView2);
										} else if (j == 2) {
											imageLoader.DisplayImage(img_url, imageView3);
										} else if (j == 3) {
											imageLoader.DisplayImage(img_url, imageView4);
										} else if (j == 4) {
											imageLoader.DisplayImage(img_url, imageView5);
										}
									}

								for(int j=0;j < rimg_path.size();j++) {
									new DownloadImageTaskRepair().execute(rimg_path.get(j).toString(),
											rimg_name.get(j).toString());
								}
							}

						}
					}
					// The price and status text are set again from the last parsed element, which
					// matters when the reply lists more than one service.
					ctxt_service_price.setText("₹ "+price);

					if(CurrentStatus.equals("Pending")){
						curntstatus.setText("The service provider will get back to you with estimate within 30 minutes.");
					}else if(CurrentStatus.equals("Not Accepted")){
						curntstatus.setText("Seems the Service provider is busy,please call or try with other service provider.");
					}else{
						curntstatus.setText(CurrentStatus);
					}
					// "8" (Estimation Received) and "3" (Resceduled) show the Accept/Reject
					// buttons together with the status text.
					if (status.equals("8")||status.equals("3")) {
						Accept_Reject.setVisibility(View.VISIBLE);

						statuslayout.setVisibility(View.VISIBLE);
						statusbar.setVisibility(View.GONE);
					}

					// The service label and cost heading follow the last element's type: "1"
					// Standard, "2" Auto Spa, "3" Repair, "5" 24*7.
					if (service_type_id.equals("1")) {
						atxt_service_type.setText("Standard Service");
						Cost_heading.setText("Estimation Charges");

					}
					else if (service_type_id.equals("2")) {

						String on_site_status="";
						// on_site_status "1" appends "AT SP", "2" appends "At DoopStep", and any
						// other value appends nothing.
						if (Onsite_status.equalsIgnoreCase("1")) {
							on_site_status = "AT SP";
						} else if (Onsite_status.equalsIgnoreCase("2")) {
							on_site_status = "At DoopStep";
						}

						atxt_service_type.setText("Auto Spa " + on_site_status);

						Cost_heading.setText("Charges");
						gridViewlayout.setVisibility(View.VISIBLE);

							// Each spa flag equal to "1" adds one tag; the wording depends on
							// whether vechicle_type is "Bike", ignoring case.
							if (internal_staus.equals("1")) {
								if(vechicle_type.equalsIgnoreCase("Bike")) {
									s_tags.add("Bike Wash " );
								} else {
									s_tags.add("Interior Detailing ");
								}
							}
							if (external_status.equals("1")) {
								if(vechicle_type.equalsIgnoreCase("Bike")) {
									s_tags.add("Teflon Coating ");
								} else {
									s_tags.add("Car Wash ");
								}
							}
							if (polic_status.equals("1")) {
								if(vechicle_type.equalsIgnoreCase("Bike")) {
									s_tags.add("Bike Polishing ");
								} else {
									s_tags.add("Car Polishing ");
								}
							}
							if (exterior_detailing.equals("1")) {
								if(vechicle_type.equalsIgnoreCase("Bike")) {
									s_tags.add("Exterior Detailing ");
								} else {
									s_tags.add("Exterior Detailing ");
								}
							}

						gridView.setAdapter(new CustomGrid(MyAppointmentDetails.this));

					}
					else if (service_type_id.equals("3")) {
						atxt_service_type.setText("Repair");
						Cost_heading.setText("Estimation Charges");

						layout_repair_img.setVisibility(View.VISIBLE);


						// For repairs, storage permission is requested on every load. A denial
						// only shows the Snackbar; the repair downloads start whatever the answer.
						askCompactPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,new PermissionResult() {
							@Override
							public void permissionGranted() {
							}

							@Override
							public void permissionNotGranted() {
								Snackbar snackbar = Snackbar.make(rootView, "Required Phone permission", Snackbar.LENGTH_LONG)
										.setAction("Settings", mOnClickListener);
								snackbar.setActionTextColor(Color.RED);
								View snackbarView = snackbar.getView();
								snackbarView.setBackgroundColor(Color.DKGRAY);
								((TextView) snackbarView.findViewById(R.id.snackbar_text)).setTextColor(Color.YELLOW);
								snackbar.show();
							}
						});

					}
					else if (service_type_id.equals("5")) {
						atxt_service_type.setText("24*7 Service Type");
						Cost_heading.setText("Estimation Charges");
					}

					// Completed and Delivered show the price as the bill rather than an estimate.
					if((CurrentStatus.equals("Completed"))||(CurrentStatus.equals("Delivered"))){
						Cost_heading.setText("Bill Amount");
					}

					if (CurrentStatus.equals("Pending") ||
							CurrentStatus.equals("Rejected")
							|| CurrentStatus.equals("Not Accepted")) {
						est.setVisibility(View.GONE);
					} else {
						est.setVisibility(View.VISIBLE);
					}

					// Before work begins, the plain status text is shown. Once work is under way,
					// the step bar replaces it and the service grid is hidden.
					if (CurrentStatus.equals("Pending") ||
							CurrentStatus.equals("Rejected")
							|| CurrentStatus.equals("Not Accepted") || CurrentStatus.equals("Estimation Received")) {
						statuslayout.setVisibility(View.VISIBLE);
						statusbar.setVisibility(View.GONE);
					} else {
						gridViewlayout.setVisibility(View.GONE);
						statuslayout.setVisibility(View.GONE);
						statusbar.setVisibility(View.VISIBLE);

					}

					// The step bar is coloured up to the current step: Accepted fills the work-bay
					// step, and Started also fills the connecting line and the started step.
					if (CurrentStatus.equals("Accepted")) {
						work_bay.setBackgroundResource(R.drawable.round_corner);
					} else if (CurrentStatus.equals("Started")) {
						work_bay.setBackgroundResource(R.drawable.round_corner);
						line_started.setBackgroundResource(R.color.sky_blue_dark);
						work_started.setBackgroundResource(R.drawable.round_corner);
					}

					// While the request is Pending or Not Accepted, it can still be cancelled, and
					// only spa (type "2") shows a price; other types show "Pending".
					if (CurrentStatus.equals("Pending") || CurrentStatus.equals("Not Accepted")) {
						Cancel.setVisibility(View.VISIBLE);
						if (service_type_id.equals("2")) {
							ctxt_service_price.setText("₹ "+ price);
						} else {
							ctxt_service_price.setText("Pending");
						}
					} else if (CurrentStatus.equals("Completed")) {
						work_bay.setBackgroundResource(R.drawable.round_corner);

						line_started.setBackgroundResource(R.color.sky_blue_dark);
						line_work_completed
								.setBackgroundResource(R.color.sky_blue_dark);

						work_started.setBackgroundResource(R.drawable.round_corner);

						work_completed
								.setBackgroundResource(R.drawable.round_corner);

						MakePayment.setVisibility(View.VISIBLE);
						statuslayout.setVisibility(View.GONE);
						statusbar.setVisibility(View.VISIBLE);


					}
					if (status.equals("5")||status.equals("6")) {
						// Matches "online" or "offline" in either capitalisation. For a recorded
						// payment, the button is hidden and the method and amount are shown
						// instead.
						if (payment_mode.equals("offline")||payment_mode.equals("online")
								||payment_mode.equals("Offline")||payment_mode.equals("Online")) {

							MakePayment.setVisibility(View.VISIBLE);
							MakePaymentButton.setVisibility(View.GONE);
							statuslayout.setVisibility(View.GONE);
							statusbar.setVisibility(View.VISIBLE);
							layout_payment_summary.setVisibility(View.VISIBLE);
							text_payment_method.setText(payment_mode);
							text_total_amt.setText("₹ " + price);

							// statusbar's margins are reset to zero once the payment summary is
							// shown.
							LinearLayout layout = (LinearLayout) findViewById(R.id.statusbar);
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
							params.setMargins(0, 0, 0, 0);
							layout.setLayoutParams(params);

						}
					}
				}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),
							"Server issue,please try later.", Toast.LENGTH_SHORT)
							.show();

				}
			}
		}

	/**
	 * Grid adapter over s_tags; getItem returns null and getItemId returns 0, so clicks cannot map
	 * positions to items through the adapter.
	 */
	public class CustomGrid extends BaseAdapter {
		private Context mContext;

		public CustomGrid(Context c) {
			mContext = c;

		}

		@Override
		public int getCount() {
			return s_tags.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are inflated from includes_item with no parent, so layout parameters in its
			// root are not applied.
			LayoutInflater li = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Tick and font are set only when a row is inflated; the text also when a row is
			// recycled, so it shows its own tag.
			if (convertView == null) {

				convertView = li.inflate(R.layout.includes_item, null);

				ViewHolder holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.text_include);
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageView6);
				Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "Candara.ttf");
				setGroupFont(tf, holder.textView);

				holder.textView.setText(s_tags.get(position));
				holder.imageView.setImageResource(R.drawable.ttick);

				convertView.setTag(holder);
			} else {

				ViewHolder tag = (ViewHolder) convertView.getTag();
				tag.textView.setText(s_tags.get(position));
			}

			return convertView;
		}

		private class ViewHolder {
			TextView textView;
			ImageView imageView;
		}

	}


	/**
	 * Removes any stored payment_mode when leaving by back navigation. Other ways of leaving keep
	 * it.
	 */
	@Override
	public void onBackPressed() {

		super.onBackPressed();
		editor.remove("payment_mode");
		editor.commit();
	}

	/**
	 * Varargs helper that applies one typeface to any number of text views; with no arguments it
	 * does nothing.
	 */
	public static void setGroupFont(Typeface tf, TextView... params) {
		for (TextView tv : params) {
			tv.setTypeface(tf);
		}
	}

	/**
	 * Takes (appointment_id, status) and posts them to the accept/reject URL. Status "1" means
	 * accept; any other value is handled as a cancellation.
	 */
	private class Accept_Reject extends AsyncTask<String, String, String> {
		String appointment_status;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			progressDialog = new ProgressDialog(MyAppointmentDetails.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();

			// FLAG_NOT_TOUCHABLE blocks all touches on the window while the request runs;
			// onPostExecute clears it.
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

		}

		@Override
		protected String doInBackground(String... args0) {

			String s = "";

			try {
				String appointment_id = args0[0];
				// Kept in a field because onPostExecute needs it to choose between the accepted
				// and cancelled outcomes.
				appointment_status = args0[1];

				String link = WebServiceUrl.ACCEPT_REJECT_RESCHEDULE;
				String data = URLEncoder.encode("appointment_id", "UTF-8")
						+ "=" + URLEncoder.encode(appointment_id, "UTF-8");

				data += "&" + URLEncoder.encode("appointment_status", "UTF-8")
						+ "=" + URLEncoder.encode(appointment_status, "UTF-8");


				URL url = new URL(link);
				URLConnection conn = url.openConnection();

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
					// Append server response in string
					sb.append(line);
				}
				reader.close();
				wr.close();

				return sb.toString();
			} catch (Exception e) {
				s = new String("Exception: " + e.getMessage());
			}

			return s;
		}

		@Override
		protected void onPostExecute(String result) {

			Log.d("result", result);
			if (progressDialog.isShowing())
				progressDialog.dismiss();

			// The flag is cleared before parsing, so the window takes touches again even when the
			// reply is not valid JSON.
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			JSONObject jobj;
			try {

				jobj = new JSONObject(result);

				JSONObject gg = jobj.getJSONObject("result");
				msg = gg.getString("msg");

				// Only msg "1" has any visible effect; any other msg ends silently after the
				// dialog is dismissed.
				if (msg.equals("1")) {
					if (appointment_status.equals("1")) {
						Toast toast = Toast.makeText(getApplicationContext(),
								"Request accepted.", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						
						// Here Accept_Reject is the LinearLayout field, not this task class,
						// because Java resolves a simple name in an expression to a variable
						// first.
						Accept_Reject.setVisibility(View.GONE);
						// The reload shows the new status and hides or shows the layouts to match
						// it.
						new appointmentDetails().execute(user_id,appointment_id_payment);

					} else {
						Toast toast = Toast.makeText(getApplicationContext(),
								"Appointment cancelled.", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						
						
						// Any status other than "1" that succeeds closes the screen; this covers
						// both Reject and Cancel.
						finish();	
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();

				if (progressDialog.isShowing())
					progressDialog.dismiss();
				Toast.makeText(getApplicationContext(),
						"Server issue,please try later.", Toast.LENGTH_SHORT)
						.show();

			}

		}
	}

	/**
	 * Downloads the invoice image into a Bitmap and then passes it to createDirectoryAndSaveFile,
	 * showing a blocking "Downloading..." dialog meanwhile.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

		String img_name,urldisplay;
		@Override
		protected Bitmap doInBackground(String... args) {

			// The name is kept in a field so that onPostExecute can save the bitmap under it.
			urldisplay= args[0];
			img_name=args[1];

			Bitmap mIcon11 = null;
			try {
				InputStream in = new java.net.URL(urldisplay).openConnection()
						.getInputStream();
				// decodeStream returns null for data it cannot decode. Any exception also leaves
				// the result null, and that null reaches the save step.
				mIcon11 = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mIcon11;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(MyAppointmentDetails.this);
			progressDialog.setMessage("Downloading...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			// The save step opens the gallery itself once the file is written.
			createDirectoryAndSaveFile(result, img_name);

			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
	}


	/**
	 * Repair-image counterpart with no dialog, so several downloads can run quietly at once.
	 */
	private class DownloadImageTaskRepair extends AsyncTask<String, Void, Bitmap> {

		String img_name,urldisplay;
		@Override
		protected Bitmap doInBackground(String... args) {

			urldisplay= args[0];
			img_name=args[1];

			Bitmap mIcon11 = null;
			try {
				InputStream in = new java.net.URL(urldisplay).openConnection()
						.getInputStream();
				mIcon11 = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mIcon11;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			// Each finished download is written to /sdcard/GarageHub/Repair under the name it was
			// given.
			createDirectoryAndSaveFileRepair(result, img_name);
		}
	}
}
