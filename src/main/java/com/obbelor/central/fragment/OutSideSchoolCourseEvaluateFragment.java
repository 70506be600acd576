/*
 * Shows a course's header details and its paged user comments in a pull-to-refresh XListView.
 * initView fills the header TextViews from values stored in PrefUtils and attaches
 * EvaluatedAdapter, which reads directly from the shared commentsetsEntities list.
 * getCourseComment signs a request for the course id stored under Course_ID and posts it, passing
 * this fragment to NetUtil. onCompleted parses the reply, replaces the list on page 1 or appends
 * on later pages, and then notifies the adapter. onRefresh and onLoadMore set currPage and call
 * getCourseComment after a one-second delay, and onCompleted rolls currPage back after a failed
 * call.
 */
package com.obbelor.central.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.entity.CommentsetsEntity;
import com.obbelor.central.entity.CourseCommentListBean;
import com.obbelor.central.net.NetUtil;
import com.obbelor.central.refresh.XListView;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.DensityUtil;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GlobalContants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.PublicParameter;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class OutSideSchoolCourseEvaluateFragment extends Fragment implements
		View.OnClickListener, XListView.IXListViewListener {

	private Handler handler;
	private View view;
	private List<CommentsetsEntity> commentsetsEntities;
	private EvaluatedAdapter evaluatedAdapter;

	private LinearLayout lin_telephone_counseling;
	private boolean isPrepared;
	/**
	 * Gates onLoadMore; it starts true, and onCompleted sets it true again after each non-empty
	 * page.
	 */
	private boolean isLoadOk = true;
	private XListView listView_evaluate;
	private TextView tv_max_stu,tv_enrollment_num,tv_title,tv_subtitle,tv_price;
	private String Region;
	private String Signature;
	private String Timestamp;
	private String Nonce;
	private String AccessToken;
	private String UserID;
	/**
	 * Page most recently requested; onCompleted reads it to choose between replacing and
	 * appending, so it must be set before getCourseComment is called.
	 */
	private int currPage = 1;
	private String pw,sign1,passWord,courseId;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.course_valuate_layout, container, false);
		initView();

		// The first page is requested directly while currPage is still at its initial 1, so the
		// reply replaces the list.
		getCourseComment(1);
		return view;
	}

	private void initView() {
		handler = new Handler();
		listView_evaluate = (XListView) view
				.findViewById(R.id.listView_evaluate);
		listView_evaluate.setPullLoadEnable(true);
        listView_evaluate.setPullRefreshEnable(true);
        listView_evaluate.setXListViewListener(this);
		commentsetsEntities = new ArrayList<CommentsetsEntity>();
		evaluatedAdapter = new EvaluatedAdapter(getActivity());
		listView_evaluate.setAdapter(evaluatedAdapter);
		tv_max_stu=(TextView) view.findViewById(R.id.tv_max_stu);
		// Header values come from preferences written elsewhere; a missing key shows an empty
		// string.
		String max_stu=PrefUtils.getString("max_student", "", getActivity());
		tv_max_stu.setText(max_stu);
		tv_enrollment_num=(TextView) view.findViewById(R.id.tv_enrollment_num);
		String enrollment_num=PrefUtils.getString("enrollment_num", "", getActivity());
		tv_enrollment_num.setText(enrollment_num);
		tv_title=(TextView) view.findViewById(R.id.tv_title);
		String title=PrefUtils.getString("title", "", getActivity());
		tv_title.setText(title);
		tv_subtitle=(TextView) view.findViewById(R.id.tv_subtitle);
		String subtitle=PrefUtils.getString("subtitle", "", getActivity());
		tv_subtitle.setText(subtitle);
		tv_price=(TextView) view.findViewById(R.id.tv_price);
		String price=PrefUtils.getString("price", "", getActivity());
		tv_price.setText(price);
	}

	@SuppressLint("NewApi")
	public class EvaluatedAdapter extends BaseAdapter {
		private Context context;

		public EvaluatedAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return commentsetsEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return commentsetsEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holderPager;
			// Each row is inflated once and its child views are cached in a ViewHolder tag;
			// recycled rows reuse that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.ealuate_listview_item_layout, null);
				holderPager = new ViewHolder();
				holderPager.tv_pj_nick = (TextView) convertView
						.findViewById(R.id.tv_pj_nick);
				holderPager.tv_pj_content = (TextView) convertView
						.findViewById(R.id.tv_pj_content);
				holderPager.tv_comment_time = (TextView) convertView
						.findViewById(R.id.tv_comment_time);
				holderPager.lin_score = (LinearLayout) convertView
						.findViewById(R.id.lin_score);
	
				convertView.setTag(holderPager);
			
			} else {
				holderPager = (ViewHolder) convertView.getTag();
			}

			CommentsetsEntity commentsetsEntitys = commentsetsEntities.get(position);
			holderPager.tv_pj_nick.setText(commentsetsEntitys.getUsername());
			SimpleDateFormat sdf  =   new  SimpleDateFormat( "yyyy-MM-dd" );
			// comment_time is in seconds and is scaled to milliseconds: 1500000000 becomes
			// 1500000000000 ms, which SimpleDateFormat prints as a yyyy-MM-dd date in the device's
			// default time zone.
			long  temp = commentsetsEntitys.getComment_time() * 1000L;
			String date_time = sdf.format(temp);
			holderPager.tv_comment_time.setText(date_time);
			holderPager.tv_pj_content.setText(commentsetsEntitys.getComment());
			int star_number = commentsetsEntitys.getScore();
			// A recycled row still holds the previous row's stars, so they are removed before five
			// new ones are added.
			holderPager.lin_score.removeAllViews();
			for(int i = 0; i < 5; i ++) {
				ImageView imageView = new ImageView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						DensityUtil.dip2px(context, 10), DensityUtil.dip2px(
								context, 10));

				// The 10 dp size is converted to pixels, but the margins of 10 are passed as raw
				// pixels.
				params.setMargins(10, 0, 10, 0);
				imageView.setLayoutParams(params);
				holderPager.lin_score.addView(imageView);
				// Star i+1 is highlighted when the score reaches it: a score of 3 lights stars 1
				// to 3 and leaves 4 and 5 plain; a score above 5 lights all five, and 0 or below
				// lights none.
				if(star_number >= i + 1) {
					imageView.setBackground(context.getResources().getDrawable(R.drawable.pingfen_h));
				}else {
					imageView.setBackground(context.getResources().getDrawable(R.drawable.pingfen));
				}
			}

			return convertView;

		}

		public final class ViewHolder {
			private TextView tv_pj_nick;
			private TextView tv_pj_content;
			private TextView tv_comment_time;
			private LinearLayout lin_score;

		}
	}

	@Override
	public void onClick(View v) {
		// Only the telephone counselling id starts a call through CommonTools.callFastPhone; any
		// other id is ignored.
		switch (v.getId()) {
		case R.id.lin_telephone_counseling:
			CommonTools.callFastPhone(getActivity(), "13000000000");
			break;
		default:
			break;
		}

	}
	/**
	 * 获取数据
	 * @param mcurrPage 第几页
	 */
	private void getCourseComment(int mcurrPage) {
		// Every call rereads the credentials and builds a fresh timestamp and nonce, so each page
		// request carries its own signature; these fields are overwritten each time.
		passWord = PrefUtils.getString("loginPwd", "", getActivity());
		Region = GlobalContants.Region;
		Timestamp = PublicParameter.getTimestamp();
		Nonce = PublicParameter.getNonce();
		AccessToken = PrefUtils.getString("token", "", getActivity());
		UserID = PrefUtils.getString("uId", "", getActivity());

		try {
			// MD5加密的字符串
			pw = EncryptUtils.MD5(passWord);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 拼接字符
		StringBuffer sb1 = new StringBuffer(UserID);
		sb1.append(pw);
		sb1.append(Timestamp);

		String code2;
		try {
			// HmacSHA1加密后的字符串
			byte[] code1 = EncryptUtils
					.HmacSHA1Encrypt(sb1.toString(), GlobalContants.hasKey);
			// AES/CBC/PKCS5Padding加密后的字符串
			code2 = EncryptUtils.AES_CBC_P5_Encrypt(code1,
					GlobalContants.aesKey);
			// URL encoding comes last because the value goes unescaped into the query string; an
			// exception skips this assignment and keeps the previous sign1.
			sign1 = URLEncoder.encode(code2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Signature = sign1;
        int pageCount = mcurrPage; //第几页
        int pageSize =20;//一页展示多少条数据
        courseId = PrefUtils.getString("Course_ID", "", getActivity());
        // The same Timestamp is used here as in the signature; with currPage 2, this asks for page
        // 2 with 20 comments per page.
        String  url="/Course/getCourseCommentList?Region="+Region+"&Timestamp="+Timestamp+"&Nonce="+Nonce+"&AccessToken="+AccessToken+"&UserID="+UserID+"&Signature="+Signature+"&course_id="+courseId+"&pageCount="+pageCount+"&pageSize="+pageSize;
		new NetUtil().sendPost_PutToServer(null, url, Constants.API_COURSECOMMENT_LIST, this); 

	}

	public void onCompleted(String result, boolean isSuccess, String api) {
		if (!isSuccess) {
			CommonTools.showShortToast(getActivity(), "无法连接服务器");
			// A failed call undoes the increment from onLoadMore, so the next pull requests the
			// same page again; page 1 is never decremented.
			if (currPage > 1) {
				currPage--;
			}
		} else {
			final CourseCommentListBean  mCourseCommentListBean = (CourseCommentListBean) GsonUtil
					.convertJson2Object(result, CourseCommentListBean.class,
							65537);
			if(mCourseCommentListBean!=null){
				if (mCourseCommentListBean.getCode() == 0) {
					if (mCourseCommentListBean.getComment_sets() != null) {
						// Page 1 means a first load or a refresh, so old comments are dropped
						// before the new ones are added; an empty page 1 leaves the list cleared.
						if(currPage==1){
							commentsetsEntities.clear();
							evaluatedAdapter.notifyDataSetChanged();
						}
						if (mCourseCommentListBean.getComment_sets().size() > 0) {
							for (int i = 0; mCourseCommentListBean
									.getComment_sets().size() > i; i++) {
								commentsetsEntities.add(mCourseCommentListBean
										.getComment_sets().get(i));
							}	
							isLoadOk = true;
							evaluatedAdapter.notifyDataSetChanged();
						}
					}
				}	
			}	
					Log.e("result=校外评价",result);
		}

	}
	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Refresh restarts at page 1, which makes onCompleted replace the list rather than
				// append to it.
				currPage = 1;
				getCourseComment(currPage);
                listView_evaluate.stopRefresh();
			}
		}, 1000);

	}

	@Override
	public void onLoadMore() {
		 handler.postDelayed(new Runnable() {
			 @Override
			 public void run() {
				 // With currPage 1, this requests page 2; the list's indicator is stopped right
				 // after sending, before the reply arrives.
				 if(isLoadOk) {
					 currPage++;
					 getCourseComment(currPage);
					 listView_evaluate.stopRefresh();
					 listView_evaluate.setPullLoadEnable(true);
			    }
			 }
		 }, 1000);

	}
}
