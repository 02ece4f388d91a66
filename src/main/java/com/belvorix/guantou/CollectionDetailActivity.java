/*
 * Shows one collection category chosen by the "type" string extra: "1", "2" or "3" puts a new
 * article, movie or music collection fragment into the content layout and sets the matching title
 * text. The title bar's back view closes the screen, and pause and resume are reported to the
 * analytics agent.
 */
package com.belvorix.guantou;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.belvorix.guantou.fragment.CollectionArticleFragment;
import com.belvorix.guantou.fragment.CollectionMovieFragment;
import com.belvorix.guantou.fragment.CollectionMusicFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CollectionDetailActivity extends AppCompatActivity {

    // fragment
    private FragmentManager fragmentManager;
    private CollectionArticleFragment articleFrag;
    private CollectionMovieFragment movieFrag;
    private CollectionMusicFragment musicFrag;

    //view
    private TextView titleText;
    private String titleName;
    private View btnBack;
    private String type;

    public List<String> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_detail);
        // Must run before the switch so that titleText is already found when the title is set at
        // the end of onCreate.
        initTitleBar();
        fragmentManager = getSupportFragmentManager();
        // The extra must be present, because a switch on a null String throws
        // NullPointerException; a value other than "1", "2" or "3" shows no fragment and leaves
        // titleName null.
        type = getIntent().getStringExtra("type");
        switch (type) {
            case "1":
                if(articleFrag == null) {
                    articleFrag = new CollectionArticleFragment();
                }
                // replace removes whatever fragment the container already holds, so only one
                // category is shown at a time.
                fragmentManager.beginTransaction().replace(R.id.collection_content_layout, articleFrag).commit();
                titleName = "文章";
                break;
            case "2":
                if(movieFrag == null) {
                    movieFrag = new CollectionMovieFragment();
                }
                fragmentManager.beginTransaction().replace(R.id.collection_content_layout, movieFrag).commit();
                titleName = "电影";
                break;
            case "3":
                if(musicFrag == null) {
                    musicFrag = new CollectionMusicFragment();
                }
                fragmentManager.beginTransaction().replace(R.id.collection_content_layout, musicFrag).commit();
                titleName = "音乐";
                break;
        }
        titleText.setText(titleName);
    }

    private void initTitleBar() {
        titleText = (TextView) findViewById(R.id.title_text);
        btnBack = findViewById(R.id.title_bar_drawer_view);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each onPause is matched by the onResume call below, so the analytics agent always sees
        // paired events for this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
