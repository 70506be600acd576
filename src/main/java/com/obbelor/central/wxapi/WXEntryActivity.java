/*
 * Receives WeChat's callback after a share, shows a toast for the outcome and closes. On success
 * it reports the share to the server. handleStart builds the API and passes it the start intent,
 * and onNewIntent does the same for later intents. The report reads the kind of item and its id
 * from preferences, so these must be stored before the share begins. onCompleted takes the
 * server's reply and keeps any renewed access token.
 */
package com.obbelor.central.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obbelor.central.entity.BasicBean;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 微信分享的结果：分享成功后按分享前记下的类型（Constants.ShareType）上报分享记录
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = handleStart(this, this);
    }

    /**
     * The WeChat API for a screen WeChat starts with a result (also WXPayEntryActivity): it is handed the start intent,
     * and a screen started without one closes.
     */
    static IWXAPI handleStart(Activity screen, IWXAPIEventHandler handler) {
        IWXAPI api = WXAPIFactory.createWXAPI(screen, WX_APP_ID);
        if (!api.handleIntent(screen.getIntent(), handler)) {
            screen.finish();
        }
        return api;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest callback, and the same API instance
        // handles it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode 0 is success and -2 a cancel by the user.
        if (resp.errCode == 0) {
            CommonTools.showShortToast(this, "分享成功");
            shareReport();
        } else if (resp.errCode == -2) {
            CommonTools.showShortToast(this, "分享取消");
        } else {
            CommonTools.showShortToast(this, "分享失败");
        }
        // Closes for every result code; no content view is ever set here.
        finish();
    }

    /**
     * 活动（101）上报活动分享量；课程（102）、机构（105）、老师（107）的id分享前都记在Constants.COURSE_ID下
     */
    private void shareReport() {
        // 0 is the default when nothing was stored; it matches no branch, so no report is sent.
        int shareType = PrefUtils.getInt(Constants.ShareType, 0, this);
        Map<String, Object> map = new HashMap<String, Object>();
        UrlType urlType;
        ActionType actionType;
        if (shareType == 101) {
            map.put("activityId", PrefUtils.getString(Constants.ACT_ID, "", this));
            urlType = UrlType.API_ShareActivity;
            actionType = ActionType.GetShareActivity_WX;
        } else if (shareType == 102 || shareType == 105 || shareType == 107) {
            map.put(Constants.COURSE_ID_POST, PrefUtils.getString(Constants.COURSE_ID, "", this));
            map.put(Constants.SHARE_TIME_POST, String.valueOf(System.currentTimeMillis() / 1000));
            urlType = UrlType.API_USERSHARE;
            actionType = ActionType.SHAER_REPORT;
        } else {
            return;
        }
        try {
            // The map is sent as a JSON body in Constants.CHARACTER_SET; if that charset is
            // unsupported, only the stack trace is printed and nothing is sent.
            StringEntity entity = new StringEntity(GsonUtil.convertObject2Json(map), Constants.CHARACTER_SET);
            CommonSend.getInstance(this).CommonHttpRequest(entity, urlType, null, null, this, actionType);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void onCompleted(String result, boolean isSuccess, ActionType action) {
        // A failed request is dropped without a message.
        if (!isSuccess) {
            return;
        }
        BasicBean basicBean = (BasicBean) GsonUtil.convertJson2Object(result, BasicBean.class, 65537);
        if (basicBean == null) {
            return;
        }
        // A reply may carry a renewed access token, which replaces the stored one for later
        // requests.
        if (basicBean.getAccessToken() != null) {
            PrefUtils.putString(Constants.TOKEN, basicBean.getAccessToken(), this);
        }
        Log.e("微信分享上报结果===", action + " " + basicBean.getCode());
    }
}
