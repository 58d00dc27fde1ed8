package com.appbrain.c;

/**
 * Facts about the device, one instance for the process.
 */
public final class b {
  private static final b a = new b();

  public static b a() {
    return a;
  }

  /**
   * The number of processors that the runtime reports.
   */
  public int c() {
    return Runtime.getRuntime().availableProcessors();
  }
}
