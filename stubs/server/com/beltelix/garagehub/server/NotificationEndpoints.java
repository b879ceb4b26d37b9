// Stand-in for the GarageHub web server (tests and the start command): the user's notifications
// (PUC, insurance, AMC and RSA reminders, re-service calls and general offers), newest first,
// each joined with the vehicle it is about, and the offer pages the general ones link to.
package com.beltelix.garagehub.server;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationEndpoints {
    static final String NOTIFICATION_LISTING = "/web-app/ws-notification/ws-get-my-notification-list-by-cust-id.php";

    static void register(final GarageServer s) {
        s.route(NOTIFICATION_LISTING, f -> {
            List<JSONObject> rows = s.store.filter("notifications", "user_id", f.get("cust_id"));
            rows.sort((a, b) -> Long.compare(id(b), id(a)));
            JSONArray list = new JSONArray();
            for (JSONObject row : rows) {
                JSONObject vehicle = s.store.find("vehicles", "vehicle_id", row.optString("vehicle_id"));
                JSONObject described = vehicle == null ? new JSONObject() : VehicleEndpoints.describe(s, vehicle);
                String url = row.optString("url"), image = row.optString("image");
                list.put(new JSONObject().put("id", row.optString("notification_id"))
                        .put("notification_type", row.optString("notification_type"))
                        .put("notification_msg", row.optString("message")).put("on_date", row.optString("date"))
                        .put("url", url.isEmpty() ? "" : s.url() + url.substring(1))
                        .put("image_with_path", image.isEmpty() ? "" : s.imageUrl(image))
                        .put("vehicle_id", row.optString("vehicle_id"))
                        .put("registration_no", described.optString("registration_no"))
                        .put("model_name", described.optString("model_name"))
                        .put("vehicle_type", described.optString("vehicle_type"))
                        .put("brand_id", described.optString("brand_id"))
                        .put("model_id", described.optString("model_id")));
            }
            if (list.length() == 0) return GarageServer.result("0");
            return GarageServer.result("1").put("arr_item_list", list);
        });
        for (JSONObject row : s.store.filter("notifications", "notification_type", "General")) {
            if (!row.optString("url").isEmpty()) s.page(row.optString("url"), "GarageHub offers", () -> "<p>" + row.optString("message") + "</p>");
        }
    }

    private static long id(JSONObject row) {
        return Long.parseLong(row.optString("notification_id"));
    }
}
