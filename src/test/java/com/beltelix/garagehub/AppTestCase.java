package com.beltelix.garagehub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.beltelix.garagehub.server.GarageServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the server stand-in, started once and put back to its seed state
 * before every test; WebServiceUrl points at it through the garagehub.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    static GarageServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = GarageServer.start(0);
            System.setProperty("garagehub.server", server.url());
        }
        server.reset();
        gatewayAnswersPaid(false);
    }

    /**
     * Closes the screens the test opened (their dialogs stay for late replies to dismiss). The
     * app keeps its screens in static fields, so an earlier test's screen that a late reply or
     * image lays out again would take their place.
     */
    @After
    public void closeScreens() {
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                WindowManagerGlobal.getInstance().removeView(window, true);
            }
        }
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Lets the next frame lay the screen out, as the device does while a reply is awaited. */
    static void layOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits until the tasks started so far have run and their replies have been handled. */
    static void tasksDone() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor(done::get);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
    }

    /** Gives the device a connected network, or takes it away, as CheckNetwork sees it. */
    static void online(boolean on) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Makes the payment-gateway stand-in answer paid (or unpaid again): test code alone does this. */
    static void gatewayAnswersPaid(boolean paid) throws Exception {
        java.lang.reflect.Field field = com.beltelix.garagehub.payment.PaymentGateway.class.getDeclaredField("answerPaid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }

    /** Stores the user as signed in, as OTP does on a matching code. */
    static void signIn(String userId) {
        prefs().edit().putString("USER_ID", userId).commit();
    }

    /** Signs the user in and opens Home. */
    static Home home(String userId) {
        signIn(userId);
        return Robolectric.buildActivity(Home.class).setup().get();
    }

    /** Taps the Home menu's entry. */
    static void tapEntry(Home home, String entry) {
        int position = Arrays.asList(Home.entries).indexOf(entry);
        home.home_menu.performItemClick(null, position, position);
    }

    /** Signs the user in, taps the Home entry and starts the screen it opens, checking it is of {@code type}. */
    static <T extends Activity> ActivityController<T> fromHome(String userId, String entry, Class<T> type) {
        Home home = home(userId);
        tapEntry(home, entry);
        return next(home, type);
    }

    /** Opens a vehicle picker from Home as the user, waits for the user's vehicles and taps the row; returns the picker. */
    static <T extends Activity> T pickVehicle(String userId, String entry, Class<T> picker, int position) throws Exception {
        T screen = fromHome(userId, entry, picker).get();
        ListView vehicles = (ListView) screen.findViewById(R.id.myvehicle_listview);
        waitFor(() -> vehicles.getAdapter() != null);
        vehicles.performItemClick(vehicles.getAdapter().getView(position, null, vehicles), position, 0);
        return screen;
    }

    /** Starts the screen the intent names, checking that it names {@code type}. */
    static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Starts the screen that {@code from} opened last, checking it is of {@code type}. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        return start(type, shadowOf(from).getNextStartedActivity());
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void waitForToast(int before) throws Exception {
        waitFor(() -> ShadowToast.shownToastCount() > before);
    }
}
