/*
 * Shows one content item passed as a serialized "basebean" extra: its cover image goes into an
 * ImageView, its web page opens inside an embedded WebView, and a shared title bar is set up from
 * the same bean. onCreate runs view lookup, data reading, title bar setup and page loading in that
 * order, each step using fields that the earlier ones filled. A progress bar is hidden once the
 * page reports full progress, and onResume refreshes the title bar.
 */
package com.belvorix.guantou;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belvorix.guantou.bean.BaseBean;
import com.belvorix.guantou.controller.CollectionManager;
import com.belvorix.guantou.controller.DisplayImage;
import com.belvorix.guantou.controller.TitleBarManager;
import com.belvorix.guantou.util.Util;
import com.umeng.analytics.MobclickAgent;

public class ContentDetailActivity extends AppCompatActivity {

    private RelativeLayout titleBarLayout;
    private ImageView imageView;

    private TitleBarManager titleBarManager;
    private BaseBean baseBean;
    private DisplayImage displayImage;
    private CollectionManager manager;

    private WebView webView;
    private String webPageUrl;
    private String coverImageUrl;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_detail);
        manager = new CollectionManager(this);
        displayImage = new DisplayImage();
        initView();
        // Needs initView first for imageView, and must come before initTitleBar and loadWebPage,
        // which read baseBean and webPageUrl.
        initData();
        initTitleBar();
        loadWebPage();
    }

    private void initView() {
        titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar_layout);
        imageView = (ImageView) findViewById(R.id.content_cover_img);
        webView = (WebView) findViewById(R.id.web_content);
        progressBar = (ProgressBar) findViewById(R.id.webview_progressbar);
    }

    private void initData() {
        // The intent must carry this extra; without it baseBean is null and the next line throws.
        baseBean = (BaseBean) getIntent().getSerializableExtra("basebean");
        webPageUrl = baseBean.getWebPageUrl();
        Util.print("webview--" + webPageUrl);
        coverImageUrl = baseBean.getCoverImageUrl();
        displayImage.displayImage(imageView, coverImageUrl);
    }

    private void loadWebPage() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every followed link inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100; only the final value hides the bar, and nothing in
                // this class shows it again.
                if(newProgress == 100) {
                    Util.print("pro" + newProgress);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Util.print(title);
            }
        });
        webView.loadUrl(webPageUrl);
    }

    private void initTitleBar() {
        titleBarManager = new TitleBarManager(this);
        titleBarManager.initTitleBar(titleBarLayout, baseBean);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // titleBarManager is set in onCreate, which always runs before the first onResume.
        titleBarManager.matchEntity();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
