/*
 * Fetches one page of courses from the getInternalCourses endpoint and shows them in a
 * pull-to-refresh XListView. onCreateView prepares the list through initView and derives a
 * signature from the stored user id, the password hash and a timestamp. It then shows a progress
 * dialog and posts the signed query, passing this fragment to NetUtil. onCompleted receives the
 * response text, dismisses the dialog and appends the parsed course sets to courseSetEntities. The
 * refresh and load-more callbacks only stop the list's indicators after a one-second delay and
 * adjust currPage; they send no request.
 */
package com.obbelor.central.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbelor.central.R;
import com.obbelor.central.entity.CourseRecommendListBean;
import com.obbelor.central.entity.CourseSetEntity;
import com.obbelor.central.net.NetUtil;
import com.obbelor.central.refresh.XListView;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GlobalContants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.obbelor.central.utils.PublicParameter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class OurSchoolCourseFragemnt extends Fragment implements XListView.IXListViewListener {

	private Handler handler;
	private int currPage = 1;
	private int totalPage = 1;
	private XListView lv_course_recommendation = null;
	private View view;
	private List<CourseSetEntity> courseSetEntities;
	private ProgressHUD mProgressHUD;
    /**
     * These hold the MD5 of the stored password and the URL-encoded signature; onCreateView writes
     * both, and each stays null if its step throws.
     */
    private String pw,sign1;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.course_recommendation_fragment_layout, container, false);
		initView();
		//http接口请求获取
		String pwd = PrefUtils.getString("loginPwd", "", getActivity());
		String region = GlobalContants.Region;
		String timesTamp = PublicParameter.getTimestamp();
		String nonce = PublicParameter.getNonce();
		String token = PrefUtils.getString("token", "", getActivity());
		String uId = PrefUtils.getString("uId", "", getActivity());

		try {
			// MD5加密的字符串
			pw = EncryptUtils.MD5(pwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 拼接字符
		StringBuffer sb = new StringBuffer(uId);
		sb.append(pw);
		sb.append(timesTamp);
		String code1;
		try {
			// HmacSHA1加密后的字符串
			byte[] code = EncryptUtils
					.HmacSHA1Encrypt(sb.toString(), GlobalContants.hasKey);
			// AES/CBC/PKCS5Padding加密后的字符串
			code1 = EncryptUtils.AES_CBC_P5_Encrypt(code, GlobalContants.aesKey);
			// URL encoding is the last step because the result goes unescaped into the query
			// string below; an exception skips this assignment and leaves sign1 at its earlier
			// value.
			sign1 = URLEncoder.encode(code1);
		} catch (Exception e) {
			e.printStackTrace();
		}
        String signature = sign1;
        int pageCount = 1; //第几页
        int pageSize =6;//一页展示多少条数据
		// The dialog is shown before the request is sent, so onCompleted can dismiss it on both
		// the failure and the success path; cancelling it dismisses it too.
		mProgressHUD = ProgressHUD.show(getActivity(), "正在加载……", false, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mProgressHUD.dismiss();
			}
		});
		// The same timestamp goes into both the signature and the Timestamp parameter, so it is
		// read once and reused; this request always asks for page 1 with 6 items.
		String  url="/Course/getInternalCourses?Region="+region+"&Timestamp="+timesTamp+"&Nonce="+nonce+"&AccessToken="+token+"&UserID="+uId+"&Signature="+signature+"&pageCount="+pageCount+"&pageSize="+pageSize;
		new NetUtil().sendPost_PutToServer(null, url, Constants.API_GetInternalCourses, this);
		
		return view;
	}

	private void initView() {
		handler = new Handler();
		lv_course_recommendation = (XListView) view
				.findViewById(R.id.lv_course_recommendation);
		lv_course_recommendation.setPullLoadEnable(true);
		lv_course_recommendation.setPullRefreshEnable(true);
		lv_course_recommendation.setXListViewListener(this);
		String currTime = CommonTools.getDetailTime(System.currentTimeMillis() + "");
		lv_course_recommendation.setRefreshTime(currTime);
		courseSetEntities = new ArrayList<CourseSetEntity>();

	}

	@Override
    public void onResume() {
        super.onResume();
        // Returning to the fragment resets paging to the first page.
        currPage = 1;
    }
	@Override
	public void onRefresh() {
		// Only stops the refresh indicator and shows a toast after 1000 ms; no data is reloaded.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				lv_course_recommendation.stopRefresh();
				CommonTools.showShortToast(getActivity(), "刷新");
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// currPage advances inside the delayed runnable, and pull-to-load is then switched
				// off, so a further pull does not start another load.
				currPage++;
				lv_course_recommendation.stopRefresh();
				lv_course_recommendation.setPullLoadEnable(false);
				CommonTools.showShortToast(getActivity(), "加载更多");
			}
		}, 1000);
	}

	public void onCompleted(String result, boolean isSuccess, String api) {
		if (!isSuccess) {
			CommonTools.showShortToast(getActivity(), "无法连接服务器");
			mProgressHUD.dismiss();
		} else {
			Log.e("本校课程",result);
			CommonTools.showShortToast(getActivity(), result);
			mProgressHUD.dismiss();
			
			// The body is parsed into CourseRecommendListBean; a null bean or a nonzero code
			// leaves the list unchanged.
			final CourseRecommendListBean mCourseRecommendListBean = (CourseRecommendListBean) GsonUtil
					.convertJson2Object(result, CourseRecommendListBean.class,
							65537);
			if (mCourseRecommendListBean != null) {
				// code == 0 表示成功
				if (mCourseRecommendListBean.getCode() == 0) {
					List<CourseSetEntity> courses = mCourseRecommendListBean.getCourseSets();
					// The null check sits in the loop condition, so a missing courseSets adds
					// nothing; entries are appended without clearing, so each successful response
					// adds to the earlier ones.
					for (int i = 0; courses != null && i < courses.size(); i++) {
						courseSetEntities.add(courses.get(i));
					}
				}
			}
		}

	}
}
