/*
 * Drives the RSA and AMC package screens in Robolectric against the test server. A vehicle is
 * chosen through a picker, a notification intent or the garage, and its fields are stored in
 * preferences under a "_rsa" or "_amc" suffix. The package list then loads, Buy opens a payment
 * screen, and Pay either adds a row to package_purchases or leaves the count unchanged. The static
 * helpers wrap the repeated steps: waiting for a list's adapter, building rows, reading one text
 * from every row, and joining stored preference values with "|". Tests that call
 * gatewayAnswersPaid or set server.multiLine do so before any screen is built.
 */
package com.beltelix.garagehub;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.beltelix.garagehub.MyGarageTest.openGarage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PackagesTest extends AppTestCase {

    /** Waits until the list has its adapter, which a package list or Vehicle_AMC_Details sets once answered. */
    static ListView loaded(Activity screen) throws Exception {
        // The id is listview_rsa for every list here, so this one lookup serves RSA_Packages,
        // AmcPackages and Vehicle_AMC_Details alike.
        ListView list = (ListView) screen.findViewById(R.id.listview_rsa);
        // Reading the adapter before this returns would find none, so assertions on rows must come
        // after this poll.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    static View row(ListView list, int position) {
        // A null convertView asks the adapter for a newly built row, so two calls for one position
        // give separate views; the reuse test passes a real view instead to get a recycled one.
        return list.getAdapter().getView(position, null, list);
    }

    /** The texts of {@code id} in every row of the list. */
    static List<String> shown(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        // Every row is rebuilt on each call and texts follow adapter order, so the result can be
        // compared directly with Arrays.asList; a list with no rows gives an empty list.
        for (int i = 0; i < list.getAdapter().getCount(); i++) texts.add(text(row(list, i), id));
        return texts;
    }

    /** Picks the vehicle in the AMC vehicle picker opened from Home, and starts AmcPackages. */
    static AmcPackages pickAmcVehicle(String userId, String entry, Class<? extends Activity> picker, int position) throws Exception {
        return next(pickVehicle(userId, entry, picker, position), AmcPackages.class).get();
    }

    /** Taps Buy on the package list's row and starts the payment screen it opens. */
    static <T extends Activity> T buy(Activity packages, int position, Class<T> payment) throws Exception {
        // The click must come first, because the payment intent exists only after Buy starts it.
        row(loaded(packages), position).findViewById(R.id.button_buynow1).performClick();
        return next(packages, payment).get();
    }

    /**
     * Each key is a base name plus the suffix, in the same order stored() reads them, so
     * vehicleExtras("_amc", "4", "5", ...) feeds the fields that stored("_amc") joins as
     * "4|5|...".
     */
    static Intent vehicleExtras(String suffix, String vehicleId, String modelId, String registration, String model, String type, String brandId) {
        return new Intent().putExtra("vehicle_id" + suffix, vehicleId).putExtra("model_id" + suffix, modelId)
                .putExtra("registration_no" + suffix, registration).putExtra("model_name" + suffix, model)
                .putExtra("vehicle_type" + suffix, type).putExtra("brand_id" + suffix, brandId);
    }

    static String stored(String suffix) {
        // The order is vehicle id, model id, registration, model name, type and brand id, e.g.
        // "1|1|MH12AB1234|Swift|Car|1".
        return prefs().getString("vehicle_id" + suffix, "") + "|" + prefs().getString("model_id" + suffix, "") + "|"
                + prefs().getString("registration_no" + suffix, "") + "|" + prefs().getString("model_name" + suffix, "") + "|"
                + prefs().getString("vehicle_type" + suffix, "") + "|" + prefs().getString("brand_id" + suffix, "");
    }

    static int purchases() {
        // Tests read this before and after Pay to prove whether a purchase was recorded.
        return server.store.rows("package_purchases").size();
    }

    /** Taps Pay and waits for the toast it gives. */
    static void pay(Payment_Package_vehicle_details_rsa payment) throws Exception {
        // The count is taken before the click so that waitForToast waits for a toast newer than
        // any already shown.
        int toasts = ShadowToast.shownToastCount();
        payment.pay.performClick();
        waitForToast(toasts);
    }

    @Test
    public void packageListsFollowThePickedVehicleType() throws Exception {
        server.multiLine = true;
        // User 2's car has open appointments, so the picker offers the bike alone.
        RSA_Packages bike = next(pickRsaVehicle(), RSA_Packages.class).get();
        // Picking the bike stored it under the "_rsa" keys: vehicle 5, model 7, brand 5.
        assertEquals("5|7|MH02JK7890|Pulsar 150|Bike|5", stored("_rsa"));
        ListView list = loaded(bike);
        assertEquals(Arrays.asList("RSA Bike Cover"), shown(list, R.id.text_pkg_title1));
        assertEquals(Arrays.asList("\u20b9 299"), shown(list, R.id.text_pkg_price1));
        // The bike list has a single package, so row 0 is the only row to check.
        assertEquals("/ 365 days", text(row(list, 0), R.id.package_days));
        View cover = row(list, 0);
        View tags = cover.findViewById(R.id.layout_pkg_tags1);
        // Tapping the plan detail reveals the tag layout, which for the bike cover holds two tags.
        cover.findViewById(R.id.text_plan_detail1).performClick();
        assertEquals(View.VISIBLE, tags.getVisibility());
        assertEquals(2, ((LinearLayout) tags).getChildCount());

        // A roadside notification for a car stores that car and lists the car packages.
        RSA_Packages_notification car = Robolectric.buildActivity(RSA_Packages_notification.class,
                vehicleExtras("_rsa", "1", "1", "MH12AB1234", "Swift", "Car", "1")).setup().get();
        // The notification's extras replace the bike stored above, so the stored vehicle is now
        // the Swift.
        assertEquals("1|1|MH12AB1234|Swift|Car|1", stored("_rsa"));
        assertEquals(Arrays.asList("RSA Car Basic", "RSA Car Premium"), shown(loaded(car), R.id.text_pkg_title1));
    }

    /** Home's RSA Packages as user 2, whose only vehicle free for a service is the bike, tapped in the picker. */
    static RSA_My_vehicles pickRsaVehicle() throws Exception {
        BookServiceTest.device();
        // Position 0 is the bike, the only row this picker offers user 2.
        return pickVehicle("2", "RSA Packages", RSA_My_vehicles.class, 0);
    }

    @Test
    public void buyOpensThePaymentWithThePackage() throws Exception {
        server.multiLine = true;
        RSA_Packages packages = next(pickRsaVehicle(), RSA_Packages.class).get();
        row(loaded(packages), 0).findViewById(R.id.button_buynow1).performClick();
        // peek reads the intent without taking it off the queue, so next() below can still open
        // the payment screen from it.
        Intent intent = shadowOf(packages).peekNextStartedActivity();
        // The extras are plain strings, "299" and "365 days"; the payment screen adds the rupee
        // sign and the leading "/ " seen below.
        assertEquals("299|3|RSA Bike Cover|365 days", intent.getStringExtra("Final_Ammoutnt") + "|"
                + intent.getStringExtra("pkg_id_selected") + "|" + intent.getStringExtra("pkg_name") + "|"
                + intent.getStringExtra("package_days_string"));
        Payment_Package_vehicle_details_rsa payment = next(packages, Payment_Package_vehicle_details_rsa.class).get();
        // The same package comes out as "₹ 299" and "/ 365 days", shown beside the picked bike's
        // model and registration.
        assertEquals("RSA Bike Cover|\u20b9 299|/ 365 days|Pulsar 150|MH02JK7890", payment.package_name.getText() + "|"
                + payment.package_amount.getText() + "|" + payment.package_days.getText() + "|"
                + payment.model_name.getText() + "|" + payment.registration_no.getText());
    }

    @Test
    public void payingSaysUnpaidAndRecordsNothing() throws Exception {
        // The notification screen is built directly, skipping Home, so the user is signed in here
        // first.
        signIn("1");
        RSA_Packages_notification packages = Robolectric.buildActivity(RSA_Packages_notification.class,
                vehicleExtras("_rsa", "1", "1", "MH12AB1234", "Swift", "Car", "1")).setup().get();
        Payment_Package_vehicle_details_rsa payment = buy(packages, 0, Payment_Package_vehicle_details_rsa.class);
        // The notification's list hands over no service period.
        assertEquals(View.GONE, payment.package_days.getVisibility());
        // Counted after the payment screen opens, so only what Pay adds is measured.
        int before = purchases();
        // Without gatewayAnswersPaid(true) the payment does not complete: the screen stays open
        // and no purchase row is added.
        pay(payment);
        assertEquals("Payment not completed. Please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(payment.isFinishing());
        assertEquals(before, purchases());
    }

    @Test
    public void paidPurchaseIsRecordedAndShowsInVehicleAmcDetails() throws Exception {
        gatewayAnswersPaid(true);
        AmcPackages packages = pickAmcVehicle("1", "AMC for a bike", AmcBikeList.class, 0);
        Payment_Package_vehicle_details_amc payment = buy(packages, 0, Payment_Package_vehicle_details_amc.class);
        pay(payment);
        // A completed payment finishes the screen, so the test waits for that before reading the
        // toast and the next intent.
        waitFor(payment::isFinishing);
        assertEquals("AMC Bike Care bought for MH12EF9012.", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity takes the intent off the queue, so only the first started screen
        // after payment is checked.
        Intent home = shadowOf(payment).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        assertEquals("frompayment", home.getStringExtra("fromwhere"));
        // Purchase 7 is the new row; it records package type amc, package 6, user 1 and vehicle 3,
        // with the amount as 1499.0.
        JSONObject bought = server.store.find("package_purchases", "purchase_id", "7");
        assertEquals("amc|6|1|3|1499.0", bought.getString("package_type") + "|" + bought.getString("package_id") + "|"
                + bought.getString("user_id") + "|" + bought.getString("vehicle_id") + "|" + bought.getString("payment_amount"));

        // My Garage -> the bike -> AMC Details lists the new package, unused and current.
        MyVehicles_home_menu garage = openGarage("1").get();
        ListView vehicles = (ListView) garage.findViewById(R.id.myvehicle_listview);
        // Position 2 in user 1's garage is the bike, vehicle 3, which was the one bought for.
        vehicles.performItemClick(MyGarageTest.row(garage, 2), 2, 0);
        Edit_Car edit = next(garage, Edit_Car.class).get();
        edit.amc_details.performClick();
        View amc = row(loaded(next(edit, Vehicle_AMC_Details.class).get()), 0);
        // The start date is today because the purchase was just made; each usage field reads used
        // / allowed, so "0 / 3" means none of three standard services has been used yet.
        assertEquals("AMC Bike Care|7|" + LocalDate.now() + "|0 / 3||0 / 1", text(amc, R.id.pkc_name) + "|"
                + text(amc, R.id.p_Idamc) + "|" + text(amc, R.id.start_date) + "|" + text(amc, R.id.amc_usage_standard) + "|"
                + text(amc, R.id.amc_usage_auto_spa) + "|" + text(amc, R.id.amc_usage_repair));
        // A current package hides the renew link.
        assertEquals(View.GONE, amc.findViewById(R.id.text_expire).getVisibility());
    }

    @Test
    public void aRefusedPurchaseSaysSoAndStays() throws Exception {
        gatewayAnswersPaid(true);
        signIn("1");
        // The notification screen is held as an AmcPackages, so buy() and loaded() treat it like
        // the picked screen.
        AmcPackages packages = Robolectric.buildActivity(AmcPackages_notification.class,
                vehicleExtras("_amc", "5", "7", "MH02JK7890", "Pulsar 150", "Bike", "5")).setup().get();
        Payment_Package_vehicle_details_amc payment = buy(packages, 0, Payment_Package_vehicle_details_amc.class);
        int before = purchases();
        // This order is refused: the screen stays open and the purchase count does not change.
        pay(payment);
        assertEquals("Unable to make Payment Order", ShadowToast.getTextOfLatestToast());
        assertFalse(payment.isFinishing());
        assertEquals(before, purchases());
    }

    @Test
    public void amcVehiclePickersStoreTheVehicleAndOpenAmcPackages() throws Exception {
        server.multiLine = true;
        // Position 1 in user 1's car picker is the Creta, vehicle 2, model 4, brand 2.
        AmcPackages car = pickAmcVehicle("1", "AMC for a car", AMC_Car_or_Bike_list.class, 1);
        assertEquals("2|4|MH12CD5678|Creta|Car|2", stored("_amc"));
        assertEquals(Arrays.asList("AMC Car Care", "AMC Car Shine"), shown(loaded(car), R.id.text_pkg_title1));

        // User 2's bike picker lists the Pulsar first, and its vehicle overwrites the car stored
        // just above.
        AmcPackages bike = pickAmcVehicle("2", "AMC for a bike", AmcBikeList.class, 0);
        assertEquals("5|7|MH02JK7890|Pulsar 150|Bike|5", stored("_amc"));
        assertEquals(Arrays.asList("AMC Bike Care"), shown(loaded(bike), R.id.text_pkg_title1));
    }

    @Test
    public void carPickerOfAUserWithoutCarsSaysSoAndCloses() throws Exception {
        // Counted before Home opens the picker, since the picker gives its toast while it starts.
        int toasts = ShadowToast.shownToastCount();
        AMC_Car_or_Bike_list picker = fromHome("3", "AMC for a car", AMC_Car_or_Bike_list.class).get();
        waitForToast(toasts);
        assertEquals("No Vehicle Found.", ShadowToast.getTextOfLatestToast());
        // The picker closes itself when the user has no car to list.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void expiredPackagesRenewLinkOpensAmcPackagesForThatVehicle() throws Exception {
        MyVehicles_home_menu garage = openGarage("1").get();
        ListView vehicles = (ListView) garage.findViewById(R.id.myvehicle_listview);
        // Position 0 is the Swift, vehicle 1, whose AMC Car Care has run out.
        vehicles.performItemClick(MyGarageTest.row(garage, 0), 0, 0);
        Edit_Car edit = next(garage, Edit_Car.class).get();
        edit.amc_details.performClick();
        Vehicle_AMC_Details details = next(edit, Vehicle_AMC_Details.class).get();
        View expired = row(loaded(details), 0);
        // Its usage shows both standard services used, one of two auto spa services used and no
        // repairs used out of one.
        assertEquals("AMC Car Care|2025-10-31|2 / 2|1 / 2|0 / 1", text(expired, R.id.pkc_name) + "|"
                + text(expired, R.id.end_date) + "|" + text(expired, R.id.amc_usage_standard) + "|"
                + text(expired, R.id.amc_usage_auto_spa) + "|" + text(expired, R.id.amc_usage_repair));
        // An expired row hides the plan detail link and shows the renew link in its place.
        assertEquals(View.GONE, expired.findViewById(R.id.text_plan_detail1).getVisibility());
        View renew = expired.findViewById(R.id.text_expire);
        assertEquals(View.VISIBLE, renew.getVisibility());

        // Renew stores this row's vehicle under "_amc" before opening AmcPackages, so the new list
        // is for the Swift.
        renew.performClick();
        assertEquals("1|1|MH12AB1234|Swift|Car|1", stored("_amc"));
        AmcPackages packages = next(details, AmcPackages.class).get();
        assertEquals(Arrays.asList("AMC Car Care", "AMC Car Shine"), shown(loaded(packages), R.id.text_pkg_title1));
    }

    @Test
    public void amcDetailsRowsShowTheirOwnPackagesBlocksAlsoInAReusedRow() throws Exception {
        server.multiLine = true;
        // Vehicle 2's Car Care has run out, and its Car Shine offers a standard service after the washing.
        server.store.find("package_purchases", "purchase_id", "2").put("expire_date", "2025-12-31");
        // Package 5 is Car Shine; this row gives it a single standard service, which shows as "0 /
        // 1" below.
        server.store.tables.get("package_services").add(new JSONObject().put("package_id", "5").put("service_type_id", "1")
                .put("service_type_name", "Standard Service").put("no_of_service", "1"));
        signIn("1");
        ListView list = loaded(Robolectric.buildActivity(Vehicle_AMC_Details.class,
                new Intent().putExtra("vehicle_id", "2").putExtra("user_id", "1")).setup().get());
        View care = row(list, 0);
        assertEquals(View.VISIBLE, care.findViewById(R.id.text_expire).getVisibility());
        // Care's row is passed back as convertView, as a scrolling list would recycle it, so every
        // text and visibility Shine needs must be set again rather than kept from Care.
        View shine = list.getAdapter().getView(1, care, list);
        assertEquals("AMC Car Shine|0 / 1||", text(shine, R.id.pkc_name) + "|" + text(shine, R.id.amc_usage_standard) + "|"
                + text(shine, R.id.amc_usage_auto_spa) + "|" + text(shine, R.id.amc_usage_repair));
        assertEquals(View.GONE, shine.findViewById(R.id.text_expire).getVisibility());
        assertEquals(View.VISIBLE, shine.findViewById(R.id.text_plan_detail1).getVisibility());
        assertEquals(View.GONE, shine.findViewById(R.id.packagedetalis).getVisibility());
        // Shine's row is recycled back into Care to check the reverse: Care's counts of 1 / 2, 0 /
        // 2 and 0 / 1 and its package details block return.
        care = list.getAdapter().getView(0, shine, list);
        assertEquals("1 / 2|0 / 2|0 / 1", text(care, R.id.amc_usage_standard) + "|" + text(care, R.id.amc_usage_auto_spa) + "|"
                + text(care, R.id.amc_usage_repair));
        assertEquals(View.VISIBLE, care.findViewById(R.id.packagedetalis).getVisibility());
    }

    @Test
    public void aRotatedRsaPackagesScreenLeavesTheListToItsNewScreen() throws Exception {
        signIn("2");
        // Stored directly instead of through a picker, so the screen built below lists the bike
        // packages.
        prefs().edit().putString("vehicle_type_rsa", "Bike").commit();
        ActivityController<RSA_Packages> packages;
        RSA_Packages old;
        // Holding the stand-in's store holds its replies, as a slow network would, until after the rotation.
        synchronized (server.store) {
            packages = Robolectric.buildActivity(RSA_Packages.class).setup();
            old = packages.get();
            // recreate() destroys the first screen and builds a new one; packages.get() now
            // returns the new screen while old still holds the first.
            packages.recreate();
            // The old screen's progress dialog went with it.
            assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        }
        // Once the lock is released, the pending reply fills the new screen's list.
        assertEquals(Arrays.asList("RSA Bike Cover"), shown(loaded(packages.get()), R.id.text_pkg_title1));
        // The destroyed screen's list is left without an adapter.
        assertNull(old.listView_rsa.getAdapter());
    }

    @Test
    public void amcPackagesNotificationStoresItsExtrasAndListsThePackages() throws Exception {
        signIn("2");
        AmcPackages packages = Robolectric.buildActivity(AmcPackages_notification.class,
                vehicleExtras("_amc", "4", "5", "MH02GH3456", "City", "Car", "3")).setup().get();
        assertEquals("4|5|MH02GH3456|City|Car|3", stored("_amc"));
        assertEquals(Arrays.asList("AMC Car Care", "AMC Car Shine"), shown(loaded(packages), R.id.text_pkg_title1));
        // Row 1 is Car Shine, whose payment shows a 180-day period and the City model.
        Payment_Package_vehicle_details_amc payment = buy(packages, 1, Payment_Package_vehicle_details_amc.class);
        assertEquals("AMC Car Shine|/ 180 days|City", payment.package_name.getText() + "|" + payment.package_days.getText()
                + "|" + payment.model_name.getText());
    }
}
