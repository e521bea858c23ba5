/*
 * Feeds a sticky-header list where each run of consecutive entries with the same numeric catid
 * (held in thumbnailUrl) shares one header, and also serves as a SectionIndexer for fast
 * scrolling. The constructor computes section starts, then titles from those starts. The list must
 * therefore be non-empty, and every thumbnailUrl must parse as an int. Header names are looked up
 * in NewsListActivity.cachedCategories each time a header is drawn.
 */
package com.garsarix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.garsarix.R;
import com.garsarix.activities.NewsListActivity;
import com.garsarix.analytics.ScreenTrackable;
import com.garsarix.utils.NewsEntry;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class NewsSectionAdapter extends BaseAdapter implements StickyListHeadersAdapter,
        SectionIndexer {

    Context context;
    String[] sectionTitles;
    AQuery imageLoader;
    ScreenTrackable listener;
    private ArrayList<NewsEntry> newsItems;
    private String[] headerNames;
    private LayoutInflater inflater;
    private int[] sectionStarts;

    public NewsSectionAdapter(Context context, ArrayList<NewsEntry> newsItems,
            ScreenTrackable listener) {
        super();
        this.context = context;
        this.newsItems = newsItems;
        this.listener = listener;
        headerNames = context.getResources().getStringArray(R.array.headerName);
        inflater = LayoutInflater.from(context);
        // Must run before computeSectionTitles, which indexes newsItems with these starts.
        sectionStarts = computeSectionStarts();
        sectionTitles = computeSectionTitles();
        imageLoader = new AQuery(this.context);
    }

    /**
     * Records the index where each run of equal catids begins. For catids [3, 3, 8, 8, 3] the
     * result is [0, 2, 4], and category 3 forms two sections because only adjacent entries are
     * grouped. get(0) throws on an empty list, and a non-numeric catid throws
     * NumberFormatException.
     */
    private int[] computeSectionStarts() {
        ArrayList<Integer> starts = new ArrayList<Integer>();

        int currentSection = Integer.parseInt(newsItems.get(0).getThumbnailUrl());
        starts.add(0);
        for (int i = 0; i < newsItems.size(); i++) {
            if (Integer.parseInt(newsItems.get(i).getThumbnailUrl()) != currentSection) {
                currentSection = Integer.parseInt(newsItems.get(i).getThumbnailUrl());
                starts.add(i);
            }
        }

        int[] ret = new int[starts.size()];
        for (int i = 0; i < starts.size(); i++) {
            ret[i] = starts.get(i);
        }
        return ret;
    }

    /**
     * Each title is the catid string of its section's first entry, so the example above gives
     * ["3", "8", "3"].
     */
    private String[] computeSectionTitles() {
        String[] ret = new String[sectionStarts.length];
        for (int i = 0; i < sectionStarts.length; i++) {
            ret[i] = newsItems.get(sectionStarts[i]).getThumbnailUrl();
        }
        return ret;
    }

    @Override
    public long getHeaderId(int position) {
        // StickyListHeaders uses this id to decide which adjacent rows share one header. It is the
        // same parsed catid that computeSectionStarts groups by.
        return Integer.parseInt(newsItems.get(position).getThumbnailUrl());
    }

    class HeaderViewHolder {
        TextView headerText;
        TextView moreLabel;
    }

    @Override
    public View getHeaderView(int position, View convertView,
            ViewGroup parent) {

        String headerText = "";

        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.view_header, parent, false);
            holder.headerText = (TextView) convertView
                    .findViewById(R.id.lblHeader);
            holder.moreLabel = (TextView) convertView.findViewById(R.id.lblMore);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // The last cached category whose id matches supplies the name. With no match the header
        // text stays empty and the more label hidden.
        int cat = Integer.parseInt(newsItems.get(position).getThumbnailUrl());
        // Reset on every call, because a recycled header may still show the label from an earlier
        // category.
        holder.moreLabel.setVisibility(View.GONE);
        int size = NewsListActivity.cachedCategories.size();
        int j = 0;
        for (j = 0; j < size; j++) {

            if (cat == Integer
                    .parseInt(NewsListActivity.cachedCategories.get(j).getCategoryId())) {
                headerText = NewsListActivity.cachedCategories.get(j).getCategoryName();
                holder.moreLabel.setVisibility(View.VISIBLE);
            }
        }
        holder.headerText.setText(headerText);

        return convertView;
    }

    @Override
    public int getCount() {
        return newsItems.size();
    }

    @Override
    public Object getItem(int position) {
        return newsItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        if (sectionStarts.length == 0) {
            return 0;
        }

        // Out-of-range sections are clamped: with starts [0, 2, 4], section 7 gives 4 and section
        // -1 gives 0.
        if (section >= sectionStarts.length) {
            section = sectionStarts.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return sectionStarts[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the index of the last section starting at or before position. With starts [0, 2,
        // 4], position 3 stops at i = 2 and returns 1, and any position from 4 on falls through to
        // 2.
        for (int i = 0; i < sectionStarts.length; i++) {
            if (position < sectionStarts[i]) {
                return i - 1;
            }
        }
        return sectionStarts.length - 1;
    }

    @Override
    public Object[] getSections() {
        return sectionTitles;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final NewsItemViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new NewsItemViewHolder();
            convertView = inflater.inflate(R.layout.view_news_items, null,
                    false);
            viewHolder.thumbnail = (ImageView) convertView
                    .findViewById(R.id.viewImage);
            viewHolder.titleText = (TextView) convertView
                    .findViewById(R.id.lblNewTitle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NewsItemViewHolder) convertView.getTag();
        }

        // The row shows the subtitle, which holds the server's title, and loads its image from
        // link with the header drawable as placeholder.
        viewHolder.titleText.setText(newsItems.get(position).getSubtitle());

        Glide
                .with(context)
                .load(newsItems.get(position).getLink())
                .placeholder(context.getResources().getDrawable(
                        R.drawable.mpc_image_header))
                .into(viewHolder.thumbnail);
        return convertView;
    }

    class NewsItemViewHolder {
        ImageView thumbnail;
        TextView titleText;
    }

}
