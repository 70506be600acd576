/*
 * Shows a course's outline page. onCreateView binds the header views and requests the course
 * detail, signing the request the same way as OurCourseMessageFragment.getCourseMessage from
 * values stored in preferences. The reply is handled in onCompleted_a, which fills the counts,
 * titles and outline text and keeps the organisation phone for the telephone row, so that row
 * dials null until a reply has been handled.
 */
package com.obbelor.central.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.activity.PurchaseActivity;
import com.obbelor.central.entity.OurCourseMessageBean;
import com.obbelor.central.net.NetUtil_a;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GlobalContants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.PublicParameter;

import java.net.URLEncoder;

public class OurCourseOutlineFragment extends Fragment implements View.OnClickListener {

	private View view;
	private TextView tv_max_stu;
	private TextView tv_enrollment_num;
	private TextView tv_title;
	private TextView tv_subtitle;
	private TextView tv_price;
	private TextView tv_course_outline;
	private LinearLayout lin_telephone_counseling;
	private Intent intent;
	private String passWord;
	private String Region;
	private String Timestamp;
	private String Nonce;
	private String AccessToken;
	private String UserID;
	private String course_Id;
	private String Signature;
	private String sign1;
	private String pw;
	private String telphone;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.course_outline_layout, container, false);
		initView();
		getOutLineMessage();
		return view;
	}

	//3获取本校课程大纲
	private void getOutLineMessage() {
		// Values are reread on every call; the signing input is user id, hashed password and
		// timestamp joined with no separator, then HMAC-SHA1, AES and URL encoding.
		passWord = PrefUtils.getString("loginPwd", "", getActivity());
		Region = GlobalContants.Region;
		Timestamp = PublicParameter.getTimestamp();
		Nonce = PublicParameter.getNonce();
		AccessToken = PrefUtils.getString("token", "", getActivity());
		UserID = PrefUtils.getString("uId", "", getActivity());
		try {
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//参数连接
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw);
		sb1.append(Timestamp);
		try {
			byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(), GlobalContants.hasKey);
			String sign = EncryptUtils.AES_CBC_P5_Encrypt(en, GlobalContants.aesKey);
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If a signing step throws, sign1 keeps its earlier value, or null on the first call.
		Signature = sign1;
		course_Id = PrefUtils.getString("CourseId", "", getActivity());
		String our_url = "/Course/getCourseDetailInfo?" 
				+ "Region=" + Region 
				+ "&Timestamp=" + Timestamp 
				+ "&Nonce=" + Nonce
				+ "&AccessToken=" + AccessToken 
				+ "&UserID=" + UserID 
				+ "&Signature=" + Signature 
				+ "&course_id=" + course_Id;
		// Sent through NetUtil_a with this fragment as the target; its reply is handled in
		// onCompleted_a, and no loading indicator is shown.
		NetUtil_a our_course_message = new NetUtil_a();
		our_course_message.sendPost_PutToServer(null, our_url, Constants.API_COURSEDETAILINFO, this);
	}

	private void initView() {
		view.findViewById(R.id.tv_jg).setVisibility(View.GONE);
		lin_telephone_counseling = (LinearLayout) view.findViewById(R.id.lin_telephone_counseling);
		lin_telephone_counseling.setOnClickListener(this);
		
		tv_course_outline = (TextView) view.findViewById(R.id.tv_course_outline);
		tv_max_stu = (TextView) view.findViewById(R.id.tv_max_stu);
		tv_enrollment_num = (TextView) view.findViewById(R.id.tv_enrollment_num);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		// The price is fixed here and never replaced by the reply.
		tv_price.setText("免费");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_purchase:
			intent = new Intent(getActivity(), PurchaseActivity.class);
			startActivity(intent);
			break;
		case R.id.lin_telephone_counseling:
			// Dials the phone from the last reply; null before one has been handled.
			CommonTools.callFastPhone(getActivity(), telphone);
			break;
		default:
			break;
		}
	}

	//本校课程大纲返回值
	public void onCompleted_a(String result, boolean isSuccess, String api) {
		// On failure a toast is shown and the views keep their initial text.
		if (!isSuccess) {
			CommonTools.showShortToast(getActivity(), "无法连接服务器");
		} else {
			Log.e("课程大纲", result);
			OurCourseMessageBean ourBean = (OurCourseMessageBean) GsonUtil.convertJson2Object(result, OurCourseMessageBean.class,
					65537);
			// Only code 0 with course info present updates the page; of the shared detail bean,
			// just the header fields, outline and phone are used.
			if (ourBean != null && ourBean.getCode() == 0 && ourBean.getCourseInfo() != null) {
				tv_max_stu.setText(ourBean.getCourseInfo().getMax_students());
				tv_enrollment_num.setText(ourBean.getCourseInfo().getEnrollment_num());
				tv_title.setText(ourBean.getCourseInfo().getTitle());
				tv_subtitle.setText(ourBean.getCourseInfo().getSubtitle());
				tv_course_outline.setText(ourBean.getCourseInfo().getOutline());
				telphone = ourBean.getCourseInfo().getOrgTel();//课程详情接口机构电话
			}
		}
	}
}
