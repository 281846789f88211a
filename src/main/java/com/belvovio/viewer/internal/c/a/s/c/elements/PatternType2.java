package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Maps fill pattern type names to byte values and back.
 *
 */
public class PatternType2 {
  /**
   * A name's position in this list is its byte value. Inserting or reordering names changes the
   * meaning of every stored value, so only append. The 55 names fit in a byte.
   */
  private static final StringIndex patternNames = new StringIndex(
    new String[]{
      "unknown", "pct5", "pct10", "pct20", "pct25", "pct30", "pct40", "pct50", "pct60", "pct70", "pct75", "pct80", "pct90",
      "dkHorz", "dkVert", "dkDnDiag", "dkUpDiag", "smCheck", "trellis", "ltHorz", "ltVert", "ltDnDiag", "ltUpDiag", "smGrid", "dotDmnd", "wdDnDiag",
      "wdUpDiag", "dashUpDiag", "dashDnDiag", "narVert", "narHorz", "dashVert", "dashHorz", "lgConfetti", "lgGrid", "horzBrick", "lgCheck",
      "smConfetti", "zigZag", "solidDmnd", "diagBrick", "openDmnd", "plaid", "sphere", "weave", "dotGrid", "divot", "shingle", "wave", "horz",
      "vert", "cross", "dnDiag", "upDiag", "diagCross"});

  /**
   * Convert value to unique flag
   *
   * @param name value string
   */
  public static byte parsePatternType(
    String name) {
    // Whatever indexOf returns for an unlisted name is narrowed to a byte without any check.
    return (byte) patternNames.indexOf(name);
  }

  /**
   * Convert unique values flag to string value
   *
   * @param value unique values flag value
   * @return string representation of flag value
   */
  public static String patternTypeName(
    byte value) {
    return patternNames.nameAt(value);
  }
}
