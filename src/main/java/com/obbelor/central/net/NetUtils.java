/*
 * Wraps the xUtils HttpUtils client so screens can send a JSON body by POST or PUT, or a map of
 * query values by GET or DELETE, and get the reply routed back to the screen that asked. Both send
 * methods build the full URL, in most cases by putting Constants.SERVER_UL in front, and hand it
 * to send. The callback in send turns each reply or failure into a string plus a success flag.
 * handleReslut then picks the receiver by ActionType and, for many actions, also requires the
 * matching UrlType before it casts obj and calls its onCompleted. Callers must pass as obj an
 * instance of the class their action expects, and all requests made through one NetUtils share its
 * single HttpUtils instance.
 */
package com.obbelor.central.net;

import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.obbelor.central.activity.ActivitiesActivity;
import com.obbelor.central.activity.ActivityCommentActivity;
import com.obbelor.central.activity.ActivityDetailActivity;
import com.obbelor.central.activity.ActivityEnrollActivity;
import com.obbelor.central.activity.ActivityEnrollPayActivity;
import com.obbelor.central.activity.ActivityOrderDetailActivity;
import com.obbelor.central.activity.BatchPurchaseActivity;
import com.obbelor.central.activity.BrandOrgActivity;
import com.obbelor.central.activity.CalendarActivity;
import com.obbelor.central.activity.CardPayActivity;
import com.obbelor.central.activity.ClassTimeActivity;
import com.obbelor.central.activity.CourseAddCommnetActivity;
import com.obbelor.central.activity.CourseDetailsActivity;
import com.obbelor.central.activity.CreatCourseActivity;
import com.obbelor.central.activity.DynamicActivity;
import com.obbelor.central.activity.FeedBackActivity;
import com.obbelor.central.activity.FillInfomationAtivity;
import com.obbelor.central.activity.ForgetMessageActivity;
import com.obbelor.central.activity.GuideOneActivity;
import com.obbelor.central.activity.InformationActivity;
import com.obbelor.central.activity.LeaveActivity;
import com.obbelor.central.activity.LoginActivity;
import com.obbelor.central.activity.MainActivity;
import com.obbelor.central.activity.MoreInsideCourseActivity;
import com.obbelor.central.activity.MoreOutCourseActivity;
import com.obbelor.central.activity.MyCollectActivity;
import com.obbelor.central.activity.MyCourseActivity;
import com.obbelor.central.activity.MyDemandItemActivity;
import com.obbelor.central.activity.MyFocusActivity;
import com.obbelor.central.activity.MyInterestCourseActivity;
import com.obbelor.central.activity.MyNeedsActivity;
import com.obbelor.central.activity.MyOrderActivity;
import com.obbelor.central.activity.OrderBePayActivity;
import com.obbelor.central.activity.OrderCancelActivity;
import com.obbelor.central.activity.OrderCompletedActivity;
import com.obbelor.central.activity.OrgAddCommentActivity;
import com.obbelor.central.activity.OrgAlbumActivity;
import com.obbelor.central.activity.OrgCampusActivity;
import com.obbelor.central.activity.OrgCommentsActivity;
import com.obbelor.central.activity.OrgDetailsActivity;
import com.obbelor.central.activity.PhoneRegisterActivity;
import com.obbelor.central.activity.PurchaseActivity;
import com.obbelor.central.activity.QuestionnaireActivity;
import com.obbelor.central.activity.SearchActResultActivity;
import com.obbelor.central.activity.SettingActivity;
import com.obbelor.central.activity.ShoppingCarActivity;
import com.obbelor.central.activity.StudentWorksActivity;
import com.obbelor.central.activity.SubmitHomeworkActivity;
import com.obbelor.central.activity.TeacherActivity;
import com.obbelor.central.activity.UploadWorkActivity;
import com.obbelor.central.activity.UserSchoolActivity;
import com.obbelor.central.activity.WelcomeActivity;
import com.obbelor.central.activity.WorkDetailsActivity;
import com.obbelor.central.activity.WorkManagementActivity;
import com.obbelor.central.adapter.MyFocusAdapter;
import com.obbelor.central.adapter.MyorderAdapter;
import com.obbelor.central.adapter.OrderCourseAdapter;
import com.obbelor.central.adapter.ShopcartExpandableListViewAdapter;
import com.obbelor.central.fragment.ActFragment;
import com.obbelor.central.fragment.ClassFragment;
import com.obbelor.central.fragment.CourseCommentFragment;
import com.obbelor.central.fragment.CourseInfoFragment;
import com.obbelor.central.fragment.CoursePlanFragment;
import com.obbelor.central.fragment.DynamicFragment;
import com.obbelor.central.fragment.HomeFragment;
import com.obbelor.central.fragment.LeaveFragment;
import com.obbelor.central.fragment.MineFragment;
import com.obbelor.central.fragment.MyWorksFragment;
import com.obbelor.central.fragment.SchoolIntroduceFragment;
import com.obbelor.central.fragment.SearchCourseFragment;
import com.obbelor.central.fragment.SearchOrgFragment;
import com.obbelor.central.fragment.SearchTeacherFragment;
import com.obbelor.central.fragment.SyllabusFragment;
import com.obbelor.central.fragment.TeacherFragment;
import com.obbelor.central.fragment.WorksCollectFragment;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.wxapi.WXEntryActivity;
import com.obbelor.central.wxapi.WXPayEntryActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

/**
 * Http请求封装工具类
 */
public class NetUtils
{
    /**
     * Created once in the constructor and reused by send for every request this object makes, so
     * the timeout and cache settings chosen there apply to all of them.
     */
    private HttpUtils httpUtils;

    /**
     * Tag for the Log.i progress lines in send and the query line logged by initParams; the other
     * log calls in this class use their own tags or System.out.
     */
    private final String LOGTAG = "demo";

    /**
     * Sets up the shared client that both send paths rely on; no request can be made through this
     * object before httpUtils is assigned here.
     */
    public NetUtils()
    {
        // The int given to the xUtils HttpUtils constructor is its connection timeout in
        // milliseconds, here 10 seconds.
        httpUtils = new HttpUtils(10000);
        // Sets the xUtils response cache expiry to 1000 ms, so a stored reply can be reused only
        // for about one second after it was cached.
        httpUtils.configCurrentHttpCacheExpiry(1000L);
    }

    /**
     * 以post_put方式发送JSON
     *
     * @param he
     * @param url
     * @param type
     * @param obj
     */
    public void sendPost_PutToServer(HttpEntity he, String url, final UrlType type, final Object obj, final ActionType action)
    {
        // Builds the target URL. For WX_LOGIN the caller's url is taken as a complete address. For
        // every other action url is appended after Constants.SERVER_UL, so those callers pass only
        // the part that follows the server base.
        StringBuffer sb;
        if (action == ActionType.WX_LOGIN)
        {
            sb = new StringBuffer(url);
        } else
        {
            sb = new StringBuffer(Constants.SERVER_UL);
            sb.append(url);
        }
        RequestParams params = new RequestParams();
        // Only the content type is set here. The body comes entirely from the caller's entity, so
        // he must already hold the JSON text. The HTTP verb is not chosen here but taken from type
        // inside send.
        params.setHeader(new BasicHeader("Content-Type", "application/json"));
        params.setBodyEntity(he);

        // Only the address is printed: the query can carry a password (login's ucenterPwd).
        System.out.println("send kh3== " + sb.toString().split("\\?")[0]);

        // Any query the caller put into url travels unchanged; only the request body is carried in
        // params.
        send(sb.toString(), params, type, obj, action);
    }

    /**
     * 以get_delete方式发送JSON
     *
     * @param map
     * @param url
     * @param type
     * @param obj
     */
    public void sendGet_DeleteToServer(Map<String, Object> map, String url, final UrlType type, final Object obj, final ActionType action)
    {
        // GET and DELETE carry no body, so every argument goes into the query that initParams
        // builds after the path. There is no WX_LOGIN exception on this path: every URL here
        // starts with Constants.SERVER_UL.
        StringBuffer sb = new StringBuffer(Constants.SERVER_UL);
        sb.append(url);
        sb.append(initParams(map));
        // initParams returns either "" or a string starting with "?", and url may bring its own
        // query, so this check picks the separator for the trailing t parameter. For map {a=1} the
        // URL ends in "?a=1&t=". For a null or empty map and a url without "?" it ends in "?t=".
        if (sb.toString().contains("?"))
        {
            sb.append("&t=");
        } else
        {
            sb.append("?t=");
        }

        // Logs the complete URL, including the doubly encoded values, at error level under its own
        // tag.
        Log.e("入参===", sb.toString());

        // Null params means the request has no body and no extra headers; everything the server
        // receives is in the URL string.
        send(sb.toString(), null, type, obj, action);
    }

    /**
     * Shared sink for both send methods. It issues the request on the shared client with the HTTP
     * method that type supplies. Its callback is the only caller of handleReslut, so every reply
     * and every failure reaches the receiver by the same route.
     */
    private void send(final String str, RequestParams params, final UrlType type, final Object obj, final ActionType action)
    {
        httpUtils.send(type.getMethod(), str, params,
                new RequestCallBack<String>()
                {

                    @Override
                    public void onStart()
                    {
                        Log.i(LOGTAG, "conn...");
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading)
                    {
                        // Reports byte progress in both directions. The flag tells whether bytes
                        // are going out, as with a POST or PUT body, or coming back; nothing but
                        // the log uses it.
                        if (isUploading)
                            Log.i(LOGTAG, "upload: " + current + "/" + total);
                        else
                            Log.i(LOGTAG, "reply: " + current + "/" + total);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo)
                    {
                        // A 204 reply has no body to parse, so a minimal JSON object with code 0
                        // is substituted and marked as success. Receivers can then parse it like
                        // any other reply instead of meeting an empty string.
                        if (responseInfo.statusCode == 204)
                        {
                            handleReslut(type, "{\"code\":0}", true, obj, action);
                        } else
                        {
                            // Any other reply text is passed on unchanged with isSuccess true.
                            // Whether the server reported an error inside the JSON is left for the
                            // receiver to read.
                            handleReslut(type, responseInfo.result, true, obj, action);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg)
                    {
                        System.out.println("NetUtils onFailure code = " + error.getExceptionCode() + " ,msg = " + msg);
                        // The failure message is stored in LocalCache before dispatch, so a
                        // receiver handling isSuccess false can read it there. The next failure
                        // overwrites it.
                        LocalCache.getInstance().setQuestErrMsg(msg);
                        // A 204 that surfaces as a failure is treated like the 204 in onSuccess,
                        // so callers see the same {"code":0} success either way.
                        if (error.getExceptionCode() == 204)
                        {
                            handleReslut(type, "{\"code\":0}", true, obj, action);
                        } else
                        {
                            // For any other failure the error entity is turned into text.
                            // String.valueOf yields "null" when there is no entity, so receivers
                            // cannot assume the result is JSON. The flag comes from
                            // handleExceptionCode.
                            handleReslut(type, String.valueOf(error.getEntity()), handleExceptionCode(error), obj, action);
                        }
                    }
                });
    }

    /**
     * 初始化参数
     *
     * @param map
     * @return
     */
    private String initParams(Map<String, Object> map)
    {

        // A null map adds no query at all, so the caller's url stays the whole path before the t
        // parameter.
        if (map == null)
        {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        sb.append("?");

        // Keys are appended as given, without encoding, in the map's own iteration order. A map
        // type with no defined order can therefore produce the same parameters in a varying order.
        for (String s : map.keySet())
        {
            String paramStr = "";
            // URLEncoder二次编码
            try
            {
                // Encodes each value twice as UTF-8. For example, "a b&c" becomes "a+b%26c" after
                // the first pass and "a%2Bb%2526c" after the second, so the server must decode
                // twice to get the original back.
                paramStr = URLEncoder.encode(map.get(s).toString(), "utf-8");
                paramStr = URLEncoder.encode(paramStr, "utf-8");
            } catch (UnsupportedEncodingException e)
            {
                // The exception is only printed. paramStr keeps what it held before the failing
                // call: "" if the first pass failed, or the singly encoded text if the second did.
                e.printStackTrace();
            }

            sb.append(s);
            sb.append("=");
            sb.append(paramStr);
            sb.append("&");
        }

        // Removes the last character, which is the "&" after the final pair, so "?page=1&size=10&"
        // becomes "?page=1&size=10". For an empty map the only character is the opening "?", so
        // the method returns "".
        sb.deleteCharAt(sb.length() - 1);

        Log.i(LOGTAG, sb.toString());

        return sb.toString();
    }

    /**
     * 网络请求错误处理
     *
     * @param e
     * @return
     */
    protected boolean handleExceptionCode(HttpException e)
    {
        e.getExceptionCode();
        // Returns false for every exception, so each failure other than 204 reaches the receiver
        // with isSuccess false. Being protected, this hook can be overridden in a subclass to
        // decide by exception code.
        return false;
    }

    /**
     * 网络请求结果处理
     *
     * @param type
     * @param result
     * @param isSuccess
     */
    protected void handleReslut(UrlType type, String result, boolean isSuccess, Object obj, ActionType action)
    {
        // Each case picks the receiver class by action, and many also check that type is the
        // endpoint the action expects. When the check fails, the reply is dropped with no call and
        // no log. obj is cast directly, so an object of another class throws ClassCastException
        // inside the network callback. Every delivering branch passes action back, so a receiver
        // can tell which of its requests answered.
        switch (action)
        {

            // Requesting the code and completing registration both report to
            // PhoneRegisterActivity, and only when the endpoint is API_REGISTER.
            case GET_AUTH_CODE:
            {
                if (type == UrlType.API_REGISTER)
                    ((PhoneRegisterActivity) obj).onCompleted(result, isSuccess, action);
            }
            break;
            case REGISTER_SUCCESS:
            {
                if (type == UrlType.API_REGISTER)
                    ((PhoneRegisterActivity) obj).onCompleted(result, isSuccess, action);
            }
            break;

            // API_LOGIN reaches three screens: PhoneRegisterActivity here, WelcomeActivity under
            // WELCOME_LOGIN and LoginActivity under LOGIN. The action alone decides which one is
            // cast.
            case REGISTER_LOGIN:

            {
                if (type == UrlType.API_LOGIN)
                    ((PhoneRegisterActivity) obj).onCompleted(result, isSuccess, action);
            }

            break;
            case WELCOME_LOGIN:
            {
                if (type == UrlType.API_LOGIN)
                    ((WelcomeActivity) obj).onCompleted(result, isSuccess, action);
            }

            break;

            case GetClassInfo_ADD_Info:
            case GET_GRADE:
                ((FillInfomationAtivity) obj).onCompleted(result, isSuccess, action);

            // API_GetSystemParam is also used by GUIDE_SYSTEM_PARAMETER further down, which sends
            // its reply to GuideOneActivity instead of WelcomeActivity.
            case SYSTEM_PARAMETER:

                if (type == UrlType.API_GetSystemParam)
                    ((WelcomeActivity) obj).onCompleted(result, isSuccess, action);
                break;
            case MY_ALL_COURSE:
                ((MainActivity) obj).onCompleted(result, isSuccess, action);
                break;
            // These four actions share one MainActivity branch with no type check, so the reply is
            // delivered whatever endpoint the request used.
            case MY_ALL_COLLECT:
            case MY_ALL_SHOP_CART:
            case MY_BEPAY_ORDER:

            case GET_MY_ALL_COLLECT_WORKS:
                ((MainActivity) obj).onCompleted(result, isSuccess, action);
                break;
            case LOGIN:
                if (type == UrlType.API_LOGIN)
                    ((LoginActivity) obj).onCompleted(result, isSuccess, action);
                break;
            case LOGOUT:
                if (type == UrlType.API_LOGOFF)
                    ((MainActivity) obj).onCompleted(result, isSuccess, action);
                break;

            // HomeFragment receives many different feeds, each tied to its own action. The one
            // fragment tells the replies apart by the action it gets back, not by the endpoint.
            case  COURSE_INSIDE:
                if (type == UrlType.API_GetInternalCourses)
                    ((HomeFragment) obj).onCompleted(result, isSuccess, action);

                break;

            case COURSE_OUTSIDE:

                if (type == UrlType.API_GetOutsideCourses)
                    ((HomeFragment) obj).onCompleted(result, isSuccess, action);
                break;

            case GET_INTEREST_COURSE:
                if (type == UrlType.API_GetMyInterestCourse)
                    ((HomeFragment) obj).onCompleted(result, isSuccess, action);

                break;

            case GET_GRADE_WELCOME:

                ((HomeFragment) obj).onCompleted(result, isSuccess, action);

                break;

            // Three ad actions share API_GetAdCourseList, so only the action value tells
            // HomeFragment which ad list has arrived.
            case  GET_AD_COURSE:
            case  GET_AD_COURSE_OUT:

            case GET_AD_COURSE_CHANGGUI:
                if (type == UrlType.API_GetAdCourseList)
                    ((HomeFragment) obj).onCompleted(result, isSuccess, action);

                break;

            case  GET_AD_COURSE_LIST:
                if (type == UrlType.API_GetAdCarouselList)
                    ((HomeFragment) obj).onCompleted(result, isSuccess, action);

                break;

            // API_GetCourseCategory serves six actions bound to six different receivers:
            // COURSE_HOT, COURSE_HOT_FILLINFO, COURSE_CLASSIFY, COURSE_CLASSIFY_SEARCH,
            // MORE_SEARCH_COURSE_LIST and SECOND_COURSE_CLASSIFY. The caller must pick the action
            // that matches the screen it passes as obj.
            case COURSE_HOT:
                if (type == UrlType.API_GetCourseCategory)
                    ((HomeFragment) obj).onCompleted(result, isSuccess, action);
                break;

            case COURSE_HOT_FILLINFO:
                if (type == UrlType.API_GetCourseCategory)
                    ((FillInfomationAtivity) obj).onCompleted(result, isSuccess, action);
                break;
            case COURSE_CLASSIFY:
                if (type == UrlType.API_GetCourseCategory)
                    ((MyInterestCourseActivity) obj).onCompleted(result, isSuccess, action);
                break;
            case COURSE_CLASSIFY_SEARCH:
                if (type == UrlType.API_GetCourseCategory)
                    ((SearchCourseFragment) obj).onCompleted(result, isSuccess, action);
                break;

            case MORE_SEARCH_COURSE_LIST:

                if (type == UrlType.API_GetCourseCategory)
                    ((MoreInsideCourseActivity) obj).onCompleted(result, isSuccess, action);

                break;


            case SEARCH_COURSE_LIST:
                if (type == UrlType.API_SearchCourseList)
                    ((SearchCourseFragment) obj).onCompleted(result, isSuccess, action);
                break;

            // Either endpoint is accepted, so the same screen takes both a general course search
            // and one organization's course list. The out-course pair below works the same way for
            // MoreOutCourseActivity.
            case GET_MORE_COURSE_LIST:
            case GET_ORG_MORE_COURSE_LIST:

                if (type == UrlType.API_SearchCourseList || type == UrlType.API_GetOrgCourses)

                    ((MoreInsideCourseActivity) obj).onCompleted(result, isSuccess, action);
                break;
            case GET_MORE_OUT_COURSE_LIST:
            case GET_ORG_MORE_OUT_COURSE_LIST:

                if (type == UrlType.API_SearchCourseList || type == UrlType.API_GetOrgCourses)
                    ((MoreOutCourseActivity) obj).onCompleted(result, isSuccess, action);
                break;

            case DETAIL_OUTSIDE_COURSE_COLLECT_CANCEL:
                if (type == UrlType.API_DELETEFROMMYCOLLECTIONS)
                    ((HomeFragment) obj).onCompleted(result, isSuccess, action);
                break;
            // These four course actions go to CourseDetailsActivity with no type check.
            case COURSE_SHARE:
            case ADD_TO_CART:
            case ADD_TO_MY_COLLECT:
            case ORDER_CREATE_COURSE:

                ((CourseDetailsActivity) obj).onCompleted(result, isSuccess, action);
                break;
            case USER_NEEDS:

                if (type == UrlType.API_UserDemands)
                    ((MyNeedsActivity) obj).onCompleted(result, isSuccess, action);

                break;

            case LEAVE_RECORD:
                if (type == UrlType.API_GetUserLeaveList)
                    ((LeaveFragment) obj).onCompleted(result, isSuccess, action);

                break;

            // LeaveActivity receives inside and outside course lists from the same
            // API_GetMyBuyList endpoint, and only the action tells them apart. The course details,
            // the leave request and GET_LEAVE_COURSE_PLAN reach it under their own endpoints.
            case LEAVE_INSIDE_COURSE:

                if (type == UrlType.API_GetMyBuyList)
                    ((LeaveActivity) obj).onCompleted(result, isSuccess, action);

                break;
            case LEAVE_OUTSIDE_COURSE:
                if (type == UrlType.API_GetMyBuyList)
                    ((LeaveActivity) obj).onCompleted(result, isSuccess, action);

                break;

            case LEAVE_COURSE_DETAILS:
                if (type == UrlType.API_COURSEDETAILINFO)
                    ((LeaveActivity) obj).onCompleted(result, isSuccess, action);
                break;
            case LEAVE:
                if (type == UrlType.API_UserAskForLeave)
                    ((LeaveActivity) obj).onCompleted(result, isSuccess, action);

                break;

            case SECOND_COURSE_CLASSIFY:
                if (type == UrlType.API_GetCourseCategory)
                    ((CreatCourseActivity) obj).onCompleted(result, isSuccess, action);

                break;
            case FORWARD_DEMAND:
                if (type == UrlType.API_AddUserDemand)
                    ((CreatCourseActivity) obj).onCompleted(result, isSuccess, action);
                break;
            // Paying and polling the pay status both go to PurchaseActivity with no type check.
            case PAY_NOW:
            case GET_ORDER_PAY_STATUS_AI_PURCH:

                ((PurchaseActivity) obj).onCompleted(result, isSuccess, action);

                break;

            // This case uses two independent checks instead of one. API_GetMyBuyList goes to
            // MyCourseActivity and API_GetMyCollections goes to MyCollectActivity, so the same
            // three actions serve two screens and the endpoint decides which cast is made.
            case MY_COURSE_INSIDE:
            case MY_COURSE_OUTSIDE:

            case MY_COURSE_OUTSIDE_ROUTINE:
                if (type == UrlType.API_GetMyBuyList)
                    ((MyCourseActivity) obj).onCompleted(result, isSuccess, action);

                if (type == UrlType.API_GetMyCollections)
                    ((MyCollectActivity) obj).onCompleted(result, isSuccess, action);
                break;
            // Listing, deleting and creating an order from the cart each require their own
            // endpoint before ShoppingCarActivity is called.
            case SHOPPING_CART:
                if (type == UrlType.API_GetShoppingCar)
                    ((ShoppingCarActivity) obj).onCompleted(result, isSuccess, action);
                break;
            case CART_DELETE:
                if (type == UrlType.API_DelShoppingCarItems)
                    ((ShoppingCarActivity) obj).onCompleted(result, isSuccess, action);
                break;
            case CART_CREATE_ORDER:
                if (type == UrlType.API_CreateOrderV24)
                    ((ShoppingCarActivity) obj).onCompleted(result, isSuccess, action);
                break;

            //支付结果通知

            case PAY_BATCH:
            case GET_ORDER_PAY_STATUS_AI_BATCH:
                ((BatchPurchaseActivity) obj).onCompleted(result, isSuccess, action);

                break;
            // Deleting a single cart item reports to the list adapter rather than to the activity,
            // so obj must be the ShopcartExpandableListViewAdapter that started the request.
            case CART_DELETE_SIGLE:
                if (type == UrlType.API_DelShoppingCarItems)
                    ((ShopcartExpandableListViewAdapter) obj).onCompleted(result, isSuccess, action);
                break;
            // Five order actions accept any of three endpoints: the order list, activity-order
            // creation and order payment. This lets MyOrderActivity handle list refreshes and pay
            // actions through one branch.
            case ORDER_ALL:
            case COMPLETED:

            case PAY_WAIT:
            case CREATE_ACT_ORDER_MYORDER:
            case MYORDER_PAY:

                if (type == UrlType.API_GetOrderList || type == UrlType.API_CRETE_ACTORDER || type == UrlType.API_PayOrder)
                    ((MyOrderActivity) obj).onCompleted(result, isSuccess, action);
                break;

            // Course comments and activity comments both end in CourseAddCommnetActivity, each
            // accepted under its own comment endpoint.
            case ORDER_COMMENT_ADD:
            case ADD_ORDER_ACT_COMMENT:
                if (type == UrlType.API_ADDCOURSECOMMENT || type == UrlType.API_AddActComment)
                    ((CourseAddCommnetActivity) obj).onCompleted(result, isSuccess, action);
                break;
            //机构
            case PERSONAL_SCHOOL_INFO:

                if (type == UrlType.API_getSchoolInfo)
                    ((InformationActivity) obj).onCompleted(result, isSuccess, action);

                break;
            // Unlike the two school-info cases around it, these two actions reach
            // InformationActivity with no type check.
            case GetClassInfo:
            case PERSONAL_INFO_SAVE:
                ((InformationActivity) obj).onCompleted(result, isSuccess, action);
                break;

            case SCHOOL_INFO_SHOW:
                if (type == UrlType.API_getSchoolInfo)
                    ((InformationActivity) obj).onCompleted(result, isSuccess, action);
                break;
            case  SCHOOL_INDO:

                if (type == UrlType.API_getSchoolInfo)
                    ((UserSchoolActivity) obj).onCompleted(result, isSuccess, action);

                break;
            // Logging out from settings and changing the pay password both report to
            // SettingActivity with no type check.
            case CONFIG_LOGOUT:
            case UPDATE_PAY_PWD:
                ((SettingActivity) obj).onCompleted(result, isSuccess, action);
                break;

            case FINDPWD_AUTHCODE:
                if (type == UrlType.API_PHONE_RESET)
                    ((ForgetMessageActivity) obj).onCompleted(result, isSuccess, action);


                break;

            case FINDPWD_AUTHCODE_SUCCESS:
                if (type == UrlType.API_PHONE_RESET_PASS)
                    ((ForgetMessageActivity) obj).onCompleted(result, isSuccess, action);


                break;
            // Three actions go to WXEntryActivity. WX_LOGIN is also the one action whose URL
            // sendPost_PutToServer does not prefix with Constants.SERVER_UL.
            case SHAER_REPORT:
            case WX_LOGIN:
            case GetShareActivity_WX:
                ((WXEntryActivity) obj).onCompleted(result, isSuccess, action);

                break;

            case GUIDE_SYSTEM_PARAMETER:


                if (type == UrlType.API_GetSystemParam)
                    ((GuideOneActivity) obj).onCompleted(result, isSuccess, action);

                break;

            // Accepted only under API_GetOutsideCourses, the same endpoint that HomeFragment
            // receives through COURSE_OUTSIDE.
            case DEMAND_INSIDE:
                if (type == UrlType.API_GetOutsideCourses)
                    ((MyDemandItemActivity) obj).onCompleted(result, isSuccess, action);


                break;
            case GET_ORG_DETAILS:
                if (type == UrlType.API_GetOrgDetails)
                    ((OrgDetailsActivity) obj).onCompleted(result, isSuccess, action);

                break;
            // API_GetOrgDetails also feeds SchoolIntroduceFragment, so that one endpoint serves
            // two receivers chosen by action.
            case SCHOOL_INTRODUCE:
                if (type == UrlType.API_GetOrgDetails)
                    ((SchoolIntroduceFragment) obj).onCompleted(result, isSuccess, action);


                break;
            case GET_ORG_COMMENT:


                ((OrgCommentsActivity) obj).onCompleted(result, isSuccess, action);


                break;


            case GET_ORG_ALBUM:
                if (type == UrlType.API_GetOrgAlbumList)
                    ((OrgAlbumActivity) obj).onCompleted(result, isSuccess, action);

                break;
            // TeacherFragment takes the teacher list here and, under GET_ORG_COURSE_COUNT, a reply
            // from API_GetOrgCourses.
            case GET_ORG_TEACHER:
                if (type == UrlType.API_GetOrgTeacherList)
                    ((TeacherFragment) obj).onCompleted(result, isSuccess, action);

                break;
            case SEARCH_ORG_TEACHER:
                if (type == UrlType.API_SearchTeacherList)
                    ((SearchTeacherFragment) obj).onCompleted(result, isSuccess, action);


                break;

            case TEACHER_SHARE:
            case GET_TEACHER_COURSE:
                ((TeacherActivity) obj).onCompleted(result, isSuccess, action);

                break;

            case  GET_ORG_COURSE_COUNT:

                if (type == UrlType.API_GetOrgCourses)
                    ((TeacherFragment) obj).onCompleted(result, isSuccess, action);
                break;

            // Three course-list variants share API_GetOrgCourses and ClassFragment, and only the
            // action says which list the reply holds.
            case  GET_ORG_IN_COURSE_LIST:
            case  GET_ORG_OUT_COURSE_LIST:
            case  GET_ORG_OUT_ROUTINE_LIST:

                if (type == UrlType.API_GetOrgCourses)
                    ((ClassFragment) obj).onCompleted(result, isSuccess, action);
                break;

            case ADD_ORG_COMMENT:
                if (type == UrlType.API_addOrgComment)
                    ((OrgAddCommentActivity) obj).onCompleted(result, isSuccess, action);


                break;

            //完善信息

            case ADD_REVIEW_INFO:
                // FillInfomationAtivity receives the base-info save here, and its interest labels
                // under GET_INTEREST_LABEL.
                if (type == UrlType.API_AddUserBaseInfo)
                    ((FillInfomationAtivity) obj).onCompleted(result, isSuccess, action);


                break;
            case GET_INTEREST_LABEL:
                if (type == UrlType.API_GetMyInterestTitle)
                    ((FillInfomationAtivity) obj).onCompleted(result, isSuccess, action);


                break;

            // API_GetMyInterestTitle serves both FillInfomationAtivity, through
            // GET_INTEREST_LABEL, and MyInterestCourseActivity, through this action.
            case GET_MINE_INTEREST_LABEL:
                if (type == UrlType.API_GetMyInterestTitle)
                    ((MyInterestCourseActivity) obj).onCompleted(result, isSuccess, action);

                break;
            case EDIT_INTEREST_LABEL:
                if (type == UrlType.API_EditMyInteretTitle)
                    ((MyInterestCourseActivity) obj).onCompleted(result, isSuccess, action);


                break;
            case GET_AD_ORG_LIST:
                ((BrandOrgActivity) obj).onCompleted(result, isSuccess, action);

                break;

            case GET_AD_SHOU_ORG_LIST:
                if (type == UrlType.API_GetAdOrgList)
                    ((HomeFragment) obj).onCompleted(result, isSuccess, action);

                break;

            case GET_ORG_ACTIVITY_LIST:
                if (type == UrlType.API_GET_ACT_LIST)
                    ((ActivitiesActivity) obj).onCompleted(result, isSuccess, action);

                break;

            // Sharing and following an organization reach OrgDetailsActivity with no type check.
            // FOCUSOFF_ORG below goes to MyFocusAdapter, and only under API_AddFollowOrg.
            case ORG_SHARE:
            case FOCUSON_ORG:

                ((OrgDetailsActivity) obj).onCompleted(result, isSuccess, action);

                break;
            case FOCUSOFF_ORG:

                if (type == UrlType.API_AddFollowOrg)
                    ((MyFocusAdapter) obj).onCompleted(result, isSuccess, action);
                break;


            case GET_FOCUS_ORG:

                if (type == UrlType.API_GetMyFollowOrg)
                    ((MyFocusActivity) obj).onCompleted(result, isSuccess, action);
                break;
            // OrgAddCommentActivity receives teacher, organization and course searches, each under
            // its own endpoint, besides its ADD_ORG_COMMENT reply.
            case SEARCH_TEACHER:

                if (type == UrlType.API_SearchTeacherList)

                    ((OrgAddCommentActivity) obj).onCompleted(result, isSuccess, action);
                break;

            case SEARCH_ORG:
                if (type == UrlType.API_SearchOrgList)
                    ((OrgAddCommentActivity) obj).onCompleted(result, isSuccess, action);

                break;
            case SEARCH_ORG_LIST:
                if (type == UrlType.API_SearchOrgList)

                    ((SearchOrgFragment) obj).onCompleted(result, isSuccess, action);
                break;
            case SEARCH_ORG_ACTIVITY:
                if (type == UrlType.API_GetOrgCourses)

                    ((OrgAddCommentActivity) obj).onCompleted(result, isSuccess, action);

                break;
            case GET_DYNAMIC_LIST:
                if (type == UrlType.API_GetActivityByOrg)
                    ((DynamicFragment) obj).onCompleted(result, isSuccess, action);

                break;

            // CourseInfoFragment.onCompleted can throw IOException, so this one call is wrapped.
            // The exception is only printed and dispatch ends normally. There is no type check
            // here.
            case GET_COURSE_DETAILS:
                try
                {
                    ((CourseInfoFragment) obj).onCompleted(result, isSuccess, action);
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
                break;
            // Course plans from API_GetCourseClassInfo go to CoursePlanFragment here and to
            // LeaveActivity under GET_LEAVE_COURSE_PLAN.
            case GET_COURSE_PLAN:
                if (type == UrlType.API_GetCourseClassInfo)
                    ((CoursePlanFragment) obj).onCompleted(result, isSuccess, action);

                break;
            case GET_LEAVE_COURSE_PLAN:
                if (type == UrlType.API_GetCourseClassInfo)
                    ((LeaveActivity) obj).onCompleted(result, isSuccess, action);

                break;
            case GET_COURSE_COMMENT:

                if (type == UrlType.API_COURSECOMMENT_LIST)
                    ((CourseCommentFragment) obj).onCompleted(result, isSuccess, action);

                break;

            // From here to the end of the switch no case checks type. Delivery depends only on the
            // action and on obj being the expected class.
            case ORDER_CANCEL_WAIT:
            case ORDER_PAY_NOW:
            case GET_ORDER_PAY_STATUS_AI_BEPAY:


                ((OrderBePayActivity) obj).onCompleted(result, isSuccess, action);

                break;

            case DELETE_ORDER_COMPLETED:
            case GET_ORDER_RECOMMEND_COURSE:


                ((OrderCompletedActivity) obj).onCompleted(result, isSuccess, action);

                break;
            case DELETE_ORDER_CANCEL:


                ((OrderCancelActivity) obj).onCompleted(result, isSuccess, action);

                break;

            // The buy-again reply goes to the same OrderCancelActivity as DELETE_ORDER_CANCEL.
            case ORDER_CREATE_BUY_AGAIN:


                ((OrderCancelActivity) obj).onCompleted(result, isSuccess, action);

                break;
            // These two order actions are answered to the order list adapter rather than to an
            // activity, so obj must be the MyorderAdapter that sent them.
            case ORDER_CREATE_MYORDER:
            case ALL_ORDER_CANCEL_WAIT:


                ((MyorderAdapter) obj).onCompleted(result, isSuccess, action);

                break;

            case GET_BACKCOURSE_REASON:


                ((OrderCourseAdapter) obj).onCompleted(result, isSuccess, action);

                break;
            case ADD_ACTIVITY_COMMENT:


                ((DynamicActivity) obj).onCompleted(result, isSuccess, action);

                break;

            // Pay status is polled under five actions (the AI_PURCH, AI_BATCH, AI_BEPAY, WX and
            // CARD variants), and each is routed back to the screen that polled it.
            case GET_ORDER_PAY_STATUS_WX:


                ((WXPayEntryActivity) obj).onCompleted(result, isSuccess, action);

                break;
            case GET_CALENDARCOURSE:


                ((CalendarActivity) obj).onCompleted(result, isSuccess, action);

                break;
            case GET_MYWORKS:
            case DELETE_HOMEWORK:


                ((MyWorksFragment) obj).onCompleted(result, isSuccess, action);

                break;
            case GET_MY_COLLECT_WORKS:


                ((WorksCollectFragment) obj).onCompleted(result, isSuccess, action);

                break;
            case GET_CALENDARCOURSE_FRAGMENT:


                ((SyllabusFragment) obj).onCompleted(result, isSuccess, action);

                break;
            case GET_PLATFORM_GETACTCATEGORY:


                ((HomeFragment) obj).onCompleted(result, isSuccess, action);

                break;

            case GET_PLATFORM_ACT:
            case GET_GETACTCATEGORY:


                ((ActFragment) obj).onCompleted(result, isSuccess, action);

                break;


            // SearchActResultActivity also gets GET_HOT_TITLE further down, so three actions can
            // land on it.
            case GET_PLATFORM_GETACTCATEGORY_SEARCH_ACT:
            case GET_PLATFORM_ACT_RESULT:


                ((SearchActResultActivity) obj).onCompleted(result, isSuccess, action);

                break;
            case GET_WORK_MAGEMENT:


                ((WorkManagementActivity) obj).onCompleted(result, isSuccess, action);

                break;
            case GET_CLASS_TIME:


                ((ClassTimeActivity) obj).onCompleted(result, isSuccess, action);

                break;

            case GET_HOME_NEWS:
            case GetClassInfo_HOME:
            case PERSONAL_INFO_SAVE_HOME:
                ((HomeFragment) obj).onCompleted(result, isSuccess, action);
                break;

            case ADD_WORK_COLLECT_SHARE:
                ((WorkDetailsActivity) obj).onCompleted(result, isSuccess, action);

                break;

            case GET_STUDENT_WORKS:

                ((StudentWorksActivity) obj).onCompleted(result, isSuccess, action);


                break;

            case GET_HOT_TITLE:

                ((SearchActResultActivity) obj).onCompleted(result, isSuccess, action);

                break;

            case ADD_HOMEWORK:
                ((SubmitHomeworkActivity) obj).onCompleted(result, isSuccess, action);

                break;
            case PUBLISH_WORKS:

                ((UploadWorkActivity) obj).onCompleted(result, isSuccess, action);

                break;

            case GET_QUESTIONNAIRE_LIST:
                ((QuestionnaireActivity) obj).onCompleted(result, isSuccess, action);
                break;
            case GET_MY_CARDS:
                ((MineFragment) obj).onCompleted(result, isSuccess, action);
                break;
            case GET_ORDER_PAY_STATUS_CARD:
                ((CardPayActivity) obj).onCompleted(result, isSuccess, action);

                break;


            case GET_ORG_CAMPUS:
                ((OrgCampusActivity) obj).onCompleted(result, isSuccess, action);

                break;
            case GetShareActivity:
            case GET_ACTIVITY_DETAIL:

            case GET_ACT_COLLECT:
                ((ActivityDetailActivity) obj).onCompleted(result, isSuccess, action);
                break;

            case GET_ActFeedback:
            case ADD_ACT_COMMENT:
                ((ActivityCommentActivity) obj).onCompleted(result, isSuccess, action);

                break;
            case GET_COST:
                ((ActivityEnrollActivity) obj).onCompleted(result, isSuccess, action);

                break;

            // Activity collections reach MyCollectActivity with no type check. Course collections
            // reach the same screen under the MY_COURSE_* actions, and only through
            // API_GetMyCollections.
            case GET_ACTCOLLECTION_LIST:

                ((MyCollectActivity) obj).onCompleted(result, isSuccess, action);
                break;

            case GET_CREATE_ACT_ORDER:
            case PAY_ACT_ORDER:
            case GET_ACT_PAY_STATUS:
                ((ActivityEnrollPayActivity) obj).onCompleted(result, isSuccess, action);

                break;
            case CREATE_ACT_ORDER_DETAIL:
            case DELETE_ORDER_ACT_DETAIL:
                ((ActivityOrderDetailActivity) obj).onCompleted(result, isSuccess, action);

                break;
            case ADDFEEDBACK:
                ((FeedBackActivity) obj).onCompleted(result, isSuccess, action);
                break;
            // Actions without a case are ignored: the reply is discarded and obj is not touched.
            default:
                break;
        }
    }

}
