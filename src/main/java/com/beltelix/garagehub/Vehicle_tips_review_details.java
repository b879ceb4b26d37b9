/*
 * Loads one article by the id in the "Tips_id" extra and fills its views when the reply arrives.
 * onCreate binds the views and sends the single GET_TIPS_DETAILS_ARTICLE request. onReply then
 * sets the title, date and text, and hands the image URL to ImageLoaderOne.
 */
package com.beltelix.garagehub;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one tip or review article, the one of the "Tips_id" extra (its article_id), as
 * GET_TIPS_DETAILS_ARTICLE gives it: title, date, image and text.
 */
public class Vehicle_tips_review_details extends AppCompatActivity implements Screens.Replies {

    TextView article_title, article_date, article_text;
    ImageView article_image;
    ProgressBar progressBar;
    String Tips_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_tips_review_details);
        Screens.setUpToolbar(this, "Article", true);
        article_title = (TextView) findViewById(R.id.article_title);
        article_date = (TextView) findViewById(R.id.article_date);
        article_text = (TextView) findViewById(R.id.article_text);
        article_image = (ImageView) findViewById(R.id.article_image);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        Tips_id = getIntent().getStringExtra("Tips_id");
        // A missing extra is sent as an empty article_id rather than null, so the request still
        // carries the key.
        new Screens.Request(this, progressBar).execute(WebServiceUrl.GET_TIPS_DETAILS_ARTICLE,
                "article_id", Tips_id == null ? "" : Tips_id);
    }

    /** Shows the article the reply gives. */
    @Override
    public void onReply(String link, JSONObject gg) throws JSONException {
        // The link is not checked, because this is the only request the screen sends. Any msg
        // other than "1" leaves the views as laid out and shows a toast instead.
        if (gg.getString("msg").equals("1")) {
            article_title.setText(gg.getString("article_title"));
            article_date.setText(gg.getString("article_create_date"));
            article_text.setText(gg.getString("article_description"));
            new ImageLoaderOne(getApplicationContext()).DisplayImage(gg.getString("article_feature_img"), article_image);
        } else {
            Toast.makeText(getApplicationContext(), "Article not found.", Toast.LENGTH_SHORT).show();
        }
    }
}
