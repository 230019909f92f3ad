/*
 * Shows popular movies as list rows built from two parallel lists, one of titles and one of poster
 * paths. getView inflates a row only when none is recycled. It keeps the row's views in a tagged
 * holder and loads the thumbnail through a Volley ImageLoader with a disk bitmap cache. The title
 * font shrinks with length.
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
import com.quavovio.movielist.R;
import com.quavovio.movielist.util.DiskBitmapCache;

import java.util.List;

public class PopularMovieListAdapter extends ArrayAdapter<String> {
    int layoutResourceId;
    Context context;
    List<String> titles = null;
    List<String> posters = null;
    MovieListHolder holder;
    ImageLoader imageLoader;

    private static final String URLPoster = "http://image.tmdb.org/t/p/w92";
    private static final String URLMissingPoster = "http://d3a8mw37cqal2z.cloudfront.net/assets/e6497422f20fa/images/no-poster-w92.jpg";

    public PopularMovieListAdapter(Context context, int layoutResourceId, List<String> titles, List<String> posters) {
        // Only titles reaches the superclass, so the row count comes from titles. Each row index
        // must also exist in posters, or getView fails on that row.
        super(context, layoutResourceId, titles);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.titles = titles;
        this.posters = posters;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // The context has to be an Activity for this cast to succeed.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();

            row = inflater.inflate(layoutResourceId, parent, false);

            // The cache size is the heap limit in KiB, so a 128 MiB limit gives 131072. Each newly
            // inflated row creates a new loader and overwrites the shared field.
            final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024);
            imageLoader = new ImageLoader(Global.getInstance()
                    .getRequestQueue(),
                    new DiskBitmapCache(getContext().getCacheDir(), cacheSize));

            holder = new MovieListHolder();
            holder.imgIcon = (NetworkImageView) row
                    .findViewById(R.id.thumbnail);
            holder.txtTitle = (TextView) row.findViewById(R.id.txtTitle);
            row.setTag(holder);
        } else {
            holder = (MovieListHolder) row.getTag();
        }

        String movie_name = titles.get(position);
        holder.txtTitle.setText(movie_name);
        holder.txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize(movie_name));

        // A poster entry equal to the text "null" shows the placeholder. Any other entry is
        // appended to the w92 base URL.
        if(!posters.get(position).equals("null")) holder.imgIcon.setImageUrl(URLPoster + posters.get(position), imageLoader);
        else holder.imgIcon.setImageUrl(URLMissingPoster, imageLoader);

        return row;
    }

    static class MovieListHolder {
        NetworkImageView imgIcon;
        TextView txtTitle;
    }

    /**
     * Returns 18 sp under 15 characters, 17 for 15–19, 16 for 20–24, the default 15 for 25–29, 14
     * for 30–34, 13 for 35–39, and 12 from 40 up. A 32-character title gets 14.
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
