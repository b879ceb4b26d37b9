/*
 * Shows the pre-owned vehicles for sale by POSTing the stored user id and a city id to a web
 * service on a background task, then filling a list from the JSON reply. The task's result handler
 * writes each vehicle's fields into static parallel string arrays, plus one image-path list per
 * vehicle and a bean list that backs the adapter. Both the row click and the adapter's details
 * area read those arrays by list position to open a details screen. onCreateView must run first,
 * since it sets the static context, list view, empty-state view and user id that the task and
 * RecallwithCity use.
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

public class CarPreOwnedFragment extends Fragment {

    TextView textDetail;
    ListView listView;
    ProgressBar progressBar;
    SharedPreferences settings;
    /**
     * Shared-preferences file from which the logged-in user's id is read under the key "USER_ID".
     */
    public static final String PREFS_NAME = "LoginPrefs";
    SharedPreferences.Editor editor;
    /**
     * Static so the static task and RecallwithCity can reach it; set from the host activity in
     * each onCreateView.
     */
    static Context context;
    static ProgressDialog progressDialog;
    static TextView empty;
    /**
     * Read in onCreateView with an empty-string default, so an empty id is still sent when none is
     * stored.
     */
    static String userid;
    /**
     * Reset to empty in onCreateView and overwritten by RecallwithCity.
     */
    static String city_Name;
    /**
     * Status from the reply's "result" object: "1" means listings follow and "2" means none.
     */
    static String msg;
    Cursor cur;
    String phone, contact_name, name, id;
    Cursor pCur;
    /**
     * The same list instance is handed to the adapter, so clearing it and notifying the adapter
     * empties the shown rows.
     */
    static ArrayList<MyVehicleBeanPreowned> arrayList;
    static MyVehicleBeanPreowned myVehicleBean;
    static PreOwnedVehicleAdapter myVehicleAdapter;
    LinearLayout edit_delete;
    static ListView listview;

    /**
     * Parallel arrays: index i holds one field of the i-th vehicle in the last "1" reply, matching
     * list row i. They are reallocated at the reply's length each time.
     */
    static String[] sale_vehicle_price_array, ufull_namearray, city_name_array,
            registration_no_array, model_name_array, brand_name_array, model_fuel_type_array,
            umobilearray, vehicle_type_array, sale_vehicle_km_array, sale_vehicle_desc_array, insurance_date_array, make_year_array;
    /**
     * One image-URL list per vehicle, indexed like the parallel arrays.
     */
    static ArrayList<ArrayList<String>> rimg_path = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        context = getActivity();
        View rootView = inflater.inflate(R.layout.bike_preowned, container, false);
        settings = context.getSharedPreferences(PREFS_NAME, 0);
        empty = (TextView) rootView.findViewById(R.id.empty);
        listview = (ListView) rootView.findViewById(R.id.myvehicle_listview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        // A fresh list per created view; RecallwithCity and the task clear it in place rather than
        // replace it.
        arrayList = new ArrayList<>();
        userid = settings.getString("USER_ID", "");
        city_Name = "";
        // First load passes the stored user id and an empty city id.
        new PreOwnedListing().execute(userid, "");
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(context, PreOwned_vehicle_details.class);
                // Row position works as an index here because rows, arrays and image lists are all
                // filled in the reply's order.
                ArrayList<String> rimg_path_pass = rimg_path.get(position);
                Bundle EditCar = new Bundle();
                EditCar.putString("registration_no", registration_no_array[position]);
                EditCar.putString("brand_name", brand_name_array[position]);
                EditCar.putString("model_fuel_type", model_fuel_type_array[position]);
                EditCar.putString("model_name", model_name_array[position]);
                EditCar.putString("vehicle_type", vehicle_type_array[position]);
                EditCar.putString("city_name", city_name_array[position]);
                EditCar.putString("ufull_name", ufull_namearray[position]);
                EditCar.putString("call_number", umobilearray[position]);
                EditCar.putString("sale_vehicle_price", sale_vehicle_price_array[position]);
                EditCar.putString("sale_vehicle_km", sale_vehicle_km_array[position]);
                EditCar.putString("sale_vehicle_desc", sale_vehicle_desc_array[position]);
                EditCar.putString("insurance_date", insurance_date_array[position]);
                EditCar.putString("make_year", make_year_array[position]);
                // Image URLs travel as a string-list extra under "img_list", beside the bundle of
                // text fields.
                i.putStringArrayListExtra("img_list", rimg_path_pass);
                i.putExtras(EditCar);
                startActivity(i);


            }
        });


        return rootView;
    }


    /**
     * Static nested task, so it reaches screen state only through the outer class's static fields.
     * The parameters are the user id then the city id.
     */
    private static class PreOwnedListing extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                String user_id = arg0[0];
                String city_id = arg0[1];

                String link = WebServiceUrl.PREOWNED_LISTING;

                // Form-encoded body; user "42" with an empty city gives "user_id=42&city_id=".
                String data = URLEncoder.encode("user_id", "UTF-8") + "=" + URLEncoder.encode(user_id, "UTF-8");
                data += "&" + URLEncoder.encode("city_id", "UTF-8") + "=" + URLEncoder.encode(city_id, "UTF-8");

                URL url = new URL(link);
                URLConnection conn = url.openConnection();
                // Enabling output makes the connection send the body; for HTTP this turns the
                // request into a POST.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                return sb.toString();
            } catch (Exception e) {
                // On any failure the returned text starts with "Exception: ". It is not JSON, so
                // onPostExecute's parse throws and the list stays cleared.
                return new String("Exception: " + e.getMessage());
            }

        }

        @Override
        protected void onPostExecute(String mResult) {
            // Dismissed before parsing so the dialog goes away whatever the reply holds.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Old rows are cleared and the adapter told first, so stale entries vanish whichever
            // branch follows.
            arrayList.clear();
            if (myVehicleAdapter != null) myVehicleAdapter.notifyDataSetChanged();
            Log.d("result", mResult);
            try {
                JSONObject jobj = new JSONObject(mResult);
                JSONObject gg = jobj.getJSONObject("result");
                msg = gg.getString("msg");
                if (msg.equals("1")) {
                    arrayList.clear();
                    rimg_path.clear();
                    // Every array is sized to this JSON array's length, so each index the loop
                    // writes exists.
                    JSONArray arr_sale_car = gg.getJSONArray("arr_sale_car_final_data");
                    int sale_car = arr_sale_car.length();
                    umobilearray = new String[arr_sale_car.length()];
                    vehicle_type_array = new String[arr_sale_car.length()];
                    ufull_namearray = new String[arr_sale_car.length()];
                    city_name_array = new String[arr_sale_car.length()];
                    registration_no_array = new String[sale_car];
                    model_name_array = new String[sale_car];
                    brand_name_array = new String[sale_car];
                    model_fuel_type_array = new String[sale_car];
                    sale_vehicle_price_array = new String[sale_car];
                    sale_vehicle_km_array = new String[sale_car];
                    sale_vehicle_desc_array = new String[sale_car];
                    insurance_date_array = new String[sale_car];
                    make_year_array = new String[sale_car];
                    // With zero entries the arrays are empty and nothing is added; the cleared
                    // list is already shown.
                    if (sale_car > 0) {
                        empty.setVisibility(View.GONE);
                        // getString and getJSONArray throw JSONException on a missing key, which
                        // ends the loop. Entries already added stay in the list.
                        for (int i = 0; i < arr_sale_car.length(); i++) {

                            JSONObject c = arr_sale_car.getJSONObject(i);

                            String uid = c.getString("uid");
                            String ufull_name = c.getString("ufull_name");
                            String city_id = c.getString("city_id");
                            String city_name = c.getString("city_name");
                            String vehicle_id = c.getString("vehicle_id");
                            String vehicle_type = c.getString("vehicle_type");
                            String registration_no = c.getString("registration_no");
                            String flag_sale_your_vehicle = c.getString("flag_sale_your_vehicle");
                            String model_id = c.getString("model_id");
                            String model_name = c.getString("model_name");
                            String brand_id = c.getString("brand_id");
                            String brand_name = c.getString("brand_name");
                            String model_fuel_type = c.getString("model_fuel_type");
                            String display_vehicle_imgs = c.getString("display_vehicle_imgs");
                            String umobile = c.getString("umobile");
                            String sale_vehicle_price = c.getString("sale_vehicle_price");
                            String sale_vehicle_km = c.getString("sale_vehicle_km");
                            String sale_vehicle_desc = c.getString("sale_vehicle_desc");
                            String insurance_date = c.getString("insurance_date");
                            String make_year = c.getString("make_year");

                            umobilearray[i] = umobile;
                            ufull_namearray[i] = ufull_name;
                            city_name_array[i] = city_name;
                            registration_no_array[i] = registration_no;
                            model_name_array[i] = model_name;
                            brand_name_array[i] = brand_name;
                            model_fuel_type_array[i] = model_fuel_type;
                            vehicle_type_array[i] = vehicle_type;
                            sale_vehicle_price_array[i] = sale_vehicle_price;
                            sale_vehicle_km_array[i] = sale_vehicle_km;
                            sale_vehicle_desc_array[i] = sale_vehicle_desc;
                            insurance_date_array[i] = insurance_date;
                            make_year_array[i] = make_year;


                            JSONArray jarrayimage = c.getJSONArray("vehicle_imgs");

                            ArrayList<String> imagePaths = new ArrayList<>();
                            for (int j = 0; j < jarrayimage.length(); j++) {
                                JSONObject b = jarrayimage.getJSONObject(j);
                                String vehicle_img_with_path = b.getString("vehicle_img_with_path").toString();
                                // Removes every backslash from the path; for example "img\\1.jpg"
                                // becomes "img1.jpg".
                                String img_url = vehicle_img_with_path.replace("\\", "");
                                String vehicle_img_name = b.getString("vehicle_img_name");
                                imagePaths.add(img_url);
                            }
                            // one image list per vehicle, at the vehicle's list position
                            rimg_path.add(imagePaths);

                            // The bean carries only the fields the row shows; the details screen
                            // gets the rest from the arrays.
                            myVehicleBean = new MyVehicleBeanPreowned(uid, model_name, sale_vehicle_price, brand_name, model_fuel_type, sale_vehicle_km, display_vehicle_imgs);
                            arrayList.add(myVehicleBean);
                            // A new adapter is built and set on each pass with the growing list,
                            // so after the last pass the list shows every entry. The application
                            // context is used here.
                            myVehicleAdapter = new PreOwnedVehicleAdapter(context.getApplicationContext(), arrayList, R.layout.my_vehicles_preowned_item);
                            listview.setAdapter(myVehicleAdapter);
                            myVehicleAdapter.notifyDataSetChanged();
                        }
                    }
                    //if msg is 2 when no car available
                } else if (msg.equals("2")) {
                    arrayList.clear();
                    empty.setText("No car on sale.");
                    empty.setVisibility(View.VISIBLE);
                }

            } catch (JSONException e) {
                // A malformed reply leaves the list cleared and the empty view as it was.
                e.printStackTrace();
            }
        }
    }
    /**
     * Reruns the listing for the given city id with the stored user id. It needs onCreateView to
     * have run, because it uses arrayList, userid and the static views.
     */
    public static void RecallwithCity(String cityid, String city_name) {
        arrayList.clear();
        // Clears and notifies before fetching, so the previous city's rows are not shown while the
        // request runs.
        if (myVehicleAdapter != null) myVehicleAdapter.notifyDataSetChanged();
        String cid = cityid;
        city_Name = city_name;
        new PreOwnedListing().execute(userid, cid);
    }

    /**
     * Opens the dialer with "tel:" plus the number filled in. NEW_TASK lets this start from a
     * context that is not an activity.
     */
    private static void make_call(String call_number, Context context) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("tel:" + call_number));
        context.startActivity(intent);
    }

    /**
     * One row per bean in the shared list; getItemId returns the position itself.
     */
    public static class PreOwnedVehicleAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;
        ImageLoaderOne imageLoader; //ImageLoaderOne class instance
        ArrayList<MyVehicleBeanPreowned> arrayList;
        MyVehicleBeanPreowned myVehicleBean;
        String car_id;
        private SliderLayout mDemoSlider;
        LinearLayout Call;
        JSONArray jarray;
        String[] imgarry;
        SharedPreferences settings;
        public static final String PREFS_NAME = "LoginPrefs";
        SharedPreferences.Editor editor;
        ProgressDialog progressDialog;
        String user_id;
        int flag_delete;
        String msg;
        String userId;

        public PreOwnedVehicleAdapter(Context context, ArrayList<MyVehicleBeanPreowned> arrayList, int preowned_list_item) {
            this.context = context;
            this.arrayList = arrayList;
            // The image loader is built on the application context.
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

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row view is inflated on every call; convertView is not reused.
            View rowView = inflater.inflate(R.layout.my_vehicles_preowned_item, parent, false);


            settings = context.getSharedPreferences(PREFS_NAME, 0);
            ArrayList<String> MyvehicleArraList = new ArrayList<String>();
            int size = settings.getInt("size", 0);

            for (int i = 0; i < size; i++) {
                MyvehicleArraList.add(settings.getString("val" + i, null));
            }

            // Read from the same preferences file as the fragment, with an empty default.
            user_id = settings.getString("USER_ID", "").toString();
            ImageView img = (ImageView) rowView.findViewById(R.id.img);
            Call = (LinearLayout) rowView.findViewById(R.id.view_details_preowned);

            TextView car_name = (TextView) rowView.findViewById(R.id.car_name);
            TextView registraionnumber = (TextView) rowView.findViewById(R.id.Registration_Number_display);
            TextView item_id = (TextView) rowView.findViewById(R.id.item_id);
            TextView brandname = (TextView) rowView.findViewById(R.id.brandName);
            TextView varient = (TextView) rowView.findViewById(R.id.varientname);
            TextView car_km = (TextView) rowView.findViewById(R.id.car_km);

            // The bean at this position supplies every text and the image string shown in the row.
            myVehicleBean = arrayList.get(position);
            item_id.setText(myVehicleBean.getList_item());
            car_name.setText(myVehicleBean.getImage_name());
            // Shown with a rupee-sign prefix.
            registraionnumber.setText("₹" + myVehicleBean.getRegistrationnember());
            brandname.setText(myVehicleBean.getBrandname());
            varient.setText(myVehicleBean.getVarient());
            // Shown with " km" appended.
            car_km.setText(myVehicleBean.getKmdrivem() + " km");
            String img_string = myVehicleBean.getModel_image();

            // The details area opens the same screen with the same extras as the fragment's row
            // click, reading the static arrays by this row's position.
            Call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(context, PreOwned_vehicle_details.class);
                    ArrayList<String> rimg_path_pass = rimg_path.get(position);
                    Bundle EditCar = new Bundle();
                    EditCar.putString("registration_no", registration_no_array[position]);
                    EditCar.putString("brand_name", brand_name_array[position]);
                    EditCar.putString("model_fuel_type", model_fuel_type_array[position]);
                    EditCar.putString("model_name", model_name_array[position]);
                    EditCar.putString("vehicle_type", vehicle_type_array[position]);
                    EditCar.putString("city_name", city_name_array[position]);
                    EditCar.putString("ufull_name", ufull_namearray[position]);
                    EditCar.putString("call_number", umobilearray[position]);
                    EditCar.putString("sale_vehicle_price", sale_vehicle_price_array[position]);
                    EditCar.putString("sale_vehicle_km", sale_vehicle_km_array[position]);
                    EditCar.putString("sale_vehicle_desc", sale_vehicle_desc_array[position]);
                    EditCar.putString("insurance_date", insurance_date_array[position]);
                    EditCar.putString("make_year", make_year_array[position]);
                    i.putStringArrayListExtra("img_list", rimg_path_pass);
                    i.putExtras(EditCar);
                    // Needed because the context here is the application context, and starting an
                    // activity from a non-activity context requires a new task.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);

                }
            });
            // Passes the bean's model image string and this row's ImageView to the image loader.
            imageLoader.DisplayImage(img_string, img);
            return rowView;

        }
    }
}
