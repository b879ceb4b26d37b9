/*
 * Robolectric tests of the booking flow: the vehicle picker, the provider listings shown as list
 * and map fragments, the Book screen, and what a booking adds to the test server's store. The
 * static helpers build on one another: choose writes the LoginPrefs keys a listing screen reads
 * when it is built, listed waits until both fragments hold the reply, and rows, titles, markers
 * and rowView then read what each fragment shows. Every test runs after device() has stored the
 * city flags and the location permission. Several tests expect the first appointment a test adds
 * to get id 13, and one calls server.reset between its passes.
 */
package com.beltelix.garagehub;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests use the server, prefs, signIn, waitFor and next helpers this class inherits from
 * AppTestCase.
 */
public class BookServiceTest extends AppTestCase {
    /**
     * Each pair is {latitude, longitude}: locate and choose read index 0 as latitude and index 1
     * as longitude.
     */
    static final double[] PUNE = {18.5204, 73.8567}, VASHI = {19.0771, 72.9986};
    /**
     * Providers as the list rows and marker titles name them; the expected listings are written
     * with these names, nearest first.
     */
    static final String SWARGATE = "Swargate Service Station", SHIVAJI = "Shivaji Motors Kothrud",
            SAI = "Sai Auto Care Baner", DECCAN = "Deccan Car Spa FC Road";

    /**
     * Runs before each test, so every test starts with the city's service flags stored and the
     * location permission granted.
     */
    @Before
    public void signedInDevice() {
        device();
    }

    /** The city's service flags, as sign-in stores them (RSA_My_vehicles reads them), and the location permission. */
    static void device() {
        // The helper is built on the application context, the same database the screens open.
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // Every one of the twelve flag columns is set to "1", so a service the picker checks is
        // never turned off for the city.
        db.insertCitywizemanagement("1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1");
        // Closed straight after the insert, so the connection opened here is not left open while
        // the screens open their own.
        db.close();
        // Without the grant, a screen that checks ACCESS_FINE_LOCATION would find it denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Puts the device at lat/long, as its GPS would. */
    static void locate(double latitude, double longitude) {
        // The shadow lets the test set provider state and the last known location, which the real
        // LocationManager would only get from hardware.
        ShadowLocationManager manager = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        // The provider is enabled first, so a screen that asks whether GPS is on finds it on.
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamped with the current time, so the location does not carry a zero timestamp.
        location.setTime(System.currentTimeMillis());
        // Screens read this location back through getLastKnownLocation on the GPS provider.
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Stores what Home, the vehicle picker and its location leave in LoginPrefs. */
    static void choose(String userId, String serviceTypeId, String vehicleId, double[] at) throws Exception {
        // The vehicle and its model are looked up in the fake server's store; an unknown vehicle
        // id would fail here with a NullPointerException on getString.
        JSONObject vehicle = server.store.find("vehicles", "vehicle_id", vehicleId);
        JSONObject model = server.store.find("models", "model_id", vehicle.getString("model_id"));
        // The keys are written after signIn, into the prefs of the signed-in user.
        signIn(userId);
        // commit writes synchronously, so an activity built right after reads these keys; the
        // coordinates are stored as String.valueOf, e.g. 18.5204 becomes "18.5204".
        prefs().edit().putString("service_type_id", serviceTypeId).putString("vehicle_id", vehicleId)
                .putString("model_id", vehicle.getString("model_id")).putString("vehicle_type", vehicle.getString("vehicle_type"))
                .putString("registration_no", vehicle.getString("registration_no")).putString("model_name", model.getString("model_name"))
                .putString("UserLatitude", String.valueOf(at[0])).putString("UserLongitude", String.valueOf(at[1])).commit();
    }

    /**
     * Returns the first attached fragment of the type; the AssertionError fails the test with the
     * type's name instead of a later NullPointerException.
     */
    static <T extends Fragment> T fragment(AppCompatActivity host, Class<T> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Waits until the host's map and list both have the listing's answer. */
    static <T extends AppCompatActivity> T listed(final T host) throws Exception {
        // Both fragments are fetched before waiting, so a host without them fails at once rather
        // than after the wait.
        final ListViewFragment list = fragment(host, ListViewFragment.class);
        final MapViewFragment map = fragment(host, MapViewFragment.class);
        // msg on each fragment is non-null once its reply has come, and the list's progress dialog
        // must also be closed before rows are read.
        waitFor(() -> list.msg != null && map.msg != null && !list.progressDialog.isShowing());
        // Returning the host lets a call wrap the activity it waits for, as in
        // listed(buildActivity(...).setup().get()).
        return host;
    }

    static List<String> rows(AppCompatActivity host) {
        List<String> names = new ArrayList<String>();
        // Names come from the adapter's backing list, in the order the rows show them.
        for (ListViewFragmentBean row : fragment(host, ListViewFragment.class).arrayList) names.add(row.getService_provider_name());
        return names;
    }

    static List<Marker> markers(AppCompatActivity host) {
        // The map view is read as a ViewGroup with one child per marker, each child tagged with
        // its Marker.
        ViewGroup map = fragment(host, MapViewFragment.class).mapView;
        List<Marker> markers = new ArrayList<Marker>();
        // Markers come out in child order; a child whose tag is not a Marker fails the cast.
        for (int i = 0; i < map.getChildCount(); i++) markers.add((Marker) map.getChildAt(i).getTag());
        return markers;
    }

    static List<String> titles(AppCompatActivity host) {
        List<String> titles = new ArrayList<String>();
        for (Marker marker : markers(host)) titles.add(marker.getTitle());
        return titles;
    }

    static View rowView(AppCompatActivity host, int position, int id) {
        ListViewFragment list = fragment(host, ListViewFragment.class);
        // Builds a fresh row through the adapter with no recycled view, so the row can be checked
        // without laying the list out.
        return list.listViewFragmentAdapter.getView(position, null, list.service_provider_listview).findViewById(id);
    }

    static Book book(Activity from) {
        // The Book activity that from started next.
        return next(from, Book.class).get();
    }

    /** A finger tap at the middle of {@code target}, delivered through {@code parent} as the screen would. */
    static void touch(ViewGroup parent, View target) {
        // The centre of target in parent coordinates: left 10 and width 40 give x = 30.
        float x = target.getLeft() + target.getWidth() / 2f, y = target.getTop() + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Dispatched to the parent rather than clicking target, so the parent's own hit testing
        // decides which view gets the tap.
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Same point and down time, with the UP 50 ms later, so the pair reads as one short tap.
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The dialog shown last (the screens use the support library's AlertDialog). */
    static AlertDialog dialog() {
        // The cast fails if the latest dialog is not the support library's AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses the last dialog's OK, whose listener runs from the main looper. */
    static void pressOk() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work the listener posted before the test's next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message(AlertDialog dialog) {
        // Reads the dialog's text from the platform message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void thePickerStoresTheVehicleAndTheLocationAndOpensTheNextScreenForItsService() throws Exception {
        // String.valueOf(19.0600) is "19.06", the latitude the picker must store.
        locate(19.0600, 72.8300);
        // Each row: the Home entry, the ServiceType extra it passes, the service_type_id stored,
        // and the class of the screen opened next.
        String[][] services = {{"Standard Service", "standard", "1", AuthUnAuthSPAutoSpa.class.getName()},
                {"Roadside Assistance", "roadside_assistance", "4", RoadsideAssistance.class.getName()},
                {"24*7 Service Support", "service_support", "5", ServiceSupport.class.getName()}};
        for (String[] service : services) {
            RSA_My_vehicles picker = pickVehicle("2", service[0], RSA_My_vehicles.class, 0);
            assertEquals(service[1], picker.getIntent().getStringExtra("ServiceType"));
            // User 2's car has open appointments, so only the bike is offered.
            assertEquals(1, picker.listview.getAdapter().getCount());
            // Row 0 is the bike, vehicle 5 with model 7, so these are its keys plus the service
            // and the GPS location.
            assertEquals(Arrays.asList("5", "7", "MH02JK7890", "Pulsar 150", "Bike", service[2], "19.06", "72.83"),
                    Arrays.asList(prefs().getString("vehicle_id", ""), prefs().getString("model_id", ""),
                            prefs().getString("registration_no", ""), prefs().getString("model_name", ""),
                            prefs().getString("vehicle_type", ""), prefs().getString("service_type_id", ""),
                            prefs().getString("UserLatitude", ""), prefs().getString("UserLongitude", "")));
            assertEquals(service[3], shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void eachListingShowsTheProvidersOfItsTypeNearestFirstAsRowsAndMarkers() throws Exception {
        server.multiLine = true;
        prefs().edit().putString("InteriorWash", "1").putString("ExteriorWas", "0").putString("CarPolishing", "0")
                .putString("ExteriorDetailing_status", "0").putString("on_site_status", "1").commit();
        // Each row: service_type_id, the screen that lists it, the providers nearest first, and
        // the first marker's snippet.
        Object[][] listings = {
                {"1", ServiceProviderListing.class, Arrays.asList(SWARGATE, SHIVAJI, SAI), "Labour charges :\u20B9900"},
                {"2", ServiceProviderListing.class, Arrays.asList(DECCAN, SAI), "Charges :\u20B9700"},
                {"3", ServiceProviderListing.class, Arrays.asList(SWARGATE, SHIVAJI, SAI), ""},
                {"4", RoadsideAssistance.class, Arrays.asList(SWARGATE, SHIVAJI, SAI), "Labour charges :\u20B9900"},
                {"5", ServiceSupport.class, Arrays.asList(SWARGATE, SAI), "Labour charges :\u20B9900"}};
        for (Object[] listing : listings) {
            // User 1's vehicle 1 at Pune is chosen afresh for each listing, resetting the service
            // type.
            choose("1", (String) listing[0], "1", PUNE);
            // A provider kind picked for an earlier service does not narrow 24*7 support.
            if (listing[0].equals("5")) prefs().edit().putString("authorized_value", "1").commit();
            // setup runs create, start and resume, and listed waits for both fragments' replies.
            AppCompatActivity host = listed((AppCompatActivity) Robolectric.buildActivity((Class<? extends Activity>) listing[1]).setup().get());
            assertEquals(listing[2], rows(host));
            assertEquals(listing[2], titles(host));
            // Marker 0 is the nearest provider, so its snippet carries that provider's charge.
            assertEquals(listing[3], markers(host).get(0).getSnippet());
            // Repair has no fixed price: no amount and no currency sign.
            boolean repair = listing[0].equals("3");
            // The currency sign's view is hidden only for repair (type 3).
            assertEquals(repair ? View.GONE : View.VISIBLE, rowView(host, 0, R.id.rupee).getVisibility());
            // replaceAll drops everything up to the rupee sign: "Labour charges :₹900" leaves
            // "900", the amount the row shows.
            assertEquals(repair ? "" : ((String) listing[3]).replaceAll(".*\u20B9", ""),
                    ((TextView) rowView(host, 0, R.id.service_provider_amount)).getText().toString());
        }
    }

    @Test
    public void twentyFourSevenListsProvidersNearTheDeviceAndBooksThePickedVehicle() throws Exception {
        // No choose here: the picker stores the location it reads from the GPS set here.
        locate(PUNE[0], PUNE[1]);
        // User 2 picks row 0, the bike (vehicle 5), for 24*7 support.
        ServiceSupport host = listed(next(pickVehicle("2", "24*7 Service Support", RSA_My_vehicles.class, 0), ServiceSupport.class).get());
        assertEquals(Arrays.asList(SWARGATE, SAI), rows(host));
        // Row 0 is Swargate, whose partner_id 4 the new appointment carries.
        rowView(host, 0, R.id.bookprovider).performClick();
        final Book book = book(host);
        assertEquals("MH02JK7890 Pulsar 150", book.book_vehicle.getText().toString());
        book.book_date.setText("22 Dec 2026");
        book.book_time.setText("11:00 PM");
        book.book_now.performClick();
        // Book finishes once the booking has been posted, so waiting on isFinishing means the
        // store is updated.
        waitFor(book::isFinishing);
        JSONObject added = server.store.find("appointments", "appointment_id", "13");
        // User 2, partner 4, service type 5 and vehicle 5, the bike picked above.
        assertEquals(Arrays.asList("2", "4", "5", "5"), Arrays.asList(added.getString("user_id"), added.getString("partner_id"),
                added.getString("service_type_id"), added.getString("vehicle_id")));
    }

    @Test
    public void theDoorstepFilterNarrowsTheListAndATapOnItsIconReachesIt() throws Exception {
        choose("1", "1", "1", PUNE);
        ServiceProviderListing host = listed(Robolectric.buildActivity(ServiceProviderListing.class).setup().get());
        final ListViewFragment list = fragment(host, ListViewFragment.class);
        // The tap goes through the filter's layout, so it passes only if the layout hands the
        // touch on to the icon.
        touch(list.filterayout, list.filter);
        // The doorstep filter reloads asynchronously and leaves Sai Auto Care alone.
        waitFor(() -> rows(host).equals(Arrays.asList(SAI)));
        assertEquals("8.5 Km", "" + ((TextView) rowView(host, 0, R.id.kmDitance)).getText());
        // A second tap turns the filter off and brings back all three providers.
        touch(list.filterayout, list.filter);
        waitFor(() -> rows(host).size() == 3);
    }

    /** A reload whose reply fails leaves no rows, shown or kept, whose book button would read the emptied lists. */
    @Test
    public void aFailedReloadLeavesNoRows() throws Exception {
        // Spa choices the auto spa pass (type 2) needs for its listing.
        prefs().edit().putString("InteriorWash", "1").putString("on_site_status", "1").commit();
        for (String type : new String[]{"1", "2"}) {
            choose("1", type, "1", PUNE);
            ServiceProviderListing host = listed(Robolectric.buildActivity(ServiceProviderListing.class).setup().get());
            final ListViewFragment list = fragment(host, ListViewFragment.class);
            // A provider stored without a latitude makes the server answer the reload with an error.
            server.store.find("providers", "partner_id", "1").put("latitude", "");
            touch(list.filterayout, list.filter);
            waitFor(() -> !list.progressDialog.isShowing());
            // Laying out makes the ListView rebuild its children from the adapter, so the child
            // count shows what is on screen.
            layOut();
            // The service type is the message, so a failure names the pass.
            assertEquals(type, 0, rows(host).size());
            assertEquals(type, 0, list.service_provider_listview.getChildCount());
            // Restores the store, and with it provider 1's latitude, before the next pass.
            server.reset();
        }
    }

    /** A map view made again (as when its page comes back) lists the providers anew, so its markers show and book the current ones. */
    @Test
    public void aMapViewMadeAgainShowsTheCurrentProviders() throws Exception {
        choose("1", "1", "1", PUNE);
        ServiceProviderListing host = listed(Robolectric.buildActivity(ServiceProviderListing.class).setup().get());
        // The price changes after the first listing, so 950 can show only if the listing runs
        // again.
        server.store.find("providers", "partner_id", "4").put("basic_servic_charges", "950");
        MapViewFragment map = fragment(host, MapViewFragment.class);
        // commitNow runs detach and then attach at once, destroying and remaking the fragment's
        // view as a page coming back would.
        host.getSupportFragmentManager().beginTransaction().detach(map).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(map).commitNow();
        waitFor(() -> markers(host).size() == 3);
        // Marker 0 is Swargate, the provider whose charge was raised.
        assertEquals("Labour charges :\u20B9950", markers(host).get(0).getSnippet());
        map.mapView.getChildAt(0).performClick();
        // The marker opens Book with the price from the new listing, not the first one.
        assertEquals("950", book(host).getIntent().getStringExtra("price"));
    }

    @Test
    public void aMarkersInfoWindowAndARowsBookOpenBookWithThatProvider() throws Exception {
        choose("1", "1", "1", PUNE);
        ServiceProviderListing host = listed(Robolectric.buildActivity(ServiceProviderListing.class).setup().get());
        // Child 2 is the third marker, Sai Auto Care, partner 1.
        fragment(host, MapViewFragment.class).mapView.getChildAt(2).performClick();
        Book fromMarker = book(host);
        // 24*7 charges are empty for a standard service.
        assertEquals(Arrays.asList("1", "Sai Auto Care", SAI, "8.5", "1200", "Yes", "300", "", "18.5590", "9822000001"),
                extras(fromMarker, "partner_id", "sname", "stname", "distance", "price", "fast_track", "fast_track_charge", "ser_24_7_charges", "lat", "mobile"));
        assertEquals(SAI, fromMarker.book_station_name.getText().toString());
        assertEquals("Charges: \u20B91200", fromMarker.book_price.getText().toString());
        assertEquals("Fast track (\u20B9300 extra)", fromMarker.book_fast_track.getText().toString());
        // Registration number and model name come from the keys choose stored.
        assertEquals("MH12AB1234 Swift", fromMarker.book_vehicle.getText().toString());

        // Row 1 is Shivaji Motors, partner 2, which offers no fast track.
        rowView(host, 1, R.id.bookprovider).performClick();
        Book fromRow = book(host);
        assertEquals(Arrays.asList("2", SHIVAJI, "1000", "No", ""),
                extras(fromRow, "partner_id", "stname", "price", "fast_track", "fast_track_charge"));
        // Without fast track the option is hidden, not just unchecked.
        assertEquals(View.GONE, fromRow.book_fast_track.getVisibility());
    }

    static List<String> extras(Activity activity, String... keys) {
        List<String> values = new ArrayList<String>();
        // Values in key order; a key the intent lacks gives null.
        for (String key : keys) values.add(activity.getIntent().getStringExtra(key));
        return values;
    }

    @Test
    public void bookingAddsAPendingAppointmentThatMyAppointmentsLists() throws Exception {
        choose("1", "1", "1", PUNE);
        ServiceProviderListing host = listed(Robolectric.buildActivity(ServiceProviderListing.class).setup().get());
        rowView(host, 0, R.id.bookprovider).performClick();
        final Book book = book(host);
        book.book_date.setText("20 Dec 2026");
        book.book_now.performClick();
        // With only a date set, Book toasts and posts nothing, so no appointment 13 is stored.
        assertEquals("Please enter the date and the time.", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.find("appointments", "appointment_id", "13"));

        book.book_time.setText("10:30 AM");
        // Checked fast track is stored as "Yes".
        book.book_fast_track.setChecked(true);
        book.book_now.performClick();
        waitFor(book::isFinishing);
        JSONObject added = server.store.find("appointments", "appointment_id", "13");
        // Status "0" is the pending state the list shows; 2.2 is the distance listed for Swargate
        // from Pune.
        assertEquals(Arrays.asList("1", "4", "1", "1", "0", "20 Dec 2026", "10:30 AM", "Yes", "2.2"), Arrays.asList(added.getString("user_id"),
                added.getString("partner_id"), added.getString("service_type_id"), added.getString("vehicle_id"), added.getString("status"),
                added.getString("booking_date"), added.getString("booking_time"), added.getString("fast_track_service"), added.getString("distance")));
        final MyAppointments list = next(book, MyAppointments.class).get();
        assertEquals("frombook", list.getIntent().getStringExtra("fromwhere"));
        waitFor(() -> list.myAppointmentAdapter != null && list.progressBar.getVisibility() == View.GONE);
        // The new appointment lists first, ahead of user 1's earlier ones.
        assertEquals(Arrays.asList("13", "4", "3", "2", "1"), AppointmentsTest.ids(list));
        assertEquals("Pending", list.arrayList.get(0).getText());
    }

    @Test
    public void aProvidersRatingsShowFromBookAndItsCallButtonDials() throws Exception {
        server.multiLine = true;
        choose("1", "1", "1", PUNE);
        ServiceProviderListing host = listed(Robolectric.buildActivity(ServiceProviderListing.class).setup().get());
        // Row 2 is Sai Auto Care, partner 1, whose mobile the call button dials.
        rowView(host, 2, R.id.bookprovider).performClick();
        Book book = book(host);
        book.book_call.performClick();
        Intent dial = shadowOf(book).getNextStartedActivity();
        // Action and number joined, so one assertion checks the dial intent.
        assertEquals(Intent.ACTION_DIAL + " tel:9822000001", dial.getAction() + " " + dial.getDataString());
        book.book_ratings.performClick();
        final ServiceProviderRating ratings = next(book, ServiceProviderRating.class).get();
        assertEquals("1", ratings.getIntent().getStringExtra("partner_id"));
        // The ratings load asynchronously; the overall layout shows once they have come.
        waitFor(() -> ratings.layout_overall_rating.getVisibility() == View.VISIBLE);
        assertEquals("5.0", ratings.txt_overall_rating.getText().toString());
        assertEquals("1 Reviews", ratings.total_reviews.getText().toString());
        assertEquals("Sai Auto Care", ratings.service_provider_name.getText().toString());
        assertEquals(Arrays.asList("Rahul Sharma"), ratings.cust_name);
        assertEquals(Arrays.asList("Quick help at midnight."), ratings.comment);
    }

    @Test
    public void thePickerClosesWhenEveryVehicleIsInServiceAndAsksForAPendingRatingFirst() throws Exception {
        locate(PUNE[0], PUNE[1]);
        // Every vehicle of user 3 is in service, so the picker toasts and closes itself.
        RSA_My_vehicles busy = fromHome("3", "Repair", RSA_My_vehicles.class).get();
        waitFor(busy::isFinishing);
        assertEquals("Your listed vehicles are in servicing,please add another vehicle if you want from My Garage.", ShadowToast.getTextOfLatestToast());

        // User 1's delivered appointment 5 is not rated yet.
        final RSA_My_vehicles unrated = fromHome("1", "Auto Spa", RSA_My_vehicles.class).get();
        // The rating reminder shows only after the picker's reply has come.
        waitFor(() -> dialog() != null);
        assertEquals("Please rate the previous service provider before you avail any other service.", message(dialog()));
        pressOk();
        // OK opens the feedback screen for appointment 5 with partner 2, then the picker finishes.
        Intent feedback = shadowOf(unrated).getNextStartedActivity();
        assertEquals(Feedback_Service_Proveder_Notification.class.getName(), feedback.getComponent().getClassName());
        assertEquals("5 2 Shivaji Motors", feedback.getStringExtra("appointment_id") + " " + feedback.getStringExtra("g_partner_id")
                + " " + feedback.getStringExtra("sp_name"));
        assertTrue(unrated.isFinishing());
    }

    @Test
    public void aPickerOpenedOfflineLoadsOnRetryAndRestartsOnceOnline() throws Exception {
        locate(PUNE[0], PUNE[1]);
        signIn("2");
        // Offline while the picker is created, so its first load cannot run and the retry layout
        // is what the user gets.
        online(false);
        ActivityController<RSA_My_vehicles> picker = Robolectric.buildActivity(RSA_My_vehicles.class,
                new Intent().putExtra("ServiceType", "standard")).setup();
        online(true);
        // Retry runs once the network is back, loading the vehicles.
        picker.get().retry_layout.performClick();
        ListView vehicles = picker.get().listview;
        waitFor(() -> vehicles.getAdapter() != null);
        // A full stop and restart cycle; the picker loads again, which the progress bar's wait
        // below covers.
        picker.pause().stop().restart().start().resume();
        waitFor(() -> picker.get().progressBar.getVisibility() == View.GONE);
        // The picker stored the GPS latitude itself: String.valueOf(18.5204) is "18.5204".
        assertEquals(String.valueOf(PUNE[0]), prefs().getString("UserLatitude", ""));
        // Row 0 is the bike, vehicle 5.
        vehicles.performItemClick(vehicles.getAdapter().getView(0, null, vehicles), 0, 0);
        assertEquals("5", prefs().getString("vehicle_id", ""));
        next(picker.get(), AuthUnAuthSPAutoSpa.class);
    }

    @Test
    public void theProviderKindPostedAsSpTypePicksTheProvidersAndSpaOpensThePickerOfTheVehiclesType() throws Exception {
        choose("1", "1", "1", PUNE);
        AuthUnAuthSPAutoSpa pick = Robolectric.buildActivity(AuthUnAuthSPAutoSpa.class).setup().get();
        pick.authorized.performClick();
        // The authorized choice stores "1" in authorized_value, which the listing posts as
        // sp_type.
        assertEquals("1", prefs().getString("authorized_value", ""));
        // Shivaji Motors is the authorized garage of the Swift's brand; the multibrand ones are the others.
        assertEquals(Arrays.asList(SHIVAJI), rows(listed(next(pick, ServiceProviderListing.class).get())));
        pick.multibrand.performClick();
        // Multibrand gives the garages other than the authorized one.
        assertEquals(Arrays.asList(SWARGATE, SAI), rows(listed(next(pick, ServiceProviderListing.class).get())));

        // A push hands over the vehicle, here user 1's bike, for auto spa.
        prefs().edit().putString("service_type_id", "2").commit();
        // The push carries the vehicle under these keys, vechicle_type spelled as the screen reads
        // it.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), AuthUnAuthSPAutoSpa.class)
                .putExtra("vechicle_type", "Bike").putExtra("vehicle_id", "3").putExtra("model_id", "9");
        AuthUnAuthSPAutoSpa forBike = Robolectric.buildActivity(AuthUnAuthSPAutoSpa.class, push).setup().get();
        forBike.multibrand.performClick();
        next(forBike, BikeSpa.class);
        // The push's vehicle and model replace vehicle 1's in the prefs.
        assertEquals("3 9", prefs().getString("vehicle_id", "") + " " + prefs().getString("model_id", ""));
        // The first screen still opens the car spa, for the car it was built with.
        pick.multibrand.performClick();
        next(pick, CarSpa.class);
    }

    @Test
    public void spaChoicesReachTheSpaListingAndTheBooking() throws Exception {
        choose("1", "2", "1", PUNE);
        AuthUnAuthSPAutoSpa pick = Robolectric.buildActivity(AuthUnAuthSPAutoSpa.class).setup().get();
        pick.multibrand.performClick();
        CarSpa spa = next(pick, CarSpa.class).get();
        spa.btn_go.performClick();
        // Go without a chosen service only toasts.
        assertEquals("Select at least one service.", ShadowToast.getTextOfLatestToast());
        spa.select_car_Car_Polishing.performClick();
        spa.findViewById(R.id.side).performClick();
        spa.btn_go.performClick();
        pressOk();
        // Polishing alone is chosen, with on_site_status 2 from the side option.
        assertEquals(Arrays.asList("0", "0", "1", "2", "0"), Arrays.asList(prefs().getString("InteriorWash", ""), prefs().getString("ExteriorWas", ""),
                prefs().getString("CarPolishing", ""), prefs().getString("on_site_status", ""), prefs().getString("ExteriorDetailing_status", "")));
        // Sai Auto Care washes but does not polish.
        ServiceProviderListing host = listed(next(spa, ServiceProviderListing.class).get());
        assertEquals(Arrays.asList(DECCAN), rows(host));
        assertEquals(Arrays.asList(DECCAN), titles(host));

        rowView(host, 0, R.id.bookprovider).performClick();
        final Book book = book(host);
        book.book_date.setText("21 Dec 2026");
        book.book_time.setText("04:00 PM");
        book.book_now.performClick();
        waitFor(book::isFinishing);
        JSONObject added = server.store.find("appointments", "appointment_id", "13");
        // The appointment carries the spa choices stored above: on-site 2, polishing 1, the others
        // 0.
        assertEquals(Arrays.asList("3", "2", "2", "0", "0", "1", "0"), Arrays.asList(added.getString("partner_id"), added.getString("service_type_id"),
                added.getString("on_site_status"), added.getString("internal_staus"), added.getString("external_status"),
                added.getString("polic_status"), added.getString("exterior_detailing")));
    }

    @Test
    public void aServiceWithNoProviderNearShowsItsDialog() throws Exception {
        // User 2's bike at Vashi, with no garage near enough for the map.
        choose("2", "1", "5", VASHI);
        ServiceProviderListing host = listed(Robolectric.buildActivity(ServiceProviderListing.class).setup().get());
        // Both Mumbai garages are listed, but neither is near enough for the map.
        assertEquals(Arrays.asList("Andheri Bike Point", "Bandra Auto Hub Linking Road"), rows(host));
        assertEquals(0, markers(host).size());
        assertEquals("No Service provider near by,please check List View", message(dialog()));
        // The pager starts on page 0 and OK moves it to page 1, the list.
        assertEquals(0, host.pager.getCurrentItem());
        pressOk();
        assertEquals(1, host.pager.getCurrentItem());
        // Roadside assistance there lists Andheri alone; OK shows its list too.
        choose("2", "4", "5", VASHI);
        RoadsideAssistance roadside = listed(Robolectric.buildActivity(RoadsideAssistance.class).setup().get());
        // Roadside assistance shows the same dialog, and OK again moves to the list.
        pressOk();
        assertEquals(1, roadside.pager.getCurrentItem());

        // No garage near Pune is the authorized one of the bike's brand.
        choose("2", "1", "5", PUNE);
        // Authorized only: no garage near Pune is authorized for the bike's brand.
        prefs().edit().putString("authorized_value", "1").commit();
        host = listed(Robolectric.buildActivity(ServiceProviderListing.class).setup().get());
        assertEquals(0, rows(host).size());
        // The empty view and the authorized dialog both show.
        assertEquals(View.VISIBLE, fragment(host, ListViewFragment.class).empty.getVisibility());
        assertTrue(message(dialog()).startsWith("By the time we are scouting for authorized service provider"));

        // With no saved location none is listed, and the map stays as it was.
        prefs().edit().putString("UserLatitude", "").commit();
        host = listed(Robolectric.buildActivity(ServiceProviderListing.class).setup().get());
        assertEquals("0", fragment(host, MapViewFragment.class).msg);
        assertEquals(0, markers(host).size());
    }
}
