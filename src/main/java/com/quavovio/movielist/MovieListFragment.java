/*
 * Shows the user's saved movies in a swipeable list backed by a local MoviesDataSource, and adds
 * new ones through a search box that queries TheMovieDB as the user types. onCreateView must run
 * first: it opens the data source and builds the adapter chain that the other methods then use
 * through the shared datasource, values and listViewAdapter fields. Picking a suggestion stores
 * the movie locally, sends it to Parse and, for movies with a real API id, creates an AlarmSetter.
 * Swiping a row away ends in deleteItem, which removes the movie both locally and remotely. On
 * resume, a signed-in user's local list is reconciled both ways with their Parse records by
 * syncMovies.
 */
package com.quavovio.movielist;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ListFragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quavovio.movielist.adapter.MovieListAdapter;
import com.quavovio.movielist.apis.TheMovieDB;
import com.quavovio.movielist.db.MoviesDataSource;
import com.quavovio.movielist.json.ParseJSONMovie;
import com.quavovio.movielist.json.ParseJSONSearch;
import com.quavovio.movielist.util.ParseHelper;
import com.quavovio.movielist.util.Utilities;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.contextualundo.ContextualUndoAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MovieListFragment extends ListFragment implements ContextualUndoAdapter.DeleteItemCallback {

	View rootView;
	private AutoCompleteTextView autoComplete;
    public SimpleAdapter dropdownAdapter;
	ParseJSONSearch search;
	/**
	 * Movies loaded from the data source when the view is created; this list is handed to
	 * listViewAdapter and is scanned for duplicates when a suggestion is picked.
	 */
	List<Movie> values;
	private MoviesDataSource datasource;
	public MovieListAdapter listViewAdapter;
	/**
	 * The last raw, unencoded search text that was sent. The response handler reads it when the
	 * reply arrives, so a reply to an older request is parsed with whatever the user typed most
	 * recently.
	 */
	public String queryTerm;

	public MovieListFragment(){}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_main, container, false);
		// Get the ListView and set the adapter
		ListView lv = (ListView) rootView.findViewById(android.R.id.list);
		datasource = new MoviesDataSource(getActivity());
		// The data source is opened here and stays open; deleteItem, syncMovies and
		// removeMoviesFromList all assume it is usable.
		datasource.open();
		values = datasource.getAllMovies();
		listViewAdapter = new MovieListAdapter(getActivity(),
				R.layout.row, values);

		// Adapters are layered: the undo wrapper gives swiped rows an undo row and reports
		// removals back through deleteItem on this fragment, and the animation wrapper around it
		// slides rows in from the bottom.
		ContextualUndoAdapter contextualUndoAdapter;
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        // Tablets get their own undo row layout; the undo button id is the same in both layouts.
        if(isTablet) {
            contextualUndoAdapter = new ContextualUndoAdapter(listViewAdapter, R.layout.undo_row_tablet,
                    R.id.undo_row_undobutton, this);
        } else {
            contextualUndoAdapter = new ContextualUndoAdapter(listViewAdapter, R.layout.undo_row,
                    R.id.undo_row_undobutton, this);
        }
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter =
				new SwingBottomInAnimationAdapter(contextualUndoAdapter);
		swingBottomInAnimationAdapter.setAbsListView(lv);
		lv.setAdapter(swingBottomInAnimationAdapter);

		autoComplete = (AutoCompleteTextView) rootView.findViewById(R.id.movie_name);
		autoComplete.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable arg0) {}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each text change sends a request when online; when offline, each change shows a
				// toast instead.
				if(Utilities.haveInternet(getActivity())){
					String query = s.toString();
                    String encodedQuery = "";
                    try {
                        // The length check below uses the encoded text, so characters count in
                        // their encoded form: "a b" becomes "a+b", which is 3 characters and is
                        // sent, while "ab" is not. If encoding fails, the query stays empty and
                        // nothing is sent.
                        encodedQuery = URLEncoder.encode(query, "UTF-8");
                    } catch (UnsupportedEncodingException exception) {
                        exception.printStackTrace();
                    }
					if(encodedQuery.length() > 2) {
						String url = TheMovieDB.getQueryUrl(encodedQuery);
                        queryTerm = query;
						JsonObjectRequest jsObjRequest = new JsonObjectRequest
								(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {

									@Override
									public void onResponse(JSONObject response) {
										try {
											// Any failure while parsing the reply or building the
											// dropdown is swallowed, which leaves the earlier
											// suggestions in place.
											search = new ParseJSONSearch(response, queryTerm);
											List<Map<String, String>> list = search.getDropdown();
                                            dropdownAdapter = new SimpleAdapter(getActivity(), list,
													R.layout.dropdown, new String[]{"name", "date"},
													new int[]{R.id.name, R.id.date});
											autoComplete.setAdapter(dropdownAdapter);
											dropdownAdapter.notifyDataSetChanged();
											// The click listener is replaced on each reply. It
											// indexes the parallel lists in search by dropdown
											// position, so it depends on search still holding the
											// results shown in the dropdown.
											autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
												@Override
												public void onItemClick(AdapterView<?> parent, View view,
																		int position, long id) {
													Boolean alreadyInDatabase = false;
													// A pick counts as a duplicate only when a stored
													// movie has the same API id and that id is not -1.
													// Entries with id -1 are never treated as
													// duplicates, so they can be added repeatedly.
													for(int x = 0; x < values.size(); x++) {
														if (values.get(x).getAPIid() == search.api_id.get(position)
																&& search.api_id.get(position) != -1) {
															alreadyInDatabase = true;
														}
													}
													if (alreadyInDatabase == false){
														final Movie movie = datasource.createMovie(search.suggest.get(position),
																search.poster.get(position), search.api_id.get(position),
																search.release_date.get(position));
														listViewAdapter.add(movie);
														listViewAdapter.notifyDataSetChanged();
														ParseHelper.addMovieToParse(search.suggest.get(position),
                                                                search.api_id.get(position));
														// An AlarmSetter is created only for movies whose
														// API id is not -1.
														if (search.api_id.get(position) != -1) {
															new AlarmSetter(getActivity(), search.release_date.get(position),
																	search.suggest.get(position), search.api_id.get(position));
														}
													} else {
														Toast.makeText(getActivity(), "Movie already added!",
																Toast.LENGTH_SHORT).show();
													}
													// This runs after both outcomes and also triggers
													// the text watcher with empty text. Empty text is
													// below the length threshold, so when online no
													// request goes out.
													autoComplete.setText(""); // Clear the search field
												}
											});
										} catch (Exception e) {
										}
									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError error) {
										// The error can arrive after the fragment has left its
										// activity, when getActivity() returns null.
										if(getActivity() != null){
											Toast.makeText(getActivity(), "API is down :( Try again later",
													Toast.LENGTH_LONG).show();
										}
									}
								});
						Global.getInstance().addToRequestQueue(jsObjRequest);
					}
				} else {
					Toast.makeText(getActivity(), "No internet!", Toast.LENGTH_SHORT).show();
				}
			}
		});
        return rootView;
    }

	@Override
	public void deleteItem(int position) {
		final Movie movie = listViewAdapter.getItem(position);
		datasource.deleteMovie(movie);
		listViewAdapter.remove(movie);
		listViewAdapter.notifyDataSetChanged();
		if (ParseHelper.signedIn() == true){
			final ParseQuery<ParseObject> query = ParseQuery.getQuery("Movie");
			query.whereEqualTo("apiId", movie.getAPIid());
			query.whereEqualTo("userId", ParseUser.getCurrentUser());
			if (movie.getAPIid() == -1) {
				query.whereEqualTo("movieName",  movie.getMovie());
			}
			query.findInBackground(new FindCallback<ParseObject>() {
				public void done(List<ParseObject> list, ParseException e) {
					if (e == null) {
						// Only the first match is deleted, so any duplicates on the server remain.
						if (list.size() > 0) {
							list.get(0).deleteInBackground();
						}
					} else {
						Log.d("score", "Error: " + e.getMessage());
					}
				}
			});
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("api", movie.getAPIid());
			params.put("name", movie.getMovie());
			ParseCloud.callFunctionInBackground("deleteMovie", params, new FunctionCallback<String>() {
				public void done(String msg, ParseException e) {
				}
			});
		}
	}


	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		// Details open only for movies with a real API id, which is passed under the key "movie".
		// The transaction goes on the back stack, so Back returns to this list.
		if(Utilities.haveInternet(getActivity())){
			Movie movie = listViewAdapter.getItem(position);
			if(movie.getAPIid() != -1) {
				FragmentManager fragmentManager = getFragmentManager();
				Fragment mdFragment = new MovieDetailsFragment();
				Bundle args = new Bundle();
				args.putInt("movie", movie.getAPIid());
				mdFragment.setArguments(args);
				fragmentManager.beginTransaction().replace(R.id.content_frame, mdFragment)
						.addToBackStack(null).commit();
			} else {
				Toast.makeText(this.getActivity(), "No movie information", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getActivity(), "No internet!", Toast.LENGTH_SHORT).show();
		}
	}

    @Override
    public void onResume() {
        // Sync starts before super.onResume, but its query runs in the background, so the list
        // updates only when the result comes back.
        if(ParseHelper.signedIn() == true){
            syncMovies();
        }
        super.onResume();
    }

	/**
	 * Makes the local list match the signed-in user's Movie objects on Parse. Two entries match
	 * when their API ids are equal and, if the id is -1, their names are equal too. Local movies
	 * with no remote match are deleted. Remote ones with no local match are added: details are
	 * fetched from TheMovieDB for real ids, and for -1 only the name is stored, with poster "null"
	 * and an empty date. Example: local {550, (-1,"Home")} against remote {550, (-1,"Trip")}
	 * deletes "Home" and adds "Trip".
	 */
	public void syncMovies(){
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Movie");
		query.whereEqualTo("userId", ParseUser.getCurrentUser());
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> list, ParseException e) {
				final ArrayList<Integer> fromParseAPIid = new ArrayList();
				final ArrayList<String> fromParseMovieName = new ArrayList();
				if (e == null) {
					// The callback runs later, so the data source is opened again here, unless the
					// fragment has left its activity meanwhile.
					if(getActivity() != null){
						datasource.close();
						datasource = new MoviesDataSource(getActivity());
						datasource.open();
						// This list shadows the values field and is read fresh from the database.
						List<Movie> values = datasource.getAllMovies();
						int x;
						for(x = 0; x < list.size(); x++) {
							//parse api ids into array
							fromParseAPIid.add(list.get(x).getInt("apiId"));
							fromParseMovieName.add(list.get(x).getString("movieName"));
						}
						if (!values.isEmpty()) {
							//check if all in android are in parse
							for (Iterator<Movie> i = values.iterator(); i.hasNext();) {
								Movie s = i.next();
								Boolean exists = false;
								for (int y = 0; y < fromParseAPIid.size(); y++) {
									if (s.getAPIid() == fromParseAPIid.get(y)) {
										if (s.getAPIid() == -1) {
											if(s.getMovie().equals(fromParseMovieName.get(y))) {
												exists = true;
											}
										} else {
											exists = true;
										}
									}
								}
								if (exists == false){
									int position = values.indexOf(s);
									deleteItem(position);
									// Removing through the iterator keeps the loop valid and drops
									// the movie from values, so the second pass does not see it.
									i.remove();
								}
							}
							for (x = 0; x < fromParseAPIid.size(); x++) {
								Boolean exists = false;
								for (int y = 0; y < values.size(); y++) {
									if (fromParseAPIid.get(x) == values.get(y).getAPIid()) {
										if (fromParseAPIid.get(x) == -1) {
											if(fromParseMovieName.get(x).equals(values.get(y).getMovie())) {
												exists = true;
											}
										} else {
											exists = true;
										}
									}
								}
								if (exists == false){
									// Details are fetched in the background, and request or
									// parsing failures are ignored, so that movie is not added
									// locally on this sync.
									if (fromParseAPIid.get(x) != -1) {
										final int api_id = fromParseAPIid.get(x);
										final String url = TheMovieDB.getMovieURL(api_id);
										JsonObjectRequest jsObjRequest = new JsonObjectRequest
												(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {

													@Override
													public void onResponse(JSONObject response) {
														try {
															ParseJSONMovie movie = new ParseJSONMovie(response, api_id);
															// The data source is opened again before writing,
															// since this callback runs later.
															datasource.open();
															Movie newMovie = datasource.createMovie(movie.movie,
																	movie.poster, movie.api_id, movie.release_date);
															listViewAdapter.add(newMovie);
															listViewAdapter.notifyDataSetChanged();
														} catch (Exception e) {
														}
													}
												}, new Response.ErrorListener() {

													@Override
													public void onErrorResponse(VolleyError error) {
														//Do nothing
													}
												});
										Global.getInstance().addToRequestQueue(jsObjRequest);
									} else {
										datasource.open();
										Movie newMovie = datasource.createMovie(fromParseMovieName.get(x),
												"null", -1, "");
										listViewAdapter.add(newMovie);
										listViewAdapter.notifyDataSetChanged();
									}
								}
							}
						} else {
							// With no local movies, every remote entry is added, using the same
							// rules as the second pass above.
							for (x = 0; x < fromParseAPIid.size(); x++) {
								if (fromParseAPIid.get(x) != -1) {
									final int api_id = fromParseAPIid.get(x);
									final String url = TheMovieDB.getMovieURL(api_id);
									JsonObjectRequest jsObjRequest = new JsonObjectRequest
											(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {

												@Override
												public void onResponse(JSONObject response) {
													try {
														ParseJSONMovie movie = new ParseJSONMovie(response, api_id);
														datasource.open();
														Movie newMovie = datasource.createMovie(movie.movie,
																movie.poster, movie.api_id, movie.release_date);
														listViewAdapter.add(newMovie);
														listViewAdapter.notifyDataSetChanged();
													} catch (Exception e) {
													}
												}
											}, new Response.ErrorListener() {

												@Override
												public void onErrorResponse(VolleyError error) {
													//Do Nothing
												}
											});
									Global.getInstance().addToRequestQueue(jsObjRequest);
								} else {
									datasource.open();
									Movie newMovie = datasource.createMovie(fromParseMovieName.get(x),
											"null", -1, "");
									listViewAdapter.add(newMovie);
									listViewAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				} else {
					Log.d("movieStuff", "Error: " + e.getMessage());
				}
			}
		});
	}

	/**
	 * Deletes every stored movie from the database and empties the list; Parse records are not
	 * touched.
	 */
	public void removeMoviesFromList() {
		List<Movie> values = datasource.getAllMovies();
		for(int i = 0; i < values.size(); i++) {
			Movie movie = values.get(i);
			datasource.deleteMovie(movie);
		}
		listViewAdapter.clear();
		listViewAdapter.notifyDataSetChanged();
	}
}
