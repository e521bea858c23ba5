/*
 * Supplies a ViewPager with one NewsDetailsFragment per NewsEntry, building that fragment's
 * arguments from the entry when the pager asks for the page. As a FragmentStatePagerAdapter, it
 * lets pages out of view be destroyed with only their saved state kept, so getItem may be called
 * again for the same position.
 */
package com.garsarix.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garsarix.fragments.NewsDetailsFragment;
import com.garsarix.utils.NewsEntry;

import java.util.ArrayList;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {
    ArrayList<NewsEntry> newsItems;

    public ImagePagerAdapter(FragmentManager fm, ArrayList<NewsEntry> newsItems,ArrayList<String> imageUrls) {
        super(fm);
        this.newsItems = newsItems;
    }

    @Override
    public int getCount() {
        return newsItems.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Argument keys come from the entry's getters: newsHeader from subtitle, newsContent from
        // imageUrl, alias from description, id from title, imageUrl from link, and newsImageUrl
        // from tags.
        String newsHeaderText = newsItems.get(position).getSubtitle();
        String newsContentText = newsItems.get(position).getImageUrl();
        String alias = newsItems.get(position).getDescription();
        String id = newsItems.get(position).getTitle();
        String imageUrl = newsItems.get(position).getLink();
        ArrayList<String> urls = newsItems.get(position).getTags();
        Bundle bundle = new Bundle();
        bundle.putString("newsHeader", newsHeaderText);
        bundle.putString("newsContent", newsContentText);
        bundle.putString("alias", alias);
        bundle.putString("id", id);
        bundle.putString("imageUrl", imageUrl);
        bundle.putStringArrayList("newsImageUrl", urls);
        Fragment fragment = new NewsDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
