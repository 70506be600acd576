/*
 * Shows one homework's web page and lets the user go and hand it in. onCreate reads the work id,
 * page URL, class title and submit state from the Intent, then initView wires the buttons, loads
 * the page into the WebView and sets the submit button from that state. Tapping submit stores the
 * work id in preferences and opens SubmitHomeworkActivity with request code 115. When that screen
 * returns, onActivityResult reads a flag from LocalCache to mark the work as handed in, and back
 * navigation then finishes with result 2220. onCompleted handles server replies for the
 * collect/share request, and codeDialog shows a QR image that can be saved to the gallery.
 */
package com.obbelor.central.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelor.central.R;
import com.obbelor.central.entity.CommonHttpRequest;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ScannerUtils;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

@SuppressLint("SetJavaScriptEnabled")
public class HomeWorkDetailsActivity extends Activity implements  View.OnClickListener{
    private WebView mWebView;
    private RelativeLayout rel_goback;
    private TextView textView_cancel;
    private Button bt_wechat;
    private Button bt_friends;
    private Button bt_qq;
    private Button bt_space;
    private ImageView img_erweima;
    private Dialog dialog;
    private LinearLayout lin_link;
    private LinearLayout lin_code;
    /**
     * Homework id from the WORK_ID extra; it is written to preferences before the submit screen
     * opens and is sent in the collect/share request body.
     */
    private String workId;
    /**
     * Address the WebView loads; WORK_ID is not used for loading.
     */
    private String workUrl;
    private ImageView img_collect;
    private ImageView img_share;
    private Bitmap bitmap;
    private TextView tv_collection;
    Button btn_save;
    /**
     * Gate checked in onLoadResource: while true, resources load normally; when false, the page
     * stops loading.
     */
    boolean conncetState = true;
    String classes_tile = "";
    /**
     * Submit state from the Intent, default 0; only the value 1 is treated as already submitted.
     */
    int stat;
    /**
     * Set once a submission is confirmed on return from the submit screen, so both back paths
     * finish with result code 2220 and the caller can tell something changed.
     */
    boolean isFlush = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_details);
        Intent intent = getIntent();
        workId = intent.getStringExtra(Constants.WORK_ID);
        workUrl = intent.getStringExtra(Constants.WORK_URL);//这个才是webView需要的URl
        classes_tile=intent.getStringExtra(Constants.CLASSES_TILE);//班级名称
        stat=intent.getIntExtra(Constants.HOMEWORK_STAT,0);//0提交,或其他      1已交
        // initView uses classes_tile and stat, so the extras must be read before it runs.
        initView();
    }

    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
    private void initView(){
        //field
        tv_collection=(TextView)findViewById(R.id.tv_collection);
        //initGoback
        rel_goback=(RelativeLayout)findViewById(R.id.rel_goback) ;
        rel_goback.setOnClickListener(this);
        btn_save=(Button)findViewById(R.id.bt_save);
        btn_save.setOnClickListener(this);
        img_share=(ImageView)findViewById(R.id.image_work_share) ;
        img_share.setOnClickListener(this);
        // getStringExtra returns null when the extra is absent; in that case the title keeps the
        // layout's own text.
        if (classes_tile!=null){
            tv_collection.setText(classes_tile);
        }
        findViewById(R.id.img_collection_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView = (WebView) findViewById(R.id.web_work_detail);
        mWebView.loadUrl(workUrl);
        mWebView.setWebChromeClient(new HarlanWebChromeClient());
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.onLoadResource(view, url);
                view.loadUrl(url);
                return true; //返回true,代表不会实例化浏览器，在当前加载
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Each resource request checks conncetState, so clearing it halts the current page
                // load instead of fetching more.
                if (!conncetState) {
                    view.stopLoading();
                } else {
                    super.onLoadResource(view, url);
                }
            }
        });


        mWebView.getSettings().setDomStorageEnabled(false);//取消 DomStorage缓存
        mWebView.getSettings().setJavaScriptEnabled(true);//设置js

        // For example, stat 1 gives a disabled "作业已交" button, while 0 or any other value gives an
        // enabled "交作业" button that opens the submit screen.
        if (stat==1){
            btn_save.setBackgroundResource(R.drawable.shape_bt_selector_submit);
            btn_save.setEnabled(false);
            btn_save.setText("作业已交");
        }else {
            btn_save.setBackgroundResource(R.drawable.shape_bt_selector_rec);
            btn_save.setEnabled(true);
            btn_save.setText("交作业");
        }
        //控制状态栏

        StatusBarCompat.setTopViewLayout(this);
        StatusBarCompat.setStatusBarColor(this);
    }

    /**
     * Forwards received page titles to the default handling without using them.
     */
    class HarlanWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }


    //统计
    @Override
    public void onResume() {
        super.onResume();
        // The Umeng session calls are paired, onResume here with onPause below, so time on this
        // screen is counted.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    //接受界面回传页面
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 115 is the request code used when launching SubmitHomeworkActivity from the submit
        // button.
        if (requestCode==115){
            // The submit screen's outcome is read from LocalCache rather than from the returned
            // Intent; the value "0" is taken as handed in.
            String str=LocalCache.getInstance().getInSubmit();
            Log.e("reload  str===",str);
            if (str.equals("0")){
                btn_save.setBackgroundResource(R.drawable.shape_bt_selector_submit);
                btn_save.setEnabled(false);
                btn_save.setText("作业已交");
                // Reloading lets the page reflect the new submission, and clearing the cached flag
                // stops a later return from reapplying it.
                mWebView.reload();
                isFlush=true;
                LocalCache.getInstance().setInSubmit("");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means only the first press acts, so a held back key does not finish
        // twice; the result code matches the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (isFlush){setResult(2220);}
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rel_goback:
                if (isFlush){setResult(2220);}
                finish();
                break;
            // The share icon has a listener but no action in this switch.
            case R.id.image_work_share:
                break;
            case R.id.bt_save://去交作业



                Intent intentsubmit = new Intent().setClass(HomeWorkDetailsActivity.this,
                        SubmitHomeworkActivity.class);
                // The work id travels through preferences under "homeWorkId", not as an Intent
                // extra, before the screen is started for result.
                PrefUtils.putString("homeWorkId", workId, HomeWorkDetailsActivity.this);
                startActivityForResult(intentsubmit, 115);
                break;
        }
    }
    //收藏分享
    private void addCollecttionOrShare(int type){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(Constants.WORK_ID, workId);
        map.put(Constants.TYPE, type);
        StringEntity entity = null;
        try {
            entity = new StringEntity(GsonUtil.convertObject2Json(map),
                    "utf-8");
            CommonSend.getInstance(this).CommonHttpRequest(entity, UrlType.API_WORK_COLLECT_SHARE, null, null, this,ActionType.ADD_WORK_COLLECT_SHARE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void onCompleted(String backString, boolean flag,
                            ActionType actionType) {
        // A false flag marks a failed request, and the reply body is not parsed.
        if (!flag) {return;}
        // Code 0 means success, with no further step for collect/share; 4201 and 4105 both lead to
        // the login prompt.
        CommonHttpRequest mCommonHttpRequest = (CommonHttpRequest) GsonUtil.convertJson2Object(backString,CommonHttpRequest.class, 65537) ;
        //返回成功处理
        if (mCommonHttpRequest.getCode() == 0) {
            switch (actionType) {
                case ADD_WORK_COLLECT_SHARE:

                    break;
            }
        }
        //另一个设别登陆
        else if (mCommonHttpRequest.getCode() == 4201) {
            String msg = getString(R.string.login_in_another);
            // The isFinishing check keeps a dialog from being shown on an activity that is already
            // closing.
            if (!isFinishing()) {
                alterDialog(msg);
            }
        }
        //没有登陆
        else if (mCommonHttpRequest.getCode() == 4105) {
            String msg = getString(R.string.no_login);
            if (!isFinishing()) {
                alterDialog(msg);
            }
        }
    }

    // 在另一个设备登陆
    private void alterDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction("MainActivity");
                        sendBroadcast(intent);

                        // 跳转到登录页面
                        Intent mainIntent = new Intent(
                                HomeWorkDetailsActivity.this,
                                LoginActivity.class);
                        startActivity(mainIntent);
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Not cancelable, so the back key cannot close the prompt and the user must choose a
        // button.
        builder.setCancelable(false);
        builder.create().show();
    }
    //二维码dialog
    private void codeDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.code_diglog_layout, null);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);

        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        //ui初始化
        Button btn_save=(Button)view. findViewById(R.id.btn_save);
        img_erweima=(ImageView)view.findViewById(R.id.img_erweima);
        // The bitmap is decoded once per dialog opening and kept in the field so that the save
        // click writes that image to the gallery through ScannerUtils.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.erweima);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存一张图片
                ScannerUtils.saveImageToGallery(HomeWorkDetailsActivity.this, bitmap, ScannerUtils.ScannerType.RECEIVER);
                Toast.makeText(HomeWorkDetailsActivity.this, "图片已保存至相册中", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
