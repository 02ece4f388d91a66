/*
 * Feeds a mixed daily list of BaseBean entries to a list widget using two row layouts, chosen by
 * each bean's type string. getItemViewType maps "3" to layout 0 (music) and "1" or "2" to layout 1
 * (article or movie content). getView uses that same type to inflate a row or reuse a recycled
 * one, then fills it. Music rows load their cover through DisplayImage with a listener that calls
 * Util.blur to fill a background image once loading completes. Content rows get a label text and
 * background that depend on whether the type is "1".
 */
package com.belvorix.guantou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvorix.guantou.R;
import com.belvorix.guantou.bean.BaseBean;
import com.belvorix.guantou.bean.Music;
import com.belvorix.guantou.controller.DisplayImage;
import com.belvorix.guantou.util.Util;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class TodayAdapter extends BaseAdapter {

    /**
     * Read again by position in both getItemViewType and getView.
     */
    private List<BaseBean> baseBeans;
    private Context context;
    private DisplayImage displayImage;

    public TodayAdapter(Context context, List<BaseBean> baseBeans) {
        super();
        this.baseBeans = baseBeans;
        this.context = context;
        displayImage = new DisplayImage();
    }

    @Override
    public int getCount() {
        return baseBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return (0 and 1). The list
        // widget uses this to keep a separate pool of recycled views per layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        BaseBean bean = baseBeans.get(position);
        if (bean != null) {
            String type = bean.getType();
            if ("3".equals(type)) {//音乐
                return 0;
            } else if ("1".equals(type)//文章
                    || "2".equals(type)) {//电影
                return 1;
            }
        }

        // A null bean or any other type falls back to BaseAdapter's default of 0, so getView
        // treats that row as a music row.
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BaseBean bean = baseBeans.get(position);
        // Computed once so the inflate step and the fill step both use the same layout.
        int type = getItemViewType(position);

        // Only the holder matching the type gets assigned; the other stays null and is never used
        // for that row.
        ViewHolder holderMusic = null;
        ViewHolder holderBaseBean = null;

        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = View.inflate(context, R.layout.adapter_today_music, null);
                    holderMusic = new ViewHolder();
                    holderMusic.imageCover = (ImageView) convertView.findViewById(R.id.adapter_today_music_cover_img);
                    holderMusic.tvMusicTitle = (TextView) convertView.findViewById(R.id.adapter_today_music_title_tx);
                    holderMusic.tvMusicDesc = (TextView) convertView.findViewById(R.id.adapter_today_music_desc_tx);
                    holderMusic.imageBg = (ImageView) convertView.findViewById(R.id.adapter_today_music_bg_img);
                    holderMusic.tvAuthorName = (TextView) convertView.findViewById(R.id.adapter_today_music_author_name_tx);
                    convertView.setTag(holderMusic);
                    break;
                case 1:
                    convertView = View.inflate(context, R.layout.adapter_today_content, null);
                    holderBaseBean = new ViewHolder();
                    holderBaseBean.coverImage = (ImageView) convertView.findViewById(R.id.adapter_today_article_cover_img);
                    holderBaseBean.tvTitle = (TextView) convertView.findViewById(R.id.adapter_today_article_title_tx);
                    holderBaseBean.tvDesc = (TextView) convertView.findViewById(R.id.adapter_today_article_desc_tx);
                    holderBaseBean.tvTag = (TextView) convertView.findViewById(R.id.adapter_today_content_label_tx);
                    convertView.setTag(holderBaseBean);
                    break;
            }
        } else {
            // The list widget passes back only views of the same view type, so the tag here holds
            // a holder for this layout.
            switch (type) {
                case 0:
                    holderMusic = (ViewHolder) convertView.getTag();
                    break;
                case 1:
                    holderBaseBean = (ViewHolder) convertView.getTag();
                    break;
            }
        }
        if (bean != null) {
            switch (type) {
                case 0:
                    // This cast relies on every type "3" entry being a Music instance.
                    final Music music = (Music) bean;
                    holderMusic.tvMusicTitle.setText(music.getTitle());
                    if (music.getContent() != null)
                        holderMusic.tvMusicDesc.setText(music.getContent().trim());
                    holderMusic.tvAuthorName.setText(music.getSongName() + "-" + music.getSinger());
                    // Copied into a final local so the anonymous listener can still reach the
                    // background view when loading finishes later.
                    final ImageView imageBg = holderMusic.imageBg;
                    displayImage.dispAndGetImage(holderMusic.imageCover, music.getCoverUrl(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            // Runs only after the cover bitmap has loaded. It passes the loaded
                            // cover view and the background view to Util.blur.
                            Util.blur(context, view, imageBg);
                        }
                    });
                    break;
                case 1:
                    String title = bean.getTitle();
                    String desc = bean.getDesc();
                    // Null title or description leaves the recycled row's previous text in place.
                    if (title != null)
                        holderBaseBean.tvTitle.setText(bean.getTitle());
                    if (desc != null)
                        holderBaseBean.tvDesc.setText(bean.getDesc());
                    // getType is non-null here because type 1 is returned only for "1" or "2".
                    // Anything other than "1" gets the movie label, so "2" shows "影评" with the
                    // movie tag background.
                    if (bean.getType().equals("1")) {
                        holderBaseBean.tvTag.setText("美文");
                        holderBaseBean.tvTag.setBackgroundResource(R.drawable.ic_tag_article);
                    } else {
                        holderBaseBean.tvTag.setText("影评");
                        holderBaseBean.tvTag.setBackgroundResource(R.drawable.ic_tag_movie);
                    }
                    // Content covers load without a listener, so no blur step follows.
                    displayImage.displayImage(holderBaseBean.coverImage, bean.getCoverImageUrl());
                    break;
            }
        }

        return convertView;
    }

    /**
     * One holder class serves both layouts. Music rows fill imageCover, tvMusicTitle, tvMusicDesc,
     * imageBg and tvAuthorName. Content rows fill coverImage, tvTitle, tvDesc and tvTag.
     */
    class ViewHolder {
        ImageView coverImage;
        TextView tvTitle;
        TextView tvDesc;
        TextView tvTag;
        TextView tvMusicTitle;
        TextView tvMusicDesc;
        ImageView imageCover;
        ImageView imageBg;
        TextView tvAuthorName;
    }
}
