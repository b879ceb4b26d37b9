/*
 * Shows the signed-in user's notifications in a list and turns a tap on a row into a screen change
 * chosen by that row's notification type. onCreate fills the list from DBHelper and wires up the
 * toolbar and the click handler. onResume registers a receiver for "unique_name" broadcasts and
 * onPause removes it; each broadcast starts NotificationWeb, which posts the user id to the
 * listing service and rebuilds the rows from the JSON reply. The activity, both adapters it builds
 * and NotificationWeb share one arrayList, so a row's position in the list view is also its index
 * there.
 */
package com.beltelix.garagehub;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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

public class MyNotification extends AppCompatActivity{
    /**
     * Replaced by the DBHelper list in onCreate before the adapter is built, then cleared and
     * refilled in place by NotificationWeb; the click listener reads it by position.
     */
    ArrayList<NotificationBean> arrayList;
    NotificationAdapter notificationAdapter;
    ListView notification_listview;
    DBHelper dbHelper;
    Toolbar tool_bar;
    NotificationBean notificationBean;
    TextView toolbar_title;
    /**
     * MyVehicleAdapter uses the same preferences file name, so both read the same USER_ID key.
     */
    static public final String PREFS_NAME="LoginPrefs";
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    String userid;
    DBHelper db;
    ProgressDialog progressDialog;
    TextView empty;
    /**
     * Filled by NotificationWeb with one slot per arr_item_list entry, so index i holds the fields
     * of the row at position i.
     */
    String notification_type_array[],vehicle_id_array[],url_array[],model_name_array[],
            registration_no_array[],vehicle_type_array[],brand_id_array[],model_id_array[];
    /**
     * Holds the result.msg string of the last listing reply that parsed.
     */
    String msg;
    // Tracks whether mMessageReceiver is currently registered
    boolean receiverRegistered;


    private Tracker mTracker;

    /**
     * Receiving push messages
     * */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String newMessage = intent.getStringExtra("message");

            // A broadcast only triggers a reload from the server, and only when a network is
            // available; when offline, the list is left as it was.
            if(CheckNetwork.isInternetAvailable(MyNotification.this)) {
                new NotificationWeb().execute(userid);
            }
        }
    };


    /**
     * Builds the screen from local data only. The server is asked only later, when a broadcast
     * arrives while the activity is resumed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_history_listview);
        dbHelper= new DBHelper(this);

        toolbar_title=(TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("Notifications");
        tool_bar=(Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(tool_bar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow acts exactly like the back button.
        tool_bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyNotification.this.onBackPressed();
            }
        });
        // The text is set here, but whether it shows is decided each time the list is loaded.
        empty=(TextView) findViewById(R.id.empty);
        empty.setText("NO NEW NOTIFICATION.");
        Typeface tf = Typeface.createFromAsset(getAssets(), "Candara.ttf");
        MyNotification.setGroupFont(tf, toolbar_title);


        // Colouring the status bar needs API 21; older devices keep their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.sky_blue_light));
        }

        settings = getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        editor = settings.edit();
        // The empty string is the default, so a missing key and a stored empty id both count as
        // signed out.
        userid = settings.getString("USER_ID", "");

        // finish() does not end onCreate, so the rest of onCreate still runs after the jump to
        // SplashScreen, with an empty userid.
        if (userid.isEmpty()) {
            Intent intent = new Intent(getApplicationContext(), SplashScreen.class);
            startActivity(intent);
            finish();
        }

        notification_listview=(ListView) findViewById(R.id.my_history_listview);

        dbHelper.updatenotification();
        arrayList= new ArrayList<>();
        db= new DBHelper(getApplicationContext());
        arrayList=db.getVehicle_notification();


        // The adapter gets the same arrayList reference, so clearing or refilling that list in
        // place changes the rows once the adapter is notified.
        notificationAdapter= new NotificationAdapter(this,arrayList,R.layout.notifications);
        notification_listview.setAdapter(notificationAdapter);

        // At creation, the "NO NEW NOTIFICATION." text is shown only when the stored list is empty.
        if(arrayList.isEmpty()){
            arrayList.clear();
            empty.setVisibility(View.VISIBLE);
       }

        // The tracker is fetched only if a network is present at creation, so mTracker stays null
        // when the activity starts offline; onResume checks for that.
        if(CheckNetwork.isInternetAvailable(this))
        {
            GoogleAnalyticsApplication application = (GoogleAnalyticsApplication)
                    getApplication();
            mTracker = application.getDefaultTracker();
        }

        notification_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Offline, no row is opened and the alert below is shown instead.
                if(CheckNetwork.isInternetAvailable(MyNotification.this))
                {

                    NotificationBean notificationBean=arrayList.get(position);

                    String ntype=notificationBean.getNotification_type();
                    String vehicle_id=notificationBean.getVehicle_id();
                    String url_id=notificationBean.getUrl();
                    String registration_no=notificationBean.getRegistration_no();
                    String model_name=notificationBean.getModel_name();
                    String vehicle_type=notificationBean.getVehicle_type();
                    String brand_id=notificationBean.getBrand_id();
                    String model_id=notificationBean.getModel_id();



                    // Type strings are compared exactly and case-sensitively. A type matches at
                    // most one of the following blocks, so at most one runs, and an unknown type
                    // does nothing.
                    if(ntype.equals("Puc"))
                    {

                        // Puc opens the vehicle edit screen with only the vehicle, model and brand
                        // ids.
                        Intent intent = new Intent(getApplicationContext(), Edit_Car.class);
                        Bundle EditCar = new Bundle();
                        EditCar.putString("vehicle_id", vehicle_id);
                        EditCar.putString("model_id",  model_id);
                        EditCar.putString("brand_id",  brand_id);
                        intent.putExtras(EditCar);
                        startActivity(intent);
                    }
                      // Only a non-empty url is opened, through whatever app handles ACTION_VIEW
                      // for it. If no app does, the ActivityNotFoundException is caught and the
                      // tap does nothing.
                      if(ntype.equals("General"))
                    {

                        if(!url_id.equals("")) {

                            Uri uri1 = Uri.parse(url_id);
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri1);

                                startActivity(intent);
                            } catch (ActivityNotFoundException anfe) {}
                        }

                    }

                    // The Amc and Rsa screens get the same six values, under keys ending in _amc
                    // and _rsa respectively.
                    if(ntype.equals("Amc"))
                    {

                        Intent resultIntent = new Intent(getApplicationContext(), AmcPackages_notification.class);
                        resultIntent.putExtra("model_id_amc", model_id);
                        resultIntent.putExtra("vehicle_id_amc", vehicle_id);
                        resultIntent.putExtra("registration_no_amc", registration_no);
                        resultIntent.putExtra("model_name_amc", model_name);
                        resultIntent.putExtra("vehicle_type_amc", vehicle_type);
                        resultIntent.putExtra("brand_id_amc", brand_id);

                        startActivity(resultIntent);

                    }

                    if(ntype.equals("Rsa"))
                    {

                        Intent resultIntent = new Intent(getApplicationContext(), RSA_Packages_notification.class);
                        resultIntent.putExtra("model_id_rsa", model_id);
                        resultIntent.putExtra("vehicle_id_rsa", vehicle_id);
                        resultIntent.putExtra("registration_no_rsa", registration_no);
                        resultIntent.putExtra("model_name_rsa", model_name);
                        resultIntent.putExtra("vehicle_type_rsa", vehicle_type);
                        resultIntent.putExtra("brand_id_rsa", brand_id);


                        startActivity(resultIntent);

                    }

                    if(ntype.equals("Insurance"))
                    {

                        // Only the exact string "Car" picks the car page; any other vehicle_type,
                        // "car" included, goes to the bike page.
                        if(vehicle_type.equals("Car")) {
                            Intent intent = new Intent(getApplicationContext(), InsuranceRenewalWebViewCar.class);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(getApplicationContext(), InsuranceRenewalWebViewBike.class);
                            startActivity(intent);
                        }

                    }
                    // Re-service passes the vehicle both as extras and through LoginPrefs, with
                    // service_type_id fixed at "1".
                    if(ntype.equals("Re-service"))
                    {


                        Intent resultIntent = new Intent(getApplicationContext(), AuthUnAuthSPAutoSpa.class);

                        resultIntent.putExtra("vechicle_type", vehicle_type);
                        resultIntent.putExtra("vehicle_id",  vehicle_id);
                        resultIntent.putExtra("model_id",  model_id);

                        editor.putString("vehicle_id", vehicle_id);
                        editor.putString("model_id", model_id);
                        editor.putString("vechicle_type", vehicle_type);
                        editor.putString("service_type_id", "1");

                        // commit() writes synchronously, so the stored values are in place before
                        // the next activity starts and can read them.
                        editor.commit();


                        startActivity(resultIntent);

                    }

                }
                else
                {

                    // Both buttons only close the dialog. Because it is not cancelable, back and
                    // taps outside it do not close it.
                    new AlertDialog.Builder(MyNotification.this)
                            .setTitle("NO Internet")
                            .setCancelable(false)
                            .setMessage("Network connection unavailable.Please check that you have a data connection and try again.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();

                }

            }
        });



    }

    /**
     * Applies one typeface to each view given; called with no views, it changes nothing.
     */
    public static void setGroupFont(Typeface tf, TextView... params) {
        for (TextView tv : params) {
            tv.setTypeface(tf);
        }
    }


    /**
     * This runs on every return to the activity, so a USER_ID that is empty at that point also
     * sends the user to SplashScreen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String user_id = settings.getString("USER_ID", "");

        if (user_id.isEmpty()) {
            Intent intent = new Intent(getApplicationContext(), SplashScreen.class);
            startActivity(intent);
            finish();
        }

        if(CheckNetwork.isInternetAvailable(this)) {
            // mTracker is null when the activity was created offline, so no screen view is sent
            // even if a network is now available.
            if (mTracker != null) {
                mTracker.setScreenName("Login");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
            // Register to receive messages.
            // The list is reloaded whenever a "unique_name" broadcast arrives.
            registerReceiver(mMessageReceiver, new IntentFilter("unique_name"));
            receiverRegistered = true;

        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // The receiver is not registered when onResume found no network, and unregistering a
        // receiver that was never registered throws, so the flag guards the call.
        if(receiverRegistered) {
            unregisterReceiver(mMessageReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Being static, the adapter reaches the activity only through the passed Context. Its rows
     * come from the list reference it is given, which the activity clears and refills.
     */
    public static class NotificationAdapter extends BaseAdapter {
        Context context;
        ArrayList<NotificationBean> arrayList;
        LayoutInflater inflater;
        TextView notification_msg, notification_date;
        ImageLoaderOne imageLoader;
        NotificationBean notificationBean;


        public NotificationAdapter(Context context, ArrayList<NotificationBean> arrayList,int select_car_brand_item) {
            super();
            this.context = context;
            this.arrayList = arrayList;
            imageLoader = new ImageLoaderOne(context.getApplicationContext());


        }

        @Override
        public int getCount() {

            return arrayList.size();
        }

        @Override
        public Object getItem(int position) { return arrayList.get(position); }

        /**
         * Row ids are positions, so an id changes whenever earlier rows are removed or the list is
         * reloaded.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Fills one row: the message and date go in as text, and the image URL is handed to
         * imageLoader together with the row's ImageView.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View rootView = null;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.notifications, parent, false);

            notification_date = (TextView) rootView.findViewById(R.id.notification_date);
            notification_msg = (TextView) rootView.findViewById(R.id.notification_msg);
            ImageView notification_image = (ImageView) rootView.findViewById(R.id.notification_image);

            notificationBean = arrayList.get(position);

            notification_msg.setText(notificationBean.getNotification_msg());
            notification_date.setText(notificationBean.getDate());
            String imageurl=notificationBean.getNotification_image();

            // An empty image URL hides the image view, but the URL is still passed to DisplayImage
            // either way.
            if(imageurl.equals("")|| imageurl.isEmpty()){

                notification_image.setVisibility(View.GONE);
            }
            imageLoader.DisplayImage(imageurl, notification_image);

            return rootView;
        }

        /**
         * Applying Font to all TextViews
         */
        public static void setGroupFont(Typeface tf, TextView... params) {
            for (TextView tv : params) {
                tv.setTypeface(tf);
            }
        }

    }



    /**
     * Must be run as execute(userId), because args[0] is sent as cust_id. onPreExecute and
     * onPostExecute run on the main thread around doInBackground.
     */
    private class NotificationWeb extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The non-cancelable dialog together with FLAG_NOT_TOUCHABLE stops taps on rows while
            // the list is being replaced. onPostExecute lifts both. Every refresh shows the same
            // dialog, so one started while another runs leaves none behind.
            if (progressDialog == null) progressDialog = new ProgressDialog(MyNotification.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // The shared list is emptied before the request, and the list view told so. It is
            // refilled only when the reply carries msg "1".
            arrayList.clear();
            notificationAdapter.notifyDataSetChanged();

        }

        /**
         * Writes cust_id as a url-encoded form body, so an id of 42 is sent as cust_id=42, and
         * returns the whole reply as one string.
         */
        @Override
        protected String doInBackground(String... args) {

            String result;

            try {

                String id = args[0];
                String link = WebServiceUrl.NOTIFICATION_LISTING;

                String data = URLEncoder.encode("cust_id", "UTF-8") + "="
                        + URLEncoder.encode(id, "UTF-8");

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
                // Every line of the reply is read, so a JSON reply spread over lines still parses.
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                result = sb.toString();

            } catch (Exception e) {

                // Such a result is not valid JSON, so the parse in onPostExecute throws
                // JSONException and shows the "server issue" toast, leaving the list as
                // onPreExecute emptied it.
                result = new String("Exception: " + e.getMessage());
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("result", result);
            // progressDialog is assigned in onPreExecute, which runs before this, so it is not
            // null here.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Touch input is restored before parsing, so a parse failure below still leaves the
            // screen usable.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            String date, notification_msg, notification_id, notification_image,notification_type,vehicle_id,url,registration_no,
                    model_name,vehicle_type,brand_id,model_id;

            String msg;

            try {
                arrayList.clear();

                // The reply must be an object holding a "result" object with a "msg" string. If
                // either key is missing, getJSONObject or getString throws and control goes to the
                // catch.
                JSONObject jobj = new JSONObject(result);
                JSONObject gg = jobj.getJSONObject("result");
                msg = gg.getString("msg");
                MyNotification.this.msg = msg;

                // "0" means no notifications, and the empty label shows over the already cleared
                // list. Any msg other than "0" or "1" leaves the list empty and the label as it
                // was.
                if (MyNotification.this.msg.equals("0")) {
                    arrayList.clear();
                    empty.setVisibility(View.VISIBLE);

                } else if (MyNotification.this.msg.equals("1")) {
                    arrayList.clear();
                    empty.setVisibility(View.GONE);
                    // Each entry must carry all twelve keys read below. getString throws on a
                    // missing key, so rows added before that entry stay, later entries are
                    // skipped, and the toast is shown.
                    JSONArray profileinfo = gg.getJSONArray("arr_item_list");

                    if (profileinfo != null) {

                        notification_type_array = new String[profileinfo.length()];
                        vehicle_id_array = new String[profileinfo.length()];
                        url_array = new String[profileinfo.length()];
                        registration_no_array = new String[profileinfo.length()];
                        model_name_array = new String[profileinfo.length()];
                        vehicle_type_array = new String[profileinfo.length()];
                        brand_id_array = new String[profileinfo.length()];
                        model_id_array = new String[profileinfo.length()];


                        for (int i = 0; i < profileinfo.length(); i++) {
                            JSONObject c = profileinfo.getJSONObject(i);


                             notification_msg = c.getString("notification_msg");
                             date = c.getString("on_date");
                             notification_id = c.getString("id");
                             notification_type=c.getString("notification_type");
                             vehicle_id=c.getString("vehicle_id");
                             url=c.getString("url");
                             notification_image = c.getString("image_with_path");

                             registration_no=c.getString("registration_no");
                             model_name=c.getString("model_name");
                             vehicle_type=c.getString("vehicle_type");
                             brand_id=c.getString("brand_id");
                             model_id=c.getString("model_id");


                            notification_type_array[i]=notification_type;
                            vehicle_id_array[i]=vehicle_id;
                            url_array[i]=url;

                            registration_no_array[i]=registration_no;
                            model_name_array[i]=model_name;
                            vehicle_type_array[i]=vehicle_type;
                            brand_id_array[i]=brand_id;
                            model_id_array[i]=model_id;

                            notificationBean = new NotificationBean(notification_msg, date, notification_id, notification_image,notification_type,vehicle_id,url,
                                    registration_no,model_name,vehicle_type,brand_id,model_id);

                            arrayList.add(notificationBean);
                            // A new adapter over the same list is set after each entry, so the
                            // list view shows every row added so far even if a later entry fails.
                            notificationAdapter = new NotificationAdapter(MyNotification.this, arrayList, R.layout.notifications);
                            notification_listview.setAdapter(notificationAdapter);

                        }
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "server issue,please try later", Toast.LENGTH_SHORT).show();

            }

        }
    }

}
