/*
 * Covers sign-in from the splash screen: a signed-out launch hands on to OTP, where a number is
 * sent, the code is read from the server's SMS log and typed in, and a correct code reaches Home
 * with the user's id stored. A wrong code keeps the screen open and stores nothing. The helpers
 * must run in order: launch gives the intent enterNumber starts OTP from, and codeFromSms reads
 * the last SMS only after enterNumber has caused one to be sent.
 */
package com.beltelix.garagehub;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTestCase {

    /** Starts SplashScreen and returns the screen it hands on to. */
    static Intent launch() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The next started screen is returned without being followed; it is null if the splash
        // started nothing.
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Opens OTP from SplashScreen and sends the number, up to the code part. */
    static OTP enterNumber(String mobile) throws Exception {
        final OTP otp = start(OTP.class, launch()).get();
        otp.edt_Number.setText(mobile);
        otp.enter_number.performClick();
        // Waits until the code entry layout appears, which shows the number was accepted, before
        // any code is typed.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return otp.EnterOTPlayout.getVisibility() == View.VISIBLE;
            }
        });
        return otp;
    }

    static String codeFromSms() {
        List<String> sms = server.smsLog();
        // Takes the newest SMS and keeps only the six digits between " is " and the next full
        // stop; a message without that pattern is returned whole.
        return sms.get(sms.size() - 1).replaceAll(".* is (\\d{6})\\..*", "$1");
    }

    @Test
    public void newUserSignsInWithTheTextedCodeAndReachesHome() throws Exception {
        final OTP otp = enterNumber("9000000001");
        // Only the text is set and no button is clicked, so entering the code is what starts the
        // check.
        OTP.edt_otp.setText(codeFromSms());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return otp.isFinishing();
            }
        });
        assertEquals(Home.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
        String userId = prefs().getString("USER_ID", "");
        assertEquals("9000000001", server.store.find("users", "user_id", userId).getString("mobile_no"));
        // The city's service flags are stored for the service screens.
        assertEquals("1", new DBHelper(otp).getAllCitywizemanagement().get(0).getRSA());
    }

    @Test
    public void wrongCodeSaysSoAndStays() throws Exception {
        final OTP otp = enterNumber("9876543210");
        final int toasts = ShadowToast.shownToastCount();
        String code = codeFromSms();
        // Picks a six-digit code certain to differ from the real one: 222222 if the texted code is
        // 111111, otherwise 111111.
        OTP.edt_otp.setText(code.equals("111111") ? "222222" : "111111");
        waitForToast(toasts);
        assertEquals("Please provide correct OTP.", ShadowToast.getTextOfLatestToast());
        assertFalse(otp.isFinishing());
        // Nothing is stored under USER_ID and no next screen is started.
        assertEquals("", prefs().getString("USER_ID", ""));
        assertNull(shadowOf(otp).getNextStartedActivity());
    }

    @Test
    public void signedInUserGoesStraightHome() {
        signIn("1");
        // With a user already signed in, the splash hands on to Home and OTP is skipped.
        assertEquals(Home.class.getName(), launch().getComponent().getClassName());
    }
}
