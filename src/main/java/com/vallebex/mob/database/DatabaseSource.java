/*
 * Keeps a list of recent searches in SQLite and returns it newest first. A single lazily created
 * instance shares a static helper and writable database, so getInstance must run before any query.
 * Each insert first reads the whole table through getRecentSearch. It then either moves an
 * existing id to the top, adds a row, or overwrites the oldest row once the size limit is reached.
 * Recency is a counter kept in the time column: each new or repeated entry gets the current newest
 * time plus one.
 */
package com.vallebex.mob.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vallebex.mob.common.constants.ValleBexDbConstant.ValleBexTableColumnName;
import com.vallebex.mob.common.constants.ValleBexSpecificConstant;
import com.vallebex.mob.common.constants.ValleBexDbConstant.ValleBexTableName;
import com.vallebex.mob.common.utils.DateTimeUtil;
import com.vallebex.mob.common.utils.LogUtil;
import com.vallebex.mob.framework.models.database_models.RecentSearchModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatabaseSource {

	private static DatabaseSource dbSource;
	/**
	 * Set only by open(), which getInstance calls once when it first builds the instance; if
	 * opening throws, the error is printed and this field stays null.
	 */
	private static SQLiteDatabase database;
	private static DatabaseHelper dbHelper;


	private DatabaseSource(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	private static void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * The first call builds the helper from the given context and opens it; later calls ignore
	 * their context and return the same instance.
	 */
	public static DatabaseSource getInstance(Context context) {
		if (dbSource == null) {
			dbSource = new DatabaseSource(context);
			try {
				dbSource.open();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dbSource;
	}  

	/**
	 * This method is responsible to insert most recent searched item.
	 * The searched item limit is 20 and if it exceed the storing limit then
	 * we replace the last entried slot
	 * @param searchedItemId this will be for unique identifications
	 * @param searchedItemName
	 * @param searchedCategory is the parent category
	 */
	public long insertRecentSearched(String searchedItemId,String searchedItemName,String searchedCategory) {
		long insertId = 0;
		// Snapshot of all rows, newest first; its first entry supplies the newest time and its
		// size decides between adding a row and replacing one.
		List<RecentSearchModel>dataFromTable=getRecentSearch();

		// A known id is not inserted again, since the id is the primary key; updateSingleRecord
		// instead gives it a newer time so it moves to the top.
		if(!isExist(dataFromTable,searchedItemId)){
			// An empty table has no newest time to add one to, so the first row takes
			// DateTimeUtil's current timestamp; every later time is derived from it by
			// Long.parseLong, so that timestamp must be a decimal integer string.
			if(dataFromTable.size()== 0){
				insertRecentSingleRecord(searchedItemId, searchedItemName, searchedCategory);
			}else{
				String lastStoredTime = getRecentSearch().get(0).getTime();
				// Example: if the newest row holds time 1005, the new entry gets 1006 and sorts
				// first.
				long currentEntryTime = Long.parseLong(lastStoredTime) + 1;

				// Below STD_RECENT_SEARCHED_TABLE_SIZE a row is added; at or above it the oldest
				// row is overwritten, so the row count stops growing.
				if (dataFromTable.size() < ValleBexSpecificConstant.STD_RECENT_SEARCHED_TABLE_SIZE) {
					insertRecentSingleRecord(searchedItemId, searchedItemName, searchedCategory,String.valueOf(currentEntryTime));
				}else{
					updateWhenRowExceeds(searchedItemId, searchedItemName, searchedCategory);
				}
			}
		}else{
			updateSingleRecord(searchedItemId);
		}
		return insertId;
	}

	/**
	 * This is used to insert single row in the database when record is less than 20
	 * @param searchedItemId
	 * @param searchedItemName
	 * @param searchedCategory
	 * @return inserted id of records
	 */
	private long insertRecentSingleRecord(String searchedItemId,String searchedItemName,String searchedCategory){
		// Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails, for
		// example on a duplicate id.
		long insertId=0;
		ContentValues valuesToInsert = new ContentValues();

		valuesToInsert.put(ValleBexTableColumnName.ID,searchedItemId);
		valuesToInsert.put(ValleBexTableColumnName.RECENT_SEARCH_NAME, searchedItemName);
		valuesToInsert.put(ValleBexTableColumnName.RECENT_SEARCH_ASSOCIATED_CATEGORY, searchedCategory);
		valuesToInsert.put(ValleBexTableColumnName.TIME, DateTimeUtil.getCurrentTimeStamp());
		insertId = database.insert(ValleBexTableName.RECENT_SEARCH, null, valuesToInsert);
		return insertId;
	}

	/**
	 * Same insert, but with the caller's time value, which insertRecentSearched sets to the newest
	 * time plus one.
	 */
	private long insertRecentSingleRecord(String searchedItemId,String searchedItemName,String searchedCategory,String timeStamp){
		long insertId=0;
		ContentValues valuesToInsert = new ContentValues();
		valuesToInsert.put(ValleBexTableColumnName.ID,searchedItemId);
		valuesToInsert.put(ValleBexTableColumnName.RECENT_SEARCH_NAME, searchedItemName);
		valuesToInsert.put(ValleBexTableColumnName.RECENT_SEARCH_ASSOCIATED_CATEGORY, searchedCategory);
		valuesToInsert.put(ValleBexTableColumnName.TIME, timeStamp);
		insertId = database.insert(ValleBexTableName.RECENT_SEARCH, null, valuesToInsert);
		return insertId;
	}

	private int updateSingleRecord(String searchedItemId){
		// Reads the newest time again; if this id already holds it, the row still gets one more,
		// which keeps it first.
		String lastStoredTime = getRecentSearch().get(0).getTime();
		long currentEntryTime = Long.parseLong(lastStoredTime) + 1;

		String[] selectionParams = { searchedItemId };
		ContentValues updateValues = new ContentValues();
		updateValues.put(ValleBexTableColumnName.TIME, currentEntryTime);
		// Matches the row by id through a bound parameter and returns the number of rows changed.
		int rowsAffected = database.update(ValleBexTableName.RECENT_SEARCH,updateValues, ValleBexTableColumnName.ID + "=?", selectionParams);
		return rowsAffected;
	}

	private int updateWhenRowExceeds(String searchedItemId,String searchedItemName,String searchedCategory){


		List<RecentSearchModel>dataFromTable = getRecentSearch();
		int sizeOfTable = dataFromTable.size();
		String lastStoredTime = getRecentSearch().get(0).getTime();
		long currentEntryTime = Long.parseLong(lastStoredTime) + 1;
		// The last entry of the newest-first list has the smallest time, so it is the oldest
		// search, and its id selects the row to overwrite. Example: at the limit with times 101 to
		// 120, the row with 101 is replaced by the new item with time 121.
		String searchIdToBeReplaced = getRecentSearch().get(sizeOfTable-1).getId();
		int rowsAffected = -1;

		String[] selectionParams = { searchIdToBeReplaced};
		ContentValues updateValues = new ContentValues();
		updateValues.put(ValleBexTableColumnName.RECENT_SEARCH_NAME, searchedItemName);
		updateValues.put(ValleBexTableColumnName.TIME, currentEntryTime);
		updateValues.put(ValleBexTableColumnName.RECENT_SEARCH_ASSOCIATED_CATEGORY, searchedCategory);
		// The id column is overwritten too, so the replaced row takes the new item's primary key.
		updateValues.put(ValleBexTableColumnName.ID,searchedItemId);
		rowsAffected = database.update(ValleBexTableName.RECENT_SEARCH,updateValues, ValleBexTableColumnName.ID + "=?", selectionParams);

		return rowsAffected;
	}

	private String getLastSearchedItemId(List<RecentSearchModel>dataFromTable){
		int index =0;
		String lastStoredId ="";
		Calendar today = Calendar.getInstance();
		for(RecentSearchModel model:dataFromTable){
			String date = model.getTime();
			try {
				Calendar storedDate = DateTimeUtil.convertStringToDate(date);
				if (storedDate.before(today)) {
					index++;
					today = storedDate;
					lastStoredId = model.getId();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if(index == dataFromTable.size()){
			lastStoredId = dataFromTable.get(0).getId();
		}
		return lastStoredId;
	}

	private boolean isExist(List<RecentSearchModel>dataFromTable, String searchedItemId) {
		boolean isExist = false;

		// Linear scan comparing ids with equals; it stops at the first match.
		for(RecentSearchModel model:dataFromTable){
			String itemId = model.getId();
			if(itemId.equals(searchedItemId)){
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	public List<RecentSearchModel> getRecentSearch() {
		List<RecentSearchModel> recentSearchModels = new ArrayList<>();
		String selectQuery = "select * from " + ValleBexTableName.RECENT_SEARCH
				+ " ORDER BY " + ValleBexTableColumnName.TIME + " DESC";
		LogUtil.i(getClass().getName()+"query to fetch most searched test : ",selectQuery);

		Cursor cursor = database.rawQuery(selectQuery,null);
		// On an empty result the cursor counts as after the last row, so the loop does not run and
		// an empty list is returned.
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			RecentSearchModel recentSearchModel = new RecentSearchModel();
			// Columns are read by position, so they must stay in the order DatabaseHelper creates
			// them: id, name, category, time.
			recentSearchModel.setId(cursor.getString(0));
			recentSearchModel.setName(cursor.getString(1));
			recentSearchModel.setCategory(cursor.getString(2));
			recentSearchModel.setTime(cursor.getString(3));

			recentSearchModels.add(recentSearchModel);
			cursor.moveToNext();
		}
		cursor.close();
		return recentSearchModels;
	}
}
