// Stand-in for the GarageHub web server (tests and the start command): the customer's
// appointments (open ones, history, details), answers to estimates, payment modes and the ratings
// customers give providers. Invoices and repair pictures are the server's placeholder images.
package com.beltelix.garagehub.server;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentEndpoints {
    static final String LISTING = "/web-app/ws-appointment/ws-get-my-appointment-list.php";
    static final String HISTORY = "/web-app/ws-appointment/ws-get-history-appointment-list.php";
    static final String DETAILS = "/web-app/ws-appointment/ws-get-my-appointment-details.php";
    static final String ACCEPT_REJECT = "/web-app/ws-appointment/ws-appointment-accept-estimation-resudule.php";
    static final String OFFLINE_PAYMENT = "/web-app/ws-appointment/ws-submit-offline-aoopintment.php";
    static final String ONLINE_PAYMENT = "/web-app/ws-paymet/order_payumoney_sdk_payment_success.php";
    static final String FEEDBACK = "/web-app/ws-account/ws-post-user-rating-to-sp.php";

    /** Statuses: 0 Pending, 1 Accepted, 2 Rejected, 3 Rescheduled, 4 Started, 5 Completed, 6 Delivered, 7 Not Accepted, 8 Estimation Received. */
    static final List<String> FINISHED = Arrays.asList("2", "6");
    /** An estimate or new time the customer may accept. */
    static final List<String> AWAITING_ANSWER = Arrays.asList("3", "8");
    /** Statuses the customer may still cancel or reject from. */
    static final List<String> CANCELLABLE = Arrays.asList("0", "3", "7", "8");

    /** Appointment columns sent under the same name. */
    private static final String[] SAME_KEYS = {"appointment_id", "unique_id", "status", "service_type_id", "etd",
            "booking_date", "booking_time", "distance", "prise", "note", "note_from_sp", "payment_mode", "rating_status",
            "last_action_user_status", "on_site_status", "internal_staus", "external_status", "polic_status",
            "fast_track_service", "amc_service_applicable", "current_amc_num", "amc_num_of_service",
            "registration_no", "model_id", "model_name", "brand_id", "brand_name", "variant_id", "varient_type"};

    static void register(final GarageServer s) {
        s.route(LISTING, f -> list(s, f.get("user_id"), false));
        s.route(HISTORY, f -> list(s, f.get("user_id"), true));
        s.route(DETAILS, f -> {
            JSONObject a = own(s, f);
            if (a == null) return GarageServer.result("0");
            return GarageServer.result("1").put("arr_services_list", new JSONArray().put(row(s, a)));
        });
        s.route(ACCEPT_REJECT, f -> {
            JSONObject a = s.store.find("appointments", "appointment_id", f.get("appointment_id"));
            if (a == null) return GarageServer.result("0");
            String status = a.getString("status");
            String answer = f.get("appointment_status");
            if (answer.equals("1") && AWAITING_ANSWER.contains(status)) {
                a.put("status", "1");
            } else if (answer.equals("2") && CANCELLABLE.contains(status)) {
                a.put("status", "2").put("last_action_user_status", "Customer");
            } else {
                return GarageServer.result("0");
            }
            return GarageServer.result("1");
        });
        s.route(OFFLINE_PAYMENT, f -> pay(s, f, "offline"));
        s.route(ONLINE_PAYMENT, f -> f.get("txnid").isEmpty() ? GarageServer.result("0") : pay(s, f, "online"));
        s.route(FEEDBACK, f -> {
            JSONObject a = own(s, f);
            if (a == null || !a.getString("status").equals("6") || a.optString("rating_status").equals("1")
                    || !f.get("rating").matches("[1-5]")) {
                return GarageServer.result("0");
            }
            s.store.insert("ratings", "rating_id", new JSONObject().put("sp_id", a.getString("partner_id"))
                    .put("cust_id", a.getString("user_id")).put("appointment_id", a.getString("appointment_id"))
                    .put("rating_val", f.get("rating")).put("comment", f.get("comment"))
                    .put("on_date", LocalDate.now().toString()));
            a.put("rating_status", "1");
            return GarageServer.result("1");
        });
    }

    /** The user's open appointments, or with {@code history} their rejected and delivered ones; newest first. */
    private static JSONObject list(GarageServer s, String userId, boolean history) throws JSONException {
        List<JSONObject> mine = s.store.filter("appointments", "user_id", userId);
        Collections.reverse(mine);
        JSONArray rows = new JSONArray();
        for (JSONObject a : mine) {
            if (FINISHED.contains(a.getString("status")) == history) rows.put(row(s, a));
        }
        if (rows.length() == 0) return GarageServer.result("0");
        return GarageServer.result("1").put("arr_services_list", rows);
    }

    /** The appointment of the form's appointment_id when it is the form's user_id's, else null. */
    private static JSONObject own(GarageServer s, GarageServer.Form f) {
        JSONObject a = s.store.find("appointments", "appointment_id", f.get("appointment_id"));
        return a != null && a.optString("user_id").equals(f.get("user_id")) ? a : null;
    }

    /** Records how a completed, unpaid appointment was paid, when the amount is its bill. */
    private static JSONObject pay(GarageServer s, GarageServer.Form f, String mode) throws JSONException {
        JSONObject a = own(s, f);
        if (a == null || !a.getString("status").equals("5") || !a.optString("payment_mode").isEmpty()
                || !f.get("amount").equals(a.optString("prise"))) {
            return GarageServer.result("0");
        }
        a.put("payment_mode", mode).put("paid_amount", f.get("amount"))
                .put("transaction_id", f.get("txnid")).put("payment_gateway", f.get("mode"));
        return GarageServer.result("1");
    }

    /** One appointment with every key the list, history and details screens read (keys spelt as they read them). */
    private static JSONObject row(GarageServer s, JSONObject a) throws JSONException {
        JSONObject sp = s.store.find("providers", "partner_id", a.optString("partner_id"));
        if (sp == null) sp = new JSONObject();
        JSONObject vehicle = s.store.find("vehicles", "vehicle_id", a.optString("vehicle_id"));
        JSONObject v = vehicle == null ? new JSONObject() : VehicleEndpoints.describe(s, vehicle);
        JSONObject r = new JSONObject();
        for (String key : SAME_KEYS) r.put(key, v.has(key) ? v.optString(key) : a.optString(key));
        String invoice = a.optString("invoice_image");
        JSONArray tags = new JSONArray();
        for (String tag : a.optString("tags").split(",")) {
            if (!tag.isEmpty()) tags.put(new JSONObject().put("tag_service_name", tag));
        }
        JSONArray repairImages = new JSONArray();
        for (String name : a.optString("repair_images").split(",")) {
            if (!name.isEmpty()) {
                repairImages.put(new JSONObject().put("repair_image_wit_path", s.imageUrl(name)).put("repair_image_name", name + ".png"));
            }
        }
        return r.put("g_partner_id", a.optString("partner_id"))
                .put("vehile_id", a.optString("vehicle_id"))
                .put("vechicle_type", v.optString("vehicle_type"))
                .put("model_image_with_path", v.optString("model_image_with_path"))
                .put("exterior_detailing", a.optString("exterior_detailing"))
                .put("exterior_detailing_status", a.optString("exterior_detailing"))
                .put("invoice_image", invoice.isEmpty() ? "" : invoice + ".png")
                .put("invoice_image_with_path", image(s, invoice))
                .put("tag_list", tags)
                .put("repair_image_list", repairImages)
                .put("sp_name", sp.optString("sp_name"))
                .put("station_name", sp.optString("station_name"))
                .put("sp_address", sp.optString("address"))
                .put("mobile", sp.optString("mobile"))
                .put("sp_latitude", sp.optString("latitude"))
                .put("sp_longitude", sp.optString("longitude"))
                .put("station_profile_image_with_path", image(s, sp.optString("image")))
                .put("fast_track_service_charges", sp.optString("fast_track_service_charges"))
                .put("24x7_service_charges", sp.optString("support_24_charges"))
                .put("flag_cod", sp.optString("flag_cod"))
                .put("flag_payu_money", sp.optString("flag_payu_money"))
                .put("flag_paytm", sp.optString("flag_paytm"));
    }

    private static String image(GarageServer s, String name) {
        return name.isEmpty() ? "" : s.imageUrl(name);
    }
}
