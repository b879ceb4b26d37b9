/*
 * Drives the appointment screens from end to end against the seeded server that AppTestCase resets
 * before each test. It covers the open list and its details, accepting, cancelling, cash and
 * online checkout, the bill download, History, and feedback. Each test opens screens the way a
 * user would, mostly from Home, so next checks every intent between screens. waitFor holds off the
 * assertions until a field set by the reply handler is filled. Server-side effects are read back
 * from server.store through appointment or find, so one test covers both what a screen shows and
 * what it sent.
 */
package com.beltelix.garagehub;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppointmentsTest extends AppTestCase {
    /**
     * The file the bill of appointment 3 (customer id GH1003) is expected to be saved to; the bill
     * test deletes it in its finally block.
     */
    static final File BILL = new File("/sdcard/GarageHub/Bill/invoice_GH1003.png");

    /**
     * Appointment ids in the order the listing's rows hold them, for comparing with expected
     * orders and for finding a row's position.
     */
    static List<String> ids(MyAppointments list) {
        List<String> ids = new ArrayList<String>();
        for (MyAppointmentBean row : list.arrayList) ids.add(row.getItem_id());
        return ids;
    }

    /** Waits for the listing, then taps the appointment's row. */
    static MyAppointmentDetails tap(final MyAppointments list, String appointmentId) throws Exception {
        // The rows are set from the reply, so tapping earlier would index an empty list. An id not
        // listed gives position -1.
        waitFor(() -> list.myAppointmentAdapter != null && list.progressBar.getVisibility() == View.GONE);
        int position = ids(list).indexOf(appointmentId);
        list.my_appointment_listview.performItemClick(null, position, position);
        final MyAppointmentDetails details = next(list, MyAppointmentDetails.class).get();
        // A non-null CurrentStatus shows that the details reply has been handled and the views are
        // filled.
        waitFor(() -> details.CurrentStatus != null);
        return details;
    }

    static MyAppointmentDetails details(String userId, String appointmentId) throws Exception {
        return tap(fromHome(userId, "My Appointments", MyAppointments.class).get(), appointmentId);
    }

    /** From the details of a completed appointment: Make Payment, the mode, then CheckOut. */
    static CheckOut checkout(String appointmentId, boolean cash) throws Exception {
        MyAppointmentDetails details = details("1", appointmentId);
        details.MakePaymentButton.performClick();
        OnlineOffline modes = next(details, OnlineOffline.class).get();
        // The modes screen shows the stored "prise" after a rupee sign with no space, unlike the
        // details screen's "₹ 2500".
        assertEquals("\u20B9" + appointment(appointmentId).getString("prise"), modes.ctxt_service_price.getText().toString());
        (cash ? modes.CashOndelievry : modes.viaPaumoney).performClick();
        return next(modes, CheckOut.class).get();
    }

    /**
     * Reads the live record from the server's store, so assertions see what the screens' requests
     * changed.
     */
    static JSONObject appointment(String appointmentId) {
        return server.store.find("appointments", "appointment_id", appointmentId);
    }

    @Test
    public void listShowsTheOpenAppointmentsAndATapOpensTheirDetails() throws Exception {
        server.multiLine = true;
        MyAppointments list = fromHome("1", "My Appointments", MyAppointments.class).get();
        MyAppointmentDetails details = tap(list, "1");
        // Newest first; the rejected and delivered ones belong to History.
        assertEquals(Arrays.asList("4", "3", "2", "1"), ids(list));
        assertEquals("Estimation Received", list.arrayList.get(3).getText());
        assertEquals("MH12CD5678", list.arrayList.get(3).getUniqid());
        assertEquals("GH1001", details.ctxt_customer_id.getText().toString());
        assertEquals("Sai Auto Care", details.ctxt_customer_name.getText().toString());
        assertEquals("Estimation Received", details.curntstatus.getText().toString());
        assertEquals("\u20B9 2500", details.ctxt_service_price.getText().toString());
        assertEquals(2, details.gridView.getAdapter().getCount());
        assertEquals(View.VISIBLE, details.Accept_Reject.getVisibility());
        // Opens appointment 12 of user 3 in a fresh Home, checking that this appointment's service
        // type is shown.
        assertEquals("Roadside Assistance", details("3", "12").atxt_service_type.getText().toString());
    }

    @Test
    public void acceptingAnEstimateChangesTheStatusShown() throws Exception {
        server.multiLine = true;
        final MyAppointmentDetails details = details("1", "1");
        details.Accept.performClick();
        // CurrentStatus changes only after the accept reply and the reload that follows it.
        waitFor(() -> details.CurrentStatus.equals("Accepted"));
        assertEquals("Request accepted.", ShadowToast.getTextOfLatestToast());
        // The server records acceptance as status "1" while the screen shows "Accepted".
        assertEquals("1", appointment("1").getString("status"));
        assertEquals("Accepted", details.curntstatus.getText().toString());
        assertEquals(View.GONE, details.Accept_Reject.getVisibility());
        assertEquals(View.VISIBLE, details.statusbar.getVisibility());
        // The reload lists the service tags once, not once more.
        assertEquals(2, details.gridView.getAdapter().getCount());
    }

    @Test
    public void cancellingClosesTheScreenAndTheListNoLongerShowsIt() throws Exception {
        // The controller is kept so that the list can be paused and resumed later, which makes it
        // load its rows again.
        ActivityController<MyAppointments> controller = fromHome("1", "My Appointments", MyAppointments.class);
        final MyAppointments list = controller.get();
        final MyAppointmentDetails details = tap(list, "2");
        // An appointment with no price yet shows "Pending" in the price field.
        assertEquals("Pending", details.ctxt_service_price.getText().toString());
        details.Cancel.performClick();
        waitFor(details::isFinishing);
        assertEquals("Appointment cancelled.", ShadowToast.getTextOfLatestToast());
        controller.pause().resume();
        // Appointment 2 drops out of the reloaded rows, and the others keep their newest-first
        // order.
        waitFor(() -> ids(list).equals(Arrays.asList("4", "3", "1")));
        // The cancelled record names the customer as the last one to act.
        assertEquals("Customer", appointment("2").getString("last_action_user_status"));
    }

    @Test
    public void cashPaymentIsRecordedAndTheDetailsShowIt() throws Exception {
        final CheckOut checkout = checkout("3", true);
        assertEquals("Standard Service", checkout.checkout_service.getText().toString());
        // The checkout amount is written without a space after the rupee sign.
        assertEquals("\u20B91450", checkout.checkout_amount.getText().toString());
        assertEquals("Cash", checkout.checkout_mode.getText().toString());
        checkout.checkout_pay.performClick();
        waitFor(checkout::isFinishing);
        assertEquals("offline", appointment("3").getString("payment_mode"));
        ActivityController<MyAppointments> list = next(checkout, MyAppointments.class);
        // After payment, CheckOut opens the listing with fromwhere set to "frompayment".
        assertEquals("frompayment", list.getIntent().getStringExtra("fromwhere"));
        MyAppointmentDetails details = tap(list.get(), "3");
        assertEquals(View.VISIBLE, details.layout_payment_summary.getVisibility());
        assertEquals("offline", details.text_payment_method.getText().toString());
        assertEquals(View.GONE, details.MakePaymentButton.getVisibility());
    }

    @Test
    public void onlinePaymentSaysUnpaidAndOnlyAPaidAnswerIsRecorded() throws Exception {
        // startServer has set the gateway to answer unpaid, so the first tap must change nothing.
        final CheckOut checkout = checkout("3", false);
        checkout.checkout_pay.performClick();
        assertEquals("Payment not completed.", ShadowToast.getTextOfLatestToast());
        assertFalse(checkout.isFinishing());
        assertNull(shadowOf(checkout).getNextStartedActivity());
        // Nothing was written for the unpaid attempt, so the payment mode is still empty.
        assertEquals("", appointment("3").getString("payment_mode"));

        gatewayAnswersPaid(true);
        checkout.checkout_pay.performClick();
        waitFor(checkout::isFinishing);
        assertEquals("online", appointment("3").getString("payment_mode"));
        // The recorded transaction id begins with the mode and the appointment id.
        assertTrue(appointment("3").getString("transaction_id").startsWith("online-3-"));
    }

    /** The payment modes show only those whose flag says yes; one left out is hidden. */
    @Test
    public void aModeLeftOutOfTheFlagsIsHidden() {
        // Only flag_cod is given; the modes with no flag at all must be hidden, just as ones
        // flagged otherwise.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineOffline.class).putExtra("flag_cod", "yes");
        OnlineOffline modes = Robolectric.buildActivity(OnlineOffline.class, intent).setup().get();
        assertEquals(View.VISIBLE, modes.layout_cod.getVisibility());
        assertEquals(View.GONE, modes.layout_payumoney.getVisibility());
        assertEquals(View.GONE, modes.paytmrelative.getVisibility());
    }

    @Test
    public void theBillDownloadsAndOpensInTheGallery() throws Exception {
        // Records whether /sdcard existed, so that the finally block removes only the directories
        // this test created.
        boolean hadSdcard = new File("/sdcard").exists();
        // Writing the bill to external storage needs this permission to be granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            final MyAppointmentDetails details = details("1", "3");
            details.viewinvoice.performClick();
            // The gallery is started only once the download has finished, so its intent marks the
            // end of the download.
            waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
            assertEquals("Bill downloaded successfully.", ShadowToast.getTextOfLatestToast());
            assertTrue(BILL.isFile());
            ImageGallery gallery = next(details, ImageGallery.class).get();
            // The gallery receives the single invoice image URL of this appointment.
            assertEquals(Arrays.asList(server.imageUrl("invoice_GH1003")), gallery.getIntent().getStringArrayListExtra("img_list"));
            assertEquals("Gallery - GH1003", gallery.toolbar_title.getText().toString());
            assertEquals(1, gallery.gallery_images.getChildCount());

            // Opened again, the bill comes from the cache and the saved copy, with no second row.
            MyAppointmentDetails again = details("1", "3");
            again.viewinvoice.performClick();
            next(again, ImageGallery.class);
            assertEquals(1, new DBHelper(again).getAllrimages("invoice", "3").size());
        } finally {
            BILL.delete();
            if (!hadSdcard) {
                new File("/sdcard/GarageHub/Bill").delete();
                new File("/sdcard/GarageHub").delete();
                new File("/sdcard").delete();
            }
        }
    }

    /** A screen opened offline is paused, then resumed and paused again once the network is back. */
    @Test
    public void screensOpenedOfflinePauseAndResumeOnline() throws Exception {
        signIn("1");
        online(false);
        // The three screens are built and started while no network is active.
        List<ActivityController<?>> screens = Arrays.asList(Robolectric.buildActivity(History.class).setup(),
                Robolectric.buildActivity(MyAppointments.class).setup(),
                Robolectric.buildActivity(MyAppointmentDetails.class, new Intent().putExtra("aid", "1")).setup());
        for (ActivityController<?> screen : screens) screen.pause();
        online(true);
        // The test asserts nothing; it passes as long as no screen throws while resuming and
        // pausing with the network back.
        for (ActivityController<?> screen : screens) screen.resume().pause();
    }

    /**
     * Set by historyDetails or by a test directly; historyIds and historyButton read it, so they
     * work only after it is set.
     */
    static History history;

    static List<String> historyIds() {
        List<String> ids = new ArrayList<String>();
        for (MyHistoryBean row : history.arrayList) ids.add(row.getItem_id());
        return ids;
    }

    static View historyButton(int position) {
        // Builds a fresh row view at the position from the adapter and returns its view-order
        // button; clicking it acts as that row's own button.
        return history.myHistoryAdapter.getView(position, null, history.my_history_listview).findViewById(R.id.btnvieworder1);
    }

    /** Opens History from Home, waits for the rows and taps the appointment's button. */
    static ActivityController<MyHistoryDetails> historyDetails(String userId, String appointmentId) throws Exception {
        history = fromHome(userId, "History", History.class).get();
        // As with the open list, rows come from the reply, so this waits for the adapter and the
        // hidden progress bar.
        waitFor(() -> history.myHistoryAdapter != null && history.progressBar.getVisibility() == View.GONE);
        int position = historyIds().indexOf(appointmentId);
        historyButton(position).performClick();
        ActivityController<MyHistoryDetails> controller = next(history, MyHistoryDetails.class);
        final MyHistoryDetails details = controller.get();
        waitFor(() -> details.CurrentStatus != null);
        return controller;
    }

    @Test
    public void historyListsAFinishedAppointmentAndItsDetailsShow() throws Exception {
        server.multiLine = true;
        MyHistoryDetails details = historyDetails("1", "5").get();
        // History lists only finished appointments, newest first.
        assertEquals(Arrays.asList("7", "6", "5"), historyIds());
        assertEquals("Rejected by Service Provider", history.arrayList.get(1).getText());
        // The rejected appointment in row 1 has its view-order button hidden.
        assertEquals(View.GONE, historyButton(1).getVisibility());
        assertEquals("GH1005", details.ctxt_customer_id.getText().toString());
        assertEquals("Shivaji Motors", details.ctxt_customer_name.getText().toString());
        assertEquals("Delivered", details.curntstatus.getText().toString());
        assertEquals("Standard Service", details.atxt_service_type.getText().toString());
        assertEquals("\u20B9 1800", details.ctxt_service_price.getText().toString());
        assertEquals(View.VISIBLE, details.feedback.getVisibility());
    }

    @Test
    public void aRepairRowInHistoryPassesOnlyItsOwnPictures() throws Exception {
        appointment("8").put("status", "6");
        // Both appointments of user 2 are moved to status 6, and appointment 10 is given service
        // type 3 and a picture of its own, so the pictures of one row could leak into the other.
        appointment("10").put("status", "6").put("service_type_id", "3").put("repair_images", "repair_GH1010_1");
        history = fromHome("2", "History", History.class).get();
        waitFor(() -> history.myHistoryAdapter != null && history.progressBar.getVisibility() == View.GONE);
        historyButton(historyIds().indexOf("8")).performClick();
        // Only appointment 8's two repair pictures may reach the next screen.
        assertEquals(Arrays.asList(server.imageUrl("repair_GH1008_1"), server.imageUrl("repair_GH1008_2")),
                shadowOf(history).getNextStartedActivity().getStringArrayListExtra("rimg_path"));
    }

    @Test
    public void feedbackSentFromHistoryHidesTheFeedbackButton() throws Exception {
        server.multiLine = true;
        ActivityController<MyHistoryDetails> controller = historyDetails("1", "5");
        controller.get().feedback.performClick();
        final Feedback_Service_Proveder feedback = next(controller.get(), Feedback_Service_Proveder.class).get();
        assertEquals("Shivaji Motors", feedback.feedback_sp_name.getText().toString());
        feedback.feedback_rating.setRating(4);
        feedback.feedback_comment.setText("Friendly staff.");
        feedback.feedback_submit.performClick();
        waitFor(feedback::isFinishing);
        // Pausing and resuming reloads the details; the feedback button stays hidden once a rating
        // exists.
        controller.pause().resume();
        assertEquals(View.GONE, controller.get().feedback.getVisibility());
        JSONObject rating = server.store.find("ratings", "appointment_id", "5");
        // The rating is stored against provider 2, the provider of appointment 5.
        assertEquals("2", rating.getString("sp_id"));
        assertEquals("4", rating.getString("rating_val"));
        assertEquals("Friendly staff.", rating.getString("comment"));
    }

    @Test
    public void feedbackAskedForByAPushRatesThatAppointment() throws Exception {
        signIn("1");
        // The push intent carries only the appointment id, yet the rating must still name provider
        // 2, the same provider the History path stores.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), Feedback_Service_Proveder_Notification.class)
                .putExtra("appointment_id", "5");
        Feedback_Service_Proveder_Notification feedback = Robolectric.buildActivity(Feedback_Service_Proveder_Notification.class, push).setup().get();
        feedback.feedback_rating.setRating(2);
        feedback.feedback_submit.performClick();
        waitFor(feedback::isFinishing);
        JSONObject rating = server.store.find("ratings", "appointment_id", "5");
        assertEquals("2", rating.getString("sp_id"));
        assertEquals("2", rating.getString("rating_val"));
    }
}
