package com.beltelix.garagehub;

/**
 * The bike insurance renewal page (INSURANCE_BIKE), shown as the car page is.
 */
public class InsuranceRenewalWebViewBike extends InsuranceRenewalWebViewCar {

    @Override
    String title() {
        return "Bike Insurance";
    }

    @Override
    String link() {
        return WebServiceUrl.INSURANCE_BIKE;
    }
}
