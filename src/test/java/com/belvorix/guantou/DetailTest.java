/*
 * Robolectric tests of the content detail screen: it loads the cover and the web page, the 收藏
 * button saves and unsaves, each saved item is listed under its own type in
 * CollectionDetailActivity, and 分享 starts a chooser. Beans are built the way the content server
 * describes an item, with cover and page URLs on the local stub server.
 */
package com.belvorix.guantou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvorix.guantou.bean.Article;
import com.belvorix.guantou.bean.BaseBean;
import com.belvorix.guantou.bean.Movie;
import com.belvorix.guantou.bean.Music;
import com.belvorix.guantou.controller.CollectionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DetailTest extends ServedTest {

    private static final String SERVER = "http://127.0.0.1:8089";

    /** The bean as the content server hands out item type/id. */
    private static <T extends BaseBean> T bean(T bean, String type, String id, String title) {
        bean.setType(type);
        bean.setPageId(id);
        bean.setTitle(title);
        bean.setCoverImageUrl(SERVER + "/cover.png");
        // The page URL is built from type and id, and the detail screen must load exactly this
        // address.
        bean.setWebPageUrl(SERVER + "/page/" + type + "/" + id);
        return bean;
    }

    private static ContentDetailActivity openDetail(BaseBean bean) {
        return Robolectric.buildActivity(ContentDetailActivity.class,
                new Intent().putExtra("basebean", bean)).setup().get();
    }

    private static String collectText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title_bar_collect_tx)).getText().toString();
    }

    /** Opens 收藏 -> type and gives the text of the one row it lists, or its empty message. */
    private static String savedList(String type) throws Exception {
        CollectionDetailActivity activity = Robolectric.buildActivity(CollectionDetailActivity.class,
                new Intent().putExtra("type", type)).setup().get();
        final ViewGroup root = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.collection_content_layout).getView();
        final ListView list = (ListView) root.findViewById(R.id.listview);
        // The collection screen either shows its list or adds a third child view holding the empty
        // message, so the test waits for whichever comes first.
        waitFor(() -> list.getVisibility() == View.VISIBLE || root.getChildCount() == 3);
        if (root.getChildCount() == 3) {
            return ((TextView) root.getChildAt(2)).getText().toString();
        }
        // Each type is expected to hold exactly one listed item at this point.
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Song rows use the music layout's title view; articles and movies share another.
        int title = type.equals("3") ? R.id.adapter_common_music_title_tx : R.id.adapter_today_article_title_tx;
        return ((TextView) row.findViewById(title)).getText().toString();
    }

    @Test
    public void detailShowsCoverAndLoadsWebPage() throws Exception {
        ContentDetailActivity activity = openDetail(bean(new Article(), "1", "10", "归途"));
        final ImageView cover = (ImageView) activity.findViewById(R.id.content_cover_img);
        // The cover loads asynchronously, so the test waits for the drawable to appear.
        waitFor(() -> cover.getDrawable() != null);
        assertEquals(SERVER + "/page/1/10", shadowOf((WebView) activity.findViewById(R.id.web_content)).getLastLoadedUrl());
        assertEquals("归途", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void savedItemsAreListedUnderTheirTypeUntilUnsaved() throws Exception {
        // Every type starts with its empty message, which shows that nothing is saved before the
        // test.
        assertEquals("暂时没有收藏的文章哦", savedList("1"));
        assertEquals("暂时没有收藏的电影哦", savedList("2"));
        assertEquals("暂时没有收藏的音乐哦", savedList("3"));
        // Volume 11 is not on the server: its load fails and it adds no row.
        CollectionManager saved = new CollectionManager(RuntimeEnvironment.getApplication());
        for (String type : new String[]{"1", "2", "3"}) {
            saved.addCollection(type, "11");
        }

        ContentDetailActivity article = openDetail(bean(new Article(), "1", "10", "归途"));
        assertEquals("收藏", collectText(article));
        article.findViewById(R.id.title_bar_collect_tx).performClick();
        // One click saves the item, and the label changes to 已收藏.
        assertEquals("已收藏", collectText(article));
        openDetail(bean(new Movie(), "2", "9", "长夜")).findViewById(R.id.title_bar_collect_tx).performClick();
        bindPlayService();
        Music music = bean(new Music(), "3", "8", "远山");
        // The music detail needs a playable song URL; SONG_URL comes from ServedTest, next to
        // bindPlayService.
        music.setSongUrl(SONG_URL);
        Robolectric.buildActivity(MusicDetailActiity.class, new Intent().putExtra("music", music).putExtra("pageId", "8"))
                .setup().get().findViewById(R.id.title_bar_collect_tx).performClick();

        // Each list shows only the item saved through its detail screen, even though an id-11
        // entry is also saved under every type.
        assertEquals("归途", savedList("1"));
        assertEquals("长夜", savedList("2"));
        assertEquals("远山", savedList("3"));

        article = openDetail(bean(new Article(), "1", "10", "归途"));
        assertEquals("已收藏", collectText(article));
        article.findViewById(R.id.title_bar_collect_tx).performClick();
        // A second click unsaves the item, and the label goes back to 收藏.
        assertEquals("收藏", collectText(article));
        // Removes the leftover id-11 article entry as well, so no article stays saved and the list
        // shows its empty message.
        saved.removeCollection("1", "11");
        assertEquals("暂时没有收藏的文章哦", savedList("1"));
    }

    @Test
    public void shareStartsChooserWithTitleAndAddress() {
        ContentDetailActivity activity = openDetail(bean(new Article(), "1", "10", "归途"));
        activity.findViewById(R.id.title_bar_share_tx).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text goes inside the chooser's EXTRA_INTENT, and it must hold both the title
        // and the page address.
        assertTrue(text, text.contains("归途") && text.contains(SERVER + "/page/1/10"));
    }
}
