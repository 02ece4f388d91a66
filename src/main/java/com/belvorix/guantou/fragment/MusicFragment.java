/*
 * Shows songs as an endless list that counts page ids down from the newest, requesting type 3
 * items. onCreateView asks LoadPageData for the newest id; onLoadMaxID reserves null slots in
 * musics and sends one request per page, and each reply is placed by the slot its index names.
 * count tallies replies and errors so the list replaces the progress bar once a batch is in.
 * Reaching the footer loads older pages, and a pull refresh that finds a new newest id rebuilds
 * the list. Myhandler shows the toasts and stops the spinner.
 */
package com.belvorix.guantou.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belvorix.guantou.MusicDetailActiity;
import com.belvorix.guantou.R;
import com.belvorix.guantou.adapter.MusicListAdapter;
import com.belvorix.guantou.bean.Music;
import com.belvorix.guantou.bean.MaxID;
import com.belvorix.guantou.controller.LoadPageData;
import com.belvorix.guantou.util.Util;

import java.util.ArrayList;
import java.util.List;
/**
 * Songs (音乐), paged like ArticleFragment: newest id first, eight pages a batch. A tap opens
 * MusicDetailActiity as CollectionMusicFragment does.
 */
public class MusicFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LoadPageData.LoadListener {
    /**
     * Codes Myhandler handles; onLoadMaxID also sends code 2, which falls through every case and
     * only stops the spinner.
     */
    private static final int NewData = 1;
    private static final int MaxIdError = 3;

    private SwipeRefreshLayout swipeRefreshLayout;
    private View footView;
    private ProgressBar progressBar;
    private LoadPageData loadPageData;

    private Context context;

    private List<Music> musics;
    private ListView listView;
    private MusicListAdapter adapter;

    /**
     * Newest id seen; starting at 0, the first newest-id reply loads whenever its id is nonzero.
     */
    private int maxPageID;
    /**
     * Next page to request; at 0 page 1 has been requested and nothing older is left.
     */
    private int nowPageID;
    private final int eachLoadPage = 8;
    /**
     * Replies and errors since the last refresh; scrolling does not reset it, so it stays at eight
     * or more after the first batch.
     */
    private int count = 0;

    private int netErrorCount = 0;

    private Myhandler mhandler = new Myhandler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        musics = new ArrayList<>();
        loadPageData = new LoadPageData(context,this);
        adapter = new MusicListAdapter(context, musics);

        maxPageID = 0;
        count = 0;
        index = 0;
        netErrorCount = 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_content, container, false);
        progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
        footView = View.inflate(context,R.layout.footview,null);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_ly);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView = (ListView) v.findViewById(R.id.listview);
        listView.addFooterView(footView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // getCount counts the footer, so this triggers when the footer is the last
                        // visible row and the list has come to rest.
                        if (view.getLastVisiblePosition() == view.getCount() - 1&&scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                            if (nowPageID == 0) {
                                if (footView.getVisibility() == View.VISIBLE) {
                                    footView.setVisibility(View.GONE);
                                }
                            } else {
                                loadSomePage(false);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position at or past musics' size is the footer; a null entry is still waiting
                // for its reply.
                if (position >= musics.size() || musics.get(position) == null) {
                    return;
                }
                Music music = musics.get(position);
                Intent it = new Intent(context, MusicDetailActiity.class);
                // The page id goes as its own extra next to the whole Music, which is Serializable
                // through BaseBean.
                it.putExtra("pageId",music.getPageId());
                it.putExtra("music",music);
                startActivity(it);
            }
        });
        listView.setAdapter(adapter);
        listView.setVisibility(View.INVISIBLE);
        // false marks the first load, so onLoadMaxID appends rather than starting over.
        loadPageData.loadMaxId(false);
        return v;
    }
    /**
     * Slot number for the next request, set to 0 only in onCreate, so numbers stay unique across
     * refreshes.
     */
    private int index;
    /** Slot number of musics' first entry, as in ArticleFragment. */
    private int firstIndex;
    /**
     * Adds a null slot before each request so that replies can be set by position. Example:
     * nowPageID 50 requests pages 50 down to 43 into slots index to index+7 and leaves nowPageID
     * at 42; with nowPageID 2, only pages 2 and 1 go out.
     */
    private void loadSomePage(boolean isDownRefresh) {
        for (int i = 0; i < eachLoadPage; i++) {
            if (nowPageID != 0){
                musics.add(null);
                loadPageData.loadFromNet(nowPageID, 3, index,isDownRefresh);
                index++;
                nowPageID--;
            }
        }
    }
    @Override
    public void onRefresh() {
        // The progress bar is hidden only once a batch has arrived; until then a pull just stops
        // the spinner.
        if (progressBar.getVisibility() == View.INVISIBLE) {
            loadPageData.loadMaxId(true);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadPage(Object object) {
        // Replies from batches sent before the last refresh have indexes below firstIndex and are
        // ignored.
        if (((Music) object).getIndex() < firstIndex) {
            return;
        }
        notifyData(object);
        count++;
        if (count >= eachLoadPage){
            progressBar.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadRefreshPage(Object object) {
        if (((Music) object).getIndex() < firstIndex) {
            return;
        }
        notifyData(object);
        count++;
        if (count >= eachLoadPage){
            // onLoadMaxID swapped in a new musics list while the adapter still holds the old one,
            // so from the eighth reply on a new adapter is bound to the current list.
            adapter = new MusicListAdapter(context,musics);
            listView.setAdapter(adapter);
        }
    }
    private void notifyData(Object object){
        Music music = (Music)object;
        // The list position is the slot number minus firstIndex. Example: after slots 0 to 7, a
        // refresh sets firstIndex to 8, so slot 11's reply goes to position 3.
        int index = music.getIndex() - firstIndex;
        musics.set(index,music);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadError() {
        Log.d("tag","加载出错");
        count++;
        // Failures count toward the batch, so the list still appears and failed slots stay null.
        if (count == eachLoadPage){
            progressBar.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
            adapter = new MusicListAdapter(context,musics);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onLoadMaxID(MaxID maxID, Boolean popToast) {
        int id = maxID.getReleaseMaxID();
        if (id != maxPageID){
            maxPageID = id;
            nowPageID = maxPageID;
            // Code 2 only stops the spinner, one second later.
            mhandler.sendEmptyMessageDelayed(2,1000);
            if (popToast) {
                // A refresh resets the tally, starts slot numbering at index and replaces the list
                // with an empty one.
                count = 0;
                firstIndex = index;
                musics = new ArrayList<>();
                loadSomePage(true);
            }else {
                loadSomePage(false);
            }
        }else {
            // Same id as before: only a toast that the content is already current.
            mhandler.sendEmptyMessageDelayed(NewData,1000);
        }
    }

    @Override
    public void onLoadMaxIDError() {
        // Shows the network toast and stops the spinner, then retries with popToast true, so a
        // later success rebuilds the list as a refresh.
        mhandler.sendEmptyMessage(MaxIdError);
        loadPageData.loadMaxId(true);
    }


    private class Myhandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case NewData:
                    Toast.makeText(context, "当前已是最新内容", Toast.LENGTH_SHORT).show();
                    break;
                case MaxIdError:
                    if (netErrorCount < 1){
                        Toast.makeText(context, "获取更新失败,请检查您的网络设置", Toast.LENGTH_LONG).show();
                    }
                    netErrorCount++;
                    break;
            }
            // Reached for every message code, so each one stops the refresh spinner.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Util.print("music-destroy");
    }
}
