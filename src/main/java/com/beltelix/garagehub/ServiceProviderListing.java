package com.beltelix.garagehub;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_pink);
        Screens.setUpToolbar(this, "SERVICE PROVIDERS", true);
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
