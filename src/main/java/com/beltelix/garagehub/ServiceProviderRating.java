/*
 * Shows the ratings left for one service provider. On creation it POSTs the provider id from the
 * launching intent to the ratings web service in a background task, then parses the JSON reply on
 * the UI thread. The reply fills a list header with the average score, review count and an image
 * slider. It also fills a set of parallel lists that the CustomGrid adapter reads row by row. The
 * rating lists are cleared before each request and the adapter is attached only after parsing, so
 * the rows come only from the latest reply.
 */
package com.beltelix.garagehub;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the slider click, page change and view click listeners with empty bodies; of these,
 * only the page change listener is registered, on the slider in onPostExecute.
 */
public class ServiceProviderRating extends AppCompatActivity implements
        BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener, View.OnClickListener {
    SharedPreferences settings;
    /**
     * partner_id comes from the launching intent and is sent as sp_id; the two advertise fields
     * hold the image URL and image name of the entry being handled in the slider loop, so
     * afterwards they hold the last entry's values.
     */
    String partner_id, advertise_image_with_path, advertise_url;
    /**
     * Rebuilt for every image entry, keyed by that entry's index with its image URL as value.
     */
    HashMap<String, String> file_maps;
    RatingBar ratingBar;
    TextView txt_noratings, txt_overall_rating;
    TextView total_reviews;
    ListView listView;
    TextView textView;
    LinearLayout layout_overall_rating;
    Toolbar tool_bar;
    TextView tool_title, service_provider_name;
    Button btn_login, btn_call_support;
    DefaultSliderView textSliderView;
    SharedPreferences serviceid;
    /**
     * These eight lists are parallel: index i in each belongs to the i-th entry of
     * arr_rating_list, because onPostExecute appends to all of them in one loop iteration, and
     * CustomGrid relies on their sizes being equal.
     */
    ArrayList<String> rating_id = new ArrayList<String>();
    ArrayList<String> sid = new ArrayList<String>();
    ArrayList<String> sp_name = new ArrayList<String>();
    ArrayList<String> cust_id = new ArrayList<String>();
    ArrayList<String> cust_name = new ArrayList<String>();
    ArrayList<String> rating_val = new ArrayList<String>();
    ArrayList<String> comment = new ArrayList<String>();
    ArrayList<String> on_date = new ArrayList<String>();
    /**
     * Collects the image_name value of each image_list entry, in reply order.
     */
    ArrayList<String> adv_url_path = new ArrayList<>();
    private Tracker mTracker;
    private SliderLayout mDemoSlider;
    LinearLayout linearLayout, google, facebook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_ratings);
        // setStatusBarColor exists from Lollipop on, and it takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the translucent status flag cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.sky_blue_light));
        }

        tool_bar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(tool_bar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow goes through onBackPressed, which finishes this activity.
        tool_bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tool_title = (TextView) findViewById(R.id.toolbar_title);
        tool_title.setText("Service Provider Ratings");
        Typeface tf = Typeface.createFromAsset(getAssets(), "Candara.ttf");
        ServiceProviderRating.setGroupFont(tf, tool_title);

        settings = getApplicationContext().getSharedPreferences("LoginPrefs", MODE_PRIVATE);
        // The activity must be started with extras holding partner_id; a launch without extras
        // makes getExtras() return null and this line throw before any request is made.
        partner_id = getIntent().getExtras().getString("partner_id");
        listView = (ListView) findViewById(R.id.listView_ratings);
        txt_noratings = (TextView) findViewById(R.id.text_noratings);
        service_provider_name = (TextView) findViewById(R.id.service_provider_name);

        LayoutInflater inflater =
                (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the list only for its layout params, not attached (false);
        // addHeaderView then makes it the first list row, and it is added before the adapter is
        // set in onPostExecute.
        ViewGroup header =
                (ViewGroup) inflater.inflate(R.layout.ratinglistviewheader, listView, false);
        header.setEnabled(false);
        listView.addHeaderView(header);
        // The overall rating layout, average text, rating bar, slider and review count all live in
        // the header, so they scroll with the rating rows.
        layout_overall_rating = (LinearLayout) header.findViewById(R.id.layout_overall_rating);
        txt_overall_rating = (TextView) header.findViewById(R.id.txt_overall_rating);
        ratingBar = (RatingBar) header.findViewById(R.id.ratingBar2);
        mDemoSlider = (SliderLayout) header.findViewById(R.id.slider);
        total_reviews = (TextView) header.findViewById(R.id.total_reviews);

        Typeface.createFromAsset(getAssets(), "myriadpro.ttf");
        // Starts the request; onPreExecute and onPostExecute run on the UI thread, while
        // doInBackground runs off it.
        new car_list().execute();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void onClick(View view) {

    }


    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    //This method sets the font for several components at once
    public static void setGroupFont(Typeface tf, TextView... params) {
        // With no views passed the loop body never runs and nothing changes.
        for (TextView tv : params)
            tv.setTypeface(tf);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * onPreExecute resets the rating lists and blocks the screen with a dialog, doInBackground
     * returns the raw reply text, and onPostExecute fills the header, slider and list from that
     * text.
     */
    private class car_list extends AsyncTask<String, String, String> {

        String msg;
        ProgressDialog pDialog;
        Context context;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing on the UI thread before the request keeps entries from an earlier run out
            // of the adapter's rows.
            rating_id.clear();
            sid.clear();
            sp_name.clear();
            cust_id.clear();
            cust_name.clear();
            rating_val.clear();
            comment.clear();
            on_date.clear();
            pDialog = new ProgressDialog(ServiceProviderRating.this);
            pDialog.setMessage("Please wait..");
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args0) {
            String line = null;
            try {
                // Defined URL  where to send data
                URL url;
                String link = WebServiceUrl.RATINGS_LIST;
                // Builds a form body; for a partner_id of 12 the body is sp_id=12, and spaces or
                // symbols in the id are plus- or percent-encoded.
                String data = URLEncoder.encode("sp_id", "UTF-8") + "=" +
                        URLEncoder.encode(partner_id, "UTF-8");
                url = new URL(link);
                URLConnection conn = url.openConnection();
                // setDoOutput(true) lets the connection send a body, which for an HTTP URL makes
                // the request a POST; it has to be set before getOutputStream is called.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                // The body is written and flushed before getInputStream, which sends the request
                // and waits for the reply.
                wr.write(data);
                wr.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line1 = null;
                // Every line of the reply is read, so a JSON reply spread over lines still parses.
                while ((line1 = reader.readLine()) != null) {
                    // Line breaks are dropped, so the reply reaches onPostExecute as one string.
                    sb.append(line1);
                }
                line = sb.toString();
                reader.close();
                wr.close();
            } catch (Exception e) {
                // On any failure the result becomes text starting with Exception:, which is not
                // JSON. The parse in onPostExecute then throws JSONException, and the screen ends
                // up showing the no-ratings text. Either way the result is never null.
                line = new String("Exception: " + e.getMessage());
            }
            return line;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("result", result);
            super.onPostExecute(result);
            pDialog.dismiss();
            try {
                // Expects an object whose result object holds msg; any missing key throws
                // JSONException, which skips the rest of this block.
                JSONObject jsonObj = new JSONObject(result);
                JSONObject gg = jsonObj.getJSONObject("result");
                msg = gg.getString("msg");

                // A msg of 0 leaves the header and the lists empty, as does any value other than 0
                // or 1; in every case image_list below is still read.
                if (msg.equals("0")) {

                } else if (msg.equals("1")) {
                    layout_overall_rating.setVisibility(View.VISIBLE);
                    // average_rating must be numeric text: it is parsed with Float.parseFloat for
                    // the bar and shown unchanged as text.
                    ratingBar.setRating(Float.parseFloat(gg.getString("average_rating")));
                    txt_overall_rating.setText(gg.getString("average_rating"));
                    // For a total_user_rating of 5 this shows 5 Reviews.
                    total_reviews.setText(gg.getString("total_user_rating") + " Reviews");
                    JSONArray jarray = gg.getJSONArray("arr_rating_list");
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject c = jarray.getJSONObject(i);
                        rating_id.add(c.getString("rating_id"));
                        sid.add(c.getString("sp_id"));
                        sp_name.add(c.getString("sp_name"));
                        // Set again on each entry, so the name shown is that of the last entry;
                        // with an empty array the view is left unchanged.
                        service_provider_name.setText(c.getString("sp_name"));
                        cust_id.add(c.getString("cust_id"));
                        cust_name.add(c.getString("cust_name"));
                        rating_val.add(c.getString("rating_val"));
                        on_date.add(c.getString("on_date"));
                        comment.add(c.getString("comment"));
                    }
                }
                // image_list is read whatever msg was. If it is missing, JSONException skips the
                // slider, but ratings already added stay and are still shown below.
                JSONArray jarray1 = gg.getJSONArray("image_list");
                for (int i = 0; i < jarray1.length(); i++) {
                    JSONObject c = jarray1.getJSONObject(i);
                    advertise_image_with_path = c.getString("image_url");
                    advertise_url = c.getString("image_name");
                    adv_url_path.add(advertise_url);
                    // A new single-key map per entry means the inner loop adds exactly one slider
                    // page for image i; three entries give three pages in reply order.
                    file_maps = new HashMap<>();
                    String convert_i = String.valueOf(i);
                    file_maps.put(convert_i, advertise_image_with_path);
                    for (String name : file_maps.keySet()) {
                        DefaultSliderView textSliderView = new DefaultSliderView(ServiceProviderRating.this);
                        textSliderView
                                .image(file_maps.get(name))
                                .setScaleType(BaseSliderView.ScaleType.Fit)
                                .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                    @Override
                                    public void onSliderClick(BaseSliderView slider) {

                                    }
                                });
                        getResources().getInteger(android.R.integer.config_shortAnimTime);
                        //add your extra information
                        textSliderView.bundle(new Bundle());
                        // The page's bundle carries its image URL under the key extra.
                        textSliderView.getBundle()
                                .putString("extra", advertise_image_with_path);
                        mDemoSlider.addSlider(textSliderView);
                    }
                    // The transformer, indicator, animation and 4000 ms page duration are set
                    // inside the loop, so with an empty image_list the slider keeps its defaults.
                    mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
                    mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                    mDemoSlider.setCustomAnimation(new DescriptionAnimation());
                    mDemoSlider.setDuration(4000);
                    mDemoSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
                    mDemoSlider.addOnPageChangeListener(ServiceProviderRating.this);
                }
                if (pDialog.isShowing())
                    pDialog.dismiss();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even after a JSONException: with no parsed ratings the empty-state text is
            // shown, otherwise a new adapter over the filled lists is attached.
            if (rating_id.isEmpty()) {
                txt_noratings.setVisibility(View.VISIBLE);
            } else {
                listView.setAdapter(new CustomGrid(ServiceProviderRating.this));
                txt_noratings.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adapter over the parallel rating lists; each row shows the name, date, stars and comment of
     * the entry at its position.
     */
    public class CustomGrid extends BaseAdapter {
        private Context mContext;

        public CustomGrid(Context c) {
            mContext = c;
        }

        public int getCount() {
            // cust_id's size matches the other lists, since onPostExecute fills them together.
            return cust_id.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ViewHolder holder;

            // A fresh row is inflated and its views looked up once; a recycled row reuses the
            // ViewHolder stored in its tag, so findViewById is not repeated while scrolling.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.my_ratings_item, null);
                holder = new ViewHolder();
                holder.tuname = (TextView) convertView.findViewById(R.id.rating_name);
                holder.tdate = (TextView) convertView.findViewById(R.id.rating_date);
                holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratings);
                holder.tcomment = (TextView) convertView.findViewById(R.id.text_rating_comment);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tuname.setText(cust_name.get(position).toString());
            holder.tdate.setText(on_date.get(position).toString());
            // rating_val must be numeric text; for 3.5 the bar is given 3.5.
            holder.ratingBar.setRating(Float.parseFloat(rating_val.get(position)));
            holder.tcomment.setText(comment.get(position).toString());


            return convertView;
        }

        /**
         * Caches a row's child views; it is stored as the row's tag.
         */
        public class ViewHolder {
            TextView tuname;
            TextView tdate;
            TextView tcomment;
            TextView tvno;
            RatingBar ratingBar;
        }
    }

}
