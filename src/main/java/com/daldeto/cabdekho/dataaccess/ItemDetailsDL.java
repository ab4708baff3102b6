/*
 * Keeps item records in tblItemDetails and uses ItemCode as the key for upserts, updates, reads
 * and deletes. There are two write styles: insertSingleItemData and insertMultipleItemsData
 * compile count, insert and update statements and run them inside a transaction, while
 * insertRecords, updateRecords and the delete methods use BaseDL's insert, update and delete
 * helpers between openDataBase and closeDatabase. Every method except executeRawQuery takes
 * CabDekhoApplication.MyLock before it touches the database. Exceptions are caught and printed or
 * dropped inside each method, so callers get no error signal.
 */
package com.daldeto.cabdekho.dataaccess;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.daldeto.cabdekho.CabDekhoApplication;
import com.daldeto.cabdekho.objects.ItemDO;

import java.util.Vector;

public class ItemDetailsDL extends BaseDL {

	private static final String TABLE_ITEM_DETAILS = "tblItemDetails";

	private static final String COL_ITEMCODE = "ItemCode";
	private static final String COL_ITEMDESC = "ItemDesc";
	private static final String COL_GROUPID = "GroupId";
	private static final String COL_COMPANYID = "CompanyId";
	private static final String COL_CATEGORY = "Category";
	private static final String COL_BRAND = "Brand";
	private static final String COL_UNITPERCASE = "UnitPerCase";
	private static final String COL_PRICINGKEY = "PricingKey";

	public ItemDetailsDL() {
		super(TABLE_ITEM_DETAILS);
	}

	// Doubles single quotes so the value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Upserts one item. A count of rows with the same ItemCode chooses the path: code A1 already
	 * stored gives count 1, and its other seven columns are overwritten; a new code gives count 0,
	 * and a row is inserted. A null itemDO does nothing.
	 */
	public void insertSingleItemData(ItemDO itemDO) {
		synchronized (CabDekhoApplication.MyLock) {
			SQLiteStatement stmtInsert = null, stmtRecCount = null, stmtUpdate = null;
			String insertQuery = null;
			if (itemDO != null) {
				try {
					openTransaction();

					insertQuery = "INSERT INTO " + TABLE_ITEM_DETAILS + "("
							+ COL_ITEMCODE + "," + COL_ITEMDESC + ","
							+ COL_GROUPID + "," + COL_COMPANYID + ","
							+ COL_CATEGORY + "," + COL_BRAND + ","
							+ COL_UNITPERCASE + "," + COL_PRICINGKEY
							+ ") VALUES (?,?,?,?,?,?,?,?)";

					// update query
					String updateQuery = "UPDATE " + TABLE_ITEM_DETAILS
							+ " set " + COL_ITEMDESC + "=?, " + COL_GROUPID
							+ "=?, " + COL_COMPANYID + "=?, " + COL_CATEGORY
							+ "=?," + COL_BRAND + "=?," + COL_UNITPERCASE + "=?,"
							+ COL_PRICINGKEY + "=?  WHERE " + COL_ITEMCODE
							+ "=?";

					String chkRecAvail = "select count(*) from tblItemDetails WHERE "
							+ COL_ITEMCODE + "=?";
					stmtRecCount = getSqlStatement(chkRecAvail);

					stmtInsert = getSqlStatement(insertQuery);
					stmtUpdate = getSqlStatement(updateQuery);

					// The count must be bound and run before either write statement is used,
					// because its result decides which one executes.
					stmtRecCount.bindString(1, itemDO.ItemCode);

					if (stmtRecCount.simpleQueryForLong() > 0) {

						stmtUpdate.bindString(1, itemDO.ItemDesc);
						stmtUpdate.bindString(2, itemDO.GroupId);
						stmtUpdate.bindLong(3, itemDO.CompanyId);
						stmtUpdate.bindString(4, itemDO.Category);
						stmtUpdate.bindString(5, itemDO.Brand);
						stmtUpdate.bindLong(6, itemDO.UnitPerCase);
						stmtUpdate.bindString(7, itemDO.PricingKey);
						// ItemCode is bound last because it fills the WHERE placeholder, the
						// eighth ? in updateQuery.
						stmtUpdate.bindString(8, itemDO.ItemCode);

						stmtUpdate.execute();
					} else {
						stmtInsert.bindString(1, itemDO.ItemCode);
						stmtInsert.bindString(2, itemDO.ItemDesc);
						stmtInsert.bindString(3, itemDO.GroupId);
						stmtInsert.bindLong(4, itemDO.CompanyId);
						stmtInsert.bindString(5, itemDO.Category);
						stmtInsert.bindString(6, itemDO.Brand);
						stmtInsert.bindLong(7, itemDO.UnitPerCase);
						stmtInsert.bindString(8, itemDO.PricingKey);

						stmtInsert.executeInsert();
					}

					// Reached only when no step threw; a null string field fails in bindString,
					// jumps to the catch, and skips this call.
					setTransaction();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					closeTransaction();
					if (stmtInsert != null) {
						stmtInsert.close();
					}
					if (stmtRecCount != null) {
						stmtRecCount.close();
					}
					if (stmtUpdate != null) {
						stmtUpdate.close();
					}
				}
			}
		}
	}

	/**
	 * Applies the same upsert as insertSingleItemData to each item in turn, all inside one
	 * transaction. A null or empty vector does nothing. The three statements are compiled once and
	 * then rebound for every item.
	 */
	public void insertMultipleItemsData(Vector<ItemDO> vecItemDOs) {
		synchronized (CabDekhoApplication.MyLock) {
			SQLiteStatement stmtInsert = null, stmtRecCount = null, stmtUpdate = null;
			String insertQuery = null;
			if (vecItemDOs != null && vecItemDOs.size() > 0) {
				try {
					openTransaction();

					insertQuery = "INSERT INTO " + TABLE_ITEM_DETAILS + "("
							+ COL_ITEMCODE + " ,"
							+ COL_ITEMDESC + ","
							+ COL_GROUPID + "," + COL_COMPANYID + ","
							+ COL_CATEGORY + "," + COL_BRAND + ","
							+ COL_UNITPERCASE + "," + COL_PRICINGKEY
							+ ") VALUES (?,?,?,?,?,?,?,?)";

					// update query
					String updateQuery = "UPDATE " + TABLE_ITEM_DETAILS
							+ " set " + COL_ITEMDESC + "=?, " + COL_GROUPID
							+ "=?, " + COL_COMPANYID + "=?, " + COL_CATEGORY
							+ "=?," + COL_BRAND + "=?," + COL_UNITPERCASE + "=?,"
							+ COL_PRICINGKEY + "=?  WHERE " + COL_ITEMCODE
							+ "=?";

					String chkRecAvail = "select count(*) from tblItemDetails WHERE "
							+ COL_ITEMCODE + "=?";
					stmtRecCount = getSqlStatement(chkRecAvail);

					stmtInsert = getSqlStatement(insertQuery);
					stmtUpdate = getSqlStatement(updateQuery);

					for (ItemDO itemDO : vecItemDOs) {

						// Rebinding position 1 replaces the previous item's code, so each count
						// describes the current item. A row inserted earlier in this loop is
						// already visible to the count, so a code repeated later in the vector
						// takes the update path for that row.
						stmtRecCount.bindString(1, itemDO.ItemCode);

						if (stmtRecCount.simpleQueryForLong() > 0) {

							// Every placeholder is rebound on each pass, so no value from the
							// previous item is carried into this write.
							stmtUpdate.bindString(1, itemDO.ItemDesc);
							stmtUpdate.bindString(2, itemDO.GroupId);
							stmtUpdate.bindLong(3, itemDO.CompanyId);
							stmtUpdate.bindString(4, itemDO.Category);
							stmtUpdate.bindString(5, itemDO.Brand);
							stmtUpdate.bindLong(6, itemDO.UnitPerCase);
							stmtUpdate.bindString(7, itemDO.PricingKey);
							stmtUpdate.bindString(8, itemDO.ItemCode);

							stmtUpdate.execute();
						} else {
							stmtInsert.bindString(1, itemDO.ItemCode);
							stmtInsert.bindString(2, itemDO.ItemDesc);
							stmtInsert.bindString(3, itemDO.GroupId);
							stmtInsert.bindLong(4, itemDO.CompanyId);
							stmtInsert.bindString(5, itemDO.Category);
							stmtInsert.bindString(6, itemDO.Brand);
							stmtInsert.bindLong(7, itemDO.UnitPerCase);
							stmtInsert.bindString(8, itemDO.PricingKey);

							stmtInsert.executeInsert();
						}
					}

					// Reached only if every item succeeded; one failing item sends control to the
					// catch and skips this call for the whole batch.
					setTransaction();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					closeTransaction();
					if (stmtInsert != null) {
						stmtInsert.close();
					}
					if (stmtRecCount != null) {
						stmtRecCount.close();
					}
					if (stmtUpdate != null) {
						stmtUpdate.close();
					}
				}
			}
		}
	}

	/**
	 * Sets Category on rows whose ItemCode matches. Both values go into quoted literals after
	 * escapeSql, e.g. a category Kid's becomes 'Kid''s'. If no row matches, the table is left
	 * unchanged and nothing is reported.
	 */
	public void updateItemCategory(String itemCode, String category) {
		synchronized (CabDekhoApplication.MyLock) {
			String updateQuery;
			SQLiteStatement stmtUpdate = null;
			try {
				openTransaction();

				// update query
				updateQuery = "UPDATE " + TABLE_ITEM_DETAILS + " SET "
						+ COL_CATEGORY + " = '" + escapeSql(category) + "' WHERE "
						+ COL_ITEMCODE + " = '" + escapeSql(itemCode) + "'";

				// The finished SQL has no placeholders, so it is compiled and executed without any
				// bind calls.
				stmtUpdate = getSqlStatement(updateQuery);
				stmtUpdate.execute();
				setTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeTransaction();
				if (stmtUpdate != null) {
					stmtUpdate.close();
				}
			}
		}
	}

	/**
	 * Returns every row as an ItemDO in cursor order. An empty table or an early failure gives an
	 * empty vector, and a failure partway through gives the rows read so far.
	 */
	public Vector<ItemDO> getAllItemDO() {
		Vector<ItemDO> vecItemDOs = new Vector<ItemDO>();
		synchronized (CabDekhoApplication.MyLock) {
			Cursor cursor = null;
			try {
				openDataBase();

				cursor = getQueryCursor(new String[] { COL_ITEMCODE, COL_ITEMDESC, COL_GROUPID,
						COL_COMPANYID,COL_CATEGORY,COL_BRAND,COL_UNITPERCASE,COL_PRICINGKEY }, null, null, null,
						null, null);
				if (cursor.moveToFirst()) {
					do {
						ItemDO itemDO = new ItemDO();
						itemDO.ItemCode = cursor.getString(cursor
								.getColumnIndex(ItemDetailsDL.COL_ITEMCODE));
						itemDO.ItemDesc = cursor.getString(cursor.getColumnIndex(COL_ITEMDESC));
						itemDO.GroupId = cursor.getString(cursor.getColumnIndex(COL_GROUPID));
						itemDO.CompanyId = cursor.getInt(cursor.getColumnIndex(COL_COMPANYID));
						itemDO.Category = cursor.getString(cursor.getColumnIndex(COL_CATEGORY));
						itemDO.Brand = cursor.getString(cursor.getColumnIndex(COL_BRAND));
						itemDO.UnitPerCase = cursor.getInt(cursor.getColumnIndex(COL_UNITPERCASE));
						itemDO.PricingKey = cursor.getString(cursor.getColumnIndex(COL_PRICINGKEY));
						vecItemDOs.add(itemDO);
					} while (cursor.moveToNext());
				}

			} catch (Exception e) {
				e.getLocalizedMessage();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				closeDatabase();
			}

			return vecItemDOs;
		}
	}

	/**
	 * Deletes by ItemCode with a bound argument, so the code needs no quoting. deleteRecords does
	 * the same delete but prints exceptions instead of dropping them.
	 */
	public void deleteItemById(String itemCode) {
		synchronized (CabDekhoApplication.MyLock) {
			try {
				openDataBase();
				delete(ItemDetailsDL.COL_ITEMCODE + " = ?", new String[] { itemCode });
			} catch (Exception e) {
				e.getLocalizedMessage();
			} finally {
				closeDatabase();
			}
		}
	}

	/**
	 * Passes the string unchanged to BaseDL.excuteQuery, without taking MyLock and without calling
	 * openDataBase here.
	 */
	public void executeRawQuery(String rawQuery) {
		excuteQuery(rawQuery);
	}

	/**
	 * Inserts each item through BaseDL.insert without first checking whether its ItemCode exists,
	 * and without opening a transaction in this method. A null vector throws at the loop, and the
	 * catch prints it.
	 */
	public void insertRecords(Vector<ItemDO> vecItemDOs) {
		synchronized (CabDekhoApplication.MyLock) {
			try {
				openDataBase();
				ContentValues contentValues = null;
				for (ItemDO itemDO : vecItemDOs) {
					// A new ContentValues is made for each item, so no column value carries over
					// from the item before.
					contentValues = new ContentValues();
					contentValues.put(COL_ITEMCODE, itemDO.ItemCode);
					contentValues.put(COL_ITEMDESC, itemDO.ItemDesc);
					contentValues.put(COL_GROUPID, itemDO.GroupId);
					contentValues.put(COL_COMPANYID, itemDO.CompanyId);
					contentValues.put(COL_CATEGORY, itemDO.Category);
					contentValues.put(COL_BRAND, itemDO.Brand);
					contentValues.put(COL_UNITPERCASE, itemDO.UnitPerCase);
					contentValues.put(COL_PRICINGKEY, itemDO.PricingKey);
					insert(contentValues);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDatabase();
			}
		}
	}

	/**
	 * Rewrites all eight columns, including ItemCode itself, on rows that match the itemCode
	 * argument. For example, itemCode A1 with itemDO.ItemCode B2 leaves the updated row under code
	 * B2.
	 */
	public void updateRecords(String itemCode, ItemDO itemDO) {
		synchronized (CabDekhoApplication.MyLock) {
			try {
				openDataBase();
				ContentValues contentValues = new ContentValues();
				contentValues.put(COL_ITEMCODE, itemDO.ItemCode);
				contentValues.put(COL_ITEMDESC, itemDO.ItemDesc);
				contentValues.put(COL_GROUPID, itemDO.GroupId);
				contentValues.put(COL_COMPANYID, itemDO.CompanyId);
				contentValues.put(COL_CATEGORY, itemDO.Category);
				contentValues.put(COL_BRAND, itemDO.Brand);
				contentValues.put(COL_UNITPERCASE, itemDO.UnitPerCase);
				contentValues.put(COL_PRICINGKEY, itemDO.PricingKey);
				update(contentValues, COL_ITEMCODE + " = ?", new String[] { itemCode });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDatabase();
			}
		}
	}

	public void deleteRecords(String itemCode) {
		synchronized (CabDekhoApplication.MyLock) {
			try {
				openDataBase();
				delete(COL_ITEMCODE + " = ?", new String[] { itemCode });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDatabase();
			}
		}
	}

	/**
	 * Looks up itemCode through BaseDL.getCursor and copies the row into a fresh ItemDO. If
	 * several rows match, each pass overwrites the fields, so the last row wins. If none match,
	 * the caller gets an ItemDO with its default field values, not null.
	 */
	public ItemDO retrieveSingleRecords(String itemCode) {
		ItemDO itemDO = new ItemDO();
		Cursor cursor = null;
		synchronized (CabDekhoApplication.MyLock) {
			try {
				cursor = getCursor(COL_ITEMCODE + " = ?", new String[] { itemCode });
				if (cursor.moveToFirst()) {
					do {
						itemDO.ItemCode = cursor.getString(cursor
								.getColumnIndex(COL_ITEMCODE));
						itemDO.ItemDesc = cursor.getString(cursor.getColumnIndex(COL_ITEMDESC));
						itemDO.GroupId = cursor.getString(cursor.getColumnIndex(COL_GROUPID));
						itemDO.CompanyId = cursor.getInt(cursor.getColumnIndex(COL_COMPANYID));
						itemDO.Category = cursor.getString(cursor.getColumnIndex(COL_CATEGORY));
						itemDO.Brand = cursor.getString(cursor.getColumnIndex(COL_BRAND));
						itemDO.UnitPerCase = cursor.getInt(cursor.getColumnIndex(COL_UNITPERCASE));
						itemDO.PricingKey = cursor.getString(cursor.getColumnIndex(COL_PRICINGKEY));
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				closeDatabase();
			}
		}
		// Returned outside the lock; the object is local to this call, so no other thread holds a
		// reference to it.
		return itemDO;
	}

}
