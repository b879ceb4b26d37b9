/*
 * Loads the signed-in user's vehicles from a web service into a list. On a tap it writes the
 * chosen vehicle's ids into the shared preferences and opens the screen that matches the service
 * type passed in the intent extras. The load runs in an AsyncTask started from onCreate and again
 * from each onResume, and the reply's msg code decides between showing the list, leaving, asking
 * for feedback first, or sending the user to add a vehicle. Alongside this, a Google API client is
 * connected in onStart and disconnected in onStop. Once fine location is granted, it checks the
 * location settings, requests fused location updates and writes each fix to the preferences. Each
 * step that needs the network switches to a retry layout when no connection is found.
 */
package com.beltelix.garagehub;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permission.auron.com.marshmallowpermissionhelper.ActivityManagePermission;
import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

/**
 * Screen that lists the user's vehicles for a service, stores the picked vehicle in the
 * "LoginPrefs" preferences and opens RoadsideAssistance for roadside assistance, ServiceSupport
 * for 24*7 support, RSA_Packages (under the "_rsa" keys) for RSA packages, else
 * AuthUnAuthSPAutoSpa. It also keeps the latest device location in the
 * same preferences under "UserLatitude" and "UserLongitude".
 */
public class RSA_My_vehicles  extends ActivityManagePermission implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener,ResultCallback<LocationSettingsResult> {

    /**
     * Holds the last bean built while parsing; it serves only as a temporary while arrayList is
     * filled.
     */
    MyVehicleBean myVehicleBean;
    /**
     * Preferences file that the next screens share: the user id is read from it, and the chosen
     * vehicle and the location are written to it.
     */
    public static final String PREFS_NAME = "LoginPrefs";
    ListView listview;
    ProgressBar progressBar;
    Toolbar toolbar;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * user_id is read from preferences and sent to the web service. Service holds the
     * "ServiceType" extra and decides the colours, the preference keys and the next screen.
     */
    String user_id,Service;
    /**
     * Rows shown by the adapter; the list is cleared before each load and refilled only from a msg
     * "1" reply.
     */
    ArrayList<MyVehicleBean> arrayList;
    MyVehicleAdapter myVehicleAdapter;
    String msg;
    /**
     * Rows from the local DBHelper table; only the RSA flag of the first row is read.
     */
    private ArrayList<CitywizeSortingBean> arrayListcheckservice;
    DBHelper db;
    RelativeLayout coming_soon,car1,bike;
    LinearLayout retry_layout;
    TextView call_text;
    ImageView audi_select;
    FloatingActionButton fab;
    TextView toolbar_title;
    /**
     * Parallel arrays filled from the same reply as arrayList, so index i in each one matches list
     * row i passed to onItemClick.
     */
    String [] vehicle_id_array,model_id_array, registration_no_array,model_name_array,vehicle_type_array,brand_id_array;
    private Tracker mTracker;
    protected static final String TAG = "RSA";
    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;
    protected LocationSettingsRequest mLocationSettingsRequest;
    protected Button mStartUpdatesButton;
    protected Button mStopUpdatesButton;
    protected TextView mLatitudeTextView;
    protected TextView mLongitudeTextView;
    protected TextView mLastUpdateTimeTextView;
    /**
     * Turns true when a requestLocationUpdates result arrives and false when a removal result
     * arrives; onResume restarts updates only while it is true.
     */
    protected Boolean mRequestingLocationUpdates;
    protected String mLastUpdateTimeLabel;
    protected Location mCurrentLocation;
    protected String mLastUpdateTime;
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * The fastest accepted rate is half the normal interval: 10000 / 2 = 5000 ms.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    protected static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    protected static final String KEY_LOCATION = "location";
    protected static final String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";
    String UserLatitude,UserLongitude;
    /**
     * Request code passed to startResolutionForResult and matched again in onActivityResult.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    protected Button button;
    /**
     * Snackbar action that opens the app settings; it is assigned in onCreate.
     */
    View.OnClickListener mOnClickListener;
    /**
     * The root view on which the snackbar to be shown
     */
    @Bind(android.R.id.content)
    ViewGroup rootView;


    /**
     * Sets up the views and colours for the requested service. When online, it also starts the
     * vehicle load and asks for fine location. The list click handler and the retry handler are
     * attached in every case.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myvehicle_listview);
        ButterKnife.bind(this);
        // Mode 0 is MODE_PRIVATE. The field editor kept here is used later by the click handler
        // and the location callbacks.
        settings = getSharedPreferences(PREFS_NAME, 0);
        editor = settings.edit();
        user_id = settings.getString("USER_ID", "");
        // A local editor shadows the field here; it is used only to drop "IsMenu" at once.
        SharedPreferences.Editor editor = settings.edit();
        editor.remove("IsMenu");
        editor.commit();
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        fab = (FloatingActionButton) findViewById(R.id.fab);

        fab.setVisibility(View.GONE);

        Bundle ServiceType = getIntent().getExtras();
        if(ServiceType != null){
            // Values other than roadside_assistance, service_support and rsa_packages all fall
            // through to the AutoSpa screen on a tap.
            Service  = ServiceType.getString("ServiceType", "");

        }

        toolbar=(Toolbar)findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        db = new DBHelper(this);

        arrayListcheckservice = db.getAllCitywizemanagement();
        // The RSA flag comes from the first row only. For roadside assistance, "0" hides the list
        // behind the coming-soon panel.
        String HasRSA = arrayListcheckservice.get(0).getRSA();
        coming_soon = (RelativeLayout) findViewById(R.id.coming_soon);
        retry_layout=(LinearLayout)findViewById(R.id.retry_layout);
        call_text = (TextView)findViewById(R.id.call_text);
        listview = (ListView) findViewById(R.id.myvehicle_listview);
        if(Service.equals("roadside_assistance")) {

            toolbar.setBackgroundColor(Color.parseColor("#f99748"));
            toolbar_title=(TextView)findViewById(R.id.toolbar_title);
            toolbar_title.setText("Select Vehicle");
            // Roadside assistance records service type id "4" for the screens that follow.
            editor.putString("service_type_id", "4");
            editor.commit();
            // Status bar colouring needs API 21 (Lollipop) or later; older devices keep the
            // default bar.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.tool_orange_light));

            }
            if (HasRSA.equals("0")){
                coming_soon.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
            }
        }
        else{
            toolbar.setBackgroundColor(Color.parseColor("#6fca80"));
            toolbar_title=(TextView)findViewById(R.id.toolbar_title);
            toolbar_title.setText("Select Vehicle");
            toolbar=(Toolbar)findViewById(R.id.tool_bar);
        }



        // Retry clears the error layout only once the network is back, then calls onResume
        // directly, which reloads the vehicle list.
        retry_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (CheckNetwork.isInternetAvailable(RSA_My_vehicles.this)) {

                    retry_layout.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    onResume();
                } else {

                    Toast.makeText(RSA_My_vehicles.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();

                }

            }
        });
        // Set up whatever the network, so a retry or a restart once it is back can load the list
        // and connect the client.
        mRequestingLocationUpdates = false;
        mLastUpdateTime = "";
        progressBar=(ProgressBar)findViewById(R.id.progress_bar);
        arrayList=new ArrayList<MyVehicleBean>();
        // Kick off the process of building a GoogleApiClient and requesting the LocationServices
        // API.
        buildGoogleApiClient();
        // Only with a network is the list loaded and the location permission asked; otherwise the
        // retry layout replaces the list.
        if(CheckNetwork.isInternetAvailable(RSA_My_vehicles.this)) {

            Typeface tf = Typeface.createFromAsset(getAssets(), "Candara.ttf");
            RSA_My_vehicles.setGroupFont(tf, toolbar_title);
            new MyVehicleListingWeb().execute(user_id);

            // The permission helper calls back with the outcome. A granted permission leads to a
            // settings check whose answer arrives in onResult.
            askCompactPermission(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionResult() {
                @Override
                public void permissionGranted() {
                    //permission granted
                    createLocationRequest();
                    buildLocationSettingsRequest();
                    PendingResult<LocationSettingsResult> result =
                            LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient,
                                    mLocationSettingsRequest);
                    result.setResultCallback(RSA_My_vehicles.this);
                    // A permission already granted lands here from onCreate, before onStart
                    // connects the client; onConnected then reads the last location.
                    if (mGoogleApiClient.isConnected()) {
                        mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                    }
                    // The time is stamped even when no location was read; updateLocationUI writes
                    // to preferences only when a location is held.
                    mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                    updateLocationUI();
                }

                @Override
                public void permissionNotGranted() {
                    Snackbar snackbar = Snackbar
                            .make(rootView, "Required FINE LOCATION permission" , Snackbar.LENGTH_LONG)
                            .setAction("Settings" , mOnClickListener);
                    snackbar.setActionTextColor(Color.RED);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(Color.DKGRAY);
                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.YELLOW);
                    snackbar.show();
                    // Without the permission, the screen closes straight after showing the
                    // snackbar.
                    finish();
                }
            });


            mOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startActivity(new Intent(Settings.ACTION_APPLICATION_SETTINGS));
                }
            };


        }

        else{

            retry_layout.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        }

        // Set whatever the network, so the rows a retry loads open the next screen too.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Index i picks the same vehicle in each parallel array as in the tapped row.
                String modelIid =model_id_array[i];
                String vehicle_id =vehicle_id_array[i];
                String registration_no =registration_no_array[i];
                String model_name =model_name_array[i];
                String vehicle_typ =vehicle_type_array[i];
                // RSA packages read the vehicle from the keys ending in "_rsa".
                String suffix = Service.equals("rsa_packages") ? "_rsa" : "";
                // For example, with Service "rsa_packages" the model id is stored under
                // "model_id_rsa", otherwise under "model_id", so the two flows keep separate
                // picks.
                editor.putString("model_id" + suffix, modelIid);
                editor.putString("vehicle_id" + suffix, vehicle_id);
                editor.putString("registration_no" + suffix, registration_no);
                editor.putString("model_name" + suffix, model_name);
                editor.putString("vehicle_type" + suffix, vehicle_typ);
                editor.putString("brand_id" + suffix, brand_id_array[i]);
                // commit writes synchronously, so the next screen reads the new values when it
                // starts.
                editor.commit();
                // The chain picks the target by Service and checks roadside_assistance first, then
                // service_support, then rsa_packages.
                Intent intent = new Intent(getApplicationContext(), Service.equals("roadside_assistance") ? RoadsideAssistance.class
                        : Service.equals("service_support") ? ServiceSupport.class
                        : Service.equals("rsa_packages") ? RSA_Packages.class : AuthUnAuthSPAutoSpa.class);


                startActivity(intent);




            }
        });



    }

    /**
     * Posts the user id to the vehicle listing service and turns the reply into list rows or a
     * redirect; it is started from onCreate and from every onResume.
     */
    private class MyVehicleListingWeb extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
            // Blocks touches on the whole window while loading. onPostExecute clears the flag
            // before parsing, so a reply that cannot be parsed still frees the screen.
            RSA_My_vehicles.this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // Emptying the rows before the request keeps a reload from adding to the old list.
            arrayList.clear();

        }

        @Override
        protected String doInBackground(String... arg0) {

            // Runs off the main thread; arg0[0] is the user id.
            try {

                // Get user defined values
                String id = arg0[0];


                String link = WebServiceUrl.VEHICLE_LISTING_FOR_SERVICE;

                // Defined URL  where to send data
                URL url = new URL(link);

                //Encode all the data before sending to server

                String data = URLEncoder.encode("user_id", "UTF-8") + "=" + URLEncoder.encode(id, "UTF-8");

                // Send data
                URLConnection conn = url.openConnection();
                // Turning on output makes the connection send the form body, which for an HTTP URL
                // makes the request a POST.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write( data );
                // Flushing sends the body before the response stream is opened.
                wr.flush();

                // Get the server response
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Read every line of the server response
                while((line = reader.readLine()) != null) {
                    // Lines are joined without separators, which does not affect JSON parsing.
                    sb.append(line);
                }
                return sb.toString();
            } catch(Exception e){
                // Any failure comes back as text starting with "Exception: ". That text is not
                // JSON, so the parse in onPostExecute throws and the error is only printed.
                return new String("Exception: " + e.getMessage());
            }
        }
        @Override
        protected void onPostExecute(String result1) {
            Log.d("result",result1);
            progressBar.setVisibility(View.GONE);
            RSA_My_vehicles.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            try {
                // Expected shape: an object whose "result" holds "msg" and, depending on the code,
                // "arr_vehicle_list" or "arr_feedback_list".
                JSONObject jobj=new JSONObject(result1);
                JSONObject gg=jobj.getJSONObject("result");
                msg=gg.getString("msg");
                // msg "1" means there are vehicles to pick.
                if(msg.equals("1"))
                {
                    arrayList.clear();
                    JSONArray carinfo=gg.getJSONArray("arr_vehicle_list");
                    if(carinfo!=null)
                    {
                        // The arrays are sized to the reply and replace those of any earlier load;
                        // for example, three vehicles give six arrays of length 3.
                        vehicle_id_array=new String[carinfo.length()];
                        model_id_array=new String[carinfo.length()];
                        registration_no_array=new String[carinfo.length()];
                        model_name_array=new String[carinfo.length()];
                        vehicle_type_array=new String[carinfo.length()];
                        brand_id_array=new String[carinfo.length()];
                        for(int i=0;i<carinfo.length();i++)
                        {
                            // A missing key makes getString throw JSONException, which ends the
                            // loop and keeps only the rows already added.
                            JSONObject c =carinfo.getJSONObject(i);
                            String id=c.getString("vehicle_id");
                            String model_name=c.getString("model_name");
                            c.getString("vehicle_type");
                            String brand_image_with_path=c.getString("model_image_with_path");
                            String vehicle_id=c.getString("vehicle_id");
                            String registration_jnumber=c.getString("registration_no");
                            String brand_name=c.getString("brand_name");

                            String varient=c.getString("varient_type");
                            String model_id = c.getString("model_id");
                            String vh_type = c.getString("vehicle_type");

                            vehicle_id_array[i]=vehicle_id;
                            model_id_array[i]=model_id;
                            registration_no_array[i]=registration_jnumber;
                            model_name_array[i]=model_name;
                            vehicle_type_array[i]=vh_type;
                            brand_id_array[i]=c.getString("brand_id");

                            myVehicleBean=new MyVehicleBean(id,model_name,registration_jnumber,brand_name,varient,brand_image_with_path);
                            arrayList.add(myVehicleBean);
                            myVehicleAdapter = new MyVehicleAdapter(getApplicationContext(), arrayList, R.layout.my_vehicles_item);
                            listview.setAdapter(myVehicleAdapter);
                            myVehicleAdapter.notifyDataSetChanged();
                        }
                    }

                }
                else if(msg.equals("2"))
                {
                    // msg "2" means every listed vehicle is in service, so the screen shows a
                    // centred notice and closes.
                    arrayList.clear();
                    Toast toast=Toast.makeText(getApplicationContext(), "Your listed vehicles are in servicing,please add another vehicle if you want from My Garage.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    finish();

                }
                else if(msg.equals("3"))
                {
                    // msg "3" means a previous service still needs feedback. The dialog cannot be
                    // dismissed, and OK hands the appointment details to the feedback screen.
                    arrayList.clear();
                    JSONObject feedback_array=gg.getJSONObject("arr_feedback_list");
                    final String appointment_id = feedback_array.getString("appointment_id");
                    final String g_partner_id = feedback_array.getString("g_partner_id");
                    // This user_id is the one in the reply; it shadows the field for the extras
                    // below.
                    final String user_id = feedback_array.getString("user_id");
                    final String vechicle_type = feedback_array.getString("vechicle_type");
                    final String service_mode = feedback_array.getString("service_mode");
                    final String vehile_id = feedback_array.getString("vehile_id");
                    final String station_name = feedback_array.getString("station_name");
                    final String sp_name = feedback_array.getString("sp_name");
                    final String address = feedback_array.getString("address");
                    final String profile_image_with_path = feedback_array.getString("profile_image_with_path");
                    final String location = feedback_array.getString("location");
                    new AlertDialog.Builder(RSA_My_vehicles.this)
                            .setTitle("Please Provide Feedback")
                            .setCancelable(false)
                            .setMessage("Please rate the previous service provider before you avail any other service.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(RSA_My_vehicles.this,Feedback_Service_Proveder_Notification.class);
                                    intent.putExtra("appointment_id", appointment_id);
                                    intent.putExtra("g_partner_id", g_partner_id);
                                    intent.putExtra("user_id", user_id);
                                    intent.putExtra("service_mode", service_mode);
                                    intent.putExtra("vechicle_type", vechicle_type);
                                    intent.putExtra("vehile_id", vehile_id);
                                    intent.putExtra("station_name", station_name);
                                    intent.putExtra("sp_name", sp_name);
                                    intent.putExtra("address", address);
                                    intent.putExtra("profile_image_with_path", profile_image_with_path);
                                    intent.putExtra("location", location);
                                    startActivity(intent);
                                    // Closing here takes this screen off the back stack under the
                                    // feedback screen.
                                    finish();
                                }
                            }).setIcon(android.R.drawable.ic_dialog_alert).show();
                }
                else
                {

                    // Any other msg is treated as having no vehicles: the user is sent to add one
                    // and this screen closes.
                    Toast toast=Toast.makeText(getApplicationContext(), "Please add vehicle", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Intent intent = new Intent(RSA_My_vehicles.this,VehicleDetails.class);
                    startActivity(intent);
                    finish();

                }

            } catch (JSONException e) {
                // Parse errors are only printed; the list keeps whatever was added before the
                // failure.
                e.printStackTrace();
            }
        }


    }
    /**
     * Applies one typeface to each given view; with no views it does nothing.
     */
    public static void setGroupFont(Typeface tf,TextView... params) {
        for (TextView tv :  params) {
            tv.setTypeface(tf);
        }
    }

    /**
     * Builds the client with this activity as both connection and failure listener; it connects
     * only in onStart.
     */
    protected synchronized void buildGoogleApiClient() {
        Log.i(TAG, "Building GoogleApiClient");
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }
    /**
     * Reads the last known location only if none is held yet, so a fix already stored is kept. The
     * result may still be null when the device knows no location.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i(TAG, "Connected to GoogleApiClient");
        if(mCurrentLocation == null){
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
            updateLocationUI();
        }

    }
    /**
     * Asks for high accuracy with 10 s updates and a 5 s floor. It is built only after the
     * permission is granted.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }
    /**
     * Wraps the single request so checkLocationSettings can test the device against it, which
     * means createLocationRequest must run first.
     */
    protected void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Handles the answer to the settings dialog: agreeing starts updates, and declining closes the
     * screen. Other request codes and result codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.i(TAG, "User agreed to make required location settings changes.");
                        startLocationUpdates();
                        updateLocationUI();
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.i(TAG, "User chose not to make required location settings changes.");
                        finish();
                        break;
                }
                break;
        }
    }
    /**
     * Each fix replaces the held location and is written to preferences as decimal text; for
     * example, latitude 12.97 is stored as "12.97".
     */
    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;
        UserLatitude = String.valueOf(mCurrentLocation.getLatitude());
        UserLongitude = String.valueOf(mCurrentLocation.getLongitude());
        editor.putString("UserLatitude", UserLatitude);
        editor.putString("UserLongitude", UserLongitude);
        editor.commit();
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        updateLocationUI();
    }
    /**
     * Touches no views: it only stores the held location's coordinates in preferences and does
     * nothing when no location is held.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {
            UserLatitude = String.valueOf(mCurrentLocation.getLatitude());
            UserLongitude = String.valueOf(mCurrentLocation.getLongitude());
            editor.putString("UserLatitude", UserLatitude);
            editor.putString("UserLongitude", UserLongitude);
            editor.commit();

        }
    }
    /**
     * The flag turns false only when the removal's result arrives, not when this method returns.
     */
    protected void stopLocationUpdates() {
        // It is a good practice to remove location requests when the activity is in a paused or
        // stopped state. Doing so helps battery performance and is especially
        // recommended in applications that request frequent location updates.
        LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient,
                this
        ).setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>() {
            @Override
            public void onResult(com.google.android.gms.common.api.Status status) {
                mRequestingLocationUpdates = false;
            }
        });
    }
    /**
     * Uses the connected client and the mLocationRequest from createLocationRequest. The flag
     * turns true only once the request's result arrives.
     */
    protected void startLocationUpdates() {

        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient,
                mLocationRequest,
                this
        ).setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>() {
            @Override
            public void onResult(Status status) {
                mRequestingLocationUpdates = true;

            }
        });
    }
    @Override
    public void onConnectionSuspended(int cause) {
        // The connection to Google Play services was lost for some reason.
        Log.i(TAG, "Connection suspended");
    }
    /**
     * The failure is only logged; no resolution is attempted.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Refer to the javadoc for ConnectionResult to see what error codes might be returned in
        // onConnectionFailed.
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }



    /**
     * Answer to checkLocationSettings. If the settings are met, updates start at once. If the user
     * can fix them, a dialog opens and its answer comes to onActivityResult. In any other case
     * nothing further happens.
     */
    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                Log.i(TAG, "All location settings are satisfied.");
                startLocationUpdates();
                updateLocationUI();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to" +
                        "upgrade location settings ");
                try {
                    // Show the dialog by calling startResolutionForResult(), and check the result
                    // in onActivityResult().
                    status.startResolutionForResult(RSA_My_vehicles.this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    Log.i(TAG, "PendingIntent unable to execute request.");
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog " +
                        "not created.");
                break;
        }
    }

    /**
     * Every menu item, including the up arrow, returns to Home; CLEAR_TOP removes the screens
     * above an existing Home.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent(getApplicationContext(), Home.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        return true;
    }

    /**
     * The client connects only when a network is found. Otherwise onConnected does not run, and
     * the retry layout with the contact text is shown.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (CheckNetwork.isInternetAvailable(RSA_My_vehicles.this)) {
            mGoogleApiClient.connect();
        } else {

            retry_layout.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            call_text.setText("Seems like you are not connected to internet."+"Please Contact 5550100100.");
        }

    }
    /**
     * Updates stop only while online and connected; any exception is swallowed so that pausing
     * continues.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (CheckNetwork.isInternetAvailable(RSA_My_vehicles.this)) {
            try{
             if (mGoogleApiClient.isConnected()) {
                    stopLocationUpdates();
             }
            }catch (Exception e){}
        } else {

            retry_layout.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            call_text.setText("Seems like you are not connected to internet." + "Please Contact 5550100100.");
        }
    }
    /**
     * Disconnecting here pairs with connect in onStart; errors are ignored.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try{
            mGoogleApiClient.disconnect();
        }catch (Exception e){}
    }

    /**
     * Each resume reports a screen view and reloads the list, so returning from another screen
     * shows fresh rows. Updates restart only if the flag says they were running, and any exception
     * in this block is swallowed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (CheckNetwork.isInternetAvailable(RSA_My_vehicles.this)) {
            try {
                mTracker.setScreenName("Login");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                if (mGoogleApiClient.isConnected() && mRequestingLocationUpdates) {
                    startLocationUpdates();
                }
                new MyVehicleListingWeb().execute(user_id);
            } catch (Exception e) {
            }
        } else {

            retry_layout.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            call_text.setText("Seems like you are not connected to internet." + "Please Contact 5550100100.");
        }

    }


}
