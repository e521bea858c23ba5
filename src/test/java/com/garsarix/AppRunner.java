/*
 * Shared setup and waiting helpers for Robolectric runs of the app. device() resets Glide,
 * registers the account and starts the backend. openNewsList() then builds the list screen and
 * grants the accounts permission it asks for. waitFor() drives the paused main looper until
 * asynchronous work shows up in the views. The remaining helpers read Robolectric's latest dialog
 * and the shadow connectivity manager, so that tests can switch the network off and on.
 */
package com.garsarix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garsarix.activities.NewsListActivity;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** Runs the app as a device would: the backend stand-in answering, the account and permission given. */
public final class AppRunner {
    public static final String EMAIL = "reader@example.com";

    /** Runs the main looper until condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each of up to 200 rounds sleeps 50 ms of real time, letting background threads answer,
        // then advances the looper clock by 250 ms. So 200 × 50 ms gives the ten seconds, while
        // the looper clock moves up to 50 seconds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        // The condition is checked once more after the loop, so one that turns true in the last
        // round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The alert dialog shown last. */
    public static AlertDialog latestDialog() {
        // Throws ClassCastException if the latest dialog is not this AlertDialog class, and
        // returns null when no dialog has been shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The message of the alert dialog shown last. */
    public static String latestDialogMessage() {
        return ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The device's connectivity manager. */
    public static ConnectivityManager network() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Starts the backend and adds the device's Google account. Glide starts afresh too: it is one
     * per process, and a load that an earlier test left with its answer dropped by the main looper's
     * reset would hold every later load of the same image and size.
     */
    public static Backend device() throws Exception {
        // tearDown is reached by reflection and invoked with no instance, so it is static.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        Application app = RuntimeEnvironment.getApplication();
        // The account type "com.google" marks this as a Google account for code that asks
        // AccountManager for those.
        shadowOf(AccountManager.get(app)).addAccount(new Account(EMAIL, "com.google"));
        return Backend.start();
    }

    /** Opens the news list with intent and answers its GET_ACCOUNTS prompt with allow. */
    public static NewsListActivity openNewsList(Intent intent) {
        NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();
        // Fails unless the screen's first permission request was GET_ACCOUNTS.
        assertTrue(Manifest.permission.GET_ACCOUNTS.equals(shadowOf(list).getLastRequestedPermission().requestedPermissions[0]));
        shadowOf(list.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        // Granting in the shadow first means permission checks made during the callback also see
        // the grant; 112 is the request code the screen answers to.
        list.onRequestPermissionsResult(112, new String[]{Manifest.permission.GET_ACCOUNTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        return list;
    }
}
