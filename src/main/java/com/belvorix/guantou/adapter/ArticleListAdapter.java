/*
 * Binds a list of beans to rows built from the article row layout, reusing each row's views
 * through a holder kept in the row's tag. The list is the caller's own object, held by reference
 * and not copied, so entries the caller sets or adds appear once it calls notifyDataSetChanged.
 * Each row shows the title, description and cover of the bean at its position.
 */
package com.belvorix.guantou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvorix.guantou.R;
import com.belvorix.guantou.bean.BaseBean;
import com.belvorix.guantou.controller.DisplayImage;

import java.util.List;

/**
 * Rows of cover, title and description, in TodayAdapter's article layout without its tag. A null
 * slot, still waiting for its page, shows an empty row.
 */
public class ArticleListAdapter extends BaseAdapter {

    /**
     * getCount reads this list's current size, null placeholder slots included.
     */
    private List<? extends BaseBean> beans;
    private Context context;
    /**
     * One loader wrapper shared by all rows; its options cache images in memory and on disk.
     */
    private DisplayImage displayImage;

    public ArticleListAdapter(Context context, List<? extends BaseBean> beans) {
        super();
        this.beans = beans;
        this.context = context;
        displayImage = new DisplayImage();
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    /**
     * Always null, so callers read items from their own list by position, as the fragments do.
     */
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_today_content, null);
            viewHolder = new ViewHolder();
            viewHolder.imageCover = (ImageView) convertView.findViewById(R.id.adapter_today_article_cover_img);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.adapter_today_article_title_tx);
            viewHolder.tvDesc = (TextView) convertView.findViewById(R.id.adapter_today_article_desc_tx);
            // The tag view is hidden once, when the row is inflated; recycled rows keep it hidden
            // because nothing here shows it again.
            convertView.findViewById(R.id.adapter_today_content_label_tx).setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BaseBean bean = beans.get(position);
        // A null slot sets null text, so a recycled row's text does not keep an earlier item's
        // content.
        viewHolder.tvTitle.setText(bean == null ? null : bean.getTitle());
        viewHolder.tvDesc.setText(bean == null ? null : bean.getDesc());
        displayImage.displayImage(viewHolder.imageCover, bean == null ? null : bean.getCoverImageUrl());
        return convertView;
    }

    class ViewHolder {
        ImageView imageCover;
        TextView tvTitle;
        TextView tvDesc;
    }
}
