package com.beltelix.garagehub;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens Home opens for reading: tips, reviews, web pages, pre-owned vehicles, insurance. */
public class BrowseTest extends AppTestCase {

    /** Taps the Home entry and returns the fragment it shows. */
    static Fragment show(Home home, String entry) throws Exception {
        tapEntry(home, entry);
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) != null
                && home.getSupportFragmentManager().findFragmentById(R.id.container).getView() != null);
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static ListView list(Fragment fragment) {
        return (ListView) fragment.getView().findViewById(R.id.myvehicle_listview);
    }

    /** Stores the first ten articles of the type, as a tips or reviews push does. */
    static List<JSONObject> store(String type) {
        List<JSONObject> articles = server.store.filter("articles", "type", type);
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        for (JSONObject a : articles.subList(0, 10)) {
            String image = server.imageUrl(a.optString("article_feature_img"));
            if (type.equals("tips")) {
                db.insertVehicle_tips(a.optString("article_id"), a.optString("article_title"), a.optString("article_create_date"), image);
            } else {
                db.insertVehicle_reviews(a.optString("article_id"), a.optString("article_title"), a.optString("article_create_date"), image);
            }
        }
        return articles;
    }

    @Test
    public void storedTipsAndReviewsListAndOpenTheirArticle() throws Exception {
        for (String[] entry : new String[][]{{"Vehicle Tips", "tips"}, {"Vehicle Reviews", "review"}}) {
            JSONObject article = store(entry[1]).get(3);
            Home home = home("1");
            ListView list = list(show(home, entry[0]));
            // The ten stored ones come first; reaching the end may already have added the next page.
            assertTrue(list.getCount() >= 10);
            View row = list.getAdapter().getView(3, null, list);
            assertEquals(article.getString("article_title"), text(row, R.id.heading));
            list.performItemClick(row, 3, 3);
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(article.getString("article_id"), intent.getStringExtra("Tips_id"));
            final Vehicle_tips_review_details details = start(Vehicle_tips_review_details.class, intent).get();
            waitFor(() -> details.article_text.getText().length() > 0);
            assertEquals(article.getString("article_title"), details.article_title.getText().toString());
            assertEquals(article.getString("article_create_date"), details.article_date.getText().toString());
            assertEquals(article.getString("article_description"), details.article_text.getText().toString());
            assertEquals(server.imageUrl(article.getString("article_feature_img")), details.article_image.getTag());
        }
    }

    /** Reaching the end of the stored articles fetches the next page and appends it. */
    @Test
    public void scrollingToTheEndAppendsTheNextPage() throws Exception {
        server.multiLine = true;
        for (String[] entry : new String[][]{{"Vehicle Tips", "tips"}, {"Vehicle Reviews", "review"}}) {
            List<String> expected = new ArrayList<>();
            for (JSONObject a : store(entry[1])) expected.add(a.getString("article_title"));
            assertEquals(entry[0], expected, scrollToTheEnd(list(show(home("1"), entry[0]))));
        }
    }

    /** Scrolls the ten-row list to its end, waits for the next page and returns the titles listed. */
    static List<String> scrollToTheEnd(final ListView list) throws Exception {
        list.setSelection(9);
        layOut();
        // At the end the list asks again after each reply, so a footer may come and go meanwhile.
        waitFor(() -> list.getCount() - list.getFooterViewsCount() != 10);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            titles.add(((MyVehicleBeanTIps) list.getItemAtPosition(i)).getHeading());
        }
        return titles;
    }

    /** With no stored tips, a city load fills the list and hides the empty text; its pages then follow from its first one. */
    @Test
    public void aCityLoadOfTipsFillsTheListAndPagesFromItsStart() throws Exception {
        server.multiLine = true;
        List<String> expected = new ArrayList<>();
        for (JSONObject a : server.store.filter("articles", "type", "tips")) expected.add(a.getString("article_title"));
        Fragment fragment = show(home("1"), "Vehicle Tips");
        final ListView list = list(fragment);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.empty).getVisibility());
        for (int load = 0; load < 2; load++) {
            Vehicletiplist.RecallwithCity("1", "Pune");
            waitFor(() -> !Vehicletiplist.progressDialog.isShowing());
            assertEquals(View.GONE, fragment.getView().findViewById(R.id.empty).getVisibility());
            assertEquals(10, list.getCount());
            assertEquals(expected, scrollToTheEnd(list));
        }
    }

    @Test
    public void eachWebPageLoadsItsUrl() throws Exception {
        Home home = home("1");
        String[][] pages = {{"Reviews", WebServiceUrl.REVIEWS}, {"About Us", WebServiceUrl.ABOUT_US}, {"Terms of Use", WebServiceUrl.TERM_OF_USE}};
        for (String[] page : pages) {
            WebView webView = (WebView) show(home, page[0]).getView().findViewById(R.id.webView1);
            assertEquals(page[1], shadowOf(webView).getLastLoadedUrl());
        }
    }

    /** Both lists show only the vehicles on sale; a row or its details link opens the vehicle with its images. */
    @Test
    public void preOwnedListsShowVehiclesOnSaleAndOpenOneWithItsImages() throws Exception {
        Home home = home("1");
        ListView cars = list(show(home, "Pre-owned cars"));
        waitFor(() -> cars.getCount() == 1);
        assertEquals("City", ((MyVehicleBeanPreowned) cars.getItemAtPosition(0)).getImage_name());
        cars.performItemClick(null, 0, 0);
        PreOwned_vehicle_details city = details(shadowOf(home).getNextStartedActivity(), "city-front");
        assertEquals("Honda City", city.model_name.getText().toString());
        assertEquals("₹520000", city.sale_vehicle_price.getText().toString());
        city.call_button.performClick();
        Intent dial = shadowOf(city).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9823012345", dial.getDataString());

        ListView bikes = list(show(home, "Pre-owned bikes"));
        waitFor(() -> bikes.getCount() == 1);
        View row = bikes.getAdapter().getView(0, null, bikes);
        assertEquals("Classic 350", text(row, R.id.car_name));
        row.findViewById(R.id.view_details_preowned).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Royal Enfield Classic 350", details(intent, "classic-side", "classic-front").model_name.getText().toString());
        // With only cars on sale, the bike list says so.
        server.store.find("vehicles", "vehicle_id", "3").put("flag_sale_your_vehicle", "No");
        TextView none = (TextView) show(home, "Pre-owned bikes").getView().findViewById(R.id.empty);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("No bike on sale.", none.getText().toString());
    }

    /** A city reload replaces the shown rows and says when the city has none, however its reply is laid out. */
    @Test
    public void aCityReloadReplacesThePreOwnedRowsAndTheEmptyText() throws Exception {
        server.multiLine = true;
        Home home = home("1");
        // Cars on sale are in Mumbai (2) and bikes in Pune (1); Nashik (3) has none: {city, rows, empty text shown}.
        Object[][][] kinds = {{{"Pre-owned cars"}, {"1", 0, false}, {"3", 0, true}, {"2", 1, false}},
                {{"Pre-owned bikes"}, {"2", 0, true}, {"3", 0, true}, {"1", 1, false}}};
        for (Object[][] kind : kinds) {
            boolean cars = kind[0][0].equals("Pre-owned cars");
            Fragment fragment = show(home, (String) kind[0][0]);
            ListView list = list(fragment);
            waitFor(() -> list.getCount() == 1);
            for (int i = 1; i < kind.length; i++) {
                if (cars) CarPreOwnedFragment.RecallwithCity((String) kind[i][0], "");
                else BikePreOwnedFragment.RecallwithCity((String) kind[i][0], "");
                waitFor(() -> !(cars ? CarPreOwnedFragment.progressDialog : BikePreOwnedFragment.progressDialog).isShowing());
                layOut();
                assertEquals(kind[i][1], list.getChildCount());
                assertEquals(kind[i][2], fragment.getView().findViewById(R.id.empty).getVisibility() == View.VISIBLE);
            }
        }
    }

    /** Starts the details screen and checks it shows the named images. */
    static PreOwned_vehicle_details details(Intent intent, String... images) {
        PreOwned_vehicle_details details = start(PreOwned_vehicle_details.class, intent).get();
        LinearLayout shown = details.vehicle_images;
        assertEquals(images.length, shown.getChildCount());
        for (int i = 0; i < images.length; i++) {
            assertEquals(server.imageUrl(images[i]), shown.getChildAt(i).getTag());
        }
        return details;
    }

    @Test
    public void insuranceOpensEachRenewalPage() throws Exception {
        Home home = home("1");
        tapEntry(home, "Insurance Renewal");
        InsuranceRenewal insurance = next(home, InsuranceRenewal.class).get();
        insurance.selectcar.performClick();
        WebView car = next(insurance, InsuranceRenewalWebViewCar.class).get().webView;
        assertEquals(WebServiceUrl.INSURANCE_CAR, shadowOf(car).getLastLoadedUrl());
        insurance.selectbike.performClick();
        WebView bike = next(insurance, InsuranceRenewalWebViewBike.class).get().webView;
        assertEquals(WebServiceUrl.INSURANCE_BIKE, shadowOf(bike).getLastLoadedUrl());
        // Created offline, the screen resumes without a crash once the network is back.
        online(false);
        ActivityController<InsuranceRenewal> offline = Robolectric.buildActivity(InsuranceRenewal.class).create();
        online(true);
        offline.start().resume();
    }
}
