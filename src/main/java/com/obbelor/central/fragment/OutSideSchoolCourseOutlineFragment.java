/*
 * Shows a course's outline together with its price, capacity, enrolment count and titles.
 * onCreateView binds the labels and then sends a signed getCourseDetailInfo request through
 * NetUtil_c for the course id stored under "Course_ID". The reply comes back through
 * onCompleted_c, which parses it as OurCourseMessageBean, fills the labels and keeps the org phone
 * number that the counselling click dials.
 */
package com.obbelor.central.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.entity.OurCourseMessageBean;
import com.obbelor.central.net.NetUtil_c;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GlobalContants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.PublicParameter;

import java.net.URLEncoder;

/**
 * 课程大纲
 * 
 * 
 */
public class OutSideSchoolCourseOutlineFragment extends Fragment implements
		View.OnClickListener {

	private LinearLayout lin_telephone_counseling;
	private String Region,Signature,passWord,pw,AccessToken,Timestamp,Nonce,
	sign1, UserID,course_Id,telphone;
	private View view;
	private TextView tv_course_outline,tv_price,tv_max_stu,tv_enrollment_num,tv_title,tv_subtitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are bound before the request goes out, because the reply writes straight into
		// them.
		view = inflater.inflate(R.layout.course_outline_layout, container, false);
		initView();
		getOutLineMessage();
		return view;
	}

	/**
	 * Signs the request the same way as the course message screen: the MD5 of the stored password,
	 * joined as UserID + hash + Timestamp, HMAC-SHA1 under hasKey, AES-CBC under aesKey, then
	 * URL-encoded.
	 */
	private void getOutLineMessage() {
		passWord = PrefUtils.getString("loginPwd", "", getActivity());
		Region = GlobalContants.Region;
		Timestamp = PublicParameter.getTimestamp();
		Nonce = PublicParameter.getNonce();
		AccessToken = PrefUtils.getString("token", "", getActivity());
		UserID = PrefUtils.getString("uId", "", getActivity());
		try {
			// If hashing throws, the stack trace is printed and pw keeps its earlier value, which
			// is null on the first call.
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw);
		sb1.append(Timestamp);
		try {
			byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(),
					GlobalContants.hasKey);
			String sign = EncryptUtils.AES_CBC_P5_Encrypt(en, GlobalContants.aesKey);
			// On any exception while signing, sign1 keeps its earlier value and that value is
			// still put into the URL.
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Signature = sign1;
		course_Id = PrefUtils.getString("Course_ID", "", getActivity());
		String our_url = "/Course/getCourseDetailInfo?Region=" + Region + "&Timestamp="
					+ Timestamp + "&Nonce=" + Nonce + "&AccessToken="
					+ AccessToken + "&UserID="
					+ UserID + "&Signature=" + Signature +"&course_id="+course_Id;
		// This fragment is passed as the callback target; onCompleted_c here takes the result,
		// success flag and API name.
		new NetUtil_c().sendPost_PutToServer(null, our_url, Constants.API_COURSEDETAILINFO, this);  
	}

	private void initView() {
		lin_telephone_counseling = (LinearLayout) view.findViewById(R.id.lin_telephone_counseling);
		lin_telephone_counseling.setOnClickListener(this);
		tv_course_outline = (TextView) view.findViewById(R.id.tv_course_outline);
		tv_max_stu = (TextView) view.findViewById(R.id.tv_max_stu);
		tv_enrollment_num = (TextView) view.findViewById(R.id.tv_enrollment_num);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_telephone_counseling:
			// telphone is filled only by a successful reply and is null before then.
			CommonTools.callFastPhone(getActivity(), telphone);
			break;
		}
	}

	public void onCompleted_c(String result, boolean isSuccess, String api) {
		if (isSuccess != true) {
			CommonTools.showShortToast(getActivity(), "无法连接服务器");
		} else {
			Log.e("课程大纲", result);
			OurCourseMessageBean ourBean = (OurCourseMessageBean) GsonUtil.convertJson2Object(
					result, OurCourseMessageBean.class,
					65537);
			// Labels change only when the reply parses, its code is 0 and the course info is
			// present; otherwise the screen keeps its layout defaults.
			if (null != ourBean && ourBean.getCode() == 0) {
				if (null != ourBean.getCourseInfo()) {
					tv_max_stu.setText(ourBean.getCourseInfo().getMax_students());
					tv_enrollment_num.setText(ourBean.getCourseInfo().getEnrollment_num());
					tv_title.setText(ourBean.getCourseInfo().getTitle());
					tv_subtitle.setText(ourBean.getCourseInfo().getSubtitle());
					tv_price.setText(ourBean.getCourseInfo().getPrice());
					tv_course_outline.setText(ourBean.getCourseInfo().getOutline());
					telphone = ourBean.getCourseInfo().getOrgTel();
				}
			}
		}
	}
}
