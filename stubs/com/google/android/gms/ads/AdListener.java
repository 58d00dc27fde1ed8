// Stand-in for the Google Mobile Ads SDK, which can't be had here: no network.
package com.google.android.gms.ads;

public abstract class AdListener {
  public void onAdLoaded() {
  }
}
