/*
 * Holds one vehicle's display data as plain strings, adding a sale flag and a last serving date to
 * the fields of MyVehicleBean. Each field has a getter and setter, and nothing is parsed or
 * checked.
 */
package com.beltelix.garagehub;

public class MyVehicleBeanHome {

    String list_item;
    String image_name;
    String model_image;
    String registrationnember;
    String varient;
    String brandname;
    /**
     * Kept as text exactly as given; no value is interpreted here.
     */
    String flag_sale_your_vehicle;
    /**
     * Stored as a string with no date parsing, so any format the caller passes is kept.
     */
    String Last_serving_date;

    /**
     * Argument order differs from field order: the model image comes sixth, after the brand name,
     * followed by the sale flag and the last serving date. Callers must pass values in this order.
     */
    public MyVehicleBeanHome(String a_list_item,String a_image_name,String a_registrationnember,String a_varient,String a_brandname,String a_model_image,String a_flag_sale_your_vehicle,String a_Last_serving_date)
    {
        this.list_item=a_list_item;
        this.image_name=a_image_name;
        this.model_image=a_model_image;
        this.registrationnember=a_registrationnember;
        this.varient=a_varient;
        this.brandname=a_brandname;
        this.flag_sale_your_vehicle=a_flag_sale_your_vehicle;
        this.Last_serving_date=a_Last_serving_date;
    }

    public String getList_item() {
        return list_item;
    }

    public void setList_item(String list_item) {
        this.list_item = list_item;
    }

    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public String getRegistrationnember() {
        return registrationnember;
    }

    public void setRegistrationnember(String registrationnember) {
        this.registrationnember = registrationnember;
    }

    public String getVarient() {
        return varient;
    }

    public void setVarient(String varient) {
        this.varient = varient;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public String getModel_image() {
        return model_image;
    }

    public void setModel_image(String model_image) {
        this.model_image = model_image;
    }

    public String getFlag_sale_your_vehicle() {
        return flag_sale_your_vehicle;
    }

    public void setFlag_sale_your_vehicle(String flag_sale_your_vehicle) {
        this.flag_sale_your_vehicle = flag_sale_your_vehicle;
    }

    public String getLast_serving_date() {
        return Last_serving_date;
    }

    /**
     * The parameter is lower-case while the field starts with a capital, so the assignment needs
     * no this prefix.
     */
    public void setLast_serving_date(String last_serving_date) {
        Last_serving_date = last_serving_date;
    }
}
