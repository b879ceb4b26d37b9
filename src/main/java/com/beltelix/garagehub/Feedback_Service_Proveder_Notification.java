package com.beltelix.garagehub;

/**
 * Rates the provider of the appointment named in the extras, as a push or the vehicle picker asks
 * for it: "appointment_id", and where given "g_partner_id", "sp_name", "station_name", "address"
 * and "profile_image_with_path". Otherwise as Feedback_Service_Proveder.
 */
public class Feedback_Service_Proveder_Notification extends Feedback_Service_Proveder {

    @Override
    void readAppointment() {
        appointment_id = extra("appointment_id");
        g_partner_id = extra("g_partner_id");
        sp_name = extra("sp_name");
        station_name = extra("station_name");
        address = extra("address");
        image_url = extra("profile_image_with_path");
    }

    private String extra(String name) {
        String value = getIntent().getStringExtra(name);
        return value == null ? "" : value;
    }
}
