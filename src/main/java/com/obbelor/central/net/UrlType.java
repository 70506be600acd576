/*
 * Lists the server endpoints the app calls, each constant pairing an address string with the
 * xUtils HttpMethod it is sent with. The constructor stores both values when the enum is
 * initialised, and getUrl and getMethod only read them back, so each pair stays fixed for the life
 * of the process. Most addresses are paths that begin with a slash and carry no host.
 * API_GETwxToken instead holds a full https URL on the WeChat API host, so joining one fixed host
 * to every getUrl value would give a wrong address for that entry.
 */
package com.obbelor.central.net;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * Addresses are not unique across constants. API_PHONE_RESET and API_PHONE_RESET_PASS both map to
 * /user/resetPwdSMS with POST, and API_CANCELDELORDER and API_CancelDelOrder both map to
 * /orderpay/cancelDelOrder with POST, so matching a constant by its address and method cannot tell
 * such pairs apart. Version suffixes such as getOrderListV30 or payOrder_v30 are part of the path
 * string itself, not a separate field, so moving to another version means editing the path here.
 */
public enum UrlType {
	/* 显示的分页 */
	API_SHOWMEPAGR("/sys/getShowMePage", HttpMethod.GET),
	/* 手机注册 */
	API_REGISTER("/user/registerMobileUser", HttpMethod.POST),
	/* 邮箱注册 */
	API_REGISTER_EMAIL("/user/registerEmailUser", HttpMethod.POST),
	/* 登录 */
	API_LOGIN("/user/login", HttpMethod.GET),
	/* 注销 */
	API_LOGOFF("/user/logoff", HttpMethod.GET),
	/* 手机重置密码的短信验证 */
	API_PHONE_RESET("/user/resetPwdSMS", HttpMethod.POST),
	/* 手机重置密码 */
	API_PHONE_RESET_PASS("/user/resetPwdSMS", HttpMethod.POST),
	/* 邮箱重置密码 */
	API_EMAIl_RESET("/user/rsetPwdEmail", HttpMethod.POST),
	/* 完善个人信息 */
	API_USER_INFO("/user/userInfoSet", HttpMethod.POST),
	/* 获取机构课程列表 */
	API_GetInternalCourses("/Course/getInternalCourses", HttpMethod.GET),
	/* 获取其他课程 */
	API_GetOutsideCourses("/Course/getOutsideCourses", HttpMethod.GET),
	/* 收藏课程 */
	API_ADDTOMYCOLLECTIONS("/Course/AddToMyCollections", HttpMethod.POST),
	/**
	 * Counterpart path to API_ADDTOMYCOLLECTIONS under the same /Course prefix, and also sent as
	 * POST.
	 */
	API_DELETEFROMMYCOLLECTIONS("/Course/deleteFromMyCollections", HttpMethod.POST),
	/* 加入购物车 */
	API_ADDTOSHOPPINGCAR("/shoppingcar/addToShoppingCar", HttpMethod.POST),
	
	
	

	/* 获取单个课程详细信息 */
	API_COURSEDETAILINFO("/Course/getCourseDetailInfo", HttpMethod.GET),
	/* 获取某个课程评价列表 */
	API_COURSECOMMENT_LIST("/Course/getCourseCommentList", HttpMethod.GET),
	/* 添加课程评价 */
	API_ADDCOURSECOMMENT("/Course/addCourseComment", HttpMethod.POST),
	/* 删除订单 */
	
	API_CANCELDELORDER("/orderpay/cancelDelOrder", HttpMethod.POST),
    /*分享用户信息*/
	API_USERSHARE("/user/userShareReport", HttpMethod.POST),
	/*自动补全查询列表*/
	API_getSchoolInfo("/user/getSchoolInfo", HttpMethod.GET),
	/*获取收藏课列表*/
	API_GetMyCollections("/Course/GetMyCollections", HttpMethod.GET),

	/*获取购物车课程列表*/
	API_GetShoppingCar("/shoppingcar/getShoppingCar", HttpMethod.GET),
	/*删除购物车课程*/
	API_DelShoppingCarItems("/shoppingcar/delShoppingCarItems", HttpMethod.POST),
	
	/*提交一个新需求*/
	API_AddUserDemand("/demands/addUserDemand", HttpMethod.POST),
	/*分类列表请求接口*/
	API_GetCourseCategory("/Course/getCourseCategory", HttpMethod.GET),
	/*搜索课程请求接口*/
	API_SearchCourse("/Course/searchCourse", HttpMethod.GET),

	/*用户需求列表请求接口*/
	API_UserDemands("/demands/getUserDemands", HttpMethod.GET),
	
	
	/*相关推荐（专家，订单等）请求接口*/
	API_RelativeRecommendList("/Course/RelativeRecommendList", HttpMethod.GET),


	/*订单创建接口*/
	API_CreateOrder("/orderpay/createOrder", HttpMethod.POST),


	/*订单取消接口*/
	API_CancelDelOrder("/orderpay/cancelDelOrder", HttpMethod.POST),
	

	/*订单评价和提交接口*/
	API_Order_Feedback("/orderpay/order_Feedback", HttpMethod.POST),

		
	/*根据用户订单或者继续学习列表接口 v30*/
	API_GetOrderList("/orderpay/getOrderListV30", HttpMethod.GET),


	/*获取我购买的课程列表请求接口*/
	API_GetMyBuyList("/Course/GetMyBuyList", HttpMethod.GET),



	/*获取资源—详情*/
	API_GetResource("/resource/getResource", HttpMethod.GET),
	/*上传用户图片*/
	API_UploadUserPic("/resource/uploadUserPic", HttpMethod.POST),


	/*java查询请假列表接口*/
	API_GetUserLeaveList("/user/getUserLeaveList", HttpMethod.GET),

	
	/*java用户请假的接口*/
	API_UserAskForLeave("/user/userAskForLeave", HttpMethod.POST),


	/*支付订单支付（提交）接口 v30*/
	API_PayOrder("/orderpay/payOrder_v30", HttpMethod.POST),

    
	/*获取系统参数接口*/
	API_GetSystemParam("/sys/getSystemParam", HttpMethod.GET),


	/*获取我的通知接口*/
	API_GetMyNotifyMsg("/ad/getMyNotifyMsg", HttpMethod.GET),

	/*机构详情 v24*/
	API_GetOrgDetails("/org/getOrganizationInfo_v24", HttpMethod.GET),
	/*机构评论*/
	API_GetOrgComments("/org/getOrgFeedbackList", HttpMethod.GET),
	
	/*机构专辑*/
	API_GetOrgAlbumList("/org/getOrgAlbumList", HttpMethod.GET),
	/*机构专家*/
	API_GetOrgTeacherList("/org/getOrgTeacherList", HttpMethod.GET),
	/*专家课程*/
	API_GetTeacherCourses("/org/getTeachersCourses", HttpMethod.GET),
	/*机构课程*/
	API_GetOrgCourses("/org/getOrgCourses", HttpMethod.GET),
	/* 新增机构评论*/
	API_addOrgComment("/org/addOrgComment", HttpMethod.POST),
	/*完善用户首页的基本信息*/
	API_AddUserBaseInfo("/homePage/addUserBaseInfo", HttpMethod.POST),
	
	
	/*Java/homePage获取用户我的味蕾接口*/
	API_GetMyInterestTitle("/homePage/getMyInterestTitle", HttpMethod.GET),


	/*Java/homePage编辑我的味蕾接口*/
	API_EditMyInteretTitle("/homePage/editMyInterestTitle", HttpMethod.POST),


	/*Java/homePage获取我的味蕾课程接口*/
	API_GetMyInterestCourse("/homePage/getMyInterestCourse", HttpMethod.GET),
	
	/* homePage获取轮播广告列表*/
	API_GetAdCarouselList("/homePage/getAdCarouselFigure", HttpMethod.GET),
	/* homePage获取机构列表*/
	API_GetAdOrgList("/homePage/getAdOrgList", HttpMethod.GET),
	/* homePage获取课程列表*/
	API_GetAdCourseList("/homePage/getAdCourseList", HttpMethod.GET),
	/* homePage专题列表*/
	API_GetActivityList("/homePage/getActivityList", HttpMethod.GET),
	/* 关注机构*/
	API_AddFollowOrg("/org/addFollowOrg", HttpMethod.POST),
	
	/* 我关注的机构列表*/
	API_GetMyFollowOrg("/org/getMyFollowOrg", HttpMethod.GET),
	/* 搜索专家列表*/
	API_SearchTeacherList("/teacher/searchTeacherList", HttpMethod.GET),
	/* 搜索课程列表*/
	API_SearchCourseList("/Course/searchCourseList", HttpMethod.GET),
	/* 搜索机构列表*/
	API_SearchOrgList("/org/searchOrgList", HttpMethod.GET),
	/* 课程班级信息*/
	API_GetCourseClassInfo("/Course/getCourseClassInfo", HttpMethod.GET),
	
	/* 根据机构获取专题*/
	API_GetActivityByOrg("/org/getActivityByOrg", HttpMethod.GET),
	/* 新增专题评论*/
	API_AddActivityComment("/org/addActFeedBack", HttpMethod.POST),
	
	/* java/orderpay/查询订单支付状态接口*/
	API_QueruOrderPayStatus("/orderpay/queryOrderPayStatus", HttpMethod.GET),
	/* 机构评论V21*/
	API_GetOrgComments_v21("/org/getOrgFeedbackList_v21", HttpMethod.GET),
	
	/*获取微信access_token*/
	API_GETwxToken("https://api.weixin.qq.com/sns/oauth2/access_token",HttpMethod.GET),
	
	/*获取我的课程表接口*/
	API_GET_CALENDARCOURSE("/Course/getMyClaassSchedule", HttpMethod.GET),
	/*根据分类获取专题列表接口*/
	API_GET_ACT_LIST("/activity/searchActivityV30", HttpMethod.GET),
	/**获取专题分类列表接口*/
	API_GET_GETACTCATEGORY("/activity/getActCategory_v23", HttpMethod.GET),
			
	/*获取作业管理*/
	API_GET_WORK_MANAGEMENT("/homeSchool/homework", HttpMethod.GET),
	/*获取所有作品*/
	API_GET_MYWORKS("/homeSchool/getMyWorks", HttpMethod.GET),
	/*获取所有收藏作品*/
	API_GET_MY_COLLECT_WORKS("/homeSchool/getMyCollectionWorks", HttpMethod.GET),
	/*添加作业接口*/
	API_ADD_HOMEWORK("/homeSchool/addHomework", HttpMethod.POST),
	/*删除作品接口*/
	API_DELETE_HOMEWORK("/homeSchool/deleteMyWorks", HttpMethod.POST),
	/*根据时间获取相应的作业*/
	API_GET_CLASS_TIME("/homeSchool/classHomework", HttpMethod.GET),
	/*获取新闻接口*/
	API_GET_NEWS("/homePage/news", HttpMethod.GET),
	
	/*收藏和点赞*/
	API_WORK_COLLECT_SHARE("/homeSchool/addCollecttionOrShare", HttpMethod.POST),
	/*作品列表接口*/
	API_GET_WORKS("/homeSchool/getWorks", HttpMethod.GET),
	/*获取热门动态接口*/
	API_GET_HOT_TITLE("/activity/getHotTitle", HttpMethod.GET),
	/*发布作品接口*/
	API_PUBLISH_WORKS("/homeSchool/publishWorks", HttpMethod.POST),
	/*问卷列表接口*/
	API_GET_QUESTIONNAIRE_LIST("/homeSchool/getQuestionnaireList", HttpMethod.GET),
	/*V24创建订单以后需要用户输入密码的接口*/
	API_CreateOrderV24("/orderpay/createOrder_v24", HttpMethod.POST),
	/*查询我的银行卡列表*/
	API_GET_MYCARDS("/userufu/returnMyBankCards", HttpMethod.GET),
	/*更新我的支付密码接口*/
	API_UPDATE_PAY_PWD("/userufu/updateMyPayKey", HttpMethod.GET),
	/*课程退课接口*/
	API_CHARGEBACK_COURSE("/orderpay/chargebackCourse", HttpMethod.POST),
	/*获取校区列表*/
	API_GET_ORGCAMPUS("/org/getAllOrgCampus", HttpMethod.GET),
	
	/* 获取专题分类列表*/
	API_GETACTCATEGORY("/activity/getActCategoryV30", HttpMethod.GET),
	
	/* 获取专题详情接口*/
	API_ACTIVITY_DETAIL("/activity/getActivityDetail", HttpMethod.GET),
	
	/* 获取当前热门专题列表接口*/
	API_HOT_ACTIVITY("/activity/getHotActivity", HttpMethod.GET),
	
	/* 专题收藏接口*/
	API_ACTCOLLECTION("/activity/actCollection", HttpMethod.POST),
	
	/* 专题评论*/
	API_ActFeedback("/activity/getActFeedback", HttpMethod.GET),
	
	/* 获取专题费用接口*/
	API_GETCOST("/activity/getActivityCost", HttpMethod.GET),
	
	/* 添加专题评论接口*/
	API_AddActComment("/activity/addActFeedback", HttpMethod.POST),
	
	/* 收藏专题的列表*/
	API_GET_ACTCOLLECTION("/activity/getActCollection", HttpMethod.GET),
	
	/* 创建专题订单*/
	API_CRETE_ACTORDER("/orderpay/createActOrder", HttpMethod.POST),
	
	/* 获取年级信息*/
	API_GET_GRADE("/Course/getGradeInfo", HttpMethod.GET),
	/* 第三版机构列表*/
	API_AdOrgList_v311("/homePage/getAdOrgList_v311", HttpMethod.GET),
	
	/* 获取班级信息*/
	API_GetClassInfo("/homePage/getClassInfo", HttpMethod.GET),
	/*专题的推广接口*/
	API_ShareActivity("/activity/shareActivity", HttpMethod.POST),
	/*提交意见反馈接口*/
	API_ADDFEEDBACK("/user/adviceFeedback", HttpMethod.POST),
	/**
	 * This semicolon ends the constant list. The comma left after API_ADDFEEDBACK is legal Java,
	 * so a new endpoint can be added above this line as name(path, method) followed by a comma.
	 * Both arguments are needed because the only constructor takes exactly two.
	 */
	;
	/* url */
	private String url;
	/* 请求方式 */
	private HttpMethod method;

	/**
	 * Runs once per constant when the enum class is initialised, taking the two arguments written
	 * after each constant name. Enum constructors cannot be called from other code, and nothing in
	 * the enum assigns url or method after this, so each constant keeps the pair written at its
	 * declaration.
	 */
	private UrlType(String url, HttpMethod method) {
		this.url = url;
		this.method = method;
	}

	/**
	 * Returns the address exactly as declared: either a slash-led path or, for API_GETwxToken, a
	 * complete URL. No host, query string or parameters are added here.
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Returns the HTTP verb written in the constant's declaration, so for example API_LOGIN
	 * reports GET and API_REGISTER reports POST.
	 */
	public HttpMethod getMethod() {
		return method;
	}
}
