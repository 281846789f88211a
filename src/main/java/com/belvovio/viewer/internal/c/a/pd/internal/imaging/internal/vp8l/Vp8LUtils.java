/*
 * Static helpers for VP8L encoding: prefix codes for lengths and distances, taken from tables
 * below 512 and computed from the top two bits above it; per-channel pixel subtraction; and
 * ceiling division by a power of two.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.vp8l;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrayutil.ArrayMath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.PrefixCodeTables;

public final class Vp8LUtils {
   private static final int CODE_LENGTH_LIMIT = 512;

   static PrefixPair getPrefixPair(int value) {
      byte[] prefixEncodeCode = PrefixCodeTables.prefixPairs[value];
      return new PrefixPair(prefixEncodeCode[0], prefixEncodeCode[1]);
   }

   static void getPrefixCode(int value, int[] code, int[] nExtraBits, int[] extraBits) {
      if (value < 512) {
         PrefixPair prefixEncodeCode = getPrefixPair(value);
         code[0] = (255 & prefixEncodeCode.code) & 255;
         nExtraBits[0] = (255 & prefixEncodeCode.bits) & 255;
         extraBits[0] = (255 & PrefixCodeTables.prefixLengths[value]) & 255;
      } else {
         getPrefixLongExtra(value, code, nExtraBits, extraBits);
      }

   }

   static void getPrefixCodeSimple(int value, int[] code, int[] nExtraBits) {
      if (value < 512) {
         PrefixPair prefixEncodeCode = getPrefixPair(value);
         code[0] = (255 & prefixEncodeCode.code) & 255;
         nExtraBits[0] = (255 & prefixEncodeCode.bits) & 255;
      } else {
         getPrefixLong(value, code, nExtraBits);
      }

   }

   /**
    * Example: value 1000 becomes 999; log2 is 9 and the next bit (999>>8)&1 is 1, so the code is
    * 19 with 8 extra bits. In getPrefixLongExtra the extra bits are 999 & 255 = 231.
    */
   static void getPrefixLong(int value, int[] code, int[] nExtraBits) {
      --value;
      int highestOneBit = ArrayMath.log2(value);
      int secondHighestBit = value >> highestOneBit - 1 & 1;
      nExtraBits[0] = highestOneBit - 1;
      code[0] = 2 * highestOneBit + secondHighestBit;
   }

   static void getPrefixLongExtra(int value, int[] code, int[] nExtraBits, int[] extraBits) {
      --value;
      int highestOneBit = ArrayMath.log2(value);
      int secondHighestBit = value >> highestOneBit - 1 & 1;
      nExtraBits[0] = highestOneBit - 1;
      extraBits[0] = value & (1 << nExtraBits[0]) - 1;
      code[0] = 2 * highestOneBit + secondHighestBit;
   }

   /**
    * Subtracts the alpha/green and red/blue channel pairs in parallel; the added bias stops
    * borrows from crossing into the neighboring channel, so each channel wraps modulo 256.
    */
   static int subtractPixels(int a, int b) {
      return (int)(16711935L + (a & 4278255360L) - (b & 4278255360L) & 4278255360L | (4278255360L + (a & 16711935) & 4294967295L) - (b & 16711935) & 16711935L);
   }

   /**
    * den is the base-2 log of the divisor; for example, (100, 4) gives (100+15)>>4 = 7.
    */
   static int divRoundUp(int num, int den) {
      return num + (1 << den) - 1 >> den;
   }

   private Vp8LUtils() {
   }
}
