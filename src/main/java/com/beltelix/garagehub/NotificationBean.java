/*
 * Holds one notification's twelve string fields, all set through the constructor and read back
 * through getters. Nothing is checked or converted, so any field may be null or empty, just as the
 * caller passed it.
 */
package com.beltelix.garagehub;

/**
 * One stored or fetched notification, as MyNotification lists it.
 */
public class NotificationBean {

    /**
     * The fields are package-private, so code in the same package can read id directly; id is the
     * only field without a getter.
     */
    String notification_msg;
    String date;
    String id;
    String notification_image;
    String notification_type;
    String vehicle_id;
    String url;
    String registration_no;
    String model_name;
    String vehicle_type;
    String brand_id;
    String model_id;

    /**
     * Arguments are taken by position in the order the fields are declared. Since all twelve are
     * Strings, swapping two of them, such as brand_id and model_id, still compiles but stores each
     * value in the wrong field.
     */
    public NotificationBean(String notification_msg, String date, String id, String notification_image,
                            String notification_type, String vehicle_id, String url, String registration_no,
                            String model_name, String vehicle_type, String brand_id, String model_id) {
        this.notification_msg = notification_msg;
        this.date = date;
        this.id = id;
        this.notification_image = notification_image;
        this.notification_type = notification_type;
        this.vehicle_id = vehicle_id;
        this.url = url;
        this.registration_no = registration_no;
        this.model_name = model_name;
        this.vehicle_type = vehicle_type;
        this.brand_id = brand_id;
        this.model_id = model_id;
    }

    public String getNotification_msg() {
        return notification_msg;
    }

    public String getDate() {
        return date;
    }

    public String getNotification_image() {
        return notification_image;
    }

    public String getNotification_type() {
        return notification_type;
    }

    public String getVehicle_id() {
        return vehicle_id;
    }

    public String getUrl() {
        return url;
    }

    public String getRegistration_no() {
        return registration_no;
    }

    public String getModel_name() {
        return model_name;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public String getModel_id() {
        return model_id;
    }
}
