/*
 * Shows the newest volume's three items in one list. onCreateView hides the list and asks
 * LoadPageData for the newest volume id. onLoadMaxID then fills three null placeholders and
 * requests each type's page for its own slot. Each onLoadPage puts its bean in the slot named by
 * the bean's index, and the list appears once no slot is null. Tapping a row opens the music
 * detail for type "3" and the content detail for any other type; load errors hide the progress bar
 * and show a toast.
 */
package com.belvorix.guantou.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belvorix.guantou.ContentDetailActivity;
import com.belvorix.guantou.MusicDetailActiity;
import com.belvorix.guantou.R;
import com.belvorix.guantou.adapter.TodayAdapter;
import com.belvorix.guantou.bean.BaseBean;
import com.belvorix.guantou.bean.MaxID;
import com.belvorix.guantou.controller.LoadPageData;

import java.util.ArrayList;
import java.util.List;

/**
 * Home (主页): the newest volume's article, movie review and song, in slots 0, 1 and 2.
 */
public class TodayFragment extends Fragment implements LoadPageData.LoadListener {

    private Context context;
    private LoadPageData loadPageData;
    /**
     * Shared with the adapter, which reads it directly. After onLoadMaxID it holds exactly three
     * slots, and each slot stays null until that item's page arrives.
     */
    private List<BaseBean> baseBeans;
    private TodayAdapter adapter;
    private ListView listView;
    private ProgressBar progressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        baseBeans = new ArrayList<>();
        adapter = new TodayAdapter(context, baseBeans);
        // The loader reports back through this fragment's LoadListener methods below.
        loadPageData = new LoadPageData(context, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_content, container, false);
        progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
        // onLoadRefreshPage does nothing here, so the swipe layout is switched off and a pull
        // cannot start a refresh.
        v.findViewById(R.id.swipe_ly).setEnabled(false);
        listView = (ListView) v.findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseBean bean = baseBeans.get(position);
                // A slot whose page has not arrived, or whose load failed, is still null, so
                // tapping its row does nothing.
                if (bean == null) {
                    return;
                }
                Intent it;
                // Songs need the music screen, which also gets the page id as a separate extra.
                // Articles and movies share the content screen.
                if ("3".equals(bean.getType())) {
                    it = new Intent(context, MusicDetailActiity.class);
                    it.putExtra("pageId", bean.getPageId());
                    it.putExtra("music", bean);
                } else {
                    it = new Intent(context, ContentDetailActivity.class);
                    it.putExtra("basebean", bean);
                }
                startActivity(it);
            }
        });
        listView.setAdapter(adapter);
        // The list stays hidden behind the progress bar until all three slots are filled or a page
        // load fails.
        listView.setVisibility(View.INVISIBLE);
        // This listener ignores the popToast flag it gets back, so passing false changes nothing
        // on this screen.
        loadPageData.loadMaxId(false);
        return v;
    }

    @Override
    public void onLoadMaxID(MaxID maxID, Boolean popToast) {
        // Clearing first keeps the list at exactly three slots if the max id arrives again, so
        // every index that onLoadPage sets is in range.
        baseBeans.clear();
        for (int type = 1; type <= 3; type++) {
            baseBeans.add(null);
            // Type t goes to slot t - 1: article 1 to slot 0, movie 2 to slot 1, song 3 to slot 2.
            // The slot comes back as the bean's index.
            loadPageData.loadFromNet(maxID.getReleaseMaxID(), type, type - 1, false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadPage(Object object) {
        BaseBean bean = (BaseBean) object;
        // Set is used rather than add, so pages may answer in any order and still land in their
        // own row.
        baseBeans.set(bean.getIndex(), bean);
        adapter.notifyDataSetChanged();
        // contains(null) stays true while any of the three requests is unanswered, so the list is
        // shown only after the last one arrives.
        if (!baseBeans.contains(null)) {
            progressBar.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadRefreshPage(Object object) {
    }

    @Override
    public void onLoadError() {
        // The failed item's row stays empty; the others show as they arrive.
        progressBar.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
        Toast.makeText(context, "加载出错", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadMaxIDError() {
        // Unlike a page error, this leaves the list invisible, since no slots were ever requested.
        progressBar.setVisibility(View.INVISIBLE);
        Toast.makeText(context, "获取更新失败,请检查您的网络设置", Toast.LENGTH_LONG).show();
    }
}
