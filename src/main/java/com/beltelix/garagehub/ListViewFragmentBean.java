/*
 * Holds the text fields of one service provider list entry: item, name, amount, image, address and
 * distance, all as strings. Values are stored as given, with no checks, so null or empty strings
 * pass through to whatever reads them.
 */
package com.beltelix.garagehub;

//getter and setter bean for one service provider list entry
public class ListViewFragmentBean {
    String service_provider_name;
    String service_provider_image;
    String list_item;
    String service_provider_add;
    String service_provider_amount;
    /**
     * Distance is stored as a string, so no numeric form is kept here.
     */
    String service_dist;

    /**
     * The argument order differs from the field order: list item first, then name, amount, image,
     * address and distance. All six are strings, so swapping two still compiles and silently
     * stores them in the wrong fields.
     */
    public ListViewFragmentBean( String a_list_item,String a_service_provider_name,
                                 String a_service_provider_amount, String a_service_provider_image,String a_service_provider_add,String a_dist) {
        this.list_item = a_list_item;
        this.service_provider_name = a_service_provider_name;
        this.service_provider_amount = a_service_provider_amount;
        this.service_provider_image = a_service_provider_image;
        this.service_provider_add = a_service_provider_add;
        this.service_dist=a_dist;
    }

    public String getList_item() {
        return list_item;
    }

    public void setList_item(String list_item) {
        this.list_item = list_item;
    }
    public String getService_provider_name() {
        return service_provider_name;
    }
    public void setService_provider_name(String service_provider_name) {
        this.service_provider_name = service_provider_name;
    }
    public String getService_provider_amount() {
        return service_provider_amount;
    }
    public void setService_provider_amount(String service_provider_amount) {
        this.service_provider_amount = service_provider_amount;
    }
    public String getService_provider_image() {
        return service_provider_image;
    }
    public void setService_provider_image(String service_provider_image) {
        this.service_provider_image = service_provider_image;
    }
    public String getService_provider_add() {
        return service_provider_add;
    }

    public void setService_provider_add(String service_provider_add) {
        this.service_provider_add = service_provider_add;
    }

    public  String getService_dist(){ return service_dist; }

    public void setService_dist(String service_dist) {
        this.service_dist = service_dist;
    }
}
