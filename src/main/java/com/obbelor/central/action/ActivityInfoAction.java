/*
 * Stores activity messages per user in the ACTIVITY_INFO table through DBTools, keyed by the pair
 * of userId and msgId. Writes go through the one shared instance: updateActivityItem and
 * clearCityItem each call isExits first and then choose update, insert or delete, and delete loops
 * clearCityItem over a list. Reading is static: getActLists pages rows newest id first and
 * rebuilds each ActivityNoteBean with a nested MsgNoteEntity. Query and write errors are caught
 * and logged, not thrown.
 */
package com.obbelor.central.action;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.obbelor.central.db.DBTools;
import com.obbelor.central.db.DbOpenHelper;
import com.obbelor.central.entity.ActivityNoteBean;
import com.obbelor.central.entity.MsgNoteEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity消息本地保存
 */
public class ActivityInfoAction {
    /** 表名 */
    private static final String tableName = "ACTIVITY_INFO";
    private DbOpenHelper dbHelper;
    /**
     * Created at class load, so getInstance never returns null and all callers share one object.
     */
    private static ActivityInfoAction instance = new ActivityInfoAction();

    private ActivityInfoAction() {

    }

    /** 返回唯一实例 */
    public static ActivityInfoAction getInstance() {
        return instance;
    }

    /**
     * Limit must hold at least two values: Limit[0] rows are skipped and Limit[1] rows returned,
     * e.g. {20, 10} gives the text "id desc limit 20,10", the 21st to 30th newest rows for this
     * user. Returns null, not an empty list, when no row matches or the query throws.
     */
    public static ArrayList<ActivityNoteBean> getActLists(String userId, int[] Limit) {
        String cols[] = new String[]{"id", "actContent", "actTitle", "orgName", "org_logo", "url", "msgId", "msgType",
                "userId"};
        String whereClause = "userId = ?";
        String[] whereArgs = new String[]{userId};
        String limit = Limit[0] + "," + Limit[1];
        Cursor cur = null;
        int cnt = 0;
        ArrayList<ActivityNoteBean> list = null;
        try {
            DBTools dbTool = DBTools.getInstance();
            // The limit clause rides inside the order-by text, so the paging follows the
            // descending id order.
            cur = dbTool.query(tableName, cols, whereClause, whereArgs, null, null, "id desc limit " + limit);
            Log.i("QUERY", "query T_MOBILE_PLAYLIST successful! ");
        } catch (Exception e) {
            Log.w("QUERT", "query T_MOBILE_PLAYLIST failed! " + e.toString());
            cnt = 0;
        }

        if (null != cur) {
            cnt = cur.getCount();
        }
        if (cnt > 0) {
            list = new ArrayList<>();
            for (int i = 0; i < cnt; i++) {
                // Each pass advances one row; the loop bound comes from getCount, so the result of
                // moveToNext is not checked.
                cur.moveToNext();
                ActivityNoteBean actData = new ActivityNoteBean();
                // Content, title, organisation, logo and url go into the nested entity, while
                // msgId, msgType and userId stay on the outer bean.
                MsgNoteEntity msgNoteEntity = new MsgNoteEntity();
                String actContent = cur.getString(cur.getColumnIndex("actContent"));
                msgNoteEntity.setActContent(actContent);
                String actTitle = cur.getString(cur.getColumnIndex("actTitle"));
                msgNoteEntity.setActTitle(actTitle);
                String orgName = cur.getString(cur.getColumnIndex("orgName"));
                msgNoteEntity.setOrgName(orgName);
                String org_logo = cur.getString(cur.getColumnIndex("org_logo"));
                msgNoteEntity.setOrg_logo(org_logo);
                String url = cur.getString(cur.getColumnIndex("url"));
                msgNoteEntity.setUrl(url);
                String msgID = cur.getString(cur.getColumnIndex("msgId"));
                actData.setMsgId(msgID);
                String msgType = cur.getString(cur.getColumnIndex("msgType"));
                actData.setMsgType(msgType);
                String UserID = cur.getString(cur.getColumnIndex("userId"));
                actData.setUserId(UserID);

                actData.setContent(msgNoteEntity);

                list.add(actData);
            }
        }
        // Closed only after every row has been copied into beans.
        if (null != cur) {
            cur.close();
        }
        return list;
    }

    /**
     * Synchronized on the shared instance so delete calls run one at a time; a null list is
     * ignored and null items are skipped by clearCityItem.
     */
    public synchronized void delete(List<ActivityNoteBean> cities) {
        if (cities == null) {
            return;
        }
        for (int i = 0; i < cities.size(); i++) {
            clearCityItem(cities.get(i));
        }
    }

    /**
     * Removes rows matching the bean's userId and msgId, but only after isExits confirms one
     * exists; a failure is logged and swallowed.
     */
    public void clearCityItem(ActivityNoteBean data) {
        if (data == null) {
            return;
        }
        String uid = data.getUserId();
        String id = data.getMsgId();
        String whereClause = "userId = ?and msgId=?";
        String[] whereArgs = new String[]{uid, id};
        try {
            if (isExits(uid, id)) {
                DBTools.deleteRecord(tableName, whereClause, whereArgs);
            } else {
                Log.i("DB", String.format("没有这条数据 ", tableName));
            }
            Log.i("DB", String.format("UpdateDataToDB %s success! ", tableName));
        } catch (Exception e) {
            Log.w("DB", String.format("UpdateDataToDB %s failed! %s", tableName, e.toString()));
        }
    }

    /**
     * Upserts one message: if isExits finds a row with the same userId and msgId, all eight
     * columns are overwritten, otherwise a new row is inserted. getContent() is read before the
     * try block, so a bean without content throws to the caller instead of being logged.
     */
    public void updateActivityItem(ActivityNoteBean data) {
        if (data == null) {
            return;
        }

        String actContent = data.getContent().getActContent();
        String actTitle = data.getContent().getActTitle();
        String orgName = data.getContent().getOrgName();
        String org_logo = data.getContent().getOrg_logo();
        String url = data.getContent().getUrl();
        String msgId = data.getMsgId();
        String msgType = data.getMsgType();
        String userId = data.getUserId();
        String whereClause = "userId = ?and msgId=?";
        String[] whereArgs = new String[]{userId, msgId};
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("actContent", actContent);
        values.put("actTitle", actTitle);
        values.put("orgName", orgName);
        values.put("org_logo", org_logo);
        values.put("url", url);
        values.put("msgId", msgId);
        values.put("msgType", msgType);

        try {
            if (isExits(userId, msgId)) {
                DBTools.updateRecord(tableName, values, whereClause, whereArgs);
            } else {
                DBTools.insertRecord(tableName, values);
            }
            Log.i("DB", String.format("UpdateDataToDB %s success! ", tableName));
        } catch (Exception e) {
            Log.w("DB", String.format("UpdateDataToDB %s failed! %s", tableName, e.toString()));
        }

    }

    /**
     * Counts rows with this userId and msgId and returns true for one or more; if the query
     * throws, cnt stays 0 and the answer is false, so callers then insert rather than update.
     */
    public boolean isExits(String userId, String msgId) {
        boolean isExit = false;
        String[] cols = new String[]{"id"};
        String whereClause = "userId = ?and msgId=?";
        String[] whereArgs = new String[]{userId, msgId};
        Cursor cur = null;
        int cnt = 0;
        try {
            DBTools dbTool = DBTools.getInstance();
            cur = dbTool.query(tableName, cols, whereClause, whereArgs, null, null, null);
            Log.i("DB", "query T_MOBILE_HISTORY successful! ");
        } catch (Exception e) {
            Log.w("DB", "query T_MOBILE_HISTORY failed! " + e.toString());
            cnt = 0;
        }

        if (null != cur) {
            cnt = cur.getCount();
            // Closed at once because only the row count is needed.
            cur.close();
        }
        if (cnt > 0) {
            isExit = true;
        } else {
            isExit = false;
        }
        return isExit;
    }

}
