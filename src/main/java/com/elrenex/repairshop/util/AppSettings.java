/*
 * Holds the app's fixed network addresses and a test version number. Most endpoints are SERVER,
 * then "/mobapp/", then a path, joined into compile-time constant strings. Java inlines these
 * strings into the classes that read them, so changing SERVER only reaches code that is compiled
 * again. The share and store prefixes at the end are plain mutable statics.
 */
package com.elrenex.repairshop.util;

public class AppSettings {

    /**
     * This is a boxed Double, so unlike the String constants it is not inlined into callers.
     */
    public static final Double TEST_VERSION_NAME = 3.8;

    public static final String SERVER = "https://server.example";
    /**
     * Every endpoint below is built on this base, so its trailing slash is why the paths that
     * follow carry no leading slash.
     */
    public static final String COMMON = SERVER + "/mobapp/";
    public static final String LOGIN = COMMON + "userRegistration/setuserRegistrationByMobile";
    public static final String VERIFY_OTP = COMMON + "userRegistration/verifyOtp";
    public static final String GET_PROFILE = COMMON + "userRegistration/getCandidateDetails";
    public static final String UPDATE_PROFILE = COMMON + "userRegistration/updateuserProfileByM";

    public static final String FIND_ACC_OWNER = COMMON + "Search/findAccOwner";
    public static final String GET_FRIEND_LIST = COMMON + "Messaging/getFriendList";

    public static final String CONNECT_USER = COMMON + "Messaging/sendU2UMessage";
    public static final String SEND_NOTIFICATION = COMMON + "Notification/sendU2UNotification";
    public static final String SEND_CHAT = COMMON + "Notification/sendU2UChat";

    public static final String GET_NOTIFICATION = COMMON + "Notification/receiveU2UNotification";

    public static final String DELETE_NOTIFICATION = COMMON + "Notification/deleteU2UNotification";
    public static final String DELETE_USER = COMMON + "Messaging/deleteFriend";

    public static final String GET_ALLNEEDS = COMMON + "Needs/getAllNeeds";
    public static final String ADD_NEED = COMMON + "Needs/addNeed";
    public static final String DELETE_NEED = COMMON + "Needs/deleteNeed";
    public static final String GET_COMPANIES_LIST = COMMON + "";
    public static final String LOGIN_COMPANY = COMMON + "";
    public static final String LOGIN_EMPLOYEE = COMMON + "";
    public static final String SIGNUP_COMPANY = COMMON + "";


    public static final String REPORT_SERVER_ERROR = COMMON + "serverErrorReporting";
    public static final String SEND_FEEDBACK = COMMON + "sendFeedback";
    /**
     * These two entries point at PDF documents under the same base path, not at service calls.
     */
    public static final String TERMS_OF_USE = COMMON + "app_terms_and_conditions.pdf";
    public static final String PRIVACY_PACY_POLICY = COMMON + "app_privacy_policy.pdf";


    /**
     * These are not final, so any code can reassign them at runtime. Each ends ready for a value
     * to be appended, for example PLAYSTORE_URL plus a package name.
     */
    public static String SHARE_URL= "https://share.example/category?";
    public static String PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=";

}
