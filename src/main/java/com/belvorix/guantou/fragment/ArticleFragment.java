/*
 * Shows a pull-to-refresh list of articles fetched one page at a time, newest id first. Loading
 * starts by asking LoadPageData for the highest page id. onLoadMaxID then sets the countdown
 * nowPageID, and loadSomePage requests up to eight pages, reserving a null slot for each so that
 * responses arriving in any order land at their own position. The load callbacks count responses
 * and reveal the list once a batch's eight have answered, and scrolling to the footer requests the
 * next eight. A refresh swaps in an empty list and moves firstIndex so that late pages for the old
 * list are dropped, while Myhandler shows toasts and stops the spinner.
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

import com.belvorix.guantou.ContentDetailActivity;
import com.belvorix.guantou.R;
import com.belvorix.guantou.adapter.ArticleListAdapter;
import com.belvorix.guantou.bean.Article;
import com.belvorix.guantou.bean.MaxID;
import com.belvorix.guantou.controller.LoadPageData;
import com.belvorix.guantou.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ArticleFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LoadPageData.LoadListener {
    /**
     * Message codes for Myhandler. Code 2, sent after a new max id, matches neither case and only
     * stops the refresh spinner.
     */
    private static final int NewData = 1;
    private static final int MaxIdError = 3;

    private SwipeRefreshLayout swipeRefreshLayout;
    private View footView;
    private ProgressBar progressBar;
    private LoadPageData loadPageData;

    private Context context;

    private List<Article> articles;
    private ListView listView;
    private ArticleListAdapter adapter;

    /**
     * Last max id seen, 0 until the first answer. A refresh that returns the same value loads
     * nothing and shows the up-to-date toast.
     */
    private int maxPageID;
    /**
     * Next page id to request. It drops by one per request, and 0 means every page down to 1 has
     * been requested.
     */
    private int nowPageID;
    /**
     * Pages requested per batch, and also the number of responses needed before the first batch or
     * a refresh is shown.
     */
    private final int eachLoadPage = 8;
    /**
     * Responses, loaded or failed, since creation or the last refresh. Load-more batches keep
     * adding to it past eight.
     */
    private int count = 0;

    /**
     * Max-id failures so far. The error toast shows only while this is 0, and after onCreate
     * nothing sets it back.
     */
    private int netErrorCount = 0;

    /**
     * Built along with the fragment, so it handles messages on the looper of the thread that
     * creates the fragment.
     */
    private Myhandler mhandler = new Myhandler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        articles = new ArrayList<>();
        loadPageData = new LoadPageData(context,this);
        adapter = new ArticleListAdapter(context, articles);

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
        // The footer is the list's last row, so getCount() is the article count plus one and the
        // idle check below fires when the footer comes into view.
        listView.addFooterView(footView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
// 判断是否滚动到底部
                        if (view.getLastVisiblePosition() == view.getCount() - 1&&scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                            // 加载更多功能的代码
                            if (nowPageID == 0) {
                                // 加载完毕，footview隐藏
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
                // 点击footview时没有对应的文章. Nor is there one in the empty slot of a page that
                // failed to load.
                if (position >= articles.size() || articles.get(position) == null) {
                    return;
                }
                Article article = articles.get(position);
                Intent it = new Intent(context, ContentDetailActivity.class);
                it.putExtra("basebean",article);
                startActivity(it);
            }
        });
        listView.setAdapter(adapter);
        // Stays hidden behind the progress bar until the first eight responses come back.
        listView.setVisibility(View.INVISIBLE);
        // false takes the first-load branch in onLoadMaxID, which keeps the current list.
        loadPageData.loadMaxId(false);
        return v;
    }

    /**
     * Number of the next free slot. It is sent with each request so the response can be placed at
     * the matching position: slot firstIndex is articles' first.
     */
    private int index;
    /**
     * Slot number of articles' first entry. A refresh moves it on to index, so that pages still
     * arriving for the replaced list, numbered below it, are dropped.
     */
    private int firstIndex;
    /**
     * Example: with nowPageID 100 and index 0, pages 100 to 93 go into slots 0 to 7, leaving
     * nowPageID at 92 and index at 8. With nowPageID 3, only three requests go out and the
     * remaining turns do nothing.
     */
    private void loadSomePage(boolean isDownRefresh) {
        for (int i = 0; i < eachLoadPage; i++) {
            if (nowPageID != 0){
                // The placeholder keeps articles.size() equal to index minus firstIndex, which
                // notifyData relies on to set the slot.
                articles.add(null);
                loadPageData.loadFromNet(nowPageID, 1, index,isDownRefresh);
                index++;
                nowPageID--;
            }
        }
    }

    /*************************** 六个回调(五个加载监听，一个下拉刷新监听) *******************************************/
    @Override
    public void onRefresh() {
        // Refresh is ignored, and its spinner stopped, while the initial progress bar is still
        // showing, so that no refresh starts before the first batch has finished.
        if (progressBar.getVisibility() == View.INVISIBLE) {
            // true sends the answer through the refresh branch of onLoadMaxID, and Myhandler stops
            // the spinner later.
            loadPageData.loadMaxId(true);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadPage(Object object) {
        // Drops a page requested before the last refresh, since its slot number lies below the new
        // list's first slot.
        if (((Article) object).getIndex() < firstIndex) {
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
        if (((Article) object).getIndex() < firstIndex) {
            return;
        }
        notifyData(object);
        count++;
        if (count >= eachLoadPage){
            // Once the refresh batch is in, a fresh adapter is built over the list that
            // onLoadMaxID swapped in.
            adapter = new ArticleListAdapter(context,articles);
            listView.setAdapter(adapter);
        }
    }

    /**
     * 定位到空位刷新
     */
    private void notifyData(Object object){
        Article article = (Article)object;
        // Example: after a refresh firstIndex is 16, so a page sent with slot 19 goes to position
        // 3 of the new list.
        int index = article.getIndex() - firstIndex;
        // Needs the null slot that loadSomePage reserved at this index.
        articles.set(index,article);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadError() {
        Log.d("tag","加载出错");
        // The failed page's slot stays empty, but it counts, so that the first load or refresh
        // still ends.
        count++;
        if (count == eachLoadPage){
            progressBar.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
            adapter = new ArticleListAdapter(context,articles);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onLoadMaxID(MaxID maxID, Boolean popToast) {
        // Refresh example: with index at 16 and a new max of 103, firstIndex becomes 16 and pages
        // 103 to 96 fill slots 16 to 23, which are positions 0 to 7.
        int id = maxID.getReleaseMaxID();
        if (id != maxPageID){
            maxPageID = id;
            // 刷新 或者首次进入页面相当于刷新
            nowPageID = maxPageID;
            // A second later the spinner stops, with no toast.
            mhandler.sendEmptyMessageDelayed(2,1000);
            if (popToast) {
                count = 0;
                firstIndex = index;
                // A refresh starts from an empty list, whose first slot is the next free one, with
                // the response count back at 0.
                articles = new ArrayList<>();
                loadSomePage(true);
            }else {
                loadSomePage(false);
            }
        }else {
            // Same max id: after a second the handler shows the up-to-date toast and stops the
            // spinner.
            mhandler.sendEmptyMessageDelayed(NewData,1000);
        }
    }

    @Override
    public void onLoadMaxIDError() {
        // Shows the network error toast, at most once, then asks for the max id again straight
        // away, as a refresh.
        mhandler.sendEmptyMessage(MaxIdError);
        loadPageData.loadMaxId(true);
    }


    /**
     * Handles every posted message and, whatever the code, stops the refresh spinner at the end.
     */
    private class Myhandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case NewData:
                    Toast.makeText(context, "当前已是最新内容", Toast.LENGTH_SHORT).show();
                    break;
                case MaxIdError:
                    // 弹出toast 多次错误只弹出一次
                    if (netErrorCount < 1){
                        Toast.makeText(context, "获取更新失败,请检查您的网络设置", Toast.LENGTH_LONG).show();
                    }
                    netErrorCount++;
                    break;
            }
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Util.print("article-destroy");
    }
}
