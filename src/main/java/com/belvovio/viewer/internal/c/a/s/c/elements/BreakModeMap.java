/*
 * Converts break mode strings to integer codes and back through one shared StringIndex; parsing
 * returns 0 for any string the index does not contain.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class BreakModeMap {
  private static final StringIndex BREAK_MODES = new StringIndex(1, new String[]{"auto", "always"});

  public static int parseBreakMode(String mode) {
    return BREAK_MODES.contains(mode) ? BREAK_MODES.indexOf(mode) : 0;
  }

  public static String formatBreakMode(int mode) {
    return BREAK_MODES.nameAt(mode);
  }

}
