/*
 * Holds one car brand entry, made of a name, an id and an image string, with a getter and a setter
 * for each.
 */
package com.beltelix.garagehub;

public class SelectCarBrandBean {

    String CarbrandName,  addcarid, image;

    /**
     * Stores the three arguments as given, in the order name, id, image, with no null or empty
     * checks.
     */
    public SelectCarBrandBean(String CarbrandName, String addcarid, String Image) {
        super();
        this.CarbrandName = CarbrandName;
        this.addcarid = addcarid;
        this.image = Image;

    }
    public String getCarbrandName() {
        return CarbrandName;
    }

    public void setCarbrandName(String CarbrandName) {
        this.CarbrandName = CarbrandName;
    }
    public String getImage() {
        return image;
    }

    public void setImage(String Image) {
        this.image = Image;
    }

    public String getAddcarid() {
        return addcarid;
    }

    public void setAddcarid(String addcarid) {
        this.addcarid = addcarid;
    }

}
