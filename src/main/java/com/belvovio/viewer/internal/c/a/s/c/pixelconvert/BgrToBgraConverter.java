/*
 * Widens three-byte pixels to four bytes, copying the source bytes in order and adding 0xFF as a
 * fourth byte. It does this for width rows of lineSize pixels each.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

public class BgrToBgraConverter extends ColorConverter2 {
   @Override
   protected void convertLine(byte[] pixels, int bufferOffset, int x, int lineSize, int width, byte[] output, int y, int destLineSize) {
      for(int jy = 0; jy < width; ++jy) {
         int inOffset = bufferOffset + jy * this.srcLineSize;
         // Source rows start srcLineSize bytes apart from bufferOffset, and output rows start
         // destLineSize bytes apart from y.
         int outOffset = jy * destLineSize + y;

         int i = inOffset;
         for(int j = 0; j < lineSize; ++j) {
            byte b = pixels[i++];
            byte g = pixels[i++];
            byte r = pixels[i++];
            output[outOffset++] = b;
            output[outOffset++] = g;
            output[outOffset++] = r;
            byte lastNibble2 = -1;
            output[outOffset++] = lastNibble2;
         }
      }

   }
}
