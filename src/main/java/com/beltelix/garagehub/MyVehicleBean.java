/*
 * Holds one vehicle row's text and image fields as plain strings for the edit list.
 * MyVehicleAdapterEdit puts them into the row's views, and its delete step matches list_item
 * against the stored vehicle id.
 */
package com.beltelix.garagehub;

public class MyVehicleBean {

    /**
     * MyVehicleAdapterEdit compares this with the id of a deleted vehicle to find the row to
     * remove.
     */
    String list_item;
    String image_name;
    String model_image;
    String registrationnember;
    String varient;
    String brandname;

    /**
     * Arguments come in a different order from the fields: the model image is the last argument,
     * though it is the third field.
     */
    public MyVehicleBean(String a_list_item,String a_image_name,String a_registrationnember,String a_varient,String a_brandname,String a_model_image)
    {
        this.list_item=a_list_item;
        this.image_name=a_image_name;
        this.model_image=a_model_image;
        this.registrationnember=a_registrationnember;
        this.varient=a_varient;
        this.brandname=a_brandname;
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
}
