/*
 * Tests the settings screen under Robolectric, which openSettings always reaches through the news
 * list's settings button. The first test also reads the notification states that the local backend
 * from AppRunner.device() stored. This checks that a switch change reaches the server and that
 * nothing is sent while offline.
 */
package com.garsarix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.androidquery.callback.AjaxStatus;
import com.garsarix.AppRunner;
import com.garsarix.R;
import com.garsarix.utils.AuctionPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The settings screen, opened from the news list's settings button. */
    private static SettingsActivity openSettings() {
        // Robolectric starts no activity by itself, so the intent that the click started is taken
        // from the shadow and used to build the settings screen exactly as the app asked for it.
        NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        list.findViewById(R.id.action_setting).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    @Test
    public void togglesShowTheSavedStateAndNotificationSwitchIsSentToTheBackend() throws Exception {
        Backend backend = AppRunner.device();
        // The splash timer is cancelled right after setup, so it never fires during the test.
        Robolectric.buildActivity(SplashScreenActivity.class).setup().get().timer.cancel();
        SettingsActivity settings = openSettings();
        ToggleButton notifications = (ToggleButton) settings.findViewById(R.id.toggleButton);
        assertTrue(notifications.isChecked());
        assertTrue(((ToggleButton) settings.findViewById(R.id.toggleButtonSound)).isChecked());

        notifications.performClick();
        assertEquals("false", AuctionPrefs.getPreference(settings, "STATE"));
        // The reply arrives asynchronously, so the test waits for the success toast before reading
        // the backend; switching off is sent as state "0".
        AppRunner.waitFor(() -> "Updated for Notification".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", backend.notificationStates.get(""));
        // Calling the listener directly with status 200 and error "true" exercises the failure
        // toast without needing a failing server.
        settings.updateListener.callback("https://portal.example/service/app/notification__setting", new JSONObject().put("error", "true"), new AjaxStatus().code(200));
        assertEquals("Notification update failed", ShadowToast.getTextOfLatestToast());

        // Offline, the preference still flips back to "true", but no update is stored, so the
        // state stays "0".
        shadowOf(AppRunner.network()).setActiveNetworkInfo(null);
        notifications.performClick();
        assertEquals("true", AuctionPrefs.getPreference(settings, "STATE"));
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals("0", backend.notificationStates.get(""));
    }

    @Test
    public void soundSwitchSavesSoundAndOffSetsTheNotificationVolume() {
        // SOUND is set before the screen opens, so the sound switch starts checked and the first
        // click turns it off.
        AuctionPrefs.putPreference(RuntimeEnvironment.getApplication(), "SOUND", "true");
        SettingsActivity settings = openSettings();
        AudioManager audio = (AudioManager) settings.getSystemService(Context.AUDIO_SERVICE);
        // The volume starts at 1 so that the drop to 0 after sound is switched off can be seen.
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 1, 0);
        settings.findViewById(R.id.toggleButtonSound).performClick();
        assertEquals("false", AuctionPrefs.getPreference(settings, "SOUND"));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        settings.findViewById(R.id.toggleButtonSound).performClick();
        assertEquals("true", AuctionPrefs.getPreference(settings, "SOUND"));
    }

    @Test
    public void aboutUsShowsTheAboutPageUntilBack() {
        SettingsActivity settings = openSettings();
        ViewGroup container = (ViewGroup) settings.findViewById(R.id.frameContainer);
        settings.findViewById(R.id.lblAboutUs).performClick();
        // Idling the main looper runs the pending fragment commit, which adds the about page as
        // the container's second child.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, container.getChildCount());
        assertEquals(settings.getString(R.string.about_text), ((TextView) container.getChildAt(1)).getText().toString());
        // Back removes the about page instead of finishing the activity.
        settings.onBackPressed();
        assertEquals(1, container.getChildCount());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void rateTheAppOpensTheStorePage() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.lblRateTheApp).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.garsarix", rate.getDataString());
    }

    @Test
    public void everyScreenHandsItsNameToTheTrackerOnStart() {
        openSettings();
        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ScreenTracker")) {
            logged.append(item.msg).append('\n');
        }
        // Exactly these two lines are expected, in start order: nothing else logs under this tag
        // while the two screens open.
        assertEquals("screen view: activities.NewsListActivity\nscreen view: activities.SettingsActivity\n", logged.toString());
    }
}
