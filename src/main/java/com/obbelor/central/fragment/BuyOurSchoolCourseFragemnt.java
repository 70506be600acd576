/*
 * Shows the user's bought courses in a pull-to-refresh list that loads 20 courses per page from
 * the server. onCreateView builds the list and asks for page 1. onRefresh and onLoadMore ask for
 * later pages after a one-second delay, through getBuyOurCourse, which signs the query and posts
 * it with this fragment passed along. onCompleted then fills courseRecommenDataBeans, and the
 * inner adapter draws it. currPage and isLoadOk carry the paging state between these callbacks,
 * and resource_id hands each row's cover id from getView to getImageView.
 */
package com.obbelor.central.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.activity.OurSchoolCourseDetailsActivity;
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

@SuppressLint("SimpleDateFormat")
public class BuyOurSchoolCourseFragemnt extends Fragment implements XListView.IXListViewListener{
	// 课程推荐的整体布局
	private View view;
	// 课程推荐的数据
	private List<CourseSetEntity> courseRecommenDataBeans;
	// listview.
	private XListView lv_course_recommendation = null;
	// ListView的适配器.
	private CourseRecommendationAdpater courseRecommendationAdpater;
	private Handler handler;
	/**
	 * The page number last asked for, starting at 1; onLoadMore raises it and onCompleted lowers
	 * it again when a request fails.
	 */
	private int currPage = 1;
	/**
	 * Turned off when a reply brings fewer than 20 courses, which stops onLoadMore from asking for
	 * more; a later reply with at least one course turns it back on.
	 */
	private boolean isLoadOk = true;
	private boolean scrollFlag = false;// 标记是否滑动listview
                                       
	private String pw;
	private String sign1;
	/**
	 * Written by getView just before each getImageView call and read inside it, so the two calls
	 * must stay in that order.
	 */
	private String resource_id;
	private Intent intent;
	private String courseId;
	private ProgressHUD mProgressHUD;// 加载控件
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.course_recommendation_fragment_layout, container, false);
		// The loading dialog is only dismissed in onCompleted or on cancel, so it stays up until
		// the first reply arrives.
		mProgressHUD = ProgressHUD.show(getActivity(), "正在加载……", false,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mProgressHUD.dismiss();
					}
				});
		// initView must run first, because onCompleted writes into the list and adapter that it
		// creates.
		initView();
		getBuyOurCourse(1);
		return view;

	}
	/**
	 * The currPage parameter hides the field of the same name, so the page sent is the one passed
	 * in, not necessarily the field.
	 */
	private void getBuyOurCourse(int currPage) {
		// 获取当前用户的id和token
		String passWord = PrefUtils.getString("loginPwd", "", getActivity());
		String Region = GlobalContants.Region;
		String Timestamp = PublicParameter.getTimestamp();
		String Nonce = PublicParameter.getNonce();
		String AccessToken = PrefUtils.getString("token", "", getActivity());
		String UserID = PrefUtils.getString("uId", "", getActivity());
		try {
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The signed text is UserID, then the MD5 of the stored password, then the timestamp,
		// joined with no separators; the server presumably rebuilds the same string.
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw);
		sb1.append(Timestamp);
		try {
			// The HMAC-SHA1 digest is AES-encrypted and then URL-encoded so it can go into the
			// query string as Signature.
			byte[] en = EncryptUtils.HmacSHA1Encrypt(
					sb1.toString(),
					GlobalContants.hasKey);
			// If hashing or encryption throws, sign1 keeps the value from the previous call.
			sign1 = URLEncoder.encode(EncryptUtils.AES_CBC_P5_Encrypt(en, GlobalContants.aesKey));// 一次加密
		} catch (Exception e) {
			e.printStackTrace();
		}
		String Signature = sign1;
		// 地址栏加密参数
		String url = "/Course/GetMyBuyList?Region=" + Region + "&Timestamp=" + Timestamp + "&Nonce=" + Nonce + "&AccessToken=" + AccessToken + "&UserID=" + UserID + "&Signature=" + Signature
				+ "&address_type=" + 1 + "&use_type=" + 1 + "&pageCount=" + currPage + "&pageSize=" + 20;
		// post方式请求网络
		new NetUtil().sendPost_PutToServer(null, url, Constants.API_GetMyBuyList, this);
	}
	private void initView() {
		// 实例化Handler
		handler = new Handler();
		// 此处做了lv_course_recommendation的初始化.
		lv_course_recommendation = (XListView) view.findViewById(R.id.lv_course_recommendation);
		//设置上拉加载
		lv_course_recommendation.setPullLoadEnable(true);
		//开启下拉刷新
		lv_course_recommendation.setPullRefreshEnable(true);
		//设置监听器
		lv_course_recommendation.setXListViewListener(this);
		// 实例化data
		courseRecommenDataBeans = new ArrayList<CourseSetEntity>();
		// 实例化
		courseRecommendationAdpater = new CourseRecommendationAdpater(getActivity());
		// 设置适配器.
		lv_course_recommendation.setAdapter(courseRecommendationAdpater);
		// 为ListView注册了滚动的监听.
		lv_course_recommendation.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 当不滚动时.
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					scrollFlag = false;
					// 判断滚动到底部.
					if (lv_course_recommendation.getLastVisiblePosition() == (lv_course_recommendation.getCount() - 1)) {
					}
					// 判断滚动到顶部.
					if (lv_course_recommendation.getFirstVisiblePosition() == 0) {
					}
					break;
				// 直接开始滚动.
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					scrollFlag = true;
					break;
				// 滚动之后.
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					scrollFlag = false;
					break;
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// 延迟1秒
		handler.postDelayed(new Runnable() {
			public void run() {
				// A refresh always restarts from page 1, so onCompleted clears the old rows before
				// adding the new ones.
				currPage = 1;
				// 设置数据
				getBuyOurCourse(currPage);
				// 停止刷新
				lv_course_recommendation.stopRefresh();
				//复位上拉下载
				lv_course_recommendation.setPullLoadEnable(true);
				// 通知适配器数据改变.
				courseRecommendationAdpater.notifyDataSetChanged();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// 延迟1秒
		handler.postDelayed(new Runnable() {
			public void run() {
				// For example, with 45 bought courses the replies hold 20, 20 and then 5 rows. The
				// reply with 5 turns isLoadOk off, so the next pull only stops and disables
				// loading.
				if (isLoadOk) {
					// 设置数据
					currPage++;
					getBuyOurCourse(currPage);
					// 停止刷新
					lv_course_recommendation.stopRefresh();
					//复位上拉下载
					lv_course_recommendation.setPullLoadEnable(true);
					// 通知适配器数据改变.
					courseRecommendationAdpater.notifyDataSetChanged();
				} else {
					// 假如没有改变，就是全部取完.
					lv_course_recommendation.stopRefresh();
					// 此时关闭上拉加载.
					lv_course_recommendation.setPullLoadEnable(false);
				}
			}
		}, 1000);
	}
	/**
	 * Handles the server reply; api is not looked at, because this fragment only sends the
	 * GetMyBuyList request.
	 */
	public void onCompleted(String result, boolean isSuccess, String api) {
		if (isSuccess == false) {
			CommonTools.showShortToast(getActivity(), "无法连接服务器");
			mProgressHUD.dismiss();
			// Rolls back the page number that onLoadMore raised, so the next pull asks for the
			// same page again; page 1 is never rolled back below 1.
			if (currPage > 1) {
				currPage--;
			}
		} else {
			CourseRecommendListBean mCourseRecommendListBean = (CourseRecommendListBean) GsonUtil
					.convertJson2Object(result, CourseRecommendListBean.class,
							65537);
			// A reply that cannot be parsed, has a non-zero code or has no course list leaves the
			// rows as they were; the dialog is still dismissed below.
			if (mCourseRecommendListBean != null)
				if (mCourseRecommendListBean.getCode() == 0&& mCourseRecommendListBean.getCourseSets() != null) {
					// Page 1 replaces the list, both on the first load and on refresh; later pages
					// are added to the end.
					if (currPage == 1) {
						courseRecommenDataBeans.clear();
						courseRecommendationAdpater.notifyDataSetChanged();
					}
					if (mCourseRecommendListBean.getCourseSets().size() > 0) {
						for (int i = 0; mCourseRecommendListBean.getCourseSets().size() > i; i++) {
							courseRecommenDataBeans.add(mCourseRecommendListBean.getCourseSets().get(i));
						}
						isLoadOk = true;
						courseRecommendationAdpater.notifyDataSetChanged();
					}
					// An empty page also counts as the end, since 0 is less than 20.
					if (mCourseRecommendListBean.getCourseSets().size() < 20) {
						// 假如得到的数据比20小，说明已全部取完.
						isLoadOk = false;
						lv_course_recommendation.startLoadOVER();
					}
				}
			mProgressHUD.dismiss();
			Log.e("buy_our_result", result);
		}
	}
	/**
	 * Builds the same kind of signature as getBuyOurCourse, with a new timestamp and nonce, and
	 * then loads the image for resource_id from the server with Picasso.
	 */
	private void getImageView(ImageView imageView) {
		// 获取当前用户的id和token
		String passWord = PrefUtils.getString("loginPwd", "", getActivity());
		String Region = GlobalContants.Region;
		String Timestamp = PublicParameter.getTimestamp();
		String Nonce = PublicParameter.getNonce();
		String AccessToken = PrefUtils.getString("token", "", getActivity());
		String UserID = PrefUtils.getString("uId", "", getActivity());
		try {
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw);
		sb1.append(Timestamp);
		try {
			byte[] en = EncryptUtils.HmacSHA1Encrypt(
					sb1.toString(),
					GlobalContants.hasKey);
			String sign = EncryptUtils.AES_CBC_P5_Encrypt(en, GlobalContants.aesKey);
			sign1 = URLEncoder.encode(sign);// 一次加密
		} catch (Exception e) {
			e.printStackTrace();
		}
		String Signature = sign1;
		// 地址栏加密参数
		String aa = "/resource/getResource?Region=" + Region + "&Timestamp="
				+ Timestamp + "&Nonce=" + Nonce + "&AccessToken="
				+ AccessToken + "&UserID=" + UserID + "&Signature="
				+ Signature + "&resource_id=" + resource_id;
		// The request path is put after Constants.SERVER_UL to make the full image address.
		String img1 = Constants.SERVER_UL;
		StringBuffer sb2 = new StringBuffer(img1);
		sb2.append(aa);
		String imgs = sb2.toString();
		// The moren drawable is shown while loading and also when the load fails.
		Picasso.with(getActivity()).load(imgs)
				.placeholder(R.drawable.moren).error(R.drawable.moren)
				.into(imageView);
	}
	// 课程推荐的适配器.
	@SuppressLint("NewApi")
	public class CourseRecommendationAdpater extends BaseAdapter {
		private Context context;
		// 只要初始化一次，所以不需要写get，set方法.
		public CourseRecommendationAdpater(Context context) {
			this.context = context;
		}
		@Override
		public int getCount() {
			return courseRecommenDataBeans.size();
		}
		@Override
		public Object getItem(int position) {
			return courseRecommenDataBeans.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The row position serves as its id, so ids are not stable across refreshes.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are reused: a new layout and ViewHolder are created only when there is no view
			// to reuse, and otherwise the holder comes back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.course_recommendation_item_layout, null);
				holder = new ViewHolder();
				// 封面图.
				holder.img_cr_rec = (ImageView) convertView.findViewById(R.id.img_cr_rec);
				// 报名人员数量.
				holder.tv_enroll_num = (TextView) convertView.findViewById(R.id.tv_enroll_num);
				// 开课时间.
				holder.tv_cr_date = (TextView) convertView.findViewById(R.id.tv_cr_date);
				// 课程名字.
				holder.tv_sdb_course = (TextView) convertView.findViewById(R.id.tv_sdb_course);
				// 协会名字.
				holder.tv_xiehui = (TextView) convertView.findViewById(R.id.tv_xiehui);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 获得arraylist中的数据model.
			final CourseSetEntity courseRecommenDataBean = courseRecommenDataBeans.get(position);
			holder.tv_sdb_course.setText(courseRecommenDataBean.getCourseName());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// begin_date is in seconds and SimpleDateFormat needs milliseconds; for example 86400
			// becomes 86400000. The date is formatted in the device's default time zone.
			long time = (courseRecommenDataBean.getBegin_date()) * 1000L;
			String d = sdf.format(time);
			holder.tv_cr_date.setText(d);
			String bm_num = String.valueOf(courseRecommenDataBean.getEnrollment_num());
			holder.tv_enroll_num.setText(bm_num);
			holder.tv_sdb_course.setText(courseRecommenDataBean.getCourseName());
			holder.tv_xiehui.setText(courseRecommenDataBean.getOrgName());
			// The cover id has to be stored in the shared field before getImageView, which reads
			// it from there and not from a parameter.
			resource_id = courseRecommenDataBean.getCover_url();
			getImageView(holder.img_cr_rec);
			// A new listener is set every time a row is bound, so a reused view always opens the
			// course it shows at that moment.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,OurSchoolCourseDetailsActivity.class);
					intent.putExtra("Course_ID", courseRecommenDataBean.getCourse_id());
					intent.putExtra("Pic_Url", courseRecommenDataBean.getCover_url());
					// The details screen receives the course id, the cover id and type 1.
					intent.putExtra("type", 1);//课程类型
					context.startActivity(intent);
				}
			});
			return convertView;
		}
		/**
		 * Holds the views of one row so that reused rows do not have to call findViewById again.
		 */
		public final class ViewHolder {
			private ImageView img_cr_rec;// 图像
			private TextView tv_enroll_num;// 报名人员数量
			private TextView tv_cr_date;// 开课时间
			private TextView tv_sdb_course;// 课程名字
			private TextView tv_xiehui;// 协会
		}
	}
	
}
