// Stand-in for the GarageHub web server (tests and the start command): the user's garage, that is
// the vehicles table joined with brands, models and variants, and the brand, model and variant
// pickers. A vehicle with an open appointment (status neither "2", rejected or cancelled, nor "6", delivered) cannot be deleted.
package com.beltelix.garagehub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleEndpoints {
    static final String MY_VEHICLE = "/web-app/ws-vehcile/ws-get-my-vechicle-list.php";
    static final String DELETE_VEHICLE = "/web-app/ws-vehcile/ws-delete-vechicle-details.php";
    static final String EDIT_CAR = "/web-app/ws-vehcile/ws-edit-vechicle-details.php";
    static final String SUBMIT_CAR = "/web-app/ws-vehcile/ws-add-vechicle-details.php";
    static final String SELECT_CAR_BRAND = "/web-app/ws-vehcile/ws-get-vechicle-brand-list.php";
    static final String SELECT_CAR = "/web-app/ws-vehcile/ws-get-vechicle-model-list.php";
    static final String SELECT_CAR_VARIENT = "/web-app/ws-vehcile/ws-get-vechicle-varient-list.php";

    /** The vehicle columns EDIT_CAR changes, each only when the request carries it. */
    static final String[] EDITABLE = {"registration_no", "make_year", "insurance_date", "puc_date", "flag_sale_your_vehicle"};

    static void register(final GarageServer s) {
        s.route(MY_VEHICLE, f -> {
            JSONArray list = new JSONArray();
            for (JSONObject vehicle : s.store.filter("vehicles", "user_id", f.get("user_id"))) {
                list.put(describe(s, vehicle));
            }
            if (list.length() == 0) return GarageServer.result("0");
            return GarageServer.result("1").put("arr_vehicle_list", list);
        });
        s.route(DELETE_VEHICLE, f -> {
            JSONObject vehicle = owned(s, f);
            if (vehicle == null || underServicing(s, vehicle.getString("vehicle_id"))) return GarageServer.result("0");
            s.store.tables.get("vehicles").remove(vehicle);
            JSONArray left = new JSONArray();
            for (JSONObject other : s.store.filter("vehicles", "user_id", f.get("user_id"))) {
                left.put(new JSONObject().put("vehicle_id", other.getString("vehicle_id")));
            }
            return GarageServer.result("1").put("arr_item_list", left);
        });
        s.route(EDIT_CAR, f -> {
            JSONObject vehicle = owned(s, f);
            if (vehicle == null || (f.has("registration_no") && f.get("registration_no").trim().isEmpty())) {
                return GarageServer.result("0");
            }
            for (String column : EDITABLE) {
                if (f.has(column)) vehicle.put(column, f.get(column).trim());
            }
            return GarageServer.result("1");
        });
        s.route(SUBMIT_CAR, f -> {
            JSONObject variant = s.store.find("variants", "variant_id", f.get("variant_id"));
            JSONObject model = s.store.find("models", "model_id", f.get("model_id"));
            JSONObject brand = s.store.find("brands", "brand_id", f.get("brand_id"));
            String registration = f.get("registration_no").trim();
            if (s.store.find("users", "user_id", f.get("user_id")) == null || registration.isEmpty()
                    || variant == null || model == null || brand == null
                    || !variant.getString("model_id").equals(model.getString("model_id"))
                    || !model.getString("brand_id").equals(brand.getString("brand_id"))
                    || !brand.getString("vehicle_type").equals(f.get("vehicle_type"))) {
                return GarageServer.result("0");
            }
            JSONObject vehicle = s.store.insert("vehicles", "vehicle_id", new JSONObject()
                    .put("user_id", f.get("user_id")).put("vehicle_type", brand.getString("vehicle_type"))
                    .put("brand_id", brand.getString("brand_id")).put("model_id", model.getString("model_id"))
                    .put("variant_id", variant.getString("variant_id")).put("registration_no", registration)
                    .put("make_year", f.get("make_year").trim()).put("insurance_date", "").put("puc_date", "")
                    .put("flag_sale_your_vehicle", "No").put("last_service_date", ""));
            return GarageServer.result("1").put("vehicle_id", vehicle.getString("vehicle_id"));
        });
        s.route(SELECT_CAR_BRAND, f -> {
            JSONArray list = new JSONArray();
            for (JSONObject brand : s.store.filter("brands", "vehicle_type", f.get("vehicle_type"))) {
                list.put(new JSONObject().put("brand_id", brand.getString("brand_id"))
                        .put("brand_name", brand.getString("brand_name"))
                        .put("brand_image_with_path", s.imageUrl(brand.getString("brand_image"))));
            }
            return listed(list, "arr_brand_list");
        });
        s.route(SELECT_CAR, f -> {
            JSONArray list = new JSONArray();
            for (JSONObject model : s.store.filter("models", "brand_id", f.get("brand_id"))) {
                list.put(new JSONObject().put("model_id", model.getString("model_id"))
                        .put("model_name", model.getString("model_name"))
                        .put("model_image_with_path", s.imageUrl(model.getString("model_image"))));
            }
            return listed(list, "arr_model_list");
        });
        s.route(SELECT_CAR_VARIENT, f -> {
            JSONArray list = new JSONArray();
            for (JSONObject variant : s.store.filter("variants", "model_id", f.get("model_id"))) {
                list.put(new JSONObject().put("variant_id", variant.getString("variant_id"))
                        .put("varient_type", variant.getString("variant_name")));
            }
            return listed(list, "arr_varient_list");
        });
    }

    /** msg "1" with the list under {@code key}, or msg "0" when it is empty. */
    private static JSONObject listed(JSONArray list, String key) throws JSONException {
        return list.length() == 0 ? GarageServer.result("0") : GarageServer.result("1").put(key, list);
    }

    /** The request's vehicle when it belongs to the request's user, else null. */
    private static JSONObject owned(GarageServer s, GarageServer.Form f) {
        JSONObject vehicle = s.store.find("vehicles", "vehicle_id", f.get("vehicle_id"));
        return vehicle == null || !vehicle.optString("user_id").equals(f.get("user_id")) ? null : vehicle;
    }

    /** Whether an appointment of the vehicle is still open: neither rejected or cancelled ("2") nor delivered ("6"). */
    static boolean underServicing(GarageServer s, String vehicleId) {
        for (JSONObject appointment : s.store.filter("appointments", "vehicle_id", vehicleId)) {
            String status = appointment.optString("status");
            if (!status.equals("2") && !status.equals("6")) return true;
        }
        return false;
    }

    /** A MY_VEHICLE item: the vehicle with its brand, model and variant names and whether it may be deleted. */
    static JSONObject describe(GarageServer s, JSONObject vehicle) throws JSONException {
        JSONObject brand = row(s, "brands", "brand_id", vehicle);
        JSONObject model = row(s, "models", "model_id", vehicle);
        JSONObject variant = row(s, "variants", "variant_id", vehicle);
        String vehicleId = vehicle.getString("vehicle_id");
        JSONObject item = new JSONObject();
        for (String column : new String[]{"vehicle_id", "vehicle_type", "brand_id", "model_id", "variant_id", "registration_no",
                "make_year", "insurance_date", "puc_date", "flag_sale_your_vehicle", "last_service_date"}) {
            item.put(column, vehicle.optString(column));
        }
        String image = model.optString("model_image");
        return item.put("brand_name", brand.optString("brand_name"))
                .put("model_name", model.optString("model_name"))
                .put("model_image_with_path", image.isEmpty() ? "" : s.imageUrl(image))
                .put("varient_type", variant.optString("variant_name"))
                .put("Vehicle_Delete", underServicing(s, vehicleId) ? "No" : "Yes");
    }

    /** The row of {@code table} that the vehicle's {@code key} points at, or an empty row. */
    private static JSONObject row(GarageServer s, String table, String key, JSONObject vehicle) {
        JSONObject found = s.store.find(table, key, vehicle.optString(key));
        return found == null ? new JSONObject() : found;
    }
}
