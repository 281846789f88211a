/*
 * Converts wrap side strings to integer codes and back; parseWrapSide returns indexOf directly,
 * with no contains check or fallback code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class WrapSideMap {
  private static final StringIndex SIDES = new StringIndex(new String[]{"cross", "in", "none", "out"});

  public static int parseWrapSide(String side) {
    return SIDES.indexOf(side);
  }

  public static String formatWrapSide(int side) {
    return SIDES.nameAt(side);
  }

}
