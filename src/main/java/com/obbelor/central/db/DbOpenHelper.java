/*
 * Opens the local SQLite database and, when the file is first created, builds four tables: cached
 * location history, questionnaire messages, class messages and merged leave requests. Every
 * statement uses CREATE TABLE IF NOT EXISTS, and every column except the autoincrement id is
 * declared text.
 */
package com.obbelor.central.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {

    public DbOpenHelper(Context context) {
        // Passing null as the cursor factory gives the framework's default cursors; the file is
        // opened only on the first getReadableDatabase or getWritableDatabase call.
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The framework calls this only when the database file does not exist yet, so these tables are
     * built once per install.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Latitude and longitude are text columns here, so callers convert coordinates to and from
        // strings when writing and reading.
        db.execSQL(CITY_INFO);//城市数据库
        db.execSQL(ACTIVITY_NOTE);//问卷调查信息表
        // CLASS_INFO holds class fields alongside questionnaire-style columns (actContent,
        // actTitle, url, questionnaireId) and msgType, so rows of either shape fit one table.
        db.execSQL(CLASS_NOTE);//上课消息
        // Leave start and end are stored as text, so any ordering or range query on them depends
        // on the string format written.
        db.execSQL(LEAVE_INFO);//合并发送的请假信息
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Name of the file in the app's private databases directory; changing it makes the helper open
     * a new, empty database.
     */
    private static final String DB_NAME = "sandianban.db";

    /**
     * SQLiteOpenHelper compares this with the version stored in the file; raising it makes the
     * framework call onUpgrade on existing databases.
     */
    private static final int DB_VERSION = 1;


    /**
     * 地图信息缓存
     * 地址，精度，纬度
     */
    private static final String CITY_INFO = "CREATE TABLE IF NOT EXISTS CITY_HISTORY_INFO(" +
            "id integer primary key autoincrement," +
            "uid text ," +
            "latitude text , " +
            "longitude text , " +
            "address text ," +
            "country text , " +
            "province text ," +
            "city text , " +
            "district text ," +
            "street text," +
            "streetNum text ," +
            "cityCode text);";
    /**
     *问卷调查信息表
     */
    private static final String ACTIVITY_NOTE = "CREATE TABLE IF NOT EXISTS ACTIVITY_INFO(" +
            "id integer primary key autoincrement," +
            "actContent text ," +
            "actTitle text , " +
            "orgName text ," +
            "org_logo text," +
            "url text, " +
            "msgId text ," +
            "msgType text , " +
            "userId text " + ");";
    /**
     * 上课消息
     */
    private static final String CLASS_NOTE = "CREATE TABLE IF NOT EXISTS CLASS_INFO(" +
            "id integer primary key autoincrement," +
            "address text ," +
            "class_detailinfo text, " +
            "classes_end_time text , " +
            "classes_start_time text ," +
            "courseName text , " +
            "course_id text ," +
            "org_logo text , " +
            "school_name text ," +
            "time text," +
            "msgId text," +
            "msgType text," +
            "userId text," +
            "class_date text," +
            "class_start_time text," +
            "class_end_time text," +
            "signInfo text," +
            "teacher_avatar text," +
            "teacher_id text, " +
            "actContent text ," +
            "actTitle text," +
            "orgName text ," +
            "url text," +
            "name text," +
            "questionnaireId text," +
            "isClick text," +
            "is_course text, " +
            "actId text," +
            "checktime text," +
            "title text);";

    /**
     * 签到消息
     */
    private static final String SIGN_NOTE = "CREATE TABLE IF NOT EXISTS SIGN_INFO(" +
            "id integer primary key autoincrement," +
            "checktime text ," +
            "signInfo text , " +
            "title text ," +
            "msgId text," +
            "msgType text," +
            "userId text);";
    /**
     * 请假消息
     */
    private static final String LEAVE_INFO = "CREATE TABLE IF NOT EXISTS LEAVE_INFO(" +
            "id integer primary key autoincrement," +
            "userId text ," +
            "courseName text , " +
            "course_id text ," +
            "leave_start text ," +
            "leave_end text ," +
            "leave_reason text);";


}
