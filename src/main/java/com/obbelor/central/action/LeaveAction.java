/*
 * Keeps a user's leave requests per course in the LEAVE_INFO table through DBTools.
 * updateLeaveInfoItem upserts one request, keyed by userId, course_id and the leave start and end
 * times, and uses isExits to choose between update and insert. addLeave applies it to a list.
 * getLeaveLists reads a user's requests for one course back into LeaveInfo objects.
 */
package com.obbelor.central.action;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.obbelor.central.db.DBTools;
import com.obbelor.central.entity.LeaveInfo;

import java.util.ArrayList;
import java.util.List;

public class LeaveAction
{
   private static final String tableName = "LEAVE_INFO";

   /**
    * Eagerly created singleton; getLeaveLists is static and does not use it.
    */
   private static LeaveAction instance = new LeaveAction();


   private LeaveAction()
   {


   }

   public static LeaveAction getInstance()
   {
      return instance;
   }




   /**
    * Returns every stored request matching both userId and course_id, in whatever order the query
    * yields, or null when there are none or the query fails.
    */
   public static ArrayList<LeaveInfo> getLeaveLists(String userId,String course_id)
   {
      String columns[] = new String[] {
              "userId",
              "courseName",
              "course_id",
              "leave_start",
              "leave_end",
              "leave_reason"};

      String[] selectArgs = new String[] { userId,course_id };
      Cursor cursor = null;
      try
      {
         cursor = DBTools.getInstance().query(tableName, columns, "userId = ?"+"and course_id=?", selectArgs, null, null, null);

         Log.i("QUERY", "query T_MOBILE_PLAYLIST successful! ");
      }
      catch (Exception e)
      {
         Log.w("QUERT", "query T_MOBILE_PLAYLIST failed! " + e.toString());
      }

      int rowCount = 0;
      if (cursor != null) { rowCount = cursor.getCount(); }

      ArrayList<LeaveInfo> orgLists = null;
      if (rowCount > 0)
      {
         orgLists = new ArrayList<LeaveInfo>();
         for (int i = 0; i < rowCount; i++)
         {
            cursor.moveToNext();
            LeaveInfo counselor = new LeaveInfo();

            counselor.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            counselor.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
            counselor.setCourse_id(cursor.getString(cursor.getColumnIndex("course_id")));
            // Start and end are stored as decimal text and parsed back to long here, so "1500"
            // becomes 1500L; a null or non-numeric value throws NumberFormatException out of this
            // method.
            counselor.setLeave_start(Long.parseLong(cursor.getString(cursor.getColumnIndex("leave_start"))));
            counselor.setLeave_end(Long.parseLong(cursor.getString(cursor.getColumnIndex("leave_end"))));
            counselor.setLeave_reason(cursor.getString(cursor.getColumnIndex("leave_reason")));


            orgLists.add(counselor);
         }
      }
      if (cursor != null) { cursor.close(); }
      return orgLists;
   }

   /**
    * Upserts each element in list order through updateLeaveInfoItem; a null list is ignored, and
    * null elements are skipped there.
    */
   public synchronized void addLeave(List<LeaveInfo> itemBean)
   {
      if (itemBean == null) return;

      int count = itemBean.size();

      for (int i = 0; i < count; i++)
      {
         updateLeaveInfoItem(itemBean.get(i));
      }
   }



   public void updateLeaveInfoItem(LeaveInfo itemBean)
   {
      if (itemBean == null) return;

      String userId = itemBean.getUserId();
      String courseName = itemBean.getCourseName();
      String course_id = itemBean.getCourse_id();
      // The longs are turned into text by concatenation, so 1500 becomes "1500", matching how
      // getLeaveLists parses them back.
      String leave_start = ""+itemBean.getLeave_start();
      String leave_end = ""+itemBean.getLeave_end();
      String leave_reason = itemBean.getLeave_reason();
      String create_time = ""+itemBean.getCreate_time();
      // These four values are the row's key and are bound in this order to the placeholders of
      // both the update and the isExits where clauses.
      String[] selectArgs = new String[] { userId,course_id,leave_start,leave_end };

      ContentValues values = new ContentValues();
      values.put("userId", userId);
      values.put("courseName", courseName);
      values.put("course_id", course_id);
      values.put("leave_start", leave_start);
      values.put("leave_end", leave_end);
      values.put("leave_reason", leave_reason);


      try
      {
         if (isExits(userId,course_id,leave_start,leave_end))
         {
            // The key columns are rewritten with the values they already match, so an update in
            // effect only changes courseName and leave_reason.
            DBTools.updateRecord(tableName, values, "userId = ?"+"and course_id=?"+"and leave_start=?"+"and leave_end=?", selectArgs);
         } else{

            DBTools.insertRecord(tableName, values);
         }

         Log.i("DB", String.format("UpdateDataToDB %s success! ", tableName));
      }
      catch (Exception e)
      {
         // Database errors are logged and swallowed, so the caller gets no failure signal.
         Log.w("DB", String.format("UpdateDataToDB %s failed! %s", tableName, e.toString()));
      }
   }

   /**
    * True when at least one row matches all four key values. A query failure leaves rowCount at 0
    * and yields false, which sends updateLeaveInfoItem down the insert path.
    */
   public boolean isExits(String userId,String course_id,String leave_start,String leave_end) {
      String columns[] = new String[] {
              "userId",
              "courseName",
              "course_id",
              "leave_start",
              "leave_end",
              "leave_reason"};
      String[] selectArgs = new String[] {userId,course_id,leave_start,leave_end };
      Cursor cursor = null;
      int rowCount = 0;
      try
      {
         cursor = DBTools.getInstance().query(tableName, columns, "userId = ?"+"and course_id=?"+"and leave_start=?"+"and leave_end=?", selectArgs, null, null, null);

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
