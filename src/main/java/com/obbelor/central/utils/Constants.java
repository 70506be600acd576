/*
 * Holds the fixed strings and numbers the rest of the app shares: the server base address, older
 * endpoint paths, keys for saved preferences, keys for Intent extras, request field names,
 * broadcast actions and paging sizes. Code that writes a value and code that reads it back must
 * use the same constant. Changing a string here changes the key on both sides, and anything
 * already saved under the old key is no longer found. Most fields are compile-time constants that
 * Java copies into every class using them, so all users need recompiling after an edit. SERVER_UL
 * is different: it is read from the central.server system property, falling back to
 * GlobalContants.SERVER_URL, when this class initializes. SUBMIT_ACTION is the one mutable field
 * and holds whatever was last assigned to it.
 */
package com.obbelor.central.utils;

/**
 * 常量：服务器地址、SharedPreferences键、Intent键、请求字段名、广播action
 */
public class Constants {
    /* 服务器地址，-Dcentral.server 可改指向 */
    public static final String SERVER_UL = System.getProperty("central.server", GlobalContants.SERVER_URL);
    /**
     * Charset name for turning text into bytes and back; it must name an encoding the runtime
     * supports, or calls that look it up by name throw UnsupportedEncodingException.
     */
    public static final String CHARACTER_SET = "UTF-8";
    /**
     * DateUtils.secToTime uses this same pattern for mode 5, so editing it changes that output
     * too.
     */
    public static final String COMMON_TIME_STYLE = "yyyy-MM-dd HH:mm:ss";
    /**
     * A relative path with no leading separator; where it ends up depends on the base directory a
     * caller joins it to.
     */
    public static final String FILE_DIR = "central/images";
    public static final String SERVICE_HOTLINE = "4000000000";

    /* 旧版接口标识（NetUtil* 回传给 onCompleted_x） */
    public static final String API_REGISTER_EMAIL = "/user/registerEmailUser";
    /**
     * Every path in this group is a different string, and they should stay that way, since the
     * path is what comes back to the completion callback to tell requests apart.
     */
    public static final String API_PHONE_RESET_PASS = "/user/resetPwdSMS";
    public static final String API_EMAIl_RESET = "/user/rsetPwdEmail";
    public static final String API_USERSHARE = "/user/userShareReport";
    public static final String API_GetUserLeaveList = "/user/getUserLeaveList";
    /**
     * Paths under "/Course/" keep the capital C while the others are lowercase; routes are matched
     * as written, so the case has to stay as it is.
     */
    public static final String API_GetInternalCourses = "/Course/getInternalCourses";
    public static final String API_GetOutsideCourses = "/Course/getOutsideCourses";
    public static final String API_GetCourseCategory = "/Course/getCourseCategory";
    public static final String API_SearchCourse = "/Course/searchCourse";
    public static final String API_COURSEDETAILINFO = "/Course/getCourseDetailInfo";
    public static final String API_COURSECOMMENT_LIST = "/Course/getCourseCommentList";
    public static final String API_ADDCOURSECOMMENT = "/Course/addCourseComment";
    public static final String API_ADDTOMYCOLLECTIONS = "/Course/AddToMyCollections";
    public static final String API_DELETEFROMMYCOLLECTIONS = "/Course/deleteFromMyCollections";
    public static final String API_GetMyCollections = "/Course/GetMyCollections";
    public static final String API_GetMyBuyList = "/Course/GetMyBuyList";
    public static final String API_RelativeRecommendList = "/Course/RelativeRecommendList";
    public static final String API_ADDTOSHOPPINGCAR = "/shoppingcar/addToShoppingCar";
    public static final String API_GetShoppingCar = "/shoppingcar/getShoppingCar";
    public static final String API_CreateOrder = "/orderpay/createOrder";
    public static final String API_PayOrder = "/orderpay/payOrder";
    public static final String API_CancelDelOrder = "/orderpay/cancelDelOrder";
    public static final String API_GetOrderList = "/orderpay/getOrderList";
    public static final String API_UserDemands = "/demands/getUserDemands";

    /* SharedPreferences：登录用户 */
    public static final String TOKEN = "token";
    /**
     * The saved user id lives under "uId", while requests send it under USER_ID_POST ("user_id");
     * the two keys are not interchangeable.
     */
    public static final String USER_ID = "uId";
    public static final String PWD_PLAIN = "loginPwd";
    public static final String PWD_CIPHER = "pwdCipher";
    public static final String USER_NAME = "userName";
    public static final String STATUS = "status";
    public static final String UCENTER_ID = "ucenter_id";
    public static final String NICK_NAME = "nick";
    public static final String REAL_NAME = "realname";
    public static final String HEAD = "head";
    public static final String IMGS = "imgs";
    public static final String MOBILE = "mobile";
    public static final String EMAIL = "email";
    public static final String SEX = "sex";
    public static final String AGE = "age";
    public static final String ADDRESS = "address";
    public static final String GOOD_COURSE = "goodcourse";
    public static final String WEAK_COURSE = "weakcourse";
    public static final String SCHOOL_ID = "school_id";
    public static final String GRADEID = "gradeId";
    public static final String ClassId = "classId";
    public static final String GraidJson = "gradeJson";
    public static final String ClassJson = "classJson";
    public static final String SHOP_TOCKEN = "shopTocken";
    public static final String ISFIRST_INSTALL = "isFirstInstall";

    /* SharedPreferences：系统参数 */
    public static final String RED_URL = "redUrl";
    /**
     * All keys across the three preference groups are currently different strings; a repeated one
     * would let two settings overwrite each other if they are kept in the same preferences file.
     */
    public static final String VIShOW_URL = "vishowUrl";
    public static final String RESOURCE_URL = "resourceUrl";
    public static final String SHARE_URL = "shareUrl";
    public static final String L_ANDROID_APP_FILE = "landroidAppFile";
    public static final String L_ANDROID_APP_VERSION = "landroidAppVersion";
    public static final String M_ANDROID_APP_VERSION = "mandroidAppVersion";
    public static final String ORDER_TIMEOUT = "orderTimeOut";
    public static final String SERVER_IP = "imServerIp";
    public static final String SERVER_PORT = "imServerPort";
    public static final String WORKS_URL = "worksUrl";
    public static final String HOMEWORK_URL = "homeworkUrl";
    public static final String PUBLISH_WORKS = "publishWorks";
    public static final String SHARE_WORKS_URL = "shareWorksUrl";
    public static final String SIGNURL = "signUrl";
    public static final String YOUFUTONG = "ufubankUseType";

    /* SharedPreferences：其他 */
    public static final String COURSE_ID = "courseId";
    public static final String ORG_ID = "orgId";
    public static final String ORG_PHONE = "orgPhone";
    public static final String ACT_ID = "actId";
    public static final String ACT_ORGID = "act_orgId";
    public static final String ACT_CATEGORY_TREEID = "act_category_treeId";
    public static final String COURSE_CATEGORY_RESULT = "course_category_result";
    public static final String PROVINCE = "province";
    public static final String LOCAL_CITY = "local_city";
    public static final String LOCAL_ADDRESS = "local_address";
    public static final String SEARCH_TYPE = "search_type";
    public static final String ShareType = "shareType";
    public static final String FLAG = "flag";
    public static final String MY_NOTE = "my_note";
    public static final String SWITH_MESSAGE = "swith_message";
    /**
     * Unlike their neighbours these two are values rather than keys; as Strings they must be
     * compared with equals, not ==.
     */
    public static final String SWITH_MESSAGE_ON = "on";
    public static final String SWITH_MESSAGE_OFF = "off";
    public static final String FLUSH_COURSE = "flush_course";
    public static final String KEY_EDIT_INTEREST = "key_edit_interest";
    public static final String EDIT_INTEREST = "edit_interest";
    public static final String FRAGMENT_COURSE_INDEX = "fragment_course_index";
    public static final String FRAGMENT_ORG_INDEX = "fragment_org_index";
    public static final String FRAGMENT_WORK_INDEX = "fragment_work_index";

    /* Intent 键 */
    public static final String CLICK_TYPE = "clickType";
    /**
     * Extras keys: the Activity that puts an extra and the one that reads it must use the same
     * constant, or the reader only gets the default value.
     */
    public static final String CITY_NAME = "cityName";
    public static final String TYPE = "type";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String IMG_URL = "imgUrl";
    public static final String DYNAMIC_URL = "dynamic_url";
    public static final String IS_FEED_BACK = "isFeedback";
    public static final String OUT_TYPE = "out_type";
    public static final String FROM_COLLECT = "from_collect";
    public static final String SEARCH_VALUE = "searchValue";
    public static final String BIRTHDAY = "birthday";
    public static final String ORG_NAME = "orgName";
    /**
     * Same text as ORDER_ID_POST but a separate field, so editing one leaves the other unchanged.
     */
    public static final String ORDER_ID = "order_id";
    public static final String ORDER_TIME = "order_time";
    public static final String ORDER_STATUS = "order_status";
    public static final String ORDER_LIST = "order_list";
    public static final String ORDERSET = "orderSet";
    public static final String ORDER_FLAG = "order_flag";
    public static final String ORDER_BE_PAY = "order_be_pay";
    public static final String COURSE_LIST = "course_list";
    public static final String TOTAL_PRICE = "total_price";
    public static final String BATCH_PAY_PRODUCT = "batch_pay_product";
    public static final String BUY_AGAIN = "buy_again";
    public static final String ISCONMENT = "isConment";
    public static final String CARD_PAY_URL = "card_pay_url";
    public static final String MY_CARD_URL = "my_card_url";
    public static final String UPDATE_PAY_URL = "update_pay_url";
    public static final String TEACHER_ID = "teacher_id";
    public static final String TEACHER_NAME = "teacher_name";
    public static final String TEACHER_IMAGE = "teacher_image";
    public static final String TEACHER_INFO = "teacher_info";
    public static final String TEACHER_LABEL = "teacher_label";
    public static final String COMMENT_COUNT = "comment_count";
    public static final String TEACHING_SCORE = "teaching_score";
    public static final String ENVIRONMENT_SCORE = "environment_score";
    public static final String TEACHER_SCORE = "teacher_score";
    public static final String WORK_ID = "work_id";
    public static final String WORK_URL = "work_url";
    public static final String WORKS_DES = "works_des";
    public static final String HOMEWORK_STAT = "homework_stat";
    public static final String CLASSES_TILE = "classes_tile";
    public static final String UPLOAD_CODE = "isFromCode";
    public static final String UPLOAD_CODE_STUDENT_WORKS = "student_works";
    public static final String UPLOAD_CODE_MYWORKS = "my_works";

    /* 请求字段名 */
    public static final String COURSE_ID_POST = "course_id";
    /**
     * Names in this group travel in requests and must match the server's parameter names exactly,
     * including case.
     */
    public static final String COURSE_IDS_POST = "course_ids";
    public static final String COURSE_NUM = "num";
    public static final String COURSES = "courses";
    public static final String CREATE_ORDER_PRICE_POST = "orderprice";
    public static final String SPLIT_ORDER = "split_order";
    public static final String ORDER_ID_POST = "order_id";
    /**
     * Same field name as ORDER_CHARGEBACK_REASON, so both kinds of request send their reason under
     * "reason".
     */
    public static final String CANCEL_REASON_POST = "reason";
    public static final String ORDER_CANCEL = "cancel";
    public static final String ORDER_DELETE = "del";
    public static final String ORDER_CHARGEBACK_REASON = "reason";
    public static final String ORDER_TYPE = "order_type";
    public static final String PAY_ORDER_IDS_POST = "order_ids";
    public static final String PAY_TYPE_POST = "pay_type";
    public static final String PAY_ORDER_PRICE_POST = "price";
    public static final String SHARE_TIME_POST = "share_time";
    public static final String USER_ID_POST = "user_id";
    public static final String ORG_ID_POST = "org_id";
    public static final String ACT_ID_POST = "actId";
    public static final String SCORE = "score";
    public static final String COMMENT = "comment";
    public static final String COMMENT_TIME = "comment_time";
    public static final String NICK_NAME_POST = "nic_name";
    public static final String PHASE = "phase";
    public static final String CHECKMASK = "checkmask";
    public static final String PWD_FORGET = "pwd";
    public static final String U_CENTER_PWD = "ucenterPwd";
    public static final String CITY = "city";
    /**
     * Spelled "OrgId", unlike ORG_ID_POST ("org_id") and the preference key ORG_ID ("orgId"); the
     * three are not interchangeable.
     */
    public static final String ORG_ID_GET = "OrgId";
    public static final String COURSE_TYPE_GET = "course_type";
    public static final String PAGE_COUNT = "pageCount";
    public static final String PAGE_SIZE = "pageSize";
    /**
     * PAGE_SIZE_NUM and PAGE_SIZE_NUM_STR give one page size as an int and as a String; change
     * them together or the two forms disagree.
     */
    public static final int PAGE_SIZE_NUM = 20;
    public static final String PAGE_SIZE_NUM_STR = "20";
    /**
     * Separate page sizes that do not follow PAGE_SIZE_NUM.
     */
    public static final int PAGE_SIZE_ORGlIST = 8;
    public static final int PAGE_SIZE_ORGlIST_NEW = 10;

    /* 广播 */
    public static final String HEAD_RESULT = "com.obbelor.central.HEAD_RESULT";
    /**
     * Actions carry the app's package name as a prefix so they don't clash with other apps'
     * broadcasts; a receiver only gets one if its filter names the exact string.
     */
    public static final String MSG_NOTE_RECEIVER = "com.obbelor.central.MSG_NOTE_RECEIVER";
    public static final String MYORDER_RECEIVER = "com.obbelor.central.MYORDER_RECEIVER";
    public static final String SWITCH_CITY = "com.obbelor.central.SWITCH_CITY";
    /* 由提交页面在注册接收器前设置 */
    public static String SUBMIT_ACTION = "";

    /* 请求码、标记 */
    public static final int REQUEST_CODE_STUDENT = 1020;
    public static final int NO_FIND_CLASSID = 1;
}
