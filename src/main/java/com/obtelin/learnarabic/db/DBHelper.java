/*
 * Holds one SQLiteDatabase handle on the file at ROOTDIRECTORY + DATABASE_FILENAME. query and
 * update open it read-write when there is no handle or the handle was closed, and close ends it,
 * so calls may alternate with close in any order.
 */
package com.obtelin.learnarabic.db;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtelin.learnarabic.Constant;

/**
 * Opens the copied words database on each query or update after a close, so DataEncapsulation
 * may close it after every call.
 */
public class DBHelper {
	private SQLiteDatabase db = null;

	public DBHelper(Activity activity) {
		super();
	}

	private SQLiteDatabase open() {
		// The handle is reused while it is open; after close a new one is opened on the same file.
		if (db == null || !db.isOpen()) {
			db = SQLiteDatabase.openDatabase(Constant.ROOTDIRECTORY
					+ Constant.DATABASE_FILENAME, null,
					SQLiteDatabase.OPEN_READWRITE);
		}
		return db;
	}

	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		return open().query(table, columns, selection, selectionArgs, groupBy,
				having, orderBy);
	}

	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		// Returns the number of rows the update changed, 0 when the where clause matched none.
		return open().update(table, values, whereClause, whereArgs);
	}

	/**
	 * Does nothing when no handle was ever opened or it is already closed, so repeated calls are
	 * harmless.
	 */
	public void close() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
}
