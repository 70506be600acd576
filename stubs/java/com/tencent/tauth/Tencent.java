// Stand-in for the QQ open SDK: a share service that accepts every QQ / Qzone share at once and reports it done to the caller's listener on the main looper.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static String lastShareTarget;
    private static Bundle lastShareParams;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * The activity is ignored and QQ is never opened, unlike the QQ SDK, which starts QQ's share
     * screen from that activity.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("QQ", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("Qzone", params, listener);
    }

    /**
     * Shares are answered directly to the listener given with them, never through an activity
     * result, so an activity result holds no share outcome: returns false.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** "QQ" or "Qzone" for the last share made in this process, null if none. */
    public static String getLastShareTarget() {
        return lastShareTarget;
    }

    /** The parameters of the last share made in this process, null if none. */
    public static Bundle getLastShareParams() {
        return lastShareParams;
    }

    private void share(String target, Bundle params, final IUiListener listener) {
        lastShareTarget = target;
        lastShareParams = new Bundle(params);
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("appid", appId);
            response.put("target", target);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }
}
