/*
 * Converts compound line type names to byte codes by their position in a fixed list, and converts
 * codes back to names; parseLineType narrows the index to a byte.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class CompoundLineMap {

  private static final StringIndex lineTypes = new StringIndex(
    new String[] { "sng", "dbl", "thickThin", "thinThick", "tri" });

  public static byte parseLineType(String type) {
    return (byte) lineTypes.indexOf(type);
  }

  public static String formatLineType(byte type) {
    return lineTypes.nameAt(type);
  }
}
