// Stand-in for the GarageHub web server (tests and the start command): booking a service. The
// vehicles the user may book for, the providers of a service type near the user's position (the
// map shows those within MAP_KM, the list those within LIST_KM, nearest first), new appointments
// and a provider's ratings.
package com.beltelix.garagehub.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingEndpoints {
    static final String VEHICLE_LISTING_FOR_SERVICE = "/web-app/ws-vehcile/ws-get-my-vechicle-list-with-work-status-filter.php";
    static final String LISTING_BASIC = "/web-app/ws-sp-listing/ws-get-sp-list-by-u-type-basic-services.php";
    static final String LISTING_REPAIR = "/web-app/ws-sp-listing/ws-get-sp-list-by-u-type-reparing.php";
    static final String LISTING_SPA = "/web-app/ws-sp-listing/ws-get-sp-list-by-u-type-car-spa.php";
    static final String LISTING_24BY7 = "/web-app/ws-sp-listing/ws-get-sp-list-by-u-type-24-service-type.php";
    static final String ADD_APPOINMENT = "/web-app/ws-appointment/ws-add-appointment.php";
    static final String RATINGS_LIST = "/web-app/ws-g-partner/ws-account/ws-get-sp-rating-list.php";

    /** Providers this near (km) are shown on the map; those this far are still listed. */
    static final double MAP_KM = 15, LIST_KM = 50;

    /** The spa choices as the app posts them; a provider's spa_services names those it offers. */
    static final List<String> SPA_CHOICES = Arrays.asList("internal_washing", "external_washing", "polish", "exterior_detailing");

    static void register(final GarageServer s) {
        s.route(VEHICLE_LISTING_FOR_SERVICE, f -> vehicles(s, f.get("user_id")));
        s.route(LISTING_BASIC, f -> providers(s, f, f.get("service_type_id")));
        s.route(LISTING_REPAIR, f -> providers(s, f, "3"));
        s.route(LISTING_SPA, f -> providers(s, f, "2"));
        s.route(LISTING_24BY7, f -> providers(s, f, "5"));
        s.route(ADD_APPOINMENT, f -> {
            JSONObject vehicle = s.store.find("vehicles", "vehicle_id", f.get("vehicle_id"));
            JSONObject sp = s.store.find("providers", "partner_id", f.get("partner_id"));
            String type = f.get("service_type_id");
            if (vehicle == null || !vehicle.getString("user_id").equals(f.get("user_id")) || sp == null
                    || !offers(sp, type) || f.get("booking_date").trim().isEmpty() || f.get("booking_time").trim().isEmpty()) {
                return GarageServer.result("0");
            }
            boolean fastTrack = f.get("fast_track_service").equals("Yes") && sp.getString("fast_track_service").equals("Yes");
            JSONObject a = s.store.insert("appointments", "appointment_id", new JSONObject()
                    .put("user_id", f.get("user_id")).put("partner_id", f.get("partner_id")).put("service_type_id", type)
                    .put("status", "0").put("vehicle_id", f.get("vehicle_id")).put("booking_date", f.get("booking_date").trim())
                    .put("booking_time", f.get("booking_time").trim()).put("etd", "").put("distance", f.get("distance")).put("prise", "")
                    .put("note", "").put("note_from_sp", "").put("fast_track_service", fastTrack ? "Yes" : "No")
                    .put("amc_service_applicable", "No"));
            a.put("unique_id", "GH" + (1000 + Integer.parseInt(a.getString("appointment_id"))));
            if (type.equals("2")) {
                a.put("on_site_status", f.get("on_site_status")).put("internal_staus", f.get("internal_washing"))
                        .put("external_status", f.get("external_washing")).put("polic_status", f.get("polish"))
                        .put("exterior_detailing", f.get("exterior_detailing"));
            }
            return GarageServer.result("1").put("appointment_id", a.getString("appointment_id"));
        });
        s.route(RATINGS_LIST, f -> {
            JSONObject sp = s.store.find("providers", "partner_id", f.get("sp_id"));
            JSONArray images = new JSONArray();
            if (sp != null) images.put(new JSONObject().put("image_url", s.imageUrl(sp.getString("image"))).put("image_name", sp.getString("image") + ".png"));
            List<JSONObject> ratings = s.store.filter("ratings", "sp_id", f.get("sp_id"));
            if (sp == null || ratings.isEmpty()) return GarageServer.result("0").put("image_list", images);
            JSONArray list = new JSONArray();
            for (JSONObject r : ratings) {
                JSONObject user = s.store.find("users", "user_id", r.getString("cust_id"));
                list.put(new JSONObject().put("rating_id", r.getString("rating_id")).put("sp_id", r.getString("sp_id"))
                        .put("sp_name", sp.getString("sp_name")).put("cust_id", r.getString("cust_id"))
                        .put("cust_name", user == null ? "" : user.getString("user_name")).put("rating_val", r.getString("rating_val"))
                        .put("on_date", r.getString("on_date")).put("comment", r.getString("comment")));
            }
            return GarageServer.result("1").put("average_rating", average(s, f.get("sp_id")))
                    .put("total_user_rating", String.valueOf(ratings.size())).put("arr_rating_list", list).put("image_list", images);
        });
    }

    /**
     * The user's vehicles free for a new service: msg "3" while a delivered appointment awaits a
     * rating, "0" with no vehicle, "2" when every vehicle has an open appointment, else "1".
     */
    private static JSONObject vehicles(GarageServer s, String userId) throws JSONException {
        for (JSONObject a : s.store.filter("appointments", "user_id", userId)) {
            if (a.getString("status").equals("6") && !a.optString("rating_status").equals("1")) {
                JSONObject sp = s.store.find("providers", "partner_id", a.getString("partner_id"));
                JSONObject vehicle = s.store.find("vehicles", "vehicle_id", a.getString("vehicle_id"));
                return GarageServer.result("3").put("arr_feedback_list", new JSONObject()
                        .put("appointment_id", a.getString("appointment_id")).put("g_partner_id", sp.getString("partner_id"))
                        .put("user_id", userId).put("vechicle_type", vehicle == null ? "" : vehicle.getString("vehicle_type"))
                        .put("service_mode", a.getString("service_type_id")).put("vehile_id", a.getString("vehicle_id"))
                        .put("station_name", sp.getString("station_name")).put("sp_name", sp.getString("sp_name"))
                        .put("address", sp.getString("address")).put("profile_image_with_path", s.imageUrl(sp.getString("image")))
                        .put("location", sp.getString("city")));
            }
        }
        List<JSONObject> mine = s.store.filter("vehicles", "user_id", userId);
        if (mine.isEmpty()) return GarageServer.result("0");
        JSONArray free = new JSONArray();
        for (JSONObject vehicle : mine) {
            if (!VehicleEndpoints.underServicing(s, vehicle.getString("vehicle_id"))) free.put(VehicleEndpoints.describe(s, vehicle));
        }
        if (free.length() == 0) return GarageServer.result("2");
        return GarageServer.result("1").put("arr_vehicle_list", free);
    }

    /**
     * The providers of the service type within LIST_KM of lat/long, nearest first, as
     * arr_sp_list_view, and those of them within MAP_KM as arr_sp_list; msg "0" when none is
     * listed. For types 1 to 3, sp_type "1" keeps the providers authorized for the vehicle model's brand, "0" the
     * multibrand ones. Spa keeps providers offering every choice posted as "1", and only doorstep
     * ones when on_site_status is "2".
     */
    private static JSONObject providers(GarageServer s, GarageServer.Form f, String type) throws JSONException {
        final double lat, lon;
        try {
            lat = Double.parseDouble(f.get("lat"));
            lon = Double.parseDouble(f.get("long"));
        } catch (NumberFormatException e) {
            return GarageServer.result("0");
        }
        JSONObject model = s.store.find("models", "model_id", f.get("model_id"));
        String brand = model == null ? "" : model.getString("brand_id");
        List<JSONObject> near = new ArrayList<JSONObject>();
        for (JSONObject sp : s.store.rows("providers")) {
            List<String> authorized = list(sp.optString("authorized_brands"));
            // The provider kind is chosen only for standard service, auto spa and repair.
            String kind = "123".contains(type) ? f.get("sp_type") : "";
            if (!offers(sp, type) || (kind.equals("1") && !authorized.contains(brand))
                    || (kind.equals("0") && !authorized.isEmpty())) continue;
            if (type.equals("2")) {
                boolean offered = true;
                for (String choice : SPA_CHOICES) {
                    if (f.get(choice).equals("1") && !list(sp.optString("spa_services")).contains(choice)) offered = false;
                }
                if (!offered || (f.get("on_site_status").equals("2") && !sp.getString("doorstep_service").equals("1"))) continue;
            }
            double km = km(lat, lon, Double.parseDouble(sp.getString("latitude")), Double.parseDouble(sp.getString("longitude")));
            if (km <= LIST_KM) near.add(item(s, sp, km));
        }
        if (near.isEmpty()) return GarageServer.result("0");
        near.sort(Comparator.comparingDouble(item -> item.optDouble("km")));
        JSONArray map = new JSONArray(), list = new JSONArray();
        for (JSONObject item : near) {
            if ((Double) item.remove("km") <= MAP_KM) map.put(item);
            list.put(item);
        }
        return GarageServer.result("1").put("arr_sp_list", map).put("arr_sp_list_view", list);
    }

    /** A listing item: the provider with its distance, average rating, doorstep flag and charges (keys spelt as the app reads them). */
    private static JSONObject item(GarageServer s, JSONObject sp, double km) throws JSONException {
        JSONObject item = new JSONObject().put("km", km).put("id", sp.getString("partner_id"))
                .put("image_with_path", s.imageUrl(sp.getString("image")))
                .put("distance", String.format(Locale.US, "%.1f", km))
                .put("rating", average(s, sp.getString("partner_id")))
                .put("doorstep_service", sp.getString("doorstep_service").equals("1") ? "Yes" : "No")
                .put("fast_track_service_chagres", sp.getString("fast_track_service_charges"));
        for (String key : new String[]{"sp_name", "station_name", "address", "city", "latitude", "longitude", "mobile",
                "basic_servic_charges", "spa_charges", "support_24_charges", "fast_track_service"}) {
            item.put(key, sp.getString(key));
        }
        return item;
    }

    static boolean offers(JSONObject sp, String type) {
        return list(sp.optString("service_types")).contains(type);
    }

    /** The provider's average rating to one decimal, "0" when nobody rated it. */
    private static String average(GarageServer s, String partnerId) throws JSONException {
        List<JSONObject> ratings = s.store.filter("ratings", "sp_id", partnerId);
        if (ratings.isEmpty()) return "0";
        double sum = 0;
        for (JSONObject r : ratings) sum += Double.parseDouble(r.getString("rating_val"));
        return String.format(Locale.US, "%.1f", sum / ratings.size());
    }

    private static List<String> list(String commaSeparated) {
        return commaSeparated.isEmpty() ? new ArrayList<String>() : Arrays.asList(commaSeparated.split(","));
    }

    /** Great-circle distance in km (haversine). */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
