/*
 * Shows news grouped under sticky category headers, loading it from the server when online and
 * from a local table otherwise. On creation it checks the accounts permission, reads the device's
 * first email-shaped account, then fetches categories; that callback fills the shared category
 * list and calls registerUser, whose callback parses the articles, shows them and replaces the
 * stored rows. Offline paths read the stored rows instead, and updateOfflineState flips a flag
 * that onPrepareOptionsMenu uses to show the no-internet item. Item and header clicks index the
 * articles list, so it must match the rows the adapter shows.
 */
package com.garsarix.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.garsarix.R;
import com.garsarix.adapters.NewsSectionAdapter;
import com.garsarix.database.DatabaseProvider;
import com.garsarix.data.NewsColumns;
import com.garsarix.data.NewsDao;
import com.garsarix.analytics.NetworkUtils;
import com.garsarix.analytics.ScreenTracker;
import com.garsarix.analytics.ScreenTrackable;
import com.garsarix.utils.AuctionPrefs;
import com.garsarix.utils.NewsEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class NewsListActivity extends BaseActivity implements AdapterView.OnItemClickListener, ScreenTrackable,
        StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderChangedListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {

    private StickyListHeadersListView listView;
    private NewsDao database;
    /**
     * Category ids and names from the last categories response; being static it is shared across
     * instances, replaced in onCreate and cleared before each refill.
     */
    public static ArrayList<NewsEntry> cachedCategories;
    /**
     * Rows behind the click handlers, with server values kept under other names: title holds the
     * id, subtitle the title, thumbnailUrl the catid, link the imageurl, imageUrl the introtext,
     * description the alias and tags the multiple_img list.
     */
    ArrayList<NewsEntry> articles = new ArrayList<>();
    private ProgressBar progressBar;
    private AQuery requestManager;
    /**
     * Sent as email_id by registerUser; set from getAccountEmail, so it is null when no account
     * matches.
     */
    private String email = "";
    /**
     * Holds the add_user URL once registerUser has run, so the callback can check which request
     * answered.
     */
    private String addUserUrl = "";
    private String categoriesUrl = "";
    AlertDialog.Builder dialogBuilder;
    /**
     * Read by onPrepareOptionsMenu; change it through updateOfflineState so the menu is rebuilt.
     */
    private boolean offlineMode;
    SharedPreferences preferences;
    /**
     * Articles sharing the clicked item's catid, rebuilt on each item click.
     */
    ArrayList<NewsEntry> seriesArticles;

    /**
     * Handles the add_user reply. A non-200 code shows the maintenance dialog; with 200, status
     * "1" means a fresh article list, while any other status falls back to stored rows when FNAME
     * reads true.
     */
    AjaxCallback<JSONObject> addUserListener = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject response, AjaxStatus requestResult) {
            super.callback(url, response, requestResult);
            if (requestResult.getCode() == 200) {
                try {
                    if (url.equalsIgnoreCase(addUserUrl)) {
                        // A null response or a missing status gives a value other than "1", so
                        // control goes to the stored-rows branch.
                        String errorResponse = response != null ? response.optString("status") : "";

                        if (errorResponse.equalsIgnoreCase("1")) {
                            if (response != null) {
                                JSONArray resultArray = response.getJSONArray("data");
                                // Cleared before parsing so a refresh replaces the list rather
                                // than appending to it.
                                articles.clear();
                                for (int i = 0; i < resultArray.length(); i++) {

                                    ArrayList<String> multiImgList = new ArrayList<>();
                                    // Each item is parsed in its own try, and add comes last, so a
                                    // missing key such as multiple_img or alias drops that item
                                    // alone; three items where the second lacks alias give two
                                    // articles.
                                    try {

                                        NewsEntry mArticleDTO = new NewsEntry();

                                        JSONObject mArticle = resultArray.getJSONObject(i);
                                        mArticleDTO.setTitle(mArticle.getString("id"));
                                        mArticleDTO.setSubtitle(mArticle.getString("title"));
                                        mArticleDTO.setThumbnailUrl(mArticle.getString("catid"));

                                        if (!mArticle.getString("imageurl").equalsIgnoreCase("")) {
                                            mArticleDTO.setLink(mArticle.getString("imageurl"));
                                        } else {
                                            mArticleDTO.setLink("");
                                        }
                                        JSONArray multiArticle = mArticle.getJSONArray("multiple_img");

                                        multiImgList.clear();
                                        // Tags are set only when multiple_img has entries; for an
                                        // empty array they stay at whatever a new NewsEntry holds.
                                        if (multiArticle.length() != 0) {
                                            for (int j = 0; j < multiArticle.length(); j++) {

                                                JSONObject multiImgObj = multiArticle.getJSONObject(j);
                                                String images = multiImgObj.getString("img");
                                                multiImgList.add(images);
                                            }
                                            mArticleDTO.setTags(multiImgList);
                                        }

                                        mArticleDTO.setImageUrl(mArticle.getString("introtext"));
                                        mArticleDTO.setDescription(mArticle.getString("alias"));
                                        articles.add(mArticleDTO);
                                    }

                                    catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The adapter is given the articles list itself, so here the shown
                                // rows and the list the click handlers index are the same object.
                                NewsSectionAdapter adapter = new NewsSectionAdapter(NewsListActivity.this, articles, NewsListActivity.this);
                                listView.setAdapter(adapter);
                         /*
                         * CLEAR THE OLD DATA FROM
                         * THE DATABASE AND SAVE THE NEW
                         * DATA IN THE DATABASE*/
                                database.clear(NewsColumns.tableName);
                                // Rows are written only after the old table is cleared, so the
                                // stored set mirrors this response; a good response also ends
                                // offline mode.
                                saveArticles(articles, NewsColumns.tableName);
                                updateOfflineState(false);
                            } else {

                                showErrorDialog(NewsListActivity.this, "No Internet Connection,Please try again!");
                            }
                        } else {

                            // registerUser writes FNAME as true just before sending, so this reads
                            // what the latest registerUser call wrote; false means that call found
                            // no network.
                            if (AuctionPrefs.getPreference(NewsListActivity.this, "FNAME").equalsIgnoreCase("true")) {

                                ArrayList<NewsEntry> localnewsArraList = (ArrayList<NewsEntry>)database.getAll(NewsColumns.tableName);

                                // An empty table leaves nothing to show, so the retry dialog
                                // appears instead.
                                if (localnewsArraList.size() != 0) {

                                    NewsSectionAdapter adapter = new NewsSectionAdapter(NewsListActivity.this, localnewsArraList, NewsListActivity.this);
                                    listView.setAdapter(adapter);
                                    updateOfflineState(true);
                                    // The adapter holds its own list, and this call refills
                                    // articles from the same rows. The click handlers index
                                    // articles.
                                    loadArticlesFromDatabase();
                                } else {
                                    showErrorDialog(NewsListActivity.this, "No Internet Connection,Please try again!");
                                }
                            } else {
                                showErrorDialog(NewsListActivity.this, "No Internet Connection,Please try again!");
                            }
                        }
                    }
                }

                catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Any non-200 code lands here; Refresh in the dialog calls registerUser again.
                showErrorDialog(NewsListActivity.this, "Brightline server under maintanance!!!");
            }
        }
    };

    /**
     * Handles get_categories. It checks only that the URL matches and a body is present, not the
     * status code; a full parse refills cachedCategories and then calls registerUser, so articles
     * are requested only after categories arrive.
     */
    AjaxCallback<JSONObject> categoriesListener = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject response, AjaxStatus requestResult) {
            super.callback(url, response, requestResult);
            try {
                if (url.equalsIgnoreCase(categoriesUrl)) {
                    if (response != null) {
                        // A JSONException partway through leaves the list holding the entries read
                        // so far and skips registerUser.
                        cachedCategories.clear();
                        int totalCategories = response.getJSONArray("data").length();
                        JSONArray resultArray = response.getJSONArray("data");
                        for (int i = 0; i < totalCategories; i++) {
                            JSONObject catObject = resultArray.getJSONObject(i);
                            NewsEntry mArticleDTO = new NewsEntry();
                            mArticleDTO.setCategoryId(catObject.getString("id"));
                            mArticleDTO.setCategoryName(catObject.getString("name"));
                            cachedCategories.add(mArticleDTO);
                        }
                        registerUser();
                    } else {
                        Toast.makeText(NewsListActivity.this, "Brightline server under maintanance!!!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Inserts one row per entry into the named table, mapping each renamed field back to its
     * column; tags has no column and is not written. An empty list inserts nothing.
     */
    private void saveArticles(List<NewsEntry> list, String className) {
        for (int i = 0; i < list.size(); i++) {
            final ContentValues values = new ContentValues();
            values.put(NewsColumns.newsId, list.get(i).getTitle());
            values.put(NewsColumns.title, list.get(i).getSubtitle());
            values.put(NewsColumns.alias, list.get(i).getDescription());
            values.put(NewsColumns.imageUrl, list.get(i).getLink());
            values.put(NewsColumns.categoryId,list.get(i).getThumbnailUrl());
            values.put(NewsColumns.introText, list.get(i).getImageUrl());
            database.insert(values, className);
        }
    }

    /**
     * Stores the flag and asks for the menu to be rebuilt, which runs onPrepareOptionsMenu with
     * the new value.
     */
    private void updateOfflineState(final boolean offlineMode) {
        this.offlineMode = offlineMode;
        supportInvalidateOptionsMenu();
    }

    /**
     * Posts email_id and the stored REGID to add_user. FNAME records whether this attempt found a
     * network, and addUserListener reads it to decide whether stored rows may be shown after a
     * status other than "1".
     */
    private void registerUser() {
        addUserUrl = "https://portal.example/service/app/add_user";
        final HashMap<String, String> params = new HashMap<>();
        params.put("email_id", email);
        params.put("registration_id", AuctionPrefs.getPreference(NewsListActivity.this, "REGID"));
        if (NetworkUtils.isNetworkAvailable(this)) {

            AuctionPrefs.putPreference(this, "FNAME", "true");
            requestManager.progress(progressBar).ajax(addUserUrl, params, JSONObject.class, addUserListener);
        } else {

            AuctionPrefs.putPreference(this, "FNAME", "false");
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            // Offline here only toasts and shows the no-internet item; the list keeps whatever it
            // already shows.
            updateOfflineState(true);
        }
    }

    /**
     * Sends an empty parameter map; with no network it only shows a toast and loads nothing.
     */
    private void fetchCategories() {
        categoriesUrl = "https://portal.example/service/app/get_categories";
        final HashMap<String, String> params = new HashMap<>();
        if (NetworkUtils.isNetworkAvailable(this)) {
            requestManager.progress(progressBar).ajax(categoriesUrl, params, JSONObject.class, categoriesListener);
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Listeners are attached before checkPermissionAndLoad, since loading can set an adapter right
     * away when offline.
     */
    private void initViews() {
        listView = (StickyListHeadersListView) findViewById(R.id.viewList);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        listView.setOnItemClickListener(this);
        listView.setOnHeaderClickListener(this);
        listView.setOnStickyHeaderChangedListener(this);
        listView.setOnStickyHeaderOffsetChangedListener(this);
        listView.setAreHeadersSticky(true);
        checkPermissionAndLoad();
    }

    /**
     * Rebuilds articles from the stored rows, copying each field into a new entry so articles
     * holds its own entries, not the adapter's.
     */
    private void loadArticlesFromDatabase() {
        ArrayList<NewsEntry> localnewsArraList = (ArrayList<NewsEntry>)database.getAll(NewsColumns.tableName);
        articles.clear();
        for (NewsEntry localList : localnewsArraList) {
            NewsEntry mArticleDTO = new NewsEntry();
            mArticleDTO.setTitle(localList.getTitle());
            mArticleDTO.setSubtitle(localList.getSubtitle());
            mArticleDTO.setThumbnailUrl(localList.getThumbnailUrl());
            mArticleDTO.setLink(localList.getLink());
            mArticleDTO.setImageUrl(localList.getImageUrl());
            mArticleDTO.setDescription(localList.getDescription());
            mArticleDTO.setTags(localList.getTags());
            articles.add(mArticleDTO);
        }
    }

    /**
     * Refresh retries only registerUser, not the categories request; No closes the activity.
     */
    public void showErrorDialog(Activity activity, String msg) {
        dialogBuilder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        dialogBuilder.setMessage(msg);
        dialogBuilder.setPositiveButton("Refresh", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                registerUser();
            }
        });
        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
            }
        });
        dialogBuilder.show();
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header,
                                    int itemPosition, long headerId, boolean currentlySticky) {

        // Opens the category's full list, passing the catid kept in thumbnailUrl as catId;
        // itemPosition indexes articles, so it must line up with the adapter rows.
        if (NetworkUtils.isNetworkAvailable(this)) {
            final Bundle bundle = new Bundle();
            bundle.putString("catId", articles.get(itemPosition).getThumbnailUrl());
            startActivityWithExtras(this, MoreNewsActivity.class, bundle, 0);
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int itemPosition) {
    }

    /**
     * On API levels above 22 every branch, including the one where the permission is already
     * granted, requests GET_ACCOUNTS with code 112, so loading continues in
     * onRequestPermissionsResult. On older levels it reads the email, stores it under EMAIL and
     * loads at once.
     */
    public void checkPermissionAndLoad() {
        if (Build.VERSION.SDK_INT > 22) {
            int hasGetAccountsPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.GET_ACCOUNTS);
            if (hasGetAccountsPermission != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.GET_ACCOUNTS)) {
                    ActivityCompat.requestPermissions(NewsListActivity.this, new String[]{android.Manifest.permission.GET_ACCOUNTS},112);
                } else {
                    ActivityCompat.requestPermissions(NewsListActivity.this, new String[]{android.Manifest.permission.GET_ACCOUNTS},112);
                }
            } else {
                ActivityCompat.requestPermissions(NewsListActivity.this, new String[]{android.Manifest.permission.GET_ACCOUNTS},112);
            }
        } else {
            email = getAccountEmail();
            AuctionPrefs.putPreference(this, "EMAIL", email);
            if (NetworkUtils.isNetworkAvailable(this)) {
                fetchCategories();
            } else {
                progressBar.setVisibility(View.GONE);
                // Offline, articles becomes the stored list itself and goes to the adapter, so
                // both hold the same object; with no rows the empty view is shown.
                articles = (ArrayList<NewsEntry>)database.getAll(NewsColumns.tableName);
                if (articles.size() != 0) {
                    NewsSectionAdapter adapter = new NewsSectionAdapter(NewsListActivity.this, articles, NewsListActivity.this);
                    listView.setAdapter(adapter);
                    updateOfflineState(true);
                } else {
                    listView.setEmptyView(findViewById(R.id.empty_view));
                }
            }
        }
    }

    /**
     * Returns the first account of type com.google whose name matches Android's email pattern, or
     * null when there is none.
     */
    public String getAccountEmail() {
        final String PASSWORD_PROVIDER = "com.google";
        final Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        for (Account account : AccountManager.get(this).getAccountsByType(PASSWORD_PROVIDER)) {
            if (emailPattern.matcher(account.name).matches()) {
                String possibleEmail = account.name;
                return possibleEmail;
            }
        }
        return null;
    }

    /**
     * The database and request manager are set before initViews because initViews can go straight
     * to loading, which reads the database or sends requests.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        requestManager = new AQuery(this);
        // Replaced on each creation, so categories from an earlier instance are dropped.
        cachedCategories = new ArrayList<>();
        setContentView(R.layout.activity_news_list);
        configureActionBar(false, true);
        database = DatabaseProvider.getDatabase(getBaseContext());
        initViews();
        final FloatingActionButton settingsButton = (FloatingActionButton)findViewById(R.id.action_setting);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivityWithExtras(NewsListActivity.this, SettingsActivity.class, null, 0);
            }
        });
        final FloatingActionButton refreshButton = (FloatingActionButton)findViewById(R.id.action_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Refresh restarts the whole chain from categories; offline it only toasts and
                // shows the no-internet item.
                if (NetworkUtils.isNetworkAvailable(NewsListActivity.this)) {
                    fetchCategories();
                } else {
                    Toast.makeText(NewsListActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    updateOfflineState(true);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.news_list, menu);
        return true;
    }

    /**
     * Collects every article with the clicked item's catid into seriesArticles and opens the
     * series screen with them. If positions 0, 2 and 5 share a catid and 2 is clicked,
     * fullListData holds three entries, position is sent as 2, the index in the full list, and
     * imageArrayList comes from position 5, because each match overwrites it.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
        seriesArticles = new ArrayList<>();
        ArrayList<String> imageArrayList = null;
        final Bundle bundle = new Bundle();
        bundle.putString("catId", articles.get(position).getThumbnailUrl());

        /*TO PASS ONLY SERIES NEWS ITEMS TO SERIES NEWS ACTIVITY*/
        String catId = articles.get(position).getThumbnailUrl();
        for (int j = 0; j < articles.size(); j++) {

            if (catId.equals(articles.get(j).getThumbnailUrl())) {

                imageArrayList = articles.get(j).getTags();// returns array list of image urls
                NewsEntry mArticleDTO = new NewsEntry();

                mArticleDTO.setTitle(articles.get(j).getTitle());
                mArticleDTO.setSubtitle(articles.get(j).getSubtitle());
                mArticleDTO.setThumbnailUrl(articles.get(j).getThumbnailUrl());
                mArticleDTO.setLink(articles.get(j).getLink());
                mArticleDTO.setTags(articles.get(j).getTags());
                mArticleDTO.setImageUrl(articles.get(j).getImageUrl());
                mArticleDTO.setDescription(articles.get(j).getDescription());
                seriesArticles.add(mArticleDTO);
            }
        }
        // id carries the server id kept in title.
        bundle.putString("id", articles.get(position).getTitle());
        bundle.putInt("position", position);
        bundle.putSerializable("imageArrayList", imageArrayList);
        bundle.putSerializable("fullListData", seriesArticles);
        startActivityWithExtras(NewsListActivity.this, NewsInSeriesActivity.class, bundle, 0);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Shows the no-internet item exactly when offlineMode is set; returning true keeps the
        // menu displayed.
        menu.findItem(R.id.action_no_internet).setVisible(offlineMode);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 112: {
                // Granted runs the same load as the older-API branch of checkPermissionAndLoad; an
                // empty grantResults counts as denied.
                if (grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    email  = getAccountEmail();
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        fetchCategories();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        articles = (ArrayList<NewsEntry>)database.getAll(NewsColumns.tableName);
                        if (articles.size() != 0) {
                            NewsSectionAdapter adapter = new NewsSectionAdapter(NewsListActivity.this, articles, NewsListActivity.this);
                            listView.setAdapter(adapter);
                            updateOfflineState(true);
                        } else {
                            listView.setEmptyView(findViewById(R.id.empty_view));
                        }
                    }
                } else {
                    // Asks again while the system still shows the prompt, so each denial brings it
                    // back until the user chooses not to be asked again.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.GET_ACCOUNTS)) {
                        checkPermissionAndLoad();
                    }
                    Toast.makeText(this, "Oops you just denied the permission",Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports this screen by its class name each time it starts.
        ScreenTracker.trackScreen(this, getLocalClassName());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
