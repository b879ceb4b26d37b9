package com.beltelix.garagehub;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

/**
 * The providers of the stored service type, on a map tab and a list tab, as ServiceSupport shows
 * them. The fragments read the service type, vehicle and location from LoginPrefs themselves.
 */
public class ServiceProviderListing extends AppCompatActivity {
    /** The pager of the listing on screen, or null when none is showing. */
    static ViewPager showing;
    ViewPager pager;
    PagerSlidingTabStrip tabs;
    TextView tool_title;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_pink);
        tool_title = (TextView) findViewById(R.id.toolbar_title);
        tool_title.setText("SERVICE PROVIDERS");
        tool_title.setTypeface(Typeface.createFromAsset(getAssets(), "Candara.ttf"));
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.sky_blue_light));
        }
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        tabs.setTextColor(getResources().getColor(R.color.black));
        tabs.setIndicatorHeight(12);
        tabs.setIndicatorColor(getResources().getColor(R.color.black));
        pager.setAdapter(new MapListPagerAdapter(getSupportFragmentManager()));
        tabs.setViewPager(pager);
    }

    @Override
    protected void onStart() {
        super.onStart();
        showing = pager;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (showing == pager) {
            showing = null;
        }
    }

    /** Moves the listing on screen to the tab (0 map, 1 list); does nothing when none is showing. */
    static void changecuttenttab(int tab) {
        if (showing != null) {
            showing.setCurrentItem(tab);
        }
    }

    static class MapListPagerAdapter extends FragmentPagerAdapter {
        private final String[] TITLES = {"MapView", "ListView"};

        MapListPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new MapViewFragment() : new ListViewFragment();
        }
    }
}
