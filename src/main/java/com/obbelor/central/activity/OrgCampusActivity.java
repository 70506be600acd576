/*
 * Lists every campus of the org named by the "orgId" extra, sending the cached position along with
 * the org id. Like the album screen, it uses openScreen and succeeded from OrgCommentsActivity.
 * The reply's data is shown on the list through OrgCampusAdapter.
 */
package com.obbelor.central.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.obbelor.central.R;
import com.obbelor.central.adapter.OrgCampusAdapter;
import com.obbelor.central.entity.ResultInfo;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

/**
 * 机构的全部校区，带离我的距离；机构id由"orgId"传入
 */
public class OrgCampusActivity extends BaseActivity {
    private ProgressHUD mProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressHUD = OrgCommentsActivity.openScreen(this, R.layout.activity_org_campus, "全部校区");
        // address holds longitude then latitude, as for the org detail request.
        String[] address = LocalCache.getInstance().getAddress();
        CommonSend.getInstance(this).CommonHttpRequest(null, UrlType.API_GET_ORGCAMPUS,
                new String[]{"OrgId", "longitude", "latitude"},
                new String[]{getIntent().getStringExtra("orgId"), address[0], address[1]},
                this, ActionType.GET_ORG_CAMPUS);
    }

    @Override
    public void onCompleted(String result, boolean isSuccess, ActionType action) {
        // The loading dialog closes whether or not the request worked.
        mProgressHUD.dismiss();
        if (!isSuccess) {
            return;
        }
        ResultInfo info = (ResultInfo) GsonUtil.convertJson2Object(result, ResultInfo.class, 65537);
        if (info == null || !OrgCommentsActivity.succeeded(this, info.getAccessToken(), info.getCode())) {
            return;
        }
        // With no data, the list is left without an adapter and stays empty.
        if (info.getData() != null) {
            ((ListView) findViewById(R.id.org_campus_list)).setAdapter(new OrgCampusAdapter(this, info.getData()));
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
