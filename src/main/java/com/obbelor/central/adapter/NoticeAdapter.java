/*
 * Feeds a list with one of two row sources that share the same layout: a list of AltersCourseBean
 * passed to the second constructor, or a list of ClassNoteBean set later through setList. Whenever
 * courseBeans is non-null it takes over getCount, getItem and getView, and those rows are filled
 * with course name, time span and school and get no click handling. For notices, getView fills the
 * row according to the numeric message type and colours the title by its click flag. It then
 * attaches a ClickListener that marks the notice, stores it through ClassInfoAction and opens a
 * detail screen.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.action.ClassInfoAction;
import com.obbelor.central.activity.ActivityDetailActivity;
import com.obbelor.central.activity.MessageNoteActivity;
import com.obbelor.central.activity.QuestionnaireDetailsActivity;
import com.obbelor.central.entity.AltersCourseBean;
import com.obbelor.central.entity.ClassNoteBean;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.DateUtils;
import com.obbelor.central.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty, so getCount returns 0 in notice mode before setList is called.
	 */
	private List<ClassNoteBean> altersCourseBeans = new ArrayList<ClassNoteBean>();
	private MessageNoteActivity activity;
	private String resourcePrefix;
	/**
	 * Null unless the course constructor was used; when it is non-null, every data method switches
	 * to course mode.
	 */
	private List<AltersCourseBean> courseBeans;

	/**
	 * Notice-mode constructor: reads once from preferences the image URL prefix used for logos and
	 * avatars.
	 */
	public NoticeAdapter(Context context, MessageNoteActivity activity) {
		this.context = context;
		this.activity = activity;
		resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", context);
	}

	/**
	 * 当天的课程提醒，列表由调用方填充后刷新
	 */
	public NoticeAdapter(Context context, List<AltersCourseBean> courseBeans) {
		// Leaves resourcePrefix and activity unset; the course branch of getView does not read
		// them.
		this.context = context;
		this.courseBeans = courseBeans;
	}

	/**
	 * Replaces the notice list and redraws at once; a null list makes getCount throw unless
	 * courseBeans is set.
	 */
	public void setList(List<ClassNoteBean> altersCourseBeans) {

		this.altersCourseBeans = altersCourseBeans;
		notifyDataSetChanged();

	}

	public int getCount() {

		if (courseBeans != null)
			return courseBeans.size();
		return altersCourseBeans.size();
	}

	public Object getItem(int position) {

		if (courseBeans != null)
			return courseBeans.get(position);
		return altersCourseBeans.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.notice_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_notice_course = (TextView) view
					.findViewById(R.id.tv_notice_course);
			viewHolder.tv_notice_date = (TextView) view
					.findViewById(R.id.tv_notice_date);
			viewHolder.tv_notice_school = (TextView) view
					.findViewById(R.id.tv_notice_school);
			viewHolder.note_img = (SimpleDraweeView) view.findViewById(R.id.note_img);
			viewHolder.rl_act = (RelativeLayout) view.findViewById(R.id.rl_act);
			viewHolder.img_next = (ImageView) view.findViewById(R.id.img_next);
			viewHolder.tv_check_time = (TextView) view.findViewById(R.id.tv_check_time);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Course rows return early, before the colour and click listener below are applied.
		if (courseBeans != null) {
			AltersCourseBean course = courseBeans.get(position);
			viewHolder.tv_notice_course.setText(course.getCourse_name());
			viewHolder.tv_check_time.setText(course.getClass_date() + " "
					+ course.getClasses_start_time() + "-" + course.getClasses_end_time());
			viewHolder.tv_notice_school.setText(course.getSchool_name());
			return view;
		}
		ClassNoteBean bean = altersCourseBeans.get(position);
		// A missing click flag is stored back on the bean as "0", so the colour check below and
		// ClickListener can compare it without a null check.
		if (bean.getContent().getIsClick() == null) bean.getContent().setIsClick("0");
		/**
		 * 按消息类型填充条目
		 */
		switch (Integer.valueOf(bean.getMsgType())) {
		// msgType is a numeric string parsed by Integer.valueOf, so a null or non-numeric type
		// throws NumberFormatException. A number outside 0 to 4 falls to default and leaves the
		// row's views unchanged.
		case 0:
			String int_url="res://" + context.getPackageName()
					+ "/2131165637";
			Uri  note_url=Uri.parse(int_url);
			viewHolder.rl_act.setEnabled(false);
			viewHolder.img_next.setVisibility(View.GONE);
			if (bean.getContent().getCourseName() != null) {
				viewHolder.tv_notice_course.setText(bean.getContent()
						.getCourseName());
			}
			viewHolder.tv_notice_date.setVisibility(View.VISIBLE);
			// Time is a seconds value held as a string. When present it is parsed (a non-numeric
			// value throws) and formatted by DateUtils.secToTime with mode 3. Otherwise the date
			// view becomes INVISIBLE, which keeps its space in the layout.
			if (bean.getContent().getTime() != null&&!bean.getContent().getTime().equals("")) {

				long date=Long.parseLong(bean.getContent().getTime());
				viewHolder.tv_notice_date.setText(DateUtils.secToTime(date,3));
			}else{
				viewHolder.tv_notice_date.setVisibility(View.INVISIBLE);
			}
			viewHolder.tv_notice_school.setVisibility(View.VISIBLE);
			if (bean.getContent().getAddress()!=null&&!bean.getContent().getAddress().equals("")) {
				viewHolder.tv_notice_school.setText(bean.getContent()
						.getAddress());
			}
			
			viewHolder.note_img.setImageURI(note_url);
			break;
		case 1:
			// Type 1 rows are enabled and show the arrow, so a tap reaches ClickListener and,
			// since the type is not "3", opens ActivityDetailActivity.
			String intent_url="res://" + context.getPackageName()
					+ "/2131165261";
			Uri  notes_url=Uri.parse(intent_url);
			viewHolder.rl_act.setEnabled(true);
			if (bean.getContent().getTime() != null&&!bean.getContent().getTime().equals("")) {
				long date=Long.parseLong(bean.getContent().getTime());
				viewHolder.tv_notice_date.setText(DateUtils.secToTime(date,3));
			}else {
				viewHolder.tv_notice_date.setVisibility(View.INVISIBLE);
			}
			viewHolder.img_next.setVisibility(View.VISIBLE);
			if (bean.getContent().getActTitle() != null) {
				viewHolder.tv_notice_course.setText(bean.getContent().getActTitle());
			}
			if (bean.getContent().getOrgName() != null) {
				viewHolder.tv_notice_school.setText(bean.getContent().getOrgName());
			}
			
			// The organisation logo is loaded through the resource prefix when it is non-empty;
			// otherwise the bundled fallback built above is shown.
			if (bean.getContent().getOrg_logo() != null && !bean.getContent().getOrg_logo().equals("")) {
				String url_act = resourcePrefix + bean.getContent().getOrg_logo();
				viewHolder.note_img.setImageURI(url_act);
			} else {
				viewHolder.note_img.setImageURI(notes_url);
			}
			break;
		case 2:
			// Type 2 is a non-clickable class notice whose second line shows sign-in info and
			// whose check-time line is built from the class date and times.
			String url_class = null;
			viewHolder.rl_act.setEnabled(false);
			if (bean.getContent().getCourseName() != null) {
				viewHolder.tv_notice_course.setText(bean.getContent()
						.getCourseName());
			}
			viewHolder.tv_notice_date.setVisibility(View.VISIBLE);
			viewHolder.img_next.setVisibility(View.GONE);
			if (bean.getContent().getTime() != null&&!bean.getContent().getTime().equals("")) {
				long date=Long.parseLong(bean.getContent().getTime());
				viewHolder.tv_notice_date.setText(DateUtils.secToTime(date,3));
			}else{
				viewHolder.tv_notice_date.setVisibility(View.INVISIBLE);
			}
			
			
			if (bean.getContent().getSignInfo() != null) {
				viewHolder.tv_notice_school.setText(bean.getContent().getSignInfo());

			}
			// Null parts become empty strings, and the dash and end time are added only when an
			// end time exists. For example, date D with start 09:00 and no end gives "D 09:00",
			// while end 10:30 gives "D 09:00-10:30".
			String classDate = bean.getContent().getClass_date() == null?"":bean.getContent().getClass_date();
			String classStartTime = bean.getContent().getClass_start_time() == null?"":bean.getContent().getClass_start_time();
			String classEndTime = bean.getContent().getClass_end_time() == null?"":bean.getContent().getClass_end_time();
			if (classEndTime.equals("")) {
				viewHolder.tv_check_time
				.setText(classDate+ " "
						+ classStartTime);
			} else {
				viewHolder.tv_check_time
				.setText(classDate
						+ " "
						+ classStartTime
						+ "-"
						+ classEndTime);
			}
			
			// A teacher avatar path is joined to the resource prefix; without one, the same
			// bundled fallback as type 1 is used.
			if (bean.getContent().getTeacher_avatar() != null) {
				url_class = resourcePrefix + bean.getContent().getTeacher_avatar();
				viewHolder.note_img.setImageURI(url_class);
			} else {
				String int_urls="res://" + context.getPackageName()
						+ "/2131165261";
				Uri  notess_url=Uri.parse(int_urls);
				viewHolder.note_img.setImageURI(notess_url);
			}
			break;
		case 3:
			// Type 3 rows are clickable and open QuestionnaireDetailsActivity; the image is set
			// only when an organisation logo is present.
			String url = null;
			viewHolder.rl_act.setEnabled(true);
			viewHolder.img_next.setVisibility(View.VISIBLE);
			viewHolder.tv_notice_date.setVisibility(View.VISIBLE);
			if (bean.getContent().getTime() != null&&!bean.getContent().getTime().equals("")) {
				long date=Long.parseLong(bean.getContent().getTime());
				viewHolder.tv_notice_date.setText(DateUtils.secToTime(date,3));
			}else{
				viewHolder.tv_notice_date.setVisibility(View.INVISIBLE);
			}
		    if (bean.getContent().getName()!=null) {
				viewHolder.tv_notice_course.setText(bean.getContent()
						.getName());
			}
			
			if (bean.getContent().getOrgName()!=null) {
				viewHolder.tv_notice_school.setText(bean.getContent().getOrgName());
			}
			if (bean.getContent().getOrg_logo()!=null&&!bean.getContent().getOrg_logo().equals("")) {
				url = resourcePrefix + bean.getContent().getOrg_logo();
				viewHolder.note_img.setImageURI(url);
			}
			break;
		case 4:
			// Type 4 is non-clickable; its extra check-time line is shown only when checktime is
			// non-empty, and otherwise it is removed from the layout with GONE.
			String str="res://" + context.getPackageName()
					+ "/2131165261";
			Uri  notess_url=Uri.parse(str);
			viewHolder.rl_act.setEnabled(false);
			viewHolder.tv_notice_date.setVisibility(View.VISIBLE);
			viewHolder.img_next.setVisibility(View.GONE);
			if (bean.getContent().getTime() != null&&!bean.getContent().getTime().equals("")) {
				long date=Long.parseLong(bean.getContent().getTime());
				viewHolder.tv_notice_date.setText(DateUtils.secToTime(date,3));
			}else{
				viewHolder.tv_notice_date.setVisibility(View.INVISIBLE);
			}
		    if (bean.getContent().getTitle()!=null) {
		    	viewHolder.tv_notice_course.setText(bean.getContent().getTitle());
			}
		    if (bean.getContent().getChecktime()!=null&&!bean.getContent().getChecktime().equals("")) {
				viewHolder.tv_check_time.setText(bean.getContent().getChecktime());
		    	viewHolder.tv_check_time.setVisibility(View.VISIBLE);
			}else{
				viewHolder.tv_check_time.setVisibility(View.GONE);
			}
			
			if (bean.getContent().getSignInfo()!=null) {
				viewHolder.tv_notice_school.setText(bean.getContent().getSignInfo());
			}
			viewHolder.note_img.setImageURI(notess_url);
			break;
		default:
			break;
		}

		// The click flag decides the title colour on every bind: "0" gets R.color.black_40 and
		// anything else gets R.color.black_80, the colour ClickListener sets on the first tap.
		if(bean.getContent().getIsClick().equals("0")){
			viewHolder.tv_notice_course.setTextColor(context
					.getResources().getColor(R.color.black_40));
		}else{
			viewHolder.tv_notice_course.setTextColor(context
					.getResources().getColor(R.color.black_80));
		}

		// A new listener per bind ties the tap to the bean and holder shown now; on rows disabled
		// above (types 0, 2 and 4) it does not fire.
		viewHolder.rl_act.setOnClickListener(new ClickListener(bean, viewHolder));
		return view;
	}

	/**
	 * Handles taps on the row container; it keeps the holder so it can recolour the title right
	 * away instead of waiting for a redraw.
	 */
	class ClickListener implements View.OnClickListener {
		ClassNoteBean bean;
		ViewHolder holdView;

		public ClickListener(ClassNoteBean bean, ViewHolder holdView) {
			this.bean = bean;
			this.holdView = holdView;
		}

		@Override
		public void onClick(View v) {

			int viewId = v.getId();
			if (viewId == R.id.rl_act) {
				// The first tap sets the flag to "1", recolours the title and passes the bean to
				// ClassInfoAction.updateClassItem; later taps skip this and only navigate.
				if (bean.getContent().getIsClick().equals("0")) {
					bean.getContent().setIsClick("1");
					holdView.tv_notice_course.setTextColor(context
							.getResources().getColor(R.color.black_80));
					ClassInfoAction.getInstance().updateClassItem(bean);
				}
				// The prefix is read from preferences again here rather than from resourcePrefix;
				// both come from the same key.
				String resourceUrl = PrefUtils.getString(Constants.RESOURCE_URL, "", context);
				Intent intent ;
				// Only type "3" opens the questionnaire screen with its URL, title, logo URL and
				// is_course flag, and Integer.parseInt throws if is_course is null or non-numeric.
				// Every other type that reaches here opens ActivityDetailActivity with actId.
				if (bean.getMsgType().equals("3")) {
					intent = new Intent().setClass(context, QuestionnaireDetailsActivity.class);
					
					intent.putExtra(Constants.DYNAMIC_URL, bean.getContent().getUrl());
					intent.putExtra(Constants.TITLE, bean.getContent().getActTitle());
					intent.putExtra(Constants.IMG_URL, resourceUrl + bean.getContent().getOrg_logo());
					intent.putExtra("is_course", Integer.parseInt(bean.getContent().getIs_course()));
				} else {
					intent = new Intent().setClass(context, ActivityDetailActivity.class);
					intent.putExtra("actId",bean.getContent().getActId());
				}
				context.startActivity(intent);
			}
		}

	}

	/**
	 * Caches the row's child views for both modes; course rows use only the course, school and
	 * check-time text views.
	 */
	public final class ViewHolder {

		private TextView tv_notice_course;
		private TextView tv_notice_date;
		private TextView tv_notice_school;
		private TextView tv_check_time;
		private SimpleDraweeView note_img;
		private RelativeLayout rl_act;
		private ImageView img_next;
	}

}
