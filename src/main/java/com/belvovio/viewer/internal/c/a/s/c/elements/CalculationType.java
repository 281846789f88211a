package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Maps calculation type names to numeric values and back.
 * Unknown names map to 0.
 *
 */
public class CalculationType {
  /**
   * Names that are not listed give 0 from fromName rather than whatever indexOf returns for them.
   */
  private static final StringIndex calcTypeNames = new StringIndex(1, new String[]{ "num", "percent", "max", "min",
      "formula", "percentile" });

  /**
   * Convert value to unique flag
   *
   * @param name value string
   */
  public static int fromName(String name) {
    // contains is checked first, so an unknown name never reaches indexOf.
    return calcTypeNames.contains(name) ? calcTypeNames.indexOf(name) : 0;
  }

  /**
   * Convert unique values flag to string value
   *
   * @param value unique values flag value
   * @return string representation of flag value
   */
  public static String toName(
    int value) {
    return calcTypeNames.nameAt(value);
  }
}
