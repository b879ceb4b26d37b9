/*
 * Lists pre-owned bikes for sale, fetched from a web service, and opens a details screen when a
 * row or its details button is tapped. onCreateView stores the activity context, the views and the
 * saved user id in static fields, then starts PreOwnedListing. That task POSTs a user id and city
 * id, then parses the JSON reply into beans for the adapter, parallel static arrays of sale
 * details, and one image-path list per vehicle. Both click handlers read those arrays at the
 * tapped position, so their order must match the adapter's list. RecallwithCity reruns the same
 * request for another city and relies on the static fields that onCreateView set up.
 */
package com.beltelix.garagehub;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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
 * State lives mostly in static fields so the static adapter and task classes can reach it; each
 * new onCreateView overwrites them, so they always point at the most recently created views.
 */
public class BikePreOwnedFragment extends Fragment {

    Cursor pCur, cur;
    String contact_name, phone, name, id;
    ProgressBar progressBar;
    TextView textDetail;
    /**
     * Same preferences file the adapter reads; USER_ID from it is sent with every listing request.
     */
    public static final String PREFS_NAME = "LoginPrefs";
    ListView listView;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * Set in onCreateView; the task uses it to build its progress dialog and, through
     * getApplicationContext, the adapter.
     */
    static Context context;
    static String msg, userid;
    static TextView empty;
    static ProgressDialog progressDialog;
    static PreOwnedVehicleAdapter myVehicleAdapter;
    static String city_Name;

    static ListView listview;
    static MyVehicleBeanPreowned myVehicleBean;
    /**
     * Backing list of the adapter; it is cleared before each reload so stale rows disappear while
     * a request runs.
     */
    static ArrayList<MyVehicleBeanPreowned> arrayList;
    /**
     * One entry per vehicle, at the same index as its bean in arrayList; they are reallocated to
     * the reply's item count on every non-empty msg "1" reply.
     */
    static String[] umobilearray,vehicle_type_array,ufull_namearray,city_name_array,registration_no_array,model_name_array,brand_name_array,model_fuel_type_array,sale_vehicle_price_array,sale_vehicle_km_array,insurance_date_array,sale_vehicle_desc_array,make_year_array;
    /**
     * Image URL lists per vehicle, read by position when a row is opened.
     */
    static ArrayList<ArrayList<String>> rimg_path = new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must come first: the preferences lookup below and the task started at the end of this
        // method both use this context.
        context = getActivity();
        View rootView = inflater.inflate(R.layout.bike_preowned, container, false);
        settings = context.getSharedPreferences(PREFS_NAME, 0);
        empty = (TextView) rootView.findViewById(R.id.empty);
        listview = (ListView) rootView.findViewById(R.id.myvehicle_listview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        arrayList = new ArrayList<>();

        // With no saved user the empty default is still sent, giving a body of
        // "user_id=&city_id=".
        userid = settings.getString("USER_ID", "");
        city_Name = "";
        // The empty second argument requests the listing without a city filter value, so city_id
        // is posted empty.
        new PreOwnedListing().execute(userid, "");


        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent i = new Intent(context, PreOwned_vehicle_details.class);

                // The position indexes the static arrays and rimg_path directly; this holds
                // because rows and arrays are filled in the same loop and order.
                ArrayList<String> rimg_path_pass = rimg_path.get(position);
                Bundle EditCar = new Bundle();
                EditCar.putString("registration_no",registration_no_array[position]);
                EditCar.putString("brand_name",brand_name_array[position]);
                EditCar.putString("model_fuel_type",model_fuel_type_array[position]);
                EditCar.putString("model_name",model_name_array[position]);
                EditCar.putString("vehicle_type",vehicle_type_array[position]);
                EditCar.putString("city_name",city_name_array[position]);
                EditCar.putString("ufull_name",ufull_namearray[position]);
                EditCar.putString("call_number",umobilearray[position]);
                EditCar.putString("sale_vehicle_price",sale_vehicle_price_array[position]);
                EditCar.putString("sale_vehicle_km",sale_vehicle_km_array[position]);
                EditCar.putString("sale_vehicle_desc",sale_vehicle_desc_array[position]);
                EditCar.putString("insurance_date",insurance_date_array[position]);
                EditCar.putString("make_year",make_year_array[position]);
                i.putStringArrayListExtra("img_list",rimg_path_pass);
                i.putExtras(EditCar);
                // Started from the activity context, so unlike the adapter's button handler no
                // FLAG_ACTIVITY_NEW_TASK is needed.
                context.startActivity(i);
            }
        });

        return rootView;
    }

    /**
     * Builds one row per bean in the list it was given and wires the row's details button to the
     * same detail screen as a row tap.
     */
    public static class PreOwnedVehicleAdapter extends BaseAdapter {

        MyVehicleBeanPreowned myVehicleBean;
        Context context;
        ArrayList<MyVehicleBeanPreowned> arrayList;
        LayoutInflater inflater;
        ProgressDialog progressDialog;
        String user_id, car_id;
        String msg, userId;
        ImageLoaderOne imageLoader;
        private SliderLayout mDemoSlider;
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        LinearLayout Call;
        public static final String PREFS_NAME = "LoginPrefs";

        String[] imgarry;
        JSONArray jarray;
        int flag_delete;


        /**
         * The image loader is built on the application context so it does not hold the activity;
         * the layout id argument is not stored.
         */
        public PreOwnedVehicleAdapter(Context context, ArrayList<MyVehicleBeanPreowned> arrayList, int myvehicles_item) {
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

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call, so each row gets its own views and its own
            // listener bound to its position.
            View rootView = inflater.inflate(R.layout.my_vehicles_preowned_item,parent, false);
            settings = context.getSharedPreferences(PREFS_NAME, 0);

            ArrayList<String> MyvehicleArraList = new ArrayList<String>();
            int size = settings.getInt("size", 0);

            for (int i = 0; i < size; i++) {

                MyvehicleArraList.add(settings.getString("val" + i, null));

            }
            user_id = settings.getString("USER_ID", "").toString();

            ImageView img = (ImageView) rootView.findViewById(R.id.img);

            Call = (LinearLayout) rootView.findViewById(R.id.view_details_preowned);


            TextView car_name = (TextView) rootView.findViewById(R.id.car_name);
            TextView registraionnumber = (TextView) rootView.findViewById(R.id.Registration_Number_display);
            TextView item_id = (TextView) rootView.findViewById(R.id.item_id);
            TextView brandname = (TextView) rootView.findViewById(R.id.brandName);
            TextView varient = (TextView) rootView.findViewById(R.id.varientname);
            TextView car_km = (TextView) rootView.findViewById(R.id.car_km);

            // The bean at this position fills the visible texts; the details passed on tap come
            // from the static arrays instead.
            myVehicleBean = arrayList.get(position);
            item_id.setText(myVehicleBean.getList_item());
            car_name.setText(myVehicleBean.getImage_name());
            // Only a rupee sign is prepended here and " km" appended below; the values are shown
            // as the server sent them.
            registraionnumber.setText("₹"+myVehicleBean.getRegistrationnember());

            brandname.setText(myVehicleBean.getBrandname());
            varient.setText(myVehicleBean.getVarient());
            car_km.setText(myVehicleBean.getKmdrivem()+" km");
            // The brandName view, which gets the fuel type here, is bound but hidden in the row.
            brandname.setVisibility(View.GONE);


            String img_string = myVehicleBean.getModel_image();
            // The listener captures the final position, so tapping the button opens the vehicle
            // shown in this row.
            Call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(context, PreOwned_vehicle_details.class);
                    ArrayList<String> rimg_path_pass = rimg_path.get(position);
                    Bundle EditCar = new Bundle();
                    EditCar.putString("registration_no",registration_no_array[position]);
                    EditCar.putString("brand_name",brand_name_array[position]);
                    EditCar.putString("model_fuel_type",model_fuel_type_array[position]);
                    EditCar.putString("model_name",model_name_array[position]);
                    EditCar.putString("vehicle_type",vehicle_type_array[position]);
                    EditCar.putString("city_name",city_name_array[position]);
                    EditCar.putString("ufull_name",ufull_namearray[position]);
                    EditCar.putString("call_number",umobilearray[position]);
                    EditCar.putString("sale_vehicle_price",sale_vehicle_price_array[position]);
                    EditCar.putString("sale_vehicle_km",sale_vehicle_km_array[position]);
                    EditCar.putString("sale_vehicle_desc",sale_vehicle_desc_array[position]);
                    EditCar.putString("insurance_date",insurance_date_array[position]);
                    EditCar.putString("make_year",make_year_array[position]);
                    i.putStringArrayListExtra("img_list",rimg_path_pass);
                    i.putExtras(EditCar);
                    // This adapter is created with an application context, and starting an
                    // activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);

                }
            });

            // Loads the bean's model image URL into the row's ImageView through the adapter's
            // shared loader.
            imageLoader.DisplayImage(img_string, img);


            return rootView;
        }
    }

    /**
     * Static nested task with no reference to the fragment; it reads and writes the fragment's
     * static fields, so onCreateView must have run first.
     */
    private static class PreOwnedListing extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // Built on the stored activity context and made non-cancelable, so the user cannot
            // dismiss it with back while the request runs.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {

            try {

                    // Arguments are positional: the user id first, the city id second, as both
                    // callers pass them.
                    String user_id = params[0];
                    String city_id = params[1];

                    String link = WebServiceUrl.PREOWNED_LISTING;

                    // Both names and values are URL-encoded; user "42" with an empty city gives
                    // the body "user_id=42&city_id=".
                    String data = URLEncoder.encode("user_id", "UTF-8") + "="
                            + URLEncoder.encode(user_id, "UTF-8");

                    data += "&" + URLEncoder.encode("city_id", "UTF-8") + "="
                            + URLEncoder.encode(city_id, "UTF-8");

                    URL url = new URL(link);
                    URLConnection conn = url.openConnection();
                    // Enabling output makes the HTTP connection send the form body as a POST.
                    conn.setDoOutput(true);
                    OutputStreamWriter wr = new OutputStreamWriter(
                            conn.getOutputStream());

                    wr.write(data);
                    wr.flush();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;

                    // Every response line is kept, so a JSON reply spread over lines still parses.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    wr.close();

                    return sb.toString();
            } catch (Exception e) {
                // Any failure, network or otherwise, becomes a plain "Exception: ..." string; it
                // is not JSON, so onPostExecute lands in its JSONException handler and the list
                // stays empty.
                return new String("Exception: " + e.getMessage());
            }

        }

        @Override
        protected void onPostExecute(String result) {

            // Dismissed only when still showing, so a dialog already closed elsewhere is not
            // touched.
            if (progressDialog.isShowing()) {

                progressDialog.dismiss();

            }
            // Cleared before parsing so the old rows go away even when the reply fails to parse.
            arrayList.clear();
            if (myVehicleAdapter != null) myVehicleAdapter.notifyDataSetChanged();
            Log.d("result", result);

            try {
                // The reply must be an object whose "result" object carries a "msg" string; a
                // missing key throws and is handled below.
                JSONObject jobj = new JSONObject(result);
                JSONObject gg = jobj.getJSONObject("result");

                msg = gg.getString("msg");

                // "1" means a listing follows, "2" means none; any other msg leaves the cleared
                // list and the empty view as they were.
                if(msg.equals("1")){

                    arrayList.clear();

                    JSONArray arr_sale_bike = gg.getJSONArray("arr_sale_bike_final_data");
                    // An empty array shows the empty view with the layout's "No bike on sale."
                    // text; the msg "2" branch sets the same.
                    if(arr_sale_bike.length()==0){
                        arrayList.clear();
                        empty.setVisibility(View.VISIBLE);

                    }
                    else{
                        empty.setVisibility(View.GONE);

                        int sale_bike = arr_sale_bike.length();

                        // All thirteen arrays share the reply's length, so index i in each holds
                        // vehicle i.
                        umobilearray = new String[arr_sale_bike.length()];
                        vehicle_type_array = new String[arr_sale_bike.length()];
                        ufull_namearray = new String[arr_sale_bike.length()];
                        city_name_array = new String[arr_sale_bike.length()];
                        registration_no_array = new String[arr_sale_bike.length()];
                        model_name_array = new String[arr_sale_bike.length()];
                        brand_name_array = new String[arr_sale_bike.length()];
                        model_fuel_type_array = new String[arr_sale_bike.length()];
                        sale_vehicle_price_array = new String[arr_sale_bike.length()];
                        sale_vehicle_km_array= new String[arr_sale_bike.length()];
                        sale_vehicle_desc_array= new String[arr_sale_bike.length()];
                        insurance_date_array= new String[arr_sale_bike.length()];
                        make_year_array= new String[arr_sale_bike.length()];

                        if (sale_bike>0) {

                            for (int i = 0; i < arr_sale_bike.length(); i++) {

                                JSONObject c = arr_sale_bike.getJSONObject(i);
                                String uid = c.getString("uid");
                                String ufull_name = c.getString("ufull_name");
                                // Discarded reads like this one still throw JSONException when the
                                // key is absent, so any item lacking one stops the parse at that
                                // item; items already added stay listed.
                                c.getString("city_id");
                                String city_name = c.getString("city_name");
                                c.getString("vehicle_id");
                                String vehicle_type = c.getString("vehicle_type");
                                String registration_no = c.getString("registration_no");
                                c.getString("flag_sale_your_vehicle");
                                c.getString("model_id");
                                String model_name = c.getString("model_name");
                                c.getString("brand_id");
                                String brand_name = c.getString("brand_name");
                                String model_fuel_type = c.getString("model_fuel_type");
                                String display_vehicle_imgs = c.getString("display_vehicle_imgs");
                                String umobile = c.getString("umobile");
                                String sale_vehicle_price = c.getString("sale_vehicle_price");
                                String sale_vehicle_km = c.getString("sale_vehicle_km");
                                String sale_vehicle_desc = c.getString("sale_vehicle_desc");
                                String insurance_date = c.getString("insurance_date");
                                String make_year = c.getString("make_year");

                                umobilearray[i]=umobile;
                                ufull_namearray[i]=ufull_name;
                                city_name_array[i]=city_name;
                                registration_no_array[i]=registration_no;
                                model_name_array[i]=model_name;
                                brand_name_array[i]=brand_name;
                                model_fuel_type_array[i]=model_fuel_type;
                                vehicle_type_array[i]=vehicle_type;
                                sale_vehicle_price_array[i]=sale_vehicle_price;
                                sale_vehicle_km_array[i]=sale_vehicle_km;
                                sale_vehicle_desc_array[i]=sale_vehicle_desc;
                                insurance_date_array[i]=insurance_date;
                                make_year_array[i]=make_year;


                                JSONArray jarrayimage = c.getJSONArray("vehicle_imgs");

                                ArrayList<String> rimg_path1 = new ArrayList<String>();

                                for (int j = 0; j < jarrayimage.length(); j++) {

                                    JSONObject b = jarrayimage.getJSONObject(j);

                                    String vehicle_img_with_path = b.getString("vehicle_img_with_path");
                                    // Strips every backslash left in the path; for example
                                    // "dir\x.jpg" becomes "dirx.jpg".
                                    String img_url = vehicle_img_with_path.replace("\\", "");
                                    b.getString("vehicle_img_name");

                                       rimg_path1.add(img_url);


                                }
                                // one image list per vehicle, kept at the vehicle's position
                                rimg_path.add(i, rimg_path1);

                                // Argument order fixes which bean field shows in which row view:
                                // price goes third, kilometres sixth, and display_vehicle_imgs
                                // last.
                                myVehicleBean = new MyVehicleBeanPreowned(uid, model_name, sale_vehicle_price, brand_name, model_fuel_type,sale_vehicle_km, display_vehicle_imgs);

                                arrayList.add(myVehicleBean);
                                // Built on the application context, which is why the row button
                                // adds FLAG_ACTIVITY_NEW_TASK; after the last pass the list view's
                                // adapter covers every parsed bean.
                                myVehicleAdapter = new PreOwnedVehicleAdapter(context.getApplicationContext(), arrayList, R.layout.my_vehicles_preowned_item);
                                listview.setAdapter(myVehicleAdapter);
                                myVehicleAdapter.notifyDataSetChanged();

                            }
                        }
                    }

                }

                else if(msg.equals("2")){

                    arrayList.clear();
                    // Sets the text explicitly before showing, so the message is right even if the
                    // view's text was changed.
                    empty.setText("No bike on sale.");
                    empty.setVisibility(View.VISIBLE);
                }

            } catch (JSONException e) {
                // Parsing stops at the first error; rows added before it remain, and the progress
                // dialog was already dismissed above.
                e.printStackTrace();
            }
        }
    }
    /**
     * Reloads the listing for another city; it needs onCreateView to have run, since arrayList and
     * userid are set there and the list is cleared before the new request starts.
     */
    public static void RecallwithCity(String cityid, String city_name)
    {
        arrayList.clear();
        if (myVehicleAdapter != null) myVehicleAdapter.notifyDataSetChanged();
        String cid = cityid;
        // Kept in a static field alongside the reload; only the id is sent to the server.
        city_Name = city_name;
        new PreOwnedListing().execute(userid, cid);
    }

    /**
     * Opens the dialer with the number filled in rather than placing the call; the new-task flag
     * lets any context, including an application context, start it.
     */
    private static void make_call(String mobile, Context context) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("tel:" + mobile));
        context.startActivity(intent);
    }
}
