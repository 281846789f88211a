package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.lang.MessageFormatter;

/**
 * Formats a converted point value with a "C" suffix.
 */
class PiFormatter extends DoubleNumber {
  /**
   * Ctor.
   *
   * @param data   Source data block
   * @param offset Starting offset
   * @throws Exception On data format errors
   */
  public PiFormatter(byte[] data, int offset) throws Exception {
    super(data, offset);
  }

  /**
   * Convert a point-valued number to a string carrying the "C" suffix.
   *
   * @param args Formatting options
   * @return A numeric value followed by "C".
   */
  @Override
  public String format(String... args) {
    // The value is converted to inches before formatting. The args are ignored, and the result
    // always ends in "C".
    double inches = DrawingUtils.pointsToInches(getValue(), 4);
    return MessageFormatter.format("{0}{1}", new Object[]{DrawingUtils.formatDouble(inches), "C"});
  }
}
