/*
 * Shows the class times of one course in a list with a fixed footer view. The course name and ID
 * come from the launching intent's courseName and course_id extras. getClassTime asks the server
 * using the course ID. onCompleted parses the reply, saves any new access token, and refills the
 * shared workList and the adapter, showing the empty-state image when nothing came back. The list
 * is fetched again when a result with request code 2220 arrives, and on every resume while the
 * static isSubmit flag is true. Session error codes lead to a login prompt.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.adapter.ClassTimeAdapter;
import com.obbelor.central.entity.WorkEntity;
import com.obbelor.central.entity.WorkManageBean;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ClassTimeActivity extends Activity implements View.OnClickListener {

    ClassTimeAdapter classtimeadapter;
    private ListView listView_class_time;
    private ImageView no_data;
    private int currPage = 1;
    private boolean isLoadOk = true;
    private boolean scrollFlag = false;
    private String OrgID = "";
    String courseName = "";
    String courseId = "";
    /**
     * Being static, this flag is shared by all instances and outlives any one screen. This class
     * only reads it, in onResume.
     */
    public static boolean isSubmit = false;
    /**
     * Holds the items from the last successful reply. It is cleared before each refill, so
     * repeated fetches do not pile up duplicate rows.
     */
    List<WorkEntity> workList = new ArrayList<WorkEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_class_time);

        Intent intent = getIntent();
        courseName = intent.getStringExtra("courseName");
        courseId = intent.getStringExtra("course_id");

        initView();
        // initView runs first so that the adapter and no_data exist by the time the reply is
        // handled.
        getClassTime();
    }

    private void initView() {

        TextView tv = (TextView) findViewById(R.id.textTitle);
        tv.setText(courseName);
        listView_class_time = (ListView) findViewById(R.id.listView_class_time);

        classtimeadapter = new ClassTimeAdapter(this, this);
        listView_class_time.setAdapter(classtimeadapter);


        LinearLayout btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        no_data = (ImageView) findViewById(R.id.no_data);


        View footer = LayoutInflater.from(this).inflate(R.layout.item_classtime_footview, null);
        listView_class_time.addFooterView(footer);
        StatusBarCompat.setTopViewLayout(this);
        StatusBarCompat.setStatusBarColor(this);



    }

    public void getClassTime() {
        CommonSend.getInstance(this).CommonHttpRequest(null, UrlType.API_GET_CLASS_TIME, new String[]{"courseId"},
                new String[]{courseId}, this, ActionType.GET_CLASS_TIME);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that come back with request code 2220 trigger a reload; all others are
        // ignored.
        if (requestCode == 2220) {
            getClassTime();
        }
    }

    public void onCompleted(String result, boolean isOk, ActionType action) {
        if (!isOk) return;

        Log.e("问卷调查 = ", result);

        WorkManageBean workBean = GsonUtil.convertJson2Object(result, WorkManageBean.class, 65537);

        // A reply that fails to parse is dropped silently, and the list keeps its old contents.
        if (workBean == null) return;

        if (workBean.getAccessToken() != null) {
            PrefUtils.putString(Constants.TOKEN, workBean.getAccessToken(), this);
        }
        if (workBean.getCode() == 0) {
            switch (action) {
                case GET_CLASS_TIME:
                    workList.clear();
                    // A reply with three items hides the image and shows three rows. A reply with
                    // null or empty data shows the image and passes the now-empty workList to the
                    // adapter, which clears the old rows.
                    if (workBean.getData() != null && workBean.getData().size() > 0) {
                        workList.addAll(workBean.getData());
                    }
                    if (workList != null && workList.size() > 0) {
                        no_data.setVisibility(View.GONE);
                        classtimeadapter.setList(workBean.getData());
                    } else {
                        no_data.setVisibility(View.VISIBLE);
                        classtimeadapter.setList(workList);
                    }
                    break;
            }
        } else if (workBean.getCode() == 4201) { //在另一个设备登录
            String login_in_another = getString(R.string.login_in_another);

            if (!isFinishing()) {
                alterDialog(login_in_another);
            }
        } else if (workBean.getCode() == 4105) {
            String no_login = getString(R.string.no_login);
            if (!isFinishing()) {
                alterDialog(no_login);
            }
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_back:
                finish();
                break;
        }
    }


    /**
     * Confirming broadcasts the action "MainActivity", opens LoginActivity and closes this screen.
     * Cancelling only dismisses the prompt, which cannot be closed any other way.
     */
    private void alterDialog(String alertMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(alertMsg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent1 = new Intent();
                intent1.setAction("MainActivity");
                sendBroadcast(intent1);
                Intent intent = new Intent(ClassTimeActivity.this, LoginActivity.class);
                startActivity(intent);
                dialog.dismiss();
                finish();

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // When isSubmit is already true at first start, this runs right after the fetch in
        // onCreate, so two requests go out.
        if (isSubmit) {
            getClassTime();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
