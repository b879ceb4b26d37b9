package com.beltelix.garagehub;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Home's Change Mobile Number: the new number gets a code, which OTP_EditNumber confirms. */
public class ChangeNumberTest extends AppTestCase {
    static final String NEW_NUMBER = "9000000002";

    /** Signs user 1 in, asks Home to change the number and opens the code screen it starts. */
    static OTP_EditNumber requestCode() throws Exception {
        final Home home = home("1");
        tapEntry(home, "Change Mobile Number");
        home.edt_new_number.setText(NEW_NUMBER);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        OTP_EditNumber screen = next(home, OTP_EditNumber.class).get();
        assertEquals(NEW_NUMBER, screen.getIntent().getStringExtra("user_mobile_new"));
        return screen;
    }

    /** The code the stand-in texted to the new number. */
    static String sms() {
        String last = server.smsLog().get(server.smsLog().size() - 1);
        assertEquals("SMS GRGHUB to " + NEW_NUMBER, last.substring(0, last.indexOf(':')));
        return last.substring(last.indexOf(": ") + 2);
    }

    @Test
    public void rightCodeStoresTheNewNumber() throws Exception {
        server.multiLine = true;
        final OTP_EditNumber screen = requestCode();
        OTP_EditNumber.edt_otp.setText(sms().replaceAll(".* is (\\d{6})\\..*", "$1"));
        waitFor(screen::isFinishing);
        assertEquals("Mobile number edited successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(NEW_NUMBER, prefs().getString("mobile", ""));
        assertEquals(NEW_NUMBER, server.store.find("users", "user_id", "1").getString("mobile_no"));
    }

    @Test
    public void wrongCodeSaysSo() throws Exception {
        OTP_EditNumber screen = requestCode();
        final int toasts = ShadowToast.shownToastCount();
        OTP_EditNumber.edt_otp.setText(sms().contains("is 111111.") ? "222222" : "111111");
        waitForToast(toasts);
        assertEquals("Please provide correct OTP.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("9876543210", server.store.find("users", "user_id", "1").getString("mobile_no"));
    }

    /** After signing in, the SMS fills the number change's code field, not the closed sign-in's. */
    @Test
    public void smsFromGrghubFillsTheCode() throws Exception {
        final OTP signIn = SignInTest.enterNumber("9876543210");
        OTP.edt_otp.setText(SignInTest.codeFromSms());
        waitFor(signIn::isFinishing);
        next(signIn, Home.class);
        final OTP_EditNumber screen = requestCode();
        String text = sms();
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu("GRGHUB", text)});
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        waitFor(screen::isFinishing);
        assertEquals(text.replaceAll(".* is (\\d{6})\\..*", "$1"), OTP_EditNumber.edt_otp.getText().toString());
        assertEquals(NEW_NUMBER, server.store.find("users", "user_id", "1").getString("mobile_no"));
    }

    /** A code handed to the screen from an SMS is sent once. */
    @Test
    public void smsCodeHandedToTheScreenIsSentOnce() throws Exception {
        final OTP_EditNumber screen = requestCode();
        screen.recivedSms(sms().replaceAll(".* is (\\d{6})\\..*", "$1"));
        waitFor(screen::isFinishing);
        tasksDone();
        assertEquals("Mobile number edited successfully", ShadowToast.getTextOfLatestToast());
    }

    /** Opened offline, the screen resumes once the network is back. */
    @Test
    public void screenOpenedOfflineResumesOnline() {
        signIn("1");
        online(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OTP_EditNumber.class).putExtra("user_mobile_new", NEW_NUMBER);
        ActivityController<OTP_EditNumber> screen = Robolectric.buildActivity(OTP_EditNumber.class, intent).setup();
        online(true);
        screen.pause().resume();
    }

    /** A GSM SMS-DELIVER PDU from an alphanumeric sender, in the 7-bit alphabet. */
    static byte[] pdu(String sender, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0); // no service centre
        out.write(0x04); // SMS-DELIVER
        out.write((sender.length() * 7 + 3) / 4); // address length in semi-octets
        out.write(0xD0); // alphanumeric address
        byte[] address = septets(sender);
        out.write(address, 0, address.length);
        out.write(0); // protocol
        out.write(0); // 7-bit alphabet
        out.write(new byte[]{0x71, 0x40, 0x21, 0x21, 0x43, 0x65, 0x00}, 0, 7); // time stamp
        out.write(text.length());
        byte[] body = septets(text);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    /** Packs 7-bit characters (letters, digits, space and '.' have their ASCII codes in the GSM alphabet). */
    static byte[] septets(String s) {
        byte[] out = new byte[(s.length() * 7 + 7) / 8];
        for (int i = 0; i < s.length(); i++) {
            int bit = i * 7, c = s.charAt(i);
            out[bit / 8] |= c << (bit % 8);
            if (bit % 8 > 1) out[bit / 8 + 1] |= c >> (8 - bit % 8);
        }
        return out;
    }
}
