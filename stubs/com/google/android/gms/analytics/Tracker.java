// Stand-in for Google Analytics v4, which is shut down: it sends nothing.
package com.google.android.gms.analytics;

public class Tracker {
  public void enableExceptionReporting(boolean enable) {
  }

  public void enableAdvertisingIdCollection(boolean enable) {
  }

  public void enableAutoActivityTracking(boolean enable) {
  }
}
