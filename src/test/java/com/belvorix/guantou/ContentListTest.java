/*
 * Robolectric tests of the article, movie and music tabs against the stub content files. They use
 * the waitFor and idleFor helpers from ServedTest. The tests check that lists run newest first,
 * that more rows load at the end, that a refresh finds nothing new or replaces the list, that a
 * failed page is handled, and that a tap opens the right detail screen. The tests that add or move
 * a stub file put it back in a finally block.
 */
package com.belvorix.guantou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvorix.guantou.bean.Article;
import com.belvorix.guantou.bean.Movie;
import com.belvorix.guantou.bean.Music;
import com.belvorix.guantou.fragment.ArticleFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ContentListTest extends ServedTest {

    /**
     * Article pages, one properties file per volume id. Adding, copying or moving files here
     * changes which volumes exist for the next request.
     */
    private static final Path ARTICLES = Paths.get("stubs/server/content/1");

    private MainActivity activity;

    /** Starts the app, picks the drawer's tab and waits for its first batch. */
    private ListView showTab(int button) throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        ((RadioButton) activity.findViewById(button)).setChecked(true);
        // Lets the tab's fragment transaction run before the test looks the fragment up.
        idleFor(100);
        final ListView list = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.listview);
        // A tab's list is shown only after its first batch has been handled.
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        return list;
    }

    private static String text(ListView list, int position, int id) {
        // Builds a fresh row through the adapter rather than reading on-screen children, so rows
        // scrolled off screen can still be checked.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void articlesLoadNewestFirstMoreAtTheEndAndRefreshFindsNothingNew() throws Exception {
        final ListView list = showTab(R.id.rb_article);
        // Eight volumes, 10 down to 3, plus one extra row after them.
        assertEquals(8 + 1, list.getCount());
        // Rows fill in as their pages answer, so the test waits for the eighth one, volume 3.
        waitFor(() -> text(list, 7, R.id.adapter_today_article_title_tx).equals("雨巷"));
        assertEquals("归途", text(list, 0, R.id.adapter_today_article_title_tx));

        list.setSelection(list.getCount() - 1);
        idleFor(100);
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        // Robolectric does not scroll, so the list's private scroll listener is fetched and sent
        // the idle state by hand to trigger loading the next batch.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Two more volumes load, giving ten items plus the extra row.
        waitFor(() -> list.getCount() == 10 + 1 && text(list, 9, R.id.adapter_today_article_title_tx).equals("晨光"));

        ArticleFragment fragment = (ArticleFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        fragment.onRefresh();
        waitFor(() -> "当前已是最新内容".equals(ShadowToast.getTextOfLatestToast()));

        // A new volume: the refresh lists pages 11..4 anew, and a page of the list that it
        // replaced, answering late, is dropped.
        Files.copy(ARTICLES.resolve("10.properties"), ARTICLES.resolve("11.properties"));
        try {
            final ListAdapter before = list.getAdapter();
            fragment.onRefresh();
            // The refresh swaps in a new adapter, and that swap is how the test knows the list was
            // replaced.
            waitFor(() -> list.getAdapter() != before);
        } finally {
            Files.delete(ARTICLES.resolve("11.properties"));
        }
        Article late = new Article();
        late.setTitle("晨光");
        late.setIndex(9);
        // A late page at index 9 belongs to the list that was replaced. The fragment must drop it,
        // so the count stays at eight plus one.
        fragment.onLoadPage(late);
        assertEquals(8 + 1, list.getCount());
        // The refreshed list runs from 11 down to 4, so row 7 is volume 4.
        waitFor(() -> text(list, 7, R.id.adapter_today_article_title_tx).equals("慢车"));
    }

    @Test
    public void aFailedPageEndsTheFirstLoadAndAnEarlyPullStops() throws Exception {
        Path aside = Paths.get("target/10.properties");
        // Without volume 10's file, that volume's article load fails on both the home screen and
        // the article tab. The file is moved rather than deleted so the finally block can restore
        // it.
        Files.move(ARTICLES.resolve("10.properties"), aside);
        try {
            activity = Robolectric.setupActivity(MainActivity.class);
            idleFor(100);
            final ListView today = (ListView) activity.findViewById(R.id.listview);
            // The home list is shown even though one of its pages failed.
            waitFor(() -> today.getVisibility() == View.VISIBLE);

            ((RadioButton) activity.findViewById(R.id.rb_article)).setChecked(true);
            // Runs the tab switch at once so the article fragment and its view exist before they
            // are read.
            activity.getSupportFragmentManager().executePendingTransactions();
            ArticleFragment fragment = (ArticleFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
            SwipeRefreshLayout swipe = (SwipeRefreshLayout) fragment.getView().findViewById(R.id.swipe_ly);
            swipe.setRefreshing(true);
            fragment.onRefresh();
            // A pull made while the first load is still running is stopped at once.
            assertFalse(swipe.isRefreshing());

            final ListView list = (ListView) fragment.getView().findViewById(R.id.listview);
            waitFor(() -> list.getVisibility() == View.VISIBLE);
            // The failed volume still holds its row, so the count is unchanged.
            assertEquals(8 + 1, list.getCount());
            list.performItemClick(null, 0, 0);
            // Row 0 is the failed volume 10, so tapping it opens nothing.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            Files.move(aside, ARTICLES.resolve("10.properties"));
        }
    }

    @Test
    public void moviesListNewestFirstAndTapOpensDetail() throws Exception {
        final ListView list = showTab(R.id.rb_movie);
        assertEquals(8 + 1, list.getCount());
        waitFor(() -> text(list, 0, R.id.adapter_today_article_title_tx).equals("回声"));

        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Page id "10" on row 0 confirms that movies are also newest first.
        assertEquals("10", ((Movie) detail.getSerializableExtra("basebean")).getPageId());
    }

    @Test
    public void musicListsNewestFirstAndTapOpensMusicDetail() throws Exception {
        final ListView list = showTab(R.id.rb_music);
        assertEquals(8 + 1, list.getCount());
        waitFor(() -> text(list, 0, R.id.adapter_common_music_pageId_tx).equals("VOL.10"));
        assertEquals("归来 - 何安", text(list, 0, R.id.adapter_common_music_name_tx));

        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicDetailActiity.class.getName(), detail.getComponent().getClassName());
        // The page id travels as its own extra, next to the serialized song.
        assertEquals("10", detail.getStringExtra("pageId"));
        assertEquals("归来", ((Music) detail.getSerializableExtra("music")).getSongName());
    }
}
