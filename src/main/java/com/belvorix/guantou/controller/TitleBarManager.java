/*
 * Wires a detail screen's title bar to one bean. initTitleBar stores the bean and the save button,
 * so it must run before matchEntity or any click, since both read them. The save button toggles
 * the bean's type and pageId in a CollectionManager over the "collection" preferences, and
 * matchEntity then redraws the button from what is stored.
 */
package com.belvorix.guantou.controller;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvorix.guantou.R;
import com.belvorix.guantou.bean.BaseBean;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * The title bar of a detail screen: back closes the screen, the save button adds or removes the
 * bean in CollectionManager, and share hands its title and web page to the social SDK.
 */
public class TitleBarManager implements View.OnClickListener {

    private final Activity activity;
    private final CollectionManager manager;
    private BaseBean bean;
    private TextView collectView;

    public TitleBarManager(Activity activity) {
        this.activity = activity;
        manager = new CollectionManager(activity);
    }

    public void initTitleBar(RelativeLayout titleBar, BaseBean bean) {
        this.bean = bean;
        ((TextView) titleBar.findViewById(R.id.title_text)).setText(bean.getTitle());
        titleBar.findViewById(R.id.title_bar_drawer_view).setOnClickListener(this);
        collectView = (TextView) titleBar.findViewById(R.id.title_bar_collect_tx);
        View shareView = titleBar.findViewById(R.id.title_bar_share_tx);
        collectView.setVisibility(View.VISIBLE);
        shareView.setVisibility(View.VISIBLE);
        collectView.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }

    /**
     * Makes the save button show whether the bean is saved now.
     */
    public void matchEntity() {
        // Reads the stored state on each call instead of caching it, so the button also reflects
        // saves made on other screens.
        boolean collected = manager.isCollected(bean.getType(), bean.getPageId());
        collectView.setText(collected ? R.string.collected : R.string.collect);
        collectView.setBackgroundResource(collected ? R.color.collected : R.color.title_bar_button);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_drawer_view:
                activity.finish();
                break;
            case R.id.title_bar_collect_tx:
                // A saved item is removed and an unsaved one added; matchEntity below then shows
                // the new state.
                if (manager.isCollected(bean.getType(), bean.getPageId())) {
                    manager.removeCollection(bean.getType(), bean.getPageId());
                } else {
                    manager.addCollection(bean.getType(), bean.getPageId());
                }
                matchEntity();
                break;
            case R.id.title_bar_share_tx:
                UMSocialService umSocialService = UMServiceFactory.getUMSocialService("3349");
                // The shared text is the title and the web page address, separated by a space.
                umSocialService.setShareContent(bean.getTitle() + " " + bean.getWebPageUrl());
                umSocialService.openShare(activity);
                break;
        }
    }
}
