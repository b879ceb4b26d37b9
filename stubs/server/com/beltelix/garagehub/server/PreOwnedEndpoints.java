// Stand-in for the GarageHub web server (tests and the start command): the pre-owned bazaar,
// listing the vehicles whose owners put them on sale (flag_sale_your_vehicle "Yes").
package com.beltelix.garagehub.server;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreOwnedEndpoints {
    static final String PREOWNED_LISTING = "/web-app/ws-bazaar/ws-get-pre-own-vehicle-bike-car-list.php";

    /** Vehicle columns sent as they are stored. */
    private static final String[] COLUMNS = {"vehicle_id", "vehicle_type", "registration_no", "flag_sale_your_vehicle",
            "model_id", "model_name", "brand_id", "brand_name", "model_fuel_type", "sale_vehicle_price", "sale_vehicle_km",
            "sale_vehicle_desc", "insurance_date", "make_year"};

    static void register(final GarageServer s) {
        // Cars and bikes on sale, of sellers in city_id when one is given; msg "2" when there are none.
        s.route(PREOWNED_LISTING, f -> {
            String cityId = f.get("city_id");
            JSONArray cars = new JSONArray(), bikes = new JSONArray();
            for (JSONObject vehicle : s.store.filter("vehicles", "flag_sale_your_vehicle", "Yes")) {
                JSONObject seller = s.store.find("users", "user_id", vehicle.optString("user_id"));
                if (seller == null || !(cityId.isEmpty() || cityId.equals(seller.optString("city_id")))) continue;
                JSONObject city = s.store.find("cities", "city_id", seller.optString("city_id"));
                JSONObject item = new JSONObject().put("uid", seller.optString("user_id"))
                        .put("ufull_name", seller.optString("user_name")).put("umobile", seller.optString("mobile_no"))
                        .put("city_id", seller.optString("city_id")).put("city_name", city == null ? "" : city.optString("city_name"));
                JSONObject described = VehicleEndpoints.describe(s, vehicle);
                for (String column : COLUMNS) item.put(column, described.has(column) ? described.optString(column) : vehicle.optString(column));
                JSONArray images = new JSONArray();
                for (String name : vehicle.optString("vehicle_imgs").split(",")) {
                    if (name.trim().isEmpty()) continue;
                    images.put(new JSONObject().put("vehicle_img_with_path", s.imageUrl(name.trim())).put("vehicle_img_name", name.trim() + ".png"));
                }
                item.put("vehicle_imgs", images).put("display_vehicle_imgs",
                        images.length() == 0 ? "" : images.getJSONObject(0).getString("vehicle_img_with_path"));
                (vehicle.optString("vehicle_type").equals("Bike") ? bikes : cars).put(item);
            }
            if (cars.length() == 0 && bikes.length() == 0) return GarageServer.result("2");
            return GarageServer.result("1").put("arr_sale_car_final_data", cars).put("arr_sale_bike_final_data", bikes);
        });
    }
}
