/*
 * Lists the annual maintenance contract packages for the vehicle saved in the login preferences
 * and passes the chosen one to a payment-details screen. onCreate reads user and vehicle values
 * from "LoginPrefs", creates the adapter and starts Amc_pkgs. Amc_pkgs fetches the package list on
 * a worker thread and, back on the UI thread, fills four parallel lists and a tag array that
 * CustomGrid reads by row position. A Buy Now tap stores the chosen package id and amount in
 * activity fields and opens the next screen. A result with request code 1001 and RESULT_OK sends
 * those fields and the payment id to the server through Amc_payment, which opens Home on success.
 */
package com.beltelix.garagehub;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class AmcPackages extends AppCompatActivity {

    /**
     * Used both as the log tag and as the title of every dialog built by showDialogMessage.
     */
    public static final String TAG = "GarageHub RSA Payment";
    Toolbar tool_bar;
    TextView toolbar_title;

    /**
     * Belongs to Amc_payment, which creates it in onPreExecute and dismisses it in onPostExecute.
     */
    ProgressDialog progressDialog;

    /**
     * Set by Amc_payment.onPostExecute; Amc_pkgs declares its own msg field, which hides this one
     * inside that task.
     */
    String msg;
    SharedPreferences settings;
    public static final String PREFS_NAME = "LoginPrefs";
    String firstname,mobile,email;
    SharedPreferences.Editor editor;
    /**
     * Stays null until some package's Buy Now is tapped, since it is only assigned in that click
     * handler.
     */
    Double Final_Ammoutnt_pck;
    String user_id;
    /**
     * The vehicle values come from preferences in onCreate and are "" when a key is missing;
     * pkg_id_selected is set on a Buy Now tap and sent later with the payment record.
     */
    String vehicle_id_amc,registration_no_amc,model_name_amc,vehicle_type_amc,brand_id_amc,model_id_amc,pkg_id_selected;

    ListView listView_rsa;
    LinearLayout list_layout;
    RelativeLayout coming_soon;
    /**
     * Holds one tag array per package, with index i matching index i of the four lists below; it
     * stays null until a reply with msg "1" is parsed.
     */
    JSONArray[] jarray_pkgs;
    CustomGrid adapter;
    Amc_pkgs amc_pkgs;
    /**
     * The four lists are parallel: one index across all of them describes one package, and
     * pkg_id's size is the row count the adapter reports.
     */
    ArrayList<String>pkg_id=new ArrayList<>();
    ArrayList<String>pkg_title=new ArrayList<>();
    ArrayList<String>pkg_price=new ArrayList<>();
    ArrayList<String>pkg_days_list=new ArrayList<>();
    TextView nodata;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amc_packages);
        tool_bar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("Annual Maintenance Contract");
        toolbar_title.setTextSize(18);
        setSupportActionBar(this.tool_bar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tool_bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Preferences are read once here; a vehicle_type_amc of "" later selects the bike package
        // list.
        settings = getSharedPreferences(PREFS_NAME,  MODE_PRIVATE);
        editor = settings.edit();
        firstname=settings.getString("firstname","");
        mobile=settings.getString("mobile","");
        email=settings.getString("email","");
        user_id=settings.getString("USER_ID","");

        model_id_amc=settings.getString("model_id_amc","");
        vehicle_id_amc=settings.getString("vehicle_id_amc","");
        registration_no_amc=settings.getString("registration_no_amc","");
        model_name_amc=settings.getString("model_name_amc","");
        vehicle_type_amc=settings.getString("vehicle_type_amc","");
        brand_id_amc=settings.getString("brand_id_amc","");

        // setStatusBarColor and the system-bar flags exist only from API 21 on, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.sky_blue_light));
        }
        // The adapter reads the outer lists directly, so it shows nothing until Amc_pkgs has
        // filled them and set it on the list.
        adapter=new CustomGrid(this);
        nodata = (TextView) findViewById(R.id.empty);
        listView_rsa = (ListView) findViewById(R.id.listview_rsa);
        coming_soon = (RelativeLayout) findViewById(R.id.coming_soon);
        list_layout = (LinearLayout) findViewById(R.id.list_layout);
        // The task is kept in a field so onDestroy can reach it and its progress dialog.
        amc_pkgs = new Amc_pkgs();
        amc_pkgs.execute();

        // The note dialog opens at the same time as the loading dialog; its OK handler does
        // nothing beyond the dialog closing itself.
        new AlertDialog.Builder(AmcPackages.this)
                .setCancelable(true)
                .setTitle("Note")
                .setMessage("Please ensure that few AMC packages require inspection at our partnered service center before your purchase.")
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    protected void onDestroy() {
        // A rotation destroys this screen while the list may still load: the request is cancelled,
        // so its reply fills no dead views, and its dialog is closed with the screen.
        amc_pkgs.cancel(true);
        amc_pkgs.pDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Multiplies a random int by 99999; the product wraps within int range, so the digits are not
     * limited to five. For example, nextInt returning 2 gives 199998. Math.abs then drops the
     * sign.
     */
    public String nextId() {
        Random generator = new Random();
        int maxvalue=99999;
        int n = maxvalue*generator.nextInt();
        n = Math.abs(n);
        return String.valueOf(n);
    }

    /**
     * Fetches the package list off the UI thread, then parses it and fills the shared lists in
     * onPostExecute, which runs on the UI thread.
     */
    private class Amc_pkgs extends AsyncTask<String, String, String> {
        Context context;
        ProgressDialog pDialog ;
        String msg;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be dismissed by the user, so the empty screen stays covered until
            // the reply arrives.
            pDialog = new ProgressDialog(AmcPackages.this);
            pDialog.setMessage("Please wait");
            pDialog.setCancelable(false);
            pDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            String output ="";
            try {
                String link = WebServiceUrl.AMC_PACKAGES;
                URL url = new URL(link);
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                // The request sends no body; only the response is read.
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                // every line of the response is read
                String line;
                while((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                output = sb.toString();
            } catch (Exception e) {
                // Any failure returns text starting "Exception: ", which is not JSON, so
                // onPostExecute's parse throws and the screen falls through to the empty-list
                // branch.
                output = new String("Exception: " + e.getMessage());
            }
            return output;
        }

        @Override
        protected void onPostExecute(String result) {

            Log.d("result",result);
            super.onPostExecute(result);
            pDialog.dismiss();
            try {
                // The reply is expected as {"result": {"msg": ..., "arr_amc_car_package_list" or
                // "arr_amc_bike_package_list": [...]}}.
                JSONObject jsonobj = new JSONObject(result);
                JSONObject resultObject = jsonobj.getJSONObject("result");
                msg = resultObject.getString("msg");
                // Only msg "1" fills the lists; "0", "2" and any other value leave them empty.
                if(msg.equals("0"))
                {

                }
                else if(msg.equals("2"))
                {
                }
                else if(msg.equals("1"))
                {
                    JSONArray jarray=null;
                    // The comparison ignores case, so "car" or "CAR" picks the car list; any other
                    // value, including "", picks the bike list.
                    if(vehicle_type_amc.equalsIgnoreCase("Car")) {
                        jarray = resultObject.getJSONArray("arr_amc_car_package_list");
                    }
                    else{
                        jarray = resultObject.getJSONArray("arr_amc_bike_package_list");
                    }
                    int len=jarray.length();
                    // Sized to the package count so each slot lines up with the list entry added
                    // in the same loop pass.
                    jarray_pkgs=new JSONArray[len];
                    for(int i=0;i<jarray.length();i++)
                    {
                        JSONObject jsonobject=jarray.getJSONObject(i);
                        // A package missing one of these keys throws JSONException mid-loop;
                        // packages already added before it stay in the lists.
                        pkg_id.add(jsonobject.getString("package_id"));
                        pkg_title.add(jsonobject.getString("package_title"));
                        pkg_price.add(jsonobject.getString("package_price"));
                        pkg_days_list.add(jsonobject.getString("service_period"));
                        jarray_pkgs[i]=jsonobject.getJSONArray("package_tags");
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();

            }
            // The list is empty after a parse error, a msg other than "1", or a zero-length
            // package array; each case shows coming_soon and hides the list.
            if(pkg_id.isEmpty()) {
                coming_soon.setVisibility(View.VISIBLE);
                listView_rsa.setAdapter(adapter);
                list_layout.setVisibility(View.GONE);
            }
            else{
                listView_rsa.setAdapter(adapter);
                coming_soon.setVisibility(View.GONE);
                list_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds one row per package from the outer activity's lists; it stores no data of its own.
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
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ViewHolder finalHolder;
            final ViewHolder holder;
            // A new row view is inflated and its children are looked up once; a recycled
            // convertView reuses the holder stored in its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.rsa_list_item, null);
                holder = new ViewHolder();
                holder.tpkg_title1 = (TextView) convertView.findViewById(R.id.text_pkg_title1);
                holder.tpkg_price1 = (TextView) convertView.findViewById(R.id.text_pkg_price1);
                holder.tplandetail1=(TextView)convertView.findViewById(R.id.text_plan_detail1);
                holder.package_days=(TextView)convertView.findViewById(R.id.package_days);
                holder.btn_buynow1=(Button)convertView.findViewById(R.id.button_buynow1);
                holder.linearLayout_detail1=(LinearLayout)convertView.findViewById(R.id.layout_pkg_tags1);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tpkg_title1.setText(pkg_title.get(position));
            holder.tpkg_price1.setText(pkg_price.get(position));
            holder.package_days.setText("/ "+pkg_days_list.get(position));
            // The listener is set again on every bind, so a recycled row always buys the package
            // at its current position.
            holder.btn_buynow1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the rupee sign and spaces before parsing; for example "₹ 1 499"
                    // becomes "1499" and parses to 1499.0. A price with any other non-numeric
                    // character makes Double.valueOf throw.
                    String Final_Ammoutnt=pkg_price.get(position).replaceAll("₹", "").replace(" ","");
                    String pkg_name=pkg_title.get(position);
                    pkg_id_selected=pkg_id.get(position);
                    String package_days_string=pkg_days_list.get(position);
                    Final_Ammoutnt_pck=Double.valueOf(Final_Ammoutnt);

                    // The next screen receives the cleaned price string, while the parsed value
                    // stays in Final_Ammoutnt_pck for the payment record sent from
                    // onActivityResult.
                    Intent i=new Intent(getApplicationContext(),Payment_Package_vehicle_details_amc.class);
                    Bundle EditCar=new Bundle();
                    EditCar.putString("Final_Ammoutnt", Final_Ammoutnt);
                    EditCar.putString("pkg_id_selected", pkg_id_selected);
                    EditCar.putString("pkg_name", pkg_name);
                    EditCar.putString("package_days_string", package_days_string);
                    i.putExtras(EditCar);
                    startActivity(i);
                }
            });
            try {
                // Tags left over from the row's previous package are removed first, because
                // recycled rows keep their children. The null check covers binds that happen
                // before a successful reply.
                if(jarray_pkgs!=null) {
                    holder.linearLayout_detail1.removeAllViews();
                    for (int j = 0; j < jarray_pkgs[position].length(); j++) {
                        // Each tag entry is cast to a String and shown as a line prefixed with "*
                        // ".
                        String tag=(String)jarray_pkgs[position].get(j);
                        holder.textView = new TextView(mContext);
                        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lparams.setMargins(4, 4, 4, 4);
                        holder.textView.setPadding(2, 2, 2, 2);
                        holder.textView.setText("* "+tag);
                        holder.linearLayout_detail1.addView(holder.textView);
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            finalHolder=holder;
            // Tapping the plan-detail text shows or hides this row's tag list; the state is kept
            // on the view itself.
            holder.tplandetail1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(finalHolder.linearLayout_detail1.getVisibility()==View.VISIBLE)
                    {
                        finalHolder.linearLayout_detail1.setVisibility(View.GONE);
                    }
                    else
                    {
                        finalHolder.linearLayout_detail1.setVisibility(View.VISIBLE);
                    }
                }
            });
            return convertView;
        }

        public class ViewHolder {
            TextView tpkg_title1,tpkg_price1,tplandetail1,package_days;
            Button btn_buynow1;
            LinearLayout linearLayout_detail1;
            TextView textView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 1001 is handled; results with any other code are ignored.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                Log.i(TAG, "Success - Payment ID : " + data.getStringExtra("paymentId"));
                String paymentId=data.getStringExtra("paymentId");
                showDialogMessage("Payment Success Id : " + paymentId);
                // The argument order must match the params indexes read in
                // Amc_payment.doInBackground. "amc" is sent as package_type and "1" as
                // payment_status.
                new Amc_payment().execute(user_id,"amc",pkg_id_selected,vehicle_id_amc,brand_id_amc,model_id_amc,paymentId,"1",String.valueOf(Final_Ammoutnt_pck));
            } else if (resultCode == RESULT_CANCELED) {
                Log.i(TAG, "failure");
                showDialogMessage("cancelled");
            } else if (resultCode == 90) {
                Log.i("app_activity", "failure");
                // Result code 90 shows "failure" unless the "result" extra is "cancel"; when data
                // is null, nothing is shown.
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
     * Shows a message in a dialog titled with TAG; OK simply closes it.
     */
    private void showDialogMessage(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(TAG);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    private class Amc_payment extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(AmcPackages.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // FLAG_NOT_TOUCHABLE stops all touches on this window until onPostExecute clears it,
            // so nothing can be tapped while the record is being sent.
            getWindow().setFlags(
                    android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        @Override
        protected String doInBackground(String... params) {
            String output;
            try {
                String user_id=params[0];
                String package_type=params[1];
                String package_id=params[2];
                String vehicle_id=params[3];
                String brand_id=params[4];
                String model_id=params[5];
                String transaction_id=params[6];
                String payment_status=params[7];
                String payment_amount=params[8];
                String link = WebServiceUrl.MODE_OF_ONLINE_PAYMENT_RSA;
                // Builds a form-encoded body of UTF-8 encoded key=value pairs joined by "&"; for
                // example user_id "12" and package_type "amc" start it as
                // "user_id=12&package_type=amc".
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
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                // The body is flushed before the response is read, so it is fully sent before the
                // reply is awaited.
                wr.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                // every line of the response is read
                String line;
                while((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                output = sb.toString();
            } catch (Exception e) {
                output = new String("Exception: " + e.getMessage());
            }
            return output;
        }

        @Override
        protected void onPostExecute(String result) {

            Log.d("result",result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The touch block is cleared before parsing, so the screen becomes usable again
            // whatever the reply holds.
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            try
            {
                JSONObject jsonobj = new JSONObject(result);
                JSONObject resultObject = jsonobj.getJSONObject("result");
                msg = resultObject.getString("msg");
                // tost_msg is read before msg is checked, so a reply without it goes to the catch
                // branch even when msg is "1".
                String tost_msg=resultObject.getString("tost_msg");
                if(msg.equals("1")) {

                    Toast toast = Toast.makeText(getApplicationContext(),tost_msg,Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_VERTICAL| Gravity.CENTER, 0, 0);
                    toast.show();
                    Intent i=new Intent(AmcPackages.this,Home.class);
                    // NEW_TASK with CLEAR_TASK clears the existing back stack, so Back from Home
                    // cannot return to this purchase screen; finish() also ends this activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.putExtra("fromwhere","frompayment");
                    startActivity(i);
                    finish();
                }
                else {
                    Toast toast = Toast.makeText(getApplicationContext(),"Unable to make Payment Order",Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_VERTICAL| Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "server issue,please try later", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
