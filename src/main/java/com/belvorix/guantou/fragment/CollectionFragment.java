/*
 * Shows three tiles, for articles, movies and music, and opens CollectionDetailActivity for the
 * tapped one, passing its type as the "type" extra.
 */
package com.belvorix.guantou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvorix.guantou.CollectionDetailActivity;
import com.belvorix.guantou.R;

public class CollectionFragment extends Fragment implements View.OnClickListener {
    private View viewArticle;
    private View viewMovie;
    private View viewMusic;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection_select, container, false);
        viewArticle = view.findViewById(R.id.collection_article_layout);
        viewMovie = view.findViewById(R.id.collection_movie_layout);
        viewMusic = view.findViewById(R.id.collection_music_layout);

        // All three tiles share this fragment as their click listener, and onClick tells them
        // apart by view id.
        viewArticle.setOnClickListener(this);
        viewMusic.setOnClickListener(this);
        viewMovie.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // "1", "2" and "3" match the keys that the article, movie and music collection fragments
        // pass to CollectionManager.getData. A view with any other id would send null.
        String type = null;
        switch (v.getId()){
            case R.id.collection_article_layout:
                type = "1";
                break;
            case R.id.collection_movie_layout:
                type = "2";
                break;
            case R.id.collection_music_layout:
                type = "3";
                break;
        }

        Intent intent = new Intent(getActivity(), CollectionDetailActivity.class);
        intent.putExtra("type",type);
        startActivity(intent);
    }
}
