/*
 * Bit tests on int flags: extractHighByte returns bits 8 to 15 as 0 to 255 (0x4A12 gives 0x4A),
 * and hasBit16 tests bit 0x10000.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafiles.support.emfplus;

public class BitFlags {
  public static int extractHighByte(int flags) {
    return (flags & 0xFF00) >> 8;
  }

  public static boolean hasBit16(int flags) {
    return (flags & 0x10000) > 0;
  }
}
