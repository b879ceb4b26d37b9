/*
 * Feeds GCM pushes as broadcasts and follows each one to the notification it posts and the screen
 * that notification opens. push runs GCMNotificationIntentService by hand and reads back the
 * notification; tap fires its content intent, and opens checks the target screen and extras and
 * then starts it. Some push types also make the service fetch the server's notifications or tips
 * into DBHelper tables, which MyNotification and the tips list read. Those fetches end later, so
 * tests wait on table sizes or adapter counts, and signIn decides whose rows the server returns.
 */
package com.beltelix.garagehub;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes become notifications that open their screens; MyNotification lists the stored ones. */
public class NotificationsTest extends AppTestCase {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static DBHelper db() {
        // A new helper is made on each call, so every waitFor poll queries the tables afresh.
        return new DBHelper(app());
    }

    /**
     * Delivers a push (extras as name, value pairs) as Google's service does, then runs the
     * service the receiver started on it; returns the notification posted, or null.
     */
    static Notification push(String... extras) {
        // The action and category are the ones a GCM push arrives with. Extras come in name and
        // value pairs, so an odd count makes extras[i + 1] throw ArrayIndexOutOfBoundsException.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.beltelix.garagehub");
        for (int i = 0; i < extras.length; i += 2) push.putExtra(extras[i], extras[i + 1]);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first means getNotification below cannot return a notification left by an
        // earlier push under the same id.
        manager.cancelAll();
        // The static counter is read before the broadcast, so the comparison below can tell
        // whether this push advanced it.
        int before = GCMNotificationIntentService.notifyID;
        app().sendBroadcast(push);
        // Idling the main looper lets the receiver run. The service it starts is only recorded,
        // not run, which is why onHandleIntent is called by hand below.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
        // Handling the intent on the test's thread means the notification exists when this line
        // returns; fetches the service starts may still be running.
        Robolectric.buildIntentService(GCMNotificationIntentService.class, started).create().get().onHandleIntent(started);
        // Text notifications take the next id; those with an image always use 100.
        int id = GCMNotificationIntentService.notifyID == before ? 100 : GCMNotificationIntentService.notifyID;
        // Returns null when nothing was posted under that id, as with an empty message or a push
        // without push_msg_type.
        return shadowOf(manager).getNotification(id);
    }

    /** Taps the notification: Home opens first, then the screen on top, whose intent is returned. */
    static Intent tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        List<Intent> opened = new ArrayList<Intent>();
        // Started activities are read most recent first, so inserting each at index 0 restores the
        // start order, for example [Home, MyAppointmentDetails].
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) opened.add(0, next);
        assertEquals(2, opened.size());
        assertEquals(Home.class.getName(), opened.get(0).getComponent().getClassName());
        return opened.get(1);
    }

    /** Checks the intent opens the screen with the extras (name, value pairs), and starts it. */
    static Activity opens(Intent intent, Class<? extends Activity> screen, String... extras) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Extras are compared as strings, so an expected "" requires the extra to be present and
        // empty, not missing. setup runs the screen's lifecycle, so it reads these extras as it
        // would on a real start.
        for (int i = 0; i < extras.length; i += 2) assertEquals(extras[i], extras[i + 1], intent.getStringExtra(extras[i]));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A push that refreshes the stored notifications; waits until they are stored and returns its notification. */
    static Notification storeNotifications(int count) throws Exception {
        // The puc_insur_expired type makes the service refresh the stored notifications. count is
        // the number of rows expected for the signed-in user: 8 for user 1 and 0 for user 3 in
        // these tests.
        Notification notification = push("m", "Your PUC expires soon.", "push_msg_type", "puc_insur_expired");
        waitFor(() -> db().getVehicle_notification().size() == count);
        return notification;
    }

    static String message(String notificationId) {
        return server.store.find("notifications", "notification_id", notificationId).optString("message");
    }

    @Test
    public void eachPushTypePostsANotificationThatOpensItsScreen() throws Exception {
        signIn("1");
        String image = server.imageUrl("offer-monsoon");
        // Status 8 leads to MyAppointmentDetails. The text starts with a newline, and the wake
        // lock the receiver took has been released by the time the service is done.
        Notification appointment = push("m", "Estimate received", "push_msg_type", "appointment_status", "a_id", "1", "status", "8");
        assertEquals("GarageHub", appointment.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("\nEstimate received", appointment.extras.getString(Notification.EXTRA_TEXT));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        opens(tap(appointment), MyAppointmentDetails.class, "aid", "1", "status", "8");
        // An image advert is posted as a big picture, with the image fetched from the server's
        // URL, and it uses a different title from text pushes.
        Notification advert = push("m", "Monsoon offer", "push_msg_type", "advt_with_image", "push_ntf_image", image);
        assertEquals("GarageHub India", advert.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(advert.extras.getParcelable(Notification.EXTRA_PICTURE));
        opens(tap(advert), MyNotification.class);
        // Empty a_id and status extras still lead to the notification list.
        opens(tap(push("m", "New offer", "push_msg_type", "advt_without_image", "a_id", "", "status", "")), MyNotification.class);
        opens(tap(push("m", "Rate your service", "push_msg_type", "feedback", "a_id", "7")),
                Feedback_Service_Proveder_Notification.class, "appointment_id", "7");
        opens(tap(push("m", "Your PUC expires soon", "push_msg_type", "puc_insur_expired")), MyNotification.class);
        opens(tap(push("m", "Service due", "push_msg_type", "re-service", "vehicle_id", "3", "vehicle_type", "Bike",
                "vehicle_model_id", "9")), AuthUnAuthSPAutoSpa.class, "vechicle_type", "Bike", "vehicle_id", "3", "model_id", "9");
        // A re-service push also stores the vehicle, model and type in prefs, with service_type_id
        // 1, joined here as 3|9|Bike|1.
        assertEquals("3|9|Bike|1", prefs().getString("vehicle_id", "") + "|" + prefs().getString("model_id", "") + "|"
                + prefs().getString("vechicle_type", "") + "|" + prefs().getString("service_type_id", ""));
        // This first tip goes under id 100, and the second image push replaces it there. The tap
        // must therefore carry article 2, not 1.
        push("m", "Tip one", "push_msg_type", "with_img_vehicle_tips_reviews", "article_id", "1", "push_ntf_image", image);
        opens(tap(push("m", "New tip", "push_msg_type", "with_img_vehicle_tips_reviews", "article_id", "2", "push_ntf_image", image)),
                Vehicle_tips_review_details.class, "Tips_id", "2");
        opens(tap(push("m", "New review", "push_msg_type", "without_img_vehicle_tips_reviews", "article_id", "13")),
                Vehicle_tips_review_details.class, "Tips_id", "13");
        // Each package kind picks both a screen and an extras suffix: RSA goes to
        // RSA_Packages_notification with _rsa, and amc goes to AmcPackages_notification with _amc.
        // The brand name is sent but not checked.
        for (String[] kind : new String[][]{{"RSA", "_rsa"}, {"amc", "_amc"}}) {
            Intent intent = tap(push("m", "Package offer", "push_msg_type", "amc_rsa", "package_type", kind[0], "vehicle_model_id", "4",
                    "vehicle_id", "2", "vehicle_regi_no", "MH12CD5678", "vehicle_model_name", "Creta", "vehicle_type", "Car",
                    "vehicle_brand_id", "2", "vehicle_brand_name", "Hyundai"));
            String suffix = kind[1];
            opens(intent, suffix.equals("_rsa") ? RSA_Packages_notification.class : AmcPackages_notification.class,
                    "model_id" + suffix, "4", "vehicle_id" + suffix, "2", "registration_no" + suffix, "MH12CD5678",
                    "model_name" + suffix, "Creta", "vehicle_type" + suffix, "Car", "brand_id" + suffix, "2");
        }
    }

    /** An appointment's status chooses its screen; a package push of another kind opens nothing. */
    @Test
    public void appointmentStatusAndPackageTypeChooseTheScreen() throws Exception {
        signIn("1");
        // Status 6 opens History, an empty status opens the list, and status 0 opens Home. In that
        // last case both intents that tap reads are Home.
        opens(tap(push("m", "Delivered", "push_msg_type", "appointment_status", "a_id", "5", "status", "6")),
                History.class, "aid", "5", "status", "6");
        opens(tap(push("m", "Update", "push_msg_type", "appointment_status", "a_id", "2", "status", "")),
                MyNotification.class, "aid", "2", "status", "");
        opens(tap(push("m", "Pending", "push_msg_type", "appointment_status", "a_id", "2", "status", "0")),
                Home.class, "aid", "2", "status", "0");
        Notification other = push("m", "Offer", "push_msg_type", "amc_rsa", "package_type", "insurance", "vehicle_model_id", "4",
                "vehicle_id", "2", "vehicle_regi_no", "MH12CD5678", "vehicle_model_name", "Creta", "vehicle_type", "Car",
                "vehicle_brand_id", "2");
        // The notification is still posted; only its content intent is null, which is why tap is
        // not used on it.
        assertNull(other.contentIntent);
        // Two unread pushes of one kind: the second opens its own appointment.
        push("m", "Estimate received", "push_msg_type", "appointment_status", "a_id", "1", "status", "8");
        Notification second = push("m", "Estimate received", "push_msg_type", "appointment_status", "a_id", "2", "status", "8");
        // Two unread pushes of the same type: the tap must carry a_id 2 from the second push, not
        // the 1 from the first.
        opens(tap(second), MyAppointmentDetails.class, "aid", "2");
        // An auto-spa appointment's push shows its own type, whatever was viewed last.
        AppointmentsTest.details("1", "1");
        MyAppointmentDetails spa = (MyAppointmentDetails) opens(tap(push("m", "Ready", "push_msg_type", "appointment_status",
                "a_id", "4", "status", "4")), MyAppointmentDetails.class, "aid", "4");
        // The service type is read only after CurrentStatus is set, meaning the details reply has
        // been handled.
        waitFor(() -> spa.CurrentStatus != null);
        assertEquals("Auto Spa AT SP", spa.atxt_service_type.getText().toString());
    }

    /** Only a push with a message posts a notification or tells the screens to refresh. */
    @Test
    public void aPushWithAnEmptyMessageDoesNothing() throws Exception {
        assertNull(push("m", "", "push_msg_type", "puc_insur_expired"));
        // No broadcast with the unique_name action may be sent, which shows the screens were not
        // told to refresh.
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) assertFalse("unique_name".equals(sent.getAction()));
    }

    /** A push without its type still releases the wake lock; one without a status, or a send error, opens the list. */
    @Test
    public void aPushMissingAnExtraReleasesTheWakeLock() throws Exception {
        signIn("1");
        // A push without push_msg_type posts nothing, yet the wake lock must still be released.
        assertNull(push("m", "Hello"));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        opens(tap(push("m", "Update", "push_msg_type", "appointment_status", "a_id", "2")), MyNotification.class, "aid", "2");
        // A send_error message type carries no message extra and still opens the list.
        opens(tap(push("message_type", "send_error", "error", "SERVICE_NOT_AVAILABLE")), MyNotification.class);
    }

    /** Two pushes while the list shows: its rows scroll while the refreshes run, which leave no wait dialog behind. */
    @Test
    public void twoRefreshesWhileTheListShows() throws Exception {
        signIn("1");
        MyNotification screen = (MyNotification) opens(tap(storeNotifications(8)), MyNotification.class);
        // The replies wait until the rows have scrolled.
        CountDownLatch hold = new CountDownLatch(1);
        // Blocking AsyncTask's serial executor holds back every task queued after this one. The
        // two refreshes are therefore queued and wait while the list scrolls, and countDown then
        // lets them run in order.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { hold.await(); } catch (InterruptedException e) { } });
        // Called directly, as the service does on a push, and twice, so that the second refresh is
        // queued while the first is still pending.
        GCMNotificationIntentService.updateMyActivity(app(), "One");
        GCMNotificationIntentService.updateMyActivity(app(), "Two");
        shadowOf(Looper.getMainLooper()).idle();
        screen.notification_listview.scrollListBy(300);
        hold.countDown();
        tasksDone();
        assertEquals(8, screen.notification_listview.getAdapter().getCount());
        // Each refresh may show a wait dialog; none may still be showing after both have finished.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
    }

    @Test
    public void aPushStoresTheServersNotificationsWhichTheListShowsAndRefreshes() throws Exception {
        server.multiLine = true;
        signIn("1");
        MyNotification screen = (MyNotification) opens(tap(storeNotifications(8)), MyNotification.class);
        ListView list = screen.notification_listview;
        assertEquals(8, list.getAdapter().getCount());
        // The list is newest first: row 0 is notification 8, dated 2025-12-20 and without an
        // image, while row 6 has one. Once the list has shown, every row's check value in the
        // table reads "0".
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals(message("8"), MyGarageTest.text(newest, R.id.notification_msg));
        assertEquals("2025-12-20", MyGarageTest.text(newest, R.id.notification_date));
        assertEquals(View.GONE, newest.findViewById(R.id.notification_image).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(6, null, list).findViewById(R.id.notification_image).getVisibility());
        for (String unread : db().getAllcheckNoti()) assertEquals("0", unread);

        // A new server row followed by a push: the open list must refresh itself to 9 rows with
        // the new one on top, and the registration is taken from vehicle 2. The table then catches
        // up to 9 rows as well.
        server.store.insert("notifications", "notification_id", new JSONObject().put("user_id", "1").put("notification_type", "Puc")
                .put("vehicle_id", "2").put("url", "").put("image", "").put("date", "2026-01-02").put("message", "Renew the PUC of MH12CD5678."));
        push("m", "Renew the PUC of MH12CD5678.", "push_msg_type", "puc_insur_expired");
        waitFor(() -> list.getAdapter().getCount() == 9);
        assertEquals("Renew the PUC of MH12CD5678.", ((NotificationBean) list.getAdapter().getItem(0)).getNotification_msg());
        assertEquals("MH12CD5678", ((NotificationBean) list.getAdapter().getItem(0)).getRegistration_no());
        waitFor(() -> db().getVehicle_notification().size() == 9);
    }

    @Test
    public void aTapOnEachNotificationTypeOpensItsScreen() throws Exception {
        signIn("1");
        storeNotifications(8);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.open("Notifications");
        MyNotification screen = (MyNotification) opens(shadowOf(home).getNextStartedActivity(), MyNotification.class);
        ListView list = screen.notification_listview;
        // Newest first: General without a link, Re-service, Insurance (bike, car), Rsa, Amc, General, Puc.
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(screen).getNextStartedActivity());
        list.performItemClick(null, 1, 1);
        opens(shadowOf(screen).getNextStartedActivity(), AuthUnAuthSPAutoSpa.class, "vechicle_type", "Bike", "vehicle_id", "3", "model_id", "9");
        // Opening Re-service from the list sets the same service_type_id as the push does.
        assertEquals("1", prefs().getString("service_type_id", ""));
        list.performItemClick(null, 2, 2);
        opens(shadowOf(screen).getNextStartedActivity(), InsuranceRenewalWebViewBike.class);
        list.performItemClick(null, 3, 3);
        opens(shadowOf(screen).getNextStartedActivity(), InsuranceRenewalWebViewCar.class);
        list.performItemClick(null, 4, 4);
        opens(shadowOf(screen).getNextStartedActivity(), RSA_Packages_notification.class, "model_id_rsa", "4", "vehicle_id_rsa", "2",
                "registration_no_rsa", "MH12CD5678", "model_name_rsa", "Creta", "vehicle_type_rsa", "Car", "brand_id_rsa", "2");
        list.performItemClick(null, 5, 5);
        opens(shadowOf(screen).getNextStartedActivity(), AmcPackages_notification.class, "model_id_amc", "1", "vehicle_id_amc", "1",
                "registration_no_amc", "MH12AB1234", "model_name_amc", "Swift", "vehicle_type_amc", "Car", "brand_id_amc", "1");
        list.performItemClick(null, 6, 6);
        // A General row with a url starts ACTION_VIEW on the server-relative link.
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(server.url() + "offers/monsoon-check-up.html", link.getDataString());
        list.performItemClick(null, 7, 7);
        // A Puc row opens Edit_Car with just the three ids.
        opens(shadowOf(screen).getNextStartedActivity(), Edit_Car.class, "vehicle_id", "1", "model_id", "1", "brand_id", "1");
    }

    /** Offline, a tap only says so; a user with no notifications gets an emptied table and the empty text. */
    @Test
    public void offlineTapsAndNoNotifications() throws Exception {
        signIn("1");
        storeNotifications(8);
        MyNotification screen = Robolectric.buildActivity(MyNotification.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The active network is saved so it can be restored. With none, the tap shows the network
        // dialog instead of starting Edit_Car.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.notification_listview.performItemClick(null, 7, 7);
        assertNull(shadowOf(screen).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(MyGarageTest.text(dialog.getWindow().getDecorView(), android.R.id.message).startsWith("Network connection unavailable."));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        signIn("3");
        // User 3 has no notifications, so this refresh empties the table, and a newly built list
        // shows the empty text.
        storeNotifications(0);
        MyNotification empty = Robolectric.buildActivity(MyNotification.class).setup().get();
        assertEquals(0, empty.notification_listview.getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.empty.getVisibility());
        assertEquals("NO NEW NOTIFICATION.", empty.empty.getText().toString());
        // A push that brings one fills the list and hides the text.
        server.store.insert("notifications", "notification_id", new JSONObject().put("user_id", "3").put("notification_type", "Puc")
                .put("vehicle_id", "6").put("url", "").put("image", "").put("date", "2026-01-02").put("message", "Renew the PUC of MH15LM2345."));
        push("m", "Renew the PUC of MH15LM2345.", "push_msg_type", "puc_insur_expired");
        // The list refills from the push alone, and the empty text is hidden once a row exists.
        waitFor(() -> empty.notification_listview.getAdapter().getCount() == 1);
        assertEquals(View.GONE, empty.empty.getVisibility());
    }

    @Test
    public void aTipsPushStoresTheTipsThatVehicleTipsLists() throws Exception {
        server.multiLine = true;
        push("m", "New tip", "push_msg_type", "without_img_vehicle_tips_reviews", "article_id", "2");
        // A tips push refreshes both tips and reviews, 10 of each. The Vehicle Tips list must then
        // show the server's tips in the same order as the store's filter returns them.
        waitFor(() -> db().getVehicle_tips().size() == 10 && db().getVehicle_reviews().size() == 10);
        ListView list = BrowseTest.list(BrowseTest.show(home("1"), "Vehicle Tips"));
        List<JSONObject> tips = server.store.filter("articles", "type", "tips");
        assertEquals(10, list.getCount());
        for (int i = 0; i < 10; i++) {
            assertEquals(tips.get(i).getString("article_title"), ((MyVehicleBeanTIps) list.getItemAtPosition(i)).getHeading());
        }
    }
}
