package com.beltelix.garagehub;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

/**
 * The providers of the stored service type, on ServiceSupport's map and list tabs, under its own
 * title and with Back. The fragments read the service type, vehicle and location from LoginPrefs
 * themselves.
 */
public class ServiceProviderListing extends ServiceSupport {
    /**
     * The pager of the listing started last (ServiceSupport, this or RoadsideAssistance register
     * it in onStart), so of the one on screen whenever one is; null before any.
     */
    static ViewPager showing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Screens.setUpToolbar(this, "SERVICE PROVIDERS", true);
    }

    /** Moves the listing on screen to the tab (0 map, 1 list); does nothing before any listing started. */
    static void changecuttenttab(int tab) {
        if (showing != null) {
            showing.setCurrentItem(tab);
        }
    }
}
