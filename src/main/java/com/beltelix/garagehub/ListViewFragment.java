/*
 * Lists service providers near the user and opens the Book screen for the one picked. onCreateView
 * reads the request inputs from the "LoginPrefs" preferences and starts one of four AsyncTasks,
 * chosen by service_type_id. Each task posts form data to its endpoint and reads back the JSON
 * reply. Its onPostExecute then clears and refills arrayList together with a group of parallel
 * string lists, applying the Doorstep filter. ListViewFragmentAdapter draws each row from
 * arrayList, and its book button reads the parallel lists at the same position, so both must
 * always be filled in the same order.
 */
package com.beltelix.garagehub;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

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
 * Holds the request inputs, the shared per-row lists and the view references. All four listing
 * tasks write into the same fields, and both the filter click and the adapter read them.
 */
public class ListViewFragment extends Fragment
{
    ListViewFragmentBean listViewFragmentBean;
    /**
     * Rows the adapter draws. Each onPostExecute clears it before parsing and then appends one
     * bean per accepted provider. Row i here must match entry i of every parallel list that the
     * same task fills.
     */
    ArrayList<ListViewFragmentBean> arrayList;
    /**
     * Null until the first row of the first successful reply is added, which is why each
     * onPostExecute checks for null before notifying. After that it is replaced by a new adapter
     * each time a row is appended.
     */
    ListViewFragmentAdapter listViewFragmentAdapter;
    ListView service_provider_listview;
    /**
     * srp_name through rating_array, together with lat and longi, get one entry per accepted
     * provider, in the same block that appends the row bean. This lets the book button look them
     * up by list position. price is filled by the spa, basic and 24-7 tasks; the fast_track lists
     * only by MyVehicleListingWeb; ser_24_7_charges_charges only by MyVehicleListingWeb24_7.
     */
    ArrayList<String> srp_name = new ArrayList<String>();
    ArrayList<String> st_name = new ArrayList<String>();
    ArrayList<String> addr = new ArrayList<String>();
    ArrayList<String> srcity = new ArrayList<String>();
    ArrayList<String> img_path = new ArrayList<String>();
    ArrayList<String> distance = new ArrayList<String>();
    ArrayList<String> price = new ArrayList<String>();
    ArrayList<String> partner_id_array = new ArrayList<String>();
    ArrayList<String> mobile_array = new ArrayList<String>();
    ArrayList<String> rating_array = new ArrayList<String>();
    ArrayList<String> fast_track_provide = new ArrayList<String>();
    ArrayList<String> fast_track_provide_charges = new ArrayList<String>();
    ArrayList<String> ser_24_7_charges_charges = new ArrayList<String>();
    /**
     * Preference file name shared with the adapter's own constant of the same value. Both
     * onCreateView and the filter click read from it.
     */
    public static final String PREFS_NAME = "LoginPrefs";
    Cursor pCur, cur;
    /**
     * Opened once in onCreateView. The filter click reuses it to re-read the spa flags, so changes
     * saved after the view was created are picked up there.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    String id, name;
    String model_id, vehicle_id;
    /**
     * Shared by all four tasks. Each onPreExecute stores a new, non-cancelable dialog here, and
     * each onPostExecute dismisses whatever dialog the field holds at that moment.
     */
    ProgressDialog progressDialog;
    /**
     * service_type_id chooses the listing task. It also decides what the adapter hides and which
     * extras the book button sends. The other five are read only when service_type_id is "2" and
     * are passed unchanged to the spa endpoint.
     */
    String service_type_id,CarPolishing, InteriorWash, ExteriorWas, ExteriorDetailing_status, on_site_status;
    ListView listView;
    TextView empty;
    /**
     * Sent to every endpoint as the "sp_type" form field. In MyVehicleListingWeb, the value "1"
     * also selects which no-provider message is shown.
     */
    String authorized_value;
    /**
     * Set from "arr_sp_list" on every reply whose msg is "1" and never reset afterwards. Once it
     * is set, a later reply with another msg fails the null check and shows no dialog.
     */
    JSONArray Mapinfo;
    /**
     * msg is overwritten by each reply. UserLatitude and UserLongitude come from preferences,
     * default to "", and are posted as "lat" and "long".
     */
    String msg, UserLatitude, UserLongitude;
    /**
     * Assigned from "arr_sp_list_view" by the repair, basic and 24-7 tasks. MyVehicleListingWebSpa
     * parses into a local of the same name, so it never changes this field.
     */
    JSONArray carinfo;
    Button filter;
    RelativeLayout filterayout;
    /**
     * 0 lists every provider in the reply; 1 keeps only those whose doorstep_service is "Yes" in
     * any letter case. The filter click flips it, and every onPostExecute reads it while building
     * rows.
     */
    int Doorstep = 0;
    ArrayList<String> lat = new ArrayList<String>();
    ArrayList<String> longi = new ArrayList<String>();
    TextView filtertext;
    /**
     * Taken from getActivity() when the view is created. The tasks use it for dialogs and
     * adapters, and each adapter keeps its own copy in a field of the same name.
     */
    Context context;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        context=getActivity();
        View rootView = inflater.inflate(R.layout.listview_fragment_listview, container, false);

        // Mode 0 is Context.MODE_PRIVATE. Every missing key reads as "", so a missing
        // service_type_id matches none of the tests below and falls to MyVehicleListingWeb.
        settings = context.getSharedPreferences(PREFS_NAME, 0);
        authorized_value = settings.getString("authorized_value", "");
        UserLatitude = settings.getString("UserLatitude", "");
        UserLongitude = settings.getString("UserLongitude", "");
        service_type_id = settings.getString("service_type_id", "");
        model_id = settings.getString("model_id", "");
        vehicle_id = settings.getString("vehicle_id", "");

        arrayList = new ArrayList<ListViewFragmentBean>();
        service_provider_listview = (ListView) rootView.findViewById(R.id.service_provider_listview);
        empty = (TextView) rootView.findViewById(R.id.emptyprovider);
        filterayout = (RelativeLayout) rootView.findViewById(R.id.filterayout);
        filter = (Button) rootView.findViewById(R.id.filter);

        // Each task reads its arguments by index in doInBackground, so the order passed to execute
        // must match. For example, the spa task expects on_site_status at index 6 and
        // ExteriorDetailing_status at index 10.
        if(service_type_id.equals("2"))
        {
            InteriorWash = settings.getString("InteriorWash", "");
            ExteriorWas = settings.getString("ExteriorWas", "");
            CarPolishing = settings.getString("CarPolishing", "");
            on_site_status = settings.getString("on_site_status", "");
            ExteriorDetailing_status = settings.getString("ExteriorDetailing_status", "");
            new MyVehicleListingWebSpa().execute(authorized_value,UserLatitude, UserLongitude, model_id, service_type_id, vehicle_id, on_site_status, InteriorWash, ExteriorWas, CarPolishing, ExteriorDetailing_status);

        }
        else if(service_type_id.equals("3"))
        {
            // Unlike the other tasks, the repair task takes service_type_id second, before
            // latitude. Its doInBackground reads args[1] accordingly.
            new MyVehicleListingWebRepair().execute(authorized_value,service_type_id,UserLatitude, UserLongitude, model_id);
        }
        else if(service_type_id.equals("5"))
        {
            new MyVehicleListingWeb24_7().execute(authorized_value,UserLatitude, UserLongitude, model_id, vehicle_id);
        }
        else {
            // Covers "1" and every other value, including "", so any type not tested above uses
            // the basic endpoint.
            new MyVehicleListingWeb().execute(authorized_value,UserLatitude, UserLongitude, model_id, service_type_id, vehicle_id);
        }
        // Toggles between all providers and doorstep-only providers, then reloads the list
        filterayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag first, so the request started below filters with the new value.
                // The button image shows the state the next tap will switch to.
                if (Doorstep == 0) {
                    Doorstep = 1;
                    filter.setBackgroundResource(R.mipmap.closeddoorallgarage);

                } else {
                    Doorstep = 0;
                    filter.setBackgroundResource(R.mipmap.opendoor_doorstep);

                }
                // Only the spa flags are read again here. The location, model and vehicle values
                // from onCreateView are reused unchanged.
                if(service_type_id.equals("2"))
                {
                    InteriorWash = settings.getString("InteriorWash", "");
                    ExteriorWas = settings.getString("ExteriorWas", "");
                    CarPolishing = settings.getString("CarPolishing", "");
                    on_site_status = settings.getString("on_site_status", "");
                    ExteriorDetailing_status = settings.getString("ExteriorDetailing_status", "");
                    new MyVehicleListingWebSpa().execute(authorized_value,UserLatitude, UserLongitude, model_id, service_type_id, vehicle_id, on_site_status, InteriorWash, ExteriorWas, CarPolishing, ExteriorDetailing_status);

                }
                else if(service_type_id.equals("3"))
                {
                    new MyVehicleListingWebRepair().execute(authorized_value,service_type_id,UserLatitude, UserLongitude, model_id);
                }
                else if(service_type_id.equals("5"))
                {
                    new MyVehicleListingWeb24_7().execute(authorized_value,UserLatitude, UserLongitude, model_id, vehicle_id);
                }
                else {
                    new MyVehicleListingWeb().execute(authorized_value,UserLatitude, UserLongitude, model_id, service_type_id, vehicle_id);
                }
            }
        });
        return rootView;
    }

    /**
     * Fetches and shows providers for the repair listing. It fills no price list, because the
     * adapter sends an empty price when service_type_id is "3".
     */
    private class MyVehicleListingWebRepair extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable dialog keeps the user from pressing the filter again until
            // onPostExecute dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... args) {
            // Builds an application/x-www-form-urlencoded body and encodes each key and value
            // separately. For example, a latitude of "12.9" becomes "&lat=12.9", and a space
            // inside a value is sent as "+".
            try {
                String authorized_value = args[0];
                String service_type_id = args[1];
                String latitude = args[2];
                String longitude = args[3];
                String model_id = args[4];

                String link = WebServiceUrl.SERVICE_PROVIDER_LISTING_REPAIR;
                // The first pair has no leading "&"; each later pair appends "&key=value" to it.
                String data = URLEncoder.encode("sp_type", "UTF-8") + "=" + URLEncoder.encode(authorized_value, "UTF-8");
                data += "&" + URLEncoder.encode("service_type_id", "UTF-8") + "=" + URLEncoder.encode(service_type_id, "UTF-8");
                data += "&" + URLEncoder.encode("lat", "UTF-8") + "=" + URLEncoder.encode(latitude, "UTF-8");
                data += "&" + URLEncoder.encode("long", "UTF-8") + "=" + URLEncoder.encode(longitude, "UTF-8");
                data += "&" + URLEncoder.encode("model_id", "UTF-8") + "=" + URLEncoder.encode(model_id, "UTF-8");

                URL url = new URL(link);
                // Setting doOutput and writing the body sends the encoded data as the request
                // payload. The flush pushes it out before the response is read.
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                // Every line of the reply is read, so a JSON reply spread over lines still parses. An
                // empty reply gives "", which fails to parse below.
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

            if (progressDialog.isShowing())
                progressDialog.dismiss();
            // Every parallel list is emptied, including those this task never fills, so no entry
            // left from another task's reply can be read by position later.
            srp_name.clear();
            st_name.clear();
            addr.clear();
            srcity.clear();
            img_path.clear();
            distance.clear();
            price.clear();
            partner_id_array.clear();
            mobile_array.clear();
            rating_array.clear();
            fast_track_provide.clear();
            fast_track_provide_charges.clear();
            ser_24_7_charges_charges.clear();
            lat.clear();
            longi.clear();

            Log.d("result", result);
            try {
                arrayList.clear();
                // Notifying at once makes the list show no rows while parsing runs. If parsing
                // then fails, it stays empty.
                if (listViewFragmentAdapter != null) listViewFragmentAdapter.notifyDataSetChanged();
                // Expects an object whose "result" object holds "msg" and, when msg is "1", the
                // arrays "arr_sp_list_view" and "arr_sp_list". A missing key throws JSONException,
                // which is caught below.
                JSONObject jobj = new JSONObject(result);
                JSONObject gg = jobj.getJSONObject("result");
                msg = gg.getString("msg");
                if (msg.equals("1")) {
                    carinfo = gg.getJSONArray("arr_sp_list_view");
                    Mapinfo = gg.getJSONArray("arr_sp_list");
                    int maplenght = Mapinfo.length();
                    int listlenght = carinfo.length();
                    // Shown when the map array is empty but the list array is not. For example, 0
                    // map entries and 4 list entries show the dialog. The four rows are still
                    // built below, because showing the dialog does not stop the method.
                    if (maplenght == 0 && listlenght != 0) {
                        new AlertDialog.Builder(context)
                                .setCancelable(false)
                                .setTitle("NO Service Provider")
                                .setMessage("No Service provider near by,please check List View")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Switches the listing on screen to tab 1, its list.
                                        ServiceProviderListing.changecuttenttab(1);

                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Closes the hosting activity instead of staying on the
                                        // list.
                                        getActivity().finish();
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }
                    // getJSONArray throws rather than returning null, so this holds whenever the
                    // loop is reached.
                    if (carinfo != null) {
                        for (int i = 0; i < carinfo.length(); i++) {
                            JSONObject c = carinfo.getJSONObject(i);
                            // Every entry must have "doorstep_service", even when Doorstep is 0. A
                            // missing key ends the loop through the JSONException handler, and
                            // rows added before it stay shown.
                            String doorstep_service = c.getString("doorstep_service");

                            // With the filter on, entries that are not "Yes" add nothing to
                            // arrayList or to any parallel list, so list positions stay aligned
                            // with the rows shown.
                            if (Doorstep == 1) {
                                if (doorstep_service.equalsIgnoreCase("Yes")) {
                                    //Repairing ##################
                                    String partner_id = c.getString("id");
                                    String provider_name = c.getString("sp_name");
                                    String service_provider_station_name = c.getString("station_name");
                                    String service_provider_image = c.getString("image_with_path");
                                    String service_mobile = c.getString("mobile");
                                    String f_track=c.getString("fast_track_service");

                                    lat.add(c.getString("latitude"));
                                    longi.add(c.getString("longitude"));

                                    srp_name.add(c.getString("sp_name"));
                                    st_name.add(c.getString("station_name"));
                                    String address = c.getString("address");
                                    addr.add(c.getString("address"));
                                    srcity.add(c.getString("city"));
                                    img_path.add(c.getString("image_with_path"));
                                    distance.add(c.getString("distance"));
                                    String dist = c.getString("distance");
                                    partner_id_array.add(c.getString("id"));
                                    mobile_array.add(c.getString("mobile"));
                                    rating_array.add(c.getString("rating"));

                                    // Repair rows carry an empty amount, which matches the adapter
                                    // hiding the rupee sign for service type "3".
                                    listViewFragmentBean = new ListViewFragmentBean(partner_id, service_provider_station_name, "", service_provider_image, address, dist);
                                    arrayList.add(listViewFragmentBean);
                                    // A new adapter is built and attached after every appended
                                    // row. Since all of them share arrayList, the last one holds
                                    // every row.
                                    listViewFragmentAdapter = new ListViewFragmentAdapter(context, arrayList, R.layout.listview_fragment_item);
                                    service_provider_listview.setAdapter(listViewFragmentAdapter);
                                    listViewFragmentAdapter.notifyDataSetChanged();
                                }

                                // Runs for each entry while no entry has matched yet. It attaches
                                // an empty adapter, so a reply with, say, three non-doorstep
                                // entries leaves a blank list instead of rows from before.
                                if (srp_name.size() <= 0) {
                                    arrayList.clear();
                                    listViewFragmentAdapter = new ListViewFragmentAdapter(context, arrayList, R.layout.listview_fragment_item);
                                    service_provider_listview.setAdapter(listViewFragmentAdapter);
                                    listViewFragmentAdapter.notifyDataSetChanged();
                                }
                            } else {
                                //Repairing ##################
                                String partner_id = c.getString("id");
                                String provider_name = c.getString("sp_name");
                                String service_provider_station_name = c.getString("station_name");
                                String service_provider_image = c.getString("image_with_path");
                                String service_mobile = c.getString("mobile");
                                String f_track=c.getString("fast_track_service");

                                lat.add(c.getString("latitude"));
                                longi.add(c.getString("longitude"));
                                srp_name.add(c.getString("sp_name"));
                                st_name.add(c.getString("station_name"));
                                String address = c.getString("address");
                                addr.add(c.getString("address"));
                                srcity.add(c.getString("city"));
                                img_path.add(c.getString("image_with_path"));
                                distance.add(c.getString("distance"));
                                String dist = c.getString("distance");
                                partner_id_array.add(c.getString("id"));
                                mobile_array.add(c.getString("mobile"));
                                rating_array.add(c.getString("rating"));
                                listViewFragmentBean = new ListViewFragmentBean(partner_id, service_provider_station_name, "", service_provider_image, address, dist);
                                arrayList.add(listViewFragmentBean);
                                listViewFragmentAdapter = new ListViewFragmentAdapter(context, arrayList, R.layout.listview_fragment_item);
                                service_provider_listview.setAdapter(listViewFragmentAdapter);
                                listViewFragmentAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    // Only reached when msg is not "1". The dialog appears only if no earlier
                    // reply in this fragment has set Mapinfo or carinfo.
                    if (Mapinfo == null && carinfo == null) {
                        empty.setVisibility(View.VISIBLE);
                        String msg;

                            msg = "No Service provider for selected service,please try some other service.";


                        new AlertDialog.Builder(context)
                                .setCancelable(false)
                                .setTitle("NO Service Provider")
                                .setMessage(msg)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // finish closes the activity, and System.exit(0) then ends
                                        // the whole app process.
                                        getActivity().finish();
                                        System.exit(0);
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();

                    }
                }
            } catch (JSONException e) {
                // A reply that is not JSON, including the "Exception: " string, ends here with the
                // list already cleared and no dialog shown.
                e.printStackTrace();
            }

        }
    }

    /**
     * Fetches and shows providers for the spa listing. It sends the four wash and polish flags and
     * the on-site status along with the location, model, service type and vehicle.
     */
    private class MyVehicleListingWebSpa extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // Eleven arguments are read by position, matching the order used in both spa
                // execute calls in this fragment.
                String authorized_value = args[0];
                String latitude = args[1];
                String longitude = args[2];
                String model_id = args[3];
                String service_type_id = args[4];
                String vehicle_id = args[5];
                String on_site_status = args[6];

                String internal_washing = args[7];
                String external_washing = args[8];
                String polish = args[9];
                String ExteriorDetailing_status = args[10];

                String link = WebServiceUrl.SERVICE_PROVIDER_LISTING_SPA;
                String data = URLEncoder.encode("sp_type", "UTF-8") + "=" + URLEncoder.encode(authorized_value, "UTF-8");
                data += "&" + URLEncoder.encode("lat", "UTF-8") + "=" + URLEncoder.encode(latitude, "UTF-8");
                data += "&" + URLEncoder.encode("long", "UTF-8") + "=" + URLEncoder.encode(longitude, "UTF-8");
                data += "&" + URLEncoder.encode("model_id", "UTF-8") + "=" + URLEncoder.encode(model_id, "UTF-8");
                data += "&" + URLEncoder.encode("service_type_id", "UTF-8") + "=" + URLEncoder.encode(service_type_id, "UTF-8");
                data += "&" + URLEncoder.encode("vehicle_id", "UTF-8") + "=" + URLEncoder.encode(vehicle_id, "UTF-8");
                data += "&" + URLEncoder.encode("on_site_status", "UTF-8") + "=" + URLEncoder.encode(on_site_status, "UTF-8");

                // The flags are posted exactly as read from preferences, defaulting to "" when
                // they were never saved.
                data += "&" + URLEncoder.encode("internal_washing", "UTF-8") + "=" + URLEncoder.encode(internal_washing, "UTF-8");
                data += "&" + URLEncoder.encode("external_washing", "UTF-8") + "=" + URLEncoder.encode(external_washing, "UTF-8");
                data += "&" + URLEncoder.encode("polish", "UTF-8") + "=" + URLEncoder.encode(polish, "UTF-8");
                data += "&" + URLEncoder.encode("exterior_detailing", "UTF-8") + "=" + URLEncoder.encode(ExteriorDetailing_status, "UTF-8");

                URL url = new URL(link);
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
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

            if (progressDialog.isShowing())
                progressDialog.dismiss();
            Log.d("result", result);
            srp_name.clear();
            st_name.clear();
            addr.clear();
            srcity.clear();
            img_path.clear();
            distance.clear();
            price.clear();
            partner_id_array.clear();
            mobile_array.clear();
            rating_array.clear();
            fast_track_provide.clear();
            fast_track_provide_charges.clear();
            ser_24_7_charges_charges.clear();
            lat.clear();
            longi.clear();

            try {
                // Cleared with the parallel lists above, so a reply that fails to parse leaves no
                // rows whose book button reads the emptied lists.
                arrayList.clear();
                if (listViewFragmentAdapter != null) listViewFragmentAdapter.notifyDataSetChanged();
                JSONObject jobj = new JSONObject(result);
                JSONObject gg = jobj.getJSONObject("result");
                msg = gg.getString("msg");

                if (msg.equals("1")) {
                    // Declared locally, so the fragment's carinfo field keeps whatever another
                    // task last stored there.
                    JSONArray carinfo = gg.getJSONArray("arr_sp_list_view");
                    Mapinfo = gg.getJSONArray("arr_sp_list");
                    int maplenght = Mapinfo.length();
                    int listlenght = carinfo.length();
                    if (maplenght == 0 && listlenght != 0) {
                        new AlertDialog.Builder(context)
                                .setCancelable(false)
                                .setTitle("NO Service Provider")
                                .setMessage("No Service provider near by,please check List View")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        ServiceProviderListing.changecuttenttab(1);

                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        getActivity().finish();
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }
                    if (carinfo != null) {
                        for (int i = 0; i < carinfo.length(); i++) {
                            JSONObject c = carinfo.getJSONObject(i);
                            String doorstep_service = c.getString("doorstep_service");
                            if (Doorstep == 1) {
                                if (doorstep_service.equalsIgnoreCase("Yes")) {
                                    //Spa ##################
                                    String partner_id = c.getString("id");
                                    String provider_name = c.getString("sp_name");
                                    String service_provider_station_name = c.getString("station_name");
                                    String service_provider_image = c.getString("image_with_path");
                                    // The amount shown on the row and stored in price comes from
                                    // "spa_charges".
                                    String service_provider_amount = c.getString("spa_charges");
                                    String service_mobile = c.getString("mobile");

                                    lat.add(c.getString("latitude"));
                                    longi.add(c.getString("longitude"));
                                    srp_name.add(c.getString("sp_name"));
                                    st_name.add(c.getString("station_name"));

                                    addr.add(c.getString("address"));
                                    String address = c.getString("address");
                                    srcity.add(c.getString("city"));
                                    img_path.add(c.getString("image_with_path"));
                                    distance.add(c.getString("distance"));
                                    String dist = c.getString("distance");
                                    price.add(c.getString("spa_charges"));
                                    partner_id_array.add(c.getString("id"));
                                    mobile_array.add(c.getString("mobile"));
                                    rating_array.add(c.getString("rating"));

                                    listViewFragmentBean = new ListViewFragmentBean(partner_id, service_provider_station_name, service_provider_amount, service_provider_image, address, dist);
                                    arrayList.add(listViewFragmentBean);
                                    listViewFragmentAdapter = new ListViewFragmentAdapter(context, arrayList, R.layout.listview_fragment_item);
                                    service_provider_listview.setAdapter(listViewFragmentAdapter);
                                    listViewFragmentAdapter.notifyDataSetChanged();
                                }

                                // Same empty-match reset as in the repair task: while no doorstep
                                // provider has matched, an empty adapter replaces any earlier one.
                                if (srp_name.size() <= 0) {
                                    arrayList.clear();

                                    listViewFragmentAdapter = new ListViewFragmentAdapter(context, arrayList, R.layout.listview_fragment_item);
                                    service_provider_listview.setAdapter(listViewFragmentAdapter);
                                    listViewFragmentAdapter.notifyDataSetChanged();
                                }
                            } else {
                                //Spa ##################
                                String partner_id = c.getString("id");
                                String provider_name = c.getString("sp_name");
                                String service_provider_station_name = c.getString("station_name");
                                String service_provider_image = c.getString("image_with_path");
                                String service_provider_amount = c.getString("spa_charges");
                                String service_mobile = c.getString("mobile");

                                lat.add(c.getString("latitude"));
                                longi.add(c.getString("longitude"));
                                srp_name.add(c.getString("sp_name"));
                                st_name.add(c.getString("station_name"));

                                addr.add(c.getString("address"));
                                String address = c.getString("address");
                                srcity.add(c.getString("city"));
                                img_path.add(c.getString("image_with_path"));
                                distance.add(c.getString("distance"));
                                String dist = c.getString("distance");
                                price.add(c.getString("spa_charges"));
                                partner_id_array.add(c.getString("id"));
                                mobile_array.add(c.getString("mobile"));
                                rating_array.add(c.getString("rating"));

                                listViewFragmentBean = new ListViewFragmentBean(partner_id, service_provider_station_name, service_provider_amount, service_provider_image, address, dist);
                                arrayList.add(listViewFragmentBean);
                                listViewFragmentAdapter = new ListViewFragmentAdapter(context, arrayList, R.layout.listview_fragment_item);
                                service_provider_listview.setAdapter(listViewFragmentAdapter);
                                listViewFragmentAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    // Because this task never assigns the carinfo field, the dialog depends on
                    // whether the other tasks, or an earlier spa reply's Mapinfo, have left these
                    // fields null.
                    if (Mapinfo == null && carinfo == null) {
                        empty.setVisibility(View.VISIBLE);
                       new AlertDialog.Builder(context)
                                .setCancelable(false)
                                .setTitle("NO Service Provider")
                                .setMessage("No Service provider for selected service,please try some other service.")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        getActivity().finish();
                                        // Ends the app process after closing the activity.
                                        System.exit(0);
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fetches and shows providers for every service type the other tasks don't handle. It is the
     * only task that fills the fast_track lists, which the book button reads when service_type_id
     * is "1".
     */
    private class MyVehicleListingWeb extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... args) {
            try {
                String authorized_value = args[0];
                String latitude = args[1];
                String longitude = args[2];
                String model_id = args[3];
                String service_type_id = args[4];
                String vehicle_id = args[5];


                // Posts sp_type, location, model, vehicle and service type; the order of the pairs
                // in the body does not affect how form fields are read.
                String link = WebServiceUrl.SERVICE_PROVIDER_LISTING_BASIC;
                String data = URLEncoder.encode("sp_type", "UTF-8") + "=" + URLEncoder.encode(authorized_value, "UTF-8");
                data += "&" + URLEncoder.encode("lat", "UTF-8") + "=" + URLEncoder.encode(latitude, "UTF-8");
                data += "&" + URLEncoder.encode("long", "UTF-8") + "=" + URLEncoder.encode(longitude, "UTF-8");
                data += "&" + URLEncoder.encode("model_id", "UTF-8") + "=" + URLEncoder.encode(model_id, "UTF-8");
                data += "&" + URLEncoder.encode("vehicle_id", "UTF-8") + "=" + URLEncoder.encode(vehicle_id, "UTF-8");
                data += "&" + URLEncoder.encode("service_type_id", "UTF-8") + "=" + URLEncoder.encode(service_type_id, "UTF-8");

                URL url = new URL(link);
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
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

            if (progressDialog.isShowing())
                progressDialog.dismiss();
            srp_name.clear();
            st_name.clear();
            addr.clear();
            srcity.clear();
            img_path.clear();
            distance.clear();
            price.clear();
            partner_id_array.clear();
            mobile_array.clear();
            rating_array.clear();
            fast_track_provide.clear();
            fast_track_provide_charges.clear();
            ser_24_7_charges_charges.clear();
            lat.clear();
            longi.clear();

            Log.d("result", result);
            try {
                arrayList.clear();
                if (listViewFragmentAdapter != null) listViewFragmentAdapter.notifyDataSetChanged();
                JSONObject jobj = new JSONObject(result);
                JSONObject gg = jobj.getJSONObject("result");
                msg = gg.getString("msg");
                if (msg.equals("1")) {
                    carinfo = gg.getJSONArray("arr_sp_list_view");
                    Mapinfo = gg.getJSONArray("arr_sp_list");
                    int maplenght = Mapinfo.length();
                    int listlenght = carinfo.length();
                    if (maplenght == 0 && listlenght != 0) {
                        new AlertDialog.Builder(context)
                                .setCancelable(false)
                                .setTitle("NO Service Provider")
                                .setMessage("No Service provider near by,please check List View")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        ServiceProviderListing.changecuttenttab(1);

                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        getActivity().finish();
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }
                    if (carinfo != null) {
                        for (int i = 0; i < carinfo.length(); i++) {
                            JSONObject c = carinfo.getJSONObject(i);
                            String doorstep_service = c.getString("doorstep_service");
                            if (Doorstep == 1) {
                                if (doorstep_service.equalsIgnoreCase("Yes")) {
                                    //Basic ##################
                                    String partner_id = c.getString("id");
                                    String provider_name = c.getString("sp_name");
                                    String service_provider_station_name = c.getString("station_name");
                                    String service_provider_image = c.getString("image_with_path");
                                    // The amount comes from the reply key "basic_servic_charges",
                                    // spelled as the reply sends it.
                                    String service_provider_amount = c.getString("basic_servic_charges");
                                    String service_mobile = c.getString("mobile");
                                    String f_track=c.getString("fast_track_service");

                                    lat.add(c.getString("latitude"));
                                    longi.add(c.getString("longitude"));
                                    srp_name.add(c.getString("sp_name"));
                                    st_name.add(c.getString("station_name"));

                                    addr.add(c.getString("address"));
                                    String address = c.getString("address");
                                    srcity.add(c.getString("city"));
                                    img_path.add(c.getString("image_with_path"));
                                    distance.add(c.getString("distance"));
                                    String dist = c.getString("distance");
                                    price.add(c.getString("basic_servic_charges"));
                                    partner_id_array.add(c.getString("id"));
                                    mobile_array.add(c.getString("mobile"));
                                    rating_array.add(c.getString("rating"));
                                    // fast_track_provide and fast_track_provide_charges each grow
                                    // by one entry per accepted row, so the book button can index
                                    // both by position.
                                    fast_track_provide.add(f_track);
                                    // Unlike the doorstep test, this comparison is case-sensitive.
                                    // "yes" stores "" as the charge and skips reading
                                    // "fast_track_service_chagres".
                                    if(f_track.equals("Yes"))
                                    {
                                        String f_track_charges=c.getString("fast_track_service_chagres");
                                        fast_track_provide_charges.add(f_track_charges);
                                    }
                                    else
                                    {
                                        fast_track_provide_charges.add("");

                                    }
                                    listViewFragmentBean = new ListViewFragmentBean(partner_id, service_provider_station_name, service_provider_amount, service_provider_image, address, dist);
                                    arrayList.add(listViewFragmentBean);
                                    listViewFragmentAdapter = new ListViewFragmentAdapter(context, arrayList, R.layout.listview_fragment_item);
                                    service_provider_listview.setAdapter(listViewFragmentAdapter);
                                    listViewFragmentAdapter.notifyDataSetChanged();
                                }

                                // Clears and re-attaches an empty adapter while no doorstep match
                                // has been found yet, as the other tasks do.
                                if (srp_name.size() <= 0) {
                                    arrayList.clear();
                                    listViewFragmentAdapter = new ListViewFragmentAdapter(context, arrayList, R.layout.listview_fragment_item);
                                    service_provider_listview.setAdapter(listViewFragmentAdapter);
                                    listViewFragmentAdapter.notifyDataSetChanged();
                                }
                            } else {
                                //Basic ##################
                                String partner_id = c.getString("id");
                                String provider_name = c.getString("sp_name");
                                String service_provider_station_name = c.getString("station_name");
                                String service_provider_image = c.getString("image_with_path");
                                String service_provider_amount = c.getString("basic_servic_charges");
                                String service_mobile = c.getString("mobile");
                                String f_track=c.getString("fast_track_service");

                                lat.add(c.getString("latitude"));
                                longi.add(c.getString("longitude"));
                                srp_name.add(c.getString("sp_name"));
                                st_name.add(c.getString("station_name"));

                                addr.add(c.getString("address"));
                                String address = c.getString("address");
                                srcity.add(c.getString("city"));
                                img_path.add(c.getString("image_with_path"));
                                distance.add(c.getString("distance"));
                                String dist = c.getString("distance");
                                price.add(c.getString("basic_servic_charges"));
                                partner_id_array.add(c.getString("id"));
                                mobile_array.add(c.getString("mobile"));
                                rating_array.add(c.getString("rating"));
                                fast_track_provide.add(f_track);

                                if(f_track.equals("Yes"))
                                {
                                    String f_track_charges=c.getString("fast_track_service_chagres");
                                    fast_track_provide_charges.add(f_track_charges);
                                }
                                else
                                {
                                    fast_track_provide_charges.add("");

                                }

                                listViewFragmentBean = new ListViewFragmentBean(partner_id, service_provider_station_name, service_provider_amount, service_provider_image, address, dist);
                                arrayList.add(listViewFragmentBean);
                                listViewFragmentAdapter = new ListViewFragmentAdapter(context, arrayList, R.layout.listview_fragment_item);
                                service_provider_listview.setAdapter(listViewFragmentAdapter);
                                listViewFragmentAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    if (Mapinfo == null && carinfo == null) {
                        empty.setVisibility(View.VISIBLE);
                        String msg;
                        // When sp_type was "1", the message suggests other providers instead of a
                        // different service. Both messages lead to the same exit.
                        if (authorized_value.equals("1")) {
                            msg = "By the time we are scouting for authorized service provider,kindly get the required service from our trusted multibrand service provider.";
                        } else {
                            msg = "No Service provider for selected service,please try some other service.";
                        }

                        new AlertDialog.Builder(context)
                                .setCancelable(false)
                                .setTitle("NO Service Provider")
                                .setMessage(msg)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        getActivity().finish();
                                        System.exit(0);
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fetches and shows providers for the 24-7 listing. It also stores "support_24_charges" per
     * row for the book button when service_type_id is "5".
     */
    private class MyVehicleListingWeb24_7 extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... args) {
            try {
                String authorized_value = args[0];
                String latitude = args[1];
                String longitude = args[2];
                String model_id = args[3];
                String vehicle_id = args[4];


                // Unlike the basic request, no service_type_id is posted; the endpoint is the only
                // thing that selects this listing.
                String link = WebServiceUrl.SERVICE_PROVIDER_LISTING_24by7;
                String data = URLEncoder.encode("sp_type", "UTF-8") + "=" + URLEncoder.encode(authorized_value, "UTF-8");
                data += "&" + URLEncoder.encode("lat", "UTF-8") + "=" + URLEncoder.encode(latitude, "UTF-8");
                data += "&" + URLEncoder.encode("long", "UTF-8") + "=" + URLEncoder.encode(longitude, "UTF-8");
                data += "&" + URLEncoder.encode("model_id", "UTF-8") + "=" + URLEncoder.encode(model_id, "UTF-8");
                data += "&" + URLEncoder.encode("vehicle_id", "UTF-8") + "=" + URLEncoder.encode(vehicle_id, "UTF-8");

                URL url = new URL(link);
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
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

            if (progressDialog.isShowing())
                progressDialog.dismiss();
            srp_name.clear();
            st_name.clear();
            addr.clear();
            srcity.clear();
            img_path.clear();
            distance.clear();
            price.clear();
            partner_id_array.clear();
            mobile_array.clear();
            rating_array.clear();
            fast_track_provide.clear();
            fast_track_provide_charges.clear();
            ser_24_7_charges_charges.clear();
            lat.clear();
            longi.clear();

            Log.d("result", result);
            try {
                arrayList.clear();
                if (listViewFragmentAdapter != null) listViewFragmentAdapter.notifyDataSetChanged();
                JSONObject jobj = new JSONObject(result);
                JSONObject gg = jobj.getJSONObject("result");
                msg = gg.getString("msg");
                if (msg.equals("1")) {
                    carinfo = gg.getJSONArray("arr_sp_list_view");
                    Mapinfo = gg.getJSONArray("arr_sp_list");
                    int maplenght = Mapinfo.length();
                    int listlenght = carinfo.length();
                    if (maplenght == 0 && listlenght != 0) {
                        new AlertDialog.Builder(context)
                                .setCancelable(false)
                                .setTitle("NO Service Provider")
                                .setMessage("No Service provider near by,please check List View")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        ServiceProviderListing.changecuttenttab(1);

                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        getActivity().finish();
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }
                    if (carinfo != null) {
                        for (int i = 0; i < carinfo.length(); i++) {
                            JSONObject c = carinfo.getJSONObject(i);
                            String doorstep_service = c.getString("doorstep_service");
                            if (Doorstep == 1) {
                                if (doorstep_service.equalsIgnoreCase("Yes")) {
                                    //24 by 7 ##################
                                    String partner_id = c.getString("id");
                                    String provider_name = c.getString("sp_name");
                                    String service_provider_station_name = c.getString("station_name");
                                    String service_provider_image = c.getString("image_with_path");
                                    // The row amount and price come from "basic_servic_charges",
                                    // the same key the basic task uses.
                                    String service_provider_amount = c.getString("basic_servic_charges");
                                    String service_mobile = c.getString("mobile");
                                    String f_track = c.getString("fast_track_service");

                                    lat.add(c.getString("latitude"));
                                    longi.add(c.getString("longitude"));
                                    srp_name.add(c.getString("sp_name"));
                                    st_name.add(c.getString("station_name"));

                                    addr.add(c.getString("address"));
                                    String address = c.getString("address");
                                    srcity.add(c.getString("city"));
                                    img_path.add(c.getString("image_with_path"));
                                    distance.add(c.getString("distance"));
                                    String dist = c.getString("distance");
                                    price.add(c.getString("basic_servic_charges"));
                                    partner_id_array.add(c.getString("id"));
                                    mobile_array.add(c.getString("mobile"));
                                    // One charge per accepted row, kept at the same position as
                                    // the row so the book button can send it.
                                    String ser_24_7_charges = c.getString("support_24_charges");
                                    ser_24_7_charges_charges.add(ser_24_7_charges);
                                    rating_array.add(c.getString("rating"));

                                    listViewFragmentBean = new ListViewFragmentBean(partner_id, service_provider_station_name, service_provider_amount, service_provider_image, address, dist);
                                    arrayList.add(listViewFragmentBean);
                                    listViewFragmentAdapter = new ListViewFragmentAdapter(context, arrayList, R.layout.listview_fragment_item);
                                    service_provider_listview.setAdapter(listViewFragmentAdapter);
                                    listViewFragmentAdapter.notifyDataSetChanged();
                                }

                                if (srp_name.size() <= 0) {
                                    arrayList.clear();
                                    listViewFragmentAdapter = new ListViewFragmentAdapter(context, arrayList, R.layout.listview_fragment_item);
                                    service_provider_listview.setAdapter(listViewFragmentAdapter);
                                    listViewFragmentAdapter.notifyDataSetChanged();
                                }
                            } else {
                                //24 by 7 ##################
                                String partner_id = c.getString("id");
                                String provider_name = c.getString("sp_name");
                                String service_provider_station_name = c.getString("station_name");
                                String service_provider_image = c.getString("image_with_path");
                                String service_provider_amount = c.getString("basic_servic_charges");
                                String service_mobile = c.getString("mobile");
                                String f_track = c.getString("fast_track_service");

                                lat.add(c.getString("latitude"));
                                longi.add(c.getString("longitude"));
                                srp_name.add(c.getString("sp_name"));
                                st_name.add(c.getString("station_name"));

                                addr.add(c.getString("address"));
                                String address = c.getString("address");
                                srcity.add(c.getString("city"));
                                img_path.add(c.getString("image_with_path"));
                                distance.add(c.getString("distance"));
                                String dist = c.getString("distance");
                                price.add(c.getString("basic_servic_charges"));
                                partner_id_array.add(c.getString("id"));
                                mobile_array.add(c.getString("mobile"));
                                String ser_24_7_charges = c.getString("support_24_charges");
                                ser_24_7_charges_charges.add(ser_24_7_charges);
                                rating_array.add(c.getString("rating"));


                                listViewFragmentBean = new ListViewFragmentBean(partner_id, service_provider_station_name, service_provider_amount, service_provider_image, address, dist);
                                arrayList.add(listViewFragmentBean);
                                listViewFragmentAdapter = new ListViewFragmentAdapter(context, arrayList, R.layout.listview_fragment_item);
                                service_provider_listview.setAdapter(listViewFragmentAdapter);
                                listViewFragmentAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    if (Mapinfo == null && carinfo == null) {
                        // Shown only when no earlier reply has filled Mapinfo or carinfo; pressing
                        // OK closes the activity and ends the process.
                        empty.setVisibility(View.VISIBLE);
                        new AlertDialog.Builder(context)
                                .setCancelable(false)
                                .setTitle("NO Service Provider")
                                .setMessage("No Service provider for selected service,please try some other service.")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        getActivity().finish();
                                        System.exit(0);
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Non-static inner class, so getView and the click handler read the fragment's service_type_id
     * and parallel lists directly. It draws rows only from the list passed to it.
     */
    public class ListViewFragmentAdapter extends BaseAdapter {
        ListViewFragmentBean listViewFragmentBean;
        ArrayList<ListViewFragmentBean> arrayList;
        Context context;
        LayoutInflater inflater;
        ProgressDialog progressDialog;
        JSONArray jarray;
        String msg;
        int flag_delete;
        SharedPreferences.Editor editor;
        public static final String PREFS_NAME = "LoginPrefs";
        SharedPreferences settings;
        Button bookprovider;
        ImageLoader imageLoader;
        String car_id, userId, user_id;
        LinearLayout linearLayout;
        private SliderLayout mDemoSlider;
        String[] imgarry;


        /**
         * Keeps a reference to the given list rather than a copy, so the fragment clearing or
         * appending arrayList changes what getCount reports.
         */
        public ListViewFragmentAdapter(Context home, ArrayList<ListViewFragmentBean> arraylist,int layout) {
            this.context = home;
            arrayList = arraylist;
            imageLoader = new ImageLoader(context.getApplicationContext());
        }

        @Override
        public int getCount() {
            // Row count equals the number of beans, which matches the length of each parallel list
            // filled by the current reply.
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since rows have no other stable key here.
            return position;
        }

        /**
         * Inflates a fresh row on every call, without reusing convertView, then fills it from the
         * bean at position and binds the book button to that same position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rootView = inflater.inflate(R.layout.listview_fragment_item, parent,false);

            ImageView service_provider_image = (ImageView) rootView.findViewById(R.id.service_provider_image);
            TextView item_id = (TextView) rootView.findViewById(R.id.item_id);
            bookprovider = (Button) rootView.findViewById(R.id.bookprovider);
             TextView service_provider_name = (TextView) rootView.findViewById(R.id.service_provider_name);
            TextView service_provider_amount = (TextView) rootView.findViewById(R.id.service_provider_amount);
            TextView service_provider_add = (TextView) rootView.findViewById(R.id.service_provider_address);
            TextView kmDitance = (TextView) rootView.findViewById(R.id.kmDitance);
            TextView rupee = (TextView) rootView.findViewById(R.id.rupee);

            // The position indexes both arrayList and the parallel lists, which only works because
            // every task appends to them together.
            listViewFragmentBean = arrayList.get(position);

            item_id.setText(listViewFragmentBean.getList_item());
            service_provider_name.setText(listViewFragmentBean.getService_provider_name());
            service_provider_amount.setText(listViewFragmentBean.getService_provider_amount());
            service_provider_add.setText(listViewFragmentBean.getService_provider_add());
            // Appends the unit to the reply's distance string, so "3.2" is shown as "3.2 Km".
            kmDitance.setText(listViewFragmentBean.getService_dist() + " Km");

            // Repair rows carry no amount, so the currency sign is hidden for service type "3".
            if (service_type_id.equals("3")) {
                rupee.setVisibility(View.GONE);
            }

            String img_string = listViewFragmentBean.getService_provider_image();
            imageLoader.DisplayImage(img_string, service_provider_image);


            // The listener captures position, which is why it is declared final. It builds the
            // Book screen's extras from the parallel lists at that index when the button is
            // pressed.
            bookprovider.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    // Each get(position) relies on that list having an entry for every row shown;
                    // the lists and the rows are filled together in onPostExecute.
                    b.putString("sname", srp_name.get(position).toString());
                    b.putString("stname", st_name.get(position).toString());
                    b.putString("addr", addr.get(position).toString());
                    b.putString("city", srcity.get(position).toString());
                    b.putString("img_path", img_path.get(position).toString());
                    b.putString("distance", distance.get(position).toString());
                    b.putString("rating", rating_array.get(position).toString());

                    // The repair task never fills price, so for type "3" an empty string is sent
                    // instead of reading it.
                    if(service_type_id.equals("3"))
                    {
                        b.putString("price","");
                    }
                    else{
                        b.putString("price", price.get(position).toString());
                    }


                    b.putString("partner_id", partner_id_array.get(position).toString());
                    b.putString("mobile", mobile_array.get(position).toString());

                    b.putString("lat", lat.get(position).toString());
                    b.putString("long", longi.get(position).toString());

                    // Only MyVehicleListingWeb24_7 fills this list, so it is read only for type
                    // "5"; every other type sends "".
                    if(service_type_id.equals("5"))
                    {
                        b.putString("ser_24_7_charges",ser_24_7_charges_charges.get(position).toString());
                    }
                    else
                    {
                        b.putString("ser_24_7_charges","");
                    }

                    // Only for type "1", whose rows come from MyVehicleListingWeb, the one task
                    // that fills the fast-track lists. Other types send neither fast-track extra.
                    if (service_type_id.equals("1")) {
                        b.putString("fast_track", fast_track_provide.get(position).toString());

                        if(fast_track_provide.get(position).toString().equals("Yes")){
                            b.putString("fast_track_charge", fast_track_provide_charges.get(position).toString());
                        }
                        else{
                            b.putString("fast_track_charge", "");
                        }
                    }


                    // Starts Book from the application context with all collected values in the
                    // bundle.
                    Intent intent = new Intent(context.getApplicationContext(), Book.class);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            });
            return rootView;
        }
    }
}
