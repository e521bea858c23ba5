/*
 * Checks the splash screen's first-launch work. It stores "true", "true" and "false" under STATE,
 * SOUND and FLAG, finishes, and opens the news list with a "regid" extra. Afterwards its timer is
 * cancelled, which java.util.Timer reports by throwing IllegalStateException on any new schedule.
 */
package com.garsarix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garsarix.AppRunner;
import com.garsarix.utils.AuctionPrefs;

import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashWritesFirstLaunchDefaultsAndOpensTheNewsList() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals("true", AuctionPrefs.getPreference(splash, "STATE"));
        assertEquals("true", AuctionPrefs.getPreference(splash, "SOUND"));
        assertEquals("false", AuctionPrefs.getPreference(splash, "FLAG"));
        // The defaults are in place as soon as setup returns, but the finish comes later, so it is
        // awaited.
        AppRunner.waitFor(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NewsListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("regid"));
        assertThrows(IllegalStateException.class, () -> splash.timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }
}
