/*
 * Narrows an int to a short by keeping its low 16 bits, so 40000 becomes -25536.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafiles.support.conversion;

public class ShortConverter {
  public static short toShort(int value) {
    return (short) value;
  }
}
