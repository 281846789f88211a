/*
 * Exposes a static flag set to false, with a getter and no setter.
 */
package com.belvovio.viewer.internal.c.a.a.c.buffer;

public class FlagHolder {
  private static boolean enabled = false;

  public static boolean isEnabled() {
    return enabled;
  }
}
