/*
 * Creates and migrates the local database holding the movies table: title, API id, poster path and
 * release date. onCreate builds the base table and then runs the same ALTER that upgrades
 * version-1 databases. Fresh installs and upgraded databases therefore end with identical columns.
 */
package com.quavovio.movielist.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {

	public static final String TABLE_MOVIES = "movies";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_MOVIE = "movie";
	public static final String COLUMN_API_ID = "api_id";
	public static final String COLUMN_POSTER = "poster";
	public static final String COLUMN_RELEASE_DATE = "release_date";

	private static final String DATABASE_NAME = "commments.db";
	/**
	 * Raising this from 1 is what makes existing version-1 databases go through onUpgrade.
	 */
	private static final int DATABASE_VERSION = 2;
	
	// Database creation sql statements
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_MOVIES + "(" + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_MOVIE
			+ " text not null, " + COLUMN_API_ID + " integer not null,"+COLUMN_POSTER + " text);";

	/**
	 * Shared by onCreate and the version-1 upgrade, so both paths add the column the same way.
	 */
	private static final String DATABASE_CREATE_RELEASE_DATE = "alter table "
            + TABLE_MOVIES + " add column "+COLUMN_RELEASE_DATE+ " text;";

	public SQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
		database.execSQL(DATABASE_CREATE_RELEASE_DATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only old version 1 is handled. Any other old version leaves the schema unchanged.
        switch(oldVersion) {
            case 1:
                db.execSQL(DATABASE_CREATE_RELEASE_DATE);
                break;
        }

	}

}
