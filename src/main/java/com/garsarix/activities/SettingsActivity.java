/*
 * Lets the user switch push notifications and notification sound, open an about page in a
 * fragment, or open the app's store listing. The toggles start from the STATE and SOUND
 * preferences; changing the notification toggle saves STATE and also reports the new state to the
 * server, whose reply updateListener turns into a toast.
 */
package com.garsarix.activities;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.garsarix.R;
import com.garsarix.fragments.AboutFragment;
import com.garsarix.analytics.NetworkUtils;
import com.garsarix.analytics.ScreenTracker;
import com.garsarix.utils.AuctionPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingsActivity extends BaseActivity {

  private ToggleButton notificationToggle;
  private ToggleButton soundToggle;
  String registrationId;
  private String settingsUrl = "";
  private String stateValue = "";
  private String soundValue = "";
  AQuery requestManager;
  
  /**
   * A reply whose error field is "false" counts as success and any other value as failure; a
   * missing error field throws into the catch and shows nothing, as does a null body.
   */
  AjaxCallback<JSONObject> updateListener = new AjaxCallback<JSONObject>() {
    @Override
    public void callback(String url, JSONObject response, AjaxStatus requestResult) {
      super.callback(url, response, requestResult);
      // Only an HTTP 200 result with a body shows the update message, or the failure that it reports.
      if (requestResult.getCode() == 200) {
        if (response != null) {
          try {
            String errorResponse = response.getString("error");
            if (errorResponse.equalsIgnoreCase("false")) {
              Toast.makeText(SettingsActivity.this, "Updated for Notification", Toast.LENGTH_SHORT).show();
            } else {
              Toast.makeText(SettingsActivity.this, "Notification update failed", Toast.LENGTH_SHORT).show();
            }
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
      } else {
        Toast.makeText(SettingsActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
      }
    }
  };
  
  /**
   * Sends registration_id from REGID and state as "1" or "0"; the parameter hides the field of the
   * same name. With no network nothing is sent, though the caller has already saved STATE.
   */
  private void updateNotificationState(String stateValue) {
    settingsUrl = "https://portal.example/service/app/notification__setting";
    Map<String, String> params = new HashMap<>();
    params.put("registration_id", AuctionPrefs.getPreference(SettingsActivity.this, "REGID"));
    params.put("state", stateValue);
    if (NetworkUtils.isNetworkAvailable(this)) {
      requestManager.ajax(this.settingsUrl, params, JSONObject.class, updateListener);
    } else {
      Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
    }
  }
  
  private CompoundButton.OnCheckedChangeListener createCheckedListener() {
    return new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any button other than notificationToggle is taken as the sound toggle, and only the
        // notification toggle contacts the server.
        if (buttonView == notificationToggle) {
          if (isChecked) {
            AuctionPrefs.putPreference(SettingsActivity.this, "STATE", "true");
            updateNotificationState("1");
          } else {
            AuctionPrefs.putPreference(SettingsActivity.this, "STATE", "false");
            updateNotificationState("0");
          }
        } else {
          if (isChecked) {
            AuctionPrefs.putPreference(SettingsActivity.this, "SOUND", "true");
          } else {
            AuctionPrefs.putPreference(SettingsActivity.this, "SOUND", "false");
            // Turning sound off mutes the notification stream with
            // FLAG_REMOVE_SOUND_AND_VIBRATE. Turning it back on does not change the volume.
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
          }
        }
      }
    };
  }
  
  /**
   * About swaps AboutFragment into frameContainer on the back stack; Rate the App opens a market
   * URI for this package.
   */
  private View.OnClickListener createClickListener() {
    return new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        switch (view.getId()) {
          case R.id.lblAboutUs:
            replaceFragment(new AboutFragment(), null, R.id.frameContainer);
            break;
          case R.id.lblRateTheApp:
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.garsarix"));
            startActivity(rateIntent);
            break;
        }
      }
    };
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting);
    requestManager = new AQuery(this);
    configureActionBar(true, true);
    registrationId = AuctionPrefs.getPreference(this, "REGID");
    stateValue = AuctionPrefs.getPreference(this, "STATE");
    soundValue = AuctionPrefs.getPreference(this,"SOUND");
    final TextView aboutUs = (TextView)findViewById(R.id.lblAboutUs);
    final TextView rateTheApp = (TextView)findViewById(R.id.lblRateTheApp);
    notificationToggle = (ToggleButton) findViewById(R.id.toggleButton);
    soundToggle = (ToggleButton) findViewById(R.id.toggleButtonSound);
    // The toggles are set before their listeners are attached, so restoring the saved state
    // neither rewrites preferences nor sends a request.
    if (stateValue.equalsIgnoreCase("true")) {
      notificationToggle.setChecked(true);
    } else {
      notificationToggle.setChecked(false);
    }
    if (soundValue.equalsIgnoreCase("true")) {
      soundToggle.setChecked(true);
    } else {
      soundToggle.setChecked(false);
    }
    notificationToggle.setOnCheckedChangeListener(createCheckedListener());
    soundToggle.setOnCheckedChangeListener(createCheckedListener());
    aboutUs.setOnClickListener(createClickListener());
    rateTheApp.setOnClickListener(createClickListener());
  }
  
  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      // The up arrow enabled in onCreate behaves like Back, so an open about fragment is popped
      // first.
      case android.R.id.home:
        super.onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }
  
  @Override
  protected void onStart() {
    super.onStart();
    // Reports this screen by its class name each time it starts.
    ScreenTracker.trackScreen(this, getLocalClassName());
  }
}
