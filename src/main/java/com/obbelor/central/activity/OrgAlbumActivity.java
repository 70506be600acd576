/*
 * Lists the current org's photos in a grid. onCreate opens the screen through
 * OrgCommentsActivity.openScreen, which also shows the loading dialog, and requests the album for
 * the org id stored under Constants.ORG_ID. onCompleted closes the dialog, reads the reply, and
 * either fills the grid with OrgAlbum4Adapter or swaps in the empty view.
 */
package com.obbelor.central.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.obbelor.central.R;
import com.obbelor.central.adapter.OrgAlbum4Adapter;
import com.obbelor.central.entity.CommonHttpRequest;
import com.obbelor.central.entity.OrgAlbum;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 机构相册：当前机构（Constants.ORG_ID）的全部照片，点开看大图
 */
public class OrgAlbumActivity extends BaseActivity {
    private ProgressHUD mProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressHUD = OrgCommentsActivity.openScreen(this, R.layout.activity_org_album, "相册");
        CommonSend.getInstance(this).CommonHttpRequest(null, UrlType.API_GetOrgAlbumList,
                new String[]{"OrgId"}, new String[]{PrefUtils.getString(Constants.ORG_ID, "", this)},
                this, ActionType.GET_ORG_ALBUM);
    }

    @Override
    public void onCompleted(String result, boolean isSuccess, ActionType action) {
        // The dialog is closed on every reply, failed or not, before anything else is checked.
        mProgressHUD.dismiss();
        if (!isSuccess) {
            return;
        }
        CommonHttpRequest request = (CommonHttpRequest) GsonUtil.convertJson2Object(result, CommonHttpRequest.class, 65537);
        // A reply that fails to parse or carries a non-zero code leaves the screen as it is;
        // succeeded still saves any token in the reply and may prompt for login.
        if (request == null || !OrgCommentsActivity.succeeded(this, request.getAccessToken(), request.getCode())) {
            return;
        }
        List<OrgAlbum> albumList = request.getOrg_album();
        // A null album and an empty album both hide the grid and show the empty view.
        if (albumList == null || albumList.isEmpty()) {
            findViewById(R.id.org_album_grid).setVisibility(View.GONE);
            findViewById(R.id.org_album_empty).setVisibility(View.VISIBLE);
        } else {
            ((GridView) findViewById(R.id.org_album_grid)).setAdapter(new OrgAlbum4Adapter(this, albumList));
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
