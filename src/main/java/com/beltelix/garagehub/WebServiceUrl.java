package com.beltelix.garagehub;

public class WebServiceUrl {
    /**
     * These alternative hosts are hard-coded, and unlike SERVER_NAME none of them is read from a
     * system property.
     */
    static String SERVER_NAME3 = "http://devvendor-work.example/JB070/";
    static String SERVER_NAME2 = "http://www.devvendor-co.example/JB070/";
    static String SERVER_NAME4 = "http://mbapp.autocare.example/";

    static String SERVER_NAME1 = "http://devteam.autocare.example/";//customer app

    static String SERVER_NAME = System.getProperty("garagehub.server", "https://autocare.example/");

    /*Login and otp*/
    static String WEB_LOGIN_WITH_SOCIAL_MEDIA = SERVER_NAME.concat("web-app/ws-login/ws-login-with-social-media.php");
    /**
     * Its script name pairs with RESEND_OTP: ws-otp-send-action here and ws-otp-send there, both
     * under ws-login.
     */
    static String WEB_OTP_SUBMIT = SERVER_NAME.concat("web-app/ws-login/ws-otp-send-action.php");



    static String WEB_COMPLETE_PROFILE = SERVER_NAME.concat("web-app/ws-account/ws-edit-profile.php");
    static String WEB_VIEW_PROFILE = SERVER_NAME.concat("web-app/ws-account/ws-get-user-data-by-id.php");
    static String STATE_CITY_LIST = SERVER_NAME.concat("web-app/ws-account/ws-get-city-state-list.php");

    static String SELECT_CAR = SERVER_NAME.concat("web-app/ws-vehcile/ws-get-vechicle-model-list.php"); /*get  model list  */
    static String SELECT_CAR_VARIENT = SERVER_NAME.concat("web-app/ws-vehcile/ws-get-vechicle-varient-list.php"); /*get   varient list  */
    /**
     * EDIT_CAR and EDIT_CAR_IMAGE hold the identical URL, as do SUBMIT_CAR and SUBMIT_CAR_IMAGE
     * below. Choosing one name over the other does not change where a request goes.
     */
    static String EDIT_CAR = SERVER_NAME.concat("web-app/ws-vehcile/ws-edit-vechicle-details.php"); /*edit vehicle details*/
    static String EDIT_CAR_IMAGE = SERVER_NAME.concat("web-app/ws-vehcile/ws-edit-vechicle-details.php"); /*update image for car*/
    /**
     * Despite its name, this field points at a script under ws-sp-listing, the same directory as
     * the service-provider listings. It is not the vehicle list, which is MY_VEHICLE.
     */
    static String MY_VEHICLE_LISTING = SERVER_NAME.concat("web-app/ws-sp-listing/ws-get-sp-listr-by-u-type.php"); /* service provider list by utype*/
    static String SERVICE_PROVIDER_LISTING_BASIC = SERVER_NAME.concat("web-app/ws-sp-listing/ws-get-sp-list-by-u-type-basic-services.php"); /* service provider list by utype for basic services*/
    static String SERVICE_PROVIDER_LISTING_REPAIR = SERVER_NAME.concat("web-app/ws-sp-listing/ws-get-sp-list-by-u-type-reparing.php"); /* service provider list by utype*/
    static String SERVICE_PROVIDER_LISTING_24by7 = SERVER_NAME.concat("/web-app/ws-sp-listing/ws-get-sp-list-by-u-type-24-service-type.php"); /* service provider list by utype for  24by7*/


    /**
     * This address differs from MY_VEHICLE_RSA, MY_VEHICLE_AMC and VEHICLE_LISTING_FOR_SERVICE,
     * which are separate scripts in the same ws-vehcile directory.
     */
    static String MY_VEHICLE = SERVER_NAME.concat("web-app/ws-vehcile/ws-get-my-vechicle-list.php"); /* Get all vehicle details */
    static String MY_VEHICLE_RSA = SERVER_NAME.concat("/web-app/ws-vehcile/ws-get-my-rsa-bike-car-vechicle-list.php"); /* Get all RSA vehicle details */
    static String MY_VEHICLE_AMC = SERVER_NAME.concat("/web-app/ws-vehcile/ws-get-my-amc-bike-vechicle-list.php"); /* Get all AMC vehicle details */


    static String SELECT_CAR_BRAND = SERVER_NAME.concat("web-app/ws-vehcile/ws-get-vechicle-brand-list.php"); /* Select Car brand */
    static String DELETE_VEHICLE = SERVER_NAME.concat("/web-app/ws-vehcile/ws-delete-vechicle-details.php"); /* Delete vehicle */
    static String SUBMIT_CAR = SERVER_NAME.concat("web-app/ws-vehcile/ws-add-vechicle-details.php"); /*Add new vehicle*/
    static String SUBMIT_CAR_IMAGE = SERVER_NAME.concat("web-app/ws-vehcile/ws-add-vechicle-details.php");

    static String APPOINMENT_LISTING = SERVER_NAME.concat("web-app/ws-appointment/ws-get-my-appointment-list.php");
    static String ADD_APPOINMENT = SERVER_NAME.concat("web-app/ws-appointment/ws-add-appointment.php"); /* add new appointment*/
    static String SERVICETYPEID = SERVER_NAME.concat("web-app/ws-appointment/ws-get-sp-service-tags-by-service-id.php");/* service type id */
    static String SERVICE_PROVIDER_LISTING_SPA = SERVER_NAME.concat("/web-app/ws-sp-listing/ws-get-sp-list-by-u-type-car-spa.php"); /* service provider list by utype*/
    static String MY_HISTORY = SERVER_NAME.concat("web-app/ws-appointment/ws-get-history-appointment-list.php"); /* Get all history appointment details */
    static String ACCEPT_REJECT_RESCHEDULE = SERVER_NAME.concat("/web-app/ws-appointment/ws-appointment-accept-estimation-resudule.php");/*accept or reject the service provider's estimation or reschedule*/
    static String MODE_OF_PAYMENT = SERVER_NAME.concat("/web-app/ws-appointment/ws-add-appointment-payment-mod.php"); /* add appointment payment mode */
    static String MODE_OF_OFFLINE_PAYMENT = SERVER_NAME.concat("/web-app/ws-appointment/ws-submit-offline-aoopintment.php"); /* submit offline appointment */
    /**
     * These two success addresses sit under ws-paymet, not ws-appointment.
     * MODE_OF_ONLINE_PAYMENT_RSA is the script for bought packages.
     */
    static String MODE_OF_ONLINE_PAYMENT = SERVER_NAME.concat("/web-app/ws-paymet/order_payumoney_sdk_payment_success.php"); /* ONLINE payment success */
    static String MODE_OF_ONLINE_PAYMENT_RSA = SERVER_NAME.concat("/web-app/ws-paymet/ws-payment-success-buy-packages.php"); /* ONLINE payment success for bought packages */

    static String PREOWNED_LISTING = SERVER_NAME.concat("/web-app/ws-bazaar/ws-get-pre-own-vehicle-bike-car-list.php"); /* Pre owned listing */
    static String REVIEW_LISTING = SERVER_NAME.concat("/web-app/web-view/ws-article-review-listing.php"); /* Review articles listing */

    static String VEHICLE_TIPS_LISTING = SERVER_NAME.concat("/web-app/web-view/ws-article-vehicle-tips-listing.php"); /* Vehicle tips listing */
    static String RSA_SERVICE_PROVIDERS = SERVER_NAME.concat("/web-app/ws-sp-listing/ws-get-sp-list-by-u-type-road-side-assistance.php"); /* Road side assistance providers */
    static String RSA_LIST = SERVER_NAME.concat("/web-app/ws-bazaar/ws-get-rsa-packages-list.php"); /* RSA packages */
    static String AMC_PACKAGES = SERVER_NAME.concat("/web-app/ws-bazaar/ws-get-amc-packages-list.php"); /* AMC packages */


    static String NOTIFICATION_LISTING = SERVER_NAME.concat("/web-app/ws-notification/ws-get-my-notification-list-by-cust-id.php");

    static String RESEND_OTP = SERVER_NAME.concat("/web-app/ws-login/ws-otp-send.php");/*if user wants to resend  otp*/

    static String VEHICLE_LISTING_FOR_SERVICE = SERVER_NAME.concat("/web-app/ws-vehcile/ws-get-my-vechicle-list-with-work-status-filter.php");/* vehicle list filtered by work status */
    static String SERVICE_PROVIDER_FEEDBACK = SERVER_NAME.concat("/web-app/ws-account/ws-post-user-rating-to-sp.php");/*user rating for a service provider*/
    static String HOME_BANER_IMAGE = SERVER_NAME.concat("/web-app/ws-banner/ws-get-banner-images-list.php"); //image
    /**
     * This field builds exactly the same string as VEHICLE_TIPS_LISTING, so both names reach one
     * script. GET_TIPS_DETAILS_ARTICLE on the next line is a different page, ws-article-details.
     */
    static String GET_TIPS_DETAILS = SERVER_NAME.concat("/web-app/web-view/ws-article-vehicle-tips-listing.php");
    static String GET_TIPS_DETAILS_ARTICLE = SERVER_NAME.concat("web-app/web-view/ws-article-details.php");
    static String PAYMENT_URL = SERVER_NAME.concat("/web-app/ws-paymet/submit_form.php"); //payment
    static String COUPOUN_WEB = SERVER_NAME.concat("/web-app/ws-copun-details/ws-get-copun-value.php");
    static String PAYMENT_DETAILS = SERVER_NAME.concat("/web-app/ws-appointment/ws-get-appointment-payment-details.php");
    static String APPOINMENT_DETAILS = SERVER_NAME.concat("/web-app/ws-appointment/ws-get-my-appointment-details.php");

    static String RATINGS_LIST = SERVER_NAME.concat("/web-app/ws-g-partner/ws-account/ws-get-sp-rating-list.php");
    static String GET_VEHICLE_DETAILS = SERVER_NAME.concat("/web-app/ws-vehcile/ws-get-my-vehicle-details.php");
    static String GET_AMC_DETAILS = SERVER_NAME.concat("/web-app/ws-vehcile/ws-get-my-vehicle-amc-details.php");


   /**
    * These lowercase-named fields follow the same rule as the rest: they are fixed when the class
    * loads, from whatever SERVER_NAME held at that moment.
    */
   static String generateChecksum = SERVER_NAME.concat("web-app/paytm-app-checksum-kit/generateChecksum.php");
   static String verifyChecksum = SERVER_NAME.concat("web-app/paytm-app-checksum-kit/verifyChecksum.php");

    static String TERM_OF_USE = SERVER_NAME.concat("web-app/web-view/terms-use.php");

    static String CONTACT_US = SERVER_NAME.concat("web-app/web-view/contact-us.php");
    static String ABOUT_US = SERVER_NAME.concat("web-app/web-view/about-us.php");

    /**
     * VEHICLE_TIPS and REVIEWS point at web-view pages whose file names lack the ws- prefix used
     * by VEHICLE_TIPS_LISTING and REVIEW_LISTING. The two pairs are therefore distinct URLs.
     */
    static String VEHICLE_TIPS = SERVER_NAME.concat("web-app/web-view/article-vehicle-tips-listing.php");
    static String REVIEWS = SERVER_NAME.concat("web-app/web-view/article-review-listing.php");
    static String FEEDBACK_APP = SERVER_NAME.concat("web-app/web-view/feedback.php");

    /**
     * The insurance links are complete addresses, not built from SERVER_NAME, so changing
     * garagehub.server leaves them as they are. Their query strings carry fixed utm_ parameters.
     */
    static String INSURANCE_CAR = "http://www.partners.policybazaar.com";
    static String INSURANCE_BIKEold = "http://tw.policybazaar.com/partner-twowheeler?iframe=true&utm_source=AUTOCARE&utm_medium=STRATPART&utm_term=NA&utm_campaign=APPIFRAME";
    static String INSURANCE_BIKEold1 = "http://twowheeler.policybazaar.com/?utm_source=AUTOCARE&utm_medium=STRATPART&utm_campaign=APPIFRAME&utm_term=NA#/?_k=phnbqr";
    static String INSURANCE_BIKE = "http://twowheeler.policybazaar.com/#/?iframe=true&utm_source=AUTOCARE&utm_term=NA&utm_medium=STRATPART&utm_campaign=APPIFRAME";


    static String LOGOUT = SERVER_NAME.concat("web-app/ws-login/ws-logout.php");
    /**
     * VEHICLE_MODELS_LIST and BRANDS_LIST use ws-db-update- scripts, which differ from the
     * SELECT_CAR and SELECT_CAR_BRAND scripts, so the two pairs are not interchangeable.
     */
    static String VEHICLE_MODELS_LIST = SERVER_NAME.concat("web-app/ws-vehcile/ws-db-update-vechicle-model-list.php");
    static String BRANDS_LIST = SERVER_NAME.concat("web-app/ws-vehcile/ws-db-update-vechicle-brand-list.php");
    /**
     * EDIT_NUMBER and EDIT_NUMBER_OTP follow the same send and send-action naming as RESEND_OTP
     * and WEB_OTP_SUBMIT, applied to changing the mobile number.
     */
    static String EDIT_NUMBER = SERVER_NAME.concat("web-app/ws-login/ws-edit-mobile-otp-send.php");
    static String EDIT_NUMBER_OTP = SERVER_NAME.concat("/web-app/ws-login/ws-edit-mobile-otp-send-action.php");
}
