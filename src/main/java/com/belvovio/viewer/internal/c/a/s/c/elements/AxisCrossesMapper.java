package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class AxisCrossesMapper {
  /**
   * Mapped values of axis crosses.
   */
  private static final StringIndex crossesMapper = new StringIndex(
    new String[] {
    "autoZero",
    "max",
    "min"
    });

  /**
   * Parse string text to the axis crosses value
   * 
   * @param crosses Axis crosses string property value.
   * 
   * @return The axis crosses value of the specified string property value.
   */
  public static int parseCrosses(String crosses) {
    // There is no contains check, so a name not in the table returns indexOf's miss value
    // unchanged.
    return crossesMapper.indexOf(crosses);
  }

  /**
   * Format the axis crosses value to the string text
   * 
   * @param crosses Axis crosses property value.
   * 
   * @return The formatted axis crosses text.
   */
  public static String formatCrosses(int crosses) {
    // The reverse lookup for parseCrosses on known names.
    return crossesMapper.nameAt(crosses);
  }
}
