/*
 * Stores and reads per-user class notification messages in the CLASS_INFO table through DBTools.
 * Each message is a ClassNoteBean whose msgId, msgType and userId sit beside the fields of its
 * MsgNoteEntity content, all flattened into one row. updateClassItem writes a row by first asking
 * isExits whether a row with the same userId and msgId is present, then updating that row or
 * inserting a new one. clearCityItem removes such a row after the same check, and delete runs it
 * over a list. getClassLists reads a user's rows back newest-first, one page at a time, and
 * rebuilds the nested beans.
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

public class ClassInfoAction
{
   /**
    * Every query, update, insert and delete in the class targets this one table.
    */
   private static final String tableName = "CLASS_INFO";

   private DbOpenHelper dbHelper;

   /**
    * Created eagerly when the class loads, and the private constructor leaves getInstance as the
    * only way to obtain an object; getClassLists is static and needs none.
    */
   private static ClassInfoAction instance = new ClassInfoAction();



   private ClassInfoAction()
   {


   }

   public static ClassInfoAction getInstance()
   {
      return instance;
   }




   /**
    * Ids must hold at least two entries: Ids[0] is the number of rows to skip and Ids[1] the most
    * rows to return, so a caller pages through a user's messages. Returns null rather than an
    * empty list when the query fails or finds no rows.
    */
   public static ArrayList<ClassNoteBean> getClassLists(String userId,int[] Ids)
   {
      // The projection must include every column read by name below, since getColumnIndex only
      // finds columns that are in this list.
      String columns[] = new String[] { "id",
                                       "address",
                                       "class_detailinfo",
                                       "classes_end_time",
                                       "classes_start_time",
                                       "courseName",
                                       "course_id",
                                       "org_logo",
                                       "school_name",
                                       "time",
                                       "msgId",
                                       "msgType",
                                       "userId",
                                       "class_date",
                                       "class_start_time",
                                       "class_end_time",
                                       "signInfo",
                                       "teacher_avatar",
                                       "teacher_id",
                                       "actContent",
                                       "actTitle",
                                       "orgName",
                                       "url",
                                       "name",
                                       "questionnaireId",
                                       "isClick",
                                       "is_course",
                                       "actId",
                                       "checktime","title"};

      String[] selectArgs = new String[] { userId };

      // "offset,count" for the LIMIT clause
      String lastId = Ids[0]+","+Ids[1];

      Cursor cursor = null;
      try
      {
         // The LIMIT text is appended to the ORDER BY argument, so rows come back by descending
         // id: for Ids {20, 10} the clause reads "id desc limit 20,10", which skips the 20 highest
         // ids and returns the next 10.
         cursor = DBTools.getInstance().query(tableName, columns, "userId = ?", selectArgs, null, null,
                                              "id desc"+" limit "+lastId);

         Log.i("QUERY", "query T_MOBILE_PLAYLIST successful! ");
      }
      catch (Exception e)
      {
         // A failing query is only logged; cursor stays null, rowCount stays 0 and the method
         // returns null.
         Log.w("QUERT", "query T_MOBILE_PLAYLIST failed! " + e.toString());
      }

      int rowCount = 0;
      if (cursor != null) { rowCount = cursor.getCount(); }
      Log.e("数据库数量rowCount===",""+rowCount);
      ArrayList<ClassNoteBean> orgLists = null;



      if (rowCount > 0)
      {
         orgLists = new ArrayList<ClassNoteBean>();
         for (int i = 0; i < rowCount; i++)
         {
            // The cursor starts before the first row, and exactly rowCount moves are made, one per
            // row, so the loop never reads past the end.
            cursor.moveToNext();
            ClassNoteBean classNoteBeen = new ClassNoteBean();
            // Content fields are read into a separate entity and attached to the wrapper
            // afterwards, mirroring how updateClassItem flattens them into the row.
            MsgNoteEntity contentBean = new MsgNoteEntity();
            contentBean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            contentBean.setClass_detailinfo(cursor.getString(cursor.getColumnIndex("class_detailinfo")));
            contentBean.setClasses_end_time(cursor.getString(cursor.getColumnIndex("classes_end_time")));
            contentBean.setClasses_start_time(cursor.getString(cursor.getColumnIndex("classes_start_time")));
            contentBean.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
            contentBean.setCourse_id(cursor.getString(cursor.getColumnIndex("course_id")));
            contentBean.setOrg_logo(cursor.getString(cursor.getColumnIndex("org_logo")));
            contentBean.setSchool_name(cursor.getString(cursor.getColumnIndex("school_name")));
            contentBean.setTime(cursor.getString(cursor.getColumnIndex("time")));
            contentBean.setClass_date(cursor.getString(cursor.getColumnIndex("class_date")));
            contentBean.setClass_start_time(cursor.getString(cursor.getColumnIndex("class_start_time")));
            contentBean.setClass_end_time(cursor.getString(cursor.getColumnIndex("class_end_time")));
            contentBean.setSignInfo(cursor.getString(cursor.getColumnIndex("signInfo")));
            contentBean.setTeacher_avatar(cursor.getString(cursor.getColumnIndex("teacher_avatar")));
            contentBean.setTeacher_id(cursor.getString(cursor.getColumnIndex("teacher_id")));
            contentBean.setActContent(cursor.getString(cursor.getColumnIndex("actContent")));
            contentBean.setActTitle(cursor.getString(cursor.getColumnIndex("actTitle")));
            contentBean.setActTitle(cursor.getString(cursor.getColumnIndex("actTitle")));
            contentBean.setOrgName(cursor.getString(cursor.getColumnIndex("orgName")));
            contentBean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            // The single url column fills both url fields, because updateClassItem stores the
            // questionnaire link in that column for type "3" messages and the plain link for all
            // others.
            contentBean.setQDetail_url(cursor.getString(cursor.getColumnIndex("url")));
            // name is read back from its own column; for type "3" rows updateClassItem also copied
            // it into actTitle.
            contentBean.setName(cursor.getString(cursor.getColumnIndex("name")));
            contentBean.setQuestionnaireId(cursor.getString(cursor.getColumnIndex("questionnaireId")));
            contentBean.setIsClick(cursor.getString(cursor.getColumnIndex("isClick")));
            contentBean.setIs_course(cursor.getString(cursor.getColumnIndex("is_course")));
            contentBean.setActId(cursor.getString(cursor.getColumnIndex("actId")));

            contentBean.setChecktime(cursor.getString(cursor.getColumnIndex("checktime")));
            contentBean.setTitle(cursor.getString(cursor.getColumnIndex("title")));

            classNoteBeen.setMsgId(cursor.getString(cursor.getColumnIndex("msgId")));
            classNoteBeen.setMsgType(cursor.getString(cursor.getColumnIndex("msgType")));
            classNoteBeen.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            classNoteBeen.setContent(contentBean);
            orgLists.add(classNoteBeen);
         }
      }
      // Closes the cursor on both the empty and non-empty paths before returning.
      if (cursor != null) { cursor.close(); }

      return orgLists;

   }

   /**
    * Removes each bean in list order through clearCityItem; a null list is ignored, and a null
    * element is skipped there. Being synchronized, only one batch runs at a time on the same
    * object.
    */
   public synchronized void delete(List<ClassNoteBean> itemBean)
   {
      if (itemBean == null) return;

      int count = itemBean.size();

      for (int i = 0; i < count; i++)
      {
         clearCityItem(itemBean.get(i));
      }
   }

   /**
    * Deletes the row matching the bean's userId and msgId when isExits finds it, and otherwise
    * only logs. Any database exception is caught and logged, so callers never see a failure.
    */
   public void clearCityItem(ClassNoteBean itemBean)
   {
      if (itemBean == null) return;



      String userId = itemBean.getUserId();
      String msgId = itemBean.getMsgId();

      String[] selectArgs = new String[] { userId, msgId };
      try
      {
         if (isExits(userId,msgId))
         {
            DBTools.deleteRecord(tableName, "userId =?" + "and " + "msgId=? ", selectArgs);
         } else
         {
            Log.i("DB", String.format("没有这条数据 ", tableName));
         }

         Log.i("DB", String.format("UpdateDataToDB %s success! ", tableName));
      }
      catch (Exception e)
      {
         Log.w("DB", String.format("UpdateDataToDB %s failed! %s", tableName, e.toString()));
      }
   }

   /**
    * Upserts one message: every field is copied from the bean into ContentValues, then isExits
    * decides between updating the row with the matching userId and msgId and inserting a new one.
    * getContent() and getMsgType() must be non-null, since both are dereferenced outside the try
    * block.
    */
   public void updateClassItem(ClassNoteBean itemBean)
   {
      if (itemBean == null) return;



       // The stored time is the current moment in whole seconds, not the bean's own time:
       // 1234567890123 ms becomes "1234567890".
       long current = System.currentTimeMillis();
       long seconds = current/1000;
       String timeStemp = String.valueOf(seconds);
       String address = itemBean.getContent().getAddress();
       String class_detailinfo = itemBean.getContent().getClass_detailinfo();
       String classes_end_time = itemBean.getContent().getClasses_end_time();
       String classes_start_time = itemBean.getContent().getClasses_start_time();
       String courseName = itemBean.getContent().getCourseName();
       String course_id = itemBean.getContent().getCourse_id();
       String org_logo = itemBean.getContent().getOrg_logo();
       String school_name = itemBean.getContent().getSchool_name();
       String time = timeStemp;
       String class_date = itemBean.getContent().getClass_date();
       String class_start_time = itemBean.getContent().getClass_start_time();
       String class_end_time = itemBean.getContent().getClass_end_time();
       String signInfo = itemBean.getContent().getSignInfo();
       String teacher_avatar = itemBean.getContent().getTeacher_avatar();
       String teacher_id = itemBean.getContent().getTeacher_id();
       String msgId = itemBean.getMsgId();
       String msgType = itemBean.getMsgType();
       String userId = itemBean.getUserId();

       String isClick = itemBean.getContent().getIsClick();
        String is_course = itemBean.getContent().getIs_course();

        String actId=itemBean.getContent().getActId();
        String actContent=itemBean.getContent().getActContent();
        String orgName=itemBean.getContent().getOrgName();

        // type "3" messages take their link and title from the questionnaire fields
        String url="";
        String actTitle="";
        // msgType must be non-null here or equals throws. For "3", QDetail_url and name are saved
        // as url and actTitle; getClassLists later reads url back into both url fields.
        if(msgType.equals("3")){
            url=itemBean.getContent().getQDetail_url();
            actTitle=itemBean.getContent().getName();

        }else {
            url=itemBean.getContent().getUrl();
            actTitle=itemBean.getContent().getActTitle();

        }

       String title="";
        // A null title or checktime is stored as an empty string, while the other fields are put
        // as they are, null included.
        if(itemBean.getContent().getTitle()==null){

        }else {
            title=itemBean.getContent().getTitle();
        }
       String checktime="";
       if(itemBean.getContent().getChecktime()!=null){
           checktime=itemBean.getContent().getChecktime();
        }
       String name=itemBean.getContent().getName();

       String questionnaireId=itemBean.getContent().getQuestionnaireId();



        // Same order as the where clause: userId binds the first placeholder, msgId the second.
        String[] selectArgs = new String[] { userId,msgId };

      ContentValues values = new ContentValues();
      values.put("address", address);
      values.put("class_detailinfo", class_detailinfo);
      values.put("classes_end_time", classes_end_time);
      values.put("classes_start_time", classes_start_time);
      values.put("courseName", courseName);
      values.put("course_id", course_id);
      values.put("org_logo", org_logo);
      values.put("school_name", school_name);
      values.put("msgId", msgId);
      values.put("msgType", msgType);
      values.put("userId", userId);
      values.put("time", time);
      values.put("class_date", class_date);
      values.put("class_start_time", class_start_time);
      values.put("class_end_time", class_end_time);
      values.put("signInfo", signInfo);
      values.put("teacher_avatar", teacher_avatar);
      values.put("teacher_id", teacher_id);
      values.put("isClick", isClick);
       values.put("is_course", is_course);
      values.put("actId", actId);
      values.put("actContent", actContent);
      values.put("actTitle", actTitle);
      values.put("orgName", orgName);
      values.put("url", url);
      values.put("name", name);
      values.put("questionnaireId", questionnaireId);
      values.put("title", title);
      values.put("checktime", checktime);

      try
      {
         // If isExits itself hits a query error it returns false, and the row is then inserted
         // instead of updated.
         if (isExits(userId,msgId))
         {
            DBTools.updateRecord(tableName, values, "userId = ?" + "and " + "msgId=?", selectArgs);
         } else{

            DBTools.insertRecord(tableName, values);
         }

         Log.i("DB", String.format("UpdateDataToDB %s success! ", tableName));
      }
      catch (Exception e)
      {
        Log.w("DB", String.format("UpdateDataToDB %s failed! %s", tableName, e.toString()));
      }
   }

   /**
    * Reports whether at least one row has this userId and msgId. The full column list is fetched
    * only so the cursor's row count can be read; a failed query leaves the count at 0 and gives
    * false.
    */
   public boolean isExits(String userId,String msgId) {
      String columns[] = new String[] { "id",
              "address",
              "class_detailinfo",
              "classes_end_time",
              "classes_start_time",
              "courseName",
              "course_id",
              "org_logo",
              "school_name",
              "time",
              "msgId",
              "msgType",
              "userId",
              "class_date",
              "class_start_time",
              "class_end_time",
              "signInfo",
              "teacher_avatar",
              "teacher_id",
              "actContent",
              "actTitle",
              "orgName",
              "url",
              "name",
              "questionnaireId",
              "isClick",
              "is_course",
              "actId",
              "checktime","title"};
      String[] selectArgs = new String[] { userId,msgId };
      Cursor cursor = null;
      int rowCount = 0;
      try
      {
         cursor = DBTools.getInstance().query(tableName, columns, "userId = ?" + "and " + "msgId=?", selectArgs, null, null, null);

         Log.i("DB", "query T_MOBILE_HISTORY successful! ");
      }
      catch (Exception e)
      {
         Log.w("DB", "query T_MOBILE_HISTORY failed! " + e.toString());
      }
      if (cursor != null)
      {
         rowCount = cursor.getCount();

         cursor.close();
      }
      if (rowCount > 0) return true;
      else return false;
   }

}
