/*
 * Pulls ratings.critics_score out as a string, and throws JSONException if either key is missing.
 */
package com.quavovio.movielist.json;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseJSONRT {
    public String score;
 
    public ParseJSONRT(JSONObject jsonObject) throws JSONException {
		JSONObject ratings = jsonObject.getJSONObject("ratings");
		score = ratings.getString("critics_score");
       }
}
