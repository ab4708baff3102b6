/*
 * Wraps one SQLite table behind protected helpers for subclasses. Every helper goes through
 * openDataBase, which reuses the handle held in the database field or opens the file named by
 * DatabaseHelper.getDatabaseFile read-write. A write in a transaction runs openTransaction, its
 * statements, setTransaction, then closeTransaction. closeTransaction always closes the handle, so
 * the next call opens it again.
 */
package com.daldeto.cabdekho.dataaccess;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.daldeto.cabdekho.database.DatabaseHelper;

/**
 * Access to one table of the app's database. Callers open the database (or a transaction) before
 * their statements and close it afterwards, holding CabDekhoApplication.MyLock.
 */
public class BaseDL {

	private final String tableName;
	/**
	 * Shared by all helpers of this instance; null or closed means the next helper reopens it.
	 */
	private SQLiteDatabase database;

	public BaseDL(String tableName) {
		this.tableName = tableName;
	}

	protected SQLiteDatabase openDataBase() {
		if (database == null || !database.isOpen()) {
			database = SQLiteDatabase.openDatabase(DatabaseHelper.getDatabaseFile(), null,
					SQLiteDatabase.OPEN_READWRITE);
		}
		return database;
	}

	protected void closeDatabase() {
		if (database != null && database.isOpen()) {
			database.close();
		}
		// Cleared even when the handle was already closed, so openDataBase never reuses a dead
		// handle.
		database = null;
	}

	protected void openTransaction() {
		openDataBase().beginTransaction();
	}

	/** Marks the open transaction successful, so closeTransaction commits it. */
	protected void setTransaction() {
		// Works only after openTransaction, because that call is what sets database.
		database.setTransactionSuccessful();
	}

	/** Ends the transaction, rolling it back unless setTransaction was called, and closes. */
	protected void closeTransaction() {
		// Ends the transaction only when one is open, so the method also works as a plain close.
		if (database != null && database.isOpen() && database.inTransaction()) {
			database.endTransaction();
		}
		closeDatabase();
	}

	protected SQLiteStatement getSqlStatement(String sql) {
		return openDataBase().compileStatement(sql);
	}

	protected Cursor getQueryCursor(String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		// Null columns selects every column; the caller must close the returned cursor.
		return openDataBase().query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	/** All columns of the rows that match the selection. */
	protected Cursor getCursor(String selection, String[] selectionArgs) {
		return getQueryCursor(null, selection, selectionArgs, null, null, null);
	}

	protected void excuteQuery(String sql) {
		openDataBase().execSQL(sql);
	}

	protected long insert(ContentValues values) {
		// Returns the new row id, or -1 when SQLite rejects the row.
		return openDataBase().insert(tableName, null, values);
	}

	protected int update(ContentValues values, String whereClause, String[] whereArgs) {
		// Returns the number of rows changed; a null whereClause updates every row.
		return openDataBase().update(tableName, values, whereClause, whereArgs);
	}

	protected int delete(String whereClause, String[] whereArgs) {
		return openDataBase().delete(tableName, whereClause, whereArgs);
	}
}
