/*
 * Wraps one Tencent instance to share a link with title, summary and image to QQ friends or Qzone.
 * Results go to the IUiListener passed in.
 */
package com.obbelor.central.shareDailogUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * 分享到QQ好友、QQ空间，结果交给调用方的IUiListener
 */
public class ShareQQUitls {
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    private Activity activity;
    private IUiListener listener;
    private Tencent mTencent;

    public ShareQQUitls(Context context, Activity activity, IUiListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The instance is built from the application context; the activity is used only when a
        // share is sent.
        mTencent = Tencent.createInstance(QQ_APP_ID, context.getApplicationContext());
    }

    /**
     * 分享到QQ好友
     */
    public void shareToQQ(String url, String imgUrl, String title, String summary) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", url);
        params.putString("imageUrl", imgUrl);
        mTencent.shareToQQ(activity, params, listener);
    }

    /**
     * 分享到QQ空间
     */
    public void shareToQzone(String url, String imgUrl, String title, String summary) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", url);
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(imgUrl);
        // Qzone takes the image as a list holding one URL, while QQ friends takes a single string.
        params.putStringArrayList("imageUrl", imageUrls);
        mTencent.shareToQzone(activity, params, listener);
    }
}
