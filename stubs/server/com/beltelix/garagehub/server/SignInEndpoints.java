// Stand-in for the GarageHub web server (tests and the start command): sign-in by mobile number
// and one-time code. Codes are "texted" to the server's SMS log; they live in the user's row.
package com.beltelix.garagehub.server;

import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInEndpoints {
    static final String LOGIN = "/web-app/ws-login/ws-login-with-social-media.php";
    static final String OTP_SUBMIT = "/web-app/ws-login/ws-otp-send-action.php";
    static final String EDIT_NUMBER = "/web-app/ws-login/ws-edit-mobile-otp-send.php";
    static final String EDIT_NUMBER_OTP = "/web-app/ws-login/ws-edit-mobile-otp-send-action.php";
    static final String RESEND_OTP = "/web-app/ws-login/ws-otp-send.php";

    /** A city's service flags, as named in the cities table and in the OTP reply. */
    public static final String[] CITY_FLAGS = {"standard", "autospa", "repair", "rsa", "twt4hrs", "fasttrack",
            "preowned", "buyinsurance", "purchaseamc", "purchasersa", "bike", "car"};

    private static final Random RANDOM = new SecureRandom();

    static void register(final GarageServer s) {
        s.route(LOGIN, f -> {
            String mobile = f.get("mobile").trim();
            if (!mobile.matches("\\d{10}")) return GarageServer.result("0");
            JSONObject user = s.store.find("users", "mobile_no", mobile);
            if (user == null) {
                JSONObject city = s.store.find("cities", "default_city", "1");
                user = s.store.insert("users", "user_id", new JSONObject().put("user_name", "").put("user_email_id", "")
                        .put("mobile_no", mobile).put("uaddress", "").put("city_id", city == null ? "" : city.getString("city_id"))
                        .put("photo", ""));
            }
            // Signing in again drops a number change that was never confirmed.
            user.remove("pending_mobile");
            sendCode(s, user, mobile);
            return GarageServer.result("1").put("user_id", user.getString("user_id"));
        });
        s.route(OTP_SUBMIT, f -> checkCode(s, f, false));
        // A changed number: the code goes to the new number, kept as "pending_mobile" (where
        // RESEND_OTP texts) until EDIT_NUMBER_OTP stores it.
        s.route(EDIT_NUMBER, f -> {
            String mobile = f.get("mobile").trim();
            JSONObject user = s.store.find("users", "user_id", f.get("uid"));
            if (user == null || !mobile.matches("\\d{10}")) return GarageServer.result("0");
            user.put("pending_mobile", mobile);
            sendCode(s, user, mobile);
            return GarageServer.result("1");
        });
        s.route(EDIT_NUMBER_OTP, f -> checkCode(s, f, true));
        s.route(RESEND_OTP, f -> {
            JSONObject user = s.store.find("users", "user_id", f.get("uid"));
            if (user == null) return GarageServer.result("0");
            sendCode(s, user, user.optString("pending_mobile", user.getString("mobile_no")));
            return GarageServer.result("1");
        });
    }

    /** Gives the user a new six-digit code (kept in their row as "otp") and texts it to {@code mobile}. */
    public static String sendCode(GarageServer s, JSONObject user, String mobile) throws JSONException {
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        user.put("otp", code);
        s.sms(mobile, "Your GarageHub OTP is " + code + ". Thank you for using GarageHub.");
        return code;
    }

    /** msg "0": no code; "3": unknown user or wrong code; "1": the user's profile and city flags. */
    private static JSONObject checkCode(GarageServer s, GarageServer.Form f, boolean editNumber) throws JSONException {
        String code = f.get("otpcode").trim();
        if (code.isEmpty()) return GarageServer.result("0");
        JSONObject user = s.store.find("users", "user_id", f.get("uid"));
        if (user == null || !code.equals(user.optString("otp"))) return GarageServer.result("3");
        user.put("otp", "");
        String mobile = f.get("mobile").trim();
        if (editNumber && mobile.matches("\\d{10}")) user.put("mobile_no", mobile).remove("pending_mobile");
        JSONObject city = s.store.find("cities", "city_id", user.optString("city_id"));
        if (city == null) city = new JSONObject();
        String photo = user.optString("photo");
        JSONObject r = GarageServer.result("1")
                .put("user_name", user.optString("user_name"))
                .put("user_email_id", user.optString("user_email_id"))
                .put("mobile_no", user.optString("mobile_no"))
                .put("uaddress", user.optString("uaddress"))
                .put("city_name", city.optString("city_name"))
                .put("state_name", city.optString("state_name"))
                .put("photo_with_image_path", photo.isEmpty() ? "" : s.imageUrl(photo));
        for (String flag : CITY_FLAGS) r.put(flag, city.optString(flag, "0"));
        return r;
    }
}
