/*
 * Renders each Movie as a list row with a poster thumbnail and a title whose font size shrinks as
 * the title grows. getView inflates a row only when no recycled view is given. It stores the row's
 * views in a holder set as the row's tag, so later calls reuse them without lookups. Posters load
 * through a Volley ImageLoader backed by a disk bitmap cache.
 */
package com.quavovio.movielist.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.quavovio.movielist.Global;
import com.quavovio.movielist.Movie;
import com.quavovio.movielist.R;
import com.quavovio.movielist.util.DiskBitmapCache;

import java.util.List;

public class MovieListAdapter extends ArrayAdapter<Movie> {
    int layoutResourceId;
    Context context;
    List<Movie> data = null;
    MovieListHolder holder;
    ImageLoader imageLoader;
    String imdb_id;

    private static final String URLPoster = "http://image.tmdb.org/t/p/w92";
    private static final String URLMissingPoster = "http://d3a8mw37cqal2z.cloudfront.net/assets/e6497422f20fa/images/no-poster-w92.jpg";

    public MovieListAdapter(Context context, int layoutResourceId,
                            List<Movie> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Requires the adapter's context to be an Activity, or this cast throws.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();

            row = inflater.inflate(layoutResourceId, parent, false);

            // Derived from the heap limit in KiB; for example, a 64 MiB maxMemory gives 65536. A
            // fresh loader is built for each newly inflated row and replaces the shared field.
            final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024);
            imageLoader = new ImageLoader(Global.getInstance()
                    .getRequestQueue(),
                    new DiskBitmapCache(getContext().getCacheDir(), cacheSize));

            holder = new MovieListHolder();
            holder.imgIcon = (NetworkImageView) row
                    .findViewById(R.id.thumbnail);

            holder.txtTitle = (TextView) row.findViewById(R.id.txtTitle);

            // The tag carries the holder, so the else branch can recover it when this row is
            // recycled.
            row.setTag(holder);
        } else {
            holder = (MovieListHolder) row.getTag();
        }

        // The row title is whatever Movie.toString returns.
        String movie_name = data.get(position).toString();
        holder.txtTitle.setText(movie_name);
        holder.txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize(movie_name));

		// A poster path that is literally the string "null" selects the placeholder image. Any
		// other path is appended to the w92 base, so "/abc.jpg" becomes ".../t/p/w92/abc.jpg".
		if ( !data.get(position).getPoster().equals("null")) {
             holder.imgIcon.setImageUrl(URLPoster+data.get(position).getPoster(), imageLoader);
        } else {
            holder.imgIcon.setImageUrl(URLMissingPoster, imageLoader);
        }

        return row;
    }

    static class MovieListHolder {
        NetworkImageView imgIcon;
        TextView txtTitle;
    }

    /**
     * Maps title length to sp: under 15 gives 18, 15–19 gives 17, 20–24 gives 16, 25–29 keeps the
     * default 15, 30–34 gives 14, 35–39 gives 13, and 40 or more gives 12. For example, a
     * 27-character title stays at 15.
     */
    private int titleTextSize(String title){

        int textSize=15;

        if(title.length()<15){
            textSize = 18;
        } else if(title.length()<20){
            textSize = 17;
        } else if(title.length()<25) {
            textSize = 16;
        } else if(title.length()>=30){
            if(title.length()<35){
                textSize = 14;
            } else if(title.length()<40){
                textSize = 13;
            } else {
                textSize = 12;
            }
        }

        return textSize;
    }
}
