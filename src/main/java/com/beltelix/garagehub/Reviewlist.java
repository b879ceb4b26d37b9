/*
 * Shows vehicle review articles in a list. onCreateView fills the list from the local database
 * through DBHelper, TipsVehicleAdapter draws each row, and tapping a row starts
 * Vehicle_tips_review_details with that row's id. When the list is scrolled to its last row, the
 * listener set in onResume starts Reviewlistingscroll. That task posts the current offset to the
 * review web service and appends the returned articles. Reviewlisting instead fetches a page with
 * no offset and replaces the whole list. The fragment and its static nested classes share state
 * through static fields: the context, the list, the list view, the adapter, the offset and the
 * loadingMore flag.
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

public class Reviewlist extends Fragment {
    /**
     * Static so the static nested tasks can reach it; set to the activity in onCreateView and set
     * again by each Reviewlistingscroll constructor.
     */
    static Context context;
    public static final String PREFS_NAME = "LoginPrefs";
    static String city_Name;
    ListView listView;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * The one list that the adapter, the click listener and both tasks read and change;
     * onCreateView points it at the database result.
     */
    static ArrayList<MyVehicleBeanTIps> arrayList;
    static MyVehicleBeanTIps myVehicleBean;
    static TipsVehicleAdapter myVehicleAdapter;
    DBHelper db;
    static String userid;

    static String[] ufull_namearray, brand_name_array, city_name_array, make_year_array, model_name_array, model_fuel_type_array,
            vehicle_type_array, registration_no_array, insurance_date_array, sale_vehicle_price_array, sale_vehicle_km_array, sale_vehicle_desc_array,
            article_idarray;
    static ArrayList<ArrayList<String>> rimg_path = new ArrayList<ArrayList<String>>();
    static ListView listview;
    static TextView empty;
    static ProgressDialog progressDialog;
    static String msg;
    String id, name, phone, contact_name;
    Cursor pCur, cur;
    ProgressBar progressBar;
    /**
     * Stops a second page load from starting while one is running; set when a load starts, cleared
     * in onResume and once a page reply parses.
     */
    static Boolean loadingMore = false;
    /**
     * offset is the value the next page request sends; oldoofset keeps the offset of the request
     * in flight so its reply can scroll back to that point.
     */
    static String offset, oldoofset;
    TextView textDetail;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        View rootView = inflater.inflate(R.layout.bike_preowned, container, false);

        // The same preferences file the adapter reads, holding the logged-in USER_ID.
        settings = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);

        empty = (TextView) rootView.findViewById(R.id.empty);
        listview = (ListView) rootView.findViewById(R.id.myvehicle_listview);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        arrayList = new ArrayList<MyVehicleBeanTIps>();

        userid = settings.getString("USER_ID", "");

        city_Name = "";
        // The first page request sends offset "10"; after each successful page, the server's own
        // "offset" value replaces it.
        offset = "10";
        db = new DBHelper(context.getApplicationContext());

        // Replaces the empty list made above, so the screen first shows what the database holds,
        // with no network call.
        arrayList = db.getVehicle_reviews();

        myVehicleAdapter = new TipsVehicleAdapter(context.getApplicationContext(), arrayList, R.layout.my_vehicles_tips_item);
        listview.setAdapter(myVehicleAdapter);
        myVehicleAdapter.notifyDataSetChanged();
        // With no stored reviews, the placeholder text is shown instead of rows.
        if (arrayList.isEmpty()) {
            arrayList.clear();
            empty.setText("No Vehicle Reviews.");
            empty.setVisibility(View.VISIBLE);
        }

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The position indexes arrayList directly, because no header is added and the
                // loading footer is added as not selectable.
                MyVehicleBeanTIps MyVehicleBeanTips_id = arrayList.get(position);
                String Tips_id = MyVehicleBeanTips_id.getList_item();
                Intent i = new Intent(context, Vehicle_tips_review_details.class);
                Bundle ServiceType = new Bundle();
                // The detail screen receives the row id under the key "Tips_id".
                ServiceType.putString("Tips_id", Tips_id);
                i.putExtras(ServiceType);
                context.startActivity(i);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh listener is installed on each resume, and the flag is reset so paging can start
        // again after the user returns to this screen.
        loadingMore = false;
        final Activity activity = getActivity();
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                //bottomloading
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // Worked example: firstVisibleItem 4 plus visibleItemCount 6 gives 10, and with 10
                // rows in total the last row is on screen, so a page is requested. The zero check
                // keeps an empty list from starting a load.
                if ((lastInScreen == totalItemCount) && (totalItemCount != 0)) {
                    if (!loadingMore) {
                        loadingMore = true;
                        // Passes the current static offset, which the task reads as args[0].
                        new Reviewlistingscroll(activity).execute(offset);
                    }
                }
            }
        });
    }

    /**
     * Builds one row per entry of the list it is given. It holds the same list object as the
     * caller, so entries appended elsewhere appear once the adapter is refreshed or replaced.
     */
    public static class TipsVehicleAdapter extends BaseAdapter {
        ArrayList<MyVehicleBeanTIps> arrayList;
        LayoutInflater inflater;
        Context context;
        ImageLoaderOne imageLoader;
        MyVehicleBeanTIps myVehicleBean;
        JSONArray jarray;
        String msg, user_id;
        public static final String PREFS_NAME = "LoginPrefs";
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        private SliderLayout mDemoSlider;
        LinearLayout Call;
        ProgressDialog progressDialog;
        String userId;
        int flag_delete;
        String car_id;
        String[] imgarry;

        public TipsVehicleAdapter(Context context,
                                  ArrayList<MyVehicleBeanTIps> arrayList, int home_list_item) {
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
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so it only matches an item until the list changes.
            return position;
        }

        // to set values for listview
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row view is inflated on every call; convertView is not reused.
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View rootView = inflater.inflate(R.layout.my_vehicles_tips_item,
                    parent, false);
            settings = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);

            ArrayList<String> MyvehicleArraList = new ArrayList<String>();
            // Reads a stored count "size" and then the strings val0 to val(size-1); when no count
            // is saved, the loop runs zero times.
            int size = settings.getInt("size", 0);

            for (int j = 0; j < size; j++) {

                MyvehicleArraList.add(settings.getString("val" + j, null));

            }

            user_id = settings.getString("USER_ID", "").toString();
            // Locate the views in my_vehicles_tips_item.xml

            ImageView img_view = (ImageView) rootView.findViewById(R.id.img);
            TextView heading = (TextView) rootView.findViewById(R.id.heading);
            TextView date = (TextView) rootView.findViewById(R.id.date);
            TextView item_id = (TextView) rootView.findViewById(R.id.item_id);

            // Kept in a field, so after drawing, it holds the last row drawn.
            myVehicleBean = arrayList.get(position);

            item_id.setText(myVehicleBean.getList_item());

            heading.setText(myVehicleBean.getHeading());
            date.setText(myVehicleBean.getDate());

            String img_string = myVehicleBean.getImage_name();

            // The stored image string is handed to the ImageLoaderOne made in the constructor,
            // together with this row's ImageView.
            imageLoader.DisplayImage(img_string, img_view);


            return rootView;
        }
    }

    /**
     * Fetches articles with no offset and replaces the whole list, showing a dialog the user
     * cannot cancel while it waits.
     */
    private static class Reviewlisting extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built on the static context, which must be an activity at this point, because a
            // dialog cannot be shown from the application context.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            String line = "";
            BufferedReader reader = null;

            try {
                String link = WebServiceUrl.REVIEW_LISTING;
                URL url = new URL(link);
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                // Every line of the reply is read, so a JSON reply spread over lines still parses.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                line = sb.toString();

            } catch (Exception e) {
                // A failure comes back as plain text starting "Exception: ". That text is not
                // JSON, so onPostExecute ends in its JSONException handler.
                line = new String("Exception: " + e.getMessage());
            }
            return line;
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            // The list is emptied before parsing, so a reply that fails to parse leaves no rows
            // and no empty message.
            arrayList.clear();

            Log.d("result", result);
            try {
                JSONObject json = new JSONObject(result);
                JSONObject gg = json.getJSONObject("result");
                msg = gg.getString("msg");
                // "1" in result.msg marks success; any other value clears the list and shows the
                // empty message.
                if (msg.equals("1")) {
                    arrayList.clear();

                    JSONArray jarray = gg.getJSONArray("arrReviewArticle");
                    // Holds only the ids from this reply and replaces any earlier array.
                    article_idarray = new String[jarray.length()];

                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject c = jarray.getJSONObject(i);
                        String article_id = c.getString("article_id");
                        String article_title = c.getString("article_title");
                        String article_create_date = c.getString("article_create_date");
                        String article_feature_img = c.getString("article_feature_img");


                        article_idarray[i] = article_id;

                        myVehicleBean = new MyVehicleBeanTIps(article_id, article_feature_img, article_title,
                                article_create_date);
                        arrayList.add(myVehicleBean);
                        // The adapter is rebuilt and set again after each added item, so what is
                        // drawn reflects the list after the final pass.
                        myVehicleAdapter = new TipsVehicleAdapter(context.getApplicationContext(), arrayList, R.layout.my_vehicles_tips_item);
                        listview.setAdapter(myVehicleAdapter);
                        myVehicleAdapter.notifyDataSetChanged();
                    }
                } else {
                    arrayList.clear();
                    empty.setText("No Vehicle Tips ");
                    empty.setVisibility(View.VISIBLE);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static class Reviewlistingscroll extends AsyncTask<String, String, String> {
        /**
         * The loading row shown under the list while a page loads; each task inflates its own in
         * the constructor.
         */
        private View footer;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The footer is added only on Lollipop and later, so on older releases nothing marks
            // that a page is loading.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                listview.addFooterView(footer, null, false);
            }
        }

        /**
         * Runs on the UI thread from the scroll listener. It points the shared static context at
         * this activity and sets loadingMore again.
         */
        private Reviewlistingscroll(Activity activity) {
            context = activity;
            loadingMore = true;
            footer = activity.getLayoutInflater().inflate(R.layout.footerview, null);
        }

        @Override
        protected String doInBackground(String... args) {

            String data = "";
            String line = "";
            BufferedReader reader = null;

            try {
                String offset = args[0];
                // Saved in a static so onPostExecute can scroll to where the new rows begin.
                oldoofset = args[0];
                String link = WebServiceUrl.REVIEW_LISTING;
                // Builds a form body such as "offset=10", with the name and the value URL-encoded
                // as UTF-8.
                data = URLEncoder.encode("offset", "UTF-8") + "=" + URLEncoder.encode(offset, "UTF-8");
                URL url = new URL(link);
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                // The body is written and flushed before getInputStream, so the offset goes out
                // with the request.
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                line = sb.toString();
                reader.close();
                wr.close();

            } catch (Exception e) {
                // On any failure the text "Exception: ..." is returned, and it fails parsing
                // below. loadingMore then stays true and the footer stays in place until onResume
                // resets the flag.
                line = new String("Exception: " + e.getMessage());
            }
            return line;
        }

        @Override
        protected void onPostExecute(String result) {

            Log.d("result", result);
            try {
                JSONObject json = new JSONObject(result);
                JSONObject gg = json.getJSONObject("result");
                msg = gg.getString("msg");
                // Cleared as soon as a result object parses, whatever msg says, so the next scroll
                // to the bottom can request again.
                loadingMore = false;
                listview.removeFooterView(footer);
                if (msg.equals("1")) {
                    // The page is appended to the articles already shown, as in Vehicletiplist.

                    JSONArray jarray = gg.getJSONArray("arrReviewArticle");
                    // The server's offset becomes the value the next page request sends.
                    offset = gg.getString("offset");
                    article_idarray = new String[jarray.length()];

                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject c = jarray.getJSONObject(i);
                        String article_id = c.getString("article_id");
                        String article_title = c.getString("article_title");
                        String article_create_date = c.getString("article_create_date");
                        String article_feature_img = c.getString("article_feature_img");

                        article_idarray[i] = article_id;
                        myVehicleBean = new MyVehicleBeanTIps(article_id, article_feature_img, article_title,
                                article_create_date);
                        arrayList.add(myVehicleBean);
                        myVehicleAdapter = new TipsVehicleAdapter(context.getApplicationContext(), arrayList, R.layout.my_vehicles_tips_item);
                        listview.setAdapter(myVehicleAdapter);
                    }
                    // Setting a new adapter returns the list to its top, so the list is moved back
                    // to the requested offset. Worked example: a request sent with "10" selects
                    // position 11 after the append.
                    int pos = Integer.parseInt(oldoofset);
                    listview.setSelection(pos + 1);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
