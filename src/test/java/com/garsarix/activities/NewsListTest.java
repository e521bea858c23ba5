/*
 * Exercises the news list screen: loading from the backend and caching, offline fallback to the
 * cache, the retry and maintenance dialogs, the GET_ACCOUNTS prompt loop, the refresh button with
 * its offline flag, and the sectioning done by NewsSectionAdapter. Cache rows are written straight
 * through DatabaseProvider, and network state is switched on the shadow connectivity manager
 * between steps. Responses can also be fed to the screen's listeners by hand, without a backend.
 */
package com.garsarix.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.garsarix.AppRunner;
import com.garsarix.R;
import com.garsarix.adapters.NewsSectionAdapter;
import com.garsarix.data.NewsColumns;
import com.garsarix.database.DatabaseProvider;
import com.garsarix.utils.NewsEntry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    private static StickyListHeadersListView listView(NewsListActivity list) {
        return (StickyListHeadersListView) list.findViewById(R.id.viewList);
    }

    private static String header(NewsListActivity list, int position) {
        NewsSectionAdapter adapter = (NewsSectionAdapter) listView(list).getAdapter();
        return ((TextView) adapter.getHeaderView(position, null, listView(list)).findViewById(R.id.lblHeader)).getText().toString();
    }

    private static Menu optionsMenu(NewsListActivity list) {
        // A PopupMenu with no anchor is only a way to get an empty Menu that the screen can
        // inflate its items into.
        Menu menu = new PopupMenu(list, null).getMenu();
        list.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Whether preparing menu, as the action bar does on each invalidate, shows the offline flag. */
    private static boolean offlineFlagShown(NewsListActivity list, Menu menu) {
        // onPrepareOptionsMenu must return true for the menu to be shown, so a false return counts
        // as hidden.
        return list.onPrepareOptionsMenu(menu) && menu.findItem(R.id.action_no_internet).isVisible();
    }

    private static NewsEntry entry(String catId) {
        NewsEntry entry = new NewsEntry();
        // thumbnailUrl is the slot that carries an article's category id, which the adapter groups
        // on.
        entry.setThumbnailUrl(catId);
        return entry;
    }

    private static void cacheArticle(String id, String catId) {
        ContentValues values = new ContentValues();
        values.put(NewsColumns.newsId, id);
        values.put(NewsColumns.categoryId, catId);
        values.put(NewsColumns.title, "Cached " + id);
        // Only id, category and title are set. Read back, news_id fills title and title fills
        // subtitle, so the row shows "Cached " plus the id as its subtitle.
        DatabaseProvider.getDatabase(RuntimeEnvironment.getApplication()).insert(values, NewsColumns.tableName);
    }

    @Test
    public void showsTheArticlesUnderCategoryHeadersAndCachesThem() throws Exception {
        Backend backend = AppRunner.device();
        NewsListActivity list = AppRunner.openNewsList(null);
        AppRunner.waitFor(() -> listView(list).getAdapter() != null);
        ListAdapter adapter = listView(list).getAdapter();
        // The backend serves five articles, and headers come from rows 0 and 2, the first rows of
        // the "World" and "Sport" runs.
        assertEquals(5, adapter.getCount());
        assertEquals("World", header(list, 0));
        assertEquals("Sport", header(list, 2));
        assertEquals("Ports reopen after the storm", ((NewsEntry) adapter.getItem(1)).getSubtitle());
        // Loading registers the device account's address with the backend.
        assertTrue(backend.users.contains(AppRunner.EMAIL));
        List<NewsEntry> cached = DatabaseProvider.getDatabase(list).getAll(NewsColumns.tableName);
        String[] ids = new String[cached.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = cached.get(i).getTitle();
        }
        // The cache keeps the served order, because rowid order equals insertion order.
        assertArrayEquals(new String[]{"101", "102", "201", "301", "302"}, ids);
        NewsEntry first = cached.get(0);
        assertEquals("Summit agrees on river treaty", first.getSubtitle());
        // Slot checks for the first cached row follow the column-to-slot mapping of
        // NewsDao.getAll: category_id in thumbnailUrl, image_url in link, alias in description,
        // and intro_text with its HTML in imageUrl.
        assertEquals("1", first.getThumbnailUrl());
        assertEquals("http://news.example/images/world.png", first.getLink());
        assertEquals("summit-river-treaty", first.getDescription());
        assertTrue(first.getImageUrl().contains("<b>signed</b>"));
    }

    @Test
    public void offlineShowsTheCachedArticlesOrTheEmptyView() {
        // With no backend and no network, the list has nothing to show until a row is cached.
        shadowOf(AppRunner.network()).setActiveNetworkInfo(null);
        NewsListActivity empty = AppRunner.openNewsList(null);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_view).getVisibility());
        cacheArticle("7", "2");
        // A second screen reads the cache written after the first one opened.
        NewsListActivity cachedList = AppRunner.openNewsList(null);
        assertEquals("Cached 7", ((NewsEntry) listView(cachedList).getAdapter().getItem(0)).getSubtitle());
        assertTrue(offlineFlagShown(cachedList, optionsMenu(cachedList)));
    }

    @Test
    public void refusedUserGetsTheRetryDialogWhoseRefreshFallsBackToTheCache() throws Exception {
        // The backend runs but no account was added, so adding the user fails and the retry dialog
        // appears.
        Backend.start();
        NewsListActivity list = AppRunner.openNewsList(null);
        AppRunner.waitFor(() -> AppRunner.latestDialog() != null);
        assertEquals("No Internet Connection,Please try again!", AppRunner.latestDialogMessage());
        cacheArticle("8", "3");
        // Yes now falls back to the cache, which holds article "8".
        AppRunner.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitFor(() -> listView(list).getAdapter() != null);
        ListAdapter cached = listView(list).getAdapter();
        assertEquals("8", ((NewsEntry) cached.getItem(0)).getTitle());
        assertTrue(offlineFlagShown(list, optionsMenu(list)));
        list.findViewById(R.id.action_refresh).performClick();
        // Refresh sets a new adapter, and a tap on its first row opens the series with a one-entry
        // list.
        AppRunner.waitFor(() -> listView(list).getAdapter() != cached);
        listView(list).getWrappedList().performItemClick(null, 0, 0);
        assertEquals(1, ((List<?>) shadowOf(list).getNextStartedActivity().getBundleExtra("bundle").getSerializable("fullListData")).size());
    }

    @Test
    public void deniedAccountsPermissionIsAskedAgainUntilTheUserSaysNever() {
        NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        String accounts = Manifest.permission.GET_ACCOUNTS;
        ShadowActivity.PermissionsRequest first = shadowOf(list).getLastRequestedPermission();
        // Rationale true means the user has not chosen never again, so the screen asks again.
        shadowOf(list.getPackageManager()).setShouldShowRequestPermissionRationale(accounts, true);
        // The system answers the prompt with a denial, as it does after "don't ask again" at once.
        shadowOf(list).internalCallDispatchActivityResult("@android:requestPermissions:", 112, Activity.RESULT_CANCELED, null);
        ShadowActivity.PermissionsRequest again = shadowOf(list).getLastRequestedPermission();
        assertNotSame(first, again);
        assertEquals(accounts, again.requestedPermissions[0]);
        shadowOf(list.getPackageManager()).setShouldShowRequestPermissionRationale(accounts, false);
        // With rationale false a denial is final and no new request is made, so the last request
        // stays the same object.
        shadowOf(list).internalCallDispatchActivityResult("@android:requestPermissions:", 112, Activity.RESULT_CANCELED, null);
        assertSame(again, shadowOf(list).getLastRequestedPermission());
    }

    @Test
    public void noAnswerShowsTheMaintenanceDialogWhoseNoClosesTheScreen() {
        NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        // A failed add_user answer fed directly to the listener shows the maintenance dialog
        // without any backend.
        list.addUserListener.callback("https://portal.example/service/app/add_user", null, new AjaxStatus().code(AjaxStatus.NETWORK_ERROR));
        assertEquals("Brightline server under maintanance!!!", AppRunner.latestDialogMessage());
        AppRunner.latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs anything the click posted before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isFinishing());
    }

    @Test
    public void refreshButtonLoadsAgainOrToastsOffline() throws Exception {
        AppRunner.device();
        NewsListActivity list = AppRunner.openNewsList(null);
        AppRunner.waitFor(() -> listView(list).getAdapter() != null);
        ListAdapter loaded = listView(list).getAdapter();
        NetworkInfo online = AppRunner.network().getActiveNetworkInfo();
        shadowOf(AppRunner.network()).setActiveNetworkInfo(null);
        list.findViewById(R.id.action_refresh).performClick();
        // Offline, refresh shows a toast instead of loading, and the adapter stays.
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        // One menu is reused, so the later check shows the flag being hidden again, not just never
        // shown.
        Menu menu = optionsMenu(list);
        assertTrue(offlineFlagShown(list, menu));
        shadowOf(AppRunner.network()).setActiveNetworkInfo(online);
        list.findViewById(R.id.action_refresh).performClick();
        AppRunner.waitFor(() -> listView(list).getAdapter() != loaded);
        // Back online, the refresh reloads all five articles.
        assertEquals(5, listView(list).getAdapter().getCount());
        assertFalse(offlineFlagShown(list, menu));
    }

    @Test
    public void adapterSplitsSectionsByCategoryRunsAndNamesHeadersFromTheCategories() {
        Context app = RuntimeEnvironment.getApplication();
        // The adapter reads category names from this static list, and only category "3" is given a
        // name.
        NewsListActivity.cachedCategories = new ArrayList<>();
        NewsEntry sport = new NewsEntry();
        sport.setCategoryId("3");
        sport.setCategoryName("Sport");
        NewsListActivity.cachedCategories.add(sport);
        ArrayList<NewsEntry> items = new ArrayList<>();
        for (String catId : new String[]{"3", "3", "5", "5", "5", "3"}) {
            items.add(entry(catId));
        }
        NewsSectionAdapter adapter = new NewsSectionAdapter(app, items, null);
        // Sections are runs, not distinct ids: 3,3 | 5,5,5 | 3 gives "3", "5", "3".
        assertArrayEquals(new Object[]{"3", "5", "3"}, adapter.getSections());
        // Section 1 starts at row 2; section 9 does not exist and yields the last row, 5.
        assertEquals(2, adapter.getPositionForSection(1));
        assertEquals(5, adapter.getPositionForSection(9));
        // Row 3 is in the run of 5s, section 1; row 6 is past the end and yields the last section,
        // 2.
        assertEquals(1, adapter.getSectionForPosition(3));
        assertEquals(2, adapter.getSectionForPosition(6));
        View named = adapter.getHeaderView(0, null, null);
        assertEquals("Sport", ((TextView) named.findViewById(R.id.lblHeader)).getText().toString());
        // A named category shows its name and the more link.
        assertEquals(View.VISIBLE, named.findViewById(R.id.lblMore).getVisibility());
        View unnamed = adapter.getHeaderView(2, null, null);
        assertEquals("", ((TextView) unnamed.findViewById(R.id.lblHeader)).getText().toString());
        // Category "5" has no entry in cachedCategories, so its header is blank and the more link
        // is gone.
        assertEquals(View.GONE, unnamed.findViewById(R.id.lblMore).getVisibility());
    }
}
