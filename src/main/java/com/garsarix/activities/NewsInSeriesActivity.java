/*
 * Hosts a ViewPager with one detail page per entry of the list passed in fullListData, opening it
 * at the entry the caller chose.
 */
package com.garsarix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.garsarix.R;
import com.garsarix.adapters.ImagePagerAdapter;
import com.garsarix.analytics.ScreenTracker;
import com.garsarix.utils.NewsEntry;

import java.util.ArrayList;

public class NewsInSeriesActivity extends BaseActivity {

	ArrayList<NewsEntry> newsItems;
	private int position;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_series_in_news);
		configureActionBar(true, true);
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("bundle");
		// Unchecked cast: the bundle must hold the ArrayList of NewsEntry under fullListData, or
		// the pager adapter's getCount meets a null list.
		newsItems = (ArrayList<NewsEntry>) bundle.getSerializable("fullListData");
		position = bundle.getInt("position");
		boolean isNewsPassed = bundle.getBoolean("moreNews");
		ViewPager pager = (ViewPager) findViewById(R.id.newDetailsPage);
		ArrayList<String> imageUrls;
		imageUrls = (ArrayList<String>) bundle
				.getSerializable("imageArrayList");

		pager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), newsItems,imageUrls));
		// With moreNews set, position is used as given. Otherwise the chosen entry is the one
		// whose getTitle equals the bundle's id, ignoring case. The loop does not stop, so the
		// last match wins. With no match, the bundle's position stays, which is 0 when absent.
		if (isNewsPassed == true) {
			pager.setCurrentItem(position);

		} else {
			for (int i = 0; i < newsItems.size(); i++) {
				if (bundle.getString("id").equalsIgnoreCase(
						newsItems.get(i).getTitle())) {
					position = i;
				}
			}
			pager.setCurrentItem(position);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			super.onBackPressed();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		ScreenTracker.trackScreen(this, getLocalClassName());
	}
}
