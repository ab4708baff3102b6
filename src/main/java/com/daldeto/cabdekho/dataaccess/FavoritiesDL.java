/*
 * Stores, lists and deletes saved favourite places in the tblFavorities table through the BaseDL
 * helpers. Each public method holds CabDekhoApplication.MyLock for its whole run, so its database
 * work does not interleave with other code that takes the same lock. The insert runs between
 * openTransaction and closeTransaction, while the read and the delete bracket their work with
 * openDataBase and closeDatabase. Errors are caught inside each method, so callers see a false
 * result, an empty or partial list, or no effect instead of an exception.
 */
package com.daldeto.cabdekho.dataaccess;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.daldeto.cabdekho.CabDekhoApplication;
import com.daldeto.cabdekho.objects.FavouriteDO;
import com.daldeto.cabdekho.utilities.StringUtils;

import java.util.ArrayList;

public class FavoritiesDL extends BaseDL {

	private static final String TABLE_FAV_DETAILS = "tblFavorities";

	private static final String COL_FAVID = "favId";
	private static final String COL_FAVTYPE = "favType";
	private static final String COL_FAVNAME = "favName";
	private static final String COL_CITY = "city";
	private static final String COL_CITYID = "cityId";
	private static final String COL_SUBAREA = "subArea";

	/**
	 * This exact string, as spelled, is used both in the insert column list and in the
	 * getColumnIndex lookup, so the two stay in step only while they share this constant.
	 */
	private static final String COL_SUBAREAID = "subAraeId";
	private static final String COL_AREA = "area";
	private static final String COL_AREAID = "areaId";

	private static final String COL_ADDRESS = "address";
	private static final String COL_COMMENTS = "comments";

	private static final String COL_LATITUDE = "latitude";
	private static final String COL_LONGITUDE = "longitude";

	public FavoritiesDL() {
		super(TABLE_FAV_DETAILS);
	}

	// Doubles single quotes so the value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Adds favDO only when no row already has the same address, and returns true only in that
	 * case; a null favDO, an address already stored, or any exception gives false.
	 */
	public boolean insertSingleFavData(FavouriteDO favDO) {
		boolean returnVaule = false;
		synchronized (CabDekhoApplication.MyLock) {
			SQLiteStatement stmtInsert = null, stmtRecCount = null;
			String insertQuery = null;
			if (favDO != null) {
				try {
					openTransaction();
					insertQuery = "INSERT INTO " + TABLE_FAV_DETAILS + "("
							+ COL_FAVID + "," + COL_FAVTYPE + "," + COL_FAVNAME + "," + COL_CITY + "," + COL_CITYID + ","
							+ COL_SUBAREA + "," + COL_SUBAREAID + "," + COL_AREA + "," + COL_AREAID + "," + COL_ADDRESS + ","
							+ COL_COMMENTS + "," + COL_LATITUDE + "," + COL_LONGITUDE
							+ ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";

					// The duplicate check uses address alone. For example, if a favourite is
					// already stored at an address, a second favourite at that address with a
					// different name gets count 1 and is not inserted.
					String updateQuery = "select count(*) from tblFavorities WHERE address=?";

					stmtRecCount = getSqlStatement(updateQuery);
					// Android's bindString rejects null, so a null address, or any null string
					// field bound below, throws here; the catch prints it and the method returns
					// false with nothing inserted.
					stmtRecCount.bindString(1, favDO.address);
					stmtInsert = getSqlStatement(insertQuery);

					if (stmtRecCount.simpleQueryForLong() == 0) {

						stmtInsert.bindLong(1, favDO.favId);
						stmtInsert.bindString(2, favDO.favType);
						stmtInsert.bindString(3, favDO.favName);
						stmtInsert.bindString(4, favDO.city);
						stmtInsert.bindLong(5, favDO.cityId);
						stmtInsert.bindString(6, favDO.subArea);
						stmtInsert.bindLong(7, favDO.subAraeId);
						stmtInsert.bindString(8, favDO.area);
						stmtInsert.bindLong(9, favDO.areaId);
						stmtInsert.bindString(10, favDO.address);
						stmtInsert.bindString(11, favDO.comments);
						stmtInsert.bindDouble(12, favDO.latitude);
						stmtInsert.bindDouble(13, favDO.longitude);
						stmtInsert.executeInsert();

						// Set only after executeInsert returns, so an insert that throws still
						// yields false.
						returnVaule = true;
					}

					// Reached only when every statement above ran without throwing; an exception
					// skips it and goes straight to the finally block, which still calls
					// closeTransaction.
					setTransaction();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The transaction is ended before the statements are closed, on the success
					// path and the failure path alike.
					closeTransaction();
					if (stmtInsert != null) {
						stmtInsert.close();
					}
					if (stmtRecCount != null) {
						stmtRecCount.close();
					}
				}
			}
		}
		return returnVaule;
	}

	/**
	 * Returns every stored favourite as a FavouriteDO, in the order the cursor yields them.
	 */
	public ArrayList<FavouriteDO> getAllFavDO()
	{
		ArrayList<FavouriteDO> vecFavDOs = new ArrayList<FavouriteDO>();
		synchronized (CabDekhoApplication.MyLock) {
			Cursor cursor = null;
			try {
				openDataBase();

				cursor = getQueryCursor(new String[] { COL_FAVID,COL_FAVTYPE ,COL_FAVNAME ,COL_CITY ,COL_CITYID ,COL_SUBAREA, COL_SUBAREAID,COL_AREA ,COL_AREAID ,COL_ADDRESS ,COL_COMMENTS ,COL_LATITUDE ,COL_LONGITUDE }, null, null, null,
						null, null);
				// moveToFirst returns false on an empty table, so the caller gets an empty list,
				// never null.
				if (cursor.moveToFirst()) {
					do {
						FavouriteDO favDO = new FavouriteDO();
						favDO.favId = cursor.getInt(cursor
								.getColumnIndex(FavoritiesDL.COL_FAVID));

						favDO.favType = cursor.getString(cursor.getColumnIndex(FavoritiesDL.COL_FAVTYPE));
						favDO.favName = cursor.getString(cursor.getColumnIndex(FavoritiesDL.COL_FAVNAME));
						favDO.city = cursor.getString(cursor.getColumnIndex(FavoritiesDL.COL_CITY));
						favDO.cityId = cursor.getInt(cursor.getColumnIndex(FavoritiesDL.COL_CITYID));
						favDO.subArea = cursor.getString(cursor.getColumnIndex(FavoritiesDL.COL_SUBAREA));
						favDO.subAraeId = cursor.getInt(cursor.getColumnIndex(FavoritiesDL.COL_SUBAREAID));
						favDO.area = cursor.getString(cursor.getColumnIndex(FavoritiesDL.COL_AREA));
						favDO.areaId = cursor.getInt(cursor.getColumnIndex(FavoritiesDL.COL_AREAID));
						favDO.address = cursor.getString(cursor.getColumnIndex(FavoritiesDL.COL_ADDRESS));
						favDO.comments = cursor.getString(cursor.getColumnIndex(FavoritiesDL.COL_COMMENTS));
						// Coordinates are read back as text and converted by StringUtils.getFloat,
						// even though the insert bound them with bindDouble.
						favDO.latitude = StringUtils.getFloat(cursor.getString(cursor.getColumnIndex(FavoritiesDL.COL_LATITUDE)));
						favDO.longitude = StringUtils.getFloat(cursor.getString(cursor.getColumnIndex(FavoritiesDL.COL_LONGITUDE)));

						vecFavDOs.add(favDO);
					} while (cursor.moveToNext());
				}

			} catch (Exception e) {
				// A failure partway through is swallowed here, and the rows already added are
				// still returned.
				e.getLocalizedMessage();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				closeDatabase();
			}

			return vecFavDOs;
		}
	}

	/**
	 * Removes rows whose address and favName both match. Nothing is reported when no row matches.
	 */
	public void deleteFavById(String address, String favName) {
		synchronized (CabDekhoApplication.MyLock) {
			try {
				openDataBase();
				// Both values are placed inside quoted literals after escapeSql, e.g. an address
				// O'Brien Rd becomes 'O''Brien Rd'. A null argument is concatenated as the text
				// null, so the condition compares the column with the string 'null'.
				String q = "DELETE FROM " + TABLE_FAV_DETAILS + " WHERE "
						+ COL_ADDRESS + " = '" + escapeSql(address) + "' AND " + COL_FAVNAME +" = '"+ escapeSql(favName)+"'";
				excuteQuery(q);
			} catch (Exception e) {
				e.getLocalizedMessage();
			} finally {
				closeDatabase();
			}
		}
	}

}
