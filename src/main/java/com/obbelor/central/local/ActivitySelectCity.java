/*
 * Lists every city from the province data set up by initProvinceDatas and returns the one the user
 * taps. onCreate flattens each province's cities into one list shown in a plain ListView. A tap
 * puts the chosen name under "lngCityName", sets result code LOCATION_CODE and closes the screen.
 * The analytics agent is told of each resume and pause.
 */
package com.obbelor.central.local;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.activity.BaseActivity;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择城市：列出应用自带省市数据里的全部城市，选中的城市名以"lngCityName"交回
 */
public class ActivitySelectCity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * CourseSeletionFragment takes the city only with this result code (its LOCATION_CODE).
     */
    private static final int LOCATION_CODE = 99;
    /**
     * The ArrayAdapter wraps this same list, so a tapped position indexes exactly the entry shown.
     */
    private List<String> cityList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_city);
        ((TextView) findViewById(R.id.screen_title)).setText("选择城市");
        findViewById(R.id.screen_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult gives the caller RESULT_CANCELED and no city; the
                // system back key does the same.
                finish();
            }
        });
        initProvinceDatas();
        // If no province data is present, the list stays empty and there is nothing to pick.
        if (mProvinceDatas != null) {
            // Cities in the order of the data file, province by province.
            for (String province : mProvinceDatas) {
                // A city name that appears under two provinces is listed twice, with nothing to
                // tell the entries apart.
                cityList.addAll(Arrays.asList(mCitisDatasMap.get(province)));
            }
        }
        ListView listView = (ListView) findViewById(R.id.select_city_list);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cityList));
        listView.setOnItemClickListener(this);
        StatusBarCompat.setTopViewLayout(this);
        StatusBarCompat.setStatusBarColor(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra("lngCityName", cityList.get(position));
        setResult(LOCATION_CODE, data);
        finish();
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
