package com.quavovio.movielist;

/**
 * One stored title: a row of the movies table.
 */
public class Movie {
	private long id;
	private String movie;
	private int apiId;
	private String poster;
	private String releaseDate;

	public Movie(long id, String movie, int apiId, String poster, String releaseDate) {
		this.id = id;
		this.movie = movie;
		this.apiId = apiId;
		this.poster = poster;
		this.releaseDate = releaseDate;
	}

	public long getId() {
		return id;
	}

	public String getMovie() {
		return movie;
	}

	public int getAPIid() {
		return apiId;
	}

	public String getPoster() {
		return poster;
	}

	public String getRelease_date() {
		return releaseDate;
	}

	// The list adapter shows this text as the row's title.
	@Override
	public String toString() {
		return movie;
	}
}
