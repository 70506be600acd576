/*
 * Builds a signed request URL and hands it, with a body entity, to NetUtils for sending. The
 * shared instance keeps a Context in a static field, which CommonHttpRequest reads to load the
 * saved password cipher, token and user id. Instance fields such as UserID and Nonce are
 * overwritten on every call.
 */
package com.obbelor.central.net;

import android.content.Context;
import android.util.Log;

import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GlobalContants;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.PublicParameter;

import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;

import lombok.Data;

@Data
public class CommonSend {
    private static Context context;

    /**
     * Writing the static field means each new instance replaces the Context used by all instances.
     */
    public CommonSend(Context context) {
        CommonSend.context = context;
    }

    /**
     * Only the first call creates the instance; later calls return it and ignore cx.
     */
    public static CommonSend getInstance(Context cx) {

        if (commonSend == null) {
            synchronized (CommonSend.class) {
                if (commonSend == null)
                    commonSend = new CommonSend(cx);
            }
        }
        return commonSend;
    }

    private static CommonSend commonSend;

    /**
     * @param se              请求实体
     * @param urlType         请求类型
     * @param stringnameArray 参数key数组
     * @param stringArray     参数值数组
     * @param extra           附加参数
     * @param ab_type         请求动作类型
     */
    public void CommonHttpRequest(StringEntity se, UrlType urlType, String[] stringnameArray, String[] stringArray, Object extra, ActionType ab_type) {
        PrefUtils.getString(Constants.PWD_PLAIN, "", context);
        pw = PrefUtils.getString(Constants.PWD_CIPHER, "", context);
        Region = GlobalContants.Region;

        String Timestamp = PublicParameter.getTimestamp();
        String AccessToken = PrefUtils.getString(Constants.TOKEN, "", context);
        Nonce = PublicParameter.getNonce();

        UserID = PrefUtils.getString(Constants.USER_ID, "", context);

        System.out.println("CommonHttpRequest UserID = " + UserID);
        // For the find-password auth code actions, the literal "NULL" is used as the user id in
        // both the signature and the UserID parameter.
        if (ab_type == ActionType.FINDPWD_AUTHCODE || ab_type == ActionType.FINDPWD_AUTHCODE_SUCCESS) {
            UserID = "NULL";
        }
        // For example, UserID "42", pw "abc" and Timestamp "1000" give "42abc1000" as the signing
        // input.
        StringBuffer sb = new StringBuffer(UserID).append(pw).append(Timestamp);
        String signature = "";
        // If hashing or encryption throws, signature stays "" and the request is still sent with
        // an empty Signature.
        try {
            signature = EncryptUtils.AES_CBC_P5_Encrypt(EncryptUtils.HmacSHA1Encrypt(sb.toString(), GlobalContants.hasKey), GlobalContants.aesKey);
            signature = URLEncoder.encode(signature);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Apart from the signature, these values are appended without URL encoding.
        String mUrl = urlType.getUrl() + "?" + "Region=" + Region + "&" + "Timestamp=" + Timestamp + "&" + "Nonce=" + Nonce
                + "&" + "AccessToken=" + AccessToken + "&" + "UserID="
                + UserID + "&" + "Signature=" + signature;

        // Appends name=value pairs and skips null or empty values, so names {"a","b"} with values
        // {"1",""} add "&a=1". stringArray must be at least as long as stringnameArray.
        if (stringnameArray != null) {
            String olderTail = "";
            for (int i = 0, len = stringnameArray.length; i < len; i++) {
                if (stringArray[i] == null) {
                    continue;
                }
                if (stringArray[i].equals(""))
                    continue;
                olderTail = olderTail + "&" + stringnameArray[i] + "=" + stringArray[i];
            }
            mUrl = mUrl + olderTail;
        }
        // 只记录接口地址，不记录令牌和签名
        Log.e("url  === ", urlType.getUrl());
        // A new NetUtils is created for each call; extra and ab_type go with the request.
        new NetUtils().sendPost_PutToServer(se, mUrl, urlType, extra, ab_type);
    }

    private String pw; //用户密码
    private String Signature; //签名
    private String passWord;

    private String Region;
    private String Nonce; //随机数
    private String UserID;
    private String OrgID;

}
