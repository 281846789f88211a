/*
 * Integer helpers for shifting with rounding and for rounding up in division.
 */
package com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon;

public class BitMath {
  public static int roundShiftRight(int val, int nbits) {
    // Adds half of 2^nbits before shifting, so 5 with nbits 1 gives 6 >> 1 = 3; nbits must be at
    // least 1.
    return BitMath.shiftRight(val + (1 << nbits - 1), nbits);
  }

  public static int ceilDiv(int val, int divider) {
    // Rounds up for positive operands: 10 and 4 give 13 / 4 = 3.
    return (val + divider - 1) / divider;
  }

  public static int shiftRight(int val, int nbits) {
    return val >> nbits;
  }

  public static int roundUpToMultiple(int val, int mul) {
    int v = val + mul - 1;
    // Subtracts the remainder of val + mul - 1: 10 and 4 give 13 - 1 = 12.
    return v - v % mul;
  }
}
