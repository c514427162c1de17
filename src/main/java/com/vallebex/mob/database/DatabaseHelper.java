/*
 * Opens the app's SQLite database through SQLiteOpenHelper and, when the database is first
 * created, builds the recent-search table with a text id primary key and non-null name, category
 * and time columns, in the order DatabaseSource reads them by index.
 */
package com.vallebex.mob.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vallebex.mob.common.constants.ValleBexDbConstant;
import com.vallebex.mob.common.constants.ValleBexDbConstant.ValleBexTableColumnName;
import com.vallebex.mob.common.constants.ValleBexDbConstant.ValleBexTableName;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {		
		// SQLiteOpenHelper compares DATABASE_VERSION with the version stored in the database file
		// to choose between onCreate and onUpgrade.
		super(context,ValleBexDbConstant.DATABASE_NAME, null, ValleBexDbConstant.DATABASE_VERSION);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {		
		String createTableQuery = "CREATE TABLE " + ValleBexTableName.RECENT_SEARCH
				+ " ("
				+ ValleBexTableColumnName.ID + " TEXT PRIMARY KEY, "
				+ ValleBexTableColumnName.RECENT_SEARCH_NAME+ " TEXT NOT NULL,"
				+ ValleBexTableColumnName.RECENT_SEARCH_ASSOCIATED_CATEGORY+ " TEXT NOT NULL,"
				+ ValleBexTableColumnName.TIME+ " TEXT NOT NULL)";

		db.execSQL(createTableQuery);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
