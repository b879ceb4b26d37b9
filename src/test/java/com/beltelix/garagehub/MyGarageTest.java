/*
 * Drives My Garage (MyVehicles_home_menu) and the VehicleDetails and Edit_Car screens it opens,
 * checking both what the list shows and what the server's store holds afterwards. Every test first
 * opens the garage through openGarage, which waits for the list request to end by watching the
 * progress bar. resume repeats that wait after a pause and resume, which is how the tests bring
 * the list back after another screen has finished. Row views are built straight from the list
 * adapter, so registrations and the row checks read the adapter's output rather than laid-out
 * children. Store lookups go through vehicle, which reads the vehicles table by vehicle_id.
 */
package com.beltelix.garagehub;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyGarageTest extends AppTestCase {

    /** Opens My Garage from Home as the signed-in user, and waits for the list request to end. */
    static ActivityController<MyVehicles_home_menu> openGarage(String userId) throws Exception {
        // The controller is returned rather than just the activity so that later steps can pause
        // and resume this same screen; without waitForList the adapter could still be empty when
        // rows are read.
        ActivityController<MyVehicles_home_menu> garage = fromHome(userId, "My Garage", MyVehicles_home_menu.class);
        waitForList(garage.get());
        return garage;
    }

    /** Waits until the list request started last has been answered. */
    static void waitForList(MyVehicles_home_menu garage) throws Exception {
        // The wait means something only if the screen shows progressBar again for each new
        // request. A reload started while the bar was already GONE would let this return before
        // the reply arrives.
        waitFor(() -> garage.progressBar.getVisibility() == View.GONE);
    }

    /** Comes back to My Garage from another screen, which reloads the list. */
    static void resume(ActivityController<MyVehicles_home_menu> garage) throws Exception {
        // Pausing and then resuming is how the screen comes back from another activity. The list
        // after the wait reflects whatever the add or edit screen wrote to the store.
        garage.pause().resume();
        waitForList(garage.get());
    }

    /**
     * Each call builds a fresh row from the adapter with no recycled view, so it works before the
     * ListView has laid out any children; position must be below the adapter's count.
     */
    static View row(MyVehicles_home_menu garage, int position) {
        ListView list = (ListView) garage.findViewById(R.id.myvehicle_listview);
        return list.getAdapter().getView(position, null, list);
    }

    /** The registration numbers the list shows, in order. */
    static List<String> registrations(MyVehicles_home_menu garage) {
        List<String> shown = new ArrayList<String>();
        ListView list = (ListView) garage.findViewById(R.id.myvehicle_listview);
        // A null adapter, meaning nothing has loaded yet, yields an empty list instead of a
        // NullPointerException. The count is read on every turn, so the loop sees the adapter as
        // it is at that moment.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            shown.add(text(row(garage, i), R.id.Registration_Number_display));
        }
        return shown;
    }

    /** Taps the row's delete icon and answers YES. */
    static void delete(MyVehicles_home_menu garage, int position) {
        // The icon opens a confirmation dialog, and its message is checked so that no other dialog
        // gets confirmed by mistake. Only the positive button sends the delete request, and this
        // method returns without waiting for the reply.
        row(garage, position).findViewById(R.id.delete_car).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete vehicle?", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static JSONObject vehicle(String vehicleId) {
        // Returns null once the row is gone, which the delete tests assert.
        return server.store.find("vehicles", "vehicle_id", vehicleId);
    }

    @Test
    public void listShowsTheUsersVehicles() throws Exception {
        MyVehicles_home_menu garage = openGarage("1").get();
        // User 1 has three vehicles. Row 0 has a last service date, so its date layout shows; row
        // 1 has none, so its layout is GONE. Row 2's sale switch is on.
        assertEquals(Arrays.asList("MH12AB1234", "MH12CD5678", "MH12EF9012"), registrations(garage));
        View swift = row(garage, 0), classic = row(garage, 2);
        assertEquals("Swift", text(swift, R.id.car_name));
        assertEquals("Maruti Suzuki VXi", text(swift, R.id.brandName) + " " + text(swift, R.id.varientname));
        assertEquals("2025-03-10", text(swift, R.id.lastServicedate));
        assertEquals(View.VISIBLE, swift.findViewById(R.id.servicedate_layout).getVisibility());
        assertEquals(View.GONE, row(garage, 1).findViewById(R.id.servicedate_layout).getVisibility());
        assertFalse(((Switch) swift.findViewById(R.id.switch_pass)).isChecked());
        assertTrue(((Switch) classic.findViewById(R.id.switch_pass)).isChecked());
        // The screen also records the vehicle count in prefs twice: as an int under size and as a
        // string under val2.
        assertEquals(3, prefs().getInt("size", 0));
        assertEquals("3", prefs().getString("val2", ""));
    }

    @Test
    public void userWithoutVehiclesIsAskedToAddOne() throws Exception {
        // The count is taken before opening, so waitForToast catches the toast from this load
        // rather than an earlier one.
        int toasts = ShadowToast.shownToastCount();
        MyVehicles_home_menu garage = openGarage("4").get();
        waitForToast(toasts);
        assertEquals("Please add a vehicle.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, garage.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void addingOneShowsItInTheList() throws Exception {
        ActivityController<MyVehicles_home_menu> garage = openGarage("3");
        garage.get().findViewById(R.id.fab).performClick();
        VehicleDetails add = next(garage.get(), VehicleDetails.class).get();
        // Waiting until the variants have arrived ensures the spinners are loaded, so the refusal
        // below comes from the screen's own check and not from a race with loading.
        waitFor(() -> add.variant_ids.size() > 0);
        // An empty registration number is refused.
        int toasts = ShadowToast.shownToastCount();
        add.save.performClick();
        waitForToast(toasts);
        assertEquals("Please enter registration number.", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // Choosing bike reloads the brands, and each choose loads the next level. Every choose
        // therefore waits first for the ids it needs, because choosing early would select from the
        // old list.
        add.findViewById(R.id.bike).performClick();
        waitFor(() -> add.brand_ids.contains("5") && add.variant_ids.size() > 0);
        choose(add.brand_spinner, "Bajaj");
        waitFor(() -> add.model_ids.contains("8") && add.variant_ids.size() > 0);
        choose(add.model_spinner, "Avenger 220");
        waitFor(() -> add.variant_ids.contains("11"));
        choose(add.variant_spinner, "Cruise");
        // The chosen variant's id reaching variant_id shows that the selection was applied before
        // save is pressed.
        waitFor(() -> add.variant_id.equals("11"));
        add.registration_no.setText("MH15XY4321");
        add.make_year.setText("2022");
        add.save.performClick();
        waitFor(add::isFinishing);
        // The new vehicle gets id 7, the next after vehicle 6. One joined string checks six fields
        // at once, for example 3|Bike|5|8|11|2022.
        JSONObject added = vehicle("7");
        assertEquals("3|Bike|5|8|11|2022", added.getString("user_id") + "|" + added.getString("vehicle_type") + "|"
                + added.getString("brand_id") + "|" + added.getString("model_id") + "|" + added.getString("variant_id") + "|"
                + added.getString("make_year"));

        resume(garage);
        // User 3's existing vehicle stays first and the new one is appended; the row's car_name
        // shows the model name.
        assertEquals(Arrays.asList("MH15LM2345", "MH15XY4321"), registrations(garage.get()));
        assertEquals("Avenger 220", text(row(garage.get(), 1), R.id.car_name));
    }

    static void choose(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Selects the last item whose text equals name. With no match the selection is left
            // unchanged, and the failure surfaces in a later wait or assertion instead of here.
            if (spinner.getItemAtPosition(i).equals(name)) spinner.setSelection(i);
        }
    }

    @Test
    public void editingChangesWhatTheListShows() throws Exception {
        ActivityController<MyVehicles_home_menu> garage = openGarage("1");
        ListView list = (ListView) garage.get().findViewById(R.id.myvehicle_listview);
        // Clicking row 0 opens Edit_Car for vehicle 1, with its fields filled from the list item,
        // as the two checks below show.
        list.performItemClick(row(garage.get(), 0), 0, 0);
        Edit_Car edit = next(garage.get(), Edit_Car.class).get();
        EditText registration = (EditText) edit.findViewById(R.id.registration_no);
        assertEquals("MH12AB1234", registration.getText().toString());
        assertEquals("2025-07-05", ((EditText) edit.findViewById(R.id.puc_date)).getText().toString());
        // The server refuses an empty registration number, and the screen stays.
        int toasts = ShadowToast.shownToastCount();
        registration.setText("");
        edit.save.performClick();
        waitForToast(toasts);
        // The toast is the generic update failure, so this refusal comes from the server's reply,
        // unlike VehicleDetails, which refused the empty number before sending.
        assertEquals("Unable to update.Please Try Again", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        registration.setText("MH12ZZ0001");
        ((EditText) edit.findViewById(R.id.puc_date)).setText("2026-07-04");
        edit.save.performClick();
        waitFor(edit::isFinishing);
        assertEquals("2026-07-04", vehicle("1").getString("puc_date"));

        resume(garage);
        assertEquals(Arrays.asList("MH12ZZ0001", "MH12CD5678", "MH12EF9012"), registrations(garage.get()));
    }

    @Test
    public void fieldsNotHandedOverAreLeftAsStored() throws Exception {
        // Only the vehicle, model and brand ids are handed over, which is what the Puc
        // notification's tap sends. Saving a new PUC date must therefore leave the registration,
        // insurance date, make year and sale flag at their stored values.
        signIn("1");
        Bundle extras = new Bundle();
        extras.putString("vehicle_id", "1");
        extras.putString("model_id", "1");
        extras.putString("brand_id", "1");
        Edit_Car edit = Robolectric.buildActivity(Edit_Car.class, new Intent().putExtras(extras)).setup().get();
        ((EditText) edit.findViewById(R.id.puc_date)).setText("2026-01-31");
        edit.save.performClick();
        waitFor(edit::isFinishing);
        JSONObject stored = vehicle("1");
        assertEquals("2026-01-31|MH12AB1234|2025-11-20|2017|No", stored.getString("puc_date") + "|"
                + stored.getString("registration_no") + "|" + stored.getString("insurance_date") + "|"
                + stored.getString("make_year") + "|" + stored.getString("flag_sale_your_vehicle"));
    }

    @Test
    public void deletingRemovesIt() throws Exception {
        server.multiLine = true;
        MyVehicles_home_menu garage = openGarage("1").get();
        delete(garage, 0);
        // The list reloads after the delete; the wait requires exactly the two remaining rows, in
        // order.
        waitFor(() -> registrations(garage).equals(Arrays.asList("MH12CD5678", "MH12EF9012")));
        assertNull(vehicle("1"));
    }

    @Test
    public void reloadsEmptyTheShownRowsAndDeletingTheLastVehicleLeavesNone() throws Exception {
        // User 4 gets one vehicle, free to delete.
        server.store.insert("vehicles", "vehicle_id", new JSONObject(vehicle("6").toString()).put("user_id", "4"));
        ActivityController<MyVehicles_home_menu> garage = openGarage("4");
        ListView list = (ListView) garage.get().findViewById(R.id.myvehicle_listview);
        // The pause and resume start a second load while the first row is already shown. layOut
        // creates the ListView's children, and a single registration afterwards shows that the
        // reload replaced the row rather than adding it again.
        garage.pause().resume();
        layOut();
        waitForList(garage.get());
        assertEquals(Arrays.asList("MH15LM2345"), registrations(garage.get()));

        int toasts = ShadowToast.shownToastCount();
        // Deleting the only vehicle brings back the no-vehicle case: the toast, the empty view and
        // no child rows left from before. The deleted row is the copy with id 7 inserted above.
        delete(garage.get(), 0);
        waitForToast(toasts);
        layOut();
        assertEquals("Please add a vehicle.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getChildCount());
        assertEquals(View.VISIBLE, garage.get().findViewById(R.id.empty).getVisibility());
        assertNull(vehicle("7"));
    }

    @Test
    public void vehicleUnderServicingIsNotDeletedAndSaysSo() throws Exception {
        MyVehicles_home_menu garage = openGarage("1").get();
        int toasts = ShadowToast.shownToastCount();
        // Row 1 is vehicle 2, which is under servicing, so the server refuses and the store keeps
        // the vehicle.
        delete(garage, 1);
        waitForToast(toasts);
        assertEquals("Unable to delete,Car is under servicing", ShadowToast.getTextOfLatestToast());
        assertEquals("MH12CD5678", vehicle("2").getString("registration_no"));
    }

    @Test
    public void forSaleSwitchOpensEditCarWithTheNewFlag() throws Exception {
        MyVehicles_home_menu garage = openGarage("1").get();
        // The switch does not save by itself. It starts Edit_Car with the flipped flag and the
        // previous one, and the store changes only when Edit_Car saves.
        row(garage, 0).findViewById(R.id.switch_pass).performClick();
        Intent intent = shadowOf(garage).peekNextStartedActivity();
        assertEquals("Yes", intent.getStringExtra("flag_sale_your_vehicle"));
        assertEquals("No", intent.getStringExtra("flag_sale_your_vehicle_last"));
        Edit_Car edit = next(garage, Edit_Car.class).get();
        assertTrue(edit.sale_vehicle.isChecked());
        edit.save.performClick();
        waitFor(edit::isFinishing);
        assertEquals("Yes", vehicle("1").getString("flag_sale_your_vehicle"));
    }
}
