/*
 * Converts between the direction names "next" and "prev" and integer codes held by a StringIndex;
 * parseDirection returns 0 for any name not in the table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class NavigationDirectionMap {
  private static final StringIndex DIRECTION_NAMES = new StringIndex(1, new String[] { "next", "prev" });
  
  public static int parseDirection(String value) {
    return DIRECTION_NAMES.contains(value) ? DIRECTION_NAMES.indexOf(value) : 0;
  }
  
  public static String formatDirection(int value) {
    return DIRECTION_NAMES.nameAt(value);
  }
}
