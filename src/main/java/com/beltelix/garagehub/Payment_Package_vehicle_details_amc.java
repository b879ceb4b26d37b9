package com.beltelix.garagehub;

/**
 * The package payment screen for an AMC package picked in AmcPackages: the vehicle comes from the
 * LoginPrefs keys ending in "_amc" and the purchase is posted with package_type "amc".
 */
public class Payment_Package_vehicle_details_amc extends Payment_Package_vehicle_details_rsa {

    @Override
    String packageType() {
        return "amc";
    }
}
