/*
 * Shows the road-side assistance packages for one vehicle and records a purchase with the server.
 * onCreate reads the vehicle from the launching intent and copies it into LoginPrefs. It then
 * starts RSA_pkgs, which downloads the package list and fills four parallel per-package
 * collections that CustomGrid draws as list rows. A Buy tap stores the chosen package id and
 * amount in fields and opens the vehicle-details payment screen. When a result with request code
 * 1001 comes back as RESULT_OK, onActivityResult passes those stored fields and the payment id to
 * RSA_payment. RSA_payment posts them and, on success, returns to Home with the task cleared.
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RSA_Packages_notification extends AppCompatActivity {


    /**
     * Created in onCreate over LoginPrefs and used only there, to save the vehicle extras.
     */
    SharedPreferences.Editor editor;
    public static final String PREFS_NAME = "LoginPrefs";

    /**
     * Read from LoginPrefs with empty-string defaults; of these, only user_id leaves the activity,
     * as the first payment argument.
     */
    String firstname, email, mobile, user_id;

    /**
     * Taken from the launching intent's extras. vehicle_type_rsa chooses between the car and bike
     * package lists, and the id fields go into the payment post.
     */
    String model_id_rsa, vehicle_id_rsa, registration_no_rsa, model_name_rsa, vehicle_type_rsa, brand_id_rsa;

    /**
     * Parallel lists indexed by package position: entry i of pkg_id, pkg_title and pkg_price,
     * together with jarray_pkgs[i], all describe the same package. RSA_pkgs fills them and
     * CustomGrid reads them, taking its row count from pkg_id.
     */
    ArrayList<String> pkg_id = new ArrayList<String>();
    ArrayList<String> pkg_title = new ArrayList<String>();
    ArrayList<String> pkg_price = new ArrayList<String>();
    ArrayList<String> pkg_tag_list = new ArrayList<String>();

    Toolbar tool_bar;

    CustomGrid adapter;

    ListView listView_rsa;
    LinearLayout list_layout;
    RelativeLayout coming_soon;

    SharedPreferences settings;
    TextView toolbar_title, nodata;

    ProgressDialog progressDialog;
    public static final String TAG = "GarageHub RSA Payment";
    String TxId;
    /**
     * Amount of the package last tapped, parsed from its price text. It is posted with
     * String.valueOf, so a price of 499 is sent as "499.0".
     */
    Double Final_Ammoutnt_pck;

    /**
     * Id of the package from the last Buy tap; read again when the payment result arrives in
     * onActivityResult.
     */
    String pkg_id_selected;

    /**
     * Status code from the payment response. RSA_pkgs has its own msg field, so only RSA_payment
     * writes this one.
     */
    String msg;



    /**
     * Gives every passed view the same typeface; with no views the loop does nothing.
     */
    public static void setGroupFont(Typeface tf, TextView... params) {

        for (TextView tv : params) {
            tv.setTypeface(tf);
        }
    }

    /**
     * Scales a random int by 99999 in int arithmetic, which wraps on overflow, then takes Math.abs
     * and returns the decimal text.
     */
    public String nextId() {

        int randomValue= 0+99999*new Random().nextInt();
        int randomValuepositive= Math.abs(randomValue);
        //makes the number positive
        return String.valueOf(randomValuepositive);
    }


    /**
     * One tags array per package. It is allocated to the server list's length when a msg of "1" is
     * parsed, and stays null otherwise.
     */
    JSONArray jarray_pkgs[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rsa_car_or_bike_list);

        tool_bar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(tool_bar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tool_bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("Road Side Assistance");


        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);


        editor = settings.edit();


        firstname = settings.getString("firstname", "");
        mobile = settings.getString("mobile", "");
        email = settings.getString("email", "");
        user_id = settings.getString("USER_ID", "");


        // Requires the launching intent to carry an extras bundle, since getExtras() is
        // dereferenced directly; missing keys fall back to empty strings.
        model_id_rsa = getIntent().getExtras().getString("model_id_rsa", "");
        vehicle_id_rsa = getIntent().getExtras().getString("vehicle_id_rsa", "");
        registration_no_rsa = getIntent().getExtras().getString("registration_no_rsa", "");
        model_name_rsa = getIntent().getExtras().getString("model_name_rsa", "");
        vehicle_type_rsa = getIntent().getExtras().getString("vehicle_type_rsa", "");
        brand_id_rsa = getIntent().getExtras().getString("brand_id_rsa", "");


        // Stores the six vehicle values under the same keys in LoginPrefs; commit writes them
        // synchronously before the screen continues.
        editor.putString("model_id_rsa", model_id_rsa);
        editor.putString("vehicle_id_rsa", vehicle_id_rsa);
        editor.putString("registration_no_rsa", registration_no_rsa);
        editor.putString("model_name_rsa", model_name_rsa);
        editor.putString("vehicle_type_rsa", vehicle_type_rsa);
        editor.putString("brand_id_rsa", brand_id_rsa);
        editor.commit();




        // Status-bar colouring needs API 21 and later; on older devices the default bar is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.sky_blue_light)); //status bar  color
        }


        // getCount reads pkg_id live, so the rows appear once the adapter is attached in
        // RSA_pkgs.onPostExecute.
        adapter = new CustomGrid(this);

        nodata = (TextView) findViewById(R.id.empty);

        coming_soon = (RelativeLayout) findViewById(R.id.coming_soon);

        list_layout = (LinearLayout) findViewById(R.id.list_layout);

        listView_rsa = (ListView) findViewById(R.id.listview_rsa);

        // The package fetch runs once per onCreate, and the lists are never cleared.
        new RSA_pkgs().execute();

    }


    /**
     * Downloads the package list off the main thread and fills the parallel lists. Its result
     * drives whether the list or the coming-soon view is shown.
     */
    private class RSA_pkgs extends AsyncTask<String, String, String> {

        String msg;
        ProgressDialog pDialog;
        Context context;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(RSA_Packages_notification.this);
            pDialog.setMessage("Please wait");
            // The dialog cannot be dismissed by the user and stays up until onPostExecute.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... args) {
            String reponse;
            String link;
            try {

                link = WebServiceUrl.RSA_LIST;

                URL url = new URL(link);
                URLConnection conn = url.openConnection();

                conn.setDoOutput(true);

                // Response lines are joined with no separator, which is harmless for a JSON body.
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line);
                }

                reponse = sb.toString();


            } catch (Exception e) {
                // Any network failure becomes this non-JSON text. Parsing it in onPostExecute then
                // throws, pkg_id stays empty, and the coming-soon view is shown.
                reponse = new String("Exception: " + e.getMessage());
            }

            return reponse;
        }

        @Override
        protected void onPostExecute(String result) {
            JSONArray jarray;
            Log.d("result", result);
            super.onPostExecute(result);

            pDialog.dismiss();

            try {
                JSONObject jobject = new JSONObject(result);
                JSONObject gg = jobject.getJSONObject("result");

                msg = gg.getString("msg");
                // Codes "0" and "2" leave the lists empty, so they end in the coming-soon view;
                // only "1" reads packages.
                if (msg.equals("0")) {

                } else if (msg.equals("2")) {

                } else if (msg.equals("1")) {

                    // Any type other than "Car" (compared ignoring case), including the empty
                    // default, selects the bike list.
                    if (vehicle_type_rsa.equalsIgnoreCase("Car"))
                    {
                        jarray = gg.getJSONArray("arr_rsa_car_package_list");
                    }
                    else
                    {
                        jarray = gg.getJSONArray("arr_rsa_bike_package_list");
                    }

                    // Sized to the server array so that index i matches the i-th entry appended to
                    // the lists below.
                    jarray_pkgs = new JSONArray[jarray.length()];

                    for (int i = 0; i < jarray.length(); i++) {

                        JSONObject c = jarray.getJSONObject(i);
                        pkg_id.add(c.getString("package_id"));
                        pkg_title.add(c.getString("package_title"));
                        pkg_price.add(c.getString("package_price"));
                        // The package's feature tags, rendered later by getView as bullet lines.
                        jarray_pkgs[i] = c.getJSONArray("package_tags");


                    }
                }

            } catch (JSONException e) {
                // JSON error
                e.printStackTrace();
            }

            // An empty list covers every path with no packages: an error string, a JSON failure,
            // or a msg other than "1".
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 1001 is handled; results for any other code are ignored.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                Log.i(TAG, "Success - Payment ID : " + data.getStringExtra("paymentId"));
                String paymentId = data.getStringExtra("paymentId");

                showDialogMessage("Payment Success Id : " + paymentId);
                // Argument order must match args[0] to args[8] in RSA_payment.doInBackground. The
                // package type "rsa" and the status "1" are fixed values.
                new RSA_payment().execute(user_id, "rsa", pkg_id_selected, vehicle_id_rsa, brand_id_rsa, model_id_rsa, paymentId, "1", String.valueOf(Final_Ammoutnt_pck));


            } else if (resultCode == RESULT_CANCELED) {

                Log.i(TAG, "failure");
                showDialogMessage("cancelled");

            } else if (resultCode == 90) {

                Log.i("app_activity", "failure");

                // No dialog is shown when data is null or its "result" extra equals "cancel".
                if (data != null && !data.getStringExtra("result").equals("cancel")) {
                    showDialogMessage("failure");
                }

            } else if (resultCode == 8) {


                Log.i(TAG, "User returned without login");
                showDialogMessage("User returned without login");

            }
        }
    }


    /**
     * Shows a modal alert titled with TAG whose single OK button only closes it.
     */
    private void showDialogMessage(String message) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(TAG);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }



    /**
     * Posts the completed payment to the server and, if the reply's msg is "1", navigates to Home.
     * It blocks touch input on the window while the request runs.
     */
    private class RSA_payment extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(RSA_Packages_notification.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Stops the window from taking touches until onPostExecute clears this flag.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }

        @Override
        protected String doInBackground(String... args) {
            String reponse;
            String link;
            String user_id, package_type, package_id, vehicle_id, brand_id, model_id, transaction_id, payment_status, payment_amount;


            try {

                user_id = args[0];
                package_type = args[1];
                package_id = args[2];
                vehicle_id = args[3];
                brand_id = args[4];
                model_id = args[5];
                transaction_id = args[6];
                payment_status = args[7];
                payment_amount = args[8];

                link = WebServiceUrl.MODE_OF_ONLINE_PAYMENT_RSA;
                // Builds an application/x-www-form-urlencoded body with each key and value encoded
                // as UTF-8. For example, it starts user_id=12&package_type=rsa&package_id=… and
                // continues in the same way.
                String data = URLEncoder.encode("user_id", "UTF-8") + "=" + URLEncoder.encode(user_id, "UTF-8");
                data += "&" + URLEncoder.encode("package_type", "UTF-8") + "=" + URLEncoder.encode(package_type, "UTF-8");
                data += "&" + URLEncoder.encode("package_id", "UTF-8") + "=" + URLEncoder.encode(package_id, "UTF-8");
                data += "&" + URLEncoder.encode("vehicle_id", "UTF-8") + "=" + URLEncoder.encode(vehicle_id, "UTF-8");
                data += "&" + URLEncoder.encode("brand_id", "UTF-8") + "=" + URLEncoder.encode(brand_id, "UTF-8");
                data += "&" + URLEncoder.encode("model_id", "UTF-8") + "=" + URLEncoder.encode(model_id, "UTF-8");
                data += "&" + URLEncoder.encode("transaction_id", "UTF-8") + "=" + URLEncoder.encode(transaction_id, "UTF-8");
                data += "&" + URLEncoder.encode("payment_status", "UTF-8") + "=" + URLEncoder.encode(payment_status, "UTF-8");
                data += "&" + URLEncoder.encode("payment_amount", "UTF-8") + "=" + URLEncoder.encode(payment_amount, "UTF-8");


                URL url = new URL(link);
                URLConnection conn = url.openConnection();

                conn.setDoOutput(true);

                // The body has to be written and flushed before getInputStream sends the request
                // and reads the reply.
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

                reponse = sb.toString();


            } catch (Exception e) {
                reponse = new String("Exception: " + e.getMessage());
            }

            return reponse;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("result", result);


            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Re-enables touch input whatever the response turns out to be.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


            try {

                JSONObject jobject = new JSONObject(result);

                JSONObject gg = jobject.getJSONObject("result");

                msg = gg.getString("msg");

                String tost_msg = gg.getString("tost_msg");


                // The reply must hold both "msg" and "tost_msg"; if either is missing, the catch
                // block shows the server-issue toast.
                if (msg.equals("1")) {

                    Toast toast = Toast.makeText(RSA_Packages_notification.this.getApplicationContext(), tost_msg, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Intent intent = new Intent(RSA_Packages_notification.this, Home.class);
                    // Clearing the task removes this screen and everything beneath it, so Back
                    // from Home cannot return to the payment flow.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("fromwhere","frompayment");
                    startActivity(intent);
                    finish();

                } else {

                    Toast toast = Toast.makeText(RSA_Packages_notification.this.getApplicationContext(), "Unable to make Payment Order", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();

                // The dialog was already dismissed above, so isShowing is normally false here.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                Toast.makeText(RSA_Packages_notification.this.getApplicationContext(), "server issue,please try later", Toast.LENGTH_SHORT).show();
            }
        }



    }




    /**
     * Draws one row per package from the parallel lists. Each row carries a Buy button and a tag
     * section that can be folded away.
     */
    public class CustomGrid extends BaseAdapter {
        private Context mContext;


        public CustomGrid(Context c) {
            mContext = c;

        }

        @Override
        public int getCount() {
            return pkg_id.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns null and getItemId returns 0, so callers must read the parallel
            // lists by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            ViewHolder viewHolder;
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflates the row and caches its child views only for a new row; a recycled row
            // reuses its cached ViewHolder.
            if (view == null) {
                view = inflater.inflate(R.layout.rsa_list_item, null);
                viewHolder = new ViewHolder();

                viewHolder.tpkg_title1 = (TextView) view.findViewById(R.id.text_pkg_title1);
                viewHolder.tpkg_price1 = (TextView) view.findViewById(R.id.text_pkg_price1);
                viewHolder.tplandetail1 = (TextView) view.findViewById(R.id.text_plan_detail1);
                viewHolder.btn_buynow1 = (Button) view.findViewById(R.id.button_buynow1);
                viewHolder.linearLayout_detail1 = (LinearLayout) view.findViewById(R.id.layout_pkg_tags1);

                view.setTag(viewHolder);



                }

            else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // bound on every call so a recycled row buys its current package
            viewHolder.btn_buynow1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Removes the ₹ sign and all spaces, so "₹ 499" becomes "499".
                    String Final_Ammoutnt = pkg_price.get(position).replaceAll("₹", "").replace(" ", "");
                    pkg_id_selected = pkg_id.get(position);

                    // Double.valueOf throws NumberFormatException unless the stripped price is a
                    // plain number; for example, "1,499" would fail.
                    Final_Ammoutnt_pck=Double.valueOf(Final_Ammoutnt);



                    String pkg_name = pkg_title.get(position);

                    Intent i = new Intent(getApplicationContext(), Payment_Package_vehicle_details_rsa.class);
                    Bundle EditCar = new Bundle();
                    EditCar.putString("Final_Ammoutnt", Final_Ammoutnt);
                    EditCar.putString("pkg_id_selected", pkg_id_selected);
                    EditCar.putString("pkg_name", pkg_name);
                    i.putExtras(EditCar);
                    startActivity(i);



                }
            });

            viewHolder.tpkg_title1.setText(pkg_title.get(position));
            viewHolder.tpkg_price1.setText(pkg_price.get(position));

            try {
                // A recycled row still holds the previous package's tags, so they are removed
                // before the new ones are added.
                viewHolder.linearLayout_detail1.removeAllViews();
                for (int j = 0; j < jarray_pkgs[position].length(); j++) {

                    // Each tag is cast to String, so every package_tags entry must be a JSON
                    // string.
                    String tag = (String) jarray_pkgs[position].get(j);


                    viewHolder.textView = new TextView(mContext);


                    LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    par.setMargins(4, 4, 4, 4);
                    viewHolder.textView.setPadding(2, 2, 2, 2);
                    viewHolder.textView.setText("* " + tag);
                    viewHolder.linearLayout_detail1.addView(viewHolder.textView);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The holder is copied into a final local so that the anonymous listener can capture
            // it.
            final ViewHolder finalHolder = viewHolder;
            viewHolder.tplandetail1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (finalHolder.linearLayout_detail1.getVisibility() == View.VISIBLE) {
                        finalHolder.linearLayout_detail1.setVisibility(View.GONE);
                    } else {
                        finalHolder.linearLayout_detail1.setVisibility(View.VISIBLE);
                    }

                }
            });

            return view;
        }


        /**
         * Caches one row's child views in the view's tag. textView only refers to the last tag
         * line created for that row.
         */
        public class ViewHolder {
            TextView tpkg_title1, tpkg_price1, tplandetail1;
            Button btn_buynow1;
            LinearLayout linearLayout_detail1;
            TextView textView;
        }

    }


}
