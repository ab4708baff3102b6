/*
 * Makes sure the database file and its two tables exist, using only static path settings. The
 * Context passed to the constructor is not stored.
 */
package com.daldeto.cabdekho.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.daldeto.cabdekho.common.AppConstants;

/**
 * Creates the app's database under AppConstants.DATABASE_PATH, with the tables of FavoritiesDL and
 * ItemDetailsDL. A database that is already there is kept as it is.
 */
public class DatabaseHelper {

	public static final String DATABASE_NAME = "CabDekho.sqlite";

	public DatabaseHelper(Context context) {
	}

	/**
	 * Plain concatenation, so DATABASE_PATH must end with a path separator.
	 */
	public static String getDatabaseFile() {
		return AppConstants.DATABASE_PATH + DATABASE_NAME;
	}

	public void createDataBase() {
		// Creates the file when it is missing.
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getDatabaseFile(), null);
		try {
			// IF NOT EXISTS leaves an existing table and its rows untouched on every later call.
			database.execSQL("CREATE TABLE IF NOT EXISTS tblFavorities (favId INTEGER, favType TEXT, favName TEXT, "
					+ "city TEXT, cityId INTEGER, subArea TEXT, subAraeId INTEGER, area TEXT, areaId INTEGER, "
					+ "address TEXT, comments TEXT, latitude REAL, longitude REAL)");
			database.execSQL("CREATE TABLE IF NOT EXISTS tblItemDetails (ItemCode TEXT, ItemDesc TEXT, GroupId TEXT, "
					+ "CompanyId INTEGER, Category TEXT, Brand TEXT, UnitPerCase INTEGER, PricingKey TEXT)");
		} finally {
			// Closes the handle even when a statement throws, so BaseDL can open the file afresh.
			database.close();
		}
	}
}
