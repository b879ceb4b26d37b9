/*
 * Holds one tip entry as four plain strings, with getters and setters and no checks.
 */
package com.beltelix.garagehub;

public class MyVehicleBeanTIps {

    String list_item;
    String image_name;
    String heading;
    String date;

    /**
     * Arguments map to fields in the order they are declared. The date is stored as given, with no
     * parsing.
     */
    public MyVehicleBeanTIps(String a_list_item,String a_image_name,String heading_a,String a_date)
    {
        this.list_item=a_list_item;
        this.image_name=a_image_name;
        this.heading=heading_a;
        this.date=a_date;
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

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

}
