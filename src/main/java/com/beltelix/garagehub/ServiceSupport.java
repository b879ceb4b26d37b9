/*
 * Shows two swipeable pages, a map view and a list view, each held in its own fragment. A
 * ViewPager gets a fragment adapter, and a tab strip bound to the pager supplies titles and an
 * indicator. Each time the activity starts, it stores its pager in the static
 * ServiceProviderListing.showing field, shared state that other classes can read.
 */
package com.beltelix.garagehub;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

public class ServiceSupport extends AppCompatActivity {
    TextView tool_title;
    ViewPager pager;
    PagerSlidingTabStrip tabs;
    Context context;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_pink);
        tool_title = (TextView) findViewById(R.id.toolbar_title);
        tool_title.setText("24*7 SERVICE SUPPORT");
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        Typeface tf = Typeface.createFromAsset(getAssets(), "Candara.ttf");
        ServiceSupport.setGroupFont(tf, tool_title);
        // setStatusBarColor exists only from Lollipop on, so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.sky_blue_light));
        }
        // Initialize the ViewPager and set an adapter
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);


        tabs.setTextColor(getResources().getColor(R.color.black));
        tabs.setIndicatorHeight(12);
        tabs.setIndicatorColor(getResources().getColor(R.color.black));

        // Bind the tabs to the ViewPager
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), pager);
        // The adapter must be set before tabs.setViewPager, because the strip reads the page count
        // and titles from it when bound.
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so the static field points at this pager again
        // after the user returns from another screen.
        ServiceProviderListing.showing = pager;
    }

    /**
     * Applies one typeface to each given view.
     */
    public static void setGroupFont(Typeface tf, TextView... params) {
        for (TextView tv : params)
            tv.setTypeface(tf);
    }

    /**
     * Fixed two-page adapter; FragmentPagerAdapter keeps created fragments in the fragment
     * manager, so getItem is called only when a page's fragment does not exist yet.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        private final String[] TITLES = {"MapView", "ListView"};

        ViewPager pager;

        public MyPagerAdapter(FragmentManager fm, ViewPager pager) {
            super(fm);
            this.pager = pager;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position indexes the titles: 0 gives MapView and 1 gives ListView.
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 or 1 would return null, but getCount limits positions to
            // those two.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new MapViewFragment();
                    break;
                case 1:
                    fragment = new ListViewFragment();
                    break;
            }
            return fragment;
        }

    }


}
