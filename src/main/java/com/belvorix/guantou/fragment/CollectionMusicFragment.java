/*
 * Lists the saved music entries. Ids saved under type "3" are read when the fragment is created,
 * requested one by one through LoadPageData, and added to musics as each answer comes back. A null
 * id or a failed request is counted in skipped, and the progress bar gives way to the list only
 * when rows plus skipped equal the saved count. A tap opens MusicDetailActiity with the entry and
 * its page id. With no saved list, a centred message appears instead.
 */
package com.belvorix.guantou.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvorix.guantou.MusicDetailActiity;
import com.belvorix.guantou.R;
import com.belvorix.guantou.adapter.MusicListAdapter;
import com.belvorix.guantou.bean.MaxID;
import com.belvorix.guantou.bean.Music;
import com.belvorix.guantou.controller.CollectionManager;
import com.belvorix.guantou.controller.LoadPageData;
import com.belvorix.guantou.util.Util;

import java.util.ArrayList;
import java.util.List;

public class CollectionMusicFragment extends Fragment implements LoadPageData.LoadListener {
    private ListView listView;
    private ProgressBar progressBar;
    private View footView;
    private Context context;
    private LoadPageData loadPageData;

    private List<Music> musics;
    private MusicListAdapter adapter;
    /**
     * Saved music ids as strings, read once in onCreate. null leads to the empty message.
     */
    private List<String> list;
    private CollectionManager manager;
    /** Saved ids that add no row: null ones, and those whose page failed to load. */
    private int skipped;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        musics = new ArrayList<>();
        adapter = new MusicListAdapter(context, musics);
        manager = new CollectionManager(context);
        loadPageData = new LoadPageData(context,this);
        // "3" is the music key, matching the music tile in CollectionFragment.
        list = manager.getData("3");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_collection_content, container, false);
        progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
        listView = (ListView) v.findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index musics directly, since there is no footer row.
                Music music = musics.get(position);
                Intent it = new Intent(context, MusicDetailActiity.class);
                // The page id is sent on its own as "pageId" as well as inside the entry itself.
                it.putExtra("pageId",music.getPageId());
                it.putExtra("music",music);
                startActivity(it);
            }
        });
        // A view made anew loads the saved ids anew.
        musics.clear();
        skipped = 0;
        listView.setAdapter(adapter);
        // Hidden until every saved id has answered.
        listView.setVisibility(View.INVISIBLE);
        if (list != null){
            // Logs the saved count, then each non-null id, before requesting them.
            Util.print("lisize--" +list.size());
            for (int i=0;i<list.size();i++){
                if (list.get(i)!=null){
                    Util.print(list.get(i));
                }
            }
            loadData();
        }else {
            progressBar.setVisibility(View.INVISIBLE);
            TextView tv = new TextView(context);
            tv.setText("暂时没有收藏的音乐哦");
            tv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            // 8dp is turned into pixels and set as a size in pixels.
            int textSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            ((RelativeLayout)v).addView(tv,params);
        }


        return v;
    }

    private void loadData() {
        for (int i = 0;i<list.size();i++){
            if (list.get(i)!=null) {
                // parseInt throws NumberFormatException if a saved id is not a decimal number.
                int pageId = Integer.parseInt(list.get(i));
                // Type 3 asks for music. Every request passes slot 0, because rows are appended.
                loadPageData.loadFromNet(pageId, 3, 0, false);
            } else {
                // Null ids send no request but count here, so that the total still matches
                // list.size().
                skipped++;
            }
        }
    }

    @Override
    public void onLoadPage(Object object) {
        Music music = (Music)object;
        musics.add(music);
        adapter.notifyDataSetChanged();
        // The list is shown only once every saved id has answered. Order follows arrival.
        if (musics.size() + skipped == list.size()){
            progressBar.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty, as this fragment never asks for a refresh or a max id.
     */
    @Override
    public void onLoadRefreshPage(Object object) {

    }

    @Override
    public void onLoadError() {
        // Example: three saved ids where one fails: two rows plus one skipped make three, and the
        // list appears.
        skipped++;
        if (musics.size() + skipped == list.size()) {
            progressBar.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadMaxID(MaxID maxID, Boolean popToast) {

    }

    @Override
    public void onLoadMaxIDError() {

    }
}
