/*
 * Loads TMDB's popular movies one page at a time into four parallel lists, so one row position
 * indexes the same movie in each, and pages in more as the user scrolls to the end. The loading
 * flag lets only one page request run at a time and, after an empty page, stops paging for good.
 * Tapping a row stores that movie locally unless its api id is already stored, then saves it to
 * Parse and sets its release alarm.
 */
package com.quavovio.movielist;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quavovio.movielist.adapter.PopularMovieListAdapter;
import com.quavovio.movielist.apis.TheMovieDB;
import com.quavovio.movielist.db.MoviesDataSource;
import com.quavovio.movielist.json.ParseJSONPopularMovies;
import com.quavovio.movielist.util.ParseHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Lists TMDB's popular movies page by page; picking one adds it to the user's list.
 */
public class PopularMoviesFragment extends ListFragment {

	List<String> titles = new ArrayList<String>();
	List<String> posters = new ArrayList<String>();
	List<String> release_dates = new ArrayList<String>();
	List<Integer> api_ids = new ArrayList<Integer>();
	/**
	 * Built over titles and posters themselves, so appending to those lists and calling
	 * notifyDataSetChanged adds rows.
	 */
	PopularMovieListAdapter adapter;
	/**
	 * Count of pages loaded so far; the next request asks for page + 1.
	 */
	int page = 0;
	boolean loading = false;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		adapter = new PopularMovieListAdapter(getActivity(), R.layout.row, titles, posters);
		setListAdapter(adapter);
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The next page is asked for once the last row shows.
				if (firstVisibleItem + visibleItemCount >= totalItemCount) {
					// onScroll fires repeatedly while the end is in view; loadNextPage turns away
					// the extra calls while a page is loading.
					loadNextPage();
				}
			}
		});
		// Loads the first page: page is 0, so page 1 is requested.
		loadNextPage();
	}

	void loadNextPage() {
		if (loading) {
			return;
		}
		loading = true;
		String url = TheMovieDB.getPopularMoviesURL(page + 1);
		Global.getInstance().addToRequestQueue(new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							ParseJSONPopularMovies popular = new ParseJSONPopularMovies(response);
							titles.addAll(popular.titles);
							posters.addAll(popular.posters);
							release_dates.addAll(popular.release_dates);
							api_ids.addAll(popular.api_ids);
							// Counted only on success, so a failed page is asked for again on the
							// next scroll.
							page++;
							adapter.notifyDataSetChanged();
							// An empty page is the last: loading stays set, so nothing more is asked.
							loading = popular.titles.isEmpty();
						} catch (Exception e) {
							// An unreadable answer clears the flag without counting the page, so
							// the same page is retried.
							loading = false;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Clearing the flag lets scrolling retry; the toast is skipped once the
						// fragment has left its activity.
						loading = false;
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "API is down :( Try again later", Toast.LENGTH_LONG).show();
						}
					}
				}));
	}

	/**
	 * Adds the picked movie as a search match is added: stored, sent to Parse, its alarm set.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		MoviesDataSource datasource = new MoviesDataSource(getActivity());
		datasource.open();
		for (Movie movie : datasource.getAllMovies()) {
			// Compares api ids only, so the same movie is refused whatever title it was stored
			// under.
			if (movie.getAPIid() == api_ids.get(position)) {
				Toast.makeText(getActivity(), "Movie already added!", Toast.LENGTH_SHORT).show();
				// Closed before returning so the early exit also releases the database.
				datasource.close();
				return;
			}
		}
		datasource.createMovie(titles.get(position), posters.get(position), api_ids.get(position),
				release_dates.get(position));
		datasource.close();
		ParseHelper.addMovieToParse(titles.get(position), api_ids.get(position));
		new AlarmSetter(getActivity(), release_dates.get(position), titles.get(position), api_ids.get(position));
		Toast.makeText(getActivity(), titles.get(position) + " added!", Toast.LENGTH_SHORT).show();
	}
}
