package com.beltelix.garagehub;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * Shows one tip or review article, the one of the "Tips_id" extra (its article_id), as
 * GET_TIPS_DETAILS_ARTICLE gives it: title, date, image and text.
 */
public class Vehicle_tips_review_details extends AppCompatActivity {

    TextView toolbar_title, article_title, article_date, article_text;
    ImageView article_image;
    ProgressBar progressBar;
    Toolbar tool_bar;
    String Tips_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_tips_review_details);
        tool_bar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(tool_bar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tool_bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("Article");
        toolbar_title.setTypeface(Typeface.createFromAsset(getAssets(), "Candara.ttf"));
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.sky_blue_light));
        }
        article_title = (TextView) findViewById(R.id.article_title);
        article_date = (TextView) findViewById(R.id.article_date);
        article_text = (TextView) findViewById(R.id.article_text);
        article_image = (ImageView) findViewById(R.id.article_image);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        Tips_id = getIntent().getStringExtra("Tips_id");
        new ArticleDetails().execute(Tips_id == null ? "" : Tips_id);
    }

    /**
     * Posts the article id and shows the article; the progress bar shows while it runs.
     */
    private class ArticleDetails extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            String text;
            try {
                String data = URLEncoder.encode("article_id", "UTF-8") + "=" + URLEncoder.encode(args[0], "UTF-8");
                URLConnection conn = new URL(WebServiceUrl.GET_TIPS_DETAILS_ARTICLE).openConnection();
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line = reader.readLine();
                text = line == null ? "" : line;
            } catch (Exception e) {
                text = "Exception: " + e.getMessage();
            }
            return text;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("result", result);
            progressBar.setVisibility(View.GONE);
            try {
                JSONObject gg = new JSONObject(result).getJSONObject("result");
                if (gg.getString("msg").equals("1")) {
                    article_title.setText(gg.getString("article_title"));
                    article_date.setText(gg.getString("article_create_date"));
                    article_text.setText(gg.getString("article_description"));
                    new ImageLoaderOne(getApplicationContext()).DisplayImage(gg.getString("article_feature_img"), article_image);
                } else {
                    Toast.makeText(getApplicationContext(), "Article not found.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "server issue,please try later", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
