/*
 * Shows the user's collected courses in a pull-to-refresh list that loads 20 per page. onCreate
 * shows a progress dialog and asks for page 1; onResume, onRefresh and onLoadMore ask for pages
 * through getMycollection. onCompleted merges each reply into courseSetEntities, which the inner
 * adapter renders. currPage and isLoadOk are shared by these callbacks: page 1 replaces the list,
 * later pages append to it, and a page shorter than 20 stops further loading. Each row fetches its
 * cover through a signed URL built by getImag. A tap opens one of two detail screens, depending on
 * whether the course has a price.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.obbelor.central.utils.PublicParameter;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Function:我的收藏
 */
public class MyCollectionActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {
	private LinearLayout lin_collection_back;
	private XListView lv_mycollection = null;
	private Handler handler;
	/**
	 * One-based number of the page most recently requested. It goes back by one when a later page
	 * fails to load.
	 */
	private int currPage = 1;
	private Intent intent;
	/**
	 * Stays true while pages come back full. A reply with fewer than 20 rows sets it to false, and
	 * onLoadMore then stops asking for more.
	 */
	private boolean isLoadOk = true;
	/**
	 * Backing list read directly by the adapter, so every change must be followed by
	 * notifyDataSetChanged.
	 */
	private List<CourseSetEntity> courseSetEntities;
	private CourseCollectionAdapter courseCollectionAdapter;
	private ProgressHUD mProgressHUD;
	/**
	 * The signing fields from here to Signature are shared by getMycollection and getImag, and
	 * each call overwrites them.
	 */
	private String passWord;
	private String Region;
	private String Timestamp;
	private String Nonce;
	private String AccessToken;
	private String UserID;
	private String sign1;
	private String pw;
	private String Signature;
	private RelativeLayout rel_shoucang;
	private Button bt_collection;
	/**
	 * Cover id of the row being bound. getView sets it just before getImag reads it.
	 */
	private String resource_id;
	private boolean scrollFlag = false;// 标记是否滑动
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		// onCompleted dismisses this dialog on both success and failure.
		mProgressHUD = ProgressHUD.show(this, "正在加载……", false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                mProgressHUD.dismiss();
            }
        });
		initView();
		getMycollection(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so a first open sends page 1 twice; both
		// replies clear before adding. Later it reloads from page 1, whose reply replaces the
		// rows already shown.
		currPage = 1;
		getMycollection(currPage);
	}
	/**
	 * The parameter shadows the field. The caller decides which page to request, and the field is
	 * left untouched.
	 */
	private  void getMycollection(int currPage) {
		// 请求的基础参数以及签名所需要的参数
		passWord = PrefUtils.getString("loginPwd", "", this);
		Region = GlobalContants.Region;
		Timestamp = PublicParameter.getTimestamp();
		Nonce = PublicParameter.getNonce();
		AccessToken = PrefUtils.getString("token", "", this);
		UserID = PrefUtils.getString("uId", "", this);
		
		try {
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw);
		sb1.append(Timestamp);
		try {
			// 使用Hmac_Sha1算法 对sb1进行加密
			byte[] en;
			en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(),
					GlobalContants.hasKey);
			// 对加密后字节数组 使用CBCPKCS5Padding算法进行加密
			String sign = EncryptUtils.AES_CBC_P5_Encrypt(en, GlobalContants.aesKey);
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Signature = sign1;
		// The page number travels in a parameter named pageCount, so the second page is sent as
		// pageCount=2.
		int pageCount=currPage;
		// Must match the 20-row threshold in onCompleted that detects the last page.
		int pageSize=20;
		String aa="/Course/GetMyCollections?Region="+Region+"&Timestamp="+ Timestamp+"&Nonce="+Nonce
    			+"&AccessToken="+ AccessToken+"&UserID="+UserID+"&Signature="+Signature
    			+"&pageCount="+pageCount+"&pageSize="+pageSize;
        NetUtil netUtil = new NetUtil();
        // No body is sent, because every parameter is already in the query string.
        netUtil.sendPost_PutToServer(null, aa, Constants.API_GetMyCollections, this);
	}

	private void initView() {
		handler = new Handler();
		rel_shoucang = (RelativeLayout) findViewById(R.id.rel_shoucang);
		lin_collection_back = (LinearLayout) findViewById(R.id.lin_collection_back);
		lin_collection_back.setOnClickListener(this);
		lv_mycollection = (XListView) findViewById(R.id.lv_mycollection);
		lv_mycollection.setPullLoadEnable(true);
		lv_mycollection.setPullRefreshEnable(true);
		lv_mycollection.setXListViewListener(this);
		courseSetEntities = new ArrayList<CourseSetEntity>();
		courseCollectionAdapter = new CourseCollectionAdapter(this);
		lv_mycollection.setAdapter(courseCollectionAdapter);
		// Only records whether the user is dragging: scrollFlag is true during a touch scroll and
		// false when the list is idle or flinging.
		lv_mycollection.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 是当前状态为不滚动状态
					scrollFlag = false;
					// 判断滚动到底部
					if (lv_mycollection.getLastVisiblePosition() == (lv_mycollection.getCount() - 1)) {
					}
					// 判断滚动到顶部
					if (lv_mycollection.getFirstVisiblePosition() == 0) {
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					scrollFlag = true;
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

	@Override
	public void onRefresh() {
		// After a one-second delay on the main thread, page 1 is requested again. The spinner
		// stops as soon as the request is sent rather than when the reply arrives, and the reply
		// later replaces the rows.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				currPage = 1;
				getMycollection(currPage);
				lv_mycollection.stopRefresh();
				lv_mycollection.setPullLoadEnable(true);
				courseCollectionAdapter.notifyDataSetChanged();

			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// After one second, asks for the next page only if the last reply was full. For example,
		// after a 20-row page 1, currPage becomes 2 and page 2 is requested; after a short page,
		// load-more is switched off instead.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isLoadOk == true) {
					currPage++;
					getMycollection(currPage);
					lv_mycollection.stopRefresh();
					lv_mycollection.setPullLoadEnable(true);
					courseCollectionAdapter.notifyDataSetChanged();
				} else {
					lv_mycollection.stopRefresh();
					lv_mycollection.setPullLoadEnable(false);
				}
			}
		}, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_collection_back:
			finish();
			break;
		}
	}

	public void onCompleted(String data, boolean isOK, String m_api) {
		if (!isOK) {
			CommonTools.showShortToast(this, "无法连接服务器");
            mProgressHUD.dismiss();
			// Rolling back means the next load-more retries the same page. For example, a failed
			// page 3 leaves currPage at 2, so the next load-more asks for page 3 again.
			if (currPage > 1) {
				currPage--;
			}
		} else {
			Log.e("mycollection_result", data);
			mProgressHUD.dismiss();
			CourseRecommendListBean mOurCourseRecommendListBean = (CourseRecommendListBean) GsonUtil.convertJson2Object(data,
							CourseRecommendListBean.class,65537);
			if (mOurCourseRecommendListBean != null) {
				if (mOurCourseRecommendListBean.getCode() == 0) {
					// A null course list shows the empty-collection layout; an empty but non-null
					// list does not show it.
					if (mOurCourseRecommendListBean.getCourseSets() != null) {
						// On page 1 the list is cleared before appending, so a refresh or resume
						// replaces the rows instead of duplicating them.
						if (currPage == 1) {//List判断集合是否更新
							courseSetEntities.clear();
						}
						if (mOurCourseRecommendListBean.getCourseSets().size() > 0) {
							for (int i = 0; i < mOurCourseRecommendListBean
									.getCourseSets().size(); i++) {
								courseSetEntities
										.add((CourseSetEntity) mOurCourseRecommendListBean
												.getCourseSets().get(i));
							}
							isLoadOk = true;
							courseCollectionAdapter.notifyDataSetChanged();
						}
						// A short page marks the end. For example, 7 rows, or 0, set isLoadOk to
						// false and switch the list footer to its finished state.
						if (mOurCourseRecommendListBean.getCourseSets().size() < 20) {// 没有更多数据
							isLoadOk = false;
							lv_mycollection.startLoadOVER();
						}
					}else {
						//没有收藏课程的页面
						rel_shoucang.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		
	}
	/**
	 * Renders courseSetEntities from the outer activity and reuses row views through a ViewHolder
	 * stored in each view's tag.
	 */
	class CourseCollectionAdapter extends BaseAdapter {
		private Context context; // 定义上下文对象

		public CourseCollectionAdapter(Context context) {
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row is inflated only when there is no view to recycle; recycled views give
			// back their holder through getTag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.course_recommendation_item_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.img_cr_rec = (ImageView) convertView
						.findViewById(R.id.img_cr_rec);
				viewHolder.tv_enroll_num = (TextView) convertView
						.findViewById(R.id.tv_enroll_num);
				viewHolder.tv_cr_date = (TextView) convertView
						.findViewById(R.id.tv_cr_date);
				viewHolder.tv_sdb_course = (TextView) convertView
						.findViewById(R.id.tv_sdb_course);
				viewHolder.tv_xiehui = (TextView) convertView
						.findViewById(R.id.tv_xiehui);
				viewHolder.imag_date = (ImageView) convertView
						.findViewById(R.id.imag_date);
				viewHolder.tv_kk = (TextView) convertView
						.findViewById(R.id.tv_kk);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			CourseSetEntity courseSetEntity = courseSetEntities.get(position);
			double double1 = courseSetEntity.getPrice();
			// A price above zero means a paid course: the row shows the price in red at 14sp and
			// hides the date icon. Otherwise it shows the start date in gray at 12sp. Because
			// views are recycled, each branch sets every field it changes.
			if (double1 > 0) {
				viewHolder.imag_date.setVisibility(View.GONE);
				viewHolder.tv_kk.setVisibility(View.INVISIBLE);
				// The double is joined to the text as is, so a price of 99 shows as "￥99.0".
				viewHolder.tv_cr_date.setText("￥"+double1);
				viewHolder.tv_cr_date.setTextColor(Color.rgb(221, 39, 39));
				viewHolder.tv_cr_date
						.setTextSize(14.0F);
				String enroll = String.valueOf(courseSetEntity
						.getEnrollment_num());
				viewHolder.tv_enroll_num.setText(enroll);
				viewHolder.tv_xiehui.setText(courseSetEntity.getOrgName());
				viewHolder.tv_sdb_course
						.setText(courseSetEntity.getCourseName());
				// Must be assigned before getImag, which reads the field rather than taking an
				// argument.
				resource_id=courseSetEntity.getCover_url();
		        getImag(viewHolder.img_cr_rec);
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context,OutSideSchoolCourseDetailsActivity.class);
						// Extra keys differ per target: "courseId" and "pic_url" here, "Course_ID"
						// and "Pic_Url" for the other detail screen.
						intent.putExtra("courseId", courseSetEntity.getCourse_id());
						Log.e("courseId-----", courseSetEntity.getCourse_id());
						intent.putExtra("pic_url", courseSetEntity.getCover_url());
						context.startActivity(intent);
					}
				});
			} else {
				String enroll = String.valueOf(courseSetEntity
						.getEnrollment_num());
				viewHolder.tv_enroll_num.setText(enroll);
				viewHolder.tv_xiehui.setText(courseSetEntity.getOrgName());
				viewHolder.tv_sdb_course
						.setText(courseSetEntity.getCourseName());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// begin_date is in seconds and is multiplied by 1000 to get milliseconds, so 86400
				// becomes 86400000. It is formatted in the device's default time zone.
				long time = courseSetEntity.getBegin_date() * 1000L;
				String d = sdf.format(time);
				viewHolder.tv_cr_date.setText(d);
				viewHolder.tv_cr_date.setTextColor(Color.GRAY);
				viewHolder.imag_date.setVisibility(View.VISIBLE);
				viewHolder.tv_cr_date
						.setTextSize(12.0F);
				viewHolder.tv_kk.setVisibility(View.VISIBLE);
				resource_id=courseSetEntity.getCover_url();
		        getImag(viewHolder.img_cr_rec);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context,OurSchoolCourseDetailsActivity.class);
						intent.putExtra("Course_ID", courseSetEntity.getCourse_id());
						intent.putExtra("Pic_Url", courseSetEntity.getCover_url());
						context.startActivity(intent);
					}

				});

			}
			return convertView;
		}

		/**
		 * 使用内部类抽取相同布局中相同元素的值, new返回一个对象，要先定义一个对象拿到他，再返回
		 */
		class ViewHolder {
			private ImageView img_cr_rec;
			private TextView tv_enroll_num;
			private TextView tv_cr_date;
			private TextView tv_sdb_course;
			private TextView tv_xiehui;
			private ImageView imag_date;
			private TextView tv_kk;
		}
	}
    /**
     * Signs a resource request the same way as getMycollection and loads the cover for the current
     * resource_id into the given view. The default drawable shows while loading and on error.
     */
    private void getImag(ImageView imageView){
    	// 请求的基础参数以及签名所需要的参数
		passWord = PrefUtils.getString("loginPwd", "", this);
		Region = GlobalContants.Region;
		Timestamp = PublicParameter.getTimestamp();
		Nonce = PublicParameter.getNonce();
		AccessToken = PrefUtils.getString("token", "", this);
		UserID = PrefUtils.getString("uId", "", this);
		try {
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw);
		sb1.append(Timestamp);
		try {
			// 使用Hmac_Sha1算法 对sb1进行加密
			byte[] en;
			en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(), GlobalContants.hasKey);
			// 对加密后字节数组 使用CBCPKCS5Padding算法进行加密
			String sign = EncryptUtils.AES_CBC_P5_Encrypt(en, GlobalContants.aesKey);
			sign1 = URLEncoder.encode(sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Signature = sign1;
		String aa="/resource/getResource?Region="+Region+"&Timestamp="+ Timestamp+"&Nonce="+Nonce
    			+"&AccessToken="+ AccessToken+"&UserID="+UserID+"&Signature="+Signature+"&resource_id="+resource_id;
    	String sss=Constants.SERVER_UL;
        StringBuffer sb2 = new StringBuffer(sss);
        sb2.append(aa);
        String imgs=sb2.toString();
        Picasso.with(this).load(imgs).placeholder(R.drawable.moren).error(R.drawable.moren).into(imageView);
    }
}
