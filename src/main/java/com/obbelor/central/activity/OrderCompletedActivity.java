/*
 * Shows a finished order and lets the user review it, comment on it and browse recommended
 * courses. onCreate copies the order data from the launching Intent into fields, initview binds
 * them to views, and getOrderRecommended then starts a request. Every network reply comes back
 * through onCompleted, tagged with an ActionType. That method first checks the shared status code
 * and refreshes the stored token, then either fills the recommendation grid or closes the screen
 * after a delete. Auth and account error codes lead to dialogs, and the login dialog can send the
 * user to LoginActivity.
 */
package com.obbelor.central.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.adapter.CommonCourseItemAdapter;
import com.obbelor.central.adapter.OrderCourseAdapter;
import com.obbelor.central.entity.CodeBean;
import com.obbelor.central.entity.CoursesMessage;
import com.obbelor.central.entity.OrderRecommended;
import com.obbelor.central.entity.OrderSets;
import com.obbelor.central.entity.SingleCourseInfo;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * The order fields are filled once in onCreate before any view work, and initview, the click
 * handler and onCompleted all read them.
 */
public class OrderCompletedActivity extends BaseActivity implements View.OnClickListener{

	private OrderSets morderSets;
	private OrderCourseAdapter mAdapter;
	private String order_number;
	private long order_time;
	private String orgName;
	/**
	 * Null when the Intent carries no course list; initview and the comment click both check for
	 * that.
	 */
	private List<CoursesMessage> coursesMessageList;
	/**
	 * Replaced with a fresh list on each successful recommendation reply, so results are never
	 * appended to earlier ones.
	 */
	private List<SingleCourseInfo> othserCoursesList;
	private double price;
	private int status;
	private TextView tv_order_number;
	private TextView tv_order_time;
	private TextView tv_order_price;
	private TextView tv_org_name;
	private ListView listView;
	private GridView gridView;
	private RelativeLayout rel_goback;
	private RelativeLayout rel_my_order;
	private LinearLayout lin_lay_delete;
	private LinearLayout lin_lay_comment;
	public View line_shu;
	
	/**
	 * The value "0" greys out and disables the comment button in initview; any other value enables
	 * it.
	 */
	private String isConment ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_completed);
		Intent intent=getIntent();
		order_number=intent.getStringExtra(Constants.ORDER_ID);
		// Missing numeric extras default to 0, so a missing time shows the epoch and a missing
		// price shows as 0.0.
		order_time=intent.getLongExtra(Constants.ORDER_TIME,0);
		status=intent.getIntExtra(Constants.STATUS,0);
		price=intent.getDoubleExtra(Constants.TOTAL_PRICE,0);
		orgName=intent.getStringExtra(Constants.ORG_NAME);
		isConment=intent.getStringExtra(Constants.ISCONMENT);
		coursesMessageList=(List<CoursesMessage>) intent.getExtras().getSerializable(Constants.COURSE_LIST);
		morderSets=(OrderSets)intent.getSerializableExtra(Constants.ORDERSET);
		// initview must run first because it assigns gridView, which onCompleted fills when the
		// recommendation reply arrives.
		initview() ;
		getOrderRecommended();
	}
	
	private void initview() {
		rel_goback=(RelativeLayout) findViewById(R.id.rel_goback);
		rel_goback.setOnClickListener(this) ;
		
		rel_my_order=(RelativeLayout) findViewById(R.id.rel_layout_01);
		listView=(ListView) findViewById(R.id.list_course_completed) ;
		// With no course list, no adapter is set and the list keeps its layout height.
		if (coursesMessageList!=null) {
		if (mAdapter==null) {
			// On the call from onCreate mAdapter is still null, so this branch creates the
			// adapter; the else branch only reuses it on a later call.
			mAdapter=new OrderCourseAdapter(morderSets,this, this,coursesMessageList, status,rel_my_order);
			listView.setAdapter(mAdapter);
		}else {
			mAdapter.setList(coursesMessageList);
		}
		// Sizes the list to its full content height, which setListViewHeightBasedOnChildren
		// computes from the rows.
		setListViewHeightBasedOnChildren(listView);
		}
		
		tv_order_price=(TextView) findViewById(R.id.text_order_price) ;
		tv_order_price.setText("￥"+price);
		
		tv_order_time=(TextView) findViewById(R.id.text_order_time) ;
		SimpleDateFormat sdf = new SimpleDateFormat(Constants.COMMON_TIME_STYLE);  
		// The order time is in seconds and Date wants milliseconds, so 1,500,000,000 becomes
		// 1,500,000,000,000 ms before formatting.
		String order_time_text = sdf.format(new Date(order_time*1000L)); 
		tv_order_time.setText("下单时间："+order_time_text);
		
		tv_order_number=(TextView) findViewById(R.id.text_order_number);
		tv_order_number.setText(order_number);
		
		gridView=(GridView) findViewById(R.id.grid_other_course);
		
		lin_lay_delete=(LinearLayout) findViewById(R.id.lin_layout_2);
		lin_lay_delete.setOnClickListener(this);
		// The delete area gets a listener but starts hidden, so the click handler can reach it
		// only once something makes it visible.
		lin_lay_delete.setVisibility(View.GONE);
		
		lin_lay_comment=(LinearLayout) findViewById(R.id.lin_layout_3);
		lin_lay_comment.setOnClickListener(this);
		// Must stay in step with setCommentButton, which applies the same grey and disabled state
		// later.
		if(isConment.equals("0")){
			lin_lay_comment.setEnabled(false);
			lin_lay_comment.setBackgroundColor(getResources().getColor(R.color.gray));
		}else{
			lin_lay_comment.setEnabled(true);
			lin_lay_comment.setBackgroundColor(getResources().getColor(R.color.orange));
		}
		
		tv_org_name=(TextView) findViewById(R.id.text_order_org_name);
		tv_org_name.setText(orgName);
		
		StatusBarCompat.setTopViewLayout(this);
		StatusBarCompat.setStatusBarColor(this);
	}
	
	/**获取相关推荐课程*/
	private void getOrderRecommended(){
		CommonSend commonSend=CommonSend.getInstance(OrderCompletedActivity.this);
		String[] key={"latitude","longitude",Constants.PAGE_COUNT,Constants.PAGE_SIZE};
		String[] address=LocalCache.getInstance().getAddress();
		// Values pair up with the keys by position: address[1] goes out as latitude and address[0]
		// as longitude, asking for page 1 with a page size of 2.
		String[] value={address[1],address[0],"1","2"};
		// No body is sent; the key/value arrays carry the query, and the reply arrives in
		// onCompleted under GET_ORDER_RECOMMEND_COURSE.
		commonSend.CommonHttpRequest(null, UrlType.API_RelativeRecommendList, key, value, this, ActionType.GET_ORDER_RECOMMEND_COURSE);
	}

	/*
     * 删除订单
     */
	private void deleteOrder(int type){
	    Map<String,String> param=new HashMap<String, String>();
	    param.put(Constants.ORDER_ID_POST,order_number);	  
		// Type 0 asks the server to cancel; every other value, including the 1 sent by the click
		// handler, asks it to delete.
		if(type==0){
			param.put(Constants.TYPE,Constants.ORDER_CANCEL);
		}else{
			param.put(Constants.TYPE,Constants.ORDER_DELETE);
		}
	    StringEntity entity;
		try {
			// The map is sent as a JSON body; if the charset is unsupported, only a stack trace is
			// printed and no request goes out.
			entity = new StringEntity(GsonUtil.convertObject2Json(param),Constants.CHARACTER_SET);
			CommonSend commonSend=CommonSend.getInstance(OrderCompletedActivity.this);
			commonSend.CommonHttpRequest(entity, UrlType.API_CancelDelOrder,null, null, OrderCompletedActivity.this,ActionType.DELETE_ORDER_COMPLETED);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}  
	}
	/**
     * 删除订单点击响应
     * @param type 0：取消，1：删除
     */
    public void orderDelete(final int type) {
        // The confirmation text is the same for both types, and the request is sent only from the
        // positive button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要删除订单吗");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        deleteOrder(type);
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_goback://返回
			// The caller receives the same result code 1005 here and after a successful delete.
			setResult(1005);
			finish();
			break;
		case R.id.lin_layout_2://删除订单
		    orderDelete(1);
			break;
		case R.id.lin_layout_3://评论
			// With no course list there is nothing to comment on, so the click does nothing.
			if (coursesMessageList==null) {
				break;
			}
			if (coursesMessageList.size()==1) {//单个课程评论
				Intent intent = new Intent(this,
						CourseAddCommnetActivity.class);
				// The single-course screen gets its course id through preferences rather than an
				// Intent extra, so it is written before startActivity.
				PrefUtils.putString(Constants.COURSE_ID, coursesMessageList.get(0).getCourse_id(), this);
				startActivity(intent);
			}else {//多个课程
				// Any size other than one, including an empty list, opens the multi-course screen
				// with the whole list in the bundle.
				Intent intent=new Intent(this,OrderCommentActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable(Constants.COURSE_LIST, (Serializable)coursesMessageList);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	public void onCompleted(String result, boolean isCompleted, ActionType callBack) {
		// Failed requests return here with no message to the user.
		if (isCompleted == false) {
			return;
		}
		// Every reply is first read as a CodeBean so the status code and token can be checked
		// before the ActionType-specific parse.
		CodeBean message = (CodeBean) GsonUtil.convertJson2Object(result,
				CodeBean.class, 65537);
		Log.i("OrderComplete result = ", result);
		// A token in any reply, success or error, replaces the stored one.
		if (message.getAccessToken() != null) {
			PrefUtils.putString(Constants.TOKEN, message.getAccessToken(), this);
		}
		if (message.getCode() == 0) {
			switch (callBack) {
			case DELETE_ORDER_COMPLETED:
				setResult(1005);
				finish();
				break;
			case GET_ORDER_RECOMMEND_COURSE:
				// The same JSON is parsed a second time, now as OrderRecommended, to get the
				// course list.
				OrderRecommended orderRecommended = (OrderRecommended) GsonUtil.convertJson2Object(result, OrderRecommended.class, 65537);
				List<SingleCourseInfo> courseInfos=orderRecommended.getCourseSets() ;
				if (courseInfos!=null) {
					othserCoursesList=new ArrayList<SingleCourseInfo>();
					othserCoursesList.addAll(courseInfos);
					gridView.setAdapter(new CommonCourseItemAdapter(this, othserCoursesList,0));
				}
				break;
			default:
				break;
			}
		}
		else if (message.getCode() == 4201) {//在另一台设备上登陆
			String omsg = getString(R.string.login_in_another);
			if (!isFinishing()) {
				alterDialog(omsg);
			}
		} else if (message.getCode() == 4105) {
			String message1 = getString(R.string.no_login);
			if (!isFinishing()) {
				alterDialog(message1);
			}
		}else if(message.getCode() == 4041){
	           String errBlack=getString(R.string.err_4041);
	           if (!isFinishing()) {
	               CommonTools.accountNotAvaiableDialog(OrderCompletedActivity.this, errBlack);
	           }
	        }else if(message.getCode() == 4040){
	           String errDisable=getString(R.string.err_4040);
	           if (!isFinishing()) {
	               CommonTools.accountNotAvaiableDialog(OrderCompletedActivity.this, errDisable);
	           }
	        }
		else {
			// Any code not handled above shows the server's own message as a toast.
			CommonTools.showShortToast(OrderCompletedActivity.this,
					message.getMessage());
		}
	}
	
	

	/**评论按钮置灰不可用*/
	public void setCommentButton(){
		// Public, so the comment button can be greyed out and disabled from outside initview.
		lin_lay_comment.setEnabled(false);
		lin_lay_comment.setBackgroundColor(getResources().getColor(R.color.gray));
	}
	/**
	 * 计算listview的高度
	 */
public void setListViewHeightBasedOnChildren(ListView listView) {   
		// 获取ListView对应的Adapter  
		OrderCourseAdapter listAdapter = (OrderCourseAdapter) listView.getAdapter();   
		if (listAdapter == null) {   
			return;   
		}  
		int totalHeight = 0;   
		// Each row is inflated and measured at its natural size; for example, three rows of 100 px
		// with a 2 px divider give 300 + 2 × 2 = 304 px.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {  
			// listAdapter.getCount()返回数据项的数目  
			View listItem = listAdapter.getView(i, null, listView);   
			// 计算子项View 的宽高   
			listItem.measure(0, 0);   
			// 统计所有子项的总高度   
			totalHeight += listItem.getMeasuredHeight();   
		}   
		ViewGroup.LayoutParams params = listView.getLayoutParams();   
		// The divider term uses count − 1 because dividers sit only between rows.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
		// listView.getDividerHeight()获取子项间分隔符占用的高度   
		// params.height最后得到整个ListView完整显示需要的高度   
		listView.setLayoutParams(params);   
	}  
	private void alterDialog(String omsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(omsg);
		// Confirming broadcasts the "MainActivity" action, opens LoginActivity and closes this
		// screen.
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intentexit = new Intent();
				intentexit.setAction("MainActivity");
				sendBroadcast(intentexit);
				Intent intentlog = new Intent(OrderCompletedActivity.this, LoginActivity.class);
				startActivity(intentlog);
				dialog.dismiss();
				finish();
			}

		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});

		// The dialog cannot be dismissed with back, so the user must choose one of the two
		// buttons.
		builder.setCancelable(false);
		builder.create().show();
	} 

	@Override
	public void onResume() {
		super.onResume();
		// The analytics resume and pause calls are paired across the lifecycle so that session
		// time is tracked.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	String courseId;
	int state;
}
