/*
 * Expands each gray byte to four bytes: the gray value three times, then 0xFF. It covers width
 * rows of lineSize pixels, with output rows destLineSize apart starting at y.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

public class GrayToBgraConverter extends ColorConverter2 {
   @Override
   protected void convertLine(byte[] pixels, int bufferOffset, int x, int lineSize, int width, byte[] output, int y, int destLineSize) {
      for(int jy = 0; jy < width; ++jy) {
         int inOffset = bufferOffset + jy * this.srcLineSize;
         int outOffset = jy * destLineSize + y;

         for(int i = 0; i < lineSize; ++i) {
            byte gray = pixels[i + inOffset];
            output[outOffset++] = gray;
            output[outOffset++] = gray;
            output[outOffset++] = gray;
            byte lastNibble2 = -1;
            output[outOffset++] = lastNibble2;
         }
      }

   }
}
