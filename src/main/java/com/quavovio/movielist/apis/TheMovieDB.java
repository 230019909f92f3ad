/*
 * Builds TMDB request URLs for a title search, a single movie with its trailers appended, and a
 * page of popular movies. Each one embeds the API key.
 */
package com.quavovio.movielist.apis;

public class TheMovieDB {

    private static String API_KEY = "YOUR_TMDB_API_KEY";

    /**
     * The query is concatenated as is, so the caller must URL-encode spaces and reserved
     * characters.
     */
    public static String getQueryUrl(String query){
        return "http://api.themoviedb.org/3/search/movie?api_key="+ API_KEY + "&query="+query+"&search_type=ngram";
    }

    public static String getMovieURL(int id){
        return "http://api.themoviedb.org/3/movie/"+id+"?api_key="+ API_KEY+"&append_to_response=trailers";
    }

    public static String getPopularMoviesURL(int page){
        return "http://api.themoviedb.org/3/movie/popular?api_key="+API_KEY+"&page="+page;
    }
}
