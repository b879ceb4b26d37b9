package com.beltelix.garagehub;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the images whose URLs come in the "img_list" extra (a bill or repair pictures), one under
 * the other; the optional "uid" extra (the appointment's id) goes into the title.
 */
public class ImageGallery extends AppCompatActivity {
    TextView toolbar_title;
    Toolbar tool_bar;
    LinearLayout gallery_images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_gallery);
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
        String uid = getIntent().getStringExtra("uid");
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(uid == null ? "Gallery" : "Gallery - " + uid);
        toolbar_title.setTypeface(Typeface.createFromAsset(getAssets(), "Candara.ttf"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.sky_blue_light));
        }

        gallery_images = (LinearLayout) findViewById(R.id.gallery_images);
        ImageLoader imageLoader = new ImageLoader(getApplicationContext());
        ArrayList<String> img_list = getIntent().getStringArrayListExtra("img_list");
        if (img_list != null) {
            for (String url : img_list) {
                ImageView image = new ImageView(this);
                image.setAdjustViewBounds(true);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                gallery_images.addView(image, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                imageLoader.DisplayImage(url, image);
            }
        }
    }
}
