/*
 * Shows one movie's details in two chained network steps. A TMDB request by the api id from the
 * arguments fills the texts, images and trailer button, and only then a Rotten Tomatoes request,
 * keyed by the imdb id from that first answer, fills the critics score. Both go through the shared
 * Volley queue in Global, and images load through an ImageLoader backed by a disk cache in the
 * activity's cache folder. A failed or unreadable first answer shows a toast instead, if the
 * fragment is still attached.
 */
package com.quavovio.movielist;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.quavovio.movielist.apis.RottenTomatoes;
import com.quavovio.movielist.apis.TheMovieDB;
import com.quavovio.movielist.json.ParseJSONMovieDetails;
import com.quavovio.movielist.json.ParseJSONRT;
import com.quavovio.movielist.util.DiskBitmapCache;

import org.json.JSONObject;

/**
 * Shows one movie's details from TMDB (argument "movie" = api id), then its Rotten Tomatoes
 * critics score.
 */
public class MovieDetailsFragment extends Fragment {

	/**
	 * Size-specific image bases; the poster and backdrop paths from the details answer are
	 * appended to them.
	 */
	private static final String URLPoster = "http://image.tmdb.org/t/p/w185";
	private static final String URLBackdrop = "http://image.tmdb.org/t/p/w300";

	View rootView;
	ImageLoader imageLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.movie_details, container, false);
		imageLoader = new ImageLoader(Global.getInstance().getRequestQueue(),
				new DiskBitmapCache(getActivity().getCacheDir(), (int) (Runtime.getRuntime().maxMemory() / 1024)));
		String url = TheMovieDB.getMovieURL(getArguments().getInt("movie"));
		Global.getInstance().addToRequestQueue(new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Any exception while reading the answer, such as a missing field, is
							// handled like a network failure.
							showDetails(new ParseJSONMovieDetails(response));
						} catch (Exception e) {
							showError();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showError();
					}
				}));
		return rootView;
	}

	private void showDetails(final ParseJSONMovieDetails details) {
		setText(R.id.title, details.title);
		setText(R.id.tagline, details.tagline);
		setText(R.id.overview, details.overview);
		setText(R.id.release, "Release date: " + details.release_date);
		setText(R.id.status, "Status: " + details.status);
		((NetworkImageView) rootView.findViewById(R.id.poster)).setImageUrl(URLPoster + details.poster, imageLoader);
		((NetworkImageView) rootView.findViewById(R.id.backdrop)).setImageUrl(URLBackdrop + details.backdrop, imageLoader);
		rootView.findViewById(R.id.trailer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the trailer with a view intent, so whichever app handles that address
				// plays it.
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.youtube.com/watch?v=" + details.youtube_id)));
			}
		});
		// Rotten Tomatoes takes the imdb number without its "tt".
		String url = RottenTomatoes.getMovieURL(details.imdb_id.replace("tt", ""));
		// Sent only after the details arrive, since it needs their imdb id; if reading the score
		// throws, the "No critics score" text is shown instead.
		Global.getInstance().addToRequestQueue(new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// For example, a score of 93 shows as "Critics score: 93%".
							setText(R.id.score, "Critics score: " + new ParseJSONRT(response).score + "%");
						} catch (Exception e) {
							setText(R.id.score, "No critics score");
						}
					}
				}, null));
	}

	/**
	 * Needs rootView from onCreateView; the view is looked up again on every call.
	 */
	private void setText(int id, String text) {
		((TextView) rootView.findViewById(id)).setText(text);
	}

	private void showError() {
		// The answer can arrive after the fragment has left its activity.
		if (getActivity() != null) {
			Toast.makeText(getActivity(), "No movie information", Toast.LENGTH_SHORT).show();
		}
	}
}
