package com.beltelix.garagehub;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
    LinearLayout gallery_images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_gallery);
        String uid = getIntent().getStringExtra("uid");
        toolbar_title = Screens.setUpToolbar(this, uid == null ? "Gallery" : "Gallery - " + uid, true);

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
