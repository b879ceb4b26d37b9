/*
 * Shows the signed-in user's booking history as a list and opens a details screen for a chosen
 * booking. onCreate, onResume and a broadcast receiver each start MyHistoryListingWeb, which posts
 * the stored user id to the history web service. The background step returns the raw reply, and
 * onPostExecute parses it into MyHistoryBean rows plus parallel per-row String arrays held on the
 * activity. MyHistoryAdapter draws the rows from the beans. Its button reads the parallel arrays
 * by row position, copies them into the "LoginPrefs" preferences and starts MyHistoryDetails.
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
 * Activity that owns the list state. The bean list, the parallel arrays and the preferences editor
 * are shared by the fetch task and the adapter, so both must agree on row positions.
 */
public class History extends AppCompatActivity {


    /**
     * Preferences named by PREFS_NAME. They hold USER_ID for the fetch, and the selected booking
     * is written into them for the details screen.
     */
    SharedPreferences settings;
    String userid;
    public static final String PREFS_NAME = "LoginPrefs";

    TextView empty;
    ArrayList<MyHistoryBean> arrayList;
    Cursor pCur, cur;
    Toolbar tool_bar;
    TextView toolbar_title;
    ProgressBar progressBar;
    ListView my_history_listview;
    MyHistoryAdapter myHistoryAdapter;
    String service_txt_stype;
    /**
     * Single editor opened in onCreate and reused by every row button click, each of which commits
     * it.
     */
    SharedPreferences.Editor editor;
    private Tracker mTracker;
    /**
     * Labels indexed by the numeric "status" code from the server: "0" is Pending, "2" is
     * Rejected, "6" is Delivered and "8" is Estimation Received.
     */
    private String[] Status = {"Pending", "Accepted", "Rejected", "Resceduled", "Started", "Completed", "Delivered", "Not Accepted", "Estimation Received"};
    String msg;
    ProgressDialog progressDialog;
    MyHistoryBean myHistoryBean;
    String status1;
    /**
     * Parallel arrays, one entry per server row, in the same order as arrayList. They are
     * reallocated on each successful parse, and the adapter's button reads them by list position.
     */
    String[] history_id_array, sp_name_array, stat_array, service_type_id_array, my_history_imgae_array, etd_array, booking_date_array,
            booking_time_array, sp_address_array, model_name_array, distance_array, prise_array, registration_no_array, unique_id_array,
            invoice_url_array, service_txt_stype_array, Stname_array, g_partner_id_array, Service_image_string_array, Feedback_array,
            invoice_image_name_array, mobile_array;
    String Service_image_string;
    ArrayList<String> rimg_path = new ArrayList<String>();
    ArrayList<String> rimg_name = new ArrayList<String>();
    /**
     * Per-row repair image lists, filled only at indexes whose service type is "3"; all other
     * indexes stay null.
     */
    ArrayList<String>[] rimg_path_array, rimg_name_array;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_history_listview);

        // Mode 0 is private mode. The editor is taken once here and reused by the adapter's click
        // handler.
        settings = getSharedPreferences(PREFS_NAME, 0);
        editor = settings.edit();

        empty = (TextView) findViewById(R.id.emptyprovider);

        tool_bar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("My History");
        setSupportActionBar(tool_bar);

        // Shows the up arrow; the navigation listener below routes it to the normal back
        // behaviour.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tool_bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Typeface tf = Typeface.createFromAsset(getAssets(), "Candara.ttf");

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        arrayList = new ArrayList<MyHistoryBean>();

        my_history_listview = (ListView) findViewById(R.id.my_history_listview);
        // The user id read here is the one every fetch in this activity sends, including reloads
        // from onResume and the broadcast receiver.
        userid = settings.getString("USER_ID", "");
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) this.getApplication();
        mTracker = application.getDefaultTracker();
        // With a connection, the history is requested at once. Without one, a dialog that can't be
        // cancelled offers only OK, which finishes the activity and exits the process.
        if (CheckNetwork.isInternetAvailable(this))//returns true if internet available
        {
            new MyHistoryListingWeb().execute(userid);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("NO Internet")
                    .setCancelable(false)
                    .setMessage(
                            "Network connection unavailable.Please check that you have a data connection and try again.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            History.this.finish();
                            System.exit(0);
                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert).show();
        }
        setGroupFont(tf, toolbar_title);
        // On API 21 and later the status bar is tinted. The window must draw system bar
        // backgrounds and must not have a translucent status bar, or setStatusBarColor has no
        // visible effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.sky_blue_light));

        }
    }


    /**
     * Applies one typeface to every TextView passed in; called with none, it does nothing.
     */
    public static void setGroupFont(Typeface tf, TextView... params) {
        for (TextView tv : params)
            tv.setTypeface(tf);
    }

    /**
     * Receiver for the "unique_name" broadcast registered in onResume. Each broadcast reloads the
     * whole history, with the same no-network dialog as onCreate.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {

            intent.getStringExtra("message");


            if (CheckNetwork.isInternetAvailable(History.this))//returns true if internet available
            {
                new MyHistoryListingWeb().execute(userid);
            } else {
                new AlertDialog.Builder(History.this)
                        .setTitle("NO Internet")
                        .setCancelable(false)
                        .setMessage(
                                "Network connection unavailable.Please check that you have a data connection and try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                History.this.finish();
                                System.exit(0);
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert).show();
            }

        }
    };


    protected void onResume() {
        super.onResume();

        // Read again here rather than taken from the userid field, so a missing login is noticed
        // each time the screen returns to the front.
        String user_id = settings.getString("USER_ID", "");
        // Registered on every resume and unregistered in onPause, so broadcasts arrive only while
        // the screen is in front.
        registerReceiver(mMessageReceiver, new IntentFilter("unique_name"));

        // check for Internet status
        if (CheckNetwork.isInternetAvailable(this)) {
            // Internet Connection is Present
            // make HTTP requests
            if (user_id.isEmpty()) {
                // An empty stored user id sends the user to SplashScreen and finishes this
                // activity.
                Intent intent = new Intent(getApplicationContext(), SplashScreen.class);
                startActivity(intent);
                finish();
            }

            // mTracker is assigned in onCreate, with or without network.
            mTracker.setScreenName("Login");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            // Reloads on every resume. Because onPreExecute clears the list first, the repeated
            // fetch after onCreate replaces the rows rather than adding to them.
            new MyHistoryListingWeb().execute(userid);
        } else {
            // Internet connection is not present
            // Ask user to connect to Internet
            new AlertDialog.Builder(this)
                    .setTitle("NO Internet")
                    .setCancelable(false)
                    .setMessage(
                            "Network connection unavailable.Please check that you have a data connection and try again.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            History.this.finish();
                            System.exit(0);
                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert).show();
        }

    }

    protected void onPause() {
        super.onPause();
        // Unregister since the activity is paused.
        unregisterReceiver(mMessageReceiver);
    }


    /**
     * Fetch-and-parse task. It runs on AsyncTask's background thread only for the network call;
     * the list, the arrays and the views are changed in onPreExecute and onPostExecute on the UI
     * thread.
     */
    private class MyHistoryListingWeb extends AsyncTask<String, String, String> {


        Context context;

        @Override

        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // Blocks all touches on the window while the request runs; onPostExecute clears the
            // flag, so taps can't reach rows whose arrays are about to be replaced.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // Empties the list before the fetch, so a reload from onResume or a broadcast never
            // shows duplicated rows. The list shown is told at once, so its next layout matches.
            arrayList.clear();
            if (myHistoryAdapter != null) {
                myHistoryAdapter.notifyDataSetChanged();
            }
        }


        /**
         * Posts the user id and returns the whole reply body as one string. Any exception becomes
         * a string starting with "Exception: ", which is not valid JSON, so onPostExecute reaches
         * its JSONException branch and shows the server toast.
         */
        @Override
        protected String doInBackground(String... args) {
            String output = null;
            try {

                String user_id = args[0];

                String link = "";
                // Builds a form-encoded body. For a user id of 12 the body is user_id=12;
                // characters such as spaces or & are percent-encoded, so the value can't break the
                // pair.
                String data = URLEncoder.encode("user_id", "UTF-8") + "="
                        + URLEncoder.encode(user_id, "UTF-8");

                link = WebServiceUrl.MY_HISTORY;


                URL url = new URL(link);
                URLConnection conn = url.openConnection();
                // Enabling output makes the connection send the body written below as a POST.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn
                        .getOutputStream());
                wr.write(data);

                // The body is flushed before the input stream is opened, because opening it sends
                // the request and waits for the reply.
                wr.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                // Every line of the reply is read, so a JSON reply spread over lines still parses.
                String line;
                while ((line = reader.readLine()) != null) {

                    sb.append(line);
                }
                reader.close();
                wr.close();
                output = sb.toString();
            } catch (Exception e) {

                output = new String("Exception: " + e.getMessage());
            }

            return output;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on both success and failure, so the window becomes touchable again and the
            // spinner is hidden before parsing starts.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressBar.setVisibility(View.GONE);
            Log.d("result", result);
            super.onPostExecute(result);


            try {

                // Expects an object whose "result" member holds "msg" and, when msg is "1", the
                // "arr_services_list" array. A missing key or a non-JSON reply throws
                // JSONException and ends in the toast below.
                JSONObject jobj = new JSONObject(result);
                JSONObject gg = jobj.getJSONObject("result");
                arrayList.clear();

                msg = gg.getString("msg");

                // "0" means the user has no bookings, so the empty-state view is shown. Any msg
                // other than "0" or "1" leaves the list empty with nothing else shown.
                if (msg.equals("0")) {


                    empty.setVisibility(View.VISIBLE);
                    arrayList.clear();

                } else if (msg.equals("1")) {
                    arrayList.clear();
                    // Every parallel array is sized to this array's length so that index i lines
                    // up with the i-th bean added to arrayList.
                    JSONArray jarray = gg.getJSONArray("arr_services_list");

                    history_id_array = new String[jarray.length()];
                    sp_name_array = new String[jarray.length()];
                    stat_array = new String[jarray.length()];
                    my_history_imgae_array = new String[jarray.length()];
                    etd_array = new String[jarray.length()];
                    booking_date_array = new String[jarray.length()];
                    booking_time_array = new String[jarray.length()];
                    sp_address_array = new String[jarray.length()];
                    model_name_array = new String[jarray.length()];
                    distance_array = new String[jarray.length()];
                    sp_address_array = new String[jarray.length()];
                    prise_array = new String[jarray.length()];
                    service_type_id_array = new String[jarray.length()];
                    registration_no_array = new String[jarray.length()];
                    unique_id_array = new String[jarray.length()];
                    invoice_url_array = new String[jarray.length()];
                    service_txt_stype_array = new String[jarray.length()];
                    Stname_array = new String[jarray.length()];
                    g_partner_id_array = new String[jarray.length()];
                    Service_image_string_array = new String[jarray.length()];
                    Feedback_array = new String[jarray.length()];
                    invoice_image_name_array = new String[jarray.length()];
                    mobile_array = new String[jarray.length()];
                    rimg_path_array = new ArrayList[jarray.length()];
                    rimg_name_array = new ArrayList[jarray.length()];

                    // Each server row fills index i of every parallel array and appends one bean,
                    // so bean position and array index stay the same.
                    for (int i = 0; i < (jarray.length()); i++) {


                        JSONObject c = jarray.getJSONObject(i);


                        // Any of these keys missing from a row throws JSONException, which
                        // abandons the rest of the parse.
                        String id = c.getString("appointment_id");
                        String uniqid = c.getString("unique_id");
                        String sp_name = c.getString("sp_name");
                        String stat = c.getString("status");
                        String my_appointment_imgae = c.getString("model_image_with_path");
                        String service_type_id = c.getString("service_type_id");
                        String etd = c.getString("etd");
                        String booking_date = c.getString("booking_date");
                        String booking_time = c.getString("booking_time");
                        String sp_address = c.getString("sp_address");
                        String model_name = c.getString("model_name");
                        String distance = c.getString("distance");
                        String prise = c.getString("prise");
                        String registration_no = c.getString("registration_no");
                        String Stname = c.getString("station_name");
                        String g_partner_id = c.getString("g_partner_id");
                        String image_string = c.getString("station_profile_image_with_path");
                        String last_action_user_status = c.getString("last_action_user_status");
                        String mobile = c.getString("mobile");

                        // Repair rows (service type "3") get their own rimg_path and rimg_name
                        // lists, kept at index i. The two lists stay aligned by position: the path
                        // at k belongs with the name at k.
                        if (service_type_id.equals("3")) {
                            JSONArray jarrayimage = c.getJSONArray("repair_image_list");
                            rimg_path = rimg_path_array[i] = new ArrayList<String>();
                            rimg_name = rimg_name_array[i] = new ArrayList<String>();

                            for (int j = 0; j < (jarrayimage.length()); j++) {

                                JSONObject b = jarrayimage.getJSONObject(j);

                                String profile_path = b.getString("repair_image_wit_path");
                                // Strips every backslash from the image path, so a path sent as
                                // a\b.jpg is stored as ab.jpg.
                                String img_url = profile_path.replace("\\", "");
                                String repair_image_name = b.getString("repair_image_name");
                                rimg_path.add(img_url);
                                rimg_name.add(repair_image_name);
                            }
                        }
                        // Status "6" (Delivered) rows are the only ones read for invoice and
                        // rating fields. For other rows, the invoice URL, invoice name and
                        // feedback entries at index i stay null and are passed on as null when the
                        // row is clicked.
                        if (stat.equals("6")) {
                            String invoice_url = c.getString("invoice_image_with_path");
                            String invoice_name = c.getString("invoice_image");
                            invoice_image_name_array[i] = invoice_name;
                            invoice_url_array[i] = invoice_url;
                            String feedback = c.getString("rating_status");
                            Feedback_array[i] = feedback;
                        }
                        if (stat.equals("2")) {

                        }

                        // These entries are written for every row regardless of status or service
                        // type.
                        history_id_array[i] = id;
                        sp_name_array[i] = sp_name;
                        stat_array[i] = stat;
                        service_type_id_array[i] = service_type_id;
                        my_history_imgae_array[i] = my_appointment_imgae;
                        etd_array[i] = etd;
                        booking_date_array[i] = booking_date;
                        booking_time_array[i] = booking_time;
                        sp_address_array[i] = sp_address;
                        model_name_array[i] = model_name;
                        distance_array[i] = distance;
                        prise_array[i] = prise;
                        registration_no_array[i] = registration_no;
                        unique_id_array[i] = uniqid;
                        Stname_array[i] = Stname;
                        g_partner_id_array[i] = g_partner_id;
                        Service_image_string_array[i] = image_string;
                        mobile_array[i] = mobile;

                        // Builds the service label from service_type_id: "1" gives Standard
                        // Services, "3" Repair, "4" Roadside Assistance, "5" 24*7 Service Support,
                        // and any other value falls to Fastrack Services.
                        if (c.getString("service_type_id").toString().equalsIgnoreCase("1")) {
                            service_txt_stype = "Standard Services";
                        } else if (c.getString("service_type_id").toString().equalsIgnoreCase("2")) {
                            service_txt_stype = "Autospa";

                            // For Autospa, on_site_status "1" checks the option flags against "1",
                            // and "2" checks them against "2", except exterior_detailing, which is
                            // compared with "1" in both branches. For example, type "2", on-site
                            // "1", internal_staus "1" and polic_status "1" give "Autospa(ONSITE)-
                            // Interior Polishing ".
                            if (c.getString("on_site_status").equalsIgnoreCase("1")) {
                                service_txt_stype = service_txt_stype.concat("(ONSITE)- ");
                                if (c.getString("internal_staus").equalsIgnoreCase("1")) {
                                    service_txt_stype = service_txt_stype.concat("Interior ");
                                }
                                if (c.getString("external_status").equalsIgnoreCase("1")) {
                                    service_txt_stype = service_txt_stype.concat("Exterior ");
                                }
                                if (c.getString("polic_status").equalsIgnoreCase("1")) {
                                    service_txt_stype = service_txt_stype.concat("Polishing ");
                                }
                                if (c.getString("exterior_detailing").equalsIgnoreCase("1")) {
                                    service_txt_stype = service_txt_stype.concat("Exterior Detailing ");
                                }
                            } else if (c.getString("on_site_status").equalsIgnoreCase("2")) {
                                service_txt_stype = service_txt_stype.concat(" (AT SP)- ");
                                if (c.getString("internal_staus").equalsIgnoreCase("2")) {
                                    service_txt_stype = service_txt_stype.concat("Interior ");
                                }
                                if (c.getString("external_status").equalsIgnoreCase("2")) {
                                    service_txt_stype = service_txt_stype.concat("Exterior ");
                                }
                                if (c.getString("polic_status").equalsIgnoreCase("2")) {
                                    service_txt_stype = service_txt_stype.concat("Polishing ");
                                }
                                if (c.getString("exterior_detailing").equalsIgnoreCase("1")) {
                                    service_txt_stype = service_txt_stype.concat("Exterior Detailing ");
                                }
                            } else {
                                // Any other on_site_status leaves only "Autospa " with a trailing
                                // space.
                                service_txt_stype = service_txt_stype.concat(" ");
                            }
                        } else if (c.getString("service_type_id").toString().equalsIgnoreCase("3")) {
                            service_txt_stype = "Repair";
                        } else if (c.getString("service_type_id").toString().equalsIgnoreCase("4")) {
                            service_txt_stype = "Roadside Assistance";
                        } else if (c.getString("service_type_id").toString().equalsIgnoreCase("5")) {
                            service_txt_stype = "24*7 Service Support";
                        } else {
                            service_txt_stype = "Fastrack Services";
                        }
                        service_txt_stype_array[i] = service_txt_stype;


                        // stat must be a whole number from 0 to 8 to index Status. A rejected row
                        // gets the server's last_action_user_status appended, so a
                        // last_action_user_status of X yields "Rejected by X".
                        String status = Status[Integer.parseInt(stat)];
                        if (status.equals("Rejected")) {
                            status1 = status.concat(" by ").concat(last_action_user_status);
                        } else {
                            status1 = status;
                        }
                        // The bean carries only the five values the row shows; everything else for
                        // the details screen stays in the parallel arrays at the same index.
                        myHistoryBean = new MyHistoryBean(id, service_txt_stype, status1, my_appointment_imgae, registration_no);
                        arrayList.add(myHistoryBean);
                        // A new adapter over the shared arrayList is attached after every row, so
                        // after the last pass the list shows all rows.
                        myHistoryAdapter = new MyHistoryAdapter(History.this, arrayList, R.layout.my_appointments_item);
                        my_history_listview.setAdapter(myHistoryAdapter);
                    }
                }


            } catch (JSONException e) {
                // Only JSON errors land here; the list stays as it was cleared before the fetch.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "server issue,please try later.", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Adapter that reads beans from the list it was given and reaches the activity's parallel
     * arrays and editor for the button click. It relies on list positions matching array indexes.
     */
    public class MyHistoryAdapter extends BaseAdapter {

        LayoutInflater inflater;
        /**
         * The same ArrayList instance the activity fills, so clearing it in onPreExecute empties
         * the adapter too.
         */
        ArrayList<MyHistoryBean> arrayList;
        Context context;
        MyHistoryBean myHistoryBean;
        TextView item_id, service_onsite, text, uniqid, End_time;
        ImageView my_appointment_imgae;
        Button btnvieworder;
        ImageLoader imageLoader;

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
            return position;
        }

        /**
         * A fresh row view is inflated on every call without reusing convertView, so each row's
         * views and its click listener are built from scratch for that position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rootView = inflater.inflate(R.layout.my_history_item, parent, false);

            item_id = (TextView) rootView.findViewById(R.id.item_id);
            service_onsite = (TextView) rootView.findViewById(R.id.service_onsite);
            text = (TextView) rootView.findViewById(R.id.text);
            uniqid = (TextView) rootView.findViewById(R.id.AppoinmentID);
            my_appointment_imgae = (ImageView) rootView.findViewById(R.id.my_appointment_imgae);
            btnvieworder = (Button) rootView.findViewById(R.id.btnvieworder1);

            // The listener captures position and reads the arrays only when clicked, so it sees
            // whatever arrays the latest successful parse left.
            btnvieworder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String service_type_id = service_type_id_array[position];
                    String registration_no = registration_no_array[position];
                    String model_name = model_name_array[position];
                    String price = prise_array[position];
                    String address = sp_address_array[position];
                    String distance = distance_array[position];
                    String sname = sp_name_array[position];
                    String appointment_id = unique_id_array[position];
                    String status = stat_array[position];
                    String date = booking_date_array[position];
                    String time = booking_time_array[position];
                    String invoice_url = invoice_url_array[position];
                    String Stname = (Stname_array[position]);
                    String service_txt = (service_txt_stype_array[position]);
                    String g_partner_id = (g_partner_id_array[position]);
                    // Also stored in the activity field of the same name, not only in a local.
                    Service_image_string = (Service_image_string_array[position]);
                    String feedback = Feedback_array[position];
                    String history_id = history_id_array[position];
                    String invoice_name = invoice_image_name_array[position];
                    String mobile_his = mobile_array[position];

                    // The chosen booking is handed to MyHistoryDetails through the shared
                    // preferences under these keys, overwriting the values from any earlier click.
                    editor.putString("service_type_id", service_type_id);
                    editor.putString("registration_no", registration_no);
                    editor.putString("model_name", model_name);
                    editor.putString("price", price);
                    editor.putString("address", address);
                    editor.putString("distance", distance);
                    editor.putString("sname", sname);
                    editor.putString("appointment_id", appointment_id);
                    editor.putString("status", status);
                    editor.putString("date", date);
                    editor.putString("time", time);
                    editor.putString("invoice_url", invoice_url);
                    editor.putString("Stname", Stname);
                    editor.putString("service_txt", service_txt);
                    editor.putString("g_partner_id", g_partner_id);
                    editor.putString("Service_image_string", Service_image_string);
                    editor.putString("feedback", feedback);
                    editor.putString("history_id", history_id);
                    editor.putString("invoice_name", invoice_name);
                    editor.putString("mobile_his", mobile_his);
                    // commit writes synchronously, so the values are stored before the details
                    // activity is started.
                    editor.commit();

                    Intent intent = new Intent(getApplicationContext(), MyHistoryDetails.class);

                    // Only repair bookings attach their image path and name lists; those lists
                    // exist only at indexes filled for service type "3".
                    if (service_type_id.equals("3")) {
                        intent.putStringArrayListExtra("rimg_path", rimg_path_array[position]);
                        intent.putStringArrayListExtra("rimg_name", rimg_name_array[position]);
                    }

                    startActivity(intent);
                }
            });


            myHistoryBean = arrayList.get(position);
            item_id.setText(myHistoryBean.getItem_id());
            service_onsite.setText(myHistoryBean.getService_onsite());
            text.setText(myHistoryBean.getText());
            // Rejected bookings, whose status text contains "Rejected", get no view-order button.
            if (text.getText().toString().contains("Rejected")) {
                btnvieworder.setVisibility(View.GONE);
            }
            uniqid.setText(myHistoryBean.getUniqid());
            String imageurl = myHistoryBean.getMy_appointment_imgae();
            // The image URL comes from the bean; ImageLoader was created with the application
            // context in the constructor.
            imageLoader.DisplayImage(imageurl, my_appointment_imgae);

            return rootView;
        }

        /**
         * Keeps the caller's list by reference and creates one ImageLoader for all rows.
         */
        public MyHistoryAdapter(Context context, ArrayList<MyHistoryBean> arrayList, int select_car_brand_item) {
            this.context = context;
            this.arrayList = arrayList;
            imageLoader = new ImageLoader(context.getApplicationContext());
        }
    }
}
