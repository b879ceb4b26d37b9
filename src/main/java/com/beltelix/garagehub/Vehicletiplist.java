/*
 * Shows a list of vehicle tip articles. The list is filled first from the local database, refilled
 * from a web service when a city is chosen, and extended page by page as the user scrolls to its
 * end. The context, list view, backing list, adapter and paging offset are static fields, so the
 * static RecallwithCity and both background tasks work on the list that onCreateView set up.
 * Reviewlisting replaces the whole list behind a blocking progress dialog. ReviewlistingScrol
 * appends the next page under a footer row and moves the offset on. Tapping a row opens the tip
 * details screen with that row's article id.
 */
package com.beltelix.garagehub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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

public class Vehicletiplist extends Fragment {
    /**
     * Shared by the static tasks for dialogs and adapters. Set to the host activity in
     * onCreateView and again in each ReviewlistingScrol constructor.
     */
    static Context context;
    static ListView listview;
    TextView textDetail;
    String id, name, phone, contact_name;
    SharedPreferences.Editor editor;
    Cursor cur, pCur;
    ProgressBar progressBar;
    DBHelper db;
    /**
     * The one list the adapter reads. Reviewlisting clears and refills it, and ReviewlistingScrol
     * appends to it, so rows always map to indexes in this list.
     */
    static ArrayList<MyVehicleBeanTIps> arrayList;
    /**
     * Guards the scroll-triggered paging so that only one ReviewlistingScrol runs at a time.
     */
    static Boolean loadingMore = false;
    static ProgressDialog progressDialog;
    static MyVehicleBeanTIps myVehicleBean;
    static TipsVehicleAdapter myVehicleAdapter;
    public static final String PREFS_NAME = "LoginPrefs";
    SharedPreferences settings;
    /**
     * The offset a page request was sent with. Kept so the response can scroll back to where the
     * new rows begin.
     */
    static String userid, oldoofset;
    /**
     * Next paging offset, held as a string. It is reset to "10" on view creation and on a city
     * change, then replaced by the server's "offset" after each page.
     */
    static String city_Name, offset;
    static TextView empty;

    static String[] article_idarray, brand_name_array, model_name_array, model_fuel_type_array, city_name_array, ufull_namearray, vehicle_type_array, sale_vehicle_km_array, sale_vehicle_desc_array, registration_no_array, sale_vehicle_price_array, insurance_date_array, make_year_array;
    static ArrayList<ArrayList<String>> rimg_path = new ArrayList<ArrayList<String>>();
    /**
     * The "msg" value of the last parsed response. "1" means articles came back; any other value
     * leads to the empty label in Reviewlisting.
     */
    static String msg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be set before any static task runs, because their dialogs and adapters are built
        // from it.
        context = getActivity();
        View rootView = inflater.inflate(R.layout.bike_preowned, container, false);
        settings = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
        empty = (TextView) rootView.findViewById(R.id.empty);
        listview = (ListView) rootView.findViewById(R.id.myvehicle_listview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        arrayList = new ArrayList<>();
        // Empty string when no user id was saved in the login preferences.
        userid = settings.getString("USER_ID", "");
        city_Name = "";
        offset = "10";


        db = new DBHelper(context.getApplicationContext());
        // Replaces the list created just above with the tips cached by DBHelper, so the first
        // screen needs no network call.
        arrayList = db.getVehicle_tips();
        // The adapter holds this same list object, so the clear and add calls made later by the
        // tasks appear after notifyDataSetChanged.
        myVehicleAdapter = new TipsVehicleAdapter(context.getApplicationContext(), arrayList, R.layout.my_vehicles_tips_item);
        listview.setAdapter(myVehicleAdapter);
        // An empty cache shows the "No Vehicle Tips" label in place of rows.
        if (arrayList.isEmpty()) {
            arrayList.clear();

            empty.setText("No Vehicle Tips ");
            empty.setVisibility(View.VISIBLE);

        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes arrayList directly. The footer is added with isSelectable
                // false, so it never produces a click here.
                MyVehicleBeanTIps MyVehicleBeanTips_id = arrayList.get(position);

                // The row's getList_item value, also shown in the item_id view, is sent to the
                // details screen as the "Tips_id" extra.
                String Tips_id = MyVehicleBeanTips_id.getList_item();

                Intent i = new Intent(context,
                        Vehicle_tips_review_details.class);

                Bundle ServiceType = new Bundle();
                ServiceType.putString("Tips_id", Tips_id);
                i.putExtras(ServiceType);
                context.startActivity(i);
            }
        });

        return rootView;
    }

    /**
     * This uses the static list and userid, so onCreateView must have run first. Otherwise
     * arrayList is null. The city's list starts again from its first page.
     */
    public static void RecallwithCity(String cityid, String City_name) {

        // Clearing and notifying first empties the screen while the city request is still running.
        arrayList.clear();
        myVehicleAdapter.notifyDataSetChanged();
        // Resetting the offset makes the first scroll after a city change ask for the page that
        // follows the first one again.
        offset = "10";

        city_Name = City_name;
        String cid = cityid;
        // Runs the full reload with the stored user id and the chosen city id.
        new Reviewlisting().execute(userid, cid);


    }


    @Override
    public void onResume() {

        super.onResume();
        // Reset on each resume so paging can start again even if an earlier request left the flag
        // set.
        loadingMore = false;


        final Activity activity = getActivity();

        // Installed again on every resume, and each call replaces the previous listener.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }



            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,

                                 int totalItemCount) {

                // Index just past the last visible row. With firstVisibleItem 5 and
                // visibleItemCount 6 it is 11, so a list of 11 items counts as scrolled to its
                // end.
                int lastInScreen = firstVisibleItem + visibleItemCount;

                // Load the next page once the end of the list is reached
                if (lastInScreen == totalItemCount && totalItemCount != 0 && !loadingMore) {
                    // Set before the request starts so the repeated onScroll calls fired while the
                    // list sits at its end do not start duplicate page loads. Apart from onResume,
                    // it is cleared only in ReviewlistingScrol.onPostExecute, after a response whose
                    // "result" and "msg" parse, so a failed or unparsable response leaves further
                    // loading off.
                    loadingMore = true;

                    // Sends the current offset. The task stores it as oldoofset, and the response
                    // supplies the next offset.
                    new ReviewlistingScrol(activity).execute(offset);

                }


            }

        });


    }


    /**
     * Reloads the full list for one user and city. Being static, it reaches the fragment only
     * through the static fields.
     */
    private static class Reviewlisting extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built from the static context and not cancelable, so the screen is blocked until
            // onPostExecute dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            String s;
            try {

                String link = WebServiceUrl.VEHICLE_TIPS_LISTING;

                // args[0] is the user id and args[1] the city id, sent as "user_id=12&city_id=3".
                String data = URLEncoder.encode("user_id", "UTF-8") + "=" + URLEncoder.encode(args[0], "UTF-8");
                data += "&" + URLEncoder.encode("city_id", "UTF-8") + "=" + URLEncoder.encode(args[1], "UTF-8");

                URL url = new URL(link);
                URLConnection conn = url.openConnection();
                // setDoOutput makes the HTTP connection send the form data as a POST body.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                // Get server response
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                // Every line of the reply is read, so a JSON reply spread over lines still parses.
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                s = sb.toString();

            } catch (Exception e) {
                // Any failure becomes text starting with "Exception:". It fails JSON parsing in
                // onPostExecute, and the JSONException is caught there.
                s = new String("Exception: " + e.getMessage());

            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The old rows are gone before parsing, so a reply that fails to parse leaves the list
            // empty with the label unchanged.
            arrayList.clear();
            myVehicleAdapter.notifyDataSetChanged();
            Log.d("result", result);
            try {
                JSONObject jobj = null;
                jobj = new JSONObject(result);
                JSONObject gg = jobj.getJSONObject("result");

                msg = gg.getString("msg");
                if (msg.equals("1")) {
                    arrayList.clear();
                    empty.setVisibility(View.GONE);
                    JSONArray jarray = gg.getJSONArray("arrVehicleTipsArticle");

                    // Sized to this response alone, so it holds only the ids from the latest
                    // reply.
                    article_idarray = new String[jarray.length()];

                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject c = jarray.getJSONObject(i);

                        String article_id = c.getString("article_id");
                        String article_title = c.getString("article_title");
                        String article_create_date = c.getString("article_create_date");
                        String article_feature_img = c.getString("article_feature_img");



                        article_idarray[i] = article_id;


                        myVehicleBean = new MyVehicleBeanTIps(article_id, article_feature_img, article_title, article_create_date);

                        arrayList.add(myVehicleBean);

                        // A new adapter over the same list is set for each article. After the loop
                        // the list view shows one adapter holding every loaded article.
                        myVehicleAdapter = new TipsVehicleAdapter(context.getApplicationContext(), arrayList, R.layout.my_vehicles_tips_item);
                        listview.setAdapter(myVehicleAdapter);
                        myVehicleAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Any msg other than "1" shows the empty label over the cleared list.
                    arrayList.clear();

                    empty.setText("No Vehicle Tips ");
                    empty.setVisibility(View.VISIBLE);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Fetches the next page for the scroll listener and appends it to the shared list.
     */
    private static class ReviewlistingScrol extends AsyncTask<String, String, String> {
        private View footer;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading footer is added only on Lollipop and later. Earlier versions get no
            // loading row.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                listview.addFooterView(footer, null, false);

            }

        }


        private ReviewlistingScrol(Activity activity) {
            // Replaces the static context with this activity and marks loading as started, as the
            // scroll listener has already done.
            context = activity;
            loadingMore = true;

            // Inflated with no parent so it can be attached later as a list footer.
            footer = activity.getLayoutInflater().inflate(R.layout.footerview, null);
        }

        @Override
        protected String doInBackground(String... args) {

            String s;
            try {

                String offset = args[0];
                // Saved for onPostExecute, which uses it to set the scroll position once the new
                // rows are in.
                oldoofset = args[0];

                String link = WebServiceUrl.VEHICLE_TIPS_LISTING;

                // Only the offset is posted. This request carries no user or city id.
                String data = URLEncoder.encode("offset", "UTF-8") + "="
                        + URLEncoder.encode(offset, "UTF-8");
                // Send data
                URL url = new URL(link);
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                // Get server response
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                s = sb.toString();

            } catch (Exception e) {
                // Failure text here also fails JSON parsing and ends in the caught JSONException.
                s = new String("Exception: " + e.getMessage());

            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("result", result);
            try {
                JSONObject jobj = null;
                jobj = new JSONObject(result);
                JSONObject gg = jobj.getJSONObject("result");
                msg = gg.getString("msg");
                // Cleared once "result" and "msg" parse, before msg is checked, so even a reply
                // with no articles lets the next scroll try again.
                loadingMore = false;
                listview.removeFooterView(footer);
                if (msg.equals("1")) {
                    JSONArray jarray = gg.getJSONArray("arrVehicleTipsArticle");
                    // Read after the array. If "offset" is missing, getString throws and no rows
                    // from this reply are added.
                    offset = gg.getString("offset");

                    article_idarray = new String[jarray.length()];

                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject c = jarray.getJSONObject(i);

                        String article_id = c.getString("article_id");
                        String article_title = c.getString("article_title");
                        String article_create_date = c.getString("article_create_date");
                        String article_feature_img = c.getString("article_feature_img");


                        article_idarray[i] = article_id;


                        myVehicleBean = new MyVehicleBeanTIps(article_id, article_feature_img, article_title, article_create_date);

                        // Appended after the rows already loaded, so earlier pages stay in place.
                        arrayList.add(myVehicleBean);
                        myVehicleAdapter = new TipsVehicleAdapter(context.getApplicationContext(), arrayList, R.layout.my_vehicles_tips_item);
                        listview.setAdapter(myVehicleAdapter);


                    }
                    // For a request sent with offset "10", this scrolls to index 9, the last row
                    // that was already there before this page.
                    int pos = Integer.parseInt(oldoofset);

                    listview.setSelection(pos - 1);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds one row per bean in the shared list: its id, heading, date and feature image.
     */
    public static class TipsVehicleAdapter extends BaseAdapter {
        Context context;
        ArrayList<MyVehicleBeanTIps> arrayList;
        MyVehicleBeanTIps myVehicleBean;
        ImageLoaderOne imageLoader;
        ProgressDialog progressDialog;

        LayoutInflater inflater;
        int flag_delete;

        SharedPreferences settings;
        public static final String PREFS_NAME = "LoginPrefs";
        SharedPreferences.Editor editor;
        LinearLayout Call;
        String userId;
        String car_id;
        private SliderLayout mDemoSlider;
        String[] imgarry;
        String msg;
        JSONArray jarray;
        String user_id;


        public TipsVehicleAdapter(Context c, ArrayList<MyVehicleBeanTIps> arrayList, int vehicle_list_item) {
            this.context = c;
            this.arrayList = arrayList;
            // Built on the application context so the loader does not keep a reference to the
            // activity.
            imageLoader = new ImageLoaderOne(this.context.getApplicationContext());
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
            // The row's position doubles as its id, since the beans expose no numeric key.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call; convertView is not reused.
            View rootView = inflater.inflate(R.layout.my_vehicles_tips_item, parent, false);
            settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            ArrayList<String> MyvehicleArraList = new ArrayList<String>();
            int size = settings.getInt("size", 0);
            for (int i = 0; i < size; i++) {
                String entry = settings.getString("val" + i, null);
                MyvehicleArraList.add(entry);
            }

            user_id = settings.getString("USER_ID", "").toString();


            final ImageView img = (ImageView) rootView.findViewById(R.id.img);
            TextView heading = (TextView) rootView.findViewById(R.id.heading);
            TextView date = (TextView) rootView.findViewById(R.id.date);
            TextView item_id = (TextView) rootView.findViewById(R.id.item_id);

            // Read from the list passed in, which is the same object the tasks fill. Positions
            // therefore stay valid until that list is cleared.
            myVehicleBean = arrayList.get(position);
            item_id.setText(myVehicleBean.getList_item());
            heading.setText(myVehicleBean.getHeading());
            date.setText(myVehicleBean.getDate());
            String img_string = myVehicleBean.getImage_name();

            // The loader is given the image path and the ImageView for this row to display.
            imageLoader.DisplayImage(img_string, img);
            return rootView;
        }
    }

}
