/*
 * Shows an order waiting for evaluation. On creation it fetches a related-course recommendation
 * list, and its buttons either open ImmediatelyActivity or delete an order. Every request is
 * signed the same way. The user id, the MD5 of the stored login password and a fresh timestamp are
 * joined, HMAC-SHA1 hashed, AES encrypted, URL-encoded and sent as Signature along with region,
 * nonce, token and user id. NetUtil and NetUtil_e post the requests and report back through
 * onCompleted and onCompleted_e, which only toast on failure or log the raw response.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obbelor.central.R;
import com.obbelor.central.net.NetUtil;
import com.obbelor.central.net.NetUtil_e;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GlobalContants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.obbelor.central.utils.PublicParameter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 
 * 待评价订单
 *
 */
public class ToBeEvaluatedActivity extends Activity implements View.OnClickListener {
	private LinearLayout linearLayout_evaluated;
	private Button bt_tb_evaluated;// 评价
	private Button bt_del_order;// 删除订单
	private Intent intent;
	private ProgressHUD mProgressHUD;

	/**
	 * These hold the values from the latest getRelativeRecommendList call. delOrder uses its own
	 * locals and shares only pw and sign1 with it.
	 */
	private String passWord;
	private String pw;
	private String sign1;
	private String Region;
	private String Timestamp;
	private String Nonce;
	private String AccessToken;
	private String UserID;
	private String Signature;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_to_be_evaluated_layout);
		initView();

		// The recommendation request goes out once per creation, right after the views are bound.
		getRelativeRecommendList();
	}

	/**
	 * Builds the signature from UserID + pw + Timestamp. For example, user "7", hash "ab12…" and
	 * timestamp "123" give "7ab12…123", which is HMAC-SHA1 hashed with hasKey and then AES
	 * encrypted with aesKey. If a step throws, the stack trace is printed and sign1 keeps its
	 * earlier value, which is null on the first call.
	 */
	private void getRelativeRecommendList() {
		passWord = PrefUtils.getString("loginPwd", "", ToBeEvaluatedActivity.this);
		Region = GlobalContants.Region;
		Timestamp = PublicParameter.getTimestamp();
		Nonce = PublicParameter.getNonce();
		AccessToken = PrefUtils.getString("token", "", ToBeEvaluatedActivity.this);
		UserID = PrefUtils.getString("uId", "", ToBeEvaluatedActivity.this);
		try {
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw);
		sb1.append(Timestamp);

		try {
			byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(), GlobalContants.hasKey);
			String sign = EncryptUtils.AES_CBC_P5_Encrypt(en, GlobalContants.aesKey);
			// URL-encoding keeps reserved characters in the encrypted string from splitting the
			// query string.
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Signature = sign1;
		// A fixed course id is requested, first page only, with six items per page.
		String course_id = "1976554120332374777";// 课程ID(唯一标识)
		int pageCount = 1;
		int pageSize = 6;
		String url = "/Course/RelativeRecommendList?"
		        + "Region=" + Region
		        + "&Timestamp=" + Timestamp
				+ "&Nonce=" + Nonce
				+ "&AccessToken=" + AccessToken
				+ "&UserID=" + UserID
				+ "&Signature=" + Signature
				+ "&course_id=" + course_id
				+ "&pageCount=" + pageCount
				+ "&pageSize=" + pageSize;
		// The entity is null, so every parameter travels in the query string. The result comes
		// back through onCompleted.
		new NetUtil().sendPost_PutToServer(null, url,Constants.API_RelativeRecommendList,this);
	}

	private void initView() {
		linearLayout_evaluated = (LinearLayout) findViewById(R.id.linearLayout_evaluated);
		linearLayout_evaluated.setOnClickListener(this);
		bt_tb_evaluated = (Button) findViewById(R.id.bt_tb_evaluated);
		bt_tb_evaluated.setOnClickListener(this);
		bt_del_order = (Button) findViewById(R.id.bt_del_order);
		bt_del_order.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The layout acts as the back control and closes the screen.
		case R.id.linearLayout_evaluated:
			finish();
			break;
		case R.id.bt_del_order:
			delOrder();

			break;
		case R.id.bt_tb_evaluated:
			intent = new Intent(ToBeEvaluatedActivity.this, ImmediatelyActivity.class);
			startActivity(intent);

			break;
		default:
			break;
		}
	}

    /**
     * Repeats the signing steps with local variables, then posts a JSON body instead of putting
     * the order fields in the URL.
     */
    private void delOrder() {
        String passWord = PrefUtils
                .getString("loginPwd", "", ToBeEvaluatedActivity.this);
        String Region = GlobalContants.Region;
        String Timestamp = PublicParameter.getTimestamp();
        String Nonce = PublicParameter.getNonce();
        String AccessToken = PrefUtils.getString("token", "",
                ToBeEvaluatedActivity.this);
        String UserID = PrefUtils.getString("uId", "",
                ToBeEvaluatedActivity.this);
        try {
            pw = EncryptUtils.MD5(passWord);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuffer sb1 = new StringBuffer(UserID);
        sb1.append(pw);
        sb1.append(Timestamp);

        try {
            byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(),
                    GlobalContants.hasKey);
            String sign = EncryptUtils.AES_CBC_P5_Encrypt(en,
                    GlobalContants.aesKey);
            sign1 = URLEncoder.encode(sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String Signature = sign1;
        String UserId = PrefUtils.getString("uId", "",
                ToBeEvaluatedActivity.this);
        // base url
        String url = "/orderpay/cancelDelOrder?" + "Region=" + Region
                + "&Timestamp=" + Timestamp + "&Nonce=" + Nonce
                + "&AccessToken=" + AccessToken + "&UserID=" + UserId
                + "&Signature=" + Signature;
        // 提交参数。
        Map<String, Object> parameters = new HashMap<String, Object>();
        // The same cancelDelOrder path serves ToBePaidActivity. There the type is "cancel" and
        // here it is "del".
        parameters.put("order_id", "0144545557585");
        parameters.put("type", "del");
        StringEntity entity;
        try {
            entity = new StringEntity(
                    GsonUtil.convertObject2Json(parameters), "utf-8");
            new NetUtil_e().sendPost_PutToServer(entity, url,
                    Constants.API_CancelDelOrder, ToBeEvaluatedActivity.this);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

    }

	/**
	 * Only a logged response counts as success here. The screen shows nothing and does not refresh
	 * after a successful load.
	 */
	public void onCompleted(String result, boolean isSuccess, String api) {
		if (!isSuccess) {
			CommonTools.showShortToast(this, "无法连接服务器");
		}else{
			Log.e("待评价关联课程==result", result);
		}
	}
	
	/**
	 * Handles the result of the delOrder request and treats failure the same way as onCompleted.
	 */
	public void onCompleted_e(String result, boolean isSuccess, String api) {
		if (!isSuccess) {
			CommonTools.showShortToast(this, "无法连接服务器");
		}else{
			Log.e("待评价删除订单==result", result);
		}
	}
}
