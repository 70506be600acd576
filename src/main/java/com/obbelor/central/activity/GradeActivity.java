/*
 * Shows a list of grades or classes to pick from and returns the chosen entry to the caller
 * through setResult with code 0x483 and the extras "gradeId" and "gName". The reType extra picks
 * the source: 1 reads the grade JSON cached under Constants.GraidJson, and 2 reads the class JSON
 * under Constants.ClassJson with an entry "未找到班级" added at the end. The adapter gets the incoming
 * gradeId and this activity, and setPos is how a position can be recorded for the back button and
 * back key to return.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obbelor.central.R;
import com.obbelor.central.adapter.GradeSelectAdapter;
import com.obbelor.central.entity.GradeItem;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 选择年级界面
 *
 */

public class GradeActivity extends Activity implements AdapterView.OnItemClickListener{

    private ListView listView_sex = null;
    private GradeSelectAdapter gradeSelectAdapter;
    /**
     * Defaults to 0 and changes only through setPos, so leaving with back returns the first entry
     * if no position was ever recorded.
     */
    int selectPosition;
    //json解析
    private List<GradeItem.DataEntity> gList = new ArrayList<>();
    private int gradeId;
    private String graName;
    int reType;
    private LinearLayout lin_setting_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sex_layout);
        Intent intent = getIntent() ;
        // Missing extras give gradeId 0 and reType 0, and gName is null.
        gradeId = intent.getIntExtra("gradeId",0);
        graName = intent.getStringExtra("gName");
        reType = intent.getIntExtra("reType",0);
        initView();
    }

    private void initView(){
        // 点击返回将所选项的gradeId和gName传回
        lin_setting_back = (LinearLayout) findViewById(R.id.lin_setting_back);
        lin_setting_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list the screen finishes without setResult, so the caller gets
                // RESULT_CANCELED and no extras.
                if (gList != null && gList.size() > 0) {
                    GradeItem.DataEntity gradeItem = gList.get(selectPosition);
                    Intent intents = new Intent();
                    intents.putExtra("gradeId", gradeItem.getId());
                    // For reType 1 the name comes from getGradeName and otherwise from getName.
                    // All three return paths follow this same rule.
                    if (reType == 1) {
                        intents.putExtra("gName", gradeItem.getGradeName());
                    } else {
                        intents.putExtra("gName", gradeItem.getName());
                    }
                    setResult(0x483, intents);
                }
                finish();
            }
        });
    listView_sex = (ListView) findViewById(R.id.lv_sex);
    StatusBarCompat.setTopViewLayout(this);
    StatusBarCompat.setStatusBarColor(this);
    gradeSelectAdapter = new GradeSelectAdapter(this,this);
    listView_sex.setAdapter(gradeSelectAdapter);
    listView_sex.setOnItemClickListener(this);
    GradeItem gradeItem;
    // Any reType other than 1 or 2 uses neither cached JSON.
    if (reType == 1) {
        gradeItem = (GradeItem) GsonUtil.convertJson2Object(PrefUtils.getString(Constants.GraidJson, "", this), GradeItem.class, 0x10001);
    } else if (reType == 2) {
        gradeItem = (GradeItem) GsonUtil.convertJson2Object(PrefUtils.getString(Constants.ClassJson, "", this), GradeItem.class, 0x10001);
    } else {
        gradeItem = (GradeItem) GsonUtil.convertJson2Object("", GradeItem.class, 0x10001);
    }
        gList.clear();
        if (gradeItem != null && gradeItem.getData() != null) {
        gList.addAll(gradeItem.getData());
            // For classes the "未找到班级" entry with id Constants.NO_FIND_CLASSID is always last, so
            // there is still something to pick when no class matches.
            if (reType == 2) {
                gList.add(new GradeItem.DataEntity("", Constants.NO_FIND_CLASSID, "未找到班级"));
            }
            Log.e("gradeId...",String.valueOf(gradeId));
            gradeSelectAdapter.setData(gList, 1, gradeId, reType);
        } else if (reType == 2) {
            gList.add(new GradeItem.DataEntity("", Constants.NO_FIND_CLASSID, "未找到班级"));
            gradeSelectAdapter.setData(gList, 1, gradeId,reType);
        }
    }

    /**
     * Public so that code outside this class, such as the adapter that holds this activity, can
     * record which position back should return.
     */
    public void setPos(int pos){
        selectPosition = pos;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // getRepeatCount() == 0 handles only the first key-down event and ignores auto-repeats.
        // Returning true consumes the key, so the default back handling, which would finish
        // without a result, does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (gList != null && gList.size() > 0) {
                GradeItem.DataEntity gradeItem = gList.get(selectPosition);
                Intent intent = new Intent();
                intent.putExtra("gradeId", gradeItem.getId());
                if (reType == 1) {
                    intent.putExtra("gName", gradeItem.getGradeName());
                } else {
                    intent.putExtra("gName", gradeItem.getName());
                }
                setResult(0x483, intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap returns the tapped entry right away, whatever selectPosition holds.
        if (parent == listView_sex){
            GradeItem.DataEntity gradeItem = gList.get(position) ;
            Intent intent = new Intent();
            intent.putExtra("gradeId",gradeItem.getId());
            if (reType == 1){
                intent.putExtra("gName",gradeItem.getGradeName()) ;
            }else{
                intent.putExtra("gName",gradeItem.getName()) ;
            }
            setResult(0x483,intent);
            finish() ;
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
