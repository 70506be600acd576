/*
 * Holds one writable database opened through DbOpenHelper. init creates it once from the
 * application context; after that, getInstance and the static insert, update and delete helpers
 * all work on that same connection.
 */
package com.obbelor.central.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 本地数据库访问（表结构见DbOpenHelper），在Application中init一次
 */
public class DBTools {
	private static DBTools instance;
	private final SQLiteDatabase db;

	private DBTools(Context context) {
		db = new DbOpenHelper(context).getWritableDatabase();
	}

	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new DBTools(context.getApplicationContext());
		}
	}

	/**
	 * Null until init has run.
	 */
	public static DBTools getInstance() {
		return instance;
	}

	/**
	 * Returns the open cursor; the caller must close it.
	 */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	/**
	 * Needs init first; the row id returned here and the counts returned by the helpers below are
	 * discarded.
	 */
	public static void insertRecord(String table, ContentValues values) {
		instance.db.insert(table, null, values);
	}

	public static void updateRecord(String table, ContentValues values, String whereClause, String[] whereArgs) {
		instance.db.update(table, values, whereClause, whereArgs);
	}

	public static void deleteRecord(String table, String whereClause, String[] whereArgs) {
		instance.db.delete(table, whereClause, whereArgs);
	}
}
