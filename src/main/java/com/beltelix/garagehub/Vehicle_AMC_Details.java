/*
 * Shows the AMC packages of one vehicle. onCreate reads the vehicle and user fields from the
 * intent extras and starts GetAmcDetails, which posts vehicle_id and user_id as a form to
 * WebServiceUrl.GET_AMC_DETAILS. Its onPostExecute parses the reply on the UI thread into parallel
 * lists held by the activity, one entry per package, and only then attaches CustomGrid, which
 * reads those lists by row position. A row whose package has expired opens AmcPackages after the
 * vehicle fields are saved to the "LoginPrefs" preferences.
 */
package com.beltelix.garagehub;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;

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

public class Vehicle_AMC_Details extends AppCompatActivity {

    Toolbar tool_bar;
    TextView toolbar_title;
    ListView listView_rsa;
    Button submit_otp;
    TextView nodata;
    /**
     * These are filled from the intent extras and become "" when a key is missing. They stay null
     * when the intent carries no extras at all; URLEncoder.encode then throws in doInBackground
     * and the list never loads.
     */
    String userid, vehicle_id, model_id, brand_id, vehicle_type, registration_no;
    CustomGrid adapter;
    GetAmcDetails getAmcDetails;
    SharedPreferences settings;
    LinearLayout selectcar, selectbike;
    /**
     * This names the shared preferences file that the renewal click writes the "_amc" keys into.
     */
    public static final String PREFS_NAME = "LoginPrefs";
    SharedPreferences.Editor editor;
    String model_name;

    /**
     * Each package's "package_tags" array, indexed like the lists below. It stays null until a
     * reply with msg "1" is parsed, and getView checks for that.
     */
    JSONArray[] jarray_pkgs;
    /**
     * These parallel lists are indexed by row position: entry i of each describes package i of the
     * reply, and getView reads all of them at the same index.
     */
    ArrayList<String> pkg_id = new ArrayList<String>();
    ArrayList<String> pkg_title = new ArrayList<String>();
    ArrayList<String> amc_usage_standard_a = new ArrayList<String>();
    ArrayList<String> amc_usage_repair_a = new ArrayList<String>();
    ArrayList<String> amc_usage_auto_spa_a = new ArrayList<String>();
    ArrayList<String> amc_usage_washing_a = new ArrayList<String>();
    /**
     * This is set to 1 while one package's services are scanned if any has type id "7", and reset
     * to 0 before the next package.
     */
    int Washing_flag = 0;
    ArrayList<String> amc_usage_exipre_a = new ArrayList<String>();
    ArrayList<String> start_date_a = new ArrayList<String>();
    ArrayList<String> end_date_a = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_amc_details);
        settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();

        tool_bar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("AMC Package Details");

        setSupportActionBar(tool_bar);

        //show the back arrow in the toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tool_bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vehicle_AMC_Details.this.onBackPressed();
            }
        });

        // Status bar colouring uses Window APIs that exist only from API 21, so older devices keep
        // the theme's bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.sky_blue_light));
        }

        Bundle Info = getIntent().getExtras();
        if (Info != null) {
            vehicle_id = Info.getString("vehicle_id", "");
            userid = Info.getString("user_id", "");
            model_id = Info.getString("model_id", "");
            registration_no = Info.getString("registration_no", "");
            vehicle_type = Info.getString("vehicle_type", "");
            brand_id = Info.getString("brand_id", "");
            model_name=Info.getString("model_name","");
        }
        // The adapter is built now but attached only after the reply parses, because getCount
        // reads pkg_id, which is empty until then.
        adapter = new CustomGrid(this);
        nodata = (TextView) findViewById(R.id.empty);
        listView_rsa = (ListView) findViewById(R.id.listview_rsa);
        getAmcDetails = new GetAmcDetails();
        // This passes params[0] = vehicle_id and params[1] = userid to doInBackground, in that
        // order.
        getAmcDetails.execute(vehicle_id, userid);
    }

    @Override
    protected void onDestroy() {
        // A rotation destroys this screen while the list may still load: the request is cancelled,
        // so its reply fills no dead views, and its dialog is closed with the screen.
        getAmcDetails.cancel(true);
        getAmcDetails.pDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Each row is built from the activity's parallel lists rather than from item objects, so
     * getItem and getItemId carry no data.
     */
    public class CustomGrid extends BaseAdapter {
        private Context mContext;

        public CustomGrid(Context c) {
            mContext = c;
        }

        /**
         * The row count comes from pkg_id alone, so every other list must hold at least as many
         * entries when the adapter is attached.
         */
        public int getCount() {
            return pkg_id.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * This reuses convertView through its ViewHolder tag, then rebinds every field, visibility
         * and listener, because a recycled row still shows the last package bound to it.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.amc_vehicle_package_details_item, null);
                holder = new ViewHolder();
                holder.pkc_name = (TextView) convertView.findViewById(R.id.pkc_name);
                holder.p_Idamc = (TextView) convertView.findViewById(R.id.p_Idamc);
                holder.start_date = (TextView) convertView.findViewById(R.id.start_date);
                holder.end_date = (TextView) convertView.findViewById(R.id.end_date);
                holder.amc_usage_standard = (TextView) convertView.findViewById(R.id.amc_usage_standard);
                holder.amc_usage_auto_spa = (TextView) convertView.findViewById(R.id.amc_usage_auto_spa);
                holder.amc_usage_repair = (TextView) convertView.findViewById(R.id.amc_usage_repair);
                holder.text_expire = (TextView) convertView.findViewById(R.id.text_expire);

                holder.text_plan_detail1 = (TextView) convertView.findViewById(R.id.text_plan_detail1);
                holder.linearLayout_detail1 = (LinearLayout) convertView.findViewById(R.id.layout_pkg_tags1);
                holder.packagedetalis = (LinearLayout) convertView.findViewById(R.id.packagedetalis);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.pkc_name.setText(pkg_title.get(position));
            holder.p_Idamc.setText(pkg_id.get(position));
            holder.start_date.setText(start_date_a.get(position));
            holder.end_date.setText(end_date_a.get(position));
            holder.amc_usage_standard.setText(amc_usage_standard_a.get(position));
            holder.amc_usage_auto_spa.setText(amc_usage_auto_spa_a.get(position));
            holder.amc_usage_repair.setText(amc_usage_repair_a.get(position));

            // An amc_expired value of "Yes" shows the renewal link and hides the plan-detail
            // toggle; any other value shows them as the layout does, also in a reused row.
            if (amc_usage_exipre_a.get(position).equals("Yes")) {
                holder.text_expire.setVisibility(View.VISIBLE);
                holder.text_plan_detail1.setVisibility(View.GONE);
            } else {
                holder.text_expire.setVisibility(View.GONE);
                holder.text_plan_detail1.setVisibility(View.VISIBLE);
            }

            // A washing flag of "7" hides the packagedetalis block for this row, and any other
            // flag shows it.
            if (amc_usage_washing_a.get(position).equals("7")) {
                holder.packagedetalis.setVisibility(View.GONE);
            } else {
                holder.packagedetalis.setVisibility(View.VISIBLE);
            }

            // Each tag of this package becomes a " * tag" TextView. For tags ["Oil", "Filter"] the
            // row shows " * Oil" and " * Filter".
            try {
                if (jarray_pkgs != null) {
                    // The tag views are cleared first, or a recycled row would keep the previous
                    // package's tags and append these to them.
                    holder.linearLayout_detail1.removeAllViews();
                    for (int j = 0; j < jarray_pkgs[position].length(); j++) {
                        String c1 = (String) jarray_pkgs[position].get(j);
                        holder.textView = new TextView(mContext);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        holder.textView.setText(" * " + c1);
                        holder.linearLayout_detail1.addView(holder.textView);
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // The anonymous listener needs a final reference. It captures this row's holder, so
            // the toggle acts on the views of the row that was tapped.
            final ViewHolder finalHolder = holder;
            // Tapping the plan-detail text shows or hides the tag list. Its visibility is not
            // reset on rebind, so a recycled row keeps whatever state it was last toggled to.
            holder.text_plan_detail1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalHolder.linearLayout_detail1.getVisibility() == View.VISIBLE) {
                        finalHolder.linearLayout_detail1.setVisibility(View.GONE);
                    } else {
                        finalHolder.linearLayout_detail1.setVisibility(View.VISIBLE);
                        finalHolder.linearLayout_detail1.requestFocus();
                        finalHolder.linearLayout_detail1.getBottom();
                    }
                }
            });

            // The renewal link hands the current vehicle to AmcPackages through preferences, not
            // intent extras. Every row saves the same activity-level vehicle fields.
            holder.text_expire.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editor.putString("model_id_amc", model_id);
                    editor.putString("vehicle_id_amc", vehicle_id);
                    editor.putString("registration_no_amc", registration_no);
                    editor.putString("model_name_amc", model_name);
                    editor.putString("vehicle_type_amc", vehicle_type);
                    editor.putString("brand_id_amc", brand_id);
                    // commit writes synchronously, so the keys are stored before AmcPackages
                    // starts and reads them.
                    editor.commit();
                    editor.commit();
                    Intent intent = new Intent(getApplicationContext(), AmcPackages.class);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        public class ViewHolder {
            TextView pkc_name, start_date, end_date, p_Idamc, amc_usage_standard, amc_usage_auto_spa, amc_usage_repair, textView, text_expire, text_plan_detail1;
            LinearLayout linearLayout_detail1, packagedetalis;

        }
    }

    /**
     * The task loads the vehicle's AMC list off the UI thread while a modal dialog blocks the
     * screen.
     */
    private class GetAmcDetails extends AsyncTask<String, String, String> {

        Context context;
        ProgressDialog pDialog;
        String msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Vehicle_AMC_Details.this);
            pDialog.setMessage("Please wait");
            // The dialog cannot be cancelled and blocks the screen until onPostExecute (or
            // onDestroy) dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The reply is returned as raw text. Any failure, including a null id passed to
            // URLEncoder.encode or a network error, is turned into an "Exception: ..." string
            // rather than thrown.
            try {
                String vehicle_id = params[0];
                String userid = params[1];
                String link = WebServiceUrl.GET_AMC_DETAILS;
                String data = URLEncoder.encode("vehicle_id", "UTF-8") + "=" + URLEncoder.encode(vehicle_id, "UTF-8");
                data += "&" + URLEncoder.encode("user_id", "UTF-8") + "=" + URLEncoder.encode(userid, "UTF-8");
                URL url = new URL(link);
                URLConnection conn = url.openConnection();
                // Enabling output makes the HTTP connection send the form body as a POST.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                // Every line is read, so a reply spread over several lines parses too.
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();
            } catch (Exception e) {
                return new String("Exception: " + e.getMessage());
            }
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("result", result);
            super.onPostExecute(result);
            // The dialog is dismissed before parsing, so it also closes when the reply is an
            // "Exception: ..." string that fails as JSON.
            pDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject gg = jsonObject.getJSONObject("result");
                msg = gg.getString("msg");
                // Only msg "1" fills the lists. "0", "2" or any other value leaves pkg_id empty,
                // so no adapter is set and the list stays blank.
                if (msg.equals("0")) {
                } else if (msg.equals("2")) {
                } else if (msg.equals("1")) {
                    JSONArray jarray = gg.getJSONArray("arr_vehicle_amc_list");
                    int len = jarray.length();
                    // These four lists are replaced, while pkg_id, pkg_title, the date lists and
                    // amc_usage_washing_a are appended to. Each package adds exactly one entry to
                    // each of the latter.
                    amc_usage_standard_a = new ArrayList<>(len);
                    amc_usage_auto_spa_a = new ArrayList<>(len);
                    amc_usage_repair_a = new ArrayList<>(len);
                    amc_usage_exipre_a = new ArrayList<>(len);
                    // There is one slot per package, indexed like the row position.
                    jarray_pkgs = new JSONArray[len];
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject c = jarray.getJSONObject(i);
                        pkg_id.add(c.getString("amc_pku_id"));
                        pkg_title.add(c.getString("package_title"));
                        start_date_a.add(c.getString("amc_package_start_date"));
                        end_date_a.add(c.getString("amc_package_expire_date"));
                        amc_usage_exipre_a.add(c.getString("amc_expired"));

                        // List.add(i, ...) inserts at index i and pushes later entries back
                        // instead of replacing. After this placeholder, a type "1" service with
                        // used "2" and total "5" inserts "2 / 5" at i, leaving the "" placeholder
                        // at i + 1.
                        amc_usage_standard_a.add(i, "");
                        amc_usage_auto_spa_a.add(i, "");
                        amc_usage_repair_a.add(i, "");

                        // getJSONArray throws if "package_tags" or "amc_service_type_dtls" is
                        // missing, which ends parsing at this package.
                        jarray_pkgs[i] = c.getJSONArray("package_tags");
                        JSONArray jarraya = c.getJSONArray("amc_service_type_dtls");

                        Washing_flag = 0;
                        for (int j = 0; j < jarraya.length(); j++) {
                            JSONObject d1 = jarraya.getJSONObject(j);
                            String amc_service_type_id = d1.getString("amc_service_type_id");
                            // The returned name is discarded, but getString still throws
                            // JSONException when the key is absent, so a package without it stops
                            // the parse.
                            d1.getString("amc_service_type_name");
                            String amc_no_of_service = d1.getString("amc_no_of_service");
                            String amc_no_of_used = d1.getString("amc_no_of_used");

                            // Service type "1" feeds the standard usage column, "2" the auto spa
                            // column and "3" the repair column, each as "used / total". Other ids
                            // add nothing to these columns.
                            if (amc_service_type_id.equals("1")) {
                                amc_usage_standard_a.add(i, amc_no_of_used + " / " + amc_no_of_service);
                                if (amc_usage_auto_spa_a.get(i).equals("")) {
                                    amc_usage_auto_spa_a.add(i, "");
                                }
                                if (amc_usage_repair_a.get(i).equals("")) {
                                    amc_usage_repair_a.add(i, "");
                                }
                            } else if (amc_service_type_id.equals("2")) {
                                amc_usage_auto_spa_a.add(i, amc_no_of_used + " / " + amc_no_of_service);
                                if (amc_usage_standard_a.get(i).equals("")) {
                                    amc_usage_standard_a.add(i, "");
                                }
                                if (amc_usage_repair_a.get(i).equals("")) {
                                    amc_usage_repair_a.add(i, "");
                                }
                            } else if (amc_service_type_id.equals("3")) {
                                amc_usage_repair_a.add(i, amc_no_of_used + " / " + amc_no_of_service);
                                if (amc_usage_standard_a.get(i).equals("")) {
                                    amc_usage_standard_a.add(i, "");
                                }
                                if (amc_usage_auto_spa_a.get(i).equals("")) {
                                    amc_usage_auto_spa_a.add(i, "");
                                }
                            }
                            // Type "7" is checked apart from the 1–3 chain. It only raises the
                            // washing flag, which getView turns into hiding the packagedetalis
                            // block.
                            if (amc_service_type_id.equals("7")) {
                                Washing_flag = 1;
                            }
                        }
                        // One washing entry is added per package: "7" if any of its services had
                        // type id "7", otherwise "".
                        if (Washing_flag == 0) {
                            amc_usage_washing_a.add("");
                        } else {
                            amc_usage_washing_a.add("7");
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The adapter is attached only when at least one package was parsed. If the JSON fails
            // partway, the rows already added are still shown.
            if (!pkg_id.isEmpty()) {
                listView_rsa.setAdapter(adapter);
            }
        }
    }
}
