/*
 * Reads a movie detail JSON object into public string fields, and takes youtube_id from the source
 * of the first entry under trailers.youtube.
 */
package com.quavovio.movielist.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJSONMovieDetails {
    public String title;
    public String backdrop;
    public String overview;
    public String tagline;
    public String poster;
    public String release_date;
    public String status;
    public String imdb_id;
    public String youtube_id = "";
    
    public ParseJSONMovieDetails(JSONObject jsonObject) throws JSONException {
		title = jsonObject.getString("title");
		backdrop = jsonObject.getString("backdrop_path");
		overview = jsonObject.getString("overview");
		tagline = jsonObject.getString("tagline");
		poster = jsonObject.getString("poster_path");
		release_date = jsonObject.getString("release_date");
		status = jsonObject.getString("status");
		imdb_id = jsonObject.getString("imdb_id");
		// If the trailers object is missing or the youtube array is empty, the getJSONObject call
		// throws. The whole constructor then fails instead of keeping the initial youtube_id.
		JSONObject trailerObject = jsonObject.getJSONObject("trailers");
        JSONArray youtube = trailerObject.getJSONArray("youtube");
        JSONObject firstTrailer = youtube.getJSONObject(0);
        youtube_id = firstTrailer.getString("source");
       }
}
