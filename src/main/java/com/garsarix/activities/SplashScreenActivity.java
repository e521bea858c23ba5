/*
 * Shows a splash layout for about three seconds, then opens the news list and closes itself. On
 * first run it seeds the STATE, SOUND and FLAG preferences, and while resumed it listens for local
 * registrationComplete broadcasts.
 */
package com.garsarix.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.garsarix.R;
import com.garsarix.utils.AuctionPrefs;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreenActivity extends Activity {
  
  private BroadcastReceiver registrationReceiver;
  Timer timer = new Timer();
  int tickCount = 0;
  String senderId = "YOUR_GCM_SENDER_ID";
  Context appContext;
  
  /**
   * Runs on the timer thread; it clears activities above the list, passes the stored REGID as
   * regid, and cancels the timer so no further ticks fire.
   */
  public void openNewsList() {
    Intent newsIntent = new Intent(this, NewsListActivity.class);
    newsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    newsIntent.putExtra("regid", AuctionPrefs.getPreference(this, "REGID"));
    startActivity(newsIntent);
    finish();
    timer.cancel();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    appContext = getApplicationContext();
    // Once FLAG is written as "false" this check fails, so notifications and sound default to on
    // only while FLAG reads as empty.
    if (AuctionPrefs.getPreference(SplashScreenActivity.this, "FLAG").equalsIgnoreCase("")) {
      AuctionPrefs.putPreference(SplashScreenActivity.this, "STATE", "true");
      AuctionPrefs.putPreference(SplashScreenActivity.this, "SOUND", "true");
      AuctionPrefs.putPreference(SplashScreenActivity.this, "FLAG", "false");
    }
    // Period 3000 ms with no delay: tick 0 runs at once and tick 1, at about 3000 ms, opens the
    // list on the timer thread and cancels the timer.
    timer.schedule(new TimerTask() {
      public void run() {
        if (tickCount == 1) {
          openNewsList();
        }
        tickCount++;
      }
    }, 0, 3000);
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    // Paired with the unregister in onStop.
    LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver, new IntentFilter("registrationComplete"));
  }
  
  @Override
  protected void onStop() {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
    super.onStop();
  }
  
}
