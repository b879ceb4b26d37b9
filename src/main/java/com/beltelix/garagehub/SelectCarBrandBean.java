package com.beltelix.garagehub;

public class SelectCarBrandBean {

    String CarbrandName,  addcarid, image;

    /**
     * The second argument, named status, is stored as addcarid and returned by getAddcarid.
     */
    public SelectCarBrandBean(String CarbrandName, String status, String Image) {
        super();
        this.CarbrandName = CarbrandName;
        this.addcarid = status;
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
