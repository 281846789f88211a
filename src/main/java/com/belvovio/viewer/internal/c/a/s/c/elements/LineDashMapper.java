/*
 * Converts line dash preset names to byte codes and back through one StringIndex; parseDash
 * narrows the int index to a byte, and formatDash passes the byte back as an index.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class LineDashMapper {
  private final static StringIndex dashNames = new StringIndex(new String[] {
    "solid",
    "dot",
    "dash",
    "lgDash",
    "dashDot",
    "lgDashDot",
    "lgDashDotDot",
    "sysDash",
    "sysDot",
    "sysDashDot",
    "sysDashDotDot"
    });

  public static byte parseDash(String value) {
    int dashIndex = dashNames.indexOf(value);
    return (byte)(dashIndex);
  }

  public static String formatDash(byte dash) {
    return dashNames.nameAt(dash);
  }
}
