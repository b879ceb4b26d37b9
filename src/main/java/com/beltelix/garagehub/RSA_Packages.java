/*
 * Displays the roadside assistance packages for the vehicle saved in the login preferences, and
 * opens the payment screen for the package the user picks. onCreate reads the user and vehicle
 * fields from preferences and starts RSA_pkgs, which fetches the package list over HTTP in the
 * background. On the UI thread, onPostExecute parses the reply into the parallel package lists and
 * the tag arrays, then attaches CustomGrid or shows the "coming soon" view. CustomGrid reads those
 * shared lists by row position, so every row reads the same index in each list.
 */
package com.beltelix.garagehub;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RSA_Packages extends AppCompatActivity {
    /**
     * Parallel lists: index i in pkg_id, pkg_title, pkg_price, pkg_days_list and jarray_pkgs all
     * describe the same package, in server order.
     */
    ArrayList<String> pkg_id = new ArrayList<String>();
    ArrayList<String> pkg_title = new ArrayList<String>();
    ArrayList<String> pkg_price = new ArrayList<String>();
    ArrayList<String> pkg_days_list = new ArrayList<String>();
    /**
     * Tag list of each package, sized in onPostExecute to the number of packages; null until the
     * reply is parsed.
     */
    JSONArray[] jarray_pkgs;
   String pkg_id_selected;
    RelativeLayout coming_soon;
    /**
     * Numeric price of the package last bought, set by a row's buy button.
     */
    Double Final_Ammoutnt_pck;
    ListView listView_rsa;
    LinearLayout list_layout;
    CustomGrid adapter;
    RSA_pkgs rsa_pkgs;
    TextView nodata;
    ProgressDialog progressDialog;
    String user_id, firstname, email, mobile, model_id_rsa, vehicle_id_rsa,
            registration_no_rsa, model_name_rsa, vehicle_type_rsa, brand_id_rsa, TxId, msg;
    public static final String PREFS_NAME = "LoginPrefs";
    public static final String TAG = "GarageHub RSA Payment";
    SharedPreferences settings;
    TextView toolbar_title;
    Toolbar tool_bar;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rsa_car_or_bike_list);

        tool_bar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("Road Side Assistance");
        setSupportActionBar(tool_bar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tool_bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Mode 0 is private access; a key that was never saved reads back as an empty string.
        settings = getSharedPreferences(PREFS_NAME, 0);
        editor = settings.edit();
        firstname = settings.getString("firstname", "");
        mobile = settings.getString("mobile", "");
        email = settings.getString("email", "");
        user_id = settings.getString("USER_ID", "");
        model_id_rsa = settings.getString("model_id_rsa", "");
        vehicle_id_rsa = settings.getString("vehicle_id_rsa", "");
        registration_no_rsa = settings.getString("registration_no_rsa", "");
        model_name_rsa = settings.getString("model_name_rsa", "");
        vehicle_type_rsa = settings.getString("vehicle_type_rsa", "");
        // vehicle_type_rsa later picks the car or the bike package array; an empty value falls to
        // the bike array.
        brand_id_rsa = settings.getString("brand_id_rsa", "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.sky_blue_light));
        }

        // The adapter starts with a count of zero because getCount reads pkg_id, which stays empty
        // until the reply is parsed.
        adapter = new CustomGrid(this);
        nodata = (TextView) findViewById(R.id.empty);
        coming_soon = (RelativeLayout) findViewById(R.id.coming_soon);
        list_layout = (LinearLayout) findViewById(R.id.list_layout);
        listView_rsa = (ListView) findViewById(R.id.listview_rsa);
        // execute runs onPreExecute right away on this thread, so pDialog exists before onDestroy
        // can reach it.
        rsa_pkgs = new RSA_pkgs();
        rsa_pkgs.execute();
    }

    @Override
    protected void onDestroy() {
        // A rotation destroys this screen while the list may still load: the request is cancelled,
        // so its reply fills no dead views, and its dialog is closed with the screen.
        rsa_pkgs.cancel(true);
        rsa_pkgs.pDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Gives each passed view the same typeface; a call with no views does nothing.
     */
    public static void setGroupFont(Typeface tf, TextView... params) {
        for (TextView tv : params) {
            tv.setTypeface(tf);
        }
    }

    /**
     * Takes no real arguments; it yields the raw response body, or an "Exception: " text when the
     * request fails.
     */
    private class RSA_pkgs extends AsyncTask<String, String, String> {
        ProgressDialog pDialog;
        Context context;
        String msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(RSA_Packages.this);
            pDialog.setMessage("Please wait");
            // Not cancelable, so the dialog stays until onPostExecute (or onDestroy) dismisses it,
            // whatever the request result.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                String link = WebServiceUrl.RSA_LIST;
                URL url = new URL(link);
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);

                // Reading the input stream sends the request; any network or HTTP failure lands in
                // the catch below.
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                // Every line of the server response is read
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine strips line breaks, so the lines are joined with nothing between them,
                // which is harmless for a JSON body.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();

                return sb.toString();
            } catch (Exception e) {
                // This text is not JSON, so in onPostExecute the JSONObject constructor throws,
                // pkg_id stays empty and the "coming soon" view appears.
                return new String("Exception: " + e.getMessage());
            }
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("result", result);
            super.onPostExecute(result);
            // The dialog is closed before parsing, so a parse failure still leaves the screen
            // usable.
            pDialog.dismiss();
            try {
                JSONObject jObj = new JSONObject(result);
                JSONObject gg = jObj.getJSONObject("result");
                msg = gg.getString("msg");
                // A msg of "0" or "2", like any value other than "1", leaves the lists empty,
                // which leads to the "coming soon" branch below.
                if (msg.equals("0") || msg.equals("2")) {

                } else if (msg.equals("1")) {
                    JSONArray jarray;
                    // Case-insensitive match: "car" or "CAR" pick the car list; any other value
                    // picks the bike list.
                    if (vehicle_type_rsa.equalsIgnoreCase("Car")) {
                        jarray = gg.getJSONArray("arr_rsa_car_package_list");
                    } else {
                        jarray = gg
                                .getJSONArray("arr_rsa_bike_package_list");
                    }

                    int len=jarray.length();
                    // With three packages in the reply, jarray_pkgs gets three slots, and slot i
                    // holds the tags of the package added to the lists at index i.
                    jarray_pkgs = new JSONArray[len];

                    // A missing or mistyped field throws JSONException, which ends the loop; the
                    // catch below keeps whatever was added before it.
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject c = jarray.getJSONObject(i);
                        pkg_id.add(c.getString("package_id"));
                        pkg_title.add(c.getString("package_title"));
                        pkg_price.add(c.getString("package_price"));
                        pkg_days_list.add(c.getString("service_period"));
                        jarray_pkgs[i] = c.getJSONArray("package_tags");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The adapter is set in both branches; with no packages the list is hidden and only
            // the "coming soon" layout shows.
            if (pkg_id.isEmpty()) {
                coming_soon.setVisibility(View.VISIBLE);
                listView_rsa.setAdapter(adapter);
                list_layout.setVisibility(View.GONE);
            } else {
                listView_rsa.setAdapter(adapter);
                coming_soon.setVisibility(View.GONE);
                list_layout.setVisibility(View.VISIBLE);
            }

        }
    }


    public class CustomGrid extends BaseAdapter {
        private Context mContext;

        public CustomGrid(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            // Row count comes from pkg_id alone; getView indexes the other lists and jarray_pkgs
            // with the same position.
            return pkg_id.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows read the shared lists by position directly, so no item object or id is given
            // back.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ViewHolder holder;
                // A new row is inflated only when no recycled view is offered; its child views are
                // cached in a ViewHolder stored as the view's tag.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.rsa_list_item, null);
                    holder = new ViewHolder();
                    holder.tpkg_title1 = (TextView) convertView.findViewById(R.id.text_pkg_title1);
                    holder.tpkg_price1 = (TextView) convertView.findViewById(R.id.text_pkg_price1);
                    holder.tplandetail1 = (TextView) convertView.findViewById(R.id.text_plan_detail1);
                    holder.package_days = (TextView) convertView.findViewById(R.id.package_days);
                    holder.btn_buynow1 = (Button) convertView.findViewById(R.id.button_buynow1);
                    holder.linearLayout_detail1 = (LinearLayout) convertView.findViewById(R.id.layout_pkg_tags1);
                    convertView.setTag(holder);

                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
            // Bound on every call so a recycled row buys its current package
            holder.btn_buynow1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the rupee sign and all spaces before parsing, so "₹ 499" becomes
                    // "499" and then 499.0; any other non-numeric text makes Double.valueOf throw
                    // NumberFormatException.
                    String Final_Ammoutnt = pkg_price.get(position).replaceAll("\u20b9", "").replace(" ", "");
                    pkg_id_selected = pkg_id.get(position);
                    Final_Ammoutnt_pck = Double.valueOf(Final_Ammoutnt);
                    String pkg_name=pkg_title.get(position);
                    String package_days_string=pkg_days_list.get(position);
                    // The bundle carries the price text without the sign, plus the package id,
                    // title and service period of the tapped row.
                    Intent i = new Intent(getApplicationContext(), Payment_Package_vehicle_details_rsa.class);
                    Bundle EditCar = new Bundle();
                    EditCar.putString("Final_Ammoutnt", Final_Ammoutnt);
                    EditCar.putString("pkg_id_selected", pkg_id_selected);
                    EditCar.putString("pkg_name", pkg_name);
                    EditCar.putString("package_days_string", package_days_string);
                    i.putExtras(EditCar);
                    startActivity(i);
                }
            });
            holder.tpkg_title1.setText(pkg_title.get(position));
            holder.tpkg_price1.setText(pkg_price.get(position));
            // The service period is shown after a "/ " prefix, next to the price.
            holder.package_days.setText("/ " + pkg_days_list.get(position));
            try {
                // Cleared first because a recycled row would still hold the tag views of the
                // package it last showed.
                holder.linearLayout_detail1.removeAllViews();
                for (int j = 0; j < jarray_pkgs[position].length(); j++) {
                    // Each tag must be a JSON string; any other value type makes this cast throw
                    // ClassCastException.
                    String tag = (String) jarray_pkgs[position].get(j);
                    holder.textView = new TextView(mContext);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(4, 4, 4, 4);
                    holder.textView.setPadding(2, 2, 2, 2);
                    // Each tag becomes its own line, prefixed with "* ".
                    holder.textView.setText("* "+tag);
                    holder.linearLayout_detail1.addView(holder.textView);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A final copy is needed so the click listener below can reach this row's tag layout.
            final ViewHolder finalHolder = holder;
            holder.tplandetail1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the tag layout; the shown or hidden state belongs to the row view,
                    // so a recycled view keeps it.
                    if (finalHolder.linearLayout_detail1.getVisibility() == View.VISIBLE) {
                        finalHolder.linearLayout_detail1.setVisibility(View.GONE);
                    } else {
                        finalHolder.linearLayout_detail1.setVisibility(View.VISIBLE);
                    }
                }
            });

            return convertView;
            }

        /**
         * Cached child views of one row; textView holds only the tag view created last.
         */
        public class ViewHolder {
            TextView tpkg_title1, tpkg_price1, tplandetail1,package_days;
            Button btn_buynow1;
            LinearLayout linearLayout_detail1;
            TextView textView;
        }
    }
}
