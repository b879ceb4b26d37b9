/*
 * Holds the five string fields of one history entry, with a getter and setter for each.
 * MyHistoryAdapter reads these beans to fill its rows.
 */
package com.beltelix.garagehub;

/**
 * Bean of one history entry.
 */
public class MyHistoryBean {
    String item_id;
    String service_onsite;
    String text;
    String my_appointment_imgae;
    /**
     * MyHistoryAdapter does not read uniqid; it shows only the other four fields.
     */
    String uniqid;


    /**
     * Arguments are stored in declaration order without checks, so a null passed here reaches the
     * adapter's setText or image loader unchanged.
     */
    public MyHistoryBean( String item_id,
                         String service_onsite, String text, String my_appointment_imgae,String uniqid) {
        this.item_id = item_id;
        this.service_onsite = service_onsite;
        this.text = text;
        this.my_appointment_imgae = my_appointment_imgae;
        this.uniqid = uniqid;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getService_onsite() {
        return service_onsite;
    }

    public void setService_onsite(String service_onsite) {
        this.service_onsite = service_onsite;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
    public String getUniqid() {
        return uniqid;
    }

    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }
    public String getMy_appointment_imgae(){

        return my_appointment_imgae;
    }
    public void setMy_appointment_imgae(String my_appointment_imgae){

        this.my_appointment_imgae = my_appointment_imgae;
    }
}
