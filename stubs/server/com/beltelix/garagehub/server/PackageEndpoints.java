// Stand-in for the GarageHub web server (tests and the start command): roadside (RSA) and annual
// maintenance (AMC) packages by vehicle type, the user's vehicles to buy an AMC for, the purchase
// of a package once paid, and a vehicle's AMC packages with their use per service type.
package com.beltelix.garagehub.server;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageEndpoints {
    static final String RSA_LIST = "/web-app/ws-bazaar/ws-get-rsa-packages-list.php";
    static final String AMC_PACKAGES = "/web-app/ws-bazaar/ws-get-amc-packages-list.php";
    static final String MY_VEHICLE_AMC = "/web-app/ws-vehcile/ws-get-my-amc-bike-vechicle-list.php";
    static final String GET_AMC_DETAILS = "/web-app/ws-vehcile/ws-get-my-vehicle-amc-details.php";
    static final String MODE_OF_ONLINE_PAYMENT_RSA = "/web-app/ws-paymet/ws-payment-success-buy-packages.php";

    static void register(final GarageServer s) {
        s.route(RSA_LIST, f -> packageLists(s, "rsa"));
        s.route(AMC_PACKAGES, f -> packageLists(s, "amc"));
        s.route(MY_VEHICLE_AMC, f -> {
            JSONArray cars = new JSONArray(), bikes = new JSONArray();
            for (JSONObject vehicle : s.store.filter("vehicles", "user_id", f.get("user_id"))) {
                (vehicle.getString("vehicle_type").equals("Car") ? cars : bikes).put(VehicleEndpoints.describe(s, vehicle));
            }
            if (cars.length() + bikes.length() == 0) return GarageServer.result("0");
            return GarageServer.result("1").put("arr_car_vehicle_list", cars).put("arr_bike_vehicle_list", bikes);
        });
        s.route(GET_AMC_DETAILS, f -> {
            String today = LocalDate.now().toString();
            JSONArray list = new JSONArray();
            for (JSONObject purchase : s.store.filter("package_purchases", "vehicle_id", f.get("vehicle_id"))) {
                if (!purchase.getString("package_type").equals("amc") || !purchase.getString("user_id").equals(f.get("user_id"))) {
                    continue;
                }
                String packageId = purchase.getString("package_id");
                JSONArray services = new JSONArray();
                for (JSONObject service : s.store.filter("package_services", "package_id", packageId)) {
                    String type = service.getString("service_type_id");
                    services.put(new JSONObject().put("amc_service_type_id", type)
                            .put("amc_service_type_name", service.getString("service_type_name"))
                            .put("amc_no_of_service", service.getString("no_of_service"))
                            .put("amc_no_of_used", used(s, purchase.getString("purchase_id"), type)));
                }
                String expires = purchase.getString("expire_date");
                list.put(new JSONObject().put("amc_pku_id", purchase.getString("purchase_id"))
                        .put("package_title", s.store.find("packages", "package_id", packageId).getString("package_title"))
                        .put("amc_package_start_date", purchase.getString("start_date"))
                        .put("amc_package_expire_date", expires)
                        .put("amc_expired", expires.compareTo(today) < 0 ? "Yes" : "No")
                        .put("package_tags", tags(s, packageId))
                        .put("amc_service_type_dtls", services));
            }
            return list.length() == 0 ? GarageServer.result("0") : GarageServer.result("1").put("arr_vehicle_amc_list", list);
        });
        s.route(MODE_OF_ONLINE_PAYMENT_RSA, f -> {
            JSONObject vehicle = s.store.find("vehicles", "vehicle_id", f.get("vehicle_id"));
            JSONObject bought = s.store.find("packages", "package_id", f.get("package_id"));
            if (vehicle == null || bought == null || !vehicle.getString("user_id").equals(f.get("user_id"))
                    || !bought.getString("package_type").equals(f.get("package_type"))
                    || !bought.getString("vehicle_type").equals(vehicle.getString("vehicle_type"))
                    || !f.get("payment_status").equals("1") || f.get("transaction_id").isEmpty() || !paysThePrice(f, bought)) {
                return GarageServer.result("0").put("tost_msg", "Unable to buy the package.");
            }
            LocalDate start = LocalDate.now();
            s.store.insert("package_purchases", "purchase_id", new JSONObject()
                    .put("package_type", f.get("package_type")).put("package_id", f.get("package_id"))
                    .put("user_id", f.get("user_id")).put("vehicle_id", f.get("vehicle_id"))
                    .put("brand_id", f.get("brand_id")).put("model_id", f.get("model_id"))
                    .put("start_date", start.toString())
                    .put("expire_date", start.plusDays(Long.parseLong(bought.getString("package_days")) - 1).toString())
                    .put("transaction_id", f.get("transaction_id")).put("payment_amount", f.get("payment_amount")));
            return GarageServer.result("1").put("tost_msg", bought.getString("package_title") + " bought for "
                    + vehicle.getString("registration_no") + ".");
        });
    }

    /** The packages of one type ("rsa" or "amc") split into the car and the bike list, or msg "0" when there are none. */
    private static JSONObject packageLists(GarageServer s, String type) throws JSONException {
        JSONArray cars = new JSONArray(), bikes = new JSONArray();
        for (JSONObject offered : s.store.filter("packages", "package_type", type)) {
            String packageId = offered.getString("package_id");
            JSONObject item = new JSONObject().put("package_id", packageId)
                    .put("package_title", offered.getString("package_title"))
                    .put("package_price", "\u20b9 " + offered.getString("package_price"))
                    .put("service_period", offered.getString("package_days") + " days")
                    .put("package_tags", tags(s, packageId));
            (offered.getString("vehicle_type").equals("Car") ? cars : bikes).put(item);
        }
        if (cars.length() + bikes.length() == 0) return GarageServer.result("0");
        return GarageServer.result("1").put("arr_" + type + "_car_package_list", cars).put("arr_" + type + "_bike_package_list", bikes);
    }

    private static JSONArray tags(GarageServer s, String packageId) throws JSONException {
        JSONArray tags = new JSONArray();
        for (JSONObject row : s.store.filter("package_tags", "package_id", packageId)) tags.put(row.getString("tag"));
        return tags;
    }

    /** How many services of the type the purchase has used, "0" when none is recorded. */
    private static String used(GarageServer s, String purchaseId, String serviceTypeId) throws JSONException {
        for (JSONObject row : s.store.filter("package_usage", "purchase_id", purchaseId)) {
            if (row.getString("service_type_id").equals(serviceTypeId)) return row.getString("no_of_used");
        }
        return "0";
    }

    /** Whether the posted payment_amount (e.g. "499.0") is the package's price. */
    private static boolean paysThePrice(GarageServer.Form f, JSONObject bought) throws JSONException {
        try {
            return Double.parseDouble(f.get("payment_amount")) == Double.parseDouble(bought.getString("package_price"));
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
