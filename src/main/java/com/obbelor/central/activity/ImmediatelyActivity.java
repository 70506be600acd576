/*
 * Lets the user give a course a star rating and a text comment, posts both to the server, and
 * shows the course's cover image. onCreate reads the course id and cover resource id from the
 * launching intent, binds the views and starts the image load. Both requests carry the same kind
 * of signature: the stored user id, the MD5 of the stored password and a timestamp are hashed with
 * HMAC-SHA1, AES-encrypted and URL-encoded. The comment reply arrives in onCompleted, which closes
 * the screen on code 0 and otherwise shows the server's message.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.obbelor.central.R;
import com.obbelor.central.entity.LoginBean;
import com.obbelor.central.net.NetUtil;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GlobalContants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.obbelor.central.utils.PublicParameter;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class ImmediatelyActivity extends Activity implements View.OnClickListener{

	private LinearLayout lin_immediately_back;
	private Intent intent;
	private Button bt_immediate_release;
	private EditText et_comment;
	private ProgressHUD mProgressHUD;
	/**
	 * Shared by both requests and rewritten each time a request is built, so it holds the
	 * signature of the most recent request.
	 */
	private String sign1;
	private String pw;
	private RatingBar bar;
	/**
	 * Rating as text, such as "4.0" for four stars; only the rating listener sets it, so it stays
	 * null until the user moves the bar.
	 */
	private String score;
	private String courseId;
	private String Pic_Url;
	private ImageView imageView_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.immediately_layout);
		// These extra keys must match the ones the launching screen puts on its intent.
		courseId = getIntent().getStringExtra("course_Id");
		Pic_Url = getIntent().getStringExtra("Pic_Url");
		initView();
		getOrderImage();
	}

	private void initView() {
		imageView_img=(ImageView) findViewById(R.id.imageView_img);
		lin_immediately_back = (LinearLayout) findViewById(R.id.lin_immediately_back);
		lin_immediately_back.setOnClickListener(this);
		bt_immediate_release = (Button) findViewById(R.id.bt_immediate_release);
		bt_immediate_release.setOnClickListener(this);
		et_comment = (EditText) findViewById(R.id.et_comment);
		bar = (RatingBar) findViewById(R.id.ratingbarId);
		bar.setNumStars(5); // 星星的个数
		bar.setMax(100);
		bar.setRating(0); // 默认评分
		bar.setStepSize(1); // 每次改变的步长
		// With a step size of 1, ratings arrive as whole stars, so three stars become the string
		// "3.0", which is stored and shown in a toast.
		bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				score = Float.toString(rating);
				Toast.makeText(ImmediatelyActivity.this, score, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_immediately_back:
			finish();
			break;
		case R.id.bt_immediate_release:
			addCourseComment();
			break;
		}
	}

	/**
	 * Builds a signed query string and a JSON body from the course id, user id, rating and comment
	 * text, then sends them to the add-comment endpoint.
	 */
	private void addCourseComment() {
		// 请求的基础参数以及签名所需要的参数
		String passWord = PrefUtils.getString("loginPwd", "", this);
		String Region = GlobalContants.Region;
		String Timestamp = PublicParameter.getTimestamp();
		String Nonce = PublicParameter.getNonce();
		String AccessToken = PrefUtils.getString("token", "", this);
		String UserID = PrefUtils.getString("uId", "", this);
		try {
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The signed text is user id, then hashed password, then timestamp, with no separators.
		// The same timestamp also goes into the query, so both sides can build the same text.
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw);
		sb1.append(Timestamp);
		try {
			// 使用Hmac_Sha1算法 对sb1进行加密
			byte[] en;
			en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(), GlobalContants.hasKey);
			// 对加密后字节数组 使用CBCPKCS5Padding算法进行加密
			String sign = EncryptUtils.AES_CBC_P5_Encrypt(en, GlobalContants.aesKey);
			// URL-encoded so that characters with a meaning in query strings survive when the
			// signature is placed in the URL.
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The dialog stays up until onCompleted dismisses it on a failure or error code; on
		// success the activity finishes instead.
		mProgressHUD = ProgressHUD
				.show(this,
						"正在加载……",
						false,
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface arg0) {
								mProgressHUD.dismiss();
							}
						});
		String Signature = sign1;
		String uId = PrefUtils.getString("uId", "", this);
		String comment=et_comment.getText().toString();
		// 拼接Url
		StringBuffer urlBuffer = new StringBuffer("/Course/addCourseComment");
		// Order and names of these query keys form the request contract and must match what the
		// server expects.
		urlBuffer.append("?Region=").append(Region).append("&Timestamp=")
				.append(Timestamp).append("&Nonce=").append(Nonce)
				.append("&AccessToken=").append(AccessToken)
				.append("&UserID=").append(UserID)
				.append("&Signature=").append(Signature);
		// Sent as a UTF-8 JSON body; score goes in as the rating text, such as "5.0".
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("course_id", courseId);
		parameters.put("user_id",uId);
		parameters.put("score", score);
		parameters.put("comment", comment);
		String url = urlBuffer.toString();
		try {
			StringEntity entity1 = new StringEntity(
					GsonUtil.convertObject2Json(parameters), "utf-8");
			NetUtil netUtil1 = new NetUtil();
			netUtil1.sendPost_PutToServer(entity1, url,
					Constants.API_ADDCOURSECOMMENT, this);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * If isOK is false, the server could not be reached. Otherwise the reply is parsed as a
	 * LoginBean, and its code decides between closing the screen and showing the error message.
	 */
	public void onCompleted(String data, boolean isOK, String m_api) {
		if (!isOK) {
			CommonTools.showShortToast(this, "无法连接服务器");
			mProgressHUD.dismiss();
		}else{
			Log.e("comment_result", data);
			LoginBean lBean = (LoginBean) GsonUtil.convertJson2Object(data,LoginBean.class,65537);
			if (lBean.getCode()==0) {
				finish();
			} else{
				String errMsg = lBean.getMessage();
				mProgressHUD.dismiss();
				CommonTools.showShortToast(this, errMsg);
			}
		}
	}

	/**
	 * Builds the same kind of signed URL for the resource endpoint, with Pic_Url as resource_id,
	 * and lets Picasso load it into the header image. The default drawable shows while loading and
	 * on error.
	 */
	public  void getOrderImage(){
    	// 请求的基础参数以及签名所需要的参数
		String passWord = PrefUtils.getString("loginPwd", "", this);
		String Region = GlobalContants.Region;
		String Timestamp = PublicParameter.getTimestamp();
		String Nonce = PublicParameter.getNonce();
		String AccessToken = PrefUtils.getString("token", "", this);
		String UserID = PrefUtils.getString("uId", "", this);
		try {
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw);
		sb1.append(Timestamp);
		try {
			// 使用Hmac_Sha1算法 对sb1进行加密
			byte[] en;
			en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(), GlobalContants.hasKey);
			// 对加密后字节数组 使用CBCPKCS5Padding算法进行加密
			String sign = EncryptUtils.AES_CBC_P5_Encrypt(en, GlobalContants.aesKey);
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String Signature = sign1;
		String aa="/resource/getResource?Region="+Region+"&Timestamp="+ Timestamp+"&Nonce="+Nonce
    			+"&AccessToken="+ AccessToken+"&UserID="+UserID+"&Signature="+Signature+"&resource_id="+Pic_Url;
        String sss=Constants.SERVER_UL;
        // The endpoint path is relative, so the server base is prefixed to make an absolute URL
        // that Picasso can fetch.
        StringBuffer sb2 = new StringBuffer(sss);
        sb2.append(aa);
        String imgs=sb2.toString();
        Picasso.with(this).load(imgs).placeholder(R.drawable.moren).error(R.drawable.moren).into(imageView_img);
    }

}
