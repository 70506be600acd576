/*
 * Central table of app-wide settings: mutable key and region strings, fixed client and
 * request-type codes, the server endpoint addresses, and the integer codes used to report request
 * outcomes. Every endpoint constant is SERVER_URL plus a path, so moving the server means changing
 * one line. The status codes come in two groups: GET_ codes for a raw request result, and
 * SUCCEED/FAIL pairs for specific operations. No two of them share a value, so one handler can
 * switch on all of them.
 */
package com.obbelor.central.utils;

public class GlobalContants {
    /**
     * Left non-final so it can be replaced at runtime. AesKey and aesKey are separate fields that
     * start equal, so assigning one does not change the other.
     */
    public static String AesKey = "YOUR_AES_KEY_16B";
    public static String aesKey = "YOUR_AES_KEY_16B";
    public static String hasKey = "YOUR_HASH_KEY";
    public static String Region = "sh";

    public static final String USE_CLIENT = "sa";
    /**
     * Request-type codes: 1 for sending a verification code, 2 for registration.
     */
    public static final int USE_SEND_CODE = 1;
    public static final int USE_REGITER = 2;

    /**
     * SERVER_URL and every endpoint built from it are constant expressions, so the compiler
     * inlines these strings into callers. Callers must be recompiled after a change here.
     */
    public static final String SERVER_URL = "http://api.example:8080/rest";
    /**
     * Outcome of a raw request: 0 means timeout, 1 success, 2 failure.
     */
    public static final int GET_FAIL = 2;
    public static final int GET_SUCCEED = 1;
    public static final int GET_TIMEOUT = 0;
    public static final String  SIGN_LOGIN_URL = SERVER_URL + "/user/login";
    public static final String  SIGN_USERINFOSET_URL = SERVER_URL + "/user/userInfoSet";
    public static final String  SIGN_EMAILREGISTER_URL = SERVER_URL + "/user/registerEmailUser";
    public static final String  SIGN_RESETPWDEMAIL_URL = SERVER_URL + "/user/rsetPwdEmail";
    public static final String  SIGN_PHONEREGISTER_URL = SERVER_URL + "/user/registerMobileUser";
    public static final String  SIGN_RESETPWDSMS_URL = SERVER_URL + "/user/resetPwdSMS";
    public static final String  SIGN_GETSCHOOLINFO_URL = SERVER_URL + "/user/getSchoolInfo";
    public static final String  SIGN_GETRESETPWDEMAILSTATUS_URL = SERVER_URL + "/user/getRsetPwdEmailStatus";
    public static final String  SIGN_GETREGISTEREMAILSTATUS_URL = SERVER_URL + "/user/getRegisterEmailUserStatus";
    public static final String  SIGN_USERSHAREREPORT_URL = SERVER_URL + "/user/userShareReport";
    public static final String  SIGN_LOGINOFF_URL = SERVER_URL + "/user/logoff";

    public static final String SIGN_SHOW_URL = SERVER_URL + "/ad/getShowMePage";
    public static final String SIGN_UPLOADUSERPIC_URL = SERVER_URL + "/resource/uploadUserPic";
    public static final String SIGN_GETRESOURCE_URL = SERVER_URL + "/resource/getResource";

    public static final String  SIGN_COURSERECOMMENDLIST_URL = SERVER_URL + "/Course/CourseRecommendList";
    public static final String  SIGN_GETCOURSECATEGORY_URL = SERVER_URL + "/Course/getCourseCategory";
    public static final String  SIGN_SEARCHCOURSE_URL = SERVER_URL + "/Course/searchCourse";
    public static final String  SIGN_COURSEOUTLINE_URL = SERVER_URL + "/Course/courseOutline";
    public static final String  SIGN_SMARTRECOMMENDLIST_URL = SERVER_URL + "/Course/SmartRecommendList";
    public static final String  SIGN_ADDTOMYCOLLECTIONS_URL = SERVER_URL + "/Course/AddToMyCollections";
    public static final String  SIGN_GETMYCOLLECTIONS_URL = SERVER_URL + "/Course/GetMyCollections";
    public static final String  SIGN_DELETEFROMMYCOLLECTIONS_URL = SERVER_URL + "/Course/deleteFromMyCollections";
    public static final String  SIGN_GETMYBUYLIST_URL = SERVER_URL + "/Course/GetMyBuyList";
    public static final String  SIGN_ADDCOURSECOMMENT_URL = SERVER_URL + "/Course/addCourseComment";
    public static final String  SIGN_GETCOURSECOMMENTLIST_URL = SERVER_URL + "/Course/getCourseCommentList";
    public static final String  SIGN_PAYMENT_URL = SERVER_URL + "/Paymanger/payment";
    public static final String  SIGN_ADDTOSHOPPINGCAR_URL = SERVER_URL + "/Paymanger/addToShoppingCar";
    public static final String  SIGN_DELETESHOPPINGCAR_URL = SERVER_URL + "/Paymanger/delShoppingCarItems";
    public static final String  SIGN_GETSHOPPINGCAR_URL = SERVER_URL + "/Paymanger/getShoppingCar";
    public static final String  SIGN_GETORDERLIST_URL = SERVER_URL + "/Paymanger/getOrderList";
    public static final String  SIGN_FEEDBACKORDER_URL = SERVER_URL + "/Paymanger/order_Feedback";
    public static final String  SIGN_CREATORDER_URL = SERVER_URL + "/orderpay/createOrder";
    public static final String  SIGN_CANCELDELORDER_URL = SERVER_URL + "/orderpay/cancelDelOrder";

    public static final String  SIGN_ADDUSERDEMAND_URL = SERVER_URL + "/demands/addUserDemand";
    /**
     * Ends with a question mark so callers can append query parameters directly, unlike the other
     * endpoints.
     */
    public static final String  SIGN_GETUSERDEMANDS_URL = SERVER_URL + "/demands/getUserDemands?";

    /**
     * Operation-specific outcome codes start at 3, so they never overlap the GET_ values 0 to 2.
     * The captcha failure code is 16 rather than 10.
     */
    public static final int SHOW_SUCCEED = 5;
    public static final int SHOW_FAIL = 6;
    public static final int LOGIN_SUCCEED = 3;
    public static final int LOGIN_FAIL = 4;
    public static final int REGISTER_SUCCEED = 7;
    public static final int REGISTER_FAIL = 8;
    public static final int GET_CAPTCHA_SUCCEED = 9;
    public static final int GET_CAPTCHA_FAIL = 16;
}
