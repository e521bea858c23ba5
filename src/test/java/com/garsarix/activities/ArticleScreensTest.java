/*
 * Drives the article screens end to end against the backend. It covers list row to series pager to
 * full article and its share intent, category header to the more-news list, the more-news empty
 * and retry paths, and the pager's choice of start page. Started screens are taken from the shadow
 * of the screen that launched them and built with Robolectric, since nothing runs them on its own.
 * Waits go through AppRunner.waitFor because loads answer asynchronously.
 */
package com.garsarix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.garsarix.AppRunner;
import com.garsarix.R;
import com.garsarix.utils.NewsEntry;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

@RunWith(RobolectricTestRunner.class)
public class ArticleScreensTest {

    /** The news list from the backend, laid out. */
    private static StickyListHeadersListView loadedList(NewsListActivity list) throws Exception {
        StickyListHeadersListView listView = (StickyListHeadersListView) list.findViewById(R.id.viewList);
        // Child views exist only after layout, so waiting for the first child lets tests click
        // rows by index.
        AppRunner.waitFor(() -> listView.getWrappedList().getChildCount() > 0);
        return listView;
    }

    private static <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The page of the pager that shows header. */
    private static View page(ViewPager pager, String header) {
        // Only the pages the pager has created are its children, so a header must be on a built
        // page to be found.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView pageHeader = (TextView) pager.getChildAt(i).findViewById(R.id.lblNewsHeader);
            if (pageHeader.getText().toString().equals(header)) {
                // The header's parent is taken as the page root, where the fragment sets its click
                // listener.
                return (View) pageHeader.getParent();
            }
        }
        throw new AssertionError("no page " + header);
    }

    @Test
    public void articleOpensItsSeriesPagerWhosePageOpensTheFullArticleToShare() throws Exception {
        AppRunner.device();
        NewsListActivity list = AppRunner.openNewsList(null);
        ListView rows = loadedList(list).getWrappedList();
        // Row 1 is the second article, "Ports reopen after the storm", in the first category. Its
        // series holds that category's two articles, with the pager on the tapped one.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        NewsInSeriesActivity series = open(NewsInSeriesActivity.class, shadowOf(list).getNextStartedActivity());
        ViewPager pager = (ViewPager) series.findViewById(R.id.newDetailsPage);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        View first = page(pager, "Summit agrees on river treaty");
        // The first article comes with two extra image URLs, so its image list is shown with two
        // rows.
        assertEquals(2, ((ListView) first.findViewById(R.id.lstImages)).getAdapter().getCount());
        page(pager, "Ports reopen after the storm").performClick();

        // The page's tap forwards its id and alias to NewsDetailsActivity under "bundle".
        Intent full = shadowOf(series).getNextStartedActivity();
        Bundle extras = full.getBundleExtra("bundle");
        assertEquals("102", extras.getString("id"));
        assertEquals("ports-reopen", extras.getString("alias"));
        NewsDetailsActivity details = open(NewsDetailsActivity.class, full);
        TextView content = (TextView) details.findViewById(R.id.lblNewsContent);
        AppRunner.waitFor(() -> content.getText().length() > 0);
        assertEquals("Ships are moving again along the coast.", content.getText().toString().trim());
        ImageView image = (ImageView) details.findViewById(R.id.imvNewsImage);
        // The placeholder is drawn first, and the wait ends when Glide replaces it with the loaded
        // bitmap.
        AppRunner.waitFor(() -> image.getDrawable().getClass().getSimpleName().equals("GlideBitmapDrawable"));

        details.findViewById(R.id.action_share).performClick();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title, a space and the article address, whose last part joins id
        // and alias: "102" and "ports-reopen" give "102-ports-reopen".
        assertEquals("Ports reopen after the storm news.example/index.php/component/k2/item/102-ports-reopen",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void unknownArticleGetsTheMaintenanceToast() throws Exception {
        AppRunner.device();
        Bundle bundle = new Bundle();
        // Id 999 is unknown to the backend, so its answer ends in the maintenance toast and the
        // body stays empty.
        bundle.putString("id", "999");
        NewsDetailsActivity details = open(NewsDetailsActivity.class, new Intent().putExtra("bundle", bundle));
        AppRunner.waitFor(() -> "Sample Daily server under maintanance!!!".equals(
                ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) details.findViewById(R.id.lblNewsContent)).getText().toString());
    }

    @Test
    public void categoryHeaderOpensMoreNewsWhoseEntryOpensTheSeriesPagerAtIt() throws Exception {
        AppRunner.device();
        NewsListActivity list = AppRunner.openNewsList(null);
        ListView rows = loadedList(list).getWrappedList();
        ((WrapperView) rows.getChildAt(0)).getHeader().performClick();
        Intent moreIntent = shadowOf(list).getNextStartedActivity();
        assertEquals("1", moreIntent.getBundleExtra("bundle").getString("catId"));
        MoreNewsActivity more = open(MoreNewsActivity.class, moreIntent);
        ListView entries = (ListView) more.findViewById(R.id.lstMoreNews);
        AppRunner.waitFor(() -> entries.getAdapter() != null);
        assertEquals(2, entries.getAdapter().getCount());
        // A null view is enough because only position 1 is used, and position 1 of two entries
        // starts the pager on page 1.
        entries.performItemClick(null, 1, 1);
        NewsInSeriesActivity series = open(NewsInSeriesActivity.class, shadowOf(more).getNextStartedActivity());
        ViewPager pager = (ViewPager) series.findViewById(R.id.newDetailsPage);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
    }

    private static Bundle bundleWithCatId(String catId) {
        Bundle bundle = new Bundle();
        bundle.putString("catId", catId);
        return bundle;
    }

    @Test
    public void moreNewsShowsTheEmptyViewOrTheRetryDialog() throws Exception {
        AppRunner.device();
        // Category "4" has no articles, so the empty view replaces the list.
        MoreNewsActivity empty = open(MoreNewsActivity.class, new Intent().putExtra("bundle", bundleWithCatId("4")));
        AppRunner.waitFor(() -> empty.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.lstMoreNews).getVisibility());

        ConnectivityManager network = AppRunner.network();
        NetworkInfo online = network.getActiveNetworkInfo();
        // The screen opens offline and is put back online at once, so the failure fed to
        // responseListener below raises the retry dialog, and the retry it offers runs online.
        shadowOf(network).setActiveNetworkInfo(null);
        MoreNewsActivity more = open(MoreNewsActivity.class, new Intent().putExtra("bundle", bundleWithCatId("1")));
        shadowOf(network).setActiveNetworkInfo(online);
        // The URL names the request being answered, and NETWORK_ERROR is a failed status with no
        // payload.
        more.responseListener.callback("http://news.example/service/news/get_more_news", null, new AjaxStatus().code(AjaxStatus.NETWORK_ERROR));
        assertEquals("No Data Obtained,Please try again!!", AppRunner.latestDialogMessage());
        // Yes retries, and the load now returns category "1"'s two entries.
        AppRunner.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView entries = (ListView) more.findViewById(R.id.lstMoreNews);
        AppRunner.waitFor(() -> entries.getAdapter() != null);
        assertEquals(2, entries.getAdapter().getCount());
        more.responseListener.callback("http://news.example/service/news/get_more_news", null, new AjaxStatus().code(AjaxStatus.NETWORK_ERROR));
        // No on a second failure closes the screen once the main looper has run what the click
        // posted.
        AppRunner.latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(more.isFinishing());
    }

    @Test
    public void seriesPagerStartsAtTheLastEntryWithTheIdUnlessMoreNewsGivesThePosition() {
        ArrayList<NewsEntry> entries = new ArrayList<>();
        // The ids are "1", "2", "1", so id "1" sits at indexes 0 and 2.
        for (String id : new String[]{"1", "2", "1"}) {
            NewsEntry entry = new NewsEntry();
            entry.setTitle(id);
            entry.setSubtitle("News " + id);
            entries.add(entry);
        }
        // Without moreNews the pager opens at the last entry with the id, index 2, ignoring
        // position 0.
        assertEquals(2, startPage(entries, "1", 0, false));
        // Id "9" matches nothing, so the given position 1 is used.
        assertEquals(1, startPage(entries, "9", 1, false));
        // With moreNews the position is taken as it is, giving index 0 despite the later match.
        assertEquals(0, startPage(entries, "1", 0, true));
    }

    private static int startPage(ArrayList<NewsEntry> entries, String id, int position, boolean moreNews) {
        Bundle bundle = new Bundle();
        // The list travels serialized, which NewsEntry being Serializable allows.
        bundle.putSerializable("fullListData", entries);
        bundle.putString("id", id);
        bundle.putInt("position", position);
        bundle.putBoolean("moreNews", moreNews);
        NewsInSeriesActivity series = open(NewsInSeriesActivity.class, new Intent().putExtra("bundle", bundle));
        return ((ViewPager) series.findViewById(R.id.newDetailsPage)).getCurrentItem();
    }
}
