/*
 * Copies a movie's title, poster path, release date and IMDb id out of one JSON object into public
 * fields. Either constructor throws JSONException if any of those four keys is absent.
 */
package com.quavovio.movielist.json;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseJSONMovie {
    public String movie;
    public String poster;
    public String release_date;
    public String imdb_id;
    public int  api_id;
 
    public ParseJSONMovie(JSONObject jsonObject, int apiId) throws JSONException {
        api_id = apiId;
		movie = jsonObject.getString("title");
		poster = jsonObject.getString("poster_path");
		release_date = jsonObject.getString("release_date");
		imdb_id = jsonObject.getString("imdb_id");
       }
    /**
     * Works like the other constructor but never sets api_id, which stays at its default of 0.
     */
    public ParseJSONMovie(JSONObject jsonObject) throws JSONException {
		movie = jsonObject.getString("title");
		poster = jsonObject.getString("poster_path");
		release_date = jsonObject.getString("release_date");
		imdb_id = jsonObject.getString("imdb_id");
       }
}
