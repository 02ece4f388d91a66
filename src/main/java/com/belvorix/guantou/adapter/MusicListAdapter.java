/*
 * Binds a list of Music items to rows of a list widget, each row built from the
 * adapter_common_music layout. The first time a row is created, its child views are looked up once
 * and cached in a ViewHolder stored as the row's tag. getView then fills the title, the trimmed
 * content, "song - singer" and a "VOL." page label, and hands the cover URL to one shared
 * DisplayImage.
 */
package com.belvorix.guantou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvorix.guantou.R;
import com.belvorix.guantou.bean.Music;
import com.belvorix.guantou.controller.DisplayImage;

import java.util.List;

public class MusicListAdapter extends BaseAdapter {

    /**
     * Kept as the caller's reference, not copied, and read directly by getCount and getView.
     */
    private List<Music> musics;
    private Context context;
    private DisplayImage displayImage;


    public MusicListAdapter(Context context, List<Music> musics) {
        super();
        this.musics = musics;
        this.context = context;
        // One DisplayImage per adapter, reused for every row's cover.
        displayImage = new DisplayImage();
    }

    @Override
    public int getCount() {
        return musics.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means there is no recycled row to reuse. Later rows reuse the holder
        // kept in the tag, so findViewById runs only once per inflated view.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_common_music, null);
            viewHolder = new ViewHolder();
            viewHolder.imageCover = (ImageView) convertView.findViewById(R.id.adapter_common_music_cover_img);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.adapter_common_music_title_tx);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.adapter_common_music_name_tx);
            viewHolder.tvDesc = (TextView) convertView.findViewById(R.id.adapter_common_music_desc_tx);
            viewHolder.tvPageId = (TextView) convertView.findViewById(R.id.adapter_common_music_pageId_tx);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null entry still counts in getCount. Its row is returned without new text, so it keeps
        // whatever an earlier item or the layout left there.
        if (musics.get(position) != null) {
            Music music = musics.get(position);
            viewHolder.tvTitle.setText(music.getTitle());
            // When content is null the description is not cleared, so a recycled row keeps the
            // previous item's text.
            if (music.getContent() != null)
                viewHolder.tvDesc.setText(music.getContent().trim());
            viewHolder.tvName.setText(music.getSongName()+" - "+music.getSinger());
            // For example, page id 12 shows "VOL.12".
            viewHolder.tvPageId.setText("VOL."+music.getPageId());

            displayImage.displayImage(viewHolder.imageCover, music.getCoverUrl());

        }
        return convertView;
    }

    class ViewHolder {
        ImageView imageCover;
        TextView tvTitle;
        TextView tvDesc;
        TextView tvName;
        TextView tvPageId;
    }
}
