/*
 * A course search screen: the user types a course name, picks 本校 or 校外 in a spinner, and presses
 * send or Enter to request one page of results from /Course/searchCourse. onCompleted parses each
 * response into courseSetEntities, and CourseSearchAdapter draws those rows, loading every cover
 * image through /resource/getResource with Picasso. Pull-to-refresh goes back to page 1; pull-up
 * asks for the next page until a page comes back with fewer than 20 entries. The request fields
 * (Timestamp, Nonce, Signature and the rest) are shared and rebuilt before every search and every
 * image load, including those made while the adapter binds rows.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.entity.CourseRecommendListBean;
import com.obbelor.central.entity.CourseSetEntity;
import com.obbelor.central.net.NetUtil;
import com.obbelor.central.refresh.XListView;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GlobalContants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.NetWorkHelper;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.obbelor.central.utils.PublicParameter;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/* 搜索课程  */
public class SearchCourseActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener{
	
	private View view = null;
	/**
	 * Static so that the static xianshiKeyboard can reach it; it holds nothing until initView has
	 * run.
	 */
	private static EditText et_find_allcourse;  // 编辑框输入  
	/**
	 * Its selected text is copied into type on each request, and that choice decides both the
	 * address_type sent and how rows are drawn.
	 */
	private Spinner spinner_school; // 用于查询本校或者校外 
		
	private String pw;
	private String Region;
	private String Timestamp;
	private String Nonce;
	private String AccessToken;
	private String UserID;	
	private String passWord;	
	private String Signature;
	private String type;
	private String sign1;
	/**
	 * Set in getView just before getResourceOurImg reads it, so that method always builds its URL
	 * from the row being bound.
	 */
	private String our_resource_id; // 本校课程资源id 
	private String outside_resource_id; // 校外课程资源id 
	/**
	 * Written when a search is submitted; the request reads the EditText again instead of using
	 * this field.
	 */
	private String sou; // 编辑框搜索内容 
	
	private Handler handler; 
	private XListView listView_search_course;  
	/**
	 * Page index sent as pageCount; onCompleted reads it to decide whether to replace the list or
	 * append to it.
	 */
	private int currPage = 1;	
	/**
	 * Stays true while full pages of 20 arrive; once it is false, the next pull-up turns load-more
	 * off instead of sending a request.
	 */
	private boolean isLoadOk = true;
	private boolean scrollFlag = false;   // 判断滚动监听 
	private CourseSearchAdapter courseSearchAdapter;
	/**
	 * Backing list for CourseSearchAdapter; it must be created before the adapter is attached,
	 * since getCount reads its size.
	 */
	private List<CourseSetEntity> courseSetEntities; // 课程集合类 
	private ProgressHUD mProgressHUD;   // 加载进度条 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_course_layout);
		initView(); //初始化控件
		// Must come after initView, because it reads the static EditText that initView assigns.
		xianshiKeyboard(); //输入法在限时软键盘在显示，键盘顶起应用
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	
	/*初始化控件*/
	private void initView(){
		handler = new Handler();
		findViewById(R.id.lin_setting_back).setOnClickListener(this);
		
		et_find_allcourse = (EditText)findViewById(R.id.et_find_allcourse);
		spinner_school = (Spinner)findViewById(R.id.spinner_school);
		
		// The listener does nothing on selection; a new spinner choice only takes effect at the
		// next search.
		spinner_school.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
	          @Override 
	           public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) { 
	             } 
	            @Override 
	             public void onNothingSelected(AdapterView<?> arg0) { 
	               } 
	              }); 

		 // The spinner entries come from R.array.array_school; requests match only the texts 本校
		 // and 校外, and any other entry sends nothing.
		 ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.array_school, android.R.layout.simple_spinner_item); 
         //用来设置下拉列表的样式 
         adapter.setDropDownViewResource(android.R.layout.simple_list_item_checked); 
         //将适配器加入spinner中 
         spinner_school.setAdapter(adapter);
        
        et_find_allcourse.setOnEditorActionListener(new TextView.OnEditorActionListener() { 
          @Override 
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 
                      boolean flag = false; 
                      // Accepts either the IME send action or a hardware Enter key; event can be
                      // null for IME actions, hence the null check.
                      if (actionId == EditorInfo.IME_ACTION_SEND||(event!=null&&event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) { 
                    	  sou = et_find_allcourse.getText().toString().trim();
                          InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                	      // Hides the keyboard so the results list is not covered.
                	      if (imm.isActive()) {
                              imm.hideSoftInputFromWindow( v.getApplicationWindowToken( ) , 0 );
                	       }    
                          // 新的搜索从第一页开始，结果替换旧列表
                          currPage = 1;
                          // Returning true below marks the action as consumed, so the IME does not
                          // handle it too.
                          getNetCustomerForSOSO(1); 
                          flag = true; 
                       } 
                      return flag; 
          } 
        }); 
		
		listView_search_course = (XListView) findViewById(R.id.listView_search_course);
		listView_search_course.setPullLoadEnable(true);
		listView_search_course.setPullRefreshEnable(true);
		listView_search_course.setXListViewListener(this);

		// Created before the adapter is built, because the adapter reads this list from its first
		// getCount call.
		courseSetEntities = new ArrayList<CourseSetEntity>();
		courseSearchAdapter = new CourseSearchAdapter(this);
		listView_search_course.setAdapter(courseSearchAdapter);
		
		// Only updates scrollFlag: touch scrolling sets it, while idle and fling clear it.
		listView_search_course.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					scrollFlag = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					scrollFlag = false;
					if (listView_search_course.getLastVisiblePosition() == listView_search_course.getCount() - 1) {

					} else {

					}
					listView_search_course.getFirstVisiblePosition();

					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					scrollFlag = false;
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/* 下拉刷新 */
	@Override
	public void onRefresh() {
		// Runs one second later on the main thread. stopRefresh is called as soon as the request
		// is sent, not when the response arrives.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				currPage = 1;
				getNetCustomerForSOSO(currPage);
				listView_search_course.stopRefresh();
		        listView_search_course.setPullLoadEnable(true);
			    courseSearchAdapter.notifyDataSetChanged();

			}
		}, 1000);
	}

	/* 上拉加载 */
	@Override
	public void onLoadMore() {

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// isLoadOk was set by the last response. Example: a page of 20 keeps it true, so
				// currPage goes from 2 to 3 and page 3 is requested.
				if (isLoadOk) {
					currPage += 1;
					getNetCustomerForSOSO(currPage);
					listView_search_course.stopRefresh();
			        listView_search_course.setPullLoadEnable(true);
				    courseSearchAdapter.notifyDataSetChanged();
				} else {

					// The previous page was short, so pull-up loading is switched off until a
					// refresh turns it back on.
					listView_search_course.stopRefresh();
					listView_search_course.setPullLoadEnable(false);
				}
			}
		}, 1000);
	}
	
	// 课程集合列表网络接口访问 
	private void getNetCustomerForSOSO(int currPage){
		 // With no network, only a toast is shown and currPage keeps any increment onLoadMore
		 // already made.
		 boolean flag = NetWorkHelper.isNetworkConnected(SearchCourseActivity.this);
		   if (!flag) {
			   CommonTools.showShortToast(SearchCourseActivity.this, "没有网络！");
		   }else{
			   // Reads the stored login password, token and user id from preferences each time, so
			   // the newest saved values are used.
			   passWord = PrefUtils.getString("loginPwd", "", SearchCourseActivity.this);
				Region = GlobalContants.Region;
				Timestamp = PublicParameter.getTimestamp(); 			
				Nonce = PublicParameter.getNonce();		
				AccessToken = PrefUtils.getString("token", "", SearchCourseActivity.this);
				UserID = PrefUtils.getString("uId", "", SearchCourseActivity.this);				
			
				
					try {
						// If hashing throws, pw keeps its previous value, or null on the first
						// call.
						pw = EncryptUtils.MD5(passWord);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Signature input is UserID, then the password hash, then Timestamp, joined
					// with no separator.
					StringBuffer sb1 = new StringBuffer(UserID);
					sb1.append(pw);
					sb1.append(Timestamp);
					
					try {
						// The HMAC bytes, keyed with GlobalContants.hasKey, are passed to
						// AES_CBC_P5_Encrypt with GlobalContants.aesKey, and that string is
						// URL-encoded into sign1.
						byte[]  en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(), GlobalContants.hasKey);
				
						 String sign = EncryptUtils.AES_CBC_P5_Encrypt(en, GlobalContants.aesKey);
						 sign1 = URLEncoder.encode(sign); 
					} catch (Exception e) {
						
						e.printStackTrace();
					}
					Signature = sign1;
					
					// This parameter hides the field of the same name; the value sent is whatever
					// the caller passed in.
					int pageCount = currPage;
					int pageSize = 20;
					// Saved in a field because getView uses type to choose the row layout for the
					// entries this request returns.
					type = spinner_school.getSelectedItem().toString();
					// URL-encoded so that spaces and non-ASCII course names survive in the query
					// string.
					String course = URLEncoder.encode(et_find_allcourse.getText().toString().trim());
					// The two branches build the same query and differ only in address_type: 1 for
					// 本校, 2 for 校外.
					if (type.equals("本校")) {
						int address_type = 1;
						String url = "/Course/searchCourse"
								+ "?Region=" + Region + "&Timestamp="
								+ Timestamp + "&Nonce=" + Nonce + "&AccessToken=" + AccessToken
								+ "&UserID=" + UserID + "&Signature=" + Signature
								+ "&course_name=" + course
								+ "&address_type=" + address_type + "&pageCount=" + pageCount + "&pageSize=" + pageSize ;
						// Sends the path with the API_SearchCourse constant and this activity;
						// nothing here waits for the reply.
						NetUtil netUtil = new NetUtil();
						netUtil.sendPost_PutToServer(null, url,
								Constants.API_SearchCourse,
								SearchCourseActivity.this);
					} else if (type.equals("校外")) {
						int address_type = 2;
						String url = "/Course/searchCourse"
								+ "?Region=" + Region + "&Timestamp="
								+ Timestamp + "&Nonce=" + Nonce + "&AccessToken=" + AccessToken
								+ "&UserID=" + UserID + "&Signature=" + Signature
								+ "&course_name=" + course
								+ "&address_type=" + address_type + "&pageCount=" + pageCount + "&pageSize=" + pageSize ;
						NetUtil netUtil = new NetUtil();
						netUtil.sendPost_PutToServer(null, url,
								Constants.API_SearchCourse,
								SearchCourseActivity.this);
					}	
					
		   }	 
	}	 
	
	
	@Override
	public void onClick(View v) {
		// The back control only closes the screen; the cancel button also hides the keyboard via
		// CommonTools.
		switch (v.getId()) {
			case R.id.lin_setting_back:
		
				finish();
			break;
			
			case R.id.button_cancel:
				finish();
				CommonTools.HideKeyboard(v);
			break;
		
		}
		
	}
	
	/** 输入法在限时软键盘在显示，键盘顶起应用*/
	public static void xianshiKeyboard(){
		// 打开软键盘
		et_find_allcourse.setFocusable(true);
		// Focus has to be allowed and taken before showSoftInput, or the keyboard request may be
		// ignored.
		et_find_allcourse.setFocusableInTouchMode(true);
		et_find_allcourse.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) et_find_allcourse.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(et_find_allcourse, 0);  //显示软键盘
	}
	
	
	
	/**
	 * Inner class, so it reads the activity's courseSetEntities and type directly;
	 * notifyDataSetChanged must be called after each change to that list.
	 */
	public class CourseSearchAdapter extends BaseAdapter {
		private Context context;

		public CourseSearchAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return courseSetEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return courseSetEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Caches the row's child views in the view tag, so a recycled row skips the findViewById
		 * calls.
		 */
		public final class ViewHolder {
			private ImageView img_cr_rec, imag_date;
			private TextView tv_sdb_course, tv_cr_date, tv_enroll_num, tv_xiehui, tv_kk;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means a new row is inflated; otherwise the recycled row's holder
			// is taken from its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.course_recommendation_item_layout, null);
				holder.img_cr_rec = (ImageView) convertView.findViewById(R.id.img_cr_rec);
				holder.tv_enroll_num = (TextView) convertView.findViewById(R.id.tv_enroll_num);
				holder.tv_cr_date = (TextView) convertView.findViewById(R.id.tv_cr_date);
				holder.tv_sdb_course = (TextView) convertView.findViewById(R.id.tv_sdb_course);
				holder.tv_xiehui = (TextView) convertView.findViewById(R.id.tv_xiehui);   // 展示 设备/协会（本校）,课程分类（校外）字段
				holder.tv_kk = (TextView) convertView.findViewById(R.id.tv_kk);
				holder.imag_date = (ImageView)convertView.findViewById(R.id.imag_date);	 // 本校课程信息时间图标	
				
				convertView.setTag(holder);
			 }else{
				 holder = (ViewHolder) convertView.getTag();
			 }
					
			final CourseSetEntity courseSetEntity = (CourseSetEntity) courseSetEntities.get(position);
		 	// Rows are drawn by the spinner value saved at the last request, not by the spinner's
		 	// current selection.
		 	if (type.equals("本校")) {
		 		holder.imag_date.setVisibility(View.VISIBLE); // 本校课程信息时间图标 可见
			
				holder.tv_sdb_course.setText(courseSetEntity.getCourseName());
								
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// begin_date is in seconds and SimpleDateFormat wants milliseconds: for example,
				// 86400 becomes 86400000 ms and is then formatted in the device's time zone.
				long begin_date = (long)courseSetEntity.getBegin_date()*1000;
				String d = sdf.format(begin_date);
				holder.tv_cr_date.setText(d);				
					
				String enroll = String.valueOf(courseSetEntity.getEnrollment_num());
				holder.tv_enroll_num.setText(enroll);
				
				holder.tv_xiehui.setText(courseSetEntity.getOrgName());  // 设备/协会 （本校）字段
				
				
				// Each bind starts a new signed image request, so scrolling rebuilds the shared
				// request fields row by row.
				our_resource_id = courseSetEntity.getCover_url();
				getResourceOurImg(holder.img_cr_rec);
				//设置监听
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					   // The listener is set again on each bind, so a recycled row opens the
					   // course it is showing now. This screen uses the extra keys Course_ID and
					   // Pic_Url.
					   Intent intent = new Intent(context, OurSchoolCourseDetailsActivity.class);
					   intent.putExtra("Course_ID", courseSetEntity.getCourse_id());
					   intent.putExtra("Pic_Url", courseSetEntity.getCover_url()); // 传值给OurSchoolCourseDetailsActivity 课程头部
					   context.startActivity(intent);
					}
				});;
				
			} else if(type.equals("校外")) {
				  
				// In this branch the date field shows the price instead, for example ￥ followed by
				// String.valueOf of the price, in red at 14.
				holder.imag_date.setVisibility(View.GONE);  // 本校课程信息时间图标 不可见	
				holder.tv_kk.setVisibility(View.INVISIBLE);
				holder.tv_sdb_course.setText(courseSetEntity.getCourseName());
				holder.tv_xiehui.setText(courseSetEntity.getOrgName());  //  课程分类（校外）字段
				
				String price = String.valueOf(courseSetEntity.getPrice());
				holder.tv_cr_date.setText("￥"+price); 
				holder.tv_cr_date.setTextColor(Color.rgb(221, 39, 39));
				holder.tv_cr_date.setTextSize(14);
				
				String outside_enroll = String.valueOf(courseSetEntity.getEnrollment_num());		
				holder.tv_enroll_num.setText(outside_enroll);
				// As in the 本校 branch, the id is stored just before the loader reads it, and
				// course_img is the placeholder.
				outside_resource_id = courseSetEntity.getCover_url();
				getResourceOutSideImg(holder.img_cr_rec);
				// 设置监听
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					   // Outside-school details use the lowercase extra keys courseId and pic_url.
					   Intent intent =new Intent(context, OutSideSchoolCourseDetailsActivity.class);
					   intent.putExtra("courseId", courseSetEntity.getCourse_id()); // 校外课程详情Id
					   intent.putExtra("pic_url", courseSetEntity.getCover_url());  // 传值给OutSideSchoolCourseDetailsActivity 课程头部
					   context.startActivity(intent);
					}
				});;	
				
				
			}					
			return convertView;
		}

	}

	/**
	 * Processes a search response: api is not checked, and anything other than success with code 0
	 * and non-null courseSets leaves the list unchanged.
	 */
	public void onCompleted(String result, boolean isSuccess, String api) {
		
		if(!isSuccess){			
			CommonTools.showShortToast(SearchCourseActivity.this, "无法连接服务器");
			// Undoes the increment from onLoadMore, so the next pull-up asks for the same page
			// again; page 1 is never lowered.
			if (currPage > 1) {
				currPage--;
			}
        }else{
				CourseRecommendListBean mOurCourseRecommendListBean = (CourseRecommendListBean) GsonUtil.convertJson2Object(result, CourseRecommendListBean.class, 65537);
				if (mOurCourseRecommendListBean != null) {
					if (mOurCourseRecommendListBean.getCode()==0) {
						if (mOurCourseRecommendListBean.getCourseSets() != null) {
							// Page 1 replaces the old results; later pages are appended to them.
							if (currPage == 1) {
								courseSetEntities.clear();
								courseSearchAdapter.notifyDataSetChanged();
						
							}

							// Entries are appended in server order, and load-more is allowed again
							// after any page that is not empty.
							if (mOurCourseRecommendListBean.getCourseSets()
									.size() > 0) {
								for (int i = 0,j = mOurCourseRecommendListBean.getCourseSets()
										.size(); j > i; i++) {
									courseSetEntities.add((CourseSetEntity) mOurCourseRecommendListBean
											.getCourseSets().get(i));

								}
								isLoadOk = true;
								courseSearchAdapter.notifyDataSetChanged();

							}

							// A page with fewer than 20 entries is taken as the last one. Example:
							// page 3 returns 5 entries, so 5 rows are added, isLoadOk becomes
							// false and startLoadOVER is shown; an empty page 1 clears the list
							// and ends loading the same way.
							if (mOurCourseRecommendListBean.getCourseSets()
									.size() < 20) {
								isLoadOk = false;

								listView_search_course.startLoadOVER();

							}

						}
					}
				}

			Log.e("搜索课程结果", result);
        }
		
	}
	
	//从网络获取本校课程列表图片 
	private void getResourceOurImg(ImageView imageView){
					// Rebuilds the same timestamp, nonce and signature as the search request,
					// because every image request carries its own credentials.
					passWord = PrefUtils.getString("loginPwd", "", SearchCourseActivity.this);
					Region = GlobalContants.Region;
					Timestamp = PublicParameter.getTimestamp(); 			
					Nonce = PublicParameter.getNonce();		
					AccessToken = PrefUtils.getString("token", "", SearchCourseActivity.this);
					UserID = PrefUtils.getString("uId", "", SearchCourseActivity.this);				
								
						
							try {
								pw = EncryptUtils.MD5(passWord);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							StringBuffer sb1 = new StringBuffer(UserID);
							sb1.append(pw);
							sb1.append(Timestamp);
							
							try {
								byte[]  en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(), GlobalContants.hasKey);
						
								 String sign = EncryptUtils.AES_CBC_P5_Encrypt(en, GlobalContants.aesKey);
							
								 sign1 = URLEncoder.encode(sign);
							 
							} catch (Exception e) {
								e.printStackTrace();
							}
							Signature = sign1;

						// The image request is a GET query on Constants.SERVER_UL carrying the
						// cover id that getView stored in our_resource_id.
						String aa = "/resource/getResource" + "?Region="
								+ Region + "&Timestamp=" + Timestamp + "&Nonce="
								+ Nonce + "&AccessToken=" + AccessToken
								+ "&UserID=" + UserID + "&Signature=" + Signature
								+ "&resource_id=" + our_resource_id ;

						String img1 = Constants.SERVER_UL;
						StringBuffer sb2 = new StringBuffer(img1);
						sb2.append(aa);
						String imgs = sb2.toString();
						
						 // Picasso loads the image asynchronously and shows moren both while
						 // loading and on failure.
						 Picasso.with(SearchCourseActivity.this)
						 .load(imgs)
						.placeholder(R.drawable.moren)
						.error(R.drawable.moren)
						.into(imageView);
		

	}
	
	//从网络获取校外课程列表图片
	private void getResourceOutSideImg(ImageView imageView){
					// Same signing steps as getResourceOurImg, but the resource id is read from
					// outside_resource_id instead.
					passWord = PrefUtils.getString("loginPwd", "", SearchCourseActivity.this);
					Region = GlobalContants.Region;
					Timestamp = PublicParameter.getTimestamp(); 			
					Nonce = PublicParameter.getNonce();		
					AccessToken = PrefUtils.getString("token", "", SearchCourseActivity.this);
					UserID = PrefUtils.getString("uId", "", SearchCourseActivity.this);				
								
						
							try {
								pw = EncryptUtils.MD5(passWord);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							StringBuffer sb1 = new StringBuffer(UserID);
							sb1.append(pw);
							sb1.append(Timestamp);
							
							try {
								byte[]  en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(), GlobalContants.hasKey);
						
								 String sign = EncryptUtils.AES_CBC_P5_Encrypt(en, GlobalContants.aesKey);
							
								 sign1 = URLEncoder.encode(sign);
							 
							} catch (Exception e) {
								e.printStackTrace();
							}
							Signature = sign1;

						String aa = "/resource/getResource" + "?Region="
								+ Region + "&Timestamp=" + Timestamp + "&Nonce="
								+ Nonce + "&AccessToken=" + AccessToken
								+ "&UserID=" + UserID + "&Signature=" + Signature
								+ "&resource_id=" + outside_resource_id ;
						String img1 = Constants.SERVER_UL;
						StringBuffer sb2 = new StringBuffer(img1);
						sb2.append(aa);
						String imgs = sb2.toString();
						
						 // Same as the 本校 loader but uses course_img as both the placeholder and
						 // the error image.
						 Picasso.with(SearchCourseActivity.this)
						 .load(imgs)
						.placeholder(R.drawable.course_img)
						.error(R.drawable.course_img)
						.into(imageView);
		

	}
	
	

}
