/*
 * Application object that initialises the Parse client from string resources when the process
 * starts, and creates the one Volley request queue that screens reach through the static
 * getInstance().
 */
package com.quavovio.movielist;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.parse.Parse;

/**
 * The application: connects Parse and holds the one Volley request queue.
 */
public class Global extends Application {

	/**
	 * Set in onCreate; getInstance() returns null before the application has been created.
	 */
	private static Global instance;
	private RequestQueue requestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getString(R.string.parse_app_id))
				.clientKey(getString(R.string.parse_client_key))
				.server(getString(R.string.parse_server_url))
				.build());
	}

	public static Global getInstance() {
		return instance;
	}

	public RequestQueue getRequestQueue() {
		// Created on first use and then reused, so every request shares one queue.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		getRequestQueue().add(request);
	}
}
