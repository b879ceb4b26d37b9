/*
 * Lists the signed-in user's vehicles, fetched from a web service with the user id kept in the
 * "LoginPrefs" preferences, and lets each one be opened for editing, have its sale flag toggled or
 * be deleted. onCreate wires the toolbar, row taps and the add button once, and every onResume
 * posts the user id through MyVehicleListingWeb. Its onPostExecute turns the JSON reply into
 * MyVehicleBeanHome rows for the adapter, into one parallel array per field, and into stored ids
 * "val0".."valN-1" plus "size". The adapter's buttons read those arrays and stored ids by row
 * position, and DeleteCarItem reloads the list after a successful delete. Rows, arrays and stored
 * ids line up only because one loop fills them in the same order.
 */
package com.beltelix.garagehub;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the vehicle state that the adapter, the two tasks and the click handlers share, so they
 * must run on the UI thread, as the AsyncTask callbacks and listeners do.
 */
public class MyVehicles_home_menu extends AppCompatActivity {
    LinearLayout linearLayout;
    RelativeLayout car1, bike;
    ProgressDialog progressDialog;
    /**
     * Scratch fields that are overwritten by each parsed vehicle and by each click, so they only
     * hold meaning right after the line that sets them.
     */
    String puc_date, make_year, registration_no, model_name, brand_name, varient, brand_id, model_id, variant_id, user_id, msg;
    String vehicle_id, insurance_date;
    String Vehicle_Delete, brand_image_with_path;
    ArrayList<MyVehicleBeanHome> arrayList;
    MyVehicleBeanHome myVehicleBean;
    ListView listview;
    /**
     * Parallel arrays: index i of each describes the same vehicle as row i of arrayList. They are
     * null until the first successful load and are replaced by fresh arrays on every load.
     */
    String[] vehicle_id_array, model_name_array, registration_no_array, Vehicle_Delete_array;
    String[] brand_name_array, make_year_array, insurance_date_array;
    String[] puc_date_array, model_id_array, brand_id_array, variant_id_array, brand_image_with_path_array;
    String[] vehicle_type_array, flag_sale_your_vehicle_array;

    MyVehicleAdapterHome myVehicleAdapterHome;
    ImageView audi_select;
    private Tracker mTracker;
    TextView toolbar_title, empty;
    FloatingActionButton addvehicle;
    Toolbar toolbar;
    SharedPreferences settings;
    /**
     * The same preferences name is declared again in the adapter, so both read and write one file.
     */
    public static final String PREFS_NAME = "LoginPrefs";
    SharedPreferences.Editor editor;
    ProgressBar progressBar;
    String should_run = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myvehicle_listview_menu);

        // The editor is kept as a field because the listing task later writes the vehicle ids
        // through it.
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        editor = settings.edit();
        // With no stored USER_ID this is the empty string, and that empty value is still posted to
        // the server on each resume.
        user_id = settings.getString("USER_ID", "").toString();
        // "yes" here makes the adapter show the edit and delete strip on every row. commit writes
        // it at once, before any row is built.
        editor.putString("IsMenu", "yes");
        editor.commit();

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        empty = (TextView) findViewById(R.id.empty);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("My Garage");
        addvehicle = (FloatingActionButton) findViewById(R.id.fab);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        Typeface tf = Typeface.createFromAsset(getAssets(), "Candara.ttf");
        setGroupFont(tf, toolbar_title);
        // Colouring the status bar needs API 21. The system only draws that colour when the
        // draws-system-bar-backgrounds flag is set and translucent status is cleared.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Coloured status bar
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.sky_blue_light));
        }
        /*  Check Network connection  */

        arrayList = new ArrayList<MyVehicleBeanHome>();
        // The list, the tracker and the add button are only set up when a connection exists at
        // creation. Otherwise a dialog that cannot be cancelled finishes the screen and exits the
        // process.
        if (CheckNetwork.isInternetAvailable(this)) {

            listview = (ListView) findViewById(R.id.myvehicle_listview);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the arrays from the last successful load. Tapping the
                    // third row, for example, reads index 2 of every array.
                    vehicle_id = vehicle_id_array[position];
                    model_name = model_name_array[position];
                    registration_no = registration_no_array[position];
                    brand_name = brand_name_array[position];
                    make_year = make_year_array[position];
                    insurance_date = insurance_date_array[position];
                    puc_date = puc_date_array[position];
                    model_id= model_id_array[position];
                    brand_id = brand_id_array[position];
                    variant_id = variant_id_array[position];
                    String brand_image = brand_image_with_path_array[position];
                    String flag_sale_your_vehicle = flag_sale_your_vehicle_array[position];

                    Bundle EditCar = new Bundle();
                    EditCar.putString("vehicle_id", vehicle_id);
                    EditCar.putString("model_name", model_name);
                    EditCar.putString("registration_no", registration_no);
                    EditCar.putString("brand_name", brand_name);
                    EditCar.putString("make_year", make_year);
                    EditCar.putString("insurance_date", insurance_date);
                    EditCar.putString("puc_date", puc_date);
                    EditCar.putString("model_id", model_id);
                    EditCar.putString("brand_id", brand_id);
                    EditCar.putString("variant_id", variant_id);
                    EditCar.putString("vehicle_type", vehicle_type_array[position]);
                    EditCar.putString("brand_image_with_path", brand_image);
                    EditCar.putString("flag_sale_your_vehicle",flag_sale_your_vehicle);
                    // On a plain row tap both sale keys carry the stored value. The switch handler
                    // below differs, because it can send a new value under
                    // "flag_sale_your_vehicle".
                    EditCar.putString("flag_sale_your_vehicle_last",flag_sale_your_vehicle);
                    Intent intent = new Intent(getApplicationContext(), Edit_Car.class);
                    intent.putExtras(EditCar);
                    startActivity(intent);
                }
            });

            /*
             * Google Analytics
             */

            GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
            // The tracker is only fetched here. onResume reads it only under the same network
            // check.
            mTracker = application.getDefaultTracker();

            should_run = "1";



            addvehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent gostart = new Intent(getApplicationContext(), VehicleDetails.class);
                    startActivity(gostart);
                }
            });

        } else {
            /*  No Internet Connection  */
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle("NO Internet")
                    .setCancelable(false)
                    .setMessage("Network connection unavailable.Please check that you have a data connection and try again.")
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    MyVehicles_home_menu.this.finish();
                                    // After finish, System.exit ends the whole process, not just
                                    // this screen.
                                    System.exit(0);
                                }
                            }).setIcon(android.R.drawable.ic_dialog_alert).show();
        }
    }

    /**
     * Takes varargs so several TextViews can share one typeface in a single call.
     */
    public static void setGroupFont(Typeface tf, TextView... params) {
        for (TextView tv : params)
            tv.setTypeface(tf);
    }


    @Override
    public void onBackPressed() {
        // When this screen is the only activity in the most recent task and sits on top, Back
        // starts Home in a cleared new task instead of leaving the app. In every other case it
        // behaves as the normal Back.
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        try {
            // Asks for up to ten running tasks, and index 0 is the most recent. An empty list or
            // any other failure ends in the catch, which falls back to the default Back.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);
            if (taskInfo.get(0).numActivities <= 1 && taskInfo.get(0).topActivity.getClassName().equals(getClass().getName())) {
                Intent i = new Intent(this, Home.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // onResume runs after onCreate and on every return from Edit_Car or VehicleDetails, so the
        // list is fetched again each time the screen shows.
        super.onResume();
        should_run = "0";

        should_run = "1";
        super.onResume();
        if (CheckNetwork.isInternetAvailable(this)) {
            mTracker.setScreenName("Login");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            // The user id becomes args[0] of doInBackground.
            new MyVehicleListingWeb().execute(user_id);
        } else {
            /*  No Internet Connection  */
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle("NO Internet")
                    .setCancelable(false)
                    .setMessage("Network connection unavailable.Please check that you have a data connection and try again.")
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    MyVehicles_home_menu.this.finish();
                                    System.exit(0);
                                }
                            }).setIcon(android.R.drawable.ic_dialog_alert).show();
        }
    }

    /**
     * Fetches the vehicle list off the UI thread. It hands onPostExecute either the raw reply body
     * or a text that starts with "Exception: ".
     */
    private class MyVehicleListingWeb extends
            AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The window ignores touches from here until onPostExecute clears the flag, so no row
            // can be tapped while the arrays are being replaced.
            progressBar.setVisibility(View.VISIBLE);
            /*Disable the user to interact */
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // The list is emptied before the request, and the shown rows with it. If parsing later
            // fails, the list is not refilled.
            arrayList.clear();
            if (myVehicleAdapterHome != null) myVehicleAdapterHome.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                String id = args[0];
                String link = WebServiceUrl.MY_VEHICLE;

                // Form-encodes the body. A user id of 42 gives "user_id=42".
                String data = URLEncoder.encode("user_id", "UTF-8") + "="
                        + URLEncoder.encode(id, "UTF-8");

                URL url = new URL(link);
                URLConnection conn = url.openConnection();

                // Enabling output makes the connection send the body, which for an HTTP URL means
                // a POST request.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(
                        conn.getOutputStream());

                wr.write(data);
                wr.flush();

                // Getting the input stream completes the request and blocks until the server
                // answers.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));

                StringBuilder sb = new StringBuilder();
                // Read every line of the server response
                String line;
                // Lines are joined with no separator, so line breaks in the reply are dropped.
                // This does not matter for JSON.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();
            } catch (Exception e) {
                // Any failure, whether network, URL or encoding, becomes plain text. That text is
                // not JSON, so parsing it in onPostExecute throws and the list stays empty.
                return new String("Exception: " + e.getMessage());
            }

        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(String result) {
            //Result variable
            Log.d("result", result);
            progressBar.setVisibility(View.GONE);
            // Touch is restored before parsing, so a bad reply still leaves the screen usable.
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            try {
                // Expects {"result":{"msg":..,"arr_vehicle_list":[..]}}. Any missing key throws a
                // JSONException, which is only logged.
                JSONObject jsonResponse = new JSONObject(result);
                JSONObject gg = jsonResponse.getJSONObject("result");
                msg = gg.getString("msg");

                    // if there is a data
                    if (msg.equals("1")) {
                        arrayList.clear();
                        JSONArray carinfo = gg.getJSONArray("arr_vehicle_list");
                        // getJSONArray throws instead of returning null when the key is missing,
                        // so once this line is reached carinfo is non-null.
                        if (carinfo!=null) {
                            empty.setVisibility(View.GONE);
                            // The arrays are sized to this reply and replaced, so indexes from an
                            // earlier, longer list stop existing.
                            vehicle_id_array = new String[carinfo.length()];
                            model_name_array = new String[carinfo.length()];
                            registration_no_array = new String[carinfo.length()];
                            brand_name_array = new String[carinfo.length()];
                            make_year_array = new String[carinfo.length()];
                            insurance_date_array = new String[carinfo.length()];
                            puc_date_array = new String[carinfo.length()];
                            vehicle_id_array = new String[carinfo.length()];
                            model_id_array = new String[carinfo.length()];
                            brand_id_array = new String[carinfo.length()];
                            variant_id_array = new String[carinfo.length()];
                            Vehicle_Delete_array = new String[carinfo.length()];
                            vehicle_type_array = new String[carinfo.length()];
                            brand_image_with_path_array = new String[carinfo.length()];
                            flag_sale_your_vehicle_array = new String[carinfo.length()];

                            // Each getString throws when a key is absent. If the third object
                            // lacks "puc_date", for example, two rows stay shown, index 2 onward
                            // of the arrays stays null, and no ids reach the preferences.
                            for (int i = 0; i < carinfo.length(); i++) {
                                // Loop through all home array
                                JSONObject c = carinfo.getJSONObject(i);

                                vehicle_id = c.getString("vehicle_id");
                                model_name = c.getString("model_name");
                                // The model image URL read here is what each row displays. It is
                                // also what a row tap passes on under "brand_image_with_path".
                                brand_image_with_path  = c.getString("model_image_with_path");
                                brand_name= c.getString("brand_name");
                                varient= c.getString("varient_type");
                                make_year = c.getString("make_year");
                                registration_no = c.getString("registration_no");
                                insurance_date = c.getString("insurance_date");
                                puc_date = c.getString("puc_date");
                                model_id = c.getString("model_id");
                                brand_id = c.getString("brand_id");
                                variant_id = c.getString("variant_id");
                                Vehicle_Delete = c.getString("Vehicle_Delete");
                                // The last service date and the variant type go only into the row
                                // bean. No parallel array keeps them.
                                String Last_serving_date = c.getString("last_service_date");
                                String vh_type = c.getString("vehicle_type");
                                String flag_sale_your_vehicle = c.getString("flag_sale_your_vehicle");

                                vehicle_id_array[i] = vehicle_id;
                                model_name_array[i] = model_name;
                                registration_no_array[i] = registration_no;
                                brand_name_array[i] = brand_name;
                                make_year_array[i] = make_year;
                                insurance_date_array[i] = insurance_date;
                                puc_date_array[i] = puc_date;
                                model_id_array[i] = model_id;
                                brand_id_array[i] = brand_id;
                                variant_id_array[i] = variant_id;
                                Vehicle_Delete_array[i] = Vehicle_Delete;
                                vehicle_type_array[i] = vh_type;
                                brand_image_with_path_array[i] = brand_image_with_path;
                                flag_sale_your_vehicle_array[i] = flag_sale_your_vehicle;

                                myVehicleBean = new MyVehicleBeanHome(vehicle_id, model_name,
                                        registration_no, varient, brand_name,brand_image_with_path, flag_sale_your_vehicle,Last_serving_date);

                                // Adding the bean to the list
                                arrayList.add(myVehicleBean);
                                // The adapter is rebuilt and set after every row. With three
                                // vehicles, three adapters are made, and the last shows all three
                                // because they share arrayList.
                                myVehicleAdapterHome = new MyVehicleAdapterHome(
                                        getApplicationContext(),arrayList, R.layout.my_vehicles_home_menu);
                                listview.setAdapter(myVehicleAdapterHome);
                                myVehicleAdapterHome.notifyDataSetChanged();

                            }

                                /*Storing the vehicle ids in shared preferences*/
                            for (int i = 0; i < carinfo.length(); i++) {
                                editor.putString("val" + i, vehicle_id_array[i]);
                            }
                            editor.putInt("size", carinfo.length());
                            editor.commit();
                        }

                    }else
                    {
                        // When no data comes back, the rows are cleared but the arrays and stored
                        // ids keep the previous load's values.
                        arrayList.clear();
                        Toast toast = Toast.makeText(getApplicationContext(),"Please add a vehicle.",
                                Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        empty.setVisibility(View.VISIBLE);
                    }

                } catch(JSONException e){
                    e.printStackTrace();
                }
            }
    }

    /**
     * An inner class, so it reads the activity's parallel arrays and fields and can start
     * activities and show dialogs on the activity's behalf.
     */
    public class MyVehicleAdapterHome extends BaseAdapter  {
        Context context;
        LayoutInflater inflater;
        ImageLoaderOne imageLoader;
        String[] imgarry;
        ArrayList<MyVehicleBeanHome> arrayList;
        SharedPreferences settings;
        public static final String PREFS_NAME = "LoginPrefs";
        SharedPreferences.Editor editor;
        JSONArray jarray;
        private SliderLayout mDemoSlider;
        String car_id, userId, msg,user_id;
        MyVehicleBeanHome myVehicleBean;
        LinearLayout linearLayout;
        private Switch switch_pass;



        /**
         * Keeps the given list by reference, so notifyDataSetChanged after the activity clears or
         * refills it updates the shown rows.
         */
        public MyVehicleAdapterHome(Context context, ArrayList<MyVehicleBeanHome> arrayList, int home_list_item) {
            this.context = context;
            this.arrayList = arrayList;
            imageLoader = new ImageLoaderOne(context.getApplicationContext());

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
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Each call inflates a fresh row, so nothing carries over from an earlier view. Every
            // listener and visibility below is set anew.
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.my_vehicles_home_menu, parent, false);

            linearLayout = (LinearLayout) itemView.findViewById(R.id.edit_delete);
            settings = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
            final ArrayList<String> MyvehicleArraList = new ArrayList<>();
            // Rebuilds the stored id list on every row. Row position p maps to the key "val" + p
            // written by the last successful load.
            int size = settings.getInt("size", 0);
            for(int j=0; j<size; j++){
                MyvehicleArraList.add(settings.getString("val" + j, null));
            }

            String IsMenu = settings.getString("IsMenu", "");
            user_id = settings.getString("USER_ID", "").toString();
            ImageView img = (ImageView) itemView.findViewById(R.id.img);
            ImageView edit = (ImageView) itemView.findViewById(R.id.edit_car);
            ImageView delete = (ImageView) itemView.findViewById(R.id.delete_car);
            switch_pass = (Switch) itemView.findViewById(R.id.switch_pass);

            // The "IsMenu" value decides whether the edit and delete strip shows. This activity
            // stores "yes" in onCreate.
            if(IsMenu.equals("yes")){
                linearLayout.setVisibility(View.VISIBLE);
            }else{
                linearLayout.setVisibility(View.GONE);
            }



            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fills the same Bundle keys as a row tap, except that no
                    // "brand_image_with_path" key is sent from this button.
                    vehicle_id = vehicle_id_array[position];
                    model_name = model_name_array[position];
                    registration_no = registration_no_array[position];
                    brand_name = brand_name_array[position];
                    make_year = make_year_array[position];
                    insurance_date = insurance_date_array[position];
                    puc_date = puc_date_array[position];
                    model_id= model_id_array[position];
                    brand_id = brand_id_array[position];
                    variant_id = variant_id_array[position];
                    String vehicle_typ = vehicle_type_array[position];
                    String flag_sale_your_vehicle = flag_sale_your_vehicle_array[position];

                    Bundle EditCar = new Bundle();
                    EditCar.putString("vehicle_id", vehicle_id);
                    EditCar.putString("model_name", model_name);
                    EditCar.putString("registration_no", registration_no);
                    EditCar.putString("brand_name", brand_name);
                    EditCar.putString("make_year", make_year);
                    EditCar.putString("insurance_date", insurance_date);
                    EditCar.putString("puc_date", puc_date);
                    EditCar.putString("model_id", model_id);
                    EditCar.putString("brand_id", brand_id);
                    EditCar.putString("variant_id", variant_id);
                    EditCar.putString("vehicle_type", vehicle_typ);
                    EditCar.putString("flag_sale_your_vehicle",flag_sale_your_vehicle);
                    EditCar.putString("flag_sale_your_vehicle_last",flag_sale_your_vehicle);
                    Intent intent = new Intent(getApplicationContext(), Edit_Car.class);
                    intent.putExtras(EditCar);
                    startActivity(intent);
                }
            });

            /*    Toggling the sale switch opens the edit screen    */
            switch_pass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the row is built, so it indexes the arrays
                    // that exist at click time.
                    vehicle_id = vehicle_id_array[position];
                    model_name = model_name_array[position];
                    registration_no = registration_no_array[position];
                    brand_name = brand_name_array[position];
                    make_year = make_year_array[position];
                    insurance_date = insurance_date_array[position];
                    puc_date = puc_date_array[position];
                    model_id= model_id_array[position];
                    brand_id = brand_id_array[position];
                    variant_id = variant_id_array[position];
                    String vehicle_typ = vehicle_type_array[position];
                    String flag_sale_your_vehicle = flag_sale_your_vehicle_array[position];

                    Bundle EditCar = new Bundle();
                    EditCar.putString("vehicle_id", vehicle_id);
                    EditCar.putString("model_name", model_name);
                    EditCar.putString("registration_no", registration_no);
                    EditCar.putString("brand_name", brand_name);
                    EditCar.putString("make_year", make_year);
                    EditCar.putString("insurance_date", insurance_date);
                    EditCar.putString("puc_date", puc_date);
                    EditCar.putString("model_id", model_id);
                    EditCar.putString("brand_id", brand_id);
                    EditCar.putString("variant_id", variant_id);
                    EditCar.putString("vehicle_type", vehicle_typ);
                    EditCar.putString("flag_sale_your_vehicle_last",flag_sale_your_vehicle);

                    // The click has already flipped the switch, so isChecked is the new state. If
                    // the stored flag is "No" and the user turns it on, Edit_Car gets "Yes" with
                    // "flag_sale_your_vehicle_last" still "No".
                    if(((Switch) v).isChecked()){
                        EditCar.putString("flag_sale_your_vehicle","Yes");
                    }else{
                        EditCar.putString("flag_sale_your_vehicle","No");
                    }
                    Intent intent = new Intent(getApplicationContext(), Edit_Car.class);
                    intent.putExtras(EditCar);
                    startActivity(intent);
                }
            });


            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is built on the activity, not the application context, because a
                    // dialog needs an activity window.
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MyVehicles_home_menu.this);
                    builder.setTitle("Delete");
                    builder.setMessage("Are you sure you want to delete vehicle?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The id comes from the stored preference list and the permission
                            // comes from Vehicle_Delete_array, both at this row's position. They
                            // line up because the same load wrote both.
                            car_id = MyvehicleArraList.get(position);
                            Vehicle_Delete = Vehicle_Delete_array[position];
                            progressDialog = new ProgressDialog(MyVehicles_home_menu.this);
                            progressDialog.setMessage("Please wait...");
                            progressDialog.setCancelable(false);

                            progressDialog.show();
                            // Deletion runs only when the flag is exactly "Yes". Any other value
                            // closes the progress dialog at once and shows the servicing toast.
                            if (Vehicle_Delete.equals("Yes")) {
                                // The argument order, vehicle id then user id, matches params[0]
                                // and params[1] in DeleteCarItem.
                                new DeleteCarItem().execute(car_id, user_id);
                            }else {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Toast toast = Toast.makeText(getApplicationContext(),
                                        "Unable to delete,Car is under servicing", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    android.app.AlertDialog alert = builder.create();
                    alert.show();
                }
            });

            // Locate the TextViews in my_vehicles_home_menu.xml
            TextView car_name = (TextView) itemView.findViewById(R.id.car_name);
            TextView registraionnumber = (TextView) itemView.findViewById(R.id.Registration_Number_display);
            TextView item_id = (TextView) itemView.findViewById(R.id.item_id);
            TextView brandname = (TextView) itemView.findViewById(R.id.brandName);
            TextView varient = (TextView) itemView.findViewById(R.id.varientname);
            TextView lastServicedate = (TextView) itemView.findViewById(R.id.lastServicedate);
            RelativeLayout servicedate_layout = (RelativeLayout)itemView.findViewById(R.id.servicedate_layout);

            // Capture position and set results to the TextViews
            myVehicleBean = arrayList.get(position);


            item_id.setText(myVehicleBean.getList_item());
            car_name.setText(myVehicleBean.getImage_name());
            registraionnumber.setText(myVehicleBean.getRegistrationnember());
            brandname.setText(myVehicleBean.getBrandname());
            varient.setText(myVehicleBean.getVarient());
            String sel_status = myVehicleBean.getFlag_sale_your_vehicle();
            String lastServicedatetxt = myVehicleBean.getLast_serving_date();
            // Because each row is freshly inflated, an empty date leaves the service-date layout
            // at the visibility set in the row layout.
            if(!lastServicedatetxt.equals("")){
                servicedate_layout.setVisibility(View.VISIBLE);
                lastServicedate.setText(lastServicedatetxt);
            }
            // Only an exact "Yes" checks the switch. Calling setChecked does not fire the click
            // listener, so building a row never opens Edit_Car.
            if(sel_status.equals("Yes")){
                switch_pass.setChecked(true);
            }else{
                switch_pass.setChecked(false);
            }
            // Passes the model image URL into ImageLoaderOne to download and cache it
            String img_string = myVehicleBean.getModel_image();
            imageLoader.DisplayImage(img_string, img);



            return itemView;
        }
        /**
         * Posts the vehicle and user ids to the delete service. On success it starts a fresh
         * listing task, which clears and refetches the rows.
         */
        private class DeleteCarItem extends AsyncTask<String, String, String> {

            Context context;

            protected void onPreExecute() {

                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                try {

                    String vehicle_id = params[0];
                    String user_id = params[1];
                    String link = WebServiceUrl.DELETE_VEHICLE;

                    // Builds a form body such as "vehicle_id=7&user_id=42" for vehicle 7 and user
                    // 42.
                    String data = URLEncoder.encode("vehicle_id", "UTF-8") + "="
                            + URLEncoder.encode(vehicle_id, "UTF-8");

                    data += "&" + URLEncoder.encode("user_id", "UTF-8") + "="
                            + URLEncoder.encode(user_id, "UTF-8");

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
                    // Read every line of the server response
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    return sb.toString();
                } catch (Exception e) {
                    // Failures take the same "Exception: " form as the listing task. Parsing that
                    // text throws, and the exception is only logged.
                    return new String("Exception: " + e.getMessage());
                }
            }

            protected void onPostExecute(String result) {
                Log.d("result", result);
                // Closes the progress dialog that the YES handler opened, before the reply is
                // parsed, so a bad reply never leaves it on screen.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject jsonResponse = new JSONObject(result);
                    JSONObject gg;
                    gg = jsonResponse.getJSONObject("result");
                    msg = gg.getString("msg");
                    // Only msg "1" counts as success. The listing task is started before
                    // "arr_item_list" is read, so a reply without that key still refreshes the
                    // list, and the resulting JSONException is only logged.
                    if (msg.equals("1")) {
                        should_run = "0";
                        new MyVehicleListingWeb().execute(user_id);
                        should_run = "1";
                        JSONArray carinfo;

                        carinfo = gg.getJSONArray("arr_item_list");
                        if (null != carinfo) {
                            for (int i = 0; i < carinfo.length(); i++) {
                                // Each entry is read but nothing is kept, so only a malformed
                                // entry has an effect, by throwing into the catch below.
                                carinfo.getJSONObject(i);
                            }
                        }
                    }else {
                        // Any msg other than "1" leaves the list as it was and shows this toast.
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "Unable To delete.Please Try Again", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
     }
}
