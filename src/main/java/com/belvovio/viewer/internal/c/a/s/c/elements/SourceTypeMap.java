/*
 * Maps source type strings to integer codes and back with one StringIndex; any string the index
 * does not contain parses as 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class SourceTypeMap {
  private static final StringIndex SOURCE_TYPES = new StringIndex(1, new String[]{"self", "cell-range"});

  public static int parseSourceType(String type) {
    return SOURCE_TYPES.contains(type) ? SOURCE_TYPES.indexOf(type) : 0;
  }

  public static String formatSourceType(int type) {
    return SOURCE_TYPES.nameAt(type);
  }

}
