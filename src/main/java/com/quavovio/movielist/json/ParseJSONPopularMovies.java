/*
 * Turns the results array of a movie list response into four parallel lists. Index i of titles,
 * posters, release_dates and api_ids all describe the i-th result.
 */
package com.quavovio.movielist.json;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJSONPopularMovies {
    public List<String> titles;
    public List<String> posters;
    public List<String> release_dates;
    public List<Integer> api_ids;
 
    public ParseJSONPopularMovies(JSONObject jsonObject) throws JSONException {
        JSONArray jsonArray = jsonObject.getJSONArray("results");
        titles = new ArrayList();
        posters = new ArrayList();
        release_dates = new ArrayList();
        api_ids = new ArrayList();
        Log.i("JSONLog", "Number of entries " + jsonArray.length());
        // If any entry lacks title, poster_path, release_date or id, the call throws and the whole
        // parse stops. An empty results array leaves all four lists empty.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject result = jsonArray.getJSONObject(i);
            String title = result.getString("title");
            String posterPath = result.getString("poster_path");
            String releaseDate = result.getString("release_date");
            int apiId = result.getInt("id");
            titles.add(title);
            posters.add(posterPath);
            api_ids.add(apiId);
            release_dates.add(releaseDate);
        }
    }
}
