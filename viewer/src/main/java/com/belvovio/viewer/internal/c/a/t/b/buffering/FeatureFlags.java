/*
 * Exposes a static flag that is never assigned here, so it keeps Java's default of false.
 */
package com.belvovio.viewer.internal.c.a.t.b.buffering;

public class FeatureFlags {
  private static boolean enabled;

  public static boolean isEnabled() {
    return enabled;
  }
}
