/*
 * Shows the roadside assistance screen: a toolbar whose up arrow acts as back and whose title uses
 * a custom font, above a tab strip and a two-page pager. The first page is MapViewFragment and the
 * second is ListViewFragment. onCreate builds the views and the pager, and onStart then stores the
 * pager in ServiceProviderListing.showing so other code can reach it.
 */
package com.beltelix.garagehub;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

public class RoadsideAssistance extends AppCompatActivity {
    Context context;
    PagerSlidingTabStrip tabs;
    ViewPager pager;

    TextView tool_title;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_orange);
        tool_title = (TextView) findViewById(R.id.toolbar_title);
        tool_title.setText("ROADSIDE ASSISTANCE");
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The font file must be in the app's assets under exactly this name; createFromAsset
        // throws if it cannot be loaded.
        Typeface tf = Typeface.createFromAsset(getAssets(), "Candara Bold Italic.ttf");
        setGroupFont(tf, tool_title);
        tabs = (PagerSlidingTabStrip)findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        tabs.setTextColor(getResources().getColor(R.color.black));
        tabs.setIndicatorHeight(12);
        tabs.setIndicatorColor(getResources().getColor(R.color.black));
        MyPagerAdapter adapterViewPager;
        adapterViewPager = new MyPagerAdapter(getSupportFragmentManager(),pager);
        pager.setAdapter(adapterViewPager);
        tabs.setViewPager(pager);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set on every start, not once, so the static field holds this activity's pager each time
        // the activity comes back to the foreground.
        ServiceProviderListing.showing = pager;
    }

    public static void setGroupFont(Typeface tf, TextView... params){
        for(TextView tv : params)
            tv.setTypeface(tf);
    }

    /**
     * Tab titles and the page count both come from TITLES, so a new page needs a title here and a
     * case in getItem.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final String[] TITLES = { "MapView", "ListView"};
        ViewPager pager;
        public MyPagerAdapter(FragmentManager fm, ViewPager pager) {
            super(fm);
            this.pager = pager;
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
            // Only positions 0 and 1 are requested, since getCount returns TITLES.length.
            // FragmentPagerAdapter calls this only when the fragment manager does not already hold
            // a fragment for that position.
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
