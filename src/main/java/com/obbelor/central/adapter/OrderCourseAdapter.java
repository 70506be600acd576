/*
 * Shows the courses of one order as list rows and runs the flow for dropping a course. getView
 * fills each row with name, type label, price and cover image. A row tap either routes to
 * MyOrderActivity by order state or opens course details. Rows of a completed order (statusType 1)
 * get a drop button. Tapping it passes through ClickListener, dropCallback, an optional
 * dropNoteDialog, the reason popup (backReseanPopwindow) and dropCourse. The server reply reaches
 * onCompleted, which calls resetData. The fields courseId, order_number, buyDays and is_free carry
 * the chosen course between these steps, so morderSets must be set before a drop button is tapped.
 */
package com.obbelor.central.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.activity.CourseDetailsActivity;
import com.obbelor.central.activity.LoginActivity;
import com.obbelor.central.activity.MyOrderActivity;
import com.obbelor.central.activity.OrderCompletedActivity;
import com.obbelor.central.entity.CodeBean;
import com.obbelor.central.entity.CoursesMessage;
import com.obbelor.central.entity.OrderSets;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.DateUtils;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * Behaviour depends on how the adapter was set up: only setParams turns on order-list mode, only
 * the fourth constructor sets orderCompletedActivity, and only the third sets listener.
 */
public class OrderCourseAdapter extends BaseAdapter implements OnClickListener {
	/**
	 * Replaced by setList; resetData changes the states of its items in place.
	 */
	private List<CoursesMessage> mlist = new ArrayList<CoursesMessage>();
	private Context mcontext;
	/**
	 * True only after setParams. It decides whether row taps, error dialogs and resetData use
	 * mactivity or orderCompletedActivity.
	 */
	private boolean isOrderList=false;
	/**
	 * Order state: 0 routes taps to payment, 1 to completed detail and shows the drop button, 3 to
	 * cancel detail. Any other value ignores list-mode taps and hides the button.
	 */
	private int statusType=0;
	private MyOrderActivity mactivity;
	private OrderSets morderSets;
    /**
     * Put in front of each cover_url to build the image address. It defaults to "" when the
     * preference is missing.
     */
    private String  resourcePrefix;
    /**
     * Set by dropCallback and read again in dropNoteDialog and onCompleted, where it is compared
     * with 7.
     */
    private int buyDays;
	private String order_number;
	/**
	 * 1 when the order's pay_price is above 0, otherwise 0. It is sent to the server and picks the
	 * new item state in resetData.
	 */
	private int is_free;
	View rootView;
	private PopupWindow popupFind;
	private View cancelView ;
	private OrderCompletedActivity orderCompletedActivity;
	/**
	 * Shown before the reason popup when a paid course was bought more than 7 days ago. It asks
	 * for confirmation, so the dialog also shows a cancel button.
	 */
	private String  refundNote1="该课程已购买超过7日，请您联系课程的发布机构沟通退款金额。是否确定退课？";
	/**
	 * Shown after a paid course within 7 days has been dropped on the server.
	 */
	private String  refundNote2="线下退费需在选课结束后由平台登记，在开课后5个工作日退还到家长微信。";
	private String  refundNote3="本课程现可全额退款。我们会尽快将款项退还到您的支付账户。";
	/**
	 * Set by ClickListener. Read by dropCourse, by the cache removal in onCompleted and by the
	 * matching in resetData.
	 */
	String courseId;
	/**退款弹框*/
	public Dialog dropCourseNoteDialog;

	/**
	 * Without setParams, statusType stays 0, so the drop button is hidden and row taps open course
	 * details.
	 */
	public OrderCourseAdapter(Context context, List<CoursesMessage> list) {
		mlist = list;
		mcontext = context;
		resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", mcontext);
	}

	public OrderCourseAdapter(Context context, List<CoursesMessage> list, int orderstate) {
		mlist = list;
		mcontext = context;
		resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", mcontext);
		statusType=orderstate;
	}

	/**
	 * Stores the popup anchor rootView and the listener that resetData notifies.
	 */
	public OrderCourseAdapter(Context mcontext, List<CoursesMessage> mlist, View rootView, MyorderAdapter.NotifyCallListener listener) {
		this.mlist=mlist;
		this.mcontext=mcontext;
		resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", mcontext);
	    this.rootView=rootView;
		this.listener=listener;
	}
   /**
    * Used from OrderCompletedActivity. isOrderList stays false, so a successful free drop calls
    * its setCommentButton, and login dialogs finish that activity.
    */
   public OrderCourseAdapter(OrderSets morderSets,OrderCompletedActivity orderCompletedActivity,Context mcontext, List<CoursesMessage> mlist , int statusType, RelativeLayout rootView){
	   this.mlist=mlist;
	   this.mcontext=mcontext;
	   resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", mcontext);
	   this.statusType=statusType;
	   this.rootView=rootView;
	   this.morderSets=morderSets;
	   this.orderCompletedActivity=orderCompletedActivity;
   }
	/**
	 * Turns on order-list mode and takes statusType from the order, overriding any constructor
	 * value. Call it before the rows are drawn.
	 */
	public void setParams(MyOrderActivity pactivity, OrderSets porderSets) {
		isOrderList=true;
		mactivity=pactivity;
		morderSets=porderSets;
		statusType=morderSets.getState();
	}

	/**
	 * Swaps the list reference and redraws every row.
	 */
	public void setList(List<CoursesMessage> plist) {
		mlist = plist;
		notifyDataSetChanged();
		
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable ids; the position is the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holdView = null;
		// A recycled row reuses the child views cached in its tag, so findViewById runs only when
		// a row is first inflated.
		if (convertView == null) {
			holdView = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.common_order_item, null);
			holdView.course_cr_rec = (SimpleDraweeView) convertView.findViewById(R.id.image_course_img);
			holdView.course_name = (TextView) convertView.findViewById(R.id.text_course_name);
			holdView.course_sub_name = (TextView) convertView.findViewById(R.id.text_course_type);
			holdView.course_price = (TextView) convertView.findViewById(R.id.text_course_price);
			holdView.text_drop_course = (TextView) convertView.findViewById(R.id.text_drop_course);
			convertView.setTag(holdView);
		} else {
			holdView = (ViewHolder) convertView.getTag();
		}
		final CoursesMessage CoursesMessageTemp = mlist.get(position);
		holdView.course_name.setText(CoursesMessageTemp.getCourseName());
		// Types 1 and 6 share a label and unknown types get "". Setting "" also clears the text a
		// recycled row still holds.
		int type = CoursesMessageTemp.getCourse_type();
		String typeName = "";
		switch (type) {
		case 1:
			typeName = mcontext.getResources().getString(R.string.insideSchool_lesson);
			break;
		case 2:
			typeName = mcontext.getResources().getString(R.string.hot_outsideSchool_lesson);
			break;
		case 3:
			typeName = mcontext.getResources().getString(R.string.hot_out_routine_lesson);
			break;
		case 6:
			typeName = mcontext.getResources().getString(R.string.insideSchool_lesson);
			break;
		default:
			break;
		}
		holdView.course_sub_name.setText(typeName);

		double price = CoursesMessageTemp.getPrice();
		// For example, a price of 99.0 is shown as "价格：￥99.0".
		holdView.course_price.setText("价格：￥" + String.valueOf(price));
		holdView.course_price.setTextColor(Color.rgb(0x63, 0x63, 0x63));
		// When resourcePrefix is "", the cover_url is used as it is.
		String url = resourcePrefix + CoursesMessageTemp.getCover_url();

		holdView.course_cr_rec.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holdView.course_cr_rec.setImageURI(url);
		// A new listener is set on each bind so that it captures this position's item, not the one
		// the recycled row showed before.
		convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isOrderList) {
							if(statusType==0){
								// State 0 passes the whole order, state 1 also passes the tapped
								// item's own state, and state 3 passes only the order.
								mactivity.goToPay(morderSets);
							}else if(statusType==1){
								mactivity.goToCompletedDetail(morderSets, CoursesMessageTemp.getState());
							}else if(statusType==3){
								mactivity.goToCancelDetail(morderSets);
							}
						} else {
							Intent intent = new Intent(mcontext, CourseDetailsActivity.class);
							// The course id goes through preferences, not intent extras, so
							// CourseDetailsActivity must read it from there.
							PrefUtils.putString(Constants.COURSE_ID,CoursesMessageTemp.getCourse_id(), mcontext);
							mcontext.startActivity(intent);
						}

					}
				});
		//退课的点击事件
		holdView.text_drop_course.setOnClickListener(new ClickListener(holdView, CoursesMessageTemp));
		//需要判断是已支付才显示退课按钮
		int state = CoursesMessageTemp.getState();
		//只有已完成订单才会显示"退课"按钮
		if (statusType==1){
			if(CoursesMessageTemp.getStatus()!=null){
				// A status of "C" (any case) hides and disables the drop button.
				if(CoursesMessageTemp.getStatus().equalsIgnoreCase("C")){
					holdView.text_drop_course.setVisibility(View.GONE);
					holdView.text_drop_course.setEnabled(false);
				}else {
					// States 1, 2 and 3 show a disabled status label in place of the button, so
					// the drop flow can't start twice for the same course.
					if (state == 1 || state == 2 || state == 3) {
						holdView.text_drop_course.setVisibility(View.VISIBLE);
						holdView.text_drop_course.setEnabled(false);
						switch (state) {
							case 1:
								//1.等待退款
								holdView.text_drop_course.setText("等待退款");
								holdView.text_drop_course.setTextColor(mcontext.getResources().getColor(R.color.commonBgcolor));
								holdView.text_drop_course.setBackgroundResource(R.drawable.shape_null_bg);
								break;
							case 2:
								//2.正在退款
								holdView.text_drop_course.setText("正在退款");
								holdView.text_drop_course.setTextColor(mcontext.getResources().getColor(R.color.commonBgcolor));
								holdView.text_drop_course.setBackgroundResource(R.drawable.shape_null_bg);
								break;
							case 3:
								//3.已退款
								holdView.text_drop_course.setText("已退课");
								holdView.text_drop_course.setTextColor(mcontext.getResources().getColor(R.color.red_12));
								holdView.text_drop_course.setBackgroundResource(R.drawable.shape_null_bg);
								break;
						}
					} else {
						holdView.text_drop_course.setVisibility(View.VISIBLE);
						// Any other state, for example 0, shows the active "退课" button.
						holdView.text_drop_course.setEnabled(true);
						holdView.text_drop_course.setBackgroundResource(R.drawable.shape_drop_selector);
						holdView.text_drop_course.setTextColor(mcontext.getResources().getColor(R.color.commonBgcolor));
						holdView.text_drop_course.setText("退课");
					}
				}
			}
		}else {
			holdView.text_drop_course.setVisibility(View.GONE);
			holdView.text_drop_course.setEnabled(false);
		}
		return convertView;
	}
	/**外部调用接口*/
	MyorderAdapter.NotifyCallListener listener;

	/**
	 * 退课原因弹框
	 */
	private void backReseanPopwindow() {
		// Each call inflates a new view and replaces popupFind. The popup is full-screen and
		// focusable so the EditText can take keyboard input.
		cancelView= LayoutInflater.from(mcontext).inflate(R.layout.pop_course_back,null);
		//点击背景关闭弹窗
		RelativeLayout rel_background = (RelativeLayout) cancelView.findViewById(R.id.rel_background);
		rel_background.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the dimmed background closes the popup without dropping anything.
				popupFind.dismiss();
			}
		});
		// 注意此处pop窗口模式焦点在模式对话框上，否则由于原Activity相关控件占全屏，PW消失，
		popupFind=new PopupWindow(cancelView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
		// The popup has a background drawable and outside-touchable set, so outside touches and
		// the back key can dismiss it.
		popupFind.setBackgroundDrawable(new BitmapDrawable());
		popupFind.setFocusable(true);
		popupFind.setOutsideTouchable(true);
		popupFind.update();
		popupFind.setAnimationStyle(R.style.DailogAnimation);
		popupFind.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupFind.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The four-argument showAsDropDown exists only from API 19. On older levels the popup is
		// built but never shown, so the drop flow ends here.
		if (Build.VERSION.SDK_INT >= 19) {
			popupFind.showAsDropDown(rootView,0,0, -60);
		}
		//条数提示
		final TextView tv_tishi = (TextView) cancelView.findViewById(R.id.text_tishi);
		//输入退课原因
		final EditText ev_reason= (EditText) cancelView.findViewById(R.id.edit_order_cancel);
		ev_reason.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		//设置EditText可以多行显示
		ev_reason.setSingleLine(false);
		ev_reason.setHorizontallyScrolling(false);

		// Keeps the counter current and limits the reason to MaxNum (50) characters.
		ev_reason.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart,selectionEnd;
			private int nowNumber=0;
			//最大输入数
			private int MaxNum=50;
			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
				// Holds the latest text so afterTextChanged can test its length.
				temp=s;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(s==null){
					return;
				}
				// The counter is updated before any trimming. For example, typing the 51st
				// character first shows "51/50".
				nowNumber = s.length();
				String inputTextTips =nowNumber+ "/" + MaxNum;
				tv_tishi.setText(inputTextTips);
				selectionStart = ev_reason.getSelectionStart();
				selectionEnd = ev_reason.getSelectionEnd();
				if (temp.length() > MaxNum) {
					// Removes the character just before the cursor, which is the one just typed.
					// Both the delete and setText fire the watcher again, which updates the
					// counter.
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					ev_reason.setText(s);
					ev_reason.setSelection(tempSelection);
					return;
				}
			}
		});

		//监听事件
		TextView cancelText = (TextView) cancelView.findViewById(R.id.text_cancel);
		Button confirmButton = (Button) cancelView.findViewById(R.id.btn_confirm);
		cancelText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupFind.dismiss();
			}
		});
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank reason only shows a toast and leaves the popup open.
				String trim = ev_reason.getText().toString().trim();
				if(trim.equals("")){
					CommonTools.showShortToast(mcontext,"请填写退课原因");
				}else {
					//提交内容
					popupFind.dismiss();
					// The popup is closed before the request is sent.
					dropCourse(trim);
				}
			}
		});
	}

	/**
	 * Unused by the rows; drop taps go to ClickListener instead.
	 */
	public void onClick(View v) {


	}

	/**
	 * One instance is cached per row in the row's tag.
	 */
	public final class ViewHolder {
		private TextView course_name;
		private TextView course_price;
		private TextView course_sub_name;
		private TextView text_drop_course;
		private View view_2;

		private SimpleDraweeView course_cr_rec;
	}

	/**
	 * Created on each bind so that it holds the course of the row it was set on.
	 */
	class ClickListener implements OnClickListener {
		ViewHolder holdView;
		CoursesMessage coursesmessagetemp;

		public ClickListener(ViewHolder holdView, CoursesMessage coursesmessagetemp) {
			this.holdView = holdView;
			this.coursesmessagetemp = coursesmessagetemp;
		}

		@Override
		public void onClick(View v) {
			// Only the latest tap is kept in the adapter fields. onCompleted and resetData read
			// those fields when the reply arrives.
			if(v.getId() == R.id.text_drop_course){
				//保存课程id和订单id，然后进入退课流程
				courseId=coursesmessagetemp.getCourse_id();
				// Reads morderSets, so the adapter needs setParams or the fourth constructor
				// before a drop tap.
				order_number=morderSets.getOrder_id();
				dropCallback();
			}
		}
	}

	/**
	 * 退课的回调
	 */
	private void dropCallback() {
		// Days since the order was created, as computed by DateUtils.timeDifference.
		buyDays = DateUtils.timeDifference(morderSets.getCreate_time());
		// For example, pay_price 0 goes straight to the reason popup. pay_price 50 with buyDays 10
		// first shows refundNote1, and buyDays 3 goes straight to the popup.
		if (morderSets.getPay_price()> 0) {
			is_free = 1;
		} else {
			is_free = 0;
		}
		if (is_free ==0 ){
			backReseanPopwindow();
		}else {
			//如果已经购买课程超过七天，先提示联系发布机构沟通退款金额
			if (buyDays>7){
				dropNoteDialog(refundNote1);
			}else{
				backReseanPopwindow();
			}
		}

	}

	/**
	 * 退课提示
	 * @param msg
	 */
	public void dropNoteDialog(String msg) {
		// The Dialog object is created once and reused, but its content view is inflated again on
		// each call.
		String message =msg;
		if(dropCourseNoteDialog == null){
			dropCourseNoteDialog = new Dialog(mcontext, R.style.dialog);
		}
		LayoutInflater inflater = LayoutInflater.from(mcontext);
		View popView = inflater.inflate(R.layout.back_diglog_layout, null);
		dropCourseNoteDialog.setContentView(popView, new ViewGroup.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
		Window window = dropCourseNoteDialog.getWindow();
		WindowManager.LayoutParams parmas = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		// Applies the centred gravity to the dialog window.
		dropCourseNoteDialog.onWindowAttributesChanged(parmas);
		//控制点击空白处屏幕不消失
		dropCourseNoteDialog.setCanceledOnTouchOutside(false);
		// 显示对话框
		dropCourseNoteDialog.show();
		//获取控件
		//确定
		TextView tv_conform_back = (TextView)popView.findViewById(R.id.tv_conform_back);
		//取消
		TextView tv_cancel_back = (TextView)popView.findViewById(R.id.tv_cancel_back);

		 tv_conform_back.setOnClickListener(new OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 dropCourseNoteDialog.dismiss();
				 // Only the refundNote1 case goes on to the reason popup. After the refundNote2
				 // note, confirm just closes the dialog.
				 if(buyDays>7){
					 backReseanPopwindow();
				 }
			 }
		 });
		tv_cancel_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dropCourseNoteDialog.dismiss();
			}
		});
		//设置显示内容
		TextView toast_message = (TextView)popView.findViewById(R.id.toast_message);
		toast_message.setText(message);
		//按钮之间的分隔竖线
		View line_shu = popView.findViewById(R.id.line_shu);
		//判断显示取消按钮
		if (buyDays>7){
			tv_cancel_back.setVisibility(View.VISIBLE);
			line_shu.setVisibility(View.VISIBLE);
		}else {
			tv_cancel_back.setVisibility(View.GONE);
			line_shu.setVisibility(View.GONE);
		}


	}
	/**
	 * 退课
	 */
	private void dropCourse(String reason) {
		Log.e("退课id==",courseId);
		Log.e("订单id==",order_number);
		Log.e("退单原因",reason);
		Log.e("is_free",is_free+"");
		StringEntity entity = null;
		//退课的时候判断这个有没有支付，是不是免费的，免费的给0，若是付费的，则给1
		Map map = new HashMap<>();
		map.put(Constants.ORDER_ID, order_number);
		map.put(Constants.COURSE_ID, courseId);
		map.put(Constants.ORDER_CHARGEBACK_REASON, reason);
		map.put("is_free", is_free);
		try {
			// If the encoding is not supported, the error is only printed and no request is sent.
			String jsonString = GsonUtil.convertObject2Json(map);
			entity = new StringEntity(jsonString, Constants.CHARACTER_SET);
			// The adapter itself is passed as the callback target. onCompleted below handles the
			// GET_BACKCOURSE_REASON action type.
			CommonSend.getInstance(mcontext).CommonHttpRequest(entity,
					UrlType.API_CHARGEBACK_COURSE, null, null, this, ActionType.GET_BACKCOURSE_REASON);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * A failed request returns with no message to the user.
	 */
	public void onCompleted(String result, boolean isSucc, ActionType type) {
		if (!isSucc) {
			return;
		}
		CodeBean codeBean = (CodeBean) GsonUtil.convertJson2Object(result, CodeBean.class, 65537);
		Log.i("OrderComplete result = ", result);

		// A returned access token is stored whatever the result code is.
		if (codeBean.getAccessToken() != null) {
			PrefUtils.putString(Constants.TOKEN, codeBean.getAccessToken(), mcontext);
		}
		if (codeBean.getCode() == 0) {
			switch (type) {
				case GET_BACKCOURSE_REASON:
					//退课成功将已添加的本地缓存的courseid移除
					LocalCache.getInstance().removeBuyCourseId(courseId);
					// A free course shows a success toast and, outside list mode, updates the
					// comment button. A paid course shows the submitted toast after 7 days, or the
					// refundNote2 dialog within 7 days.
					if (is_free==0){
						CommonTools.showDropCourse(mcontext,"退课成功！");
						if(!isOrderList){
							orderCompletedActivity.setCommentButton();
						}
					}else{
						//如果是付费的课程判断有没有超过七天
						if (buyDays>7){
							//超过七天
							CommonTools.showDropCourse(mcontext,"退课申请提交成功！");
						}else {
							//在七天以内
							dropNoteDialog(refundNote2);
						}
					}
					//通过课程ID来改变当前的退课状态
					resetData();
					break;
			}

		} else if (codeBean.getCode() == 4201){
			// The login dialog opens only while the host activity is not finishing, because
			// alterDialog needs a live window.
			String msg = mcontext.getString(R.string.login_in_another);
			if(isOrderList){
				if(!mactivity.isFinishing()){
					alterDialog(msg);
				}
			}else{
				if(!orderCompletedActivity.isFinishing()){
					alterDialog(msg);
				}
			}
		}else if(codeBean.getCode()==4105){
			String msg=mcontext.getString(R.string.no_login);
			if(isOrderList){
				if(!mactivity.isFinishing()){
					alterDialog(msg);
				}
			}else{
				if(!orderCompletedActivity.isFinishing()){
					alterDialog(msg);
				}
			}
		}else if(codeBean.getCode()==4041){
			// Codes 4041 and 4040 each show their own string through accountNotAvaiableDialog, not
			// alterDialog.
			String msg=mcontext.getString(R.string.err_4041);
			CommonTools.accountNotAvaiableDialog(mcontext,msg);
		}else if(codeBean.getCode()==4040){
			String msg=mcontext.getString(R.string.err_4040);
			CommonTools.accountNotAvaiableDialog(mcontext,msg);
		}
		else{
			// Any other code shows the server's message as a toast.
			CommonTools.showShortToast(mcontext, codeBean.getMessage());
		}

	}
	/**
	 * Every item whose course id matches courseId is updated: state 3 for free orders, state 1 for
	 * paid ones.
	 */
	public void resetData() {
		int noNum = 0;
		for(int i = 0; i < mlist.size(); i++){
			if(mlist.get(i).getCourse_id().equals(courseId)){
				if (is_free==0){
					//免费的直接显示已退款
					if(mlist.get(i).getCourse_id().equals(courseId)) {//商品id和当前商品id一致
						mlist.get(i).setState(3);//1等待退款    2正在退款  3已退款
					}
				} else {
					//付费的显示等待退款
					mlist.get(i).setState(1);//1等待退款    2正在退款  3已退款
				}
			}
		}
		//重新判断课程列表里面有几个订单，若其中所有订单条目均已经退课，则整体显示在已取消模块里面，否则显示在已完成模块里面
		if(isOrderList){
			// Counts the items at state 3. For example, 2 of 3 refunded sets "1", and 3 of 3 sets
			// "0". An empty list also sets "0".
			for(int j=0 ;j <mlist.size(); j++){
				int tempstate = mlist.get(j).getState();
				if(tempstate==3){
					noNum++;
				}
			}
			if(mlist.size()>noNum){
				morderSets.setIsCompleted("1");
			}else{
				morderSets.setIsCompleted("0");
			}
			//通知刷新数据
			listener.setNotifyData(morderSets);
		}
		// Redraws the rows so the drop buttons show the new state.
		notifyDataSetChanged();
	}

	/**
	 * The dialog cannot be dismissed by back or outside taps. Confirm sends a "MainActivity"
	 * broadcast, opens LoginActivity and finishes the host activity.
	 */
	private void alterDialog(String msg){
		AlertDialog.Builder dialog=new AlertDialog.Builder(mcontext);
		dialog.setTitle("提示");
		dialog.setMessage(msg);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent=new Intent();
				intent.setAction("MainActivity");
				mcontext.sendBroadcast(intent);

				Intent intent2=new Intent(mcontext,LoginActivity.class);
				mcontext.startActivity(intent2);
				dialog.dismiss();
				if (isOrderList){
					mactivity.finish();
				}else{
					orderCompletedActivity.finish();
				}
			}
		});
		// Cancel only closes the dialog and leaves the current screen open.
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
		dialog.create().show();
	}
}
