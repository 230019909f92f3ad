/*
 * Builds the Rotten Tomatoes movie-alias lookup URL for an IMDb id, with the API key in the query
 * string.
 */
package com.quavovio.movielist.apis;

public class RottenTomatoes {

    private static String API_KEY = "YOUR_ROTTEN_TOMATOES_API_KEY";

    public static String getMovieURL(String imdbID){
        return "http://api.rottentomatoes.com/api/public/v1.0/movie_alias.json?apikey="+ API_KEY + "&type=imdb&id="+imdbID;
    }
}
