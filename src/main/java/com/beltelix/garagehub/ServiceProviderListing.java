package com.beltelix.garagehub;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

/**
 * The providers of the stored service type, on ServiceSupport's map and list tabs, under its own
 * title and with Back. The fragments read the service type, vehicle and location from LoginPrefs
 * themselves.
 */
public class ServiceProviderListing extends ServiceSupport {
    /** The pager of the listing on screen, or null when none is showing. */
    static ViewPager showing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Screens.setUpToolbar(this, "SERVICE PROVIDERS", true);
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
}
