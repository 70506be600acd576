/*
 * Runs a place search: each edit of the auto-complete field hands the full text to the shared
 * InputTask, which was given this activity's SearchAdapter to fill. The note method switches
 * between the result list and an empty-result image. Tapping a result stores its coordinates in
 * LocalCache and its address, city and province in preferences. It then broadcasts a city switch
 * and closes. Back or cancel returns to SwitchLocationActivity.
 */
package com.obbelor.central.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.action.CityInfoAction;
import com.obbelor.central.adapter.SearchAdapter;
import com.obbelor.central.entity.SearchLocationHistoryBean;
import com.obbelor.central.local.InputTask;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;
import com.umeng.analytics.MobclickAgent;

public class SearchPoiActivity extends BaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {

	private AutoCompleteTextView searchText;
	private EditText et_find_allcourse;
	private ListView listview;
	private TextView tv_cancel;
	private ImageView img_no_city;
	private SearchAdapter adapter;
	private String keyWord = "";
	LinearLayout btn_back;
	String searchName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_poi_search);
		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		searchText = (AutoCompleteTextView) findViewById(R.id.keyWord);
		searchText.addTextChangedListener(this);
		listview = (ListView) findViewById(R.id.listview);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		img_no_city = (ImageView) findViewById(R.id.img_no_city);
		tv_cancel.setOnClickListener(this);
		adapter = new SearchAdapter(this);
		listview.setAdapter(adapter);
		// InputTask must hold the adapter before the first text change, because onTextChanged
		// calls onSearch on the same instance.
		InputTask.getInstance(this).setAdapter(adapter, this);
		listview.setOnItemClickListener(this);
		
		// Focus goes to the field at once so typing can start without a tap.
		searchText.setFocusable(true);    //設置輸入框可聚集  
		searchText.requestFocus();//獲取焦點  
		// 监听键盘的搜索键
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
		    public boolean onEditorAction(TextView v, int actionId,  
		            KeyEvent event) {  
		        // The search key only hides the keyboard and consumes the event, because results
		        // already arrive as the user types; other actions return false for default
		        // handling.
		        if (actionId==EditorInfo.IME_ACTION_SEARCH ) {  
			            
		        	 InputMethodManager imm = (InputMethodManager) searchText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			             //隐藏软键盘
			            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
		            return true;  
		        }  
		        return false;  
		    }  
		});  
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of zero reacts only to the first press, so holding back does not start
		// several activities.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent in = new Intent();
			in.setClass(this, SwitchLocationActivity.class);
			startActivity(in);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			Intent in = new Intent();
			in.setClass(this, SwitchLocationActivity.class);
			startActivity(in);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every keystroke searches with the whole current text, not the changed part; a cleared
		// field sends an empty string.
		InputTask.getInstance(this).onSearch(s.toString(), "");
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows come from the adapter, so each item must be a SearchLocationHistoryBean or the cast
		// fails.
		SearchLocationHistoryBean item = (SearchLocationHistoryBean) parent.getAdapter().getItem(position);
		(CityInfoAction.getInstance()).updateCityItem(item);
		// Slot 0 holds longitude and slot 1 latitude; LocalCache.setAddress receives them in that
		// order.
		String info[] = new String[2];
		
		info[0] = String.valueOf(item.getLongitude());
		info[1] = String.valueOf(item.getLatitude());
		if (info[0] == null || info[1] == null 
				|| (info[0].equals("0.0") && info[1].equals("0.0"))) {
			info[0] = "0.0";
			info[1] = "0.0";
		}
		LocalCache.getInstance().setAddress(info);
		// The three preference writes use the application context, so they do not hold this
		// activity.
		PrefUtils.putString(Constants.LOCAL_ADDRESS, item.getAddress(), getApplicationContext());
		PrefUtils.putString(Constants.LOCAL_CITY, item.getCity(), getApplicationContext());
		PrefUtils.putString(Constants.PROVINCE, item.getProvince(), getApplicationContext());
		Intent intent = new Intent();
		intent.setAction(Constants.SWITCH_CITY);
		// getCity must return non-null here, since equals is called on it; an empty city is sent
		// as "未知".
		intent.putExtra(Constants.CITY_NAME, item.getCity().equals("") ? "未知" : item.getCity());
		sendBroadcast(intent);
		// Unlike back and cancel, this path finishes without starting an activity; whoever handles
		// SWITCH_CITY reacts to the choice.
		finish();
	}

	/**
	 * true shows the empty-result image in place of the list; false restores the list.
	 */
	public void note(boolean b) {
		if (b) {
			listview.setVisibility(View.GONE);
			img_no_city.setVisibility(View.VISIBLE);
		} else {
			img_no_city.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
	}
	
	public void onResume() {
		super.onResume();
		// onResume and onPause report this screen to the analytics library in matching pairs.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
}
