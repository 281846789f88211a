/*
 * Converts between error-bar type names and indices. parse returns 0 for a name the table does not
 * contain, and format returns the name stored at the given index.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ErrorBarType {
  private static final StringIndex types = new StringIndex(1, new String[] { "none", "variance", "standard-deviation", "percentage", "error-margin", "constant" });

  public static int parse(String value) {
    return types.contains(value) ? types.indexOf(value) : 0;
  }

  public static String format(int value) {
    return types.nameAt(value);
  }
}
