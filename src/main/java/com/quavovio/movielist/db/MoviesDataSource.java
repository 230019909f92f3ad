/*
 * Wraps the movies table: open gets a writable database, createMovie inserts a row and returns it
 * as a Movie, deleteMovie removes by row id, and getAllMovies reads every row back. open must come
 * before the other calls, since database stays null until then.
 */
package com.quavovio.movielist.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavovio.movielist.Movie;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the movies table of SQLiteHelper.
 */
public class MoviesDataSource {

	private SQLiteDatabase database;
	private SQLiteHelper dbHelper;
	/**
	 * Order matters: getAllMovies reads cursor columns by these positions, 0 to 4.
	 */
	private String[] allColumns = { SQLiteHelper.COLUMN_ID, SQLiteHelper.COLUMN_MOVIE,
			SQLiteHelper.COLUMN_API_ID, SQLiteHelper.COLUMN_POSTER, SQLiteHelper.COLUMN_RELEASE_DATE };

	public MoviesDataSource(Context context) {
		dbHelper = new SQLiteHelper(context);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public Movie createMovie(String movie, String poster, int apiId, String releaseDate) {
		ContentValues values = new ContentValues();
		values.put(SQLiteHelper.COLUMN_MOVIE, movie);
		values.put(SQLiteHelper.COLUMN_API_ID, apiId);
		values.put(SQLiteHelper.COLUMN_POSTER, poster);
		values.put(SQLiteHelper.COLUMN_RELEASE_DATE, releaseDate);
		long insertId = database.insert(SQLiteHelper.TABLE_MOVIES, null, values);
		// insertId is the new row id, or -1 if the insert failed; the Movie is built from the
		// arguments, not read back.
		return new Movie(insertId, movie, apiId, poster, releaseDate);
	}

	public void deleteMovie(Movie movie) {
		// Matches the local row id only, not the api id.
		database.delete(SQLiteHelper.TABLE_MOVIES, SQLiteHelper.COLUMN_ID + " = ?",
				new String[] { String.valueOf(movie.getId()) });
	}

	public List<Movie> getAllMovies() {
		List<Movie> movies = new ArrayList<Movie>();
		Cursor cursor = database.query(SQLiteHelper.TABLE_MOVIES, allColumns, null, null, null, null, null);
		while (cursor.moveToNext()) {
			movies.add(new Movie(cursor.getLong(0), cursor.getString(1), cursor.getInt(2),
					cursor.getString(3), cursor.getString(4)));
		}
		cursor.close();
		return movies;
	}
}
