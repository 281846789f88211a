package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

/**
 * Gives every gray byte neutral chroma (-128 is 0x80, the midpoint 128). Output must hold three
 * bytes per input byte, starting at index 0.
 */
public class GrayToYuvConverter extends ColorConverter2 {
   @Override
   protected void convertLine(byte[] pixels, int bufferOffset, int x, int lineSize, int width, byte[] output, int y, int destLineSize) {
      int outOffset = 0;

      for(int i = 0; i < pixels.length; ++i) {
         byte gray = pixels[i];
         output[outOffset++] = gray;
         byte lastNibble = -128;
         output[outOffset++] = lastNibble;
         output[outOffset++] = lastNibble;
      }

   }
}
