/*
 * Shows one campus on a map. The campus info passed in the "campusInfo" extra supplies the name,
 * the address line and the coordinates. The map gets a marker at that point and the camera is
 * centred there at zoom 16. The MapView works only because the activity forwards its create,
 * resume, pause and destroy calls to it.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.obbelor.central.R;
import com.obbelor.central.entity.OrgCampusInfo;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

/**
 * 机构或校区的位置：地图（标记并居中）和地址，校区信息由"campusInfo"传入
 */
public class MapActivity extends Activity {

    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_map);
        OrgCampusInfo campusInfo = (OrgCampusInfo) getIntent().getSerializableExtra("campusInfo");
        ((TextView) findViewById(R.id.screen_title)).setText("机构位置");
        ((TextView) findViewById(R.id.map_campus_name)).setText(campusInfo.getCampusName());
        // The org page passes the whole address in address; the campus list passes its parts.
        String address = notNull(campusInfo.getArea()) + notNull(campusInfo.getAddress()) + notNull(campusInfo.getStreet());
        // Null parts become empty strings, so none of them adds "null" to the text. The city is
        // put in front only when the address does not already start with it: city "C" with area
        // "D", no address and street "E" gives "CDE", while an address already beginning with "C"
        // is left as it is.
        if (campusInfo.getCity() != null && !address.startsWith(campusInfo.getCity())) {
            address = campusInfo.getCity() + address;
        }
        ((TextView) findViewById(R.id.map_campus_address)).setText(address);
        mapView = (MapView) findViewById(R.id.map_view);
        // The MapView must receive onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        AMap aMap = mapView.getMap();
        LatLng place = new LatLng(campusInfo.getLatitude(), campusInfo.getLongitude());
        // The marker's info window shows the campus name, with the address built above as its
        // snippet.
        aMap.addMarker(new MarkerOptions().position(place).title(campusInfo.getCampusName()).snippet(address));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 16));
        findViewById(R.id.screen_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        StatusBarCompat.setTopViewLayout(this);
        StatusBarCompat.setStatusBarColor(this);
    }

    private String notNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The destroy call is passed on so the map view ends along with the screen, matching the
        // forwarded resume and pause.
        mapView.onDestroy();
    }
}
