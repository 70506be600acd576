/*
 * Keeps per-user notification messages in the REPORT_INFO table through DBTools. getClassLists
 * reads one page of rows, newest id first, and turns each row into a ClassNoteBean that wraps a
 * MsgNoteEntity. updateClassItem and clearCityItem both call isExits on the (userId, msgId) pair
 * before they write. updateClassItem then updates the row if one exists and inserts it if not,
 * while clearCityItem deletes it only when it exists. Callers reach the write methods through the
 * getInstance singleton, but getClassLists is static and needs no instance.
 */
package com.obbelor.central.action;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.obbelor.central.db.DBTools;
import com.obbelor.central.db.DbOpenHelper;
import com.obbelor.central.entity.ClassNoteBean;
import com.obbelor.central.entity.MsgNoteEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知 消息操作类
 */
public class ReportAction {

	private DbOpenHelper dbHelper;
	/**
	 * Created eagerly when the class loads, and the private constructor below stops any other
	 * instance from being made.
	 */
	private static ReportAction instance = new ReportAction();
	private static final String tableName = "REPORT_INFO";

	private ReportAction() {

	}

	public static ReportAction getInstance() {
		return instance;
	}


	/**
	 * @Description 获取数据库内容
	 * @param userId
	 *            用户id
	 * @param page
	 *            分页参数
	 * @return 通知列表，没有数据时为null
	 */
	public static ArrayList<ClassNoteBean> getClassLists(String userId,
			int[] page) {

		// Every column read by getColumnIndex in the loop below must appear here, because
		// Cursor.getColumnIndex returns -1 for a column the query did not select.
		String[] colunms = new String[] { "id", "address", "class_detailinfo",
				"classes_end_time", "classes_start_time", "courseName",
				"course_id", "org_logo", "school_name", "time",
				"msgId", "msgType",
				"userId", "class_date", "class_start_time",
				"class_end_time", "signInfo", "teacher_avatar",
				"teacher_id", "actContent", "actTitle", "orgName","url",
				"name","questionnaireId","isClick","is_course","actId"
				};
		String where = "userId = ?";
		String[] whereValue = { userId };
		// page[0] is the row offset and page[1] is the row count, so page must hold at least two
		// elements. For example, {20, 10} appends "id desc limit 20,10", which SQLite reads as
		// skip 20 rows and return the next 10, newest id first.
		String page_count = page[0] + "," + page[1];	
		Cursor cursor = null;
		// A failed query is only logged, so cursor stays null, rowCount stays 0 and the method
		// returns null.
		try {
			cursor = DBTools.getInstance().query(tableName, colunms, where,
					whereValue, null, null, "id desc limit " + page_count);
	
			Log.i("QUERY", "query T_MOBILE_PLAYLIST successful! ");
		} catch (Exception ex) {
			Log.w("QUERT", "query T_MOBILE_PLAYLIST failed! " + ex.toString());
		}
		int rowCount = 0;
		if (cursor != null) {
			rowCount = cursor.getCount();
		}
		Log.e("数据库数量rowCount===", rowCount + "");
		// Stays null rather than becoming an empty list when there are no rows or the query
		// failed, so callers must check for null.
		ArrayList<ClassNoteBean> list = null;
		if (rowCount > 0) {
			list = new ArrayList<ClassNoteBean>();
			for (int i = 0; i < rowCount; i++) {
				// A new cursor sits before the first row, so it has to move forward before the
				// first read.
				cursor.moveToNext();
				ClassNoteBean bean = new ClassNoteBean();
				MsgNoteEntity entity = new MsgNoteEntity();

				// Display fields go into the MsgNoteEntity, and the identity fields (msgId,
				// msgType, userId) go onto the ClassNoteBean further down.
				entity.setAddress(cursor.getString(cursor
						.getColumnIndex("address")));
				entity.setClass_detailinfo(cursor.getString(cursor
						.getColumnIndex("class_detailinfo")));
				entity.setClasses_end_time(cursor.getString(cursor
						.getColumnIndex("classes_end_time")));
				entity.setClasses_start_time(cursor.getString(cursor
						.getColumnIndex("classes_start_time")));
				entity.setCourseName(cursor.getString(cursor
						.getColumnIndex("courseName")));
				entity.setCourse_id(cursor.getString(cursor
						.getColumnIndex("course_id")));
				entity.setOrg_logo(cursor.getString(cursor
						.getColumnIndex("org_logo")));
				entity.setSchool_name(cursor.getString(cursor
						.getColumnIndex("school_name")));
				entity.setTime(cursor.getString(cursor.getColumnIndex("time")));
				entity.setClass_date(cursor.getString(cursor
						.getColumnIndex("class_date")));
				entity.setClass_start_time(cursor.getString(cursor
						.getColumnIndex("class_start_time")));
				entity.setClass_end_time(cursor.getString(cursor
						.getColumnIndex("class_end_time")));
				entity.setSignInfo(cursor.getString(cursor
						.getColumnIndex("signInfo")));
				entity.setTeacher_avatar(cursor.getString(cursor
						.getColumnIndex("teacher_avatar")));
				entity.setTeacher_id(cursor.getString(cursor
						.getColumnIndex("teacher_id")));

				entity.setActContent(cursor.getString(cursor
						.getColumnIndex("actContent")));
				entity.setActTitle(cursor.getString(cursor
						.getColumnIndex("actTitle")));
				entity.setActTitle(cursor.getString(cursor
						.getColumnIndex("actTitle")));
				entity.setOrgName(cursor.getString(cursor
						.getColumnIndex("orgName")));
				
				entity.setUrl(cursor.getString(cursor
						.getColumnIndex("url")));
				entity.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				entity.setQuestionnaireId(cursor.getString(cursor
						.getColumnIndex("questionnaireId")));
				//是否查看标记
				entity.setIsClick(cursor.getString(cursor
						.getColumnIndex("isClick")));
				entity.setIs_course(cursor.getString(cursor
						.getColumnIndex("is_course")));
				entity.setActId(cursor.getString(cursor
						.getColumnIndex("actId")));

				bean.setMsgId(cursor.getString(cursor.getColumnIndex("msgId")));
				bean.setMsgType(cursor.getString(cursor
						.getColumnIndex("msgType")));
				bean.setUserId(cursor.getString(cursor
						.getColumnIndex("userId")));
				bean.setContent(entity);

				list.add(bean);
			}
		}
		// Closed only after every row has been copied, because the loop reads straight from the
		// cursor.
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * @Description 批量删除通知
	 * @param msgList
	 *            要删除的通知
	 * @return void
	 */
	public synchronized void delete(List<ClassNoteBean> msgList) {
		// A null list is ignored. Each bean is removed by its own clearCityItem call, which runs
		// its own existence query, so n beans cost up to 2n database calls, all serialized on the
		// singleton's lock.
		if (msgList == null) {
			return;
		}
		for (int i = 0; i < msgList.size(); i++) {
			clearCityItem(msgList.get(i));
		}
	}
	
	/**
	 * Removes the row that matches the bean's userId and msgId. A null bean is skipped, a row is
	 * deleted only when isExits finds it, and any exception is logged and swallowed, so the caller
	 * never sees a failure.
	 */
	public void clearCityItem(ClassNoteBean msgBean) {
		if (msgBean == null) {
			return;
		}
		String userId = msgBean.getUserId();
		String msgId = msgBean.getMsgId();
		String[] whereValue = { userId,msgId };

		try {
			if (isExits(userId, msgId)) {
				DBTools.deleteRecord(tableName,
						"userId =?" + "and msgId=? ", whereValue);			
			} else {
				Log.i("DB", String.format("没有这条数据 ", tableName));			
			}
			Log.i("DB", String.format("UpdateDataToDB %s success! ", tableName));
		} catch (Exception e) {
			Log.w("DB", String.format("UpdateDataToDB %s failed! %s", tableName,
					e.toString()));
		}
	}

	/**
	 * @Description 更新通知內容
	 * @param msgBean
	 *            通知
	 * @return void
	 */
	public void updateClassItem(ClassNoteBean msgBean) {
		if (msgBean == null) {
			return;
		}
		// 当前时间
		long sign_time = (System.currentTimeMillis() / 1000);
		// getContent() must not be null, since every field below is read from it.
		String address = msgBean.getContent().getAddress();
		String class_detailinfo = msgBean.getContent().getClass_detailinfo();
		String classes_end_time = msgBean.getContent().getClasses_end_time();
		String classes_start_time = msgBean.getContent()
				.getClasses_start_time();
		String courseName = msgBean.getContent().getCourseName();
		String course_id = msgBean.getContent().getCourse_id();
		String org_logo = msgBean.getContent().getOrg_logo();
		String school_name = msgBean.getContent().getSchool_name();
		// The time column always gets the save moment in whole seconds, not a value from the bean.
		// For example, 1,234,567 ms becomes "1234".
		String time = String.valueOf(sign_time);
		String class_date = msgBean.getContent().getClass_date();
		String class_start_time = msgBean.getContent().getClass_start_time();
		String class_end_time = msgBean.getContent().getClass_end_time();
		String signInfo = msgBean.getContent().getSignInfo();
		String teacher_avatar = msgBean.getContent().getTeacher_avatar();
		String teacher_id = msgBean.getContent().getTeacher_id();
		String msgId = msgBean.getMsgId();
		String msgType = msgBean.getMsgType();
		String userId = msgBean.getUserId();

		String isClick=msgBean.getContent().getIsClick();
		String is_course=msgBean.getContent().getIs_course();
		String actId=msgBean.getContent().getActId();


		
		String actContent = msgBean.getContent().getActContent();
		String orgName = msgBean.getContent().getOrgName();

		// Both start as null and are chosen by message type below.
		String url = null;
		String actTitle = null;
		String name=null;
		String questionnaireId=null;
		

		// msgType must not be null. For type "3" (questionnaire), url comes from getQDetail_url
		// and actTitle from getName; every other type takes url and actTitle from the content's
		// own fields.
		if (msgType.equals("3")) {
			//问卷
			url=msgBean.getContent().getQDetail_url();
			actTitle=msgBean.getContent().getName();
		} else {
			//活动或课程
			url=msgBean.getContent().getUrl();
			actTitle=msgBean.getContent().getActTitle();
		}
		
		// name is stored for every type, so for questionnaires the same value fills both actTitle
		// and name.
		name=msgBean.getContent().getName();
		
		questionnaireId=msgBean.getContent().getQuestionnaireId();

		String[] whereValue = { userId, msgId };

		// The key columns userId and msgId are written too, so the same ContentValues produces a
		// complete row whether it goes to update or insert.
		ContentValues cv = new ContentValues();
		cv.put("address", address);
		cv.put("class_detailinfo", class_detailinfo);
		cv.put("classes_end_time", classes_end_time);
		cv.put("classes_start_time", classes_start_time);
		cv.put("courseName", courseName);
		cv.put("course_id", course_id);
		cv.put("org_logo", org_logo);
		cv.put("school_name", school_name);
		cv.put("msgId", msgId);
		cv.put("msgType", msgType);
		cv.put("userId", userId);
		cv.put("time", time);
		cv.put("class_date", class_date);
		cv.put("class_start_time", class_start_time);
		cv.put("class_end_time", class_end_time);
		cv.put("signInfo", signInfo);
		cv.put("teacher_avatar", teacher_avatar);
		cv.put("teacher_id", teacher_id);
		// 是否查看标记
		cv.put("isClick", isClick);
		cv.put("is_course", is_course);
		cv.put("actId", actId);

		
		cv.put("actContent", actContent);
		cv.put("actTitle", actTitle);
		cv.put("orgName", orgName);
		
		cv.put("url", url);

		cv.put("name", name);
		cv.put("questionnaireId", questionnaireId);

		try {
			// Acts as an upsert. An existing (userId, msgId) row is overwritten in place,
			// otherwise a new row is inserted. If isExits cannot query, it reports false, so this
			// path then inserts.
			if (isExits(userId,msgId)) {
				DBTools.updateRecord(tableName, cv,"userId = ?"+"and msgId=?",whereValue);
			} else {
				DBTools.insertRecord(tableName, cv);
			}
			Log.i("DB", String.format("UpdateDataToDB %s success! ", tableName));
		} catch (Exception e) {
			Log.w("DB", String.format("UpdateDataToDB %s failed! %s", tableName,
					e.toString()));
		}
	}

	/**
	 * @Description 判断是否存在
	 * @param userId
	 *            用户id
	 * @param msgId
	 *            消息id
	 * @return 是否存在
	 */
	public boolean isExits(String userId, String msgId) {
		// Counts the rows that match both ids and closes the cursor at once. Any count above zero
		// means present. A failed query leaves cursor null and returns false.
		boolean isExist = false;
		String[] colunms = new String[] { "id", "address", "class_detailinfo",
				"classes_end_time", "classes_start_time", "courseName",
				"course_id", "org_logo", "school_name", "time",
				"msgId", "msgType",
				"userId", "class_date", "class_start_time",
				"class_end_time", "signInfo", "teacher_avatar",
				"teacher_id", "actContent", "actTitle", "orgName","url",
				"name","questionnaireId","isClick","is_course","actId"};
		String where = "userId = ?" + "and msgId=?";
		String[] whereValue = { userId, msgId };
		Cursor cursor = null;
		try {
			cursor = DBTools.getInstance().query(tableName, colunms, where,
					whereValue, null, null, null);
			Log.i("DB", "query T_MOBILE_HISTORY successful! ");
		} catch (Exception ex) {
			Log.w("DB", "query T_MOBILE_HISTORY failed! " + ex.toString());
		}
		int rowCount = 0;
		if (cursor != null) {
			rowCount = cursor.getCount();
			cursor.close();
		}
		if (rowCount > 0) {
			isExist = true;
		}

		return isExist;
	}

}
