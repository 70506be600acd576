package com.obbelor.central.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.adapter.OrgCampusAdapter;
import com.obbelor.central.entity.ResultInfo;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

/**
 * 机构的全部校区，带离我的距离；机构id由"orgId"传入
 */
public class OrgCampusActivity extends BaseActivity {
    private ProgressHUD mProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_org_campus);
        ((TextView) findViewById(R.id.screen_title)).setText("全部校区");
        findViewById(R.id.screen_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        StatusBarCompat.setTopViewLayout(this);
        StatusBarCompat.setStatusBarColor(this);
        mProgressHUD = ProgressHUD.show(this, "正在加载……", false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mProgressHUD.dismiss();
            }
        });
        // address holds longitude then latitude, as for the org detail request.
        String[] address = LocalCache.getInstance().getAddress();
        CommonSend.getInstance(this).CommonHttpRequest(null, UrlType.API_GET_ORGCAMPUS,
                new String[]{"OrgId", "longitude", "latitude"},
                new String[]{getIntent().getStringExtra("orgId"), address[0], address[1]},
                this, ActionType.GET_ORG_CAMPUS);
    }

    @Override
    public void onCompleted(String result, boolean isSuccess, ActionType action) {
        mProgressHUD.dismiss();
        if (!isSuccess) {
            return;
        }
        ResultInfo info = (ResultInfo) GsonUtil.convertJson2Object(result, ResultInfo.class, 65537);
        if (info == null) {
            return;
        }
        if (info.getAccessToken() != null) {
            PrefUtils.putString(Constants.TOKEN, info.getAccessToken(), this);
        }
        if (info.getCode() == 0) {
            if (info.getData() != null) {
                ((ListView) findViewById(R.id.org_campus_list)).setAdapter(new OrgCampusAdapter(this, info.getData()));
            }
        } else if (info.getCode() == 4201) {
            if (!isFinishing()) {
                alterDialog(getString(R.string.login_in_another), this);
            }
        } else if (info.getCode() == 4105) {
            if (!isFinishing()) {
                alterDialog(getString(R.string.no_login), this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
