package com.appbrain.c;

/**
 * Facts about the device, one instance for the process.
 */
public final class b {
  private static final b INSTANCE = new b();

  public static b a() {
    return INSTANCE;
  }

  /**
   * The number of processors that the runtime reports.
   */
  public int c() {
    return Runtime.getRuntime().availableProcessors();
  }
}
