/*
 * Parses search results into parallel lists, one entry per result. getDropdown then builds
 * autocomplete rows from those lists and adds the raw query as a final choice, keeping the rows
 * lined up with the lists.
 */
package com.quavovio.movielist.json;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJSONSearch {
    public List<String> suggest;
    public List<String> poster;
    public List<String> release_date;
    public List<Integer> api_id;
    String queryTerm;
 
    public ParseJSONSearch(JSONObject jsonObject, String query) throws JSONException {
        JSONArray jsonArray = jsonObject.getJSONArray("results");
        queryTerm = query;
        suggest = new ArrayList();
        poster = new ArrayList();
        release_date = new ArrayList();
        api_id = new ArrayList();
        Log.i("JSONLog", "Number of entries " + jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject result = jsonArray.getJSONObject(i);
            String title = result.getString("title");
            String posterPath = result.getString("poster_path");
            String releaseDate = result.getString("release_date");
            int apiId = result.getInt("id");
            suggest.add(title);
            poster.add(posterPath);
            api_id.add(apiId);
            release_date.add(releaseDate);
        }
    }
    
    /**
     * Each call adds one more query row and extends all four lists by one entry. Row i of the
     * returned list therefore matches index i of suggest, poster, api_id and release_date.
     */
    public List<Map<String, String>> getDropdown() {
		int count = suggest.size();
		List<Map<String, String>> autocompleteList = new ArrayList<Map<String, String>>();
		for (int i = 0; i < count;i++){
			Map<String, String> datum = new HashMap<String, String>();
			datum.put("name",suggest.get(i)+",");
			// Keeps at most the first four characters, so "2014-05-30" becomes "2014", and a
			// shorter or empty date is kept whole.
			datum.put("date",release_date.get(i).substring(0,Math.min(release_date.get(i).length(),4)));
			autocompleteList.add(datum);
		}
		Map<String, String> addToEnd = new HashMap<String, String>();
		addToEnd.put("name",queryTerm);
		addToEnd.put("date","");
		autocompleteList.add(addToEnd);
		// In the parallel lists, the query entry gets api_id -1, a poster of "null" and an empty
		// date.
		suggest.add(queryTerm);
		poster.add("null");
		api_id.add(-1);
		release_date.add("");
		return autocompleteList;
	}
}
