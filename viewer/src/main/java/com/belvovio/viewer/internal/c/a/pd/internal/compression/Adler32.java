/*
 * Computes Adler-32. s1 is 1 plus the sum of the unsigned bytes, and s2 is the sum of each
 * successive s1, both modulo 65521. The result is s2 << 16 | s1. Example: starting from 1 and
 * adding the byte 97 gives s1 = 98 and s2 = 98, which is 0x00620062.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.compression;

final class Adler32 {
  public static final long INITIAL = 1L;
  private static final long MODULUS = 65521L;
  private static final int NMAX = 5552;

  public static long update(long adler, byte[] buf, int off, int len) {
    // A null buffer returns the initial value 1, whatever adler was passed in.
    if (buf == null) {
      return 1L;
    } else {
      long s1 = adler & 4294967295L & 65535L;
      long s2 = (adler & 4294967295L) >> 16 & 65535L;

      while (len > 0) {
        // Bytes are summed in blocks of at most 5552 before reducing, the most for which s2 cannot
        // pass 32 bits, so the modulo runs once per block rather than once per byte.
        int k = len < 5552 ? len : 5552;

        // unrolled: 16 bytes per pass
        for (len -= k; k >= 16; k -= 16) {
          s1 = (s1 & 4294967295L) + (buf[off++] & 255);
          s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
          s1 = (s1 & 4294967295L) + (buf[off++] & 255);
          s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
          s1 = (s1 & 4294967295L) + (buf[off++] & 255);
          s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
          s1 = (s1 & 4294967295L) + (buf[off++] & 255);
          s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
          s1 = (s1 & 4294967295L) + (buf[off++] & 255);
          s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
          s1 = (s1 & 4294967295L) + (buf[off++] & 255);
          s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
          s1 = (s1 & 4294967295L) + (buf[off++] & 255);
          s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
          s1 = (s1 & 4294967295L) + (buf[off++] & 255);
          s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
          s1 = (s1 & 4294967295L) + (buf[off++] & 255);
          s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
          s1 = (s1 & 4294967295L) + (buf[off++] & 255);
          s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
          s1 = (s1 & 4294967295L) + (buf[off++] & 255);
          s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
          s1 = (s1 & 4294967295L) + (buf[off++] & 255);
          s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
          s1 = (s1 & 4294967295L) + (buf[off++] & 255);
          s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
          s1 = (s1 & 4294967295L) + (buf[off++] & 255);
          s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
          s1 = (s1 & 4294967295L) + (buf[off++] & 255);
          s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
          s1 = (s1 & 4294967295L) + (buf[off++] & 255);
          s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
        }

        // Adds the 0 to 15 bytes left over after the 16-byte passes.
        if (k != 0) {
          do {
            s1 = (s1 & 4294967295L) + (buf[off++] & 255);
            s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
          } while (--k != 0);
        }

        s1 = (s1 & 4294967295L) % 65521L;
        s2 = (s2 & 4294967295L) % 65521L;
      }

      // When len is 0 or less, the loop is skipped and the split input is simply recombined.
      return s2 << 16 & 4294967295L | s1 & 4294967295L;
    }
  }
}
