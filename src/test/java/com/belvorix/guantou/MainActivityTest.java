/*
 * Drives MainActivity under Robolectric, with ServedTest's content server running, and checks the
 * home list, the detail screens it opens, the drawer's tabs, the back key and sign-in. Each test
 * builds a fresh activity with setupActivity. Loads that run in the background are waited out with
 * waitFor and idleFor, and settle finishes the drawer's slide before its state is read. Launched
 * screens are read with getNextStartedActivity, which takes the started intents off in the order
 * they were started.
 */
package com.belvorix.guantou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvorix.guantou.bean.BaseBean;
import com.belvorix.guantou.fragment.AboutFragment;
import com.belvorix.guantou.fragment.ArticleFragment;
import com.belvorix.guantou.fragment.CollectionFragment;
import com.belvorix.guantou.fragment.MovieFragment;
import com.belvorix.guantou.fragment.MusicFragment;
import com.belvorix.guantou.fragment.TodayFragment;
import com.umeng.comm.ui.fragments.CommunityMainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends ServedTest {

    @Test
    public void startShowsNewestVolumeAndTapOpensDetail() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("主页", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        // No song has been played in this test, so the drawer's music bar stays hidden; MusicTest
        // shows it appearing once a song has played.
        assertEquals(View.GONE, activity.findViewById(R.id.drawer_music_layout).getVisibility());
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        // The rows come from the background load, which posts to the main looper, so waitFor runs
        // the looper until the list shows, failing after 10 seconds.
        waitFor(() -> list.getVisibility() == View.VISIBLE);

        // Three rows, laid out as article, review and song, as the view ids read below show.
        assertEquals(3, list.getCount());
        // getView with a null convertView inflates a fresh row, so each row's text is read without
        // the list being drawn.
        assertEquals("归途", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.adapter_today_article_title_tx)).getText().toString());
        assertEquals("影评", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.adapter_today_content_label_tx)).getText().toString());
        assertEquals("归来", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.adapter_today_music_title_tx)).getText().toString());

        // The article row opens ContentDetailActivity with the whole bean as "basebean", while the
        // song row at position 2 opens MusicDetailActiity with only a "pageId" string.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("10", ((BaseBean) detail.getSerializableExtra("basebean")).getPageId());
        list.performItemClick(null, 2, 0);
        detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicDetailActiity.class.getName(), detail.getComponent().getClassName());
        assertEquals("10", detail.getStringExtra("pageId"));
    }

    /**
     * The activity starts on the home tab, so the loop begins elsewhere and ends on rb_today to
     * check the way back.
     */
    @Test
    public void drawerSwapsTabsAndBackClosesItOrExitsOnSecondPress() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawerlayout);
        activity.findViewById(R.id.title_bar_drawer_view).performClick();
        // Without settling, the slide would not have finished and isDrawerOpen would not yet
        // report the new state.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        activity.findViewById(R.id.title_bar_drawer_view).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

        // The three arrays are parallel: index i pairs a radio button with the fragment expected
        // in R.id.content and the title bar text.
        int[] buttons = {R.id.rb_article, R.id.rb_movie, R.id.rb_music, R.id.rb_community, R.id.rb_collection, R.id.rb_about, R.id.rb_today};
        Class<?>[] fragments = {ArticleFragment.class, MovieFragment.class, MusicFragment.class, CommunityMainFragment.class,
                CollectionFragment.class, AboutFragment.class, TodayFragment.class};
        String[] titles = {"美文", "影评", "音乐", "社区", "收藏", "关于", "主页"};
        for (int i = 0; i < buttons.length; i++) {
            ((RadioButton) activity.findViewById(buttons[i])).setChecked(true);
            // Fragment transactions commit through the main looper, so the clock must run before
            // findFragmentById sees the new fragment.
            idleFor(100);
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content);
            assertEquals(fragments[i], shown.getClass());
            assertEquals(titles[i], ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
            if (i == 3) {
                // The community fragment's first child is its back button, which starts VISIBLE,
                // so INVISIBLE here means the activity hid it through setBackButtonVisibility.
                assertEquals(View.INVISIBLE, ((android.view.ViewGroup) shown.getView()).getChildAt(0).getVisibility());
            } else if (i == 5) {
                assertEquals("观头 1.0", ((TextView) shown.getView()).getText().toString());
            }
        }

        // One ACTION_DOWN event is reused for all three presses, handed straight to onKeyDown.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        drawer.openDrawer(Gravity.LEFT);
        settle(drawer);
        // With the drawer open, back only closes it and the activity keeps running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertFalse(activity.isFinishing());
        // With the drawer closed, the first press only shows the toast, and the next press, with
        // no clock time passed, finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void avatarSignsInThenOpensSettings() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView name = (TextView) activity.findViewById(R.id.user_name);
        assertEquals("点击登录", name.getText().toString());
        // The sign-in call returns through its listener before it returns, so the name changes
        // with no idling.
        activity.findViewById(R.id.user_icon).performClick();
        assertEquals("本机用户", name.getText().toString());

        // Once signed in, the same avatar opens SettingActivity and names the calling class in
        // "type_class".
        activity.findViewById(R.id.user_icon).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), intent.getStringExtra("type_class"));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // The settings fragment shows the signed-in user's name, so the activity must pass on the
        // user that sign-in stored.
        assertEquals("本机用户", ((TextView) settings.getSupportFragmentManager().findFragmentById(R.id.setting_content).getView()).getText().toString());
        // In the settings screen, the title bar's drawer view closes the screen.
        settings.findViewById(R.id.title_bar_drawer_view).performClick();
        assertTrue(settings.isFinishing());
    }

    /** Runs the drawer's slide to its end, as the frames that Robolectric does not draw would. */
    private static void settle(DrawerLayout drawer) {
        // 60 frames of 16 ms move the clock on by 960 ms, calling computeScroll after each one so
        // the drawer's scroller can advance.
        for (int frame = 0; frame < 60; frame++) {
            idleFor(16);
            drawer.computeScroll();
        }
    }
}
