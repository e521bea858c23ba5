/*
 * Shows one news article. The title from the launching intent is shown at once, while the body and
 * header image are fetched from the news service by id and filled in by responseListener. Once the
 * article loads, the server's alias replaces the alias from the intent. shareNews builds its text
 * from the title, newsId and whichever alias is current when the share button is tapped.
 */
package com.garsarix.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.garsarix.R;
import com.garsarix.analytics.NetworkUtils;
import com.garsarix.analytics.ScreenTracker;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsDetailsActivity extends BaseActivity {

    TextView titleView;
    TextView contentView;
    ImageView imageView;
    private AQuery requestManager;
    private String title;
    private String newsId;
    private ProgressBar progressBar;
    private String alias;
    private String url = "";
    AjaxCallback<JSONObject> responseListener = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String requestUrl, JSONObject response, AjaxStatus status) {
            super.callback(requestUrl, response, status);
            try {
                // Responses for any URL other than the one loadNews last requested are ignored.
                if (requestUrl.equalsIgnoreCase(url)) {
                    if (response != null) {
                        if (response.getString("message").equalsIgnoreCase(
                                "News loaded successfully")) {

                            JSONArray jsonArray = response
                                    .getJSONArray("data");
                            // Only the first element of data is used. An empty array throws
                            // JSONException, which the outer catch prints; the body stays blank
                            // and no toast appears.
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            // Replaces the intent's alias, so sharing after the load uses the
                            // server's value.
                            alias = jsonObject.getString("alias");
                            String imageUrl = jsonObject.getString("imageurl");

                            String introText = jsonObject
                                    .getString("introtext");
                            // Android N and later take the HTML mode flag
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                contentView.setText(Html.fromHtml(introText,
                                        Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                contentView.setText(Html.fromHtml(introText));
                            }
                            // Make Scrollable
                            contentView.setMovementMethod(new ScrollingMovementMethod());
                            Glide
                                    .with(NewsDetailsActivity.this)
                                    .load(imageUrl)
                                    .placeholder(getResources()
                                            .getDrawable(
                                                    R.drawable.mpc_image_header))
                                    .into(imageView);
                        } else {
                            // A non-null response with another message and a null response both
                            // show the same maintenance toast.
                            Toast.makeText(
                                    NewsDetailsActivity.this,
                                    "Sample Daily server under maintanance!!!",
                                    Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(NewsDetailsActivity.this,
                                "Sample Daily server under maintanance!!!",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    // Loads the news details
    private void loadNews() {
        // Only the id parameter is sent. When offline, the toast below is all that happens and
        // nothing retries.
        url = "http://news.example/service/news/show_news";
        // Setting The Parameters
        HashMap<String, String> params = new HashMap<>();
        params.put("id", newsId);
        // Check For Network Connection and Send Request
        if (NetworkUtils.isNetworkAvailable(this)) {
            requestManager
                    .progress(progressBar).ajax(url, params,
                    JSONObject.class, responseListener);
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * Shares a link to this news item with other apps
     */
    private void shareNews() {
        // The shared text is the title, a space, and an item path ending in newsId, a hyphen and
        // alias. For id 42 and alias heavy-rain, the path ends in 42-heavy-rain. Before the load
        // completes, alias is the value passed in the intent.
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent
                .putExtra(
                        Intent.EXTRA_TEXT,
                        title
                                + " news.example/index.php/component/k2/item/"
                                + newsId + "-" + alias);
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, "Share"));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        configureActionBar(true, true);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        requestManager = new AQuery(this);
        Intent intent = getIntent();
        // The intent must carry a bundle extra named bundle holding title, id and alias. A missing
        // bundle throws on the next line.
        Bundle bundle = intent.getBundleExtra("bundle");
        title = bundle.getString("title");
        newsId = bundle.getString("id");
        alias = bundle.getString("alias");
        titleView = (TextView) findViewById(R.id.lblNewsHeader);
        contentView = (TextView) findViewById(R.id.lblNewsContent);
        imageView = (ImageView) findViewById(R.id.imvNewsImage);
        titleView.setText(title);

        // Sharing is reached through this floating button.
        FloatingActionButton shareButton = (FloatingActionButton) findViewById(R.id.action_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareNews();
            }
        });
        // Load the news details
        loadNews();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_news, menu);
        // Returning false keeps the inflated share_news menu from being shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home acts as back. Other items go to the superclass.
        switch (id) {
        case android.R.id.home:
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ScreenTracker.trackScreen(this, getLocalClassName());
    }

}
