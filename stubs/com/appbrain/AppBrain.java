// Stand-in for the AppBrain ad SDK, which can't be had here: it only logs what the app asks of it.
package com.appbrain;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class AppBrain {
  private static final String TAG = "AppBrain";
  private static final Ads ADS = new Ads();

  public static void init(Context context) {
    Log.i(TAG, "init");
  }

  public static Ads getAds() {
    return ADS;
  }

  public static final class Ads {
    public void showInterstitial(Activity activity) {
      Log.i(TAG, "showInterstitial for " + activity.getClass().getSimpleName());
    }
  }
}
