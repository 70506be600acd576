/*
 * Lets the user pick a school for the province, city and area passed in the Intent, then returns
 * that choice to the caller as an activity result. onCreate reads the extras and builds the list
 * with one placeholder row, then requests the schools from the server; onCompleted swaps the
 * placeholder for the server's schools, appends a new placeholder at the end and highlights the
 * row whose name matches the passed school name. The chosen index is kept in preferences under
 * "position", and the adapter, the back key and the back button all read it back. The
 * "requestCode" extra decides whether the result uses code 1001 or 3344, and which extra keys it
 * carries.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.entity.SchoolInfoBean;
import com.obbelor.central.entity.SchoolName;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UserSchoolActivity extends Activity implements AdapterView.OnItemClickListener {

	private LinearLayout lin_setting_back ;
	private ListView listView_type = null;
	private List<SchoolName> schoolName;
	private String resultCod;
	private String UserID ,AccessToken,sign1,Timestamp,	Nonce,Signature,Region,pw,passWord;
	 /**
	  * Name and id of the row last tapped, as strings, filled by onItemClick just before they are
	  * returned.
	  */
	 String str = "" ;
	 String school_id = "" ;
	/**
	 * Index of the highlighted row, shared with SexAdapter; the adapter sets it from preferences
	 * and setSelectedPosition, and the back key overwrites it with a clamped value.
	 */
	int selcetposition;
	private String province;//省
	private String city;// 市
	private String area ;;//区
	private String school_name;
	private SexAdapter sexAdapter;
	private ProgressHUD mProgressHUD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.school_layout);
		
		// 首页的跳关键字.
		resultCod = getIntent().getStringExtra("requestCode");
		province = getIntent().getStringExtra("province");
		city = getIntent().getStringExtra("city");
		area = getIntent().getStringExtra("area");
		school_name = getIntent().getStringExtra("school_Name");
		// All three values are joined with no separator, so "A", "B", "C" log as "ABC"; a missing
		// extra shows up as "null".
		Log.e("address====", province+city+area);
		initView();
		getSchoolInfo();
		StatusBarCompat.setTopViewLayout(this);
		StatusBarCompat.setStatusBarColor(this);
	}

	/**
	 * 接口调用 获取学校信息
	 */
	private void getSchoolInfo() {
		// The dialog stays up until onCompleted dismisses it, whether the request succeeds or
		// fails.
		mProgressHUD = ProgressHUD.show(this, "正在加载……", false,
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						mProgressHUD.dismiss();
					}
				});
		CommonSend instance = CommonSend.getInstance(this);
		String[] name= new String[] {"province","city","area"};
		String[] value = new String[]{province,city,area};
		// The three location values go as named parameters in matching order; the response comes
		// back tagged SCHOOL_INDO, and onCompleted rebuilds the list only for that tag.
		instance.CommonHttpRequest(null, UrlType.API_getSchoolInfo,name, value, this, ActionType.SCHOOL_INDO);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			// 把学校的id和学校的名字传回去
			// 通过position获取指定position的学校信息
			selcetposition = Math.min(PrefUtils.getInt("position", 0, UserSchoolActivity.this), schoolName.size() - 1);
			intent.putExtra("school_id", ""+schoolName.get(selcetposition).getSchool_id());
				// Only "1001" and "151515" set a result, so any other request code finishes
				// without setting one.
				if (resultCod.equals("1001")) {// 首页回传
				intent.putExtra("school_id", ""+schoolName.get(selcetposition).getSchool_id());
				intent.putExtra("schoolName", schoolName.get(selcetposition).getSchool_name());
				setResult(1001, intent);
			} else if (resultCod.equals("151515")) {
				intent.putExtra("three_id", ""+schoolName.get(selcetposition).getSchool_id());
				intent.putExtra("three", schoolName.get(selcetposition).getSchool_name());
				setResult(3344, intent);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void initView() {
		lin_setting_back = (LinearLayout) findViewById(R.id.lin_setting_back);
		lin_setting_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// Same result logic as the back key, but the clamped index is local, so the
				// adapter's highlight field is left unchanged.
				final int selcetposition = Math.min(PrefUtils.getInt("position", 0, UserSchoolActivity.this), schoolName.size() - 1);
				Log.i("selcetposition--", ""+selcetposition);
				intent.putExtra("school_id", ""+schoolName.get(selcetposition).getSchool_id());
					if (resultCod.equals("1001")) {// 首页回传
					intent.putExtra("school_id", ""+schoolName.get(selcetposition).getSchool_id());
					intent.putExtra("schoolName", schoolName.get(selcetposition).getSchool_name());
					setResult(1001, intent);
				} else if (resultCod.equals("151515")) {
					intent.putExtra("three_id", ""+schoolName.get(selcetposition).getSchool_id());
					intent.putExtra("three", schoolName.get(selcetposition).getSchool_name());
					setResult(3344, intent);
				}
				finish();
			}
		});

		listView_type = (ListView) findViewById(R.id.lv_sex);
		// The list starts with one placeholder row whose id is -1, so it is never empty and the
		// clamped index above never drops below 0 before the response arrives.
		schoolName = new ArrayList<SchoolName>();
		SchoolName schoolbean = new SchoolName();
		schoolbean.setSchool_id(-1);
		schoolbean.setSchool_name("未找到学校");
		schoolName.add(schoolbean);
		
		sexAdapter = new SexAdapter(this);
		listView_type.setAdapter(sexAdapter);
		listView_type.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		 str = schoolName.get(position).getSchool_name();
		 school_id = String.valueOf(schoolName.get(position).getSchool_id());
		// Saved before finishing so the next time the screen opens, the adapter constructor
		// highlights this row again.
		PrefUtils.putInt("position",position, UserSchoolActivity.this);
		
		// Each request code finishes with its own result code and extra keys; a tap with any other
		// code only saves the position.
		if (resultCod.equals("151515")) {
			sexAdapter.notifyDataSetInvalidated();

			Intent intent = new Intent();
			intent.putExtra("three", str);
			intent.putExtra("three_id", school_id);
			setResult(3344, intent);
			finish();
		}
		if(resultCod.equals("1001")){
			Intent intent = new Intent();
			intent.putExtra("schoolName", str);
			intent.putExtra("school_id", school_id);
			setResult(1001, intent);
			finish();
		}
	}


	public class SexAdapter extends BaseAdapter {
		private Context context;

		public SexAdapter(Context context) {
			this.context = context;
			// Seeds the highlight from the stored index, so the last choice is marked before any
			// response arrives.
			selcetposition = PrefUtils.getInt("position", 0, context);
		}

		public void setSelectedPosition(int position) {
			// Writes and redraws only when the index changes, so calling it again with the same
			// index does nothing.
			if (position != selcetposition) {
				selcetposition = position;
				notifyDataSetChanged();
				PrefUtils.putInt("position", selcetposition, context);
			}
		}

		public int getCount() {
			return schoolName.size();

		}

		public Object getItem(int num) {
			return schoolName.get(num);

		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;

			// Inflates and looks up the child views only for new rows; a recycled row reuses the
			// holder stored in its tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = LayoutInflater.from(context).inflate(
						R.layout.sex_item_layout, null);

				viewHolder.textView_sex = (TextView) convertView
						.findViewById(R.id.textView_sex);
				viewHolder.imageView_school = (ImageView) convertView
						.findViewById(R.id.imageView_sex);

				convertView.setTag(viewHolder);
			} else {

				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.textView_sex.setText(schoolName.get(position).getSchool_name());
			// Only the highlighted row shows its check image; the others use GONE, so the image
			// takes no space in those rows.
			if (selcetposition == position) {
				viewHolder.imageView_school.setSelected(true);
				viewHolder.imageView_school.setPressed(true);
				viewHolder.imageView_school.setVisibility(View.VISIBLE);
			} else {
				viewHolder.imageView_school.setSelected(false);
				viewHolder.imageView_school.setPressed(false);
				viewHolder.imageView_school.setVisibility(View.GONE);

			}

			return convertView;
		}

		public class ViewHolder {
			private TextView textView_sex;
			private ImageView imageView_school;
		}
	}
	
	
	public void onCompleted(String result, boolean isSuccess, ActionType actionType) {
		// On failure only the dialog is closed, and the list keeps the placeholder row it already
		// had.
		if (!isSuccess) {
			if(mProgressHUD!=null){
				mProgressHUD.dismiss();
			}
			return;
		}
		if(mProgressHUD!=null){
			mProgressHUD.dismiss();
		}
		SchoolInfoBean schoolInfoBean = (SchoolInfoBean) GsonUtil.convertJson2Object(result, SchoolInfoBean.class, 65537);
		if (schoolInfoBean == null) {
			return;
		}
		// A token in the response replaces the stored one, even when the code below signals an
		// error.
		if (schoolInfoBean.getAccessToken() != null) {
			PrefUtils.putString(Constants.TOKEN,schoolInfoBean.getAccessToken(),UserSchoolActivity.this);
	    }
		// Code 4201 and code 4105 each show a dialog that leads to login, but the list below is
		// still rebuilt.
		if (schoolInfoBean.getCode() ==4201) {
			String message = getString(R.string.login_in_another);
			if(!UserSchoolActivity.this.isFinishing()){
				alterDialog(message);
			}
		}else if(schoolInfoBean.getCode()==4105){
			String message = getString(R.string.no_login);
			if(!this.isFinishing()){
				alterDialog(message);
			}
		}
		if (actionType == ActionType.SCHOOL_INDO) {
			Log.e("getschool_result", result);
            if (resultCod.equals("151515")||resultCod.equals("1001")) {
            	// Drops the first row, which is the placeholder from initView, before adding the
            	// server's schools; schools are added only when the response code is 0.
            	if (!schoolName.isEmpty()) {
               		   schoolName.remove(0);
               		  }
            	if (schoolInfoBean!=null&&schoolInfoBean.getCode()==0) {
            		    schoolName.addAll(schoolInfoBean.getData());
				}
			}
    		// The placeholder goes back at the end; for example, two schools A and B give the rows
    		// [A, B, placeholder].
    		SchoolName schoolbean = new SchoolName();
    		schoolbean.setSchool_id(-1);
    		schoolbean.setSchool_name("未找到学校");
    		schoolName.add(schoolbean);
               		   //设置一个要去标记的属性就是  选中状态的学校, 设置完属性之后刷新页面.
            sexAdapter.notifyDataSetChanged();
            // With rows [A, B, placeholder] and a passed school name of "B", row 1 gets the
            // highlight; if the passed name is null or empty, each row that does not match selects
            // row 0.
            for (int i = 0; i < schoolName.size(); i++) {
         	   String School_Name = schoolName.get(i).getSchool_name();
         	   Log.e("School_Name", School_Name);
              			if (School_Name.equals(school_name)) {
              				sexAdapter.setSelectedPosition(i);
						
						}else if(school_name==null||school_name.equals("")){
							 	sexAdapter.setSelectedPosition(0);
						}
              		}
		}
	}
	/**
	 * Shown for the two login error codes: OK sends a broadcast with action "MainActivity", opens
	 * LoginActivity and finishes this screen, while Cancel only closes the dialog.
	 */
	private void alterDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(UserSchoolActivity.this);
		 builder.setTitle("提示");
		 builder.setMessage(message);
		 builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction("MainActivity"); 
				sendBroadcast(intent); 
				Intent intent2 = new Intent(UserSchoolActivity.this, LoginActivity.class);
				startActivity(intent2);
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
		 // The user cannot dismiss the dialog with the back key and must pick one of its two
		 // buttons.
		 builder.setCancelable(false);
		 builder.create().show();// 让builder 显示出来
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // Paired with onPause so that the analytics agent records how long this screen was in the
	    // foreground.
	    MobclickAgent.onResume(this);
	   }
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
}
