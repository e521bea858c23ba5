/*
 * Shows the news of one category as a list fetched from a remote service, and opens a swipeable
 * detail screen when an entry is tapped. onCreate reads the category id from the launching intent,
 * binds the views and calls loadNews, which posts catid and reg_id through AQuery with
 * responseListener as the callback. The callback rebuilds newsItems from the response's data array
 * and hands it to a NewsSectionAdapter. A null response instead raises a retry dialog whose
 * Refresh button calls loadNews again.
 */
package com.garsarix.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.garsarix.R;
import com.garsarix.adapters.NewsSectionAdapter;
import com.garsarix.analytics.NetworkUtils;
import com.garsarix.analytics.ScreenTracker;
import com.garsarix.utils.AuctionPrefs;
import com.garsarix.utils.NewsEntry;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreNewsActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Filled only by responseListener and read by onItemClick. The same list object goes to the
     * adapter and, on a tap, into the next screen's bundle.
     */
    ArrayList<NewsEntry> newsItems = new ArrayList<>();
    String categoryId = "";
    AQuery requestManager;
    AlertDialog.Builder alertBuilder;
    private ProgressBar progressBar;
    private ListView newsListView;
    private String url = "";
    AjaxCallback<JSONObject> responseListener = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String requestUrl, JSONObject response, AjaxStatus status) {
            super.callback(requestUrl, response, status);
            try {
                // A null response enters this branch and goes to the retry dialog below. A
                // non-null response whose message differs from the expected text (case ignored) is
                // dropped without feedback. A missing message key throws JSONException, which the
                // outer catch prints.
                if (response == null || response.getString("message").equalsIgnoreCase(
                        "News list loaded successfully")) {
                    if (response != null) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        // Cleared before parsing, so a reload after Refresh replaces the earlier
                        // entries instead of appending to them.
                        newsItems.clear();
                        // An empty data array swaps the list for the empty_view placeholder and
                        // builds no adapter.
                        if (jsonArray.length() == 0) {
                            newsListView.setVisibility(View.GONE);
                            findViewById(R.id.empty_view).setVisibility(
                                    View.VISIBLE);
                        } else {
                            newsListView.setVisibility(View.VISIBLE);
                            findViewById(R.id.empty_view).setVisibility(
                                    View.GONE);
                            // Parse The Json Object
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // A fresh list for each entry, so each NewsEntry keeps its own
                                // image URLs rather than sharing one list.
                                ArrayList<String> imageUrls = new ArrayList<>();
                                // The try sits inside the loop, so an entry with a missing key or
                                // wrong type is skipped and the rest are still parsed.
                                try {
                                    NewsEntry newsEntry = new NewsEntry();
                                    JSONObject jsonObject = jsonArray
                                            .getJSONObject(i);
                                    // Server keys go into differently named setters: id into
                                    // title, title into subtitle, catid into thumbnailUrl,
                                    // imageurl into link, introtext into imageUrl and alias into
                                    // description. The adapters and onItemClick read them back
                                    // through the matching getters.
                                    newsEntry.setTitle(jsonObject.getString("id"));
                                    newsEntry.setSubtitle(jsonObject.getString("title"));
                                    newsEntry.setThumbnailUrl(jsonObject.getString("catid"));
                                    // Empty image URL when none is given
                                    if (!jsonObject.getString("imageurl")
                                            .equalsIgnoreCase("")) {
                                        newsEntry.setLink(jsonObject
                                                .getString("imageurl"));
                                    } else {
                                        newsEntry.setLink("");
                                    }
                                    JSONArray multiImageArray = jsonObject
                                            .getJSONArray("multiple_img");
                                    // setTags is called only when multiple_img has at least one
                                    // element. Each element is an object whose img value is one
                                    // URL.
                                    if (multiImageArray.length() != 0) {
                                        imageUrls.clear();
                                        for (int j = 0; j < multiImageArray
                                                .length(); j++) {
                                            imageUrls.add(multiImageArray
                                                    .getJSONObject(j)
                                                    .getString("img"));
                                        }
                                        newsEntry.setTags(imageUrls);
                                    }
                                    newsEntry
                                            .setImageUrl(jsonObject.getString("introtext"));
                                    newsEntry.setDescription(jsonObject.getString("alias"));
                                    newsItems.add(newsEntry);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            NewsSectionAdapter adapter = new NewsSectionAdapter(
                                    MoreNewsActivity.this, newsItems, null);
                            newsListView.setAdapter(adapter);
                        }
                    } else {
                        showRetryDialog(MoreNewsActivity.this,
                                "");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The url field is reset here before each request. When offline, only a toast appears: no
     * request is sent and the retry dialog is not offered.
     */
    private void loadNews() {
        url = "http://news.example/service/news/get_more_news";
        HashMap<String, String> params = new HashMap<>();
        params.put("catid", categoryId);
        params.put("reg_id", AuctionPrefs.getPreference(this, "REGID"));
        if (NetworkUtils.isNetworkAvailable(this)) {
            requestManager.progress(progressBar).ajax(url,
                    params, JSONObject.class, responseListener);
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Refresh dismisses the dialog and runs loadNews again. No closes this activity.
     */
    public void showRetryDialog(Activity activity, String errorMessage) {
        alertBuilder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        alertBuilder.setMessage("No Data Obtained,Please try again!!");
        alertBuilder.setPositiveButton("Refresh", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                loadNews();
            }
        });
        alertBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        alertBuilder.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list, progress bar and request manager must exist before loadNews, since the
        // callback and the progress indicator use them.
        setContentView(R.layout.activity_more_news);
        configureActionBar(true, true);
        requestManager = new AQuery(this);
        newsListView = (ListView) findViewById(R.id.lstMoreNews);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        newsListView.setOnItemClickListener(this);
        // The launching intent must carry a bundle extra named bundle with a catId string. Without
        // it, getBundleExtra returns null and the next line throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        categoryId = bundle.getString("catId");
        loadNews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        ArrayList<String> imageUrls = null;
        String catId;
        catId = newsItems.get(position).getThumbnailUrl();
        int listSize = newsItems.size();
        // The loop scans every entry without breaking. imageUrls therefore ends up as the tags of
        // the last entry whose catid (thumbnailUrl) equals the tapped one. For catids [5, 7, 5]
        // and a tap at position 0, entry 2's tags are sent, not entry 0's.
        for (int x = 0; x < listSize; x++) {
            imageUrls = (catId.equals(newsItems.get(x).getThumbnailUrl()) ? newsItems
                    .get(x).getTags() : imageUrls);
        }
        Bundle bundle = new Bundle();
        bundle.putString("catId", newsItems.get(position).getThumbnailUrl());
        bundle.putInt("position", position);
        // The id key carries getTitle, which holds the server's id field.
        bundle.putString("id", newsItems.get(position).getTitle());
        bundle.putSerializable("imageArrayList", imageUrls);
        // With moreNews true, NewsInSeriesActivity opens at the given position instead of
        // searching the list by id.
        bundle.putBoolean("moreNews", true);
        bundle.putSerializable("fullListData", newsItems);
        startActivityWithExtras(this, NewsInSeriesActivity.class, bundle, 0);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home acts like the back button. Every other item is reported as handled without reaching
        // the superclass.
        switch (item.getItemId()) {
        case android.R.id.home:
            super.onBackPressed();
            break;
        default:
            return true;
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        ScreenTracker.trackScreen(this, getLocalClassName());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
