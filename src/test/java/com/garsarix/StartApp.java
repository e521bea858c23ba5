/*
 * Walks the launch path once and prints what the user would see: the splash screen's next screen,
 * then every list row under its category header. It asserts only that each screen appears in time,
 * and the output is for reading.
 */
package com.garsarix;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.garsarix.activities.NewsListActivity;
import com.garsarix.activities.SplashScreenActivity;
import com.garsarix.adapters.NewsSectionAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The start: the launcher opens the news list, which shows the backend's articles. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRunner.device();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // peek leaves the started intent in place, so it can be printed and then taken below.
        AppRunner.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        System.out.println(splash.getLocalClassName() + " opens " + shadowOf(splash).peekNextStartedActivity().getComponent());
        NewsListActivity list = AppRunner.openNewsList(shadowOf(splash).getNextStartedActivity());
        StickyListHeadersListView listView = (StickyListHeadersListView) list.findViewById(R.id.viewList);
        AppRunner.waitFor(() -> listView.getAdapter() != null);
        NewsSectionAdapter adapter = (NewsSectionAdapter) listView.getAdapter();
        System.out.println(list.getLocalClassName() + ":");
        for (int i = 0; i < adapter.getCount(); i++) {
            // A header prints only where the header id changes from the previous row, which is one
            // header per run of rows sharing a category, as the sticky list draws them.
            if (i == 0 || adapter.getHeaderId(i) != adapter.getHeaderId(i - 1)) {
                View header = adapter.getHeaderView(i, null, listView);
                System.out.println("[" + ((TextView) header.findViewById(R.id.lblHeader)).getText() + "]");
            }
            // A null convert view makes the adapter inflate a fresh row each time.
            View row = adapter.getView(i, null, listView);
            System.out.println("  " + ((TextView) row.findViewById(R.id.lblNewTitle)).getText());
        }
    }
}
