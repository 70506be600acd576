/*
 * Lists the courses of an order for rating. The course list comes from the launching intent's
 * Serializable extra and goes to the comment adapter, which builds each row. The header back
 * button finishes the screen, and resume and pause are reported to the analytics agent.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.adapter.OrderCommetAdapter;
import com.obbelor.central.entity.CoursesMessage;
import com.obbelor.central.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 订单评论Activity
 */
public class OrderCommentActivity extends Activity implements View.OnClickListener {

    // 课程信息
    private List<CoursesMessage> coursesMessageList;

    private ListView lv_order_comment;

    private LinearLayout lin_btn_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_comment);
        // The list is handed to the adapter as it arrives, without a null check.
        coursesMessageList = (List<CoursesMessage>) this.getIntent().getExtras().
                        getSerializable(Constants.COURSE_LIST);
        initview();
    }

    private void  initview (){
        lin_btn_back = (LinearLayout)findViewById(R.id.btn_back);
        lin_btn_back.setOnClickListener(this);
        TextView textView = (TextView)findViewById(R.id.textTitle);
        textView.setText("评价课程");
        lv_order_comment = (ListView)findViewById(R.id.list_order_comment);
        OrderCommetAdapter orderCommetAdapter = new OrderCommetAdapter(this, coursesMessageList);
        lv_order_comment.setAdapter(orderCommetAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Only the back button is registered with this listener, so it is the only case
            // handled.
            case R.id.btn_back:
                finish();
                break;
        }
    }
    /**
     * 友盟统计相关
     */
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
