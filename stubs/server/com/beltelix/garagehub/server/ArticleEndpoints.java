// Stand-in for the GarageHub web server (tests and the start command): the tip and review
// articles (paged listings and one article's details) and the plain web pages the app shows.
package com.beltelix.garagehub.server;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleEndpoints {
    static final String REVIEW_LISTING = "/web-app/web-view/ws-article-review-listing.php";
    static final String VEHICLE_TIPS_LISTING = "/web-app/web-view/ws-article-vehicle-tips-listing.php";
    static final String ARTICLE_DETAILS = "/web-app/web-view/ws-article-details.php";
    static final String ABOUT_US = "/web-app/web-view/about-us.php";
    static final String TERM_OF_USE = "/web-app/web-view/terms-use.php";
    static final String REVIEWS = "/web-app/web-view/article-review-listing.php";

    static void register(final GarageServer s) {
        s.route(REVIEW_LISTING, f -> listing(s, f, "review", "arrReviewArticle"));
        s.route(VEHICLE_TIPS_LISTING, f -> listing(s, f, "tips", "arrVehicleTipsArticle"));
        s.route(ARTICLE_DETAILS, f -> {
            JSONObject row = s.store.find("articles", "article_id", f.get("article_id"));
            if (row == null) return GarageServer.result("0");
            return item(s, row, GarageServer.result("1")).put("article_description", row.optString("article_description"));
        });
        s.page(ABOUT_US, "About Us", () -> "<p>GarageHub connects vehicle owners with garages near them: book a service,"
                + " follow it, pay for it, and keep your vehicles' papers and packages in one place.</p>");
        s.page(TERM_OF_USE, "Terms of Use", () -> "<p>Services are provided by the garages listed in the app; GarageHub"
                + " books them and collects payment on their behalf. Prices are confirmed by the garage before work"
                + " starts.</p>");
        // Built from the current review articles on each request.
        s.page(REVIEWS, "Reviews", () -> {
            StringBuilder reviews = new StringBuilder();
            for (JSONObject row : s.store.filter("articles", "type", "review")) {
                reviews.append("<h2>").append(row.optString("article_title")).append("</h2><p><small>")
                        .append(row.optString("article_create_date")).append("</small></p><p>")
                        .append(row.optString("article_description")).append("</p>");
            }
            return reviews.toString();
        });
    }

    /** The articles of one type from {@code offset} (default 0), {@code limit} of them (default 10); msg "0" past the end. */
    private static JSONObject listing(GarageServer s, GarageServer.Form f, String type, String arrayKey) throws JSONException {
        List<JSONObject> rows = s.store.filter("articles", "type", type);
        int offset = number(f.get("offset"), 0), limit = number(f.get("limit"), 10);
        if (offset < 0 || offset >= rows.size() || limit <= 0) return GarageServer.result("0");
        JSONArray page = new JSONArray();
        int end = Math.min(rows.size(), offset + limit);
        for (JSONObject row : rows.subList(offset, end)) page.put(item(s, row, new JSONObject()));
        return GarageServer.result("1").put(arrayKey, page).put("offset", String.valueOf(end));
    }

    /** Puts the article's id, title, date and image URL into {@code into}. */
    private static JSONObject item(GarageServer s, JSONObject row, JSONObject into) throws JSONException {
        return into.put("article_id", row.optString("article_id"))
                .put("article_title", row.optString("article_title"))
                .put("article_create_date", row.optString("article_create_date"))
                .put("article_feature_img", s.imageUrl(row.optString("article_feature_img")));
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
