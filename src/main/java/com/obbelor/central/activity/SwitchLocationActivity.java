/*
 * Lets the user choose the location the app works with. The screen shows the address saved in
 * preferences, the user's saved location history, and a refresh control. A one-shot AMap location
 * request runs on a worker thread, and onLocationChanged forwards each fix through mHandler, where
 * it is saved as a history entry and the list is reloaded. Picking the current fix, a history row,
 * or a refreshed fix (once isFlushClick is set) writes address, city and province to preferences,
 * stores the coordinates in LocalCache and broadcasts a SWITCH_CITY intent. The loading icon spins
 * from startLocation until a fix arrives.
 */
package com.obbelor.central.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.android.gms.common.api.GoogleApiClient;
import com.obbelor.centra.wheel.adapter.SearchNewLocationHistory;
import com.obbelor.central.R;
import com.obbelor.central.action.CityInfoAction;
import com.obbelor.central.adapter.SwitchCityAdapter;
import com.obbelor.central.entity.SearchLocationHistoryBean;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.LocationUtils;
import com.obbelor.central.utils.NetWorkHelper;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for clicks, list rows and location results; the map, POI and
 * text-watcher callbacks have empty or fixed bodies here.
 */
public class SwitchLocationActivity extends FragmentActivity implements AMap.OnMarkerClickListener, 
    AMap.InfoWindowAdapter, TextWatcher,PoiSearch.OnPoiSearchListener,View.OnClickListener, AMapLocationListener,
    AdapterView.OnItemClickListener{

	private PoiResult poiResult; // poi返回的结果
	private String UserID;
	private AMap aMap;
	private RelativeLayout searchText;
	private String keyWord = "";
	private ProgressDialog progDialog = null;// 搜索时进度条
	private int currentPage = 0;// 当前页面，从0开始计数
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索
	private LinearLayout btn_back;
	private Handler sendLocationMessage;
	private SwitchCityAdapter cityAdapter;
	private SearchNewLocationHistory mAdapter;
	private ListView listview;
	/**
	 * Saved history for UserID, reloaded from CityInfoAction after each fix and emptied by the
	 * delete button; delete_layout is visible only while this list is non-null and non-empty.
	 */
	private List<SearchLocationHistoryBean> allCitylist = new ArrayList<SearchLocationHistoryBean>();
	/**
	 * City of the latest usable fix; stays empty until one arrives, and an empty value is
	 * broadcast as "未知" by the select_city branch.
	 */
	private String city = "";
	private TextView city_address,title;
	private ImageView icon_loading;
	private ArrayList<SearchLocationHistoryBean> showCity_lists;
	private RelativeLayout select_city;
	private RelativeLayout flush_city;
	View footview ;
	private ImageView imageviewitemcon;
	private String allAddress;
	private GoogleApiClient client;
	
	//高德
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	/**
	 * Latest fix handled in mHandler; null until the first one, and while null the select_city
	 * click does nothing.
	 */
	AMapLocation loc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: mList must exist before mHandler can trim it, UserID must be read before
		// initview loads history by it, and initLocation runs last because startRotate needs
		// icon_loading from initview.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switchlocation);
		setUpMap();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mList = new ArrayList<SearchLocationHistoryBean>();
		UserID = PrefUtils.getString(Constants.USER_ID, "", SwitchLocationActivity.this);
		initview();
		initLocation();
	}
	
	
	
	/**
	 * Configures a single high-accuracy request with address lookup and without GPS preference,
	 * registers this activity as the listener, then starts it.
	 */
	public void initLocation(){
		//初始化client
		locationClient = new AMapLocationClient(this.getApplicationContext());
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置定位监听
		 locationClient.setLocationListener(this);
		//只定位一次。
		 locationOption.setOnceLocation(true);
	    //设置是否返回地址信息（默认返回地址信息）
		 locationOption.setNeedAddress(true);
		 locationOption.setGpsFirst(false);
		 locationOption.setInterval(Long.valueOf("2000"));
		//给定位客户端对象设置定位参数
	    locationClient.setLocationOption(locationOption);
	    //启动定位
	   startLocation();
	}
	
	/**
	 * Shared by onCreate and the refresh click: spins the icon, then starts the client on a new
	 * thread; the result arrives in onLocationChanged.
	 */
	public void startLocation(){
		startRotate();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				locationClient.startLocation();
			}
		}).start();
	}
	
	public void startRotate(){
		Animation rotateAnimation = AnimationUtils.loadAnimation
                (this,R.anim.img_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        if(rotateAnimation!=null){
            icon_loading.startAnimation(rotateAnimation);
        }
	}
	
	public void stopRotate(){
		icon_loading.clearAnimation();
	}

	private List<SearchLocationHistoryBean> mList;

	/**
	 * what 0 carries an AMapLocation from onLocationChanged; what 273 trims mList.
	 */
	Handler mHandler = new Handler() {
		@SuppressWarnings("static-access")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 273:
				deleteLocationRecord();
				break;
			case 0:
				loc =(AMapLocation) msg.obj;
				LocationUtils.getLocationStr(loc);
				// Because && binds tighter than ||, this passes when either the province or the
				// city is non-null and non-empty, e.g. province "" with city "X" still passes.
				if (loc.getProvince() != null
						&& !loc.getProvince().equals("")
						|| loc.getCity() != null
								&& !loc.getCity().equals("")) {
					city = loc.getCity();
					// A fix with an empty address leaves the label unchanged and saves no entry,
					// but the history list below is still reloaded.
					if(!loc.getAddress().equals("")){
						city_address.setText(loc.getAddress());
						SearchLocationHistoryBean city = new SearchLocationHistoryBean();
						city.setUid(UserID);
						city.setLatitude(String.valueOf(loc.getLatitude()));
						city.setLongitude(String.valueOf(loc.getLongitude()));
						city.setAddress(loc.getAddress());
						city.setCountry(loc.getCountry());
						city.setProvince(loc.getProvince());
						city.setCity(loc.getCity());
						city.setDistrict(loc.getDistrict());
						city.setStreet(loc.getStreet());
						// Only street number and city code are replaced with "" when null; the
						// other fields are stored as the fix gives them.
						city.setStreetNum(loc.getStreetNum()==null?"":loc.getStreetNum());
						city.setCityCode(loc.getCityCode()==null?"":loc.getCityCode());
						CityInfoAction.getInstance().updateCityItem(city);
						// The fix from onCreate only updates the label and history; only after a
						// refresh click is the new fix also applied as the active location.
						if(isFlushClick){
							setData(city);
						}
					}
					
					// Reload so the entry just saved appears, using the same visibility rule for
					// delete_layout as initview.
					allCitylist = CityInfoAction.getInstance().getCityLists(UserID);
					if (allCitylist != null) {
						if (allCitylist.size() > 0) {
							cityAdapter.setData(allCitylist);
							LinearLayout deletelayout = (LinearLayout) findViewById(R.id.delete_layout);
							deletelayout.setVisibility(android.view.View.VISIBLE);

						} else {
							LinearLayout deletelayout = (LinearLayout) findViewById(R.id.delete_layout);
							deletelayout.setVisibility(android.view.View.GONE);
						}
					} else {
						LinearLayout deletelayout = (LinearLayout) findViewById(R.id.delete_layout);
						deletelayout.setVisibility(android.view.View.GONE);
					}
					
					
				}
				break;
			default:
				break;
			}
		}
	};

	Handler dispatchHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Messages sent here are deliberately ignored.
		}
	};

	/**
	 * Removes the oldest entry (index 0) only when mList holds more than 10; each message drops
	 * one, so 12 entries become 11.
	 */
	private void deleteLocationRecord() {
		if (mList.size() > 10) {
			mList.remove(0);
			listview.setSelection(0);
		}

	}

	/**
	 * Binds the views, installs click listeners, and fills the history list before any location
	 * fix arrives.
	 */
	private void initview() {
		title =(TextView)findViewById(R.id.textTitle);
		title.setText("切换地址");
		city_address = (TextView) findViewById(R.id.city_name);
		city_address.setText(PrefUtils.getString(Constants.LOCAL_ADDRESS, "", SwitchLocationActivity.this));
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		icon_loading = (ImageView)findViewById(R.id.icon_loading);
		
		listview = (ListView) findViewById(R.id.switchlocation_listview);
		footview = LayoutInflater.from(this).inflate(R.layout.item_city_footview, null);
		cityAdapter = new SwitchCityAdapter(this);
		listview.setAdapter(cityAdapter);
		listview.addFooterView(footview);
		
		LinearLayout deletelayout = (LinearLayout) findViewById(R.id.delete_layout);
		deletelayout.setOnClickListener(this);
		
		// Initial load of saved history; delete_layout is hidden when there is nothing to delete.
		allCitylist = CityInfoAction.getInstance().getCityLists(UserID);
		if (allCitylist != null) {
			if (allCitylist.size() > 0) {
				cityAdapter.setData(allCitylist);
				LinearLayout deletelayout1 = (LinearLayout) findViewById(R.id.delete_layout);
				deletelayout1.setVisibility(android.view.View.VISIBLE);
			} else {
				LinearLayout deletelayout1 = (LinearLayout) findViewById(R.id.delete_layout);
				deletelayout1.setVisibility(android.view.View.GONE);
			}
		} else {
			LinearLayout deletelayout1 = (LinearLayout) findViewById(R.id.delete_layout);
			deletelayout1.setVisibility(android.view.View.GONE);
		}
		select_city = (RelativeLayout)findViewById(R.id.select_city);
		select_city.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		flush_city = (RelativeLayout)findViewById(R.id.flush_city);
		flush_city.setOnClickListener(this);
		// Adjusts the top view and status bar colour for this activity.
		StatusBarCompat.setTopViewLayout(this);  
		 StatusBarCompat.setStatusBarColor(this);  
	}

	/**
	 * 设置页面监听
	 */
	private void setUpMap() {
		searchText = (RelativeLayout) findViewById(R.id.keyWord);
		searchText.setOnClickListener(this);
	}

	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
	}

	/**
	 * Set by the refresh click and never reset here, so every later fix in this activity is
	 * applied as well.
	 */
	boolean isFlushClick = false;
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Shows the marker's info window and returns false so the click is not consumed.
		marker.showInfoWindow();
		return false;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Builds the whole info window from the marker's title and snippet, which is why
		// getInfoContents returns null.
		View view = getLayoutInflater().inflate(R.layout.poikeywordsearch_uri,
				null);
		TextView title = ((TextView) view.findViewById(R.id.title));
		title.setText(marker.getTitle());

		TextView snippet = ((TextView) view
				.findViewById(R.id.poikeywordsnippet));
		snippet.setText(marker.getSnippet());
		ImageButton button = ((ImageButton) view
				.findViewById(R.id.poikeywordstart_amap_app));

		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			}
		});
		return view;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The client was created in this activity, so it is released here and the references
		// dropped.
		if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.keyWord:// 进入搜索页面
			// Opens the search screen and finishes this one, so Back does not return here.
			startActivity(new Intent().setClass(SwitchLocationActivity.this,SearchPoiActivity.class));
			finish();
			break;
		case R.id.delete_layout:
			// Deletes every saved entry from storage, empties the list and refreshes the adapter;
			// the delete control is hidden either way.
			if (allCitylist != null && allCitylist.size() > 0) {
				CityInfoAction.getInstance().delete(allCitylist);
				allCitylist.clear();
				cityAdapter.notifyDataSetChanged();
			}
			LinearLayout deletelayout = (LinearLayout) findViewById(R.id.delete_layout);
			deletelayout.setVisibility(android.view.View.GONE);
			break;
		case R.id.select_city:
			if (loc == null) break;
			PrefUtils.putString(Constants.LOCAL_ADDRESS, loc.getAddress(), SwitchLocationActivity.this);
			PrefUtils.putString(Constants.LOCAL_CITY, loc.getCity(), SwitchLocationActivity.this);
			PrefUtils.putString(Constants.PROVINCE, loc.getProvince(), SwitchLocationActivity.this);
			// Coordinates go to LocalCache as [longitude, latitude], the same order setData uses.
			String[] address = {String.valueOf(loc.getLongitude()),String.valueOf(loc.getLatitude())};		
			if (address[0] == null || address[1] == null || (address[0].equals("0.0") && address[1].equals("0.0"))) {
				address[0] = "0.0";
				address[1] = "0.0";
			}
			LocalCache.getInstance().setAddress(address);
				Intent intent = new Intent();
				intent.setAction(Constants.SWITCH_CITY);
				// An empty city from the latest fix is sent as "未知".
				intent.putExtra(Constants.CITY_NAME, city.equals("") ? "未知":city);
				sendBroadcast(intent);
			finish();
			break;
		case R.id.flush_city:
			isFlushClick = true;
			// isFlushClick is already true here, so even when this no-network return is taken, the
			// next fix will be applied.
			if(!NetWorkHelper.isNetworkConnected(SwitchLocationActivity.this)){
				CommonTools.showShortToast(SwitchLocationActivity.this, "没有网络！");
				return ;
			}
			// Disabled until onLocationChanged re-enables it, so a second request cannot start
			// while one is pending.
			flush_city.setClickable(false);
			startLocation();
			break;
		default:
			break;
		}
	}

	@Override
	public void onLocationChanged(AMapLocation loc) {
		// Hands the fix to mHandler with what 0; all view and storage updates for it happen in
		// handleMessage.
		Message message = mHandler.obtainMessage();
		message.obj = loc;

		message.what = 0;

		mHandler.sendMessage(message);
		flush_city.setClickable(true);
		stopRotate();
	}
	/**
	 * Makes the given entry the active location: coordinates to LocalCache, address, city and
	 * province to preferences, then the SWITCH_CITY broadcast. It does not finish the activity;
	 * callers decide that.
	 */
	public void setData(SearchLocationHistoryBean city){
		
		String[] address = {String.valueOf(city.getLongitude()),String.valueOf(city.getLatitude())};		
		if (address[0] == null || address[1] == null || (address[0].equals("0.0") && address[1].equals("0.0"))) {
			address[0] = "0.0";
			address[1] = "0.0";
		}
		LocalCache.getInstance().setAddress(address);;
		PrefUtils.putString(Constants.LOCAL_ADDRESS,city.getAddress(),SwitchLocationActivity.this);
		PrefUtils.putString(Constants.LOCAL_CITY, city.getCity(),SwitchLocationActivity.this);
		PrefUtils.putString(Constants.PROVINCE,city.getProvince(),SwitchLocationActivity.this);
		
		Intent intent = new Intent();
		intent.setAction(Constants.SWITCH_CITY );
		String cityName = city.getCity();
		// An empty city name is sent as "未知", matching the select_city branch.
		intent.putExtra(Constants.CITY_NAME, cityName.equals("") ? "未知":cityName);
		sendBroadcast(intent);
	}



	 @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position,
	            long id) {
	        // Taken from parent rather than cityAdapter because the list has a footer view; the
	        // footer row has no data item, so it yields null and the click is ignored.
	        Adapter adapter = parent.getAdapter();
	        SearchLocationHistoryBean city = (SearchLocationHistoryBean) adapter.getItem(position);
	        if (city == null) return;
	        setData(city);
	        finish();
	    }

	@Override
	public void onPoiItemSearched(PoiItem item, int rcode) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	public void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause paired in each activity.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
