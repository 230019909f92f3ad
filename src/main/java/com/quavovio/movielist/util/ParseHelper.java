package com.quavovio.movielist.util;

import com.parse.ParseObject;
import com.parse.ParseUser;

public class ParseHelper {

	/**
	 * Saves a Movie record; a signed-in user's record points at the user through userId.
	 */
	public static void addMovieToParse(String name, int apiId) {
		ParseObject movie = new ParseObject("Movie");
		movie.put("movieName", name);
		movie.put("apiId", apiId);
		if (signedIn()) {
			movie.put("userId", ParseUser.getCurrentUser());
		}
		movie.saveInBackground();
	}

	public static boolean signedIn() {
		return ParseUser.getCurrentUser() != null;
	}
}
