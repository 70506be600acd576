/*
 * Shares a web page to a WeChat chat or to Moments. The app is registered once in the constructor.
 * Each share checks that WeChat is installed, then builds and sends the request on a new thread,
 * because the thumbnail is downloaded first. If the download fails, the app logo is used instead.
 */
package com.obbelor.central.shareDailogUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.obbelor.central.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 分享网页到微信好友、朋友圈
 */
public class ShareWxUitls {
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private Context context;
    private Activity activity;
    private IWXAPI wxApi;

    public ShareWxUitls(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        wxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID);
        // Registration happens once per object, before any sendReq.
        wxApi.registerApp(WX_APP_ID);
    }

    /**
     * @param flag        0 微信好友，1 朋友圈
     * @param imgUrl      缩略图地址，取不到时用应用图标
     * @param url         分享的网页
     * @param title       标题
     * @param description 描述
     */
    public void wechatShare(final int flag, final String imgUrl, final String url, final String title,
                            final String description) {
        // Without WeChat the user gets a toast and nothing is sent.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "您未安装微信，请安装后分享!", Toast.LENGTH_SHORT).show();
            return;
        }
        // 缩略图需联网获取，在子线程中组装并发送
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = description;
                // loadBitmap returns null on any I/O error, and decodeStream gives null for data
                // that is not an image; both cases fall back to the app logo.
                Bitmap thumb = loadBitmap(imgUrl);
                if (thumb == null) {
                    thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.kh3_logo);
                }
                // The thumbnail is always scaled to exactly 150×150, whatever its aspect ratio.
                msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 150, 150, true));
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the request's transaction id.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // Only 0 means a chat; any other flag value sends to Moments.
                req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                wxApi.sendReq(req);
            }
        }).start();
    }

    private static Bitmap loadBitmap(String imgUrl) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(imgUrl).openConnection();
            // Connecting and reading are each limited to 10 seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
