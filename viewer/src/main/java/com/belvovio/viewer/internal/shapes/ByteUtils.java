/*
 * Byte-level helpers: one writes bytes little-endian into int words at any byte offset, and one
 * compares a prefix of two byte arrays.
 */
package com.belvovio.viewer.internal.shapes;

class ByteUtils {

  // Packs bytes little-endian into the int array, starting at the given byte offset.
  public static void packBytes(int[] dest, int destOffsetBytes, byte[] src, int srcOffsetBytes, int count) {
    int destOffsetInts = destOffsetBytes / 4;
    int nFilledBytes = destOffsetBytes % 4;
    for (int i = 0; i < count; i++) {
      // Only the target byte is cleared and then set, so the other bytes in the word keep their
      // values. For example, offset 6 writes bits 16 to 23 of dest[1].
      dest[destOffsetInts] &= ~(0x000000ff << nFilledBytes * 8);
      // The mask stops sign extension, so 0xAB goes in as 0xAB and does not set the higher bits.
      dest[destOffsetInts] |= (src[srcOffsetBytes + i] & 0xff) << nFilledBytes * 8;
      if (++nFilledBytes == 4) {
        destOffsetInts++;
        nFilledBytes = 0;
      }
    }
  }

  /**
   * Compares only the first length bytes, and a length of 0 returns true. Either array being
   * shorter than length throws ArrayIndexOutOfBoundsException.
   */
  public static boolean arrayEquals(byte[] a, byte[] b, int length) {
    for (int i = 0; i < length; i++) {
      if (a[i] != b[i]) {
        return false;
      }
    }
    return true;
  }
}
