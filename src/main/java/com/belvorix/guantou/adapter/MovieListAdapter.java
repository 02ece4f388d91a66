package com.belvorix.guantou.adapter;

import android.content.Context;

import com.belvorix.guantou.bean.Movie;

import java.util.List;

/**
 * Movie review rows, which look like article rows.
 */
public class MovieListAdapter extends ArticleListAdapter {

    public MovieListAdapter(Context context, List<Movie> movies) {
        super(context, movies);
    }
}
