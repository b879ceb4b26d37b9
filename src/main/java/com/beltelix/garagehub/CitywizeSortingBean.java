/*
 * Holds twelve string values labelled by service kinds and the two vehicle types Bike and Car. The
 * constructor fills all of them at once, and getters and setters read or replace them one at a
 * time. Nothing is checked or converted, so nulls and arbitrary text pass through unchanged.
 */
package com.beltelix.garagehub;

public class CitywizeSortingBean {

    /**
     * Fields are package-private, so classes in this package can read or change them directly
     * without going through the accessors.
     */
    String Standard,Autospa,Repair,RSA,twt4Hrs,FastTrack,Preowned,BuyInsurance,PurchaseAMC,PurchaseRSA,Bike,Car;

    /**
     * All twelve parameters are positional Strings, so swapping two arguments still compiles but
     * stores each value under the wrong field.
     */
    public  CitywizeSortingBean(String standard,String autospa,String repair,String RSA,String twt4Hrs,String FastTrack,String Preowned,String BuyInsurance,String PurchaseAMC,String PurchaseRSA,String Bike,String Car){
        this.Standard=standard;
        this.Autospa=autospa;
        this.Repair=repair;
        this.RSA=RSA;
        this.twt4Hrs=twt4Hrs;
        this.FastTrack=FastTrack;
        this.Preowned=Preowned;
        this.BuyInsurance=BuyInsurance;
        this.PurchaseAMC=PurchaseAMC;
        this.PurchaseRSA=PurchaseRSA;
        this.Bike=Bike;
        this.Car=Car;
    }

    public String getStandard() {
        return Standard;
    }

    public void setStandard(String standard) {
        Standard = standard;
    }

    public String getAutospa() {
        return Autospa;
    }

    public void setAutospa(String autospa) {
        Autospa = autospa;
    }

    public String getRepair() {
        return Repair;
    }

    public void setRepair(String repair) {
        Repair = repair;
    }

    public String getRSA() {
        return RSA;
    }

    /**
     * The parameter shares the field's name, so this. is needed; without it the value would be
     * assigned to the parameter and the field left unchanged. setTwt4Hrs relies on the same rule.
     */
    public void setRSA(String RSA) {
        this.RSA = RSA;
    }

    public String getTwt4Hrs() {
        return twt4Hrs;
    }

    public void setTwt4Hrs(String twt4Hrs) {
        this.twt4Hrs = twt4Hrs;
    }

    public String getFastTrack() {
        return FastTrack;
    }

    public void setFastTrack(String fastTrack) {
        FastTrack = fastTrack;
    }

    public String getPreowned() {
        return Preowned;
    }

    public void setPreowned(String preowned) {
        Preowned = preowned;
    }

    public String getBuyInsurance() {
        return BuyInsurance;
    }

    public void setBuyInsurance(String buyInsurance) {
        BuyInsurance = buyInsurance;
    }

    public String getPurchaseAMC() {
        return PurchaseAMC;
    }

    public void setPurchaseAMC(String purchaseAMC) {
        PurchaseAMC = purchaseAMC;
    }

    public String getPurchaseRSA() {
        return PurchaseRSA;
    }

    public void setPurchaseRSA(String purchaseRSA) {
        PurchaseRSA = purchaseRSA;
    }

    public String getBike() {
        return Bike;
    }

    public void setBike(String bike) {
        Bike = bike;
    }

    public String getCar() {
        return Car;
    }

    public void setCar(String car) {
        Car = car;
    }
}
